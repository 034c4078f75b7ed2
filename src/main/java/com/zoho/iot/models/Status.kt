/*
 * A Java-serializable status record whose fields default to empty strings or zero.
 */
package com.zoho.iot.models

import java.io.Serializable

data class Status (
    var color_code: String = "",
    var id: String = "",
    var level: Int = 0,
    var name: String = ""
) : Serializable
