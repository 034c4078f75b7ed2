package com.zoho.charts.model.highlights.PolyUtils;

/**
 * A point of a polygon.
 */
public class Point {
    public final double x;
    public final double y;

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
