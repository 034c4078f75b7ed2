/*
 * Each factory returns an anonymous Interpolator that captures the two end values; interpolate
 * computes from + (to - from) * fraction and getPercentage solves the same line for the fraction.
 */
package com.zoho.charts.plot.utils;

import android.graphics.Color;

/**
 * Makes the linear interpolators that the scales, shapes and animations use.
 */
public class InterpolatorInstanciator {

    public static Interpolator<Float> getInterpolator(final float from, final float to) {
        return new Interpolator<Float>() {
            @Override
            public Float interpolate(double fraction) {
                // With from 10 and to 20, a fraction of 0.25 gives 12.5; fractions outside 0 to 1
                // extrapolate past the ends.
                return (float) (from + (to - from) * fraction);
            }

            @Override
            public float getPercentage(double value) {
                // When from equals to, the divisor is zero and the result is NaN or infinite.
                return (float) ((value - from) / (to - from));
            }
        };
    }

    public static Interpolator<Double> getInterpolator(final double from, final double to) {
        return new Interpolator<Double>() {
            @Override
            public Double interpolate(double fraction) {
                return from + (to - from) * fraction;
            }

            @Override
            public float getPercentage(double value) {
                return (float) ((value - from) / (to - from));
            }
        };
    }

    /**
     * Interpolates each ARGB channel of two colour ints.
     */
    public static Interpolator<Integer> getColorInterpolator(final int from, final int to) {
        return new Interpolator<Integer>() {
            @Override
            public Integer interpolate(double fraction) {
                // Each channel is rounded on its own: halfway from opaque black to opaque white,
                // red is 127.5, which rounds to 128.
                return Color.argb(
                        (int) Math.round(Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * fraction),
                        (int) Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * fraction),
                        (int) Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * fraction),
                        (int) Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * fraction));
            }

            @Override
            public float getPercentage(double value) {
                // Colour interpolators support only the forward direction; calling this throws.
                throw new UnsupportedOperationException("a colour has no fraction");
            }
        };
    }
}
