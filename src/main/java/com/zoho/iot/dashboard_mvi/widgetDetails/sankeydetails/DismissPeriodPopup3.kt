/*
 * Resets the given MutableState flag to false without suspending; readers recompose.
 */
package com.zoho.iot.dashboard_mvi.widgetDetails.sankeydetails

import androidx.compose.runtime.MutableState

suspend fun dismissPeriodPopup3(isShowPeriodPopupDelegate: MutableState<Boolean>) {
    isShowPeriodPopupDelegate.value = false
}
