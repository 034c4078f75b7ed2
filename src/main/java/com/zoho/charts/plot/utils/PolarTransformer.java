package com.zoho.charts.plot.utils;

import android.graphics.Matrix;

/**
 * Maps values to angles in degrees around the chart centre for the polar charts (dial, radar): the
 * value range is spread over the prepared sweep angle, starting at the start angle and turning
 * clockwise or counter clockwise.
 */
public class PolarTransformer extends Transformer {

    private float startAngle = 0f;
    private boolean clockWise = true;

    public PolarTransformer(Matrix touchMatrix) {
        super(touchMatrix);
    }

    public float getStartAngle() {
        return startAngle;
    }

    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
    }

    public boolean isClockWise() {
        return clockWise;
    }

    public void setClockWise(boolean clockWise) {
        this.clockWise = clockWise;
    }

    /**
     * The angle of the value.
     */
    @Override
    public float getPixelForValue(double val) {
        if (scale != null) {
            val = scale.getScaleConvertedValue(val);
        }
        return toAngle(valueToPx(val));
    }

    /**
     * The angle of the category.
     */
    @Override
    public float getPixelForValue(String val) {
        if (categories == null || categories.size() == 0) return 0;
        return toAngle(valueToPx(categories.indexOf(val) + getPadding()));
    }

    /**
     * The value at the angle.
     */
    @Override
    public double getValueForPixel(float angle) {
        float sweep = clockWise ? angle - startAngle : startAngle - angle;
        sweep = ((sweep % 360f) + 360f) % 360f;
        double value = pxToValue(sweep);
        return scale != null ? scale.getOriginalValueFromScale(value) : value;
    }

    /**
     * The angle in degrees of the touch point around the centre, from 0 to 360, turning the way
     * the screen's y axis points (clockwise on screen).
     */
    public float getAngleForTouchPoint(MPPointF center, float x, float y) {
        double angle = Math.toDegrees(Math.atan2(y - center.y, x - center.x));
        return (float) ((angle + 360) % 360);
    }

    private float toAngle(float sweep) {
        return clockWise ? startAngle + sweep : startAngle - sweep;
    }
}
