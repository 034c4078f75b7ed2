/*
 * Closes the period popup by setting its shared Compose state flag to false.
 */
package com.zoho.iot.dashboard_mvi.widgetDetails.heatmapdetails

import androidx.compose.runtime.MutableState

internal fun hidePeriodPopupSecond(isShowPeriodPopup: MutableState<Boolean>) {
    isShowPeriodPopup.value = false
}
