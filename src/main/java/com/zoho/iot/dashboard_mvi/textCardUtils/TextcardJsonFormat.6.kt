package com.zoho.iot.dashboard_mvi.textCardUtils

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.gson.Gson
import com.zoho.iot.utils.Log
import org.json.JSONObject

fun getTextJsonObjectBasedOnUiType(
    responseData: String,
    uiType: Int,
    measureId: String
): JSONObject{

    // Gson serialises the one-entry map into a JSON object with the single key measureId and
    // responseData as a string value. For example, "m1" and "42" become {"m1":"42"}. uiType is not
    // read here.
    return JSONObject(Gson().toJson(mapOf(measureId to responseData)))
}

fun getTextValueBasedOnUiType(responseObject: JSONObject, uiType: Int, measureId: String): TextCardData {
    return when (uiType) {
        // optString returns "" for a missing key and the JSON text for a nested object or number,
        // so these types show the raw value.
        1, 8, 9, 20, 21, 25,33,300,301,163,164,165 -> NameData(
            responseObject.optString(
                measureId
            )
        )
        // Type 2 shows the nested display_value, or "" when either the object or the field is
        // missing.
        2 -> NameData(
            responseObject.optJSONObject(measureId)?.optString("display_value") ?: ""
        )
        6, 113, 179, 191 -> NameData(responseObject.optString(measureId))
        // A missing name or color_code becomes "" for that field only, so a status can carry a
        // name without a colour.
        155, 159, 160 -> {
            val deviceObj= responseObject.optJSONObject(measureId)
            val statusName =
                deviceObj?.optString("name") ?: ""
            val statusColor =
                deviceObj?.optString("color_code") ?: ""
            ConnectionGateWayData(statusName,statusColor)
        }

        3 -> {
            NameData(responseObject.optString(measureId))
        }

        157 -> {
            // This logs the raw value before parsing. If the value is an object, optString logs
            // its JSON text.
            Log.e("status","--- ${responseObject.optString(measureId)}")
            val deviceObj= responseObject.optJSONObject(measureId)
            val statusName =
                deviceObj?.optString("name") ?: ""
            val statusColor =
                deviceObj?.optString("color_code") ?: ""
            ConnectionGateWayData(statusName,statusColor)
        }

        4 -> NameData(responseObject.optString(measureId))
        100 -> {
            NameData(responseObject.optString(measureId))
        }

        // Only the first entry of "formatted" is kept. A missing array or object still yields a
        // one-element list holding "".
        32, 172, 200, 786 -> {
            val dateObj = responseObject.optJSONObject(measureId)
            val formatArray = dateObj?.optJSONArray("formatted")
            val timeValue = dateObj?.optString("value")
            DateFormatData(timeValue ?: "", arrayListOf(formatArray?.optString(0) ?: ""))
        }

        175 -> {
            NameData(responseObject.optString(measureId))
        }

        207, 208 -> {
            NameData(responseObject.optString(measureId))
        }
        261 -> {
            NameData(responseObject.optString(measureId))
        }
        158,332,333 -> {
            NameData(responseObject.optString(measureId))
        }

        251 -> {
            NameData(responseObject.optString(measureId))
        }

        // When measureId holds no object, both safe calls yield null and the template renders the
        // text "null,null".
        183 -> {
            val locationObj = responseObject.optJSONObject(measureId)
            NameData("${locationObj?.optString("lat")},${locationObj?.optString("long")}")
        }

        else -> {
            NameData(responseObject.optString(measureId))
        }
    }
}


@Composable
fun GetTextValueComposeUiType(
    data: JSONObject,
    uiType: Int,
    measureId: String,
    fetchChartData: Boolean,
    historyDaysBefore: Long = 5
){

    when (uiType) {
        // In a Kotlin when, the first matching branch wins, so a uiType listed in several branches
        // always takes the earliest one.
        2, 3, 4, 20, 23, 111, 113, 116, 134, 144, 145, 146, 147, 148, 158, 161, 165, 179, 191,210,-> {

            ExpandableTextWithAnimationOne(
                data.optString(measureId),
                uiType,
                fetchChartData,
                historyDaysBefore
            )
        }
        21 -> {
            // optInt returns 0 when the key is missing or not numeric, so "0" is shown rather than
            // "".
            ExpandableTextWithAnimationOne(
                data.optInt(measureId).toString(),
                uiType,
                fetchChartData,
                historyDaysBefore
            )
        }

        100, 109,162 -> {

            val textValueAsJsonObj = data.optJSONObject(measureId)
            // apply returns its receiver, so the elvis fallback below only runs when measureId
            // holds no JSON object. In that case an empty expandable text is shown instead of the
            // card.
            textValueAsJsonObj?.apply {
                // getString throws JSONException when present_measures, unit or
                // present_measures_value is absent. Only colors_array is optional, and it falls
                // back to an empty list.
                val presentMeasures = getString("present_measures").split(",")
                val unit = getString("unit").split(",")
                val presentMeasureValue = getString("present_measures_value").split(",")
                val widgetColors =
                    runCatching { getString("colors_array").split(",") }.getOrNull() ?: listOf()

               // This builds a flat measureId to measureValue object. An entry with an empty or
               // missing key or value is dropped, and a repeated key keeps its last value from
               // toMap. For example, [{measureId:"a",value:{measureValue:"5"}},{measureId:"",…}]
               // gives {"a":"5"}.
               val textObj= JSONObject(optJSONArray("measures")?.let { mp ->
                    (0 until mp.length()).mapNotNull { index ->
                        val key = mp.getJSONObject(index).optString("measureId")
                       val value= mp.getJSONObject(index).optJSONObject("value")?.optString("measureValue")
                        if (key.isNullOrEmpty() || value.isNullOrEmpty()) {
                            null
                        } else {
                            "$key" to value
                        }

                    }.toMap()
                }.orEmpty())

               DevicesDetailsCard(textValueAsJsonObj = textObj)
                Spacer(Modifier.height(1.dp))

            }?:ExpandableTextWithAnimationOne("",uiType,fetchChartData,historyDaysBefore)
        }

        101, 142, 143,178,182,206 -> {

            val textValueAsJsonObj = data.optJSONObject(measureId)
            textValueAsJsonObj?.apply {
                // These keys are required in the same way as in the branch above, and colors_array
                // is optional here too.
                val presentMeasures = getString("present_measures").split(",")
                val unit = getString("unit").split(",")
                val presentMeasureValue = getString("present_measures_value").split(",")
                val widgetColors =
                    runCatching { getString("colors_array").split(",") }.getOrNull() ?: listOf()



                // The card gets the whole object plus the split name and value lists, which are
                // matched up by position.
                FacilityThreeValueKeyVal(
                    textValueAsJsonObj = textValueAsJsonObj,
                presentMeasures,presentMeasureValue,uiType
                )
               
                Spacer(Modifier.height(1.dp))
            }?:ExpandableTextWithAnimationOne("",uiType,fetchChartData,historyDaysBefore)



        }

        1 -> {

            ExpandableTextWithAnimation(
                data.optString(measureId),
                uiType,
                "",
                "",
                TextStyle(fontSize = 0.sp),
                fetchChartData,
               1L,
                0L
            )
        }
        7,10,142,143->{

            ExpandableTextWithAnimation(
                 data.optString(measureId),
                 uiType,
                 "",
                 "",
                 TextStyle(fontSize = 0.sp),
                 fetchChartData,
                 0,
                 0
             )
         }
        85 -> {
            val mutableObject = data.optJSONObject(measureId)?.let {
                mutableStateOf(it)
            }
            // Both "formatted" and "value" are read from the same nested object. The raw JSON text
            // of measureId is passed alongside them.
            val formatData = mutableObject?.value?.optJSONArray("formatted")
            val value = mutableObject?.value?.optString("value")
            ExpandableTextWithAnimation(
                value.toString(),
                uiType,
                data.optString(measureId),
                formatData.toString(),
                TextStyle(fontSize = 0.sp),
                fetchChartData,
                0,
                0

            )
        }
        200, 172 ,786-> {
            val mutableObject = data.optJSONObject(measureId)?.let {
                mutableStateOf(it)
            }
            val formatData = mutableObject?.value?.optJSONArray("formatted")
            // The array and the plain-string forms of "formatted" are read separately. A missing
            // key gives null, which toString turns into "null".
            val formatDataString = mutableObject?.value?.optString("formatted")
            val value = mutableObject?.value?.optString("value")
            ExpandableTextWithAnimation(
                value.toString(),
                uiType,
                data.optString(measureId),
                formatData.toString(),
                TextStyle(fontSize = 0.sp),
                fetchChartData,
               1L,
                0

            )
        }

        183->{


            val mutableObject = data.optJSONObject(measureId)?.let {
                mutableStateOf(
                    it
                )
            }

            FacilityThreeValueKeyVal(
                mutableObject?.value!!,
                listOf("lat","long","alt"), listOf(data.optString(measureId)), 1
            )
        }
        24 -> {
            val mutableObject = data.optJSONObject(measureId)?.let {
                mutableStateOf(
                    it
                )
            }
            val formatData = mutableObject?.value?.optJSONArray("formatted")
            val formatDataString = mutableObject?.value?.optString("formatted")
            ExpandableTextWithAnimation(
                data.optString(measureId),
                uiType,
                formatData.toString(),
                formatDataString.toString(),
                TextStyle(fontSize = 0.sp),
                fetchChartData,
                0,
              0
            )

        }

        108, 110, 8, 9 -> {
            ExpandableTextWithAnimation(
                data.optString(measureId),
                uiType,
                "",
                "",
                TextStyle(fontSize = 0.sp),
                fetchChartData,
                2,
                0
            )
        }

        // optDouble returns NaN when the key is missing or not numeric, so the text becomes "NaN".
        // A whole number prints with ".0", for example 3 prints as "3.0".
        11 -> {
            ExpandableTextWithAnimationOne(
                data.optDouble(measureId).toString(),
                uiType,
                fetchChartData,
                0
            )
        }

        12,13, 111,133,257,257,303,240,251,287,304 -> {

            // This uses the same optDouble conversion as type 11, so a missing value shows "NaN".
            ExpandableTextWithAnimation(
                data.optDouble(measureId).toString(),
                uiType,
                "",
                "",
                TextStyle(fontSize = 0.sp),
                fetchChartData,
                1,
                0
            )
        }
        155->{
            SafeDefaultText(data,measureId,fetchChartData,historyDaysBefore)
        }
        208,261,132,201,332,333-> {

            SafeDefaultText(data,measureId,fetchChartData,historyDaysBefore)

        }

        157 -> {

            val mutableObject = data.optJSONObject(measureId)?.let {
                mutableStateOf(
                    it
                )
            }
            StatusDashboardCard(
                mutableObject!!
            )
        }

        217 -> {

            val jsonObject = data.optJSONObject(measureId) ?: JSONObject()

            // A missing object is replaced with an empty one, so lat and long fall back to "" and
            // the joined text is " , " before isEmptyCheck runs.
            val coOrdinates =
                (jsonObject.optString("lat") + " , " + jsonObject.optString("long"))
                    .isEmptyCheck()
            ExpandableTextWithAnimation(
                coOrdinates,
                uiType,
                "",
                "",
                TextStyle(fontSize = 0.sp),
                fetchChartData,
                0,
                0
            )
        }
        8, 80, 25,154,300,399,500 ->{
            SafeDefaultText(data,measureId,fetchChartData,historyDaysBefore)

        }

        159, 160 -> {
            ExpandableTextWithAnimation(
                data.optString(measureId),
                uiType,
                "",
                "",
                TextStyle(fontSize = 0.sp),
                fetchChartData
            )
        }

        else -> {
            ExpandableTextWithAnimation(
                data.optString(measureId),
                uiType,
                "",
                "",
                TextStyle(fontSize = 0.sp),
                fetchChartData,
                1,
                0
            )
        }
    }
}

/**
 * The uiType is always 0 here, and the raw JSON text of measureId is passed both as the display
 * value and in the fourth slot.
 */
@Composable
fun SafeDefaultText(data: JSONObject, measureId: String, fetchChartData:Boolean,
                    historyDaysBefore: Long = 5) {
    val mutableObject = data.optJSONObject(measureId)?.let {
        mutableStateOf(
            it
        )
    }
    val formatData = mutableObject?.value?.optJSONArray("formatted")
    val value = mutableObject?.value?.optString("value")
    ExpandableTextWithAnimation(
        data.optString(measureId),
        0,
        formatData.toString(),
        data.optString(measureId),
        TextStyle(fontSize = 0.sp),
        fetchChartData,
        1,
        0
    )

}



/**
 * numb matches any run of digits. floatNumber requires digits on both sides of a dot, so "5." and
 * ".5" do not match it fully.
 */
val numb = """\d+""".toRegex()
val floatNumber = """\d+\.\d+""".toRegex()
val noResult = "None"
val scheduleNeverEnd = "Never end"
val unknown = "Unknown"
fun getDataResponseValue(): TextCardData {

    // This always returns an empty NameData, whatever the response.
    return NameData("")
}
