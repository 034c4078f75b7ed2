/*
 * Builds the UI model holder for a report component. It casts the input to ReportInputData and
 * asks ZCReportBusinessUtil for the report, using the session's stored object and any loaded
 * report info. It then wraps that report's base report in a new ReportUIModelHolder that has no
 * form.
 */
package com.zoho.creator.ui.report.base.zcmodelsession.helper

import com.zoho.creator.framework.businessusecase.ZCReportBusinessUtil
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.zcmodelsession.model.ZCComponentSessionInfo
import com.zoho.creator.ui.base.zcmodelsession.model.components.interfaces.ClientHelper
import com.zoho.creator.ui.base.zcmodelsession.model.components.interfaces.InputData
import com.zoho.creator.ui.base.zcmodelsession.model.components.interfaces.ZCComponentUIModelHolder
import com.zoho.creator.ui.report.base.zcmodelsession.model.ReportInputData
import com.zoho.creator.ui.report.base.zcmodelsession.model.ReportUIModelHolder

open class ReportComponentUIModelClientHelperImpl : ClientHelper {
    @Throws(ZCException::class)
    override suspend fun getComponentUIModel(componentSessionInfo: ZCComponentSessionInfo, inputData: InputData?): ZCComponentUIModelHolder {
        // Null input gives null loaded report info, while input of another InputData type throws
        // ClassCastException.
        val reportInputData = inputData as ReportInputData?
        val reportFromStoredObj = ZCReportBusinessUtil.getReport(componentSessionInfo.storedObj,
            reportInputData?.loadedReportInfo)
        // The holder keeps the base report, not the loaded one
        val baseReportFromCurrentReport = ZOHOCreator.getBaseReportFromCurrentReport(reportFromStoredObj!!)
        return ReportUIModelHolder(baseReportFromCurrentReport.baseReport)
    }
}
