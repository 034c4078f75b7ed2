/*
 * Renders one attachment record as a clickable list row: a title line, one line per entry in the
 * record's fields, then an inset divider. The title and each field pick their widget through a
 * `when` on the runtime type of their value, so the same value type can look different in the two
 * places. For example, a TextFieldValueMeta title uses titleSmall while a field uses
 * displayMedium. The showIconsInList flag decides whether icon-capable and restricted values get
 * an icon beside the text or plain text only. The composable keeps no state of its own, so new
 * rowData or a new flag simply recomposes the row.
 */
package records

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.core.graphics.toColorInt
import com.zoho.iot.BasicStates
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
import com.zoho.iot.deviceList.views.compose_views.recordlist.RecordTextItemLayout
import com.zoho.iot.deviceList.views.ui.theme.spotColor
import com.zoho.iot.models.records.AttachmentItemMeta
import com.zoho.iot.utils.IOTUtils

/**
 * Entry point for a card row; onCardItemClickAction is invoked with no arguments, so the caller
 * must capture which record was tapped.
 */
@Composable
fun AttachedCardItemView(
    rowData: AttachmentItemMeta,
    showIconsInList: BasicStates,
    onCardItemClickAction: () -> Unit,
) {
    // Read once so the `when` below can smart-cast title.value and reach its type-specific value
    // and icon properties.
    val title = rowData.title
    // Rendered in list order beneath the title; an empty list leaves only the title, spacers and
    // divider.
    val items = rowData.fields

    // The clickable modifier sits on the outermost column, so taps on the title, the fields, the
    // spacing or the divider all trigger the same callback.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onCardItemClickAction.invoke() },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Content starts 16dp from the start edge with no end padding, so long text runs to the
        // right edge and relies on ellipsis.
        Row(
            modifier = Modifier.padding(start = 16.dp, top = 8.dp, end = 0.dp, bottom = 0.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.Top
        ) {

            //Card Content Layout
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                // The branch is chosen by the concrete type of the title's value, and each branch
                // reads that type's own value property.
                when (title.value) {
                    is LookupField -> LookupTextUi(
                        fieldData = title.value.value,
                    )

                    is IconFieldValueMeta -> {
                        val modifier = Modifier.padding(4.dp)
                        // With ON the title gets an icon and text; with OFF it becomes a single
                        // ellipsized line in displayLarge.
                        when (showIconsInList) {
                            BasicStates.ON -> RecordIconTextLayout(
                                modifier = modifier,
                                icon = title.icon,
                                text = title.value.value,
                            )

                            // weight with fill = false lets the text take at most its share of the
                            // column without being stretched to fill it.
                            BasicStates.OFF -> Text(
                                text = title.value.value,
                                modifier = Modifier.weight(1f, fill = false),
                                color = MaterialTheme.colorScheme.onSurface,
                                overflow = TextOverflow.Ellipsis,
                                softWrap = false,
                                maxLines = 1,
                                style = MaterialTheme.typography.displayLarge
                            )
                        }
                    }

                    is StatusBasedValue -> {}

                    is TextFieldValueMeta -> Text(
                        text = title.value.value,
                        color = MaterialTheme.colorScheme.onSurface,
                        overflow = TextOverflow.Ellipsis,
                        softWrap = false,
                        maxLines = 1,
                        style = MaterialTheme.typography.titleSmall
                    )

                    is IconWithTimeValue -> {}

                    is TimeBasedValue -> {}

                    is StatesBasedValue -> {}

                    is StateBasedValue -> {}

                    is RestrictedField -> {
                        val modifier = Modifier.padding(4.dp)
                        when (showIconsInList) {
                            // Uses the title's own icon when it is non-empty, otherwise the
                            // value's icon; e.g. icon "" falls back to value.icon. isRestricted
                            // marks the entry for the restricted look.
                            BasicStates.ON -> RecordIconTextLayout(
                                modifier = modifier,
                                icon = title.icon.ifEmpty { title.value.icon },
                                text = title.value.value,
                                isRestricted = true,
                            )

                            // Without icons, the restricted title is drawn in displayMedium with
                            // the onTertiary color, which sets it apart from ordinary fields.
                            BasicStates.OFF -> RecordTextItemLayout(
                                text = title.value.value,
                                style = MaterialTheme.typography.displayMedium.copy(color = MaterialTheme.colorScheme.onTertiary)
                            )
                        }
                    }

                    is SubFormFieldValueMeta -> TODO()
                }
                // Fixed 4dp gap between the title and the first field line.
                Spacer(modifier = Modifier.height(4.dp))
                // One widget per field in order; duplicate entries are drawn as many times as they
                // appear.
                items.forEach { item ->
                    when (item.value) {
                        is LookupField -> LookupTextUi(
                            fieldData = item.value.value,
                        )

                        is IconFieldValueMeta -> {
                            // Same ON/OFF split as the title, but OFF uses RecordTextItemLayout in
                            // displayMedium rather than a displayLarge Text.
                            when (showIconsInList) {
                                // The if/else prefers the field's icon and falls back to the
                                // value's icon when the field's icon is an empty string.
                                BasicStates.ON -> RecordIconTextLayout(
                                    modifier = Modifier.padding(4.dp),
                                    icon = if (item.icon.isEmpty()) item.value.icon else item.icon,
                                    text = item.value.value,
                                )

                                BasicStates.OFF -> RecordTextItemLayout(
                                    text = item.value.value,
                                    style = MaterialTheme.typography.displayMedium
                                )
                            }
                        }

                        is StatusBasedValue -> {
                            // Drawn as a colored pill. The background comes before padding, so the
                            // color covers the 10dp by 4dp inset as well. The color string is
                            // parsed by toColorInt, so a string it cannot parse throws while
                            // composing.
                            Text(
                                text = item.value.value,
                                modifier = Modifier
                                    .background(
                                        Color(item.value.color.toColorInt()),
                                        RoundedCornerShape(5.dp)
                                    )
                                    .padding(horizontal = 10.dp, vertical = 4.dp)
                                    .shadow(
                                        elevation = 24.dp,
                                        ambientColor = spotColor,
                                        spotColor = spotColor
                                    ),
                                color = Color.White,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                                style = MaterialTheme.typography.displayMedium
                            )
                        }

                        is TextFieldValueMeta -> RecordTextItemLayout(
                            text = item.value.value,
                            style = MaterialTheme.typography.displayMedium
                        )

                        is IconWithTimeValue -> {
                            // Always shows an icon regardless of showIconsInList. The text is
                            // built by IOTUtils.timeAgo from the "Modified" label and the value's
                            // millisecond timestamp.
                            RecordIconTextLayout(
                                modifier = Modifier.padding(4.dp),
                                icon = if (item.icon.isEmpty()) item.value.icon else item.icon,
                                text = IOTUtils.timeAgo(
                                    label = "Modified",
                                    timeInMillis = item.value.timeInMills
                                ),
                            )
                        }

                        is TimeBasedValue -> {
                            // Same relative-time text as the icon variant, but with no icon, in
                            // displayMedium.
                            RecordTextItemLayout(
                                text = IOTUtils.timeAgo(
                                    label = "Modified",
                                    timeInMillis = item.value.timeInMills
                                ),
                                style = MaterialTheme.typography.displayMedium
                            )
                        }

                        is StatesBasedValue -> {}

                        is StateBasedValue -> {}

                        is RestrictedField -> {
                            // A restricted field mirrors the restricted title: icon fallback with
                            // the ON setting, onTertiary-colored text with the OFF setting.
                            val modifier = Modifier.padding(4.dp)
                            when (showIconsInList) {
                                BasicStates.ON -> RecordIconTextLayout(
                                    modifier = modifier,
                                    icon = item.icon.ifEmpty { item.value.icon },
                                    text = item.value.value,
                                    isRestricted = true,
                                )

                                // The color is applied through copy on the typography style,
                                // because RecordTextItemLayout receives only a text style here.
                                BasicStates.OFF -> RecordTextItemLayout(
                                    text = item.value.value,
                                    style = MaterialTheme.typography.displayMedium.copy(color = MaterialTheme.colorScheme.onTertiary)
                                )
                            }
                        }

                        is SubFormFieldValueMeta -> TODO()
                    }
                }

                // Trailing 4dp gap inside the content column, after the last field line, or after
                // the title when there are no fields.
                Spacer(Modifier.height(4.dp))
            }

        }

        // Adds 8dp between the padded content row and the divider, outside the row's padding.
        Spacer(modifier = Modifier.height(8.dp))

        // The 36dp start inset keeps the divider from touching the left edge. Being inside the
        // clickable column, it is part of the tap target.
        HorizontalDivider(
            modifier = Modifier.padding(start = 36.dp),
            thickness = 1.dp,
            color = MaterialTheme.colorScheme.outline
        )
    }


}
