/*
 * Each module subclass is started through initModule, which first hooks the shared core into the
 * application and then runs the module's own onInit. The companion counts started activities. The
 * first start marks a new session and tells the app listeners the app is in the foreground, and
 * the last stop tells them it has left. Activity and fragment callbacks fan out to listener lists
 * that modules add to, and crash observers run before any earlier uncaught exception handler. The
 * instance members read AppticsCoreGraph on each access and include a server request for module
 * configuration, whose update answer is also posted to a LiveData.
 */
package com.zoho.apptics.core

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.os.BatteryManager
import android.os.Bundle
import android.os.Environment
import android.os.StatFs
import android.telephony.TelephonyManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zoho.apptics.common.Apptics
import com.zoho.apptics.core.di.AppticsCoreGraph
import com.zoho.apptics.core.engage.EngagementManager
import com.zoho.apptics.core.exceptions.CrashObserver
import com.zoho.apptics.core.exceptions.ExceptionManager
import com.zoho.apptics.core.lifecycle.ActivityLifeCycleListener
import com.zoho.apptics.core.lifecycle.AppLifeCycleListener
import com.zoho.apptics.core.lifecycle.FragmentLifeCycleListener
import com.zoho.apptics.core.network.AppticsHttpService
import java.lang.ref.WeakReference
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Base of every Apptics module (analytics, crash tracker, feedback, in-app updates...). The
 * companion holds what the modules share: the registry, the app's lifecycle, the theme settings
 * and the device state that data is sent with.
 */
abstract class AppticsModule {

    enum class Modules {
        ANALYTICS,
        CRASH_TRACKER,
        QUARTZ,
        IN_APP_FEEDBACK,
        IN_APP_UPDATE,
        IN_APP_RATING,
        REMOTE_CONFIG,
        CROSS_PROMOTION,
        LOGGER,
        PUSH_NOTIFICATION
    }

    abstract fun getModuleName(): Modules

    abstract fun onInit()

    abstract val moduleAppLifeCycle: AppLifeCycleListener?

    abstract val moduleActivityLifeCycle: ActivityLifeCycleListener?

    abstract val moduleFragmentLifeCycle: FragmentLifeCycleListener?

    /** Starts the shared core (once) and then this module. */
    fun initModule(activity: Activity?) {
        // startCore runs on every module's init, but it registers with the application once per
        // application object and takes the activity only when none is current.
        startCore(activity)
        onInit()
    }

    val context: Context
        get() = AppticsCoreGraph.appContext

    /** This module's own preferences. */
    val preference: SharedPreferences
        get() = context.getSharedPreferences("apptics_${getModuleName().name.lowercase()}", Context.MODE_PRIVATE)

    val engagementManager: EngagementManager
        get() = AppticsCoreGraph.engagementManager

    val exceptionManager: ExceptionManager
        get() = AppticsCoreGraph.exceptionManager

    val anrManager: ExceptionManager
        get() = AppticsCoreGraph.exceptionManager

    /** Forwards to the exception manager of the current core (the one Apptics.init set up). */
    fun createExceptionController(): ExceptionManager = object : ExceptionManager {
        // Looked up on every call rather than captured, so later changes to
        // AppticsCoreGraph.exceptionManager are picked up by controllers already handed out.
        private val current: ExceptionManager
            get() = AppticsCoreGraph.exceptionManager
        override val lastCrashInfo: String?
            get() = current.lastCrashInfo
        override var isLastCrashTracked: Boolean
            get() = current.isLastCrashTracked
            set(value) {
                current.isLastCrashTracked = value
            }
        override fun addNonFatal(exception: JSONObject) = current.addNonFatal(exception)
        override fun addCrash(exception: JSONObject) = current.addCrash(exception)
        override fun recordANR(anr: JSONObject, timestamp: Long) = current.recordANR(anr, timestamp)
        override suspend fun sync() = current.sync()
    }

    /**
     * Null when no activity was recorded, after the current one is destroyed, or once it has been
     * collected.
     */
    fun getCurrentActivity(): Activity? = currentActivity?.get()

    /** Sends the pending data in the background. */
    fun scheduleBgSyncJob() {
        // Returns at once; the sync runs on a new IO scope.
        CoroutineScope(Dispatchers.IO).launch { AppticsCoreGraph.syncAll() }
    }

    fun addCrashObserver(observer: CrashObserver) {
        // addIfAbsent keeps an observer from being told twice about one crash, and the handler
        // itself is installed only on the first call.
        crashObservers.addIfAbsent(observer)
        installCrashHandler()
    }

    /** The server marks an app version archived when it no longer takes its data. */
    fun isCurrentVersionArchived(): Boolean =
        AppticsCoreGraph.corePreference.getBoolean("archived_${appVersionName}", false)

    val errorTrackingStatus: Boolean
        get() = AppticsCoreGraph.appticsDeviceTrackingState.isCrashTrackingEnabled

    val appUpdateModuleConfiguration: LiveData<JSONObject>
        get() = appUpdateConfiguration

    /**
     * Asks the server for the module's current configuration (for in-app updates: the update
     * offered to this app version). Null when the request fails.
     */
    suspend fun getColdUpdatesForModule(module: Modules): JSONObject? {
        // Without stored device info there is nothing to authenticate with, so null is returned
        // before any request.
        val device = AppticsCoreGraph.appticsDeviceManager.getCurrentDeviceInfo() ?: return null
        // In anonymous mode only the anonymous id is sent and the device id is left null;
        // otherwise it is the other way round.
        val anonymous = AppticsCoreGraph.appticsDeviceTrackingState.isAnonymousEnabled
        // The auth helper supplies a token for the device row and the device info that fills the
        // request.
        val response = AppticsCoreGraph.appticsAuthProtocol.makeNetworkRequestWithAuth(device.rowId) { network, token, deviceInfo, _ ->
            network.callWith(
                request = AppticsHttpService.getUpdates(
                    accessToken = "Bearer $token",
                    mapId = deviceInfo.appticsMapId,
                    apid = deviceInfo.appticsApid,
                    module = module.name.lowercase(),
                    deviceId = if (anonymous) null else deviceInfo.deviceId,
                    anonymousId = if (anonymous) deviceInfo.anonymousId else null,
                    appVersion = appVersionName,
                    zsoId = getZsoId(),
                    projectId = getProjectId(),
                    frameworkId = deviceInfo.appticsFrameworkId,
                    appVersionId = deviceInfo.appticsAppVersionId
                )
            )
        }
        if (!response.isSuccess) return null
        val data = response.dataJson
        // Only the update module's answer is posted. postValue delivers it on the main thread, and
        // when several values are posted before that happens, only the last one reaches observers.
        if (module == Modules.IN_APP_UPDATE) {
            appUpdateConfiguration.postValue(data)
        }
        return data
    }

    companion object {

        /**
         * An insertion-ordered set, so initTask starts modules in registration order and a module
         * added twice is kept once.
         */
        val modulesRegistry: MutableSet<AppticsModule> = LinkedHashSet()

        /**
         * Copy-on-write lists let listeners be added while a callback is iterating, because each
         * callback walks a snapshot.
         */
        private val appLifeCycleListeners = CopyOnWriteArrayList<AppLifeCycleListener>()
        private val activityLifeCycleListeners = CopyOnWriteArrayList<ActivityLifeCycleListener>()
        private val fragmentLifeCycleListeners = CopyOnWriteArrayList<FragmentLifeCycleListener>()
        private val crashObservers = CopyOnWriteArrayList<CrashObserver>()

        private val appUpdateConfiguration = MutableLiveData<JSONObject>()

        /**
         * Held weakly so that a finished activity can still be garbage-collected.
         */
        private var currentActivity: WeakReference<Activity>? = null
        /**
         * Counts activities started and not yet stopped; the change from 0 to 1 and back to 0
         * marks the start and end of a session.
         */
        private var startedActivities = 0
        private var lifecycleApplication: Application? = null
        private var crashHandlerInstalled = false

        var locale: Locale? = null
        var themeRes: Int = 0
        var popupThemeRes: Int = 0
        var dynamicTheming: Boolean = false
        var statusBarAppearance: Boolean = true
        var singleAppRecordingState: Boolean = false

        /** Start of the current session (the app's last coming to the foreground). */
        var sessionStartTime: Long = 0
            /**
             * Set only when the started count goes from 0 to 1.
             */
            private set

        fun addAppLifecyleListener(listener: AppLifeCycleListener) {
            appLifeCycleListeners.addIfAbsent(listener)
        }

        fun addActivityLifecycleListener(listener: ActivityLifeCycleListener) {
            activityLifeCycleListeners.addIfAbsent(listener)
        }

        fun addFragmentLifeCycleListener(listener: FragmentLifeCycleListener) {
            fragmentLifeCycleListeners.addIfAbsent(listener)
        }

        private val appContext: Context
            get() = AppticsCoreGraph.appContext

        val appVersionName: String
            get() = try {
                // Any lookup failure, or a null versionName, gives an empty name.
                appContext.packageManager.getPackageInfo(appContext.packageName, 0).versionName ?: ""
            } catch (e: Exception) {
                ""
            }

        @Suppress("DEPRECATION")
        val networkStatus: Int
            get() {
                val manager = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                val info = manager?.activeNetworkInfo
                // 0 when there is no active network or it is not connected, 1 on Wi-Fi, and 2 for
                // any other connected type, such as mobile data.
                return when {
                    info == null || !info.isConnected -> 0
                    info.type == ConnectivityManager.TYPE_WIFI -> 1
                    else -> 2
                }
            }

        @Suppress("DEPRECATION")
        val edgeStatus: Int
            get() {
                val manager = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                // 1 only when the active network's subtype equals the EDGE constant; no manager or
                // no active network gives 0.
                return if (manager?.activeNetworkInfo?.subtype == TelephonyManager.NETWORK_TYPE_EDGE) 1 else 0
            }

        /**
         * Empty when there is no telephony service or no operator name.
         */
        val serviceProvider: String
            get() = (appContext.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)
                ?.networkOperatorName.orEmpty()

        val orientation: Orientation
            get() = if (appContext.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
                Orientation.LANDSCAPE else Orientation.PORTRAIT

        /**
         * -1 when the battery service is missing; otherwise the capacity percentage the platform
         * reports.
         */
        val batteryLevelIn: Int
            get() = (appContext.getSystemService(Context.BATTERY_SERVICE) as? BatteryManager)
                ?.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) ?: -1

        /** Total RAM in megabytes. */
        val totalRAM: String
            get() {
                val memoryInfo = ActivityManager.MemoryInfo()
                (appContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(memoryInfo)
                // Bytes become megabytes by integer division; for example, 4294967296 bytes gives
                // 4096.
                return (memoryInfo.totalMem / (1024 * 1024)).toString()
            }

        /** Total internal storage in megabytes. */
        fun getROM(): String {
            val stat = StatFs(Environment.getDataDirectory().path)
            // Block count times block size, both Long, gives bytes, which are then cut down to
            // whole megabytes. For example, 1000000 blocks of 4096 bytes is 4096000000 bytes,
            // which gives 3906.
            return (stat.blockCountLong * stat.blockSizeLong / (1024 * 1024)).toString()
        }

        val isConnected: Boolean
            get() = appContext.isConnected()

        /** Data goes to the server's debug view while a debug device name is set. */
        fun isDebugViewEnabled(): Boolean = Apptics.debugDeviceName != null

        /**
         * Quartz counts as enabled only while a module registered under that name is in the
         * registry.
         */
        fun isQuartzEnabled(): Boolean = modulesRegistry.any { it.getModuleName() == Modules.QUARTZ }

        private fun installCrashHandler() {
            // The flag keeps repeated addCrashObserver calls from stacking several handlers.
            if (crashHandlerInstalled) return
            crashHandlerInstalled = true
            // The handler in place before installation is captured once and called after the
            // observers, so the earlier handling still runs.
            val previous = Thread.getDefaultUncaughtExceptionHandler()
            Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
                crashObservers.forEach {
                    // Each observer runs in its own try, so one that throws doesn't stop the rest
                    // or the earlier handler.
                    try {
                        it.onCrash(thread, throwable)
                    } catch (e: Throwable) {
                    }
                }
                previous?.uncaughtException(thread, throwable)
            }
        }

        /** Joins the application's lifecycle once; an activity passed to init counts as current. */
        private fun startCore(activity: Activity?) {
            val application = appContext as? Application
            // Compared by identity, so registration happens again only for a different Application
            // object, and the started count is reset along with it.
            if (application != null && lifecycleApplication !== application) {
                lifecycleApplication = application
                startedActivities = 0
                application.registerActivityLifecycleCallbacks(lifecycleCallbacks)
            }
            // Only the first activity passed to init becomes current; after that, the resumed
            // callback keeps it up to date.
            if (activity != null && currentActivity?.get() == null) {
                currentActivity = WeakReference(activity)
                (activity as? FragmentActivity)?.supportFragmentManager?.let {
                    // Unregistering first keeps the callbacks from being added twice to this
                    // manager, since onActivityCreated may already have registered them.
                    it.unregisterFragmentLifecycleCallbacks(fragmentCallbacks)
                    it.registerFragmentLifecycleCallbacks(fragmentCallbacks, true)
                }
            }
        }

        /**
         * One shared callback object, registered recursively so that child fragments are reported
         * too.
         */
        private val fragmentCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
                fragmentLifeCycleListeners.forEach { it.onFragmentResumed(f) }
            }

            override fun onFragmentPaused(fm: FragmentManager, f: Fragment) {
                fragmentLifeCycleListeners.forEach { it.onFragmentPaused(f) }
            }
        }

        private val lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
            // Registered on every created activity that has a support fragment manager; plain
            // activities report no fragments.
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                (activity as? FragmentActivity)?.supportFragmentManager
                    ?.registerFragmentLifecycleCallbacks(fragmentCallbacks, true)
            }

            override fun onActivityStarted(activity: Activity) {
                // Example: A starts (count 0 to 1, new session), B starts before A stops (2), A
                // stops (1), B stops (0, background). Moving between activities therefore doesn't
                // end the session.
                startedActivities++
                if (startedActivities == 1) {
                    sessionStartTime = getCurrentTime()
                    appLifeCycleListeners.forEach { it.onAppForeground() }
                }
            }

            override fun onActivityResumed(activity: Activity) {
                // The most recently resumed activity becomes the current one.
                currentActivity = WeakReference(activity)
                activityLifeCycleListeners.forEach { it.onActivityResumed(activity) }
            }

            override fun onActivityPaused(activity: Activity) {
                activityLifeCycleListeners.forEach { it.onActivityPaused(activity) }
            }

            override fun onActivityStopped(activity: Activity) {
                // Clamped at zero so that a stop with no counted start, such as for an activity
                // started before registration, can't make the count negative.
                startedActivities = (startedActivities - 1).coerceAtLeast(0)
                if (startedActivities == 0) {
                    appLifeCycleListeners.forEach { it.onAppBackground() }
                    // With background sync on, what the session left is sent once the app leaves
                    // the foreground.
                    if (AppticsCoreGraph.dataProcessor.appticsBgSync == "true") {
                        CoroutineScope(Dispatchers.IO).launch { AppticsCoreGraph.syncAll() }
                    }
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            override fun onActivityDestroyed(activity: Activity) {
                // Cleared only when the destroyed activity is still the current one, so a newer
                // current activity is kept.
                if (currentActivity?.get() === activity) currentActivity = null
            }
        }
    }
}
