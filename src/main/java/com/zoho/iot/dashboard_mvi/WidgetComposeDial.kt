/*
 * Draws six kinds of dial gauge widgets in Compose with the chart library's Chart composable. Each
 * composable builds a fresh ZChartConfig and fills it in a fixed order: createMetaInfo adds the
 * column layout, a dialutils axis helper sets the axis, a matching *DataSet function turns the
 * widget's Success state into chart data, and a dialutils plot-option helper styles the gauge.
 * Only then is the config handed to Chart, at full width and 180dp tall. The composables cast
 * dialData.value to ZIotDialValueState.Success, so any other state throws ClassCastException while
 * the widget is being drawn.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.graphics.toColorInt
import com.drararex.compose.Chart
import com.drararex.core.color.Colors
import com.drararex.core.color.col
import com.drararex.core.configs.ColumnInfo
import com.drararex.core.configs.ZChartConfig
import com.drararex.core.data.ChartData
import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.formatter.NumericFormats
import com.drararex.core.scale.ZDataType
import com.drararex.core.viz.ChartType
import com.zoho.iot.chartutils.ActivityHelper
import com.zoho.iot.dashboard_mvi.dialutils.circularDialAxis
import com.zoho.iot.dashboard_mvi.dialutils.circularDialGaugePlotOption
import com.zoho.iot.dashboard_mvi.dialutils.fullDialAxis
import com.zoho.iot.dashboard_mvi.dialutils.fullMeterGaugePlotOption
import com.zoho.iot.dashboard_mvi.dialutils.progressDialAxis
import com.zoho.iot.dashboard_mvi.dialutils.progressDialGaugePlotOption
import com.zoho.iot.dashboard_mvi.dialutils.semiDialAxis
import com.zoho.iot.dashboard_mvi.dialutils.semiDialGaugePlotOption
import com.zoho.iot.dashboard_mvi.dialutils.solidDialAxis
import com.zoho.iot.dashboard_mvi.dialutils.solidDialGaugePlotOption
import com.zoho.iot.dashboard_mvi.dialutils.thresholdDialDialAxis
import com.zoho.iot.dashboard_mvi.dialutils.thresholdDialGaugePlotOption

/**
 * Semi dial, which passes auxiliaries[0] to the axis helper; an empty auxiliaries list throws
 * IndexOutOfBoundsException before anything is drawn.
 */
@Composable
fun SemiDialComposeUi(aWidget: ZIotSemiDial) {
    val context = LocalContext.current
    // Created without remember, so every recomposition builds and fills a new config from the
    // current state and theme colours.
    val chartConfig = ZChartConfig()
    // Adds to the config's column lists, so it runs exactly once on this fresh config; a second
    // call would append duplicate columns.
    createMetaInfo(chartConfig)
    semiDialAxis(
        chartConfig,
        aWidget,
        context,
        MaterialTheme.colorScheme.onSurface,
        (aWidget.dialData.value as ZIotDialValueState.Success).auxiliaries[0]
    )
    chartConfig.chartData = ChartData(
        semiDialDataSet(
            aWidget, aWidget.dialData.value as ZIotDialValueState.Success,
            MaterialTheme.colorScheme.onSurface
        )
    )
    semiDialGaugePlotOption(
        chartConfig, aWidget.viewConfig,
        context, MaterialTheme.colorScheme.onSurface, MaterialTheme.colorScheme.tertiary, MaterialTheme.colorScheme.onTertiary
    )
    // Equal left and right offsets keep the horizontal margins symmetric; the solid dial uses 180f
    // instead of 200f.
    chartConfig.plotConfig.extraLeftOffset = 200f
    chartConfig.plotConfig.extraRightOffset = 200f
    // The trailing lambda is empty, so nothing is drawn beyond the chart.
    Chart(
        chartConfig = chartConfig,
        modifier = Modifier
            .fillMaxWidth()
            .height(180.dp)
    ) { }
}

/**
 * Solid dial, with the same steps as the semi dial but narrower 180f side offsets.
 */
@Composable
fun SolidDialComposeUi(aWidget: ZIotSolidDial) {
    val context = LocalContext.current
    val chartConfig = ZChartConfig()
    createMetaInfo(chartConfig)
    solidDialAxis(
        chartConfig,
        aWidget,
        context,
        MaterialTheme.colorScheme.onSurface,
        (aWidget.dialData.value as ZIotDialValueState.Success).auxiliaries[0]
    )
    chartConfig.chartData = ChartData(
        solidDialDataSet(
            aWidget, aWidget.dialData.value as ZIotDialValueState.Success,
            MaterialTheme.colorScheme.onSurface
        )
    )
    solidDialGaugePlotOption(
        chartConfig, aWidget.viewConfig,
        context, MaterialTheme.colorScheme.onSurface, MaterialTheme.colorScheme.tertiary, MaterialTheme.colorScheme.onTertiary
    )
    chartConfig.plotConfig.extraLeftOffset = 180f
    chartConfig.plotConfig.extraRightOffset = 180f
    Chart(
        chartConfig = chartConfig,
        modifier = Modifier
            .fillMaxWidth()
            .height(180.dp)
    ) { }
}

/**
 * Progress dial: the plot option gets the widget's colorCondition.colorList and no tertiary
 * colour, and no side offsets are set.
 */
@Composable
fun ProgressDialComposeUi(aWidget: ZIotProgressDial) {
    val context = LocalContext.current
    val chartConfig = ZChartConfig()
    createMetaInfo(chartConfig)
    progressDialAxis(
        chartConfig,
        aWidget,
        context,
        MaterialTheme.colorScheme.onSurface,
        (aWidget.dialData.value as ZIotDialValueState.Success).auxiliaries[0]
    )
    // Every data set built here is transparent (see progressDialDataSet).
    chartConfig.chartData = ChartData(
        progressDialDataSet(
            aWidget, aWidget.dialData.value as ZIotDialValueState.Success,
            MaterialTheme.colorScheme.onSurface
        )
    )
    progressDialGaugePlotOption(
        chartConfig, aWidget.viewConfig, aWidget.colorCondition.colorList,
        context, MaterialTheme.colorScheme.onSurface, MaterialTheme.colorScheme.onTertiary
    )
    Chart(
        chartConfig = chartConfig,
        modifier = Modifier
            .fillMaxWidth()
            .height(180.dp)
    ) { }
}


/**
 * Circular dial: unlike the others, the axis helper takes no auxiliary value, so the Success cast
 * happens only when the data is built.
 */
@Composable
fun CircularDialComposeUi(aWidget: ZIotCircularDial) {
    val context = LocalContext.current
    val chartConfig = ZChartConfig()
    createMetaInfo(chartConfig)
    circularDialAxis(
        chartConfig, aWidget, context,
        MaterialTheme.colorScheme.onSurface
    )
    chartConfig.chartData = ChartData(
        circularDialDataSet(
            aWidget, aWidget.dialData.value as ZIotDialValueState.Success,
            MaterialTheme.colorScheme.onSurface
        )
    )
    // This plot option takes neither the widget nor its viewConfig, only the config, context and
    // two theme colours.
    circularDialGaugePlotOption(
        chartConfig, context, MaterialTheme.colorScheme.onSurface, MaterialTheme.colorScheme.tertiary
    )
    Chart(
        chartConfig = chartConfig,
        modifier = Modifier
            .fillMaxWidth()
            .height(180.dp)
    ) { }
}

/**
 * Full dial, styled by fullMeterGaugePlotOption; Chart gets its arguments by position rather than
 * by name.
 */
@Composable
fun FullDialComposeUi(aWidget: ZIotFullDial) {
    val context = LocalContext.current
    val chartConfig = ZChartConfig()
    createMetaInfo(chartConfig)
    fullDialAxis(
        chartConfig,
        aWidget,
        context, MaterialTheme.colorScheme.onSurface,
        (aWidget.dialData.value as ZIotDialValueState.Success).auxiliaries[0]
    )
    chartConfig.chartData = ChartData(
        fullDialDataSet(
            aWidget, aWidget.dialData.value as ZIotDialValueState.Success,
            MaterialTheme.colorScheme.onSurface
        )
    )
    fullMeterGaugePlotOption(
        chartConfig,
        aWidget.viewConfig,
        context,
        MaterialTheme.colorScheme.onSurface,
        MaterialTheme.colorScheme.tertiary, MaterialTheme.colorScheme.onTertiary
    )

    Chart(
        chartConfig,
        Modifier
            .fillMaxWidth()
            .height(180.dp)
    ) {
    }
}

/**
 * Threshold dial: its data set colour comes from currentValueColor, and the plot option gets the
 * widget's colorCondition.colorList.
 */
@Composable
fun ThresholdComposeUi(aWidget: ZIotThresholdDial) {
    val context = LocalContext.current
    val chartConfig = ZChartConfig()
    createMetaInfo(chartConfig)
    thresholdDialDialAxis(
        chartConfig,
        aWidget,
        context,
        MaterialTheme.colorScheme.onSurface,
        (aWidget.dialData.value as ZIotDialValueState.Success).auxiliaries[0]
    )
    chartConfig.chartData = ChartData(
        thresholdDialDataSet(
            aWidget, aWidget.dialData.value as ZIotDialValueState.Success,
            MaterialTheme.colorScheme.onSurface
        )
    )
    thresholdDialGaugePlotOption(
        chartConfig, aWidget.viewConfig, aWidget.colorCondition.colorList,
        context, MaterialTheme.colorScheme.onSurface, MaterialTheme.colorScheme.onTertiary
    )
    Chart(
        chartConfig = chartConfig,
        modifier = Modifier
            .fillMaxWidth()
            .height(180.dp)
    ) { }
}

/**
 * Turns each entry list in successData.data.entryList into one DIAL data set, in the same order.
 * Index i of the entry list chooses measureData[i] and chartColors[i], so both must be at least as
 * long as entryList. For example, with two lists where measureData[0].customColor is set and
 * measureData[1].customColor is empty, set 0 parses the custom string and set 1 uses
 * chartColors[1].
 */
fun semiDialDataSet(
    aWidget: ZIotSemiDial,
    successData: ZIotDialValueState.Success,
    onSurface: androidx.compose.ui.graphics.Color
): MutableList<DataSet> {
    // The unchecked cast trusts each element to be a List<Entry>; toMutableList gives each DataSet
    // its own new list.
    val dataSet = successData.data.entryList.mapIndexed { index, entries ->
        @Suppress("UNCHECKED_CAST")
        with(DataSet((entries as List<Entry>).toMutableList(), "", ChartType.DIAL)) {
            this.color = if (aWidget.viewConfig.measureData[index].customColor.isNotEmpty()) {
                    // toColorInt throws IllegalArgumentException for a non-empty string it cannot
                    // parse as a colour.
                    aWidget.viewConfig.measureData[index].customColor.toColorInt().col
                } else {
                    ActivityHelper.chartColors[index].col
                }
            this.valueTextColor = Colors.rgb(onSurface.hashCode())
            // A text size of 0 with drawValuesEnabled false stops value labels from being drawn
            // for this data set.
            this.valueTextSize = 0f
            this.drawValuesEnabled = false
            this
        }
    }
    // Copies into a MutableList, the type that ChartData is built from at each call site.
    return dataSet.toMutableList()
}

/**
 * Same mapping and colour choice as semiDialDataSet, reading the solid widget's measureData.
 */
fun solidDialDataSet(
    aWidget: ZIotSolidDial,
    successData: ZIotDialValueState.Success,
    onSurface: androidx.compose.ui.graphics.Color
): MutableList<DataSet> {
    val dataSet = successData.data.entryList.mapIndexed { index, entries ->
        @Suppress("UNCHECKED_CAST")
        with(DataSet((entries as List<Entry>).toMutableList(), "", ChartType.DIAL)) {
            this.color = if (aWidget.viewConfig.measureData[index].customColor.isNotEmpty()) {
                aWidget.viewConfig.measureData[index].customColor.toColorInt().col
            } else {
                ActivityHelper.chartColors[index].col
            }
            this.valueTextColor = Colors.rgb(onSurface.hashCode())
            this.valueTextSize = 0f
            this.drawValuesEnabled = false
            this
        }
    }
    return dataSet.toMutableList()
}

/**
 * Maps each entry list the same way, but every data set is transparent whatever its index; the
 * widget is not read at all.
 */
fun progressDialDataSet(
    aWidget: ZIotProgressDial,
    successData: ZIotDialValueState.Success,
    onSurface: androidx.compose.ui.graphics.Color
): MutableList<DataSet> {
    val dataSet = successData.data.entryList.mapIndexed { index, entries ->
        @Suppress("UNCHECKED_CAST")
        with(DataSet((entries as List<Entry>).toMutableList(), "", ChartType.DIAL)) {
            this.color = Colors.transparent
            this.valueTextColor = Colors.rgb(onSurface.hashCode())
            this.valueTextSize = 0f
            this.drawValuesEnabled = false
            this
        }
    }
    return dataSet.toMutableList()
}

/**
 * Every data set gets the same colour: the widget's currentValueColor state value as it is when
 * this runs.
 */
fun thresholdDialDataSet(
    aWidget: ZIotThresholdDial,
    successData: ZIotDialValueState.Success,
    onSurface: androidx.compose.ui.graphics.Color
): MutableList<DataSet> {
    val dataSet = successData.data.entryList.mapIndexed { index, entries ->
        @Suppress("UNCHECKED_CAST")
        with(DataSet((entries as List<Entry>).toMutableList(), "", ChartType.DIAL)) {
            this.color = aWidget.currentValueColor.value.col
            this.valueTextColor = Colors.rgb(onSurface.hashCode())
            this.valueTextSize = 0f
            this.drawValuesEnabled = false
            this
        }
    }
    return dataSet.toMutableList()
}

/**
 * Here viewConfig is indexed directly, by data set index, instead of through measureData, so it
 * needs at least as many items as entryList.
 */
fun circularDialDataSet(
    aWidget: ZIotCircularDial,
    successData: ZIotDialValueState.Success,
    onSurface: androidx.compose.ui.graphics.Color
): MutableList<DataSet> {
    val dataSet = successData.data.entryList.mapIndexed { index, entries ->
        @Suppress("UNCHECKED_CAST")
        with(DataSet((entries as List<Entry>).toMutableList(), "", ChartType.DIAL)) {
            this.color = if (aWidget.viewConfig[index].customColor.isNotEmpty()) {
                aWidget.viewConfig[index].customColor.toColorInt().col
            } else {
                ActivityHelper.chartColors[index].col
            }
            this.valueTextColor = Colors.rgb(onSurface.hashCode())
            this.valueTextSize = 0f
            this.drawValuesEnabled = false
            this
        }
    }
    return dataSet.toMutableList()
}

/**
 * Same mapping and colour choice as semiDialDataSet, reading the full dial's measureData.
 */
fun fullDialDataSet(
    aWidget: ZIotFullDial,
    successData: ZIotDialValueState.Success,
    onSurface: androidx.compose.ui.graphics.Color
): MutableList<DataSet> {
    val dataSet = successData.data.entryList.mapIndexed { index, entries ->
        @Suppress("UNCHECKED_CAST")
        with(DataSet((entries as List<Entry>).toMutableList(), "", ChartType.DIAL)) {
            this.color = if (aWidget.viewConfig.measureData[index].customColor.isNotEmpty()) {
                aWidget.viewConfig.measureData[index].customColor.toColorInt().col
            } else {
                ActivityHelper.chartColors[index].col
            }
            this.valueTextColor = Colors.rgb(onSurface.hashCode())
            this.valueTextSize = 0f
            this.drawValuesEnabled = false
            this
        }
    }
    return dataSet.toMutableList()
}


/**
 * Records two columns: the ordinal x column at data index 0 and the linear y column at data index
 * 1. Values use the KLC unit format and min/max labels use KMB. Each cast to NumericFormats throws
 * ClassCastException if the formatter has another type.
 */
private fun createMetaInfo(chartConfig: ZChartConfig) {
    val columnX = ColumnInfo().apply {
        dataType = ZDataType.ORDINAL
        dataIndex = 0
        (numericFormatter.format as NumericFormats).apply {
            unitsFormat = NumericFormats.SIUnitFormat.KLC
        }
        (numericFormatter.minMaxLabelsFormat as NumericFormats).apply {
            unitsFormat = NumericFormats.SIUnitFormat.KMB
        }
    }
    val columnY = ColumnInfo().apply {
        dataType = ZDataType.LINEAR
        dataIndex = 1
        (numericFormatter.format as NumericFormats).apply {
            unitsFormat = NumericFormats.SIUnitFormat.KLC
        }
        (numericFormatter.minMaxLabelsFormat as NumericFormats).apply {
            unitsFormat = NumericFormats.SIUnitFormat.KMB
        }

        (numericFormatter.dataLabelsFormat as NumericFormats).apply {
            // Only the y column sets a data-label suffix, and it sets it to empty.
            suffix = ""
        }
    }
    chartConfig.metaInfo.columns.add(columnX)
    chartConfig.metaInfo.columns.add(columnY)
    // These indices are the columns' positions in the list just built: columnX at 0, columnY at 1.
    chartConfig.metaInfo.xColumnIndex = 0
    // Adds a single y group that holds only column 1.
    chartConfig.metaInfo.yColumnIndex.add(mutableListOf(1))
}
