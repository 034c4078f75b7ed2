/*
 * Tunes the chart library's per-type plot options held in a PlotConfig, in place, before a chart
 * uses them. Each function looks up one chart type's entry in plotConfig.plotOptions, casts it,
 * and overwrites bar sizing, spacing, stacking, label rotation or pie layout fields; nothing is
 * returned and fields not named keep their earlier values. Several read bar size, spacing and
 * value placement from Prefs, so stored settings change the outcome. Most use safe calls and do
 * nothing when the entry is missing, but combinedPlotOption, stackedChartPlotOption and
 * donutChartPlotOption throw in that case.
 */
package com.zoho.iot.dashboard_mvi.chartutils

import androidx.compose.ui.graphics.Color
import androidx.core.content.ContextCompat
import com.pixplicity.easyprefs.library.Prefs
import com.drararex.core.color.Colors
import com.drararex.core.color.LinearGradient
import com.drararex.core.color.getCol
import com.drararex.core.configs.PlotConfig
import com.drararex.core.configs.ZChartConfig
import com.drararex.core.data.plotoption.AreaPlotOption
import com.drararex.core.data.plotoption.BarPlotOptions
import com.drararex.core.data.plotoption.HeatMapPlotOption
import com.drararex.core.data.plotoption.LinePlotOption
import com.drararex.core.data.plotoption.PiePlotOptions
import com.drararex.core.data.plotoption.PiePlotOptions.ValuePosition
import com.drararex.core.data.plotoption.SankeyPlotOption
import com.drararex.core.viz.ChartType
import com.zoho.iot.IOTDelegate
import com.zoho.iot.R
import com.zoho.iot.dashboard_mvi.ZIotChartAxisData

fun multiColumnPlotOption(plotConfig: PlotConfig, isHorizontal: Boolean = false, isLiveStream : Boolean) {
    val barOption = (plotConfig.plotOptions[ChartType.BAR] as BarPlotOptions?)

    // Live streams allow bars to shrink to 0 px and use a 10 px group gap, against a 20 px minimum
    // and 25 px gap otherwise; width cap and bar gap are the same in both branches.
    if (isLiveStream){
        barOption?.barMaxWidPx = 150f
        barOption?.barMinWidPx = 0f
        barOption?.barSpacePx = 2f
        barOption?.groupSpacePx = 10f


    }else {


        barOption?.barMaxWidPx = 150f
        barOption?.barMinWidPx = 20f
        barOption?.barSpacePx = 2f
        barOption?.groupSpacePx = 25f

    }


    // Reads the stored preference and falls back to true when the key has never been saved.
    barOption?.drawValueAboveBar = Prefs.getBoolean("in_bar_value_position",true)

    barOption?.labelRotation = if(isHorizontal) BarPlotOptions.LabelRotation.HORIZONTAL else  BarPlotOptions.LabelRotation.VERTICAL

    // The same gradient is assigned in singleColumnPlotOption and in the bar branch of
    // combinedPlotOption.
    barOption?.gradient =  LinearGradient(0f,0f,0f,1f)



}

fun multiColumnDetailsPlotOption(plotConfig: PlotConfig, isHorizontal: Boolean = false, isLiveStream: Boolean = false) {
    val barOption = (plotConfig.plotOptions[ChartType.BAR] as BarPlotOptions?)

    // The live branch sets only the width bounds, so barSpacePx and groupSpacePx keep whatever an
    // earlier call left in them.
    if (isLiveStream){
        barOption?.barMaxWidPx = 0f
        barOption?.barMinWidPx = 0f

    }else {

        // Width cap and bar gap come from stored settings, defaulting to 100 px and 10 px when
        // unset.
        barOption?.barMaxWidPx = Prefs.getFloat("column_bar_size",100f)
        barOption?.barMinWidPx = 45f
        barOption?.barSpacePx = Prefs.getFloat("column_bar_space",10f)
        barOption?.groupSpacePx = 25f
    }


    barOption?.drawValueAboveBar = true

    barOption?.labelRotation = if(isHorizontal) BarPlotOptions.LabelRotation.HORIZONTAL else  BarPlotOptions.LabelRotation.VERTICAL


}


fun singleColumnPlotOption(
    chartConfig: ZChartConfig,
    plotConfig: PlotConfig,
    isHorizontal: Boolean = false,
    isLiveStream: Boolean
) {

    val barOption = (plotConfig.plotOptions[ChartType.BAR] as BarPlotOptions?)

    // Null when chartData is null, which the checks below treat like a count above four.
    val maxBarCount = (chartConfig.chartData?.entryCount)

    // The 80 px spacing for four or fewer entries is kept; the branches below set barSpacePx to
    // 10 only for larger or unknown counts.
    if (maxBarCount != null && maxBarCount <= 4) {

        barOption?.barSpacePx = 80f

    }

    // The two branches differ only in barMinWidPx: 0 px for live streams, 20 px otherwise.
    if (isLiveStream){
        barOption?.barMaxWidPx = 90f
        if (maxBarCount == null || maxBarCount > 4) barOption?.barSpacePx = 10f
        barOption?.barMinWidPx = 0f


    }else {


        barOption?.barMaxWidPx = 90f
        if (maxBarCount == null || maxBarCount > 4) barOption?.barSpacePx = 10f
        barOption?.barMinWidPx = 20f

    }

    barOption?.groupSpacePx = 0f

    barOption?.drawValueAboveBar = true

    barOption?.labelRotation = if(isHorizontal) BarPlotOptions.LabelRotation.HORIZONTAL else  BarPlotOptions.LabelRotation.VERTICAL
    barOption?.gradient =  LinearGradient(0f,0f,0f,1f)
}

fun singleSettingsColumnPlotOption(
    plotConfig: PlotConfig,
    isLabelRotation: Boolean = true,
    barSize: Float = 95f,
    barSpace: Float = 10f
) {
    val barOption = (plotConfig.plotOptions[ChartType.BAR] as BarPlotOptions?)

    barOption?.barMaxWidPx = barSize

    barOption?.barMinWidPx = 45f

    barOption?.barSpacePx = barSpace

    barOption?.groupSpacePx = 0f

    barOption?.drawValueAboveBar = false

    // True maps to VERTICAL here, while singleSettingsHorizontalPlotOption maps true to
    // HORIZONTAL; otherwise the two functions set identical values.
    barOption?.labelRotation =
        if (isLabelRotation) BarPlotOptions.LabelRotation.VERTICAL else BarPlotOptions.LabelRotation.HORIZONTAL

}

fun singleSettingsHorizontalPlotOption(
    plotConfig: PlotConfig,
    isLabelRotation: Boolean = true,
    barSize: Float = 95f,
    barSpace: Float = 10f
) {
    val barOption = (plotConfig.plotOptions[ChartType.BAR] as BarPlotOptions?)

    barOption?.barMaxWidPx = barSize

    barOption?.barMinWidPx = 45f

    barOption?.barSpacePx = barSpace

    barOption?.groupSpacePx = 0f

    barOption?.drawValueAboveBar = false

    // Inverse of the column variant: isLabelRotation true gives HORIZONTAL labels.
    barOption?.labelRotation =
        if (isLabelRotation) BarPlotOptions.LabelRotation.HORIZONTAL else BarPlotOptions.LabelRotation.VERTICAL

}

fun singleColumnDetailsPlotOption(
    plotConfig: PlotConfig,
    isHorizontal: Boolean = false,
    isLiveStream : Boolean = false
) {
    val barOption = (plotConfig.plotOptions[ChartType.BAR] as BarPlotOptions?)

    // The live branch skips barMinWidPx and uses a fixed 5 px gap instead of the stored
    // column_bar_space.
    if (isLiveStream){
        barOption?.barMaxWidPx = Prefs.getFloat("column_bar_size",100f)

        barOption?.barSpacePx = 5f

        barOption?.groupSpacePx = 0f

    }else {
        barOption?.barMaxWidPx = Prefs.getFloat("column_bar_size",100f)

        barOption?.barMinWidPx = 45f

        barOption?.barSpacePx = Prefs.getFloat("column_bar_space",10f)

        barOption?.groupSpacePx = 0f
    }


    // Unlike multiColumnDetailsPlotOption, value placement follows the stored preference rather
    // than always sitting above the bar.
    barOption?.drawValueAboveBar = Prefs.getBoolean("in_bar_value_position",true)

    barOption?.labelRotation = if(isHorizontal) BarPlotOptions.LabelRotation.HORIZONTAL else  BarPlotOptions.LabelRotation.VERTICAL
}

fun columnOverViewPlotOption(plotConfig: PlotConfig) {
    val options = (plotConfig.plotOptions[ChartType.BAR] as BarPlotOptions?)

    // Zeroes both width bounds and hides values; spacing fields are left unchanged.
    options?.barMaxWidPx = 0f
    options?.barMinWidPx = 0f
    options?.drawValueAboveBar = false
}

fun combinedPlotOption(
    plotConfig: PlotConfig,
    measureLength: List<ZIotChartAxisData>,
) {

    // Walks the measure list by index. For three measures: index 0 configures the BAR options
    // because size exceeds 1, index 1 unstacks LINE and index 2 unstacks AREA. For one measure,
    // only LINE is unstacked. Indexes of 3 or more repeat the AREA step, and an empty list changes
    // nothing.
    for (i in measureLength.indices) {

        when (i) {

            0 -> {
                if (measureLength.size > 1) {
                    val barOption = (plotConfig.plotOptions[ChartType.BAR] as BarPlotOptions?)

                    // The non-null assertion throws a NullPointerException if the config has no
                    // BAR entry; the LINE and AREA lookups below behave the same way.
                    barOption!!.barMaxWidPx = 130f
                    barOption.barMinWidPx = 45f
                    barOption.barSpacePx = 10f

                    barOption.drawValueAboveBar = false

                    barOption.gradient =  LinearGradient(0f,0f,0f,1f)

                } else {
                    val option = (plotConfig.plotOptions[ChartType.LINE] as LinePlotOption?)!!
                    option.isStack = false
                }
            }

            1 -> {
                val option = (plotConfig.plotOptions[ChartType.LINE] as LinePlotOption?)!!
                option.isStack = false
            }

            2 -> {
                val option = (plotConfig.plotOptions[ChartType.AREA] as AreaPlotOption?)!!
                option.isStack = false
            }

         else -> {
                val option = (plotConfig.plotOptions[ChartType.AREA] as AreaPlotOption?)!!
                option.isStack = false
            }


        }

    }


}


fun linePlotOption(plotConfig: PlotConfig) {

    val option = (plotConfig.plotOptions[ChartType.LINE] as LinePlotOption?)
    option?.isStack = false
}


fun areaPlotOption(plotConfig: PlotConfig) {
    val option = (plotConfig.plotOptions[ChartType.AREA] as AreaPlotOption?)
    option?.isStack = false
}


fun donutChartPlotOption(
    plotConfig: PlotConfig,
    lineColor: Color,
    isValuePosition: Boolean = true
) {

    val option = (plotConfig.plotOptions[ChartType.PIE] as PiePlotOptions?)

    // Same entry as option, but this cast to a non-null type throws when the PIE entry is absent,
    // so the safe calls on option below only run with a non-null value.
    val pieOption = (plotConfig.plotOptions[ChartType.PIE] as PiePlotOptions)

    pieOption.isOuterRingEnabled = false

    pieOption.isInnerRingEnabled = false

    pieOption.isCenterCircleEnabled = false

    // True puts both x and y values inside slices; false moves both outside.
    if (isValuePosition) {

        pieOption.xValuePosition = ValuePosition.INSIDE_SLICE
        pieOption.yValuePosition = ValuePosition.INSIDE_SLICE

    } else {
        pieOption.xValuePosition = ValuePosition.OUTSIDE_SLICE
        pieOption.yValuePosition = ValuePosition.OUTSIDE_SLICE
    }

    pieOption.valueLineColor = Colors.rgb(lineColor.hashCode())



    // Overwritten by the assignment to sliceSpaceInPx further down, so the final gap is 4 px.
    pieOption.sliceSpaceInPx = 5
    pieOption.strokeWidth = 0f

    pieOption.rotationAngle = 270f

    pieOption.maxAngle = 360f

    pieOption.isDrawEntryLabels = false
    pieOption.innerRadiusPercent = 0.5f


    option?.isDrawCenterText = true

    option?.centerText = ""

    // Resolves the white color resource through the application context each time this function
    // runs.
    option?.centerTextColor =
        getCol(ContextCompat.getColor(IOTDelegate.applicationContext(), R.color.white))

    option?.sliceSpaceInPx = 4


}


fun pieChartPlotOption(
    plotConfig: PlotConfig,
    lineColor: Color,
    isValuePosition: Boolean = true
) {

    // Every assignment is a safe call, so a config without a PIE entry is left untouched.
    val option = (plotConfig.plotOptions[ChartType.PIE] as PiePlotOptions?)

    option?.isInnerRingEnabled = false

    option?.isCenterCircleEnabled = false

    option?.isOuterRingEnabled = false

    option?.strokeWidth = 0f

    option?.centerCircleColor = Colors.transparent

    if (isValuePosition) {
        option?.xValuePosition = ValuePosition.INSIDE_SLICE
        option?.yValuePosition = ValuePosition.INSIDE_SLICE
    } else {

        option?.xValuePosition = ValuePosition.OUTSIDE_SLICE
        option?.yValuePosition = ValuePosition.OUTSIDE_SLICE

    }

    option?.valueLineColor = Colors.rgb(lineColor.hashCode())

    // Replaced by the later sliceSpaceInPx assignment, which leaves the final gap at 4 px.
    option?.sliceSpaceInPx = 10

    option?.centerSpanTextBoundPercent = 0.7f

    option?.centerTextSizeInDp = 15f

    // Rotation of 270 with a full 360-degree sweep; donutChartPlotOption uses the same pair.
    option?.rotationAngle = 270f

    option?.maxAngle = 360f

    option?.isDrawCenterText = true

    option?.sliceSpaceInPx = 4


    option?.isDrawEntryLabels = false


}


fun stackedChartPlotOption(plotConfig: PlotConfig) {
    val options = (plotConfig.plotOptions[ChartType.BAR] as BarPlotOptions?)
    // The non-null assertion throws if the BAR entry is missing. The options then enable stacking
    // with no gap between stacked segments and a 25 px corner radius on the stacks.
    options!!.barMaxWidPx = 150f
    options.barMinWidPx = 45f
    options.barSpacePx = 10f
    options.groupSpacePx = 30f

    options.isStack = true
    options.stackSpacePx = 0f
    options.drawValueAboveBar = false
    options.stackCornerRadius = 25f
}

fun sankeyChartPlotOption(plotConfig: PlotConfig) {
    val options = (plotConfig.plotOptions[ChartType.SANKEY] as SankeyPlotOption?)
    // Only sizeIndex is written; every other sankey field keeps its existing value.
    options?.sizeIndex = 0
}


fun heatMapChartPlotOption(plotConfig: PlotConfig) {
    val options = (plotConfig.plotOptions[ChartType.HEAT_MAP] as HeatMapPlotOption?)
    // Sets the color index, bar size factor and a 200 px zoom restriction width; a missing
    // HEAT_MAP entry makes the function do nothing.
    options?.colourIndex = 0
    options?.fBarSize = 1f
    options?.maxWidthZoomRestrictionPixel = 200f
}
