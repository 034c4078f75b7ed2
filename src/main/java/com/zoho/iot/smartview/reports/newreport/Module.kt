/*
 * Holds a module's api_name, label and icon with an is_me flag.
 */
package com.zoho.iot.smartview.reports.newreport

data class Module(
    val is_me: Boolean = false,
    val api_name: String = "",
    val icon: String = "",
    val label: String = ""
)
