/*
 * Handles the input sheet's results for a tag annotation. On success, the title and description
 * are written to the entity with ModelClientActionData(false). On cancel, the fragment's tracker
 * undoes its last action. Height changes recenter the annotation in the same way as in
 * EditActionInputListener.
 */
package com.zoho.creator.ui.ar

import com.zoho.creator.ar.entity.AnnotationEntity
import com.zoho.creator.ar.model.AnnotationData
import com.zoho.creator.ar.model.ModelClientActionData
import com.zoho.creator.framework.model.ar.ARModelAnnotation
import com.zoho.creator.ui.ar.interfaces.TagAnnotationInputFragmentContainerHelper
import com.zoho.creator.ui.ar.model.AnnotationActionType

class TagAnnotationUpdateListener(annotationEntity: AnnotationEntity, fragment: ARViewerFragment) : TagAnnotationInputFragmentContainerHelper {

    private val annotationEntity = annotationEntity

    private val fragment = fragment

    override fun onDataInputSuccess(actionType: AnnotationActionType?, tagAnnotation: ARModelAnnotation) {
        annotationEntity.modelEntity.modelHelper.updateAnnotationData(annotationEntity, AnnotationData(tagAnnotation.title, tagAnnotation.description), ModelClientActionData(false))
    }

    override fun onDataInputCancelled(actionType: AnnotationActionType?, tagAnnotation: ARModelAnnotation?) {
        // Undoes whatever action the tracker recorded last. This reverts the right step only if no
        // other action was recorded after the one this input belongs to.
        fragment.modelActionsTracker.undoLastAction(false)
    }

    override fun onHeightUpdated(height: Int) {
        fragment.recenterAnnotationOnBottomSheetHeightUpdated(height, annotationEntity)
    }

}
