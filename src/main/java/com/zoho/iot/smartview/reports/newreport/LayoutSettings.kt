/*
 * Holds two layout options, which default to false and an empty string.
 */
package com.zoho.iot.smartview.reports.newreport

data class LayoutSettings(
    val show_instance_dashboard: Boolean = false,
    val default_location_preference: String = ""
)
