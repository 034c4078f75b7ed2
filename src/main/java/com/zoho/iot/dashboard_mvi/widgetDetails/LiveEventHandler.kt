/*
 * Turns a live event into chart points. The event is serialized to JSON and its data.msg object is
 * parsed. Each key and value in that object becomes one LiveDataPointAndValue. The list is passed
 * to liveChartUpdateMethod with a formatted time, but only when the detail chart widget is live.
 */
package com.zoho.iot.dashboard_mvi.widgetDetails

import com.zoho.iot.dashboard_mvi.DashBoardViewModel
import com.zoho.iot.gobalNotification.global_banner_ui.LiveEvent
import com.zoho.iot.utils.IOTUtils
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import org.json.JSONObject

internal suspend fun WidgetDetailsViewModel.handleLiveEvent(event: LiveEvent) {
    val liveDataPointAndValueArrayList =
        ArrayList<DashBoardViewModel.LiveDataPointAndValue>()
    // Because the event is nested under "data", its own payload ends up at data.data in the parsed
    // JSON.
    val dataMap = mapOf("data" to event)
    val eventJson = IOTUtils.mapToJsonString(dataMap)

    // This is a substring test on the whole text. The optional lookups below still give null when
    // no msg object exists, and then nothing happens.
    if (eventJson.contains("msg")) {
        val json = JSONObject(eventJson)
        val dataObject = json.optJSONObject("data")
        val data = dataObject?.optJSONObject("data")
        val pskey = data?.optString("pskey")
        val msg = data?.optJSONObject("msg")
        // occurred_timestamp is also a key of msg, so the loop below adds it as a data point too.
        val timestamp = msg?.optLong("occurred_timestamp", System.currentTimeMillis())
        val iterator: Iterator<String>? = msg?.keys()
        if (iterator != null) {
            while (iterator.hasNext()) {
                val key = iterator.next()
                val dataPointKey = key.toString()
                // Every value is turned into a string; for example, 21.5 becomes "21.5" and a
                // nested object becomes its JSON text.
                val dataPointValue: String = msg.opt(key)!!.toString()
                liveDataPointAndValueArrayList.add(
                    DashBoardViewModel.LiveDataPointAndValue(
                        dataPointKey, dataPointValue
                    )
                )
            }
            if (liveDataPointAndValueArrayList.size != 0) {
                // While the chart is not live, the parsed points are dropped rather than kept for
                // later.
                if (uiState.value.detailsChartWidget.isLive) {
                    // Example output: "Mar 05 02:07:09 PM", in the device's zone with English
                    // month and AM/PM; the current time is used when the field is absent.
                    val formatedTime = Instant
                        .ofEpochMilli(timestamp!!)
                        .atZone(ZoneId.systemDefault())
                        .format(DateTimeFormatter.ofPattern("MMM dd hh:mm:ss a", Locale.ENGLISH))
                    liveChartUpdateMethod(
                        DataPointValueArray = liveDataPointAndValueArrayList,
                        formatDate = formatedTime
                    )
                }
            }
        }
    }
}
