/*
 * Configures the axes of a ZChart for dashboard charts. Each function either changes the chart's
 * existing X axis or creates a new Y axis on it, setting position, label count, fonts, colours,
 * grid and an SI-unit value formatter. The Y-axis functions read a ZIotChartAxisData. An enabled
 * custom axis config supplies a fixed min, max and label spacing plus a custom label; otherwise
 * the title is built from the name, the unit in parentheses and the upper-cased aggregation.
 * yAxisChart also calls thresholdDrawLine once for each threshold that can be drawn, and each of
 * those calls adds a dashed limit line to the new axis.
 */
package com.zoho.iot.dashboard_mvi.chartlist

import android.content.Context
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.zoho.charts.plot.ShapeGenerator.RectMarkerRenderer
import com.zoho.charts.plot.charts.ZChart
import com.zoho.charts.plot.components.AxisBase
import com.zoho.charts.plot.components.LimitLine
import com.zoho.charts.plot.components.XAxis
import com.zoho.charts.plot.components.YAxis
import com.zoho.charts.plot.formatter.DefaultAxisValueFormatter
import com.zoho.charts.plot.formatter.SIUnitFormat
import com.zoho.charts.plot.handlers.DefaultXAxisEventHandler
import com.zoho.charts.shape.MarkerShape
import com.zoho.iot.R
import com.zoho.iot.dashboard_mvi.ZIotChartAxisData
import com.zoho.iot.utils.IOTUtils

/**
 * Styles the X axis of a vertical chart and sets the chart view's height. Every axis setting goes
 * through a nullable reference, so a chart whose xAxis is null only has its height changed.
 */
fun xAxisChart(
    chart: ZChart,
    xAxisName: String,
    category: List<String>,
    isLive: Boolean,
    context: Context,
    textColor: Color,
) {
    with(chart) {
        val xAxis: XAxis? = xAxis
        // Converts 250 dp to pixels and uses the result as the view's layout height.
        layoutParams.height = IOTUtils.convertDpToPixel(250f).toInt()
        xAxis?.position = XAxis.XAxisPosition.BOTTOM
        xAxis?.setDrawGridLines(false)
        xAxis?.axisTitle = xAxisName
        xAxis?.axisTitleSize =
            IOTUtils.convertDpToPixel(10f)
        xAxis?.textSize = 8f
        xAxis?.axisTitleOffset?.top = 30f
        xAxis?.axisTitleOffset?.bottom = 40f
        xAxis?.axisTitleOffset?.left = 0f
        // The custom category order is applied only to non-live charts with at least one category.
        // Live charts and empty lists leave the axis ordering untouched.
        if (category.isNotEmpty() && !isLive) {
            xAxis?.customCategoryOrder = category
        }
        // Labels are rotated 315 degrees, and the label count is FORCED to 15 rather than left
        // AUTO as in the other functions in this file.
        xAxis?.labelRotationAngle = 315f
        xAxis?.setLabelCount(15, AxisBase.LabelCountType.FORCED)
        xAxis?.maxTickHeight = 150f
        xAxis?.maxTickWidth = 250f
        xAxis?.typeface = ResourcesCompat.getFont(context,R.font.roboto_medium)
        xAxis?.axisTitleTypeface = ResourcesCompat.getFont(context,R.font.roboto_bold)
        xAxis?.axisLineColor = android.graphics.Color.TRANSPARENT
        xAxis?.gridColor = ContextCompat.getColor(context, R.color.silver)
        xAxis?.setTextColor(textColor.toArgb())
        xAxis?.setAxisTitleColor(textColor.toArgb())
        xAxis?.valueFormatter = DefaultAxisValueFormatter(SIUnitFormat())
    }

}

/**
 * Styles the X axis for horizontal charts. Labels stay unrotated with a count of 10 AUTO, no
 * category order or view height is set, and a DefaultXAxisEventHandler is attached to the axis tap
 * listener, which xAxisChart does not do.
 */
fun horizontalXAxisChart(
    chart: ZChart,
    xAxisName: String,
    context: Context,
    textColor: Color,
) {
    with(chart) {
        val xAxis: XAxis? = xAxis
        xAxis?.position = XAxis.XAxisPosition.BOTTOM
        xAxis?.setDrawGridLines(false)
        xAxis?.setLabelCount(10, AxisBase.LabelCountType.AUTO)
        xAxis?.axisTitle = xAxisName
        xAxis?.axisTitleSize = IOTUtils.convertDpToPixel(10f)
        xAxis?.textSize = 8f
        xAxis?.labelRotationAngle = 0f
        xAxis?.maxTickWidth = 150f
        xAxis?.typeface = ResourcesCompat.getFont(context,R.font.roboto_medium)
        xAxis?.axisTitleTypeface = ResourcesCompat.getFont(context, R.font.roboto_bold)
        xAxis?.axisLineColor = android.graphics.Color.TRANSPARENT
        xAxis?.setTextColor(textColor.toArgb())
        xAxis?.setAxisTitleColor(textColor.toArgb())
        xAxis?.valueFormatter = DefaultAxisValueFormatter(SIUnitFormat())
        // The handler is assigned only when both the axis and its tapEventListener are non-null;
        // otherwise the ?. chain skips the assignment.
        xAxis?.tapEventListener?.handler = DefaultXAxisEventHandler()
    }
}

/**
 * Adds one dashed limit line at threshold to yAxis. The line and its marker are drawn in
 * chartColor, the label text is white, and the label itself is empty.
 */
fun thresholdDrawLine(threshold: Float, yAxis: YAxis, chartColor: Int, context: Context) {
    val core = LimitLine(threshold, "")
    core.lineWidth = 1.2f
    core.lineColor = chartColor
    core.textColor = ContextCompat.getColor(context, R.color.white)
    // Sets the dash pattern to 10 on, 10 off, with phase 0.
    core.enableDashedLine(10f, 10f, 0f)

    core.textSize = 15f
    val markerProperties = core.markerProperties
    // The marker fill copies the line colour, alpha 255 makes it fully opaque, and a rectangle
    // renderer draws the custom marker shape.
    markerProperties.fillColor = core.lineColor
    markerProperties.type = MarkerShape.MarkerType.CUSTOM
    markerProperties.fillAlpha = 255
    markerProperties.setCustomMarkerRenderer(RectMarkerRenderer())
    yAxis.addLimitLine(core)
}

/**
 * Creates and styles one Y axis on the chart. position selects the axis_config entry when there
 * are several Y axes, decides which axes get a title, and becomes the axis index.
 */
fun yAxisChart(
    chart: ZChart,
    yAxisData: ZIotChartAxisData,
    position: Int,
    measureDataLength: Int,
    dependency: YAxis.AxisDependency,
    isGridLine: Boolean,
    chartColorPallet: Int,
    isBottomSpace: Boolean = false,
    context: Context,
    textColor: Color,
    treShouldList: List<String> = arrayListOf()
) {
    // Every call adds a new axis with the given dependency. The 5 AUTO labels set here may be
    // replaced below by the custom axis config.
    val yAxis = chart.createYAxis(dependency)
    yAxis.scaleType = AxisBase.ScaleType.LINEAR
    yAxis.setLabelCount(5, AxisBase.LabelCountType.AUTO)
    yAxis.textSize = 8f

    // With no override list, thresholds come from the configured values. Entries with an empty
    // value are skipped; a non-empty value that is not a number makes toFloat throw, and a colour
    // string that parseColor cannot read also throws.
    if(treShouldList.isEmpty()){
        if (yAxisData.isTreShould == true) {
            yAxisData.treShouldValue.treShouldList.forEachIndexed { index, treShouldData ->
                if(treShouldData.value.isNotEmpty()){
                    val threshold = treShouldData.value.toFloat()
                    val chartColor = android.graphics.Color.parseColor(treShouldData.color)
                    thresholdDrawLine(threshold, yAxis, chartColor, context)
                }

            }
        }
    }else{
        // values passed in treShouldList replace the configured threshold values, colours stay
        if (yAxisData.isTreShould == true) {
            yAxisData.treShouldValue.treShouldList.forEachIndexed { index, treShouldData ->
                if(treShouldList[index].isNotEmpty()){
                    val threshold = treShouldList[index].toFloat()
                    val chartColor = android.graphics.Color.parseColor(treShouldData.color)
                    thresholdDrawLine(threshold, yAxis, chartColor, context)
                }
            }
        }
    }

        // The bottom space of 30f is added only on request, while the top space of 30f is always
        // applied.
        if (isBottomSpace) {
            yAxis.spaceBottom = 30f
        }
        yAxis.spaceTop = 30f
        yAxis.setDrawGridLines(isGridLine)
        yAxis.gridColor = ContextCompat.getColor(context, R.color.silver)
        yAxis.valueFormatter = DefaultAxisValueFormatter(SIUnitFormat())

        // Only the LEFT and RIGHT dependencies receive the configuration below; any other value
        // keeps only the settings made above.
        when (dependency) {
            YAxis.AxisDependency.LEFT, YAxis.AxisDependency.RIGHT -> {
                // When the custom axis is enabled and axis_config is non-empty, min and max are
                // fixed. A single-Y-axis chart always uses entry 0, otherwise the entry at
                // position is used, and a disabled entry only sets 4 AUTO labels.
                if (yAxisData.customYAxis.yCustomAxisEnable) {
                    // axis_config
                    if (yAxisData.customYAxis.axis_config.isNotEmpty()) {
                        if (yAxisData.customYAxis.isSingleYaxis) {
                            val config = yAxisData.customYAxis.axis_config[0]
                            if (config.enabled) {
                                yAxis.setCustomAxisMinimum(config.min.toDouble())
                                yAxis.setCustomAxisMaximum(config.max.toDouble())
                                // The label count is the range divided by the interval, so min 0,
                                // max 100 and interval 25 give 4.
                                yAxis.setLabelCount(
                                    ((config.max - config.min) / config.interval),
                                    AxisBase.LabelCountType.AUTO
                                )
                            } else {
                                yAxis.setLabelCount(4, AxisBase.LabelCountType.AUTO)
                            }
                        } else {
                            val config = yAxisData.customYAxis.axis_config[position]
                            if (config.enabled) {
                                yAxis.setCustomAxisMinimum(config.min.toDouble())
                                yAxis.setCustomAxisMaximum(config.max.toDouble())
                                yAxis.setLabelCount(
                                    ((config.max - config.min) / config.interval),
                                    AxisBase.LabelCountType.AUTO
                                )
                            } else {
                                yAxis.setLabelCount(4, AxisBase.LabelCountType.AUTO)
                            }
                        }
                    }
                    // yAxis Custom Label
                    if (yAxisData.customYAxis.yCustomLabelName.isNotEmpty()) {
                        // A custom label equal to the literal text "null" is treated as absent,
                        // and the title is built from name, unit and aggregation instead.
                        if (yAxisData.customYAxis.yCustomLabelName != "null") {
                            yAxis.axisTitle = yAxisData.customYAxis.yCustomLabelName
                        }else {
                            // Blank parts are dropped, and separators are added only after earlier
                            // text. Name "Temperature", unit "C" and aggregation "avg" give
                            // "Temperature (C) - AVG"; unit "C" alone gives "(C)"; aggregation
                            // "avg" alone gives "AVG".
                            val titleBuilder = StringBuilder()
                            yAxisData.yAxisName.takeIf { !it.isNullOrBlank() }?.let {
                                titleBuilder.append(it)
                            }
                            yAxisData.yAxisUnit.takeIf { !it.isNullOrBlank() }?.let {
                                if (titleBuilder.isNotEmpty()) titleBuilder.append(" ")
                                titleBuilder.append("($it)")
                            }
                            yAxisData.yAxisAggregation.takeIf { !it.isNullOrBlank() }?.let {
                                if (titleBuilder.isNotEmpty()) titleBuilder.append(" - ")
                                titleBuilder.append(it.uppercase())
                            }
                            yAxis.axisTitle = titleBuilder.toString()
                        }
                        yAxis.setAxisTitleColor(textColor.toArgb())
                    } else
                        if (position == 1 || position == 2) {

                        } else {
                            // Without a custom label, positions 1 and 2 get no built title; every
                            // other position gets the same name, unit and aggregation title.
                            val titleBuilder = StringBuilder()
                            yAxisData.yAxisName.takeIf { !it.isNullOrBlank() }?.let {
                                titleBuilder.append(it)
                            }
                            yAxisData.yAxisUnit.takeIf { !it.isNullOrBlank() }?.let {
                                if (titleBuilder.isNotEmpty()) titleBuilder.append(" ")
                                titleBuilder.append("($it)")
                            }
                            yAxisData.yAxisAggregation.takeIf { !it.isNullOrBlank() }?.let {
                                if (titleBuilder.isNotEmpty()) titleBuilder.append(" - ")
                                titleBuilder.append(it.uppercase())
                            }
                            yAxis.axisTitle = titleBuilder.toString()

                        }
                    yAxis.setTextColor(textColor.toArgb())
                    yAxis.setAxisTitleColor(textColor.toArgb())
                } else {
                    // Without custom axis settings, tick labels take chartColorPallet only when
                    // there are several measures and the comparison key is empty. With a
                    // comparison key, or a single measure, they use textColor.
                    if (measureDataLength > 1) {
                        if (yAxisData.comparison.key.isNotEmpty()) {
                            yAxis.setTextColor(textColor.toArgb())

                        } else {
                            yAxis.setTextColor(chartColorPallet)
                        }
                        yAxis.setAxisTitleColor(textColor.toArgb())

                    } else {
                        yAxis.setTextColor(textColor.toArgb())
                        yAxis.setAxisTitleColor(textColor.toArgb())
                    }

                    // On this path, only position 0 gets a title.
                    if (position == 0) {
                        val titleBuilder = StringBuilder()
                        yAxisData.yAxisName.takeIf { !it.isNullOrBlank() }?.let {
                            titleBuilder.append(it)
                        }
                        yAxisData.yAxisUnit.takeIf { !it.isNullOrBlank() }?.let {
                            if (titleBuilder.isNotEmpty()) titleBuilder.append(" ")
                            titleBuilder.append("($it)")
                        }
                        yAxisData.yAxisAggregation.takeIf { !it.isNullOrBlank() }?.let {
                            if (titleBuilder.isNotEmpty()) titleBuilder.append(" - ")
                            titleBuilder.append(it.uppercase())
                        }
                        yAxis.axisTitle = titleBuilder.toString()

                        yAxis.setAxisTitleColor(textColor.toArgb())
                    }
                }
                yAxis.axisIndex = position
                yAxis.axisLineColor = android.graphics.Color.TRANSPARENT
                yAxis.gridColor = ContextCompat.getColor(context, R.color.silver)
                yAxis.enableGridDashedLine(4f, 4f, 4f)
                yAxis.axisTitleOffset.left = IOTUtils.convertDpToPixel(0f)
                // Positions 1 and 2 always end with an empty title and no right title offset,
                // which overrides any title set above, including a custom label. Other positions
                // get a right offset of 4 dp.
                if (position == 1 || position == 2) {
                    yAxis.axisTitle = ""
                    yAxis.axisTitleOffset.right = IOTUtils.convertDpToPixel(0f)
                }else{
                    yAxis.axisTitleOffset.right = IOTUtils.convertDpToPixel(4f)
                }

                // The title size is 8 dp converted to pixels, smaller than the 10 dp used by the
                // other Y-axis functions.
                yAxis.axisTitleSize = IOTUtils.convertDpToPixel(8f)

                yAxis.typeface = ResourcesCompat.getFont(context,R.font.roboto_medium)
                yAxis.axisTitleTypeface = ResourcesCompat.getFont(context, R.font.roboto_bold)
            }
        }

}

/**
 * Creates a Y axis for horizontal charts. The axis is drawn inverted, uses a dashed grid of 2 on
 * and 10 off, and gets a 4 dp left title offset.
 */
fun horizontalYAxisChart(
    chart: ZChart,
    yAxisData: ZIotChartAxisData,
    position: Int,
    measureDataLength: Int,
    dependency: YAxis.AxisDependency,
    isGridLine: Boolean,
    chartColorPallet: Int,
    context: Context,
    textColor: Color,
) {
    val yAxis = chart.createYAxis(dependency)
    yAxis.scaleType = AxisBase.ScaleType.LINEAR

    // Min, max and label count follow the same axis_config rules as in yAxisChart: entry 0 for a
    // single Y axis, otherwise the entry at position.
    if (yAxisData.customYAxis.yCustomAxisEnable) {
        // axis_config
        if (yAxisData.customYAxis.axis_config.isNotEmpty()) {
            if (yAxisData.customYAxis.isSingleYaxis) {
                // As in yAxisChart, with a single Y axis only the first config entry applies,
                // whatever the position of this axis.
                val config = yAxisData.customYAxis.axis_config[0]
                if (config.enabled) {
                    yAxis.setCustomAxisMinimum(config.min.toDouble())
                    yAxis.setCustomAxisMaximum(config.max.toDouble())
                    yAxis.setLabelCount(
                        ((config.max - config.min) / config.interval),
                        AxisBase.LabelCountType.AUTO
                    )
                } else {
                    yAxis.setLabelCount(4, AxisBase.LabelCountType.AUTO)
                }
            } else {
                val config = yAxisData.customYAxis.axis_config[position]
                if (config.enabled) {
                    yAxis.setCustomAxisMinimum(config.min.toDouble())
                    yAxis.setCustomAxisMaximum(config.max.toDouble())
                    yAxis.setLabelCount(
                        ((config.max - config.min) / config.interval),
                        AxisBase.LabelCountType.AUTO
                    )
                } else {
                    yAxis.setLabelCount(4, AxisBase.LabelCountType.AUTO)
                }
            }
        }
        // yAxis Custom Label
        if (yAxisData.customYAxis.yCustomLabelName.isNotEmpty()) {
            // Here the custom label is used exactly as given, with no special case for the text
            // "null".
            yAxis.axisTitle = yAxisData.customYAxis.yCustomLabelName
        } else
            if (position == 1 || position == 2) {

            } else {
                val titleBuilder = StringBuilder()
                yAxisData.yAxisName.takeIf { !it.isNullOrBlank() }?.let {
                    titleBuilder.append(it)
                }
                yAxisData.yAxisUnit.takeIf { !it.isNullOrBlank() }?.let {
                    if (titleBuilder.isNotEmpty()) titleBuilder.append(" ")
                    titleBuilder.append("($it)")
                }
                yAxisData.yAxisAggregation.takeIf { !it.isNullOrBlank() }?.let {
                    if (titleBuilder.isNotEmpty()) titleBuilder.append(" - ")
                    titleBuilder.append(it.uppercase())
                }
                yAxis.axisTitle = titleBuilder.toString()

            }
        // On the custom path only the tick label colour is set here; the title colour is applied
        // on every path near the end of the function.
        yAxis.setTextColor(textColor.toArgb())
    } else {
        // The tick label colour follows the same rule on measure count and comparison key as in
        // yAxisChart.
        if (measureDataLength > 1) {
            if (yAxisData.comparison.key.isNotEmpty()) {
                yAxis.setTextColor(textColor.toArgb())

            } else {
                yAxis.setTextColor(chartColorPallet)
            }
            yAxis.setAxisTitleColor(textColor.toArgb())

        } else {
            yAxis.setTextColor(textColor.toArgb())
            yAxis.setAxisTitleColor(textColor.toArgb())
        }
        // Positions 1 and 2 get no built title. Unlike yAxisChart, nothing later clears their
        // title, so a custom label set above stays visible on those positions.
        if (position == 1 || position == 2) {

        } else {
            val titleBuilder = StringBuilder()
            yAxisData.yAxisName.takeIf { !it.isNullOrBlank() }?.let {
                titleBuilder.append(it)
            }
            yAxisData.yAxisUnit.takeIf { !it.isNullOrBlank() }?.let {
                if (titleBuilder.isNotEmpty()) titleBuilder.append(" ")
                titleBuilder.append("($it)")
            }
            yAxisData.yAxisAggregation.takeIf { !it.isNullOrBlank() }?.let {
                if (titleBuilder.isNotEmpty()) titleBuilder.append(" - ")
                titleBuilder.append(it.uppercase())
            }
            yAxis.axisTitle = titleBuilder.toString()

            yAxis.setAxisTitleColor(textColor.toArgb())
        }

    }

    // Inversion, the top space of 15f and the title offsets apply whichever branch ran above.
    yAxis.isInverted = true
    yAxis.spaceTop = 15f
    yAxis.axisTitleSize = 30f
    yAxis.axisTitleOffset?.top = 40f
    yAxis.axisTitleOffset?.bottom = 40f


    if (yAxisData.isTreShould == true) {
    }
    yAxis.setDrawGridLines(isGridLine)
    yAxis.gridColor = ContextCompat.getColor(context, R.color.silver)
    yAxis.valueFormatter = DefaultAxisValueFormatter(SIUnitFormat())
    yAxis.axisIndex = position
    yAxis.axisLineColor = android.graphics.Color.TRANSPARENT
    yAxis.gridColor = ContextCompat.getColor(context, R.color.silver)
    yAxis.enableGridDashedLine(2f, 10f, 0f)
    yAxis.axisTitleOffset.left = IOTUtils.convertDpToPixel(4f)
    // The title size ends as 10 dp in pixels, because this assignment comes after the earlier 30f.
    yAxis.axisTitleSize = IOTUtils.convertDpToPixel(10f)
    yAxis.textSize = 8f
    yAxis.setAxisTitleColor(textColor.toArgb())
    yAxis.typeface = ResourcesCompat.getFont(context,R.font.roboto_medium)
    yAxis.axisTitleTypeface = ResourcesCompat.getFont(context, R.font.roboto_bold)
}

/**
 * Creates the single Y axis for stacked charts. It is always LEFT with axis index 0, gridlines on
 * and 5 AUTO labels, and it has no custom axis config, thresholds or per-measure label colours.
 */
fun stackedYAxisChart(
    chart: ZChart,
    yAxisData: ZIotChartAxisData,
    position: Int,
    measureDataLength: Int,
    context: Context,
    textColor: Color,
) {
    val yAxis = chart.createYAxis(YAxis.AxisDependency.LEFT)

    yAxis.axisIndex = 0
    yAxis.scaleType = AxisBase.ScaleType.LINEAR
    yAxis.setLabelCount(5, AxisBase.LabelCountType.AUTO)
    yAxis.setDrawGridLines(true)
    // The title is built only when the name is non-empty. A name of only spaces passes this check
    // but is then dropped as blank, so the title can be unit and aggregation alone, e.g. a name of
    // " " with unit "kWh" gives "(kWh)".
    if (yAxisData.yAxisName.isNotEmpty()) {
        val titleBuilder = StringBuilder()
        yAxisData.yAxisName.takeIf { !it.isNullOrBlank() }?.let {
            titleBuilder.append(it)
        }
        yAxisData.yAxisUnit.takeIf { !it.isNullOrBlank() }?.let {
            if (titleBuilder.isNotEmpty()) titleBuilder.append(" ")
            titleBuilder.append("($it)")
        }
        yAxisData.yAxisAggregation.takeIf { !it.isNullOrBlank() }?.let {
            if (titleBuilder.isNotEmpty()) titleBuilder.append(" - ")
            titleBuilder.append(it.uppercase())
        }
        yAxis.axisTitle = titleBuilder.toString()
    }
    yAxis.axisLineColor = android.graphics.Color.TRANSPARENT
    yAxis.setAxisTitleColor(textColor.toArgb())
    yAxis.setTextColor(textColor.toArgb())
    yAxis.setDrawGridLines(true)
    yAxis.gridColor = ContextCompat.getColor(context, R.color.silver)
    yAxis.enableGridDashedLine(2f, 10f, 0f)
    yAxis.axisTitleOffset.left = IOTUtils.convertDpToPixel(4f)
    yAxis.axisTitleSize = IOTUtils.convertDpToPixel(10f)
    yAxis.textSize = 8f
    yAxis.typeface = ResourcesCompat.getFont(context,R.font.roboto_medium)
    yAxis.axisTitleTypeface = ResourcesCompat.getFont(context, R.font.roboto_bold)

    // Uses the same SI-unit formatter as the other axes in this file.
    yAxis.valueFormatter = DefaultAxisValueFormatter(SIUnitFormat())
}
