// Stand-in for Sceneform's MathHelper (com.google.ar.sceneform, not served).
package com.google.ar.sceneform.math;

public class MathHelper {
    public static float clamp(float value, float min, float max) {
        return Math.min(max, Math.max(min, value));
    }

    public static float lerp(float a, float b, float t) {
        return a + t * (b - a);
    }

    public static boolean almostEqualRelativeAndAbs(float a, float b) {
        return Math.abs(a - b) <= 1e-6f || Math.abs(a - b) <= 1e-5f * Math.max(Math.abs(a), Math.abs(b));
    }
}
