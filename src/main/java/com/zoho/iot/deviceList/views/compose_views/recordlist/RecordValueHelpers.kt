package com.zoho.iot.deviceList.views.compose_views.recordlist

import androidx.compose.ui.graphics.Color
import org.json.JSONObject

/**
 * The state name of a record's current state (ui type 163), from its JSON text.
 */
fun getStateName(currentStateJson: String): String {
    return JSONObject(currentStateJson).optString("state_name")
}

/**
 * The name of an alarm category (ui type 158), from its JSON text.
 */
fun getCategoryName(categoryJson: String): String {
    return JSONObject(categoryJson).optString("name")
}

/**
 * The colour of a status chip from its colour code ("#RRGGBB" or "#AARRGGBB"); a code that is
 * not a colour leaves the chip unspecified.
 */
fun getColor(colorCode: String): Color {
    return try {
        Color(android.graphics.Color.parseColor(colorCode))
    } catch (e: IllegalArgumentException) {
        Color.Unspecified
    }
}
