/*
 * Holds a layout's name, image, icon and id with its nested settings.
 */
package com.zoho.iot.smartview.reports.newreport

data class Layout(
    val settings: LayoutSettings = LayoutSettings(),
    val image: String = "",
    val name: String = "",
    val icon: String = "",
    val id: String = ""
)
