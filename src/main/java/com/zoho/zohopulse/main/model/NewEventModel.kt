/*
 * Turns event-stream and townhall view models into NewListEventModel list items, parses location
 * text into a list of maps, and defines the parcelable NewEventModel for event details. Location
 * text is read either as a JSON array or through a text-to-list conversion, then Gson maps it into
 * ArrayList<HashMap<String, Any>>. Parse failures are printed and give null instead of throwing.
 * NewEventModel is parcelled by the Parcelize plugin, and its locationSpannableText is rebuilt
 * from location whenever it is read.
 */
package com.zoho.zohopulse.main.model

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zoho.zohopulse.commonUtils.formattedTime
import com.zoho.zohopulse.commonUtils.monthNumber
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import org.json.JSONArray
import android.os.Parcelable
import android.text.SpannableStringBuilder
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.zohopulse.main.model.tasks.PartitionMainModel
import com.zoho.zohopulse.main.model.tasks.UserDetailsMainModel
import com.zoho.zohopulse.viewutils.ConnectContentBuilder
import com.zoho.zohopulse.volley.AppController
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue

/**
 * Copies the stream's fields onto a fresh NewListEventModel. title fills both title and name, and
 * streamId fills both id and streamId. Formatted times, month number, location maps and event type
 * are derived from the stream's raw values.
 */
fun EventStreamModel.toNewListEventModel() = NewListEventModel().also {
            it.title = title
            it.name = title
            it.type = streamType
            it.id = streamId
            it.streamId = streamId
            it.startTime = startTimeLong
            it.startDay = startDay
            it.startDate = startDate
            it.startMonth = startMonth
            it.startYear = startYear
            it.startHour = startHour
            it.startMin = startMin
            it.endTime = endTimeLong
            it.endDay = endDay
            it.endDate = endDate
            it.endMonth = endMonth
            it.endYear = endYear
            it.endHour = endHour
            it.endMin = endMin
            it.isAllDay = isAllDay
            it.isExpired = isEventExpired
            it.isStarted = isEventStarted
            it.formattedStartTime =startTimeLong.formattedTime()
            it.formattedEndTime = endTimeLong.formattedTime()
            // The inner it is the start time just assigned, so monthNumber stays null whenever
            // startTimeLong was null.
            it.monthNumber = it.startTime?.let { it.monthNumber() }
            // A null location string leaves location null, and unparseable text also ends as null
            // through locationMap.
            it.location = location?.locationMap()
            // Here it is eventTypeObject, converted through its string form. A Gson failure logs
            // the stack trace and leaves eventType null rather than aborting the whole conversion.
            it.eventType = eventTypeObject?.let {
                try {
                    Gson().fromJson(it.toString(), EventTypeModel::class.java)
                } catch (e: Exception) {
               PrintStackTrack.printStackTrack(e)
                    null
                }
            }
        }

/**
 * Sets only the title and name, the id and streamId, and the start time with its preformatted
 * string, then fixes type to "TOWNHALL". End time, location and the other fields keep
 * NewListEventModel's defaults.
 */
fun TownhallViewModel.toNewListEventModel() = NewListEventModel().also {
    it.title = name
    it.name = name
    it.id = id
    it.streamId = id
    it.startTime = startTime
    it.formattedStartTime = formattedStartTime
    it.type = "TOWNHALL"
}

/**
 * Returns the parsed list, or null when Gson fails or when the text-to-list conversion yields
 * null.
 */
fun String.locationMap(): ArrayList<HashMap<String, Any>>? {
    return if (with(UtilityFunctions) { this@locationMap.isJSONArray() }) {
        // The text is parsed by org.json and serialized again before Gson maps each element to a
        // HashMap. Gson's untyped mapping makes JSON numbers Doubles, so "[{\"lat\":12}]" gives
        // one map with "lat" -> 12.0.
        val jsonArray = JSONArray(this)
        try {
            Gson().fromJson(jsonArray.toString(), object : TypeToken<ArrayList<HashMap<String, Any>>>() {}.type)
        } catch (e: Exception) {
         PrintStackTrack.printStackTrack(e)
            null
        }
    } else {
        // For text that is not a JSON array, the conversion result is turned into a string and
        // parsed the same way. A null result skips parsing and the function returns null.
        val erayList = UtilityFunctions.convertTextToArrayList(this)
        erayList?.let {
            try {
                Gson().fromJson(it.toString(), object : TypeToken<ArrayList<HashMap<String, Any>>>() {}.type)
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
                null
            }
        }
    }
}

/**
 * Parcelize generates the Parcel code from the constructor properties only, so
 * locationSpannableText in the body is left out, as its IgnoredOnParcel marks. The RawValue on
 * location's map values has them written with Parcel.writeValue, so each value must be a type that
 * writeValue supports. isToday, isTomorrow and monthNumber have no SerializedName, so Gson uses
 * their property names. eventReminderType accepts either "eventReminderType" or "reminderType"
 * from JSON.
 */
@Parcelize
data class NewEventModel (

    @Expose
    @SerializedName("reason")
    var reason: ReplyReasonModel? = null,

    @Expose
    @SerializedName("title")
    var title: String? = null,

    @Expose
    @SerializedName("id")
    var id: String? = null,

    @Expose
    @SerializedName("name")
    var name: String? = null,

    @Expose
    @SerializedName("location")
    var location: ArrayList<HashMap<String, @RawValue Any>>?,

    @Expose
    @SerializedName("isStarted")
    var isStarted: Boolean? = false,

    @Expose
    @SerializedName("isRSVPAllowed")
    var isRSVPAllowed: Boolean? = false,

    @Expose
    @SerializedName("type")
    var type: String? = null,

    @Expose
    @SerializedName("streamId")
    var streamId: String? = null,

    @Expose
    @SerializedName("invitedUserList")
    var invitedUserList: ArrayList<InvitedUserWithStatus>? = null,

    @SerializedName("invitedUserCount")
    var invitedUserCount: Int? = 0,

    @SerializedName("noCount")
    var noCount: Int? = 0,

    @SerializedName("yesCount")
    var yesCount: Int? = 0,

    @SerializedName("fieldPermission")
    var fieldPermission: EventFieldPermission? = null,

    @SerializedName("participants")
    var participants: ParticipantsModel? = null,

    @SerializedName("eventInvitedCount")
    var eventInvitedCount: Int? = 0,

    @SerializedName("attendeesCount")
    var attendeesCount: Int? = 0,

    @SerializedName("sharedUserList")
    var sharedUserList: ArrayList<UserDetailsMainModel>? = null,

    @SerializedName("attendees")
    var attendees: ArrayList<UserDetailsMainModel>? = null,

    @SerializedName("userDetails")
    var userDetails: UserDetailsMainModel? = null,

    @SerializedName("eventInviteType")
    var eventInviteType: String? = null,

    @SerializedName("url")
    var url: String? = null,

    @SerializedName("eventStartTime")
    var eventStartTime: String? = null,

    @SerializedName("eventFullStartTime")
    var eventFullStartTime: String? = null,

    @SerializedName("formattedStartTime")
    var formattedStartTime: String? = null,

    @SerializedName("fullformattedStartTime")
    var fullformattedStartTime: String? = null,

    @SerializedName("startTime")
    var startTime: Long? = null,

    @SerializedName("startDay")
    var startDay: Int? = null,

    @SerializedName("startDate")
    var startDate: Int? = null,

    @SerializedName("startMonth")
    var startMonth: Int? = null,

    @SerializedName("startYear")
    var startYear: Int? = null,

    @SerializedName("startMin")
    var startMin: Int? = null,

    @SerializedName("startHour")
    var startHour: Int? = null,

    @SerializedName("canAddReminder")
    var canAddReminder: Boolean? = null,

    @SerializedName("canShowAttendees")
    var canShowAttendees: Boolean? = null,

    @SerializedName("eventEndTime")
    var eventEndTime: String? = null,

    @SerializedName("eventFullEndTime")
    var eventFullEndTime: String? = null,

    @SerializedName("endTime")
    var endTime: Long? = null,

    @SerializedName("formattedEndTime")
    var formattedEndTime: String? = null,

    @SerializedName("fullformattedEndTime")
    var fullformattedEndTime: String? = null,

    @SerializedName("endDay")
    var endDay: Int? = null,

    @SerializedName("endDate")
    var endDate: Int? = null,

    @SerializedName("endMonth")
    var endMonth: Int? = null,

    @SerializedName("endYear")
    var endYear: Int? = null,

    @SerializedName("endMin")
    var endMin: Int? = null,

    @SerializedName("endHour")
    var endHour: Int? = null,

    @SerializedName("onlineMeeting")
    var onlineMeeting: OnlineMeetingModel? = null,

    @SerializedName("canAddReminderAll")
    var canAddReminderAll: Boolean? = null,

    @SerializedName("alarm")
    var alarm: AlarmModel? = null,

    @SerializedName("eventType")
    var eventType: EventTypeModel? = null,

    @SerializedName("hasReminder")
    var hasReminder: Boolean? = null,

    @SerializedName("isAllDay")
    var isAllDay: Boolean? = null,

    @SerializedName("isExpired")
    var isExpired: Boolean? = null,

    @SerializedName("repetitions")
    var repetitions: ArrayList<RepetitionsModel>? = null,

    @SerializedName("partition")
    var partition: PartitionMainModel? = null,

    @SerializedName("repeatEventDetails")
    var repeatEventDetails: RepetitionsModel? = null,

    @SerializedName(value = "eventReminderType",alternate = ["reminderType"])
    var eventReminderType: Int? = null,

    var isToday: Boolean? = null,

    var isTomorrow: Boolean? = null,

    var monthNumber: Int? = null
): Parcelable{

    // Rebuilt from the location list on every read while a location is present.
    @IgnoredOnParcel
    var locationSpannableText: SpannableStringBuilder? = null
        get() {
            // Each read with a non-null location converts the list back to a JSON array and builds
            // a fresh SpannableStringBuilder with the application context from AppController. That
            // result overwrites the stored field.
            if (location != null) {
                field = ConnectContentBuilder().updateContent(
                    UtilityFunctions.convertListToJsonArray(location!!),
                    null,
                    0,
                    0,
                    false,
                    AppController.getInstance().applicationContext,
                    null,
                    "",
                    null
                )
            }
            // When location is null, nothing is rebuilt, so this returns whatever value was last
            // stored, either from the setter or from an earlier build.
            return field
        }
}
