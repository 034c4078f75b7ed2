/*
 * Optional callback for ModelHelper.addAnnotationToModel, receiving the added annotation entity.
 */
package com.zoho.creator.ar.interfaces

import com.zoho.creator.ar.entity.AnnotationEntity

interface OnAnnotationAddListener {

    fun onAnnotationEntityAdded(annotationEntity: AnnotationEntity)
}
