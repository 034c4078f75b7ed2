package com.zoho.charts.plot.utils;

import java.util.ArrayDeque;

/**
 * A mutable float point. Instances may be taken from and given back to a small pool with
 * {@link #getInstance(float, float)} and {@link #recycleInstance(MPPointF)}.
 */
public class MPPointF {

    private static final ArrayDeque<MPPointF> pool = new ArrayDeque<>();

    public float x;
    public float y;

    public MPPointF() {
    }

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public static synchronized MPPointF getInstance(float x, float y) {
        MPPointF point = pool.poll();
        if (point == null) {
            point = new MPPointF();
        }
        point.x = x;
        point.y = y;
        return point;
    }

    public static MPPointF getInstance() {
        return getInstance(0, 0);
    }

    public static MPPointF getInstance(MPPointF copy) {
        return getInstance(copy.x, copy.y);
    }

    public static synchronized void recycleInstance(MPPointF instance) {
        if (instance != null && pool.size() < 100) {
            pool.push(instance);
        }
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
