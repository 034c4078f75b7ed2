package com.zoho.charts.model.Gradient;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * A sweep gradient around the centre of the bounds, or, through {@link #apply}, spread over one
 * arc from its start angle across its sweep.
 */
public class SweepGradient extends Gradient {

    public SweepGradient() {
    }

    public SweepGradient(int[] colors, float[] positions) {
        super(colors, positions);
    }

    @Override
    public Shader applyGradient(RectF bound, int shapeColor) {
        int[] usedColors = colorsFor(shapeColor);
        return new android.graphics.SweepGradient(bound.centerX(), bound.centerY(), usedColors, positionsFor(usedColors));
    }

    /**
     * The gradient's colours run from startAngle over sweepAngle degrees (negative sweeps run
     * counter-clockwise) around (centerX, centerY).
     */
    public static Shader apply(SweepGradient gradient, float centerX, float centerY, float startAngle, float sweepAngle, int shapeColor) {
        int[] usedColors = gradient.colorsFor(shapeColor);
        float[] stops = new float[usedColors.length];
        float[] given = gradient.positionsFor(usedColors);
        float fraction = Math.min(Math.abs(sweepAngle), 360f) / 360f;
        for (int i = 0; i < stops.length; i++) {
            float stop = given != null ? given[i] : (float) i / (stops.length - 1);
            stops[i] = stop * fraction;
        }
        android.graphics.SweepGradient shader = new android.graphics.SweepGradient(centerX, centerY, usedColors, stops);
        Matrix matrix = new Matrix();
        if (sweepAngle < 0) {
            matrix.preScale(1f, -1f, centerX, centerY);
            matrix.postRotate(startAngle, centerX, centerY);
        } else {
            matrix.setRotate(startAngle, centerX, centerY);
        }
        shader.setLocalMatrix(matrix);
        return shader;
    }
}
