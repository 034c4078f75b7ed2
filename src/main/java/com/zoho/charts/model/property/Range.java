package com.zoho.charts.model.property;

/**
 * A closed range of values from {@code from} to {@code to}.
 */
public class Range {

    public double from;
    public double to;

    public Range(double from, double to) {
        this.from = from;
        this.to = to;
    }

    /**
     * True when the value lies between from and to, both included.
     */
    public boolean contains(double value) {
        return value >= from && value <= to;
    }
}
