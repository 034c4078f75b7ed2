/*
 * Engagement records for sessions, screens and tracked API calls. Each one sets its type string
 * and writes its constructor values into a JSONObject under lower-case keys. withDeviceState
 * stamps any engagement with the current network and edge status taken from AppticsModule.
 */
package com.zoho.apptics.analytics

import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.engage.AppticsEngagement
import org.json.JSONObject

/** One app session: from coming to the foreground until going to the background. */
internal class SessionEngagement(private val startTime: Long, private val endTime: Long) : AppticsEngagement() {
    override val type = "sessions"
    /**
     * Both times are written exactly as passed in; no duration is computed here.
     */
    override fun toJSON(): JSONObject = JSONObject()
        .put("starttime", startTime)
        .put("endtime", endTime)
}

/** Time spent on one screen (activity or fragment). */
internal class ScreenEngagement(
    private val screenName: String,
    private val startTime: Long,
    private val endTime: Long,
    private val sessionStartTime: Long
) : AppticsEngagement() {
    override val type = "screens"
    /**
     * Each screen record also carries sessionStartTime, next to its own start and end times.
     */
    override fun toJSON(): JSONObject = JSONObject()
        .put("screenname", screenName)
        .put("starttime", startTime)
        .put("endtime", endTime)
        .put("sessionstarttime", sessionStartTime)
}

/** One tracked API call with its HTTP method and response code. */
internal class ApiEngagement(
    private val apiId: Long,
    private val method: String,
    private val responseCode: Int,
    private val startTime: Long,
    private val endTime: Long,
    private val sessionStartTime: Long
) : AppticsEngagement() {
    override val type = "apis"
    /**
     * apiId is the number given in TrackAPIWith, written together with the method and response
     * code.
     */
    override fun toJSON(): JSONObject = JSONObject()
        .put("apiid", apiId)
        .put("requestmethod", method)
        .put("responsecode", responseCode)
        .put("starttime", startTime)
        .put("endtime", endTime)
        .put("sessionstarttime", sessionStartTime)
}

/**
 * apply returns the same instance, so the call can be chained after a constructor. The status
 * values are copied at the moment of the call, not when the record is later serialised.
 */
internal fun AppticsEngagement.withDeviceState(): AppticsEngagement = apply {
    networkStatus = AppticsModule.networkStatus
    edge = AppticsModule.edgeStatus
}
