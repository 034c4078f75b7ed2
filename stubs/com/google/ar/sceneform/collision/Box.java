// Stand-in for Sceneform's Box collision shape (com.google.ar.sceneform, not served).
package com.google.ar.sceneform.collision;

import com.google.ar.sceneform.math.Vector3;

public class Box extends CollisionShape {
    private final Vector3 center = Vector3.zero();
    private final Vector3 size = Vector3.one();

    public Box() {
    }

    public Box(Vector3 size) {
        this(size, Vector3.zero());
    }

    public Box(Vector3 size, Vector3 center) {
        this.size.set(size);
        this.center.set(center);
    }

    public Vector3 getCenter() {
        return new Vector3(center);
    }

    public Vector3 getSize() {
        return new Vector3(size);
    }

    /** Half of the size. */
    public Vector3 getExtents() {
        return size.scaled(0.5f);
    }
}
