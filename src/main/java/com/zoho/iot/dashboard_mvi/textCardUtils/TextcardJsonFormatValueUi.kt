/*
 * Chooses how a text card's measure is drawn from the card's numeric uiType. Plain-text types read
 * the measure from data as a string, int or double and pass it to ExpandableTextWithAnimationOne
 * or ExpandableTextWithAnimation. Object-valued types (device details, facility values, location,
 * status) read the measureId entry as a JSONObject and hand it to their own card. When that entry
 * isn't an object, they fall back to an empty expandable text. fetchChartData is passed on in
 * every branch, while historyDaysBefore reaches only the ExpandableTextWithAnimationOne calls and
 * SafeDefaultText.
 */
package com.zoho.iot.dashboard_mvi.textCardUtils

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.json.JSONObject
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.core.graphics.toColorInt
import com.zoho.iot.dashboard_mvi.getValueFormatDataString
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.runtime.derivedStateOf
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.Constraints
import kotlin.text.trimEnd
import com.zoho.iot.chartutils.getGradientTheme
import com.zoho.iot.dashboard_mvi.TextCardAdvancedOptions
import com.zoho.iot.dashboard_mvi.ZIotCardColor
import com.zoho.iot.dashboard_mvi.ZIotColorTheme
import com.zoho.iot.dashboard_mvi.ZIotCustomCardColor
import com.zoho.iot.utils.Log
import com.google.gson.Gson

/*
 * The text card value in the form with the chart-history flag (fetchChartData) and the device,
 * facility and status cards; nothing calls this form: the text cards draw their values through
 * GetTextValueComposeUiType(responseObject, uiType, measureId, ...) in TextcardJsonFormat.kt.
 */

@Composable
fun GetTextValueComposeUiType(
    data: JSONObject,
    uiType: Int,
    measureId: String,
    fetchChartData: Boolean,
    historyDaysBefore: Long = 5
){

    // Kotlin's when takes the first branch whose list contains uiType, so a value listed in two
    // branches is handled by the earlier one; any unlisted value goes to the else branch.
    when (uiType) {
        // Plain string types: optString gives "" when measureId is absent, and an object or array
        // value arrives as its JSON text.
        2, 3, 4, 20, 23, 111, 113, 116, 134, 144, 145, 146, 147, 148, 158, 161, 165, 179, 191,210,-> {

            ExpandableTextWithAnimationOne(
                data.optString(measureId),
                uiType,
                fetchChartData,
                historyDaysBefore
            )
        }
        21 -> {
            // optInt turns a missing or non-numeric value into 0, so this card gets "0" rather
            // than an empty text; a value of 12.7 becomes "12".
            ExpandableTextWithAnimationOne(
                data.optInt(measureId).toString(),
                uiType,
                fetchChartData,
                historyDaysBefore
            )
        }

        // Device detail types: the measure must be a JSON object, and anything else reaches the
        // empty expandable text after the ?: operator.
        100, 109,162 -> {

            val textValueAsJsonObj = data.optJSONObject(measureId)
            // apply returns its receiver, so the fallback after ?: runs only when optJSONObject
            // gave null.
            textValueAsJsonObj?.apply {
                // getString throws a JSONException when a key is absent, so the object must carry
                // present_measures, unit and present_measures_value; each is split on commas, e.g.
                // "t,h" becomes [t, h].
                val presentMeasures = getString("present_measures").split(",")
                val unit = getString("unit").split(",")
                val presentMeasureValue = getString("present_measures_value").split(",")
                // runCatching makes colors_array optional: a missing key yields an empty list
                // instead of an exception.
                val widgetColors =
                    runCatching { getString("colors_array").split(",") }.getOrNull() ?: listOf()

               // Flattens the measures array into measureId to measureValue pairs; an entry with
               // either part missing or empty is dropped, and no measures array gives an empty
               // object. Example: [{measureId: m1, value: {measureValue: 42}}] becomes
               // {"m1":"42"}.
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

               // The card receives only the flattened object, not the raw measure object.
               DevicesDetailsCard(textValueAsJsonObj = textObj)
                Spacer(Modifier.height(1.dp))

            }?:ExpandableTextWithAnimationOne("",uiType,fetchChartData,historyDaysBefore)
        }

        // Facility types need the same three keys as the device branch; the card gets the raw
        // object plus the measure names and their values, in matching comma-split order.
        101, 142, 143,178,182,206 -> {

            val textValueAsJsonObj = data.optJSONObject(measureId)
            textValueAsJsonObj?.apply {
                val presentMeasures = getString("present_measures").split(",")
                val unit = getString("unit").split(",")
                val presentMeasureValue = getString("present_measures_value").split(",")
                val widgetColors =
                    runCatching { getString("colors_array").split(",") }.getOrNull() ?: listOf()



                FacilityThreeValueKeyVal(
                    textValueAsJsonObj = textValueAsJsonObj,
                presentMeasures,presentMeasureValue,uiType
                )
               
                Spacer(Modifier.height(1.dp))
            }?:ExpandableTextWithAnimationOne("",uiType,fetchChartData,historyDaysBefore)



        }

        1 -> {

            // The two numeric arguments after fetchChartData vary by branch (1L and 0L here, 0 and
            // 0 for 7 and 10, 2 and 0 for 108) and are passed through as they stand.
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
        // Value objects with a "formatted" array: value and formatted are read from the object,
        // and the measure's whole JSON text is passed third. When the measure isn't an object,
        // both reads give null and Kotlin's toString passes the text "null".
        85 -> {
            val mutableObject = data.optJSONObject(measureId)?.let {
                mutableStateOf(it)
            }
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
        // The same reads as uiType 85, but with 1L as the first numeric argument.
        200, 172 ,786-> {
            val mutableObject = data.optJSONObject(measureId)?.let {
                mutableStateOf(it)
            }
            val formatData = mutableObject?.value?.optJSONArray("formatted")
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

        // Location type: the object goes to the facility card with the fixed names lat, long and
        // alt, its whole JSON text as the only value and 1 as the uiType.
        183->{


            val mutableObject = data.optJSONObject(measureId)?.let {
                mutableStateOf(
                    it
                )
            }

            val valueObject = mutableObject?.value
            if (valueObject != null) {
                FacilityThreeValueKeyVal(
                    valueObject,
                    listOf("lat","long","alt"), listOf(data.optString(measureId)), 1
                )
            } else {
                ExpandableTextWithAnimationOne("",uiType,fetchChartData,historyDaysBefore)
            }
        }
        // Here the raw measure text comes first; the formatted array's text is passed both third
        // and fourth, because optString on an array value yields that array's JSON text.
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

        // optDouble gives NaN for a missing or non-numeric value, so "NaN" is passed; 3 becomes
        // "3.0". The history argument is fixed at 0 here instead of historyDaysBefore.
        11 -> {
            ExpandableTextWithAnimationOne(
                data.optDouble(measureId).toString(),
                uiType,
                fetchChartData,
                0
            )
        }

        // Doubles are passed as Kotlin prints them: 3 becomes "3.0", and a missing value becomes
        // "NaN".
        12,13, 111,133,257,257,303,240,251,287,304 -> {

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
            // These types go through SafeDefaultText, which reads the measure both as plain text
            // and as an object that may carry a formatted array.
            SafeDefaultText(data,measureId,fetchChartData,historyDaysBefore)
        }
        208,261,132,201,332,333-> {

            SafeDefaultText(data,measureId,fetchChartData,historyDaysBefore)

        }

        // Status type: the card takes the measure object wrapped in a MutableState, and a
        // non-object value falls back to the empty expandable text.
        157 -> {

            val mutableObject = data.optJSONObject(measureId)?.let {
                mutableStateOf(
                    it
                )
            }
            if (mutableObject != null) {
                StatusDashboardCard(
                    mutableObject
                )
            } else {
                ExpandableTextWithAnimationOne("",uiType,fetchChartData,historyDaysBefore)
            }
        }

        217 -> {

            // A missing or non-object measure is read as an empty object, so the coordinate string
            // below can always be built.
            val jsonObject = data.optJSONObject(measureId) ?: JSONObject()

            // Example: lat 12.9 and long 77.5 give "12.9 , 77.5"; with neither present, the string
            // is " , " before isEmptyCheck.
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
            // The trailing numeric arguments are left out, so ExpandableTextWithAnimation's own
            // defaults apply.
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
            // Unlisted types pass the plain string with 1 and 0, the same arguments as the double
            // branch.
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
 * Default path for a measure that may be plain text or an object. The raw optString text is passed
 * first and fourth with uiType 0, and the formatted array's JSON text third, or "null" when the
 * value has no such array.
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
