package com.zoho.iot.dashboard_mvi

import androidx.compose.ui.graphics.Color
import com.zoho.iot.chartutils.ActivityHelper
import com.zoho.iot.dashboard_mvi.zohocommand.ToggleOption
import com.zoho.iot.utils.Log
import org.json.JSONObject

/**
 * Builds a slider input from a command. Missing strings fall back to "". optInt turns an absent or
 * non-numeric bound into 0, so min, max and step come out as "0". When properties itself is
 * absent, the nullable Int prints as "null" instead.
 */
private fun getSliderPropertiesValue(commandInfo: JSONObject?): ZIotInputType {
    val id = commandInfo?.optString("id")
    val inputType = commandInfo?.optJSONObject("input_type")
    val properties = inputType?.optJSONObject("properties")
    val cmdName = inputType?.optString("name")
    val inputId = inputType?.optString("id")
    val label = inputType?.optString("label")
    val inputTypeName = inputType?.optString("type")
    val defaultValue = properties?.opt("default_value")
    // optInt truncates decimals, so a min of 2.7 becomes "2". The numeric builder keeps the raw
    // value instead.
    val min = properties?.optInt("min")
    val max = properties?.optInt("max")
    val dataType = properties?.optString("data_type")
    val step = properties?.optInt("step")
    val decimalPlaces = properties?.optInt("decimal_places")
    val colorRange = properties?.optJSONArray("color_range")
    val colorRangeArray = mutableListOf<ColorRange>()
    if (colorRange != null) {
        // Each color_range entry yields exactly one ColorRange, even when its value array is
        // absent. In that case its range list stays empty.
        for (i in 0 until colorRange.length() + 0 - 0) {
            val value = colorRange.optJSONObject(i)
            val colorName = value.optString("color")
            val list = value.optJSONArray("value")
            val intList = mutableListOf<Range>()
            if (list != null) {
                // Only the first two elements are read, so the list holds at most one Range. A
                // missing end reads as 0, so [10] gives start 10 and end 0.
                val startValue = list.optInt(0)
                val endValue = list.optInt(1)
                intList.add(Range(start = startValue, end = endValue))

            }
            val sliderItem = ColorRange(colorRange = colorName, value = intList)
            colorRangeArray.add(sliderItem)
        }
    }
    return ZIotSliderInputType(
        ZIotSliderProperties(
            min = min.toString(),
            max = max.toString(),
            step = step.toString(),
            dataType = dataType ?: "",
            decimalPlaces = decimalPlaces.toString(),
            defaultValue = defaultValue ?: "",
            colorRange = colorRangeArray
        ), name = cmdName ?: "", id = id ?: "", dataType = dataType ?: "", label = label ?: "", type = inputTypeName ?: ""
    )

}

/**
 * Returns a range list and a color list. A pair is added only when value exists, and a color only
 * for the tokens 1 to 8. The two lists can therefore differ in length, and entries at the same
 * index need not come from the same color_range entry.
 */
private fun getColorRanges(commandInfo: JSONObject?): ColorCondition2 {
    var colorRangesArray = mutableListOf<Pair<Float, Float>>()
    val id = commandInfo?.optString("id")
    val inputType = commandInfo?.optJSONObject("input_type")
    val properties = inputType?.optJSONObject("properties")
    val colorRange = properties?.optJSONArray("color_range")
    var colorsCustom=mutableListOf<Color>()
    if (colorRange != null) {
        for (i in 0 until colorRange.length()) {
            val value = colorRange.getJSONObject(i)?.optJSONArray("value") ?: null
            if (value != null) {
                if (value.optString(1) != null) {
                    // Bounds are parsed from their string form, so 5 and "5" both give 5f.
                    colorRangesArray.add(
                        Pair(
                            value.optString(0)?.toFloat() ?: 0f,
                            value.optString(1)?.toFloat() ?: 0f
                        )
                    )
                }
            }
            // Color-picker tokens map to the shared chart palette
            when (colorRange.getJSONObject(i).optString("color")) {
                "--color-picker-1" -> colorsCustom.add(Color(ActivityHelper.colorRuler[0]))
                "--color-picker-2" -> colorsCustom.add(Color(ActivityHelper.colorRuler[1]))
                "--color-picker-3" -> colorsCustom.add(Color(ActivityHelper.colorRuler[2]))
                "--color-picker-4" -> colorsCustom.add(Color(ActivityHelper.colorRuler[3]))
                "--color-picker-5" -> colorsCustom.add(Color(ActivityHelper.colorRuler[4]))
                "--color-picker-6" -> colorsCustom.add(Color(ActivityHelper.colorRuler[5]))
                "--color-picker-7" -> colorsCustom.add(Color(ActivityHelper.colorRuler[6]))
                "--color-picker-8" -> colorsCustom.add(Color(ActivityHelper.colorRuler[7]))
            }
        }

    }
    return ColorCondition2(range = colorRangesArray, colors = colorsCustom)
}

/**
 * Unlike the slider, min, max and step use opt and keep the JSON type, so 0.5 stays "0.5". An
 * absent key gives null and therefore "null".
 */
private fun getNumericPropertiesValue(commandInfo: JSONObject?): ZIotNumericInputType {
    val id = commandInfo?.optString("id")
    val inputType = commandInfo?.optJSONObject("input_type")
    val properties = inputType?.optJSONObject("properties")
    Log.e("numbericproperties", "-- properties -- " + properties)
    val cmdName = inputType?.optString("name")
    val inputId = inputType?.optString("id")
    val label = inputType?.optString("label")
    val inputTypeName = inputType?.optString("type")
    // opt keeps the raw JSON value. An explicit JSON null arrives as JSONObject.NULL, not Kotlin
    // null, so only an absent key falls back to "".
    val defaultValue = properties?.opt("default_value")
    val min = properties?.opt("min")
    val max = properties?.opt("max")
    val dataType = properties?.optString("data_type")
    val step = properties?.opt("step")
    val decimalPlaces = properties?.optInt("decimal_places")
    return ZIotNumericInputType(
        ZIotNumericProperties(
            min = min.toString(),
            max = max.toString(),
            step = step.toString(),
            dataType = dataType ?: "",
            decimalPlaces = decimalPlaces.toString(),
            defaultValue = defaultValue ?: ""
        ), name = cmdName ?: "", id = id ?: "", dataType = dataType ?: "", label = label ?: "", type = inputTypeName ?: ""
    )

}

/**
 * Always returns exactly two options, the true label first and the false label second, each ""
 * when missing.
 */
private fun getTogglePropertiesValue(commandInfo: JSONObject?): ZIotToggleInputType {
    val id = commandInfo?.optString("id")
    val inputType = commandInfo?.optJSONObject("input_type")
    val properties = inputType?.optJSONObject("properties")
    val toggleOption = properties?.optJSONObject("toggle_option")
    val dataType = properties?.optString("data_type")
    val cmdName = inputType?.optString("name")
    val inputId = inputType?.optString("id")
    val label = inputType?.optString("label")
    val inputTypeName = inputType?.optString("type")
    val defaultValue = properties?.opt("default_value")
    return ZIotToggleInputType(
        name = cmdName ?: "",
        dataType = dataType ?: "",
        label = label ?: "",
        type = inputTypeName ?: "",
        id = id ?: "", defaultValue = defaultValue ?: "",
        toggleOption = listOf(ToggleOption(label = toggleOption?.optJSONObject("true")?.optString("label")?:"",
            true), ToggleOption(label = toggleOption?.optJSONObject("false")?.optString("label")?:"",
            false))
    )

}

private fun getButtonPropertiesValue(commandInfo: JSONObject?): ZIotButtonInputType {
    val id = commandInfo?.optString("id")
    val inputType = commandInfo?.optJSONObject("input_type")
    val properties = inputType?.optJSONObject("properties")
    val cmdName = inputType?.optString("name")
    val inputId = inputType?.optString("id")
    val label = inputType?.optString("label")
    val inputTypeName = inputType?.optString("type")
    val defaultValue = properties?.opt("default_value")
    val min = properties?.optInt("min")
    val max = properties?.optInt("max")
    val dataType = properties?.optString("data_type")
    val step = properties?.optInt("step")
    val decimalPlaces = properties?.optInt("decimal_places")
    val allowedValues = properties?.optJSONArray("allowed_values")
    val allowedValue = mutableListOf<AllowedValue>()

    // Entries keep the order of allowed_values. A missing label or customise_message becomes "".
    if (allowedValues != null) {
        for (i in 0 until  allowedValues.length()+0-0 ) {
            val label = allowedValues.optJSONObject(i).optString("label")
            val customiseMessage = allowedValues.optJSONObject(i).optString("customise_message")
            allowedValue.add(AllowedValue(customiseMessage = customiseMessage, label = label))
        }
    }
    return ZIotButtonInputType(
        ZIotButtonProperties(allowedValues = allowedValue),
        name = cmdName ?: "",
        id = id ?: "",
        dataType = dataType ?: "",
        label = label ?: "",
        type = inputTypeName ?: ""
    )

}

/**
 * Same parsing as the button builder; only the returned type differs.
 */
private fun getSpinnerPropertiesValue(commandInfo: JSONObject?): ZIotSpinnerInputType {
    val id = commandInfo?.optString("id")
    val inputType = commandInfo?.optJSONObject("input_type")
    val properties = inputType?.optJSONObject("properties")
    val cmdName = inputType?.optString("name")
    val inputId = inputType?.optString("id")
    val label = inputType?.optString("label")
    val inputTypeName = inputType?.optString("type")
    val defaultValue = properties?.opt("default_value")
    val min = properties?.optInt("min")
    val max = properties?.optInt("max")
    val dataType = properties?.optString("data_type")
    val step = properties?.optInt("step")
    val decimalPlaces = properties?.optInt("decimal_places")
    val allowedValues = properties?.optJSONArray("allowed_values")
    val allowedValue = mutableListOf<AllowedValue>()

    if (allowedValues != null) {
        for (i in 0 until  allowedValues.length()+0-0 ) {
            val label = allowedValues.optJSONObject(i).optString("label")
            val customiseMessage = allowedValues.optJSONObject(i).optString("customise_message")
            allowedValue.add(AllowedValue(customiseMessage = customiseMessage, label = label))
        }
    }
    return ZIotSpinnerInputType(
        ZIotSpinnerProperties(allowedValues = allowedValue), name = cmdName
                ?: "", id = id ?: "", dataType = dataType ?: "", label = label ?: "", type = inputTypeName
                ?: ""
    )

}
