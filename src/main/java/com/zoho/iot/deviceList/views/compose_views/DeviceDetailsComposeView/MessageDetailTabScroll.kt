/*
 * Suspends until the pager has moved, without animation, to the page that messageDetailSelectedTab
 * derives from the selected tab index.
 */
package com.zoho.iot.deviceList.views.compose_views.DeviceDetailsComposeView

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState

internal suspend fun messageDetailTabScroll(pagerState: PagerState, selectedTabIndex: MutableState<Int>) {
    pagerState.scrollToPage(page = messageDetailSelectedTab(selectedTabIndex))
}
