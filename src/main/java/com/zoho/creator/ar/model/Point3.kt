package com.zoho.creator.ar.model

import com.google.ar.sceneform.math.Vector3

/**
 * A point in the model's 3D space (a position on the model or of the camera).
 */
class Point3(var x: Float, var y: Float, var z: Float) {

    constructor(vector3: Vector3) : this(vector3.x, vector3.y, vector3.z)

    constructor(point3: Point3) : this(point3.x, point3.y, point3.z)

    fun set(point3: Point3) {
        set(point3.x, point3.y, point3.z)
    }

    fun set(x: Float, y: Float, z: Float) {
        this.x = x
        this.y = y
        this.z = z
    }
}
