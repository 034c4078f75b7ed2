package com.zoho.creator.ar.interfaces

import com.zoho.creator.ar.entity.ModelEntity
import com.zoho.creator.ar.model.Point3

interface ModelGestureListener {

    /**
     * @param hitPosition - [Point3] such that x and z axis ranges from -1 to 1 and y axis could be greater then 1
     *
     */
    fun onModelClicked(
        modelEntity: ModelEntity,
        hitPosition: Point3
    )


    /**
     * Unlike onModelClicked, this also reports the camera position at the hit point.
     */
    fun onModelLongPressed(
        modelEntity: ModelEntity,
        hitPosition: Point3,
        hitCameraPosition: Point3
    )

}
