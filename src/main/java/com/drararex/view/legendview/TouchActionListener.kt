/*
 * Turns forwarded touch events into range-slider moves, either dragging one thumb or shifting the
 * track, and also serves as the gesture listener for taps. The thumb path, the track path and
 * onDown share prevX/prevY and lockedMode. Each move measures a delta from the stored point,
 * applies it, then stores the new point. If a thumb drag is refused by moveThumbView,
 * dispatchEventToTracker hands the rest of the gesture to the track path. Up or cancel then runs
 * animateThumbOnEnd or animateBothThumbOnEnd and resets the lock.
 */
package com.drararex.view.legendview

import android.view.GestureDetector
import android.view.MotionEvent
import com.drararex.core.components.RangeSliderObject
import com.drararex.core.shape.MarkerShape

class TouchActionListener(var rangeSlider: RangeSliderObject) :
    GestureDetector.OnGestureListener {
    /**
     * Written by the thumb path; these hold the last thumb delta passed to moveThumbView.
     */
    var diffX = 0
    var prevX = 0
    var diffY = 0
    var prevY = 0
    /**
     * Tells which path owns the current gesture. It is set on ACTION_DOWN or on the first move and
     * cleared at the end.
     */
    private var lockedMode: String? = null
    /**
     * Set once a thumb can no longer move; while set, the thumb path forwards its events to the
     * track path.
     */
    private var dispatchEventToTracker = false

    fun touchActionFromThumb(thumbShape: MarkerShape, event: MotionEvent) {
        val action: Int
        val x: Int
        val y: Int

        x = event.x.toInt()
        y = event.y.toInt()
        // Masking strips the pointer index bits, so POINTER_UP matches for any finger.
        action = event.action and MotionEvent.ACTION_MASK
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                prevX = x
                prevY = y
                lockedMode = "thumb"
            }
            MotionEvent.ACTION_MOVE -> {
                if (lockedMode == null)
                    lockedMode = "thumb"
                // A move while the track owns the gesture is dropped, unless the drag was handed
                // over from this thumb.
                if (lockedMode != "thumb")
                    if (!dispatchEventToTracker)
                        return
                // For example, prevX = 120 and x = 135 give diffX = 15, which moveThumbView
                // applies to the thumb.
                diffX = x - prevX
                diffY = y - prevY
                if (dispatchEventToTracker) {
                    touchActionFromTracker(event)
                    return
                }
                // When the thumb cannot move any further, hand the drag over to the tracker
                if (rangeSlider.rangeSliderConfig.isVertical) {
                    if (!rangeSlider.moveThumbView(thumbShape, diffY, true)) {
                        dispatchEventToTracker = true
                        lockedMode = "tracker"
                        touchActionFromTracker(event)
                        return
                    }
                } else {
                    if (!rangeSlider.moveThumbView(thumbShape, diffX, true)) {
                        dispatchEventToTracker = true
                        lockedMode = "tracker"
                        touchActionFromTracker(event)
                        return
                    }
                }
                // The stored point is only updated after a successful move. After a handoff, the
                // track path measures from the same stored point and updates it itself.
                prevX = x
                prevY = y
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_UP -> {
                if (dispatchEventToTracker) {
                    // A lifted extra finger does not end a handed-over drag; the track keeps it
                    // until the last finger lifts.
                    if (action == MotionEvent.ACTION_POINTER_UP)
                        return
                    touchActionFromTracker(event)
                    dispatchEventToTracker = false
                }
                // After a handoff, the track path's end handling has already cleared lockedMode,
                // so only the track's end animation runs.
                if (lockedMode == "thumb") {
                    rangeSlider.animateThumbOnEnd(thumbShape)
                    lockedMode = null
                    dispatchEventToTracker = false
                }
            }
        }
    }

    fun touchActionFromTracker(event: MotionEvent) {
        val action: Int
        val x: Int
        val y: Int

        x = event.x.toInt()
        y = event.y.toInt()
        action = event.action and MotionEvent.ACTION_MASK

        when (action) {
            MotionEvent.ACTION_DOWN -> {
                prevX = x
                prevY = y
                lockedMode = "tracker"
            }
            MotionEvent.ACTION_MOVE -> {
                if (lockedMode == null)
                    lockedMode = "tracker"

                // Moves are ignored while a thumb owns the gesture.
                if (lockedMode != "tracker")
                    return

                val dx = x - prevX
                val dy = y - prevY


                if (rangeSlider.rangeSliderConfig.isVertical) {
                    rangeSlider.updateFromTrackerView(dy)
                } else {
                    rangeSlider.updateFromTrackerView(dx)
                }
                prevX = x
                prevY = y
            }
            // POINTER_UP is not handled here, so a second finger lifting never ends a track drag.
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                if (lockedMode == "tracker") {
                    rangeSlider.animateBothThumbOnEnd()
                    lockedMode = null
                    dispatchEventToTracker = false
                }
            }
        }

    }

    override fun onShowPress(motionEvent: MotionEvent) {
    }

    /**
     * Uses the lower of the two thumb positions. For example, with thumbs at 100 and 200, half is
     * 50, so a tap at 300 passes 300 - 50 - 100 = 150. Vertical mode uses the tap's y the same
     * way.
     */
    override fun onSingleTapUp(motionEvent: MotionEvent): Boolean {
        var current_x = rangeSlider.getThumbPosition(rangeSlider.value1)
        var current_y = rangeSlider.getThumbPosition(rangeSlider.value2)

        var half = (Math.abs(current_x - current_y) / 2).toFloat()
        if (rangeSlider.rangeSliderConfig.isVertical) {

            val minX = Math.min(current_x.toDouble(), current_y.toDouble())

            rangeSlider.updateFromTrackerView((motionEvent.y - half - minX).toInt())

        } else {
            val minX = Math.min(current_x.toDouble(), current_y.toDouble())
            rangeSlider.updateFromTrackerView((motionEvent.x - half - minX).toInt())
        }
        return true
    }

    /**
     * Seeds the stored point, so the first move's delta is measured from the press. Returning true
     * also makes the detector consume ACTION_DOWN.
     */
    override fun onDown(motionEvent: MotionEvent): Boolean {
        prevX = motionEvent.x.toInt()
        prevY = motionEvent.y.toInt()
        return true
    }

    /**
     * Returns false; flings are not handled.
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
     * Returns false; drags are handled through the forwarded touch events instead.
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
