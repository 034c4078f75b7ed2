/*
 * Keeps one process-wide tracking status and an optional user id, both plain mutable fields read
 * when each track call runs. The track calls check the status flags at call time, so a status set
 * later changes only the calls made after it.
 */
package com.zoho.zohopulse.main

import android.util.Log
import org.json.JSONObject

/**
 * The SDK's analytics hook. The SDK ships without an analytics service of its own (see
 * IAMSDKUtils.initApptics), so events and exceptions are written to the log, as far as the
 * tracking status set by the user allows.
 */
object JanalyticsUtil {

    private const val TAG = "JanalyticsUtil"

    /**
     * Each constant is three flags: usage gates trackEvent and so trackAPIErrorWithAnalytics,
     * crash gates addZanalyticsException, and withPII adds the user id to event lines.
     */
    enum class TrackingStatus(val usage: Boolean, val crash: Boolean, val withPII: Boolean) {
        USAGE_AND_CRASH_TRACKING_WITH_PII(true, true, true),
        USAGE_AND_CRASH_TRACKING_WITHOUT_PII(true, true, false),
        ONLY_USAGE_TRACKING_WITH_PII(true, false, true),
        ONLY_USAGE_TRACKING_WITHOUT_PII(true, false, false),
        ONLY_CRASH_TRACKING_WITH_PII(false, true, true),
        ONLY_CRASH_TRACKING_WITHOUT_PII(false, true, false),
        NO_TRACKING(false, false, false)
    }

    /**
     * By default events and exceptions are logged, but the user id is not.
     */
    private var trackingStatus: TrackingStatus = TrackingStatus.USAGE_AND_CRASH_TRACKING_WITHOUT_PII

    private var userId: String? = null

    @JvmStatic
    fun setTrackingStatus(status: TrackingStatus) {
        trackingStatus = status
    }

    @JvmStatic
    fun addUser(userId: String?) {
        this.userId = userId
    }

    @JvmStatic
    fun removeUser(userId: String?) {
        // A null id clears whatever user is set, and any other id clears only a match, so removing
        // "a" while "b" is set keeps "b".
        if (userId == null || userId == this.userId) {
            this.userId = null
        }
    }

    @JvmStatic
    @JvmOverloads
    fun trackEvent(eventName: String?, groupName: String?, properties: JSONObject? = null) {
        if (!trackingStatus.usage) return
        // Example: with ONLY_USAGE_TRACKING_WITH_PII and user "u1", trackEvent("open", "home")
        // logs "event home/open user=u1".
        val user = if (trackingStatus.withPII && userId != null) " user=$userId" else ""
        Log.d(TAG, "event $groupName/$eventName" + (properties?.let { " $it" } ?: "") + user)
    }

    @JvmStatic
    fun trackAPIErrorWithAnalytics(apiName: String?, errorMessage: String?) {
        val properties = JSONObject()
        properties.put("apiName", apiName)
        properties.put("errorMessage", errorMessage)
        trackEvent("APIError", "API", properties)
    }

    @JvmStatic
    fun addZanalyticsException(throwable: Throwable?, properties: JSONObject?) {
        if (throwable == null || !trackingStatus.crash) return
        Log.w(TAG, "non-fatal" + (properties?.let { " $it" } ?: ""), throwable)
    }
}
