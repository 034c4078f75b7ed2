/*
 * Works out which calendar report records and merged day-view events to show for a selected date,
 * and also builds the popup for picking the calendar view type and counts records in a date range.
 * getCalendarReportRecords reads the current group's date-keyed map through
 * getRecordsFromMonthEvents. It then narrows that list in one of two ways, chosen by intent
 * extras: it takes the group records of one merged event rebuilt by getEventsForSelectedDate, or
 * it drops leading records. getEventsForSelectedDate orders the day's records with
 * sortEventRecords, then merges records that fit within 30 minutes of the first remaining one into
 * a single WeekViewEvent. The popup writes the chosen type into the report before it asks the
 * fragment helper to switch view.
 */
package com.zoho.creator.ui.report.calendarreport

import android.content.Context
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView.OnItemClickListener
import android.widget.ListView
import android.widget.PopupWindow
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.alamkanak.weekview.WeekViewEvent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.type.ZCCalendarReport
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.report.base.ZCViewUtil
import com.zoho.creator.ui.report.base.interfaces.ReportFragmentHelper
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.HashMap
import kotlin.math.min

object CalendarReportUtils {
    /**
     * Intent extra read by getCalendarReportRecords. Any value other than -1 selects the merged
     * day event with that id, and ids are the event's index in the list getEventsForSelectedDate
     * returns.
     */
    const val INTENT_KEY_CALENDAR_EVENT_ID: String = "CALENDAR_EVENT_ID"
    /**
     * Intent extra giving how many leading records to drop from the returned list when no event id
     * applies.
     */
    const val INTENT_KEY_FROM_INDEX_IN_RECORDSLIST: String = "FROM_INDEX_IN_RECORDSLIST"

    fun getCalendarReportRecords(
        zcReport: ZCCalendarReport,
        activity: AppCompatActivity? = ZCBaseUtil.getActivity()
    ): List<ZCRecord> {
        // Starts as an empty ArrayList, so the MutableList cast in the removal branch also works
        // when no group was read.
        var records: List<ZCRecord> = ArrayList()
        // only calendar reports (report type 2) carry event records
        if (zcReport.reportType != 2) {
            return records
        }
        // A position of -1, or one past the end of the groups, leaves the list empty.
        if (zcReport.calendarReportGroupPosition != -1 && zcReport.getGroups().size > zcReport.calendarReportGroupPosition) {
            val monthEventsMap: HashMap<Date, List<ZCRecord>> = zcReport.getGroups().get(zcReport.calendarReportGroupPosition).eventRecordsMap
            // Copied into a new ArrayList so the removeAt calls below change only this list and
            // not the report's map.
            records = ArrayList(getRecordsFromMonthEvents(zcReport, monthEventsMap))
        }
        // The event branch runs only when an id is present and the summary-direct flag is false. A
        // null activity skips both branches and returns the date's full list.
        if (activity != null && activity.intent.getLongExtra(INTENT_KEY_CALENDAR_EVENT_ID, -1) != -1L && !activity.intent.getBooleanExtra(
                "IS_OPEN_SUMMARY_DIRECTLY",
                false
            )
        ) {
            // Rebuilds the merged events for the selected date from the same records. Ids come out
            // as 0, 1, 2… in creation order, so they can be matched against the stored id.
            val dayEvents: List<WeekViewEvent> = getEventsForSelectedDate(zcReport.calendarInstance!!.time, records, activity, zcReport)
            val calendarEventId = activity.intent.getLongExtra(INTENT_KEY_CALENDAR_EVENT_ID, -1)
            // find the group records for the current calendar event.
            for (count in dayEvents.indices) {
                if (dayEvents[count].id == calendarEventId) {
                    // If no event id matches, records stays as the full list for the date.
                    records = dayEvents[count].getGroupRecords()
                    break
                }
            }
        } else {
            // if it is a redirection from sumary to details, then remove the unwanted record for vp usage.
            if (activity != null) {
                // Example: index 3 with 5 records keeps only the last two. An index larger than
                // the list just empties it, because removal stops once the list is empty.
                val fromIndexInRecordsList = activity.intent.getIntExtra(INTENT_KEY_FROM_INDEX_IN_RECORDSLIST, 0)
                for (index in 0 until fromIndexInRecordsList) {
                    if (records.isNotEmpty()) {
                        (records as MutableList).removeAt(0)
                    }
                }
            }
        }
        return records
    }


    /**
     * Returns all the event records for particular date.
     */
    fun getEventsForSelectedDate(selectedDate: Date, monthEventRecords: List<ZCRecord>?, context: Context, zcReport: ZCCalendarReport): List<WeekViewEvent> {

        // Null or empty input returns an empty list. Otherwise every input record ends up in
        // exactly one event.
        val events: MutableList<WeekViewEvent> = ArrayList<WeekViewEvent>()

        if (monthEventRecords != null && !monthEventRecords.isEmpty()) {
            val eventRecords: MutableList<ZCRecord> = ArrayList<ZCRecord>()
            // greaterYear holds the selected day at 00:00:00 and lessYear holds it at 23:59:59.
            // Both are used to clip records that start before or end after this day. Milliseconds
            // are left as they were.
            val greaterYear = selectedDate.clone() as Date
            greaterYear.hours = 0
            greaterYear.minutes = 0
            greaterYear.seconds = 0
            val lessYear = selectedDate.clone() as Date
            lessYear.hours = 23
            lessYear.minutes = 59
            lessYear.seconds = 59

            // Fetch event records for the month
            eventRecords.addAll(monthEventRecords)

            // sort the records based on start, end time order.
            val sortedEventRecords: MutableList<ZCRecord> = sortEventRecords(eventRecords, greaterYear, lessYear)
            val maxEventHitOffsetInMinutes = 30
            // Each pass takes the first remaining record as the seed. Only the seed's clipped
            // start and end bound the merged event.
            while (sortedEventRecords.size > 0) { // Add current event.
                val currentEventRecords: MutableList<ZCRecord> = ArrayList<ZCRecord>()
                val currentEventRecord = sortedEventRecords[0]
                // Minutes since midnight. A start before the day is clipped to 0, and an end after
                // it is clipped to 23*60+59 = 1439.
                var minEventStartTimeInMinutes = (currentEventRecord.startTime!!.hours) * 60 + currentEventRecord.startTime!!.minutes
                var maxEventEndTimeInMinutes = (currentEventRecord.endTime!!.hours) * 60 + currentEventRecord.endTime!!.minutes
                if (currentEventRecord.startTime!!.before(greaterYear)) {
                    minEventStartTimeInMinutes = 0
                }
                if (currentEventRecord.endTime!!.after(lessYear)) {
                    maxEventEndTimeInMinutes = (lessYear.hours) * 60 + lessYear.minutes
                }
                currentEventRecords.add(currentEventRecord)
                sortedEventRecords.remove(currentEventRecord)
                var eventRecordIndex = 0
                while (eventRecordIndex < sortedEventRecords.size) { // check the current event time is match with the primary date.
                    var eventStartTimeInMinutes = 0
                    var eventEndTimeInMinutes = 0
                    val eventRecord = sortedEventRecords[eventRecordIndex]
                    eventStartTimeInMinutes = (eventRecord.startTime!!.hours) * 60 + eventRecord.startTime!!.minutes
                    eventEndTimeInMinutes = (eventRecord.endTime!!.hours) * 60 + eventRecord.endTime!!.minutes
                    if (eventRecord.startTime!!.before(greaterYear)) {
                        eventStartTimeInMinutes = 0
                    }
                    if (eventRecord.endTime!!.after(lessYear)) {
                        eventEndTimeInMinutes = (lessYear.hours) * 60 + lessYear.minutes
                    }
                    // Check finished with the current event time.
                    if (((eventStartTimeInMinutes - minEventStartTimeInMinutes) <= maxEventHitOffsetInMinutes
                                && (maxEventEndTimeInMinutes - eventEndTimeInMinutes) in 0..maxEventHitOffsetInMinutes)
                    ) {
                        currentEventRecords.add(eventRecord)
                        sortedEventRecords.remove(eventRecord)
                        // Undoes the increment below, because removal shifts the next record into
                        // this index.
                        eventRecordIndex--
                    }
                    eventRecordIndex++
                }
                // Get the first event record and create a week view event.
                val cStartTime = Calendar.getInstance()
                cStartTime.time = selectedDate
                val cEndTime = Calendar.getInstance()
                cEndTime.time = selectedDate
                var eventTitle = ""
                // Several records get a count plus the events label. A single record gets its
                // title with HTML markup stripped.
                if (currentEventRecords.size > 1) {
                    eventTitle = currentEventRecords.size.toString() + " " + context.resources.getString(R.string.ui_label_events)
                } else if (currentEventRecords.size == 1) {
                    eventTitle = Html.fromHtml(currentEventRecords.get(0).eventTitle).toString()
                }
                val startDateField = zcReport.startDateField
                // A DATE-type start field has no time, so the event starts at midnight.
                if (startDateField!!.type == ZCFieldType.DATE) {
                    cStartTime[Calendar.HOUR_OF_DAY] = 0
                    cStartTime[Calendar.MINUTE] = 0
                } else {
                    val totalLastMin = lessYear.hours * 60 + lessYear.minutes
                    // A span under 40 minutes with fewer than 40 minutes left in the day moves the
                    // start 40 minutes earlier. Example: 1420–1430 leaves 9 minutes, so the start
                    // becomes 1380 (23:00).
                    if (((maxEventEndTimeInMinutes - minEventStartTimeInMinutes) < 40) && ((totalLastMin - maxEventEndTimeInMinutes) < 40)) {
                        val modifiedMin = minEventStartTimeInMinutes - 40
                        cStartTime[Calendar.HOUR_OF_DAY] = modifiedMin / 60
                        cStartTime[Calendar.MINUTE] = modifiedMin % 60
                    } else {
                        cStartTime[Calendar.HOUR_OF_DAY] = minEventStartTimeInMinutes / 60
                        cStartTime[Calendar.MINUTE] = minEventStartTimeInMinutes % 60
                    }
                }
                val endDateField = zcReport.endDateField
                if (endDateField!!.type == ZCFieldType.DATE) {
                    cEndTime[Calendar.HOUR_OF_DAY] = 23
                    cEndTime[Calendar.MINUTE] = 59
                } else {
                    val totalLastMin = lessYear.hours * 60 + lessYear.minutes
                    // A span under 40 minutes with more than 40 minutes left moves the end to
                    // start + 40. Example: 540–550 ends at 580 (09:40). If exactly 40 minutes are
                    // left, neither widening applies.
                    if (((maxEventEndTimeInMinutes - minEventStartTimeInMinutes) < 40) && ((totalLastMin - maxEventEndTimeInMinutes) > 40)) {
                        val modifiedMin = minEventStartTimeInMinutes + 40
                        cEndTime[Calendar.HOUR_OF_DAY] = modifiedMin / 60
                        cEndTime[Calendar.MINUTE] = modifiedMin % 60
                    } else {
                        cEndTime[Calendar.HOUR_OF_DAY] = maxEventEndTimeInMinutes / 60
                        cEndTime[Calendar.MINUTE] = maxEventEndTimeInMinutes % 60
                    }
                }
                // Create new Event
                val event: WeekViewEvent = WeekViewEvent(events.size.toLong(), eventTitle, cStartTime, cEndTime)
                // These minute fields keep the clipped, unwidened bounds, not the adjusted display
                // times set above.
                event.endTimeInMinutes = maxEventEndTimeInMinutes
                event.startTimeInMinutes = minEventStartTimeInMinutes
                event.titleColor = context.resources.getColor(R.color.calendar_day_event_title_color)
                event.groupRecords = currentEventRecords
                // Only single-record events take the record's own background colour, parsed with
                // the current event.color as the second argument.
                if (currentEventRecords.size == 1) {
                    val currentRecord = currentEventRecords[0]
                    currentRecord.eventTitleBgColor?.let { event.color = ZCBaseUtilKt.parseColor(it, event.color) }
                }
                events.add(event)
            }
        }
        return events
    }

    /**
     * Method used to sort records based on start time, end time
     */
    private fun sortEventRecords(eventRecords: MutableList<ZCRecord>, primaryStartDate: Date, primaryEndDate: Date): MutableList<ZCRecord> {
        // Works like a selection pass. For each i a record is carried while j walks the later
        // entries. When the entry at j sorts earlier, the carried record is written at j and the
        // entry at j becomes the carried one, and after the scan the carried record is appended.
        // Order is ascending clipped start, and ties put the later clipped end first.
        val sortedEventRecords: MutableList<ZCRecord> = ArrayList<ZCRecord>()

        // number of event records to be ordered.
        val maxColorSize = eventRecords.size

        // get the sorted items
        for (i in 0..<maxColorSize) {
            var startDate: Date?
            var endDate: Date?
            var startDateOther: Date?
            var endDateOther: Date?

            //get the primary data's start time & end time
            var desiredColorOrder = eventRecords[i]
            for (j in (i + 1)..<maxColorSize) {
                startDate = desiredColorOrder.startTime
                endDate = desiredColorOrder.endTime
                if (startDate!!.before(primaryStartDate)) {
                    startDate = primaryStartDate
                }
                if (endDate!!.after(primaryEndDate)) {
                    endDate = primaryEndDate
                }

                //get the other data's start time & end time and compare
                val eventRecordOther = eventRecords[j]
                startDateOther = eventRecordOther.startTime
                endDateOther = eventRecordOther.endTime
                if (startDateOther!!.before(primaryStartDate)) {
                    startDateOther = primaryStartDate
                }
                if (endDateOther!!.after(primaryEndDate)) {
                    endDateOther = primaryEndDate
                }
                // Compares clipped dates, so every record that starts before the day ties at the
                // day's start.
                val dayOffsetStartTime = startDate.compareTo(startDateOther)
                if (dayOffsetStartTime >= 0) {
                    if (dayOffsetStartTime > 0) {
                        // change the color order.
                        eventRecords.removeAt(j)
                        eventRecords.add(j, desiredColorOrder)
                        desiredColorOrder = eventRecordOther
                    } else {
                        val dayOffsetEndTime = endDate.compareTo(endDateOther)
                        if (dayOffsetEndTime >= 0) {
                            // Equal start with an equal or later end keeps the carried record.
                            continue
                        } else {
                            // Same comparison as the one above, so within this branch it is always
                            // negative.
                            val dayOffsetPreWeekCondition = endDate.compareTo(endDateOther)

                            if (dayOffsetPreWeekCondition < 0) {
                                // change the color order.
                                eventRecords.removeAt(j)
                                eventRecords.add(j, desiredColorOrder)
                                desiredColorOrder = eventRecordOther
                            }
                        }
                    }
                }
            }

            // adding the desired order to new list .
            sortedEventRecords.add(desiredColorOrder)
        }
        return sortedEventRecords
    }

    /**
     * Retrieve records from passed eventRecordsMap for selected date.
     */
    fun getRecordsFromMonthEvents(zcReport: ZCCalendarReport, monthEvents: HashMap<Date, List<ZCRecord>>): List<ZCRecord> {
        // Uses the report's calendarInstance as the selected date and throws if it is null.
        return getRecordsFromMonthEvents(monthEvents, zcReport.calendarInstance!!.time)
    }

    /**
     * Get records from passed eventRecordsMap from selectedDate
     * @param date
     * @return List records.
     */
    fun getRecordsFromMonthEvents(monthEvents: HashMap<Date, List<ZCRecord>>, date: Date): List<ZCRecord> {
        // A key matches first when its toString text equals the date's, which in the default time
        // zone is to the second, so differing milliseconds still match. Next comes an exact key
        // lookup, and otherwise an empty list is returned.
        val dateInStringFormat = date.toString()
        var records: List<ZCRecord>? = null
        val monthEventsKeySet: MutableSet<Date> = monthEvents.keys
        val monthEventsKeySetIterator: MutableIterator<Date> = monthEventsKeySet.iterator()
        while (monthEventsKeySetIterator.hasNext()) {
            val key: Date = monthEventsKeySetIterator.next()
            if (key.toString() == dateInStringFormat) {
                records = monthEvents.get(key)!!
                break
            }
        }
        if (records == null && monthEvents.containsKey(date)) {
            records = monthEvents.get(date)!!
        }
        if (records == null) {
            records = ArrayList()
        }
        return records
    }

    //Method to list and dimiss calenderViewType popup.

    fun showCalenderViewOptionsPopup(anchorView: View, report: ZCCalendarReport, reportFragmentHelper: ReportFragmentHelper) {
        val activity: Context = anchorView.getContext()
        val overflowPopup = PopupWindow(activity)
        // Popup width is 40% of the smaller screen side on tablets and 50% on phones. Example: a
        // 1080×1920 phone gives 540 px.
        val lWidth = if (ZOHOCreator.isTablet(activity)) (0.4f) else (0.5f)
        val inflater: LayoutInflater = LayoutInflater.from(activity)
        val layout = inflater.inflate(R.layout.action_more_popup, null as ViewGroup?)
        val listView = layout.findViewById<ListView>(R.id.action_more_popup_window)
        val textView: ZCCustomTextView = layout.findViewById(R.id.action_more_titleView)
        textView.setIsFixedFontSize(true)
        textView.setVisibility(View.GONE)
        val reportsList: MutableList<String> = ArrayList()

        val allowedCalendarViews = report.allowedCalendarViewsList
        // List entries follow the order of allowedCalendarViewsList. DAY is listed only when day
        // view is enabled or the report is a timeline.
        for (type in allowedCalendarViews) {
            when (type) {
                ZCCalendarReport.CalendarReportType.MONTH -> {
                    reportsList.add(activity.resources.getString(R.string.calendar_label_month))
                }

                ZCCalendarReport.CalendarReportType.WEEK -> {
                    reportsList.add(activity.resources.getString(R.string.calendar_label_week))
                }

                ZCCalendarReport.CalendarReportType.DAY -> {
                    if (report.isCalenderDayView || report.getType() === ZCComponentType.TIMELINE) {
                        reportsList.add(activity.resources.getString(R.string.calendar_label_day))
                    }
                }
            }
        }

        val listUtil = ZCViewUtil.ActionsListViewAdapter(activity, reportsList, true, report, null)
        listView.setDivider(null)
        listView.setAdapter(listUtil)
        listView.setOnItemClickListener(OnItemClickListener { parent, view, position, id ->
            if (report.allowedCalendarViewsList[position] !== report.calendarReportType && reportFragmentHelper is CalendarReportFragmentHelper) {
                report.calendarReportType = report.allowedCalendarViewsList[position]
                reportFragmentHelper.switchToView(report.calendarReportType)
            }
            overflowPopup.dismiss()
        })

        val deviceSizeCal = ZCBaseUtil.getDeviceSize(activity)
        val viewWidth = min(deviceSizeCal.x, deviceSizeCal.y)
        overflowPopup.setWidth((viewWidth * lWidth).toInt())
        overflowPopup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT)
        overflowPopup.setOutsideTouchable(true)
        overflowPopup.setFocusable(true)
        overflowPopup.setContentView(layout)
        val isRTL: Boolean = ZCBaseUtil.isRTL(activity)
        val layoutAnimation = if (isRTL) com.zoho.creator.ui.report.base.R.style.popup_overflow_animation_rtl else com.zoho.creator.ui.report.base.R.style.popup_overflow_animation
        overflowPopup.setAnimationStyle(layoutAnimation)
        overflowPopup.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.action_menu_popup_default_bg))
        overflowPopup.setElevation(30f)
        // NO_GRAVITY makes the x and y offsets below measure from the screen's top-left.
        val dropDownGravity = Gravity.NO_GRAVITY
        val elevation = ZCBaseUtil.dp2px(4, activity)
        val location = IntArray(2)
        anchorView.getLocationOnScreen(location)
        if (isRTL) {
            overflowPopup.getContentView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL)
        }
        // In LTR the x offset is the anchor's left plus its width minus the popup width minus 4
        // dp, which puts the popup's right edge 4 dp inside the anchor's right edge. In RTL it is
        // 4 dp from the left. The y offset is always the anchor's top plus 4 dp.
        overflowPopup.showAtLocation(anchorView, dropDownGravity, if (isRTL) elevation else (location.get(0) - overflowPopup.getWidth()) + anchorView.getMeasuredWidth() - elevation, location.get(1) + elevation)
    }

    fun isCalendarViewSwitchSupportedForReport(componentType: ZCComponentType?): Boolean {
        // Returns false for null and for every type other than CALENDAR and TIMELINE.
        return (componentType === ZCComponentType.CALENDAR || componentType === ZCComponentType.TIMELINE)
    }

    fun setHourToStartOfDay(calendar: Calendar) {
        // Keeps the date and zeroes the time down to milliseconds, so the result is the first
        // instant of that day.
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
    }

    fun setHourToEndOfDay(calendar: Calendar) {
        // Last millisecond of the day, so inclusive range checks cover the whole day.
        calendar[Calendar.HOUR_OF_DAY] = 23
        calendar[Calendar.MINUTE] = 59
        calendar[Calendar.SECOND] = 59
        calendar[Calendar.MILLISECOND] = 999
    }

    /**
     * Returns the total no.of.records count for the current month
     */
    fun getTotalRecordsCountForMonth(zcReport: ZCCalendarReport, calendar: Calendar): Int {
        // Example: for a 30-day month the range runs from day 1 at 00:00:00.000 to day 30 at
        // 23:59:59.999.
        val monthStartTime = GregorianCalendar.getInstance()
        monthStartTime.setTime(calendar.time)
        monthStartTime[Calendar.DAY_OF_MONTH] = monthStartTime.getActualMinimum(Calendar.DAY_OF_MONTH)
        setHourToStartOfDay(monthStartTime)
        val monthEndTime = GregorianCalendar.getInstance()
        monthEndTime.setTime(calendar.time)
        monthEndTime[Calendar.DAY_OF_MONTH] = monthEndTime.getActualMaximum(Calendar.DAY_OF_MONTH)
        setHourToEndOfDay(monthEndTime)
        return getTotalRecordsCount(monthStartTime.time, monthEndTime.time, zcReport)
    }

    /**
     * Counts from zcReport.records, not the group maps, and skips any record without a start or
     * end.
     */
    fun getTotalRecordsCount(startDate: Date, endDate: Date, zcReport: ZCCalendarReport): Int {
        var totalCount = 0
        for (record in zcReport.records) {
            val eventStartTime = record.startTime ?: continue
            val eventEndTime = record.endTime ?: continue
            // A record counts if it touches either bound, starts or ends strictly inside the
            // range, or spans the whole range. Each record is counted at most once.
            if (
                (
                        eventStartTime.compareTo(startDate) == 0 || eventStartTime.compareTo(endDate) == 0
                                || eventEndTime.compareTo(startDate) == 0 || eventEndTime.compareTo(endDate) == 0
                                || (eventStartTime.after(startDate) && eventStartTime.before(endDate))
                                || (eventEndTime.after(startDate) && eventEndTime.before(endDate))
                                || (eventStartTime.before(startDate) && eventEndTime.after(endDate))

                        )
            ) {
                totalCount++
            }
        }
        return totalCount
    }

    /*
     * Comparing both calendars and returns true if both are same. Otherwise return false.
     */
    fun isSameDay(calendar: Calendar, calendar2: Calendar): Boolean {
        // Compares day, month and year, each read in its own calendar's time zone. Time of day is
        // ignored.
        return (calendar[Calendar.DATE] == calendar2[Calendar.DATE] && calendar[Calendar.MONTH] == calendar2[Calendar.MONTH]
                && calendar[Calendar.YEAR] == calendar2[Calendar.YEAR])
    }
}
