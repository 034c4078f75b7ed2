/*
 * Handles the input sheet's results while an existing annotation is being edited. On success, the
 * entered title and description are written into the annotation entity through its model helper.
 * Cancelling changes nothing, and each sheet height change asks the fragment to recenter the
 * annotation.
 */
package com.zoho.creator.ui.ar

import com.zoho.creator.ar.entity.AnnotationEntity
import com.zoho.creator.ar.model.AnnotationData
import com.zoho.creator.ar.model.ModelClientActionData
import com.zoho.creator.framework.model.ar.ARModelAnnotation
import com.zoho.creator.ui.ar.interfaces.TagAnnotationInputFragmentContainerHelper
import com.zoho.creator.ui.ar.model.AnnotationActionType

class EditActionInputListener(annotationEntity: AnnotationEntity, fragment: ARViewerFragment) : TagAnnotationInputFragmentContainerHelper {

    private val annotationEntity = annotationEntity

    private val fragment = fragment

    override fun onDataInputSuccess(actionType: AnnotationActionType?, tagAnnotation: ARModelAnnotation) {
        // Passes ModelClientActionData(true, 1), whereas TagAnnotationUpdateListener passes
        // ModelClientActionData(false).
        annotationEntity.modelEntity.modelHelper.updateAnnotationData(annotationEntity, AnnotationData(tagAnnotation.title, tagAnnotation.description), ModelClientActionData(true, 1))
    }

    /**
     * Nothing is undone here, because the entity is only changed on success.
     */
    override fun onDataInputCancelled(actionType: AnnotationActionType?, tagAnnotation: ARModelAnnotation?) {}

    override fun onHeightUpdated(height: Int) {
        fragment.recenterAnnotationOnBottomSheetHeightUpdated(height, annotationEntity)
    }

}
