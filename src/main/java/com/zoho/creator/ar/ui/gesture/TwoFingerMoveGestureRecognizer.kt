package com.zoho.creator.ar.ui.gesture

import android.view.MotionEvent

import com.google.ar.sceneform.HitTestResult
import com.google.ar.sceneform.ux.BaseGestureRecognizer
import com.google.ar.sceneform.ux.GesturePointersUtility

/** Recognizes the movement of two pointers. */
class TwoFingerMoveGestureRecognizer(gesturePointersUtility: GesturePointersUtility?) :
  BaseGestureRecognizer<TwoFingerMoveGesture>(gesturePointersUtility) {

  override fun tryCreateGestures(hitTestResult: HitTestResult, motionEvent: MotionEvent) {
    // A two-finger gesture can't exist with fewer than two pointers down.
    if (motionEvent.pointerCount < 2) {
      return
    }

    val pointerId = motionEvent.getPointerId(motionEvent.actionIndex)

    when (motionEvent.actionMasked) {
      MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN -> {
        // Check if the pointerID is a recently ended gesture.
        if (gesturePointersUtility.isPointerIdRetained(pointerId)) {
          return
        }

        // Treat the event as a possible gesture and find all the pointers that were used to create a
        // gesture.
        for (i in 0 until motionEvent.pointerCount) {
          val newPointerId = motionEvent.getPointerId(i)

          // This is the pointer that started the down event, so we can skip it.
          if (newPointerId == pointerId) {
            continue
          }

          if (gesturePointersUtility.isPointerIdRetained(newPointerId)) {
            continue
          }

          val gesture =
            TwoFingerMoveGesture(
              gesturePointersUtility, motionEvent, newPointerId, hitTestResult.node)

          gestures.add(gesture)
        }
      }
      else -> {}
    }
  }
}
