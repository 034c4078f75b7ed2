/*
 * Supplies download URLs for AR models and markers when the AR viewer is opened from a form field.
 * Every URL method casts the input to FormARViewerInputData and forces its arField, so any other
 * input type or a missing field throws. AR set details are never fetched here: that call always
 * throws, so the viewer must be given sets that were already fetched.
 */
package com.zoho.creator.ui.form

import com.zoho.creator.framework.model.ar.ARModel
import com.zoho.creator.framework.model.ar.ARSet
import com.zoho.creator.framework.utils.URLPair
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil
import com.zoho.creator.ui.base.ar.interfaces.ARClientHelper
import com.zoho.creator.ui.base.ar.model.ARViewerInputData
import com.zoho.creator.ui.base.ar.model.FormARViewerInputData

object ARClientHelperForForm: ARClientHelper {

    override fun getModelDownloadUrl(arViewerInputData: ARViewerInputData, arModel : ARModel): URLPair {
        return ZOHOCreatorFormUtil.arAssetFileDownloadURL((arViewerInputData as FormARViewerInputData).arField!!, arModel.modelFileKey)
    }

    override fun getStratusDownloadUrlForModel(arViewerInputData: ARViewerInputData, arModel: ARModel): URLPair {
        return ZOHOCreatorFormUtil.getStratusDownloadUrlForARModel((arViewerInputData as FormARViewerInputData).arField!!, arModel.modelFileUrl)!!
    }

    override suspend fun getARSetDetails(arViewerInputData: ARViewerInputData, arSetIds: List<String>?): List<ARSet>? {
        throw java.lang.RuntimeException("Ensure fetched arsets passed to ar viewer")
    }

    override fun getMarkerDownloadUrl(arViewerInputData: ARViewerInputData, arSetIds: List<String>?): URLPair {
        // A null list of set ids is sent as an empty list.
        return ZOHOCreatorFormUtil.getARMarkersDownloadUrl((arViewerInputData as FormARViewerInputData).arField!!, arSetIds.orEmpty())
    }
}
