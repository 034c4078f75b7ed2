package com.zoho.apptics.core.engage

import org.json.JSONObject

/**
 * One piece of usage data (a session, a screen, an API call, an update stat...). [type] names the
 * array it is sent in; [toJSON] gives its fields.
 */
abstract class AppticsEngagement {

    var networkStatus: Int = -1
    var edge: Int = -1

    abstract val type: String

    abstract fun toJSON(): JSONObject

    /** The fields plus the device state read when the engagement was made. */
    fun asJSON(): JSONObject = toJSON().apply {
        put("networkstatus", networkStatus)
        put("edge", edge)
    }
}
