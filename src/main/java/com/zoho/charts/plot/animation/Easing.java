/*
 * Maps an elapsed fraction of an animation to an eased progress value through a set of shared,
 * stateless curve constants. Each curve is an anonymous implementation of one interface, so any of
 * them can be handed to Android animators as a TimeInterpolator. Most curves give 0 at elapsed 0
 * and 1 at elapsed 1; the back, elastic and spring curves may leave that range in between. The
 * in-out variants double the input and join an ease-in half to an ease-out half at 0.5, and the
 * bounce curves are built by reusing the ease-out bounce.
 */
package com.zoho.charts.plot.animation;

import android.animation.TimeInterpolator;

public class Easing {
    /**
     * Full turn in radians, used by the elastic curves to turn the period p into a sine argument.
     */
    private static final float DOUBLE_PI = 2f * (float)Math.PI;

    /**
     * Redeclares TimeInterpolator's single method, so each constant below works both as an
     * EasingFunction and as a platform interpolator.
     */
    public interface EasingFunction extends TimeInterpolator {
        float getInterpolation(float elapsed);
    }

    public static final EasingFunction LINEAR = new EasingFunction() {
        @Override
        public float getInterpolation(float elapsed) {
            return elapsed;
        }
    };

    public static final EasingFunction EASE_IN_QUAD = new EasingFunction() {
        @Override
        public float getInterpolation(float elapsed) {
            return elapsed * elapsed;
        }
    };

    public static final EasingFunction EASE_OUT_QUAD = new EasingFunction() {
        @Override
        public float getInterpolation(float elapsed) {
            return -elapsed * (elapsed - 2f);
        }
    };

    public static final EasingFunction EASE_IN_OUT_QUAD = new EasingFunction() {
        @Override
        public float getInterpolation(float elapsed) {
            float t = elapsed * 2.f;
            // In the first half, t runs 0 to 1 and 0.5*t*t rises to 0.5; for example, elapsed 0.75
            // gives t 1.5, then 0.5, and -0.5*(0.5*-1.5 - 1) = 0.875.
            if (t < 1.0f) return 0.5f * t * t;
            t -= 1f;
            return -0.5f * ((t * (t - 2f)) - 1f);
        }
    };

    public static final EasingFunction EASE_IN_CUBIC = new EasingFunction() {
        @Override
        public float getInterpolation(float elapsed) {
            return (float)Math.pow(elapsed, 3.0);
        }
    };

    public static final EasingFunction EASE_OUT_CUBIC = new EasingFunction() {
        @Override
        public float getInterpolation(float elapsed) {
            return (float)Math.pow((elapsed - 1.f), 3.0) + 1.f;
        }
    };

    public static final EasingFunction EASE_IN_OUT_CUBIC = new EasingFunction() {
        @Override
        public float getInterpolation(float elapsed) {
            float t = elapsed * 2.0f;
            // The second half shifts t into -1..0, so (t-2)^3 + 2 runs from 1 to 2 and halving
            // gives 0.5..1.
            float start = t < 1.0f ? (float)Math.pow(t, 3.0) : (float)Math.pow(t - 2.f, 3.0) + 2.f;
            return start * 0.5f;
        }
    };

    public static final EasingFunction EASE_IN_QUART = new EasingFunction() {
        @Override
        public float getInterpolation(float elapsed) {
            return (float)Math.pow(elapsed, 4.0);
        }
    };

    public static final EasingFunction EASE_OUT_QUART = new EasingFunction() {
        @Override
        public float getInterpolation(float elapsed) {
            return -((float)Math.pow((elapsed - 1.f), 4.0) - 1.f);
        }
    };

    public static final EasingFunction EASE_IN_OUT_QUART = new EasingFunction() {
        @Override
        public float getInterpolation(float elapsed) {
            float t = elapsed * 2.0f;
            float start = t < 1.0f ?  (float)Math.pow(t, 4.0) : (float)Math.pow(t - 2.f, 4.0) - 2.f;
            // The sign factor flips the second half, so at t 1 it gives -0.5*(1-2) = 0.5 and at t
            // 2 it gives -0.5*(0-2) = 1.
            return start *
                   (t < 1.0f ? 0.5f : -0.5f);
        }
    };

    public static final EasingFunction EASE_IN_SINE = new EasingFunction() {
        @Override
        public float getInterpolation(float elapsed) {
            return (-(float)Math.cos(elapsed * (Math.PI / 2.f)) + 1.f);
        }
    };

    public static final EasingFunction EASE_OUT_SINE = new EasingFunction() {
        @Override
        public float getInterpolation(float elapsed) {
            return (float)Math.sin(elapsed * (Math.PI / 2.f));
        }
    };

    public static final EasingFunction EASE_IN_OUT_SINE = new EasingFunction() {
        @Override
        public float getInterpolation(float elapsed) {
            return (-0.5f * ((float)Math.cos(Math.PI * elapsed) - 1.f));
        }
    };

    public static final EasingFunction EASE_IN_EXPO = new EasingFunction() {
        @Override
        public float getInterpolation(float elapsed) {
            // Without the zero check the curve would give 2^-10, about 0.001, at the start instead
            // of exactly 0.
            return (elapsed == 0f) ? 0f : (float)Math.pow(2.0, 10.f * (elapsed - 1.f));
        }
    };

    public static final EasingFunction EASE_OUT_EXPO = new EasingFunction() {
        @Override
        public float getInterpolation(float elapsed) {
            // The check at 1 pins the end value, since the formula alone gives 1 - 2^-10 there.
            return (elapsed == 1f) ? 1.f : (-(float)Math.pow(2.0, -10.f * elapsed) + 1.f);
        }
    };

    public static final EasingFunction EASE_IN_OUT_EXPO = new EasingFunction() {
        @Override
        public float getInterpolation(float elapsed) {
            // Both ends are returned exactly, because the exponential halves only come near 0 and
            // 1.
            if (elapsed == 0f) return 0f;
            if (elapsed == 1f) return 1f;
            float t = elapsed * 2.0f;
            return 0.5f *
                    (t < 1.0f ? (float) Math.pow(2.0, 10.f * (t - 1.f)) : (-(float) Math.pow(2.0, -10.f * (t - 1.f)) + 2.f));
        }
    };

    public static final EasingFunction EASE_IN_CIRC = new EasingFunction() {
        @Override
        public float getInterpolation(float elapsed) {
            return -((float)Math.sqrt(1.f - elapsed * elapsed) - 1.f);
        }
    };

    public static final EasingFunction EASE_OUT_CIRC = new EasingFunction() {
        @Override
        public float getInterpolation(float elapsed) {
            float t = elapsed - 1.f;
            return (float)Math.sqrt(1f - t * t);
        }
    };

    public static final EasingFunction EASE_IN_OUT_CIRC = new EasingFunction() {
        @Override
        public float getInterpolation(float elapsed) {
            float t = elapsed * 2.0f;
            return (t < 1.0f
                    ? -0.5f * ((float)Math.sqrt(1 - t * t) - 1.f) :
                    0.5f * ((float)Math.sqrt(1 - (t -= 2)* t) + 1));
        }
    };

    public static final EasingFunction EASE_IN_ELASTIC = new EasingFunction() {
        @Override
        public float getInterpolation(float elapsed) {
            if (elapsed == 0f) return 0f;
            if (elapsed == 1f) return 1f;
            final float p = 0.3f;
            // asin(1) is pi/2, so s is p/4, the phase shift at which the decaying sine stands at
            // its peak at the end.
            final float s = p / DOUBLE_PI * (float)Math.asin(1.0);
            final float t = elapsed - 1.f;
            // The amplitude 2^(10t) is 1 at the end and shrinks toward the start, so the
            // oscillation grows as the animation proceeds.
            return -((float)Math.pow(2.0, 10.f * t) * (float)Math.sin((t - s) * DOUBLE_PI / p));
        }
    };

    public static final EasingFunction EASE_OUT_ELASTIC = new EasingFunction() {
        @Override
        public float getInterpolation(float elapsed) {
            if (elapsed == 0f) return 0f;
            if (elapsed == 1f) return 1f;
            final float p = 0.3f;
            final float s = p / DOUBLE_PI * (float)Math.asin(1.0);
            // Mirror of the ease-in elastic: the amplitude 2^(-10*elapsed) decays, so the value
            // swings around 1 and settles there.
            return (1f + ((float)Math.pow(2f, -10f * elapsed) * (float)Math.sin((elapsed - s) * DOUBLE_PI / p)));
        }
    };

    public static final EasingFunction EASE_IN_OUT_ELASTIC = new EasingFunction() {
        @Override
        public float getInterpolation(float elapsed) {
            if (elapsed == 0f) return 0f;
            float t = elapsed * 2f;
            if (t == 2f) return 1f;
                // The in-out elastic uses a longer period, 0.45, than the one-sided elastic
                // curves.
                final float p = 0.3f * 1.5f;
            final float s = p / DOUBLE_PI * (float)Math.asin(1.0);
            if (t < 1f) {
                final float tt = t - 1f;
                return -0.5f * ((float)Math.pow(2f, 10f * tt) * (float)Math.sin((tt * 1f - s) * DOUBLE_PI * (1f / p)));
            }
            else {
                final float tt = t - 1f;
                return 1f + (float)Math.pow(2f, -10f * tt) * 0.5f * (float)Math.sin((tt * 1f - s) * DOUBLE_PI * (1f / p));
            }
        }
    };

    public static final EasingFunction EASE_IN_BACK = new EasingFunction() {
        @Override
        public float getInterpolation(float elapsed) {
            // The overshoot constant makes the curve dip below zero first; for example, elapsed
            // 0.5 gives 0.25*(2.70158*0.5 - 1.70158), about -0.088.
            final float OVERSHOOT = 1.70158f;
            return elapsed * elapsed * ((OVERSHOOT + 1.f) * elapsed - OVERSHOOT);
        }
    };

    public static final EasingFunction EASE_OUT_BACK = new EasingFunction() {
        @Override
        public float getInterpolation(float t) {
            final float s = 1.70158f;
            t = t - 1;
            // After shifting t to -1..0 this mirrors the ease-in back curve, so it rises past 1
            // and then returns to 1 at the end.
            return  (t * t * ((s + 1) * t + s) + 1);
        }
    };

    public static final EasingFunction EASE_IN_OUT_BACK = new EasingFunction() {
        @Override
        public float getInterpolation(float t) {
            float s = 1.70158f;
            t *= 2.f;
            // s is scaled by 1.525 to about 2.5949 inside whichever branch runs, and only one runs
            // per call, so it is scaled once; the later + s or - s reads the scaled value.
            return (t < 1 ? 0.5f *  (t * t * (((s *= (1.525f)) + 1) * t - s)) :
                    0.5f * ((t -= 2) * t * (((s *= (1.525f)) + 1) * t + s) + 2));
        }
    };

    public static final EasingFunction EASE_IN_BOUNCE = new EasingFunction() {
        @Override
        public float getInterpolation(float elapsed) {
            // Flips ease-out bounce in both input and output, so the bounces come at the start.
            return 1.f - EASE_OUT_BOUNCE.getInterpolation(1.f - elapsed);
        }
    };

    public static final EasingFunction EASE_OUT_BOUNCE = new EasingFunction() {
        @Override
        public float getInterpolation(float elapsed) {
            final float COEF = 7.5625f;
            final float SPLIT0 = 1f / 2.75f;
            final float SPLIT1 = 2f / 2.75f;
            final float SPLIT2 = 2.5f / 2.75f;
            // Splits the input into four arcs at 1/2.75, 2/2.75 and 2.5/2.75; at the first split
            // COEF*(1/2.75)^2 is exactly 1, so the first arc ends at 1.
            if (elapsed < SPLIT0) {
                return COEF * elapsed * elapsed;
            }
            if (elapsed < SPLIT1) {
                // The offsets are 1.5/2.75, 2.25/2.75 and 2.625/2.75, the middle of each later
                // arc, where the values dip to 0.75, 0.9375 and 0.984375; at 2/2.75, t is 0.5/2.75
                // and COEF*t*t is 0.25, so this arc also ends at 1.
                final float t = elapsed - 0.54545456f;
                return COEF * t * t + 0.75f;
            }
            if (elapsed < SPLIT2) {
                final float t = elapsed - 0.8181818f;
                return COEF * t * t + 0.9375f;
            }
            final float t = elapsed - 0.95454544f;
            return COEF * t * t + 0.984375f;
        }
    };

    public static final EasingFunction EASE_IN_OUT_BOUNCE = new EasingFunction() {
        @Override
        public float getInterpolation(float elapsed) {
            // Each half runs its bounce over doubled input and is scaled by 0.5, the second also
            // lifted by 0.5, so the halves meet at 0.5.
            return (elapsed < 0.5f
                    ? EASE_IN_BOUNCE.getInterpolation(elapsed * 2f) * 0.5f
                    : EASE_OUT_BOUNCE.getInterpolation(elapsed * 2f - 1f) * 0.5f + 0.5f);
        }
    };

    public static final EasingFunction EASE_SPRING = new EasingFunction() {
        @Override
        public float getInterpolation(float elapsed) {
            final float p = 0.3f;
            final float s = p / 4f;
            // Uses the same p/4 phase shift as the elastic curves with a period of 1, so the value
            // oscillates around 1 as the 2^(-10*elapsed) factor decays.
            return  1 + (float)((float)Math.pow(2.0, -10f * elapsed) * Math.sin((elapsed - s) * (2 * Math.PI)));
        }
    };
}
