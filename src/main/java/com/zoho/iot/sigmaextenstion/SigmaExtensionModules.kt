/*
 * Holds an optional list of widget descriptions, null by default.
 */
package com.zoho.iot.sigmaextenstion

data class SigmaExtensionModules(
    val widgets: List<SigmaExtensionWidgetMeta>? = null,
)
