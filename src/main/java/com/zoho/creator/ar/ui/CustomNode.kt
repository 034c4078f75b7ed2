/*
 * Sceneform node that can turn each frame to face the scene camera, using the camera's up vector
 * to keep it upright.
 */
package com.zoho.creator.ar.ui

import com.google.ar.sceneform.FrameTime
import com.google.ar.sceneform.Node
import com.google.ar.sceneform.math.Quaternion
import com.google.ar.sceneform.math.Vector3

open class CustomNode : Node() {

    var lookAtCamera = false

    override fun onUpdate(frameTime: FrameTime) {
        super.onUpdate(frameTime)
        if(lookAtCamera) {
            // Skipped while the node has no scene or the scene has no camera.
            scene?.camera?.let {camera ->
                val lookDirection = Vector3.subtract(camera.worldPosition, worldPosition)
                worldRotation = Quaternion.lookRotation(lookDirection, camera.upward)
            }
        }
    }
}
