package com.zoho.charts.plot.recognizer;

import com.zoho.charts.plot.listener.GestureState;

/**
 * Base holder for a gesture's state; the subclasses add the values of each gesture.
 */
public class EventRecognizer {
    public GestureState state;
}
