package com.zoho.iot.dashboard_mvi.textCardUtils

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.graphics.toColorInt
import com.zoho.iot.dashboard_mvi.getValueFormatDataString
import org.json.JSONObject

/**
 * Renders one measure from responseObject as a text card. The uiType picks how the value under
 * measureId is read: a plain string, a nested object field, a formatted array entry or a coloured
 * label. Text uses textColor when isTextBlack is true, otherwise white.
 */
@Composable
fun GetTextValueComposeUiType(responseObject: JSONObject, uiType: Int, measureId: String, isTextBlack: Boolean = true, textColor: Color = MaterialTheme.colorScheme.onSurface) {
        // Fallback text for a missing value. Only the 25, 32, 36, 46, 52, 77, 111 branch reads it
        // without reassigning, so that branch shows "--" when formatting returns an empty string.
        var stringValue = "--"
        // Never reassigned, so the numeric branch always formats as "Numeric".
        var valueFormatType = "Numeric"
        when (uiType) {
                1, 3, 20, 33 -> {
                        // org.json's optString returns an empty string, not null, for a missing
                        // key, so an absent measure renders as blank text here.
                        stringValue = responseObject.optString(measureId) ?: "--"
                        // Non-blank lines are trimmed and joined with commas
                        val joinedValue = stringValue.split("\n")
                                .map { it.trim() }
                                .filter { it.isNotBlank() }
                                .joinToString(", ")
                        // The 200-character limit is checked on the raw value, newlines and
                        // padding included, not on the joined text. A 210-character raw value that
                        // joins down to 190 characters still goes to the expandable view.
                        if (stringValue.length <= 200) {
                                // Font size follows the raw length in every branch that sets it:
                                // up to 20 characters gives 16sp, 21 or more gives 12sp. For
                                // example, "Running" (7) is 16sp and a 35-character address is
                                // 12sp.
                                Text(
                                        text = joinedValue,
                                        modifier = Modifier
                                                .fillMaxWidth()
                                                .padding(start = 12.dp),
                                        style = MaterialTheme.typography.displayMedium.copy(
                                                color = if (isTextBlack) textColor else Color.White,
                                                fontSize = if (stringValue.length <= 20) 16.sp else 12.sp,
                                        )
                                )
                        } else {
                                // Long values collapse behind an expand control. The expand colour
                                // is the text colour at 60% alpha so it reads as secondary.
                                ExpandableTextWithAnimation(
                                        text = joinedValue,
                                        textColor = if (isTextBlack) textColor else Color.White,
                                        expandColor = if (isTextBlack) textColor.copy(alpha = 0.6f) else Color.White.copy(alpha = 0.6f)
                                )
                        }
                }

                // The value is an object, and only its "display_value" field is shown.
                2 -> {
                        val responseJsonObject = responseObject.optJSONObject(measureId)
                        stringValue = responseJsonObject?.optString("display_value") ?: "--"
                        Text(
                                text = stringValue,
                                modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(start = 12.dp),
                                style = MaterialTheme.typography.displayMedium.copy(
                                        color = if (isTextBlack) textColor else Color.White,
                                        fontSize = if (stringValue.length <= 20) 16.sp else 12.sp,
                                )
                        )
                }

                // These types hold a plain string value that is shown as is, with no joining or
                // length-based collapsing.
                4, 6, 8, 24, 100, 113, 163, 164, 165, 175, 179, 191, 208, 251, 261, 300, 301, 749 -> {
                        stringValue = responseObject.optString(measureId) ?: "--"
                        Text(
                                text = stringValue,
                                modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(start = 12.dp),
                                style = MaterialTheme.typography.displayMedium.copy(
                                        color = if (isTextBlack) textColor else Color.White,
                                        fontSize = if (stringValue.length <= 20) 16.sp else 12.sp,
                                )
                        )
                }

                // The raw value goes through getValueFormatDataString before display.
                25, 32, 36, 46, 52, 77, 111 -> {
                        val numericValue = responseObject.optString(measureId) ?: ""
                        // The font size below is chosen from the unformatted length, so the size
                        // can differ from what the formatted text's length would give.
                        val formattedValue = getValueFormatDataString(numericValue, valueFormatType)
                        Text(
                                text = formattedValue.ifEmpty { stringValue },
                                modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(start = 12.dp),
                                style = MaterialTheme.typography.displayMedium.copy(
                                        color = if (isTextBlack) textColor else Color.White,
                                        fontSize = if (numericValue.length <= 20) 16.sp else 12.sp,
                                )
                        )
                }

                // The value is an object, and only its "name" field is shown.
                9, 133, 752 -> {
                        val responseJsonObject = responseObject.optJSONObject(measureId)
                        stringValue = responseJsonObject?.optString("name") ?: "--"
                        Text(
                                text = stringValue,
                                modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(start = 12.dp),
                                style = MaterialTheme.typography.displayMedium.copy(
                                        color = if (isTextBlack) textColor else Color.White,
                                        fontSize = if (stringValue.length <= 20) 16.sp else 12.sp,
                                )
                        )

                }


                // Only the first entry of the "formatted" array is shown. For example,
                // {"formatted":["12 kWh"],"value":12} shows "12 kWh".
                21, 172, 200, 333, 786 -> {
                        val jsonObject = responseObject.optJSONObject(measureId)
                        val formatted = jsonObject?.optJSONArray("formatted")
                        val unNestedValue = jsonObject?.optString("value")
                        stringValue = formatted?.optString(0) ?: "--"
                        Text(
                                text = stringValue,
                                modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(start = 12.dp),
                                style = MaterialTheme.typography.displayMedium.copy(
                                        color = if (isTextBlack) textColor else Color.White,
                                        fontSize = if (stringValue.length <= 20) 16.sp else 12.sp,
                                )
                        )
                }

                // Here "formatted" is an array of arrays, and the first element of the first inner
                // array is shown. For example, {"formatted":[["5 min"]]} shows "5 min".
                195 -> {
                        val jsonObject = responseObject.optJSONObject(measureId)
                        val formatted = jsonObject?.optJSONArray("formatted")
                        val unNestedValue = jsonObject?.optString("value")
                        stringValue = formatted?.optJSONArray(0)?.optString(0) ?: "--"
                        Text(
                                text = stringValue,
                                modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(start = 12.dp),
                                style = MaterialTheme.typography.displayMedium.copy(
                                        color = if (isTextBlack) textColor else Color.White,
                                        fontSize = if (stringValue.length <= 20) 16.sp else 12.sp,
                                )
                        )
                }

                // Location values are shown as "lat,long" with no space, for example
                // "12.97,77.59".
                183 -> {
                        val responseJsonObject = responseObject.optJSONObject(measureId)
                        stringValue =
                                "${responseJsonObject?.optString("lat")},${responseJsonObject?.optString("long")}"
                        Text(
                                text = stringValue,
                                modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(start = 12.dp),
                                style = MaterialTheme.typography.displayMedium.copy(
                                        color = if (isTextBlack) textColor else Color.White,
                                        fontSize = if (stringValue.length <= 20) 16.sp else 12.sp,
                                )
                        )
                }

                // Status label drawn as white text inside a pill whose background is the measure's
                // colour.
                157 -> {
                        val responseJsonObject = responseObject.optJSONObject(measureId)
                        stringValue = responseJsonObject?.optString("name") ?: ""
                        val colorCode = responseJsonObject?.optString("color_code") ?: ""

                        // toColorInt parses the string with Android's colour parser, so it expects
                        // a form like "#RRGGBB" or "#AARRGGBB".
                        val color = colorCode.toColorInt()
                        Row(
                                modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(start = 12.dp),
                                verticalAlignment = Alignment.CenterVertically
                        ) {
                                // The pill wraps its text, so its width follows the label length
                                // rather than the row width.
                                Box(
                                        modifier = Modifier
                                                .wrapContentWidth()
                                                .wrapContentHeight()
                                                .background(
                                                        color = Color(color),
                                                        shape = RoundedCornerShape(16.dp)
                                                ),
                                        contentAlignment = Alignment.Center
                                ) {
                                        // Label text is always white here, whatever isTextBlack
                                        // says, because it sits on the coloured pill.
                                        Text(
                                                text = stringValue,
                                                modifier = Modifier
                                                        .wrapContentWidth()
                                                        .padding(horizontal = 8.dp, vertical = 4.dp),
                                                style = MaterialTheme.typography.displayMedium.copy(
                                                        color = Color.White, fontSize = if (stringValue.length <= 20) 16.sp else 12.sp
                                                )
                                        )
                                }
                        }
                }

                // This branch sets no fontSize, so the text keeps the displayMedium size whatever
                // its length.
                158 -> {
                        stringValue = responseObject.optString(measureId) ?: "--"
                        Text(
                                text = stringValue,
                                modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(start = 12.dp),
                                style = MaterialTheme.typography.displayMedium.copy(
                                        color = if (isTextBlack) textColor else Color.White
                                )
                        )
                }

                // Name with an optional coloured dot in front.
                155, 159, 160 -> {
                        val responseJsonObject = responseObject.optJSONObject(measureId)
                        stringValue = responseJsonObject?.optString("name") ?: ""
                        val colorCode = responseJsonObject?.optString("color_code") ?: ""

                        // The dot is drawn only when a colour code is present. Otherwise the name
                        // is shown alone with the same 4dp start padding, not the 12dp the other
                        // branches use.
                        if (colorCode.isNotEmpty()) {
                                val color = colorCode.toColorInt()
                                Row(
                                        modifier = Modifier
                                                .fillMaxWidth()
                                                .padding(start = 12.dp), verticalAlignment = Alignment.CenterVertically
                                ) {
                                        // A fixed 14dp circle, so the dot stays the same size for
                                        // every label length.
                                        Box(
                                                modifier = Modifier
                                                        .size(14.dp)
                                                        .clip(CircleShape)
                                                        .background(Color(color))
                                        )
                                        // The 4dp start padding separates the name from the dot.
                                        // The row itself supplies the 12dp card inset.
                                        Text(
                                                text = stringValue,
                                                modifier = Modifier
                                                        .fillMaxWidth()
                                                        .padding(start = 4.dp),
                                                style = MaterialTheme.typography.displayMedium.copy(
                                                        color = if (isTextBlack) textColor else Color.White,
                                                        fontSize = if (stringValue.length <= 20) 16.sp else 12.sp,
                                                )
                                        )
                                }
                        } else {
                                // Without a colour code, only the name text is rendered.
                                Text(
                                        text = stringValue,
                                        modifier = Modifier
                                                .fillMaxWidth()
                                                .padding(start = 4.dp),
                                        style = MaterialTheme.typography.displayMedium.copy(
                                                color = if (isTextBlack) textColor else Color.White,
                                                fontSize = if (stringValue.length <= 20) 16.sp else 12.sp,
                                        )
                                )
                        }
                }

                else -> {
                        //DEFAULT CASE
                        SafeDefaultText(responseObject, measureId, isTextBlack, textColor)
                }
        }
}
