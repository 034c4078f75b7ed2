// Stand-in for Sceneform UX PinchGesture (com.google.ar.sceneform, not served): two fingers moving
// apart or together.
package com.google.ar.sceneform.ux;

import android.view.MotionEvent;

import com.google.ar.sceneform.HitTestResult;
import com.google.ar.sceneform.math.Vector3;

public class PinchGesture extends BaseGesture<PinchGesture> {
    private static final float SLOP_INCHES = 0.05f;

    private final int pointerId1;
    private final int pointerId2;
    private final float startGap;
    private float gap;
    private float gapDelta;

    public PinchGesture(GesturePointersUtility gesturePointersUtility, MotionEvent motionEvent, int pointerId2) {
        super(gesturePointersUtility);
        this.pointerId1 = motionEvent.getPointerId(motionEvent.getActionIndex());
        this.pointerId2 = pointerId2;
        startGap = gap(motionEvent);
        gap = startGap;
    }

    private float gap(MotionEvent motionEvent) {
        return Vector3.subtract(
                GesturePointersUtility.motionEventToPosition(motionEvent, pointerId1),
                GesturePointersUtility.motionEventToPosition(motionEvent, pointerId2)).length();
    }

    public float gapDeltaInches() {
        return gesturePointersUtility.pixelsToInches(gapDelta);
    }

    private boolean endsGesture(MotionEvent motionEvent) {
        int actionId = motionEvent.getPointerId(motionEvent.getActionIndex());
        int action = motionEvent.getActionMasked();
        return action == MotionEvent.ACTION_CANCEL
                || ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP)
                && (actionId == pointerId1 || actionId == pointerId2));
    }

    @Override
    protected boolean canStart(HitTestResult hitTestResult, MotionEvent motionEvent) {
        if (gesturePointersUtility.isPointerIdRetained(pointerId1)
                || gesturePointersUtility.isPointerIdRetained(pointerId2) || endsGesture(motionEvent)) {
            cancel();
            return false;
        }
        if (motionEvent.getActionMasked() != MotionEvent.ACTION_MOVE) {
            return false;
        }
        // This stub starts the gesture as soon as the distance between the two pointers has
        // changed by 0.05 inch, whichever way each finger moves. Sceneform's PinchGesture also
        // checks that the fingers move toward or away from each other, within a direction slop,
        // before it starts.
        return gesturePointersUtility.pixelsToInches(Math.abs(gap(motionEvent) - startGap)) >= SLOP_INCHES;
    }

    @Override
    protected void onStart(HitTestResult hitTestResult, MotionEvent motionEvent) {
        gesturePointersUtility.retainPointerId(pointerId1);
        gesturePointersUtility.retainPointerId(pointerId2);
    }

    @Override
    protected boolean updateGesture(HitTestResult hitTestResult, MotionEvent motionEvent) {
        if (endsGesture(motionEvent)) {
            complete();
            return false;
        }
        if (motionEvent.getActionMasked() != MotionEvent.ACTION_MOVE) {
            return false;
        }
        float newGap = gap(motionEvent);
        gapDelta = newGap - gap;
        gap = newGap;
        return gapDelta != 0f;
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected void onFinish() {
        gesturePointersUtility.releasePointerId(pointerId1);
        gesturePointersUtility.releasePointerId(pointerId2);
    }

    @Override
    protected PinchGesture getSelf() {
        return this;
    }
}
