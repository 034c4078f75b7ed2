/*
 * Contract for supplying the world position and size that the camera orbits around.
 */
package com.zoho.creator.ar.ui.camera

import com.google.ar.sceneform.math.Vector3

interface CameraTargetProvider {

    fun getTargetNodePosition(): Vector3

    fun getTargetSize(): Vector3
}
