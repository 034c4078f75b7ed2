/*
 * A single-method listener told which annotation and action type were picked; either may be null.
 */
package com.zoho.creator.ui.ar.interfaces

import com.zoho.creator.framework.model.ar.ARModelAnnotation
import com.zoho.creator.ui.ar.model.AnnotationActionType

fun interface AnnotationActionSelectListener {

    fun onAnnotationActionSelected(annotation: ARModelAnnotation?, actionType: AnnotationActionType?)
}
