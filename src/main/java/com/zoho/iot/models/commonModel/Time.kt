/*
 * Serializable time holder; every field has a default, so each may be absent when decoded.
 */
package com.zoho.iot.models.commonModel

import kotlinx.serialization.Serializable

@Serializable
data class Time (
    var formatted: ArrayList<String> =ArrayList(),
    var millis_in_gmt: Long = 0,
    var value: String = ""
)
