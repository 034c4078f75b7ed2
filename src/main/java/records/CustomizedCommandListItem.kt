/*
 * Draws one tappable row of a record list for a customized-command record. Each row has a round
 * icon tile, a title line with an optional status badge on the right, a stack of field lines, and
 * a divider. Everything is read from `rowData`: `icon` fills the tile, `title` and the first
 * `status` entry fill the header, and every entry in `fields` adds one line. The runtime type of
 * each entry's `value` picks the composable that draws it. `showIconsInList` decides whether icon
 * and restricted titles, and restricted fields, show with their icon or as plain styled text.
 */
package records

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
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
import com.zoho.iot.deviceList.views.compose_views.recordlist.getColor
import com.zoho.iot.deviceList.views.ui.theme.highlight_header
import com.zoho.iot.deviceList.views.ui.theme.spotColor
import com.zoho.iot.models.records.CustomizedCommandMeModule
import com.zoho.iot.utils.IOTUtils
import com.zoho.iot.utils.Log

/**
 * Renders a single list row for `rowData`; `onCardItemClickAction` fires when any part of the row,
 * including its top and bottom spacing, is tapped.
 */
@Composable
fun CustomizedCommandListItem(
    onCardItemClickAction: () -> Unit,
    rowData: CustomizedCommandMeModule,
    showIconsInList: BasicStates,
    showImageInList: BasicStates
) {
    // The click handler sits on this outer column, so the whole card, divider included, is one
    // touch target.
    Column(
        Modifier
            .fillMaxWidth()
            .clickable(onClick = onCardItemClickAction)
    ) {
        Spacer(modifier = Modifier.height(8.dp))
        // Puts the icon tile beside the text column, both aligned to the top so multi-line field
        // stacks grow downward from the tile.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top
        ) {


            // These four properties are read once and then reused by the tile, the header and the
            // field list below.
            val status = rowData.status
            val title = rowData.title
            val fields = rowData.fields
            val icon = rowData.icon
            // A 40dp box with 25dp corners: the corners exceed half the side, and Compose scales
            // corner sizes down to fit, so the tile renders as a circle.
            Box(
                modifier = Modifier
                    .size(40.dp)
                    .background(
                        highlight_header,
                        shape = RoundedCornerShape(25.dp)
                    ),
                contentAlignment = Alignment.Center
            ) {
                // `icon` is passed to `painterResource`, so it must be a drawable resource id that
                // the app can load.
                Icon(
                    painter = painterResource(icon),
                    contentDescription = "",
                    modifier = Modifier.size(15.dp),
                    tint = MaterialTheme.colorScheme.primary
                )
            }
            Spacer(modifier = Modifier.width(16.dp))
            // With `fillMaxWidth` this column takes whatever width remains after the 40dp tile and
            // the 16dp spacer.
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // `SpaceBetween` keeps the title at the start and pushes the status badge, when
                // present, to the end of the line.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    // The title's value type selects how it is drawn. Branches with empty bodies
                    // draw no title, so the header then holds only the badge. The explicit casts
                    // repeat the type the branch already matched.
                    when (title.value) {
                        is LookupField -> {
                            LookupTextUi(
                                fieldData = (title.value as LookupField).value
                            )
                        }

                        is IconFieldValueMeta -> {
                            var iconTextModifier = Modifier.padding(all = 4.dp)
                            when (showIconsInList) {
                                BasicStates.ON -> {
                                    // This uses `title.icon` as is, with no fallback to the
                                    // value's own icon, unlike the restricted branch below.
                                    RecordIconTextLayout(
                                        icon = title.icon,
                                        modifier = iconTextModifier,
                                        text = (title.value as IconFieldValueMeta).value
                                    )
                                }

                                BasicStates.OFF -> {
                                    // Without icons the title falls back to the same single-line,
                                    // ellipsized, weighted text used for plain text titles.
                                    Text(
                                        text = (title.value as IconFieldValueMeta).value,
                                        Modifier.weight(1f, false),
                                        color = MaterialTheme.colorScheme.onSurface,
                                        softWrap = false,
                                        maxLines = 1,
                                        overflow = TextOverflow.Ellipsis,
                                        style = MaterialTheme.typography.displayMedium
                                    )
                                }
                            }
                        }

                        is StatusBasedValue -> {}

                        is TextFieldValueMeta -> {
                            // Like the icon branch, weight(1f, false) lets a long title shrink and
                            // ellipsize so the status badge keeps its room.
                            Text(
                                text = (title.value as TextFieldValueMeta).value,
                                Modifier.weight(1f, false),
                                color = MaterialTheme.colorScheme.onSurface,
                                softWrap = false,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                                style = MaterialTheme.typography.displayMedium
                            )
                        }

                        is IconWithTimeValue -> {}

                        is TimeBasedValue -> {}
                        is StatesBasedValue -> {
                            TODO()
                        }

                        is StateBasedValue -> {}

                        is RestrictedField -> {
                            var iconTextModifier = Modifier.padding(4.dp)
                            when (showIconsInList) {
                                BasicStates.ON -> {
                                    // The title's own icon wins. The restricted value's icon is
                                    // used only when `title.icon` is empty, so a title with icon
                                    // "lock" keeps "lock" whatever the value carries.
                                    val icon =
                                        title.icon.ifEmpty { (title.value as RestrictedField).icon }
                                    // `isRestricted = true` is passed through to
                                    // `RecordIconTextLayout` for restricted values.
                                    RecordIconTextLayout(
                                        icon = icon,
                                        modifier = iconTextModifier,
                                        text = (title.value as RestrictedField).value,
                                        isRestricted = true
                                    )
                                }

                                BasicStates.OFF -> {
                                    // With icons off, restricted values use `onTertiary` instead
                                    // of `onSurface`, which sets them apart in color from ordinary
                                    // text.
                                    RecordTextItemLayout(
                                        (title.value as RestrictedField).value,
                                        MaterialTheme.typography.displayMedium.copy(
                                            color = MaterialTheme.colorScheme.onTertiary
                                        )
                                    )
                                }
                            }

                        }

                        is SubFormFieldValueMeta -> {
                            TODO()
                        }
                    }

                    // Status badge next to the title, taken from the first status field
                    if (status.isNotEmpty() && status[0].value is StatusBasedValue) {
                        // Only `status[0]` is considered. Later status entries, or a first entry
                        // of any other value type, produce no badge.
                        val statusBasedValue: StatusBasedValue =
                            status[0].value as StatusBasedValue
                        // Keyed on the color string, `getColor` runs again only when that string
                        // changes, not on every recomposition of the row.
                        val color = remember(statusBasedValue.color) {
                            getColor(
                                statusBasedValue.color
                            )
                        }
                        val value = statusBasedValue.value
                        // The background comes before the padding in the chain, so the colored
                        // 4dp-rounded shape covers the 6dp by 2dp inner padding around the text.
                        val badgeModifier = Modifier
                            .background(
                                color = color,
                                shape = RoundedCornerShape(4.dp)
                            )
                            .padding(horizontal = 6.dp, vertical = 2.dp)
                        // The badge text is white, single line, ellipsized and at 12sp, and its
                        // readability depends on the color that `getColor` returns.
                        Text(
                            text = value,
                            modifier = badgeModifier.shadow(
                                elevation = 24.dp,
                                ambientColor = spotColor,
                                spotColor = spotColor
                            ),
                            color = Color.White,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            style = MaterialTheme.typography.displayMedium.copy(fontSize = 12.sp)
                        )
                    }
                }
                // Separates the header line from the field stack by 4dp.
                Spacer(modifier = Modifier.height(4.dp))
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // One line is emitted per entry in `fields`, in list order. An empty list
                    // leaves this column empty and the row shows only the tile and header.
                    fields.forEachIndexed { index, fieldsMeta ->
                        val value = fieldsMeta.value

                        // `value` is a local `val`, so each branch gets a smart cast and needs no
                        // explicit casts, unlike the title branches above.
                        when (value) {
                            is StateBasedValue -> {

                                // A state field shows a small severity swatch followed by the
                                // state text.
                                val state = value.state
                                val stateRowModifier = Modifier.padding(4.dp)
                                Row(
                                    modifier = stateRowModifier,
                                    horizontalArrangement = Arrangement.Start,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // A 10dp square with 2dp rounded corners, filled with the
                                    // severity color. Clipping before the background keeps the
                                    // fill inside the rounded shape.
                                    Box(
                                        modifier = Modifier
                                            .size(10.dp)
                                            .padding(
                                                end = 0.dp,
                                                bottom = 0.dp
                                            )
                                            .clip(RoundedCornerShape(2.dp))
                                            .background(
                                                color = runCatching {
                                                    // `parseColor` throws on strings it cannot parse,
                                                    // and `runCatching` turns that into null so the
                                                    // elvis picks `onSurfaceVariant`. For example,
                                                    // "#4CAF50" gives a green swatch, while
                                                    // "not-a-color" gives the theme's variant color.
                                                    Color(android.graphics.Color.parseColor(value.severity.color_code))
                                                }.getOrNull() ?: MaterialTheme.colorScheme.onSurfaceVariant
                                            )
                                    )
                                    Spacer(modifier = Modifier.width(4.dp))
                                    // Single line with ellipsis, so a long state name cannot wrap
                                    // the row taller.
                                    Text(
                                        text = state,
                                        color = MaterialTheme.colorScheme.onSurface,
                                        maxLines = 1,
                                        overflow = TextOverflow.Ellipsis,
                                        style = MaterialTheme.typography.displayMedium
                                    )
                                }

                            }

                            is IconWithTimeValue -> {
                                // The timestamp is handed to `IOTUtils.timeAgo` together with the
                                // "Modified" label to build the displayed text.
                                val timeValue = value.timeInMills
                                // `fields[index]` is the same entry as `fieldsMeta`. Its own icon
                                // wins, and the value's icon is used only when it is empty.
                                var icon = fields[index].icon
                                var modifier = Modifier.padding(4.dp)
                                icon = icon.ifEmpty {
                                    value.icon
                                }
                                RecordIconTextLayout(
                                    icon = icon,
                                    modifier = modifier,
                                    text = IOTUtils.timeAgo(
                                        "Modified",
                                        timeValue
                                    )
                                )
                            }

                            is TimeBasedValue -> {
                                // This matches the icon-with-time case but without an icon, using
                                // the same `timeAgo` text in `displayMedium`.
                                RecordTextItemLayout(
                                    text = IOTUtils.timeAgo(
                                        "Modified",
                                        value.timeInMills
                                    ),
                                    style = MaterialTheme.typography.displayMedium
                                )

                            }

                            is StatesBasedValue -> {
                                TODO()
                            }

                            is RestrictedField -> {
                                var modifier = Modifier.padding(4.dp)
                                // Restricted fields follow the same icon-on and icon-off rules as
                                // a restricted title, so both places should be changed together.
                                when (showIconsInList) {
                                    BasicStates.ON -> {
                                        // The icon fallback mirrors the title branch: the field's
                                        // icon first, then the restricted value's icon when the
                                        // field's is empty.
                                        var icon = fields[index].icon
                                        icon = icon.ifEmpty {
                                            value.icon
                                        }
                                        RecordIconTextLayout(
                                            icon = icon,
                                            modifier = modifier,
                                            text = value.value,
                                            isRestricted = true
                                        )
                                    }

                                    BasicStates.OFF -> {
                                        // Restricted text again uses the `onTertiary` color when
                                        // icons are hidden.
                                        RecordTextItemLayout(
                                            value.value,
                                            MaterialTheme.typography.displayMedium.copy(
                                                color = MaterialTheme.colorScheme.onTertiary
                                            )
                                        )
                                    }
                                }

                            }

                            is LookupField -> {
                                // Lookup fields are delegated entirely to `LookupTextUi`, the same
                                // composable used for a lookup title.
                                LookupTextUi(fieldData = value.value)
                            }

                            is TextFieldValueMeta -> {
                                // Plain text fields render through `RecordTextItemLayout` in the
                                // default `displayMedium` style.
                                RecordTextItemLayout(
                                    text = value.value,
                                    style = MaterialTheme.typography.displayMedium
                                )
                            }

                            is IconFieldValueMeta -> {
                                var modifier = Modifier.padding(4.dp)
                                // Icon fields always show their icon, whatever `showIconsInList`
                                // is. The field's icon is preferred, and the value's icon is used
                                // when the field's is empty.
                                val icon = fields[index].icon.ifEmpty { value.icon }
                                RecordIconTextLayout(
                                    icon = icon,
                                    modifier = modifier,
                                    text = value.value
                                )
                            }

                            is StatusBasedValue -> {

                                // A status field inside the list draws its own badge. Its color
                                // comes from `toColorInt` on the value's color string, not from
                                // `getColor`, and it uses larger 10dp by 4dp padding and 5dp
                                // corners.
                                val badgeModifier = Modifier
                                    .background(
                                        color = Color(value.color.toColorInt()),
                                        shape = RoundedCornerShape(5.dp)
                                    )
                                    .padding(horizontal = 10.dp, vertical = 4.dp)
                                // The text is 11sp, one point smaller than the header badge, and
                                // white, single line and ellipsized like that badge.
                                Text(
                                    text = value.value,
                                    modifier = badgeModifier.shadow(
                                        elevation = 24.dp,
                                        ambientColor = spotColor,
                                        spotColor = spotColor
                                    ),
                                    color = Color.White,
                                    maxLines = 1,
                                    overflow = TextOverflow.Ellipsis,
                                    style = MaterialTheme.typography.displayMedium.copy(fontSize = 11.sp)
                                )

                            }

                            is SubFormFieldValueMeta -> {
                                TODO()
                            }
                        }

                    }
                    Log.e("lookUp", "-- ** ui end***  *** ")
                }
            }
        }
        // Bottom spacing mirrors the 8dp top spacer so the content sits centered between dividers.
        Spacer(modifier = Modifier.height(8.dp))
        // The divider starts 36dp in from the row's left edge rather than spanning the full width.
        HorizontalDivider(
            modifier = Modifier.padding(start = 36.dp),
            thickness = 1.dp,
            color = MaterialTheme.colorScheme.outline
        )
    }

}
