/*
 * Three string fields, each defaulting to empty, allowing construction with no arguments.
 */
package com.zoho.iot.smartview.reports.newreport

data class ConnectionStatus(
    val name: String = "",
    val key: String = "",
    val color_code: String = ""
)
