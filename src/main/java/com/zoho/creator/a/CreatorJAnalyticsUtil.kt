/*
 * Routes analytics, crash reporting, feedback, remote config and screen tracking through a single
 * pluggable AppAnalyticsProvider kept in this singleton. A provider is registered with
 * setAppAnalyticsProviderImpl, or with setDefaultAppAnalyticsProviderImpl, which initializes the
 * helper's provider before registering it. Every other method forwards to that provider when one
 * is set. With no provider, queries return false or null, one-way calls do nothing, and calls that
 * take a callback fire its failure or dismiss path at once so the caller is never left waiting.
 */
package com.zoho.creator.a

import android.app.Activity
import android.app.Application
import android.content.Context
import android.net.Uri

import com.zoho.creator.a.android.app.ZCreatorBaseApplication
import com.zoho.creator.a.interfaces.AppAnalyticsProvider
import com.zoho.creator.framework.interfaces.TaskStatusCallback
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.ui.base.CommonInterfaceForJAnalyticsUtil
import com.zoho.creator.ui.base.RemoteConfigFetchStatusCallback
import com.zoho.creator.ui.base.analytics.constants.AnalyticsConstants

import org.json.JSONObject

object CreatorJAnalyticsUtil {
    /**
     * Stays null until one of the two setters runs, and every forwarding method checks it for
     * null.
     */
    private var appAnalyticsProvider: AppAnalyticsProvider? = null
    private val LOG_TAG: String = "CreatorJAnalyticsUtil"

    val appAnalyticsProviderExists: Boolean
        get() = appAnalyticsProvider != null

    /**
     * init runs before registration, so the provider is only exposed once it has been initialized.
     * If the helper returns no provider, nothing is registered and any earlier provider stays in
     * place.
     */
    fun setDefaultAppAnalyticsProviderImpl(application: Application) {
        AnalyticsProviderHelper.getAnalyticsProvider()?.run {
            init(application, getDefaultProviderConfig())
            setAppAnalyticsProviderImpl(this)
        }
    }

    fun setAppAnalyticsProviderImpl(provider: AppAnalyticsProvider) {
        // Only writes are guarded by this lock. The forwarding methods read the field without it.
        synchronized(this) {
            appAnalyticsProvider = provider
        }
    }

    /**
     * A code-signed app gets a config with all four flags set to true. Any other app passes null
     * to init.
     */
    private fun getDefaultProviderConfig(): AppAnalyticsProvider.ProviderConfig? {
        return if (ZCreatorBaseApplication.isCodeSignedApp) {
            AppAnalyticsProvider.ProviderConfig(true, true, true, true)
        } else {
            null
        }
    }

    fun isCrashReportingRestricted(): Boolean {
        // The field is copied to a local so the null check and the call use the same reference.
        // Kotlin cannot smart-cast a mutable property, and a setter could swap the provider
        // between the two steps.
        val provider = appAnalyticsProvider
        if (provider != null) {
            return provider.isCrashReportingRestricted()
        }
        return false
    }

    fun isTrackingWithUserIdRestricted(): Boolean {
        val provider = appAnalyticsProvider
        if (provider != null) {
            return provider.isTrackingWithUserIdRestricted()
        }
        return false
    }

    fun setUserInstanceOnlyIfAlreadySet(activity: Activity, zohoUser: ZOHOUser?) {
        val provider = appAnalyticsProvider
        if (provider != null) {
            provider.setUserInstanceOnlyIfAlreadySet(activity, zohoUser)
        }
    }

    fun setUserInstanceAndShowConsentDialog(
        activity: Activity,
        zohoUser: ZOHOUser?,
        userConsentDialog: CommonInterfaceForJAnalyticsUtil.AnalyticsUserConsentDialog?
    ): Boolean {
        val provider = appAnalyticsProvider
        if (provider != null) {
            return provider.setUserInstanceAndShowConsentDialog(
                activity, zohoUser, userConsentDialog
            )
        } else {
            // Without a provider, the dialog's OnDismiss still fires so the caller's flow goes on
            // as if the user had dismissed it. The method then returns false.
            userConsentDialog?.OnDismiss()
        }
        return false
    }

    fun removeUserInstanceFromAnalytics(zohoUser: ZOHOUser?) {
        val provider = appAnalyticsProvider
        if (provider != null) {
            provider.removeUserInstanceFromAnalytics(zohoUser)
        }
    }

    fun showLastSessionCrashedDialog(mActivity: Activity) {
        val provider = appAnalyticsProvider
        if (provider != null) {
            provider.showLastSessionCrashedDialog(mActivity)
        }
    }

    @JvmStatic
    fun addEvent(eventId: Int) {
        val provider = appAnalyticsProvider
        if (provider != null) {
            provider.addEvent(eventId)
        }
    }

    @JvmStatic
    fun addEvent(eventId: Int, customValues: HashMap<String, String>) {
        val provider = appAnalyticsProvider
        if (provider != null) {
            provider.addEvent(eventId, customValues)
        }
    }

    /**
     * The provider's suspend call runs in the caller's coroutine.
     */
    @JvmStatic
    suspend fun reportError(
        context: Context?,
        feedbackMessage: String?,
        includeErrorLog: Boolean,
        logsUriList: List<Uri>?,
        successCallback: TaskStatusCallback
    ) {
        val provider = appAnalyticsProvider
        if (provider != null) {
            provider.reportError(
                context, feedbackMessage, includeErrorLog, logsUriList, successCallback
            )
        } else {
            // With no provider, the failure is reported at once so the caller's waiting state is
            // released.
            successCallback.onFailure()
        }
    }

    @JvmStatic
    suspend fun submitFeedback(
        context: Context?,
        feedbackMessage: String?,
        includeErrorLog: Boolean,
        isAnonymous: Boolean,
        logsUriList: List<Uri>?,
        successCallback: TaskStatusCallback,
        attachments: ArrayList<Uri>?
    ) {
        val provider = appAnalyticsProvider
        if (provider != null) {
            provider.submitFeedback(
                context,
                feedbackMessage,
                includeErrorLog,
                isAnonymous,
                logsUriList,
                successCallback,
                attachments
            )
        } else {
            // This is the same failure fallback as reportError, so a feedback screen always gets a
            // result.
            successCallback.onFailure()
        }
    }

    fun setNonFatalException(throwable: Throwable, customProps: JSONObject) {
        val provider = appAnalyticsProvider
        if (provider != null) {
            provider.setNonFatalException(throwable, customProps)
        }
    }

    fun setNonFatalException(throwable: Throwable) {
        val provider = appAnalyticsProvider
        if (provider != null) {
            provider.setNonFatalException(throwable)
        }
    }

    fun sendUsageStats(sendUsageStats: Boolean) {
        val provider = appAnalyticsProvider
        if (provider != null) {
            provider.sendUsageStats(sendUsageStats)
        }
    }

    fun enableCrashReporting(enable: Boolean) {
        val provider = appAnalyticsProvider
        if (provider != null) {
            provider.enableCrashReporting(enable)
        }
    }

    fun trackAnonymously(trackAnonymously: Boolean) {
        val provider = appAnalyticsProvider
        if (provider != null) {
            provider.trackAnonymously(trackAnonymously)
        }
    }

    /**
     * These getters report false with no provider. That means "disabled" and "no provider" look
     * the same to callers.
     */
    fun isUsageStatsEnabled(): Boolean {
        val provider = appAnalyticsProvider
        if (provider != null) {
            return provider.isUsageStatsEnabled()
        }
        return false
    }

    fun isCrashReportingEnabled(): Boolean {
        val provider = appAnalyticsProvider
        if (provider != null) {
            return provider.isCrashReportingEnabled()
        }
        return false
    }

    fun isTrackingAnonymously(): Boolean {
        val provider = appAnalyticsProvider
        if (provider != null) {
            return provider.isTrackingAnonymously()
        }
        return false
    }

    fun fetchRemoteConfigValue(
        key: String,
        fetchFromOffline: Boolean, callback: RemoteConfigFetchStatusCallback
    ) {
        val provider = appAnalyticsProvider
        if (provider != null) {
            provider.fetchRemoteConfigValue(key, fetchFromOffline, callback)
        } else {
            // With no provider, no config value can be fetched, so failure is reported straight
            // away.
            callback.onFailure()
        }
    }

    /**
     * The returned holder has to be kept and passed to trackScreenOut later. When no provider
     * exists, the result is null, and trackScreenOut takes a non-null holder, so callers have to
     * skip it in that case.
     */
    fun trackScreenIn(screenName: String): AnalyticsConstants.AnalyticsScreenTrackingIDHolder? {
        val provider = appAnalyticsProvider
        if (provider != null) {
            return provider.trackScreenIn(screenName)
        }
        return null
    }

    fun trackScreenOut(trackingIDHolder: AnalyticsConstants.AnalyticsScreenTrackingIDHolder) {
        val provider = appAnalyticsProvider
        if (provider != null) {
            provider.trackScreenOut(trackingIDHolder)
        }
    }

}
