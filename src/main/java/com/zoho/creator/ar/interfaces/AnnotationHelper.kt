/*
 * Declares one operation: showing the description of a given annotation entity.
 */
package com.zoho.creator.ar.interfaces

import com.zoho.creator.ar.entity.AnnotationEntity

interface AnnotationHelper {

    fun showDescription(annotationEntity: AnnotationEntity)
}
