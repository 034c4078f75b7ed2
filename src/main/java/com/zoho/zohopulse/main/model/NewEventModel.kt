package com.zoho.zohopulse.main.model

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zoho.zohopulse.commonUtils.formattedTime
import com.zoho.zohopulse.commonUtils.monthNumber
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import org.json.JSONArray

/**
 * Both title and name take the stream title, and both id and streamId take the stream id, so
 * either field can be used by readers.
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
            it.formattedStartTime =formattedTime(startTimeLong)
            it.formattedEndTime = formattedTime(endTimeLong)
            // Left null when there is no start time.
            it.monthNumber = it.startTime?.let { monthNumber(it) }
            it.location = location?.locationMap()
            // A malformed event type is logged and becomes null instead of failing the whole
            // conversion.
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
 * Only the name, id and start fields are filled, and the type is fixed to "TOWNHALL". The end time
 * and location stay at their defaults.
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
 * Parses a location string into a list of key-value maps. It accepts a JSON array or text that
 * convertTextToArrayList can turn into a list, and returns null when the parse fails or no list
 * can be built.
 */
fun String.locationMap(): ArrayList<HashMap<String, Any>>? {
    return if (UtilityFunctions.isJSONArray(this)) {
        // JSONArray is built outside the try, so it can still throw here if isJSONArray accepts
        // text that JSONArray rejects.
        val jsonArray = JSONArray(this)
        try {
            Gson().fromJson(jsonArray.toString(), object : TypeToken<ArrayList<HashMap<String, Any>>>() {}.type)
        } catch (e: Exception) {
         PrintStackTrack.printStackTrack(e)
            null
        }
    } else {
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
