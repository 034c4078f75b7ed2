/*
 * Hides the period popup by clearing its shared visibility flag.
 */
package com.zoho.iot.dashboard_mvi.widgetDetails

import androidx.compose.runtime.MutableState

private fun closePeriodPopup(isShowPeriodPopup: MutableState<Boolean>) {
    isShowPeriodPopup.value = false
}
