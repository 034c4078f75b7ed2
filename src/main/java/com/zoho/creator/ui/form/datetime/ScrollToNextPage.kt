package com.zoho.creator.ui.form.datetime

import androidx.compose.foundation.pager.PagerState

/**
 * Scrolls to the next page in the horizontal pager
 *
 * @param pagerState The pager state to scroll
 */
internal suspend fun scrollToNextPage(pagerState: PagerState, totalPages: Int) {
    // Clamped to the last index, so with 12 pages a request from page 11 stays on page 11.
    val newPage = (pagerState.currentPage + 1).coerceAtMost(totalPages - 1)
    pagerState.animateScrollToPage(newPage)
}
