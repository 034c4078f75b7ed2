/*
 * Copies chart-type-specific plot settings from a parsed JSON map into mutable plot option
 * objects. The map holds nested maps, lists, strings, numbers and booleans, and the option objects
 * are keyed by ChartType. updatePlotOptions drives the work: for each chart type it picks that
 * type's section by its JSON key and passes it to a prepare function. It then applies the
 * chart-wide data label mode and per-data-set label settings. Prepare functions build on shared
 * ones: bar parsing under waterfall, bar range and box plot, bubble parsing under packed bubble
 * and bubble pie, and polar parsing under pie, radar, dial and sunburst, all ending in
 * updateIPlotOptions for stroke and gradient. A field is assigned only when its JSON value has the
 * expected type, so the value already in the option object acts as the default, and dial parsing
 * also changes the dial data set and the input map.
 */
package com.drararex.core.jsonparser.newparser

import com.drararex.core.color.Color
import com.drararex.core.color.Gradient
import com.drararex.core.color.GradientMode
import com.drararex.core.color.LinearGradient
import com.drararex.core.color.RadialGradient
import com.drararex.core.color.RgbColor
import com.drararex.core.configs.ZChartConfig
import com.drararex.core.data.ChartData
import com.drararex.core.data.DataSet
import com.drararex.core.data.plotoption.AreaPlotOption
import com.drararex.core.data.plotoption.AreaRangePlotOption
import com.drararex.core.data.plotoption.BarPlotOptions
import com.drararex.core.data.plotoption.BarRangePlotOption
import com.drararex.core.data.plotoption.BarRangePlotOption.ShowType
import com.drararex.core.data.plotoption.BoxPlotOptions
import com.drararex.core.data.plotoption.BubblePiePlotOption
import com.drararex.core.data.plotoption.BubblePlotOptions
import com.drararex.core.data.plotoption.DialPlotOption
import com.drararex.core.data.plotoption.DialPlotOption.Align
import com.drararex.core.data.plotoption.DialPlotOption.ValueType
import com.drararex.core.data.plotoption.FunnelPlotOption
import com.drararex.core.data.plotoption.FunnelPlotOption.FunnelDataToShow
import com.drararex.core.data.plotoption.FunnelPlotOption.FunnelType
import com.drararex.core.data.plotoption.GeoMapPlotOptions
import com.drararex.core.data.plotoption.GeoMapPlotOptions.GeoMapKey
import com.drararex.core.data.plotoption.HeatMapPlotOption
import com.drararex.core.data.plotoption.IPlotOptions
import com.drararex.core.data.plotoption.LinePlotOption
import com.drararex.core.data.plotoption.PackedBubblePlotOption
import com.drararex.core.data.plotoption.PackedBubblePlotOption.PackMode
import com.drararex.core.data.plotoption.PiePlotOptions
import com.drararex.core.data.plotoption.PolarPlotBase
import com.drararex.core.data.plotoption.RadarPlotOptions
import com.drararex.core.data.plotoption.SankeyPlotOption
import com.drararex.core.data.plotoption.SankeyPlotOption.NodeAlignOption
import com.drararex.core.data.plotoption.ScatterPlotOption
import com.drararex.core.data.plotoption.SunBurstPlotOption
import com.drararex.core.data.plotoption.SunBurstPlotOption.FillColorMode
import com.drararex.core.data.plotoption.WaterfallPlotOption
import com.drararex.core.data.plotoption.WordCloudPlotOption
import com.drararex.core.jsonparser.helper.ChartUtils
import com.drararex.core.jsonparser.helper.ReportHelperFunctions.FRAD2DEG
import com.drararex.core.jsonparser.helper.ReportHelperFunctions.getToDouble
import com.drararex.core.jsonparser.helper.ReportHelperFunctions.getToFloat
import com.drararex.core.shape.ClockNeedleMarkerRenderer
import com.drararex.core.shape.DashStyle
import com.drararex.core.shape.LineTargetMarkerRenderer
import com.drararex.core.shape.MarkerShape.MarkerType
import com.drararex.core.shape.RoundBottomNeedleMarkerRenderer
import com.drararex.core.shape.SharpNeedleMarkerRenderer
import com.drararex.core.utils.CommonUtils
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.getPx
import com.drararex.core.viz.isNullOrNan
import io.dorlelio.math.pct
import java.util.ArrayList
import kotlin.math.abs
import kotlin.math.min

/**
 * Keeps no state between calls. Every result is written into the option objects, the data sets or
 * chartConfig passed in, and values already held there survive whenever the JSON leaves a key out
 * or gives it an unexpected type.
 */
object PlotOptionParser {

    /**
     * Only chart types that already have an option object in plotOptions are visited. A JSON
     * section is used only when that option object has the class the branch checks for. The nested
     * maps read from plotOptionsData are not copied, so the dial level marker step writes a values
     * key back into the caller's data.
     */
    @Suppress("UNCHECKED_CAST")
    fun updatePlotOptions(
        chartConfig: ZChartConfig,
        plotOptions: MutableMap<ChartType, IPlotOptions>,
        plotOptionsData: MutableMap<String, Any>
    ) {
        // Types are visited in the key order of plotOptions. updateCommonPlotConfigs writes a
        // single chart-wide field, so the last visited type whose section sets textOverlap decides
        // the data label rendering mode.
        for (chartType in plotOptions.keys) {
            // Reset on every pass. A type with no matching section, or with an option object of
            // the wrong class, then hands an empty map to the two common steps after the when,
            // instead of the previous type's section.
            var plotData: MutableMap<String, Any?> = mutableMapOf()
            when (chartType) {
                // No type-specific parsing. The common steps below still run for this type, with
                // the empty map.
                ChartType.MARIMEKKO -> {
                }

                // The funnel section and then the pyramid section are applied to the same option
                // object. When both exist, pyramid values overwrite funnel values, and plotData
                // ends as the pyramid map, which the common steps then use.
                ChartType.FUNNEL -> {
                    val funnelPlotOptions = plotOptions[chartType]
                    if (funnelPlotOptions is FunnelPlotOption) {
                        listOf("funnel", "pyramid").forEach { type ->
                            plotData = plotOptionsData[type] as? MutableMap<String, Any?>
                                ?: return@forEach
                            // Set before prepareFunnelPlotOptions runs, so an explicit stemWidth
                            // in the pyramid section replaces the 0. Nothing in this loop sets
                            // reversed back to false.
                            if (type == "pyramid") {
                                funnelPlotOptions.reversed = true
                                funnelPlotOptions.stemWidth = 0f
                            }
                            prepareFunnelPlotOptions(
                                plotData,
                                funnelPlotOptions
                            )
                        }
                    }
                }

                ChartType.PIE -> {
                    val piePlotOptions = plotOptions[chartType]
                    if (piePlotOptions is PiePlotOptions) {
                        (plotOptionsData["pie"] as? MutableMap<String, Any?>)?.let {
                            plotData = it
                            preparePiePlotOptions(
                                plotData,
                                piePlotOptions
                            )
                        }
                    }
                }

                ChartType.DIAL -> {
                    val dialPlotOptions = plotOptions[chartType]
                    // The dial parser needs the first DIAL data set, because level marker values
                    // are appended to its entries. With no such data set the dial section is
                    // skipped entirely, and the common steps still run with the empty map.
                    val dialSet: DataSet? =
                        chartConfig.chartData?.getDataSetByType(ChartType.DIAL)?.getOrNull(0)
                    if (dialPlotOptions is DialPlotOption && dialSet != null) {
                        (plotOptionsData["dial"] as? MutableMap<String, Any?>)?.let {
                            plotData = it
                            prepareDialPlotOptions(
                                plotData,
                                dialPlotOptions,
                                dialSet
                            )
                        }
                    }
                }

                ChartType.BAR -> {
                    val barPlotOption = plotOptions[chartType]
                    if (barPlotOption is BarPlotOptions) {
                        val bulletData: MutableMap<String, Any?>? =
                            plotOptionsData["bullet"] as? MutableMap<String, Any?>
                        // A bullet section takes precedence. When it is present the bar section is
                        // never read, and the bar options are parsed in bullet mode with the
                        // bullet map as plotData.
                        when {
                            bulletData != null -> {
                                plotData = bulletData
                                prepareBarPlotOptions(
                                    plotData,
                                    chartConfig,
                                    barPlotOption,
                                    true,
                                    chartType
                                )
                            }

                            else -> {
                                (plotOptionsData["bar"] as? MutableMap<String, Any?>)?.let {
                                    plotData = it
                                    prepareBarPlotOptions(
                                        plotData,
                                        chartConfig,
                                        barPlotOption,
                                        false,
                                        chartType
                                    )
                                }
                            }
                        }

                    }
                }

                ChartType.WATERFALL -> {
                    val waterfallOptions = plotOptions[chartType]
                    if (waterfallOptions is WaterfallPlotOption) {
                        (plotOptionsData["waterfall"] as? MutableMap<String, Any?>)?.let {
                            plotData = it
                            prepareWaterfallPlotOptions(
                                plotData,
                                chartConfig,
                                waterfallOptions, chartType
                            )
                        }
                    }
                }
                // The line and area branches share prepareLineAreaPlotOptions, which accepts any
                // LinePlotOption. Each branch checks for its own option class, so the section key
                // and the option type stay paired.
                ChartType.LINE ->{
                    val linePlotOptions = plotOptions[chartType]
                    if (linePlotOptions is LinePlotOption) {
                        (plotOptionsData["line"] as? MutableMap<String, Any?>)?.let {
                            plotData = it
                            prepareLineAreaPlotOptions(plotData, linePlotOptions)
                        }
                    }
                }
                ChartType.AREA -> {
                    val linePlotOptions = plotOptions[chartType]
                    if (linePlotOptions is AreaPlotOption) {
                        (plotOptionsData["area"] as? MutableMap<String, Any?>)?.let {
                            plotData = it
                            prepareLineAreaPlotOptions(plotData, linePlotOptions)
                        }
                    }
                }

                // For this type the section is read from the JSON key web.
                ChartType.RADAR -> {
                    val radarOptions = plotOptions[chartType]
                    if (radarOptions is RadarPlotOptions) {
                        (plotOptionsData["web"] as? MutableMap<String, Any?>)?.let {
                            plotData = it
                            prepareRadarPlotOptions(plotData, radarOptions)
                        }
                    }
                }


                ChartType.SCATTER -> {
                    val scatterPlotOptions = plotOptions[chartType]
                    if (scatterPlotOptions is ScatterPlotOption) {
                        (plotOptionsData["scatter"] as? MutableMap<String, Any?>)?.let {
                            plotData = it
                            prepareScatterPlotOptions(
                                plotData,
                                scatterPlotOptions
                            )
                        }
                    }
                }

                ChartType.BUBBLE -> {
                    val bubblePlotOptions = plotOptions[chartType]
                    if (bubblePlotOptions is BubblePlotOptions) {
                        (plotOptionsData["bubble"] as? MutableMap<String, Any?>)?.let {
                            plotData = it
                            prepareBubblePlotOptions(
                                plotData,
                                bubblePlotOptions
                            )
                        }
                    }
                }

                ChartType.BUBBLE_PIE -> {
                    val bubblePiePlotOptions = plotOptions[chartType]
                    if (bubblePiePlotOptions is BubblePiePlotOption) {
                        (plotOptionsData["bubblepie"] as? MutableMap<String, Any?>)?.let {
                            plotData = it
                            prepareBubblePiePlotOptions(
                                plotData,
                                bubblePiePlotOptions
                            )
                        }
                    }
                }

                ChartType.PACKED_BUBBLE -> {
                    val packedBubblePlotOptions = plotOptions[chartType]
                    if (packedBubblePlotOptions is PackedBubblePlotOption) {
                        (plotOptionsData["packedbubble"] as? MutableMap<String, Any?>)?.let {
                            plotData = it
                            preparePackedBubblePlotOptions(
                                plotData,
                                packedBubblePlotOptions
                            )
                        }
                    }
                }

                ChartType.HEAT_MAP -> {
                    val heatMapPlotOption = plotOptions[chartType]
                    if (heatMapPlotOption is HeatMapPlotOption) {
                        (plotOptionsData["heatmap"] as? MutableMap<String, Any?>)?.let {
                            plotData = it
                            prepareHeatMapPlotOptions(
                                plotData,
                                heatMapPlotOption
                            )
                        }
                    }
                }
                ChartType.WORD_CLOUD -> {
                    val wordCloudPlotOption = plotOptions[chartType]
                    if (wordCloudPlotOption is WordCloudPlotOption) {
                        (plotOptionsData["wordcloud"] as? MutableMap<String, Any?>)?.let {
                            plotData = it
                            prepareWordCloudPlotOptions(
                                plotData,
                                wordCloudPlotOption
                            )
                        }
                    }
                }

                // Both types share this branch because each option must be a BarRangePlotOption.
                // For BOXPLOT the option is then cast to BoxPlotOptions without a check, so a
                // plain BarRangePlotOption registered for BOXPLOT throws ClassCastException.
                ChartType.BOXPLOT, ChartType.BAR_RANGE -> {
                    val barRangePlotOption = plotOptions[chartType]
                    val plotKey =
                        if (chartType == ChartType.BAR_RANGE) "barrange" else "boxplot"
                    if (barRangePlotOption is BarRangePlotOption) {
                        (plotOptionsData[plotKey] as? MutableMap<String, Any?>)?.let {
                            plotData = it
                            if (chartType == ChartType.BOXPLOT) {
                                prepareBoxPlotPlotOptions(
                                    chartConfig,
                                    plotData,
                                    barRangePlotOption as BoxPlotOptions, chartType
                                )
                            } else {
                                prepareBarRangePlotOptions(
                                    chartConfig,
                                    plotData,
                                    barRangePlotOption, chartType
                                )
                            }
                        }
                    }
                }

                ChartType.SUNBURST -> {
                    val sunbustPlotOption = plotOptions[chartType]
                    if (sunbustPlotOption is SunBurstPlotOption) {
                        (plotOptionsData["sunburst"] as? MutableMap<String, Any?>)?.let {
                            plotData = it
                            prepareSunBurstPlotOptions(
                                plotData,
                                sunbustPlotOption
                            )
                        }
                    }
                }
                ChartType.SANKEY ->{
                    val sankeyPlotOption = plotOptions[chartType]
                    if (sankeyPlotOption is SankeyPlotOption) {
                        (plotOptionsData["sankey"] as? MutableMap<String, Any?>)?.let {
                            plotData = it
                            prepareSankeyPlotOptions(
                                plotData,
                                sankeyPlotOption
                            )
                        }
                    }
                }

                // Area range and geo heat map only take the common stroke and gradient keys here.
                // Geo map scope, areas and projection are read separately through
                // updateGeoPlotOptionWithMapData.
                ChartType.AREA_RANGE -> {
                    val arearangePlotOption = plotOptions[chartType]
                    if (arearangePlotOption is AreaRangePlotOption) {
                        (plotOptionsData["arearange"] as? MutableMap<String, Any?>)?.let {
                            plotData = it
                            updateIPlotOptions(
                                plotData,
                                arearangePlotOption
                            )
                        }
                    }
                }
                ChartType.GEO_HEATMAP -> {
                    val geoHeatMapPlotOptions = plotOptions[chartType]
                    if (geoHeatMapPlotOptions is GeoMapPlotOptions) {
                        (plotOptionsData["geoheatmap"] as? MutableMap<String, Any?>)?.let {
                            plotData = it
                            updateIPlotOptions(
                                plotData,
                                geoHeatMapPlotOptions
                            )
                        }
                    }
                }
            }
            // Runs for every visited type, even when no section matched, with whichever map
            // plotData now holds.
            updateCommonPlotConfigs(
                chartConfig, plotData, chartType
            )

            // Per-data-set label settings and data set options come last, so they read the same
            // final section the type-specific parser used.
            updateDataSetOption(
                chartData = chartConfig.chartData,
                plotOptionData = plotData,
                chartType = chartType
            )
        }
    }

    // region SANKEY
    @Suppress("UNCHECKED_CAST")
    private fun prepareSankeyPlotOptions(sankeyPlotData: Map<String, Any?>, sankeyPlotOption: SankeyPlotOption) {
        (sankeyPlotData["node"] as? MutableMap<String, Any?>)?.apply {
            (this["padding"] as? Int)?.let {
                // Node padding is an Int kept in dp. A single node width fixes both the minimum
                // and maximum node width. fillOpacity is read only when the value is a Double, so
                // an Int value such as 1 leaves nodeOpacity unchanged.
                sankeyPlotOption.nodePaddingInDp = it  //Dps
            }
            (this["width"] as? Int)?.let {
                sankeyPlotOption.apply {
                    minNodeWidthInPx = it
                    maxNodeWidthInPx = it
                }
            }
            (this["fillOpacity"] as? Double)?.let {
                sankeyPlotOption.nodeOpacity = it
            }
        }

        (sankeyPlotData["link"] as? MutableMap<String, Any?>)?.apply {
            (this["fillOpacity"] as? Double)?.let {
                // Link opacity follows the same Double-only rule. Link padding accepts any Number
                // and is stored as a Float in dp.
                sankeyPlotOption.linkOpacity = it
            }
            (this["padding"] as? Number)?.let {
                sankeyPlotOption.linkPaddingInDp = it.toFloat()   //Dps
            }
        }

        (sankeyPlotData["align"] as? String)?.run {
            // center, left and right map to their alignments, and any other string gives JUSTIFY.
            // A missing or non-string align leaves alignOption unchanged.
            sankeyPlotOption.alignOption = when (this) {
                "center" -> NodeAlignOption.CENTER
                "left" -> NodeAlignOption.LEFT
                "right" -> NodeAlignOption.RIGHT
                else -> NodeAlignOption.JUSTIFY
            }
        }

    }
    // endregion

    // region SUNBURST
    @Suppress("UNCHECKED_CAST")
    private fun prepareSunBurstPlotOptions(
        sunBurstPlotData: MutableMap<String, Any?>,
        sunBurstPlotOption: SunBurstPlotOption
    ) {
        // Polar settings come first: inner radius, start and end angles, corner radius, stroke and
        // gradient. The sunburst keys below only add to them.
        updatePolarChartPlotOptions(
            sunBurstPlotData, sunBurstPlotOption, ChartType.SUNBURST
        )
        (sunBurstPlotData["colorScheme"] as? String)?.let {
            // shades gives SHADE and solid gives SOLID. Any other string, including unexpected
            // text, gives TINT.
            sunBurstPlotOption.fillColorMode = when (it) {
                "shades" -> {
                    FillColorMode.SHADE
                }
                "solid" -> {
                    FillColorMode.SOLID
                }
                else -> {
                    FillColorMode.TINT
                }
            }
        }
        (sunBurstPlotData["padding"] as? Int)?.run {
            // The Int padding goes through getPx and is then divided by 100. For example, 10
            // becomes getPx(10f) / 100.
            sunBurstPlotOption.innerCirclesPadding = getPx(this.toFloat()) / 100f
        }

        (sunBurstPlotData["childrenColors"] as? ArrayList<String>)?.run {
            // Each color string is parsed in list order, and the new list replaces childrenColors
            // as a whole. An empty list clears it.
            val color = arrayListOf<Color>()
            this.forEach { color.add(ChartUtils.parseColor(it)) }
            sunBurstPlotOption.childrenColors = color
        }

        (sunBurstPlotData["datalabels"] as? Map<String, Any?>)?.let {
            // the inner label's showAs takes precedence over the outer one
            val showAs = (it["innerLabel"] as? Map<String, Any?>)?.get("showAs") as? String
                ?: it["showAs"] as? String
            // Once a datalabels map exists, a missing or unknown showAs gives Y.
            sunBurstPlotOption.showValue = when (showAs) {
                "splitPercent" -> SunBurstPlotOption.ValueType.SPLITPERCENT
                "percent" -> SunBurstPlotOption.ValueType.PERCENT
                "x" -> SunBurstPlotOption.ValueType.X
                else -> SunBurstPlotOption.ValueType.Y
            }

            // Uses the same precedence as showAs: innerLabel.show first, then show, then false. A
            // datalabels map without either turns entry labels off.
            sunBurstPlotOption.drawEntryLabels =
                (it["innerLabel"] as? Map<String, Any?>)?.get("show") as? Boolean
                    ?: it["show"] as? Boolean ?: false
        }
    }
    // endregion

    // region BOXPLOT plot
    @Suppress("UNCHECKED_CAST")
    private fun prepareBoxPlotPlotOptions(
        chartConfig: ZChartConfig,
        boxPlotPlotData: MutableMap<String, Any?>,
        boxPlotPlotOption: BoxPlotOptions,
        chartType: ChartType
    ) {
        // Runs the whole bar range parse first. That sets whiskersDataIndex to 2, or to
        // whiskers.dataindex when given. The block below moves the default to 3 only when no Int
        // whiskers.dataindex exists: no dataindex gives 3, and dataindex 4 keeps 4.
        prepareBarRangePlotOptions(chartConfig, boxPlotPlotData, boxPlotPlotOption, chartType)
        boxPlotPlotOption.apply {
            // Reset to 2 on every call. Only median.dataindex, read further down, can change it.
            medianDataIndex = 2
            if (((boxPlotPlotData["whiskers"] as? Map<String, Any?>)?.get("dataindex") as? Int) == null)
                whiskersDataIndex = 3
        }
        (boxPlotPlotData["datalabels"] as? MutableMap<String, Any?>)?.run {
            // A datalabels map without a boolean show turns median values off rather than leaving
            // the earlier value.
            boxPlotPlotOption.drawMedianValueEnabled = this["show"] as? Boolean ?: false
        }
        // Median settings apply only when median is a map. Each key is applied only when it has
        // the expected type, and strokeWidth and dataindex must be Int.
        val boxMedian = boxPlotPlotData["median"] as? Map<String, Any?>
        if (boxMedian != null) {
            (boxMedian["color"] as? String)?.run {
                boxPlotPlotOption.medianColor =
                    ChartUtils.parseColor(this)
            }

            (boxMedian["enabled"] as? Boolean)?.run {
                boxPlotPlotOption.medianEnabled = this
            }
            (boxMedian["strokeWidth"] as? Int)?.run {
                boxPlotPlotOption.medianStrokeWidth = this
            }
            (boxMedian["dataindex"] as? Int)?.run {
                boxPlotPlotOption.medianDataIndex = this
            }
        }
    }

    /**
     * Parses a bar range section in two parts: full bar parsing, never in bullet mode, then
     * whisker settings. whiskersDataIndex is reset to 2 before the section is read, so a value
     * from an earlier call never survives.
     */
    @Suppress("UNCHECKED_CAST")
    private fun prepareBarRangePlotOptions(
        chartConfig: ZChartConfig,
        barRangePlotData: MutableMap<String, Any?>,
        barRangePlotOption: BarRangePlotOption,
        chartType: ChartType
    ) {
        prepareBarPlotOptions(barRangePlotData, chartConfig, barRangePlotOption, false, chartType)
        barRangePlotOption.whiskersDataIndex = 2
        (barRangePlotData["whiskers"] as? Map<String, Any?>)?.run {
            (this["color"] as? String)?.run {
                barRangePlotOption.whiskersColor =
                    ChartUtils.parseColor(this)
            }
            (this["enabled"] as? Boolean)?.run {
                barRangePlotOption.whiskersEnabled = this
            }
            (this["strokeWidth"] as? Int)?.run {
                barRangePlotOption.whiskersStrokeWidth = this
            }
            (this["showOn"] as? String)?.run {
                // Only the exact string edges gives EDGES. Any other showOn string gives OVERLAY.
                barRangePlotOption.whiskerShowOn = if (this == "edges") {
                    ShowType.EDGES
                } else {
                    ShowType.OVERLAY
                }
            }
            (this["size"] as? String)?.run {
                // size must be numeric text with an optional trailing %. For example, 40% gives
                // 0.4 and 40 also gives 0.4. Text that is not a number throws
                // NumberFormatException from toFloat.
                barRangePlotOption.whiskersBandWidth = this.removeSuffix("%").toFloat() / 100
            }
            (this["dataindex"] as? Int)?.run {
                barRangePlotOption.whiskersDataIndex = this
            }
        }

        (barRangePlotData["datalabels"] as? MutableMap<String, Any?>)?.run {
            // As with box plot medians, a datalabels map without show turns whisker values off.
            barRangePlotOption.drawWhiskersValueEnabled = this["show"] as? Boolean ?: false
        }
    }
    // endregion

    // region WORDCLOUD plot
    @Suppress("UNCHECKED_CAST")
    private fun prepareWordCloudPlotOptions(
        wordCloudPlotData: MutableMap<String, Any?>,
        wordCloudPlotOption: WordCloudPlotOption
    ) {
        // Common stroke and gradient are applied first, then the word cloud keys.
        updateIPlotOptions(wordCloudPlotData, wordCloudPlotOption)
        // A list is stored as given, without checking its element types. A single Int is wrapped
        // into a new one-element list. Any other value leaves rotation unchanged.
        wordCloudPlotData["rotation"]?.run {
            // a list of angles, or a single angle
            (this as? ArrayList<Int>)?.let {
                wordCloudPlotOption.rotation = it
            } ?: kotlin.run {
                (this as? Int)?.let {
                    wordCloudPlotOption.rotation = mutableListOf(it)
                }
            }
        }
        (wordCloudPlotData["padding"] as? Int)?.run {
            // Both padding values are Ints kept in dp. A non-Int value, such as a Double, is
            // skipped.
            wordCloudPlotOption.interPaddingInDp = this
        }
        (wordCloudPlotData["outerPadding"] as? Int)?.run {
            wordCloudPlotOption.outerPaddingInDp = this
        }
        (wordCloudPlotData["padding"] as? Int)?.run {
            wordCloudPlotOption.interPaddingInDp = this
        }
        (wordCloudPlotData["minSize"] as? String)?.run {
            // minSize and maxSize are percentages kept on a 0 to 100 scale, so 12% gives 12.0, not
            // 0.12. Text that is not a number after the % is removed is ignored.
            this.removeSuffix("%").toDoubleOrNull()?.let {
                wordCloudPlotOption.minSizePercentage = it
            }
        }
        (wordCloudPlotData["maxSize"] as? String)?.run {
            this.removeSuffix("%").toDoubleOrNull()?.let {
                wordCloudPlotOption.maxSizePercentage = it
            }
        }

    }
    // endregion

    // region HEATMAP plot
    private fun prepareHeatMapPlotOptions(
        heatMapPlotData: MutableMap<String, Any?>,
        heatMapPlotOption: HeatMapPlotOption
    ) {
        updateIPlotOptions(heatMapPlotData, heatMapPlotOption)
        heatMapPlotData["padding"]?.let {
            // fBarSize is the share of a 15-unit cell left after padding. Padding 3 gives (15 - 3)
            // / 15 = 0.8. Padding 20 is capped to 14 and gives 1 / 15.
            val h: Float = 15f
            // padding is capped at 14 so the bar size stays positive
            heatMapPlotOption.fBarSize = (h - min(getToFloat(it), 14f)) / h
        }
        // Called after the fields above are set, with the same section map and option object.
        CustomParser.prepareHeatMapPlotOption(heatMapPlotData, heatMapPlotOption)
    }
    // endregion

    // region PACKEDBUBBLE plot
    private fun preparePackedBubblePlotOptions(
        packedBubblePlotData: MutableMap<String, Any?>,
        packedBubblePlotOption: PackedBubblePlotOption
    ) {
        // Gets the full bubble parsing first, including its CustomParser step. Then flat gives
        // FLAT, and any other mode string gives PACK.
        prepareBubblePlotOptions(packedBubblePlotData, packedBubblePlotOption)
        (packedBubblePlotData["mode"] as? String)?.let {
            packedBubblePlotOption.packMode = if ("flat" == it) {
                PackMode.FLAT
            } else {
                PackMode.PACK
            }

        }
    }
    // endregion

    // region BUBBLEPIE plot
    private fun prepareBubblePiePlotOptions(
        bubblePiePlotData: MutableMap<String, Any?>,
        bubblePiePlotOption: BubblePiePlotOption
    ) {
        // Bubble parsing comes first. dataindex is then read only as an Int into pieValIndex,
        // before the CustomParser step.
        prepareBubblePlotOptions(bubblePiePlotData, bubblePiePlotOption)
        (bubblePiePlotData["dataindex"] as? Int)?.run {
            bubblePiePlotOption.pieValIndex = this
        }
        CustomParser.prepareBubblePiePlotOption(bubblePiePlotData, bubblePiePlotOption)
    }
    // endregion

    // region BUBBLE plot
    private fun prepareBubblePlotOptions(
        bubblePlotData: MutableMap<String, Any?>,
        bubblePlotOption: BubblePlotOptions
    ) {
        // Shared by bubble, packed bubble and bubble pie options. Each then adds its own keys
        // after this returns.
        updateIPlotOptions(bubblePlotData, bubblePlotOption)
        CustomParser.prepareBubblePlotOption(bubblePlotData, bubblePlotOption)
    }
    // endregion

    // region SCATTER plot
    private fun prepareScatterPlotOptions(
        scatterPlotData: MutableMap<String, Any?>,
        scatterPlotOption: ScatterPlotOption
    ) {
        // Only the common stroke and gradient keys are read here. Everything else for scatter is
        // left to the CustomParser step.
        updateIPlotOptions(scatterPlotData, scatterPlotOption)
        CustomParser.prepareScatterPlotOption(scatterPlotData, scatterPlotOption)
    }
    // endregion

    // region Radar plot
    @Suppress("UNCHECKED_CAST")
    private fun prepareRadarPlotOptions(
        radarPlotData: MutableMap<String, Any?>,
        radarPlotOption: RadarPlotOptions
    ) {
        // Polar settings first. stacked.enabled changes stack only when it is a boolean.
        updatePolarChartPlotOptions(radarPlotData, radarPlotOption, ChartType.RADAR)
        ((radarPlotData["stacked"] as? Map<String, Any?>)?.get("enabled") as? Boolean)?.let {
            radarPlotOption.stack = it
        }
    }
    // endregion

    // region PYRAMIDFUNNEL plot
    @Suppress("UNCHECKED_CAST")
    private fun prepareFunnelPlotOptions(
        funnelPlotData: MutableMap<String, Any?>,
        funnelPlotOption: FunnelPlotOption
    ) {
        // Common keys first. weighted equal to width gives Width. Any other value, including a
        // missing key, sets funnelType to Height on every call.
        updateIPlotOptions(funnelPlotData, funnelPlotOption)
        funnelPlotOption.funnelType = if ("width" == funnelPlotData["weighted"]) {
            FunnelType.Width
        } else {
            FunnelType.Height
        }
        // padding is converted with getToFloat and then getPx, so interSliceSpacing holds a pixel
        // value.
        funnelPlotData["padding"]?.run {
            funnelPlotOption.interSliceSpacing = getPx(getToFloat(this))
        }
        (funnelPlotData["autoInterSliceSpacing"] as? Boolean)?.run {
            funnelPlotOption.autoInterSliceSpacing = this
        }
        (funnelPlotData["datalabels"] as? Map<String, Any?>)?.let {
            // innerLabel.show true gives PERCENT. false leaves dataToShow unchanged and also skips
            // showAs. Only a missing innerLabel.show lets showAs choose X, or Y for any other
            // string.
            val show = (it["innerLabel"] as? Map<String, Any?>)?.get("show") as? Boolean
            if (show != null) {
                if (show)
                    funnelPlotOption.dataToShow = FunnelDataToShow.PERCENT
            } else {
                (it["showAs"] as? String)?.let { showAs ->
                    funnelPlotOption.dataToShow = if ("x" == showAs) {
                        FunnelDataToShow.X
                    } else {
                        FunnelDataToShow.Y
                    }
                }
            }
        }
        // maxSliceHeight, outerPadding and stemHeight pass through getPx. stemWidth is stored as
        // given, without getPx.
        funnelPlotData["maxSliceHeight"]?.let {
            funnelPlotOption.maxSliceHeight = getPx(getToFloat(it))
        }
        funnelPlotData["outerPadding"]?.let {
            funnelPlotOption.outerPadding = getPx(getToFloat(it))
        }
        funnelPlotData["stemWidth"]?.let {
            funnelPlotOption.stemWidth = getToFloat(it)
        }
        funnelPlotData["stemHeight"]?.let {
            funnelPlotOption.stemHeight = getPx(getToFloat(it))
        }

    }
    // endregion

    // region PIE ChartModel
    @Suppress("UNCHECKED_CAST")
    private fun preparePiePlotOptions(
        piePlotOptionData: MutableMap<String, Any?>,
        piePlotOptions: PiePlotOptions
    ) {
        // Reset first, so only a showAs of x, outer or inner, can turn entry labels on.
        piePlotOptions.drawEntryLabels = false
        // Polar parsing reads innerRadius before the pie-only handling at the end of this method
        // reads the same key again.
        updatePolarChartPlotOptions(piePlotOptionData, piePlotOptions, ChartType.PIE)

        (piePlotOptionData["datalabels"] as? MutableMap<String, Any?>)?.run {
            // Any datalabels map places both x and y values outside the slices first. showAs and
            // innerLabel can then move them.
            piePlotOptions.xValuePosition = PiePlotOptions.ValuePosition.OUTSIDE_SLICE
            piePlotOptions.yValuePosition = PiePlotOptions.ValuePosition.OUTSIDE_SLICE

            (this["showAs"] as? String)?.let {
                if (it == "x") {
                    piePlotOptions.xValuePosition = PiePlotOptions.ValuePosition.OUTSIDE_SLICE
                    piePlotOptions.drawEntryLabels = true
                } else if (it == "y") {
                    piePlotOptions.yValuePosition = PiePlotOptions.ValuePosition.OUTSIDE_SLICE
                }
            }

            (this["innerLabel"] as? MutableMap<String, Any?>)?.run {
                (this["showAs"] as? String)?.let {
                    if (it == "x") {
                        piePlotOptions.xValuePosition = PiePlotOptions.ValuePosition.INSIDE_SLICE
                        piePlotOptions.drawEntryLabels = true
                    } else if (it == "y") {
                        piePlotOptions.yValuePosition = PiePlotOptions.ValuePosition.INSIDE_SLICE
                    } else
                        piePlotOptions.yValuePosition = PiePlotOptions.ValuePosition.INSIDE_SLICE

                }

                (this["strokeColor"] as? String)?.run {
                    piePlotOptions.valueLineColor =
                        ChartUtils.parseColor(this)
                }
                this["strokeWidth"]?.run {
                    piePlotOptions.valueLineWidth = getToFloat(this)
                }
            }

            (this["line"] as? MutableMap<String, Any?>)?.run {
                (this["strokeColor"] as? String)?.run {
                    piePlotOptions.valueLineColor = ChartUtils.parseColor(this)
                }
                this["strokeWidth"]?.run {
                    piePlotOptions.valueLineWidth = getToFloat(this)
                }
            }

        }
        (piePlotOptionData["innerRadius"] as? String)?.let {
            val fInnerRadius = it.removeSuffix("%").toFloat()
            piePlotOptions.innerRadiusPercent = fInnerRadius / 100
            piePlotOptions.innerRingEnabled = true
            piePlotOptions.centerCircleEnabled = true
        } ?: kotlin.run {
            piePlotOptions.innerRingEnabled = false
            piePlotOptions.centerCircleEnabled = false
        }
        // Called after every pie key above has been applied.
        CustomParser.preparePiePlotOption(piePlotOptionData, piePlotOptions)
    }
    // endregion

    // region DIAL and WEB plot
    private fun applyWebDialPlotOptions(
        dialPlotOption: DialPlotOption
    ) {
        // Turned on before the dial section is read, so min and max labels show unless
        // minmaxlabels.show is false.
        dialPlotOption.minMaxLabelEnabled = true
    }

    /**
     * Parses the dial section in a fixed order: label default, polar settings, band and padding
     * values, labels, target marker, needle, level markers, corner radius resolution and the
     * CustomParser hook. Level marker values are appended to the entries of dialSet, so the data
     * set changes as well as the option.
     */
    @Suppress("UNCHECKED_CAST")
    private fun prepareDialPlotOptions(
        dialPlotData: MutableMap<String, Any?>,
        dialPlotOption: DialPlotOption, dialSet: DataSet
    ) {
        applyWebDialPlotOptions(dialPlotOption)
        updatePolarChartPlotOptions(
            dialPlotData, dialPlotOption, ChartType.DIAL
        )

        // 30% and 30 both reach pct with 30. A string that is not numeric after the % is removed
        // is ignored, and other value types are ignored too.
        dialPlotData["bandWidth"]?.let {
            when (it) {
                is String -> {
                    it.removeSuffix("%").toFloatOrNull()?.let { bandWidth ->
                        dialPlotOption.bandWidth = bandWidth.pct
                    }
                }

                is Number -> {
                    dialPlotOption.bandWidth = it.pct
                }
            }
        }

        (dialPlotData["maxBandWidth"] as? Number)?.let {
            dialPlotOption.maxBandWidth = it.toInt()
        }


        (dialPlotData["outerPadding"] as? Number)?.let {
            // The numeric outer padding is stored in pixels through getPx. The percent form of
            // outerPadding is read from levelMarker further down into a separate field.
            dialPlotOption.dialOuterPaddingInPx = getPx(it.toFloat())
        }

        (dialPlotData["interPadding"] as? Number)?.let {
            // Stored in padding as a Double, with no unit conversion.
            dialPlotOption.padding = it.toDouble()
        }

        (dialPlotData["minmaxlabels"] as? MutableMap<String, Any?>)?.run {
            // A minmaxlabels map without show keeps the labels on. Font size and padding are kept
            // as dp floats.
            dialPlotOption.minMaxLabelEnabled = this["show"] as? Boolean ?: true
            (this["fontSize"] as? Number)?.let {
                dialPlotOption.minMaxTextSizeInDp = it.toFloat()
            }
            (this["fontColor"] as? String)?.apply {
                dialPlotOption.minMaxTextColor =
                    ChartUtils.parseColor(this)
            }
            (this["padding"] as? Number)?.let {
                dialPlotOption.minMaxLabelPaddingInDp = it.toFloat()
            }
            (this["align"] as? String)?.apply {
                // center, inner and outer map directly, and any other string also gives OUTER.
                dialPlotOption.minMaxLabelAlign = when (this) {
                    "center" -> Align.CENTER
                    "inner" -> Align.INNER
                    "outer" -> Align.OUTER
                    else -> Align.OUTER
                }
            }
        }
        (dialPlotData["datalabels"] as? MutableMap<String, Any?>)?.apply {
            (this["showAs"] as? String)?.let {
                // x gives X and percent gives PERCENT. y, or any other string, gives Y.
                dialPlotOption.showValueAs = when (it) {
                    "x" -> ValueType.X
                    "percent" -> ValueType.PERCENT
                    "y" -> ValueType.Y
                    else -> ValueType.Y
                }
            }
        }

        (dialPlotData["targetMarker"] as? MutableMap<String, Any?>)?.run {
            (this["enabled"] as? Boolean)?.let {
                dialPlotOption.targetValueEnabled = it
            }
            (this["dataindex"] as? Int)?.let {
                dialPlotOption.targetMarkerDataIndex = it
            }
            (this["padding"] as? Number)?.let {
                dialPlotOption.targetMarkerPaddingInDp = it.toFloat()
            }
            (this["label"] as? MutableMap<String, Any?>)?.run {
                (this["enabled"] as? Boolean)?.let {
                    dialPlotOption.targetLabelEnabled = it
                }
                (this["fontSize"] as? Number)?.let {
                    dialPlotOption.targetLabelTextSize = it.toFloat()
                }
                (this["fontColor"] as? String)?.let {
                    dialPlotOption.targetLabelTextColor =
                        ChartUtils.parseColor(it)
                }
            }
            // Runs before dashStyle is read, so the dash style goes to whatever renderer
            // targetShapeProperty holds after this call. It is applied only when that renderer is
            // a LineTargetMarkerRenderer, and unknown styles give SOLID.
            DatasetOptionParser.setMarkerOptions(this, dialPlotOption.targetShapeProperty)
            (dialPlotOption.targetShapeProperty.customMarkerRenderer as? LineTargetMarkerRenderer)
                ?.let { markerRenderer ->
                    (this["dashStyle"] as? String)?.run {
                        markerRenderer.dashStyle = when (this) {
                            "solid" -> DashStyle.SOLID
                            "dotted" -> DashStyle.DOT
                            "dashed" -> DashStyle.DASH
                            else -> DashStyle.SOLID
                        }
                    }
                }
        }

        (dialPlotData["needle"] as? MutableMap<String, Any?>)?.run {
            (this["show"] as? Boolean)?.let {
                dialPlotOption.needleEnabled = it
            }

            (this["type"] as? String)?.let {
                // Any type string switches the needle to a CUSTOM marker with a newly created
                // renderer. Unknown names get the round-bottom renderer.
                dialPlotOption.needleShapeProperty.type = MarkerType.CUSTOM
                dialPlotOption.needleShapeProperty.customMarkerRenderer = when (it) {
                    "sharp" -> SharpNeedleMarkerRenderer()
                    "clock" -> ClockNeedleMarkerRenderer()
                    "round" -> RoundBottomNeedleMarkerRenderer()
                    else -> RoundBottomNeedleMarkerRenderer()
                }
            }

            (this["padding"] as? Number)?.let {
                // padding, width and strokeWidth are truncated by toInt, so 2.7 becomes 2.
                dialPlotOption.needlePaddingInDp = it.toInt()
            }
            (this["width"] as? Number)?.let {
                dialPlotOption.needleWidthInDp = it.toInt()
            }

            (this["fillColor"] as? String)?.let {
                dialPlotOption.needleShapeProperty.fillColor = ChartUtils.parseColor(it)
            }
            (this["strokeColor"] as? String)?.let {
                dialPlotOption.needleShapeProperty.strokeColor = ChartUtils.parseColor(it)
            }
            (this["strokeWidth"] as? Number)?.let {
                dialPlotOption.needleShapeProperty.strokeWidth = it.toInt()
            }
        }

        (dialPlotData["levelMarker"] as? MutableMap<String, Any?>)?.run {
            (this["enabled"] as? Boolean)?.let {
                dialPlotOption.levelMarkerEnabled = it
            }

            (this["dataindex"] as? Number)?.let {
                // Overwritten below whenever a values list is present, and ranges always produce
                // one. This JSON index therefore lasts only for a levelMarker map with neither.
                dialPlotOption.levelMarkerDataIndex = it.toInt()
            }
            // ranges are flattened into boundaries: each range's start plus the last range's end
            (this["ranges"] as? MutableList<Any?>)?.let { ranges ->
                val rangeValues = mutableListOf<Any?>()
                // For ranges [[0,30],[30,70],[70,100]] the boundaries are 0, 30, 70, 100. When the
                // first range is not a list, the result is empty. The result is written into the
                // input map as values, replacing any values given alongside ranges.
                if (ranges.firstOrNull() is MutableList<*>) {
                    ranges.forEachIndexed { index, range ->
                        if (range is MutableList<*>) {
                            rangeValues.add(range.first())
                            if (ranges.size - 1 == index) {
                                rangeValues.add(range.last())
                            }
                        }
                    }
                }
                this["values"] = rangeValues
            }

            (this["values"] as? MutableList<Any?>)?.run {
                val levelMarkers = mutableListOf<Double>()
                // Null and NaN entries are dropped, and every other entry is converted with
                // getToDouble. For example, [0, null, 50] gives [0.0, 50.0].
                this.forEach {
                    if (it.isNullOrNan()) {
                        return@forEach
                    }
                    levelMarkers.add(if (it != null) getToDouble(it) else 0.0)
                }
                // Stays 1 when the data set has no entries.
                var levelMarkerDataIndex: Int = 1
                dialSet.values.forEach {
                    // index at which the level markers are appended to the entry
                    levelMarkerDataIndex = it.values.size
                    // Each call appends the same list object once more to every entry. When
                    // entries have values lists of different sizes, the index kept is the last
                    // entry's: sizes 1 and 2 give index 2 for both entries.
                    it.values.add(levelMarkers)
                }
                dialPlotOption.levelMarkerDataIndex = levelMarkerDataIndex
            }

            (this["color"] as? String)?.let {
                // A single color string becomes a one-element list. A list is used only when its
                // first element is a string, so an empty list is ignored.
                dialPlotOption.levelMarkerColors = mutableListOf(ChartUtils.parseColor(it))
            }
            (this["color"] as? ArrayList<*>)?.let {
                if (it.getOrNull(0) is String) {
                    dialPlotOption.levelMarkerColors =
                        ChartUtils.parseColor(it as ArrayList<String>)
                }
            }

            // Percent text such as 20% gives 0.2. Text that is not a number before the % falls
            // back to 50, giving 0.5. A string without % is ignored, and the number 20 also gives
            // 0.2.
            this["innerPadding"]?.let {
                when (it) {
                    is String -> {
                        when {
                            it.contains("%") -> {
                                dialPlotOption.dialInnerPaddingPercent =
                                    it.removeSuffix("%").toFloatOrNull().run {
                                        (this ?: 50f) / 100
                                    }
                            }
                        }
                    }
                    is Number -> {
                        dialPlotOption.dialInnerPaddingPercent = it.toFloat() / 100
                    }
                }
            }

            // Same rules as innerPadding, stored in dialOuterPaddingPercent. This is separate from
            // the pixel dialOuterPaddingInPx read from the top-level outerPadding.
            this["outerPadding"]?.let {
                when (it) {
                    is String -> {
                        when {
                            it.contains("%") -> {
                                dialPlotOption.dialOuterPaddingPercent =
                                    it.removeSuffix("%").toFloatOrNull().run {
                                        (this ?: 50f) / 100
                                    }
                            }
                        }
                    }
                    is Number -> {
                        dialPlotOption.dialOuterPaddingPercent = it.toFloat() / 100
                    }
                }
            }

            // Same rules as the dial bandWidth above, stored in levelBandWidth instead.
            this["bandWidth"]?.let {
                when (it) {
                    is String -> {
                        it.removeSuffix("%").toFloatOrNull()?.let { bandWidth ->
                            dialPlotOption.levelBandWidth = bandWidth.pct
                        }
                    }

                    is Number -> {
                        dialPlotOption.levelBandWidth = it.pct
                    }
                }
            }

            (this["maxBandWidth"] as? Number)?.let {
                dialPlotOption.maxLevelBandWidth = it.toInt()
            }
            // A number sets the level marker corner radius in dp. Only the exact string
            // DialEdgeRadius turns on isCurvedEdgeDial, and any other string is ignored.
            this["cornerRadius"]?.let {
                when (it) {
                    is Number -> {
                        dialPlotOption.levelMarkerCornerRadiusInDp = it.toDouble()
                    }
                    is String -> {
                        if (it == "DialEdgeRadius")
                            dialPlotOption.isCurvedEdgeDial = true
                    }
                }
            }
        }
        // Resolved after the whole section is read. A level marker radius still NaN inherits the
        // dial corner radius from the polar settings. A curved-edge dial then sets both to NaN, so
        // in this order the curved flag wins over any numeric radius.
        if (dialPlotOption.levelMarkerCornerRadiusInDp.isNaN())
            dialPlotOption.levelMarkerCornerRadiusInDp = dialPlotOption.cornerRadiusInDp
        if (dialPlotOption.isCurvedEdgeDial) {
            dialPlotOption.apply {
                levelMarkerCornerRadiusInDp = Double.NaN
                cornerRadiusInDp = Double.NaN
            }
        }
        // Called after every dial key above and the corner radius resolution.
        CustomParser.prepareDialPlotOption(dialPlotData, dialPlotOption)
    }
    // endregion

    // region BAR ChartModel
    @Suppress("UNCHECKED_CAST")
    private fun prepareBarPlotOptions(
        barPlotData: MutableMap<String, Any?>,
        chartConfig: ZChartConfig,
        barPlotOptions: BarPlotOptions,
        isBullet: Boolean,  chartType: ChartType
    ) {
        // Common stroke and gradient first. In bullet mode, entries are summed across all BAR data
        // sets, not only the first one.
        updateIPlotOptions(barPlotData, barPlotOptions)
        var totalDataCount = 0
        if (isBullet) {
            chartConfig.chartData?.getDataSetByType(ChartType.BAR)?.let {
                it.forEach { dataSet ->
                    totalDataCount += dataSet.entryCount
                }
            }
        }
        // One bullet data set with one entry gives true. Two entries in total, or non-bullet mode,
        // give false. strictBandWidth can replace this only when a levelMarker map exists.
        barPlotOptions.restrictViewPortToLevelMarkerWidth = isBullet && totalDataCount == 1
        (barPlotData["levelMarker"] as? Map<String, Any?>)?.run {
            // A levelMarker map turns level markers on unless enabled is false. A missing or
            // non-Int dataindex gives -1.
            barPlotOptions.levelMarkerEnabled = this["enabled"] as? Boolean ?: true
            barPlotOptions.levelMarkerDataIndex = this["dataindex"] as? Int ?: -1
            (barPlotData["strictBandWidth"] as? Boolean)?.run {
                barPlotOptions.restrictViewPortToLevelMarkerWidth = this
            }



            // Bullet widths come from the level marker width. It starts at getPx(maxBandWidth), or
            // 100 without getPx when that key is absent, and a numeric levelMarker bandWidth
            // replaces it. Without the section's own bandWidth, bars take 70% of it and spacing
            // 30%, so no widths give 100, 70 and 30.
            if (isBullet) {
                barPlotOptions.levelMarkerWidthPixel =
                    (this["maxBandWidth"] as? Number)?.let { getPx(it.toFloat()) } ?: 100f

                (this["bandWidth"] as? Number)?.let {
                    barPlotOptions.levelMarkerWidthPixel = getPx(it.toFloat())
                }
                barPlotOptions.barMaxWidPx = barPlotData["bandWidth"]?.let {
                    getPx(getToFloat(it))
                } ?: kotlin.run {
                    barPlotOptions.levelMarkerWidthPixel * 0.7f
                }
                barPlotOptions.barMinWidPx = barPlotData["bandWidth"]?.let {
                    getPx(getToFloat(it))
                } ?: kotlin.run {
                    barPlotOptions.levelMarkerWidthPixel * 0.7f
                }
                barPlotOptions.barSpacePx = barPlotOptions.levelMarkerWidthPixel * 0.3f
            }

        }
        (barPlotData["targetMarker"] as? Map<String, Any?>)?.run {
            // A missing or non-Int dataindex gives -1, set whenever a targetMarker map exists.
            barPlotOptions.targetMarkerDataIndex = this["dataindex"] as? Int ?: -1
            (this["enabled"] as? Boolean)?.let {
                barPlotOptions.targetMarkerEnabled = it
            }
            (this["outerStrokeColor"] as? String)?.run {
                // outerStrokeColor sets the target label text color. A label.fontColor read later
                // replaces it.
                barPlotOptions.targetLabelTextColor =
                    ChartUtils.parseColor(this)
            }
            (this["label"] as? Map<String, Any?>)?.run {
                // A missing enabled turns target labels off. A missing or unknown hAlign gives
                // CENTER on a rotated plot and RIGHT otherwise. A missing or unknown vAlign gives
                // TOP when rotated and CENTER otherwise. Both match without regard to case.
                barPlotOptions.targetLabelEnabled = this["enabled"] as? Boolean ?: false
                barPlotOptions.horizontalTargetLabelPosition = (this["hAlign"] as? String)?.let {
                    when (it.lowercase()) {
                        "left" -> BarPlotOptions.HorizontalTargetLabelPosition.LEFT
                        "right" -> BarPlotOptions.HorizontalTargetLabelPosition.RIGHT
                        "center" -> BarPlotOptions.HorizontalTargetLabelPosition.CENTER
                        else -> {
                            if (chartConfig.plotConfig.isRotated) {
                                BarPlotOptions.HorizontalTargetLabelPosition.CENTER
                            } else {
                                BarPlotOptions.HorizontalTargetLabelPosition.RIGHT
                            }
                        }
                    }
                } ?: kotlin.run {
                    if (chartConfig.plotConfig.isRotated) {
                        BarPlotOptions.HorizontalTargetLabelPosition.CENTER
                    } else {
                        BarPlotOptions.HorizontalTargetLabelPosition.RIGHT
                    }
                }
                barPlotOptions.verticalTargetLabelPosition = (this["vAlign"] as? String)?.let {
                    when (it.lowercase()) {
                        "top" -> BarPlotOptions.VerticalTargetLabelPosition.TOP
                        "bottom" -> BarPlotOptions.VerticalTargetLabelPosition.BOTTOM
                        "center" -> BarPlotOptions.VerticalTargetLabelPosition.CENTER
                        else -> {
                            if (chartConfig.plotConfig.isRotated) {
                                BarPlotOptions.VerticalTargetLabelPosition.TOP
                            } else {
                                BarPlotOptions.VerticalTargetLabelPosition.CENTER
                            }
                        }
                    }
                } ?: kotlin.run {
                    if (chartConfig.plotConfig.isRotated) {
                        BarPlotOptions.VerticalTargetLabelPosition.TOP
                    } else {
                        BarPlotOptions.VerticalTargetLabelPosition.CENTER
                    }
                }
                (this["fontColor"] as? String)?.run {
                    barPlotOptions.targetLabelTextColor =
                        ChartUtils.parseColor(this)
                }
                (this["fontSize"] as? Number)?.run {
                    barPlotOptions.targetLabelTextSize = this.toFloat()
                }
                (this["padding"] as? Number)?.run {
                    barPlotOptions.targetLabelPaddingInDp = this.toFloat()
                }
            }
        }
        (barPlotData["stacked"] as? Map<String, Any?>)?.run {
            // A stacked map turns stacking on unless enabled is false. showAs percent only ever
            // sets percentStack to true, never back to false.
            barPlotOptions.isStack = this["enabled"] as? Boolean ?: true
            (this["showAs"] as? String)?.let {
                if (it == "percent") {
                    barPlotOptions.percentStack = true
                }
            }
        }

        // padding p gives fBarSpace p and fBarWidth 1 - p, so 0.2 gives 0.2 and 0.8.
        barPlotData["padding"]?.let {
            barPlotOptions.fBarSpace = getToFloat(it)
            barPlotOptions.fBarWidth = 1 - getToFloat(it)
        }

        // inter padding only applies when the bars are grouped
        barPlotData["interPadding"]?.let { interPadding ->
            chartConfig.chartData?.run {
                // Runs after stacked is parsed, because grouping uses isStack. With more than one
                // group, the padding value moves to fGroupSpace and interPadding takes its place:
                // padding 0.2 and interPadding 0.1 give fGroupSpace 0.2, fBarSpace 0.1 and
                // fBarWidth 0.9. With one group nothing changes.
                getDataSetByType(chartType)?.let {
                    val barGroupCount = CommonUtils.getFinalGroupingForBar(
                        it, barPlotOptions.isStack, barGroup
                    ).size
                    if (barGroupCount > 1) {
                        barPlotOptions.fGroupSpace = barPlotOptions.fBarSpace
                        barPlotOptions.fBarSpace = getToFloat(interPadding)
                        barPlotOptions.fBarWidth =
                            1 - getToFloat(interPadding)
                    }
                }
            }
        }

        (barPlotData["datalabels"] as? Map<String, Any?>)?.run {
            (this["labelPos"] as? String)?.let {
                // top, bottom and middle map to TOP, BOTTOM and CENTER, and any other string gives
                // TOP.
                barPlotOptions.labelPosition = when (it) {
                    "top" -> BarPlotOptions.LabelPosition.TOP
                    "bottom" -> BarPlotOptions.LabelPosition.BOTTOM
                    "middle" -> BarPlotOptions.LabelPosition.CENTER
                    else -> {
                        BarPlotOptions.LabelPosition.TOP
                    }
                }
            }

            (this["stackLabels"] as? MutableMap<String, Any?>)?.run {
                // A missing show turns stack sums off. fixedTop is matched without regard to case
                // and only ever sets the flag to true.
                barPlotOptions.showStackSumValue = this["show"] as? Boolean ?: false
                (this["labelPos"] as? String)?.run {
                    if (equals("fixedTop", true)) {
                        barPlotOptions.showStackSumAtFixedTop = true
                    }
                }
                (this["fontSize"] as? Number)?.run {
                    barPlotOptions.stackSumValueTextSizeInDp = this.toFloat()
                }
                (this["fontColor"] as? String)?.run {
                    barPlotOptions.stackSumValueTextColor =
                        ChartUtils.parseColor(this)
                }
            }
        }


        (barPlotData["multiColoring"] as? Boolean)?.run {
            barPlotOptions.multiColorEnabled = this
        }
        (barPlotData["bandWidth"] as? Number)?.run {
            barPlotOptions.barMinWidPx = getPx(this.toFloat())
            barPlotOptions.barMaxWidPx = getPx(this.toFloat())
        }
        (barPlotData["maxBandWidth"] as? Number)?.run {
            barPlotOptions.barMaxWidPx = getPx(this.toFloat())
        }

        // Called after every bar key above, including for waterfall, bar range and box plot
        // options.
        CustomParser.prepareBarPlotOption(barPlotData, barPlotOptions)
    }
    // endregion

    // region WATERFALL ChartModel
    @Suppress("UNCHECKED_CAST")
    private fun prepareWaterfallPlotOptions(
        waterfallPlotData: MutableMap<String, Any?>,
        chartConfig: ZChartConfig,
        waterfallPlotOptions: WaterfallPlotOption,
        chartType: ChartType
    ) {
        // Full bar parsing first, never in bullet mode.
        prepareBarPlotOptions(waterfallPlotData, chartConfig, waterfallPlotOptions, false, chartType)
        (waterfallPlotData["cascadeCategories"] as? Map<String, Any?>)?.run {
            (this["dataindex"] as? Int)?.let {
                waterfallPlotOptions.cascadeCategoriesDataIndex = it
            }
        } ?: kotlin.run {
            (waterfallPlotData["cascadedCategories"] as? Map<String, Any?>)?.run {
                (this["dataindex"] as? Int)?.let {
                    // Reached when cascadeCategories is missing, is not a map, or has no Int
                    // dataindex. In that last case the run block yields null, so the elvis branch
                    // runs as well.
                    waterfallPlotOptions.cascadeCategoriesDataIndex = it
                }
            }
        }
        (waterfallPlotData["connector"] as? Map<String, Any?>)?.run {
            (this["enabled"] as? Boolean)?.run {
                waterfallPlotOptions.connectorLineEnabled = this
            }
            (this["strokeWidth"] as? Int)?.run {
                waterfallPlotOptions.connectorLineStrokeWidth = this
            }
            (this["strokeColor"] as? String)?.run {
                // The parsed color is cast to RgbColor, so any other Color subtype throws
                // ClassCastException.
                waterfallPlotOptions.connectorLineColor = ChartUtils.parseColor(this) as RgbColor
            }
        }
    }
    // endregion

    // region LineModelChart
    @Suppress("UNCHECKED_CAST")
    private fun prepareLineAreaPlotOptions(linePlotOptionData: MutableMap<String, Any?>, linePlotOptions: LinePlotOption) {
        // Common keys first. stacked.enabled sets stack for line and area options alike.
        updateIPlotOptions(linePlotOptionData, linePlotOptions)
       ((linePlotOptionData["stacked"] as? Map<String, Any?>)?.get("enabled") as? Boolean)?.let {
           linePlotOptions.stack = it
       }
    }
    // endregion

    // region POLAR ChartModel
    private fun updatePolarChartPlotOptions(
        plotOptionData: MutableMap<String, Any?>,
        plotOption: PolarPlotBase,
        chartType: ChartType
    ) {
        // 60% and 60 both give 0.6. A non-numeric string throws NumberFormatException from
        // toFloat.
        plotOptionData["innerRadius"]?.let {
            when (it) {
                is String -> {
                    plotOption.innerRadiusPercent = it.removeSuffix("%").toFloat() / 100
                }
                is Number -> {
                    plotOption.innerRadiusPercent = it.toFloat() / 100
                }
            }
        }
        // startAngle, of any type getToDouble accepts, is scaled by FRAD2DEG, shifted by 270 and
        // reduced mod 360; a value that scales to 0 gives 270. Kotlin's % keeps the sign of the
        // dividend, so a scaled value below -270 gives a negative angle. Without startAngle, dials
        // use 180 and other types 270.
        plotOption.rotationAngle = plotOptionData["startAngle"]?.run {
            ((FRAD2DEG * getToDouble(this)).toFloat() + 270f) % 360f
        } ?: kotlin.run {
            if (chartType == ChartType.DIAL) {
                180f
            } else
                270f
        }
        (plotOptionData["endAngle"] ?: kotlin.run {
            if (plotOptionData["endAngle"] == null && chartType == ChartType.DIAL) {
                // dial ends at π/2 radians by default
                Math.PI / 2
            } else
                plotOptionData["endAngle"]
        })?.let {
            // Only a numeric startAngle is used for the sweep. Otherwise dials assume the default
            // start and other types 0, even when rotationAngle above read a non-numeric
            // startAngle.
            val startAngle = (plotOptionData["startAngle"] as? Number)?.toFloat()
                ?: if (chartType == ChartType.DIAL) {
                    // dial starts at -π/2 radians by default
                    -1.5707964f
                } else {
                    0f
                }
            // The sweep is the scaled end minus the scaled start, rounded to a whole number. A
            // difference of 400 becomes 40, 720 becomes 0, and 360 or -360 stay as they are.
            // Non-dial types get a sweep only when endAngle is present.
            var angle =
                kotlin.math.round((getToDouble(it) * FRAD2DEG - startAngle * FRAD2DEG).toFloat())
            // a full circle is kept as 360 instead of wrapping to 0
            if (abs(angle) != 360f) {
                angle %= 360f
            }
            plotOption.maxAngle = angle
        }
        (plotOptionData["cornerRadius"] as? Number)?.run {
            // Any Number is stored as a Double in dp. The dial parser later uses this value as the
            // level marker radius fallback.
            plotOption.cornerRadiusInDp = this.toDouble()
        }
        // The common stroke and gradient step comes last for every polar type.
        updateIPlotOptions(plotOptionData, plotOption)
    }
    // endregion


    // region COMMON setting for JSON
    @Suppress("UNCHECKED_CAST")
    private fun updateIPlotOptions(plotOptionData: MutableMap<String, Any?>, plotOption: IPlotOptions) {
        (plotOptionData["strokeColor"] as? String)?.apply {
            // Shared final step for every parser. strokeColor is parsed, strokeOpacity is stored
            // as strokeAlpha, and strokeWidth accepts any value getToFloat handles; each is
            // applied only when present with a usable type.
            plotOption.strokeColor =
                ChartUtils.parseColor(this)
        }
        (plotOptionData["strokeOpacity"] as? Number)?.apply {
            plotOption.strokeAlpha = this.toDouble()
        }
        plotOptionData["strokeWidth"]?.run {
            plotOption.strokeWidth = getToFloat(this)
        }

        (plotOptionData["gradients"] as? MutableMap<String, Any?>)?.run {
            // A non-empty gradients map always replaces the gradient. The replacement is null when
            // applyGradient cannot build one, for example when the type is missing or unknown.
            if (this.isNotEmpty()) {
                plotOption.gradient = applyGradient(this)
            }
        }
    }
    // endregion

    //region Geo plotoption parser

    @Suppress("UNCHECKED_CAST")
    fun updateGeoPlotOptionWithMapData(geoMapData: Map<String, Any?>, mapKey: String, geoMapPlotOption: GeoMapPlotOptions) {
        // mapKey is always set, with ZCKEY for any unrecognized key. The other keys apply only
        // when they have the expected type, and the area lists are stored as given without
        // checking their elements.
        geoMapPlotOption.mapKey = getJoinByKey(mapKey)
        (geoMapData["scope"] as? String)?.run {
            geoMapPlotOption.scope = this
        }
        (geoMapData["allAreas"] as? Boolean)?.run {
            geoMapPlotOption.allAreas = this
        }
        (geoMapData["excludeAreas"] as? List<String>)?.run {
            geoMapPlotOption.excludeAreas = this
        }
        (geoMapData["includeAreas"] as? List<String>)?.run {
            geoMapPlotOption.includeAreas = this
        }
        (geoMapData["projection"] as? MutableMap<String, Any?>)?.run {
            (this["name"] as? String)?.run {
                geoMapPlotOption.projection = this
            }
        }

    }


    private fun getJoinByKey(joinBY: String): GeoMapKey {
        // Matching is exact and case-sensitive, and any other text gives ZCKEY.
        return when (joinBY) {
            "name" -> GeoMapKey.NAME
            "lat-long" -> GeoMapKey.LATLONG
            "long-lat" -> GeoMapKey.LONGLAT
            "zc-a2" -> GeoMapKey.ZCA2
            "zc-a3" -> GeoMapKey.ZCA3
            "zc-key" -> GeoMapKey.ZCKEY
            else -> GeoMapKey.ZCKEY
        }
    }
    //endregion
    @Suppress("UNCHECKED_CAST")
    private fun updateCommonPlotConfigs(
        chartConfig: ZChartConfig,

        plotOptionData: MutableMap<String, Any?>,
        chartType: ChartType
    ) {
        // The loop body ignores the data set, so every pass sets the same mode. It runs only when
        // at least one data set of chartType exists. adjust gives ALIGN, hidden gives SKIP, and
        // any other string gives SHOW_ALL.
        chartConfig.chartData?.getDataSetByType(chartType)?.forEach { _ ->
            (plotOptionData["datalabels"] as? MutableMap<String, Any?>)?.run {
                (this["textOverlap"] as? String)?.run {
                    chartConfig.dataLabelRenderingMode = when (this) {
                        "adjust" -> ZChartConfig.DataLabelRenderingMode.ALIGN
                        "hidden" -> ZChartConfig.DataLabelRenderingMode.SKIP
                        else -> ZChartConfig.DataLabelRenderingMode.SHOW_ALL
                    }
                }
            }
        }
    }


    //region Dataset setting
    @Suppress("UNCHECKED_CAST")
    private fun updateDataSetOption(
        chartData: ChartData?,
        plotOptionData: MutableMap<String, Any?>,
        chartType: ChartType
    ) {

        // Applied to every data set of chartType. Inside datalabels, dial data sets first get
        // values on at text size 15. fontColor, fontSize, show and innerLabel.show then apply in
        // that order, so innerLabel.show wins over show.
        chartData?.getDataSetByType(chartType)?.forEach {
            (plotOptionData["datalabels"] as? MutableMap<String, Any?>)?.run {
                if (it.chartType == ChartType.DIAL) {
                    it.apply {
                        drawValuesEnabled = true
                        valueTextSize = 15f
                    }
                }

                (this["fontColor"] as? String)?.run {
                    it.valueTextColor = ChartUtils.parseColor(this)
                }
                (this["fontSize"] as? Number)?.run {
                    it.valueTextSize = this.toFloat()
                }
                (this["show"] as? Boolean)?.let { show ->
                    it.drawValuesEnabled = show
                }
                (this["innerLabel"] as? MutableMap<String, Any?>)?.run {
                    (this["show"] as? Boolean)?.let { show ->
                        it.drawValuesEnabled = show
                    }
                }
            }//datalabels
            // Only data sets without an option yet are prepared, and the null option is what gets
            // passed in. Data sets that already have an option are left alone by this step.
            if (null == it.dataSetOption) {
                DatasetOptionParser.prepareSetOption(plotOptionData, it, it.dataSetOption)
            }
        }
    }
    //endregion

    //region Gradient setting
    @Suppress("UNCHECKED_CAST")
    private fun applyGradient(applyGradient: Map<*, *>): Gradient? {
        // Colors, stops and mode start as empty, empty and CLAMP, so keys left out give a gradient
        // without colors or stops. A missing or unknown type, or missing settings for the type,
        // returns null.
        var colors: MutableList<Color> = mutableListOf<Color>()
        var stop: MutableList<Float> = mutableListOf<Float>()
        var mode: GradientMode = GradientMode.CLAMP
        val type = applyGradient["type"] as? String
        // the settings are keyed by the gradient type, either directly or under "options"
        val gradientData = applyGradient[type] as? Map<*, *>
            ?: (applyGradient["options"] as? Map<*, *>)?.get(type) as? Map<*, *>
        return when (type) {
            null -> null
            "radial" -> {
                if (gradientData == null) return null
                // values above 1 are taken as percentages, capped at 100
                var x = gradientData["x"].toString().toFloatOrNull() ?: 0f
                if (x > 1f)
                    x = getToFloat(min(100f, x).pct.value)

                var y = gradientData["y"].toString().toFloatOrNull() ?: 0f
                if (y > 1f)
                    y = getToFloat(min(100f, y).pct.value)

                (gradientData["stopColor"] as? ArrayList<String>)?.let { colorList->
                    colors = ChartUtils.parseColor(colorList)
                }
                (gradientData["stopOffset"] as? ArrayList<String>)?.let { stopOffSet->
                    stop = stopOffSet.map { item->
                        when {
                            // Offsets may be fractions or percentages: 25% gives 0.25 and 0.5
                            // stays 0.5. A non-numeric offset throws NumberFormatException.
                            // Offsets and colors are not checked to be the same length.
                            item.contains("%") -> item.replace("%", "").toFloat() / 100f
                            else -> item.toFloat()
                        }
                    }.toMutableList()
                }
                // reflect gives MIRROR and repeat gives REPEAT. pad, any other string or a missing
                // key gives CLAMP.
                mode = (gradientData["spreadMethod"] as? String)?.run {
                    if (this == "repeat")
                        GradientMode.REPEAT
                    else if (this == "reflect")
                        GradientMode.MIRROR
                    else if (this == "pad")
                        GradientMode.CLAMP
                    else
                        GradientMode.CLAMP
                } ?: kotlin.run {
                    GradientMode.CLAMP
                }
                RadialGradient(x, y).also {
                    it.colors = colors
                    it.stops = stop
                    it.gradientMode = mode
                }
            }
            "linear" -> {
                // Each of x1, x2, y1 and y2 follows the radial coordinate rules on its own,
                // including the default of 0 and the cap at 100.
                if (gradientData == null) return null
                // values above 1 are taken as percentages, capped at 100
                var x1: Float = gradientData["x1"].toString().toFloatOrNull() ?: 0.0f
                if (x1 > 1f) {
                    x1 = getToFloat(min(100f, x1).pct.value)
                }
                //x2
                var x2: Float = gradientData["x2"].toString().toFloatOrNull() ?: 0.0f
                if (x2 > 1f)
                    x2 = getToFloat(min(100f, x2).pct.value)
                // y1
                var y1: Float = gradientData["y1"].toString().toFloatOrNull() ?: 0.0f
                if (y1 > 1f)
                    y1 = getToFloat(min(100f, y1).pct.value)
                // y2
                var y2: Float = gradientData["y2"].toString().toFloatOrNull() ?: 0.0f
                if (y2 > 1f)
                    y2 = getToFloat(min(100f, y2).pct.value)
                (gradientData["stopColor"] as? MutableList<String>)?.let { colorList->
                    colors = ChartUtils.parseColor(colorList)
                }
                (gradientData["stopOffset"] as? MutableList<String>)?.let { stopOffSet->
                    stop = stopOffSet.map { item->
                        when {
                            item.contains("%") -> item.replace("%", "").toFloat() / 100f
                            else -> item.toFloat()
                        }
                    }.toMutableList()
                }
                mode = (gradientData["spreadMethod"] as? String)?.run {
                    if (this == "repeat")
                        GradientMode.REPEAT
                    else if (this == "reflect")
                        GradientMode.MIRROR
                    else if (this == "pad")
                        GradientMode.CLAMP
                    else
                        GradientMode.CLAMP
                } ?: kotlin.run {
                    GradientMode.CLAMP
                }
                LinearGradient(x1, y1, x2, y2).also {
                    it.colors = colors
                    it.stops = stop
                    it.gradientMode = mode
                }
            }

            else -> null
        }
    }
    //endregion
}
