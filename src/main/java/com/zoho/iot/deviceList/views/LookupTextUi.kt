/*
 * Shows one field value as single-line, ellipsized link-styled text that reports taps. A
 * restricted value is drawn with a line through it in onTertiary instead of primary.
 */
package com.zoho.iot.deviceList.views

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow

import com.zoho.iot.tooltip.noRippleClickable

@Composable
fun LookupTextUi(
    fieldData: String?,
    isRestricted: Boolean = false,
    lookupTextClicked: () -> Unit = {},
) {
    // The click handler is attached whether or not the value is restricted, so lookupTextClicked
    // still fires on restricted text.
    val modifier = Modifier.noRippleClickable {
        lookupTextClicked()
    }
    Text(
        text = when {
            // Both a real null and the literal string "null" show as "---". An empty string passes
            // through and shows as blank text.
            fieldData == null || fieldData == "null" -> "---"
            else -> fieldData
        },
        modifier = modifier,
        color = if (isRestricted) MaterialTheme.colorScheme.onTertiary else MaterialTheme.colorScheme.primary,
        textDecoration = if (isRestricted) TextDecoration.LineThrough else TextDecoration.None,
        overflow = TextOverflow.Ellipsis,
        softWrap = false,
        maxLines = 1,
        style = MaterialTheme.typography.displayMedium,
    )
}
