/*
 * Draws a dashboard card that lists metric readings as a two-column table. AssortedTableWidget
 * reads the widget's tableValueState and chooses a layout for each state. Success and Idle both
 * draw DataHeader and then one TableRow for each (metric, value) pair. Loading shows a loading box
 * and Error shows an empty-table image. Tapping the card hands the toggled expand flag back to the
 * caller, and each TableRow keeps its "time ago" label current with its own refresh loop.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zoho.iot.R
import com.zoho.iot.composeui.commonui.getPickerTheme
import com.zoho.iot.utils.IOTUtils
import com.zoho.iot.utils.Log

import kotlinx.coroutines.delay

/**
 * Card for one assorted-table widget; the caller owns expansion, since this function only reports
 * the requested isExpand through expandOnclick and never changes it.
 */
@Composable
fun AssortedTableWidget(
    aWidget: ZIotAssortedTableWidget,
    name: String,
    expandOnclick: (ZIotAssortedTableWidget, Boolean) -> Unit
) {
    // Reading through `by` makes the card recompose when the state changes. Kotlin cannot
    // smart-cast a delegated local, which is why the branches below cast tableValueState
    // explicitly.
    val tableValueState by aWidget.tableValueState

    // Passes the negated current isExpand, so the card stays the same until the caller updates the
    // widget.
    CommonCard(
        onClick = {
            expandOnclick(aWidget, !aWidget.isExpand)
        },
    ) {

        // When expanded, the column grows to fit every row. When collapsed, it is capped at 320dp
        // and scrolls. For example, ten 50dp rows plus a 50dp header (about 550dp) show only the
        // first 320dp and scroll for the rest.
        Column(
            modifier = Modifier.fillMaxWidth().padding(8.dp)
                .then(
                    if (aWidget.isExpand) {
                        Modifier.wrapContentHeight()
                    } else {
                        Modifier
                            .heightIn(max = 320.dp).verticalScroll(rememberScrollState())
                    }
                )

        ) {
            WidgetCommonHeader(name)
            // Loading is matched by equality while the other states are matched by type, so
            // Loading must be a single instance for its branch to be taken.
            when (tableValueState) {
                ZIotAssortTableValueState.Loading -> {
                    LoadingBoxUi()
                }

                is ZIotAssortTableValueState.Success -> {
                    Log.e("measuredjbkds", "as----${(tableValueState as ZIotAssortTableValueState.Success).data}")
                    // The header labels come from the widget's customLabel, and DataHeader
                    // replaces blank labels with defaults.
                    DataHeader(columnKey = aWidget.customLabel.columnKey, columnValue = aWidget.customLabel.columnValue)
                    (tableValueState as ZIotAssortTableValueState.Success).data.forEach { (metricObject, widgetValue) ->
                        val fullDescription = buildAnnotatedString {
                            // The title uses displayName, or name when displayName is empty. A
                            // non-empty unit is added in small gray text, so "Temperature" with
                            // unit "C" renders as "Temperature (C)".
                            val displayValue = metricObject.displayName.ifEmpty { metricObject.name }
                            append(displayValue)
                            val unitValue = metricObject.unit
                            if (unitValue.isNotEmpty()) {
                                append(" ")
                                withStyle(style = SpanStyle(color = Color.Gray, fontSize = 12.sp)) {
                                    append("($unitValue)")
                                }
                            }
                        }
                        // The subtitle prefers the instance name and falls back to the entity
                        // label when that name is empty.
                        val descriptionValue = metricObject.instanceObject.name.ifEmpty { metricObject.entityObject.label }
                        // An empty reading is shown as "--" so the value cell never renders blank.
                        val valueDataString = widgetValue.value.ifEmpty { "--" }
                        TableRow(
                            title = fullDescription,
                            subtitle = descriptionValue,
                            valueData = valueDataString,
                            icon = metricObject.icon,
                            isLive = metricObject.isLive,
                            color = widgetValue.colorValue,
                            isDisableSubtitle = metricObject.isDisableSubtitle,
                            lastUpdateTime = widgetValue.lastTime,
                            isLiveStream = metricObject.isLiveStream
                        )
                    }
                }

                is ZIotAssortTableValueState.Idle -> {
                    // Idle data is rendered exactly like Success, so the table stays visible when
                    // no newer load result is present.
                    DataHeader(columnKey = aWidget.customLabel.columnKey, columnValue = aWidget.customLabel.columnValue)
                    (tableValueState as ZIotAssortTableValueState.Idle).data.forEach { (metricObject, widgetValue) ->
                        val fullDescription = buildAnnotatedString {
                            val displayValue = metricObject.displayName.ifEmpty { metricObject.name }
                            append(displayValue)
                            val unitValue = metricObject.unit
                            if (unitValue.isNotEmpty()) {
                                append(" ")
                                withStyle(style = SpanStyle(color = Color.Gray, fontSize = 12.sp)) {
                                    append("($unitValue)")
                                }
                            }
                        }
                        val descriptionValue = metricObject.instanceObject.name.ifEmpty { metricObject.entityObject.label }
                        val valueDataString = widgetValue.value.ifEmpty { "--" }
                        TableRow(
                            title = fullDescription,
                            subtitle = descriptionValue,
                            valueData = valueDataString,
                            icon = metricObject.icon,
                            isLive = metricObject.isLive,
                            color = widgetValue.colorValue,
                            isDisableSubtitle = metricObject.isDisableSubtitle,
                            lastUpdateTime = widgetValue.lastTime,
                            isLiveStream = metricObject.isLiveStream
                        )
                    }
                }

                is ZIotAssortTableValueState.Error -> {
                    // Error shows only the empty-table image, with no column header.
                    EmptyDashBoardDataUI(imageRes = R.drawable.empty_table)
                }
            }
        }
    }
}

/**
 * The header row uses two equal-weight 50dp boxes, the same split and height as TableRow, so
 * header labels line up over the columns below. Empty labels fall back to "Metrics" and "Values".
 */
@Composable
fun DataHeader(columnKey: String, columnValue: String) {
    Row(
        modifier = Modifier.fillMaxWidth().background(Color(0xFF5F5F5F)),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        Box(
            modifier = Modifier.weight(1f).height(50.dp),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = columnKey.ifEmpty { "Metrics" },
                fontSize = 16.sp,
                style = androidx.compose.material3.MaterialTheme.typography.titleSmall.copy(
                    color = Color.White
                )
            )
        }
        Box(
            modifier = Modifier.weight(1f).height(50.dp),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = columnValue.ifEmpty { "Values" },
                fontSize = 16.sp,
                style = androidx.compose.material3.MaterialTheme.typography.titleSmall.copy(
                    color = Color.White
                )
            )
        }
    }
    // The divider is emitted after the Row rather than inside it, so it relies on the caller's
    // Column to stack it beneath the header.
    HorizontalDivider()
}

/**
 * One table row, with a metric cell on the left and a value cell on the right, each taking half
 * the width at a fixed 50dp height. Long titles are clipped to fit that height rather than growing
 * the row.
 */
@Composable
fun TableRow(
    title: AnnotatedString,
    subtitle: String,
    valueData: String,
    icon: String? = "",
    isLive: Boolean = false,
    color: String,
    isDisableSubtitle: Boolean,
    lastUpdateTime: Long,
    isLiveStream: MutableState<Boolean>
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        // Left Column
        Box(
            modifier = Modifier.weight(1f)
                .height(50.dp) // Fixed height shared by both columns
                .background(androidx.compose.ui.graphics.Color(0xFFE9EDF2))
                .border(.2.dp, MaterialTheme.colorScheme.outlineVariant),
            contentAlignment = Alignment.Center
        ) {
            // The 12dp start padding indents the icon, title and subtitle from the left cell's
            // border.
            Column(
                modifier = Modifier.fillMaxWidth().padding(start = 12.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Only a null icon hides the image. The default "" is non-null, so it is still
                    // passed to IOTUtils.iconIntegerValue for a resource id.
                    if (icon != null) {
                        Icon(
                            painter = painterResource(id = IOTUtils.iconIntegerValue(icon)),
                            contentDescription = null,
                            modifier = Modifier.size(16.dp),
                            tint = Color.Black
                        )
                    }
                    // weight(1f) lets the title take whatever width remains after the icon and
                    // live dot, and it is clipped to two lines with an ellipsis.
                    Text(
                        text = title,
                        modifier = Modifier.weight(1f),
                        style = MaterialTheme.typography.titleSmall.copy(color = Color.Black),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2
                    )
                    // The dot appears only for live metrics. Its color reads isLiveStream.value
                    // during composition, so flipping that state recolors the dot between red and
                    // gray without rebuilding the row's data.
                    if (isLive) {
                        Box(
                            modifier = Modifier
                                .size(6.dp)
                                .clip(CircleShape)
                                .background(
                                    if (isLiveStream.value) Color.Red else Color.Gray
                                )
                        )
                        Spacer(Modifier.width(2.dp))
                    }
                }
                // The subtitle is dropped entirely when disabled, which leaves the title
                // vertically centered in the 50dp cell.
                if (!isDisableSubtitle) {
                    Spacer(Modifier.height(4.dp))
                    Row(
                        modifier = Modifier.wrapContentHeight(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The 20dp spacer equals the 16dp icon plus the 4dp row spacing, so the
                        // subtitle starts under the title text rather than under the icon.
                        Spacer(Modifier.width(20.dp))
                        Text(
                            text = subtitle,
                            style = MaterialTheme.typography.bodySmall.copy(color = Color.Gray),
                        )
                    }
                }
            }
        }

        // Right Column
        Box(
            modifier = Modifier.weight(1f)
                .height(50.dp) // Fixed height shared by both columns
                .background(if (color.isNotEmpty()) getPickerTheme(color) else Color.Transparent)
                .border(.2.dp, MaterialTheme.colorScheme.outlineVariant),
            contentAlignment = Alignment.Center
        ) {
            // The value text is black on a picker-colored background and uses the theme's
            // onSurface color when the cell is transparent, keeping it readable in both cases.
            Column() {
                Text(
                    text = valueData,
                    style = androidx.compose.material3.MaterialTheme.typography.titleMedium.copy(
                        color = if (color.isNotEmpty()) Color.Black else MaterialTheme.colorScheme.onSurface
                    )
                )
                // A lastUpdateTime of 0 is treated as "no timestamp", and the relative-time line
                // is left out.
                if (lastUpdateTime != 0L) {
                    Spacer(Modifier.size(1.dp))
                    // Real-time relative time refresh
                    val timeAgo by produceState(initialValue = getRelativeTime(lastUpdateTime), key1 = lastUpdateTime) {
                        // produceState runs this loop in a coroutine tied to the row. It is
                        // cancelled when the row leaves composition and restarted when
                        // lastUpdateTime changes (key1). The initialValue makes the first frame
                        // show text before the loop runs.
                        while (true) {
                            value = getRelativeTime(lastUpdateTime)
                            // Waiting LIVE_TIMESTAMP_DELAY between recomputations lets the label
                            // advance, for example from one minute ago to two, without any new
                            // data arriving.
                            kotlinx.coroutines.delay(LIVE_TIMESTAMP_DELAY) // 30 seconds
                        }
                    }
                    // The 0.6 alpha on onSurface de-emphasizes the timestamp below the value while
                    // still following the theme's text color.
                    Text(
                        text = timeAgo,
                        style = androidx.compose.material3.MaterialTheme.typography.bodySmall.copy(
                            color = MaterialTheme.colorScheme.onSurface.copy(
                                alpha = 0.6f
                            )
                        )
                    )
                }
            }

        }
    }
}
