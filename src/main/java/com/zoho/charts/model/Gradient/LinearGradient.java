package com.zoho.charts.model.Gradient;

import android.graphics.RectF;
import android.graphics.Shader;

/**
 * A linear gradient between two anchor points given as fractions of the bounds (0,0 is the
 * top-left corner); by default from top to bottom.
 */
public class LinearGradient extends Gradient {

    public float startXAnchor = 0.5f;
    public float startYAnchor = 0f;
    public float endXAnchor = 0.5f;
    public float endYAnchor = 1f;

    public LinearGradient() {
    }

    public LinearGradient(int[] colors, float[] positions) {
        super(colors, positions);
    }

    @Override
    public Shader applyGradient(RectF bound, int shapeColor) {
        int[] usedColors = colorsFor(shapeColor);
        return new android.graphics.LinearGradient(
                bound.left + bound.width() * startXAnchor, bound.top + bound.height() * startYAnchor,
                bound.left + bound.width() * endXAnchor, bound.top + bound.height() * endYAnchor,
                usedColors, positionsFor(usedColors), tileMode);
    }
}
