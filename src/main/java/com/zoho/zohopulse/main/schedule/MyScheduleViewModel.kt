/*
 * Backs a schedule screen with a collapsible calendar. It fetches the scheduled events and tasks
 * for the range from startDate to endDate, filtered by entityType, and sorts them into per-day
 * buckets in scheduleEntitiesModelMap. It publishes the bucket for the calendar's selected day
 * through scheduleEntitiesModel. Picking a date inside the loaded range reads that map, while a
 * date outside it calls the API again, which rebuilds the map and the calendar's marked dates.
 * Filter checkboxes edit tempFilterValues, and onFilterDone commits them into filterValues and a
 * comma-joined entityType. The companion binding adapters format each list row's time label,
 * colour and type icon.
 */
package com.zoho.zohopulse.main.schedule

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.CompoundButton
import androidx.core.content.ContextCompat
import androidx.databinding.BindingAdapter
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zoho.zohopulse.R
import com.zoho.zohopulse.apiUtils.APIErrorHandler
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.NetworkUtil
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.main.event.BroadcastRedirectActivity
import com.zoho.zohopulse.main.event.ConnectEventSingleViewActivity
import com.zoho.zohopulse.main.event.ConnectMeetingEventActivity
import com.zoho.zohopulse.main.event.ConnectShowtimeEventActivity
import com.zoho.zohopulse.main.tasks.ConnectSingleTaskActivity
import com.zoho.zohopulse.main.townhall.TownhallDetailActivity
import com.zoho.zohopulse.retrofit.APIClient
import com.zoho.zohopulse.retrofit.ApiInterface
import com.zoho.zohopulse.viewutils.CustomTextView
import com.zoho.zohopulse.viewutils.collapseCalendar.CollapseCalendarDateSelectListener
import com.zoho.zohopulse.viewutils.collapseCalendar.manager.CalendarManager
import com.zoho.zohopulse.volley.AppController
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import org.json.JSONException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyScheduleViewModel(val context: Context) : ViewModel() {
    /**
     * Built once per ViewModel from the shared Retrofit instance; callScheduleApi is the only
     * caller here.
     */
    private val apiInterface: ApiInterface? = APIClient.getRetrofit().create(ApiInterface::class.java)
    /**
     * Raised to true right before a day's bucket is published or a fetch starts; the offline
     * branch of onDateSelect leaves it untouched.
     */
    var isLoading = MutableLiveData(false)
    /**
     * Set to true by closeFragmentOnBackPress, by onFilterDone (through it), and by onFilterClear
     * when no committed filter exists.
     */
    var closeFragment = MutableLiveData(false)
    /**
     * Committed filter; replaced only in onFilterDone and onFilterClear, so an observer of this
     * LiveData sees only committed changes.
     */
    var filterValues = MutableLiveData<ArrayList<String>>(ArrayList())
    /**
     * Pending checkbox selections. onFilterCheckedChanged changes this list in place without
     * reassigning value, so observers are not notified of each toggle.
     */
    var tempFilterValues = MutableLiveData<ArrayList<String>>(ArrayList())
    /**
     * Sent as the last argument of the schedule API call: either "ALL" or the committed types
     * joined by commas, such as "TASK,EVENT".
     */
    var entityType = MutableLiveData("ALL")
    /**
     * Holds one of three things: the selected day's bucket, a "failure" model from onFailure, or
     * an empty ScheduledEntitiesModel when the day has nothing.
     */
    var scheduleEntitiesModel = MutableLiveData<ScheduledEntitiesModel>()
    /**
     * Both bounds must be set before onDateSelect or callScheduleApi runs, because both
     * dereference them with !!. Their zero-based Calendar month is sent to the API as month + 1.
     */
    var startDate: Calendar? = null
    var endDate: Calendar? = null
    /**
     * Supplies selectedDay, whose monthOfYear is treated as one-based (every key built from it
     * subtracts 1), and receives eventDates after each successful fetch.
     */
    var collapseCalManager: CalendarManager? = null
    /**
     * Set to true only after a successful response leaves at least one day bucket in the map.
     */
    var populateCalendar = MutableLiveData(false)

    // Keys are "day-month-year" with a zero-based month
    var scheduleEntitiesModelMap: HashMap<String, ScheduledEntitiesModel> = HashMap()

    /**
     * The three branches compare the picked day's Date with the range bounds: exact millisecond
     * equality with startDate or endDate, or strictly between them. All three serve the selected
     * day straight from the map. For example, with a range from day 1 to day 31 of a month,
     * picking day 15 reads the map, while picking a day in the next month refetches.
     */
    val onDateSelect = CollapseCalendarDateSelectListener {
        if (it.toDate() == startDate!!.time) {
            isLoading.value = true
            scheduleEntitiesModel.value = getScheduleEntitiesForParticularDate()
        } else if (it.toDate() == endDate!!.time) {
            isLoading.value = true
            scheduleEntitiesModel.value = getScheduleEntitiesForParticularDate()
        } else if (it.toDate().after(startDate!!.time) && it.toDate().before(endDate!!.time)) {
            isLoading.value = true
            scheduleEntitiesModel.value = getScheduleEntitiesForParticularDate()
        } else {
            // A date outside the range calls callScheduleApi with whatever startDate and endDate
            // hold at that moment. When offline, nothing is published and the loading flag stays
            // as it was.
            if (NetworkUtil.isInternetavailable(AppController.getInstance().applicationContext)) {
                isLoading.value = true
                callScheduleApi()
            }
        }
    }

    companion object {
        /**
         * The row subtitle depends on type. EVENT rows show "All day" or a start–end time,
         * CHECKLIST rows show the parent task title, and every other type shows its partition name
         * or a private-stream label.
         */
        @BindingAdapter("eventTime")
        @JvmStatic
        fun setEventTime(textView: CustomTextView, scheduledEntityModel: ScheduledEntityModel?) {
            if (scheduledEntityModel != null) {
                var timeString = ""
                // Resets the colour first, so a row last bound to a private stream returns to the
                // subtitle colour.
                textView.setTextColor(ContextCompat.getColor(textView.context,R.color.schedule_subtitle_color))
                if (scheduledEntityModel.type == "EVENT") {
                    // allDay is compared as the string "true", not as a boolean.
                    if (scheduledEntityModel.allDay == "true") {
                        textView.text = textView.context.getString(R.string.all_day)
                    } else {
                        // One Calendar is reused for the start time and then the end time. Only
                        // the date, hour and minute are overwritten, and the output pattern shows
                        // just hh:mm a, so the leftover seconds never appear.
                        val calendar = Calendar.getInstance()
                        if (scheduledEntityModel.startTime != null) {
                            calendar[Calendar.YEAR] = scheduledEntityModel.startYear!!
                            // The model's months are one-based, so startMonth 3 becomes
                            // Calendar.MONTH 2 (March). A startHour of 14 with startMin 5 formats
                            // as "02:05 PM".
                            calendar[Calendar.MONTH] = scheduledEntityModel.startMonth!!-1
                            calendar[Calendar.DAY_OF_MONTH] = scheduledEntityModel.startDate!!
                            calendar[Calendar.HOUR_OF_DAY] = scheduledEntityModel.startHour!!
                            calendar[Calendar.MINUTE] = scheduledEntityModel.startMin!!
                            timeString = SimpleDateFormat("hh:mm a").format(
                                calendar.time
                            )
                        }
                        // The end time is appended after " - ", giving for example "09:00 AM -
                        // 10:30 AM". With no start time the text begins with " - ", and with
                        // neither time it is empty.
                        if (scheduledEntityModel.endTime != null) {
                            calendar[Calendar.YEAR] = scheduledEntityModel.endYear!!
                            calendar[Calendar.MONTH] = scheduledEntityModel.endMonth!!-1
                            calendar[Calendar.DAY_OF_MONTH] = scheduledEntityModel.endDate!!
                            calendar[Calendar.HOUR_OF_DAY] = scheduledEntityModel.endHour!!
                            calendar[Calendar.MINUTE] = scheduledEntityModel.endMin!!
                            timeString += " - " + SimpleDateFormat("hh:mm a").format(
                                calendar.time
                            )
                        }
                        textView.text = timeString

                    }
                } else if (scheduledEntityModel.type == "CHECKLIST") {
                    // Text is written only when the parent title is non-empty; otherwise the view
                    // keeps whatever text it already had.
                    if (!StringUtils.isEmpty(scheduledEntityModel.parentTaskTitle)) {
                        textView.text = "${textView.context.getString(R.string.task_title)}: ${scheduledEntityModel.parentTaskTitle}"
                    }
                } else {
                    // Any type other than EVENT or CHECKLIST, such as TASK or TOWNHALL, lands
                    // here. A missing partition or partition name switches to the private-stream
                    // colour and label.
                    if (scheduledEntityModel.partition != null && scheduledEntityModel.partition!!.name != null) {
                        textView.text = scheduledEntityModel.partition!!.name
                    } else {
                        textView.setTextColor(ContextCompat.getColor(textView.context,R.color.schedule_private))
                        textView.text = textView.context.getString(R.string.private_stream)
                    }
                }
            }
        }

        /**
         * Sets the row's background colour from subEventType for EVENT rows, and a fixed colour
         * for TOWNHALL. BROADCAST shares the showtime colour, and an unrecognised sub-type falls
         * back to the event colour. Other types leave bgColor as it was.
         */
        @BindingAdapter("scheduleEventColor")
        @JvmStatic
        fun setScheduleEventColor(textView: CustomTextView, scheduledEntityModel: ScheduledEntityModel?) {
            if (scheduledEntityModel != null) {
                if (scheduledEntityModel.type == "EVENT") {
                    if (scheduledEntityModel.subEventType == "EVENT") {
                        textView.bgColor = ContextCompat.getColor(textView.context,R.color.schedule_event_color)
                    } else if (scheduledEntityModel.subEventType == "MEETING_EVENT") {
                        textView.bgColor = ContextCompat.getColor(textView.context,R.color.schedule_meeting_color)
                    } else if (scheduledEntityModel.subEventType == "SHOWTIME_EVENT") {
                        textView.bgColor = ContextCompat.getColor(textView.context,R.color.schedule_showtime_color)
                    } else if (scheduledEntityModel.subEventType == "BROADCAST") {
                        textView.bgColor = ContextCompat.getColor(textView.context,R.color.schedule_showtime_color)
                    } else if (scheduledEntityModel.subEventType == "MSMEETING") {
                        textView.bgColor = ContextCompat.getColor(textView.context,R.color.schedule_teams_color)
                    } else if (scheduledEntityModel.subEventType == "ZOOM_MEETING") {
                        textView.bgColor = ContextCompat.getColor(textView.context,R.color.schedule_zoom_color)
                    } else if (scheduledEntityModel.subEventType == "ZOHOCONFERENCE") {
                        textView.bgColor = ContextCompat.getColor(textView.context,R.color.schedule_video_conf_color)
                    } else {
                        textView.bgColor = ContextCompat.getColor(textView.context,R.color.schedule_event_color)
                    }
                }else if(scheduledEntityModel.type == "TOWNHALL"){
                    textView.bgColor = ContextCompat.getColor(textView.context,R.color.schedule_townhall_color)
                }
            }
        }

        /**
         * Picks a leading icon and label for each known sub-type. ZOOM_MEETING and BROADCAST reuse
         * the generic meeting label. An unknown value sets only the event label and leaves any
         * previous drawable in place, and a null value changes nothing.
         */
        @BindingAdapter("scheduleEventType")
        @JvmStatic
        fun setScheduleEventType(textView: CustomTextView, subEventType: String?) {
            if (subEventType != null) {
                when (subEventType) {
                    "MEETING_EVENT" -> {
                        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(textView.context,R.drawable.ic_schedule_meeting), null, null, null)
                        textView.text =textView.context.getString(R.string.meeting)
                    }
                    "MSMEETING" -> {
                        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(textView.context,R.drawable.ic_microsoft_teams_notification), null, null, null)
                        textView.text =textView.context.getString(R.string.ms_teams)
                    }
                    "ZOOM_MEETING" -> {
                        // The black_only colour resource is converted to an HTML colour string and
                        // parsed back to an int before it tints the drawable.
                        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(CommonUtils.getTintedDrawable(ContextCompat.getDrawable(textView.context, R.drawable.ic_zoom_meeting_notification), Color.parseColor(CommonUtils.getHtmlColorCodeFromColor(textView.context, R.color.black_only))), null, null, null)
                        textView.text =textView.context.getString(R.string.meeting)
                    }
                    "EVENT" -> {
                        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(textView.context,R.drawable.ic_schedule_event), null, null, null)
                        textView.text =textView.context.getString(R.string.event_text)
                    }
                    "BROADCAST" -> {
                        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(CommonUtils.getTintedDrawable(ContextCompat.getDrawable(textView.context, R.drawable.ic_broadcast_notification), Color.parseColor(CommonUtils.getHtmlColorCodeFromColor(textView.context, R.color.black_only))), null, null, null)
                        textView.text =textView.context.getString(R.string.meeting)
                    }
                    "SHOWTIME_EVENT" -> {
                        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(textView.context,R.drawable.ic_schedule_showtime), null, null, null)
                        textView.text =textView.context.getString(R.string.showtime)
                    }
                    "TOWNHALL" -> {
                        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(textView.context,R.drawable.ic_schedule_townhall), null, null, null)
                        textView.text =textView.context.getString(R.string.townhall)
                    }
                    "ZOHOCONFERENCE" -> {
                        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(textView.context,R.drawable.ic_schedule_video_conf), null, null, null)
                        textView.text =textView.context.getString(R.string.video_conference)
                    }
                    else -> {
                        textView.text =textView.context.getString(R.string.event_text)
                    }
                }
            }
        }


    }

    /**
     * Discards pending checkbox edits before raising the close signal, so reopening the filter
     * starts from an empty pending list.
     */
    fun closeFragmentOnBackPress(view: View) {
        tempFilterValues.value?.clear()
        closeFragment.value = true
    }

    /**
     * The checkbox tag carries the entity type. Only CHECKLIST, TOWNHALL, TASK and EVENT are acted
     * on, and any other tag is ignored. A checked box is added only if absent, so the pending list
     * never holds duplicates, and an unchecked box is removed.
     */
    fun onFilterCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (buttonView != null && buttonView.tag != null) {
            val tag = buttonView.tag.toString()
            when (tag) {
                "CHECKLIST" -> {
                    if (!tempFilterValues.value!!.contains(tag) && isChecked) {
                        tempFilterValues.value!!.add(tag)
                    } else if (!isChecked) {
                        tempFilterValues.value!!.remove(tag)
                    }
                }
                "TOWNHALL" -> {
                    if (!tempFilterValues.value!!.contains(tag) && isChecked) {
                        tempFilterValues.value!!.add(tag)
                    } else if (!isChecked) {
                        tempFilterValues.value!!.remove(tag)
                    }
                }
                "TASK" -> {

                    if (!tempFilterValues.value!!.contains(tag) && isChecked) {
                        tempFilterValues.value!!.add(tag)
                    } else if (!isChecked) {
                        tempFilterValues.value!!.remove(tag)
                    }


                }
                "EVENT" -> {

                    if (!tempFilterValues.value!!.contains(tag) && isChecked) {
                        tempFilterValues.value!!.add(tag)
                    } else if (!isChecked) {
                        tempFilterValues.value!!.remove(tag)
                    }

                }
            }
        }
    }



    fun onFilterDone(view: View) {
        // Empties the current committed list in place before replacing it with a new list in
        // either branch.
        filterValues.value!!.clear()
        if (tempFilterValues.value != null && tempFilterValues.value!!.size > 0) {
            // The pending selections are copied because closeFragmentOnBackPress clears
            // tempFilterValues right afterwards; sharing the list would empty the committed filter
            // as well.
            val tempArray = ArrayList<String>()
            tempArray.addAll(tempFilterValues.value!!)
            filterValues.value = ArrayList(tempArray)
            // The list's toString is stripped of spaces and brackets. For example, [TASK, EVENT]
            // becomes "[TASK, EVENT]" and then "TASK,EVENT".
            entityType.value = filterValues.value!!.toString()
                .replace(" ", "").replace("[", "").replace("]", "")
            closeFragmentOnBackPress(view)
        } else {
            // With nothing pending, the filter falls back to no filter and entityType "ALL".
            filterValues.value = ArrayList()
            entityType.value = "ALL"
            closeFragmentOnBackPress(view)
        }

    }

    /**
     * With a committed filter, this resets to "ALL" and leaves the screen open. With none, it only
     * drops pending edits and closes. No fetch is started in either case.
     */
    fun onFilterClear(view: View) {
        if (filterValues.value != null && filterValues.value!!.size > 0) {
            if (tempFilterValues.value != null && tempFilterValues.value!!.size > 0) {
                tempFilterValues.value!!.clear()
            }
            filterValues.value = ArrayList()
            entityType.value = "ALL"
        } else {
            if (tempFilterValues.value != null && tempFilterValues.value!!.size > 0) {
                tempFilterValues.value!!.clear()
            }
            closeFragment.value = true
        }
    }

    /**
     * Opens the detail screen for a tapped row, chosen by type first and then by subEventType.
     * Every intent carries from="myschedule" and the row position. EVENT rows with a BROADCAST,
     * ZOHOCONFERENCE, unknown or null sub-type open nothing.
     */
    fun onScheduledItemClick(
        view: View,
        position: Int,
        scheduledEntityModel: ScheduledEntityModel
    ) {
        if (scheduledEntityModel.type != null && scheduledEntityModel.type == "TASK") {
            val intent = Intent(view.context, ConnectSingleTaskActivity::class.java)
            intent.putExtra("createMode", false)
            intent.putExtra("from", "myschedule")
            intent.putExtra("streamId", scheduledEntityModel.streamId)
            intent.putExtra("position", position)
            view.context.startActivity(intent)
        } else if (scheduledEntityModel.type != null && scheduledEntityModel.type == "CHECKLIST") {
            // Checklist items open the same task screen as tasks, plus the checklist id and a
            // taskType of CHECKLIST.
            val intent = Intent(view.context, ConnectSingleTaskActivity::class.java)
            intent.putExtra("createMode", false)
            intent.putExtra("from", "myschedule")
            intent.putExtra("streamId", scheduledEntityModel.streamId)
            intent.putExtra("checklist", scheduledEntityModel.id)
            intent.putExtra("taskType", "CHECKLIST")
            intent.putExtra("position", position)


            view.context.startActivity(intent)
        } else if (scheduledEntityModel.type != null && scheduledEntityModel.type == "TOWNHALL") {
            val intent = Intent(view.context, TownhallDetailActivity::class.java)
            intent.putExtra("id", scheduledEntityModel.id)
            intent.putExtra("name", scheduledEntityModel.title)
            intent.putExtra("from", "myschedule")
            // Author extras are attached only when userDetails exists and its id is non-empty.
            if (scheduledEntityModel.userDetails != null && !StringUtils.isEmpty(scheduledEntityModel.userDetails!!.id)) {
                intent.putExtra("authorName", scheduledEntityModel.userDetails!!.name)
                intent.putExtra("authorId", scheduledEntityModel.userDetails!!.id)
            }
            intent.putExtra("position", position)
            view.context.startActivity(intent)
        } else {
            if (scheduledEntityModel.subEventType != null) {
                when (scheduledEntityModel.subEventType) {
                    "MEETING_EVENT" -> {
                        val intent = Intent(view.context, ConnectMeetingEventActivity::class.java)
                        intent.putExtra("createMode", false)
                        intent.putExtra("from", "myschedule")
                        intent.putExtra("streamId", scheduledEntityModel.streamId)
                        intent.putExtra("position", position)
                        view.context.startActivity(intent)
                    }
                    "MSMEETING", "ZOOM_MEETING" -> {
                        val intent = Intent(view.context, BroadcastRedirectActivity::class.java)
                        intent.putExtra("createMode", false)
                        intent.putExtra("from", "myschedule")
                        intent.putExtra("streamId", scheduledEntityModel.streamId)
                        intent.putExtra("position", position)
                        view.context.startActivity(intent)
                    }
                    "SHOWTIME_EVENT" -> {
                        val intent = Intent(view.context, ConnectShowtimeEventActivity::class.java)
                        intent.putExtra("createMode", false)
                        intent.putExtra("from", "myschedule")
                        intent.putExtra("streamId", scheduledEntityModel.streamId)
                        intent.putExtra("position", position)
                        view.context.startActivity(intent)
                    }
                    "EVENT" -> {
                        val intent = Intent(view.context, ConnectEventSingleViewActivity::class.java)
                        intent.putExtra("createMode", false)
                        intent.putExtra("from", "myschedule")
                        intent.putExtra("streamId", scheduledEntityModel.streamId)
                        intent.putExtra("position", position)
                        view.context.startActivity(intent)
                    }
                }
            }

        }
    }

    /**
     * Does nothing when offline. Otherwise it sends the scope id, then the start and end day,
     * one-based month and year, then entityType. For example, a startDate whose Calendar.MONTH is
     * 2 is sent as month 3.
     */
    fun callScheduleApi() {
        if (NetworkUtil.isInternetavailable(AppController.getInstance().applicationContext)) {
            apiInterface!!.callMyScheduleApi(
                AppController.getInstance().currentScopeId,
                startDate!!.get(Calendar.DAY_OF_MONTH),
                startDate!!.get(Calendar.MONTH) + 1,
                startDate!!.get(Calendar.YEAR),
                endDate!!.get(Calendar.DAY_OF_MONTH),
                endDate!!.get(Calendar.MONTH) + 1,
                endDate!!.get(Calendar.YEAR),
                entityType.value!!
            ).enqueue(object :
                Callback<ScheduledEntitiesMainModel> {
                // A network or parse failure publishes a "failure" model with the generic error
                // text and leaves the previous map and calendar markers untouched.
                override fun onFailure(call: Call<ScheduledEntitiesMainModel>, t: Throwable) {
                    scheduleEntitiesModel.value = ScheduledEntitiesModel(
                        "failure",
                        context.getString(R.string.something_went_wrong)
                    )
                }

                override fun onResponse(
                    call: Call<ScheduledEntitiesMainModel>,
                    response: Response<ScheduledEntitiesMainModel>
                ) {
                    if (response.isSuccessful && response.body() != null) {
                        // A body whose result is "failure" shows the server's error message, but
                        // is still passed to setScheduledResponse below.
                        if (response.body()?.scheduledEntities?.result == "failure") {
                            APIErrorHandler(AppController.getInstance().applicationContext).handleErrorAndShowMessage(
                                UtilityFunctions.convertModelJsonObject(response.body()?.scheduledEntities)
                            )
                        }
                        // setScheduledResponse rebuilds the whole day map as a side effect and
                        // returns only the selected day's bucket.
                        scheduleEntitiesModel.value =
                            setScheduledResponse(response.body()!!.scheduledEntities!!)

                        if(scheduleEntitiesModelMap!=null && scheduleEntitiesModelMap.size>0){
                            // Turns each map key back into a Date for the calendar's event
                            // markers. The key's month is already zero-based, so it goes straight
                            // into Calendar.MONTH: key "5-2-<year>" becomes the 5th of March, at
                            // the current time of day.
                            val dateList =ArrayList<Date>()
                            for (key in scheduleEntitiesModelMap.keys){
                                val splitKey= key.split("-")
                                if(splitKey.size==3){
                                    val calendar = Calendar.getInstance()
                                    calendar[Calendar.DAY_OF_MONTH] = splitKey[0].toInt()
                                    calendar[Calendar.MONTH] = splitKey[1].toInt()
                                    calendar[Calendar.YEAR] = splitKey[2].toInt()
                                    dateList.add(calendar.time)
                                }
                            }
                             // The calendar's marked dates are replaced only when a manager exists
                             // and at least one key parsed into three parts.
                             if(collapseCalManager!=null && dateList.size>0){
                                 collapseCalManager?.eventDates=dateList
                             }
                            populateCalendar.value=true
                        }
                    }
                }
            })
        }
    }

    /**
     * Clears the day map, then fills it first with events and then with tasks, each kept sorted by
     * startTime within its day. It returns the selected day's bucket, or an empty model when there
     * is none. An exception thrown outside the per-event catch ends the rebuild early with the map
     * partly filled and returns the empty model.
     */
    private fun setScheduledResponse(scheduledEntityModel: ScheduledEntitiesModel): ScheduledEntitiesModel {
        try {
            if (scheduleEntitiesModelMap != null) {
                scheduleEntitiesModelMap.clear()
            } else {
                scheduleEntitiesModelMap = HashMap()
            }
            if (scheduledEntityModel.eventScheduledEntities != null && scheduledEntityModel.eventScheduledEntities!!.isNotEmpty()) {
                for (index in scheduledEntityModel.eventScheduledEntities!!.indices) {
                    try {
                    val eventModel = scheduledEntityModel.eventScheduledEntities!![index]!!
                    // When broadcasts are disabled, entries whose type matches "BROADCAST" in any
                    // letter case are skipped entirely.
                    if(!AppController.getInstance().enableBroadcast){
                        if(eventModel.type !=null && eventModel.type.equals("BROADCAST", true)){
                            continue
                        }
                    }
                    // Events with a full start and end date are placed on every day they span.
                    // Events with only a startTime fall to the else-if branch and go on their
                    // start day.
                    if (eventModel.startDate != null && eventModel.endDate != null && eventModel.startMonth != null && eventModel.endMonth != null && eventModel.startYear != null && eventModel.endYear != null) {
                        // A single-day event goes under one key with a zero-based month. For
                        // example, startDate 7, startMonth 4 gives key "7-3-<year>".
                        if (eventModel.startDate == eventModel.endDate && eventModel.startMonth == eventModel.endMonth && eventModel.startYear == eventModel.endYear) {
                            val eventScheduledEntitiesModel =
                                scheduleEntitiesModelMap["${eventModel.startDate}-${eventModel.startMonth!! - 1}-${eventModel.startYear}"]
                                    ?: ScheduledEntitiesModel()
                            // Each bucket an event touches is given the response-wide
                            // overDueCount.
                            eventScheduledEntitiesModel.overDueCount = scheduledEntityModel.overDueCount
                            addEventToModel(
                                eventScheduledEntitiesModel,
                                eventModel,
                                scheduledEntityModel.eventScheduledEntities!![index]!!
                            )
                            scheduleEntitiesModelMap["${eventModel.startDate}-${eventModel.startMonth!! - 1}-${eventModel.startYear}"] =
                                eventScheduledEntitiesModel
                        } else {
                            // Multi-day events are walked one day at a time, starting at the later
                            // of the event start and the range start. Seconds and milliseconds
                            // come from the current time. For example, an event from the 28th at
                            // 09:00 to the 30th at 18:00, with the range starting on the 1st of
                            // that month, lands on the 28th, 29th and 30th.
                            val startCal = Calendar.getInstance()
                            val endCal = Calendar.getInstance()
                            val middleCal = Calendar.getInstance()
                            startCal[Calendar.DAY_OF_MONTH] = eventModel.startDate!!
                            startCal[Calendar.MONTH] = eventModel.startMonth!! - 1
                            startCal[Calendar.YEAR] = eventModel.startYear!!
                            startCal[Calendar.HOUR_OF_DAY] = eventModel.startHour!!
                            startCal[Calendar.MINUTE] = eventModel.startMin!!
                            endCal[Calendar.DAY_OF_MONTH] = eventModel.endDate!!
                            endCal[Calendar.MONTH] = eventModel.endMonth!! - 1
                            endCal[Calendar.YEAR] = eventModel.endYear!!
                            endCal[Calendar.HOUR_OF_DAY] = eventModel.endHour!!
                            endCal[Calendar.MINUTE] = eventModel.endMin!!
                            // Clamping to startDate avoids creating buckets for days before the
                            // loaded range.
                            if (startCal.timeInMillis < startDate!!.timeInMillis) {
                                middleCal.timeInMillis = startDate!!.timeInMillis
                            } else {
                                middleCal.timeInMillis = startCal.timeInMillis
                            }
                            while (middleCal.timeInMillis <= endCal.timeInMillis) {
                                // Days past endDate are not bucketed, and the walk stops there.
                                if (middleCal.timeInMillis <= endDate!!.timeInMillis) {
                                    val eventScheduledEntitiesModel =
                                        scheduleEntitiesModelMap["${middleCal.get(Calendar.DAY_OF_MONTH)}-${middleCal.get(
                                            Calendar.MONTH
                                        )}-${middleCal.get(Calendar.YEAR)}"]
                                            ?: ScheduledEntitiesModel()
                                    eventScheduledEntitiesModel.overDueCount =
                                        scheduledEntityModel.overDueCount
                                    addEventToModel(
                                        eventScheduledEntitiesModel,
                                        eventModel,
                                        scheduledEntityModel.eventScheduledEntities!![index]!!
                                    )
                                    scheduleEntitiesModelMap[("${middleCal.get(Calendar.DAY_OF_MONTH)}-${middleCal.get(
                                        Calendar.MONTH
                                    )}-${middleCal.get(Calendar.YEAR)}")] = eventScheduledEntitiesModel
                                    // Adding one DAY_OF_MONTH rolls over month and year
                                    // boundaries, so the 31st is followed by the 1st of the next
                                    // month.
                                    middleCal.add(Calendar.DAY_OF_MONTH, 1)
                                } else {
                                    break
                                }

                            }
                        }
                    } else if (eventModel.startTime != null) {
                        // Despite the missing end date, this still reads the start fields with !!.
                        // A null there throws, the per-event catch below logs it, and only that
                        // event is dropped.
                        val startCal = Calendar.getInstance()
                        startCal[Calendar.YEAR] = eventModel.startYear!!
                        startCal[Calendar.MONTH] = eventModel.startMonth!! - 1
                        startCal[Calendar.DAY_OF_MONTH] = eventModel.startDate!!
                        startCal[Calendar.HOUR_OF_DAY] = eventModel.startHour!!
                        startCal[Calendar.MINUTE] = eventModel.startMin!!
                        val eventScheduledEntitiesModel =
                            scheduleEntitiesModelMap["${startCal.get(Calendar.DAY_OF_MONTH)}-${startCal.get(
                                Calendar.MONTH
                            )}-${startCal.get(Calendar.YEAR)}"]
                                ?: ScheduledEntitiesModel()
                        eventScheduledEntitiesModel.overDueCount =
                            scheduledEntityModel.overDueCount
                        // The same ordered insert as addEventToModel, written inline: the event
                        // goes before the first entry with a strictly later startTime, or at the
                        // end if no such entry exists.
                        if (eventScheduledEntitiesModel.eventScheduledEntities != null && eventScheduledEntitiesModel.eventScheduledEntities!!.size > 0) {
                            var position = 0
                            while (position < eventScheduledEntitiesModel.eventScheduledEntities!!.size) {
                                try {
                                    if (eventScheduledEntitiesModel.eventScheduledEntities!![position]!!.startTime != null && eventModel.startTime != null
                                        && eventScheduledEntitiesModel.eventScheduledEntities!![position]!!.startTime!! > eventModel.startTime!!
                                    ) {
                                        eventScheduledEntitiesModel.eventScheduledEntities!!.add(
                                            position,
                                            scheduledEntityModel.eventScheduledEntities!![index]
                                        )
                                        break
                                    }
                                } catch (e: JSONException) {
                                    PrintStackTrack.printStackTrack(e)
                                }
                                position += 1
                            }
                            // position equals size only when the loop finished without inserting,
                            // because an insert grows the list before the break.
                            if (position == eventScheduledEntitiesModel.eventScheduledEntities!!.size) {
                                eventScheduledEntitiesModel.eventScheduledEntities!!.add(scheduledEntityModel.eventScheduledEntities!![index])
                            }
                        } else {
                            eventScheduledEntitiesModel.eventScheduledEntities = ArrayList()
                            eventScheduledEntitiesModel.eventScheduledEntities!!.add(scheduledEntityModel.eventScheduledEntities!![index])
                        }
                        scheduleEntitiesModelMap[("${startCal.get(Calendar.DAY_OF_MONTH)}-${startCal.get(
                            Calendar.MONTH
                        )}-${startCal.get(Calendar.YEAR)}")] = eventScheduledEntitiesModel
                    }
                    } catch (e: Exception) {
                        // Logging here lets one malformed event be skipped without losing the rest
                        // of the response.
                        PrintStackTrack.printStackTrack(e)
                    }

                }
            }
            // Tasks go only on their start day. They are neither clamped to the loaded range nor
            // filtered for broadcasts, and an exception here is caught by the outer catch, which
            // ends the whole rebuild.
            if (scheduledEntityModel.taskScheduledEntities != null && scheduledEntityModel.taskScheduledEntities!!.isNotEmpty()) {
                for (index in scheduledEntityModel.taskScheduledEntities!!.indices) {
                    val taskEntity = scheduledEntityModel.taskScheduledEntities!![index]!!
                    // A task with a null or zero startDate appears in no day bucket.
                    if (taskEntity.startDate != null && taskEntity.startDate!! > 0) {
                        val taskScheduledEntitiesModel =
                            scheduleEntitiesModelMap["${taskEntity.startDate}-${taskEntity.startMonth!! - 1}-${taskEntity.startYear}"]
                                ?: ScheduledEntitiesModel()
                        // Tasks are sorted into the day's taskScheduledEntities list with the same
                        // insert-before-first-later-startTime rule used for events.
                        if (taskScheduledEntitiesModel.taskScheduledEntities != null && taskScheduledEntitiesModel.taskScheduledEntities!!.size > 0) {
                            var position = 0
                            while (position < taskScheduledEntitiesModel.taskScheduledEntities!!.size) {
                                try {
                                    if (taskScheduledEntitiesModel.taskScheduledEntities!![position]!!.startTime != null && taskEntity.startTime != null
                                        && taskScheduledEntitiesModel.taskScheduledEntities!![position]!!.startTime!! > taskEntity.startTime!!
                                    ) {
                                        taskScheduledEntitiesModel.taskScheduledEntities!!.add(
                                            position,
                                            scheduledEntityModel.taskScheduledEntities!![index]
                                        )
                                        break
                                    }
                                } catch (e: JSONException) {
                                    PrintStackTrack.printStackTrack(e)
                                }
                                position += 1
                            }
                            if (position == taskScheduledEntitiesModel.taskScheduledEntities!!.size) {
                                taskScheduledEntitiesModel.taskScheduledEntities!!.add(scheduledEntityModel.taskScheduledEntities!![index])
                            }
                        } else {
                            taskScheduledEntitiesModel.taskScheduledEntities = ArrayList()
                            taskScheduledEntitiesModel.taskScheduledEntities!!.add(scheduledEntityModel.taskScheduledEntities!![index])
                        }
                        // Like events, each task's bucket carries the response-wide overDueCount.
                        taskScheduledEntitiesModel.overDueCount =
                            scheduledEntityModel.overDueCount
                        scheduleEntitiesModelMap["${taskEntity.startDate}-${taskEntity.startMonth!! - 1}-${taskEntity.startYear}"] =
                            taskScheduledEntitiesModel
                    }
                }
            }

            // The same lookup as getScheduleEntitiesForParticularDate: selectedDay's one-based
            // monthOfYear is reduced by 1 to match the keys.
            if (scheduleEntitiesModelMap != null && scheduleEntitiesModelMap.size > 0 && collapseCalManager != null && collapseCalManager!!.selectedDay != null) {
                val selectedDay =collapseCalManager!!.selectedDay
                if (scheduleEntitiesModelMap.contains("${selectedDay.dayOfMonth}-${selectedDay.monthOfYear-1}-${selectedDay.year}")
                    && scheduleEntitiesModelMap["${selectedDay.dayOfMonth}-${selectedDay.monthOfYear-1}-${selectedDay.year}"] != null
                ) {
                    return scheduleEntitiesModelMap["${selectedDay.dayOfMonth}-${selectedDay.monthOfYear-1}-${selectedDay.year}"]!!
                }
            }

        } catch (e: Exception) {
            // A failure while logging is itself only logged, so this method still returns the
            // empty model.
            try {
                PrintStackTrack.printStackTrack(e)
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }
        }

        // Reached when nothing is selected, when the selected day has no bucket, or after an
        // exception.
        return ScheduledEntitiesModel()

    }

    /**
     * tempModel is the object placed in the list, and eventModel only supplies the startTime being
     * compared. Callers pass the same entity for both, so a multi-day event is the same object in
     * every day bucket it appears in.
     */
    private fun addEventToModel(
        eventScheduledEntitiesModel: ScheduledEntitiesModel,
        eventModel: ScheduledEntityModel,
        tempModel: ScheduledEntityModel
    ) {
        // Keeps a day's event list sorted ascending by startTime, with ties after existing
        // entries. A null startTime on either side never triggers an insert, so such events end
        // up at the tail.
        if (eventScheduledEntitiesModel.eventScheduledEntities != null && eventScheduledEntitiesModel.eventScheduledEntities!!.size > 0) {
            // For example, with existing startTimes [100, 300], a new 200 is inserted at index 1.
            // A new 300 is not strictly earlier than any entry, so it is appended, giving [100,
            // 300, 300].
            var index = 0
            while (index < eventScheduledEntitiesModel.eventScheduledEntities!!.size) {
                try {
                    if (eventScheduledEntitiesModel.eventScheduledEntities!![index]?.startTime != null && eventModel.startTime != null && eventScheduledEntitiesModel.eventScheduledEntities!![index]!!.startTime!! > eventModel.startTime!!
                    ) {
                        eventScheduledEntitiesModel.eventScheduledEntities!!.add(
                            index,
                            tempModel
                        )
                        break
                    }
                } catch (e: JSONException) {
                    PrintStackTrack.printStackTrack(e)
                }
                index += 1
            }
            // index can only equal size when no insert happened, because an insert grows the list
            // before the break.
            if (index == eventScheduledEntitiesModel.eventScheduledEntities!!.size) {
                eventScheduledEntitiesModel.eventScheduledEntities!!.add(tempModel)
            }
        } else {
            // A day with no event list yet gets a fresh one holding just this event.
            eventScheduledEntitiesModel.eventScheduledEntities = ArrayList()
            eventScheduledEntitiesModel.eventScheduledEntities!!.add(tempModel)
        }
    }

    /**
     * Reads the selected day's bucket from the map without any network call, and returns an empty
     * model when the map or selection is missing. For example, selectedDay 15 with monthOfYear 3
     * looks up key "15-2-<year>".
     */
    fun getScheduleEntitiesForParticularDate():ScheduledEntitiesModel{
        if (scheduleEntitiesModelMap != null && scheduleEntitiesModelMap.size > 0 && collapseCalManager != null && collapseCalManager!!.selectedDay != null) {
            val selectedDay = collapseCalManager!!.selectedDay
            if (scheduleEntitiesModelMap.contains("${selectedDay.dayOfMonth}-${selectedDay.monthOfYear-1}-${selectedDay.year}")
                && scheduleEntitiesModelMap["${selectedDay.dayOfMonth}-${selectedDay.monthOfYear-1}-${selectedDay.year}"] != null
            ) {
                return scheduleEntitiesModelMap["${selectedDay.dayOfMonth}-${selectedDay.monthOfYear-1}-${selectedDay.year}"]!!
            }
        }
        return ScheduledEntitiesModel()
    }


}
