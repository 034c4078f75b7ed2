/*
 * Loads events, townhalls and repeating events for a date range from the server, turns each
 * repetition into its own entry and keeps the result sorted in eventsList for a list screen.
 * callEventsListAPI fetches one page and passes it to parseUpcomingEventsList on an IO coroutine.
 * It then uses checkHasMore to store the next cursor and either calls itself again or signals
 * completion through callBackEmpty. The date queries (filterEventsByDate, getEventDates,
 * getCurrentMonthItemIndex) read eventsList. setItemInList, addItemInList and removeItemFromList
 * edit a copy and mostly write it back through arrange, so the list stays sorted; onListChanged is
 * invoked after some of these edits.
 */
package com.zoho.zohopulse.main.controller

import com.zoho.zohopulse.callback.CallBackEmpty
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.commonUtils.isNotNullorEmpty
import com.zoho.zohopulse.commonUtils.monthNumber
import com.zoho.zohopulse.main.JanalyticsUtil
import com.zoho.zohopulse.main.model.NewListEventModel
import com.zoho.zohopulse.main.model.RepetitionsModel
import com.zoho.zohopulse.retrofit.APIClient
import com.zoho.zohopulse.retrofit.ApiInterface
import com.zoho.zohopulse.volley.AppController
import com.zoho.zohopulse.volley.ScheduleRepetitionEventModel
import com.zoho.zohopulse.volley.ScheduleRepetitionEventParser
import com.zoho.zohopulse.volley.UpcomingEventsModel
import com.zoho.zohopulse.volley.UpcomingEventsParser
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.joda.time.DateTimeFieldType
import org.joda.time.LocalDate
import org.joda.time.LocalDateTime
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * eventListType decides how positions are read: for "upcomingEvents" a position indexes
 * eventsList, otherwise it indexes filteredList. partitionId and isSharedWithMe are sent with
 * every page request.
 */
class EventsListViewController(
    var eventListType: String,
    var partitionId: String?,
    var isSharedWithMe: Boolean,
    val callBackEmpty: CallBackEmpty,
    val onListChanged: () -> Unit
) {
    /**
     * Server cursor from the last page; once it is set, it is sent instead of pageIndex on every
     * later request.
     */
    var modifiedTime: String? = null
    /**
     * Next page number; it is sent only while modifiedTime is null or empty and the value is
     * neither 0 nor -1.
     */
    private var pageIndex: Int = 0
    var reason: String? = null
    var result: String = "failure"
    /**
     * Gate for callEventsListAPI; checkHasMore sets it false when a page brings neither a cursor
     * nor a positive page index, which stops further requests.
     */
    var hasMore = true
    /**
     * Bounds of the requested range; each is sent as the epoch milliseconds of that day's midnight
     * in the default zone.
     */
    var startDate: LocalDate = LocalDate.now()
    var endDate: LocalDate = LocalDate.now()
    /**
     * Sorted by monthNumber, then startTime, through arrange, which clears and refills this same
     * instance.
     */
    var eventsList: ArrayList<NewListEventModel> = arrayListOf()
    /**
     * Result of the last filterEventsByDate call; setItemInList and removeItemFromList index into
     * it when eventListType is not "upcomingEvents".
     */
    var filteredList: ArrayList<NewListEventModel> = arrayListOf()

    /**
     * Candidate formats handed to parseTimeWithPatterns when repetition times are rebuilt.
     */
    private val timePatterns = listOf("hh.mm a", "hh:mm a","HH:mm","H:mm")

    private val retrofit = APIClient.getRetrofit().create(ApiInterface::class.java)

    companion object {
        var TAG = "EventsListViewController"
    }

    /**
     * Edit mode accepted by positionListInArrayMap.
     */
    enum class operation {
        ADD,
        UPDATE,
        DELETE
    }

    /**
     * Requests one page and starts the next one from inside the response handler, so a full load
     * is a chain of calls, each begun by the previous reply. isSharedWithMe is passed as true or
     * null, never false. An unsuccessful response, a null body, a null upcomingEvents or a network
     * failure ends the chain: no further page is requested and callBackEmpty is not called.
     */
    fun callEventsListAPI(coroutineScope: CoroutineScope) {
        try {
            if (hasMore) {
                retrofit.upcomingEvents(
                    AppController.getInstance().currentScopeId, startDate.toDate().getTime().toString(), endDate.toDate().getTime().toString(), partitionId,
                    if (isSharedWithMe) true else null, if (isNotNullorEmpty(modifiedTime)) modifiedTime else null,
                    if ((modifiedTime == null || modifiedTime!!.isEmpty()) && pageIndex != 0 && pageIndex != -1) pageIndex else null
                ).enqueue(object : Callback<UpcomingEventsParser> {
                    override fun onResponse(call: Call<UpcomingEventsParser>, response: Response<UpcomingEventsParser>) {
                        if (response.isSuccessful && response.body() != null) {
                            response.body()?.upcomingEvents?.let { upcomingEventsModel ->
                                coroutineScope.launch(Dispatchers.IO) {
                                    // Parsing and the follow-up request run on the IO dispatcher
                                    // of the caller's scope. Each page replaces the previous
                                    // page's contents of eventsList rather than adding to them.
                                    parseUpcomingEventsList(upcomingEventsModel)
                                    // This local shadows the field; checkHasMore updates the field
                                    // and the cursor that the recursive call below will send.
                                    val hasMore = checkHasMore(upcomingEventsModel)
                                    if (hasMore) {
                                        callEventsListAPI(coroutineScope)
                                    }else{
                                        // Signals that the last page has been processed.
                                        callBackEmpty.onClickBack()
                                    }
                                }
                            }
                        }
                    }

                    override fun onFailure(call: Call<UpcomingEventsParser>, t: Throwable) {
                        // Failures are only logged; hasMore and the cursor keep their values, so a
                        // later call to callEventsListAPI repeats the same request.
                        PrintStackTrack.printStackTrack(t)
                    }
                })
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Chooses the next request from the page just received. A non-empty modifiedTime wins and is
     * stored as the cursor; otherwise a positive pageIndex is stored. Example: a reply with an
     * empty modifiedTime and pageIndex 3 sets pageIndex to 3 and returns true, while pageIndex 0
     * or null returns false. The result is also written to the hasMore field.
     */
    fun checkHasMore(upcomingEventsModel: UpcomingEventsModel): Boolean {
        try {
            if (isNotNullorEmpty(upcomingEventsModel.modifiedTime)) {
                modifiedTime = upcomingEventsModel.modifiedTime
                hasMore = true
            } else {
                if (upcomingEventsModel.pageIndex != null && upcomingEventsModel.pageIndex!! > 0) {
                    pageIndex = upcomingEventsModel.pageIndex!!
                    hasMore = true
                } else {
                    hasMore = false
                }
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
        return hasMore
    }

    /**
     * Kotlin's compareBy orders null keys first, so events without a startTime, whose monthNumber
     * is then also null, lead the list.
     */
    private fun arrange(events: List<NewListEventModel>) {
        val sortedList = events.sortedWith(compareBy(

            { it.monthNumber },
            { it.startTime }
        )).toList()
        val newList = ArrayList(sortedList)
        eventsList.clear()
        eventsList.addAll(newList)
    }

    /**
     * Returns the events that touch the calendar day of date and also stores them in filteredList.
     * Both bounds resolve to the same day, because midnight plus one day minus one minute is 23:59
     * of that day. An event therefore matches when it starts or ends that day, or starts before it
     * and ends after it. An event with a null start or end can match only through its non-null
     * side. Any exception yields and stores an empty list.
     */
    suspend fun filterEventsByDate(date: Long): ArrayList<NewListEventModel> {
        val filterDate = LocalDate(date).toDateTimeAtStartOfDay().toLocalDate()
        val filterDateEnd = LocalDate(date).toDateTimeAtStartOfDay().plusDays(1).minusMinutes(1).toLocalDate()
        try {
            filteredList = eventsList.filter { event ->
                val eventStartDate = if (event.startTime != null) LocalDate(event.startTime) else null
                val eventEndDate = if (event.endTime != null) LocalDate(event.endTime) else null
                eventStartDate == filterDate || eventEndDate == filterDate || eventStartDate == filterDateEnd || eventEndDate == filterDateEnd ||
                        (eventStartDate != null && eventStartDate.isBefore(filterDate) && eventEndDate != null && eventEndDate.isAfter(
                            filterDateEnd
                        )) ||
                        (eventStartDate != null && eventStartDate.isAfter(filterDate) && eventEndDate != null && eventEndDate.isBefore(
                            filterDateEnd
                        )) ||
                        (eventStartDate != null && eventStartDate.isAfter(filterDate) && eventStartDate.isBefore(filterDateEnd)) ||
                        (eventEndDate != null && eventEndDate.isAfter(filterDate) && eventEndDate.isBefore(filterDateEnd))
            } as ArrayList<NewListEventModel>
            return filteredList
        } catch (e: Exception) {
            filteredList = arrayListOf()
            return filteredList
        }
    }

    private fun convertToDate(timestamp: Long): Date {
        return Date(timestamp)
    }

    /**
     * Collects one Date per day for every event that overlaps the days of streamIdStartTime to
     * streamIdEndTime, using the same overlap test as filterEventsByDate. Dates repeat when events
     * overlap, and each Date keeps its event's start time of day.
     */
    fun getEventDates(streamIdStartTime: Long, streamIdEndTime: Long): List<Date> {
        val eventDates = mutableListOf<Date>()
        val filterDate=LocalDate(streamIdStartTime)
        val filterDateEnd=LocalDate(streamIdEndTime)
        val filteredEvents = eventsList.filter { event ->
            val eventStartDate=LocalDate(event.startTime)
            val eventEndDate=LocalDate(event.endTime)
             eventStartDate == filterDate || eventEndDate == filterDate || eventStartDate == filterDateEnd ||
                    eventEndDate == filterDateEnd || (eventStartDate.isBefore(filterDate) && eventEndDate.isAfter(
                 filterDateEnd)) ||
                    (eventStartDate.isAfter(filterDate) && eventEndDate.isBefore(filterDateEnd)) ||
                    (eventStartDate.isAfter(filterDate) && eventStartDate.isBefore(filterDateEnd)) ||
                    (eventEndDate.isAfter(filterDate) && eventEndDate.isBefore(filterDateEnd))

        }

        filteredEvents.forEach { event ->
            val startDate = convertToDate(event.startTime ?: 0L)
            val endDate = convertToDate(event.endTime ?: 0L)
            val calendar = Calendar.getInstance()
            calendar.time = startDate
            // Steps one day at a time from the start while the step is not after the end.
            while (!calendar.time.after(endDate)) {
                eventDates.add(calendar.time)
                calendar.add(Calendar.DATE, 1)
            }
            // Adds the end day when the loop stopped on it because the end's time of day is
            // earlier than the start's. Example: for a start on day 1 at 10:00 and an end on day 3
            // at 09:00, the loop adds days 1 and 2 and stops at day 3, 10:00; this check then adds
            // day 3. With an end at 11:00 the loop already added day 3 and stops on day 4, so
            // nothing is added.
            if (LocalDate(calendar.timeInMillis).toDateTimeAtStartOfDay().millis == LocalDate(endDate).toDateTimeAtStartOfDay().millis){
                eventDates.add(calendar.time)
            }
        }

        return eventDates
    }

    /**
     * Compares calendar days only, so a time earlier today does not count as expired.
     */
    fun Long.isExpired(): Boolean {
        val eventDate = LocalDate(this)
        return eventDate.isBefore(LocalDate.now())
    }

    fun Long.isStarted(): Boolean {
        val eventDate = LocalDate(this)
        return eventDate.isAfter(LocalDate.now()) && eventDate.isEqual(LocalDate.now())
    }

    /**
     * A null timestamp yields null whatever the fallback text is, because parseTimeWithPatterns
     * also returns null for it.
     */
    private fun Long?.formattedTime(patternTime: String?): String? {
        if (this == null && patternTime.isNullOrEmpty()) return null
        return parseTimeWithPatterns(patternTime, timePatterns)
    }

    private fun Long?.parseTimeWithPatterns(timeString: String?, patterns: List<String>): String? {
        if (this==null) return null
        for (pattern in patterns) {
            val formattedTime = SimpleDateFormat(pattern, CommonUtils.getLocaleWithUserLanguage()).format(this)
            return if (formattedTime.equals(timeString, ignoreCase = true)) {
                formattedTime
            } else timeString
        }
        return null
    }

    /**
     * Its result becomes the first sort key in arrange.
     */
    private fun monthNumber(time: Long): Int = time.monthNumber()

    /**
     * Builds a fresh list from one page. Plain events and townhalls are copied with monthNumber
     * taken from startTime, or null without one. Repeating events are expanded by
     * parseRepetitionEvents, and arrange then replaces eventsList with the sorted result.
     */
    suspend fun parseUpcomingEventsList(upcomingEventsModel: UpcomingEventsModel) {
        val eventList = ArrayList<NewListEventModel>()
        if (!upcomingEventsModel.events.isNullOrEmpty()) {
            upcomingEventsModel.events?.forEach { model ->
                eventList.add(
                    model.copy(monthNumber = model.startTime?.let {
                        monthNumber(
                            it
                        )
                    })
                )
            }
        }
        if (!upcomingEventsModel.townhalls.isNullOrEmpty()) {
            upcomingEventsModel.townhalls?.forEach { model ->
                eventList.add(
                    model.copy(monthNumber = model.startTime?.let {
                        monthNumber(
                            it
                        )
                    })
                )
            }
        }
        if (!upcomingEventsModel.repetitionEvents.isNullOrEmpty()) {
            upcomingEventsModel.repetitionEvents?.let {
                val repetitionEventList = parseRepetitionEvents(it)
                eventList.addAll(repetitionEventList)
            }
        }
        arrange(eventList)
    }


    /**
     * Expands each repeating event into one copy per repetition that has both stime and etime,
     * with day, month, year, hour and minute taken from that repetition in the default zone. Each
     * copy keeps its repetition in repeatEventDetails and has repetitions cleared. An event whose
     * repetitions is null is kept unchanged. An event with an empty list, or whose repetitions all
     * lack a time, contributes nothing.
     */
    private suspend fun parseRepetitionEvents(repetitionEvents: ArrayList<NewListEventModel>): ArrayList<NewListEventModel> {
        val modifiedEvents = ArrayList<NewListEventModel>()
        repetitionEvents.forEach { model ->
            model.repetitions?.let { repetitions ->
                repetitions.forEach { repetition ->
                    if (repetition.stime != null && repetition.etime != null) {
                        // These null fallbacks are not reached, because the enclosing check
                        // already requires both times.
                        val fromDate = LocalDateTime(repetition.stime ?: 0L)
                        val toDate = LocalDateTime(repetition.etime ?: 0L)
                        val startTime = repetition.stime
                        val endTime = repetition.etime
                        val monthNumberInternal: Int? = repetition.stime?.let { monthNumber(it) }
                        // A repetition counts as expired when its end falls on a day before today.
                        val endDate = repetition.etime?.isExpired()
                        val streamStatusUTC = repetition.stime?.isStarted()

                        // Without a formatted time on the model, a fixed text chosen by
                        // PulseConstants.is12Hour is passed as the fallback.
                        val formattedStartTime = repetition.stime?.formattedTime(model.formattedStartTime ?: if(PulseConstants.is12Hour) "12:00 AM" else "22:00")
                        val formattedEndTime = repetition.etime?.formattedTime(model.formattedEndTime ?: if(PulseConstants.is12Hour) "12:00 AM" else "22:00")
                        val updatedEvent = model.copy(
                            isStarted = streamStatusUTC,
                            startTime = startTime,
                            formattedStartTime = formattedStartTime,
                            endTime = endTime,
                            formattedEndTime = formattedEndTime,
                            startDate = fromDate.dayOfMonth,
                            endDate = toDate.dayOfMonth,
                            startMonth = fromDate.monthOfYear,
                            endMonth = toDate.monthOfYear,
                            startYear = fromDate.year,
                            endYear = toDate.year,
                            startHour = fromDate.get(DateTimeFieldType.hourOfDay()),
                            endHour = toDate.get(DateTimeFieldType.hourOfDay()),
                            startMin = fromDate.get(DateTimeFieldType.minuteOfHour()),
                            endMin = toDate.get(DateTimeFieldType.minuteOfHour()),
                            isExpired = endDate,
                            repeatEventDetails = repetition,
                            repetitions = null,
                            monthNumber = monthNumberInternal
                        )
                        modifiedEvents.add(updatedEvent)
                    }
                }
            } ?: modifiedEvents.add(model)
        }
        return modifiedEvents
    }

    private suspend fun spanEventsAcrossDate(model: NewListEventModel): ArrayList<NewListEventModel> {
        return withContext(Dispatchers.IO) {
            val spannedEvents = ArrayList<NewListEventModel>()

            val start = LocalDate(model.startTime ?: 0L)
            val end = LocalDate(model.endTime ?: 0L)

            var current = start
            while (current.toDate().before(end.toDate())) {
                spannedEvents.add(model)
                current = current.plusDays(1)
            }
            spannedEvents
        }
    }

    /**
     * Appends to a copy of eventsList, re-sorts it into eventsList and calls onListChanged even
     * when the new item is null.
     */
    fun addItemInList(newListEventModel: NewListEventModel?) {
        val list = eventsList?.let { UtilityFunctions.getListCopy(it) }
        if (newListEventModel != null && list != null) list.add(newListEventModel)
        list?.let { arrange(it) }
        onListChanged()
    }

    /**
     * Asks the server for the details of one occurrence of a repeating stream, identified by the
     * repetition's date. Returns null when either argument is null, when parsing or the call
     * throws, or when the body is null.
     */
    suspend fun callScheduleRepetitionEventDetails(
        streamId: String?,
        repetitionsModel: RepetitionsModel?
    ): ScheduleRepetitionEventModel? {
        try {
            if (streamId == null || repetitionsModel == null) return null
            // The date text is read as month-day-year with the default locale.
            val sdf = SimpleDateFormat("M-dd-yyyy")
            val date = sdf.parse(repetitionsModel.date)
            val cal = Calendar.getInstance()
            cal.time = date
            // Calendar.MONTH is zero-based, so March reads as 2 and is sent as 3; the year and day
            // are sent as read.
            val response = retrofit.scheduleRepetitionEvent(
                AppController.getInstance().currentScopeId, streamId, cal.get(
                    Calendar.YEAR
                ), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE)
            )
            return (response?.body() as ScheduleRepetitionEventParser?)?.scheduleRepetitionEvent
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
        return null
    }

    fun positionListInArrayMap(jsonObject: JSONObject?, mode: operation, deletedId: String?) {
        Executors.newSingleThreadExecutor().execute {
        }
    }

    /**
     * Returns the index of the first event whose startMonth and startYear equal today's, in
     * eventsList's sort order. Returns -1 when the list is empty, nothing matches or an error
     * occurs.
     */
    fun getCurrentMonthItemIndex(): Int {
        return try {
            if (eventsList.isNullOrEmpty())
                return -1
            val date = LocalDate.now()
            val currentMonth = date.monthOfYear
            val currentYear = date.year
            for (i in eventsList.indices) {
                val item = eventsList[i]
                if (item.startMonth != null && item.startMonth == currentMonth)
                    if (item.startYear != null && item.startYear == currentYear) {
                        return i
                    }
            }
            return -1
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
            -1
        }
    }

    /**
     * For "upcomingEvents", position indexes eventsList; the replacement is made in a copy that
     * arrange sorts back, and onListChanged is not called. For other types, position indexes
     * filteredList, and the entry in the full list is then replaced, re-sorted and announced
     * through onListChanged. position must lie inside the list it indexes.
     */
    fun setItemInList(position: Int, newListEventModel: NewListEventModel?) {
        val list = eventsList?.let { UtilityFunctions.getListCopy(it) }?.toMutableList()
        if (eventListType == "upcomingEvents") {
            if (newListEventModel != null && position >= 0 && list != null)
                list[position] = newListEventModel
            list?.let { arrange(it) }
            return
        } else {
            if (newListEventModel != null && position >= 0)
                filteredList[position] = newListEventModel
            // Takes the first item sharing either the id or the streamId, so a match on streamId
            // alone is enough.
            val dummy = list?.firstOrNull {
                it.id == newListEventModel?.id || it.streamId == newListEventModel?.streamId
            }
            if (dummy != null) {
                if (list != null) {
                    val indexOf = list.indexOf(dummy)
                    list[indexOf] = newListEventModel!!
                    arrange(list)
                    onListChanged()
                    return
                }
            }
        }
    }

    /**
     * For "upcomingEvents", removes the item at position from a copy and re-sorts it, without
     * calling onListChanged. For other types, removes from filteredList, then drops the matching
     * item from a copy of eventsList and assigns that copy directly without re-sorting.
     * onListChanged runs only when an item was actually removed.
     */
    fun removeItemFromList(position: Int) {
        if (eventListType == "upcomingEvents") {
            val list = eventsList?.let { UtilityFunctions.getListCopy(it) }?.toMutableList()
            list?.removeAt(position)
            list?.let { arrange(it) }
        } else {
            val dummy = filteredList.removeAt(position)
            val fullList = eventsList?.let { UtilityFunctions.getListCopy(it) }?.toMutableList()
            // Removal goes by equals, not by position, so the first item equal to the one removed
            // from filteredList is dropped.
            val removed = fullList?.remove(dummy)
            this.eventsList = fullList as ArrayList<NewListEventModel>
            if (removed == true)
                onListChanged()
        }
    }

    /**
     * Passes "Error" and "Events" to JanalyticsUtil.trackEvent with a JSON payload that holds
     * ApiName and, when it is not empty, Error. Exceptions are only logged.
     */
    fun addAnalyticsEvent(apiName: String?, error: String?) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("ApiName", apiName)
            if (!StringUtils.isEmpty(error))
                jsonObject.put("Error", error)
            JanalyticsUtil.trackEvent("Error", "Events", jsonObject)
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

}
