package com.zoho.creator

import android.app.Activity
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * A finger's tap, as a user gives it: down then up at the view's centre on screen, sent to the
 * activity's window, so a view that can't keep a touch, has no width or lies under another one
 * doesn't get it. The view must lie inside the 1080x1920 window.
 */
object FingerTap {

    fun tap(activity: Activity, view: View) {
        shadowOf(Looper.getMainLooper()).idle()
        val at = IntArray(2).also { view.getLocationOnScreen(it) }
        val bounds = Rect(at[0], at[1], at[0] + view.width, at[1] + view.height)
        assertTrue("$bounds", view.isShown && view.width > 0 && view.height > 0 && Rect(0, 0, 1080, 1920).contains(bounds))
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val event = MotionEvent.obtain(time, SystemClock.uptimeMillis(), action, bounds.exactCenterX(), bounds.exactCenterY(), 0)
            activity.dispatchTouchEvent(event)
            event.recycle()
        }
        // the finger is lifted and time goes on: a list runs its item's click once the pressed state has shown
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration().toLong()))
    }
}
