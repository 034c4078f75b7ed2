/*
 * Turns dashboard JSON into shift-widget models. One function walks data.value.current_shift of a
 * response into a ShiftDataResponse with a nested ShiftTimingDataClass. The other turns a widget
 * config's measures array into ShiftMeasureData entries. Missing keys fall back to empty strings,
 * zero or empty lists instead of failing.
 */
package com.zoho.iot.dashboard_mvi

import org.json.JSONObject

fun getShiftDataResponse(rawResponse: JSONObject): ShiftDataResponse {
    // Each level is read with optJSONObject and safe calls, so a missing or non-object node at any
    // depth leaves currentShift null and every field below becomes an empty string.
    val data = rawResponse.optJSONObject("data")
    val value = data?.optJSONObject("value")
    val currentShift = value?.optJSONObject("current_shift")

    val shiftCode = currentShift?.optString("shift_code") ?: ""
    val shiftName = currentShift?.optString("shift_name") ?: ""
    val id = currentShift?.optString("id") ?: ""

    val shiftTimings = currentShift?.optJSONObject("shift_timings")
    val shiftTimingType = shiftTimings?.optString("type") ?: ""
    val shiftTimingSpecificHours = shiftTimings?.optString("specific_hours") ?: ""
    // A missing common_hours array is replaced by an empty one, so the loop below runs zero times
    // and commonHours is an empty list.
    val commonHoursArray = shiftTimings?.optJSONArray("common_hours") ?: org.json.JSONArray()

    val commonHoursList = arrayListOf<String>()

    for (i in 0 until commonHoursArray.length()) {
        commonHoursList.add(commonHoursArray.optString(i) ?: "")
    }
    val shiftTimingDataClass = ShiftTimingDataClass(
        type = shiftTimingType,
        specificHours = shiftTimingSpecificHours,
        commonHours = commonHoursList
    )

    return ShiftDataResponse(
        shiftCode = shiftCode,
        shiftName = shiftName,
        id = id,
        shiftTiming = shiftTimingDataClass
    )
}

fun getShiftMeasureData(widgetConfig: JSONObject): List<ShiftMeasureData> {
    val measuresList = mutableListOf<ShiftMeasureData>()
    val measures = widgetConfig.optJSONArray("measures")
    if (measures != null) {
        for (i in 0 until measures.length()) {
            // getJSONObject throws if an element is not an object, so one such entry ends the
            // whole call with an exception rather than being skipped.
            val measureObj = measures.getJSONObject(i)

            // optInt yields 0 when entity_idx is absent or not numeric, so index 0 and a missing
            // index look the same.
            val entityIdx = measureObj?.optInt("entity_idx") ?: 0
            val measureDataId = measureObj?.optString("measure_data_id") ?: ""
            val name = measureObj?.optString("name") ?: ""
            val id = measureObj?.optString("id") ?: ""
            val type = measureObj?.optString("type") ?: ""
            val dataTypeGroup = measureObj?.optString("data_type_group") ?: ""

            measuresList.add(
                ShiftMeasureData(
                    entityIdx = entityIdx,
                    measureDataId = measureDataId,
                    name = name,
                    id = id,
                    type = type,
                    dataTypeGroup = dataTypeGroup
                )
            )
        }
    }
    return measuresList
}
