/*
 * A name and value pair, both empty by default.
 */
package com.zoho.iot.models.commonModel

data class Tooltip(
    val name: String = "",
    val value: String = ""
)
