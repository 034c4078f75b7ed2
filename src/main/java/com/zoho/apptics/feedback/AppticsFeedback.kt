package com.zoho.apptics.feedback

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.util.DisplayMetrics
import android.util.Patterns

import androidx.annotation.DrawableRes
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.zoho.apptics.DebugLogger
import com.zoho.apptics.common.AppticsSettings
import com.zoho.apptics.common.AppticsTrackingState
import com.zoho.apptics.common.AppticsUser
import com.zoho.apptics.core.currentTime
import com.zoho.apptics.core.feedback.FeedbackSyncFailure
import com.zoho.apptics.core.feedback.FeedbackSyncStatus
import com.zoho.apptics.core.feedback.IZAFeedbackManager
import com.zoho.apptics.feedback.di.AppticsFeedbackGraph
import com.zoho.apptics.feedback.ui.IZAFeedbackActivity
import com.zoho.apptics.feedback.ui.IZAImageAnnotationActivity
import com.zoho.apptics.feedback.ui.UserInput
import com.zoho.quartz.core.model.RecordingResult

import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

import org.json.JSONArray
import org.json.JSONObject

/**
 * `AppticsFeedback` is an object class for SDK feedback mechanism.
 */
object AppticsFeedback {

    internal var isPresentShakeToFeedback = true

    var feedbackModule: IZAFeedbackModule = AppticsFeedbackModuleImpl

    internal val feedbackPref: SharedPreferences
        get() = feedbackModule.feedbackPreference

    internal var shakeThreshold = 1.5F
    internal var shakeCount = 3

    /**
     * The stored key name does not match the meaning: it holds whether shake-for-feedback is
     * enabled, and it defaults to true.
     */
    internal var isShakeForFeedbackEnabled: Boolean
        get() = feedbackPref.getBoolean("dontShowShakePopUp", true)
        set(value) {
            feedbackPref.edit().putBoolean("dontShowShakePopUp", value).apply()
            DebugLogger.debug("AppticsFeedback - Updated isShakeForFeedbackEnabled: $isShakeForFeedbackEnabled")
        }

    internal var isAnonymousAlertEnabled: Boolean
        get() = feedbackPref.getBoolean("anonymousAlertPopup", true)
        set(value) {
            feedbackPref.edit().putBoolean("anonymousAlertPopup", value).apply()
            DebugLogger.debug("AppticsFeedback - Updated isAnonymousAlertEnabled: $isAnonymousAlertEnabled")
        }

    internal var isAnonymousAlertByDefault: Boolean
        get() = feedbackPref.getBoolean("anonymousAlertByDefault", false)
        set(value) {
            feedbackPref.edit().putBoolean("anonymousAlertByDefault", value).apply()
            DebugLogger.debug("AppticsFeedback - Updated isAnonymousAlertByDefaultEnabled: $isAnonymousAlertByDefault")
        }

    internal val FEEDBACK_ROW_ID = "feedbackRowId"

    /**
     * A value of -1 marks that no feedback row is set.
     */
    internal var feedbackRowId = -1

    internal var feedbackIcon = R.drawable.feedback_notification_icon

    private const val SCREENSHOT_FILE_NAME = "ZohoAppticsReportBug.png"

    private const val messageLimit = 2000

    /**
     * Checks if a shake dialog is currently visible.
     *
     * This property indicates whether a dialog related to shake detection is currently being displayed to the user.
     *
     * @return `true` if a shake dialog is visible; `false` otherwise.
     */
    internal var isShakeDialogVisible = false

    @JvmStatic
    var isAnonymousOptionNeeded = true

    @JvmStatic
    var isChooseAccountEnabled = true

    @JvmStatic
    var allowOnlyValidEmailAddresses = false

    /**
     * `shakeDetectionCallBack` is a lambda that provides the file used on shake detection.
     * It can be set to return any file from the device as needed.
     */
    var shakeDetectionCallBack: () -> File = { File(context.cacheDir, SCREENSHOT_FILE_NAME) }

    /**
     * A callback that is triggered when a shake event is detected.
     *
     * This callback can be set to handle specific actions when the device is shaken.
     * It provides the current Activity as a parameter and can be used to perform
     * tasks such as showing a dialog or triggering an event.
     *
     * @param currentActivity The current Activity when the shake is detected.
     */
    @JvmStatic
    var onShakeCallback: ((Activity) -> Unit)? = null

    /**
     * Allows you to control whether to override the canvas secure window flag
     * for screenshot capture.
     */
    @JvmStatic
    var overrideSecureWindowFlagForReportBug = false

    /**
     * Callback invoked when the ‘Never ask again’ option is selected in the shake feedback dialog.
     *
     * This callback can be used to perform specific actions when the user opts out of further shake feedback prompts.
     */
    @JvmStatic
    var shakeDialogDontShowAgainCallback: (() -> Unit)? = null

    /**
     * Fetches logs from AppticsFeedback and instantly sends feedback to the server.
     *
     * Note: Call this function within a coroutine scope.
     *
     * @param type Feedback type: [Type.FEEDBACK] or [Type.BUG].
     * @param feedbackMessage The feedback message to send.
     * @param includeLogs Set to `true` to include logs (AppticsFeedback).
     * @param includeDiagnostics Set to `true` to include diagnostics.
     * @param guestMailId Optional email address for guest feedback.
     * @param forceToAnonymous If `true`, feedback is sent without the user ID.
     * @param attachmentsUri List of file URIs to attach, or `null` if no attachments.
     */
    suspend fun sendFeedbackInstantlyWithoutRetries(
        type: Type,
        feedbackMessage: String,
        includeLogs: Boolean,
        includeDiagnostics: Boolean,
        guestMailId: String? = null,
        forceToAnonymous: Boolean = false,
        attachmentsUri: ArrayList<Uri>? = null,
    ): FeedbackSyncStatus {

        // A guest email that is present but malformed ends the call with a failure status before
        // any work is done. A null email skips this check.
        if (guestMailId != null && !Patterns.EMAIL_ADDRESS.matcher(guestMailId)
                .matches()
        ) {
            DebugLogger.debug("AppticsFeedback - Invalid email patterns.")
            return FeedbackSyncFailure()
        }

        val attachments = ArrayList<String>()
        attachmentsUri?.forEach {
            attachments.add(it.toString())
        }

        val screenName = feedbackModule.currentActivityInstance?.javaClass?.canonicalName.orEmpty()

        // Identity resolution runs on IO. A guest email or forced anonymity always wins and sends
        // no user. Otherwise the user and org id are attached only under one of the three WITH_PII
        // tracking states; any other state, or no signed-in user, sends null for both.
        val (userId, orgId) = withContext(Dispatchers.IO) {
            when {
                guestMailId != null -> null to null
                forceToAnonymous -> {
                    DebugLogger.debug("AppticsFeedback - Forced anonymous mode was enabled, causing the user ID to become null.")
                    null to null
                }

                else -> {
                    val user = AppticsUser.getCurrentUserWithOrgId()
                    if (user == null) {
                        null to null
                    } else {
                        val trackingStatus = AppticsSettings.getTrackingStatus()
                        if (trackingStatus == AppticsTrackingState.ONLY_CRASH_TRACKING_WITH_PII
                            || trackingStatus == AppticsTrackingState.USAGE_AND_CRASH_TRACKING_WITH_PII
                            || trackingStatus == AppticsTrackingState.ONLY_USAGE_TRACKING_WITH_PII
                        ) {
                            user
                        } else {
                            DebugLogger.debug("AppticsFeedback - Tracking state is Anonymous.")
                            null to null
                        }
                    }
                }
            }
        }

        val logs = if (includeLogs) {
            AppticsLogs.logsList.let {
                StringBuilder().apply {
                    it.forEach {
                        append(it.log).append("\n")
                    }
                }
            }
        } else {
            null
        }
        val diagnostics = if (includeDiagnostics) {
            AppticsLogs.diagnosticsList.let {
                StringBuilder().apply {
                    it.forEach {
                        append(it.log)
                        // Header entries are followed by a dashed separator so that sections stand
                        // apart in the diagnostics text.
                        if (it.isHeader) append("------")
                        append("\n")
                    }
                }
            }
        } else {
            null
        }

        // Each included text block counts as one log file, so the count ranges from 0 to 2. For
        // example, logs plus diagnostics gives 2, and logs alone gives 1.
        val logFileCount = (if (logs != null) 1 else 0) + (if (diagnostics != null) 1 else 0)

        return feedbackManager().sendFeedbackInstantlyWithoutRetry(
            JSONObject().apply {
                put("report", feedbackMessage)
                put("networkstatus", feedbackModule.deviceMetaInfo.networkStatus)
                // Bandwidth is always reported as 0.
                put("networkbandwidth", 0)
                put("orientation", feedbackModule.deviceMetaInfo.orientation.value)
                put("battery", feedbackModule.deviceMetaInfo.batteryLevel)
                put("edge", feedbackModule.deviceMetaInfo.edgeStatus)
                put("ram", feedbackModule.deviceMetaInfo.totalRam)
                put("screenname", screenName)
                put("sessionstarttime", feedbackModule.deviceMetaInfo.sessionStartTime)
                put("attachmentcount", attachments.size)
                put("logfilecount", logFileCount)
                put("tag", "")
                // The type is encoded as "1" for FEEDBACK and "0" for BUG.
                put("type", if (type == Type.FEEDBACK) "1" else "0")
                put("source", "2")
                put("happendat", currentTime)
            }.toString(),
            userId, orgId, guestMailId, logs, diagnostics, attachments
        )
    }

    /**
     * Fetches logs from AppticsFeedback and sends feedback to the server as a queued task.
     *
     * @param type Feedback type: [Type.FEEDBACK] or [Type.BUG].
     * @param feedbackMessage The feedback message to send.
     * @param includeLogs Set to `true` to include logs (AppticsFeedback).
     * @param includeDiagnostics Set to `true` to include diagnostics.
     * @param guestMailId Optional email address for guest feedback.
     * @param forceToAnonymous If `true`, feedback is sent without the user ID.
     * @param attachmentsUri List of file URIs to attach, or `null` if no attachments.
     */
    @JvmOverloads
    fun sendFeedback(
        type: Type,
        feedbackMessage: String,
        includeLogs: Boolean,
        includeDiagnostics: Boolean,
        guestMailId: String? = null,
        forceToAnonymous: Boolean = false,
        attachmentsUri: ArrayList<Uri>? = null,
    ) {
        // A malformed guest email makes the call return silently, so nothing is queued. A null
        // email is allowed through.
        if (guestMailId != null && !Patterns.EMAIL_ADDRESS.matcher(guestMailId).matches()) {
            DebugLogger.debug("AppticsFeedback - Invalid email patterns.")
            return
        }


        // The work after this point runs asynchronously, so sendFeedback returns before the
        // feedback is queued. No result reaches the caller on this path.
        CoroutineScope(Dispatchers.Main).launch {

            val attachments = ArrayList<String>()
            attachmentsUri?.forEach {
                attachments.add(it.toString())
            }

            val screenName = feedbackModule.currentActivityInstance?.javaClass?.canonicalName.orEmpty()

            // Same identity rules as the instant path. A guest email or forceToAnonymous drops the
            // user, and a signed-in user is attached only under a WITH_PII tracking state.
            val (userId, orgId) = withContext(Dispatchers.IO) {
                when {
                    guestMailId != null -> null to null
                    forceToAnonymous -> {
                        DebugLogger.debug("AppticsFeedback - Forced anonymous mode was enabled, causing the user ID to become null.")
                        null to null
                    }

                    else -> {
                        val user = AppticsUser.getCurrentUserWithOrgId()
                        if (user == null) {
                            null to null
                        } else {
                            val trackingStatus = AppticsSettings.getTrackingStatus()
                            if (trackingStatus == AppticsTrackingState.ONLY_CRASH_TRACKING_WITH_PII
                                || trackingStatus == AppticsTrackingState.USAGE_AND_CRASH_TRACKING_WITH_PII
                                || trackingStatus == AppticsTrackingState.ONLY_USAGE_TRACKING_WITH_PII
                            ) {
                                user
                            } else {
                                DebugLogger.debug("AppticsFeedback - Tracking state is Anonymous.")
                                null to null
                            }
                        }
                    }
                }
            }

            // This uses the same encoding as the instant path: "1" for FEEDBACK and "0" for BUG.
            val typeCode = if (type == Type.FEEDBACK) "1" else "0"
            val source = "2"
            val orientation = feedbackModule.deviceMetaInfo.orientation.value.toString()

            formatAndEnqueue(
                feedbackMessage = feedbackMessage,
                userId = userId,
                orgId = orgId,
                guestMam = guestMailId,
                orientation = orientation,
                screenName = screenName,
                type = typeCode,
                source = source,
                includeLogs = includeLogs,
                includeDiagnostics = includeDiagnostics,
                attachmentsUri = attachments
            )
        }
    }

    /**
     * Callback invoked when an external app is opened.
     */
    @JvmStatic
    var onExternalAppOpened: ((Boolean) -> Unit)? = null


    @Suppress("ObjectPropertyName")
    @JvmStatic
    /**
     * Triggered when Bugs or Feedback is sent from the SDK.
     * Provides the url and the feedback type.
     */
    var onFeedbackSent: ((url: String, type: Type) -> Unit)? = null


    /**
     * When set, takes over once a feedback from the feedback screen is queued: it gets the user's
     * choices and the action that dismisses the progress dialog, and the screen stays open.
     */
    @JvmStatic
    var onSuccessHandler: ((UserInput, () -> Unit) -> Unit)? = null

    @JvmStatic
    fun setOnFeedbackSentListener(callback: (url: String, type: Type) -> Unit) {
        onFeedbackSent = callback
    }

    @JvmStatic
    fun removeOnFeedbackSentListener() {
        onFeedbackSent = null
    }

    /** @param activity the current activity.*/
    fun openFeedback(activity: Activity) {
        openFeedback(activity, "0")
    }

    /**
     * Opens the feedback screen with a default message.
     * Messages longer than the limit are dropped and the screen opens without one.
     */
    fun openFeedbackWithDefaultMessage(
        activity: Activity,
        defaultFeedbackMessage: String,
    ) {
        // A message at exactly the limit (2000 chars) is accepted. Longer ones are dropped rather
        // than truncated.
        if (defaultFeedbackMessage.length <= messageLimit) {
            openFeedback(activity, "0", defaultFeedbackMessage = defaultFeedbackMessage)
        } else {
            DebugLogger.debug("AppticsFeedback - Default message limit is $messageLimit. Provide a valid message.")
            openFeedback(activity, "0")
        }
    }

    /** @param activity the current activity.*/
    fun reportBug(activity: Activity) {
        // A null screenshot means capture failed. In that case the bug reporter is not opened at
        // all.
        val screenshot = takeScreenshot(activity)
        screenshot?.let {
            val uri = Uri.fromFile(it)
            openBugReporter(activity, uri, SCREENSHOT_FILE_NAME)
        } ?: run {
            DebugLogger.debug("AppticsFeedback - Screenshot file not found.")
        }
    }

    /**
     * Opens the Bug Reporter with the image at the given URI as attachment.
     *
     * @param [uriString] URI of the screenshot image
     * @param [activity] the current activity
     */
    fun reportBugWithScreenshotUri(
        activity: Activity,
        uriString: String,
    ) {
        // A parse or launch failure is logged and swallowed, so the caller never sees an
        // exception.
        try {
            val imageUri = Uri.parse(uriString)
            openBugReporter(activity, imageUri, SCREENSHOT_FILE_NAME)
        } catch (e: Exception) {
            DebugLogger.debug("AppticsFeedback: \n${e.stackTraceToString()}")
        }
    }

    /**
     * If the feedback screen is already in front, the recording is handed to it. Otherwise a new
     * feedback screen is opened that carries the recording.
     */
    internal fun restoreFeedbackState(
        context: Activity,
        recordingResult: RecordingResult,
    ) {
        val activity = feedbackModule.currentActivityInstance
        if (activity !is IZAFeedbackActivity) {
            openFeedback(context, "0", recordingResult = recordingResult)
        } else {
            activity.onRecordingFinished(recordingResult)
        }
    }

    @Deprecated(message = "For internal use only.")
    @Suppress("DeprecatedCallableAddReplaceWith")
    fun openFeedback(
        activity: Activity,
        source: String,
        defaultFeedbackMessage: String? = null,
        recordingResult: RecordingResult? = null,
    ) {
        val startFeedbackActivity = Intent(activity, IZAFeedbackActivity::class.java)
        val previousScreenName = feedbackModule.currentActivityInstance?.localClassName
        startFeedbackActivity.putExtra(
            "previousScreenName",
            previousScreenName ?: ""
        )
        // Orientation, source and type are put as strings here. The bug reporter path puts them as
        // numbers instead.
        startFeedbackActivity.putExtra(
            "orientation",
            feedbackModule.deviceMetaInfo.orientation.value.toString()
        )
        startFeedbackActivity.putExtra("source", source)
        startFeedbackActivity.putExtra("type", "1")
        defaultFeedbackMessage?.let { it ->
            startFeedbackActivity.putExtra("defaultFeedbackMessage", it)
        }
        recordingResult?.let { it ->
            startFeedbackActivity.putExtra("recordingResult", it)
        }

        activity.startActivity(startFeedbackActivity)
        feedbackModule.currentActivityInstance

    }

    enum class Type {
        FEEDBACK, BUG
    }

    /** @param icon - feedback notification icon.*/
    fun setFeedbackNotificationIcon(@DrawableRes icon: Int) {
        feedbackIcon = icon
    }

    /**
     * Has no effect once turnOffShakeToFeedback has been called. This applies to both the stored
     * flag and the listener registration.
     */
    fun enableShakeForFeedback() {
        if (isPresentShakeToFeedback) {
            isShakeForFeedbackEnabled = true
            AppticsFeedbackGraph.shakeFeedbackManager.registerListener()
        }
    }

    fun disableShakeForFeedback() {
        if (isPresentShakeToFeedback) {
            isShakeForFeedbackEnabled = false
            AppticsFeedbackGraph.shakeFeedbackManager.unregisterListener()
        }
    }


    /**
     *Checks if the shake-to-feedback option is enabled.
     */
    fun isShakeForFeedbackEnabled(): Boolean {
        // Reports false after turnOffShakeToFeedback, whatever value is stored.
        return if (isPresentShakeToFeedback)
            isShakeForFeedbackEnabled
        else {
            false
        }
    }

    fun enableAnonymousUserAlert() {
        isAnonymousAlertEnabled = true
    }

    fun disableAnonymousUserAlert() {
        isAnonymousAlertEnabled = false
    }

    fun enableAnonymousAlertByDefault() {
        isAnonymousAlertByDefault = true
    }

    fun disableAnonymousAlertByDefault() {
        isAnonymousAlertByDefault = false
    }

    /**
     *Checks if the anonymous mode alert pop-up feature is enabled.
     */
    fun isAnonymousUserAlertEnabled(): Boolean {
        return isAnonymousAlertEnabled
    }

    /**
     *Turns off the shake-to-feedback option.
     *After this, [enableShakeForFeedback] and [disableShakeForFeedback] have no effect.
     */
    fun turnOffShakeToFeedback() {
        // The flag lives in memory only, so it does not persist across process restarts.
        isPresentShakeToFeedback = false
    }

    /**
     * Renders the decor view into a bitmap sized to the display metrics and writes it as a PNG to
     * a fixed cache file. Each call overwrites the previous screenshot. Any failure is logged and
     * turns into a null return.
     */
    internal fun takeScreenshot(activity: Activity): File? {
        return runCatching {
            val displayMetrics = DisplayMetrics()
            @Suppress("DEPRECATION")
            activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
            val bitmap =
                displayMetrics.widthPixels.let { screenWidth ->
                    displayMetrics.heightPixels.let { screenHeight ->
                        Bitmap.createBitmap(
                            screenWidth,
                            screenHeight,
                            Bitmap.Config.ARGB_8888
                        )
                    }
                }
            val canvas = Canvas(bitmap)
            activity.window.decorView.rootView.draw(canvas)
            val screenshotFile = File(context.cacheDir, SCREENSHOT_FILE_NAME)
            FileOutputStream(screenshotFile).use { screenshotOutputStream ->
            // The quality value 100 is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, screenshotOutputStream)
            screenshotOutputStream.flush()
            screenshotOutputStream.close()
            }
            screenshotFile
        }.onFailure {
            DebugLogger.error("AppticsFeedback: \n${it.stackTraceToString()}")
        }.getOrNull()
    }

    internal fun openBugReporter(
        context: Activity,
        imageUri: Uri,
        fileName: String,
    ) {
        val bugReporterIntent = Intent(
            context,
            IZAImageAnnotationActivity::class.java
        )
        bugReporterIntent.data = imageUri
        bugReporterIntent.putExtra("attachmentPosition", -1)
        bugReporterIntent.putExtra("fileName", fileName)
        val previousScreenName = feedbackModule.currentActivityInstance?.localClassName
        bugReporterIntent.putExtra(
            "previousScreenName",
            previousScreenName ?: ""
        )
        // Unlike openFeedback, the extras here are put as numbers: orientation as its raw value,
        // source as 1 and type as 0.
        bugReporterIntent.putExtra(
            "orientation",
            feedbackModule.deviceMetaInfo.orientation.value
        )
        bugReporterIntent.putExtra("source", 1)
        bugReporterIntent.putExtra("type", 0)
        context.startActivity(bugReporterIntent)
        DebugLogger.debug("AppticsFeedback - Open Bug Reporter.")
    }

    internal fun formatAndEnqueue(
        feedbackMessage: String,
        userId: String? = null,
        orgId: String? = null,
        guestMam: String? = null,
        orientation: String,
        screenName: String,
        type: String,
        source: String,
        includeLogs: Boolean,
        includeDiagnostics: Boolean,
        attachmentsUri: ArrayList<String> = ArrayList(),
        recordingLink: String? = null,
        feedbackResult: ((Boolean) -> Unit)? = null,
    ) {

        val diagnostics = if (includeDiagnostics) {
            DebugLogger.debug("AppticsFeedback - Include Diagnostics was enabled.")
            AppticsLogs.diagnosticsList.let {
                StringBuilder().apply {
                    it.forEach {
                        append(it.log)
                        if (it.isHeader) {
                            append("------")
                        }
                        append("\n")
                    }
                }
            }
        } else {
            null
        }
        val logs = if (includeLogs) {
            DebugLogger.debug("AppticsFeedback - Include Logs was enabled.")
            AppticsLogs.logsList.let {
                StringBuilder().apply {
                    it.forEach {
                        append(it.log).append("\n")
                    }
                }
            }
        } else {
            null
        }


        // The count ranges from 0 to 2, one for each non-null block. It must stay in step with the
        // logs and diagnostics that are actually passed along.
        val logFileCount = (if (logs == null) 0 else 1) + (if (diagnostics == null) 0 else 1)
        val feedbackInfo = JSONObject().apply {
            put("report", feedbackMessage)
            put("networkstatus", feedbackModule.deviceMetaInfo.networkStatus)
            put("networkbandwidth", 0)
            put("orientation", orientation)
            put("battery", feedbackModule.deviceMetaInfo.batteryLevel)
            put("edge", feedbackModule.deviceMetaInfo.edgeStatus)
            put("ram", feedbackModule.deviceMetaInfo.totalRam)
            put("screenname", screenName)
            put("sessionstarttime", feedbackModule.deviceMetaInfo.sessionStartTime)
            put("attachmentcount", attachmentsUri.size)
            put("logfilecount", logFileCount)
            put("tag", "")
            put("type", type)
            put("source", source)
            put("happendat", currentTime)
            if (recordingLink != null) {
                put("quartzid", recordingLink)
            }
        }
        // Enqueueing runs on IO off the caller's thread. The optional feedbackResult is therefore
        // invoked on an IO thread, not on the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            val result = AppticsFeedback.feedbackManager().formatAndEnqueue(
                feedbackInfo,
                userId,
                orgId,
                guestMam,
                logs,
                diagnostics,
                attachmentsUri,
            )
            feedbackResult?.invoke(result)
        }
    }

    /**
     * Both values are stored as given, with no range check.
     */
    @JvmStatic
    @JvmOverloads
    fun setShakeDetectionParams(
        shakeThreshold: Float = 1.5F,
        shakeCount: Int = 3,
    ) {
        this.shakeCount = shakeCount
        this.shakeThreshold = shakeThreshold
    }

    fun feedbackManager(): IZAFeedbackManager = feedbackModule.feedbackManagerInstance

    val context: Context
        get() = feedbackModule.feedbackContext
    val activity: Activity?
        get() = feedbackModule.currentActivityInstance
    /**
     * Blocks the calling thread until the manager returns, so reading this on the main thread
     * stalls the UI.
     */
    val pendingFeedbacks: JSONArray
        get() = runBlocking {
            feedbackManager().pendingFeedbacks
        }

    /**
     * Schedules one send job for the stored feedback row, which the worker reads back by
     * FEEDBACK_ROW_ID. It runs only with a connected network and a battery that is not low. Failed
     * attempts back off exponentially from 30 minutes. Returns true once enqueued, and false if
     * WorkManager throws an Error or an IllegalStateException. Any other exception still
     * propagates to the caller.
     */
    internal fun addWork(feedbackRowId: Int): Boolean {
        try {
            val workRequest = OneTimeWorkRequest.Builder(SendFeedbackWorker::class.java)
            val data = Data.Builder()
                .putInt(FEEDBACK_ROW_ID, feedbackRowId)
                .build()
            val work = workRequest
                .setInputData(data)
                .setConstraints(
                    Constraints.Builder()
                        .setRequiresBatteryNotLow(true)
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                )
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30, TimeUnit.MINUTES)
                .build()
            WorkManager.getInstance(context).enqueue(work)
            DebugLogger.debug("AppticsFeedback - Enqueue the WorkManager.")
            return true
        } catch (e: Error) {
            DebugLogger.debug("AppticsFeedback - Failed to enqueue the WorkManager.")
            DebugLogger.error("AppticsFeedback:\n${e.stackTraceToString()}")
        } catch (e: IllegalStateException) {
            DebugLogger.debug("AppticsFeedback - Failed to enqueue the WorkManager.")
            DebugLogger.error("AppticsFeedback:\n${e.stackTraceToString()}")
        }
        return false
    }
}
