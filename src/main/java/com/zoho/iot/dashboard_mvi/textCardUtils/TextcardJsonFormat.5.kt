package com.zoho.iot.dashboard_mvi.textCardUtils

import com.zoho.iot.chartutils.getGradientTheme
import com.zoho.iot.dashboard_mvi.TextCardAdvancedOptions
import com.zoho.iot.dashboard_mvi.ZIotCardColor
import com.zoho.iot.dashboard_mvi.ZIotColorTheme
import com.zoho.iot.dashboard_mvi.ZIotCustomCardColor
import com.zoho.iot.utils.Log

// Picks the card colour for a widget from the colour transition options: either a static palette
// or the colour of the first configured condition whose comparison holds for the widget data.
fun getTextCardColorCondition(advancedOptions: TextCardAdvancedOptions,widgetData: String): ZIotCardColor {
    // Logs the full options at error level on every call.
    Log.e("advanced Option1", advancedOptions.toString())
    // Only an explicit true enables transitions. Both false and null fall to ZIotDefaultCardColor.
    if (advancedOptions.color_transition_enabled==true) {
        Log.e("advanced Option", advancedOptions.toString())
        // Any transition_type other than "static", null included, is handled as condition-based.
        if (advancedOptions.color_transition_config?.transition_type == "static") {
            // "header" and "icon" always use the light palette, whatever palette_mode is set to.
            // Only "full" looks at palette_mode.
            when (advancedOptions.color_transition_config?.apply_mode) {
                "header" -> {
                    // If static_color is null, toString() on the nullable value yields the text
                    // "null", and that text becomes the palette colour. No exception is thrown in
                    // that case.
                    val theme = ZIotColorTheme.ZIotLightCardColorPalette(advancedOptions.color_transition_config?.static_color.toString())
                    val color = ZIotCustomCardColor.ZIotCardHeaderColor(theme)
                    return ZIotCardColor.zIotCustomCardColor(color)
                }
                "icon" -> {
                    val theme = ZIotColorTheme.ZIotLightCardColorPalette(advancedOptions.color_transition_config?.static_color.toString())
                    val color = ZIotCustomCardColor.ZIotCardIconColor(theme)
                    return ZIotCardColor.zIotCustomCardColor(color)
                }
                "full" -> {
                    when (advancedOptions.color_transition_config?.palette_mode) {
                        "light" -> {
                            // "light" and "dark" choose the palette family for the whole
                            // container. The colour string is passed through unchanged.
                            val theme = ZIotColorTheme.ZIotLightCardColorPalette(advancedOptions.color_transition_config?.static_color.toString())
                            val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                            return ZIotCardColor.zIotCustomCardColor(color)
                        }

                        "dark" -> {
                            val theme = ZIotColorTheme.ZIotDarkCardColorPalette(advancedOptions.color_transition_config?.static_color.toString())
                            val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                            return ZIotCardColor.zIotCustomCardColor(color)
                        }

                        "gradient" -> {
                            // This gradient branch asserts static_color is non-null, while the
                            // light and dark branches tolerate null through toString().
                            val theme = ZIotColorTheme.ZIotGradientCardColorPalette(advancedOptions.color_transition_config?.static_color.toString(),getGradientTheme(advancedOptions.color_transition_config?.static_color!!))
                            val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                            return ZIotCardColor.zIotCustomCardColor(color)
                        }
                    }
                }
            }
        }
        else{
            var colorTheme: ZIotCardColor.zIotCustomCardColor? = null

            // The first condition whose comparison holds ends the search, even when it applies no colour.
            for (i in 0 until (advancedOptions.color_transition_config?.conditions?.size!!)) {
                // Conditions are checked in list order, so an earlier condition takes precedence
                // over later ones. With [contains "a", equal "abc"] and data "abc", the contains
                // rule decides the colour.
                val conditionValue = advancedOptions.color_transition_config?.conditions?.get(i)?.value
                // A comparator outside the listed values, or a null condition, matches nothing and
                // the loop moves to the next entry.
                when (advancedOptions.color_transition_config?.conditions?.get(i)?.comparator) {
                    "contains" -> {
                        // The condition value must be non-null for this comparator, and the same
                        // holds for not_contains, starts_with and ends_with. The check is
                        // case-sensitive: with data "Alarm" and value "alarm" the condition does
                        // not match.
                        if (widgetData.contains(conditionValue!!)) {
                            if (advancedOptions.color_transition_config?.conditions?.get(i)
                                    ?.apply_color == true) {
                                when (advancedOptions.color_transition_config?.apply_mode) {
                                    "header" -> {
                                        // The condition's colour must be non-null once it matches
                                        // with apply_color set. This holds for every mode branch.
                                        val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                            advancedOptions.color_transition_config?.conditions?.get(i)?.color!!
                                        )
                                        val color = ZIotCustomCardColor.ZIotCardHeaderColor(theme)
                                        colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                    }
                                    "icon" -> {
                                        val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                            advancedOptions.color_transition_config?.conditions?.get(i)?.color!!
                                        )
                                        val color = ZIotCustomCardColor.ZIotCardIconColor(theme)
                                        colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                    }
                                    "full" -> {
                                        when (advancedOptions.color_transition_config?.palette_mode) {
                                            "light" -> {
                                                val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                                    advancedOptions.color_transition_config?.conditions?.get(i)?.color!!
                                                )
                                                val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                                colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                            }

                                            "dark" -> {
                                                val theme = ZIotColorTheme.ZIotDarkCardColorPalette(
                                                    advancedOptions.color_transition_config?.conditions?.get(i)?.color!!
                                                )
                                                val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                                colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                            }

                                            "gradient" -> {
                                                // The gradient theme is built from the config-level
                                                // static_color, not from this condition's colour.
                                                // static_color must therefore be non-null even when
                                                // transition_type is not "static".
                                                val theme = ZIotColorTheme.ZIotGradientCardColorPalette(
                                                    advancedOptions.color_transition_config?.conditions?.get(i)?.color!!,getGradientTheme(advancedOptions.color_transition_config?.static_color!!)
                                                )
                                                val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                                colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                            }
                                        }
                                    }
                                }
                            }
                            else{
                                // This branch runs when the condition matches but apply_color is
                                // not true. colorTheme stays null, the loop still breaks, and the
                                // function returns the light "default" container colour, not
                                // ZIotDefaultCardColor.
                                ZIotCardColor.ZIotDefaultCardColor()
                            }
                            // The break fires for any matching condition, including one whose
                            // apply_mode or palette_mode has no branch here. In that case
                            // colorTheme stays null and the fallback below is returned.
                            break
                        }
                    }
                    "not_contains" -> {
                        // With an empty condition value, contains is always true, so not_contains
                        // never matches.
                        if (!widgetData.contains(conditionValue!!)) {
                            if (advancedOptions.color_transition_config?.conditions?.get(i)?.apply_color == true) {
                                when (advancedOptions.color_transition_config?.apply_mode) {
                                    "header" -> {
                                        val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                            advancedOptions.color_transition_config?.conditions?.get(i)?.color!!
                                        )
                                        val color = ZIotCustomCardColor.ZIotCardHeaderColor(theme)
                                        colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                    }
                                    "icon" -> {
                                        val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                            advancedOptions.color_transition_config?.conditions?.get(i)?.color!!
                                        )
                                        val color = ZIotCustomCardColor.ZIotCardIconColor(theme)
                                        colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                    }
                                    "full" -> {
                                        when (advancedOptions.color_transition_config?.palette_mode) {
                                            "light" -> {
                                                val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                                    advancedOptions.color_transition_config?.conditions?.get(i)?.color!!
                                                )
                                                val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                                colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                            }

                                            "dark" -> {
                                                val theme = ZIotColorTheme.ZIotDarkCardColorPalette(
                                                    advancedOptions.color_transition_config?.conditions?.get(i)?.color!!
                                                )
                                                val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                                colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                            }

                                            "gradient" -> {
                                                val theme = ZIotColorTheme.ZIotGradientCardColorPalette(
                                                    advancedOptions.color_transition_config?.conditions?.get(i)?.color!!,getGradientTheme(advancedOptions.color_transition_config?.static_color!!)
                                                )
                                                val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                                colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                            }
                                        }
                                    }
                                }
                            }
                            else{
                                ZIotCardColor.ZIotDefaultCardColor()
                            }
                            break
                        }
                    }
                    "equal" -> {
                        // There is no non-null assertion on the value for equal and not_equal. A
                        // null value never equals the data, so with a null value "equal" never
                        // matches and "not_equal" always matches.
                        if (widgetData == conditionValue) {
                            if (advancedOptions.color_transition_config?.conditions?.get(i)?.apply_color == true) {
                                when (advancedOptions.color_transition_config?.apply_mode) {
                                    "header" -> {
                                        val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                            advancedOptions.color_transition_config?.conditions?.get(i)?.color!!
                                        )
                                        val color = ZIotCustomCardColor.ZIotCardHeaderColor(theme)
                                        colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                    }
                                    "icon" -> {
                                        val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                            advancedOptions.color_transition_config?.conditions?.get(i)?.color!!
                                        )
                                        val color = ZIotCustomCardColor.ZIotCardIconColor(theme)
                                        colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                    }
                                    "full" -> {
                                        when (advancedOptions.color_transition_config?.palette_mode) {
                                            "light" -> {
                                                val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                                    advancedOptions.color_transition_config?.conditions?.get(i)?.color!!
                                                )
                                                val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                                colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                            }

                                            "dark" -> {
                                                val theme = ZIotColorTheme.ZIotDarkCardColorPalette(
                                                    advancedOptions.color_transition_config?.conditions?.get(i)?.color!!
                                                )
                                                val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                                colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                            }

                                            "gradient" -> {
                                                val theme = ZIotColorTheme.ZIotGradientCardColorPalette(
                                                    advancedOptions.color_transition_config?.conditions?.get(i)?.color!!,getGradientTheme(advancedOptions.color_transition_config?.static_color!!)
                                                )
                                                val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                                colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                            }
                                        }
                                    }
                                }
                            }
                            else{
                                ZIotCardColor.ZIotDefaultCardColor()
                            }
                            break
                        }
                    }
                    "not_equal" -> {
                        if (widgetData != conditionValue) {
                            if (advancedOptions.color_transition_config?.conditions?.get(i)?.apply_color == true) {
                                when (advancedOptions.color_transition_config?.apply_mode) {
                                    "header" -> {
                                        val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                            advancedOptions.color_transition_config?.conditions?.get(i)?.color!!
                                        )
                                        val color = ZIotCustomCardColor.ZIotCardHeaderColor(theme)
                                        colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                    }
                                    "icon" -> {
                                        val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                            advancedOptions.color_transition_config?.conditions?.get(i)?.color!!
                                        )
                                        val color = ZIotCustomCardColor.ZIotCardIconColor(theme)
                                        colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                    }
                                    "full" -> {
                                        when (advancedOptions.color_transition_config?.palette_mode) {
                                            "light" -> {
                                                val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                                    advancedOptions.color_transition_config?.conditions?.get(i)?.color!!
                                                )
                                                val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                                colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                            }

                                            "dark" -> {
                                                val theme = ZIotColorTheme.ZIotDarkCardColorPalette(
                                                    advancedOptions.color_transition_config?.conditions?.get(i)?.color!!
                                                )
                                                val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                                colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                            }

                                            "gradient" -> {
                                                val theme = ZIotColorTheme.ZIotGradientCardColorPalette(
                                                    advancedOptions.color_transition_config?.conditions?.get(i)?.color!!,getGradientTheme(advancedOptions.color_transition_config?.static_color!!)
                                                )
                                                val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                                colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                            }
                                        }
                                    }
                                }
                            }
                            else{
                                ZIotCardColor.ZIotDefaultCardColor()
                            }
                            break
                        }
                    }
                    "starts_with" -> {
                        // An empty condition value matches every data string for starts_with, and
                        // likewise for ends_with.
                        if (widgetData.startsWith(conditionValue!!)) {
                            if (advancedOptions.color_transition_config?.conditions?.get(i)?.apply_color == true) {
                                when (advancedOptions.color_transition_config?.apply_mode) {
                                    "header" -> {
                                        val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                            advancedOptions.color_transition_config?.conditions?.get(i)?.color!!
                                        )
                                        val color = ZIotCustomCardColor.ZIotCardHeaderColor(theme)
                                        colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                    }
                                    "icon" -> {
                                        val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                            advancedOptions.color_transition_config?.conditions?.get(i)?.color!!
                                        )
                                        val color = ZIotCustomCardColor.ZIotCardIconColor(theme)
                                        colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                    }
                                    "full" -> {
                                        when (advancedOptions.color_transition_config?.palette_mode) {
                                            "light" -> {
                                                val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                                    advancedOptions.color_transition_config?.conditions?.get(i)?.color!!
                                                )
                                                val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                                colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                            }

                                            "dark" -> {
                                                val theme = ZIotColorTheme.ZIotDarkCardColorPalette(
                                                    advancedOptions.color_transition_config?.conditions?.get(i)?.color!!
                                                )
                                                val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                                colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                            }

                                            "gradient" -> {
                                                val theme = ZIotColorTheme.ZIotGradientCardColorPalette(
                                                    advancedOptions.color_transition_config?.conditions?.get(i)?.color!!,getGradientTheme(advancedOptions.color_transition_config?.static_color!!)
                                                )
                                                val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                                colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                            }
                                        }
                                    }
                                }
                            }
                            else{
                                ZIotCardColor.ZIotDefaultCardColor()
                            }
                            break
                        }
                    }
                    "ends_with" -> {
                        if (widgetData.endsWith(conditionValue!!)) {
                            if (advancedOptions.color_transition_config?.conditions?.get(i)?.apply_color == true) {
                                when (advancedOptions.color_transition_config?.apply_mode) {
                                    "header" -> {
                                        val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                            advancedOptions.color_transition_config?.conditions?.get(i)?.color!!
                                        )
                                        val color = ZIotCustomCardColor.ZIotCardHeaderColor(theme)
                                        colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                    }
                                    "icon" -> {
                                        val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                            advancedOptions.color_transition_config?.conditions?.get(i)?.color!!
                                        )
                                        val color = ZIotCustomCardColor.ZIotCardIconColor(theme)
                                        colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                    }
                                    "full" -> {
                                        when (advancedOptions.color_transition_config?.palette_mode) {
                                            "light" -> {
                                                val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                                    advancedOptions.color_transition_config?.conditions?.get(i)?.color!!
                                                )
                                                val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                                colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                            }

                                            "dark" -> {
                                                val theme = ZIotColorTheme.ZIotDarkCardColorPalette(
                                                    advancedOptions.color_transition_config?.conditions?.get(i)?.color!!
                                                )
                                                val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                                colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                            }

                                            "gradient" -> {
                                                val theme = ZIotColorTheme.ZIotGradientCardColorPalette(
                                                    advancedOptions.color_transition_config?.conditions?.get(i)?.color!!,getGradientTheme(advancedOptions.color_transition_config?.static_color!!)
                                                )
                                                val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                                colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                            }
                                        }
                                    }
                                }
                            }
                            else{
                                ZIotCardColor.ZIotDefaultCardColor()
                            }
                            break
                        }
                    }

                    "\${EMPTY}" -> {
                        // An empty data string matches here. A string made only of spaces is not
                        // empty, so it does not match.
                        if (widgetData.isEmpty()) {
                            if (advancedOptions.color_transition_config?.conditions?.get(i)?.apply_color == true) {
                                when (advancedOptions.color_transition_config?.apply_mode) {
                                    "header" -> {
                                        val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                            advancedOptions.color_transition_config?.conditions?.get(i)?.color!!
                                        )
                                        val color = ZIotCustomCardColor.ZIotCardHeaderColor(theme)
                                        colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                    }
                                    "icon" -> {
                                        val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                            advancedOptions.color_transition_config?.conditions?.get(i)?.color!!
                                        )
                                        val color = ZIotCustomCardColor.ZIotCardIconColor(theme)
                                        colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                    }
                                    "full" -> {
                                        when (advancedOptions.color_transition_config?.palette_mode) {
                                            "light" -> {
                                                val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                                    advancedOptions.color_transition_config?.conditions?.get(i)?.color!!
                                                )
                                                val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                                colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                            }

                                            "dark" -> {
                                                val theme = ZIotColorTheme.ZIotDarkCardColorPalette(
                                                    advancedOptions.color_transition_config?.conditions?.get(i)?.color!!
                                                )
                                                val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                                colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                            }

                                            "gradient" -> {
                                                val theme = ZIotColorTheme.ZIotGradientCardColorPalette(
                                                    advancedOptions.color_transition_config?.conditions?.get(i)?.color!!,getGradientTheme(advancedOptions.color_transition_config?.static_color!!)
                                                )
                                                val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                                colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                            }
                                        }
                                    }
                                }
                            }
                            else{
                                ZIotCardColor.ZIotDefaultCardColor()
                            }
                            break
                        }
                    }
                    "\${NOTEMPTY}" -> {
                        // Any non-empty data string matches, so conditions listed after a matching
                        // "${NOTEMPTY}" are never reached.
                        if (widgetData.isNotEmpty()) {
                            if (advancedOptions.color_transition_config?.conditions?.get(i)?.apply_color == true) {
                                when (advancedOptions.color_transition_config?.apply_mode) {
                                    "header" -> {
                                        val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                            advancedOptions.color_transition_config?.conditions?.get(i)?.color!!
                                        )
                                        val color = ZIotCustomCardColor.ZIotCardHeaderColor(theme)
                                        colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                    }
                                    "icon" -> {
                                        val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                            advancedOptions.color_transition_config?.conditions?.get(i)?.color!!
                                        )
                                        val color = ZIotCustomCardColor.ZIotCardIconColor(theme)
                                        colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                    }
                                    "full" -> {
                                        when (advancedOptions.color_transition_config?.palette_mode) {
                                            "light" -> {
                                                val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                                    advancedOptions.color_transition_config?.conditions?.get(i)?.color!!
                                                )
                                                val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                                colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                            }

                                            "dark" -> {
                                                val theme = ZIotColorTheme.ZIotDarkCardColorPalette(
                                                    advancedOptions.color_transition_config?.conditions?.get(i)?.color!!
                                                )
                                                val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                                colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                            }

                                            "gradient" -> {
                                                val theme = ZIotColorTheme.ZIotGradientCardColorPalette(
                                                    advancedOptions.color_transition_config?.conditions?.get(i)?.color!!,getGradientTheme(advancedOptions.color_transition_config?.static_color!!)
                                                )
                                                val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                                colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                            }
                                        }
                                    }
                                }
                            }
                            else{
                                ZIotCardColor.ZIotDefaultCardColor()
                            }
                            break
                        }
                    }
                }
            }
            // A null result means that no condition matched, that a matching condition had
            // apply_color off, or that the mode had no branch. All three cases give the same light
            // container palette named "default".
            return if(colorTheme!=null){
                colorTheme
            }else{
                val theme = ZIotColorTheme.ZIotLightCardColorPalette("default")
                val color = ZIotCustomCardColor.ZIotCardContainerColor(theme=theme)
                ZIotCardColor.zIotCustomCardColor(color)
            }
        }
    }
    else{
        // Transitions are disabled here, so the card keeps its default colour.
        return ZIotCardColor.ZIotDefaultCardColor()
    }
    // This is reached only on the static path when apply_mode, or palette_mode under "full",
    // matches no branch. Such cases get ZIotDefaultCardColor rather than a custom palette.
    return ZIotCardColor.ZIotDefaultCardColor()
}

/**
 *
 * Picks the card colour for this widget from its colour transition options.
 *
 * */
fun TextcardJsonFormat.Widget.getColorCondition(widgetData: String): ZIotCardColor {
    // Logs the widget's options at error level on every call. The options may be null here;
    // toString() then logs "null".
    Log.e("advanced Option1", advanced_options.toString())
    // advanced_options may be null, and this safe call treats null as disabled. Inside the block,
    // smart casting lets later reads skip the null check.
    if (advanced_options?.color_transition_enabled==true) {
        Log.e("advanced Option", advanced_options.toString())
        // Any transition_type other than "static", null included, uses the condition list.
        if (advanced_options.color_transition_config?.transition_type == "static") {
            // "header" and "icon" use the light palette and ignore palette_mode.
            when (advanced_options.color_transition_config?.apply_mode) {
                "header" -> {
                    val theme = ZIotColorTheme.ZIotLightCardColorPalette(advanced_options.color_transition_config?.static_color.toString())
                    val color = ZIotCustomCardColor.ZIotCardHeaderColor(theme)
                    return ZIotCardColor.zIotCustomCardColor(color)
                }
                "icon" -> {
                    val theme = ZIotColorTheme.ZIotLightCardColorPalette(advanced_options.color_transition_config?.static_color.toString())
                    val color = ZIotCustomCardColor.ZIotCardIconColor(theme)
                    return ZIotCardColor.zIotCustomCardColor(color)
                }
                "full" -> {
                    when (advanced_options.color_transition_config?.palette_mode) {
                        "light" -> {
                            val theme = ZIotColorTheme.ZIotLightCardColorPalette(advanced_options.color_transition_config?.static_color.toString())
                            val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                            return ZIotCardColor.zIotCustomCardColor(color)
                        }

                        "dark" -> {
                            val theme = ZIotColorTheme.ZIotDarkCardColorPalette(advanced_options.color_transition_config?.static_color.toString())
                            val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                            return ZIotCardColor.zIotCustomCardColor(color)
                        }

                        "gradient" -> {
                            // Unlike the top-level function, a null static_color here passes a
                            // null gradient theme instead of throwing. The first argument still
                            // becomes the text "null".
                            val theme = ZIotColorTheme.ZIotGradientCardColorPalette(advanced_options.color_transition_config?.static_color.toString(),advanced_options.color_transition_config?.static_color?.let { getGradientTheme(it) })
                            val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                            return ZIotCardColor.zIotCustomCardColor(color)
                        }
                    }
                }
            }
        }
        else{
            var colorTheme: ZIotCardColor.zIotCustomCardColor? = null

            // Conditions must be non-null because of the size assertion. An empty list falls
            // through to the light "default" container.
            for (i in 0 until (advanced_options.color_transition_config?.conditions?.size!!)) {
                val conditionValue = advanced_options.color_transition_config?.conditions?.get(i)?.value
                when (advanced_options.color_transition_config?.conditions?.get(i)?.comparator) {
                    "contains" -> {
                        // Unlike getTextCardColorCondition, a match only counts when apply_color
                        // is also true. A matching condition with apply_color off is skipped, and
                        // later conditions are still tested.
                        if (widgetData.contains(conditionValue!!) && advanced_options.color_transition_config?.conditions?.get(i)
                                ?.apply_color == true) {
                            when (advanced_options.color_transition_config?.apply_mode) {
                                "header" -> {
                                    val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                        advanced_options.color_transition_config?.conditions?.get(i)?.color!!
                                    )
                                    val color = ZIotCustomCardColor.ZIotCardHeaderColor(theme)
                                    colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                }
                                "icon" -> {
                                    val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                        advanced_options.color_transition_config?.conditions?.get(i)?.color!!
                                    )
                                    val color = ZIotCustomCardColor.ZIotCardIconColor(theme)
                                    colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                }
                                "full" -> {
                                    // palette_mode applies only to the "full" apply mode. A null
                                    // or unknown value produces nothing for this condition.
                                    when (advanced_options.color_transition_config?.palette_mode) {
                                        "light" -> {


                                            val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                                advanced_options.color_transition_config?.conditions?.get(i)?.color!!
                                            )
                                            val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                            colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                        }

                                        "dark" -> {

                                            val theme = ZIotColorTheme.ZIotDarkCardColorPalette(
                                                advanced_options.color_transition_config?.conditions?.get(i)?.color!!
                                            )
                                            val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                            colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                        }

                                        "gradient" -> {

                                            // The gradient pairs the condition's colour with a
                                            // gradient derived from the config static_color. If
                                            // static_color is null, the gradient argument is null.
                                            val theme = ZIotColorTheme.ZIotGradientCardColorPalette(
                                                advanced_options.color_transition_config?.conditions?.get(i)?.color!!,advanced_options.color_transition_config?.static_color?.let { getGradientTheme(it) }
                                            )
                                            val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                            colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                        }
                                    }
                                }
                            }
                        }
                        else{
                            // This value is discarded. It does not end the search or set
                            // colorTheme.
                            ZIotCardColor.ZIotDefaultCardColor()
                        }
                    }
                    "not_contains" -> {
                        // The condition value must be non-null, or the non-null assertion throws.
                        if (!widgetData.contains(conditionValue!!) && advanced_options.color_transition_config?.conditions?.get(i)?.apply_color == true) {
                            when (advanced_options.color_transition_config?.apply_mode) {
                                "header" -> {
                                    val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                        advanced_options.color_transition_config?.conditions?.get(i)?.color!!
                                    )
                                    val color = ZIotCustomCardColor.ZIotCardHeaderColor(theme)
                                    colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                }
                                "icon" -> {
                                    val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                        advanced_options.color_transition_config?.conditions?.get(i)?.color!!
                                    )
                                    val color = ZIotCustomCardColor.ZIotCardIconColor(theme)
                                    colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                }
                                "full" -> {
                                    when (advanced_options.color_transition_config?.palette_mode) {
                                        "light" -> {


                                            val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                                advanced_options.color_transition_config?.conditions?.get(i)?.color!!
                                            )
                                            val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                            colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                        }

                                        "dark" -> {

                                            val theme = ZIotColorTheme.ZIotDarkCardColorPalette(
                                                advanced_options.color_transition_config?.conditions?.get(i)?.color!!
                                            )
                                            val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                            colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                        }

                                        "gradient" -> {

                                            val theme = ZIotColorTheme.ZIotGradientCardColorPalette(
                                                advanced_options.color_transition_config?.conditions?.get(i)?.color!!,advanced_options.color_transition_config?.static_color?.let { getGradientTheme(it) }
                                            )
                                            val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                            colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                        }
                                    }
                                }
                            }
                        }
                        else{
                            ZIotCardColor.ZIotDefaultCardColor()
                        }
                    }
                    "equal" -> {
                        // A null condition value never equals the data, so "equal" does not match.
                        // For "not_equal" it always differs, so that rule matches when apply_color
                        // is set.
                        if (widgetData == conditionValue && advanced_options.color_transition_config?.conditions?.get(i)?.apply_color == true) {
                            when (advanced_options.color_transition_config?.apply_mode) {
                                "header" -> {
                                    val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                        advanced_options.color_transition_config?.conditions?.get(i)?.color!!
                                    )
                                    val color = ZIotCustomCardColor.ZIotCardHeaderColor(theme)
                                    colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                }
                                "icon" -> {
                                    val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                        advanced_options.color_transition_config?.conditions?.get(i)?.color!!
                                    )
                                    val color = ZIotCustomCardColor.ZIotCardIconColor(theme)
                                    colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                }
                                "full" -> {
                                    when (advanced_options.color_transition_config?.palette_mode) {
                                        "light" -> {


                                            val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                                advanced_options.color_transition_config?.conditions?.get(i)?.color!!
                                            )
                                            val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                            colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                        }

                                        "dark" -> {

                                            val theme = ZIotColorTheme.ZIotDarkCardColorPalette(
                                                advanced_options.color_transition_config?.conditions?.get(i)?.color!!
                                            )
                                            val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                            colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                        }

                                        "gradient" -> {

                                            val theme = ZIotColorTheme.ZIotGradientCardColorPalette(
                                                advanced_options.color_transition_config?.conditions?.get(i)?.color!!,advanced_options.color_transition_config?.static_color?.let { getGradientTheme(it) }
                                            )
                                            val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                            colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                        }
                                    }
                                }
                            }
                        }
                        else{
                            ZIotCardColor.ZIotDefaultCardColor()
                        }
                    }
                    "not_equal" -> {
                        if (widgetData != conditionValue && advanced_options.color_transition_config?.conditions?.get(i)?.apply_color == true) {
                            when (advanced_options.color_transition_config?.apply_mode) {
                                "header" -> {
                                    val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                        advanced_options.color_transition_config?.conditions?.get(i)?.color!!
                                    )
                                    val color = ZIotCustomCardColor.ZIotCardHeaderColor(theme)
                                    colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                }
                                "icon" -> {
                                    val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                        advanced_options.color_transition_config?.conditions?.get(i)?.color!!
                                    )
                                    val color = ZIotCustomCardColor.ZIotCardIconColor(theme)
                                    colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                }
                                "full" -> {
                                    when (advanced_options.color_transition_config?.palette_mode) {
                                        "light" -> {


                                            val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                                advanced_options.color_transition_config?.conditions?.get(i)?.color!!
                                            )
                                            val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                            colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                        }

                                        "dark" -> {

                                            val theme = ZIotColorTheme.ZIotDarkCardColorPalette(
                                                advanced_options.color_transition_config?.conditions?.get(i)?.color!!
                                            )
                                            val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                            colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                        }

                                        "gradient" -> {

                                            val theme = ZIotColorTheme.ZIotGradientCardColorPalette(
                                                advanced_options.color_transition_config?.conditions?.get(i)?.color!!,advanced_options.color_transition_config?.static_color?.let { getGradientTheme(it) }
                                            )
                                            val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                            colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                        }
                                    }
                                }
                            }
                        }
                        else{
                            ZIotCardColor.ZIotDefaultCardColor()
                        }
                    }
                    "starts_with" -> {
                        // Matching is case-sensitive. An empty value matches any data string.
                        if (widgetData.startsWith(conditionValue!!) && advanced_options.color_transition_config?.conditions?.get(i)?.apply_color == true) {
                            when (advanced_options.color_transition_config?.apply_mode) {
                                "header" -> {
                                    val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                        advanced_options.color_transition_config?.conditions?.get(i)?.color!!
                                    )
                                    val color = ZIotCustomCardColor.ZIotCardHeaderColor(theme)
                                    colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                }
                                "icon" -> {
                                    val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                        advanced_options.color_transition_config?.conditions?.get(i)?.color!!
                                    )
                                    val color = ZIotCustomCardColor.ZIotCardIconColor(theme)
                                    colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                }
                                "full" -> {
                                    when (advanced_options.color_transition_config?.palette_mode) {
                                        "light" -> {


                                            val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                                advanced_options.color_transition_config?.conditions?.get(i)?.color!!
                                            )
                                            val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                            colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                        }

                                        "dark" -> {

                                            val theme = ZIotColorTheme.ZIotDarkCardColorPalette(
                                                advanced_options.color_transition_config?.conditions?.get(i)?.color!!
                                            )
                                            val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                            colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                        }

                                        "gradient" -> {

                                            val theme = ZIotColorTheme.ZIotGradientCardColorPalette(
                                                advanced_options.color_transition_config?.conditions?.get(i)?.color!!,advanced_options.color_transition_config?.static_color?.let { getGradientTheme(it) }
                                            )
                                            val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                            colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                        }
                                    }
                                }
                            }
                        }
                        else{
                            ZIotCardColor.ZIotDefaultCardColor()
                        }
                    }
                    "ends_with" -> {
                        if (widgetData.endsWith(conditionValue!!) && advanced_options.color_transition_config?.conditions?.get(i)?.apply_color == true) {
                            when (advanced_options.color_transition_config?.apply_mode) {
                                "header" -> {
                                    val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                        advanced_options.color_transition_config?.conditions?.get(i)?.color!!
                                    )
                                    val color = ZIotCustomCardColor.ZIotCardHeaderColor(theme)
                                    colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                }
                                "icon" -> {
                                    val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                        advanced_options.color_transition_config?.conditions?.get(i)?.color!!
                                    )
                                    val color = ZIotCustomCardColor.ZIotCardIconColor(theme)
                                    colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                }
                                "full" -> {
                                    when (advanced_options.color_transition_config?.palette_mode) {
                                        "light" -> {


                                            val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                                advanced_options.color_transition_config?.conditions?.get(i)?.color!!
                                            )
                                            val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                            colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                        }

                                        "dark" -> {

                                            val theme = ZIotColorTheme.ZIotDarkCardColorPalette(
                                                advanced_options.color_transition_config?.conditions?.get(i)?.color!!
                                            )
                                            val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                            colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                        }

                                        "gradient" -> {

                                            val theme = ZIotColorTheme.ZIotGradientCardColorPalette(
                                                advanced_options.color_transition_config?.conditions?.get(i)?.color!!,advanced_options.color_transition_config?.static_color?.let { getGradientTheme(it) }
                                            )
                                            val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                            colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                        }
                                    }
                                }
                            }
                        }
                        else{
                            ZIotCardColor.ZIotDefaultCardColor()
                        }
                    }

                    "\${EMPTY}" -> {
                        // Only a zero-length data string counts as empty.
                        if (widgetData.isEmpty() && advanced_options.color_transition_config?.conditions?.get(i)?.apply_color == true) {
                            when (advanced_options.color_transition_config?.apply_mode) {
                                "header" -> {
                                    val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                        advanced_options.color_transition_config?.conditions?.get(i)?.color!!
                                    )
                                    val color = ZIotCustomCardColor.ZIotCardHeaderColor(theme)
                                    colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                }
                                "icon" -> {
                                    val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                        advanced_options.color_transition_config?.conditions?.get(i)?.color!!
                                    )
                                    val color = ZIotCustomCardColor.ZIotCardIconColor(theme)
                                    colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                }
                                "full" -> {
                                    when (advanced_options.color_transition_config?.palette_mode) {
                                        "light" -> {


                                            val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                                advanced_options.color_transition_config?.conditions?.get(i)?.color!!
                                            )
                                            val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                            colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                        }

                                        "dark" -> {

                                            val theme = ZIotColorTheme.ZIotDarkCardColorPalette(
                                                advanced_options.color_transition_config?.conditions?.get(i)?.color!!
                                            )
                                            val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                            colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                        }

                                        "gradient" -> {

                                            val theme = ZIotColorTheme.ZIotGradientCardColorPalette(
                                                advanced_options.color_transition_config?.conditions?.get(i)?.color!!,advanced_options.color_transition_config?.static_color?.let { getGradientTheme(it) }
                                            )
                                            val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                            colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                        }
                                    }
                                }
                            }
                        }
                        else{
                            ZIotCardColor.ZIotDefaultCardColor()
                        }
                    }
                    "\${NOTEMPTY}" -> {
                        if (widgetData.isNotEmpty() && advanced_options.color_transition_config?.conditions?.get(i)?.apply_color == true) {
                            when (advanced_options.color_transition_config?.apply_mode) {
                                "header" -> {
                                    val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                        advanced_options.color_transition_config?.conditions?.get(i)?.color!!
                                    )
                                    val color = ZIotCustomCardColor.ZIotCardHeaderColor(theme)
                                    colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                }
                                "icon" -> {
                                    val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                        advanced_options.color_transition_config?.conditions?.get(i)?.color!!
                                    )
                                    val color = ZIotCustomCardColor.ZIotCardIconColor(theme)
                                    colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                }
                                "full" -> {
                                    when (advanced_options.color_transition_config?.palette_mode) {
                                        "light" -> {


                                            val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                                advanced_options.color_transition_config?.conditions?.get(i)?.color!!
                                            )
                                            val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                            colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                        }

                                        "dark" -> {

                                            val theme = ZIotColorTheme.ZIotDarkCardColorPalette(
                                                advanced_options.color_transition_config?.conditions?.get(i)?.color!!
                                            )
                                            val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                            colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                        }

                                        "gradient" -> {

                                            val theme = ZIotColorTheme.ZIotGradientCardColorPalette(
                                                advanced_options.color_transition_config?.conditions?.get(i)?.color!!,advanced_options.color_transition_config?.static_color?.let { getGradientTheme(it) }
                                            )
                                            val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                            colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                        }
                                    }
                                }
                            }
                        }
                        else{
                            ZIotCardColor.ZIotDefaultCardColor()
                        }
                    }
                    else->{
                        // An unknown or null comparator leaves colorTheme unchanged, so the search
                        // continues.
                        ZIotCardColor.ZIotDefaultCardColor()
                    }
                }
                // The search stops only once a colour has been produced. A match whose apply_mode
                // or palette_mode has no branch leaves colorTheme null, so later conditions get a
                // chance.
                if (colorTheme != null) {
                    break
                }
            }
            // No produced colour gives the light container palette named "default", not
            // ZIotDefaultCardColor.
            return if(colorTheme!=null){
                colorTheme
            }else{
                val theme = ZIotColorTheme.ZIotLightCardColorPalette("default")
                val color = ZIotCustomCardColor.ZIotCardContainerColor(theme=theme)
                ZIotCardColor.zIotCustomCardColor(color)
            }
        }
    }
    else{
        // Disabled or absent options keep the default card colour.
        return ZIotCardColor.ZIotDefaultCardColor()
    }
    // This is reached when a static config has an apply_mode or palette_mode with no branch.
    return ZIotCardColor.ZIotDefaultCardColor()
}
