/*
 * Callbacks to the container of tag annotation input: height changes, input success with an
 * annotation, or cancellation, where the annotation may be null.
 */
package com.zoho.creator.ui.ar.interfaces

import com.zoho.creator.framework.model.ar.ARModelAnnotation
import com.zoho.creator.ui.ar.model.AnnotationActionType

interface TagAnnotationInputFragmentContainerHelper {

    fun onHeightUpdated(height: Int)

    fun onDataInputSuccess(actionType: AnnotationActionType?, tagAnnotation: ARModelAnnotation)

    fun onDataInputCancelled(actionType: AnnotationActionType?, tagAnnotation: ARModelAnnotation?)
}
