/*
 * Tunes a ZChart's plot options and gesture handlers for a widget detail view. Each plot-option
 * function looks up one entry in chart.plotOptions and changes it in place. In live-stream mode
 * the bar variants use fixed pixel sizes; otherwise they read user-set sizes from Prefs, falling
 * back to defaults. getDetailTooltipView installs scroll, pinch, tap and long-press handlers
 * chosen by a type string, then styles the container's legend. Functions that assign the same
 * handler overwrite each other, so the last call wins; for example, stackedChartPlotOption swaps
 * the scroll handler for a StackPanHandler.
 */
package com.zoho.iot.dashboard_mvi.widgetDetails.oldsdkchart

import android.content.Context
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.charts.plot.charts.ZChart
import com.zoho.charts.plot.container.ComposeContainer
import com.zoho.charts.plot.handlers.PinchEventHandler
import com.zoho.charts.plot.handlers.SimplePanHandler
import com.zoho.charts.plot.handlers.SingleBarTapHandler
import com.zoho.charts.plot.handlers.StackPanHandler
import com.zoho.charts.plot.legend.LegendView
import com.zoho.charts.plot.plotdata.AreaPlotOption
import com.zoho.charts.plot.plotdata.BarPlotOptions
import com.zoho.charts.plot.plotdata.LinePlotOption
import com.zoho.charts.shape.MarkerShape
import com.zoho.iot.R
import com.zoho.iot.dashboard_mvi.ZIotChartAxisData
import com.zoho.iot.utils.Log

/**
 * Live mode sets both bar widths to 0. Other modes bound bars between 45 px and the stored
 * column_bar_size, which defaults to 100. Group spacing is 8 when live and 25 otherwise. The safe
 * call makes this a no-op when the chart has no BAR options.
 */
fun multiColumnDetailsPlotOption(chart: ZChart, isLiveStream: Boolean) {
    val barPlotOptions = chart.plotOptions[ZChart.ChartType.BAR] as BarPlotOptions?
    barPlotOptions?.run {
        if (isLiveStream){
            barMaxWidPx = 0f
            barMinWidPx = 0f
            barSpacePx = 4f
            groupSpacePx = 8f
        }else{
            barMaxWidPx = Prefs.getFloat("column_bar_size", 100f)
            barMinWidPx = 45f
            barSpacePx = Prefs.getFloat("column_bar_space", 10f)
            groupSpacePx = 25f
        }

        isDrawValueAboveBar = true
        // column_value_rotation defaults to true, so labels stay vertical unless the user stored
        // false.
        labelRotation = if (Prefs.getBoolean("column_value_rotation", true))
            BarPlotOptions.LabelRotation.VERTICAL else BarPlotOptions.LabelRotation.HORIZONTAL

    }
}

/**
 * Works like multiColumnDetailsPlotOption, except group spacing is always 0 and the value position
 * comes from in_bar_value_position (default true) rather than always above the bar.
 */
fun singleColumnDetailsPlotOption(chart: ZChart, isLiveStream: Boolean) {

    val barPlotOptions = chart.plotOptions[ZChart.ChartType.BAR] as BarPlotOptions?
    barPlotOptions?.run {
        if (isLiveStream){
            barMaxWidPx = 0f
            barMinWidPx = 0f
            barSpacePx = 8f
            groupSpacePx = 0f
        }else{
            barMaxWidPx = Prefs.getFloat("column_bar_size", 100f)
            barMinWidPx = 45f
            barSpacePx = Prefs.getFloat("column_bar_space", 10f)
            groupSpacePx = 0f
        }
        isDrawValueAboveBar = Prefs.getBoolean("in_bar_value_position", true)

        labelRotation = if (Prefs.getBoolean("column_value_rotation", true))
            BarPlotOptions.LabelRotation.VERTICAL else BarPlotOptions.LabelRotation.HORIZONTAL

    }
}
/**
 * Reads horizontal_bar_size, horizontal_bar_space and horizontal_value_rotation instead of the
 * column keys. The rotation mapping runs the other way from the column variants: a stored true,
 * the default, gives HORIZONTAL labels.
 */
fun horizontalDetailsPlotOption(chart: ZChart, isLiveStream: Boolean) {
    val barPlotOptions = chart.plotOptions[ZChart.ChartType.BAR] as BarPlotOptions?
    barPlotOptions?.run {
        if (isLiveStream){
            barMaxWidPx = 0f
            barMinWidPx = 0f
            barSpacePx = 4f
            groupSpacePx = 0f
        }else{
            barMaxWidPx = Prefs.getFloat("horizontal_bar_size", 100f)
            barMinWidPx = 45f
            barSpacePx = Prefs.getFloat("horizontal_bar_space", 10f)
            groupSpacePx = 0f
        }
        isDrawValueAboveBar = true
        labelRotation = if (Prefs.getBoolean("horizontal_value_rotation", true))
            BarPlotOptions.LabelRotation.HORIZONTAL else BarPlotOptions.LabelRotation.VERTICAL

    }
}

/**
 * Reads no Prefs at all. Non-live bars use fixed bounds of 45 to 150 px, with 2 px bar spacing and
 * 25 px group spacing, and labels are always horizontal.
 */
fun multiHorizontalDetailsPlotOption(chart: ZChart, isLiveStream: Boolean) {
    val barPlotOptions = chart.plotOptions[ZChart.ChartType.BAR] as BarPlotOptions?
    barPlotOptions?.run {
        if (isLiveStream) {
            barMaxWidPx = 0f
            barMinWidPx = 0f
            barSpacePx = 4f
            groupSpacePx = 8f
        } else {
            barMaxWidPx = 150f
            barMinWidPx = 45f
            barSpacePx = 2f
            groupSpacePx = 25f
        }
        isDrawValueAboveBar = true

        labelRotation = BarPlotOptions.LabelRotation.HORIZONTAL

    }
}

/**
 * Turns off stacking for the LINE options and does nothing when the chart has none.
 */
fun linePlotOption(chart: ZChart) {
    val linePlotOption = chart.plotOptions[ZChart.ChartType.LINE] as LinePlotOption?
    linePlotOption?.run {
        isStack = false
    }
}


/**
 * Does the same as linePlotOption, but for the AREA options.
 */
fun areaPlotOption(chart: ZChart) {
    val areaPlotOption = chart.plotOptions[ZChart.ChartType.AREA] as AreaPlotOption?
    areaPlotOption?.run {
        isStack = false
    }
}

/**
 * Unlike the other bar helpers, this asserts that BAR options exist and throws a
 * NullPointerException if they do not. It stacks segments with no gap between them, uses a 30 px
 * corner radius and turns off values above the bars.
 */
fun stackedChartPlotOption(chart: ZChart) {
    val barPlotOptions = chart.plotOptions[ZChart.ChartType.BAR] as BarPlotOptions?
    with(barPlotOptions!!) {
        barMaxWidPx = 150f
        barMinWidPx = 45f
        barSpacePx = 10f
        groupSpacePx = 30f

        isStack = true
        stackSpacePx = 0f
        stackCornerRadius = 30f
        isDrawValueAboveBar = false

        // Replaces any SimplePanHandler that getDetailTooltipView set earlier. It is itself
        // replaced if getDetailTooltipView later runs with one of its five type strings.
        chart.scrollEventListener.handler = StackPanHandler()

    }
}

/**
 * Only the size and indices of measureLength are used. With three measures, index 0 configures
 * BAR, 1 configures LINE and 2 configures AREA. With one measure, index 0 configures LINE instead.
 * Every branch uses !!, so a missing option entry throws.
 */
fun combinedPlotOption(chart: ZChart, measureLength: List<ZIotChartAxisData>, isLiveStream: Boolean) {

    // The measure index picks the plot type: bars first (when combined), then line, area, and line for the rest
    for (i in measureLength.indices) {
        when (i) {
            0 -> {
                if (measureLength.size > 1) {
                    val barPlotOptions =
                        chart.plotOptions[ZChart.ChartType.BAR] as BarPlotOptions?
                    with(barPlotOptions!!) {

                        // Neither branch sets groupSpacePx, so the chart keeps whatever group
                        // spacing it already had.
                        if (isLiveStream){
                            barMaxWidPx = 0f
                            barMinWidPx = 0f
                            barSpacePx = 8f
                        }else{
                            barMaxWidPx = 130f
                            barMinWidPx = 45f
                            barSpacePx = 10f
                        }
                        isDrawValueAboveBar = false
                    }
                } else {
                    val linePlotOption =
                        chart.plotOptions[ZChart.ChartType.LINE] as LinePlotOption?
                    with(linePlotOption!!) {
                        isStack = false
                    }
                }

            }

            1 -> {
                val linePlotOption = chart.plotOptions[ZChart.ChartType.LINE] as LinePlotOption?
                with(linePlotOption!!) {
                    isStack = false
                }

            }

            2 -> {
                val areaPlotOption = chart.plotOptions[ZChart.ChartType.AREA] as AreaPlotOption?
                with(areaPlotOption!!) {
                    isStack = false
                }

            }

            else -> {
                // Indices 3 and higher only reapply the LINE setting, so extra measures change
                // nothing more.
                val linePlotOption = chart.plotOptions[ZChart.ChartType.LINE] as LinePlotOption?
                with(linePlotOption!!) {
                    isStack = false
                }
            }
        }
    }
}

/**
 * Only the five listed type strings get gesture handlers. Any other type keeps the chart's
 * existing handlers, while the tooltip and legend settings below still apply. Each long-press
 * handler forwards seriesKey, measureDataId and isSelected to onLongPressSeriesKey and then logs
 * them.
 */
fun getDetailTooltipView(
    chartContainer: ComposeContainer,
    chart: ZChart,
    type: String,
    isLegendShow: Boolean,
    context: Context,
    textColor: Color,
    size: Int,
    key: String,
    onLongPressSeriesKey: (String, String, Boolean) -> Unit
) {
    val legend = chartContainer.legend
    when (type) {
        "single_axis" -> {
            chart.scrollEventListener.handler = SimplePanHandler()
            chart.pinchEventListener.handler = PinchEventHandler()
            chart.longPressEventListener.handler =
                LineLongPressCustomHandler { seriesKey, measureDataId, isSelected ->
                    onLongPressSeriesKey.invoke(seriesKey, measureDataId, isSelected)
                    Log.e("chartLongPress", "---longPress singleAxis-$seriesKey----$measureDataId")
                }
            chart.tapEventListener?.handler = CombinedTapHandler(context)

        }

        "horizontal_bar" -> {
            // Only horizontal_bar sets isRotated; the other types leave it as it was.
            chart.isRotated = true
            chart.scrollEventListener.handler = SimplePanHandler()
            chart.tapEventListener.handler = SingleBarTapHandler()
            chart.longPressEventListener.handler =
                ChartLongPressHandler { seriesKey, measureDataId, isSelected ->
                    onLongPressSeriesKey.invoke(seriesKey, measureDataId, isSelected)
                    Log.e("chartLongPress", "---longPress horizontal-$seriesKey----$measureDataId")
                }
            chart.pinchEventListener.handler = PinchEventHandler()
            chart.tapEventListener?.handler = ChartCustomHandler(context)

        }

        "vertical_bar" -> {
           chart.scrollEventListener.handler = SimplePanHandler()
            chart.longPressEventListener.handler =
                ChartLongPressHandler { seriesKey, measureDataId, isSelected ->
                    onLongPressSeriesKey.invoke(seriesKey, measureDataId, isSelected)

                    Log.e("chartLongPress", "---longPress1- new-$seriesKey----$measureDataId")
                }

            chart.pinchEventListener.handler = PinchEventHandler()
            chart.tapEventListener?.handler = ChartCustomHandler(context)

        }

        "area" -> {
            chart.scrollEventListener.handler = SimplePanHandler()
            chart.pinchEventListener.handler = PinchEventHandler()
            chart.longPressEventListener.handler =
                LineLongPressCustomHandler { seriesKey, measureDataId, isSelected ->
                    onLongPressSeriesKey.invoke(seriesKey, measureDataId, isSelected)
                    Log.e("chartLongPress", "---longPress area-$seriesKey----$measureDataId")
                }
            chart.tapEventListener?.handler = LineTapHandler(context)
        }
        "line" -> {
            chart.scrollEventListener.handler = SimplePanHandler()
            chart.pinchEventListener.handler = PinchEventHandler()
            chart.longPressEventListener.handler =
                LineLongPressCustomHandler { seriesKey, measureDataId, isSelected ->
                    onLongPressSeriesKey.invoke(seriesKey, measureDataId, isSelected)
                    Log.e("chartLongPress", "---longPress line-$seriesKey----$measureDataId")
                }
            chart.tapEventListener?.handler = LineTapHandler(context)
        }

    }
    // The container tooltip is turned off for every type, whether or not it matched a branch
    // above.
    chartContainer.tooltipView.isEnable = false
    legend.orientation = LegendView.Orientation.HORIZONTAL
    // The legend shows when size is above 1 or key is not empty. For example, size 1 with a
    // non-empty key shows it, and size 1 with an empty key hides it.
    if (size > 1 || key.isNotEmpty()) {
        legend.isEnable = true
    } else {
        legend.isEnable = false
    }

    // Legend markers are drawn by LegendMarkerRenderer instead of a built-in marker shape.
    legend.formProperties.type = MarkerShape.MarkerType.CUSTOM
    legend.formProperties.customMarkerRenderer = LegendMarkerRenderer()

    // Resources.getFont requires API level 26 or later.
    legend.labelProp.typeface = context.resources.getFont(R.font.roboto_bold)
    legend.labelProp.color = textColor.toArgb()
    legend.labelProp.textSize = 14

    legend.position = LegendView.Position.BOTTOM
    legend.suppressLayout(true)

}
