/*
 * Scrolls a ScrollState by the vertical part of a drag offset, negated so the content follows the
 * finger.
 */
package com.zoho.iot.reports

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.ui.geometry.Offset

suspend fun scrollByDragAmount(
    scrollState: ScrollState,
    dragAmount: Offset,
) {
    // A drag of y = 30 (finger moving down) scrolls by -30, toward the start.
    scrollState.scrollBy(-dragAmount.y)
}
