/*
 * Loads and holds the data behind a calendar report screen. After the report's actions run,
 * onReportActionsExecuted starts fetchRecords, which loads the records for the month and year held
 * in cal into the report object. executeActionInBackground runs a record action and then reloads
 * the same month. Progress, success and failure are posted as ViewModelEvent-wrapped Resource
 * values to LiveData. The calendar UI state (month events, header title, week dates and the
 * per-date record map) is written through setters and read back as read-only StateFlows.
 */
package com.zoho.creator.ui.report.calendarreport

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.type.ZCCalendarReport
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.ViewModelEvent
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.executeAsync
import com.zoho.creator.ui.report.base.ZCViewUtil
import com.zoho.creator.ui.report.base.actions.ZCActionUIHolder
import com.zoho.creator.ui.report.base.viewmodels.ReportBaseViewModel

import java.util.Date
import java.util.GregorianCalendar
import java.util.HashMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class CalendarReportViewModel(application: Application, savedStateHandle: SavedStateHandle) :
    ReportBaseViewModel<ZCCalendarReport>(application, savedStateHandle) {

    /**
     * Month and year cursor shared by both loads. Each load reads MONTH and YEAR from it when its
     * coroutine runs, so it must be moved before either call. MONTH is zero-based, so March reads
     * as 2.
     */
    var cal: GregorianCalendar = GregorianCalendar.getInstance() as GregorianCalendar

    /**
     * Nothing runs here after the report fetch; record loading starts later through
     * onReportActionsExecuted.
     */
    override suspend fun actionsToBeDoneInAsyncAfterReportFetch(reportHolder: ReportObjectHolder<ZCCalendarReport>) {}

    override fun onReportActionsExecuted(asyncProperties: AsyncProperties) {
        // Network state is sampled once here and passed down unchanged to the record load.
        fetchRecords(ZCBaseUtil.isNetworkAvailable(getApplication()), asyncProperties)
    }

    override fun isRecordCountSupportedReport() = false

    fun fetchRecords(isNetworkAvailable: Boolean, asyncProperties: AsyncProperties) {
        val report = requireReportFromLiveData()
        viewModelScope.launch {
            // Loading is posted before the background work so observers can show progress first.
            recordsUpdated.postValue(ViewModelEvent(Resource.loading(asyncProperties)))

            try {
                // The block fills the report object with the records of cal's month. The success
                // event therefore carries a null payload, and observers read the records from the
                // report itself.
                executeAsync(getApplication<Application>(), asyncProperties, null) {
                    report.loadCalendarRecordsList(
                        cal[GregorianCalendar.MONTH],
                        cal[GregorianCalendar.YEAR],
                        false,
                        zcComponent!!,
                        isNetworkAvailable
                    )
                    ZCViewUtil.getRecords(report)
                    // The records are kept in the report itself; nothing is handed back
                    null
                }.let {
                    recordsUpdated.postValue(ViewModelEvent(Resource.success(it, asyncProperties)))
                }

            } catch (e: ZCException) {
                recordsUpdated.postValue(ViewModelEvent(Resource.failure(e, asyncProperties)))
            }
        }
    }

    /**
     * For each action run by executeActionInBackground, this receives a loading event, then either
     * success with the action holder or failure.
     */
    val actionResultLiveData = MutableLiveData<ViewModelEvent<Resource<CalendarReportZCActionUIHolder>>>()

    /**
     * Actions on this report get the calendar-specific holder, which executeActionInBackground
     * later casts back to.
     */
    override fun provideZCActionUIHolder(action: ZCAction, records: List<String>, actionResult: ZCActionResult?): ZCActionUIHolder =
            CalendarReportZCActionUIHolder(action, records, actionResult)

    override fun executeActionInBackground(action: ZCAction, records: List<ZCRecord>, asyncProperties: AsyncProperties, isNetworkAvailable: Boolean) {

        // Throws if no report has been loaded into the LiveData yet.
        val report = getReportFromLiveData()!! as ZCCalendarReport

        viewModelScope.launch {
            actionResultLiveData.postValue(ViewModelEvent(Resource.loading(asyncProperties)))
            try {
                // On IO the action runs first, and the month is reloaded only if getZCActionResult
                // returns without throwing. A failed action therefore skips the reload.
                withContext(Dispatchers.IO) {
                    val zcActionUIHolder = getZCActionResult(action, records, isNetworkAvailable) as CalendarReportZCActionUIHolder
                    val month = cal[GregorianCalendar.MONTH]
                    val year = cal[GregorianCalendar.YEAR]
                    report.loadCalendarRecords(
                        month,
                        year,
                        isNetworkAvailable,
                        zcComponent!!,
                        true
                    )
                    zcActionUIHolder
                }.let {
                    actionResultLiveData.postValue(ViewModelEvent(Resource.success(it, asyncProperties)))
                }
            } catch (e: ZCException) {
                actionResultLiveData.postValue(ViewModelEvent(Resource.failure(e, asyncProperties)))
            }
        }

    }

    /**
     * These flows are only written through the setters below. A StateFlow drops a value equal to
     * its current one, so setting an equal list or title emits nothing new.
     */
    private val _monthEvents = MutableStateFlow<List<ZCRecord>?>(null)
    val monthEvents: StateFlow<List<ZCRecord>?> by lazy { _monthEvents.asStateFlow() }

    private val _headerTitle = MutableStateFlow("")
    val headerTitle= _headerTitle.asStateFlow()

    private var _currentWeekDatesList = MutableStateFlow<List<Date>?>(null)
    /**
     * The read-only view is created lazily on first access.
     */
    val currentWeekDatesList: StateFlow<List<Date>?> by lazy { _currentWeekDatesList.asStateFlow() }

    private var _eventsRecordsMap = MutableStateFlow<HashMap<Date, List<ZCRecord>>?>(null)
    val eventsRecordsMap: StateFlow<HashMap<Date, List<ZCRecord>>?> by lazy { _eventsRecordsMap.asStateFlow() }
    fun setMonthEvents(monthEvents: List<ZCRecord>?) {
        _monthEvents.value = monthEvents
    }

    fun setTitle(title:String){
        _headerTitle.value = title
    }

    fun setWeekDayLists(weekDayLists: List<Date>?) {
        _currentWeekDatesList.value = weekDayLists
    }

    fun setEventsRecordsMap(events: HashMap<Date,List<ZCRecord>>) {
        _eventsRecordsMap.value = events
    }
}
