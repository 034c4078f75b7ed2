/*
 * Jumps the pager, without animation, to the page index that messageDetailSelectedTab returns for
 * the selected tab state.
 */
package com.zoho.iot.deviceList.views.compose_views.DeviceDetailsComposeView

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState

internal suspend fun messageDetailPagerScroll(pagerState: PagerState, selectedTabIndex: MutableState<Int>) {
    pagerState.scrollToPage(messageDetailSelectedTab(selectedTabIndex))
}
