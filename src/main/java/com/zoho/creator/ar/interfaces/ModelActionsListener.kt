package com.zoho.creator.ar.interfaces

import com.zoho.creator.ar.entity.AnnotationEntity
import com.zoho.creator.ar.model.AnnotationData
import com.zoho.creator.ar.model.ModelClientActionData
import com.zoho.creator.ar.model.Point3

/**
 * Every callback gets a ModelClientActionData, so listeners can tell undo and redo from a normal
 * change.
 */
interface ModelActionsListener {

    /**
     *  @param clientActionData The data related to action(redo, undo or normal),
     */
    fun onAnnotationAdded(
        annotationEntity: AnnotationEntity,
        clientActionData: ModelClientActionData
    )

    /**
     * @param clientActionData The data related to action(redo, undo or normal),
     */
    fun onAnnotationDeleted(
        annotationEntity: AnnotationEntity,
        clientActionData: ModelClientActionData
    )

    /**
     *  @param clientActionData The data related to action(redo, undo or normal),
     */
    fun onAnnotationMoved(
        annotationEntity: AnnotationEntity,
        fromPosition: Point3,
        fromCameraPosition: Point3,
        toPosition: Point3,
        toCameraPosition: Point3,
        clientActionData: ModelClientActionData
    )

    /**
     *  @param clientActionData The data related to action(redo, undo or normal),
     */
    fun onAnnotationDataUpdated(
        annotationEntity: AnnotationEntity,
        oldData: AnnotationData?,
        newData: AnnotationData?,
        clientActionData: ModelClientActionData
    )
}
