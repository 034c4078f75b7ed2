/*
 * A touch-gesture detector contract: it takes MotionEvents, reports whether it is scaling or
 * dragging, and forwards gestures to an OnGestureListener.
 */
package com.zoho.zohopulse.viewutils.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean isScaling();

    boolean isDragging();

    boolean onTouchEvent(MotionEvent ev);

    void setOnGestureListener(OnGestureListener listener);
}
