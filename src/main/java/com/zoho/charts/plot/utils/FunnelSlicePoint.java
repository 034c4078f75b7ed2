/*
 * Holds a list of points; the getter returns the live list, not a copy.
 */
package com.zoho.charts.plot.utils;

import java.util.ArrayList;
import java.util.List;

public class FunnelSlicePoint {
    private List<MPPointF> points = new ArrayList<>();

    public List<MPPointF> getPoints() {
        return points;
    }

    /**
     * Keeps the passed list itself, so later changes to it show here.
     */
    public void setPoints(List<MPPointF> points) {
        this.points = points;
    }
}
