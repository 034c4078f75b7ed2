/*
 * Immutable holder pairing a URL with extension data and advanced options.
 */
package com.zoho.iot.dashboard_mvi

data class SigmaWidgetViewConfig(
    val sigmaExtensionData: SigmaExtensionDataClass,
    val url: String,
    val advancedOptionDataClass: AdvancedOptionDataClass
)
