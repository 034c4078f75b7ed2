package com.zoho.iot.deviceList.views.compose_views.recordlist

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

/**
 * A record value shown as one line of text in the given style.
 */
@Composable
fun RecordTextItemLayout(text: String, style: TextStyle) {
    Text(text = text, style = style, maxLines = 1, overflow = TextOverflow.Ellipsis)
}

/**
 * A record value shown after its field icon (a drawable named like the icon, dashes as
 * underscores; no icon when none matches). A restricted value is drawn in the tertiary colour.
 */
@Composable
fun RecordIconTextLayout(
    icon: String,
    modifier: Modifier = Modifier,
    text: String,
    isRestricted: Boolean = false,
) {
    val context = LocalContext.current
    val iconId = context.resources.getIdentifier(icon.replace("-", "_"), "drawable", context.packageName)
    val color = if (isRestricted) MaterialTheme.colorScheme.onTertiary else MaterialTheme.colorScheme.onSurface
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        if (iconId != 0) {
            Image(
                painter = painterResource(iconId),
                contentDescription = null,
                modifier = Modifier.padding(end = 4.dp).size(14.dp),
                colorFilter = ColorFilter.tint(color)
            )
        }
        RecordTextItemLayout(text, MaterialTheme.typography.displayMedium.copy(color = color))
    }
}
