/*
 * Small helpers for the AR viewer. One delegates the dark-mode check to the base UI utilities; the
 * other turns an ARModel and a model file path into the ModelData that the scene loader consumes.
 */
package com.zoho.creator.ui.ar

import android.content.Context
import android.net.Uri
import com.google.ar.core.Anchor
import com.google.ar.core.AugmentedImage
import com.zoho.creator.ar.model.ModelData
import com.zoho.creator.ar.model.Point3
import com.zoho.creator.framework.model.ar.ARModel
import com.zoho.creator.ui.base.ZCBaseUtilKt

object Util {

    fun isDarkModeApplied(context: Context) = ZCBaseUtilKt.isDarkModeApplied(context)

    /**
     * The camera position is copied into a Point3 only when the model has one, otherwise null is
     * passed. The path is parsed as a URI, and anchor and target default to null.
     */
    fun getModelData(arModel: ARModel, modelFilepath: String, anchor: Anchor? = null, target: AugmentedImage? = null): ModelData {
        var point3:Point3? = null
        if(arModel.cameraPosition != null) {
            point3 = Point3(
                    arModel.cameraPosition!!.x,
                    arModel.cameraPosition!!.y,
                    arModel.cameraPosition!!.z
            )
        }
        val modelFileUri: Uri = Uri.parse(modelFilepath)
        return ModelData(modelFileUri, point3, anchor, target)
    }
}
