/*
 * Builds the legend UI for a chart and keeps the chart's data in step when the user toggles legend
 * items. legendView styles the legend settings held in the chart config and wraps them in a Legend
 * whose click handler is customLegendClick. That handler hides or shows a series through
 * LegendHelper and, if the helper throws, falls back to flipping matching DataSet visibility
 * directly. LegendGrid and LegendGridLandScap lay out a data set's rows as tappable cells, and a
 * cell's tap removes or re-adds its entry through safeRemoveEntries or safeAddEntries, which
 * choose a Pie, Funnel or common helper by chart type. The legend click handlers and the
 * list-backed GridItem refuse to turn off the last enabled item, and the safe* helpers log
 * exceptions instead of rethrowing them.
 */
package com.zoho.iot.dashboard_mvi.chartutils

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.drararex.compose.ComposeLegend
import com.drararex.compose.Legend
import com.drararex.core.color.Color
import com.drararex.core.color.Colors
import com.drararex.core.components.LegendEntry
import com.drararex.core.configs.LegendConfig
import com.drararex.core.configs.ZChartConfig
import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.jsonparser.helper.ReportHelperFunctions
import com.drararex.core.shape.MarkerShape
import com.drararex.core.utils.FSize
import com.drararex.core.utils.helpers.CommonHelper
import com.drararex.core.utils.helpers.FunnelHelper
import com.drararex.core.utils.helpers.LegendHelper
import com.drararex.core.utils.helpers.PieHelper
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart
import com.zoho.iot.R
import com.zoho.iot.dashboard_mvi.widgetDetails.getDataSetValueCount
import com.zoho.iot.utils.Log
import com.zoho.iot.utils.getCommaSeparatedValue
import kotlinx.coroutines.launch

/**
 * Creates a legend view for the chart.
 * @param chart The chart for which the legend is created.
 * @param chartConfig The configuration of the chart.
 * @param modifier The modifier to be applied to the legend.
 * @param fontSize The font size of the legend.
 * @param fontFamily The font family of the legend.
 * @param legendWidthSize The width of the legend entries.
 * @param legendHeightSize The height of the legend entries.
 * @param orientation The orientation of the legend.
 * @param onEnableEntry The callback invoked when an entry is enabled.
 * @param onDisableEntry The callback invoked when an entry is disabled.
 * @return The composable legend view.
 */
@Composable
fun legendView(
    chart: ZChart,
    chartConfig: ZChartConfig,
    modifier: Modifier = Modifier
        .fillMaxWidth()
        .height(30.dp),
    fontSize: Float = 12f,
    fontFamily: FontFamily = FontFamily(Font(R.font.roboto_regular)),
    legendWidthSize: Float = 30f,
    legendHeightSize: Float = 30f,
    orientation: LegendConfig.Orientation = LegendConfig.Orientation.HORIZONTAL,
    onEnableEntry: (String) -> Unit,
    onDisableEntry: (String) -> Unit,
): ComposeLegend {
    // The settings below are written onto the object returned from plotConfig, and all of them are
    // set before Legend is built from it on the last line.
    val legendData = chartConfig.plotConfig.legendData

    // The marker type is set to CUSTOM together with the RectRoundMarkerForCompose renderer two
    // lines down, and the marker size comes from legendWidthSize by legendHeightSize, 30 by 30 by
    // default.
    legendData.formProperties.type = MarkerShape.MarkerType.CUSTOM
    legendData.formProperties.size = FSize(legendWidthSize, legendHeightSize)
    legendData.formProperties.customMarkerRenderer = RectRoundMarkerForCompose()
    // The label color is derived from the current MaterialTheme onSurface color during
    // composition, so it is computed again on each call of legendView.
    legendData.labelProp.color = Colors.rgb(MaterialTheme.colorScheme.onSurface.hashCode())
    legendData.labelProp.textSize = fontSize
    legendData.labelProp.fontFamily = fontFamily
    // The marker-to-label gap is a raw Int named in pixels, and no density conversion is applied
    // here.
    legendData.formLabelMarginInPx = 14
    legendData.orientation = orientation

    // Legend receives an empty, freshly created list on every call, so no entries are supplied by
    // this function.
    val legendEntries = mutableListOf<LegendEntry>()

    // The click callback routes taps to customLegendClick, which calls onEnableEntry or
    // onDisableEntry with the tapped entry's label.
    return Legend(legendData, legendEntries, modifier, customLegendClick(chart, onEnableEntry, onDisableEntry))
}

/**
 * Returns the legend click handler, whose Boolean result is true when the tap toggled an entry. It
 * returns false when the tap targets the only enabled entry or when an exception reaches the outer
 * catch. An enabled entry is disabled on the chart first and then reported by label. A disabled
 * entry is reported first and then enabled, so onEnableEntry runs before the chart changes while
 * onDisableEntry runs after. Entries with a null label still toggle the chart but fire no
 * callback.
 */
fun customLegendClick(
    chart: ZChart,
    onEnableEntry: (String) -> Unit,
    onDisableEntry: (String) -> Unit,
): (ComposeLegend, LegendEntry) -> Boolean = { composeLegend, legendEntry ->
    try {

        // isAvailable is read as "currently enabled", and it picks the direction of the toggle.
        if (legendEntry.isAvailable) {
            // Check if we can disable (only if at least one other is enabled)
            val canDisable = composeLegend.entries.any { it != legendEntry && it.isAvailable }

            // Example: with entry A enabled and entry B disabled, tapping A finds no other
            // available entry, so canDisable is false and the handler returns false without
            // touching the chart.
            if (canDisable) {
                safeOnLegendDisabled(chart, legendEntry)
                legendEntry.label?.let { onDisableEntry(it) }
                true
            }
            else {
                false
            }
        } else {
            // Enabling a disabled legend entry
            legendEntry.label?.let { onEnableEntry(it) }
            safeOnLegendEnabled(chart, legendEntry )
            true
        }
    } catch (e: Exception) {
        // The chart helpers catch their own errors, so what lands here is mostly an exception from
        // onEnableEntry or onDisableEntry. In the disable path the chart has already been changed
        // by then, yet the tap still reports false.
        Log.e("LegendView", "Error handling customLegendClick: ${e.message}", e)
        false
    }
}

/**
 * Disables the entry through LegendHelper. If that throws, the error is logged and
 * fallbackToggleLegend hides the matching data sets directly.
 */
fun safeOnLegendDisabled(chart: ZChart, legendEntry: LegendEntry) {
    try {
        LegendHelper.onLegendDisabled(chart, legendEntry)
    } catch (e: Exception) {
        Log.e("LegendView", "Error in LegendHelper.onLegendDisabled: ${e.message}", e)
        // Fallback handling: try to toggle visibility manually
        fallbackToggleLegend(chart, legendEntry, false)
    }
}

/**
 * Enables the entry through LegendHelper. If that throws, the error is logged and
 * fallbackToggleLegend shows the matching data sets directly.
 */
fun safeOnLegendEnabled(chart: ZChart, legendEntry: LegendEntry) {
    try {
        LegendHelper.onLegendEnabled(chart, legendEntry)
    } catch (e: Exception) {
        Log.e("LegendView", "Error in LegendHelper.onLegendEnabled: ${e.message}", e)
        // Fallback handling: try to toggle visibility manually
        fallbackToggleLegend(chart, legendEntry, true)
    }
}

/**
 * Applies the same rule as customLegendClick but reports no labels. It returns false when the
 * tapped entry is the last available one or when an exception is thrown, and true otherwise.
 */
fun safeDefaultLegendClick(
    chart: ZChart,
): (ComposeLegend, LegendEntry) -> Boolean = { composeLegend, legendEntry ->
    try {

        if (legendEntry.isAvailable) {
            // Check if we can disable (only if at least one other is enabled)
            val canDisable = composeLegend.entries.any { it != legendEntry && it.isAvailable }
            if (canDisable) {
                safeOnLegendDisabled(chart, legendEntry)
                true
            } else {
                false
            }
        } else {
            // Enabling a disabled legend entry
            safeOnLegendEnabled(chart, legendEntry)
            true
        }
    } catch (e: Exception) {
        Log.e("LegendView", "Error in safeDefaultLegendClick: ${e.message}", e)
        false
    }
}

/**
 * Fallback method to toggle legend visibility when LegendHelper fails
 */
private fun fallbackToggleLegend(
    chart: ZChart,
    legendEntry: LegendEntry,
    visible: Boolean,
) {
    // A data set matches when its label equals either the entry's data or the entry's label, so
    // more than one data set can change. When chart.data or its dataSets is null, nothing changes
    // and no redraw happens.
    try {
        // Toggle visibility of the matching data sets directly
        chart.data?.dataSets?.let { dataSets ->
            dataSets.forEach { dataSet ->
                if (dataSet.label == legendEntry.data || dataSet.label == legendEntry.label) {
                    dataSet.isVisible = visible
                }
            }
            // The data change is announced before invalidate, so the redraw that follows works
            // from the updated visibility flags.
            chart.notifyDataSetChanged(false)
            chart.invalidate()
        }
    } catch (e: Exception) {
        Log.e("LegendView", "Error in fallbackToggleLegend: ${e.message}", e)
    }
}

/**
 * Shows a portrait grid of tappable cells, one per row of newDataset, with one column for one row,
 * two for two rows and three for anything else. Selection lives in selectedStates, which is shared
 * by every cell so each cell can count how many remain selected. Each cell takes its Entry from
 * the chart's first data set at the same index, so newDataset and that data set must have matching
 * rows. onChangedData is passed through to every cell unchanged.
 */
@Composable
fun LegendGrid(
    newDataset: DataSet,
    colors: List<Color>,
    colorCount: Int,
    chart: ZChart,
    onChangedData: (String, Double, Boolean) -> Unit,
) {
    val values = newDataset.values
    val gridState = rememberLazyGridState()
    val coroutineScope = rememberCoroutineScope()
    // Track selection state for each item, all selected initially
    val selectedStates = remember {
        // remember has no key, so the list keeps the size of the first composition with every flag
        // true. newDataset must not gain rows while this composable stays on screen.
        mutableStateListOf<Boolean>().apply {
            repeat(values.size) { add(true) }
        }
    }

    // The row count picks the layout, and a count of 0 also falls into the three-column branch,
    // where it yields an empty grid.
    when (values.size) {
        1 -> {
            // Single column grid for one entry
            LazyVerticalGrid(
                columns = GridCells.Fixed(1),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp),
                contentPadding = PaddingValues(bottom = 16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // chart.data!! throws when the chart has no data, and the first data set must hold
                // an entry at every index of newDataset.
                items(values.size) { index ->
                    GridItem(
                        index,
                        newDataset,
                        colors,
                        colorCount,
                        chart,
                        chart.data!!.dataSets[0].values[index],
                        selectedStates,
                        onChangedData
                    )
                }
            }
        }

        2 -> {
            // Two columns grid for two entries
            LazyVerticalGrid(
                columns = GridCells.Fixed(2),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp),
                contentPadding = PaddingValues(bottom = 16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // The two-column branch passes the same arguments as the single-column branch and
                // differs only in column count.
                items(values.size) { index ->
                    GridItem(
                        index,
                        newDataset,
                        colors,
                        colorCount,
                        chart,
                        chart.data!!.dataSets[0].values[index],
                        selectedStates,
                        onChangedData
                    )
                }
            }
        }

        else -> {
            // Three columns grid with scroll indicator for three or more entries
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                contentAlignment = Alignment.TopStart
            ) {
                LazyVerticalGrid(
                    columns = GridCells.Fixed(3),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 8.dp),
                    contentPadding = PaddingValues(bottom = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // Cells here share selectedStates exactly as in the smaller layouts, so the
                    // last-selected rule spans all rows.
                    items(values.size) { index ->
                        GridItem(
                            index,
                            newDataset,
                            colors,
                            colorCount,
                            chart,
                            chart.data!!.dataSets[0].values[index],
                            selectedStates,
                            onChangedData
                        )
                    }
                }

                // Show scroll indicator once the grid state has items
                if (gridState.layoutInfo.totalItemsCount > 0) {
                    // These counts come from the layout info that gridState holds from its last
                    // layout pass.
                    val visibleItemsCount =
                        gridState.layoutInfo.visibleItemsInfo.size
                    val totalItemsCount =
                        gridState.layoutInfo.totalItemsCount
                    // firstVisibleItemIndex defaults to 0 when nothing is visible. The denominator
                    // below is clamped to at least 1, so when every item is visible (total equals
                    // visible) scrollFraction is 0 rather than a division by zero.
                    val firstVisibleItemIndex =
                        gridState.layoutInfo.visibleItemsInfo.firstOrNull()?.index
                            ?: 0

                    // Calculate scroll position and thumb size
                    val scrollFraction =
                        firstVisibleItemIndex.toFloat() / (totalItemsCount - visibleItemsCount).coerceAtLeast(
                            1
                        )
                    // The totalItemsCount > 0 guard above keeps this division defined.
                    // visibleFraction also sets the thumb height as a share of the track.
                    val visibleFraction =
                        visibleItemsCount.toFloat() / totalItemsCount.toFloat()

                    // Calculate track and thumb dimensions
                    val trackHeight = gridState.layoutInfo.viewportSize.height.toFloat()
                    val maxThumbOffset = (1f - visibleFraction) * trackHeight
                    // Example: 12 items with 6 visible and the first visible index at 3 give
                    // scrollFraction 0.5 and visibleFraction 0.5. On a 400 px track the thumb is
                    // 200 px tall, and its offset of 0.5 × 400 = 200 already meets the 200 px cap,
                    // so the cap decides once scrollFraction passes 1 − visibleFraction.
                    val thumbOffset = (scrollFraction * trackHeight).coerceAtMost(maxThumbOffset)

                    // Simple scroll indicator
                    Box(
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .padding(end = 4.dp)
                            .width(6.dp)
                            .offset { IntOffset(0, thumbOffset.toInt()) }
                            .height(with(LocalDensity.current) {
                                (trackHeight * visibleFraction).toDp()
                            })
                            .background(
                                color = ComposeColor.LightGray.copy(alpha = 0.6f),
                                shape = RoundedCornerShape(3.dp)
                            )
                            .pointerInput(Unit) {
                                // Each drag event launches a coroutine that scrolls the grid by
                                // the raw vertical drag in pixels, so content moves by the finger
                                // distance rather than by a track-to-content ratio.
                                detectDragGestures { _, dragAmount ->
                                    coroutineScope.launch {
                                        gridState.scrollBy(dragAmount.y)
                                    }
                                }
                            }
                    )
                }

            }
        }
    }
}


/**
 * Shows the landscape layout: one row is centred, two rows sit side by side, and three or more go
 * into a two-column grid. The one- and two-row layouts use GridItem1, and the grid uses the
 * GridItem overload that has no shared selection list and no onChangedData callback. Each grid
 * cell therefore tracks only its own selection, and nothing is reported back to the caller.
 */
@Composable
fun LegendGridLandScap(
    newDataset: DataSet,
    colors: List<Color>,
    colorCount: Int,
    chart: ZChart,
) {
    val values = newDataset.values

    when (values.size) {
        1 -> {
            // Center single entry
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(8.dp),
                contentAlignment = Alignment.Center
            ) {
                GridItem1(0, newDataset, colors, colorCount, chart)
            }
        }

        2 -> {
            // Two items in a compact row
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(8.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                // The row values are iterated only for their index, and each cell reads its own
                // row from newDataset.
                values.forEachIndexed { index, _ ->
                    GridItem1(index, newDataset, colors, colorCount, chart)
                }
            }
        }

        else -> {
            // Two columns grid for three or more entries
            LazyVerticalGrid(
                columns = GridCells.Fixed(2),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalArrangement = Arrangement.Center
            ) {
                // Because no selection list is passed, this call resolves to the six-parameter
                // GridItem.
                items(values.size) { index ->
                    GridItem(
                        index,
                        newDataset,
                        colors,
                        colorCount,
                        chart,
                        chart.data!!.dataSets[0].values[index]
                    )
                }
            }
        }
    }
}

/**
 * Draws a landscape cell with a colour dot, the row's first value as label and its third value
 * formatted by getCommaSeparatedValue. The selection flag is local to the cell, starts true, and
 * dims the dot to 40% alpha when false.
 */
@Composable
fun GridItem1(
    index: Int,
    newDataset: DataSet,
    colors: List<Color>,
    colorCount: Int,
    chart: ZChart,
) {
    // The colour cycles by index modulo colorCount, so index 5 with colorCount 3 picks colors[2].
    // colorCount must be above 0, and no larger than colors.size, for the lookup to succeed.
    val entryColor = ComposeColor(colors[index % colorCount].rgb)
    // Selection state of this item
    val selected = remember { mutableStateOf(true) }

    Column(
        modifier = Modifier
            .wrapContentWidth()
            .padding(horizontal = 16.dp)
            .clickable {
                val entry = chart.data!!.dataSets[0].values[index]
                val selectedEntry = listOf(entry)

                if (selected.value) {
                    newDataset.values.size
                }
            }
            .background(
                color = ComposeColor.Transparent,
                shape = RoundedCornerShape(8.dp)
            )
            .padding(horizontal = 12.dp, vertical = 8.dp),
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Center
    ) {
        // Top row: colored dot + label
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = Modifier
                    .size(12.dp)
                    .clip(CircleShape)
                    .background(
                        color = if (!selected.value) entryColor.copy(alpha = 0.4f)
                        else entryColor
                    )
            )
            Spacer(modifier = Modifier.width(8.dp))
            // Each row's values list needs at least three items: index 0 is the label shown here
            // and index 2 is the number shown below.
            Text(
                text = newDataset.values[index].values[0].toString(),
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1,
                style = MaterialTheme.typography.bodySmall.copy(color = MaterialTheme.colorScheme.onSurface)
            )
        }

        // Bottom row: value
        Spacer(modifier = Modifier.height(8.dp))
        Box(
            modifier = Modifier.wrapContentWidth(),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = getCommaSeparatedValue(newDataset.values[index].values[2].toString()),
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1,
                style = MaterialTheme.typography.titleSmall.copy(color = MaterialTheme.colorScheme.onSurface)
            )
        }
    }
}

/**
 * Draws a cell whose selection is its own remembered flag, which starts true. A tap while selected
 * removes selectedEntry only when the chart's first data set has more than one value. A tap while
 * unselected re-adds the entry. The flag flips after the chart call, which changes the dot's
 * alpha.
 */
@Composable
fun GridItem(
    index: Int,
    newDataset: DataSet,
    colors: List<Color>,
    colorCount: Int,
    chart: ZChart,
    selectedEntry: Entry,
) {
    // The colour follows the same index-modulo-colorCount rule as GridItem1.
    val entryColor = ComposeColor(colors[index % colorCount].rgb)
    val isSelected = remember { mutableStateOf(true) }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .clickable {
                val selectedEntries = listOf(selectedEntry)
                Log.e(
                    "selectedEntry",
                    "selectedEntry--${chart.data!!.dataSets[0].values.size}--${selectedEntries.size}--${selectedEntries}====="
                )

                if (isSelected.value) {
                    // This size check keeps at least one value in the chart's first data set.
                    if (chart.data!!.dataSets[0].values.size > 1) {
                        safeRemoveEntries(chart, selectedEntries, 0.3)
                    }
                } else {
                    // Re-adding uses the Entry captured by this cell, so the same object that was
                    // removed goes back to the chart.
                    safeAddEntries(chart, selectedEntries, 0.3)
                }

                isSelected.value = !isSelected.value
            }
            .background(ComposeColor.Transparent)
            .padding(8.dp),
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Center
    ) {
        // Top row: colored dot + label
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = Modifier
                    .size(10.dp)
                    .clip(CircleShape)
                    .background(
                        color = if (!isSelected.value) entryColor.copy(alpha = 0.4f) else entryColor
                    )
            )
            Spacer(modifier = Modifier.width(6.dp))

            Box(
                modifier = Modifier.wrapContentWidth(),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = newDataset.values[index].values[0].toString(),
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1,
                    style = MaterialTheme.typography.bodySmall.copy(color = MaterialTheme.colorScheme.onSurface)
                )
            }
        }

        // Bottom row: value
        Spacer(modifier = Modifier.height(6.dp))
        Text(
            text = getCommaSeparatedValue(newDataset.values[index]
                .values[2]
                .toString()),
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleMedium.copy(color = MaterialTheme.colorScheme.onSurface)
        )
    }
}

/**
 * Removes entries using the helper that matches the chart type,
 * falling back to a plain redraw when removal fails.
 */
private fun safeRemoveEntries(chart: ZChart, entries: List<Entry>, duration: Double = 0.3) {
    // An empty list returns at once, before any helper or redraw runs.
    if (entries.isEmpty()) return

    // The chart type comes from the first data set. Only when that data set or its type is null
    // does the code look up the data set that owns the first entry, and a null result in both
    // places falls to CommonHelper.
    val chartType = chart.data?.dataSets?.firstOrNull()?.chartType
        ?: entries.firstOrNull()?.let { chart.data?.getDataSetForEntry(it)?.chartType }

    try {
        when (chartType) {
            ChartType.PIE -> PieHelper.removeEntries(chart, entries, duration)
            // FunnelHelper takes the entries before the chart, which is the reverse of the
            // argument order used by the other two helpers.
            ChartType.FUNNEL -> FunnelHelper.removeEntries(entries, chart, duration)
            else -> CommonHelper.removeEntries(chart, entries, duration)
        }
    } catch (e: Exception) {
        Log.e("LegendView", "Error removing entries: ${e.message}", e)
        // If the helper throws, the chart is still refreshed and redrawn so it shows whatever
        // state the helper left, and a second failure is only logged.
        try {
            chart.notifyDataSetChanged(false)
            chart.invalidate()
        } catch (e1: Exception) {
            Log.e("LegendView", "Error in fallback for removeEntries: ${e1.message}", e1)
        }
    }
}

/**
 * Adds entries using the helper that matches the chart type,
 * falling back to a plain redraw when adding fails.
 */
private fun safeAddEntries(chart: ZChart, entries: List<Entry>, duration: Double = 0.3) {
    if (entries.isEmpty()) return

    // Resolves the chart type the same way as safeRemoveEntries, with the first data set checked
    // before the owner of the first entry.
    val chartType = chart.data?.dataSets?.firstOrNull()?.chartType
        ?: entries.firstOrNull()?.let { chart.data?.getDataSetForEntry(it)?.chartType }

    try {
        when (chartType) {
            ChartType.PIE -> PieHelper.addEntries(chart, entries, duration)
            ChartType.FUNNEL -> FunnelHelper.addEntries(entries, chart, duration)
            else -> CommonHelper.addEntries(chart, entries, duration)
        }
    } catch (e: Exception) {
        Log.e("LegendView", "Error adding entries: ${e.message}", e)
        try {
            chart.notifyDataSetChanged(false)
            chart.invalidate()
        } catch (e1: Exception) {
            Log.e("LegendView", "Error in fallback for addEntries: ${e1.message}", e1)
        }
    }
}

/**
 * Draws the cell used by LegendGrid, whose selection lives in selectedList, a list owned by the
 * parent and shared across all cells. canToggle blocks deselecting the last selected entry. After
 * each chart change the cell calls onChangedData with the value count from getDataSetValueCount,
 * the parsed third value of the entry, and true for an add or false for a remove.
 */
@Composable
fun GridItem(
    index: Int,
    newDataset: DataSet,
    colors: List<Color>,
    colorCount: Int,
    chart: ZChart,
    selectedEntry: Entry,
    selectedList: SnapshotStateList<Boolean>,
    onChangedData: (String, Double, Boolean) -> Unit,
) {
    // The colour follows the same index-modulo-colorCount rule as the other cells.
    val entryColor = ComposeColor(colors[index % colorCount].rgb)
    // Selection state of this item
    val isSelected = selectedList[index]

    // Count how many entries are currently selected
    val selectedCount = selectedList.count { it }

    // Don't allow deselection if it's the last selected entry
    val canToggle = !(isSelected && selectedCount == 1)

    // isSelected, selectedCount and canToggle are captured at composition and read by the click
    // lambda below.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .clickable(enabled = true) {
                // Example: with selectedList [true, false, false], tapping index 0 gives
                // selectedCount 1 and canToggle false, so nothing happens. Tapping index 1 is
                // allowed and re-adds that entry.
                if (canToggle) {
                    // Writing the flipped value into the shared list after the chart call
                    // recomposes the cells, which recomputes selectedCount and canToggle for every
                    // one of them.
                    if (isSelected) {
                        // Deselecting
                        safeRemoveEntries(chart, listOf(selectedEntry), 0.3)
                        // onChangedData runs after safeRemoveEntries returns, so
                        // getDataSetValueCount reads the data sets as the helper left them. The
                        // number is built by keeping only digits, dots, commas and minus signs and
                        // then dropping the commas, so "1,234.5 kWh" becomes "1234.5" before
                        // getToDouble. values[2] must be non-null, or the !! throws.
                        onChangedData(
                            getDataSetValueCount(chart.data!!.dataSets),
                            ReportHelperFunctions.getToDouble(
                                selectedEntry.values[2]!!.toString()
                                    .replace("[^\\d.,-]".toRegex(), "")
                                    .replace(",", "")
                            ),
                            false
                        )
                    } else {
                        // Selecting
                        safeAddEntries(chart, listOf(selectedEntry), 0.3)
                        // This is the same report as the remove branch, sent after safeAddEntries
                        // with true as the final flag.
                        onChangedData(
                            getDataSetValueCount(chart.data!!.dataSets),
                            ReportHelperFunctions.getToDouble(
                                selectedEntry.values[2]!!.toString()
                                    .replace("[^\\d.,-]".toRegex(), "")
                                    .replace(",", "")
                            ),
                            true
                        )
                    }
                    // Update the state directly by index
                    selectedList[index] = !isSelected
                }
            }
            .background(ComposeColor.Transparent)
            .padding(8.dp),
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Center
    ) {
        // Top row: colored dot + label
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A deselected dot is drawn at 35% alpha, slightly dimmer than the 40% used by the
            // other cells.
            Box(
                modifier = Modifier
                    .size(10.dp)
                    .clip(CircleShape)
                    .background(
                        color = if (!isSelected) entryColor.copy(alpha = 0.35f) else entryColor
                    )
            )
            Spacer(modifier = Modifier.width(6.dp))
            // The label is the row's first value converted with toString.
            Text(
                text = newDataset.values[index].values[0].toString(),
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 2,
                style = MaterialTheme.typography.bodySmall.copy(color = MaterialTheme.colorScheme.onSurface)
            )
        }

        // Bottom row: value
        Spacer(modifier = Modifier.height(4.dp))
        // The shown value is the third row value as a string, passed to getCommaSeparatedValue for
        // display only. The number sent through onChangedData is parsed separately from the chart
        // entry.
        Text(
            text = getCommaSeparatedValue(newDataset.values[index].values[2].toString()),
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleMedium.copy(color = MaterialTheme.colorScheme.onSurface)
        )
    }
}
