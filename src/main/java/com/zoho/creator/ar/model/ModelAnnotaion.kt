package com.zoho.creator.ar.model

class ModelAnnotaion(
    val type: Type
) {
    enum class Type {
      TAG
    }

    /**
     * object that is used in AnnotationHelper to identify the annotation entity in the view.
     */
    var tag: Any? = null

    /**
     * Used to configure the alpha of model annotation
     */
    var alpha = 1.0f

    /**
     * Used to configure the occluded alpha of model annotation
     * applicable if [ARCamera.model]'s annotation occlusion is set true
     */
    var occludedAlpha = 0.3f


    /**
     * Used to configure the alpha of model annotation description
     */
    var descriptionAlpha = 1.0f

    /**
     * Stays null until annotation data is assigned.
     */
    var data:AnnotationData?=null
}
