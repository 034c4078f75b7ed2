package com.zoho.iot.dashboard_mvi

import com.zoho.iot.IOTDelegate
import com.zoho.iot.R
import com.zoho.iot.chartutils.ActivityHelper
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

fun getMultiDialPeriodData(
    widgetConfig: JSONObject
): PeriodObject {
    var periodLabel = ArrayList<String>()
    var periodKey = ArrayList<String>()
    var customRange = ""

    val measures: JSONArray? = widgetConfig.optJSONArray("measures")
    if (measures != null) {
        for (i in 0 until measures.length()) {
            val measu: JSONObject? = measures.optJSONObject(i)
            val period: JSONObject? = measu?.optJSONObject("period")
            // A measure with no period adds the text "null" here, since toString on a null String?
            // yields "null". That counts as its own label in the distinct check below.
            periodLabel.add(
                period?.optString("label").toString()
            )
            val ky =
                period?.optString("key").toString()
            periodKey.add(ky
            )
            // When several measures use a custom range, the text from the last one wins.
            if (ky == "custom_range") {
                var customRangeobj: JSONObject? =
                    period?.optJSONObject("custom_range")
                val begin: String? =
                    customRangeobj?.optJSONObject("from")?.optString(
                        "value"
                    )
                val end: String? =
                    customRangeobj?.optJSONObject("to")?.optString(
                        "value"
                    )
                // The format is "from - to " with a trailing space, e.g. "10 - 20 ". A missing
                // from or to object leaves "null" in its place.
                customRange = "$begin - $end "
            }

        }
    }
    // An empty measures array gives zero distinct labels and falls to "Select". Only index 0 is
    // read, because one distinct label means the lists are non-empty.
    if (periodLabel.distinct().size == 1) {
        var periodLabelData = periodLabel[0]
        var periodKeyData = periodKey[0]
        // The custom range text travels in folColor. It stays empty unless some measure's key was
        // custom_range.
        return PeriodObject(
            periodLabel = periodLabelData, periodKey = periodKeyData, "", folColor = customRange,
        )
    } else {
        return PeriodObject(
            periodLabel = "Select", periodKey = "Select", "", folColor = customRange,
        )

    }


}


fun getCalendarPeriodData(widgetConfig: JSONObject): PeriodObject {
    var periodLabel = ""
    var periodKey = ""
    var customRange = ""
    var period =
        widgetConfig.optJSONObject("period")
    // optString gives "" for a missing key, so the elvis fallback only covers a missing period
    // object.
    periodLabel = period?.optString("label") ?: ""
    periodKey = period?.optString("key") ?: ""
    if (periodKey == "custom_range") {
        var customRangeobj =
            period?.optJSONObject("custom_range")
        val begin: String? =
            customRangeobj?.optJSONObject("from")?.optString("value")
        val end: String? =
            customRangeobj?.optJSONObject("to")?.optString("value")
        customRange = "$begin - $end "
    }

    return PeriodObject(
        periodLabel = periodLabel, periodKey = periodKey, "", folColor = customRange,
    )
}


@Throws(JSONException::class)
fun getProgressDialColorCondition(
    widgetConfig: JSONObject
): ColorCondition {
    val rangeEnd: ArrayList<Double> = ArrayList()
    val conditions: JSONArray? = widgetConfig.optJSONArray("conditions")

    val colorFill = IntArray(conditions?.length() ?: 0)
    if (conditions != null) {
        for (i in 0 until conditions.length()) {
            // getJSONObject throws JSONException when an entry is not an object.
            val range: JSONArray? = conditions.getJSONObject(i).optJSONArray("value")
            // The second entry of the value array is taken as this condition's upper bound.
            val rangeType =
                range?.optString(1)
            if (rangeType != null) {
                // A missing or non-numeric second entry throws NumberFormatException here. A
                // condition without a value array adds nothing, so rangeEnd can be shorter than
                // colorFill and the indexes can drift apart.
                rangeEnd.add(
                    rangeType.toDouble()
                )
            }

            var idx = conditions.getJSONObject(i).optString("color")
            if (idx != null) {
                // picker-N maps to colorRuler[N - 1]. An unknown name leaves 0 in colorFill at
                // this index.
                when (idx) {
                    "--color-picker-1" -> colorFill.set(
                        i,
                        ActivityHelper.colorRuler[0]
                    )
                    "--color-picker-2" -> colorFill.set(
                        i,
                        ActivityHelper.colorRuler[1]
                    )
                    "--color-picker-3" -> colorFill.set(
                        i,
                        ActivityHelper.colorRuler[2]
                    )
                    "--color-picker-4" -> colorFill.set(
                        i,
                        ActivityHelper.colorRuler[3]
                    )
                    "--color-picker-5" -> colorFill.set(
                        i,
                        ActivityHelper.colorRuler[4]
                    )
                    "--color-picker-6" -> colorFill.set(
                        i,
                        ActivityHelper.colorRuler[5]
                    )
                    "--color-picker-7" -> colorFill.set(
                        i,
                        ActivityHelper.colorRuler[6]
                    )
                    "--color-picker-8" -> colorFill.set(
                        i,
                        ActivityHelper.colorRuler[7]
                    )

                }
            }
        }
    }
    return ColorCondition(rangeEnd,colorFill)
}



fun getGaugeDialData(widgetConfig: JSONObject): ZIotDialAttribute {
    var zIotDialData: ArrayList<ZIotDialData> = ArrayList<ZIotDialData>()
    var unit = ""
    var aggregation = ""
    var measurement = ""
    var devicename = ""
    var displaytype = ""
    var customColor = ""
    var measureName = ""
    var globalIcon = ""

    val measures: JSONArray? = widgetConfig.optJSONArray("measures")
    var maxVal: String? = null
    // Min, max and target all read value.const_value. Any missing level ends up as "" in the
    // result.
    var maxConstVal: JSONObject? = widgetConfig.optJSONObject("max_value")
    maxVal = (maxConstVal?.optJSONObject("value")?.optString("const_value"))
    var minVal: String? = null
    var minConstVal: JSONObject? = widgetConfig.optJSONObject("min_value")
    minVal = (minConstVal?.optJSONObject("value")?.optString("const_value"))
    var showInPercent = widgetConfig.optBoolean("show_in_percent")

    var percentOutOf: String? =
        widgetConfig.optString("percent_out_of")
    var target: JSONObject? = widgetConfig.optJSONObject("target")
    var targetVal: String? =
        (target?.optJSONObject("value")?.optString("const_value"))

    if (measures != null) {
        // Each measure makes its own ZIotDialData. The outer vars are only reused as scratch space
        // per entry.
        for (i in 0 until measures.length()) {

            val measu: JSONObject? = measures.optJSONObject(i)
            unit = measu?.optString("unit") ?: ""
            aggregation = measu?.optString("aggregation") ?: ""
            measurement = measu?.optString("measure_data_id") ?: ""
            measureName = measu?.optString("name") ?: ""
            devicename = measu?.optString("datapoint_id") ?: ""
            globalIcon = measu?.optString("id") ?: ""
            customColor = measu?.optString("custom_color")
                ?: ""
            // A missing icon becomes the text "null" before the resource lookup.
            displaytype = measu?.optString("icon").toString()
            var period: JSONObject? = measu?.optJSONObject("period")
            // In the gauge data the period label is passed as folColor.
            val folColor =
                period?.optString("label")
            // Icon names use dashes, drawable resource names use underscores
            val rawName = "@drawable/" + displaytype.replace("-", "_")
            val drawableId: Int = IOTDelegate.applicationContext().resources.getIdentifier(
                rawName, null, IOTDelegate.applicationContext().packageName
            )
            var gaugeIcon = drawableId
            // getIdentifier returns 0 when no drawable matches, so the default numeric icon is
            // used.
            if (gaugeIcon == 0) {
                gaugeIcon = R.drawable.dp_default_numeric
            }
            var dialData = ZIotDialData(
                icon = gaugeIcon,
                measurement,
                measureName,
                folColor ?: "",
                unit,
                aggregation,
                devicename,
                customColor,
                globalIcon
            )
            zIotDialData.add(dialData)
        }
    }

    return ZIotDialAttribute(
        showInPercentage = showInPercent,
        minValue = minVal
            ?: "",
        maxValue = maxVal
            ?: "",
        targetVal = targetVal
            ?: "",
        percentOutOf = percentOutOf
            ?: "",
        zIotDialData = zIotDialData
    )
}


fun getCircularDialData(widgetConfig: JSONObject): ArrayList<ZIotCircularDialData> {
    var zIotCircularDialData: ArrayList<ZIotCircularDialData> =
        ArrayList<ZIotCircularDialData>()
    var unit = ""
    var aggregation = ""
    var measurement = ""
    var devicename = ""
    var displaytype = ""
    var customColor = ""
    var measureName = ""
    var globalIcon = ""
    var period = ""

    val measures: JSONArray? = widgetConfig.optJSONArray("measures")
    if (measures != null) {
        for (i in 0 until measures.length()) {

            val measu: JSONObject? = measures.optJSONObject(i)
            unit = measu?.optString("unit") ?: ""
            aggregation = measu?.optString("aggregation") ?: ""
            measurement = measu?.optString("measure_data_id") ?: ""
            customColor = measu?.optString("custom_color") ?: ""
            globalIcon = measu?.optString("id") ?: ""
            measureName = measu?.optString("name") ?: ""
            period = measu?.optJSONObject("period")?.optString("label") ?: ""
            // Each circular dial has its own max_limit, unlike the gauge, which reads one
            // max_value for the whole widget.
            var max_limit: JSONObject? = measu?.optJSONObject("max_limit")
            displaytype = measu?.optString("icon").toString()
            val maxVal =
                (max_limit?.optJSONObject("value")?.optString("const_value"))
            // Icon names use dashes, drawable resource names use underscores
            val rawName = "@drawable/" + displaytype.replace("-", "_")
            val drawableId: Int = IOTDelegate.applicationContext().resources.getIdentifier(
                rawName, null, IOTDelegate.applicationContext().packageName
            )
            var gaugeIcon = drawableId
            // Unmatched icon names fall back to the default numeric drawable.
            if (gaugeIcon == 0) {
                gaugeIcon = R.drawable.dp_default_numeric
            }
            var circularDialData = ZIotCircularDialData(
                gaugeIcon,
                measurement,
                measureName,
                globalIcon,
                period,
                unit,
                aggregation,
                maxVal
                    ?: "",
                customColor
            )
            zIotCircularDialData.add(circularDialData)
        }
    }
    return zIotCircularDialData
}
