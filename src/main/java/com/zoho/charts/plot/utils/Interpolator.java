package com.zoho.charts.plot.utils;

/**
 * Maps a fraction (0 gives the start, 1 the end) to a value between two values, and a value back
 * to its fraction.
 */
public interface Interpolator<T extends Number> {

    T interpolate(double fraction);

    /**
     * The fraction of the way from the start to the end at which the value lies.
     */
    float getPercentage(double value);
}
