/*
 * Checks two RectBound operations: offsetTo moves the top-left corner while keeping the width and
 * height, and sort swaps edges so that left ≤ right and top ≤ bottom.
 */
package com.drararex.core.utils

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RectBoundTest {

    @Test
    fun labelBoundMovesToANewCornerKeepingItsSize() {
        // as the data label placement tries a bound below, left and right of a point
        val bound = RectBound(10f, 20f, 50f, 30f)
        // The bound is 40 wide and 10 high, so moving it to (100, 5) gives right 140 and bottom
        // 15.
        bound.offsetTo(100f, 5f)
        assertEquals(RectBound(100f, 5f, 140f, 15f), bound)
    }

    @Test
    fun boundOfALineDrawnBackwardsIsSorted() {
        // With left 50 > right 10 and top 40 > bottom 0, sort swaps both pairs.
        val bound = RectBound(left = 50f, top = 40f, right = 10f, bottom = 0f)
        bound.sort()
        assertEquals(RectBound(10f, 0f, 50f, 40f), bound)
    }
}
