/*
 * Loads and reloads a list report's records and runs record actions on them, posting each stage as
 * a loading, success or failure event. Each fetch reads the report from the base class's live data
 * before launching a coroutine in viewModelScope. It then runs the report call through
 * executeAsync and publishes the parsed data on recordsUpdated. Actions run on the IO dispatcher
 * and publish on actionResultLiveData. After any action except a bulk edit, the shown records are
 * cleared and reloaded up to their previous count.
 */
package com.zoho.creator.ui.report.listreport.viewmodels

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCActionType
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.type.ZCListReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.utils.parser.components.report.model.ReportDataParsedModel
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.ViewModelEvent
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.executeAsync
import com.zoho.creator.ui.report.base.ZCViewUtil
import com.zoho.creator.ui.report.base.actions.ListReportZCActionUIHolder
import com.zoho.creator.ui.report.base.actions.ZCActionUIHolder
import com.zoho.creator.ui.report.base.viewmodels.ReportBaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class ListReportViewModel(application: Application, savedStateHandle: SavedStateHandle) :
    ReportBaseViewModel<ZCListReport>(application, savedStateHandle) {

    /**
     * Kept apart from recordsUpdated so action outcomes, which carry the UI holder and any
     * refreshed records, reach observers separately from plain fetches.
     */
    val actionResultLiveData = MutableLiveData<ViewModelEvent<Resource<ListReportZCActionUIHolder>>>()

    fun clearRecords() {
        // The safe call makes this a no-op when no report is held in live data.
        getReportFromLiveData()?.clearRecords()
    }

    fun fetchRecordsTillPosition(isNetworkAvailable: Boolean, asyncProperties: AsyncProperties) {
        val report = requireReportFromLiveData()
        // The count is read before clearRecords, so the reload asks for as many records as were
        // shown, e.g. 50, rather than the count after clearing.
        val recordsCount = report.records.size
        clearRecords()
        viewModelScope.launch {
            recordsUpdated.postValue(ViewModelEvent(Resource.loading(asyncProperties)))
            val dataModel = executeAsync(getApplication(), asyncProperties, null) {
                // ZCException is caught inside the async block, so the failure is posted there and
                // null is returned; the elvis then leaves the coroutine without posting success.
                try {
                    report.getReloadRecords(isNetworkAvailable, false, zcComponent!!, recordsCount)
                } catch (exception: ZCException) {
                    recordsUpdated.postValue(ViewModelEvent(Resource.failure(exception, asyncProperties)))
                    null
                }
            } ?: return@launch
            recordsUpdated.postValue(ViewModelEvent(Resource.success(dataModel, asyncProperties)))
        }
    }

    fun fetchRecords(isNetworkAvailable: Boolean, asyncProperties: AsyncProperties) {
        val report = requireReportFromLiveData()
        viewModelScope.launch {
            recordsUpdated.postValue(ViewModelEvent(Resource.loading(asyncProperties)))
            val dataModel = executeAsync(getApplication(), asyncProperties, null) {
                try {
                    // Unlike fetchRecordsTillPosition, no record count is passed and nothing is
                    // cleared first.
                    report.getReloadRecords(isNetworkAvailable, false, zcComponent!!)
                } catch (zcException: ZCException) {
                    recordsUpdated.postValue(ViewModelEvent(Resource.failure(zcException, asyncProperties)))
                    null
                }
            } ?: return@launch
            recordsUpdated.postValue(ViewModelEvent(Resource.success(dataModel, asyncProperties)))
        }
    }

    fun loadMoreRecords(isNetworkAvailable: Boolean, asyncProperties: AsyncProperties) {
        val report = requireReportFromLiveData()
        viewModelScope.launch {
            recordsUpdated.postValue(ViewModelEvent(Resource.loading(asyncProperties)))
            // Here the try wraps executeAsync itself, and the result is not null-checked, so
            // success is posted with whatever loadMore returns.
            try {
                val dataModel = executeAsync(getApplication(), asyncProperties, null) {
                    report.loadMore(isNetworkAvailable, false, zcComponent!!)
                }
                recordsUpdated.postValue(ViewModelEvent(Resource.success(dataModel, asyncProperties)))
            } catch (zcException: ZCException) {
                recordsUpdated.postValue(ViewModelEvent(Resource.failure(zcException, asyncProperties)))
            }
        }
    }

    override fun onReportActionsExecuted(asyncProperties: AsyncProperties) {
        // Records are cleared before the fetch, and the current network state is read at call
        // time.
        clearRecords()
        fetchRecords(ZCBaseUtil.isNetworkAvailable(getApplication()), asyncProperties)
    }

    override fun executeActionInBackground(action: ZCAction, records: List<ZCRecord>, asyncProperties: AsyncProperties, isNetworkAvailable: Boolean) {
        val report = requireReportFromLiveData()
        viewModelScope.launch {
            actionResultLiveData.postValue(ViewModelEvent(Resource.loading(asyncProperties)))
            try {
                // Both the action and the follow-up reload run off the main thread; a ZCException
                // from either reaches the catch below.
                val listReportZCActionUIHolder = withContext(Dispatchers.IO) {
                    // The cast expects the holder type returned by provideZCActionUIHolder.
                    val listReportZCActionUIHolder = getZCActionResult(action, records, isNetworkAvailable) as ListReportZCActionUIHolder
                    // Reload the records shown so far, except after a bulk edit
                    if (action.type != ZCActionType.BULK_EDIT) {
                        val recordsCount = report.records.size
                        clearRecords()
                        // The cast to a nullable model lets refreshedRecords be null when the
                        // reload returns nothing.
                        listReportZCActionUIHolder.refreshedRecords = report.getReloadRecords(isNetworkAvailable, false, zcComponent!!, recordsCount) as ReportDataParsedModel?
                    }
                    listReportZCActionUIHolder
                }

            // Posted only after the action and, if needed, the reload have both finished.
            actionResultLiveData.postValue(ViewModelEvent(Resource.success(listReportZCActionUIHolder, asyncProperties)))
            } catch (e: ZCException) {
                actionResultLiveData.postValue(ViewModelEvent(Resource.failure(e, asyncProperties)))
            }
        }
    }

    /**
     * Makes every action holder built here a ListReportZCActionUIHolder, which
     * executeActionInBackground relies on when it casts.
     */
    override fun provideZCActionUIHolder(action: ZCAction, records: List<String>, actionResult: ZCActionResult?): ZCActionUIHolder {
        return ListReportZCActionUIHolder(action, records, actionResult)
    }

    fun isCriteriaAppliedForReport(report: ZCReport): Boolean {
        // True if any of the search, filter, group or sort counts is nonzero; e.g. one sorted
        // column and no other criteria still gives true.
        return ZCViewUtil.getSearchCount(report) != 0 ||
                ZCViewUtil.getFilteredCount(report) != 0 ||
                ZCViewUtil.getGroupedColumnsCount(report) != 0 ||
                ZCViewUtil.getSortedColumnsCount(report) != 0
    }

    override suspend fun actionsToBeDoneInAsyncAfterReportFetch(reportHolder: ReportObjectHolder<ZCListReport>) {
        reportHolder.report.apply {
            // Offline link names are copied only for reports fetched from offline whose component
            // has an offline form. Both link names get the same value before the extra offline
            // record actions are added.
            if (zcComponent?.offlineFormLinkName != null && reportHolder.isFetchedFromOffline) {
                offlineFormLinkName = zcComponent!!.offlineFormLinkName
                baseFormLinkName = zcComponent?.offlineFormLinkName!!
                addExtraRecordActionsForOffline()
            }
            // These two flags are set on every fetch, whether or not the offline branch ran.
            isUserViewingOfflineView = this@ListReportViewModel.isUserViewingOfflineView()
            isShowingOfflineView = reportHolder.isFetchedFromOffline
        }
    }
}
