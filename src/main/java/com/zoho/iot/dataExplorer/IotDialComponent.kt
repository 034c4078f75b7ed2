/*
 * Builds a dial gauge chart in Compose. IotDialComponent sets the value range, works out
 * level-marker fractions and colors from the color ranges, then fills one ZChartConfig through
 * createMetaInfo, createAxisForDial, setData and preparePlotOptions before passing it to
 * zChartCommandCompose. The config is created anew each time the function body runs, and each
 * helper changes it in turn, so all of them must run before the render call. When attachHandler is
 * true, a DialDragHandler is installed so that dragging the dial sends values back through
 * onValueChange as integers.
 */
package com.zoho.iot.dataExplorer

import android.content.Context
import android.graphics.Typeface
import android.util.Log
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.Font
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.pixplicity.easyprefs.library.Prefs
import com.drararex.core.color.Colors
import com.drararex.core.color.RgbColor
import com.drararex.core.color.SweepGradient
import com.drararex.core.configs.AxisConfig
import com.drararex.core.configs.ColumnInfo
import com.drararex.core.configs.ZChartConfig
import com.drararex.core.data.ChartData
import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.data.datasetoption.IDataSetOption
import com.drararex.core.data.plotoption.DialPlotOption
import com.drararex.core.formatter.NumericFormats
import com.drararex.core.scale.ZDataType
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart
import com.zoho.iot.R
import com.zoho.iot.chartutils.getpickerTheme
import com.zoho.iot.common.AppFont
import com.zoho.iot.dashboard_mvi.ColorRange
import com.zoho.iot.dashboard_mvi.zohocommand.CustomArcShapeRender
import com.zoho.iot.dashboard_mvi.zohocommand.DialDragHandler
import com.zoho.iot.utils.IOTUtils

@Composable
fun IotDialComponent(
    chartEntries: List<List<Entry>>,
    colorsMap: List<ColorRange>,
    min: Double,
    max: Double,
    attachHandler: Boolean,
    unit: String,
    startAngle: Float = 180f,
    maxAngle: Float = 280f,
    rotationAngle: Float = 125f,
    sweepGradientAngle: Int = 280,
    onValueChange: (Int) -> Unit,
    dataType: String
) {
    val valueTextColor = MaterialTheme.colorScheme.onSurface
    val levelMarkerBgColor = MaterialTheme.colorScheme.surfaceContainer
    // Fractions of the range, from 0 to 1, where color bands meet; it always starts at 0 for the
    // dial's start.
    var levelMarkers = ArrayList<Float>()
    levelMarkers.add(0f)
    // Percent data ignores the passed min and max and always uses 0 to 100. This range also
    // reaches DialDragHandler as max.
    val minVal = if (dataType == "percent") 0.0 else min
    val maxVal = if (dataType == "percent") 100.0 else max
    // The app font preference is read, but the dial always uses Roboto bold
    when (Prefs.getString("app_font", "")) {
        AppFont.ROBOTO.toString() -> {}
        AppFont.PUVI.toString() -> {}
    }
    var levelMarkerColors = ArrayList<RgbColor>()
    if (colorsMap.isNotEmpty()) {
        // Each range adds its end fraction, and every range but the last adds it twice. Example:
        // minVal 0, maxVal 100 and ranges ending at 40 and 100 give markers [0, 0.4, 0.4, 1.0] and
        // four colors, two per range.
        colorsMap.forEachIndexed { index, colorRange ->
            val value =
                colorRange.value[0].RangeEnd.minus(minVal).toFloat() / maxVal.minus(minVal)
                    .toFloat()
            levelMarkers.add(value)
            if (index < colorsMap.size - 1) {
                levelMarkers.add(value)
            }
            levelMarkerColors.add(
                Colors.rgb(
                    getpickerTheme(colorRange.color).hashCode()
                )
            )
            levelMarkerColors.add(
                Colors.rgb(
                    getpickerTheme(colorRange.color).hashCode()
                )
            )
        }
    } else {
        // With no color ranges, five copies of the theme primary color are used and levelMarkers
        // stays at [0].
        levelMarkerColors.addAll(
            listOf(
                Colors.rgb(MaterialTheme.colorScheme.primary.hashCode()),
                Colors.rgb(MaterialTheme.colorScheme.primary.hashCode()),
                Colors.rgb(MaterialTheme.colorScheme.primary.hashCode()),
                Colors.rgb(MaterialTheme.colorScheme.primary.hashCode()),
                Colors.rgb(MaterialTheme.colorScheme.primary.hashCode())
            )
        )
    }
    val chartConfig = ZChartConfig()
    createMetaInfo(chartConfig, unit)
    createAxisForDial(
        chartConfig,
        maxVal,
        Colors.rgb(valueTextColor.hashCode()),
        minVal
    )
    val context = LocalContext.current
    val fonts = ResourcesCompat.getFont(context, R.font.roboto_bold)

    setData(
        chartConfig,
        chartEntries,
        fonts,
        MaterialTheme.colorScheme.onSurface,
        colorsMap,
        MaterialTheme.colorScheme.surfaceContainer,
        MaterialTheme.colorScheme.primary
    )
    // Keyed on onValueChange, so the same wrapper is kept across recompositions until the callback
    // changes. toInt drops the fraction, so 42.9 is reported as 42.
    val onChanged: (Float) -> Unit = remember(onValueChange) { { value -> onValueChange(value.toInt()) } }
    preparePlotOptions(
        chartConfig = chartConfig,
        levelMarkerColors = levelMarkerColors,
        attachHandler = attachHandler,
        onValueChange = onChanged,
        maxTextColor = valueTextColor,
        levelMarkerBgColor = levelMarkerBgColor,
        maxAngle = maxAngle,
        sweepGradientAngle = sweepGradientAngle,
        startAngle = startAngle,
        levelMarkers = levelMarkers,
        rotationAngle = rotationAngle,
        dataType = dataType,
        max = maxVal,
        context = context
    )
    // Remembered without keys, so one no-op instance lasts for the composable's lifetime.
    val onCreated: (ZChart) -> Unit = remember { { _: ZChart -> } }
    zChartCommandCompose(
        config = chartConfig,
        onCreated = onCreated
    )
}

/**
 * Fills chartData with one DIAL data set for each inner list of chartEntries. Each set is styled
 * for a 24-unit value label and gets its own CustomArcShapeRender built from the color ranges.
 */
private fun setData(
    chartConfig: ZChartConfig,
    chartEntries: List<List<Entry>>,
    valueTextFont: Typeface?,
    valueTextColor: Color,
    colorsMap: List<ColorRange>,
    shapeRenderBgColor: Color,
    circleColor: Color
) {
    val dataSets = ArrayList<DataSet>()
    chartEntries.indices.forEach { i ->
        val dataSet = DataSet(
            chartEntries[i].toMutableList(), "", ChartType.DIAL
        )
        dataSet.valueTextSize = 24f
        dataSet.valueFont = valueTextFont
        dataSet.valueTextColor = Colors.rgb(valueTextColor.hashCode())
        val option = object : IDataSetOption() {}
        option.shapeRenderer = CustomArcShapeRender(colorsMap, shapeRenderBgColor, circleColor)
        dataSet.dataSetOption = option
        dataSets.add(dataSet)
        // Set after the add, but it acts on the same object, so it still takes effect.
        dataSet.drawValuesEnabled = true
    }


    chartConfig.chartData = ChartData(dataSets)
}

/**
 * Declares two columns: column 0 is the ordinal x and column 1 is the linear y. The y values are
 * formatted with a space and the unit as suffix; for example, unit "°C" gives the suffix " °C".
 */
private fun createMetaInfo(chartConfig: ZChartConfig, unit: String) {
    val xColInfo = ColumnInfo()
    xColInfo.dataType = ZDataType.ORDINAL
    xColInfo.dataIndex = 0
    val yColInfo = ColumnInfo()
    yColInfo.dataType = ZDataType.LINEAR
    yColInfo.dataIndex = 1
    val numFormat = NumericFormats()
    numFormat.suffix = " $unit"
    yColInfo.numericFormatter.format = numFormat
    chartConfig.metaInfo.columns.add(xColInfo)
    chartConfig.metaInfo.columns.add(yColInfo)
    chartConfig.metaInfo.xColumnIndex = 0
    // One y-column group that holds only column 1.
    chartConfig.metaInfo.yColumnIndex.add(mutableListOf(1))
}


/**
 * Hides the x-axis parts and adds one y-axis with its line, ticks and components off, and with its
 * bounds fixed to min and max.
 */
private fun createAxisForDial(
    chartConfig: ZChartConfig,
    max: Double,
    color: com.drararex.core.color.Color,
    min: Double
) {
    chartConfig.xAxisConfig.drawAxisComponents = false
    val yAxisConfig = AxisConfig(AxisConfig.ZAxisOrient.BOTTOM)
    yAxisConfig.drawTickMark = false
    yAxisConfig.drawMinorTickMark = false
    yAxisConfig.axisTitleFont = Font(R.font.roboto_bold)
    yAxisConfig.axisTitleColor = color
    yAxisConfig.setDrawAxisLine(false)
    yAxisConfig.drawAxisComponents = false
    yAxisConfig.customAxisMinimum = min
    yAxisConfig.customAxisMaximum = max
    chartConfig.yAxisConfigs.add(yAxisConfig)
}

/**
 * Turns on dragging if asked, then configures the DIAL plot option in place: rotation, sweep, ring
 * thickness, value circle, a single level-marker color from levelMarkerBgColor, a one-color green
 * sweep gradient and the min/max label styling. The needle and target value are turned off.
 */
fun preparePlotOptions(
    chartConfig: ZChartConfig,
    levelMarkerColors: List<RgbColor>,
    attachHandler: Boolean,
    onValueChange: (Float) -> Unit,
    maxTextColor: Color,
    levelMarkerBgColor: Color,
    maxAngle: Float,
    sweepGradientAngle: Int,
    startAngle: Float,
    levelMarkers: ArrayList<Float>,
    rotationAngle: Float,
    dataType: String,
    max: Double,
    context: Context
) {

    // Enabling the data drag
    if (attachHandler) {
        chartConfig.plotConfig.scrollEventListener.setHandler(
            DialDragHandler(
                startAngle = startAngle,
                maxAngle = maxAngle,
                onValueChange = { value -> onValueChange(value.toFloat()) },
                dataType = dataType,
                max = max
            )
        )
    }

    // The cast requires plotOptions to hold a DialPlotOption under ChartType.DIAL; otherwise it
    // throws.
    val plotOption = chartConfig.plotConfig.plotOptions[ChartType.DIAL] as DialPlotOption
    plotOption.rotationAngle = rotationAngle
    plotOption.maxAngle = maxAngle
    plotOption.innerRadiusPercent = 0.9f
    plotOption.curvedEdgeDial = true
    plotOption.drawValueCircle = true
    plotOption.minMaxLabelEnabled = false
    plotOption.levelMarkerColors = mutableListOf(Colors.rgb(levelMarkerBgColor.hashCode()))
    Log.e("stopGradients", "--- levels " + levelMarkers.size + " " + levelMarkers)
    plotOption.minMaxFont = Font(R.font.roboto_bold)
    val gradient = SweepGradient(sweepGradientAngle)
    gradient.colors = mutableListOf(Colors.rgb(ContextCompat.getColor(context, R.color.Green)))
    // One stop at 1 with one color fills the whole sweep with that color.
    gradient.stops = mutableListOf(1f)
    plotOption.gradient = gradient
    // The dp value is converted to pixels before it is assigned.
    plotOption.minMaxTextSizeInDp = IOTUtils.convertDpToPixel(6f)
    plotOption.minMaxFont = Font(R.font.roboto_bold)
    plotOption.minMaxTextColor = Colors.rgb(maxTextColor.hashCode())
    plotOption.needleEnabled = false
    plotOption.targetValueEnabled = false
}
