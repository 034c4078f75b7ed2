/*
 * Sets up the axes of a ZChart for a widget detail view. The x axis can be styled for a category
 * chart, with rotated labels and an optional fixed category order, or for a horizontal layout.
 * Value axes are added with `createYAxis`, one per call, and each gets threshold lines, an
 * optional custom range and interval, a title built from its label, unit and aggregation, and
 * colours that depend on the measure count. A single left axis serves stacked charts. Some
 * properties are assigned more than once, and the last assignment is the one the chart keeps.
 */
package com.zoho.iot.dashboard_mvi.widgetDetails.oldsdkchart

import android.content.Context
import android.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.zoho.charts.plot.charts.ZChart
import com.zoho.charts.plot.components.AxisBase
import com.zoho.charts.plot.components.XAxis
import com.zoho.charts.plot.components.YAxis
import com.zoho.charts.plot.formatter.DefaultAxisValueFormatter
import com.zoho.charts.plot.formatter.SIUnitFormat
import com.zoho.charts.plot.handlers.DefaultXAxisEventHandler
import com.zoho.iot.R
import com.zoho.iot.chartutils.ActivityHelper
import com.zoho.iot.dashboard_mvi.AuxiliariesData
import com.zoho.iot.dashboard_mvi.ZIotChartAxisData
import com.zoho.iot.dashboard_mvi.chartlist.thresholdDrawLine
import com.zoho.iot.utils.IOTUtils
import com.zoho.iot.utils.Log

/**
 * Styles the chart's existing x axis in place. Every axis call uses a safe call, so a chart whose
 * `getXAxis()` returns null only has its height changed.
 */
fun xAxisDetailsChart(
    chart: ZChart,
    xAxisName: String,
    category: List<String>,
    isLive: Boolean,
    context: Context,
    textColor: androidx.compose.ui.graphics.Color,
) {
    val xAxis: XAxis? = chart.getXAxis()
    // This writes straight into the chart's layout params, so it needs them to already exist. The
    // 250 dp height is converted to pixels for the current screen density.
    chart.layoutParams.height = IOTUtils.convertDpToPixel(250f).toInt()
    xAxis?.position = XAxis.XAxisPosition.BOTTOM
    xAxis?.setDrawGridLines(false)
    xAxis?.axisTitle = xAxisName
    xAxis?.axisTitleSize = IOTUtils.convertDpToPixel(10f)
    xAxis?.textSize = 10f
    // These title offsets are raw values and are not run through `convertDpToPixel`, unlike the
    // title size. They are skipped when `axisTitleOffset` is null.
    xAxis?.axisTitleOffset?.top = 30f
    xAxis?.axisTitleOffset?.bottom = 40f
    xAxis?.axisTitleOffset?.left = 0f

    // The category order is fixed only for non-empty categories on non-live charts. For example,
    // categories ["Mon","Tue"] with `isLive` false pin that order, while a live chart keeps the
    // axis's own ordering.
    if (!category.isEmpty() && !isLive) {
        xAxis?.customCategoryOrder = category
    }

    // Labels are tilted 45 degrees and forced to 15. The max tick height and width limit how much
    // room each rotated label may take.
    xAxis?.labelRotationAngle = -45f
    xAxis?.setLabelCount(15, AxisBase.LabelCountType.FORCED)
    xAxis?.maxTickHeight = 150f
    xAxis?.maxTickWidth = 180f
    xAxis?.typeface = ResourcesCompat.getFont(context, R.font.roboto_medium)
    xAxis?.axisTitleTypeface = ResourcesCompat.getFont(context, R.font.roboto_bold)
    xAxis?.axisLineColor = Color.TRANSPARENT
    xAxis?.textColor = textColor.toArgb()
    xAxis?.axisTitleColor = textColor.toArgb()

    // Uses the same SI-unit value formatter as every other axis set up here.
    xAxis?.valueFormatter = DefaultAxisValueFormatter(SIUnitFormat())
}

/**
 * Styles the x axis for a horizontal layout. Unlike `xAxisDetailsChart`, it leaves the chart
 * height and category order alone, keeps labels unrotated, lets the library choose about 10
 * labels, and installs a default tap handler.
 */
fun horizontalXAxisDetailsChart(
    chart: ZChart,
    xAxisName: String,
    context: Context,
    textColor: androidx.compose.ui.graphics.Color,
) {
    val xAxis = chart.xAxis
    xAxis?.position = XAxis.XAxisPosition.BOTTOM
    xAxis?.setDrawGridLines(false)
    xAxis?.setLabelCount(10, AxisBase.LabelCountType.AUTO)
    xAxis?.axisTitle = xAxisName
    xAxis?.axisTitleSize = IOTUtils.convertDpToPixel(10f)
    xAxis?.textSize = 10f
    xAxis?.labelRotationAngle = 0f
    xAxis?.maxTickWidth = 150f

    xAxis?.typeface = ResourcesCompat.getFont(context, R.font.roboto_medium)
    xAxis?.axisTitleTypeface = ResourcesCompat.getFont(context, R.font.roboto_bold)
    xAxis?.axisLineColor = Color.TRANSPARENT
    xAxis?.textColor = textColor.toArgb()
    xAxis?.axisTitleColor = textColor.toArgb()

    xAxis?.valueFormatter = DefaultAxisValueFormatter(SIUnitFormat())
    // The handler is attached only when the axis and its `tapEventListener` are both non-null.
    xAxis?.tapEventListener?.handler = DefaultXAxisEventHandler();
}

/**
 * Adds a new value axis on the given side and configures it. `position` serves as the axis index,
 * selects this axis's entry in `axis_config`, and decides whether a title is shown.
 * `isBottomSpace` adds 30 units of bottom space.
 */
fun yAxisDetailChart(
    chart: ZChart,
    yAxisData: ZIotChartAxisData,
    position: Int,
    measureDataLength: Int,
    dependency: YAxis.AxisDependency,
    isGridLine: Boolean,
    chartColorPallet: Int,
    isBottomSpace: Boolean = false,
    context: Context,
    auxiliaries: AuxiliariesData,
    textColor: androidx.compose.ui.graphics.Color,
) {
    val horizontalValueAxis = chart.createYAxis(dependency)

    horizontalValueAxis.scaleType = AxisBase.ScaleType.LINEAR
    horizontalValueAxis.setLabelCount(5, AxisBase.LabelCountType.AUTO)
    horizontalValueAxis.textSize = 10f

    // These spacing values are assigned again just before `isBottomSpace` is checked, so that flag
    // is the only thing that changes them.
    horizontalValueAxis.spaceTop = 20f
    horizontalValueAxis.spaceBottom = 0f
    // Threshold lines are drawn only when auxiliaries carries values and this axis is flagged for
    // thresholds. Each threshold in `yAxisData` reads the auxiliaries value at the same index, so
    // auxiliaries needs at least that many entries. Empty entries are skipped. For example, values
    // ["80", ""] draw a single line at 80, coloured with `Color.parseColor` of that threshold's
    // colour string. `toFloat` throws on non-numeric text.
    if (!auxiliaries.treShouldList.isEmpty() && yAxisData.isTreShould) { //tresholid
        yAxisData.treShouldValue.treShouldList.forEachIndexed { index, treShouldData ->
            if (auxiliaries.treShouldList.get(index).isNotEmpty()) {
                val threShouldValue = auxiliaries.treShouldList.get(index).toFloat()
                thresholdDrawLine(
                    threShouldValue,
                    horizontalValueAxis,
                    Color.parseColor(treShouldData.color),
                    context
                )
            }
        }
    }

    horizontalValueAxis.spaceBottom = 0f
    horizontalValueAxis.spaceTop = 20f
    if (isBottomSpace) {
        horizontalValueAxis.spaceBottom = 30f
    }

    horizontalValueAxis.setDrawGridLines(isGridLine)
    horizontalValueAxis.gridColor = ContextCompat.getColor(
        context,
        R.color.silver
    )
    horizontalValueAxis.valueFormatter = DefaultAxisValueFormatter(SIUnitFormat())
    // Only LEFT and RIGHT reach the title, range and colour logic; any other dependency value
    // skips straight to the common styling below.
    when (dependency) {
        YAxis.AxisDependency.LEFT, YAxis.AxisDependency.RIGHT -> {
            if (yAxisData.customYAxis.yCustomAxisEnable) {
                if (yAxisData.customYAxis.axis_config.isNotEmpty()) {
                    // Both branches read `axis_config[position]` and behave the same, so
                    // `axis_config` must have an entry at `position`. When the entry is enabled,
                    // the label count is (max − min) / interval; for example, min 0, max 100 and
                    // interval 20 give 5 labels. When it is disabled, the default of 5 labels
                    // stays.
                    if (yAxisData.customYAxis.isSingleYaxis) {
                        val axisConfig = yAxisData.customYAxis.axis_config[position]
                        if (axisConfig.enabled) {
                            horizontalValueAxis.customAxisMinimum = axisConfig.min.toDouble()
                            horizontalValueAxis.customAxisMaximum = axisConfig.max.toDouble()
                            horizontalValueAxis.setLabelCount(
                                (axisConfig.max - axisConfig.min) / axisConfig.interval,
                                AxisBase.LabelCountType.AUTO
                            )
                        } else {
                            horizontalValueAxis.setLabelCount(5, AxisBase.LabelCountType.AUTO)
                        }
                    } else {
                        val axisConfig = yAxisData.customYAxis.axis_config[position]
                        if (axisConfig.enabled) {
                            horizontalValueAxis.customAxisMinimum = axisConfig.min.toDouble()
                            horizontalValueAxis.customAxisMaximum = axisConfig.max.toDouble()
                            horizontalValueAxis.setLabelCount(
                                (axisConfig.max - axisConfig.min) / axisConfig.interval,
                                AxisBase.LabelCountType.AUTO
                            )
                        } else {
                            horizontalValueAxis.setLabelCount(5, AxisBase.LabelCountType.AUTO)
                        }
                    }
                }
                // A custom label name is used unless it is the literal text "null". In that case
                // the title is built from name, unit and aggregation instead.
                if (yAxisData.customYAxis.yCustomLabelName.isNotEmpty()) {
                    if (yAxisData.customYAxis.yCustomLabelName.isNotEmpty() && yAxisData.customYAxis.yCustomLabelName != "null") {
                        horizontalValueAxis.setAxisTitle(yAxisData.customYAxis.yCustomLabelName)
                    } else {
                        horizontalValueAxis.setAxisTitle(
                            buildAxisTitleString(
                                label = yAxisData.yAxisName,
                                unit = yAxisData.yAxisUnit,
                                aggregation = yAxisData.yAxisAggregation
                            )
                        )
                    }
                    horizontalValueAxis.setAxisTitleColor(textColor.toArgb())
                } else {
                    // the second and third axes get no title
                    if (position == 1 || position == 2) {
                    } else {
                        // Reached for position 0 and any position above 2.
                        horizontalValueAxis.setAxisTitle(
                            buildAxisTitleString(
                                label = yAxisData.yAxisName,
                                unit = yAxisData.yAxisUnit,
                                aggregation = yAxisData.yAxisAggregation
                            )
                        )
                    }
                }
                // For custom axes, tick and title colours always end up as `textColor`, whatever
                // title branch ran above.
                horizontalValueAxis.setTextColor(textColor.toArgb())
                horizontalValueAxis.setAxisTitleColor(textColor.toArgb())
            } else {
                // Without a custom axis, a chart with several measures and no comparison key
                // colours the tick labels with this series' palette colour so the axis matches its
                // series. Every other case uses `textColor`. Titles always use `textColor`.
                if (measureDataLength > 1) {
                    if (yAxisData.comparison.key.isEmpty()) {
                        horizontalValueAxis.setTextColor(chartColorPallet)
                    } else {
                        horizontalValueAxis.setTextColor(textColor.toArgb())
                    }
                    horizontalValueAxis.setAxisTitleColor(textColor.toArgb())
                } else {
                    horizontalValueAxis.setTextColor(textColor.toArgb())
                    horizontalValueAxis.setAxisTitleColor(textColor.toArgb())
                }
                // The same rule as in the custom branch applies here: positions 1 and 2 are left
                // without a title.
                if (position == 1 || position == 2) {
                } else {
                    horizontalValueAxis.setAxisTitle(
                        buildAxisTitleString(
                            label = yAxisData.yAxisName,
                            unit = yAxisData.yAxisUnit,
                            aggregation = yAxisData.yAxisAggregation
                        )
                    )
                }
            }
        }
    }
    // `axisIndex` takes the same `position` that selected the `axis_config` entry above.
    horizontalValueAxis.axisIndex = position
    horizontalValueAxis.axisLineColor = Color.TRANSPARENT
    horizontalValueAxis.setDrawAxisLine(false)
    // This replaces the silver grid colour set earlier, so grid lines use the first
    // `ActivityHelper.gridColor` entry. They are dashed 4 on, 4 off, with phase 4.
    horizontalValueAxis.setGridColor(ActivityHelper.gridColor[0])
    horizontalValueAxis.enableGridDashedLine(4f, 4f, 4f)
    horizontalValueAxis.axisTitleOffset?.left = IOTUtils.convertDpToPixel(0f)
    // Positions 1 and 2 get no right title offset, since they carry no title; every other position
    // gets 4 dp.
    if (position == 1 || position == 2) horizontalValueAxis.axisTitleOffset?.right =
        IOTUtils.convertDpToPixel(0f) else horizontalValueAxis.axisTitleOffset?.right =
        IOTUtils.convertDpToPixel(4f)
    horizontalValueAxis.axisTitleSize = IOTUtils.convertDpToPixel(10f)
    horizontalValueAxis.typeface = ResourcesCompat.getFont(context, R.font.roboto_medium)
    horizontalValueAxis.axisTitleTypeface = ResourcesCompat.getFont(context, R.font.roboto_bold)
}

/**
 * Adds a value axis for a horizontal chart. The axis is inverted, has 4 default labels and uses
 * text size 8. Every position gets a title. A custom interval forces the label count rather than
 * leaving it to the library.
 */
fun horizontalYAxisDetailChart(
    chart: ZChart,
    yAxisData: ZIotChartAxisData,
    position: Int,
    measureDataLength: Int,
    dependency: YAxis.AxisDependency,
    isGridLine: Boolean,
    chartColorPallet: Int,
    context: Context,
    auxiliaries: AuxiliariesData,
    textColor: androidx.compose.ui.graphics.Color,
) {
    val horizontalValueAxis = chart.createYAxis(dependency)
    horizontalValueAxis.scaleType = AxisBase.ScaleType.LINEAR
    horizontalValueAxis.setLabelCount(4, AxisBase.LabelCountType.AUTO)
    horizontalValueAxis.setInverted(true)
    horizontalValueAxis.spaceTop = 15f
    // This title size of 30 is replaced near the end of the function by 10 dp converted to pixels.
    horizontalValueAxis.axisTitleSize = 30f
    horizontalValueAxis.axisTitleOffset?.top = 40f
    horizontalValueAxis.axisTitleOffset?.bottom = 40f
    horizontalValueAxis.labelRotationAngle = 0f
    horizontalValueAxis.spaceBottom = 0f
    horizontalValueAxis.spaceTop = 20f
    // Same index pairing as in `yAxisDetailChart`: each threshold reads the auxiliaries value at
    // its own index, and empty values are skipped.
    if (!auxiliaries.treShouldList.isEmpty() && yAxisData.isTreShould) { //tresholid
        yAxisData.treShouldValue.treShouldList.forEachIndexed { index, treshouldData ->
            if (auxiliaries.treShouldList[index].isNotEmpty()) {
                val threShouldValue = auxiliaries.treShouldList.get(index).toFloat()
                thresholdDrawLine(
                    threShouldValue,
                    horizontalValueAxis,
                    Color.parseColor(treshouldData.color),
                    context
                )
            }
        }
    }
    horizontalValueAxis.setDrawGridLines(isGridLine)

    horizontalValueAxis.gridColor = ContextCompat.getColor(
        context,
        R.color.silver
    )
    horizontalValueAxis.valueFormatter = DefaultAxisValueFormatter(SIUnitFormat())
    if (yAxisData.customYAxis.yCustomAxisEnable) {
        if (yAxisData.customYAxis.axis_config.isNotEmpty()) {
            // With a single shared y axis, every position reads `axis_config` entry 0; otherwise
            // the entry at `position` is used. An enabled entry forces (max − min) / interval
            // labels; for example, min 0, max 50 and interval 10 force 5.
            if (yAxisData.customYAxis.isSingleYaxis) {
                val axisConfig = yAxisData.customYAxis.axis_config.get(0)
                if (axisConfig.enabled) {
                    horizontalValueAxis.customAxisMinimum = axisConfig.min.toDouble()
                    horizontalValueAxis.customAxisMaximum = axisConfig.max.toDouble()
                    horizontalValueAxis.setLabelCount(
                        (axisConfig.max - axisConfig.min) / axisConfig.interval,
                        AxisBase.LabelCountType.FORCED
                    )
                } else {
                    horizontalValueAxis.setLabelCount(4, AxisBase.LabelCountType.AUTO)
                }
            } else {
                val axisConfig = yAxisData.customYAxis.axis_config[position]
                if (axisConfig.enabled) {
                    horizontalValueAxis.customAxisMinimum = axisConfig.min.toDouble()
                    horizontalValueAxis.customAxisMaximum = axisConfig.max.toDouble()
                    horizontalValueAxis.setLabelCount(
                        (axisConfig.max - axisConfig.min) / axisConfig.interval,
                        AxisBase.LabelCountType.FORCED
                    )
                } else {
                    horizontalValueAxis.setLabelCount(4, AxisBase.LabelCountType.AUTO)
                }
            }
        }
        if (yAxisData.customYAxis.yCustomLabelName.isNotEmpty()) {
            if (yAxisData.customYAxis.yCustomLabelName.isNotEmpty() && yAxisData.customYAxis.yCustomLabelName != "null") {
                horizontalValueAxis.setAxisTitle(yAxisData.customYAxis.yCustomLabelName)
            } else {
                horizontalValueAxis.setAxisTitle(
                    buildAxisTitleString(
                        label = yAxisData.yAxisName,
                        unit = yAxisData.yAxisUnit,
                        aggregation = yAxisData.yAxisAggregation
                    )
                )
            }
            horizontalValueAxis.setAxisTitleColor(textColor.toArgb())
        } else {
            // With no custom label name, the title is built from name, unit and aggregation, and
            // it is written to the error log before being applied.
            val axisTitle = buildAxisTitleString(
                label = yAxisData.yAxisName,
                unit = yAxisData.yAxisUnit,
                aggregation = yAxisData.yAxisAggregation
            )
            Log.e(
                "horizontalValue",
                "---data---" + axisTitle
            )
            horizontalValueAxis.setAxisTitle(axisTitle)
        }
        horizontalValueAxis.setTextColor(textColor.toArgb())
        horizontalValueAxis.setAxisTitleColor(textColor.toArgb())
    } else {
        // Same colouring rule as for the vertical axes: the palette colour is used for tick labels
        // only with several measures and no comparison key.
        if (measureDataLength > 1) {
            if (yAxisData.comparison.key.isEmpty()) {
                horizontalValueAxis.setTextColor(chartColorPallet)
            } else {
                horizontalValueAxis.setTextColor(textColor.toArgb())
            }
            horizontalValueAxis.setAxisTitleColor(textColor.toArgb())
        } else {
            horizontalValueAxis.setTextColor(textColor.toArgb())
            horizontalValueAxis.setAxisTitleColor(textColor.toArgb())
        }
        horizontalValueAxis.setAxisTitle(
            buildAxisTitleString(
                label = yAxisData.yAxisName,
                unit = yAxisData.yAxisUnit,
                aggregation = yAxisData.yAxisAggregation
            )
        )
    }
    horizontalValueAxis.axisIndex = position
    horizontalValueAxis.axisLineColor = Color.TRANSPARENT
    // The grid colour is set to silver again, and the dash pattern is 2 on, 10 off, with phase 0.
    horizontalValueAxis.gridColor = ContextCompat.getColor(
        context,
        R.color.silver
    )
    horizontalValueAxis.enableGridDashedLine(2f, 10f, 0f)
    horizontalValueAxis.axisTitleOffset?.left = IOTUtils.convertDpToPixel(4f)
    horizontalValueAxis.axisTitleSize = IOTUtils.convertDpToPixel(10f)
    horizontalValueAxis.textSize = 8f
    horizontalValueAxis.typeface = ResourcesCompat.getFont(context, R.font.roboto_medium)
    horizontalValueAxis.axisTitleTypeface = ResourcesCompat.getFont(context, R.font.roboto_bold)
}

/**
 * Adds one left value axis with index 0 for stacked charts. It gets gridlines, 5 default labels,
 * and a title only when `yAxisName` is non-empty. No thresholds or custom range are applied.
 */
fun stackedYAxisDetailChart(
    chart: ZChart,
    yAxisData: ZIotChartAxisData,
    position: Int,

    measureDataLength: Int,
    context: Context,
    textColor: androidx.compose.ui.graphics.Color,
) {
    val yAxisLeft = chart.createYAxis(YAxis.AxisDependency.LEFT)
    yAxisLeft.axisIndex = 0
    yAxisLeft.scaleType = AxisBase.ScaleType.LINEAR
    yAxisLeft.setLabelCount(5, AxisBase.LabelCountType.AUTO)
    yAxisLeft.setDrawGridLines(true)
    if (yAxisData.yAxisName.isNotEmpty()) {
        yAxisLeft.setAxisTitle(
            buildAxisTitleString(
                label = yAxisData.yAxisName,
                unit = yAxisData.yAxisUnit,
                aggregation = yAxisData.yAxisAggregation
            )
        )
    }
    yAxisLeft.axisLineColor = Color.TRANSPARENT
    yAxisLeft.textColor = R.color.black
    yAxisLeft.setDrawGridLines(true)

    yAxisLeft.spaceBottom = 0f
    yAxisLeft.spaceTop = 10f
    yAxisLeft.gridColor = ContextCompat.getColor(context, R.color.silver)
    yAxisLeft.enableGridDashedLine(2f, 10f, 0f)
    yAxisLeft.axisTitleOffset?.left = IOTUtils.convertDpToPixel(4f)
    yAxisLeft.axisTitleSize = IOTUtils.convertDpToPixel(12f)
    yAxisLeft.textSize = 10f

    // These are the final colour writes for this axis, so both the title and the tick labels use
    // `textColor`.
    yAxisLeft.axisTitleColor = textColor.toArgb()
    yAxisLeft.textColor = textColor.toArgb()
    yAxisLeft.typeface = ResourcesCompat.getFont(context, R.font.roboto_medium)
    yAxisLeft.axisTitleTypeface = ResourcesCompat.getFont(context, R.font.roboto_bold)
    yAxisLeft.valueFormatter = DefaultAxisValueFormatter(SIUnitFormat())
}
