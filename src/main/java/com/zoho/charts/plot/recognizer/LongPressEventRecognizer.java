package com.zoho.charts.plot.recognizer;

/**
 * The distance a long press has moved since it began.
 */
public class LongPressEventRecognizer extends EventRecognizer {
    public float distanceX = 0f;
    public float distanceY = 0f;
}
