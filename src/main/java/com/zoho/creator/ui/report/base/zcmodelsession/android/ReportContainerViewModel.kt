/*
 * Supplies the report UI model holder for a report screen and lets callers replace the report it
 * holds. initiateRequireReportObject posts an existing holder straight away. Otherwise it parses
 * the report JSON saved under "LINKED_VIEW_JSON" into ReportInputData and hands it, with the
 * LiveData to fill, to the base class's requireComponentUIModelHolder.
 * updateReportInComponentUIModelHolder writes into the holder kept in the component's session
 * info.
 */
package com.zoho.creator.ui.report.base.zcmodelsession.android

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle

import com.zoho.creator.framework.businessusecase.ZCReportBusinessUtil
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.base.zcmodelsession.android.viewmodels.ZCComponentContainerViewModel
import com.zoho.creator.ui.base.zcmodelsession.model.components.interfaces.ClientHelper
import com.zoho.creator.ui.report.base.zcmodelsession.helper.ReportComponentUIModelClientHelperImpl
import com.zoho.creator.ui.report.base.zcmodelsession.model.ReportInputData
import com.zoho.creator.ui.report.base.zcmodelsession.model.ReportUIModelHolder

open class ReportContainerViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle
) : ZCComponentContainerViewModel(application, savedStateHandle) {

    /**
     * One helper per view model, so every getComponentUIHolderClientHelper call returns the same
     * instance.
     */
    private val helper = ReportComponentUIModelClientHelperImpl()

    override fun getComponentUIModelHolder(): ReportUIModelHolder? {
        // Nullable cast: null passes through, but a stored holder of any other type throws
        // ClassCastException.
        return super.getComponentUIModelHolder() as ReportUIModelHolder?
    }

    fun initiateRequireReportObject(): LiveData<ReportUIModelHolder> {
        val data = MutableLiveData<ReportUIModelHolder>()
        if (getComponentUIModelHolder() != null) {
            // postValue delivers later on the main thread, so observers attached after this call
            // still receive the holder.
            data.postValue(getComponentUIModelHolder()!!)
        } else {
            val reportJSONString =
                savedStateBundleHelper.getString("LINKED_VIEW_JSON")
            // Stays null when nothing was saved, and the base class then receives null input data.
            var reportInputData: ReportInputData? = null
            if (reportJSONString != null) {
                val loadedReportInfo = ZCReportBusinessUtil.parseJsonForReport(reportJSONString)
                reportInputData = ReportInputData(loadedReportInfo)
            }
            requireComponentUIModelHolder(data, reportInputData)
        }
        // May still be empty when returned, because filling it is left to the base class.
        return data
    }



    override fun getComponentUIHolderClientHelper(): ClientHelper {
        return helper
    }

    fun updateReportInComponentUIModelHolder(component: ZCComponent, report: ZCReport) {
        val componentSessionInfo = requireComponentSessionInfo(component)
        // The first update creates the holder; later updates replace only its report and leave its
        // form as it was.
        if (componentSessionInfo.componentUIModelHolder == null) {
            componentSessionInfo.componentUIModelHolder = ReportUIModelHolder(report)
        } else {
            val reportUIModelHolder = componentSessionInfo.componentUIModelHolder as ReportUIModelHolder
            reportUIModelHolder.report = report
        }
    }

}
