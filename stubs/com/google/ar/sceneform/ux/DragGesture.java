// Stand-in for Sceneform UX DragGesture (com.google.ar.sceneform, not served): one finger moving.
package com.google.ar.sceneform.ux;

import android.view.MotionEvent;

import com.google.ar.sceneform.HitTestResult;
import com.google.ar.sceneform.Node;
import com.google.ar.sceneform.math.Vector3;

public class DragGesture extends BaseGesture<DragGesture> {
    private static final float SLOP_INCHES = 0.1f;

    private final int pointerId;
    private final Vector3 startPosition;
    private final Vector3 position;
    private Vector3 delta = Vector3.zero();

    public DragGesture(GesturePointersUtility gesturePointersUtility, HitTestResult hitTestResult, MotionEvent motionEvent) {
        super(gesturePointersUtility);
        pointerId = motionEvent.getPointerId(motionEvent.getActionIndex());
        startPosition = GesturePointersUtility.motionEventToPosition(motionEvent, pointerId);
        position = new Vector3(startPosition);
        Node node = hitTestResult.getNode();
        targetNode = node;
    }

    public Vector3 getPosition() {
        return new Vector3(position);
    }

    public Vector3 getDelta() {
        return new Vector3(delta);
    }

    @Override
    protected boolean canStart(HitTestResult hitTestResult, MotionEvent motionEvent) {
        int actionId = motionEvent.getPointerId(motionEvent.getActionIndex());
        int action = motionEvent.getActionMasked();
        if (gesturePointersUtility.isPointerIdRetained(pointerId)
                || action == MotionEvent.ACTION_CANCEL
                || ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) && actionId == pointerId)
                || motionEvent.getPointerCount() > 1) {
            cancel();
            return false;
        }
        if (action == MotionEvent.ACTION_MOVE) {
            Vector3 newPosition = GesturePointersUtility.motionEventToPosition(motionEvent, pointerId);
            float diff = gesturePointersUtility.pixelsToInches(Vector3.subtract(newPosition, startPosition).length());
            return diff >= SLOP_INCHES;
        }
        return false;
    }

    @Override
    protected void onStart(HitTestResult hitTestResult, MotionEvent motionEvent) {
        gesturePointersUtility.retainPointerId(pointerId);
    }

    @Override
    protected boolean updateGesture(HitTestResult hitTestResult, MotionEvent motionEvent) {
        int actionId = motionEvent.getPointerId(motionEvent.getActionIndex());
        int action = motionEvent.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            Vector3 newPosition = GesturePointersUtility.motionEventToPosition(motionEvent, pointerId);
            delta = Vector3.subtract(newPosition, position);
            position.set(newPosition);
            // With the stub Vector3, equals compares references, so every move event reports an
            // update even without movement, unlike Sceneform, which reports only real moves.
            return !delta.equals(Vector3.zero());
        }
        if (action == MotionEvent.ACTION_CANCEL) {
            cancel();
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) && actionId == pointerId) {
            complete();
        }
        return false;
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected void onFinish() {
        gesturePointersUtility.releasePointerId(pointerId);
    }

    @Override
    protected DragGesture getSelf() {
        return this;
    }
}
