/*
 * Builds a dashboard pie-chart widget card in Compose, with a header that has a remove action, a
 * body chosen by the widget's chart state, and a period selector below it. PieChartUi reads the
 * widget's observable period, chartState and valueEntry, so a change to any of them recomposes the
 * card. On success it hosts a classic Android chart view built by createPieChartContainer, then
 * lays out the selected entry's label, value, unit and a legend beneath it. Remove and period
 * actions go to the caller's callbacks together with the widget, and CustomListLegendPie is called
 * only from the success branch.
 */
@file:JvmName("WidgetListChartUiKt")

package com.zoho.iot.dashboard_mvi.chartlist

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.zoho.charts.model.data.DataSet
import com.zoho.iot.R
import com.zoho.iot.dashboard_mvi.EmptyDashBoardDataUI
import com.zoho.iot.dashboard_mvi.LoadingBoxUi
import com.zoho.iot.dashboard_mvi.PeriodExpandUi
import com.zoho.iot.dashboard_mvi.WidgetCardHeader
import com.zoho.iot.dashboard_mvi.ZIotChartValueStateForList
import com.zoho.iot.dashboard_mvi.ZIotPieChartWidget

/**
 * chartKey and onChartClick are used only when creating the chart view; onChartClick takes sixteen
 * untyped arguments whose meaning is set by createPieChartContainer.
 */
@Composable
fun PieChartUi(
    widget: ZIotPieChartWidget,
    modifier: Modifier = Modifier,
    chartKey: String,
    onRemoveClick: (ZIotPieChartWidget, String) -> Unit,
    onPeriodChange: (String, String, String, ZIotPieChartWidget) -> Unit,
    onChartClick: Function16<Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Unit>,
) {
    // Reading period through the delegate subscribes this composable to it, so a new period
    // refreshes both the header label and the period selector.
    val period by widget.period

    Surface(modifier = modifier) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The lambda is remembered with onRemoveClick and widget as keys, so WidgetCardHeader
            // gets the same instance across recompositions and a new one only when either key
            // changes. It sends the widget and its id.
            val onRemove: () -> Unit = remember(onRemoveClick, widget) {
                {
                    onRemoveClick(widget, widget.id)
                }
            }
            WidgetCardHeader(widget, period.label, false, onRemove)

            val chartState by widget.chartState
            // The Error, Idle and Loading branches each fill the full width at a fixed 330dp
            // height.
            when (chartState) {
                is ZIotChartValueStateForList.Error -> {
                    EmptyDashBoardDataUI(
                        Modifier.fillMaxWidth().height(330.dp),
                        R.drawable.empty_chart,
                        error = (chartState as ZIotChartValueStateForList.Error).error
                    )
                }

                is ZIotChartValueStateForList.Idle -> {
                    EmptyDashBoardDataUI(
                        Modifier.fillMaxWidth().height(330.dp),
                        R.drawable.empty_chart
                    )
                }

                // Loading is matched by equality rather than by type check, unlike the other three
                // branches.
                ZIotChartValueStateForList.Loading -> {
                    LoadingBoxUi(Modifier.fillMaxWidth().height(330.dp))
                }

                is ZIotChartValueStateForList.Success -> {
                    val data = (chartState as ZIotChartValueStateForList.Success).data
                    // valueEntry is read only in the success branch. Its label, value and unit
                    // strings feed the text rows under the chart.
                    val valueEntry by widget.valueEntry
                    Column {
                        // Compose runs factory once, when the view is first created, and update is
                        // empty. Later changes to data or widget therefore do not reach the
                        // existing chart view; only the Compose text and legend around it
                        // recompose.
                        AndroidView(
                            factory = { context ->
                                createPieChartContainer(data, widget, onChartClick, chartKey, context)
                            },
                            modifier = Modifier
                                .fillMaxWidth()
                                .size(250.dp)
                                .padding(start = 10.dp, end = 12.dp),
                            update = {}
                        )
                        // Centers the entry label in a full-width row beneath the chart.
                        Box(contentAlignment = Alignment.Center) {
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .wrapContentHeight(),
                                horizontalArrangement = Arrangement.Center,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(
                                    text = valueEntry.label,
                                    modifier = Modifier
                                        .wrapContentWidth()
                                        .padding(start = 4.dp, end = 4.dp),
                                    style = MaterialTheme.typography.titleSmall.copy(
                                        color = MaterialTheme.colorScheme.onSurface
                                    )
                                )
                            }
                        }
                        // Places value and unit side by side, centered and aligned to their bottom
                        // edges, with a 2dp gap before the unit.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .wrapContentHeight()
                                .padding(start = 4.dp, top = 4.dp, end = 4.dp, bottom = 8.dp),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.Bottom
                        ) {
                            Text(
                                text = valueEntry.value,
                                modifier = Modifier
                                    .wrapContentWidth()
                                    .wrapContentHeight()
                                    .padding(start = 8.dp),
                                style = MaterialTheme.typography.titleMedium.copy(
                                    color = MaterialTheme.colorScheme.onSurface
                                )
                            )
                            Text(
                                text = valueEntry.unit,
                                modifier = Modifier
                                    .wrapContentWidth()
                                    .wrapContentHeight()
                                    .padding(start = 2.dp),
                                style = MaterialTheme.typography.titleMedium.copy(
                                    color = MaterialTheme.colorScheme.onSurface
                                )
                            )
                        }
                        // Draws the legend from data.chartData, with one grid cell per DataSet.
                        CustomListLegendPie(data.chartData)
                    }
                }
            }

            // Receives the expand flag, the current period and its label, and the widget id. The
            // three strings from its callback are forwarded with the widget added as the fourth
            // argument.
            PeriodExpandUi(
                Modifier.wrapContentHeight(),
                widget.isExpand,
                period,
                period.label,
                widget.id
            ) { t1, t2, t3 ->
                onPeriodChange(t1, t2, t3, widget)
            }
        }
    }
}




/**
 * The adaptive grid fits as many columns of at least 70dp as the width allows. For example, 300dp
 * minus the 16dp of side padding leaves 284dp, which gives 4 columns, since 284 / 70 is about
 * 4.06.
 */
@Composable
fun CustomListLegendPie(
    list: List<DataSet>
) {
    Box(modifier = Modifier) {
        val spacing: Dp = 8.dp
        LazyVerticalGrid(
            modifier = Modifier,
            columns = GridCells.Adaptive(minSize = 70.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalArrangement = Arrangement.SpaceEvenly,
            contentPadding = PaddingValues(start = spacing, end = spacing)
        ) {
            itemsIndexed(list) { index, dataset ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 8.dp, bottom = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    // Reads the item through list[index], which is the same element as dataset. A
                    // null associatedObjectName shows the literal text "NullDataset".
                    val labelName = (list.get(index).associatedObjectName) ?: "NullDataset"
                    Text(
                        text = labelName,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.labelSmall,
                        overflow = TextOverflow.Ellipsis
                    )

                }
            }
        }
    }
}
