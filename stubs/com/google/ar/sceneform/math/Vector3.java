// Stand-in for Sceneform's Vector3 (com.google.ar.sceneform, not served): a mutable 3D vector.
package com.google.ar.sceneform.math;

/**
 * Defines no equals or hashCode, so equals compares references, unlike Sceneform's Vector3, which
 * compares components within a small tolerance.
 */
public class Vector3 {
    public float x;
    public float y;
    public float z;

    public Vector3() {
    }

    public Vector3(float x, float y, float z) {
        set(x, y, z);
    }

    public Vector3(Vector3 v) {
        set(v);
    }

    public void set(Vector3 v) {
        set(v.x, v.y, v.z);
    }

    public void set(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float lengthSquared() {
        return x * x + y * y + z * z;
    }

    public float length() {
        return (float) Math.sqrt(lengthSquared());
    }

    public Vector3 scaled(float a) {
        return new Vector3(x * a, y * a, z * a);
    }

    public Vector3 negated() {
        return new Vector3(-x, -y, -z);
    }

    public Vector3 normalized() {
        float length = length();
        // Only an exact zero length gives the zero vector here, while Sceneform also treats a
        // near-zero length as zero.
        return length == 0f ? zero() : scaled(1f / length);
    }

    public static Vector3 add(Vector3 a, Vector3 b) {
        return new Vector3(a.x + b.x, a.y + b.y, a.z + b.z);
    }

    public static Vector3 subtract(Vector3 a, Vector3 b) {
        return new Vector3(a.x - b.x, a.y - b.y, a.z - b.z);
    }

    public static float dot(Vector3 a, Vector3 b) {
        return a.x * b.x + a.y * b.y + a.z * b.z;
    }

    public static Vector3 cross(Vector3 a, Vector3 b) {
        return new Vector3(a.y * b.z - a.z * b.y, a.z * b.x - a.x * b.z, a.x * b.y - a.y * b.x);
    }

    public static Vector3 lerp(Vector3 start, Vector3 end, float deltaTime) {
        return new Vector3(
                MathHelper.lerp(start.x, end.x, deltaTime),
                MathHelper.lerp(start.y, end.y, deltaTime),
                MathHelper.lerp(start.z, end.z, deltaTime));
    }

    public static float componentMax(Vector3 a) {
        return Math.max(Math.max(a.x, a.y), a.z);
    }

    public static float componentMin(Vector3 a) {
        return Math.min(Math.min(a.x, a.y), a.z);
    }

    public static Vector3 zero() {
        return new Vector3();
    }

    public static Vector3 one() {
        return new Vector3(1f, 1f, 1f);
    }

    public static Vector3 up() {
        return new Vector3(0f, 1f, 0f);
    }

    public static Vector3 right() {
        return new Vector3(1f, 0f, 0f);
    }

    public static Vector3 forward() {
        return new Vector3(0f, 0f, -1f);
    }

    @Override
    public String toString() {
        return "[x=" + x + ", y=" + y + ", z=" + z + "]";
    }
}
