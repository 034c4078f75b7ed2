/*
 * Turns a widget's JSON config into a text-card widget model, choosing the variant from the style
 * string and the "is_custom_text" flag. textCardObjectFunction is the entry point: it calls the
 * parsers below for UI type, custom text and advanced color options, plus the measure-list and
 * entity helpers, and wraps the values a card changes later in Compose mutable state.
 * getTextCardAdvancedOptions reads "advanced_options" into a TextCardAdvancedOptions, and
 * getStaticCardColorCondition maps that result to a ZIotCardColor, so parsing must come before
 * color mapping. Any other style yields an EmptyTextCardWidget.
 */
@file:JvmName("TextCardJsontoObjectKt")

package com.zoho.iot.dashboard_mvi

import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf

import com.zoho.iot.chartutils.getGradientTheme
import com.zoho.iot.utils.Log

import org.json.JSONObject

/**
 * The helpers are called again for each argument, so the advanced options and the entity object
 * are parsed from the same JSON several times per call; each copy is built independently.
 */
fun textCardObjectFunction(
    widgetStyle: String,
    widgetConfig: JSONObject,
    widgetName: String,
    widgetId: String,
    isLive: Boolean,
    isShow: Boolean,
    recordId:String,
    isGlobalPeriod:Boolean = false
): ZIotTextCardWidget {
    // optBoolean reads a missing or non-boolean key as false, so such configs take the non-custom
    // branch.
    val isCustomTextEnabled = widgetConfig.optBoolean("is_custom_text")
    return if (widgetStyle == "text_card")
    {
        when (isCustomTextEnabled) {
            // The custom-text card gets its text and color directly, with no Loading state or
            // measure list, and its live-stream state starts from the entity's connection flag.
            true -> ZIotTextCard(
                widgetName,
                getStaticCardColorCondition(getTextCardAdvancedOptions(widgetConfig)),
                getCustomTextValue(widgetConfig),
                false,
                isShow,
                isLive,
                widgetId,
                recordId,
                getTextCardAdvancedOptions(widgetConfig),
                getDialEntityObject(widgetConfig),
                isGlobalPeriod,
                 widgetStyle,
                 isLiveStream = mutableStateOf( getDialEntityObject(widgetConfig).isDeviceConnected))
            // Measure-driven cards start in Loading and keep their color in mutable state so later
            // data can update both; the trailing long state starts at zero.
            false -> ZIotTextCardWithoutIcon(
                widgetName,
                mutableStateOf(ZIotTextCardValueState.Loading),
                getCardMeasureDataList(widgetConfig),
                mutableStateOf(getStaticCardColorCondition(getTextCardAdvancedOptions(widgetConfig))),
                false,
                isShow,
                isLive,
                getUiType(widgetConfig),
                widgetId,
                recordId,
                getDialEntityObject(widgetConfig),
                getTextCardAdvancedOptions(widgetConfig),
                isGlobalPeriod,
                 widgetStyle,
                 isLiveStream = mutableStateOf(getDialEntityObject(widgetConfig).isDeviceConnected),
                mutableLongStateOf(0L)
            )
        }
    }
    else if (widgetStyle == "text_card_with_icon")
    { ZIotTextCardWithIcon(
        widgetName,
        mutableStateOf(ZIotTextCardValueState.Loading),
        getCardMeasureDataList(widgetConfig),
        mutableStateOf(getStaticCardColorCondition(getTextCardAdvancedOptions(widgetConfig))),
        false,
        isShow,
        isLive,
        getUiType(widgetConfig),
        widgetId,
            recordId,
        getDialEntityObject(widgetConfig),
        getTextCardAdvancedOptions(widgetConfig),
            isGlobalPeriod,
        widgetStyle,
        mutableStateOf( getDialEntityObject(widgetConfig).isDeviceConnected),
        mutableLongStateOf(0L)
    ) }
    else EmptyTextCardWidget(widgetName,widgetId,recordId,isGlobalPeriod,widgetStyle,isShow)
}

/**
 * Follows measures[0].field_properties.ui_type; any missing link yields null, which becomes 0,
 * e.g. {"measures":[{"field_properties":{"ui_type":3}}]} gives 3 and {"measures":[]} gives 0.
 */
fun getUiType(widgetConfig: JSONObject): Int {
   val uiType = widgetConfig.optJSONArray("measures")?.optJSONObject(0)?.optJSONObject("field_properties")?.optInt("ui_type")
    Log.e("uiType",uiType.toString())
    return uiType ?:0
}

/**
 * optString returns an empty string for a missing key, so both texts are never null; sub text is
 * passed first to match the constructor order, and font size and card type keep their defaults.
 */
fun getCustomTextValue(widgetConfig: JSONObject):TextCardCustomData
{
    val customText = widgetConfig.optString("custom_text")
    val customSubText = widgetConfig.optString("custom_sub_text")
    return TextCardCustomData(customSubText ?: "",customText ?: "")
}
/**
 * When color_transition_config is present the function returns from inside apply with the parsed
 * fields; otherwise it returns a config with null fields, an empty static color and no conditions.
 */
fun getTextCardAdvancedOptions(widgetConfig: JSONObject): TextCardAdvancedOptions {
    val conditionList = mutableListOf<Condition>()
    val advancedOptions = widgetConfig.optJSONObject("advanced_options")
    val transitionConfig = advancedOptions?.optJSONObject("color_transition_config")
    // Null when "advanced_options" is absent, false when the block exists without the key; both
    // leave coloring disabled later.
    val transitionEnabled = advancedOptions?.optBoolean("color_transition_enabled")
    // apply is inline, so the opt calls below read transitionConfig and the return exits the whole
    // function.
    transitionConfig?.apply {
        // A missing measure index reads as 0 and missing strings as empty.
        val measureIndex = optInt("measure_idx")
        val paletteMode = optString("palette_mode")
        val staticColor = optString("static_color")
        val transitionType = optString("transition_type")
        val applyMode = optString("apply_mode")
        val conditions = optJSONArray("conditions")
        if(conditions != null) {
            for (i in 0 until conditions.length()) {
                val condition = conditions.optJSONObject(i).optString("comparator")
                val condColor = conditions.optJSONObject(i).optString("color")
                val applyColor = conditions.optJSONObject(i).optBoolean("apply_color")
                // The condition's compare value; a number or other JSON value is read back as its
                // string form.
                var valueComparator: String = conditions.optJSONObject(i).optString("value")
                Log.e("text value", valueComparator)
                // A value stored as a JSON object carries its display name under "name"
                if (valueComparator.startsWith("{")) {
                    // For example a value of {"name":"On"} becomes "On", while "25" is kept
                    // unchanged.
                    valueComparator =
                        JSONObject(valueComparator).optString(
                            "name"
                        )
                }
                // Conditions are kept in the JSON array's order.
                conditionList.add(
                    Condition(
                        condColor,
                        condition,
                        applyColor,
                        valueComparator
                    )
                )
            }
        }
        return TextCardAdvancedOptions(
            ColorTransitionConfig(
                applyMode,
                conditionList,
                measureIndex,
                paletteMode,
                staticColor ?: "",
                transitionType
            ),
            transitionEnabled
        )
    }
    // Reached only when color_transition_config is absent, so conditionList is still empty here.
    return TextCardAdvancedOptions(ColorTransitionConfig(null, conditionList, null, null, "", null),transitionEnabled)
}

/**
 * Gives a custom color only when transitions are enabled and the type is "static": apply mode
 * "full" uses the light, dark or gradient palette on the container, with gradient also deriving a
 * theme from the static color; "header" and "icon" use the light palette on that part. E.g.
 * enabled, "static", "header" and static color c give a header color with a light palette of c.
 */
fun getStaticCardColorCondition(advancedOptions: TextCardAdvancedOptions): ZIotCardColor {
    // A null or false flag skips straight to the default color.
    if(advancedOptions.color_transition_enabled == true)
    {
        advancedOptions.color_transition_config?.run {
            if (transition_type == "static") {
                // Any other apply mode, or "full" with an unknown palette mode, falls through to
                // the default below.
                when (advancedOptions.color_transition_config?.apply_mode) {
                    "full" ->
                        when (advancedOptions.color_transition_config?.palette_mode) {
                            "light" -> return ZIotCardColor.zIotCustomCardColor(ZIotCustomCardColor.ZIotCardContainerColor(
                                ZIotColorTheme.ZIotLightCardColorPalette(
                                    advancedOptions.color_transition_config?.static_color.toString()
                                )))
                            "dark" -> return ZIotCardColor.zIotCustomCardColor(ZIotCustomCardColor.ZIotCardContainerColor(
                                ZIotColorTheme.ZIotDarkCardColorPalette(
                                    advancedOptions.color_transition_config?.static_color.toString()
                                )))
                            "gradient" -> return ZIotCardColor.zIotCustomCardColor(ZIotCustomCardColor.ZIotCardContainerColor(
                                ZIotColorTheme.ZIotGradientCardColorPalette(
                                   advancedOptions.color_transition_config?.static_color.toString(),
                                    getGradientTheme(advancedOptions.color_transition_config?.static_color!!)
                                )))
                        }

                    "header" -> return ZIotCardColor.zIotCustomCardColor(ZIotCustomCardColor.ZIotCardHeaderColor(ZIotColorTheme.ZIotLightCardColorPalette(advancedOptions.color_transition_config?.static_color.toString())))
                    "icon" -> return ZIotCardColor.zIotCustomCardColor(ZIotCustomCardColor.ZIotCardIconColor(ZIotColorTheme.ZIotLightCardColorPalette(advancedOptions.color_transition_config?.static_color.toString())))

                }
            }
        }

    }
    // Fallback for every case that did not return a custom color above.
    return ZIotCardColor.ZIotDefaultCardColor()
}
fun textColorCondition() {

}
fun getStaticColorCondition(){}
