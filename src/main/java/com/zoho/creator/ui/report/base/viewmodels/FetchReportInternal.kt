/*
 * Suspend extension that passes every argument unchanged, in the same order, to
 * ReportBaseViewModel.fetchReportSync and returns its result; the receiver view model itself is
 * not among the arguments.
 */
package com.zoho.creator.ui.report.base.viewmodels

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.report.type.ZCBaseReport
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.report.base.RecordsCountViewModel

suspend fun ReportBaseViewModel<*>.fetchReportInternal(application:Application,component:ZCComponent,
                                                       isNetworkAvailable: Boolean,reportLiveData: MutableLiveData<*>,
                                                       asyncProperties: AsyncProperties, loadFromCache: Boolean,
                                                       recordId: String?, includeReportCriteriaIfReportExists: Boolean,
                                                       previousReportObj: ZCBaseReport?,
                                                       recordsCountViewModel: RecordsCountViewModel,
                                                       actionsToBeDone: Function2<*, *, *>?)
        = ReportBaseViewModel.fetchReportSync(application,component,isNetworkAvailable,reportLiveData,
        asyncProperties,loadFromCache,recordId,includeReportCriteriaIfReportExists,previousReportObj,recordsCountViewModel,
        actionsToBeDone)
