/*
 * Pairs a boolean flag with a ColorTransitionConfigDataClass; equality and copy go by value.
 */
package com.zoho.iot.dashboard_mvi

data class AdvancedOptionDataClass(
    val colorTransitionEnabled: Boolean,
    val colorConfig: ColorTransitionConfigDataClass
)
