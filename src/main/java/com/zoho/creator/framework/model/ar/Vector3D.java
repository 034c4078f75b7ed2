package com.zoho.creator.framework.model.ar;

/**
 * A position in the 3D scene of an AR model (camera or annotation position).
 */
public class Vector3D {

    public float x;
    public float y;
    public float z;

    public Vector3D() {
    }

    public Vector3D(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vector3D copy() {
        return new Vector3D(x, y, z);
    }
}
