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

// Looks up a measure in a JSON response and draws its display text as a single text line.
@Composable
private fun SafeDefaultText(
    responseObject: JSONObject,
    measureId: String,
    isTextBlack: Boolean,
    textColor: Color
) {
    // A missing key or JSON null yields "--"; numbers also fall to "--".
    val rawValue = responseObject.opt(measureId)
    val messageText = when (rawValue) {
        is JSONObject -> {
            val formats = rawValue.optJSONArray("formatted")
            // When "formatted" exists, its first entry wins even if empty, since optString(0)
            // returns "" rather than null; "value" is used only when the array is absent.
            val defaultVal = formats?.optString(0) ?: rawValue.optString("value", "--")
            // Priority is display_value, then name, then the formatted or value fallback.
            rawValue.optString("display_value", rawValue.optString("name", defaultVal))
        }

        is String -> rawValue
        else -> "--"
    }

    // Text of 20 characters or fewer uses 16sp, longer text 12sp.
    Text(
        text = messageText,
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 12.dp),
        style = MaterialTheme.typography.displayMedium.copy(
            color = if (isTextBlack) textColor else Color.White,
            fontSize = if (messageText.length <= 20) 16.sp else 12.sp
        )
    )
}
