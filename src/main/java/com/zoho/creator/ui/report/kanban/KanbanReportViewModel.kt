/*
 * Runs the kanban report's background work: running record actions, refreshing the whole report,
 * loading more columns or more records in one column, reloading one column, and moving a record
 * between columns by drag and drop. Each operation starts a coroutine in viewModelScope. It posts
 * a loading Resource, then a success or failure Resource, all carrying the same AsyncProperties,
 * so observers can pair each result with its request. Every operation reads the report through
 * zcReport and uses zcComponent with a non-null assertion, so both must be set before any of them
 * is called. Only ZCException is turned into a failure event; any other exception escapes the
 * coroutine.
 */
package com.zoho.creator.ui.report.kanban

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCKanbanColumn
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.type.ZCKanbanReport
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.executeAsync
import com.zoho.creator.ui.base.ViewModelEvent
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.report.base.actions.ZCActionUIHolder
import com.zoho.creator.ui.report.base.viewmodels.ReportBaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class KanbanReportViewModel(application: Application,savedStateHandle: SavedStateHandle) : ReportBaseViewModel<ZCKanbanReport>(application,savedStateHandle) {
    
    /**
     * Throws a NullPointerException if the base class's live data holds no report yet, so it must
     * only be read after the report fetch has produced one.
     */
    val zcReport : ZCKanbanReport
        get() {
            return getReportFromLiveData()!!
        }
    
    /**
     * Carries the loading, success or failure of refreshReport; the Boolean payload is always true
     * on success.
     */
    val reportRefreshEvent = MutableLiveData<ViewModelEvent<Resource<Boolean>>>()
    
    /**
     * Posts drop outcomes; each holder also carries the source and target columns, so the UI knows
     * which two columns the result affects.
     */
    val recordUpdateEvent = MutableLiveData<ViewModelEvent<RecordUpdateHolder>>()

    val columnLoadMoreEvent = MutableLiveData<ViewModelEvent<Resource<Boolean>>>()

    /**
     * Success carries the action holder, so the UI can read the action, its record IDs and its
     * ZCActionResult.
     */
    val actionResultEvent = MutableLiveData<ViewModelEvent<Resource<KanbanReportZCActionUIHolder>>>()

    /**
     * Left empty, so a kanban report needs no extra async work after it has been fetched.
     */
    override suspend fun actionsToBeDoneInAsyncAfterReportFetch(reportHolder: ReportObjectHolder<ZCKanbanReport>) {
    }

    override fun executeActionInBackground(action : ZCAction, records: List<ZCRecord>, asyncProperties: AsyncProperties, isNetworkAvailable: Boolean) {
        viewModelScope.launch {
            actionResultEvent.postValue(ViewModelEvent(Resource.loading(asyncProperties)))
            try {
                val holder = withContext(Dispatchers.IO) {
                    // The cast only works if getZCActionResult returns a
                    // KanbanReportZCActionUIHolder. Any other type throws a ClassCastException,
                    // which the ZCException catch below does not handle.
                    val holder = getZCActionResult(action, records, isNetworkAvailable) as KanbanReportZCActionUIHolder
                    val actionResult = holder.actionResult
                    // Records are reloaded only for a non-null, non-error result. The reload runs
                    // before success is posted, so observers see records that already reflect the
                    // action.
                    if (actionResult != null && actionResult.isError.not()) {
                        zcReport.reloadRecords(isNetworkAvailable, false, zcComponent!!)
                    }
                    holder
                }
                actionResultEvent.postValue(ViewModelEvent(Resource.success(holder, asyncProperties)))
            } catch (e: ZCException) {
                actionResultEvent.postValue(ViewModelEvent(Resource.failure(e, asyncProperties)))
            }
        }
    }

    /**
     * After actions finish, the whole report is reloaded using the network status read at that
     * moment.
     */
    override fun onReportActionsExecuted(asyncProperties: AsyncProperties) {
        refreshReport(asyncProperties, ZCBaseUtil.isNetworkAvailable(getApplication()))
    }

    override fun provideZCActionUIHolder(action: ZCAction, records: List<String>, actionResult: ZCActionResult?): ZCActionUIHolder {
        // The String IDs are copied into a mutable list, which is the form the kanban holder
        // takes.
        return KanbanReportZCActionUIHolder(action, records.toMutableList(), actionResult)
    }

    /**
     * Loads more records for the given kanban column and posts the outcome to [recordsUpdateEvent].
     *
     * @param zcKanbanColumn kanban column whose records should be loaded
     * @param isNetworkAvailable whether the network is currently available
     * @param isFromCached whether cached data should be used
     */
    fun loadMoreRecordsInColumn(zcKanbanColumn: ZCKanbanColumn, isNetworkAvailable: Boolean,
                                isFromCached: Boolean, asyncProperties: AsyncProperties, recordsUpdateEvent: MutableLiveData<ViewModelEvent<Resource<Boolean>>>) {
        viewModelScope.launch {
            recordsUpdateEvent.postValue(ViewModelEvent(Resource.loading(asyncProperties)))
            try {
                // The load result is not used; success always posts true, and observers must read
                // the updated column from the report.
                executeAsync(getApplication(), asyncProperties, null) {
                    zcReport.loadMoreKanbanColumnRecords(zcComponent!!, zcKanbanColumn, isNetworkAvailable, isFromCached)
                }
                recordsUpdateEvent.postValue(ViewModelEvent(Resource.success(true, asyncProperties)))
            } catch (e: ZCException) {
                recordsUpdateEvent.postValue(ViewModelEvent(Resource.failure(e, asyncProperties)))
            }
        }
    }


    fun refreshReport(asyncProperties: AsyncProperties, isNetworkAvailable: Boolean) {
        viewModelScope.launch {
            reportRefreshEvent.postValue(ViewModelEvent(Resource.loading(asyncProperties)))
            try {
                executeAsync(getApplication(), asyncProperties, null) {
                    // Same reload call as after a successful action, with its second argument
                    // false. The refresh reloads every record rather than a single column.
                    zcReport.reloadRecords(isNetworkAvailable, false, zcComponent!!)
                }
                reportRefreshEvent.postValue(ViewModelEvent(Resource.success(true, asyncProperties)))
            } catch (e: ZCException) {
                reportRefreshEvent.postValue(ViewModelEvent(Resource.failure(e, asyncProperties)))
            }
        }
    }

    fun updateRecordOnDrop(fromColumn : ZCKanbanColumn, toColumn : ZCKanbanColumn, draggedRecord : ZCRecord,
                           asyncProperties: AsyncProperties, isNetworkAvailable : Boolean) {
        viewModelScope.launch {
            recordUpdateEvent.postValue(ViewModelEvent(RecordUpdateHolder(Resource.loading(asyncProperties),
                fromColumn, toColumn)))
            try {
                val result = withContext(Dispatchers.IO) {
                    val report = zcReport
                    // The safe call means a null update response gives a null result. That is
                    // posted as success with a null payload, and no column refresh is done.
                    val result = ZOHOCreatorReportUtil.updateRecordInKanbanReport(
                        report, draggedRecord, toColumn, isNetworkAvailable)?.asZCActionResult
                    if (result != null && result.isError.not()) {
                        // Only the two columns touched by the drop are refreshed, and only when
                        // the update succeeded. On an error result, both columns keep their
                        // current records.
                        report.refreshKanbanColumnRecordsAfterDragAndDrop(fromColumn, toColumn,
                            isNetworkAvailable, zcComponent!!)
                    }
                    result
                }
                // Success is posted even when the result is an error ZCActionResult, so observers
                // must check isError themselves.
                recordUpdateEvent.postValue(ViewModelEvent(RecordUpdateHolder(Resource.success(result, asyncProperties),
                    fromColumn, toColumn)))
            } catch (e: ZCException) {
                recordUpdateEvent.postValue(ViewModelEvent(RecordUpdateHolder(Resource.failure(e, asyncProperties),
                    fromColumn, toColumn)))
            }
        }
    }

    fun loadMoreKanbanColums(columnsToLoad: List<ZCKanbanColumn>, asyncProperties: AsyncProperties, isNetworkAvailable: Boolean,
                             loadFromCacheIfAvaiable: Boolean) {
        viewModelScope.launch {
            columnLoadMoreEvent.postValue(ViewModelEvent(Resource.loading(asyncProperties)))
            try {
                executeAsync(getApplication(), asyncProperties, null) {
                    // The loadFromCacheIfAvaiable flag is passed through as is, letting the
                    // utility use cached columns when allowed.
                    ZOHOCreatorReportUtil.loadMoreKanbanColumns(zcComponent!!, zcReport, columnsToLoad, isNetworkAvailable, loadFromCacheIfAvaiable)
                }
                columnLoadMoreEvent.postValue(ViewModelEvent(Resource.success(true, asyncProperties)))
            } catch (e: ZCException) {
                columnLoadMoreEvent.postValue(ViewModelEvent(Resource.failure(e, asyncProperties)))
            }
        }
    }

    /**
     * Outcomes go to the LiveData the caller passes in, not to a field of this class, so each
     * column view can watch its own refresh.
     */
    fun refreshKanbanColumn(zcKanbanColumn : ZCKanbanColumn, isNetworkAvailable: Boolean, asyncProperties: AsyncProperties,
                            recordRefreshEvent: MutableLiveData<ViewModelEvent<Resource<Boolean>>>) {
        viewModelScope.launch {
            recordRefreshEvent.postValue(ViewModelEvent(Resource.loading(asyncProperties)))
            try {
                executeAsync(getApplication(), asyncProperties, null) {
                    // Reloads just this column through the utility. The other columns and the
                    // report-level reportRefreshEvent are left alone.
                    ZOHOCreatorReportUtil.reloadKanbanColumn(zcComponent!!, zcReport, zcKanbanColumn,
                        isNetworkAvailable)
                }
                recordRefreshEvent.postValue(ViewModelEvent(Resource.success(true, asyncProperties)))
            } catch (e: ZCException) {
                recordRefreshEvent.postValue(ViewModelEvent(Resource.failure(e, asyncProperties)))
            }
        }
    }
}
