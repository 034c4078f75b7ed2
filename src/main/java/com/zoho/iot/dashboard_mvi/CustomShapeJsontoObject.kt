/*
 * Builds the tank, battery and circle custom-shape widgets from a JSON widget configuration, and
 * picks a card color from measure readings. getCustomShapeWidgetDataFlow picks the widget type
 * from the style string. It parses measures and limits through getCustomShapeMeasureData and gives
 * each widget fresh Compose state holders. getCustomShapeColorCondition is called separately with
 * parsed advanced options, the measure list and a map of values. It returns the color of the first
 * condition whose range holds the chosen measure's value. Any style outside the three known ones
 * gets an empty widget built only from identity fields.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf

import com.zoho.iot.IOTDelegate
import com.zoho.iot.R
import com.zoho.iot.chartutils.getGradientTheme
import com.zoho.iot.utils.Log

import org.json.JSONArray
import org.json.JSONObject

fun getCustomShapeWidgetDataFlow(
    widgetStyle: String,
    widgetConfig: JSONObject,
    widgetName: String,
    widgetId: String,
    isLive: Boolean,
    isShow: Boolean,
    recordId: String,
    isGlobalPeriod: Boolean = false,
    ):ZIotCustomShapeWidget {
    // Only the exact strings "shape_tank", "shape_battery" and "shape_circle" build a shaped
    // widget, and their three branches differ only in the class they construct. Any other value,
    // including an empty string, falls to the else branch.
    return when (widgetStyle) {
        "shape_tank" ->{

            val measureData = getCustomShapeMeasureData(widgetConfig)
            // Each widget owns new state holders. Values start as Loading, color as the plain
            // default card color, the live-stream flag as false and the live timestamp as 0.
            val measurementData = mutableStateOf<ZIotCustomShapeValueState>(ZIotCustomShapeValueState.Loading)
            val dialPeriodData= mutableStateOf(getDialPeriodData(widgetConfig))
            val entity= getDialEntityObject(widgetConfig)
            val advanced_options= getAdvancedOptions(widgetConfig)
            val customColor= mutableStateOf<ZIotCustomColor>(ZIotCustomColor.ZIotDefaultCardColor())
            val tankStatus=mutableStateOf<Boolean>(false)
            val runtimeValue = mutableLongStateOf(0L)


            ZIotShapeTank(
                isGlobalPeriod = isGlobalPeriod,
                name =widgetName,
                id = widgetId,
                recordId = recordId,
                viewConfig = measureData,
                customShapeData = measurementData,
                periodData = dialPeriodData,
                isLive = isLive,
                isShow=isShow,
                isExpand = false,
                entityObject = entity,
                advancedOptions = advanced_options,
                color =customColor,
                widgetType = widgetStyle,
                isLiveStream = tankStatus,
                liveTimeStamp =runtimeValue
            )
        }
        "shape_battery" ->{

            // Mirrors the tank branch step for step, so a change to one branch's setup or defaults
            // has to be repeated in the other two.
            val measureData = getCustomShapeMeasureData(widgetConfig)
            val measurementData = mutableStateOf<ZIotCustomShapeValueState>(ZIotCustomShapeValueState.Loading)
            val dialPeriodData= mutableStateOf(getDialPeriodData(widgetConfig))
            val entity= getDialEntityObject(widgetConfig)
            val advanced_options= getAdvancedOptions(widgetConfig)
            val customColor= mutableStateOf<ZIotCustomColor>(ZIotCustomColor.ZIotDefaultCardColor())
            val tankStatus=mutableStateOf<Boolean>(false)
            val runtimeValue = mutableLongStateOf(0L)

            ZIotShapeBattery(
                isGlobalPeriod = isGlobalPeriod,
                name =widgetName,
                id = widgetId,
                recordId = recordId,
                viewConfig = measureData,
                customShapeData = measurementData,
                periodData = dialPeriodData,
                isLive = isLive,
                isShow=isShow,
                isExpand = false,
                entityObject = entity,
                advancedOptions = advanced_options,
                color =customColor,
                widgetType = widgetStyle,
                isLiveStream = tankStatus,
                liveTimeStamp =runtimeValue,
            )        }
        "shape_circle" ->{
            val measureData = getCustomShapeMeasureData(widgetConfig)
            val measurementData = mutableStateOf<ZIotCustomShapeValueState>(ZIotCustomShapeValueState.Loading)
            val dialPeriodData= mutableStateOf(getDialPeriodData(widgetConfig))
            val entity= getDialEntityObject(widgetConfig)
            val advanced_options= getAdvancedOptions(widgetConfig)
            val customColor= mutableStateOf<ZIotCustomColor>(ZIotCustomColor.ZIotDefaultCardColor())
            val tankStatus=mutableStateOf<Boolean>(false)
            val runtimeValue = mutableLongStateOf(0L)


            ZIotShapeCircle(
                isGlobalPeriod = isGlobalPeriod,
                name =widgetName,
                id = widgetId,
                recordId = recordId,
                viewConfig = measureData,
                customShapeData = measurementData,
                periodData = dialPeriodData,
                isLive = isLive,
                isShow=isShow,
                isExpand = false,
                entityObject = entity,
                advancedOptions = advanced_options,
                color =customColor,
                widgetType = widgetStyle,
                isLiveStream = tankStatus,
                liveTimeStamp =runtimeValue,
            )
        }
        else ->{
            // The empty widget never reads widgetConfig, so no measure, period or option parsing
            // happens for unknown styles.
            EmptyCustomShapeWidget(
                name =widgetName,
                id = widgetId,
                recordId = recordId,
                widgetType = widgetStyle,
                isShow = isShow,
                isGlobalPeriod = isGlobalPeriod
            )
        }
    }
}
/**
 * Reads each limit as a string from the nested path "value" then "const_value". For example
 * {"max_value":{"value":{"const_value":"100"}}} gives "100". A missing object anywhere on the path
 * gives null, which later becomes "".
 */
fun getCustomShapeMeasureData(widgetConfig:JSONObject): ZIotCustomShapeAttribute {
    val dialDataList = mutableListOf<ZIotDialData>()
    var measurementData: JSONArray? = widgetConfig.optJSONArray("measures")
    val max_value=widgetConfig.optJSONObject("max_value")?.optJSONObject("value")?.optString("const_value")
    val min_value=widgetConfig.optJSONObject("min_value")?.optJSONObject("value")?.optString("const_value")
    // optBoolean gives false when the key is absent or not a boolean, so percent display is off by
    // default.
    val show_in_percent=widgetConfig.optBoolean("show_in_percent")
    val percent_out_of=widgetConfig.optString("percent_out_of")
    val value_overlay=widgetConfig.optString("value_overlay")
    val target_value=widgetConfig.optJSONObject("target")?.optJSONObject("value")?.optString("const_value")

    // When "measures" is absent or not an array, the loop is skipped and the widget gets an empty
    // measure list.
    measurementData?.let {
        for (i in 0 until it.length()) {
            // A non-object entry yields null, and each of its text fields then ends up as "". The
            // entry is still added, so list indices keep matching array positions.
            val measure = measurementData.optJSONObject(i)
            Log.e("measure","----- ${measure}")
            val unitText = measure?.optString("unit")
            val aggregation = measure?.optString("aggregation")
            val measureId = measure?.optString("measure_data_id")
            val title = measure?.optString("name")
            val uniqueId = measure?.optString("id")
            val custom_color = measure?.optString("custom_color") ?: ""
            val icon =measure?.optString("icon")

            val period=measure?.optJSONObject("period")?.optString("label")
            // Hyphens become underscores to form a resource name, so the icon "battery-full" is
            // looked up as "@drawable/battery_full" in the app's own package.
            val resName = "@drawable/" + icon?.replace("-", "_")
            var iconResId = IOTDelegate.applicationContext().getResources().getIdentifier(resName,null, IOTDelegate.applicationContext().getPackageName())
            // getIdentifier returns 0 when no resource has that name, and the default numeric
            // drawable is used instead.
            if (iconResId == 0) iconResId = R.drawable.dp_default_numeric
            // The entry's id and measureid both come from the measure's "id" field, while
            // dataPointId comes from "measure_data_id".
            dialDataList.add(
                ZIotDialData(
                    icon = iconResId,
                    dataPointId = measureId?:"",
                    dataPointName = title?:"",
                    period = period?:"",
                    unit = unitText?:"",
                    aggregation = aggregation?:"",
                    id =  uniqueId?:"",
                    customColor = custom_color,
                    measureid = uniqueId?:""
                )
            )
        }
    }
    // The constructor arguments are positional: the percent flag, then min before max, then
    // target, the percent base, the measure list and the overlay. Reordering them would silently
    // swap values.
    return ZIotCustomShapeAttribute(show_in_percent,min_value?:"",max_value?:"",target_value?:"",percent_out_of?:"",dialDataList,value_overlay?:"")

}
/**
 * Returns the plain default card color unless color transitions are enabled and the transition
 * type is exactly "dynamic". Past that gate, finding no match gives the light "default" palette
 * built below rather than the plain default.
 */
fun getCustomShapeColorCondition(
    advancedOptions: Adavanced_options,
    measureList: List<ZIotDialData>,
    widgetData: Map<String, String>,
    isLive: Boolean
): ZIotCustomColor {
    // Initial default color state
    val defaultCard = ZIotColorTheme.ZIotLightCardColorPalette("default")
    val defaultTarget = ZIotCustomCardColor.ZIotCardContainerColor(defaultCard)
    // Kept when no condition matches, when the value is missing or non-numeric, or when the
    // palette mode is none of light, dark or gradient.
    var zIotCustomColor: ZIotCustomColor = ZIotCustomColor.zIotCustomCardColor(defaultTarget)

    // Early return if color transition is not enabled
    if (advancedOptions.color_transition_enabled != true) {
        return ZIotCustomColor.ZIotDefaultCardColor()
    }

    val transitionConfig = advancedOptions.color_transition_config
    if (transitionConfig?.transition_type != "dynamic") {
        return ZIotCustomColor.ZIotDefaultCardColor()
    }

    // Fetch the measure value by its id when live, by its data point id otherwise
    val measureValue = if (isLive) {
        // Live data is keyed by the measure's id and stored data by its data point id. measure_idx
        // must be set and lie within measureList, or this line throws. A missing key gives "",
        // which matches no condition.
        widgetData[measureList[transitionConfig?.measure_idx!!].id].orEmpty()
    } else {
        widgetData[measureList[transitionConfig?.measure_idx!!].dataPointId].orEmpty()
    }

    // Loop through the conditions once and break early when a condition matches
    for (i in 0 until transitionConfig?.conditions?.size!!) {
        val condition = transitionConfig.conditions!![i]

        // Only check if measureValue is valid and within condition range
        if (measureValue.isNotEmpty() && measureValue != "--" && condition != null) {
            // Text that does not parse, such as "N/A", skips every condition because the value
            // never changes inside the loop. "12.5" parses to 12.5.
            val value = measureValue.toDoubleOrNull() ?: continue

            // Both bounds are inclusive, with value[0] as the lower bound and value[1] as the
            // upper. For ranges [0,50] and [50,100], a reading of 50 takes the first range's
            // color, since the loop stops there.
            if (value >= condition.value[0]!! && value <= condition.value[1]!!) {
                // Handle color based on palette mode for the matched condition
                zIotCustomColor = when (advancedOptions.color_transition_config?.palette_mode) {
                    "light" -> {
                        // Reads the same config through advancedOptions rather than
                        // transitionConfig. The matched condition's color must be non-null or this
                        // throws.
                        val color = advancedOptions.color_transition_config?.conditions!![i]?.color
                        val cardColor = ZIotColorTheme.ZIotLightCardColorPalette(color!!)
                        val targetColor = ZIotCustomCardColor.ZIotCardContainerColor(cardColor)
                        ZIotCustomColor.zIotCustomCardColor(targetColor)
                    }
                    "dark" -> {
                        val color = advancedOptions.color_transition_config?.conditions!![i]?.color
                        val cardColor = ZIotColorTheme.ZIotDarkCardColorPalette(color!!)
                        val targetColor = ZIotCustomCardColor.ZIotCardContainerColor(cardColor)
                        ZIotCustomColor.zIotCustomCardColor(targetColor)
                    }
                    "gradient" -> {
                        // Gradient mode pairs the condition's color with a gradient theme derived
                        // from static_color, which must also be set.
                        val color = advancedOptions.color_transition_config?.conditions!![i]?.color!!
                        val staticColor = advancedOptions.color_transition_config?.static_color!!
                        val gradientType = getGradientTheme(staticColor)
                        val cardColor = ZIotColorTheme.ZIotGradientCardColorPalette(
                            color,
                            gradientType
                        )
                        val targetColor = ZIotCustomCardColor.ZIotCardContainerColor(cardColor)
                        ZIotCustomColor.zIotCustomCardColor(targetColor)
                    }
                    else -> {
                        zIotCustomColor // Default to the initial color if no palette mode matches
                    }
                }
                break // Exit early as soon as we find the first matching condition
            }
        }
    }

    return zIotCustomColor
}
