/*
 * Reuses points through a static stack guarded by the class lock: getInstance pops one and
 * overwrites both coordinates, or allocates when the stack is empty.
 */
package com.zoho.charts.plot.utils;

import java.util.ArrayDeque;

/**
 * A mutable double point, pooled like {@link MPPointF}.
 */
public class MPPointD {

    private static final ArrayDeque<MPPointD> pool = new ArrayDeque<>();

    public double x;
    public double y;

    private MPPointD(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public static synchronized MPPointD getInstance(double x, double y) {
        MPPointD point = pool.poll();
        if (point == null) {
            return new MPPointD(x, y);
        }
        point.x = x;
        point.y = y;
        return point;
    }

    public static synchronized void recycleInstance(MPPointD instance) {
        // Null is ignored, and once 100 points are pooled the rest are left to garbage collection;
        // a recycled point can be handed out again.
        if (instance != null && pool.size() < 100) {
            pool.push(instance);
        }
    }

    @Override
    public String toString() {
        return "MPPointD, x: " + x + ", y: " + y;
    }
}
