package com.zoho.apptics.crash

import android.app.Activity
import com.zoho.apptics.DebugLogger
import com.zoho.apptics.core.exceptions.CrashObserver
import com.zoho.apptics.core.exceptions.PlatformCrashType
import com.zoho.apptics.core.lifecycle.ActivityLifeCycleListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/** One thread's part of an ANR trace. */
internal data class ANRTrace(val threadName: String, val trace: String)

/**
 * Sends the stored crashes once an activity of the app is up again, when the crash tracker asks
 * for an instant sync.
 */
class AppticsActivityLifeCycle internal constructor() : ActivityLifeCycleListener {
    override fun onActivityResumed(activity: Activity) {
        if (AppticsCrashTracker.attemptInstantSync) {
            AppticsCrashTracker.scheduleDataSyncJob()
        }
    }

    override fun onActivityPaused(activity: Activity) {}
}

/** Records an uncaught exception as the app's crash. */
internal class AppticsCrashObserver : CrashObserver {
    override fun onCrash(thread: Thread, throwable: Throwable) {
        val crash = StackTrace.buildException(throwable)
        AppticsCrashTracker.exceptionController.addCrash(crash)
        DebugLogger.debug("AppticsCrashTracker - Crash captured.")
    }
}

internal object AppticsCrashGraph {
    val crashTracker: CrashObserver = AppticsCrashObserver()

    private val activityLifeCycle = AppticsActivityLifeCycle()

    fun getActivityLifeCycle(): AppticsActivityLifeCycle = activityLifeCycle
}

internal fun sendJsCrash(issueName: String, stacktrace: String) {
    AppticsCrashTracker.exceptionController.addCrash(
        StackTrace.buildException(issueName, stacktrace, PlatformCrashType.JS_CRASH)
    )
}

internal fun sendFlutterCrash(issueName: String, stacktrace: String) {
    AppticsCrashTracker.exceptionController.addCrash(
        StackTrace.buildException(issueName, stacktrace, PlatformCrashType.FLUTTER_CRASH)
    )
}

/** The user agreed to send the last crash: it is marked dealt with and the stored crashes go out. */
internal fun sendCrashReport(lastCrash: JSONObject) {
    AppticsCrashTracker.exceptionManager.isLastCrashTracked = true
    DebugLogger.debug("AppticsCrashTracker - Sending crash report: ${lastCrash.optString("issuename")}")
    CoroutineScope(Dispatchers.IO).launch { AppticsCrashTracker.exceptionManager.sync() }
}
