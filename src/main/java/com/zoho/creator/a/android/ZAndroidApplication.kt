/*
 * Performs process-level startup for an Application, in this order: core app initialization and
 * the crash handler, the deep-link filter, runtime broadcast receivers, night mode,
 * shake-to-feedback flags, old notification cleanup, offline auto-sync scheduling, scoped storage
 * migration and the quartz helper. For a logged-in user it then blocks until the current user's
 * OAuth details are set. The remaining public functions pass the preset-configuration check and
 * re-initialization through to AppReInitializationUtil.
 */
package com.zoho.creator.a.android

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.ConnectivityManager

import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat

import com.github.orangegangsters.lollipin.lib.managers.LockManager
import com.google.android.gms.tasks.Task
import com.zoho.creator.a.AppLifecycleTracker
import com.zoho.creator.a.CustomPinActivity
import com.zoho.creator.a.MobileUtilNew
import com.zoho.creator.a.NetworkChangeReceiver
import com.zoho.creator.a.R
import com.zoho.creator.a.android.app.ZCreatorBaseApplication
import com.zoho.creator.a.appinitialization.ZAppInitialization
import com.zoho.creator.a.appinitialization.utils.AppReInitializationUtil
import com.zoho.creator.a.autosync.AlarmRescheduleReceiver
import com.zoho.creator.a.autosync.AutoSyncTaskScheduleBroadcastReceiver
import com.zoho.creator.a.quartz.QuartzUtil
import com.zoho.creator.a.utils.AndroidNotificationUtil
import com.zoho.creator.a.utils.OfflineSyncingUtil
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.StorageMigration

import kotlinx.coroutines.runBlocking

object ZAndroidApplication {

    const val LOG_TAG = "ZAndroidApplication"

    fun initialize(application: Application) {
        ZAppInitialization.initialize(application)
        ZAppCrashHandler.initialize(application)
        ZCreatorBaseApplication.delegate.enableDeepLinkingIntentFilter()
        registerReceivers(application)
        applyDarkModePreference(application)
        registerForShakeToFeedback(application)
        doInitialTaskForPushNotificationRegistrationId(application)
        AndroidNotificationUtil.removeOldNotifications(application)
        scheduleOfflineSync(application)
        StorageMigration.runScopedStorageMigrationAsync(application)
        QuartzUtil.getQuartzHelper().init(application)

        // runBlocking holds the calling thread until setZohoUserDetailsForOAuth finishes, so
        // initialize returns only after it. With no current user the call is skipped.
        if (ZOHOUser.isUserLoggedIn()) {
            runBlocking() {
                ZOHOCreator.currentUser?.setZohoUserDetailsForOAuth(false, false)
            }
        }

    }

    /**
     * On first launch, stores the flag as true when the device reports an accelerometer and false
     * otherwise. Later launches read that stored value instead of checking the sensor. Both
     * results are written to the base application delegate.
     */
    private fun registerForShakeToFeedback(application: Application) {
        val pref = application.getSharedPreferences("SHAKE_FEEDBACK_PREFERENCES", Context.MODE_PRIVATE)
        var editor: SharedPreferences.Editor

        var isSupportAvailable = false
        var isShakeFeedbackEnabled = false

        // Once the key exists, support is reported as available and the stored value alone decides
        // the enabled flag. Example: a stored false gives enabled false and support true.
        if (pref.contains("IS_SHAKE_FEEDBACK_ENABLED")) {
            isShakeFeedbackEnabled = pref.getBoolean("IS_SHAKE_FEEDBACK_ENABLED", false)
            isSupportAvailable = true
        } else {
            // Example: a first launch with an accelerometer stores true and sets both flags true.
            // Without one, it stores false and sets both flags false.
            if (application.packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER)) {
                editor = pref.edit()
                editor.putBoolean("IS_SHAKE_FEEDBACK_ENABLED", true)
                editor.apply()

                isShakeFeedbackEnabled = true
                isSupportAvailable = true
            } else {
                editor = pref.edit()
                editor.putBoolean("IS_SHAKE_FEEDBACK_ENABLED", false)
                editor.apply()

                isSupportAvailable = false
                isShakeFeedbackEnabled = false
            }
        }

        ZCreatorBaseApplication.delegate.isShakeFeedbackEnabled = isShakeFeedbackEnabled
        ZCreatorBaseApplication.delegate.isAccelerometerAvailable = isSupportAvailable
    }

    /**
     * Receivers are registered at runtime on the application context, so they stay registered for
     * the life of the process. None are unregistered here.
     */
    private fun registerReceivers(application: Application) {
        application.registerReceiver(NetworkChangeReceiver(), IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        // One filter carries the boot, time and time-zone actions, so each of them reaches the
        // same AlarmRescheduleReceiver instance.
        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_BOOT_COMPLETED)
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED)
        intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED)
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT)
        application.registerReceiver(AlarmRescheduleReceiver(), intentFilter)
        // Not exported, so only the app itself can send the auto-sync broadcast; other apps cannot.
        // Newer platform versions need the export flag when registering at runtime.
        ContextCompat.registerReceiver(
            application,
            AutoSyncTaskScheduleBroadcastReceiver(),
            IntentFilter(AutoSyncTaskScheduleBroadcastReceiver.getActionString(application)),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    private fun registerForAppLock(application: Application) {
        val lockManager = LockManager.getInstance()
        lockManager.enableAppLock(application, CustomPinActivity::class.java)
        val appLock = lockManager.getAppLock()
        appLock.setLogoId(R.mipmap.ic_launcher)
        application.registerActivityLifecycleCallbacks(AppLifecycleTracker())
    }

    private fun applyDarkModePreference(application: Application) {
        val isDarkModeSupported = MobileUtilNew.isDarkModeSupported()
        // When dark mode is unsupported, night mode is forced off whatever the stored preference
        // is.
        if (!isDarkModeSupported) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        } else {
            val darkModePreference = MobileUtilNew.getDarkModePreference(application)
            // The stored YES preference sets night mode YES and NO sets NO. Any other value leaves
            // the default mode unchanged.
            when (darkModePreference) {
                AppCompatDelegate.MODE_NIGHT_YES -> {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                }

                AppCompatDelegate.MODE_NIGHT_NO -> {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                }
            }
        }
    }

    /**
     * A missing record database helper is treated as having no offline components. Auto-sync is
     * therefore scheduled only when the helper exists and reports offline components.
     */
    private fun scheduleOfflineSync(application: Application) {
        val recordsDBHelper = ZOHOCreator.getRecordDBHelper()
        val scheduleAutoSync = recordsDBHelper?.isOfflineComponentsAvailable(false) ?: false
        if (scheduleAutoSync) {
            OfflineSyncingUtil.scheduleAutoSyncIfEnabledByUser(application)
        }
    }

    fun isAndroidAppPresetConfigurationChanged() : Boolean {
        return AppReInitializationUtil.isAndroidAppPresetConfigurationChanged()
    }

    /**
     * Passes the application context, so re-initialization never keeps a reference to the given
     * context, such as an activity.
     */
    fun reInitializeWithPresetConfiguration(context: Context) {
        AppReInitializationUtil.performReInitialization(context.applicationContext)
    }

    private fun doInitialTaskForPushNotificationRegistrationId(application: Application) {
    }

    /**
     * Failed tasks store nothing. A successful result is cast to String and stored as the device
     * token, so a non-string result throws ClassCastException.
     */
    private fun onPushNotificationTaskComplete(application: Application, task: Task<*>) {
        if (task.isSuccessful) {
            // Store the push notification device token
            ZOHOCreator.storePushNotificationDeviceId(application, task.result as String)
        }
    }
}
