/*
 * Answers the camera's target queries with fixed values set once at construction.
 */
package com.zoho.creator.ar.ui.camera

import com.google.ar.sceneform.math.Vector3

class CameraDefaultTargetProvider : CameraTargetProvider {

    private val defaultTarget : Vector3
    private val defaultTargetSize : Vector3

    init {
        // The target sits one unit along positive z, and its size is one on each axis.
        defaultTarget = Vector3(0F, 0F, 1F)
        defaultTargetSize = Vector3.one()
    }

    override fun getTargetNodePosition(): Vector3 {
        return defaultTarget
    }

    override fun getTargetSize(): Vector3 {
        return defaultTargetSize
    }

}
