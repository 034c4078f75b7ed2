/*
 * Renders an alarm-overview dashboard widget with Jetpack Compose, and nothing at all while
 * widget.isShow is false. The main card reads widget.data.value. For each entity entry it shows
 * that entity's label and a three-column grid of instance tiles, and it routes tile clicks to
 * onButtonClick. At the same time, a Success value in widget.alarmInfoData.value opens a
 * full-window dialog over everything. The dialog shows a status-colored bar, the alarm name,
 * status rows from AlarmInfoUI, a horizontal strip of alarm-info cards and a list of
 * MeasureDataCard rows. Its close button reports widget.id through onDismiss, and what that does
 * to either state is left to the caller.
 */
package com.zoho.iot.dashboard_mvi

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.core.graphics.toColorInt

@Composable
fun AlarmOverviewWidgetUi(
    widget: AlarmOverViewWidget,
    onButtonClick: (actionId: String, instanceId: String, payLoadField: String, clickType: Int) -> Unit,
    onDismiss: (widgetId: String) -> Unit
) {
    // The visibility flag gates both the detail dialog and the overview card, so a hidden widget
    // draws neither.
    if (widget.isShow) {
        // Only Success builds the dialog. Error and Idle emit no UI, and Loading only writes a log
        // line, so the overview card below stays visible and interactive while detail data loads.
        when (val data = widget.alarmInfoData.value) {
            is ZIotAlarmInfoValueState.Error -> {}
            ZIotAlarmInfoValueState.Idle -> {}
            ZIotAlarmInfoValueState.Loading -> {
                Log.e("AlarmInfoValueState", "--- ${"loading"}")
            }

            is ZIotAlarmInfoValueState.Success -> {

                // The no-op onDismissRequest means back presses and outside taps never close the
                // dialog. Closing depends on the IconButton's onDismiss call leading the caller to
                // change alarmInfoData or isShow. Turning off usePlatformDefaultWidth lets the
                // backdrop Box cover the whole window instead of a platform-sized panel.
                Dialog(
                    onDismissRequest = { /* no-op */ },
                    properties = DialogProperties(
                        usePlatformDefaultWidth = false
                    )
                ) {

                    // backdrop (blocks clicks, no dismiss)
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(Color.Black.copy(alpha = 0.4f))
                            .clickable { /* swallow clicks */ },
                        contentAlignment = Alignment.Center
                    ) {
                        // The card is horizontally centered by the backdrop's contentAlignment and
                        // inset 24dp from the window edges on every side.
                        Card(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(24.dp),
                            shape = RoundedCornerShape(8.dp),
                            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
                        ) {
                            Column {
                                // The 12dp divider works as a color strip for the alarm status.
                                // toColorInt parses the colorCode string, and a code it cannot
                                // parse throws while composing.
                                HorizontalDivider(
                                    modifier = Modifier.fillMaxWidth(),
                                    thickness = 12.dp,
                                    color = Color(
                                        data.data.statusDataClass.colorCode.toColorInt()
                                    )
                                )
                                // The gap before the title is only 8dp, because the title's own
                                // 24dp padding already adds spacing around it.
                                Spacer(modifier = Modifier.height(8.dp))

                                Text(
                                    text = data.data.name,
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(24.dp),

                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1,
                                    style = MaterialTheme.typography.titleLarge.copy(color = MaterialTheme.colorScheme.onSurface)
                                )

                                // This adds the three label/value rows (status, update times,
                                // alarm total) between the title and the lists.
                                AlarmInfoUI(data.data)

                                Spacer(Modifier.height(12.dp))
                                // Alarm-info entries scroll sideways, one AlarmInfoDataCard each,
                                // and an empty list leaves only the surrounding spacers.
                                LazyRow(
                                    modifier = Modifier.fillMaxWidth(),
                                    contentPadding = PaddingValues(horizontal = 12.dp),
                                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                                ) {
                                    // The lazy items overload used here is the one imported from
                                    // androidx.compose.foundation.lazy and takes the list
                                    // directly.
                                    items(data.data.alarmInfoDataClass) {
                                        AlarmInfoDataCard(it)
                                    }
                                }

                                Spacer(Modifier.height(12.dp))
                                // Measure entries are listed vertically with 8dp gaps, each row
                                // built by MeasureDataCard.
                                LazyColumn(
                                    modifier = Modifier.fillMaxWidth(),
                                    contentPadding = PaddingValues(horizontal = 12.dp),
                                    verticalArrangement = Arrangement.spacedBy(8.dp)
                                ) {
                                    items(data.data.measureDataClass) {
                                        MeasureDataCard(item = it)
                                    }
                                }
                                Spacer(Modifier.height(12.dp))

                            }

                        }
                        // The close button is a sibling of the card inside the backdrop Box, so it
                        // is placed at the window's bottom center rather than inside the card.
                        // Because it is declared after the card, it draws above the card where the
                        // two overlap.
                        IconButton(
                            onClick = {
                                onDismiss.invoke(widget.id)
                            },
                            modifier = Modifier
                                .align(Alignment.BottomCenter)
                                .padding(bottom = 16.dp)
                        ) {
                            Icon(
                                imageVector = Icons.Filled.Close,
                                contentDescription = "Close",
                                tint = Color.White
                            )
                        }

                    }
                }

                // The full Success value is logged on every recomposition of this branch, not just
                // once per load.
                Log.e("AlarmInfoValueState", "--- ${data}")
            }

        }

        // The card's click handler is empty, so only the instance tiles inside react to taps.
        CommonCard(
            onClick = {}
        ) {
            Column {
                WidgetCommonHeader(name = widget.name)

                // Like the dialog, this card renders content only for Success, while Error, Idle
                // and Loading leave just the header.
                when (val state = widget.data.value) {

                    is ZIotAlarmOverviewValueState.Error -> {}
                    ZIotAlarmOverviewValueState.Idle -> {}
                    ZIotAlarmOverviewValueState.Loading -> {}

                    is ZIotAlarmOverviewValueState.Success -> {
                        // The index links each data entry to viewConfig.entityList at the same
                        // position, so entityList needs at least as many entries as state.data.
                        // The label appears only when the entityDataId values match, but the grid
                        // below is drawn either way.
                        state.data.forEachIndexed { index, entityData ->
                            if (entityData.entityDataId == widget.viewConfig.entityList[index].entityDataId)
                                Text(
                                    text = widget.viewConfig.entityList[index].entityObject.label,
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .wrapContentHeight()
                                        .padding(horizontal = 12.dp, vertical = 4.dp),
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1,
                                    style = MaterialTheme.typography.titleMedium.copy(
                                        color = MaterialTheme.colorScheme.onSurface
                                    )
                                )
                            // Tiles sit three per row, so each bucket covers one more grid row.
                            // For example, 5 instances make 2 rows and get 130dp, and 11 make 4
                            // rows and get 230dp. From 13 instances on, the height caps at 300dp
                            // and the grid scrolls internally. An empty list also falls to else
                            // and gets 300dp.
                            val heightDp = when (entityData.instanceList.size) {
                                1, 2, 3 -> 60.dp
                                4, 5, 6 -> 130.dp
                                7, 8, 9 -> 180.dp
                                10, 11, 12 -> 230.dp
                                else -> 300.dp
                            }
                            // A fixed height is needed because a lazy grid inside this Column
                            // would otherwise have no bounded height to measure against.
                            LazyVerticalGrid(
                                columns = GridCells.Fixed(3),
                                modifier = Modifier
                                    .height(heightDp)
                                    .padding(horizontal = 12.dp, vertical = 4.dp),
                                verticalArrangement = Arrangement.spacedBy(8.dp),
                                horizontalArrangement = Arrangement.spacedBy(8.dp)
                            ) {
                                // The tile's click reaches onButtonClick with the entity object id
                                // in place of actionId and the entity index in place of clickType.
                                // Only instanceId and payLoadField pass through unchanged.
                                items(entityData.instanceList) { instance ->
                                    WidgetContentSingle(
                                        instanceDataClass = instance,
                                        showStatusText = true,
                                        onClick = { actionId, instanceId, payLoadField, clickType ->
                                            onButtonClick(
                                                widget.viewConfig.entityList[index].entityObject.id,
                                                instanceId,
                                                payLoadField,
                                                index
                                            )
                                        },
                                        widgetLabel = widget.viewConfig.entityList[index].entityObject.label,
                                        instanceCount = entityData.instanceList.size,
                                        widgetId = widget.id,
                                        instanceColor = instance.status.colorCode,
                                        statusColor = instance.status.colorCode
                                    )

                                }

                            }
                        }
                    }
                }
            }

        }

    }
}

/**
 * Builds three TwoColumnRow lines from one alarm-info entity. The first holds a status badge on
 * the left and a connection dot with its name on the right. The second holds the connection-status
 * and status update times. The third holds an "Alarms" caption beside the total count. Both colors
 * are parsed from string codes with toColorInt, so an unparseable code throws during composition.
 */
@Composable
fun AlarmInfoUI(alarmInfo: AlarmInfoEntityDataClass) {
    Column {
        TwoColumnRow(
            left = {
                Box(
                    modifier = Modifier
                        .background(
                            Color(alarmInfo.statusDataClass.colorCode.toColorInt()),
                            shape = RoundedCornerShape(4.dp)
                        )
                        .padding(horizontal = 6.dp, vertical = 2.dp)
                ) {
                    Text(
                        text = alarmInfo.statusDataClass.name,
                        color = Color.White,
                        style = MaterialTheme.typography.displayMedium
                    )
                }

            },
            right = {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The 8dp circle is the connection indicator, filled with the connection
                    // status's own color rather than the alarm status color.
                    Box(
                        modifier = Modifier
                            .size(8.dp)
                            .background(
                                Color(alarmInfo.connectionStatusDataClass.colorCode.toColorInt()),
                                CircleShape
                            )
                    )
                    Spacer(Modifier.width(6.dp))

                    Text(
                        text = alarmInfo.connectionStatusDataClass.name,
                        style = MaterialTheme.typography.displayMedium.copy(
                            color = MaterialTheme.colorScheme.onSurface
                        )
                    )
                }

            }
        )
        // The connection-status time comes first and the alarm-status time second, matching the
        // order of the row above.
        TwoColumnRow(
            left = {
                Text(
                    text = alarmInfo.connectionStatusUpdateTimeDataClass.formatted,
                    style = MaterialTheme.typography.titleMedium.copy(
                        color = MaterialTheme.colorScheme.onSurface
                    )
                )
            },
            right = {
                Text(
                    text = alarmInfo.statusUpdateTimeDataClass.formatted,
                    style = MaterialTheme.typography.displayMedium.copy(
                        color = MaterialTheme.colorScheme.onSurface
                    )
                )
            }
        )
        // The total adds up count over all alarm-info entries. For example, counts 2, 0 and 5 show
        // "7", and an empty list shows "0".
        TwoColumnRow(
            left = {
                Text(text = "Alarms")

            },
            right = {

                Text(
                    text = alarmInfo.alarmInfoDataClass.sumOf { it.count }.toString(),
                    style = MaterialTheme.typography.displayMedium.copy(
                        color = MaterialTheme.colorScheme.onSurface
                    )
                )

            }
        )
    }
}

/**
 * Splits a full-width row into three equal weighted slots and leaves the middle one empty. Left
 * content is right-aligned within the first third, and right content is left-aligned from the
 * start of the last third. The visible gap between the two is therefore always one third of the
 * row, whatever either side contains.
 */
@Composable
fun TwoColumnRow(
    left: @Composable () -> Unit,
    right: @Composable () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier.weight(1f),
            contentAlignment = Alignment.CenterEnd
        ) { left() }
        Box(
            modifier = Modifier.weight(1f),
            contentAlignment = Alignment.CenterEnd
        ) { Spacer(modifier = Modifier.width(0.dp)) }
        Box(
            modifier = Modifier.weight(1f),
            contentAlignment = Alignment.CenterStart
        ) { right() }

    }
}

/**
 * Draws one measure as an outlined row, with the name and an optional aggregation/period subtitle
 * on the left. The value and optional unit sit on the right, sized to their content. The weighted
 * Column takes all leftover width, so long names squeeze the text column rather than pushing the
 * value off the row.
 */
@Composable
fun MeasureDataCard(
    item: MeasureDataClass
) {
    // Modifier order matters here. The first padding spaces rows apart outside the border, clip
    // and border share the 12dp rounded shape, and the last padding insets content inside the
    // border.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 8.dp, top = 6.dp, end = 8.dp)
            .clip(RoundedCornerShape(12.dp))
            .border(
                width = 1.dp,
                color = MaterialTheme.colorScheme.outline,
                shape = RoundedCornerShape(12.dp)
            )
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Spacer(modifier = Modifier.width(12.dp))

        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = item.name,
                style = MaterialTheme.typography.displayMedium.copy(
                    color = MaterialTheme.colorScheme.onSurface
                )
            )

            Spacer(Modifier.height(2.dp))

            // Underscores become spaces before upper-casing, so an aggregation such as "max_value"
            // displays as "MAX VALUE".
            val aggText = item.aggregation
                .replace("_", " ")
                .uppercase()

            val periodNameStr = item.periodObject.label

            // Blank parts are dropped before joining. Two parts such as "SUM" and "Last 24 hours"
            // give "SUM - Last 24 hours", and one part gives that part alone with no separator.
            val subtitle = listOfNotNull(
                aggText.takeIf { it.isNotBlank() },
                periodNameStr.takeIf { it.isNotBlank() }
            ).joinToString(" - ")

            // When both parts are blank the joined string is empty and the subtitle Text is
            // skipped entirely.
            if (subtitle.isNotEmpty()) {
                Text(
                    text = subtitle,
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                )
            }
        }

        Spacer(modifier = Modifier.width(12.dp))

        Row(
            modifier = Modifier.wrapContentHeight(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            WidgetMultiCardValueTextUi(
                modifier = Modifier, value = item.value
            )

            // The 2dp spacer is added only together with the unit, so a unitless value gets no
            // trailing gap.
            if (item.unit.isNotEmpty()) {
                Spacer(Modifier.width(2.dp))
                WidgetCardLabelMediumText(text = item.unit)
            }
        }
    }
}
