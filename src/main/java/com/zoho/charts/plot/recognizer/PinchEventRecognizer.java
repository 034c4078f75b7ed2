package com.zoho.charts.plot.recognizer;

/**
 * Scale factor of a pinch since its last update, and the span between the two pointers.
 */
public class PinchEventRecognizer extends EventRecognizer {
    public float scale = 1f;
    public float spanX = 0f;
    public float spanY = 0f;
}
