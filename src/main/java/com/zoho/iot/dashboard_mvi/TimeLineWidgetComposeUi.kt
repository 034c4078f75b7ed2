/*
 * Renders timeline dashboard widgets in Jetpack Compose. Each widget is a card with a header, a
 * body chosen from the widget's current TimeLineValueState, and a period picker at the bottom. On
 * success the body builds a new ZChartConfig in a fixed order: rotate the plot, add column meta
 * info with a time formatter, configure both axes, attach the chart data, then tune the BAR_RANGE
 * bar sizes. That config is then passed to Chart, and the same data feeds the legend. Header,
 * chart and picker clicks are all forwarded to caller lambdas together with the widget.
 */
package com.zoho.iot.dashboard_mvi

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.res.ResourcesCompat
import com.drararex.compose.Chart
import com.drararex.core.color.Colors
import com.drararex.core.components.TextOffset
import com.drararex.core.configs.AxisConfig
import com.drararex.core.configs.AxisConfig.LabelCountType
import com.drararex.core.configs.AxisConfig.ZAxisOrient
import com.drararex.core.configs.ColumnInfo
import com.drararex.core.configs.ZChartConfig
import com.drararex.core.data.ChartData
import com.drararex.core.data.plotoption.BarRangePlotOption
import com.drararex.core.formatter.Formats
import com.drararex.core.formatter.NumericFormats
import com.drararex.core.formatter.NumericFormats.SIUnitFormat
import com.drararex.core.scale.ZDataType
import com.drararex.core.viz.ChartType
import com.zoho.iot.R
import com.zoho.iot.dashboard_mvi.widgetDetails.CustomLegend
import com.zoho.iot.tooltip.noRippleClickable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Card for a SingleTimeLineWidget. The expand button passes the negation of aWidget.isExpand, so
 * the caller decides whether to store the toggled state.
 */
@Composable
fun TimeLineWidgetUi(
    aWidget: SingleTimeLineWidget,
    expandOnclick: (ZIotTimeLineWidget, boolean: Boolean) -> Unit,
    periodOnclick: (String, String, String, ZIotTimeLineWidget) -> Unit,
    onClickToDetails: (String, String, String, String, String) -> Unit,
) {

    val timeLineData = aWidget.timeLineData
    val periodData = aWidget.periodData
    val context = LocalContext.current


    // The card's own onClick is empty, so only the header, the chart and the period picker react
    // to taps.
    CommonCard(
        onClick = {
        },
    ) {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {

            WidgetTimeLineHeader(
                aWidget,
                periodData.value.label,
                expandButtonOnClick = { expandOnclick(aWidget, !aWidget.isExpand) },

                )

            // Error and Idle both show the same empty-chart placeholder. Every branch uses a 250
            // dp height, so the card keeps its size as the state changes.
            when (val state = timeLineData.value) {
                is TimeLineValueState.Error -> {
                    EmptyDashBoardDataUI(Modifier.fillMaxWidth().height(250.dp), R.drawable.empty_chart)
                }

                is TimeLineValueState.Idle -> {
                    EmptyDashBoardDataUI(Modifier.fillMaxWidth().height(250.dp), R.drawable.empty_chart)

                }

                is TimeLineValueState.Loading -> {
                    LoadingBoxUi(Modifier.fillMaxWidth().height(250.dp))
                }

                is TimeLineValueState.Success -> {
                    val data = state.data
                    // A fresh config is needed here because timeLineCreateMetaInfo and
                    // timeLineCreateAxis append columns and axes; reusing a config would pile up
                    // duplicates.
                    val timeLineChartConfig = ZChartConfig()
                    timeLineChartConfig.plotConfig.rotated = true
                    // Maps data column 0 to ordinal categories and column 1 to linear timestamps,
                    // which the axis formatter turns into times.
                    timeLineCreateMetaInfo(timeLineChartConfig, data.startTime, data.endTime)
                    timeLineCreateAxis(timeLineChartConfig, context, MaterialTheme.colorScheme.onSurface)
                    timeLineChartConfig.chartData = ChartData(data.data)
                    // Value labels are turned off, so valueTextSize only matters if drawValues is
                    // switched back on.
                    timeLineChartConfig.chartData?.drawValues = false
                    timeLineChartConfig.chartData?.valueTextSize = 10f
                    // Runs after chartData is assigned and applies the wider bar preset (40 to 100
                    // px).
                    timeLineSinglePreparePlotOptions(timeLineChartConfig)
                    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                        Chart(timeLineChartConfig, Modifier.fillMaxWidth().height(250.dp).noRippleClickable {
                            // The third argument is always an empty string. The period is sent as
                            // periodData.value.toString(), while the header shows
                            // periodData.value.label.
                            onClickToDetails(
                                aWidget.id,
                                aWidget.recordId,
                                "",
                                periodData.value.toString(),
                                aWidget.name
                            )
                        })
                        // The legend is built from the same data list as the chart, so its entries
                        // match the plotted series.
                        CustomLegend(data.data)
                    }
                }
            }

            // When a period is picked, its id, duration and label are forwarded with this widget
            // so the caller can reload the data.
            PeriodExpandUi(
                Modifier.wrapContentHeight(),
                aWidget.isExpand,
                periodData.value,
                periodData.value.label,
                aWidget.id, type = "TimeLine"
            ) { id, duration, label ->
                periodOnclick(id, duration, label, aWidget)
            }
        }
    }
}
/**
 * Same layout and state handling as TimeLineWidgetUi, but for a MultiPleTimeLineWidget. The only
 * difference is that it applies the narrower bar preset from timeLinePreparePlotOptions.
 */
@Composable
fun TimeLineWidgetTwoUi(
    aWidget: MultiPleTimeLineWidget,
    expandOnclick: (ZIotTimeLineWidget, boolean: Boolean) -> Unit,
    periodOnclick: (String, String, String, ZIotTimeLineWidget) -> Unit,
    onClickToDetails: (String, String, String, String, String) -> Unit,
) {

    val timeLineData = aWidget.timeLineData
    val periodData = aWidget.periodData
    val context = LocalContext.current


    CommonCard(
        onClick = {
        },
    ) {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {

            WidgetTimeLineHeader(
                aWidget,
                periodData.value.label,
                expandButtonOnClick = { expandOnclick(aWidget, !aWidget.isExpand) },

                )

            when (val state = timeLineData.value) {
                is TimeLineValueState.Error -> {
                    EmptyDashBoardDataUI(Modifier.fillMaxWidth().height(250.dp), R.drawable.empty_chart)
                }

                is TimeLineValueState.Idle -> {
                    EmptyDashBoardDataUI(Modifier.fillMaxWidth().height(250.dp), R.drawable.empty_chart)

                }

                is TimeLineValueState.Loading -> {
                    LoadingBoxUi(Modifier.fillMaxWidth().height(250.dp))
                }

                is TimeLineValueState.Success -> {
                    val data = state.data
                    val timeLineChartConfig = ZChartConfig()
                    timeLineChartConfig.plotConfig.rotated = true
                    timeLineCreateMetaInfo(timeLineChartConfig, data.startTime, data.endTime)
                    timeLineCreateAxis(timeLineChartConfig, context, MaterialTheme.colorScheme.onSurface)
                    timeLineChartConfig.chartData = ChartData(data.data)
                    timeLineChartConfig.chartData?.drawValues = false
                    timeLineChartConfig.chartData?.valueTextSize = 10f
                    // Narrower bars (20 to 80 px), so more categories fit in the same 250 dp
                    // chart.
                    timeLinePreparePlotOptions(timeLineChartConfig)
                    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                        Chart(timeLineChartConfig, Modifier.fillMaxWidth().height(250.dp).noRippleClickable {
                            onClickToDetails(
                                aWidget.id,
                                aWidget.recordId,
                                "",
                                periodData.value.toString(),
                                aWidget.name
                            )
                        })
                        CustomLegend(data.data)
                    }
                }
            }

            PeriodExpandUi(
                Modifier.wrapContentHeight(),
                aWidget.isExpand,
                periodData.value,
                periodData.value.label,
                aWidget.id, type = "TimeLine"
            ) { id, duration, label ->
                periodOnclick(id, duration, label, aWidget)
            }
        }
    }
}

/**
 * Leaves the config unchanged when it has no BAR_RANGE entry. If the entry is not a
 * BarRangePlotOption, the cast throws ClassCastException. Setting isStack means ranges in the same
 * category are stacked.
 */
fun timeLineSinglePreparePlotOptions(config: ZChartConfig) {
    if (config.plotConfig.plotOptions[ChartType.BAR_RANGE] == null) return
    (config.plotConfig.plotOptions[ChartType.BAR_RANGE] as BarRangePlotOption).apply {
        this.barMaxWidPx = 100f
        this.barMinWidPx = 40f
        this.barSpacePx = 20f
        this.isStack = true

    }
}

/**
 * Same as timeLineSinglePreparePlotOptions, with a maximum width of 80 px, a minimum of 20 px and
 * 20 px spacing.
 */
fun timeLinePreparePlotOptions(config: ZChartConfig) {
    if (config.plotConfig.plotOptions[ChartType.BAR_RANGE] == null) return
    (config.plotConfig.plotOptions[ChartType.BAR_RANGE] as BarRangePlotOption).apply {
        this.barMaxWidPx = 80f
        this.barMinWidPx = 20f
        this.barSpacePx = 20f
        this.isStack = true

    }
}

/**
 * startTime and endTime are captured by the axis formatter. They are used only to choose the label
 * pattern, not to bound the axis.
 */
fun timeLineCreateMetaInfo(config: ZChartConfig, startTime: Long, endTime: Long) {

    val xColumn = ColumnInfo().apply {
        this.dataType = ZDataType.ORDINAL
        this.dataIndex = 0
    }
    val yColumn = ColumnInfo().apply {
        this.dataType = ZDataType.LINEAR
        this.dataIndex = 1
        // The cast assumes the default format is a NumericFormats and throws otherwise. Values use
        // KMB unit suffixes, with up to 10 decimals and trailing zeros removed.
        this.numericFormatter.apply {
            (this.format as NumericFormats).apply {
                unitsFormat = SIUnitFormat.KMB
                decimalPlaces = 10
                this.trimTrailingZeros = true
            }
            // Axis labels treat each numeric value as epoch milliseconds and ignore the data and
            // dataType arguments.
            this.axisFormat = object : Formats() {
                override fun formatValue(data: Any?, value: Any?, dataType: String, valueType: ZDataType): String {
                    // A null or non-numeric value falls back to 0L, which formats as the epoch
                    // start.
                    val timestamp = (value as? Number)?.toLong() ?: 0L

                    // The pattern depends on the whole range, not on each tick. For example, start
                    // 0 and end 3,600,000 give a duration of 3,600,000, which is not above
                    // 86,459,000, so every label uses "hh:mm a".
                    val duration = endTime - startTime // Raw difference of Longs
                    val pattern = if (duration > 86459000L) {
                        "MMM dd, yyyy hh:mm a"
                    } else {
                        "hh:mm a"
                    }

                    // A new formatter is built for each label, using the default locale and the
                    // JVM default time zone.
                    val sdf = SimpleDateFormat(pattern, Locale.getDefault())
                    val date = Date(timestamp)
                    return sdf.format(date)
                }
            }
        }
    }
    // Columns are appended in index order so that positions 0 and 1 match dataIndex.
    config.metaInfo.columns.add(xColumn)
    config.metaInfo.columns.add(yColumn)
    config.metaInfo.xColumnIndex = 0
    // Adds one series group containing only column 1.
    config.metaInfo.yColumnIndex.add(mutableListOf(1))
}

/**
 * isDetail raises the tick counts and widens the bottom labels for the detail view. Because the
 * plot is rotated, the ordinal x axis is drawn on the left with flat labels, and its line is
 * transparent.
 */
fun timeLineCreateAxis(config: ZChartConfig, context: Context, textColor: Color,isDetail:Boolean=false) {
    config.xAxisConfig.apply {
        this.orient = ZAxisOrient.LEFT
        this.labelCountType = LabelCountType.AUTO
        tickCount = if(isDetail) 50 else 10
        this.axisTitle = ""
        this.labelRotationAngle = 0f
        this.maxTickHeight = 40f
        this.maxTickWidth = 130f
        this.axisTickOffset = TextOffset(10f, 20f, 10f, 10f)
        this.axisTickFont = ResourcesCompat.getFont(context, R.font.roboto_medium)
        this.axisTitleFont = ResourcesCompat.getFont(context, R.font.roboto_bold)
        this.axisTickFontColor = Colors.rgb(textColor.hashCode())
        this.axisTitleColor = Colors.rgb(textColor.hashCode())
        this.axisLineColor = Colors.transparent
    }
    // The bottom axis is added as a y-axis config and carries the column 1 timestamps with labels
    // rotated 45 degrees. Its title stays "Time (Hours)" even when labels include dates.
    val axisConfig = AxisConfig(ZAxisOrient.BOTTOM).apply {
        this.drawAxisTick = true
        this.tickCount = if(isDetail) 15 else 10
        this.labelCountType = LabelCountType.AUTO
        this.axisTitle = "Time (Hours)"
        this.maxTickHeight = 80f
        this.maxTickWidth = if(isDetail) 180f else 100f
        this.labelRotationAngle = 45f
        this.axisLineColor = Colors.rgb(textColor.hashCode())
        this.axisTickFontColor = Colors.rgb(textColor.hashCode())
        this.axisTitleSizeInDp = 8f
        this.axisTickFont = ResourcesCompat.getFont(context, R.font.roboto_medium)
        this.axisTitleFont = ResourcesCompat.getFont(context, R.font.roboto_bold)
        this.axisLineColor = Colors.transparent
    }
    config.yAxisConfigs.add(axisConfig)
}
