/*
 * Slider input that adds its ZIotSliderProperties to the fields every ZIotInputType carries.
 */
package com.zoho.iot.dashboard_mvi

data class ZIotSliderInputType(
    val properties: ZIotSliderProperties,
    override val name: String,
    override val commandId: String,
    override val dataType: String,
    override val label: String,
    override val type: String
): ZIotInputType
