/*
 * Holds every setting a chart needs to draw: titles, axes, tooltips, rendering, background, border
 * and per-chart-type plot options, together with the data itself. Assigning chartData sets off a
 * chain: the setter stores the value, notifies the data that it changed, and rebuilds entry index
 * mappings for visible, non-empty data sets. It then calls initiatePlotOptions, which adds a
 * default plot option for each chart type in the data that has none yet. Setting chartData to null
 * clears all plot options instead. overviewConfig can hold a nested config of the same class.
 */
package com.drararex.core.configs

import com.drararex.core.color.Color
import com.drararex.core.color.Colors
import com.drararex.core.data.ChartData
import com.drararex.core.data.plotoption.AreaPlotOption
import com.drararex.core.data.plotoption.AreaRangePlotOption
import com.drararex.core.data.plotoption.BarPlotOptions
import com.drararex.core.data.plotoption.BarRangePlotOption
import com.drararex.core.data.plotoption.BoxPlotOptions
import com.drararex.core.data.plotoption.BubblePiePlotOption
import com.drararex.core.data.plotoption.BubblePlotOptions
import com.drararex.core.data.plotoption.DialPlotOption
import com.drararex.core.data.plotoption.FunnelPlotOption
import com.drararex.core.data.plotoption.GeoMapPlotOptions
import com.drararex.core.data.plotoption.HeatMapPlotOption
import com.drararex.core.data.plotoption.LinePlotOption
import com.drararex.core.data.plotoption.MariMekkoPlotOption
import com.drararex.core.data.plotoption.PackedBubblePlotOption
import com.drararex.core.data.plotoption.PiePlotOptions
import com.drararex.core.data.plotoption.RadarPlotOptions
import com.drararex.core.data.plotoption.SankeyPlotOption
import com.drararex.core.data.plotoption.ScatterPlotOption
import com.drararex.core.data.plotoption.SunBurstPlotOption
import com.drararex.core.data.plotoption.WaterfallPlotOption
import com.drararex.core.data.plotoption.WordCloudPlotOption
import com.drararex.core.utils.DoubleRange
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ChartType.*
import com.drararex.core.viz.CustomCallBackforNamedFunctions

class ZChartConfig {
    var titleConfig = TitleConfig().apply {
        titleText = "Title comes here"
    }
    var subTitleConfig = TitleConfig().apply {
        titleText = "Description comes here"
    }
    /**
     * The explicit JVM name is needed because the plotConfig property already produces a JVM
     * getter called getPlotConfig, and two methods with the same signature would clash.
     */
    @JvmName("getPlotConfigFn") fun getPlotConfig() = plotConfig
    var plotConfig = PlotConfig()

    var renderConfig = RenderConfig()

    var yAxisConfigs: MutableList<AxisConfig> = mutableListOf() //because there can be 0 or more yAxisConfigs
    /**
     * The x axis defaults to the bottom orientation, while y axes start as an empty list.
     */
    var xAxisConfig = AxisConfig(
        AxisConfig.ZAxisOrient.BOTTOM
    )

    var metaInfo = MetaInfo()
    var tooltipConfigs = TooltipConfigs()

    var dataLabelRenderingMode: DataLabelRenderingMode =
        DataLabelRenderingMode.SHOW_ALL

    /**
     * Renamed on the JVM for the same reason as getPlotConfigFn: the chartData property already
     * generates setChartData. It routes through the property setter, so it runs the same refresh
     * chain.
     */
    @JvmName("setChartDataFn") fun setChartData(value: ChartData?) { chartData = value }
    var chartData: ChartData? = null
        set(value) {
            // The field is assigned first because initiatePlotOptions reads chartData. Assigning
            // it later would build options from the previous data.
            field = value
            value?.apply {
                notifyDataChanged()
                dataSets.forEach {
                    // Only data sets that are non-empty and visible get their entry index mapping
                    // refreshed; the rest keep whatever mapping they had.
                    if (it.isNotEmptyAndVisible()) {
                        it.updateEntryIndexMapping()
                    }
                }
            }
            // This runs even when value is null, and that path clears every plot option.
            initiatePlotOptions()
        }

    var callBackDelegateForNamedFunctions: CustomCallBackforNamedFunctions? = null

    var backgroundColor: Color = Colors.transparent
    /**
     * The annotation restricts the alpha to the range 0.0 to 1.0, where 1.0 is the default.
     */
    @DoubleRange(from = 0.0, to = 1.0)
    var backgroundColorAlpha = 1.0

    var borderConfig = BorderConfig()

    var overviewConfig:ZChartConfig?=null

    enum class DataLabelRenderingMode {
        SHOW_ALL, SKIP, ALIGN
    }

    enum class HorizontalAlignmentPosition {
        LEFT, CENTER, RIGHT
    }

    enum class VerticalAlignmentPosition {
        TOP, CENTER, BOTTOM
    }

    // Adds a default plot option for every chart type in the data that has none yet
    private fun initiatePlotOptions() {
        // When chartData is null, the apply block runs on this config, clears the map, and its
        // return leaves initiatePlotOptions entirely, because the lambda is inline.
        chartData ?: apply {
            plotConfig.plotOptions.clear()
            return
        }

        // The null case has already returned, so the data is treated as present from here on.
        chartData!!.dataSets.forEach {
            // Existing entries are kept, so an option set before a data change survives it.
            // Entries for chart types absent from the new data stay in the map.
            if (!plotConfig.plotOptions.containsKey(it.chartType)) {
                // This when is a statement with no else branch, so a chart type not listed here
                // gets no entry.
                when (it.chartType) {
                    PIE -> {
                        plotConfig.plotOptions[PIE] = PiePlotOptions()
                    }
                    MARIMEKKO -> {
                        plotConfig.plotOptions[MARIMEKKO] = MariMekkoPlotOption()
                    }
                    BAR -> {
                        val barDataSets = chartData!!.getDataSetByType(BAR)
                        val barPlotOptions = BarPlotOptions()
                        // Counts how many data sets sit inside bar groups, summed across every
                        // group.
                        val groupBarsSize: Int =
                            chartData!!.barGroup.sumBy { ls -> ls.size }
                        // Each bar group takes one slot, and each ungrouped bar data set takes
                        // one. For example, five bar sets with groups [[a,b],[c,d]] give 5 - 4 + 2
                        // = 3 slots.
                        val size =
                            barDataSets.size - groupBarsSize + chartData!!.barGroup.size
                        // Width, bar space and group space split one unit in the ratio 0.7 : 0.2 :
                        // 0.1, divided by the slot count. With 3 slots that gives about 0.233,
                        // 0.067 and 0.033.
                        barPlotOptions.fBarWidth = 0.7f / size
                        barPlotOptions.fBarSpace = 0.2f / size
                        barPlotOptions.fGroupSpace = 0.1f / size
                        plotConfig.plotOptions[BAR] = barPlotOptions
                    }
                    BAR_RANGE -> {
                        plotConfig.plotOptions[BAR_RANGE] = BarRangePlotOption()
                    }
                    // Apart from BAR, each branch stores a new default option object under the
                    // chart type it matched, without reading anything from the data.
                    LINE -> {
                        plotConfig.plotOptions[LINE] = LinePlotOption()
                    }
                    AREA -> {
                        plotConfig.plotOptions[AREA] = AreaPlotOption()
                    }
                    AREA_RANGE -> {
                        plotConfig.plotOptions[AREA_RANGE] = AreaRangePlotOption()
                    }
                    SCATTER -> {
                        plotConfig.plotOptions[SCATTER] = ScatterPlotOption()
                    }
                    BUBBLE -> {
                        plotConfig.plotOptions[BUBBLE] = BubblePlotOptions()
                    }
                    FUNNEL -> {
                        plotConfig.plotOptions[FUNNEL] = FunnelPlotOption()
                    }
                    HEAT_MAP -> {
                        plotConfig.plotOptions[HEAT_MAP] = HeatMapPlotOption()
                    }
                    DIAL -> {
                        plotConfig.plotOptions[DIAL] = DialPlotOption()
                    }
                    RADAR -> {
                        plotConfig.plotOptions[RADAR] = RadarPlotOptions()
                    }
                    ChartType.PACKED_BUBBLE->{
                        plotConfig.plotOptions[ChartType.PACKED_BUBBLE] = PackedBubblePlotOption()
                    }
                    ChartType.WORD_CLOUD->{
                        plotConfig.plotOptions[ChartType.WORD_CLOUD] = WordCloudPlotOption()
                    }
                    ChartType.SANKEY->{
                        plotConfig.plotOptions[ChartType.SANKEY] = SankeyPlotOption()
                    }
                    ChartType.BUBBLE_PIE->{
                        plotConfig.plotOptions[ChartType.BUBBLE_PIE] = BubblePiePlotOption()
                    }
                    ChartType.GEO_HEATMAP->{
                        plotConfig.plotOptions[ChartType.GEO_HEATMAP] = GeoMapPlotOptions()
                    }
                    ChartType.WATERFALL->{
                        plotConfig.plotOptions[ChartType.WATERFALL] = WaterfallPlotOption()
                    }
                    ChartType.BOXPLOT->{
                        plotConfig.plotOptions[ChartType.BOXPLOT] = BoxPlotOptions()
                    }
                    ChartType.SUNBURST ->{
                        plotConfig.plotOptions[ChartType.SUNBURST] = SunBurstPlotOption()
                    }
                }

            }
        }
    }
}
