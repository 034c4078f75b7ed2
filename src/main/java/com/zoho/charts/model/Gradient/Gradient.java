package com.zoho.charts.model.Gradient;

import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * Colours and their stop positions (0 to 1) filled over a shape's bounds. With no colours set,
 * the shape's own colour fades from opaque to transparent.
 */
public abstract class Gradient {

    public int[] colors;
    public float[] positions;
    public Shader.TileMode tileMode = Shader.TileMode.CLAMP;

    public Gradient() {
    }

    public Gradient(int[] colors, float[] positions) {
        this.colors = colors;
        this.positions = positions;
    }

    protected int[] colorsFor(int shapeColor) {
        if (colors == null || colors.length == 0) {
            return new int[]{shapeColor, Color.argb(0, Color.red(shapeColor), Color.green(shapeColor), Color.blue(shapeColor))};
        }
        if (colors.length == 1) {
            return new int[]{colors[0], colors[0]};
        }
        return colors;
    }

    protected float[] positionsFor(int[] usedColors) {
        return positions != null && positions.length == usedColors.length ? positions : null;
    }

    /**
     * The shader for a shape with the given bounds and colour.
     */
    public abstract Shader applyGradient(RectF bound, int shapeColor);
}
