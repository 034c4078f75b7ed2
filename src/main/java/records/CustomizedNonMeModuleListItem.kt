/*
 * Draws one tappable list row for a record in Jetpack Compose. The row shows an optional status
 * bar, an optional image, a title with an optional status chip, and one line per field, followed
 * by a divider. CustomizedNonMeModuleListItem reads title, fields, status and image from rowData.
 * It takes a colour and a chip value from the first status entry and passes them to StatusChip. It
 * hands the title to TitleContent and each field to FieldContent. Those two helpers pick a layout
 * from the runtime type of the field's value, and showIconsInList switches some types between icon
 * and plain-text layouts.
 */
package records

import android.graphics.Color as AndroidColor
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.zoho.iot.BasicStates
import com.zoho.iot.IOTDelegate
import com.zoho.iot.deviceList.IconFieldValueMeta
import com.zoho.iot.deviceList.IconWithTimeValue
import com.zoho.iot.deviceList.LookupField
import com.zoho.iot.deviceList.RestrictedField
import com.zoho.iot.deviceList.StateBasedValue
import com.zoho.iot.deviceList.StatesBasedValue
import com.zoho.iot.deviceList.StatusBasedValue
import com.zoho.iot.deviceList.SubFormFieldValueMeta
import com.zoho.iot.deviceList.TextFieldValueMeta
import com.zoho.iot.deviceList.TimeBasedValue
import com.zoho.iot.deviceList.views.LookupTextUi
import com.zoho.iot.deviceList.views.compose_views.recordlist.RecordIconTextLayout
import com.zoho.iot.deviceList.views.compose_views.recordlist.RecordImageWidgetComposable
import com.zoho.iot.deviceList.views.compose_views.recordlist.RecordTextItemLayout
import com.zoho.iot.deviceList.views.compose_views.recordlist.getColor
import com.zoho.iot.models.records.CustomizedNonMeModule
import com.zoho.iot.settings.SimpleFieldMeta
import com.zoho.iot.utils.IOTUtils
import com.zoho.iot.utils.Log

/**
 * Tapping anywhere in the row, including the spacers and the divider, calls onCardItemClickAction,
 * because the clickable sits on the outer Column. startPadding and endPadding apply only to the
 * inner content Row, so the vertical spacers and the divider ignore them.
 */
@Composable
fun CustomizedNonMeModuleListItem(
    onCardItemClickAction: () -> Unit,
    rowData: CustomizedNonMeModule,
    showIconsInList: BasicStates,
    showImageInList: BasicStates,
    startPadding: Dp,
    endPadding: Dp
) {
    val title = rowData.title
    val fields = rowData.fields
    val status = rowData.status
    val image = rowData.image

    // Looks only at status[0], and only when its value is a StatusBasedValue. The result is
    // remembered and keyed on status, so it is parsed again only when status changes. If
    // parseColor throws on a string it cannot read, the result is null. A null colour hides the
    // left bar, widens the content's start padding from 12dp to 14dp, and sends StatusChip to its
    // theme fallback colour.
    val statusColor = remember(status) {
        if (status.isNotEmpty() && status[0].value is StatusBasedValue) {
            try {
                Color(AndroidColor.parseColor((status[0].value as StatusBasedValue).color))
            } catch (_: Exception) {
                null
            }
        } else {
            null
        }
    }
    // Runs the same check as statusColor but is not remembered. It does not depend on the colour
    // parsing, so if the colour string fails to parse, the chip still appears, just in the
    // fallback colour.
    val statusValue = if (status.isNotEmpty() && status[0].value is StatusBasedValue) {
        status[0].value as StatusBasedValue
    } else {
        null
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onCardItemClickAction)
    ) {
        Spacer(modifier = Modifier.height(12.dp))

        // Main content row with left status bar and card content
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Min)
                .padding(start = startPadding, end = endPadding),
        ) {
            // Status color left bar
            if (statusColor != null) {
                // fillMaxHeight has a bounded height to fill because the parent Row is sized with
                // IntrinsicSize.Min. That makes the 4dp bar match the height of the tallest
                // sibling, which is usually the content column.
                Box(
                    modifier = Modifier
                        .width(4.dp)
                        .fillMaxHeight()
                        .background(color = statusColor, shape = RoundedCornerShape(4.dp))
                )
            }

            // Image URL of the record
            val fullUrl = rememberSaveable(image) {
                // The URL is built from appRoute's BASE_URL_V1 plus files/icon/ and the image
                // name. rememberSaveable keyed on image rebuilds it only when image changes and
                // keeps it across saved-state restoration. It is built even when the image is not
                // shown.
                mutableStateOf("${IOTDelegate.appRoute?.BASE_URL_V1}files/icon/$image")
            }

            // Record image
            if (showImageInList == BasicStates.ON && image.isNotEmpty()) {
                // The image and its leading 12dp gap appear only when showImageInList is ON and
                // image is not empty. Both conditions are needed, so an empty name never produces
                // a request for the bare files/icon/ path.
                Spacer(modifier = Modifier.width(12.dp))
                RecordImageWidgetComposable(
                    modifier = Modifier
                        .size(40.dp)
                        .align(Alignment.CenterVertically),
                    imageUrl = fullUrl.value
                )
            }

            // Content column
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(
                        start = if (statusColor != null) 12.dp else 14.dp,
                        end = 0.dp
                    ),
                verticalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                // Title row with optional status badge
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    // weight(1f, fill = false) lets the title shrink and ellipsize when the chip
                    // needs space, without stretching a short title. SpaceBetween then pushes the
                    // chip to the row's end.
                    Box(modifier = Modifier.weight(1f, fill = false)) {
                        // TitleContent draws nothing for several value types, so for those records
                        // this Box stays empty and only the chip may show.
                        TitleContent(title, showIconsInList)
                    }
                    
                    // Status chip after title
                    if (statusValue != null) {
                        Spacer(modifier = Modifier.width(8.dp))
                        // statusColor may be null here even though statusValue is not. StatusChip
                        // handles that case itself.
                        StatusChip(statusValue, statusColor)
                    }
                }
                
                // Fields display
                fields.forEach { meta ->
                    FieldContent(meta, showIconsInList)
                }
            }
        }

        // The bottom 12dp gap matches the top one. The divider is always inset by a fixed 36dp,
        // whatever startPadding is or whether a bar or image is shown.
        Spacer(modifier = Modifier.height(12.dp))
        HorizontalDivider(
            Modifier.padding(start = 36.dp),
            thickness = 1.dp,
            color = MaterialTheme.colorScheme.outline
        )
    }
}

/**
 * Turns any exception from parseColor into null, so callers can fall back with the elvis operator.
 * FieldContent uses it for the small coloured squares.
 */
private fun parseColorOrNull(color: String): Color? = try {
    Color(AndroidColor.parseColor(color))
} catch (_: Exception) {
    null
}

@Composable
private fun StatusChip(value: StatusBasedValue, color: Color?) {
    // A null colour falls back to the theme's onSurfaceVariant. The fill uses the same colour at
    // alpha 0.12 and the text uses it at full strength, so for example a parsed red gives a pale
    // red pill with red text.
    val chipColor = color ?: MaterialTheme.colorScheme.onSurfaceVariant
    Box(
        modifier = Modifier
            .background(
                color = chipColor.copy(alpha = 0.12f),
                shape = RoundedCornerShape(6.dp)
            )
            .padding(horizontal = 8.dp, vertical = 3.dp)
    ) {
        // Kept to one ellipsized line so a long status label cannot push the title out of its row.
        Text(
            text = value.value,
            style = MaterialTheme.typography.labelSmall.copy(
                fontWeight = FontWeight.SemiBold
            ),
            color = chipColor,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}

/**
 * Picks the title layout from the runtime type of meta.value. TextFieldValueMeta, LookupField,
 * RestrictedField and IconFieldValueMeta draw something. The status, state, time and sub-form
 * types have empty branches and leave the title blank.
 */
@Composable
private fun TitleContent(meta: SimpleFieldMeta, states: BasicStates) {

    when (val value = meta.value) {
        is TextFieldValueMeta -> {
            // softWrap false together with maxLines 1 keeps the title on one line. It is cut with
            // an ellipsis when the weighted Box in the title row narrows.
            Text(
                value.value,
                style = MaterialTheme.typography.titleMedium,
                color = MaterialTheme.colorScheme.onSurface,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
            )
        }

        is StatusBasedValue -> {}
        is LookupField -> {
            LookupTextUi(
                fieldData = value.value,
                isRestricted = false,
            )
        }

        is StatesBasedValue -> {}
        is RestrictedField -> {
            val modifier = Modifier.padding(4.dp)
            // With icons ON, a restricted value shows the icon layout flagged as restricted. It
            // uses meta.icon, or value.icon when meta.icon is empty. With icons OFF, it shows
            // plain text in displayMedium with the onTertiary colour.
            when (states) {
                BasicStates.ON -> {
                    RecordIconTextLayout(
                        modifier = modifier,
                        text = value.value,
                        icon = meta.icon.ifEmpty { value.icon },
                        isRestricted = true
                    )
                }

                BasicStates.OFF -> {
                    RecordTextItemLayout(
                        text = value.value,
                        style = MaterialTheme.typography.displayMedium.copy(color = MaterialTheme.colorScheme.onTertiary),
                    )
                }
            }
        }

        is TimeBasedValue -> {}
        is IconWithTimeValue -> {}

        is StateBasedValue -> {}
        is IconFieldValueMeta -> {
            // Neither branch draws an icon for an icon field in the title. ON and OFF differ only
            // in whether RecordTextItemLayout or a one-line, non-wrapping Text renders the
            // titleMedium text.
            when (states) {
                BasicStates.ON -> {
                    RecordTextItemLayout(
                        text = value.value,
                        style = MaterialTheme.typography.titleMedium.copy(
                            color = MaterialTheme.colorScheme.onSurface
                        )
                    )
                }

                BasicStates.OFF -> {
                    Text(
                        value.value,
                        style = MaterialTheme.typography.titleMedium,
                        color = MaterialTheme.colorScheme.onSurface,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        softWrap = false,
                    )
                }
            }
        }

        is SubFormFieldValueMeta -> {}
    }
}

/**
 * Draws one field under the title, again choosing the layout from the runtime type of meta.value.
 * Unlike TitleContent, it has a visible layout for status, states, state and time values.
 * SubFormFieldValueMeta draws nothing.
 */
@Composable
private fun FieldContent(meta: SimpleFieldMeta, states: BasicStates) {

    when (val value = meta.value) {
        is TextFieldValueMeta -> {
            RecordTextItemLayout(
                text = value.value,
                style = MaterialTheme.typography.bodyMedium.copy(color = MaterialTheme.colorScheme.onSurfaceVariant)
            )
        }

        is StatusBasedValue -> {
            // getColor runs once per distinct colour string because the result is remembered and
            // keyed on value.color. The label is always white text on that colour.
            val color = remember(value.color) { getColor(value.color) }
            Text(
                value.value,
                modifier = Modifier
                    .background(
                        color = color,
                        shape = RoundedCornerShape(5.dp)
                    )
                    .padding(horizontal = 10.dp, vertical = 4.dp),
                style = MaterialTheme.typography.labelSmall,
                color = Color.White,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }

        is LookupField -> {
            // isRestricted is not passed here, so LookupTextUi's default applies. The title passes
            // false explicitly.
            LookupTextUi(
                fieldData = value.value,
            )
        }

        is StatesBasedValue -> {
            // Every entry in value.status gets its own 10dp rounded square and label, all in one
            // Row. A colour that fails to parse falls back to onSurfaceVariant for that square
            // only.
            Row(modifier = Modifier.padding(2.dp), verticalAlignment = Alignment.CenterVertically) {
                value.status.forEach {
                    Box(
                        modifier = Modifier
                            .size(10.dp)
                            .clip(RoundedCornerShape(2.dp))
                            .background(parseColorOrNull(it.color) ?: MaterialTheme.colorScheme.onSurfaceVariant)
                    )
                    Spacer(Modifier.width(4.dp))
                    Text(
                        text = it.value,
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurface,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                    // A 4dp gap follows every entry, including the last one, so the Row always
                    // ends with trailing space.
                    Spacer(Modifier.width(4.dp))
                }
            }
        }

        is RestrictedField -> {
            // Follows the same ON/OFF rules as the title's restricted branch, but the icon layout
            // uses 2dp padding instead of 4dp.
            when (states) {
                BasicStates.ON -> {
                    RecordIconTextLayout(
                        modifier = Modifier.padding(2.dp),
                        text = value.value,
                        icon = meta.icon.ifEmpty { value.icon },
                        isRestricted = true
                    )
                }

                BasicStates.OFF -> {
                    RecordTextItemLayout(
                        text = value.value,
                        style = MaterialTheme.typography.displayMedium.copy(color = MaterialTheme.colorScheme.onTertiary)
                    )
                }
            }
        }

        is TimeBasedValue -> {
            // The text comes from IOTUtils.timeAgo with the label Modified and the stored
            // millisecond timestamp. The wording is decided by that helper.
            RecordTextItemLayout(
                text = IOTUtils.timeAgo("Modified", value.timeInMills),
                style = MaterialTheme.typography.bodyMedium.copy(color = MaterialTheme.colorScheme.onSurfaceVariant)
            )
        }

        is IconWithTimeValue -> {
            // This layout does not depend on showIconsInList. The icon comes from meta.icon, or
            // from value.icon when meta.icon is empty.
            RecordIconTextLayout(
                modifier = Modifier.padding(2.dp),
                text = IOTUtils.timeAgo("Modified", value.timeInMills),
                icon = meta.icon.ifEmpty { value.icon },
            )
        }

        is StateBasedValue -> {
            // Shows a single square coloured from severity.color_code, falling back to the theme
            // colour when it fails to parse, followed by the state text on one line.
            Row(modifier = Modifier.padding(2.dp), verticalAlignment = Alignment.CenterVertically) {
                Box(
                    modifier = Modifier
                        .size(10.dp)
                        .clip(RoundedCornerShape(2.dp))
                        .background(parseColorOrNull(value.severity.color_code) ?: MaterialTheme.colorScheme.onSurfaceVariant)
                )
                Spacer(Modifier.width(4.dp))
                Text(
                    text = value.state,
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurface,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }
        }

        is IconFieldValueMeta -> {
            // This logs at error level each time the branch composes, so recompositions repeat the
            // line.
            Log.e("fieldMetaIcons", "-field icon - ${meta.icon} - value meta ${value.icon}")
            // The choice here depends only on meta.icon. An empty meta.icon gives plain bodyMedium
            // text, and any other value gives the icon-and-text layout.
            if (meta.icon.isEmpty()) {
                RecordTextItemLayout(
                    text = value.value,
                    style = MaterialTheme.typography.bodyMedium.copy(color = MaterialTheme.colorScheme.onSurfaceVariant)
                )
            } else {
                RecordIconTextLayout(
                    modifier = Modifier.padding(2.dp),
                    text = value.value,
                    icon = meta.icon.ifEmpty { value.icon },
                )
            }
        }

        is SubFormFieldValueMeta -> {}
    }
}
