/*
 * Holds a numeric input's limits, step, data type, decimal places and default, with the default
 * typed Any and the rest as strings.
 */
package com.zoho.iot.dashboard_mvi

data class ZIotNumericProperties(
    override val min: String, override val max: String, override val step: String,
    override val dataType: String, override val decimalPlaces: String, override val defaultValue: Any,

) : ZIotSliderAndNumericProperties
