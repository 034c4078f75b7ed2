package com.zoho.creator.ui.form.datetime

import androidx.compose.foundation.pager.PagerState

/**
 * Scrolls to the previous page in the horizontal pager
 *
 * @param pagerState The pager state to scroll
 */
internal suspend fun scrollToPreviousPage(pagerState: PagerState) {
    // Clamped at 0 so a back press on the first page stays on page 0 instead of asking for page
    // -1.
    val newPage = (pagerState.currentPage - 1).coerceAtLeast(0)
    pagerState.animateScrollToPage(newPage)
}
