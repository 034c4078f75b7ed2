/*
 * Draws a calendar widget card with a header, a body that depends on the loading state, and a
 * period picker below it. CalenderWidgetUi reads the widget's observable period, expand flag and
 * calendar state. On success it draws optional KPI banners, a fixed Sunday-first weekday row, and
 * a seven-column grid of day cells. The grid's items first pass through trimCalendarItems, which
 * cuts the leading and trailing weeks that have no values. Each CalendarCell then stacks one
 * coloured block per value. Expand toggles and period choices go back to the caller through the
 * two callbacks, with the widget attached.
 */
package com.zoho.iot.dashboard_mvi.calendarWidget

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MaterialTheme.colorScheme
import androidx.compose.material3.MaterialTheme.typography
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zoho.iot.R
import com.zoho.iot.dashboard_mvi.CommonCard
import com.zoho.iot.dashboard_mvi.EmptyDashBoardDataUI
import com.zoho.iot.dashboard_mvi.KpiBannerUiCalendar
import com.zoho.iot.dashboard_mvi.LoadingBoxUi
import com.zoho.iot.dashboard_mvi.PeriodCalendarExpandUi
import com.zoho.iot.dashboard_mvi.WidgetCalendarCardHeader
import com.zoho.iot.dashboard_mvi.ZIotCalendarDataWidget
import com.zoho.iot.dashboard_mvi.ZIotCalendarValueState
import com.zoho.iot.dashboard_mvi.ZIotCalendarWidgets

import kotlin.math.ceil

@Composable
fun CalenderWidgetUi(
    aWidget: ZIotCalendarWidgets,
    expandOnclick: (ZIotCalendarWidgets, Boolean) -> Unit,
    periodOnclick: (rid: String, name: String, selectedPeriod: String, calendarDataWidget: ZIotCalendarDataWidget) -> Unit,
) {
    // Both values are read by delegation from the widget's state holders, so a change to the
    // period or the expand flag recomposes the card.
    val periodData by aWidget.periodData
    val expand by aWidget.isExpand
    // The measures array decides cell shape and grid height. If the config has no "measures"
    // array, the day grid is skipped and only the weekday row is drawn.
    val measures = aWidget.widgetConfig.optJSONArray("measures")
    // A tap toggles expansion only when the period has a non-empty label. The negated flag is
    // sent, so with expand false the call is expandOnclick(aWidget, true).
    CommonCard(modifier = Modifier.fillMaxWidth(),
        onClick = { if (!periodData?.label.isNullOrEmpty()) expandOnclick(aWidget, !expand) }
    ) {
        Column(modifier = Modifier) {
            WidgetCalendarCardHeader(aWidget, periodData, aWidget.isGlobalPeriod)
            val calendarState by aWidget.calendarState
            // Binding the state to a local lets the Success branch smart-cast and read its
            // kpiBannerData and data.
            when (val state = calendarState) {
                // Idle and Error give the same result, the empty-table image, so only Loading and
                // Success look different.
                ZIotCalendarValueState.Idle -> {
                    EmptyDashBoardDataUI(imageRes = R.drawable.empty_table)
                }
                ZIotCalendarValueState.Loading -> {
                    LoadingBoxUi()
                }
                is ZIotCalendarValueState.Success -> {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        if (aWidget.showKpiBanner) {
                            // Banner data is read by the config's position, so kpiBannerData must
                            // hold at least as many entries as kpiConfig.
                            aWidget.kpiConfig.forEachIndexed { kpiIndex, kpiSummaryConfig ->
                                val data = state.kpiBannerData[kpiIndex]
                                KpiBannerUiCalendar(
                                    kpiConfig = kpiSummaryConfig,
                                    kpiBannerData = data,
                                    selectedColor = ""
                                )
                            }
                        }
                        Column(
                            modifier = Modifier.fillMaxWidth(),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            CalendarWidgetTopUi()
                            measures?.let {
                                // The measure count is passed on as length, which sets the grid
                                // height here and the cell aspect ratio in CalendarCell.
                                CalendarWidgetInsideUi(
                                    listItems = state.data,
                                    length = measures.length()
                                )
                            }
                            Spacer(Modifier.height(8.dp))
                        }
                    }
                }

                is ZIotCalendarValueState.Error -> {
                    EmptyDashBoardDataUI(R.drawable.empty_table)
                }
            }

            // The period panel is drawn under every state, including Loading and Error. A chosen
            // period is forwarded with aWidget added as the fourth argument.
            PeriodCalendarExpandUi(
                modifier = Modifier.wrapContentHeight().padding(bottom = 2.dp),
                isDrop = expand,
                periodObject = periodData,
                name = periodData?.label.orEmpty(),
                id = aWidget.id,
            ) { rid, name, selectedPeriod ->
                periodOnclick(rid, name, selectedPeriod, aWidget)
            }
        }
    }
}

@Composable
fun CalendarWidgetTopUi() {
    // The labels start on Sunday. The day grid below uses the same seven fixed columns, so the
    // order of its items decides which weekday each cell falls under.
    val weeks: Array<String> = arrayOf("Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat")

    // The fixed 32dp height and disabled scrolling make this a single static row of seven cells.
    LazyVerticalGrid(
        columns = GridCells.Fixed(7),
        modifier = Modifier.fillMaxWidth().height(32.dp),
        contentPadding = PaddingValues(0.dp, 0.dp),
        userScrollEnabled = false
    ) {
        items(weeks.size) { index ->
            Card(
                modifier = Modifier.fillMaxWidth().fillMaxHeight().padding(2.dp),
                colors = CardDefaults.cardColors(
                    containerColor = MaterialTheme.colorScheme.inverseSurface
                ),
                content = {
                    Text(
                        modifier = Modifier.fillMaxWidth().fillMaxHeight().padding(6.dp),
                        style = typography.displaySmall.copy(
                            color = MaterialTheme.colorScheme.onSurface,
                            textAlign = TextAlign.Center
                        ),
                        text = weeks[index].uppercase()
                    )
                }
            )
        }
    }
}

// Drops the leading and trailing weeks that hold no data cells.
fun trimCalendarItems(listItems: List<CalendarData>): List<CalendarData> {
    // A cell counts as empty when it has no day label, no values, or only placeholder values. For
    // example, ["--","null"] is empty, while ["--","5"] has content.
    fun isEmptyCell(cell: CalendarData): Boolean =
        cell.monthofday.isEmpty() || cell.widgetValue.isEmpty() ||
            cell.widgetValue.all { it == "--" || it == "null" || it.isEmpty() }

    // chunked(7) groups the cells into weeks. A list whose size is not a multiple of seven ends
    // with a short week, e.g. 30 cells give four weeks of 7 and one of 2.
    val weeks = listItems.chunked(7)
    val middleSection = mutableListOf<List<CalendarData>>()
    // Weeks are dropped only until the first week with content. After that every week is kept,
    // including empty weeks in the middle; trailing empty weeks are cut afterwards.
    var startedCapturing = false

    for (week in weeks) {
        if (startedCapturing) {
            middleSection.add(week)
        } else {
            if (week.isNotEmpty()) {
                val hasContent = week.any { !isEmptyCell(it) }
                if (hasContent) {
                    startedCapturing = true
                    middleSection.add(week)
                }
            }
        }
    }

    if (middleSection.isNotEmpty()) {
        // Everything after the last week with content is dropped. For weeks E,C,E,C,E (E empty, C
        // content), middleSection is C,E,C,E, the last content index is 2, and the result is
        // C,E,C.
        val lastContentWeekIndex = middleSection.indexOfLast { week ->
            week.isNotEmpty() && week.any { !isEmptyCell(it) }
        }

        if (lastContentWeekIndex != -1) {
            // Only whole weeks are removed, so the trimmed list still starts on a week boundary
            // and each cell keeps its weekday column.
            val trimmed = middleSection.subList(0, lastContentWeekIndex + 1)
            return trimmed.flatten()
        }
    }
    // A list with no content cell at all becomes empty, so the grid draws no cells.
    return emptyList()
}

@Composable
fun CalendarCell(item: CalendarData, measureCount: Int) {
    // A single measure gives square cells. More than one measure gives taller cells (ratio 0.7) so
    // the stacked value blocks have room.
    Column(
        modifier = Modifier
            .aspectRatio(if (measureCount == 1) 1f else 0.7f)
            .border(0.5.dp, MaterialTheme.colorScheme.outline)
            .background(MaterialTheme.colorScheme.inverseSurface),
        verticalArrangement = Arrangement.SpaceBetween,
    ) {
        // Padding cells with a blank day label show no number, only the border and background.
        if (item.monthofday.isNotEmpty()) {
            Text(
                modifier = Modifier.padding(start = 4.dp, top = 4.dp),
                style = typography.labelSmall.copy(
                    color = colorScheme.onSurface,
                    fontSize = 10.sp
                ),
                text = item.monthofday,
                maxLines = 1
            )
        }


        if (item.widgetValue.isNotEmpty()) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 4.dp, vertical = 2.dp),
                verticalArrangement = Arrangement.Top
            ) {

                (item.widgetValue).forEachIndexed { valueIndex, value ->
                    var displayText = value
                    // The placeholders "", "null", "--" and "Default" are all shown as "--".
                    if (displayText.isEmpty() || displayText == "null" || displayText == "--" || displayText == "Default") displayText =
                        "--"

                    // Colours are read by the same index as widgetValue. A value with no matching
                    // colour entry falls back to the theme's surfaceContainerHigh.
                    val bgColor =
                        item.cardColor.getOrNull(valueIndex)
                            ?: colorScheme.surfaceContainerHigh
                    val txtCol = item.textcard.getOrNull(valueIndex)
                    // A "dark" hint gives white text and a "light" hint gives black text. Any
                    // other or missing hint uses the theme's onSurface.
                    val textColor = when (txtCol) {
                        "dark" -> Color.White
                        "light" -> Color.Black
                        else -> colorScheme.onSurface
                    }

                    // weight(1f) splits the value area's height equally among all values, so every
                    // block in a cell has the same height.
                    Column(
                        horizontalAlignment = Alignment.CenterHorizontally,
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(6.dp))
                            .background(bgColor)
                            .border(0.5.dp, bgColor, RoundedCornerShape(6.dp))
                            .padding(horizontal = 2.dp, vertical = 2.dp)
                    ) {
                        Text(
                            text = displayText,
                            style = typography.titleSmall.copy(
                                color = textColor,
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Bold,
                                textAlign = TextAlign.Center
                            ),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )

                        // The unit line is drawn only when a non-empty unit exists at the same
                        // index as the value.
                        val unit = item.widgetUnit.getOrNull(valueIndex)
                        if (!unit.isNullOrEmpty()) {
                            Text(
                                text = unit,
                                style = typography.labelSmall.copy(
                                    fontSize = 10.sp,
                                    color = textColor,
                                    textAlign = TextAlign.Center
                                ),
                                maxLines = 1
                            )
                        }
                    }
                    // Adds a 2dp gap after every value block, including the last one.
                    Spacer(Modifier.height(2.dp))
                }
            }

        }
    }
}

@Composable
fun CalendarWidgetInsideUi(listItems: List<CalendarData>, length: Int) {
    // The trimming reruns only when listItems differs from the previous key, not on every
    // recomposition.
    val filteredItems = remember(listItems) { trimCalendarItems(listItems) }
    val rows = ceil(listItems.size / 7f)
    val cellHeight = 50.dp

    // The height is fixed at 300dp for one measure and 450dp otherwise. Scrolling is off, so the
    // grid shows only the cells that fit in that height.
    LazyVerticalGrid(
        columns = GridCells.Fixed(7),
        modifier = Modifier.fillMaxWidth().height(if (length == 1) 300.dp else 450.dp),
        horizontalArrangement = Arrangement.spacedBy(0.dp),
        verticalArrangement = Arrangement.spacedBy(0.dp),
        contentPadding = PaddingValues(4.dp),
        userScrollEnabled = false
    ) {
        // A cell's column is its index modulo seven in the trimmed list, which is why trimming
        // removes whole weeks only.
        items(filteredItems.size) { index ->
            CalendarCell(filteredItems[index], length)
        }
    }
}
