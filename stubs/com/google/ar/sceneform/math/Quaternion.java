// Stand-in for Sceneform's Quaternion (com.google.ar.sceneform, not served): rotations.
package com.google.ar.sceneform.math;

public class Quaternion {
    public float x;
    public float y;
    public float z;
    public float w = 1f;

    public Quaternion() {
    }

    public Quaternion(float x, float y, float z, float w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }

    public Quaternion(Quaternion q) {
        this(q.x, q.y, q.z, q.w);
    }

    /** Rotation of angle degrees about the axis. */
    public Quaternion(Vector3 axis, float angle) {
        Vector3 n = axis.normalized();
        double half = Math.toRadians(angle) / 2;
        float sin = (float) Math.sin(half);
        x = n.x * sin;
        y = n.y * sin;
        z = n.z * sin;
        w = (float) Math.cos(half);
    }

    public static Quaternion identity() {
        return new Quaternion();
    }

    public Quaternion inverted() {
        float lengthSquared = x * x + y * y + z * z + w * w;
        return new Quaternion(-x / lengthSquared, -y / lengthSquared, -z / lengthSquared, w / lengthSquared);
    }

    public Quaternion normalized() {
        float length = (float) Math.sqrt(x * x + y * y + z * z + w * w);
        return length == 0f ? identity() : new Quaternion(x / length, y / length, z / length, w / length);
    }

    public static Quaternion multiply(Quaternion a, Quaternion b) {
        return new Quaternion(
                a.w * b.x + a.x * b.w + a.y * b.z - a.z * b.y,
                a.w * b.y - a.x * b.z + a.y * b.w + a.z * b.x,
                a.w * b.z + a.x * b.y - a.y * b.x + a.z * b.w,
                a.w * b.w - a.x * b.x - a.y * b.y - a.z * b.z);
    }

    public static float dotQuaternion(Quaternion a, Quaternion b) {
        return a.x * b.x + a.y * b.y + a.z * b.z + a.w * b.w;
    }

    public static Vector3 rotateVector(Quaternion q, Vector3 v) {
        Quaternion p = new Quaternion(v.x, v.y, v.z, 0f);
        Quaternion r = multiply(multiply(q, p), q.inverted());
        return new Vector3(r.x, r.y, r.z);
    }

    public static Quaternion slerp(Quaternion start, Quaternion end, float t) {
        Quaternion a = start.normalized();
        Quaternion b = end.normalized();
        float dot = dotQuaternion(a, b);
        if (dot < 0f) {
            b = new Quaternion(-b.x, -b.y, -b.z, -b.w);
            dot = -dot;
        }
        if (dot > 0.9995f) {
            return new Quaternion(
                    MathHelper.lerp(a.x, b.x, t), MathHelper.lerp(a.y, b.y, t),
                    MathHelper.lerp(a.z, b.z, t), MathHelper.lerp(a.w, b.w, t)).normalized();
        }
        double theta = Math.acos(dot);
        double sinTheta = Math.sin(theta);
        float wa = (float) (Math.sin((1 - t) * theta) / sinTheta);
        float wb = (float) (Math.sin(t * theta) / sinTheta);
        return new Quaternion(wa * a.x + wb * b.x, wa * a.y + wb * b.y, wa * a.z + wb * b.z, wa * a.w + wb * b.w);
    }

    /** The same interpolation as slerp (kept under the name the forked Sceneform uses). */
    public static Quaternion slerp2(Quaternion start, Quaternion end, float t) {
        return slerp(start, end, t);
    }

    public static Quaternion rotationBetweenVectors(Vector3 start, Vector3 end) {
        Vector3 a = start.normalized();
        Vector3 b = end.normalized();
        float cos = Vector3.dot(a, b);
        if (cos < -0.9999f) {
            Vector3 axis = Vector3.cross(new Vector3(0f, 0f, 1f), a);
            if (axis.lengthSquared() < 0.01f) {
                axis = Vector3.cross(new Vector3(1f, 0f, 0f), a);
            }
            return new Quaternion(axis, 180f);
        }
        Vector3 axis = Vector3.cross(a, b);
        return new Quaternion(axis.x, axis.y, axis.z, 1f + cos).normalized();
    }

    /** Rotation that makes the forward axis point along the direction, with the given up. */
    public static Quaternion lookRotation(Vector3 forwardInWorld, Vector3 desiredUpInWorld) {
        Quaternion toForward = rotationBetweenVectors(Vector3.forward(), forwardInWorld);
        Vector3 right = Vector3.cross(forwardInWorld, desiredUpInWorld);
        Vector3 desiredUp = Vector3.cross(right, forwardInWorld);
        Vector3 newUp = rotateVector(toForward, Vector3.up());
        Quaternion upFix = rotationBetweenVectors(newUp, desiredUp);
        return multiply(upFix, toForward).normalized();
    }
}
