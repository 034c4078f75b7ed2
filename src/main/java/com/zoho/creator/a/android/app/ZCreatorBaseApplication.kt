/*
 * Serves as the base Android Application. In attachBaseContext it installs MultiDex and
 * SplitCompat. In onCreate it publishes itself as the static delegate, takes its configuration
 * from the subclass, starts foreground tracking and then initializes ZAndroidApplication, so
 * zconfig is already set when that call runs. It also owns a ViewModelStore, so view models such
 * as notificationCountViewModel are scoped to the process rather than to any activity. The
 * preset-configuration helpers defer to ZAndroidApplication, and re-initialization runs only when
 * it reports a change.
 */
package com.zoho.creator.a.android.app

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.multidex.MultiDex
import com.google.android.play.core.splitcompat.SplitCompat
import com.zoho.creator.a.android.ZAndroidApplication
import com.zoho.creator.a.android.app.configuration.interfaces.ZAndroidAppConfiguration
import com.zoho.creator.a.appinitialization.model.PresetAndroidAppConfiguration
import com.zoho.creator.a.utils.PushNotificationUtil
import com.zoho.creator.a.viewmodel.NotificationCountViewModel

abstract class ZCreatorBaseApplication : Application(), ViewModelStoreOwner, HasDefaultViewModelProviderFactory {

	/**
	 * Created on first access through this application's own store and default factory; the store
	 * caches it by class, so later calls to get return the same instance for the life of the
	 * process.
	 */
	val notificationCountViewModel by lazy { ViewModelProvider(this).get(NotificationCountViewModel::class.java) }

	companion object{
		/**
		 * Assigned at the start of onCreate; reading it before then throws
		 * UninitializedPropertyAccessException.
		 */
		lateinit var delegate: ZCreatorBaseApplication

		var isCodeSignedApp: Boolean = false
		var isCustomizedPortalApp: Boolean = false
		var isPortalDetailsFromFile: Boolean = false
		private const val LOG_TAG: String = "ZCreator Base App"
	}

    /**
     * Single store kept for the lifetime of the application object; nothing here clears it.
     */
    private val _viewModelStore = ViewModelStore()

    /**
     * Written only by the process lifecycle observer: true after ON_START and false after ON_STOP.
     */
    var isAppInForeground = false

	internal var presetAndroidAppConfiguration: PresetAndroidAppConfiguration? = null

    /**
     * Filled in onCreate from provideZAndroidAppConfiguration, so any read before onCreate throws.
     */
    lateinit var zconfig: ZAndroidAppConfiguration

    var isShakeFeedbackEnabled = false
    var isAccelerometerAvailable = false

	override val viewModelStore: ViewModelStore get() = _viewModelStore

	/**
	 * Returns the shared AndroidViewModelFactory bound to this application, so view models whose
	 * constructor takes Application can be built.
	 */
	override val defaultViewModelProviderFactory: ViewModelProvider.Factory get() {
		return ViewModelProvider.AndroidViewModelFactory.getInstance(this)
	}

	abstract fun provideZAndroidAppConfiguration(): ZAndroidAppConfiguration

	fun disableDeepLinkingIntentFilter(){}

	fun enableDeepLinkingIntentFilter(){}

	override fun onCreate() {
		super.onCreate()
		// Set before anything else runs so that code called later in onCreate can reach this
		// instance through delegate.
		delegate = this

		zconfig = provideZAndroidAppConfiguration()

		trackAppLifecycleEvents()
		ZAndroidApplication.initialize(this)
	}

	override fun attachBaseContext(base: Context?) {
		super.attachBaseContext(base)
		// Runs here so that secondary dex files and split code are loadable before onCreate and
		// anything it touches.
		MultiDex.install(this)
		SplitCompat.install(this)
	}

	fun registerNotification() {
		PushNotificationUtil.registerNotification(this)
	}

	fun cancelAllNotification() {
		val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
		notificationManager.cancelAll()
	}

	// Tracks whether the whole process is in the foreground
	private fun trackAppLifecycleEvents() {

		ProcessLifecycleOwner.get().lifecycle.addObserver(object : DefaultLifecycleObserver {

			override fun onCreate(owner: LifecycleOwner) {
				super.onCreate(owner)
			}

			override fun onDestroy(owner: LifecycleOwner) {
				super.onDestroy(owner)
			}

			override fun onPause(owner: LifecycleOwner) {
				super.onPause(owner)
			}

			override fun onResume(owner: LifecycleOwner) {
				super.onResume(owner)
			}

			override fun onStart(owner: LifecycleOwner) {
				super.onStart(owner)
				// ProcessLifecycleOwner sends ON_START when the first activity starts and ON_STOP
				// only after a short delay once the last one stops, so a configuration change does
				// not flip this flag.
				isAppInForeground = true
			}

			override fun onStop(owner: LifecycleOwner) {
				super.onStop(owner)
				isAppInForeground = false
			}
		})
	}

	fun isAndroidAppPresetConfigurationChanged() : Boolean {
		return ZAndroidApplication.isAndroidAppPresetConfigurationChanged()
	}

	fun reInitializeWithPresetConfigurationIfRequired() {
		// Re-initializes only when ZAndroidApplication reports a changed preset configuration;
		// otherwise it does nothing.
		if(ZAndroidApplication.isAndroidAppPresetConfigurationChanged()) {
            ZAndroidApplication.reInitializeWithPresetConfiguration(this)
		}
	}
}
