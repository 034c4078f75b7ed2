/*
 * Adapts the AR client helper contract to page components. Each method takes the component from
 * the input data and forwards it to ZOHOCreatorPageUtil, along with the model file key, the model
 * file URL or the AR set ids from its arguments. The method results are passed back unchanged,
 * apart from the non-null assertions below.
 */
package com.zoho.creator.ui.page.ar

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ar.ARModel
import com.zoho.creator.framework.model.ar.ARSet
import com.zoho.creator.framework.utils.URLPair
import com.zoho.creator.framework.utils.ZOHOCreatorPageUtil
import com.zoho.creator.ui.base.ar.interfaces.ARClientHelper
import com.zoho.creator.ui.base.ar.model.ARViewerInputData

object ARClientHelperForPage : ARClientHelper {
    override fun getModelDownloadUrl(
        arViewerInputData: ARViewerInputData,
        arModel: ARModel
    ): URLPair {
        return ZOHOCreatorPageUtil.getARModelDownloadUrl(
            arViewerInputData.zcComponent,
            arModel.modelFileKey
        )
    }

    override fun getStratusDownloadUrlForModel(
        arViewerInputData: ARViewerInputData,
        arModel: ARModel
    ): URLPair {
        // The assertion turns a null result into a NullPointerException, because this method must
        // return a non-null URLPair.
        return ZOHOCreatorPageUtil.getStratusDownloadUrlForARModel(
            arViewerInputData.zcComponent,
            arModel.modelFileUrl
        )!!
    }

    @Throws(ZCException::class)
    override suspend fun getARSetDetails(
        arViewerInputData: ARViewerInputData,
        arSetIds: List<String>?
    ): List<ARSet>? {
        // The id list is passed through as is, null included; a ZCException from the util
        // propagates to the caller.
        return ZOHOCreatorPageUtil.getARSetDetails(
            arViewerInputData.zcComponent,
            arSetIds
        )
    }

    override fun getMarkerDownloadUrl(
        arViewerInputData: ARViewerInputData,
        arSetIds: List<String>?
    ): URLPair {
        // The signature allows arSetIds to be null, but a null list throws a NullPointerException
        // here.
        return ZOHOCreatorPageUtil.getARMarkerDownloadUrl(
            arViewerInputData.zcComponent,
            arSetIds!!
        )
    }
}
