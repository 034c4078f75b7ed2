/*
 * Tracks two pointers moving together and keeps `midPosition` at their midpoint for a controller
 * to read. `canStart` holds the gesture back until that midpoint moves far enough, and cancels it
 * if a tracked pointer lifts or is already retained. `onStart` then retains both pointer ids.
 * `updateGesture` refreshes the midpoint on each move and completes the gesture when either
 * tracked pointer lifts. `onFinish` releases both ids.
 */
package com.zoho.creator.ar.ui.gesture

import android.util.Log
import android.view.MotionEvent

import com.google.ar.sceneform.HitTestResult
import com.google.ar.sceneform.Node
import com.google.ar.sceneform.math.Vector3
import com.google.ar.sceneform.ux.BaseGesture
import com.google.ar.sceneform.ux.GesturePointersUtility

/** A gesture that is detected when two pointers are simultaneously moved. */
class TwoFingerMoveGesture(
  gesturePointersUtility: GesturePointersUtility?,
  motionEvent: MotionEvent,
  private val pointerId2: Int,
  hitNode: Node?
) : BaseGesture<TwoFingerMoveGesture>(gesturePointersUtility) {

  /**
   * The start positions are read only in `init` to seed `midPosition`.
   */
  private val startPosition1: Vector3
  private val startPosition2: Vector3
  private val pointerId1: Int
  /** Returns the midpoint between the two pointers current position. */
  var midPosition: Vector3 = Vector3()

  init {
    // The first pointer is the one whose down event created the gesture, and the caller supplies
    // the second.
    pointerId1 = motionEvent.getPointerId(motionEvent.actionIndex)
    startPosition1 =
      GesturePointersUtility.motionEventToPosition(motionEvent, pointerId1)
    startPosition2 =
      GesturePointersUtility.motionEventToPosition(motionEvent, pointerId2)
    targetNode = hitNode

    // Example: pointers at (100,200) and (300,400) give a midpoint of (200,300).
    midPosition = Vector3.add(startPosition1, startPosition2).scaled(0.5f)

    debugLog("Created")
  }

  override fun canStart(hitTestResult: HitTestResult, motionEvent: MotionEvent): Boolean {
    // Cancel if either pointer is already retained by another gesture.
    if (gesturePointersUtility.isPointerIdRetained(pointerId1)
      || gesturePointersUtility.isPointerIdRetained(pointerId2)) {
      cancel()
      return false
    }

    // This id matters only for up events, to tell whether a tracked pointer lifted.
    val pointerId = motionEvent.getPointerId(motionEvent.actionIndex)

    when (motionEvent.actionMasked) {
      MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN -> return false
      MotionEvent.ACTION_MOVE -> {
        val newMidPosition =
          Vector3.add(
              GesturePointersUtility.motionEventToPosition(motionEvent, pointerId1),
              GesturePointersUtility.motionEventToPosition(motionEvent, pointerId2))
            .scaled(0.5f)
        // The midpoint must move at least 15 units from its last stored value to start. For
        // example, (200,300) to (209,312) is exactly 15, so the gesture starts. Smaller moves
        // leave `midPosition` unchanged, so drift accumulates against the same base.
        if (Vector3.subtract(newMidPosition, midPosition).length() >= SLOP_ROTATION_DEGREES) {
          midPosition.set(newMidPosition)
          return true
        } else {
          return false
        }
      }
      MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP -> {
        // Lifting any other pointer leaves the pending gesture untouched.
        if (pointerId == pointerId1 || pointerId == pointerId2) {
          cancel()
          return false
        } else {
          return false
        }
      }
      MotionEvent.ACTION_CANCEL -> {
        cancel()
        return false
      }
      else -> return false
    }
  }

  override fun onStart(hitTestResult: HitTestResult, motionEvent: MotionEvent) {
    debugLog("Started")
    // Once retained, these ids make other pending gestures that use them cancel in `canStart`, and
    // the recognizer skips them when creating gestures.
    gesturePointersUtility.retainPointerId(pointerId1)
    gesturePointersUtility.retainPointerId(pointerId2)
  }

  override fun updateGesture(hitTestResult: HitTestResult, motionEvent: MotionEvent): Boolean {
    val pointerId = motionEvent.getPointerId(motionEvent.actionIndex)

    when (motionEvent.actionMasked) {
      MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN -> return false
      MotionEvent.ACTION_MOVE -> {
        val newMidPosition =
          Vector3.add(
              GesturePointersUtility.motionEventToPosition(motionEvent, pointerId1),
              GesturePointersUtility.motionEventToPosition(motionEvent, pointerId2))
            .scaled(0.5f)
        // `midPosition` is updated in place, so any code holding this `Vector3` sees the new
        // value.
        midPosition.set(newMidPosition)
        return true
      }
      MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP -> {
        if (pointerId == pointerId1 || pointerId == pointerId2) {
          // After the gesture has started, lifting a tracked pointer ends it normally rather than
          // cancelling it.
          complete()
          return false
        } else {
          return false
        }
      }
      MotionEvent.ACTION_CANCEL -> {
        cancel()
        return false
      }
      else -> return false
    }
  }

  override fun onCancel() {
    debugLog("Cancelled")
  }

  override fun onFinish() {
    debugLog("Finished")
    gesturePointersUtility.releasePointerId(pointerId1)
    gesturePointersUtility.releasePointerId(pointerId2)
  }

  override fun getSelf(): TwoFingerMoveGesture {
    return this
  }

  companion object {
    private const val TWO_FINGER_MOVE_GESTURE_DEBUG = false
    private const val SLOP_ROTATION_DEGREES = 15.0f

    private val TAG = "TwoFingerMoveGesture"

    private fun debugLog(log: String) {
      // Logging happens only while this constant is true.
      if (TWO_FINGER_MOVE_GESTURE_DEBUG) {
        Log.d(TAG, log)
      }
    }
  }
}
