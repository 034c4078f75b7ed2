/*
 * Extension that hands the view model's application context, the given report, the optional record
 * id and its customSummaryLiveData to ZCViewUtil.fetchPdfFile.
 */
package com.zoho.creator.ui.report.base.viewmodels

import android.app.Application
import com.zoho.creator.framework.model.components.report.type.ZCBaseReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.report.base.ZCViewUtil

fun <T : ZCBaseReport> ReportBaseViewModel<T>.customRecordSummaryFetch(zcReport: ZCReport,
                                                        recordId:String?,
                                                        asyncProperties: AsyncProperties) {
    // The result is not returned here; it arrives through customSummaryLiveData.
    ZCViewUtil.fetchPdfFile(getApplication<Application>(),zcReport, recordId,customSummaryLiveData,asyncProperties)
}
