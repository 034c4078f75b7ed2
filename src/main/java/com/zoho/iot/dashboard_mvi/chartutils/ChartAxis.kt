/*
 * Builds the axis and series settings that a dashboard chart draws from, either by editing a
 * shared ZChartConfig or by creating DataSet objects. The x-axis helpers change
 * chartConfig.xAxisConfig in place. Each y-axis helper builds a new AxisConfig, attaches threshold
 * limit lines through thresholdDrawLine, and takes range, tick count, title and colors from the
 * measure's ZIotChartAxisData. It then appends the axis to chartConfig.yAxisConfigs, so the order
 * of the y-axis calls is the order of the axes in that list. getLiveDataSetBuilder turns each
 * measure into a DataSet through getDataSet, whose yAxisColumnIndex links the series to axes by
 * index. Pie and donut series get their own data set with a shuffled palette.
 */
package com.zoho.iot.dashboard_mvi.chartutils

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.drararex.core.color.Color
import com.drararex.core.color.Colors
import com.drararex.core.color.getCol
import com.drararex.core.components.LimitLine
import com.drararex.core.components.TextOffset
import com.drararex.core.configs.AxisConfig
import com.drararex.core.configs.ZChartConfig
import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.data.datasetoption.AreaRadarDataSetOption
import com.drararex.core.data.datasetoption.BarDataSetOption
import com.drararex.core.data.datasetoption.LineDataSetOption
import com.drararex.core.shape.AbstractShape
import com.drararex.core.shape.MarkerShape
import com.drararex.core.shape.RectMarkerRenderer
import com.drararex.core.utils.DashEffectValues
import com.drararex.core.utils.FSize
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.getPx
import com.zoho.iot.IOTDelegate
import com.zoho.iot.R
import com.zoho.iot.chartutils.ActivityHelper
import com.zoho.iot.dashboard_mvi.AuxiliariesData
import com.zoho.iot.dashboard_mvi.ZIotChartAxisData
import com.zoho.iot.utils.Log
import java.util.Locale
import kotlin.random.Random
import androidx.compose.ui.graphics.Color as ComposeColor

/**
 * Styles the existing chartConfig.xAxisConfig for the compact dashboard card and returns that same
 * object, so the return value and chartConfig share state and a later edit to either shows in
 * both. Vertical charts slant labels to 315 degrees and limit tick label height to 150. Horizontal
 * charts keep labels flat and limit tick label width to 150 instead. Both orientations use 50
 * ticks with FORCED label counting.
 */
fun xAxisChart(
    chartConfig: ZChartConfig,
    xAxisName: String,
    category: List<Any>,
    isLive: Boolean,
    context: Context,
    textColor: ComposeColor,
    dependency: AxisConfig.ZAxisOrient = AxisConfig.ZAxisOrient.BOTTOM,
    isHorizontal: Boolean = false
): AxisConfig {
    val config = chartConfig.xAxisConfig
    config.orient = dependency
    config.drawGridLine = false
    config.drawAxisLine = false
    config.axisTitle = xAxisName
    config.axisTitleSizeInDp = 10.0f
    config.axisTickFontSizeInDp = 8.0f
    // This creates a new TextOffset, so changing its right value further down for horizontal
    // charts touches only this axis's offset object.
    config.axisTickOffset = TextOffset(0.0f, 10.0f, 0.0f, 20.0f)
    if (isHorizontal) {
        config.axisTitleOffset = TextOffset(20.0f, 10.0f, 20.0f, 30.0f)
    } else {
        config.axisTitleOffset = TextOffset(0.0f, 10.0f, 0.0f, 30.0f)
    }
    // When the list is empty or the chart is live, nothing here clears the categories, so the
    // shared config keeps whatever categories it already held from an earlier call.
    if (category.isNotEmpty() && !isLive) {
        config.categories = category.toMutableList()
    }
    // A turn of 315 degrees is the same as a 45-degree turn the other way. Horizontal charts use 0
    // so their category labels, which sit along the side, stay readable.
    config.labelRotationAngle = if (isHorizontal) 0.0f else 315.0f
    config.tickCount = 50
    config.labelCountType = AxisConfig.LabelCountType.FORCED
    if (isHorizontal) {
        // This changes only the right field of the offset set above to 10 and keeps its other
        // three values, so horizontal charts get extra room between the tick labels and the plot.
        config.axisTickOffset.right = 10f
        config.maxTickWidth = 150.0f
    } else {
        config.maxTickHeight = 150.0f
    }
    config.axisTickFont = ResourcesCompat.getFont(context, R.font.roboto_medium)
    config.axisTitleFont = ResourcesCompat.getFont(context, R.font.roboto_bold)
    // The tick and title colors both come from passing the hash code of the Compose text color to
    // Colors.rgb. The result is then cast to the library Color type, and the cast throws
    // ClassCastException if rgb gives any other type.
    config.axisTickFontColor = Colors.rgb(textColor.hashCode()) as Color
    config.axisTitleColor = Colors.rgb(textColor.hashCode()) as Color
    return config
}

/**
 * Styles the shared x axis for the larger detail view. Like xAxisChart it edits
 * chartConfig.xAxisConfig in place, but it returns nothing, so callers read the result back from
 * chartConfig. Tick text is 10 dp instead of 8, and horizontal charts allow tick labels up to 250
 * wide. isRotate only changes the slant of vertical labels.
 */
fun xAxisDetailsChart(
    chartConfig: ZChartConfig,
    xAxisName: String,
    category: List<Any>,
    isLive: Boolean,
    context: Context,
    textColor: ComposeColor,
    dependency: AxisConfig.ZAxisOrient = AxisConfig.ZAxisOrient.BOTTOM,
    isHorizontal: Boolean = false,
    isRotate: Boolean = false
) {
    val config = chartConfig.xAxisConfig
    config.orient = dependency
    config.drawGridLine = false
    config.drawAxisLine = false
    config.axisTitle = xAxisName
    config.axisTitleSizeInDp = 10.0f
    config.axisTickFontSizeInDp = 10f
    // Both branches give the same tick offset. Only the title offset differs: a horizontal chart
    // adds 20 on the two sides that the vertical one leaves at 0.
    if (isHorizontal) {
        config.axisTickOffset = TextOffset(0.0f, 10.0f, 0.0f, 20.0f)
        config.axisTitleOffset = TextOffset(20.0f, 10.0f, 20.0f, 30.0f)
    } else {
        config.axisTickOffset = TextOffset(0.0f, 10.0f, 0.0f, 20.0f)
        config.axisTitleOffset = TextOffset(0.0f, 10.0f, 0.0f, 30.0f)
    }
    // Same rule as the dashboard x axis: live charts and empty lists leave the existing categories
    // of the shared config in place.
    if (category.isNotEmpty() && !isLive) {
        config.categories = category.toMutableList()
    }
    // tickCount is 50 on both paths, so only the angle depends on isRotate. For example, a
    // vertical chart gets 45 degrees with isRotate true and 315 degrees with it false, and a
    // horizontal chart gets 0 either way.
    if (isRotate) {
        config.labelRotationAngle = if (isHorizontal) 0.0f else 45.0f
        config.tickCount = 50
    } else {
        config.labelRotationAngle = if (isHorizontal) 0.0f else 315.0f
        config.tickCount = 50
    }
    config.labelCountType = AxisConfig.LabelCountType.FORCED
    if (isHorizontal) {
        // This changes only the right field of the offset built above, giving horizontal tick
        // labels 10 of extra space beside the plot.
        config.axisTickOffset.right = 10f
        config.maxTickWidth = 250.0f
    } else {
        config.maxTickHeight = 150f
    }
    config.axisTickFont = ResourcesCompat.getFont(context, R.font.roboto_medium)
    config.axisTitleFont = ResourcesCompat.getFont(context, R.font.roboto_bold)
    config.axisTickFontColor = Colors.rgb(textColor.hashCode()) as Color
    config.axisTitleColor = Colors.rgb(textColor.hashCode()) as Color
}

/**
 * Sets up a simpler two-axis layout. The shared x axis gets 15 dp titles, 315-degree labels and
 * tick labels no taller than 80. A new left y axis, with its title and axis line hidden and its
 * ticks truncated at 100 wide, is appended to yAxisConfigs. Each call appends another y axis, so
 * calling this twice on one config leaves two left axes.
 */
fun createAxis(configs: ZChartConfig, textColor: ComposeColor) {
    val xAxisConfig = configs.xAxisConfig
    xAxisConfig.drawAxisLine = false
    xAxisConfig.drawAxisTitle = true
    // The tick offset and title offset are both replaced with new objects, so any offsets an
    // earlier x-axis helper set on this shared config are discarded.
    xAxisConfig.axisTickOffset = TextOffset(0.0f, 10.0f, 0.0f, 10.0f)
    xAxisConfig.axisTitleOffset = TextOffset(0.0f, 10.0f, 10.0f, 10.0f)
    xAxisConfig.axisTitleSizeInDp = 15.0f
    xAxisConfig.labelRotationAngle = 315.0f
    xAxisConfig.maxTickHeight = 80.0f
    xAxisConfig.axisTickFontColor = Colors.rgb(textColor.hashCode()) as Color
    xAxisConfig.axisTitleColor = Colors.rgb(textColor.hashCode()) as Color
    xAxisConfig.labelCountType = AxisConfig.LabelCountType.FORCED
    // This y axis is new and goes at the end of yAxisConfigs, so its index there equals the list
    // size before the call. Any data set that points at it by index depends on that order.
    val yAxisConfig = AxisConfig(AxisConfig.ZAxisOrient.LEFT)
    yAxisConfig.labelRotationAngle = 0.0f
    yAxisConfig.drawAxisTitle = false
    yAxisConfig.drawAxisLine = false
    yAxisConfig.maxTickWidth = 100.0f
    yAxisConfig.axisTitleOffset = TextOffset(0.0f, 10.0f, 10.0f, 10.0f)
    yAxisConfig.truncateTick = true
    yAxisConfig.axisTickFontColor = Colors.rgb(textColor.hashCode()) as Color
    yAxisConfig.axisTitleColor = Colors.rgb(textColor.hashCode()) as Color
    configs.yAxisConfigs.add(yAxisConfig)
}

/**
 * Adds one horizontal limit line at threshold on the given y axis, with an empty label, a 1.2-wide
 * line in chartColor and white value text. The treShouldAs text chooses the stroke: "region" keeps
 * a solid line, while "line" and every other value get a 10-on, 10-off dash with phase 0. Each
 * call adds another line, so calling it twice with the same value draws two lines on top of each
 * other.
 */
fun thresholdDrawLine(threshold: Float, yAxis: AxisConfig, chartColor: Int, treShouldAs: String) {
    // The Float threshold widens to Double here. For example, 0.1f becomes 0.10000000149011612,
    // and that widened number is what the limit line stores.
    val limitLine = LimitLine(threshold.toDouble(), "")
    limitLine.apply {
        lineWidth = 1.2f
        lineColor = getCol(chartColor) as Color
        textColor = Colors.white as Color
        treShouldAs.let {
            if (it == "line") {
                this.enableDashedLine(10.0f, 10.0f, 0.0f)
            } else if (it == "region") {
                // A region keeps a solid line
            } else {
                this.enableDashedLine(10.0f, 10.0f, 0.0f)
            }
        }
        // drawLimitValue with a 10 dp text size prints the threshold value on the line. The marker
        // below uses a CUSTOM type drawn by RectMarkerRenderer, filled at alpha 255 with
        // lineColor, so its fill always follows the line color set above.
        drawLimitValue = true
        textSizeInDp = 10.0f
        val fillShape = this.markerProperties
        fillShape.fillColor = this.lineColor
        fillShape.type = MarkerShape.MarkerType.CUSTOM
        fillShape.fillAlpha = 255.0
        fillShape.customMarkerRenderer = RectMarkerRenderer()
    }
    yAxis.addLimitLine(limitLine)
}

/**
 * Builds one y axis for a multi-measure dashboard chart and appends it to
 * chartConfig.yAxisConfigs, returning what add reports. position selects the entry of
 * customYAxis.axis_config and decides the title: positions 1 and 2 get an empty title and no side
 * title offset, and any other position gets a custom or generated title. A non-empty treShouldList
 * replaces, by index, the threshold values stored in yAxisData and keeps only their colors.
 */
@Suppress("UNCHECKED_CAST")
fun yAxisChart(
    chartConfig: ZChartConfig,
    yAxisData: ZIotChartAxisData,
    position: Int,
    measureDataLength: Int,
    dependency: AxisConfig.ZAxisOrient,
    isGridLine: Boolean,
    chartColorPallet: Int,
    isBottomSpace: Boolean = false,
    context: Context,
    textColor: ComposeColor,
    isHorizontal: Boolean = false,
    treShouldList: List<String> = arrayListOf(), minMaxData: Pair<Double?, Double?>
): Boolean {
    val configs = chartConfig.yAxisConfigs
    // The defaults set first are 5 ticks with AUTO counting, 8 dp titles and no axis line. The
    // custom-axis branches below may replace the tick count.
    val config = AxisConfig(dependency).apply {
        tickCount = 5
        labelCountType = AxisConfig.LabelCountType.AUTO
        axisTitleSizeInDp = 8.0f
        this.drawAxisLine = false
        if (isHorizontal) {
            this.axisTickOffset = TextOffset(0.0f, 10.0f, 0.0f, 10.0f)
            this.axisTitleOffset = TextOffset(0.0f, 10.0f, 0.0f, 10.0f)
        } else {
            // Vertical charts pad the ticks by 40 and the titles by 20 on two opposite sides.
            // Horizontal charts pad both by 10 on the other two sides.
            this.axisTickOffset = TextOffset(40.0f, 0.0f, 40.0f, 0.0f)
            this.axisTitleOffset = TextOffset(20.0f, 0.0f, 20.0f, 0.0f)
        }
        maxTickWidth = 150.0f
        truncateTick = true
        // With an override list, the threshold at index i takes its value from treShouldList[i]
        // and only its color from yAxisData. treShouldList must therefore have at least as many
        // entries as the stored thresholds, or indexing throws IndexOutOfBoundsException. An empty
        // string at index i skips that threshold.
        if (treShouldList.isNotEmpty()) {
            if (yAxisData.isTreShould) {
                yAxisData.treShouldValue.treShouldList.forEachIndexed { index, treShouldData ->
                    if (treShouldList[index].isNotEmpty()) {
                        // Each threshold is parsed as it is reached. A non-numeric value makes
                        // toFloat throw NumberFormatException, and an unreadable color makes
                        // Color.parseColor throw IllegalArgumentException. Either stops the whole
                        // build before the axis is appended.
                        thresholdDrawLine(treShouldList[index].toFloat(),this,android.graphics.Color.parseColor(treShouldData.color),treShouldData.color)
                    }
                }
            }
        } else {
            // Without an override list, every stored threshold with a non-empty value draws a
            // line. For example, two thresholds with values "30" and "" give a single limit line
            // at 30.
            if (yAxisData.isTreShould) {
                yAxisData.treShouldValue.treShouldList.forEachIndexed { index, treShouldData ->
                    if (treShouldData.value.isNotEmpty()) {
                        thresholdDrawLine(treShouldData.value.toFloat(),this,android.graphics.Color.parseColor(treShouldData.color),treShouldData.color)
                    }
                }
            }
        }
        // spacePercentMax is always 0.3 here. spacePercentMin is raised to 0.3 only when
        // isBottomSpace is set, otherwise the lower padding keeps the value AxisConfig was built
        // with.
        if (isBottomSpace) {
            this.spacePercentMin = 0.3f
        }
        this.spacePercentMax = 0.3f
        this.drawGridLine = isGridLine
        // The grid color is set to silver again after the branches below, and that second
        // assignment is the one that stays.
        this.gridLineColor = getCol(ContextCompat.getColor(
            context,
            R.color.silver
        )) as Color
        // With custom y axes on, the range and tick count come from axis_config[position].
        // position must be a valid index, and the entry must be a dashboard AxisConfig or the cast
        // throws. An empty axis_config falls back to 4 ticks with no pinned range.
        if (yAxisData.customYAxis.yCustomAxisEnable) {
            if (yAxisData.customYAxis.axis_config.isNotEmpty()) {
                if (yAxisData.customYAxis.isSingleYaxis) {
                    val axisConfig = yAxisData.customYAxis.axis_config[position] as com.zoho.iot.dashboard_mvi.AxisConfig
                    // For "static", an enabled entry pins both ends and derives the tick count
                    // from the interval, and toInt truncates the result: min 0, max 100 and
                    // interval 25 give 4 ticks, while interval 30 gives 3. For "dynamic", only the
                    // maximum is pinned and there are 4 ticks. Any other plot_type keeps the 5
                    // ticks set at the top.
                    when (axisConfig.plot_type) {
                        "static" -> {
                            if (axisConfig.enabled) {
                                this.customAxisMinimum = axisConfig.min.toDouble()
                                this.customAxisMaximum = axisConfig.max.toDouble()
                                this.tickCount = ((axisConfig.max - axisConfig.min) / axisConfig.interval).toInt()
                                this.labelCountType = AxisConfig.LabelCountType.AUTO
                            } else {
                                this.tickCount = 4
                                this.labelCountType = AxisConfig.LabelCountType.AUTO
                            }
                        }
                        "dynamic" -> {
                            if (axisConfig.enabled) {
                                this.customAxisMaximum = axisConfig.max.toDouble()
                            }
                            this.tickCount = 4
                            this.labelCountType = AxisConfig.LabelCountType.AUTO
                        }
                    }
                } else {
                    // When the chart does not share one y axis, plot_type is not checked: an
                    // enabled entry always pins both min and max, so there is no dynamic case.
                    val axisConfig = yAxisData.customYAxis.axis_config[position] as com.zoho.iot.dashboard_mvi.AxisConfig
                    if (axisConfig.enabled) {
                        this.customAxisMinimum = axisConfig.min.toDouble()
                        this.customAxisMaximum = axisConfig.max.toDouble()
                        this.tickCount = ((axisConfig.max - axisConfig.min) / axisConfig.interval).toInt()
                        this.labelCountType = AxisConfig.LabelCountType.AUTO
                    } else {
                        this.tickCount = 4
                        this.labelCountType = AxisConfig.LabelCountType.AUTO
                    }
                }
            } else {
                this.tickCount = 4
                this.labelCountType = AxisConfig.LabelCountType.AUTO
            }
            // Inside this branch the label is already non-empty, so the title is the custom label
            // for any value except the literal text "null". That value falls back to the generated
            // title below.
            if (yAxisData.customYAxis.yCustomLabelName.isNotEmpty()) {
                if (yAxisData.customYAxis.yCustomLabelName.isEmpty() || yAxisData.customYAxis.yCustomLabelName != "null") {
                    this.axisTitle = yAxisData.customYAxis.yCustomLabelName
                } else {
                    // The generated title joins the non-blank parts in order: name, then unit in
                    // parentheses, then the upper-cased aggregation. It adds " " before the unit
                    // and " - " before the aggregation only when some text comes before them. For
                    // example, name "Temperature", unit "C" and aggregation "avg" give
                    // "Temperature (C) - AVG", unit and aggregation alone give "(C) - AVG", and
                    // all blank gives "".
                    val axisTitle = StringBuilder()
                    val axisName = yAxisData.yAxisName.ifBlank { null }
                    val axisUnit = yAxisData.yAxisUnit.ifBlank { null }?.run {
                        "($this)"
                    }
                    // Locale.ROOT makes the upper-casing the same whatever the device language, so
                    // "avg" always becomes "AVG", even where local casing rules, such as Turkish
                    // dotted and dotless i, would change the letters.
                    val axisAggr = yAxisData.yAxisAggregation.ifBlank { null }?.uppercase(Locale.ROOT)
                    if (axisName != null) {
                        axisTitle.append(axisName)
                    }
                    if (axisUnit != null) {
                        axisTitle.takeIf(StringBuilder::isNotEmpty)?.append(" ")
                        axisTitle.append(axisUnit)
                    }
                    if (axisAggr != null) {
                        axisTitle.takeIf(StringBuilder::isNotEmpty)?.append(" - ")
                        axisTitle.append(axisAggr)
                    }
                    this.axisTitle = axisTitle.toString()
                }
                this.axisTitleColor = Colors.rgb(textColor.hashCode()) as Color
            } else {
                // When no custom label is set, the axes at positions 1 and 2 stay untitled. Every
                // other position builds its title from name, unit and aggregation.
                if (position == 2 || position == 1) {
                    this.axisTitle = ""
                } else {
                    val axisTitle = StringBuilder()
                    val axisName = yAxisData.yAxisName.ifBlank { null }
                    val axisUnit = yAxisData.yAxisUnit.ifBlank { null }?.run {
                        "($this)"
                    }
                    val axisAggr = yAxisData.yAxisAggregation.ifBlank { null }?.uppercase(Locale.ROOT)
                    if (axisName != null) {
                        axisTitle.append(axisName)
                    }
                    if (axisUnit != null) {
                        axisTitle.takeIf(StringBuilder::isNotEmpty)?.append(" ")
                        axisTitle.append(axisUnit)
                    }
                    if (axisAggr != null) {
                        axisTitle.takeIf(StringBuilder::isNotEmpty)?.append(" - ")
                        axisTitle.append(axisAggr)
                    }
                    this.axisTitle = axisTitle.toString()
                }
            }
            // In the custom-axis path, the tick and title text end up in textColor on every
            // branch, replacing any title color set above.
            this.axisTickFontColor = Colors.rgb(textColor.hashCode()) as Color
            this.axisTitleColor = Colors.rgb(textColor.hashCode()) as Color
        }
        else {
            // Without custom axes, a chart with more than one measure and no comparison key draws
            // the ticks and title in this measure's palette color so the axis matches its series.
            // A single measure, or a comparison chart, uses textColor.
            if (measureDataLength > 1) {
                if (yAxisData.comparison.key.isEmpty()) {
                    this.axisTickFontColor = getCol(chartColorPallet) as Color
                    this.axisTitleColor = getCol(chartColorPallet) as Color
                } else {
                    this.axisTickFontColor = Colors.rgb(textColor.hashCode()) as Color
                    this.axisTitleColor = Colors.rgb(textColor.hashCode()) as Color
                }
            } else {
                this.axisTickFontColor = Colors.rgb(textColor.hashCode()) as Color
                this.axisTitleColor = Colors.rgb(textColor.hashCode()) as Color
            }

            // For positions other than 1 and 2, the title color is reset to textColor after the
            // title is built. The palette title color from above therefore stays only on positions
            // 1 and 2, whose title is empty.
            if(position == 2 || position == 1){
                this.axisTitle = ""
            } else {
                val axisTitle = StringBuilder()
                val axisName = yAxisData.yAxisName.ifBlank { null }
                val axisUnit = yAxisData.yAxisUnit.ifBlank { null }?.run {
                    "($this)"
                }
                val axisAggr = yAxisData.yAxisAggregation.ifBlank { null }?.uppercase(Locale.ROOT)
                if (axisName != null) {
                    axisTitle.append(axisName)
                }
                if (axisUnit != null) {
                    axisTitle.takeIf(StringBuilder::isNotEmpty)?.append(" ")
                    axisTitle.append(axisUnit)
                }
                if (axisAggr != null) {
                    axisTitle.takeIf(StringBuilder::isNotEmpty)?.append(" - ")
                    axisTitle.append(axisAggr)
                }
                this.axisTitle = axisTitle.toString()
                this.axisTitleColor = Colors.rgb(textColor.hashCode()) as Color
            }

        }
        // These steps run after every branch, so every y axis built here gets a transparent axis
        // line, a silver grid and a dashed grid of 4 on, 8 off with phase 4.
        this.axisLineColor = Colors.transparent as Color
        this.gridLineColor = getCol(ContextCompat.getColor(
            context,
            R.color.silver
        )) as Color
        this.gridLineDashEffectValues = mutableListOf(
            DashEffectValues(mutableListOf(4.0f, 8.0f), 4.0f)
        )
        // Positions 1 and 2 set both side title offsets to 0 because they carry no title. Other
        // positions change only the right offset to 4 and keep the left value set at the top.
        if(position == 2 || position == 1){
            this.axisTitleOffset.right = 0.0f
            this.axisTitleOffset.left = 0.0f
        }else {
            this.axisTitleOffset.right = 4.0f
        }
        this.axisTitleSizeInDp = 8.0f
        // Both fonts are loaded from app resources with the given context each time an axis is
        // built.
        this.axisTickFont = ResourcesCompat.getFont(context, R.font.roboto_medium)
        this.axisTitleFont = ResourcesCompat.getFont(context, R.font.roboto_bold)
    }
    // The returned Boolean is whatever add reports. The new axis goes at the end of yAxisConfigs,
    // so a series that points at it by index depends on the order of these calls.
    return configs.add(config)
}

/**
 * Builds a y axis the same way as yAxisChart, with three differences. Threshold values always come
 * by index from auxiliaries.treShouldList, and an index past its end is skipped. plot_type is
 * never checked, so an enabled custom entry always pins both min and max. The closing styling sets
 * no grid dash effect.
 */
fun yAxisChartSingleAxis(
    chartConfig: ZChartConfig,
    yAxisData: ZIotChartAxisData,
    position: Int,
    measureDataLength: Int,
    dependency: AxisConfig.ZAxisOrient,
    isGridLine: Boolean,
    chartColorPallet: Int,
    isBottomSpace: Boolean = false,
    context: Context,
    textColor: ComposeColor,
    yAxisList: List<ZIotChartAxisData>,
    isHorizontal: Boolean = false, auxiliaries: AuxiliariesData
): Boolean {
    val configs = chartConfig.yAxisConfigs
    // The starting values are 5 ticks with AUTO counting, 8 dp titles and a hidden axis line. They
    // stay unless a custom axis entry replaces the tick count.
    val config = AxisConfig(dependency).apply {
        tickCount = 5
        labelCountType = AxisConfig.LabelCountType.AUTO
        axisTitleSizeInDp = 8.0f
        this.drawAxisLine = false
        if (isHorizontal) {
            this.axisTickOffset = TextOffset(0.0f, 10.0f, 0.0f, 10.0f)
            this.axisTitleOffset = TextOffset(0.0f, 10.0f, 0.0f, 10.0f)
        } else {
            this.axisTickOffset = TextOffset(40.0f, 0.0f, 40.0f, 0.0f)
            this.axisTitleOffset = TextOffset(20.0f, 0.0f, 20.0f, 0.0f)
        }
        maxTickWidth = 150.0f
        truncateTick = true
        // Thresholds without a matching value in auxiliaries are skipped.
        if (yAxisData.isTreShould) {
            // For example, with thresholds A, B and C and auxiliary values ["10", ""], A draws at
            // 10, B is skipped for its empty value and C is skipped for having no entry. Only the
            // color of each threshold is read from yAxisData.
            yAxisData.treShouldValue.treShouldList.forEachIndexed { index, treShouldData ->

                if (index < auxiliaries.treShouldList.size && auxiliaries.treShouldList[index].isNotEmpty()) {
                    thresholdDrawLine(auxiliaries.treShouldList[index].toFloat(),this,android.graphics.Color.parseColor(treShouldData.color),treShouldData.color)
                }
            }
        }
        // The bottom padding is raised only on request, while the top padding is always 0.3.
        if (isBottomSpace) {
            this.spacePercentMin = 0.3f
        }
        this.spacePercentMax = 0.3f
        this.drawGridLine = isGridLine
        this.gridLineColor = getCol(ContextCompat.getColor(
            context,
            R.color.silver
        )) as Color
        // Single-axis and multi-axis entries follow the same rules here. An enabled entry pins min
        // and max and derives the tick count: min -20, max 80 and interval 10 give 10 ticks. A
        // disabled entry or an empty axis_config gives 4 ticks.
        if (yAxisData.customYAxis.yCustomAxisEnable) {
            if (yAxisData.customYAxis.axis_config.isNotEmpty()) {
                if (yAxisData.customYAxis.isSingleYaxis) {
                    // position must be a valid index into axis_config, and the element must be a
                    // dashboard AxisConfig, or this line throws.
                    val axisConfig = yAxisData.customYAxis.axis_config[position] as com.zoho.iot.dashboard_mvi.AxisConfig
                    if (axisConfig.enabled) {
                        this.customAxisMinimum = axisConfig.min.toDouble()
                        this.customAxisMaximum = axisConfig.max.toDouble()
                        this.tickCount = ((axisConfig.max - axisConfig.min) / axisConfig.interval).toInt()
                        this.labelCountType = AxisConfig.LabelCountType.AUTO
                    } else {
                        this.tickCount = 4
                        this.labelCountType = AxisConfig.LabelCountType.AUTO
                    }
                } else {
                    val axisConfig = yAxisData.customYAxis.axis_config[position] as com.zoho.iot.dashboard_mvi.AxisConfig
                    if (axisConfig.enabled) {
                        this.customAxisMinimum = axisConfig.min.toDouble()
                        this.customAxisMaximum = axisConfig.max.toDouble()
                        this.tickCount = ((axisConfig.max - axisConfig.min) / axisConfig.interval).toInt()
                        this.labelCountType = AxisConfig.LabelCountType.AUTO
                    } else {
                        this.tickCount = 4
                        this.labelCountType = AxisConfig.LabelCountType.AUTO
                    }
                }
            } else {
                this.tickCount = 4
                this.labelCountType = AxisConfig.LabelCountType.AUTO
            }
            // A non-empty custom label is used as the title unless it reads "null", in which case
            // the title is generated from name, unit and aggregation.
            if (yAxisData.customYAxis.yCustomLabelName.isNotEmpty()) {
                if (yAxisData.customYAxis.yCustomLabelName.isEmpty() || yAxisData.customYAxis.yCustomLabelName != "null") {
                    this.axisTitle = yAxisData.customYAxis.yCustomLabelName
                } else {
                    val axisTitle = StringBuilder()
                    val axisName = yAxisData.yAxisName.ifBlank { null }
                    val axisUnit = yAxisData.yAxisUnit.ifBlank { null }?.run {
                        "($this)"
                    }
                    val axisAggr = yAxisData.yAxisAggregation.ifBlank { null }?.uppercase(Locale.ROOT)
                    if (axisName != null) {
                        axisTitle.append(axisName)
                    }
                    if (axisUnit != null) {
                        axisTitle.takeIf(StringBuilder::isNotEmpty)?.append(" ")
                        axisTitle.append(axisUnit)
                    }
                    if (axisAggr != null) {
                        axisTitle.takeIf(StringBuilder::isNotEmpty)?.append(" - ")
                        axisTitle.append(axisAggr)
                    }
                    this.axisTitle = axisTitle.toString()
                }
                this.axisTitleColor = Colors.rgb(textColor.hashCode()) as Color
            } else {
                // Positions 1 and 2 stay untitled when no custom label is present, and other
                // positions build their own title.
                if (position == 2 || position == 1) {
                    this.axisTitle = ""
                } else {
                    val axisTitle = StringBuilder()
                    val axisName = yAxisData.yAxisName.ifBlank { null }
                    val axisUnit = yAxisData.yAxisUnit.ifBlank { null }?.run {
                        "($this)"
                    }
                    val axisAggr = yAxisData.yAxisAggregation.ifBlank { null }?.uppercase(Locale.ROOT)
                    if (axisName != null) {
                        axisTitle.append(axisName)
                    }
                    if (axisUnit != null) {
                        axisTitle.takeIf(StringBuilder::isNotEmpty)?.append(" ")
                        axisTitle.append(axisUnit)
                    }
                    if (axisAggr != null) {
                        axisTitle.takeIf(StringBuilder::isNotEmpty)?.append(" - ")
                        axisTitle.append(axisAggr)
                    }
                    this.axisTitle = axisTitle.toString()
                }
            }
            // On the custom path, the tick and title colors always end as textColor.
            this.axisTickFontColor = Colors.rgb(textColor.hashCode()) as Color
            this.axisTitleColor = Colors.rgb(textColor.hashCode()) as Color
        }
        else {
            // A palette color is used only for the ticks and title of a multi-measure chart
            // without a comparison key. Otherwise both use textColor.
            if (measureDataLength > 1) {
                if (yAxisData.comparison.key.isEmpty()) {
                    this.axisTickFontColor = getCol(chartColorPallet) as Color
                    this.axisTitleColor = getCol(chartColorPallet) as Color
                } else {
                    this.axisTickFontColor = Colors.rgb(textColor.hashCode()) as Color
                    this.axisTitleColor = Colors.rgb(textColor.hashCode()) as Color
                }
            } else {
                this.axisTickFontColor = Colors.rgb(textColor.hashCode()) as Color
                this.axisTitleColor = Colors.rgb(textColor.hashCode()) as Color
            }

            // For titled positions, the title color is reset to textColor after the title is
            // built, replacing any palette color.
            if(position == 2 || position == 1){
                this.axisTitle = ""
            } else {
                val axisTitle = StringBuilder()
                val axisName = yAxisData.yAxisName.ifBlank { null }
                val axisUnit = yAxisData.yAxisUnit.ifBlank { null }?.run {
                    "($this)"
                }
                val axisAggr = yAxisData.yAxisAggregation.ifBlank { null }?.uppercase(Locale.ROOT)
                if (axisName != null) {
                    axisTitle.append(axisName)
                }
                if (axisUnit != null) {
                    axisTitle.takeIf(StringBuilder::isNotEmpty)?.append(" ")
                    axisTitle.append(axisUnit)
                }
                if (axisAggr != null) {
                    axisTitle.takeIf(StringBuilder::isNotEmpty)?.append(" - ")
                    axisTitle.append(axisAggr)
                }
                this.axisTitle = axisTitle.toString()
                this.axisTitleColor = Colors.rgb(textColor.hashCode()) as Color
            }

        }
        // This closing styling applies on every branch: a transparent axis line and a silver grid
        // color.
        this.axisLineColor = Colors.transparent as Color
        this.gridLineColor = getCol(ContextCompat.getColor(
            context,
            R.color.silver
        )) as Color
        // Untitled positions 1 and 2 drop both side title offsets. Others set the right offset to
        // 4.
        if(position == 2 || position == 1){
            this.axisTitleOffset.right = 0.0f
            this.axisTitleOffset.left = 0.0f
        }else {
            this.axisTitleOffset.right = 4.0f
        }
        this.axisTitleSizeInDp = 8.0f
        this.axisTickFont = ResourcesCompat.getFont(context, R.font.roboto_medium)
        this.axisTitleFont = ResourcesCompat.getFont(context,R.font.roboto_bold)
    }
    // The axis is appended last, so its index in yAxisConfigs follows the order of the calls.
    return configs.add(config)
}

/**
 * Builds a y axis for stacked charts. Thresholds always come from the values stored in yAxisData,
 * because no override list is taken. The custom-range rules match yAxisChartSingleAxis: an enabled
 * entry pins both ends whatever the plot_type. The closing styling includes the dashed grid.
 */
fun stackedYAxisChart(
    chartConfig: ZChartConfig,
    yAxisData: ZIotChartAxisData,
    position: Int,
    measureDataLength: Int,
    dependency: AxisConfig.ZAxisOrient, isGridLine: Boolean,
    chartColorPallet: Int,
    isBottomSpace: Boolean = false,
    context: Context,
    textColor: ComposeColor,
    isHorizontal: Boolean = false
): Boolean {
    val configs = chartConfig.yAxisConfigs
    val config = AxisConfig(dependency).apply {
        tickCount = 5
        labelCountType = AxisConfig.LabelCountType.AUTO
        axisTitleSizeInDp = 8.0f
        this.drawAxisLine = false
        if (isHorizontal) {
            this.axisTickOffset = TextOffset(0.0f, 10.0f, 0.0f, 10.0f)
            this.axisTitleOffset = TextOffset(0.0f, 10.0f, 0.0f, 10.0f)
        } else {
            this.axisTickOffset = TextOffset(40.0f, 0.0f, 40.0f, 0.0f)
            this.axisTitleOffset = TextOffset(20.0f, 0.0f, 20.0f, 0.0f)
        }
        maxTickWidth = 150.0f
        truncateTick = true
        // Every stored threshold with a non-empty value draws a line. A non-numeric value or an
        // unreadable color throws before the axis is appended.
        if (yAxisData.isTreShould) {
            yAxisData.treShouldValue.treShouldList.forEach { treShouldData ->
                if (treShouldData.value.isNotEmpty()) {
                    thresholdDrawLine(treShouldData.value.toFloat(),this,android.graphics.Color.parseColor(treShouldData.color),treShouldData.color)
                }
            }
        }
        // spacePercentMin is raised only when isBottomSpace is set, while the top padding is
        // always 0.3.
        if (isBottomSpace) {
            this.spacePercentMin = 0.3f
        }
        this.spacePercentMax = 0.3f
        this.drawGridLine = isGridLine
        this.gridLineColor = getCol(ContextCompat.getColor(
            context,
            R.color.silver
        )) as Color
        // An enabled entry at axis_config[position] pins the range and derives the tick count, for
        // example min 0, max 10 and interval 2 give 5. A disabled entry, or an empty axis_config,
        // gives 4 ticks.
        if (yAxisData.customYAxis.yCustomAxisEnable) {
            if (yAxisData.customYAxis.axis_config.isNotEmpty()) {
                if (yAxisData.customYAxis.isSingleYaxis) {
                    val axisConfig = yAxisData.customYAxis.axis_config[position] as com.zoho.iot.dashboard_mvi.AxisConfig
                    if (axisConfig.enabled) {
                        this.customAxisMinimum = axisConfig.min.toDouble()
                        this.customAxisMaximum = axisConfig.max.toDouble()
                        this.tickCount = ((axisConfig.max - axisConfig.min) / axisConfig.interval).toInt()
                        this.labelCountType = AxisConfig.LabelCountType.AUTO
                    } else {
                        this.tickCount = 4
                        this.labelCountType = AxisConfig.LabelCountType.AUTO
                    }
                } else {
                    val axisConfig = yAxisData.customYAxis.axis_config[position] as com.zoho.iot.dashboard_mvi.AxisConfig
                    if (axisConfig.enabled) {
                        this.customAxisMinimum = axisConfig.min.toDouble()
                        this.customAxisMaximum = axisConfig.max.toDouble()
                        this.tickCount = ((axisConfig.max - axisConfig.min) / axisConfig.interval).toInt()
                        this.labelCountType = AxisConfig.LabelCountType.AUTO
                    } else {
                        this.tickCount = 4
                        this.labelCountType = AxisConfig.LabelCountType.AUTO
                    }
                }
            } else {
                this.tickCount = 4
                this.labelCountType = AxisConfig.LabelCountType.AUTO
            }
            // The title is the custom label unless the label is the literal text "null", which
            // falls back to the generated name, unit and aggregation title.
            if (yAxisData.customYAxis.yCustomLabelName.isNotEmpty()) {
                if (yAxisData.customYAxis.yCustomLabelName.isEmpty() || yAxisData.customYAxis.yCustomLabelName != "null") {
                    this.axisTitle = yAxisData.customYAxis.yCustomLabelName
                } else {
                    val axisTitle = StringBuilder()
                    val axisName = yAxisData.yAxisName.ifBlank { null }
                    val axisUnit = yAxisData.yAxisUnit.ifBlank { null }?.run {
                        "($this)"
                    }
                    val axisAggr = yAxisData.yAxisAggregation.ifBlank { null }?.uppercase(Locale.ROOT)
                    if (axisName != null) {
                        axisTitle.append(axisName)
                    }
                    if (axisUnit != null) {
                        axisTitle.takeIf(StringBuilder::isNotEmpty)?.append(" ")
                        axisTitle.append(axisUnit)
                    }
                    if (axisAggr != null) {
                        axisTitle.takeIf(StringBuilder::isNotEmpty)?.append(" - ")
                        axisTitle.append(axisAggr)
                    }
                    this.axisTitle = axisTitle.toString()
                }
                this.axisTitleColor = Colors.rgb(textColor.hashCode()) as Color
            } else {
                // Without a custom label, positions 1 and 2 get no title.
                if (position == 2 || position == 1) {
                    this.axisTitle = ""
                } else {
                    val axisTitle = StringBuilder()
                    val axisName = yAxisData.yAxisName.ifBlank { null }
                    val axisUnit = yAxisData.yAxisUnit.ifBlank { null }?.run {
                        "($this)"
                    }
                    val axisAggr = yAxisData.yAxisAggregation.ifBlank { null }?.uppercase(Locale.ROOT)
                    if (axisName != null) {
                        axisTitle.append(axisName)
                    }
                    if (axisUnit != null) {
                        axisTitle.takeIf(StringBuilder::isNotEmpty)?.append(" ")
                        axisTitle.append(axisUnit)
                    }
                    if (axisAggr != null) {
                        axisTitle.takeIf(StringBuilder::isNotEmpty)?.append(" - ")
                        axisTitle.append(axisAggr)
                    }
                    this.axisTitle = axisTitle.toString()
                }
            }
            // Custom-axis charts always draw the tick and title text in textColor.
            this.axisTickFontColor = Colors.rgb(textColor.hashCode()) as Color
            this.axisTitleColor = Colors.rgb(textColor.hashCode()) as Color
        }
        else {
            // Only a multi-measure chart without a comparison key uses the palette color, for both
            // ticks and title.
            if (measureDataLength > 1) {
                if (yAxisData.comparison.key.isEmpty()) {
                    this.axisTickFontColor = getCol(chartColorPallet) as Color
                    this.axisTitleColor = getCol(chartColorPallet) as Color
                } else {
                    this.axisTickFontColor = Colors.rgb(textColor.hashCode()) as Color
                    this.axisTitleColor = Colors.rgb(textColor.hashCode()) as Color
                }
            } else {
                this.axisTickFontColor = Colors.rgb(textColor.hashCode()) as Color
                this.axisTitleColor = Colors.rgb(textColor.hashCode()) as Color
            }

            // Titled positions switch their title color back to textColor after building the
            // title.
            if(position == 2 || position == 1){
                this.axisTitle = ""
            } else {
                val axisTitle = StringBuilder()
                val axisName = yAxisData.yAxisName.ifBlank { null }
                val axisUnit = yAxisData.yAxisUnit.ifBlank { null }?.run {
                    "($this)"
                }
                val axisAggr = yAxisData.yAxisAggregation.ifBlank { null }?.uppercase(Locale.ROOT)
                if (axisName != null) {
                    axisTitle.append(axisName)
                }
                if (axisUnit != null) {
                    axisTitle.takeIf(StringBuilder::isNotEmpty)?.append(" ")
                    axisTitle.append(axisUnit)
                }
                if (axisAggr != null) {
                    axisTitle.takeIf(StringBuilder::isNotEmpty)?.append(" - ")
                    axisTitle.append(axisAggr)
                }
                this.axisTitle = axisTitle.toString()
                this.axisTitleColor = Colors.rgb(textColor.hashCode()) as Color
            }

        }
        // This closing styling is the same for every branch: a transparent axis line, a silver
        // grid, and a grid dash of 4 on, 8 off with phase 4.
        this.axisLineColor = Colors.transparent as Color
        this.gridLineColor = getCol(ContextCompat.getColor(
            context,
            R.color.silver
        )) as Color
        this.gridLineDashEffectValues = mutableListOf(
            DashEffectValues(mutableListOf(4.0f, 8.0f), 4.0f)
        )
        // Positions 1 and 2 have no title, so both side offsets are set to 0. Others keep the left
        // offset and set the right to 4.
        if(position == 2 || position == 1){
            this.axisTitleOffset.right = 0.0f
            this.axisTitleOffset.left = 0.0f
        }else {
            this.axisTitleOffset.right = 4.0f
        }
        this.axisTitleSizeInDp = 8.0f
        this.axisTickFont = ResourcesCompat.getFont(context, R.font.roboto_medium)
        this.axisTitleFont = ResourcesCompat.getFont(context,R.font.roboto_bold)
    }
    // The Boolean is what add returns. The new axis sits at the end of yAxisConfigs.
    return configs.add(config)
}



/**
 * Builds a y axis for the detail view, with 10 dp ticks and titles and 20-wide offsets. When the
 * chart is not horizontal, isRotate turns the labels to 180 degrees. Disabled or missing custom
 * ranges fall back to 5 ticks instead of 4. Thresholds come by index from auxiliaries only when
 * that list is non-empty, and at the end the grid color is replaced with
 * ActivityHelper.gridColor[0].
 */
fun yAxisDetailChartSingleAxis(
    chartConfig: ZChartConfig,
    yAxisData: ZIotChartAxisData,
    position: Int,
    measureDataLength: Int,
    dependency: AxisConfig.ZAxisOrient,
    isGridLine: Boolean,
    chartColorPallet: Int,
    isRotate: Boolean = false,
    context: Context,
    textColor: ComposeColor,
    yAxisList: List<ZIotChartAxisData>,
    isHorizontal: Boolean = false,
    auxiliaries: AuxiliariesData,
    isLiveStream : Boolean = false
): Boolean {
    val configs = chartConfig.yAxisConfigs
    val config = AxisConfig(dependency).apply {
        tickCount = 5
        this.drawAxisLine = false
        labelCountType = AxisConfig.LabelCountType.AUTO
        axisTickFontSizeInDp = 10.0f
        // Horizontal takes priority over isRotate: a horizontal chart with isRotate true never
        // sets a rotation and keeps the angle AxisConfig started with.
        if (isHorizontal) {
            this.axisTickOffset = TextOffset(0.0f, 20.0f, 0.0f, 20.0f)
            this.axisTitleOffset = TextOffset(0.0f, 20.0f, 0.0f, 20.0f)
        } else if(isRotate){
            this.labelRotationAngle = 180f
            this.axisTickOffset = TextOffset(0.0f, 20.0f, 0.0f, 20.0f)
            this.axisTitleOffset = TextOffset(0.0f, 20.0f, 0.0f, 20.0f)
        } else {
            this.axisTickOffset = TextOffset(20.0f, 0.0f, 20.0f, 0.0f)
            this.axisTitleOffset = TextOffset(20.0f, 0.0f, 20.0f, 0.0f)
        }
        // When the auxiliary list is non-empty, it must have an entry for every stored threshold,
        // or indexing throws IndexOutOfBoundsException. When it is empty, no threshold lines are
        // drawn at all, even if yAxisData holds values.
        if (auxiliaries.treShouldList.isNotEmpty()) {
            if (yAxisData.isTreShould) {
                yAxisData.treShouldValue.treShouldList.forEachIndexed { index, treShouldData ->
                    if (auxiliaries.treShouldList[index].isNotEmpty()) {
                        thresholdDrawLine(auxiliaries.treShouldList[index].toFloat(),this,android.graphics.Color.parseColor(treShouldData.color),treShouldData.color)
                    }
                }
            }
        }
        maxTickWidth = 150f
        truncateTick = true
        drawGridLine = isGridLine
        this.gridLineColor = getCol(ContextCompat.getColor(
            context,
            R.color.silver
        )) as Color
        // The detail view falls back to 5 ticks, matching the starting value, whenever no enabled
        // custom entry applies.
        if (yAxisData.customYAxis.yCustomAxisEnable) {
            if (yAxisData.customYAxis.axis_config.isNotEmpty()) {
                if (yAxisData.customYAxis.isSingleYaxis) {
                    val axisConfig = yAxisData.customYAxis.axis_config[position] as com.zoho.iot.dashboard_mvi.AxisConfig
                    if (axisConfig.enabled) {
                        customAxisMinimum = axisConfig.min.toDouble()
                        customAxisMaximum = axisConfig.max.toDouble()
                        // For example, min 0, max 50 and interval 10 give 5 ticks. A fractional
                        // quotient is truncated by toInt.
                        tickCount = ((axisConfig.max - axisConfig.min) / axisConfig.interval).toInt()
                        labelCountType = AxisConfig.LabelCountType.AUTO
                    } else {
                        tickCount = 5
                        labelCountType = AxisConfig.LabelCountType.AUTO
                    }
                } else {
                    val axisConfig = yAxisData.customYAxis.axis_config[position] as com.zoho.iot.dashboard_mvi.AxisConfig
                    if (axisConfig.enabled) {
                        customAxisMinimum = axisConfig.min.toDouble()
                        customAxisMaximum = axisConfig.max.toDouble()
                        tickCount = ((axisConfig.max - axisConfig.min) / axisConfig.interval).toInt()
                        labelCountType = AxisConfig.LabelCountType.AUTO
                    } else {
                        tickCount = 5
                        labelCountType = AxisConfig.LabelCountType.AUTO
                    }
                }
            } else {
                tickCount = 5
                labelCountType = AxisConfig.LabelCountType.AUTO
            }
            if (yAxisData.customYAxis.yCustomLabelName.isNotEmpty()) {
                // Only the literal label "null" builds the title from name, unit and
                // aggregation.
                if (yAxisData.customYAxis.yCustomLabelName.isEmpty() || yAxisData.customYAxis.yCustomLabelName == "null") {
                    val axisTitle = StringBuilder()
                    val axisName = yAxisData.yAxisName.ifBlank { null }
                    val axisUnit = yAxisData.yAxisUnit.ifBlank { null }?.run {
                        "($this)"
                    }
                    val axisAggr = yAxisData.yAxisAggregation.ifBlank { null }?.uppercase(Locale.ROOT)
                    if (axisName != null) {
                        axisTitle.append(axisName)
                    }
                    if (axisUnit != null) {
                        axisTitle.takeIf(StringBuilder::isNotEmpty)?.append(" ")
                        axisTitle.append(axisUnit)
                    }
                    if (axisAggr != null) {
                        axisTitle.takeIf(StringBuilder::isNotEmpty)?.append(" - ")
                        axisTitle.append(axisAggr)
                    }
                    this.axisTitle = axisTitle.toString()
                } else {
                    // Any other non-empty label is shown as given, on every position including 1
                    // and 2.
                    this.axisTitle = yAxisData.customYAxis.yCustomLabelName
                }
                this.axisTitleColor = Colors.rgb(textColor.hashCode()) as Color
            } else {
                // Without a custom label, positions 1 and 2 are left untitled.
                if (position == 2 || position == 1) {
                    this.axisTitle = ""
                } else {
                    val axisTitle = StringBuilder()
                    val axisName = yAxisData.yAxisName.ifBlank { null }
                    val axisUnit = yAxisData.yAxisUnit.ifBlank { null }?.run {
                        "($this)"
                    }
                    val axisAggr = yAxisData.yAxisAggregation.ifBlank { null }?.uppercase(Locale.ROOT)
                    if (axisName != null) {
                        axisTitle.append(axisName)
                    }
                    if (axisUnit != null) {
                        axisTitle.takeIf(StringBuilder::isNotEmpty)?.append(" ")
                        axisTitle.append(axisUnit)
                    }
                    if (axisAggr != null) {
                        axisTitle.takeIf(StringBuilder::isNotEmpty)?.append(" - ")
                        axisTitle.append(axisAggr)
                    }
                    this.axisTitle = axisTitle.toString()
                }
            }
            // On this path, the ticks and title end in textColor whatever the branches above
            // chose.
            this.axisTickFontColor = Colors.rgb(textColor.hashCode()) as Color
            this.axisTitleColor = Colors.rgb(textColor.hashCode()) as Color
        }
        else {
            // In the detail view, only the tick text takes the palette color. The title always
            // uses textColor.
            if (measureDataLength > 1) {
                if (yAxisData.comparison.key.isEmpty()) {
                    this.axisTickFontColor = getCol(chartColorPallet) as Color
                    this.axisTitleColor = Colors.rgb(textColor.hashCode()) as Color
                } else {
                    this.axisTickFontColor = Colors.rgb(textColor.hashCode()) as Color
                    this.axisTitleColor = Colors.rgb(textColor.hashCode()) as Color
                }
            } else {
                this.axisTickFontColor = Colors.rgb(textColor.hashCode()) as Color
                this.axisTitleColor = Colors.rgb(textColor.hashCode()) as Color
            }

            // Titled positions build their title here. Its color stays as set just above, which is
            // always textColor.
            if(position == 2 || position == 1){
                this.axisTitle = ""
            } else {
                val axisTitle = StringBuilder()
                val axisName = yAxisData.yAxisName.ifBlank { null }
                val axisUnit = yAxisData.yAxisUnit.ifBlank { null }?.run {
                    "($this)"
                }
                val axisAggr = yAxisData.yAxisAggregation.ifBlank { null }?.uppercase(Locale.ROOT)
                if (axisName != null) {
                    axisTitle.append(axisName)
                }
                if (axisUnit != null) {
                    axisTitle.takeIf(StringBuilder::isNotEmpty)?.append(" ")
                    axisTitle.append(axisUnit)
                }
                if (axisAggr != null) {
                    axisTitle.takeIf(StringBuilder::isNotEmpty)?.append(" - ")
                    axisTitle.append(axisAggr)
                }
                this.axisTitle = axisTitle.toString()
            }

        }

            // The grid color is read from ActivityHelper.gridColor[0] and replaces the silver set
            // earlier. That collection must hold at least one color or this throws.
            this.gridLineColor = getCol(ActivityHelper.gridColor[0]) as Color
            this.gridLineDashEffectValues = mutableListOf(DashEffectValues(mutableListOf(4.0f, 8.0f), 4.0f))
            // Detail axes reserve 30 on one side for the title. Positions 1 and 2 reserve it on
            // the right with 0 on the left, and others reserve it on the left with 10 on the
            // right.
            if(position == 2 || position == 1){
                this.axisTitleOffset.right = 30.0f
                this.axisTitleOffset.left = 0.0f
            }else {
                this.axisTitleOffset.left = 30.0f
                this.axisTitleOffset.right = 10.0f
            }
        this.axisTitleSizeInDp = 10.0f
        this.axisTickFont = ResourcesCompat.getFont(context, R.font.roboto_medium)
        this.axisTitleFont = ResourcesCompat.getFont(context,R.font.roboto_bold)
    }
    // The axis is appended last, so the order of the calls decides its index in yAxisConfigs.
    return configs.add(config)
}

/**
 * Builds a detail-view y axis in the same way as yAxisDetailChartSingleAxis, with two differences.
 * Positions 1 and 2 get an empty title even when a custom label is set. Horizontal charts pad the
 * title on all four sides.
 */
@Suppress("UNCHECKED_CAST")
fun yAxisDetailChart(
    chartConfig: ZChartConfig,
    yAxisData: ZIotChartAxisData,
    position: Int,
    measureDataLength: Int,
    dependency: AxisConfig.ZAxisOrient,
    isGridLine: Boolean,
    chartColorPallet: Int,
    isRotate: Boolean = false,
    context: Context,
    textColor: ComposeColor,
    isHorizontal: Boolean = false,
    auxiliaries: AuxiliariesData,
    isLiveStream : Boolean = false
): Boolean {
    val configs = chartConfig.yAxisConfigs
    val config = AxisConfig(dependency).apply {
        tickCount = 5
        this.drawAxisLine = false
        labelCountType = AxisConfig.LabelCountType.AUTO
        axisTickFontSizeInDp = 10.0f
        if (isHorizontal) {
            // Horizontal tick offsets add 10 on one side, and the title gets 20 on every side.
            this.axisTickOffset = TextOffset(0.0f, 20.0f, 10.0f, 20.0f)
            this.axisTitleOffset = TextOffset(20.0f, 20.0f, 20.0f, 20.0f)
        } else if(isRotate){
            this.labelRotationAngle = 180f
            this.axisTickOffset = TextOffset(0.0f, 20.0f, 0.0f, 20.0f)
            this.axisTitleOffset = TextOffset(0.0f, 20.0f, 0.0f, 20.0f)
        } else {
            this.axisTickOffset = TextOffset(20.0f, 0.0f, 20.0f, 0.0f)
            this.axisTitleOffset = TextOffset(20.0f, 0.0f, 20.0f, 0.0f)
        }
        // Threshold values come by index from auxiliaries only when that list is non-empty, and it
        // then must be at least as long as the stored threshold list, or indexing throws.
        if (auxiliaries.treShouldList.isNotEmpty()) {
            if (yAxisData.isTreShould) {
                yAxisData.treShouldValue.treShouldList.forEachIndexed { index, treShouldData ->
                    if (auxiliaries.treShouldList[index].isNotEmpty()) {
                        thresholdDrawLine(auxiliaries.treShouldList[index].toFloat(),this,android.graphics.Color.parseColor(treShouldData.color),treShouldData.color)
                    }
                }
            }
        }
        maxTickWidth = 150f
        truncateTick = true
        drawGridLine = isGridLine
        this.gridLineColor = getCol(ContextCompat.getColor(
            context,
            R.color.silver
        )) as Color
        if (yAxisData.customYAxis.yCustomAxisEnable) {
            if (yAxisData.customYAxis.axis_config.isNotEmpty()) {
                if (yAxisData.customYAxis.isSingleYaxis) {
                    // position must index a dashboard AxisConfig entry. An enabled entry pins the
                    // range, for example min 10, max 40 and interval 5 give 6 ticks.
                    val axisConfig = yAxisData.customYAxis.axis_config[position] as com.zoho.iot.dashboard_mvi.AxisConfig
                    if (axisConfig.enabled) {
                        customAxisMinimum = axisConfig.min.toDouble()
                        customAxisMaximum = axisConfig.max.toDouble()
                        tickCount = ((axisConfig.max - axisConfig.min) / axisConfig.interval).toInt()
                        labelCountType = AxisConfig.LabelCountType.AUTO
                    } else {
                        tickCount = 5
                        labelCountType = AxisConfig.LabelCountType.AUTO
                    }
                }
                else {
                    val axisConfig = yAxisData.customYAxis.axis_config[position] as com.zoho.iot.dashboard_mvi.AxisConfig
                    if (axisConfig.enabled) {
                        customAxisMinimum = axisConfig.min.toDouble()
                        customAxisMaximum = axisConfig.max.toDouble()
                        tickCount = ((axisConfig.max - axisConfig.min) / axisConfig.interval).toInt()
                        labelCountType = AxisConfig.LabelCountType.AUTO
                    } else {
                        tickCount = 5
                        labelCountType = AxisConfig.LabelCountType.AUTO
                    }
                }
            } else {
                tickCount = 5
                labelCountType = AxisConfig.LabelCountType.AUTO
            }
            if (yAxisData.customYAxis.yCustomLabelName.isNotEmpty()) {
                // Any label other than the literal text "null" is shown as given.
                if (yAxisData.customYAxis.yCustomLabelName.isEmpty() || yAxisData.customYAxis.yCustomLabelName != "null") {
                    // Even a custom label is hidden on positions 1 and 2, so those axes never show
                    // a title in this builder.
                    if(position == 2 || position == 1){
                        this.axisTitle = ""
                    } else {
                        this.axisTitle = yAxisData.customYAxis.yCustomLabelName
                    }
                } else {
                    // A label of "null" falls back to the generated name, unit and aggregation
                    // title, but only for positions other than 1 and 2.
                    if(position == 2 || position == 1){
                        this.axisTitle = ""
                    } else {
                        val axisTitle = StringBuilder()
                        val axisName = yAxisData.yAxisName.ifBlank { null }
                        val axisUnit = yAxisData.yAxisUnit.ifBlank { null }?.run {
                            "($this)"
                        }
                        val axisAggr = yAxisData.yAxisAggregation.ifBlank { null }?.uppercase(Locale.ROOT)
                        if (axisName != null) {
                            axisTitle.append(axisName)
                        }
                        if (axisUnit != null) {
                            axisTitle.takeIf(StringBuilder::isNotEmpty)?.append(" ")
                            axisTitle.append(axisUnit)
                        }
                        if (axisAggr != null) {
                            axisTitle.takeIf(StringBuilder::isNotEmpty)?.append(" - ")
                            axisTitle.append(axisAggr)
                        }
                        this.axisTitle = axisTitle.toString()
                    }
                }
                this.axisTitleColor = Colors.rgb(textColor.hashCode()) as Color
            } else {
                // Without a custom label, the title is generated only for positions other than 1
                // and 2.
                if(position == 2 || position == 1){
                    this.axisTitle = ""
                } else {
                    val axisTitle = StringBuilder()
                    val axisName = yAxisData.yAxisName.ifBlank { null }
                    val axisUnit = yAxisData.yAxisUnit.ifBlank { null }?.run {
                        "($this)"
                    }
                    val axisAggr = yAxisData.yAxisAggregation.ifBlank { null }?.uppercase(Locale.ROOT)
                    if (axisName != null) {
                        axisTitle.append(axisName)
                    }
                    if (axisUnit != null) {
                        axisTitle.takeIf(StringBuilder::isNotEmpty)?.append(" ")
                        axisTitle.append(axisUnit)
                    }
                    if (axisAggr != null) {
                        axisTitle.takeIf(StringBuilder::isNotEmpty)?.append(" - ")
                        axisTitle.append(axisAggr)
                    }
                    this.axisTitle = axisTitle.toString()
                }

            }
            // The custom path ends with textColor for both the ticks and the title.
            this.axisTickFontColor = Colors.rgb(textColor.hashCode()) as Color
            this.axisTitleColor = Colors.rgb(textColor.hashCode()) as Color
        } else {
            // In a multi-measure chart without a comparison key, only the ticks take the palette
            // color. The title keeps textColor in every case.
            if (measureDataLength > 1) {
                if (yAxisData.comparison.key.isEmpty()) {
                    this.axisTitleOffset.left = 10.0f
                    this.axisTitleOffset.right = 10.0f
                    this.axisTickFontColor = getCol(chartColorPallet) as Color
                    this.axisTitleColor = Colors.rgb(textColor.hashCode()) as Color
                } else {
                    this.axisTickFontColor = Colors.rgb(textColor.hashCode()) as Color
                    this.axisTitleColor = Colors.rgb(textColor.hashCode()) as Color
                }
            } else {
                this.axisTickFontColor = Colors.rgb(textColor.hashCode()) as Color
                this.axisTitleColor = Colors.rgb(textColor.hashCode()) as Color
            }
            if(position == 2 || position == 1){
                this.axisTitle = ""
            } else {
                val axisTitle = StringBuilder()
                val axisName = yAxisData.yAxisName.ifBlank { null }
                val axisUnit = yAxisData.yAxisUnit.ifBlank { null }?.run {
                    "($this)"
                }
                val axisAggr = yAxisData.yAxisAggregation.ifBlank { null }?.uppercase(Locale.ROOT)
                if (axisName != null) {
                    axisTitle.append(axisName)
                }
                if (axisUnit != null) {
                    axisTitle.takeIf(StringBuilder::isNotEmpty)?.append(" ")
                    axisTitle.append(axisUnit)
                }
                if (axisAggr != null) {
                    axisTitle.takeIf(StringBuilder::isNotEmpty)?.append(" - ")
                    axisTitle.append(axisAggr)
                }
                this.axisTitle = axisTitle.toString()
            }
        }

            // The shared grid color from ActivityHelper.gridColor[0] replaces silver and needs at
            // least one entry. The dash pattern is 4 on, 8 off with phase 4.
            this.gridLineColor = getCol(ActivityHelper.gridColor[0]) as Color
            this.gridLineDashEffectValues = mutableListOf(DashEffectValues(mutableListOf(4.0f, 8.0f), 4.0f))
            // As in the single-axis detail builder, 30 is reserved for the title on the right for
            // positions 1 and 2 and on the left for others. These values replace the offsets set
            // earlier in this builder.
            if(position == 2 || position == 1){
                this.axisTitleOffset.right = 30.0f
                this.axisTitleOffset.left = 0.0f
            }else {
                this.axisTitleOffset.left = 30.0f
                this.axisTitleOffset.right = 10.0f
            }
        this.axisTitleSizeInDp = 10.0f
        this.axisTickFont = ResourcesCompat.getFont(context, R.font.roboto_medium)
        this.axisTitleFont = ResourcesCompat.getFont(context,R.font.roboto_bold)

    }
    // The axis is appended at the end of yAxisConfigs, and add's result is returned.
    return configs.add(config)
}

/**
 * Turns one entry list per measure into data sets for a live chart, choosing the chart kind from
 * chartType. An unknown chartType returns an empty list. valueEntryList needs an element for every
 * index of measureList, and each element must be an ArrayList of Entry. A null or different list
 * makes the cast throw.
 */
fun getLiveDataSetBuilder(
    valueEntryList: List<List<Entry>?>,
    measureList: ArrayList<ZIotChartAxisData>,
    chartType: String
): ArrayList<DataSet> {
    val dataSets = ArrayList<DataSet>()
    when (chartType) {
        "single_axis" -> {
            // "single_axis" mixes chart kinds by position. The first measure is an area when there
            // are more measures and a line when it is alone. The second is a bar and the third a
            // line. A fourth or later measure falls through the when and gets no data set.
            measureList.forEachIndexed { index, measureData ->
                when (index) {
                    0 -> {
                        // With three measures, the data sets get yAxisColumnIndex [2], [1] and
                        // [3]. A lone measure gets [1]. Each assignment after getDataSet replaces
                        // any index getDataSet set.
                        if (measureList.size > 1) {
                            val dataSet = getDataSet(
                                valueEntryList[index] as ArrayList<Entry>,
                                measureData.yAxisName,
                                measureList[index].customYAxis.isSingleYaxis,
                                index,
                                0,
                                ChartType.AREA,
                                "area",
                                measureList = measureList,
                                measureDataId = ""
                            )
                            // This replaces the [position, 0] or comparison-based index that
                            // getDataSet may have assigned.
                            dataSet.yAxisColumnIndex = mutableListOf(2)
                            dataSets.add(dataSet)
                        } else {
                            val dataSet = getDataSet(
                                valueEntryList[index] as ArrayList<Entry>,
                                measureData.yAxisName,
                                measureList[index].customYAxis.isSingleYaxis,
                                index,
                                0,
                                ChartType.LINE,
                                "line",
                                measureList = measureList,
                                measureDataId = ""
                            )
                            // A lone measure is drawn as a line rather than an area and gets
                            // column index [1].
                            dataSet.yAxisColumnIndex = mutableListOf(1)
                            dataSets.add(dataSet)
                        }
                    }
                    1 -> {
                        val dataSet = getDataSet(
                            valueEntryList[index] as ArrayList<Entry>,
                            measureData.yAxisName,
                            measureList[index].customYAxis.isSingleYaxis,
                            index,
                            0,
                            ChartType.BAR,
                            "vertical_bar",
                            measureList = measureList,
                            measureDataId = ""
                        )
                        // The second measure is always a vertical bar with column index [1].
                        dataSet.yAxisColumnIndex = mutableListOf(1)
                        dataSets.add(dataSet)
                    }
                    2 -> {
                        val dataSet = getDataSet(
                            valueEntryList[index] as ArrayList<Entry>,
                            measureData.yAxisName,
                            measureList[index].customYAxis.isSingleYaxis,
                            index,
                            0,
                            ChartType.LINE,
                            "line",
                            measureList = measureList,
                            measureDataId = ""
                        )
                        // The third measure is a line with column index [3].
                        dataSet.yAxisColumnIndex = mutableListOf(3)
                        dataSets.add(dataSet)
                    }
                }
            }
        }
        "horizontal_bar" -> {
            // Every measure becomes a horizontal bar, and yAxisColumnIndex is left as getDataSet
            // set it.
            measureList.forEachIndexed { index, measureData ->
                dataSets.add(
                    getDataSet(
                        valueEntryList[index] as ArrayList<Entry>,
                        measureData.yAxisName,
                        measureList[index].customYAxis.isSingleYaxis,
                        index,
                        0,
                        ChartType.BAR,
                        "horizontal_bar",
                        false,
                        measureList = measureList,
                        measureDataId = ""
                    )
                )
            }
        }
        "vertical_bar" -> {
            // Every measure becomes a vertical bar, with the axis index chosen inside getDataSet.
            measureList.forEachIndexed { index, measureData ->
                dataSets.add(
                    getDataSet(
                        valueEntryList[index] as ArrayList<Entry>,
                        measureData.yAxisName,
                        measureList[index].customYAxis.isSingleYaxis,
                        index,
                        0,
                        ChartType.BAR,
                        "vertical_bar",
                        false,
                        measureList = measureList,
                        measureDataId = ""
                    )
                )
            }
        }
        "area" -> {
            // Every measure becomes a filled area series using the area options from getDataSet.
            measureList.forEachIndexed { index, measureData ->
                dataSets.add(
                    getDataSet(
                        valueEntryList[index] as ArrayList<Entry>,
                        measureData.yAxisName,
                        measureList[index].customYAxis.isSingleYaxis,
                        index,
                        0,
                        ChartType.AREA,
                        "area",
                        false,
                        measureList = measureList,
                        measureDataId = ""
                    )
                )
            }
        }
        "line" -> {
            // Every measure becomes a line series with circle markers.
            measureList.forEachIndexed { index, measureData ->
                dataSets.add(
                    getDataSet(
                        valueEntryList[index] as ArrayList<Entry>,
                        measureData.yAxisName,
                        measureList[index].customYAxis.isSingleYaxis,
                        index,
                        0,
                        ChartType.LINE,
                        "line",
                        false,
                        measureList = measureList,
                        measureDataId = ""
                    )
                )
            }
        }
    }
    // The list is in measure order, except that "single_axis" leaves out measures past the third.
    return dataSets
}

/**
 * Creates one DataSet from the entries with the shared palette, 13-size value text and a medium
 * font. Series that do not share a single y axis get a yAxisColumnIndex. A per-type option is then
 * attached for bar, area and line series.
 */
fun getDataSet(
    values: ArrayList<Entry>,
    seriesName: String,
    isSingleYaxis: Boolean,
    position: Int,
    widgetValueLength: Int,
    type: ChartType,
    chartType: String,
    isDecimal: Boolean = false,
    context: Context = IOTDelegate.applicationContext(),
    measureList: ArrayList<ZIotChartAxisData>,
    measureDataId: String = ""
): DataSet {
    val dataSet = DataSet(values, seriesName, type)
    // ActivityHelper.chartColorsCore is assigned directly, and every series built here gets that
    // same palette.
    dataSet.colors = ActivityHelper.chartColorsCore
    dataSet.valueTextSize = 13.0f
    dataSet.valueFont = ResourcesCompat.getFont(context, R.font.roboto_medium)
    // When isSingleYaxis is true, yAxisColumnIndex is never set here and stays as DataSet holds
    // it. Otherwise measureList must be non-empty, because its first element is read.
    if (!isSingleYaxis) {
        // In a comparison chart, the index comes from scanning every measure for dataPointId equal
        // to measureDataId, and the last match wins. For example, ids a, b and a with
        // measureDataId a give [2, 0]. No match leaves the index unset. Without a comparison key,
        // the index is [position, 0].
        if (measureList[0].comparison.key.isNotEmpty()) {
            measureList.forEachIndexed { index, measureData ->
                Log.e("measureDataLog", "measureData-----${measureData.dataPointId}----$measureDataId")
                if (measureData.dataPointId == measureDataId) {
                    dataSet.yAxisColumnIndex = mutableListOf(index, 0)
                }
            }
        } else {
            dataSet.yAxisColumnIndex = mutableListOf(position, 0)
        }
    }
    // Bar series get a default BarDataSetOption. Area and line series get their shape settings
    // below.
    when (chartType) {
        "horizontal_bar" -> {
            val option = BarDataSetOption()
            dataSet.valueFont = ResourcesCompat.getFont(context, R.font.roboto_medium)
            dataSet.dataSetOption = option
        }
        "vertical_bar" -> {
            val option = BarDataSetOption()
            dataSet.valueFont = ResourcesCompat.getFont(context, R.font.roboto_medium)
            dataSet.dataSetOption = option
        }
        "area" -> {
            // getPx turns 10 into pixels, and the marker circle uses that value for both width and
            // height.
            val px = getPx(10.0f)
            val option = AreaRadarDataSetOption()
            // The area option uses line width 8, monotone smoothing, a filled region and filled
            // circle markers.
            option.lineWidth = 8
            option.mode = LineDataSetOption.Mode.MONOTONE
            option.drawFilled = true
            val shapeProperties = option.shapeProperties
            shapeProperties.style = AbstractShape.Style.FILL
            shapeProperties.type = MarkerShape.MarkerType.CIRCLE
            shapeProperties.size = FSize.getInstance(px, px)
            option.drawShapeEnabled = true
            dataSet.dataSetOption = option
        }
        "line" -> {
            val px = getPx(10.0f)
            // The line option matches the area option without the fill, so lines and areas share
            // marker size and smoothing.
            val option = LineDataSetOption()
            option.lineWidth = 8
            option.mode = LineDataSetOption.Mode.MONOTONE
            val shapeProperties = option.shapeProperties
            shapeProperties.style = AbstractShape.Style.FILL
            shapeProperties.type = MarkerShape.MarkerType.CIRCLE
            shapeProperties.size = FSize.getInstance(px, px)
            option.drawShapeEnabled = true
            dataSet.dataSetOption = option
        }
        "vertical_stacked_bar" -> {
        }
    }
    // "vertical_stacked_bar" and any unlisted chartType leave dataSetOption unset, so the data set
    // carries only the colors, fonts and axis index set above.
    return dataSet
}

/**
 * Makes a bare bar data set with no palette, fonts or options.
 */
fun getModulePropertyDataSet(values: ArrayList<Entry>, seriesName: String): DataSet {
    return DataSet(values, seriesName, ChartType.BAR)
}

/**
 * Builds a pie or donut data set with 15-size bold value text and a randomly shuffled palette.
 */
fun getPieAndDonutChartDataSet(
    values: ArrayList<Entry>,
    seriesName: String,
    context: Context = IOTDelegate.applicationContext()
): DataSet {
    val dataSet = DataSet(values, seriesName, ChartType.PIE)
    // shuffled returns a new list and toMutableList copies it, so the shared palette keeps its
    // order. Slice colors can differ from one call to the next.
    dataSet.colors = ActivityHelper.chartColorsCore.shuffled(Random).toMutableList()
    dataSet.valueTextSize = 15.0f
    dataSet.valueFont = ResourcesCompat.getFont(context, R.font.roboto_bold)
    return dataSet
}
