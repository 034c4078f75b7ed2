package com.zoho.charts.plot.recognizer;

/**
 * Scroll deltas and fling velocities, in pixels, all zero until set.
 */
public class ScrollEventRecognizer extends EventRecognizer {
    public float distanceX = 0f;
    public float distanceY = 0f;
    public float velocityX = 0f;
    public float velocityY = 0f;
}
