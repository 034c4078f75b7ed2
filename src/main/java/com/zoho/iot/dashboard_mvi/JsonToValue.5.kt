package com.zoho.iot.dashboard_mvi

import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import com.zoho.iot.utils.Log
import org.json.JSONException
import org.json.JSONObject

// Turns widget JSON configuration into axis labels, period data and dial widgets.

val RETRY_WAIT_TIME_MINUTES: Long = 2

/**
 * Constant names must match the grouping_type strings verbatim, because getYAxisPeriodData maps
 * the string with valueOf.
 */
private enum class PeriodTypes {
    time, cross_section, module_prop
}

/**
 * Returns "" for any grouping other than module_props or time, and when any object on the path is
 * missing.
 */
fun getXAxisLabel(widgetConfig: JSONObject): String {
    return when (widgetConfig.optString("grouping_type")) {
        "module_props" -> {
            // Only the first x-axis entry's group_by field is labelled.
            val fieldInfo = widgetConfig.optJSONArray("xaxis")?.optJSONObject(0)
                ?.optJSONObject("group_by")?.optJSONObject("field_info")
            fieldInfo?.optString("label") ?: ""
        }
        "time" -> {
            val periodObject = widgetConfig.optJSONObject("yaxis")?.optJSONObject("period")
            periodObject?.optString("label") ?: ""
        }
        else -> ""
    }
}

fun getPeriodData(
    widgetConfig: JSONObject,
    isLive: Boolean
): PeriodObject {
    val groupingType = widgetConfig.optString("grouping_type")
    val yAxis = widgetConfig.optJSONObject("yaxis")
    val measureObject = yAxis?.optJSONArray("measures")?.optJSONObject(0)
    // For module_props the period comes from the first measure and isLive is ignored. With no
    // measures, every field is "".
    if (groupingType == "module_props") {
        val periodObject = measureObject?.optJSONObject("period")
        val period = periodObject?.optString("label")
        val periodKey = periodObject?.optString("key")
        var filterPeriodString = ""
        if (periodKey == "custom_range") {
            val customRangeObject = periodObject?.optJSONObject("custom_range")
            val fromDate = customRangeObject?.optJSONObject("from")?.optString("value")
            val toDate = customRangeObject?.optJSONObject("to")?.optString("value")
            // If "from" or "to" is absent, the template prints "null", e.g. "null - null ".
            // optString itself returns "" for a missing "value", never null. The trailing space is
            // part of the string.
            filterPeriodString = "$fromDate - $toDate "
        }
        return PeriodObject(period ?: "", periodKey ?: "", "", filterPeriodString)
    }
    if (groupingType == "time") {
        // Live time widgets carry no period, so all fields are returned empty.
        if (!isLive) {
            val periodObject = yAxis?.optJSONObject("period")
            val period = periodObject?.optString("label")
            val periodKey = periodObject?.optString("key")
            var filterPeriodString = ""
            if (periodKey == "custom_range") {
                val customRangeObject = periodObject?.optJSONObject("custom_range")
                val fromDate = customRangeObject?.optJSONObject("from")?.optString("value")
                val toDate = customRangeObject?.optJSONObject("to")?.optString("value")
                filterPeriodString = "$fromDate - $toDate "
            }
            return PeriodObject(period ?: "", periodKey ?: "", "", filterPeriodString)
        }
        return PeriodObject("", "", "", "")
    }
    return PeriodObject("", "", "", "")
}

/**
 * Unlike getPeriodData, this also handles cross_section, reading yaxis.period as the time branch
 * does.
 */
fun getYAxisMapPeriodData(
    widgetConfig: JSONObject,
    isLive: Boolean
): PeriodObject {
    val groupingType = widgetConfig.optString("grouping_type")
    val yAxis = widgetConfig.optJSONObject("yaxis")
    when (groupingType) {
        "module_props" -> {
            val periodObject = yAxis?.optJSONArray("measures")?.optJSONObject(0)?.optJSONObject("period")
            val period = periodObject?.optString("label")
            val periodKey = periodObject?.optString("key")
            var filterPeriodString = ""
            if (periodKey == "custom_range") {
                val customRangeObject = periodObject?.optJSONObject("custom_range")
                val fromDate = customRangeObject?.optJSONObject("from")?.optString("value")
                val toDate = customRangeObject?.optJSONObject("to")?.optString("value")
                filterPeriodString = "$fromDate - $toDate "
            }
            return PeriodObject(period ?: "", periodKey ?: "", "", filterPeriodString)
        }
        "time" -> {
            if (!isLive) {
                val periodObject = yAxis?.optJSONObject("period")
                val period = periodObject?.optString("label")
                val periodKey = periodObject?.optString("key")
                var filterPeriodString = ""
                if (periodKey == "custom_range") {
                    val customRangeObject = periodObject?.optJSONObject("custom_range")
                    val fromDate = customRangeObject?.optJSONObject("from")?.optString("value")
                    val toDate = customRangeObject?.optJSONObject("to")?.optString("value")
                    filterPeriodString = "$fromDate - $toDate "
                }
                return PeriodObject(period ?: "", periodKey ?: "", "", filterPeriodString)
            }
            return PeriodObject("", "", "", "")
        }
        "cross_section" -> {
            val periodObject = yAxis?.optJSONObject("period")
            val period = periodObject?.optString("label")
            val periodKey = periodObject?.optString("key")
            var filterPeriodString = ""
            if (periodKey == "custom_range") {
                val customRangeObject = periodObject?.optJSONObject("custom_range")
                val fromDate = customRangeObject?.optJSONObject("from")?.optString("value")
                val toDate = customRangeObject?.optJSONObject("to")?.optString("value")
                filterPeriodString = "$fromDate - $toDate "
            }
            val heatPeriodObject = PeriodObject(period ?: "", periodKey ?: "", "", filterPeriodString)
            // Logged at error level on every call for cross_section widgets.
            Log.e("periodHeat", "---heat---$heatPeriodObject")
            return heatPeriodObject
        }
    }
    return PeriodObject("", "", "", "")
}

fun getYAxisPeriodData(
    widgetConfig: JSONObject,
    isLive: Boolean
): PeriodObject {
    // valueOf accepts only the exact names time, cross_section and module_prop. Any other
    // grouping_type, including the empty string returned for a missing key, throws
    // IllegalArgumentException before any field is read.
    var periods = PeriodTypes.valueOf(widgetConfig.optString("grouping_type"))
    val yAxis = widgetConfig.optJSONObject("yaxis")
    var period = ""
    var periodKey = ""
    var customRangeAggregationObject = ""
    var filterPeriodString = ""
    if (periods == PeriodTypes.time) {
        if (!isLive) {
            val periodObject = yAxis?.optJSONObject("period")
            period = periodObject?.optString("label") ?: ""
            periodKey = periodObject?.optString("key") ?: ""
            filterPeriodString = if (periodKey == "custom_range") {
                val customRangeObject = periodObject?.optJSONObject("custom_range")
                val fromObject = customRangeObject?.optJSONObject("from")
                val toObject = customRangeObject?.optJSONObject("to")
                val fromDate = fromObject?.optString("value")
                val toDate = toObject?.optString("value")
                "$fromDate - $toDate "
            } else {
                ""
            }

            // Granularity comes from the top-level aggregation, not from yaxis. It is read only
            // when not live, because the live branch leaves every field empty.
            if (widgetConfig.has("aggregation")) {
                val customRangeObject = widgetConfig.optJSONObject("aggregation")
                    ?.optJSONObject("period")?.optJSONObject("custom_range")
                // The ?:false treats a missing aggregation.period.custom_range as having no
                // granularity, so the field keeps its "" default.
                if (customRangeObject?.has("granularity")?:false) {
                    customRangeAggregationObject = customRangeObject
                        ?.optJSONObject("granularity")?.optString("value")
                        ?: ""
                }
            }
        } else {
            period = ""
            periodKey = ""
        }
    } else if (periods == PeriodTypes.module_prop) {
        var aggregationObject = yAxis?.optJSONObject("aggregation")
        // module_prop takes its period from yaxis.aggregation.period, not from yaxis.period. If
        // that object lacks "period", label, key and range stay "". Granularity is still read
        // below.
        if (aggregationObject?.has("period")?:false) {
            aggregationObject = aggregationObject?.optJSONObject("period")
            period = aggregationObject?.optString("label") ?: ""
            periodKey = aggregationObject?.optString("key") ?: ""
            filterPeriodString = if (periodKey == "custom_range") {
                val customRangeObject = aggregationObject?.optJSONObject("custom_range")
                val fromObject = customRangeObject?.optJSONObject("from")
                val toObject = customRangeObject?.optJSONObject("to")
                // toString() turns a null chain into "null", so the range reads "null - null "
                // when both ends are missing, the same as the template in the time branch.
                val fromDate = fromObject?.optString("value").toString()
                val toDate = toObject?.optString("value").toString()
                "$fromDate - $toDate "
            } else {
                ""
            }
        }
        if (widgetConfig.has("aggregation")) {
            val customRangeObject = widgetConfig.optJSONObject("aggregation")
                ?.optJSONObject("period")?.optJSONObject("custom_range")
            if (customRangeObject?.has("granularity")?:false) {
                customRangeAggregationObject = customRangeObject
                    ?.optJSONObject("granularity")?.optString("value")
                    ?: ""
            }
        }
    } else if (periods == PeriodTypes.cross_section) {
        val periodObject = yAxis?.optJSONObject("period")
        period = periodObject?.optString("label") ?: ""
        periodKey = periodObject?.optString("key") ?: ""
        filterPeriodString = if (periodKey == "custom_range") {
            val customRangeObject = periodObject?.optJSONObject("custom_range")
            val fromObject = customRangeObject?.optJSONObject("from")
            val toObject = customRangeObject?.optJSONObject("to")
            val fromDate = fromObject?.optString("value")
            val toDate = toObject?.optString("value")
            "$fromDate - $toDate "
        } else {
            ""
        }
    }
    return PeriodObject(
        period,
        periodKey,
        customRangeAggregationObject,
        filterPeriodString
    )
}


fun getTrendPeriodData(
    widgetConfig: JSONObject,
): PeriodObject {
    var filterPeriodString = ""
    var filterPeriodKey = ""
    var customRangeAggregationObject = ""

    if(widgetConfig.has("period")) {
        var periodObject = widgetConfig.optJSONObject("period")
        val filterPeriod = periodObject?.optString("label") ?: ""
        filterPeriodKey = periodObject?.optString("key") ?: ""
        filterPeriodString = if (filterPeriodKey == "custom_range") {
            val customRangeObject = periodObject?.optJSONObject("custom_range")
            val fromObject = customRangeObject?.optJSONObject("from")
            val toObject = customRangeObject?.optJSONObject("to")
            val fromDate = fromObject?.optString("value").toString()
            val toDate = toObject?.optString("value").toString()
            "$fromDate - $toDate "
        } else {
            ""
        }

        // Granularity is read only on the "period" branch. When the period comes from aggregation
        // instead, the third field stays "".
        if (widgetConfig.has("aggregation")) {
            var customRangeObject = widgetConfig.optJSONObject("aggregation")
                ?.optJSONObject("period")?.optJSONObject("custom_range")
            if (customRangeObject?.has("granularity")?:false) {
                customRangeAggregationObject = customRangeObject
                    ?.optJSONObject("granularity")?.optString("value")
                    ?: ""
            }
        }
    }  else {
        // Without a top-level "period", the aggregation period supplies the key and range. If it
        // is absent too, all fields stay "".
        var periodObject = widgetConfig.optJSONObject("aggregation")
            ?.optJSONObject("period") ?: null
        var filterPeriod = ""
        if (periodObject != null) {
            filterPeriod = periodObject.optString("label") ?: ""
            filterPeriodKey = periodObject.optString("key") ?: ""
            filterPeriodString = if (filterPeriodKey == "custom_range") {
                var customRangeObject = periodObject.optJSONObject("custom_range")
                var fromObject = customRangeObject?.optJSONObject("from")
                var toObject = customRangeObject?.optJSONObject("to")
                var fromDate = fromObject?.optString("value").toString()
                var toDate = toObject?.optString("value").toString()
                "$fromDate - $toDate "
            } else {
                ""
            }
        }
    }

    // The first field is always "" here, so callers get only the key, the aggregation granularity
    // and the range string.
    val periodObject = PeriodObject(
        "",
        filterPeriodKey,
        customRangeAggregationObject,
        filterPeriodString
    )
    return periodObject
}


/**
 * Only aggregation.period is consulted. The granularity slot is always "".
 */
fun getStatDataPeriodObject(widgetConfig: JSONObject): PeriodObject {
    var periodString = ""
    var periodKeyString = ""
    var customRangeString = ""
    if (widgetConfig.has("aggregation")) {
        var aggregationObject = widgetConfig.optJSONObject("aggregation")
        if (aggregationObject?.has("period")?:false) {
            var periodObject = aggregationObject?.optJSONObject("period")
            periodString = periodObject?.optString("label") ?: ""
            periodKeyString = periodObject?.optString("key") ?: ""
            // The range string here goes into the fourth field, the same slot filterPeriodString
            // fills in the other readers.
            customRangeString = if (periodKeyString == "custom_range") {
                var customRangeObject = periodObject?.optJSONObject("custom_range")
                var fromObject = customRangeObject?.optJSONObject("from")
                var toObject = customRangeObject?.optJSONObject("to")
                var fromDate = fromObject?.optString("value").toString()
                var toDate = toObject?.optString("value").toString()
                "$fromDate - $toDate "
            } else {
                ""
            }
        }
    }
    val periodObject = PeriodObject(
        periodString,
        periodKeyString,
        "",
        customRangeString
    )
    return periodObject
}

/**
 * Kotlin does not check this. The annotation only makes the exception visible to Java callers.
 */
@Throws(JSONException::class)
fun getDialWidgetData(
    widgetStyle: String,
    widgetConfig: JSONObject,
    widgetName: String,
    widgetId: String,
    isLive: Boolean,
    isShow: Boolean,
    recordId: String,
    isGlobalPeriod: Boolean = false
): ZIotDialWidget {
    when (widgetStyle) {

        "semi_meter_gauge" -> {
            val gaugeDialData = getGaugeDialData(widgetConfig);
            // Each dial gets fresh state: timestamp 0 and a Loading value. Data fetched later
            // replaces these through the state holders.
            val timeStampValue = mutableLongStateOf(0)
            val widgetDialValueState = mutableStateOf<ZIotDialValueState>(ZIotDialValueState.Loading)
            val periodObject = getDialPeriodData(widgetConfig)

            val widgetPeriodData = mutableStateOf(periodObject)
            val entityObject = getDialEntityObject(widgetConfig)
            // Connection status is read once from the config as the initial value. Later updates
            // go through this state.
            val isDeviceConnected = mutableStateOf(getDialEntityObject(widgetConfig).isDeviceConnected())
            return ZIotSemiDial(widgetName, widgetId, recordId, gaugeDialData, widgetDialValueState, isLive, widgetPeriodData, isShow, false, entityObject,isGlobalPeriod,widgetStyle,isDeviceConnected,timeStampValue)
        }

        "full_meter_gauge" -> {
            val gaugeDialData = getGaugeDialData(widgetConfig);
            val timeStampValue = mutableLongStateOf(0)
            val widgetDialValueState = mutableStateOf<ZIotDialValueState>(ZIotDialValueState.Loading)
            val periodObject = getDialPeriodData(widgetConfig)

            val widgetPeriodData = mutableStateOf(periodObject)
            val entityObject = getDialEntityObject(widgetConfig)
            val isDeviceConnected = mutableStateOf(getDialEntityObject(widgetConfig).isDeviceConnected())
            // ZIotFullDial and ZIotSolidDial take widgetPeriodData before isLive, the reverse of
            // ZIotSemiDial and ZIotProgressDial. Swapping them still compiles only if the types
            // allow it, so keep each order as written.
            return ZIotFullDial(widgetName, widgetId, recordId, gaugeDialData, widgetDialValueState, widgetPeriodData, isLive,isShow, false, entityObject,isGlobalPeriod,widgetStyle,isDeviceConnected,timeStampValue)
        }

        "solid_gauge" -> {
            val gaugeDialData = getGaugeDialData(widgetConfig);
            val timeStampValue = mutableLongStateOf(0)
            val widgetDialValueState = mutableStateOf<ZIotDialValueState>(ZIotDialValueState.Loading)
            val periodObject = getDialPeriodData(widgetConfig)

            val widgetPeriodData = mutableStateOf(periodObject)
            val entityObject = getDialEntityObject(widgetConfig)
            val isDeviceConnected = mutableStateOf(getDialEntityObject(widgetConfig).isDeviceConnected())
            return ZIotSolidDial(widgetName, widgetId, recordId, gaugeDialData, widgetDialValueState, widgetPeriodData, isLive,isShow, false, entityObject,isGlobalPeriod,widgetStyle,isDeviceConnected,timeStampValue)
        }

        "progress_dial" -> {
            val gaugeDialData = getGaugeDialData(widgetConfig);
            val timeStampValue = mutableLongStateOf(0)
            val widgetDialValueState = mutableStateOf<ZIotDialValueState>(ZIotDialValueState.Loading)
            val colorCondition = getProgressDialColorCondition(widgetConfig)
            val periodObject = getDialPeriodData(widgetConfig)

            val widgetPeriodData = mutableStateOf(periodObject)
            val entityObject = getDialEntityObject(widgetConfig)
            val isDeviceConnected = mutableStateOf(getDialEntityObject(widgetConfig).isDeviceConnected())
            return ZIotProgressDial(widgetName, widgetId, recordId, gaugeDialData, widgetDialValueState, colorCondition, isLive, widgetPeriodData, isShow, false, entityObject,isGlobalPeriod,widgetStyle,isDeviceConnected,timeStampValue)
        }

        "multi_circular_dials" -> {

            val circularDialData = getCircularDialData(widgetConfig);
            val timeStampValue = mutableLongStateOf(0)
            // The multi-dial uses its own value-state type and period reader, so it cannot share
            // the single-value loading path.
            val widgetDialValueState = mutableStateOf<ZIotMultiDialValueState>(ZIotMultiDialValueState.Loading)
            val periodObject = getMultiDialPeriodData(widgetConfig)

            val widgetPeriodData = mutableStateOf(periodObject)
            val dialEntityObject = getDialEntityObject(widgetConfig)
            val isDeviceConnected = mutableStateOf(getDialEntityObject(widgetConfig).isDeviceConnected())


            return ZIotMultiCircularDial(widgetName, widgetId, recordId, circularDialData, widgetDialValueState, isLive, widgetPeriodData, isShow, false, dialEntityObject,isGlobalPeriod,widgetStyle,isDeviceConnected,timeStampValue)

        }

        "threshold_dial" -> {
            val ThresholdDialData = getGaugeDialData(widgetConfig);

            val timeStampValue = mutableLongStateOf(0)
            val widgetDialValueState = mutableStateOf<ZIotDialValueState>(
                ZIotDialValueState.Loading
            )
            // The threshold colour starts at 0 until a value is evaluated against colorCondition.
            val savedThresholdColor = mutableStateOf(0)

            val colorCondition = getProgressDialColorCondition(widgetConfig)
            val periodObject = getDialPeriodData(widgetConfig)

            val widgetPeriodData = mutableStateOf(periodObject)

            val entityObject = getDialEntityObject(widgetConfig)

            val isDeviceConnected = mutableStateOf(getDialEntityObject(widgetConfig).isDeviceConnected())
            return ZIotThresholdDial(
                widgetName,
                widgetId,
                recordId,
                ThresholdDialData,
                widgetDialValueState,
                colorCondition,
                isLive,
                widgetPeriodData,
                isShow,
                false,
                entityObject,
                isGlobalPeriod,
                widgetStyle,savedThresholdColor,isDeviceConnected,timeStampValue
            )

        }

        "circular_dial" -> {

            val circularDialData = getCircularDialData(widgetConfig);
            val timeStampValue = mutableLongStateOf(0)
            val widgetDialValueState = mutableStateOf<ZIotDialValueState>(ZIotDialValueState.Loading)
            val periodObject = getDialPeriodData(widgetConfig)

            val widgetPeriodData = mutableStateOf(periodObject)
            val entityObject = getDialEntityObject(widgetConfig)
            val isDeviceConnected = mutableStateOf(getDialEntityObject(widgetConfig).isDeviceConnected())
            // ZIotCircularDial takes isShow before widgetPeriodData, unlike the other dials.
            return ZIotCircularDial(widgetName, widgetId, recordId, circularDialData, widgetDialValueState, isLive, isShow, widgetPeriodData, false, entityObject,isGlobalPeriod,widgetStyle,isDeviceConnected,timeStampValue)

        }

        else -> {
            // Unknown styles still yield a widget, with an empty name, so callers never get null.
            return EmptyDialWidget("", widgetId, recordId, isGlobalPeriod, widgetStyle, isShow)
        }
    }
}

fun getDialPeriodData(
    widgetConfig: JSONObject
): PeriodObject {
    // Dial configs keep "measures" at the top level, not under yaxis as in getPeriodData. Only the
    // first measure's period is used.
    var periods = widgetConfig.optJSONArray("measures")
    var period: String? = null
    var periodKey: String? = null
    var periodObject = periods?.optJSONObject(0)
    periodObject = periodObject?.optJSONObject("period")
    period = periodObject?.optString("label")
    periodKey = periodObject?.optString("key")
    var filterPeriodString = ""

    if (periodKey == "custom_range") {
        var customRangeObject = periodObject?.optJSONObject("custom_range")
        var fromObject = customRangeObject?.optJSONObject("from")
        var toObject = customRangeObject?.optJSONObject("to")
        var fromDate = fromObject?.optString("value").toString()
        var toDate = toObject?.optString("value").toString()
        filterPeriodString = "$fromDate - $toDate "

    }
    return PeriodObject(
        period ?: "",
        periodKey ?: "",
        "",
        filterPeriodString
    )
}



/**
 * Prefers the year-to-date value and falls back to the latest reading.
 */
fun getValueFromTrendWidgetData(value: JSONObject?): String? {
    // has() is checked first, so get() cannot throw here. When "ytd" equals "No Data", "latest" is
    // used instead, and a missing "latest" yields "". Null is returned only when value is null.
    return if(value?.has("ytd") == true) {
        if(value.get("ytd") == "No Data") {
            value.optString("latest")
        } else {
            value.optString("ytd")
        }
    } else {
        value?.optString("latest")
    }

}
