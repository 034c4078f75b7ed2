package com.zoho.iot.models.commonModel

/**
 * A command widget's "timeout" object, filled by Gson by field name.
 */
data class Timeout(
    val value: Int = 0,
    val unit: String = ""
)
