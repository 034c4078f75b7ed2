package com.zoho.apptics.crash

import android.app.Activity
import android.app.ActivityManager
import android.app.ApplicationExitInfo
import android.content.Context
import android.content.SharedPreferences
import android.os.Build

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zoho.apptics.DebugLogger
import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.LocaleContextWrapper
import com.zoho.apptics.core.R
import com.zoho.apptics.core.exceptions.ExceptionManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONObject

object AppticsCrashTracker : AppticsModule() {

    override fun getModuleName(): Modules = Modules.CRASH_TRACKER

    override val moduleActivityLifeCycle: AppticsActivityLifeCycle get() = AppticsCrashGraph.getActivityLifeCycle()

    override val moduleFragmentLifeCycle: Nothing? get() = null

    override val moduleAppLifeCycle: Nothing? get() = null

    internal val exceptionController: ExceptionManager by lazy { createExceptionController() }

    @JvmStatic
    var automaticCrashTrackingStatus: Boolean = true

    @JvmStatic
    var anrTrackingStatus: Boolean = true

    private val lock = Any()
    private var _customProperties: JSONObject? = null

    /**
     * Custom Properties
     * @property getCustomProperties - Retrieves the stored JSONObject
     * @property setCustomProperties(customProperties: JSONObject?) - Sets custom properties with a character limit.
     */
    var customProperties: JSONObject?
        get() {
            // Reads and writes share one lock so a caller never sees a value mid-replacement.
            synchronized(lock) {
                return _customProperties
            }
        }
        set(value) {
            synchronized(lock) {
                // Values whose JSON text exceeds 5000 characters are silently ignored and the
                // previous properties are kept. A null value prints as "null", so null is accepted
                // and clears the properties.
                if (value.toString().length <= 5000) {
                    _customProperties = value
                }
            }
        }

    var attemptInstantSync = false

    internal fun getCurrentActivityName(): String {
        return getCurrentActivity()?.javaClass?.canonicalName ?: ""
    }

    internal fun scheduleDataSyncJob() {
        scheduleBgSyncJob()
    }

    override fun onInit() {
        configureCrashObserver(automaticCrashTrackingStatus)

        // getHistoricalProcessExitReasons exists only from API 30 (R), so ANR tracking is skipped
        // on older devices.
        if (anrTrackingStatus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            initANRTracking()
        }
    }

    @RequiresApi(Build.VERSION_CODES.R)
    private fun initANRTracking() {
        DebugLogger.debug("AppticsCrashTracker - ANR has been initialized.")
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Asks for up to 10 past exit records of this package, any pid (0).
        val applicationExitInfoList =
            activityManager.getHistoricalProcessExitReasons(context.packageName, 0, 10)

        if (applicationExitInfoList.isNotEmpty()) {
            // Only the most recent exit is examined; an ANR followed by any other exit kind is not
            // reported.
            val exitInfo = applicationExitInfoList[0]

            if (exitInfo.reason != ApplicationExitInfo.REASON_ANR) {
                DebugLogger.debug("AppticsCrash Tracker - No ANR found in ExitInfo.")
                return
            }

            val anrJsonObj = StackTrace.buildANR(
                exitInfo,
                exitInfo.timestamp,
                exitInfo.description
            )

            // buildANR may return null when the exit record carries no usable trace, and nothing
            // is recorded then.
            if (anrJsonObj == null) {
                DebugLogger.debug("AppticsCrash Tracker - ANR is not available from ApplicationExitInfo.")
                return
            }

            DebugLogger.debug("AppticsCrash Tracker - ANR JSON: $anrJsonObj")

            anrManager.recordANR(
                anrJsonObj,
                exitInfo.timestamp
            )

            DebugLogger.debug("AppticsCrashTracker - ANR captured.")
        }
    }

    private fun configureCrashObserver(status: Boolean) {
        if (status) {
            addCrashObserver(AppticsCrashGraph.crashTracker)
        }
    }

    /**
     * Retrieve last crash information
     * @return Crash Info.
     * */
    fun getLastCrashInfo(): String? {
        return exceptionManager.lastCrashInfo
    }

    /**
     * Record the JavaScript crash in Apptics
     * @param issueName - Name of the JS crash.
     * @param stacktrace - Stack trace of the JS crash.
     * */
    fun recordJsCrash(issueName: String, stacktrace: String) {
        CoroutineScope(Dispatchers.IO).launch {
            sendJsCrash(issueName, stacktrace)
        }
    }

    /**
     * Record the Flutter crash in Apptics
     * @param issueName - Name of the Flutter crash.
     * @param stacktrace - Stack trace of the Flutter crash.
     * */
    fun recordFlutterCrash(issueName: String, stacktrace: String) {
        CoroutineScope(Dispatchers.IO).launch {
            sendFlutterCrash(issueName, stacktrace)
        }
    }

    /**
     * Shows a popup dialog asking the user for consent to send crash logs to Apptics.
     *
     * This function displays a popup dialog with the following options:
     * 1. Send Report: Sends the crash report to Apptics.
     * 2. Not now: Records that the crash was tracked but does not send the report.
     * 3. Don't show again: Dismisses the popup and prevents it from showing again unless the app's data is cleared or it is reinstalled.
     *
     * @param activity The activity from which the popup is shown.
     * @param isCancellable Determines whether the popup step can be manually cancelled at any time.
     */
    fun showLastSessionCrashedPopup(activity: Activity, isCancellable: Boolean = true) {
        // The "Don't show again" choice persists in preferences and overrides every later call
        // until app data is cleared.
        if (getCrashPreferences().getBoolean("dontShowPopupAgain", false)) {
            DebugLogger.debug("AppticsCrashTracker - \"Don't show\" option was selected.")
            return
        }

        // No popup when this app version is archived or error tracking is disabled.
        if (isCurrentVersionArchived() || !errorTrackingStatus) {
            DebugLogger.debug("AppticsCrashTracker - Cannot show pop-up. App version has been archived.")
            return
        }

        // A crash already sent or dismissed is not offered again.
        if (exceptionManager.isLastCrashTracked) {
            DebugLogger.debug("AppticsCrashTracker - Last crash has been tracked.")
            return
        }

        // Unparseable crash info is logged and treated like no crash, so the popup is skipped in
        // both cases.
        val lastCrash = runCatching {
            exceptionManager.lastCrashInfo?.let {
                JSONObject(it)
            }
        }.onFailure {
            DebugLogger.error("AppticsCrashTracker:\n${it.stackTraceToString()}")
        }.getOrNull() ?: run {
            DebugLogger.debug("AppticsCrashTracker - The last crash did not occur.")
            return
        }

        // Strings come from the locale-wrapped context so the dialog follows the app's chosen
        // locale.
        val wrapper = LocaleContextWrapper.wrap(activity)

        fun showAlertDialog(builder: AlertDialog.Builder) {
            builder.setCancelable(isCancellable)

            builder.setTitle(
                wrapper.resources.getString(
                    R.string.apptics_crash_consent_title,
                    activity.applicationInfo.loadLabel(activity.packageManager) ?: "App"
                )
            )
            builder.setMessage(
                wrapper.resources.getString(R.string.apptics_crash_consent_desc)
            )

            builder.setPositiveButton(wrapper.resources.getString(R.string.apptics_crash_consent_opt1)) { _, _ ->
                CoroutineScope(Dispatchers.IO).launch {
                    // Sending runs on an IO coroutine so the click handler does not block the UI
                    // thread.
                    sendCrashReport(lastCrash)
                }
                DebugLogger.debug("AppticsCrashTracker - \"Send Report\" option was clicked.")
            }
            // "Not now" marks the crash tracked without sending, so the popup does not return for
            // this crash.
            builder.setNegativeButton(wrapper.resources.getString(R.string.apptics_crash_consent_opt2)) { _, _ ->
                exceptionManager.isLastCrashTracked = true
                DebugLogger.debug("AppticsCrashTracker - \"Not now\" option was clicked.")
            }
            // "Don't show again" leaves isLastCrashTracked untouched; only the preference stops
            // later popups.
            builder.setNeutralButton(wrapper.resources.getString(R.string.apptics_crash_consent_opt3)) { _, _ ->
                getCrashPreferences().edit().putBoolean("dontShowPopupAgain", true).apply()
                DebugLogger.debug("AppticsCrashTracker - \"Don't now\" option was clicked.")
            }
            // Dismissing by tapping outside or back counts the same as "Not now".
            builder.setOnCancelListener {
                exceptionManager.isLastCrashTracked = true
                DebugLogger.debug("AppticsCrashTracker - Clicked outside of the popup.")
            }
            builder.create().show()
            DebugLogger.debug("AppticsCrashTracker - Popup showed.")
        }

        // Fall back to the AppCompat dialog when the Material components library is absent.
        val builder = try {
            // A missing Material library raises NoClassDefFoundError at this call, which the catch
            // turns into the AppCompat builder with the same theme.
            MaterialAlertDialogBuilder(activity, popupThemeRes)
        } catch (exception: java.lang.NoClassDefFoundError) {
            AlertDialog.Builder(activity, popupThemeRes)
        }
        showAlertDialog(builder)
    }

    internal fun getCrashPreferences(): SharedPreferences {
        return preference
    }

}
