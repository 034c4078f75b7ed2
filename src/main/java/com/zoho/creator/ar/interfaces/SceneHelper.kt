/*
 * Removes or recenters a model entity, and exposes a camera helper that may be null.
 */
package com.zoho.creator.ar.interfaces

import com.zoho.creator.ar.entity.ModelEntity

interface SceneHelper {
    fun removeModelFromScene(modelEntity: ModelEntity)
    val cameraHelper: CameraHelper?

    fun recenterModelInScene(modelEntity: ModelEntity)
}
