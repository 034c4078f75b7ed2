package com.zoho.charts.model.highlights.PolyUtils;

/**
 * A quadratic curve segment to (x, y) with the control point (controlX, controlY).
 */
public class QuadPoint {
    public final float x;
    public final float y;
    public final float controlX;
    public final float controlY;

    public QuadPoint(float x, float y, float controlX, float controlY) {
        this.x = x;
        this.y = y;
        this.controlX = controlX;
        this.controlY = controlY;
    }
}
