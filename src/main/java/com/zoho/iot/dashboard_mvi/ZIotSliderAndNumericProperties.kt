/*
 * Declares input limits and formatting as strings, while the default value may be of any type.
 */
package com.zoho.iot.dashboard_mvi

interface ZIotSliderAndNumericProperties : ZIotInputTypeProperty {

    val min: String

    val max: String

    val step: String

    val dataType: String

    val decimalPlaces: String

    val defaultValue: Any

}
