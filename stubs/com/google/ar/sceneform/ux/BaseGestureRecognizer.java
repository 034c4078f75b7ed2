// Stand-in for Sceneform UX BaseGestureRecognizer (com.google.ar.sceneform, not served): creates
// gestures from touches and tells listeners when one starts.
package com.google.ar.sceneform.ux;

import android.view.MotionEvent;

import com.google.ar.sceneform.HitTestResult;

import java.util.ArrayList;

public abstract class BaseGestureRecognizer<T extends BaseGesture<T>> {

    public interface OnGestureStartedListener<T extends BaseGesture<T>> {
        void onGestureStarted(T gesture);
    }

    protected final GesturePointersUtility gesturePointersUtility;
    protected final ArrayList<T> gestures = new ArrayList<>();
    private final ArrayList<OnGestureStartedListener<T>> gestureStartedListeners = new ArrayList<>();

    public BaseGestureRecognizer(GesturePointersUtility gesturePointersUtility) {
        this.gesturePointersUtility = gesturePointersUtility;
    }

    public void addOnGestureStartedListener(OnGestureStartedListener<T> listener) {
        if (!gestureStartedListeners.contains(listener)) {
            gestureStartedListeners.add(listener);
        }
    }

    public void removeOnGestureStartedListener(OnGestureStartedListener<T> listener) {
        gestureStartedListeners.remove(listener);
    }

    /** Display density (pixels per dp), for gestures measured in pixels. */
    public float getDeviceScale() {
        return gesturePointersUtility == null ? 1f : gesturePointersUtility.getDensity();
    }

    public void onTouch(HitTestResult hitTestResult, MotionEvent motionEvent) {
        for (T gesture : new ArrayList<>(gestures)) {
            gesture.onTouch(hitTestResult, motionEvent);
            if (gesture.justStarted()) {
                for (OnGestureStartedListener<T> listener : new ArrayList<>(gestureStartedListeners)) {
                    listener.onGestureStarted(gesture);
                }
            }
            if (gesture.hasFinished()) {
                gestures.remove(gesture);
            }
        }
        // New gestures are created after the existing ones handle the event, so a new gesture
        // first sees the next event, whereas Sceneform creates them before this loop.
        tryCreateGestures(hitTestResult, motionEvent);
    }

    protected abstract void tryCreateGestures(HitTestResult hitTestResult, MotionEvent motionEvent);
}
