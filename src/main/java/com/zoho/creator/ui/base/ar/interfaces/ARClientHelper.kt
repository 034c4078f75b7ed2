/*
 * Contract for loading AR set details and building URL pairs for model, marker and Stratus model
 * downloads, each keyed by the viewer's input data.
 */
package com.zoho.creator.ui.base.ar.interfaces

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ar.ARModel
import com.zoho.creator.framework.model.ar.ARSet
import com.zoho.creator.framework.utils.URLPair
import com.zoho.creator.ui.base.ar.model.ARViewerInputData
import java.io.Serializable

interface ARClientHelper: Serializable {
    /**
     * This is a suspend call that may throw ZCException, and its signature allows both a null id
     * list and a null result.
     */
    @Throws(ZCException::class)
    suspend fun getARSetDetails(arViewerInputData: ARViewerInputData, arSetIds: List<String>?): List<ARSet>?
    fun getModelDownloadUrl(arViewerInputData: ARViewerInputData, arModel: ARModel): URLPair
    fun getMarkerDownloadUrl(arViewerInputData: ARViewerInputData, arSetIds: List<String>?): URLPair
    fun getStratusDownloadUrlForModel(arViewerInputData: ARViewerInputData, arModel: ARModel): URLPair
}
