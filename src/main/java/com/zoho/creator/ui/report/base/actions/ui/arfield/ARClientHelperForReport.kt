/*
 * Supplies the report-side ARClientHelper that the AR viewer calls to get download URLs for a
 * record's AR model. Both URL methods accept only ReportARViewerInputData and throw
 * IllegalArgumentException for any other type. They pass that data's record id, AR field and input
 * model to ZOHOCreatorReportUtil and ignore their own arModel argument. ARSet details and marker
 * URLs are unsupported and throw UnsupportedOperationException.
 */
package com.zoho.creator.ui.report.base.actions.ui.arfield

import com.zoho.creator.framework.model.ar.ARModel
import com.zoho.creator.framework.model.ar.ARSet
import com.zoho.creator.framework.utils.URLPair
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil
import com.zoho.creator.ui.base.ar.interfaces.ARClientHelper
import com.zoho.creator.ui.base.ar.model.ARViewerInputData
import com.zoho.creator.ui.base.ar.model.ReportARViewerInputData

object ARClientHelperForReport : ARClientHelper{

    override fun getModelDownloadUrl(
        arViewerInputData: ARViewerInputData,
        arModel: ARModel
    ): URLPair {
        // Besides rejecting other input types, this check smart-casts arViewerInputData, so the
        // report-only fields below can be read.
        if (arViewerInputData !is ReportARViewerInputData) {
            throw IllegalArgumentException("Unexpected ar-viewer input data")
        }

        // recordId, arField and inputARModel are asserted non-null, so a missing one throws
        // NullPointerException. ReportARFieldHelper sets all three before it launches the viewer.
        return ZOHOCreatorReportUtil.getARModelDownloadUrl(
            arViewerInputData.zcComponent,
            arViewerInputData.recordId!!,
            arViewerInputData.arField!!,
            arViewerInputData.inputARModel!!
        )
    }

    override fun getStratusDownloadUrlForModel(
        arViewerInputData: ARViewerInputData,
        arModel: ARModel
    ): URLPair {
        if (arViewerInputData !is ReportARViewerInputData) {
            throw IllegalArgumentException("Unexpected ar-viewer input data")
        }

        // Here the util's return value is also asserted non-null, so a null URL pair throws
        // instead of reaching the viewer.
        return ZOHOCreatorReportUtil.getStratusDownloadUrlForARModel(
            arViewerInputData.zcComponent,
            arViewerInputData.recordId!!,
            arViewerInputData.arField!!,
            arViewerInputData.inputARModel!!
        )!!
    }

    override suspend fun getARSetDetails(
        arViewerInputData: ARViewerInputData,
        arSetIds: List<String>?
    ): List<ARSet>? {
        throw UnsupportedOperationException("Not applicable for Report")
    }

    override fun getMarkerDownloadUrl(
        arViewerInputData: ARViewerInputData,
        arSetIds: List<String>?
    ): URLPair {
        throw UnsupportedOperationException("Not applicable for Report")
    }
}
