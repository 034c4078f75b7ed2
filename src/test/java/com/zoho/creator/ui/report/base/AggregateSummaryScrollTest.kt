/*
 * Hosts the aggregate summary composable in a ComposeView 300 pixels high, inside a FrameLayout
 * that accepts every nested scroll and adds up the vertical distance offered to it before its
 * child scrolls. Twenty aggregates are shown, then a drag of touch events is sent through the
 * activity frame by frame; the test passes if any scroll reached the View parent.
 */
package com.zoho.creator.ui.report.base

import android.app.Application
import android.content.Context
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import com.zoho.creator.framework.model.components.report.ZCColumnAggregateData
import com.zoho.creator.ui.report.base.aggregatesummary.AggregateSummaryComposeUI
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import kotlin.math.abs

/**
 * The report's aggregate summary list, shown in a View that takes part in nested scrolling, when a
 * finger drags it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, sdk = [35])
class AggregateSummaryScrollTest {

    /** A View parent that takes part in nested scrolling and sums the scroll offered to it. */
    class ScrollingParent(context: Context) : FrameLayout(context) {
        var offered = 0
        override fun onStartNestedScroll(child: View, target: View, nestedScrollAxes: Int) = true
        /**
         * Only dy is counted, as its absolute value, so a scroll either way adds to offered;
         * consumed is left as it is, so the parent takes none of the scroll.
         */
        override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray) {
            offered += abs(dy)
        }
    }

    @Test
    fun draggingTheSummaryOffersTheScrollToItsViewParent() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val parent = ScrollingParent(activity)
        val compose = ComposeView(activity)
        parent.addView(compose, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300))
        activity.setContentView(parent)
        val aggregates = (1..20).map { ZCColumnAggregateData("Amount $it").apply { sum = "$it" } }
        compose.setContent { AggregateSummaryComposeUI.ConstructUI(aggregates, Modifier.fillMaxWidth()) }
        shadowOf(Looper.getMainLooper()).idle()

        // a finger drags up over the list, from near its bottom to near its top
        val at = IntArray(2).also { compose.getLocationOnScreen(it) }
        val x = at[0] + compose.width / 2f
        val down = SystemClock.uptimeMillis()
        val steps = listOf(MotionEvent.ACTION_DOWN) + List(10) { MotionEvent.ACTION_MOVE } + MotionEvent.ACTION_UP
        steps.forEachIndexed { i, action ->
            val y = at[1] + 250f - 20f * minOf(i, 10)
            val event = MotionEvent.obtain(down, down + 16L * i, action, x, y, 0)
            activity.dispatchTouchEvent(event)
            event.recycle()
            // Each event is 16 ms after the last, and the looper is advanced by the same time so
            // Compose handles one move before the next arrives.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        }

        assertTrue(parent.offered > 0)
    }
}
