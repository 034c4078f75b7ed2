package com.drararex.compose

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.drararex.core.components.LegendEntry
import com.drararex.core.configs.LegendConfig
import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.listener.ChartActionListener
import com.drararex.core.presenter.CanvasPresenter
import com.drararex.core.shapeGenerator.MarkerShapeCreator
import com.drararex.core.utils.PlatformUtils
import com.drararex.core.utils.helpers.LegendHelper
import com.drararex.core.viz.ZChart
import com.drararex.core.viz.getDP
import com.drararex.core.viz.getPx

import io.dorlelio.geom.Size

import kotlin.math.round as rint

val hPadding = Modifier.padding(start = 10.dp)
val vPadding = Modifier.padding(top = 10.dp)
val emptyModifier = Modifier

/**
 * Display Legend based on its configuration and Legend entries.
 * @param config a [LegendConfig], defines the display & orientation of legend
 * @param legendEntries a list of [LegendEntry] that to be shown in Legend.
 * @param modifier a [Modifier] Modify the layout/composable element.
 * @param onLegendClick lambda function to get call back when legends toggled
 * @return the changed Legend data, state of the legend.
 */
@Composable
fun Legend(
    config: LegendConfig,
    legendEntries: List<LegendEntry>,
    modifier: Modifier,
    onLegendClick: ((legend: ComposeLegend, entry: LegendEntry) -> Boolean)?
): ComposeLegend {
    // The legend object survives recomposition only while config is the same instance; a new
    // config object starts a fresh ComposeLegend and drops the size and callbacks held by the old
    // one.
    val legendState = remember(config) { mutableStateOf(ComposeLegend()) }
    // Config, entries and listener are copied onto the remembered object on every recomposition,
    // so the newest values passed in always win over what the object held before.
    legendState.value.config = config
    legendState.value.entries = legendEntries.toMutableList()
    legendState.value.listener = onLegendClick
    // The measured pixel size is stored for later layout math, such as centring the vertical
    // legend; until the first measure it keeps whatever default ComposeLegend starts with.
    LegendBox(legend = legendState.value, modifier = modifier.onSizeChanged {
        legendState.value.size = Size(it.width.toDouble(), it.height.toDouble())
    })
    return legendState.value
}

/**
 * Display Legend based on its configuration and Legend entries.
 * @param legend [ComposeLegend] with its entries and its configuration
 * @param modifier a [Modifier] Modify the layout/composable element.
 * @return the given legend.
 **/
@Composable
fun Legend(
    legend: ComposeLegend,
    modifier: Modifier
): ComposeLegend {
    LegendBox(legend, modifier)
    return legend
}

/**
 * Display Legend based on its configuration and Legend entries.
 * @param [legend] ComposeLegend with its entries and its configuration
 * @param modifier a [Modifier] Modify the layout/composable element.
 * @return [Unit]
 */
@Composable
private fun LegendBox(legend: ComposeLegend, modifier: Modifier) {
    // Flipping this boolean is just a signal; its value carries no meaning, only the change does,
    // which forces the Box below to recompose.
    val update = remember { mutableStateOf(true) }
    // Each recomposition replaces the callback, so only the latest LegendBox can trigger a
    // relayout of this legend.
    legend.updateLegendLayout = {
        update.value = update.value.not()
    }
    Box(modifier = modifier) {
        // Reading the state makes this scope recompose on layout updates
        update.value
        when (legend.config.orientation) {
            LegendConfig.Orientation.HORIZONTAL -> HorizontalLegend(Modifier.fillMaxSize(), legend)
            LegendConfig.Orientation.VERTICAL -> VerticaLegend(Modifier.fillMaxSize(), legend)
            LegendConfig.Orientation.HORIZONTAL_ZIGZAG -> HZigZag(Modifier.fillMaxSize(), legend)
        }
    }
}

/**
 * Legend Row Element.
 * can be used to render entry/Legend in a row layout.
 * @param modifier a [Modifier] Modify the layout/composable element.
 * @param legend ComposeLegend with its entries and its configuration
 */
@Composable
private fun HorizontalLegend(modifier: Modifier, legend: ComposeLegend) {
    val update = remember { mutableStateOf(true) }
    // Whichever orientation composable ran last owns updateLegendCell; switching orientation
    // rebinds it to the new layout's state.
    legend.updateLegendCell = {
        update.value = update.value.not()
    }
    if (legend.config.legendType == LegendConfig.Type.DISCRETE) {
        val arrangement = Arrangement.Center
        val alignment = Alignment.CenterVertically
        LazyRow(modifier = modifier,
            horizontalArrangement = arrangement,
            verticalAlignment = alignment) {
            // Read inside the lazy scope so a cell update re-runs the item list without rebuilding
            // the whole Box.
            update.value
            itemsIndexed(legend.entries) { index, item ->
                LegendCell(entry = item,
                    legend = legend,
                    modifier = if (index == 0) emptyModifier else hPadding,
                    alpha = if (item.isAvailable) 1f else 0.5f)
            }
        }
    } else {
        Box(modifier = Modifier) {
            update.value
            RangeSlider(modifier, legend, false)
        }
    }
}

/**
 * Legend Column Element.
 * can be used to render entry/Legend in a column layout.
 * @param modifier a [Modifier] Modify the layout/composable element.
 * @param legend [ComposeLegend] with its entries and its configuration
 * @return [Unit]
 */
@Composable
private fun VerticaLegend(modifier: Modifier, legend: ComposeLegend) {
    val update = remember { mutableStateOf(true) }
    legend.updateLegendCell = {
        update.value = update.value.not()
    }
    if (legend.config.legendType == LegendConfig.Type.DISCRETE) {
        val arrangement = Arrangement.Center
        LazyColumn(modifier = modifier,
            verticalArrangement = arrangement) {
            update.value
            // Center the column of cells horizontally when they are narrower than the legend
            val longestCellWidth = getLongestCellWidth(legend.entries, legend.config)
            var startPadding = 0.dp
            // Padding is added only when the widest cell fits; a legend narrower than its longest
            // cell stays left-aligned. Example: width 300 px, longest cell 120 px gives rint(150 -
            // 60) = 90 px, converted to dp.
            if (longestCellWidth < legend.size.width) {
                startPadding = getDP(
                    rint(legend.size.width / 2 - longestCellWidth / 2)
                ).dp
            }
            itemsIndexed(legend.entries) { index, item ->
                LegendCell(entry = item,
                    legend = legend,
                    modifier = (if (index == 0) emptyModifier else vPadding)
                        .then(Modifier.padding(start = startPadding)),
                    alpha = if (item.isAvailable) 1f else 0.5f)
            }
        }
    } else {
        Box(modifier = Modifier) {
            update.value
            RangeSlider(modifier, legend, true)
        }
    }
}

/**
 * Legend ZigZag view Element.
 * can be used to render entry/Legend in a Zig-Zag like layout.
 * @param modifier a [Modifier] Modify the layout/composable element.
 * @param legend [ComposeLegend] with its entries and its configuration
 * @return [Unit]
 */
@Composable
private fun HZigZag(modifier: Modifier, legend: ComposeLegend) {
    val update = remember { mutableStateOf(true) }
    legend.updateLegendCell = {
        update.value = update.value.not()
    }
    val arrangement = Arrangement.Center
    LazyVerticalGrid(
        columns = VariableGridCell(),
        modifier = modifier,
        verticalArrangement = arrangement
    ) {
        update.value
        // Each grid item spans as many grid cells as its measured width in pixels: marker width,
        // plus the marker-to-label margin, plus the text width, plus 20 extra. This assumes
        // VariableGridCell uses cells one unit wide.
        itemsIndexed(legend.entries, span = { _, eachEntry ->
            val textWidth = PlatformUtils.getTextWidth(
                eachEntry.label ?: "",
                getPx(legend.config.labelProp.textSize),
                legend.config.labelProp.fontFamily,
                null
            )
            GridItemSpan(
                (legend.config.formProperties.size.width +
                        legend.config.formLabelMarginInPx + (textWidth + 20)).toInt()
            )
        }) { _, item ->
            LegendCell(
                entry = item,
                legend = legend,
                modifier = emptyModifier,
                alpha = if (item.isAvailable) 1f else 0.5f,
            )
        }
    }
}

/**
 * Legend Item
 * Creates & draws a marker shape from the legend form properties, followed by the entry label.
 * @param entry LegendEntry which is converted into Marker & displayed with its label in Legend.
 * @param legend [ComposeLegend] with its entries and its configuration
 * @param modifier a [Modifier] Modify the layout/composable element.
 * @param alpha Updating an alpha layer by on each LegendEntry configuration
 */
@Composable
internal fun LegendCell(
    entry: LegendEntry,
    legend: ComposeLegend,
    modifier: Modifier = emptyModifier,
    alpha: Float
) {
    // A new marker is built on every recomposition of the cell; its position is zero because the
    // Canvas below is sized to the marker alone.
    val shape = MarkerShapeCreator.createMarker(legend.config.formProperties, 0f, 0f, 0f)
    shape.data = entry.data
    shape.label = entry.label ?: ""
    // Only the first colour of the entry is used for the marker, so colours must not be empty.
    shape.color = entry.colors[0].toRgb()
    // The click handler is attached only when a listener is present, so cells stay non-interactive
    // when there is none.
    val clickableModifier = legend.listener?.let {
        modifier.clickable {
            // The listener is read again at click time rather than captured, so a listener
            // replaced after composition is still the one invoked.
            legend.listener?.invoke(legend, entry)
        }
    } ?: modifier

    Row(modifier = Modifier.then(clickableModifier).alpha(alpha),
        verticalAlignment = Alignment.CenterVertically) {
        val markerModifier = Modifier.size(
            getDP(legend.config.formProperties.size.width).dp,
            getDP(legend.config.formProperties.size.height).dp
        )
        Canvas(
            modifier = markerModifier
        ) {
            // The draw scope and the native canvas are set globally just before drawing, so
            // shape.draw() renders into this Canvas; the order of these calls matters.
            ComposeUtils.setDrawScope(this)
            CanvasPresenter.setPlotCanvas(drawContext.canvas.nativeCanvas)
            shape.draw()
        }
        Text(
            text = shape.label,
            modifier = Modifier
                .padding(start = getDP(legend.config.formLabelMarginInPx.toDouble()).dp),
            style = TextStyle(
                color = legend.config.labelProp.color.toRgb().getComposeColor(),
                fontSize = legend.config.labelProp.textSize.sp
            ),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}

/**
 * Default Legend click handler for each legend entry.
 * Toggles the clicked entry on the chart, keeping at least one entry enabled.
 * @param chart [ZChart], a selected chart instance, when its legend toggle performed on each [LegendEntry].
 * @return true/false
 */
fun defaultLegendClick(chart: ZChart): (ComposeLegend, LegendEntry) -> Boolean =
    { legend: ComposeLegend, entry: LegendEntry ->
        val wasActive = entry.isAvailable
        // We should not disable the legend,  when there is only entry available
        if (wasActive) {
            // Refuse to disable the last enabled entry: if no other entry is still available,
            // nothing changes and false is returned, so at least one series always stays on the
            // chart.
            if (legend.entries.any { it != entry && it.isAvailable }.not()) {
                false
            } else {
                LegendHelper.onLegendDisabled(chart, entry)
                true
            }

        } else {
            LegendHelper.onLegendEnabled(chart, entry)
            true
        }
    }

/**
 * Default listener, a [ChartActionListener] implementation on a [ZChart].
 * These listeners liked to the action performed on a Chart and returns the information.
 * Fire an update based on the plot data, when data manipulation performed.
 * @param legend [ComposeLegend] an associated [Legend] instance
 * @return a [ChartActionListener] listener instance.
 */
fun defaultListener(legend: ComposeLegend): ChartActionListener {
    return object : ChartActionListener {
        override fun checkEmptyData(chart: ZChart): Boolean {
            return false
        }

        override fun onValueSelected(chart: ZChart, entry: List<Entry>?) {}

        override fun onScrollEnd(chart: ZChart) {}

        override fun onEntryDeleted(
            chart: ZChart,
            entries: List<Entry>?,
            dataSets: List<DataSet>?,
            dataSetRemoved: Boolean
        ) {
            entries?.forEach { entry ->
                val cell =
                    legend.getLegendCellForLabel("${chart.getDataInfo().getX(entry)}")
                cell?.isAvailable = false
            }
            dataSets?.forEach { data ->
                val cell = legend.getLegendCellForLabel(data.label)
                cell?.isAvailable = false
            }
            // The refresh runs once after all cells are updated, not once per cell.
            legend.updateLegendContent()
        }

        override fun onEntryAdded(
            chart: ZChart,
            entries: List<Entry>?,
            dataSets: List<DataSet>?,
            dataSetAdded: Boolean
        ) {
            entries?.forEach { entry ->
                val cell =
                    legend.getLegendCellForLabel("${chart.getDataInfo().getX(entry)}")
                cell?.isAvailable = true
            }
            dataSets?.forEach { data ->
                val cell = legend.getLegendCellForLabel(data.label)
                cell?.isAvailable = true
            }
            legend.updateLegendContent()
        }

        override fun onLegendDataChange(chart: ZChart, entry: List<LegendEntry>) {
            // Replaces the entries with a mutable copy, then refreshes so the layouts pick up the
            // new list.
            legend.entries = entry.toMutableList()
            legend.updateLegendContent()
        }
    }
}

// Get a longest legend entry cell width
private fun getLongestCellWidth(entries: List<LegendEntry>, config: LegendConfig): Double {
    var maxWidth = 0
    entries.forEach {
        val label = it.label ?: ""
        // Labels longer than maxLength are measured only up to maxLength characters; this
        // approximates the shown width and does not count an ellipsis.
        val labelLength = if (label.length > config.labelProp.maxLength) {
            PlatformUtils.getTextWidth(
                label.substring(0, config.labelProp.maxLength.toInt()),
                getPx(config.labelProp.textSize),
                config.labelProp.fontFamily,
                null
            )
        } else {
            PlatformUtils.getTextWidth(
                label,
                getPx(config.labelProp.textSize),
                config.labelProp.fontFamily,
                null
            )
        }.toInt()

        if (labelLength > maxWidth) {
            maxWidth = labelLength
        }
    }
    // The result matches a cell's content width: label plus marker width plus margin, all in
    // pixels. Example: label 80, marker 12, margin 8 gives 100.
    return (maxWidth + config.formProperties.size.width + config.formLabelMarginInPx).toDouble()
}
