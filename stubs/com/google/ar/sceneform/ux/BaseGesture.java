// Stand-in for Sceneform UX BaseGesture (com.google.ar.sceneform, not served): the life of one
// gesture (start, updates, finish or cancel) fed by touch events.
package com.google.ar.sceneform.ux;

import android.view.MotionEvent;

import com.google.ar.sceneform.HitTestResult;
import com.google.ar.sceneform.Node;

public abstract class BaseGesture<T extends BaseGesture<T>> {

    public interface OnGestureEventListener<T extends BaseGesture<T>> {
        void onUpdated(T gesture);

        void onFinished(T gesture);
    }

    protected final GesturePointersUtility gesturePointersUtility;
    protected Node targetNode;
    private boolean hasStarted;
    private boolean justStarted;
    private boolean hasFinished;
    private boolean wasCancelled;
    private OnGestureEventListener<T> eventListener;

    public BaseGesture(GesturePointersUtility gesturePointersUtility) {
        this.gesturePointersUtility = gesturePointersUtility;
    }

    public boolean hasStarted() {
        return hasStarted;
    }

    public boolean justStarted() {
        return justStarted;
    }

    public boolean hasFinished() {
        return hasFinished;
    }

    public boolean wasCancelled() {
        return wasCancelled;
    }

    public Node getTargetNode() {
        return targetNode;
    }

    public void setGestureEventListener(OnGestureEventListener<T> eventListener) {
        this.eventListener = eventListener;
    }

    public void onTouch(HitTestResult hitTestResult, MotionEvent motionEvent) {
        if (hasFinished) {
            return;
        }
        if (!hasStarted) {
            if (canStart(hitTestResult, motionEvent)) {
                hasStarted = true;
                justStarted = true;
                onStart(hitTestResult, motionEvent);
                if (eventListener != null) {
                    eventListener.onUpdated(getSelf());
                }
            }
            return;
        }
        justStarted = false;
        if (updateGesture(hitTestResult, motionEvent) && eventListener != null) {
            eventListener.onUpdated(getSelf());
        }
    }

    protected void cancel() {
        wasCancelled = true;
        onCancel();
        complete();
    }

    protected void complete() {
        hasFinished = true;
        if (hasStarted) {
            onFinish();
            if (eventListener != null) {
                eventListener.onFinished(getSelf());
            }
        }
    }

    protected abstract boolean canStart(HitTestResult hitTestResult, MotionEvent motionEvent);

    protected abstract void onStart(HitTestResult hitTestResult, MotionEvent motionEvent);

    protected abstract boolean updateGesture(HitTestResult hitTestResult, MotionEvent motionEvent);

    protected abstract void onCancel();

    protected abstract void onFinish();

    protected abstract T getSelf();
}
