// Stand-in for Sceneform UX PinchGestureRecognizer (com.google.ar.sceneform, not served).
package com.google.ar.sceneform.ux;

import android.view.MotionEvent;

import com.google.ar.sceneform.HitTestResult;

public class PinchGestureRecognizer extends BaseGestureRecognizer<PinchGesture> {
    public PinchGestureRecognizer(GesturePointersUtility gesturePointersUtility) {
        super(gesturePointersUtility);
    }

    @Override
    protected void tryCreateGestures(HitTestResult hitTestResult, MotionEvent motionEvent) {
        if (motionEvent.getPointerCount() < 2) {
            return;
        }
        int action = motionEvent.getActionMasked();
        int pointerId = motionEvent.getPointerId(motionEvent.getActionIndex());
        if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN)
                && !gesturePointersUtility.isPointerIdRetained(pointerId)) {
            for (int i = 0; i < motionEvent.getPointerCount(); i++) {
                int otherId = motionEvent.getPointerId(i);
                if (otherId != pointerId && !gesturePointersUtility.isPointerIdRetained(otherId)) {
                    gestures.add(new PinchGesture(gesturePointersUtility, motionEvent, otherId));
                }
            }
        }
    }
}
