package com.zoho.creator.ar.interfaces

import com.zoho.creator.ar.entity.AnnotationEntity
import com.zoho.creator.ar.entity.ModelEntity
import com.zoho.creator.ar.model.AnnotationData
import com.zoho.creator.ar.model.ModelAnnotaion
import com.zoho.creator.ar.model.ModelClientActionData
import com.zoho.creator.ar.model.Point3

interface ModelHelper {


    val sceneHelper:SceneHelper

    /**
     * This overload adds an existing entity again, for example when redoing an add or undoing a
     * delete.
     */
    fun addAnnotationToModel(
        modelEntity: ModelEntity,
        annotationEntity: AnnotationEntity,
        modelClientActionData: ModelClientActionData
    )

    /**
     * Annotations are associated with view, so all these functionality should be performed on ui thread
     * @param geometryPosition ranges from -1 to 1 on X and Z and could be anything on Y, and Y=0 for C point of model geometry
     */
    fun addAnnotationToModel(
        modelEntity: ModelEntity,
        modelAnnotaion: ModelAnnotaion,
        geometryPosition: Point3,
        cameraPosition: Point3,
        modelClientActionData: ModelClientActionData,
        annotationAddListener:OnAnnotationAddListener?=null
    )

    /**
     * An undo of a delete can use the first addAnnotationToModel overload to add the same entity
     * back.
     */
    fun deleteAnnotationFromModel(
        annotationEntity: AnnotationEntity,
        modelClientActionData: ModelClientActionData
    )

    /**
     * Both the geometry position and the camera position are given, matching the pair reported by
     * onAnnotationMoved.
     */
    fun moveAnnotation(
        annotationEntity: AnnotationEntity,
        toPosition: Point3,
        toCameraPosition: Point3,
        modelClientActionData: ModelClientActionData
    )


    fun updateAnnotationData(
        annotationEntity: AnnotationEntity,
        annotationData: AnnotationData?,
        modelClientActionData: ModelClientActionData
    )
    /**
     * onComplete runs after the focus ends, whether or not it is animated.
     */
    fun focusToAnnotation(
        annotationEntity: AnnotationEntity,
        withAnimation: Boolean,
        onComplete: () -> Unit
    )
}
