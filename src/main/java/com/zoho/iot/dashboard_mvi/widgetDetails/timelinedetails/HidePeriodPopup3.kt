/*
 * Closes the period popup by setting its shared Compose flag to false.
 */
package com.zoho.iot.dashboard_mvi.widgetDetails.timelinedetails

import androidx.compose.runtime.MutableState

internal suspend fun hidePeriodPopup3(isShowPeriodPopup: MutableState<Boolean>)  {
    isShowPeriodPopup.value = false
}
