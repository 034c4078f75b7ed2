/*
 * Turns a ZIotLineChartWidget into a ZChart by filling one fresh ZChartConfig and wrapping it.
 * Each of the five builders runs the same steps in the same order: createMetaInfo with the measure
 * list, one xAxisChart call for the categories, then yAxisChart calls chosen by the first
 * measure's customYAxis settings. All builders share the application context from IOTDelegate and
 * always use black text and an empty (null, null) min/max pair. The builders differ only in their
 * names, so a change to one usually has to be repeated in the other four.
 */
package com.zoho.iot.dashboard_mvi.chartutils

import androidx.compose.ui.graphics.Color
import com.drararex.core.configs.AxisConfig.ZAxisOrient
import com.drararex.core.configs.ZChartConfig
import com.drararex.core.viz.ZChart
import com.zoho.iot.IOTDelegate
import com.zoho.iot.dashboard_mvi.ZIotChartAxisData
import com.zoho.iot.dashboard_mvi.ZIotLineChartWidget
import com.zoho.iot.dashboard_mvi.createMetaInfo

/**
 * Needs at least one entry in chartMeasureData, because index 0 is read unguarded. It also needs a
 * palette entry for every measure index that gets an axis. If either is missing, the call throws
 * IndexOutOfBoundsException instead of returning a chart.
 */
fun lineConfigObject(aWidget: ZIotLineChartWidget): ZChart {
    // The context is nullable here. The context!! in the x-axis call throws if the application
    // context is not set yet, and it smart-casts context to non-null for the later yAxisChart
    // calls.
    val context = IOTDelegate.instance.applicationContext
    val configs = ZChartConfig()
    // Runs against the new config with the measure list before any axis call, so both axis helpers
    // see configs after createMetaInfo has touched it.
    createMetaInfo(configs, aWidget.chartMeasureData)

    // The categories are widened to a MutableList<Any> so that any element type can be passed.
    // isLive is passed through unchanged to the x-axis helper.
    xAxisChart(configs,  aWidget.xAxis , aWidget.catagory.map { it as Any }.toMutableList(),aWidget.isLive , context!!, Color.Black)

    // Only the first measure's customYAxis decides the layout for every series. The same flags on
    // later measures are never read.
    if(aWidget.chartMeasureData[0].customYAxis.yCustomAxisEnable){
        if(aWidget.chartMeasureData[0].customYAxis.isSingleYaxis){
            // Single-axis mode adds one left axis, built from measure 0 with palette[0]. The total
            // measure count is still passed, so with three measures this makes one call with index
            // 0 and size 3.
            yAxisChart(configs, aWidget.chartMeasureData[0], 0, aWidget.chartMeasureData.size, ZAxisOrient.LEFT, true,aWidget.chartColorPalette[0], context = context, textColor = Color.Black, minMaxData = Pair(null, null))
        }else{
            // One axis per measure: index 0 goes on the LEFT with the flag true, and every later
            // index goes on the RIGHT with false. For example, with three measures, measure 0 gets
            // left/palette[0], and measures 1 and 2 get right/palette[1] and right/palette[2].
            for (i in aWidget.chartMeasureData.indices) {
                if (i == 0) {
                    yAxisChart(configs, aWidget.chartMeasureData[i], i, aWidget.chartMeasureData.size, ZAxisOrient.LEFT, true,aWidget.chartColorPalette[i], context = context, textColor = Color.Black, minMaxData = Pair(null, null))
                } else {
                    yAxisChart(configs, aWidget.chartMeasureData[i], i, aWidget.chartMeasureData.size, ZAxisOrient.RIGHT, false,aWidget.chartColorPalette[i], context = context, textColor = Color.Black, minMaxData = Pair(null, null))
                }
            }
        }
    }else{
        // When custom axes are off, this runs the same per-measure loop as the multi-axis branch
        // above. Disabled custom axes and non-single custom axes therefore give identical configs.
        for (i in aWidget.chartMeasureData.indices) {
            if (i == 0) {
                yAxisChart(configs, aWidget.chartMeasureData[i], i, aWidget.chartMeasureData.size, ZAxisOrient.LEFT, true,aWidget.chartColorPalette[i], context = context, textColor = Color.Black, minMaxData = Pair(null, null))
            } else {
                yAxisChart(configs, aWidget.chartMeasureData[i], i, aWidget.chartMeasureData.size, ZAxisOrient.RIGHT, false,aWidget.chartColorPalette[i], context = context, textColor = Color.Black, minMaxData = Pair(null, null))
            }
        }
    }
    // Wraps the filled config. The ZChart is built only after every axis call has run on configs.
    return ZChart(zChartConfig = configs)
}
/**
 * Same steps and preconditions as lineConfigObject. Nothing in the body is specific to area
 * charts.
 */
fun areaConfigObject(aWidget: ZIotLineChartWidget): ZChart {
    val context = IOTDelegate.instance.applicationContext
    val configs = ZChartConfig()
    createMetaInfo(configs, aWidget.chartMeasureData)

    // Same category widening and context!! check as in the line builder. This call also fails
    // first here if the application context is null.
    xAxisChart(configs, aWidget.xAxis, aWidget.catagory.map { it as Any }.toMutableList(),aWidget.isLive, context!!, Color.Black)
    // As in the other builders, single-axis custom mode yields one left axis. Any other setting
    // yields one axis per measure, with the first axis on the left.
    if(aWidget.chartMeasureData[0].customYAxis.yCustomAxisEnable){
        if(aWidget.chartMeasureData[0].customYAxis.isSingleYaxis){
            yAxisChart(configs, aWidget.chartMeasureData[0], 0, aWidget.chartMeasureData.size, ZAxisOrient.LEFT, true,aWidget.chartColorPalette[0], context = context, textColor = Color.Black, minMaxData = Pair(null, null))
        }else{
            for (i in aWidget.chartMeasureData.indices) {
                if (i == 0) {
                    yAxisChart(configs, aWidget.chartMeasureData[i], i, aWidget.chartMeasureData.size, ZAxisOrient.LEFT, true,aWidget.chartColorPalette[i], context = context, textColor = Color.Black, minMaxData = Pair(null, null))
                } else {
                    yAxisChart(configs, aWidget.chartMeasureData[i], i, aWidget.chartMeasureData.size, ZAxisOrient.RIGHT, false,aWidget.chartColorPalette[i], context = context, textColor = Color.Black, minMaxData = Pair(null, null))
                }
            }
        }
    }else{
        for (i in aWidget.chartMeasureData.indices) {
            if (i == 0) {
                yAxisChart(configs, aWidget.chartMeasureData[i], i, aWidget.chartMeasureData.size, ZAxisOrient.LEFT, true,aWidget.chartColorPalette[i], context = context, textColor = Color.Black, minMaxData = Pair(null, null))
            } else {
                yAxisChart(configs, aWidget.chartMeasureData[i], i, aWidget.chartMeasureData.size, ZAxisOrient.RIGHT, false,aWidget.chartColorPalette[i], context = context, textColor = Color.Black, minMaxData = Pair(null, null))
            }
        }
    }
    return ZChart(zChartConfig = configs)
}




/**
 * Body matches the line builder step for step. Any column-specific setting would have to come from
 * the shared helpers or the widget data.
 */
fun columnConfigObject(aWidget: ZIotLineChartWidget): ZChart {
    val context = IOTDelegate.instance.applicationContext
    val configs = ZChartConfig()
    createMetaInfo(configs, aWidget.chartMeasureData)

    xAxisChart(configs, aWidget.xAxis, aWidget.catagory.map { it as Any }.toMutableList(), aWidget.isLive,  context!!, Color.Black)
    // For two measures without single-axis mode, this branch adds measure 0 on the left and
    // measure 1 on the right. With single-axis mode, it adds only measure 0 on the left.
    if(aWidget.chartMeasureData[0].customYAxis.yCustomAxisEnable){
        if(aWidget.chartMeasureData[0].customYAxis.isSingleYaxis){
            yAxisChart(configs, aWidget.chartMeasureData[0], 0, aWidget.chartMeasureData.size, ZAxisOrient.LEFT, true,aWidget.chartColorPalette[0], context = context, textColor = Color.Black, minMaxData = Pair(null, null))
        }else{
            for (i in aWidget.chartMeasureData.indices) {
                if (i == 0) {
                    yAxisChart(configs, aWidget.chartMeasureData[i], i, aWidget.chartMeasureData.size, ZAxisOrient.LEFT, true,aWidget.chartColorPalette[i], context = context, textColor = Color.Black, minMaxData = Pair(null, null))
                } else {
                    yAxisChart(configs, aWidget.chartMeasureData[i], i, aWidget.chartMeasureData.size, ZAxisOrient.RIGHT, false,aWidget.chartColorPalette[i], context = context, textColor = Color.Black, minMaxData = Pair(null, null))
                }
            }
        }
    }else{
        for (i in aWidget.chartMeasureData.indices) {
            if (i == 0) {
                yAxisChart(configs, aWidget.chartMeasureData[i], i, aWidget.chartMeasureData.size, ZAxisOrient.LEFT, true,aWidget.chartColorPalette[i], context = context, textColor = Color.Black, minMaxData = Pair(null, null))
            } else {
                yAxisChart(configs, aWidget.chartMeasureData[i], i, aWidget.chartMeasureData.size, ZAxisOrient.RIGHT, false,aWidget.chartColorPalette[i], context = context, textColor = Color.Black, minMaxData = Pair(null, null))
            }
        }
    }
    return ZChart(zChartConfig = configs)
}
/**
 * Same flow as the other builders. Nothing here swaps or reorients the axes for a horizontal
 * layout, so the x and y helpers are called exactly as for the line chart.
 */
fun horizontalConfigObject(aWidget: ZIotLineChartWidget): ZChart {
    val context = IOTDelegate.instance.applicationContext
    val configs = ZChartConfig()
    createMetaInfo(configs, aWidget.chartMeasureData)

    xAxisChart(configs, aWidget.xAxis, aWidget.catagory.map { it as Any }.toMutableList(), aWidget.isLive, context!!, Color.Black)
    // Reads customYAxis from measure 0 only, so an empty measure list fails here after the x axis
    // has already been added.
    if(aWidget.chartMeasureData[0].customYAxis.yCustomAxisEnable){
        if(aWidget.chartMeasureData[0].customYAxis.isSingleYaxis){
            yAxisChart(configs, aWidget.chartMeasureData[0], 0, aWidget.chartMeasureData.size, ZAxisOrient.LEFT, true,aWidget.chartColorPalette[0], context = context, textColor = Color.Black, minMaxData = Pair(null, null))
        }else{
            for (i in aWidget.chartMeasureData.indices) {
                if (i == 0) {
                    yAxisChart(configs, aWidget.chartMeasureData[i], i, aWidget.chartMeasureData.size, ZAxisOrient.LEFT, true,aWidget.chartColorPalette[i], context = context, textColor = Color.Black, minMaxData = Pair(null, null))
                } else {
                    yAxisChart(configs, aWidget.chartMeasureData[i], i, aWidget.chartMeasureData.size, ZAxisOrient.RIGHT, false,aWidget.chartColorPalette[i], context = context, textColor = Color.Black, minMaxData = Pair(null, null))
                }
            }
        }
    }else{
        for (i in aWidget.chartMeasureData.indices) {
            if (i == 0) {
                yAxisChart(configs, aWidget.chartMeasureData[i], i, aWidget.chartMeasureData.size, ZAxisOrient.LEFT, true,aWidget.chartColorPalette[i], context = context, textColor = Color.Black, minMaxData = Pair(null, null))
            } else {
                yAxisChart(configs, aWidget.chartMeasureData[i], i, aWidget.chartMeasureData.size, ZAxisOrient.RIGHT, false,aWidget.chartColorPalette[i], context = context, textColor = Color.Black, minMaxData = Pair(null, null))
            }
        }
    }
    return ZChart(zChartConfig = configs)
}
/**
 * Despite the name, this builds multiple y axes unless measure 0 has both yCustomAxisEnable and
 * isSingleYaxis set. In every other case, each measure still gets its own axis.
 */
fun singleAxisConfigObject(aWidget: ZIotLineChartWidget): ZChart {
    val context = IOTDelegate.instance.applicationContext
    val configs = ZChartConfig()
    createMetaInfo(configs, aWidget.chartMeasureData)

    xAxisChart(configs, aWidget.xAxis, aWidget.catagory.map { it as Any }.toMutableList(), aWidget.isLive, context!!, Color.Black)
    // A single axis is produced only when both flags on measure 0 are true. If yCustomAxisEnable
    // is false, isSingleYaxis is ignored.
    if(aWidget.chartMeasureData[0].customYAxis.yCustomAxisEnable){
        if(aWidget.chartMeasureData[0].customYAxis.isSingleYaxis){
            yAxisChart(configs, aWidget.chartMeasureData[0], 0, aWidget.chartMeasureData.size, ZAxisOrient.LEFT, true,aWidget.chartColorPalette[0], context = context, textColor = Color.Black, minMaxData = Pair(null, null))
        }else{
            for (i in aWidget.chartMeasureData.indices) {
                if (i == 0) {
                    yAxisChart(configs, aWidget.chartMeasureData[i], i, aWidget.chartMeasureData.size, ZAxisOrient.LEFT, true,aWidget.chartColorPalette[i], context = context, textColor = Color.Black, minMaxData = Pair(null, null))
                } else {
                    yAxisChart(configs, aWidget.chartMeasureData[i], i, aWidget.chartMeasureData.size, ZAxisOrient.RIGHT, false,aWidget.chartColorPalette[i], context = context, textColor = Color.Black, minMaxData = Pair(null, null))
                }
            }
        }
    }else{
        for (i in aWidget.chartMeasureData.indices) {
            if (i == 0) {
                yAxisChart(configs, aWidget.chartMeasureData[i], i, aWidget.chartMeasureData.size, ZAxisOrient.LEFT, true,aWidget.chartColorPalette[i], context = context, textColor = Color.Black, minMaxData = Pair(null, null))
            } else {
                yAxisChart(configs, aWidget.chartMeasureData[i], i, aWidget.chartMeasureData.size, ZAxisOrient.RIGHT, false,aWidget.chartColorPalette[i], context = context, textColor = Color.Black, minMaxData = Pair(null, null))
            }
        }
    }
    // Returns a new ZChart around this call's own config. No state is kept between calls, so every
    // call rebuilds from the widget.
    return ZChart(zChartConfig = configs)
}
