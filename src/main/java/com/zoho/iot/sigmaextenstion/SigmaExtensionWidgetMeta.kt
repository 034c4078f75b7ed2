/*
 * Describes one widget with five text fields, each empty by default.
 */
package com.zoho.iot.sigmaextenstion

data class SigmaExtensionWidgetMeta(
    val name: String = "",
    val icon: String = "",
    val logo: String = "",
    val location: String = "",
    val url: String = "",
)
