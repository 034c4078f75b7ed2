package com.zoho.charts.model.Gradient;

import android.graphics.RectF;
import android.graphics.Shader;

/**
 * A radial gradient around an anchor given as fractions of the bounds (the centre by default),
 * reaching the farther half-side of the bounds.
 */
public class RadialGradient extends Gradient {

    public float centerXAnchor = 0.5f;
    public float centerYAnchor = 0.5f;

    public RadialGradient() {
    }

    public RadialGradient(int[] colors, float[] positions) {
        super(colors, positions);
    }

    @Override
    public Shader applyGradient(RectF bound, int shapeColor) {
        int[] usedColors = colorsFor(shapeColor);
        float radius = Math.max(bound.width(), bound.height()) / 2f;
        return new android.graphics.RadialGradient(
                bound.left + bound.width() * centerXAnchor, bound.top + bound.height() * centerYAnchor,
                Math.max(radius, 1f), usedColors, positionsFor(usedColors), tileMode);
    }
}
