/*
 * Names the parts of a custom slider. The enum is private to this file.
 */
package com.zoho.iot.dashboard_mvi

private enum class CustomSliderComponents {
    SLIDER,
    LABEL,
    INDICATOR,
    THUMB
}
