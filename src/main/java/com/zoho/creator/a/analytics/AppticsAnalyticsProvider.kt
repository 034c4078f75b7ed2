/*
 * Adapts the app's analytics interface to the Apptics SDK. The provider config given to init is
 * kept and checked on each call, so a restriction it sets holds for the life of the process. The
 * usage, crash and anonymity switches are stored by the SDK as a single tracking state, so
 * changing one rebuilds the whole state from the other two. Screen tracking hands out numeric ids
 * and maps each id to its screen name until the matching screen-out call. Feedback and error
 * reports share one send path that waits for the SDK's single attempt.
 */
package com.zoho.creator.a.analytics

import android.app.Activity
import android.app.Application
import android.content.Context
import android.net.Uri
import com.zoho.apptics.analytics.AppticsAnalytics
import com.zoho.apptics.analytics.internal.di.ZAnalyticsGraph
import com.zoho.apptics.common.Apptics
import com.zoho.apptics.common.AppticsSettings
import com.zoho.apptics.common.AppticsTrackingState
import com.zoho.apptics.common.AppticsUser
import com.zoho.apptics.core.di.AppticsCoreGraph
import com.zoho.apptics.core.feedback.FeedbackSyncSuccess
import com.zoho.apptics.crash.AppticsCrashTracker
import com.zoho.apptics.crash.AppticsNonFatals
import com.zoho.apptics.feedback.AppticsFeedback
import com.zoho.creator.a.interfaces.AppAnalyticsProvider
import com.zoho.creator.framework.interfaces.TaskStatusCallback
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.ui.base.CommonInterfaceForJAnalyticsUtil
import com.zoho.creator.ui.base.RemoteConfigFetchStatusCallback
import com.zoho.creator.ui.base.analytics.constants.AnalyticsConstants
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/**
 * The app's analytics provider over the Apptics SDK (com/zoho/apptics): feedback and error reports
 * go to AppticsFeedback, non-fatals and the last-crash popup to the crash tracker, the privacy
 * switches to the SDK's tracking state, the signed-in user to AppticsUser and screens to the
 * analytics module's screen tracker. The SDK here has no events or remote-config module, so events
 * are not recorded and a remote-config fetch fails.
 */
object AppticsAnalyticsProvider : AppAnalyticsProvider {

    /**
     * Null until init runs, or when init gets no config; every restriction check then reads as not
     * restricted.
     */
    private var config: AppAnalyticsProvider.ProviderConfig? = null
    /**
     * The counter and the map are concurrent types, so calls from several threads cannot corrupt
     * them.
     */
    private val screenIds = AtomicLong()
    private val screenNames = ConcurrentHashMap<Long, String>()

    /**
     * Read from the SDK on every access, so it always reflects the current switches.
     */
    private val trackingState
        get() = AppticsCoreGraph.appticsDeviceTrackingState

    override fun init(application: Application, config: AppAnalyticsProvider.ProviderConfig?) {
        this.config = config
        // Automatic activity tracking is switched off before Apptics.init, while the crash and
        // anonymity restrictions are applied after it.
        if (config?.disableAutomaticScreenTracking == true) {
            AppticsAnalytics.automaticActivityTrackingStatus = false
        }
        Apptics.init(application)
        if (config?.disableCrashReporting == true) {
            // Example: with the state USAGE_AND_CRASH_TRACKING_WITH_PII, this call keeps usage on
            // and anonymity off and sets ONLY_USAGE_TRACKING_WITH_PII.
            enableCrashReporting(false)
        }
        if (config?.disableTrackingWithUserId == true) {
            trackAnonymously(true)
        }
    }

    /**
     * "Restricted" means the config forbids the feature; "enabled" is the SDK's current switch.
     */
    override fun isCrashReportingRestricted() = config?.disableCrashReporting == true

    override fun isCrashReportingEnabled() = trackingState.isCrashTrackingEnabled

    override fun enableCrashReporting(enable: Boolean) = setTrackingState(crash = enable)

    override fun sendUsageStats(sendUsageStats: Boolean) = setTrackingState(usage = sendUsageStats)

    override fun isUsageStatsEnabled() = trackingState.isUsageTrackingEnabled

    override fun isTrackingWithUserIdRestricted() = config?.disableTrackingWithUserId == true

    override fun isTrackingAnonymously() = trackingState.isAnonymousEnabled

    override fun trackAnonymously(trackAnonymously: Boolean) = setTrackingState(anonymous = trackAnonymously)

    /** The SDK keeps the three switches as one tracking state. */
    private fun setTrackingState(
        usage: Boolean = trackingState.isUsageTrackingEnabled,
        crash: Boolean = trackingState.isCrashTrackingEnabled,
        anonymous: Boolean = trackingState.isAnonymousEnabled
    ) {
        // Example: usage false, crash true and anonymous true give
        // ONLY_CRASH_TRACKING_WITHOUT_PII. With usage and crash both off the state is NO_TRACKING,
        // whatever anonymous is.
        AppticsSettings.setTrackingStatus(
            when {
                usage && crash -> if (anonymous) AppticsTrackingState.USAGE_AND_CRASH_TRACKING_WITHOUT_PII else AppticsTrackingState.USAGE_AND_CRASH_TRACKING_WITH_PII
                usage -> if (anonymous) AppticsTrackingState.ONLY_USAGE_TRACKING_WITHOUT_PII else AppticsTrackingState.ONLY_USAGE_TRACKING_WITH_PII
                crash -> if (anonymous) AppticsTrackingState.ONLY_CRASH_TRACKING_WITHOUT_PII else AppticsTrackingState.ONLY_CRASH_TRACKING_WITH_PII
                else -> AppticsTrackingState.NO_TRACKING
            }
        )
    }

    override fun fetchRemoteConfigValue(key: String, fetchFromOffline: Boolean, callback: RemoteConfigFetchStatusCallback) {
        // Fails at once for every key.
        callback.onFailure()
    }

    override fun setNonFatalException(throwable: Throwable) {
        // With a null config, non-fatals are recorded; they are dropped only when
        // disableErrorReporting is true.
        if (config?.disableErrorReporting != true) {
            AppticsNonFatals.recordException(throwable)
        }
    }

    override fun setNonFatalException(throwable: Throwable, customProps: JSONObject) {
        if (config?.disableErrorReporting != true) {
            AppticsNonFatals.recordException(throwable, customProps)
        }
    }

    override fun setUserInstanceOnlyIfAlreadySet(activity: Activity, zohoUser: ZOHOUser?) {
        // A user without a known unique id is skipped, and only an id Apptics already holds is set
        // again.
        val userId = zohoUser?.userKnownUniqueId ?: return
        if (AppticsUser.isUserPresent(userId, null)) {
            AppticsUser.setUser(userId)
        }
    }

    /** True when the consent dialog is shown; its choice then calls the dialog's OnDismiss. */
    override fun setUserInstanceAndShowConsentDialog(
        activity: Activity,
        zohoUser: ZOHOUser?,
        userConsentDialog: CommonInterfaceForJAnalyticsUtil.AnalyticsUserConsentDialog?
    ): Boolean {
        zohoUser?.userKnownUniqueId?.let { AppticsUser.setUser(it) }
        // Any status other than UNKNOWN means a choice was already made, so no dialog is shown,
        // although the user was still set above.
        if (AppticsSettings.getTrackingStatus() != AppticsTrackingState.UNKNOWN) {
            return false
        }
        AppticsAnalytics.showDefaultDeviceTrackingConsent(activity, true) { userConsentDialog?.OnDismiss() }
        return true
    }

    override fun removeUserInstanceFromAnalytics(zohoUser: ZOHOUser?) {
        zohoUser?.userKnownUniqueId?.let { AppticsUser.removeUser(it, null) }
    }

    override fun trackScreenIn(screenName: String): AnalyticsConstants.AnalyticsScreenTrackingIDHolder {
        // incrementAndGet starts at 1 and gives a fresh id on each call within the process.
        val holder = AnalyticsConstants.AnalyticsScreenTrackingIDHolder(screenIds.incrementAndGet())
        screenNames[holder.id] = screenName
        ZAnalyticsGraph.screenIn(holder)
        return holder
    }

    override fun trackScreenOut(trackingIDHolder: AnalyticsConstants.AnalyticsScreenTrackingIDHolder) {
        // Removing the entry both frees it and supplies the name. An unknown or already closed id
        // returns early, so screenOut runs once per screen-in.
        ZAnalyticsGraph.screenOut(trackingIDHolder, screenNames.remove(trackingIDHolder.id) ?: return)
    }

    override suspend fun submitFeedback(
        context: Context?, feedbackMessage: String?, includeErrorLog: Boolean, isAnonymous: Boolean,
        logsUriList: List<Uri>?, successCallback: TaskStatusCallback?, attachments: ArrayList<Uri>?
    ) = send(AppticsFeedback.Type.FEEDBACK, feedbackMessage, includeErrorLog, isAnonymous, logsUriList, successCallback, attachments)

    override suspend fun reportError(
        context: Context?, feedbackMessage: String?, includeErrorLog: Boolean, logsUriList: List<Uri>?, successCallback: TaskStatusCallback?
    ) = send(AppticsFeedback.Type.BUG, feedbackMessage, includeErrorLog, false, logsUriList, successCallback, null)

    /** The log files go with the attachments; the SDK's own logs and diagnostics with the error log. */
    private suspend fun send(
        type: AppticsFeedback.Type, message: String?, includeErrorLog: Boolean, isAnonymous: Boolean,
        logsUriList: List<Uri>?, successCallback: TaskStatusCallback?, attachments: ArrayList<Uri>?
    ) {
        // Logs are added first, then attachments; a null list adds nothing. reportError passes no
        // attachments.
        val files = ArrayList<Uri>().apply {
            logsUriList?.let { addAll(it) }
            attachments?.let { addAll(it) }
        }
        // includeErrorLog is passed for both the log flag and the diagnostics flag, and a null
        // message is sent as an empty string.
        val status = AppticsFeedback.sendFeedbackInstantlyWithoutRetries(
            type, message.orEmpty(), includeErrorLog, includeErrorLog, forceToAnonymous = isAnonymous, attachmentsUri = files
        )
        // Any status other than FeedbackSyncSuccess is reported to the callback as a failure.
        if (status is FeedbackSyncSuccess) successCallback?.onSuccess() else successCallback?.onFailure()
    }

    // the SDK here has no events module
    override fun addEvent(eventId: Int) {
    }

    override fun addEvent(eventId: Int, customValues: HashMap<String, String>) {
    }

    override fun showLastSessionCrashedDialog(mActivity: Activity) {
        AppticsCrashTracker.showLastSessionCrashedPopup(mActivity)
    }
}
