/*
 * Configures a ZChart's per-type plot options in place before drawing. Each function looks up the
 * options object for one chart type (bar, line, area or pie), casts it, and changes its fields. No
 * function returns anything useful except pieChartPlotOption's Unit?, so callers see the effect
 * only through the chart. Most functions skip silently when the options object is absent, but
 * combinedPlotOption and stackedChartPlotOption use !! and throw instead. Calling two of these on
 * the same chart leaves the values written by the last call.
 */
package com.zoho.iot.dashboard_mvi.chartlist

import androidx.core.content.ContextCompat
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.charts.model.data.DataSet
import com.zoho.charts.plot.charts.ZChart
import com.zoho.charts.plot.handlers.StackPanHandler
import com.zoho.charts.plot.plotdata.AreaPlotOption
import com.zoho.charts.plot.plotdata.BarPlotOptions
import com.zoho.charts.plot.plotdata.LinePlotOption
import com.zoho.charts.plot.plotdata.PiePlotOptions
import com.zoho.iot.IOTDelegate
import com.zoho.iot.R
import com.zoho.iot.dashboard_mvi.ZIotChartAxisData

fun multiColumnPlotOption(chart: ZChart, isLiveStream: Boolean) {
    (chart.getPlotOptions().get(ZChart.ChartType.BAR) as BarPlotOptions?)?.apply {
        // In live streams the minimum bar width drops to 0 and groups sit closer together.
        // Otherwise every bar is held to at least 25 px.
        if(isLiveStream){
            barMinWidPx = 0f
            groupSpacePx = 5f
        }else{
            barMinWidPx = 25f
            groupSpacePx = 15f

        }
        barMaxWidPx = 150f;
        barSpacePx = 2f
        setDrawValueAboveBar(true)
        labelRotation = BarPlotOptions.LabelRotation.VERTICAL
    }
}

fun singleColumnPlotOption(chart: ZChart, isLiveStream: Boolean) {
    (chart.getPlotOptions().get(ZChart.ChartType.BAR) as BarPlotOptions?)?.apply {
        // Spacing depends only on the first dataset, which must exist. For example, 3 entries give
        // 80 px gaps and 5 entries give 10 px.
        if ((chart.data.dataSets[0] as DataSet).entryCount <= 4) barSpacePx = 80f else barSpacePx = 10f
        barMaxWidPx = 90f;

        // A minimum width of 0 lets live-stream bars narrow freely, while static charts keep a 45
        // px floor.
        if(isLiveStream){
            barMinWidPx = 0f
        }else{
            barMinWidPx = 45f
        }
        groupSpacePx = 0f
        setDrawValueAboveBar(true)
        labelRotation = BarPlotOptions.LabelRotation.VERTICAL
    }
}


fun combinedPlotOption(chart: ZChart, measureLength: List<ZIotChartAxisData>) {
    // The measure's position picks the series type. Index 0 is a bar when there are several
    // measures and an unstacked line when it is the only one. Index 1 is a line, index 2 is an
    // area, and every later index resets the line options again. Each lookup uses !!, so the
    // matching options must already be registered on the chart.
    for (i in measureLength.indices) {
        when (i) {
            0 -> {
                if (measureLength.size > 1) {
                    (chart.getPlotOptions().get(ZChart.ChartType.BAR) as BarPlotOptions?)!!.apply {

                        barMaxWidPx = 130f
                        barMinWidPx = 45f
                        barSpacePx = 10f
                        setDrawValueAboveBar(false)
                    }
                } else {
                    (chart.getPlotOptions().get(ZChart.ChartType.LINE) as LinePlotOption?)!!.apply {
                        isStack = false
                    }
                }
            }
            //For Line Chart
            1 -> {
                (chart.getPlotOptions().get(ZChart.ChartType.LINE) as LinePlotOption?)!!.apply {
                    isStack = false
                }
            }

            //For Area Chart
            2 -> {
                (chart.getPlotOptions().get(ZChart.ChartType.AREA) as AreaPlotOption?)!!.apply {
                    isStack = false
                }
            }
            else -> {
                (chart.getPlotOptions().get(ZChart.ChartType.LINE) as LinePlotOption?)!!.apply {
                    isStack = false
                }
            }
        }

    }
}

fun linePlotOption(chart: ZChart) {
    (chart.getPlotOptions().get(ZChart.ChartType.LINE) as LinePlotOption?)?.apply {
        isStack = false
    }
}

fun areaPlotOption(chart: ZChart) {
    (chart.getPlotOptions().get(ZChart.ChartType.AREA) as AreaPlotOption?)?.apply {
        isStack = false
    }
}

fun horizontalPlotOption(chart: ZChart, isLiveStream: Boolean) {
    (chart.getPlotOptions().get(ZChart.ChartType.BAR) as BarPlotOptions?)?.apply {
        barMaxWidPx = 90f
        if(isLiveStream){
            barMinWidPx = 0f
        }else{
            barMinWidPx = 45f
        }
        barSpacePx = 10f
        groupSpacePx = 0f
        // The stored preference decides whether values are drawn above the bars; it defaults to
        // true when it was never set.
        setDrawValueAboveBar(
            Prefs.getBoolean("in_bar_value_position", true))
        labelRotation = BarPlotOptions.LabelRotation.HORIZONTAL
    }

}

fun multiHorizontalPlotOption(chart: ZChart, isLiveStream: Boolean) {
    (chart.getPlotOptions().get(ZChart.ChartType.BAR) as BarPlotOptions?)?.apply {
        barMaxWidPx = 150f

        if(isLiveStream){
            barMinWidPx = 0f
            groupSpacePx = 5f
        }else{
            barMinWidPx = 45f
            groupSpacePx = 25f
        }
        barSpacePx = 2f
        setDrawValueAboveBar(
            Prefs.getBoolean("in_bar_value_position", true))
        labelRotation = BarPlotOptions.LabelRotation.HORIZONTAL
    }

}

fun pieChartPlotOption(chart: ZChart): Unit? =
    (chart.getPlotOptions().get(ZChart.ChartType.PIE) as PiePlotOptions?)?.run {
        setOuterRingEnabled(false)
        setInnerRingEnabled(false)
        setCenterCircleEnabled(false)
        sliceSpaceInPx = 4
        setmXValuePosition(PiePlotOptions.ValuePosition.INSIDE_SLICE)
        setmYValuePosition(PiePlotOptions.ValuePosition.INSIDE_SLICE)
        centerTextSizeInDp = 15
        mRotationAngle = 270f;
        setDrawEntryLabel(false)
        setDrawCenterText(false)
        setmDrawHole(false)
    }


fun stackedChartPlotOption(chart: ZChart) {
    (chart.getPlotOptions().get(ZChart.ChartType.BAR) as BarPlotOptions?)!!.apply {
        barMaxWidPx = 150f
        barMinWidPx = 45f
        barSpacePx = 10f
        groupSpacePx = 30f
        isStack = true;
        stackSpacePx = 0f;
        stackCornerRadius = 30f;
        setDrawValueAboveBar(false)
    }
    // Installs StackPanHandler as the chart's scroll handler, replacing whatever handler it had
    // before.
    chart.scrollEventListener.handler = StackPanHandler()
}

fun donutChartPlotOption(chart: ZChart) {
    (chart.getPlotOptions().get(ZChart.ChartType.PIE) as PiePlotOptions?)?.apply {
        setOuterRingEnabled(false)
        setInnerRingEnabled(false)
        setCenterCircleEnabled(false)
        // Unlike pieChartPlotOption, this draws a hole of half the radius and enables center text.
        mDrawHole = true;
        mHoleRadiusPercent = 0.5f;
        setDrawCenterText(true);
        setCenterText("")
        setmXValuePosition(PiePlotOptions.ValuePosition.INSIDE_SLICE)
        setmYValuePosition(PiePlotOptions.ValuePosition.INSIDE_SLICE)
        // The center text color comes from the app's white color resource, resolved through the
        // application context.
        centerTextColor = ContextCompat.getColor(IOTDelegate.applicationContext(), R.color.white)
        mRotationAngle = 270f
        setDrawEntryLabel(false)
        sliceSpaceInPx = 4


    }

}
