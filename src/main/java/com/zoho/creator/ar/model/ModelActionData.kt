/*
 * Records one annotation action on a model: its type, model and annotation. The from positions and
 * old annotation data start as null and are set after construction, so readers must handle null.
 */
package com.zoho.creator.ar.model

import androidx.annotation.IntDef
import com.zoho.creator.ar.entity.AnnotationEntity
import com.zoho.creator.ar.entity.ModelEntity

class ModelActionData(
    @ActionType val actionType: Int, val modelEntity: ModelEntity, val annotationEntity: AnnotationEntity
) {
    /**
     * SOURCE retention means this only guides lint; any Int compiles, so values outside 11 to 14
     * are not rejected.
     */
    @IntDef(
        ACTION_ANNOTATION_ADD,
        ACTION_ANNOTATION_DELETE,
        ACTION_ANNOTATION_MOVE,
        ACTION_ANNOTATION_DATA_UPDATE
    )
    @Retention(AnnotationRetention.SOURCE)
    annotation class ActionType

    var fromPosition: Point3? = null
    var fromCameraPosition: Point3? = null
    var oldAnnotationData:AnnotationData?=null

    companion object {

        const val ACTION_ANNOTATION_ADD = 11
        const val ACTION_ANNOTATION_DELETE = 12
        const val ACTION_ANNOTATION_MOVE = 13
        const val ACTION_ANNOTATION_DATA_UPDATE=14


    }

}
