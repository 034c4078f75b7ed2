/*
 * Routes raw touch events on a range slider to a TouchActionListener, deciding once per gesture
 * whether they belong to one of the two thumbs or to the track between them. When tap-to-update is
 * on, each event first goes through a GestureDetector whose callbacks are that same listener, and
 * any event the detector consumes ends handling here. Otherwise a hit test against the thumbs'
 * current bounds picks a target and stores it as a lock. Every later move, pointer, up or cancel
 * event goes to that locked target, and up or cancel then clears the lock for the next gesture.
 */
package com.drararex.view.legendview

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import com.drararex.core.components.RangeSliderObject
import com.drararex.core.shape.MarkerShape
import com.drararex.core.utils.RectBound

class RangeSliderViewActionListener(
    private val rangeSlider: RangeSliderObject,
    private val context: Context?,
    private val touchActionListener: TouchActionListener
) : View.OnTouchListener, GestureDetector.OnGestureListener {
    /**
     * Callbacks go to touchActionListener, not to this object, so taps and presses update the same
     * prevX/prevY and lock that the per-event calls below use.
     */
    protected var mGestureDetector = GestureDetector(context, touchActionListener)
    private var prevX = 0
    private var prevY = 0

    // "thumb" or "tracker" while a gesture is in progress, null otherwise
    private var lockedMode: String? = null
    /**
     * Thumb picked by the hit test; it keeps receiving the gesture's events even after it moves
     * out from under the finger.
     */
    private var lockedThumbShape: MarkerShape? = null

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        // The listener's onDown returns true, so with this flag set ACTION_DOWN is consumed here
        // and never reaches the hit test in the when block below.
        if (rangeSlider.isUpdateRangeOnTap) {
            if (mGestureDetector.onTouchEvent(event)) {
                return true
            }
        }
        val x = event.x.toInt()
        val y = event.y.toInt()
        val startX: Float
        val startY: Float
        val thumb1Shape = rangeSlider.thumb1Shape
        val thumb2Shape = rangeSlider.thumb2Shape
        // Bounds are rebuilt on every event from each shape's current position and bound size, so
        // the hit test matches where the thumbs are now.
        val thumb1 = RectBound(
            thumb1Shape.x,
            thumb1Shape.y,
            thumb1Shape.x + thumb1Shape.boundSize.width,
            thumb1Shape.y + thumb1Shape.boundSize.height
        )
        val thumb2 = RectBound(
            thumb2Shape.x,
            thumb2Shape.y,
            thumb2Shape.x + thumb2Shape.boundSize.width,
            thumb2Shape.y + thumb2Shape.boundSize.height
        )
        startX = x.toFloat()
        startY = y.toFloat()


        // The first event seen with no lock picks a mode by hit-testing, so a stream that starts
        // without ACTION_DOWN still gets a target. A real ACTION_DOWN is left to the branch below.
        if (lockedMode == null && event.actionMasked != MotionEvent.ACTION_DOWN) {
            // Thumb1 is tested first, so where both thumbs' bounds overlap, thumb1 wins.
            if (thumb1.contains(startX, startY)) {
                lockedMode = "thumb"
                lockedThumbShape = thumb1Shape
                touchActionListener.touchActionFromThumb(thumb1Shape, event)
            } else if (thumb2.contains(startX, startY)) {
                lockedMode = "thumb"
                lockedThumbShape = thumb2Shape
                touchActionListener.touchActionFromThumb(thumb2Shape, event)
            } else {
                lockedMode = "tracker"
                touchActionListener.touchActionFromTracker(event)
            }
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                if (thumb1.contains(startX, startY)) {
                    lockedMode = "thumb"
                    lockedThumbShape = thumb1Shape
                    touchActionListener.touchActionFromThumb(thumb1Shape, event)
                } else if (thumb2.contains(startX, startY)) {
                    lockedMode = "thumb"
                    lockedThumbShape = thumb2Shape
                    touchActionListener.touchActionFromThumb(thumb2Shape, event)
                } else {
                    lockedMode = "tracker"
                    touchActionListener.touchActionFromTracker(event)
                }

            }
            // Pointer down and up go to the locked target as well; only the thumb path in the
            // listener acts on POINTER_UP.
            MotionEvent.ACTION_MOVE,
            MotionEvent.ACTION_POINTER_DOWN,
            MotionEvent.ACTION_POINTER_UP -> {
                if (lockedMode == "thumb") {
                    lockedThumbShape?.let { touchActionListener.touchActionFromThumb(it, event) }
                } else if (lockedMode == "tracker") {
                    touchActionListener.touchActionFromTracker(event)
                }
            }

            // The end event is forwarded before the lock is cleared, so the listener still knows
            // which target's end animation to run.
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP -> {

                if (lockedMode == "thumb") {
                    lockedThumbShape?.let { touchActionListener.touchActionFromThumb(it, event) }
                } else if (lockedMode == "tracker") {
                    touchActionListener.touchActionFromTracker(event)
                }
                lockedMode = null
                lockedThumbShape = null

            }
        }
        // Returning true on every event, ACTION_DOWN included, keeps Android delivering the rest
        // of the gesture to this listener.
        return true
    }


    override fun onShowPress(motionEvent: MotionEvent) {
    }

    /**
     * Passes a track delta based on the first value's thumb position and half the gap between the
     * thumbs. For example, with thumbs at 100 and 200 and a tap at x = 300, it passes 300 - 50 -
     * 100 = 150. In vertical mode it passes 0.
     */
    override fun onSingleTapUp(motionEvent: MotionEvent): Boolean {
        var current_x = rangeSlider.getThumbPosition(rangeSlider.value1)
        var current_y = rangeSlider.getThumbPosition(rangeSlider.value2)

        var half = (Math.abs(current_x - current_y) / 2).toFloat()
        if (rangeSlider.rangeSliderConfig.isVertical)
            rangeSlider.updateFromTrackerView((0).toInt())
        else
            rangeSlider.updateFromTrackerView((motionEvent.x - half - current_x).toInt())
        return true
    }

    /**
     * Records the press point and returns true, so a detector using this object would keep
     * following the gesture.
     */
    override fun onDown(motionEvent: MotionEvent): Boolean {
        prevX = motionEvent.x.toInt()
        prevY = motionEvent.y.toInt()
        return true
    }

    /**
     * Returns false, so flings are left unhandled.
     */
    override fun onFling(
        motionEvent: MotionEvent?,
        motionEvent1: MotionEvent,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        return false
    }

    /**
     * Returns false; drags are handled through onTouch instead.
     */
    override fun onScroll(
        motionEvent: MotionEvent?,
        motionEvent1: MotionEvent,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        return false
    }

    override fun onLongPress(motionEvent: MotionEvent) {
    }
}
