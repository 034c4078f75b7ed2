package com.zoho.creator.framework.model.components.report.type

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCPair
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.parser.components.report.model.ReportDataParsedModel
import java.util.Calendar
import java.util.GregorianCalendar

/**
 * A calendar or timeline report: its records are fetched a month at a time ([recordsMonthYear]
 * holds the month and year loaded), shown by month, week or day, from the date fields that
 * start and end an event.
 */
open class ZCCalendarReport : ZCListReport {

    enum class CalendarReportType {
        MONTH,
        WEEK,
        DAY
    }

    constructor(zcApp: ZCApplication, componentType: ZCComponentType, componentName: String, componentLinkName: String) :
            super(zcApp, componentType, componentName, componentLinkName)

    constructor(zcApp: ZCApplication, componentType: ZCComponentType, componentName: String, componentLinkName: String, queryString: String) :
            super(zcApp, componentType, componentName, componentLinkName, queryString)

    var calendarReportType: CalendarReportType = CalendarReportType.MONTH
    var defaultViewType: CalendarReportType = CalendarReportType.MONTH
    var allowedCalendarViewsList: List<CalendarReportType> = listOf(CalendarReportType.MONTH, CalendarReportType.WEEK, CalendarReportType.DAY)
    var weekStartsOnValue: Int = Calendar.SUNDAY
    var startDateField: ZCColumn? = null
    var endDateField: ZCColumn? = null
    var isStartDateAlone: Boolean = false
    var isCalenderDayView: Boolean = false
    var defaultDate: String? = null
    var calendarInstance: Calendar? = null
    var calendarReportGroupPosition: Int = 0

    @get:JvmName("getRecordsMonthYearValue")
    @set:JvmName("setRecordsMonthYearValue")
    var recordsMonthYear: ZCPair<Int, Int>? = null

    fun getRecordsMonthYear(): ZCPair<Int, Int>? = recordsMonthYear

    fun setRecordsMonthYear(recordsMonthYear: ZCPair<Int, Int>?) {
        this.recordsMonthYear = recordsMonthYear
    }

    @get:JvmName("isCalendarGroupedValue")
    @set:JvmName("setCalendarGroupedValue")
    var isCalendarGrouped: Boolean = false

    fun isCalendarGrouped(): Boolean = isCalendarGrouped

    fun setCalendarGrouped(calendarGrouped: Boolean) {
        this.isCalendarGrouped = calendarGrouped
    }


    /** Set while the month in recordsMonthYear is not fetched whole (its fetch failed). */
    private var isMonthFetchFailed = false

    /**
     * Fetches the records of a month (months from 0) into the report, unless that month is the
     * one loaded and a reload is not asked for.
     */
    @Throws(ZCException::class, CloneNotSupportedException::class)
    suspend fun loadCalendarRecords(month: Int, year: Int, isNetworkAvailable: Boolean, zcComponent: ZCComponent, isReload: Boolean) {
        val loaded = recordsMonthYear
        if (!isReload && !isMonthFetchFailed && loaded != null && loaded.one == month && loaded.two == year) {
            return
        }
        recordsMonthYear = ZCPair(month, year)
        calendarInstance = GregorianCalendar(year, month, 1)
        internalObjectCacheClear()
        isMonthFetchFailed = true
        // the fetched records and groups are put into this report, as the first month's are
        addRecords(getReloadRecords(isNetworkAvailable, false, zcComponent))
        isMonthFetchFailed = false
    }

    @Throws(ZCException::class, CloneNotSupportedException::class)
    suspend fun loadCalendarRecordsList(month: Int, year: Int, isReload: Boolean, zcComponent: ZCComponent, isNetworkAvailable: Boolean) {
        loadCalendarRecords(month, year, isNetworkAvailable, zcComponent, isReload)
    }

    @Throws(ZCException::class, CloneNotSupportedException::class)
    override suspend fun getReloadRecords(isNetworkAvailable: Boolean, isFromCached: Boolean, zcComponent: ZCComponent): ReportDataParsedModel {
        return ZOHOCreator.getDaggerAppComponent().getReportRepository()
            .getRecords(zcComponent, this, isNetworkAvailable, isFromCached, null)
    }
}
