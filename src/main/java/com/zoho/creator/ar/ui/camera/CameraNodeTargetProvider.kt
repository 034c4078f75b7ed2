/*
 * Reports the camera target's position from one node and its size from another node's collision
 * shape. The position is read fresh on each call, but the size is measured only once, at
 * construction.
 */
package com.zoho.creator.ar.ui.camera

import com.google.ar.sceneform.Node
import com.google.ar.sceneform.collision.Box
import com.google.ar.sceneform.collision.Sphere
import com.google.ar.sceneform.math.Vector3

/* Provide the targets for the camera based on the camera target node. */
class CameraNodeTargetProvider(targetNode: Node, private val cameraTargetNode: Node) :
    CameraTargetProvider {

    private val targetSize: Vector3

    init {
        var targetSize : Vector3

        val targetCollider = targetNode.collisionShape
        // A box gives its own size. A sphere of radius 0.5 gives 1 x 1 x 1. Any other shape, or no
        // shape, falls back to one on each axis.
        if(targetCollider is Box) {
            targetSize = targetCollider.size
        } else if(targetCollider is Sphere) {
            targetSize = Vector3(targetCollider.radius * 2F, targetCollider.radius * 2F, targetCollider.radius * 2F)
        } else {
            targetSize = Vector3.one()
        }
        this.targetSize = targetSize

    }

    override fun getTargetNodePosition(): Vector3 {
        return cameraTargetNode.worldPosition
    }

    override fun getTargetSize(): Vector3 {
        return targetSize
    }

}
