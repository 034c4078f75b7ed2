package com.zoho.iot.dashboard_mvi.textCardUtils

import com.zoho.iot.dashboard_mvi.TextCardAdvancedOptions

/**
 * The text card's widget json as Gson reads it; only the advanced options (colour transition and
 * description settings) are read from it.
 */
class TextcardJsonFormat {
    data class Widget(
        val advanced_options: TextCardAdvancedOptions? = null
    )
}
