/*
 * Defines the contract an analytics and crash-reporting backend must meet. It covers consent
 * flags, remote config lookups, non-fatal exception logging, binding or removing the signed-in
 * user, screen and event tracking, and feedback or error submission. Setup goes through init with
 * an optional ProviderConfig of opt-out switches. Submitting feedback and reporting errors are
 * suspend functions, so they must be called from a coroutine; the rest are plain calls.
 */
package com.zoho.creator.a.interfaces

import android.app.Activity
import android.app.Application
import android.content.Context
import android.net.Uri

import com.zoho.creator.framework.interfaces.TaskStatusCallback
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.ui.base.CommonInterfaceForJAnalyticsUtil
import com.zoho.creator.ui.base.RemoteConfigFetchStatusCallback
import com.zoho.creator.ui.base.analytics.constants.AnalyticsConstants

import org.json.JSONObject

interface AppAnalyticsProvider {
    fun isCrashReportingRestricted(): Boolean
    fun isCrashReportingEnabled(): Boolean
    fun enableCrashReporting(enable: Boolean)
    fun sendUsageStats(sendUsageStats: Boolean)
    fun isUsageStatsEnabled(): Boolean
    fun fetchRemoteConfigValue(key: String, fetchFromOffline: Boolean, callback: RemoteConfigFetchStatusCallback)
    fun setNonFatalException(throwable: Throwable)
    fun setNonFatalException(throwable: Throwable, customProps: JSONObject)
    fun isTrackingWithUserIdRestricted(): Boolean
    fun isTrackingAnonymously(): Boolean
    fun trackAnonymously(trackAnonymously: Boolean)
    fun setUserInstanceOnlyIfAlreadySet(activity: Activity, zohoUser: ZOHOUser?)
    /**
     * The Boolean result comes from the implementation; the contract does not say what it means.
     */
    fun setUserInstanceAndShowConsentDialog(activity: Activity, zohoUser: ZOHOUser?, userConsentDialog: CommonInterfaceForJAnalyticsUtil.AnalyticsUserConsentDialog?): Boolean
    fun removeUserInstanceFromAnalytics(zohoUser: ZOHOUser?)
    /**
     * The holder returned here is the handle that trackScreenOut takes, so each screen entry
     * should keep it until the screen is left.
     */
    fun trackScreenIn(screenName: String): AnalyticsConstants.AnalyticsScreenTrackingIDHolder
    fun trackScreenOut(trackingIDHolder: AnalyticsConstants.AnalyticsScreenTrackingIDHolder)

    /**
     * Context, message, log URIs, callback and attachments are all nullable, so implementations
     * must cope with any of them missing.
     */
    suspend fun submitFeedback(context: Context?, feedbackMessage: String?, includeErrorLog: Boolean, isAnonymous: Boolean, logsUriList: List<Uri>?, successCallback: TaskStatusCallback?, attachments: ArrayList<Uri>?)

    suspend fun reportError(context: Context?, feedbackMessage: String?, includeErrorLog: Boolean, logsUriList: List<Uri>?, successCallback: TaskStatusCallback?)
    fun addEvent(eventId: Int)
    fun addEvent(eventId: Int, customValues: HashMap<String, String>)
    fun init(application: Application, config: ProviderConfig?)
    fun showLastSessionCrashedDialog(mActivity: Activity)

    /**
     * Each flag turns one feature off when true, so a config of all false leaves every feature on.
     */
    class ProviderConfig(
        val disableAutomaticScreenTracking: Boolean,
        val disableCrashReporting: Boolean,
        val disableErrorReporting: Boolean,
        val disableTrackingWithUserId: Boolean
    )
}
