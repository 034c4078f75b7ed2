/*
 * Concrete slider settings; colorRange is a list here and is not part of
 * ZIotSliderAndNumericProperties.
 */
package com.zoho.iot.dashboard_mvi

data class ZIotSliderProperties(
    override val min: String,
    override val max: String,
    override val step: String,
    override val dataType: String,
    override val decimalPlaces: String,
    override val defaultValue: Any,
    val colorRange: List<ColorRange>
) : ZIotSliderAndNumericProperties
