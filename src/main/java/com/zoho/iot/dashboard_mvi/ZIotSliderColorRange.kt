/*
 * Requires each implementing type to expose a single ColorRange value.
 */
package com.zoho.iot.dashboard_mvi

interface ZIotSliderColorRange {

    val colorRange: ColorRange

}
