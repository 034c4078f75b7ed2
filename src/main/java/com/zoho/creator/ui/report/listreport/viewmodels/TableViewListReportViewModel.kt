/*
 * Runs report UI actions off the main thread and reports their progress to observers through one
 * LiveData of events. A call posts a loading state first. On the IO dispatcher it runs a blueprint
 * transition when the action and info match, wraps the result with the action and info in a
 * holder, and reloads the report's records. A success or ZCException failure is then posted,
 * carrying the same async properties so observers can tie it to the request.
 */
package com.zoho.creator.ui.report.listreport.viewmodels

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.ViewModelEvent
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.report.base.actions.ReportUIActionHolder
import com.zoho.creator.ui.report.base.model.BluePrintTransitionInfo
import com.zoho.creator.ui.report.base.model.ReportUIAction
import com.zoho.creator.ui.report.base.model.UIActionInfo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TableViewListReportViewModel(application: Application, savedStateHandle: SavedStateHandle) :
    ListReportViewModel(application, savedStateHandle) {

    /**
     * Receives the loading, success and failure states of UI actions
     * such as blueprint transitions.
     */
    val uiActionResultViewModel =
        MutableLiveData<ViewModelEvent<Resource<ReportUIActionHolder>>>()

    override fun executeUIActionInBackground(
        action: ReportUIAction,
        info: UIActionInfo,
        asyncProperties: AsyncProperties,
        isNetworkAvailable: Boolean
    ) {
        viewModelScope.launch {
            // Loading is posted before any work starts, so observers can show progress; postValue
            // may be called from any thread.
            uiActionResultViewModel.postValue(ViewModelEvent(Resource.loading(asyncProperties)))

            // The report is read once before switching to IO, so the same object is both
            // transitioned and reloaded.
            val report = requireReportFromLiveData() as ZCReport

            try {
                val holder = withContext(Dispatchers.IO) {
                    // A transition runs only for a blueprint action with BluePrintTransitionInfo.
                    // Any other action or info leaves the result null, yet a holder is still built
                    // and the records still reload.
                    val transitionResult = when (action) {
                        ReportUIAction.BLUEPRINT_TRANSITION -> {
                            if (info is BluePrintTransitionInfo) {
                                ZOHOCreatorReportUtil.executeBlueprintTransition(
                                    report,
                                    info.blueprintInfo.linkName,
                                    info.transition.transitionLinkName,
                                    info.recordId
                                )
                            } else {
                                null
                            }
                        }

                        else -> {
                            null
                        }
                    }

                    val holder =
                        ReportUIActionHolder(action = action, uiActionInfo = info, actionResult = transitionResult)

                    // Records reload even when no transition ran, so success is posted only after
                    // the data is refreshed. zcComponent must already be set here.
                    report.reloadRecords(isNetworkAvailable, false, zcComponent!!)

                    holder
                }
                uiActionResultViewModel.postValue(
                    ViewModelEvent(Resource.success(holder, asyncProperties))
                )
            } catch (zce: ZCException) {
                // Only ZCException becomes a failure event; other exceptions are not handled in
                // this block.
                uiActionResultViewModel.postValue(
                    ViewModelEvent(Resource.failure(zce, asyncProperties))
                )
            }
        }
    }
}
