/*
 * Mutable width and height pair; getInstance always allocates a new object and recycleInstance
 * keeps nothing.
 */
package com.zoho.charts.plot.utils;

/**
 * A width and a height, in pixels.
 */
public class FSize {

    public float width;
    public float height;

    public FSize() {
    }

    public FSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public static FSize getInstance(float width, float height) {
        return new FSize(width, height);
    }

    public static void recycleInstance(FSize instance) {
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FSize)) {
            return false;
        }
        FSize other = (FSize) obj;
        // Exact float comparison: -0 equals 0, and a size with a NaN side equals no other object.
        return width == other.width && height == other.height;
    }

    @Override
    public int hashCode() {
        // Each zero is turned into +0, so sizes that equals treats as equal also hash alike.
        return Float.floatToIntBits(width == 0f ? 0f : width) ^ Float.floatToIntBits(height == 0f ? 0f : height);
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
