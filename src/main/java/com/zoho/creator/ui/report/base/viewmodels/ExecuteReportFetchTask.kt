/*
 * Refetches the report for the view model's component and returns its outcome through two
 * caller-owned references instead of a return value: the report holder is set on success, and the
 * exception holder is set on ZCException.
 */
package com.zoho.creator.ui.report.base.viewmodels

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.model.components.report.type.ZCBaseReport
import com.zoho.creator.framework.utils.BasicNameValuePair
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil

import java.util.ArrayList

import kotlin.jvm.internal.Ref

suspend fun ReportBaseViewModel<*>.executeReportFetchTask(report:Ref.ObjectRef<ZCReport?>,
                                                          zcException: Ref.ObjectRef<ZCException?>) {
    try {
        val reportObj: ZCBaseReport? = getReportFromLiveData()
        // Criteria parameters are built only when the report currently in LiveData is a ZCReport;
        // otherwise null params are passed.
        val params = if(reportObj is ZCReport){
            val basicNameValuePairs = ArrayList<BasicNameValuePair>()
            ZOHOCreatorReportUtil.addCriteriaParamsForRecordsFetch(reportObj, false,
                basicNameValuePairs)
            basicNameValuePairs
        } else{
            null
        }
        report.element = ZOHOCreatorReportUtil.getReportNew(true, zcComponent!!, -1, false, params) as ZCReport
    } catch (e: ZCException) {
        zcException.element = e
    } catch (e: CloneNotSupportedException) {
        e.printStackTrace()
    }
}
