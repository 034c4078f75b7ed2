package com.drararex.core.jsonparser.helper

import com.drararex.core.color.Color
import com.drararex.core.color.Colors
import com.drararex.core.color.RgbColor
import com.drararex.core.configs.ZChartConfig
import com.drararex.core.data.ChartData
import com.drararex.core.data.plotoption.BarPlotOptions
import com.drararex.core.data.plotoption.BarRangePlotOption
import com.drararex.core.data.plotoption.BoxPlotOptions
import com.drararex.core.data.plotoption.BubblePiePlotOption
import com.drararex.core.data.plotoption.BubblePlotOptions
import com.drararex.core.data.plotoption.DialPlotOption
import com.drararex.core.data.plotoption.FunnelPlotOption
import com.drararex.core.data.plotoption.HeatMapPlotOption
import com.drararex.core.data.plotoption.LinePlotOption
import com.drararex.core.data.plotoption.PackedBubblePlotOption
import com.drararex.core.data.plotoption.PiePlotOptions
import com.drararex.core.data.plotoption.RadarPlotOptions
import com.drararex.core.data.plotoption.SankeyPlotOption
import com.drararex.core.data.plotoption.ScatterPlotOption
import com.drararex.core.data.plotoption.SunBurstPlotOption
import com.drararex.core.data.plotoption.WaterfallPlotOption
import com.drararex.core.data.plotoption.WordCloudPlotOption
import com.drararex.core.shape.NeedleMarker
import com.drararex.core.utils.MPPointF
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.getPx
import kotlin.math.PI
import kotlin.math.max
import kotlin.math.min

/**
 * Report helper functions, including applying the plot options read from the
 * report data to the configured plot options of each chart type.
 */
object ReportHelperFunctions {
    /**
     * Degrees per radian, 360 / 2π ≈ 57.2958. It converts the radian start and end angles of the
     * bubble pie.
     */
    private val FRAD2DEG = (360 / (2 * PI))

    fun updatePlotOptions(
        chartConfig: ZChartConfig,
        chartData: ChartData,
        chartType: DashboardsChartType,
        comboTypes: List<DashboardsChartType>,
        plotOptionsData: Map<String, Any?>,
        isContinuosLegend: Boolean,
    ) {
        // Only plot types already present in the config are updated. Each branch reads its own
        // section of plotOptionsData. Values of the wrong type are skipped by the safe casts,
        // which leaves the option as it was, but several branches also apply fixed values whether
        // or not their section exists.
        for (type in chartConfig.plotConfig.plotOptions.keys) {
            when (type) {
                ChartType.BOXPLOT, ChartType.BAR_RANGE -> {
                    chartConfig.plotConfig.plotOptions[type]?.let { plotOption ->
                        if (plotOption is BarRangePlotOption) {
                            // Each plot type reads its own section of plotOptionsData, keyed by
                            // this lower-case name.
                            val plotName = if (type == ChartType.BAR_RANGE) "barrange" else "boxplot"
                            val plotOptionData = plotOptionsData[plotName] as? MutableMap<String, Any?>
                            if (plotOptionData != null) {
                                // Padding is a fraction of the slot. The bar takes the rest, so
                                // the two always sum to 1. For example, a padding of 0.2 gives a
                                // bar width of 0.8.
                                plotOptionData["padding"]?.let { value ->
                                    plotOption.fBarSpace = value.toFloat
                                    plotOption.fBarWidth = 1 - value.toFloat
                                }
                                plotOptionData["barMaxWidPx"]?.let { value ->
                                    plotOption.barMaxWidPx = value.toFloat
                                }
                                plotOptionData["barMinWidPx"]?.let { value ->
                                    plotOption.barMinWidPx = value.toFloat
                                }
                                // Group and bar spacing fall back to 10 and 20 px when their keys
                                // are absent, replacing any earlier value.
                                plotOption.groupSpacePx = plotOptionData["groupSpacePx"]?.toFloat ?: 10f
                                plotOption.barSpacePx = plotOptionData["barSpacePx"]?.toFloat ?: 20f

                                val isStacked = plotOptionData["stacked"] as? Map<String, Any>
                                (isStacked?.get("enabled") as? Boolean)?.let {
                                    plotOption.stack = it
                                }

                                // Bar ranges read whiskers from column 3 and, with a continuous
                                // legend, colours from column 5.
                                plotOption.whiskersDataIndex = 3
                                if(isContinuosLegend)
                                    plotOption.colourIndex = 5

                                // Whisker values are reset to hidden on every call and turned on
                                // only by datalabels.show.
                                plotOption.drawWhiskersValueEnabled = false
                                (plotOptionData["datalabels"] as? MutableMap<String, Any>)?.let { labels ->
                                    (labels["show"] as? Boolean)?.let {
                                        plotOption.drawWhiskersValueEnabled = it
                                    }
                                }
                                // A BOXPLOT entry must hold a BoxPlotOptions, or this plain cast
                                // throws ClassCastException. BAR_RANGE needs only a
                                // BarRangePlotOption.
                                if (type == ChartType.BOXPLOT) {
                                    (plotOption as BoxPlotOptions).apply {

                                        // A box plot shifts the whisker column to 4 and puts the
                                        // median in column 3. This replaces the whiskersDataIndex
                                        // of 3 set above for bar ranges.
                                        medianDataIndex = 3
                                        whiskersDataIndex = 4
                                        drawMedianValueEnabled = false
                                        (plotOptionData["datalabels"] as? MutableMap<String, Any>)?.let { labels ->
                                            (labels["show"] as? Boolean)?.let {
                                                drawMedianValueEnabled = it
                                            }
                                        }
                                        (plotOptionData["median"] as? Map<String, Any>)?.let { median ->
                                            (median["color"] as? String)?.let { mediancolour ->
                                                medianColor = ChartUtils.parseColor(mediancolour)
                                            }
                                            (median["enabled"] as? Boolean)?.let {
                                                medianEnabled = it
                                            }
                                            (median["strokeWidth"] as? Int)?.let { it->
                                                medianStrokeWidth = it
                                            }
                                        }
                                    }

                                }

                                (plotOptionData["whiskers"] as? Map<String, Any>)?.let { wishers ->
                                    (wishers["color"] as? String)?.let {
                                        plotOption.whiskersColor = ChartUtils.parseColor(it)
                                    }
                                    (wishers["enabled"] as? Boolean)?.let {
                                        plotOption.whiskersEnabled = it
                                    }
                                    (wishers["strokeWidth"] as? Int)?.let {
                                        plotOption.whiskersStrokeWidth = it
                                    }
                                    (wishers["showOn"] as? String)?.let {
                                        // Only "edges" selects EDGES. Every other string,
                                        // including a misspelt one, gives OVERLAY.
                                        plotOption.whiskerShowOn = if (it == "edges") BarRangePlotOption.ShowType.EDGES else BarRangePlotOption.ShowType.OVERLAY
                                    }
                                    (wishers["size"] as? String)?.let {
                                        // The size is a percent string. "50%" becomes 0.5. A value
                                        // without a number throws NumberFormatException.
                                        plotOption.whiskersBandWidth = it.removeSuffix("%").toFloat() / 100f
                                    }

                                }

                            }
                        }
                    }
                }
                ChartType.SANKEY -> {
                    (chartConfig.plotConfig.plotOptions[type] as? SankeyPlotOption)?.let { plotOption ->
                        plotOption.sizeIndex = 2
                        val plotName = "sankey"
                        val plotOptionData = plotOptionsData[plotName] as? MutableMap<String, Any?>
                        // The align value is taken only when the map already holds a
                        // NodeAlignOption. A plain string is skipped by the cast.
                        if (plotOptionData != null) {
                            (plotOptionData["align"] as? SankeyPlotOption.NodeAlignOption)?.let {
                                plotOption.alignOption = it
                            }
                            (plotOptionData["node"] as? MutableMap<String, Any>)?.let { node ->
                                val padding = node["padding"] as? Int
                                padding?.let {
                                    plotOption.nodePaddingInDp = it
                                }

                                (node["width"] as? Int)?.let {
                                    // A single width pins both the minimum and maximum node width,
                                    // so all nodes get that width.
                                    plotOption.minNodeWidthInPx = it
                                    plotOption.maxNodeWidthInPx = it
                                }
                                (node["fillOpacity"] as? Double)?.let {
                                    // Only Double opacities reach here. An Int value is skipped by
                                    // the cast above.
                                    plotOption.nodeOpacity = it
                                }

                            }
                            (plotOptionData["link"] as? MutableMap<String, Any>)?.let { node ->
                                (node["fillOpacity"] as? Double)?.let {
                                    plotOption.linkOpacity = it
                                }

                            }
                        }
                    }
                }
                ChartType.SUNBURST -> {
                    (chartConfig.plotConfig.plotOptions[type] as? SunBurstPlotOption)?.let { plotOption ->
                        val plotName = "sunburst"
                        val plotOptionData = plotOptionsData[plotName] as? MutableMap<String, Any?>
                        if (plotOptionData != null) {
                            println("Sunburst plot data $plotOptionData")
                            (plotOptionData["datalabels"] as? Map<String, Any>)?.let { labels ->
                                ((labels["innerLabel"] as? Map<String, Any>)?.get("show") as? Boolean)?.let { show ->
                                    chartData.getDataSetByType(ChartType.SUNBURST).forEach { set ->
                                        set.drawValuesEnabled = show
                                    }
                                } ?:  run {
                                    (labels["showAs"] as? String)?.let {
                                        // This is reached only when datalabels.innerLabel.show is
                                        // absent. When it is present, as true or false, showAs is
                                        // ignored and only the values' visibility on the sunburst
                                        // data sets changes. Unknown showAs values fall back to Y.
                                        plotOption.showValue = when (it) {
                                            "percent" -> SunBurstPlotOption.ValueType.PERCENT
                                            "splitPercent" -> SunBurstPlotOption.ValueType.SPLITPERCENT
                                            "x" -> SunBurstPlotOption.ValueType.X
                                            else -> SunBurstPlotOption.ValueType.Y
                                        }
                                    }
                                }
                            }
                            (plotOptionData["colorScheme"] as? String)?.let {
                                // Unknown schemes fall back to SOLID.
                                plotOption.fillColorMode = when (it) {
                                    "solid" -> SunBurstPlotOption.FillColorMode.SOLID
                                    "shades" -> SunBurstPlotOption.FillColorMode.SHADE
                                    "tints" -> SunBurstPlotOption.FillColorMode.TINT
                                    else -> SunBurstPlotOption.FillColorMode.SOLID
                                }
                            }
                            (plotOptionData["strokeColor"] as? String)?.let {
                                // The cast throws ClassCastException if the parsed colour is not
                                // an RgbColor.
                                plotOption.strokeColor = ChartUtils.parseColor(it) as RgbColor
                            }
                            (plotOptionData["strokeWidth"])?.let {
                                plotOption.strokeWidth = it.toFloat
                            }
                            (plotOptionData["childrenColors"] as? java.util.ArrayList<String>)?.let {
                                val colors = mutableListOf<Color>()

                                it.forEach {
                                    colors.add(ChartUtils.parseColor(it))
                                }
                                plotOption.childrenColors = colors
                            }
                            (plotOptionData["innerRadius"] as? String)?.let {
                                // The inner radius is capped at 95%, so "100%" becomes 0.95.
                                plotOption.innerRadiusPercent = min(0.95f,it.removeSuffix("%").toFloat()/100f)
                            }
                            (plotOptionData["padding"] as? Int)?.let {
                                plotOption.innerCirclesPadding = it.toFloat().getPx()/100f
                            }
                        }
                    }
                }
                ChartType.WATERFALL -> {
                    val plotOption = (chartConfig.plotConfig.plotOptions[type] as? WaterfallPlotOption) ?: continue
                    val plotOptionsName = "waterfall"
                    val plotOptionData = plotOptionsData[plotOptionsName] as? MutableMap<String, Any?>
                    if (plotOptionData != null) {

                        (plotOptionData["gradients"] as? MutableMap<String, Any?>)?.let { gradients ->
                            if (gradients.isEmpty()) {
                            }
                        }

                        plotOptionData["padding"]?.let { value ->
                            plotOption.fBarSpace = value.toFloat
                            plotOption.fBarWidth = 1 - value.toFloat
                        }

                        (plotOptionData["stacked"] as? Map<String, Any?>)?.let { stacked ->
                            (stacked["showAs"] as? String)?.let {
                                // Any showAs value other than "percent" turns percent stacking
                                // off.
                                if (it == "percent")
                                    plotOption.percentStack = true
                                else
                                    plotOption.percentStack = false
                            }
                        }


                        plotOptionData.run {
                            get("barMaxWidPx")?.let { plotOption.barMaxWidPx = it.toFloat }
                            get("barMinWidPx")?.let { plotOption.barMinWidPx = it.toFloat }
                            // Segment, group and bar spacing fall back to 3, 10 and 20 px,
                            // replacing any earlier value.
                            plotOption.segmentSpacePx = get("segmentSpacePx")?.toFloat ?: 3f
                            plotOption.groupSpacePx = get("groupSpacePx")?.toFloat ?: 10f
                            plotOption.barSpacePx = get("barSpacePx")?.toFloat ?: 20f
                            // showStackSumValue is reset to false when showStackSum is absent. A
                            // later datalabels.stackLabels.show overrides it.
                            plotOption.showStackSumValue = get("showStackSum") as? Boolean ?: false
                        }


                        ((plotOptionData["stacked"] as? Map<String, Any>)?.get("enabled") as? Boolean)?.let { plotOption.stack = it }
                        (plotOptionData["cascadeCategories"] as? Map<String, Any>)?.let {
                            (it["dataindex"] as? Int)?.let {
                                plotOption.cascadeCategoriesDataIndex = 3
                            }
                        }
                            ?: (plotOptionData["cascadedCategories"] as? Map<String, Any>)?.let {
                                // cascadedCategories is read only when cascadeCategories is absent
                                // or lacks an Int dataindex. In both spellings only the presence
                                // of an Int dataindex counts, and the column is always 3.
                                if (it["dataindex"] as? Int != null)
                                    plotOption.cascadeCategoriesDataIndex = 3
                            }
                        plotOptionData["connector"]?.let { connector ->
                            (connector as? Map<String, Any>)?.let {
                                (it["enabled"] as? Boolean)?.let { enabled ->
                                    plotOption.connectorLineEnabled = enabled
                                }
                                (it["strokeWidth"] as? Int)?.let { width ->
                                    plotOption.connectorLineStrokeWidth = width
                                }
                                (it["strokeColor"] as? String)?.let { colorString ->
                                    plotOption.connectorLineColor = ChartUtils.parseColor(colorString) as RgbColor
                                }
                            }
                        }

                        (plotOptionData["datalabels"] as? Map<String, Any>)?.let { labels ->
                            (labels["stackLabels"] as? Map<String, Any>)?.apply {
                                (get("show") as? Boolean)?.let {
                                    // This runs after showStackSum, so stackLabels.show takes
                                    // precedence when both are present.
                                    plotOption.showStackSumValue = it
                                }
                            }
                        }
                    }
                }
                ChartType.LINE, ChartType.AREA -> {
                    val plotOption = (chartConfig.plotConfig.plotOptions[type] as? LinePlotOption) ?: continue
                    // StackedArea starts stacked, but an explicit stacked.enabled in the data can
                    // still turn it off.
                    if (chartType == DashboardsChartType.StackedArea)
                        plotOption.stack = true

                    var checked = false
                    val plotOptionsName = "line"
                    (plotOptionsData[plotOptionsName] as? MutableMap<String, Any?>)?.let { map ->
                        (map["stacked"] as? Map<String, Any?>)?.let {
                            (it["enabled"] as? Boolean)?.let {
                                plotOption.stack = it
                                checked = true
                            }
                        }
                    }
                    // The "area" section is read only when "line" gave no Boolean stacked.enabled,
                    // so "line" takes precedence.
                    if(!checked) {
                        val plotOptionsName1 = "area"
                        (plotOptionsData[plotOptionsName1] as? MutableMap<String, Any?>)?.let {
                            (it["stacked"] as? Map<String, Any?>)?.let {
                                (it["enabled"] as? Boolean)?.let {
                                    plotOption.stack = it
                                }
                            }
                        }
                    }
                }
                ChartType.BAR -> {
                    val plotOption = (chartConfig.plotConfig.plotOptions[type] as? BarPlotOptions)
                        ?: continue

                    // These defaults are set before the bullet/bar split. The bullet path
                    // overrides only the widths and the bar spacing, so it keeps the segment and
                    // group spacing set here.
                    plotOption.barMaxWidPx = 90f
                    plotOption.barMinWidPx = 60f
                    plotOption.segmentSpacePx = 3f
                    plotOption.groupSpacePx = 10f
                    plotOption.barSpacePx = 20f

                    if(chartType.isBullet()) {
                        val plotOptionsName = "bullet"
                        val plotOptionData = plotOptionsData[plotOptionsName] as? MutableMap<String, Any?>
                        if (plotOptionData != null) {
                            (plotOptionData["gradients"] as? MutableMap<String, Any?>)?.let { gradients ->
                                if (gradients.isEmpty()) {
                                }
                            }

                            // The level marker width defaults to 100 px when
                            // levelMarker.maxBandWidth is absent. Bars default to 70% of it and
                            // the space between bars to 30%. For example, 100 gives 70 px bars and
                            // 30 px spacing.
                            val levelMarkerWidthPixel = (plotOptionData["levelMarker"] as? Map<String, Any?>)?.get("maxBandWidth")?.run {
                                toFloat
                            } ?: 100f
                            plotOption.levelMarkerWidthPixel = levelMarkerWidthPixel
                            plotOption.barMaxWidPx = plotOption.levelMarkerWidthPixel*0.7f
                            plotOption.barMinWidPx = plotOption.levelMarkerWidthPixel*0.7f
                            // An explicit bandWidth replaces the 70% default for both the maximum
                            // and minimum bar width, so bullet bars have a fixed width.
                            plotOption.barMaxWidPx = plotOptionData["bandWidth"]?.toFloat ?: (plotOption.levelMarkerWidthPixel*0.7f)
                            plotOption.barMinWidPx = plotOptionData["bandWidth"]?.toFloat ?: (plotOption.levelMarkerWidthPixel*0.7f)
                            plotOption.barSpacePx = plotOption.levelMarkerWidthPixel*0.3f

                            val strictBandWidth = plotOptionData["strictBandWidth"] as? Boolean ?: run {
                                val dataSet = chartData.dataSets.get(0)
                                dataSet?.values?.size
                            }
                            plotOption.restrictViewPortToLevelMarkerWidth = strictBandWidth == 1

                            // For bullets, entry column 2 holds the level marker and column 3
                            // holds the target marker.
                            plotOption.levelMarkerDataIndex = 2
                            plotOption.targetMarkerDataIndex = 3

                        }

                    } else {
                        val plotOptionsName = "bar"
                        val plotOptionData = plotOptionsData[plotOptionsName] as? MutableMap<String, Any?>
                        if (plotOptionData != null) {
                            plotOptionData.run {

                                (plotOptionData["datalabels"] as? Map<String, Any?>)?.let { labels ->
                                    (labels["labelPos"] as? String)?.let {
                                        // Unknown label positions fall back to TOP.
                                        plotOption.labelPosition = when (it) {
                                            "top" -> BarPlotOptions.LabelPosition.TOP
                                            "middle" -> BarPlotOptions.LabelPosition.CENTER
                                            "bottom" -> BarPlotOptions.LabelPosition.BOTTOM
                                            else -> BarPlotOptions.LabelPosition.TOP
                                        }
                                    }
                                    (labels["textOverlap"] as? String)?.let {
                                        // This sets the rendering mode on the whole chart config,
                                        // so bar label settings also apply to every other plot
                                        // type in the chart. Unknown values fall back to SHOW_ALL.
                                        chartConfig.dataLabelRenderingMode = when (it) {
                                            "visible" -> ZChartConfig.DataLabelRenderingMode.SHOW_ALL
                                            "hidden" -> ZChartConfig.DataLabelRenderingMode.SKIP
                                            "adjust" -> ZChartConfig.DataLabelRenderingMode.ALIGN
                                            else -> ZChartConfig.DataLabelRenderingMode.SHOW_ALL
                                        }
                                    }
                                }

                                (plotOptionData["gradients"] as? MutableMap<String, Any?>)?.let { gradients ->
                                    if (gradients.isEmpty()) {
                                    }
                                }
                                plotOptionData["padding"]?.let { value ->
                                    plotOption.fBarSpace = value.toFloat
                                    plotOption.fBarWidth = 1 - value.toFloat
                                }

                                (plotOptionData["stacked"] as? Map<String, Any?>)?.let { stacked ->
                                    (stacked["showAs"] as? String)?.let {
                                        if (it == "percent")
                                            plotOption.percentStack = true
                                        else
                                            plotOption.percentStack = false
                                    }
                                }

                                plotOption.barMaxWidPx = get("barMaxWidPx")?.toFloat ?: 90f
                                plotOption.barMinWidPx = get("barMinWidPx")?.toFloat ?: 60f
                                plotOption.segmentSpacePx = get("segmentSpacePx")?.toFloat ?: 3f
                                plotOption.groupSpacePx = get("groupSpacePx")?.toFloat ?: 10f
                                plotOption.barSpacePx = get("barSpacePx")?.toFloat ?: 20f
                                plotOption.showStackSumValue = get("showStackSum") as? Boolean ?: false
                            }
                        }

                        // Stacking for bars comes from the chart type and combo types only. It is
                        // set after the data is read, so no "bar" data key decides it.
                        plotOption.stack = 
                            chartType.isStacked() || comboTypes.contains(DashboardsChartType.Stacked) || comboTypes.contains(
                                DashboardsChartType.HStacked
                            )
                        // This reads the continuous-legend flag from chartConfig, not the
                        // isContinuosLegend argument. Column 3 then drives the colour, and the
                        // existing colourIndex is kept otherwise.
                        plotOption.colourIndex = if (chartConfig.plotConfig.legendData.continuousLegend) 3 else plotOption.colourIndex
                    }
                }
                ChartType.PIE -> {
                    val pieOptions = (chartConfig.plotConfig.plotOptions[type] as? PiePlotOptions) ?: continue
                    // Entry labels on slices are always off for pies.
                    pieOptions.drawEntryLabels = false
                    val plotOptionsName = "pie"

                    val plotOptionData = plotOptionsData[plotOptionsName] as? MutableMap<String, Any?>
                    plotOptionData?.let { map ->

                        (map["gradients"] as? MutableMap<String, Any?>)?.let { gradients ->
                            if (gradients.isEmpty()) {
                            }
                        }
                        updatePolarChartPlotOptions(map, pieOptions, ChartType.PIE)
                        // The presence of a centre text turns drawing on and its absence turns it
                        // off. The explicit isDrawCenterText flag below then overrides both cases.
                        val centerText: String?  = map["mCenterText"]  as? String
                        if(centerText != null) {
                            pieOptions.centerText = centerText
                            pieOptions.drawCenterText = true
                        } else {
                            pieOptions.drawCenterText = false
                        }
                        (map["isDrawCenterText"] as? Boolean)?.let {
                            pieOptions.drawCenterText = it
                        }
                        (map["centerTextColor"] as? String)?.let {
                            pieOptions.centerTextColor = ChartUtils.parseColor(it)
                        }
                        map["centerTextSizeInDp"]?.let {
                            pieOptions.centerTextSizeInDp = it.toFloat
                        }

                        (map["mCenterTextOffset"] as? MutableMap<String, Any?>)?.let { oo ->
                            var x = 0f
                            var y = 0f
                            // A missing x or y offset component stays 0.
                            oo["x"]?.let {
                                x = it.toFloat
                            }
                            oo["y"]?.let {
                                y = it.toFloat
                            }
                            pieOptions.centerTextOffset = MPPointF.getInstance(x, y)
                        }

                        (map["datalabels"] as? MutableMap<String, Any>)?.let { labels ->
                            (labels["type"] as? String)?.let {
                                // Only "doubleside" moves values outside the slice. Any other type
                                // string leaves the positions unchanged.
                                if(it == "doubleside") {
                                    pieOptions.xValuePosition = PiePlotOptions.ValuePosition.OUTSIDE_SLICE
                                    pieOptions.yValuePosition = PiePlotOptions.ValuePosition.OUTSIDE_SLICE
                                }
                            } ?: run {
                                // Values are put inside the slice only when datalabels has no
                                // string type.
                                pieOptions.xValuePosition = PiePlotOptions.ValuePosition.INSIDE_SLICE
                                pieOptions.yValuePosition = PiePlotOptions.ValuePosition.INSIDE_SLICE
                            }

                            (labels["innerLabel"] as? MutableMap<String, Any>)?.let { innerLabels ->
                                (innerLabels["strokeColor"] as? String)?.let { colour ->
                                    pieOptions.valueLineColor = ChartUtils.parseColor(colour)
                                }
                                (innerLabels["strokeWidth"])?.let { width ->
                                    pieOptions.valueLineWidth = width.toFloat
                                }
                            }

                        }

                        (map["ringColor"] as? String)?.let { color ->
                            pieOptions.ringColor = ChartUtils.parseColor(color)
                        }

                        (map["innerRadius"] as? String)?.let { radius ->
                            val p = radius.removeSuffix("%").toFloat()/100f
                            pieOptions.innerRadiusPercent = p
                        } ?: run {
                            // Without an innerRadius, the inner ring and centre circle are
                            // switched off. The explicit flags below are read afterwards and can
                            // switch them back on.
                            pieOptions.innerRingEnabled = false
                            pieOptions.centerCircleEnabled = false
                        }
                        (map["isInnerRingEnabled"] as? Boolean)?.let {
                            pieOptions.innerRingEnabled = it
                        }
                        (map["isCenterCircleEnabled"] as? Boolean)?.let {
                            pieOptions.centerCircleEnabled = it
                        }
                        (map["isOuterRingEnabled"] as? Boolean)?.let {
                            pieOptions.outerRingEnabled = it
                        } ?: run {
                            // The outer ring is off unless isOuterRingEnabled is present as a
                            // Boolean.
                            pieOptions.outerRingEnabled = false
                        }

                        map["strokeWidth"]?.let {
                            pieOptions.strokeWidth = it.toFloat
                        }
                        map["strokeColor"]?.let {
                            // Any value is turned to text before parsing. The result must be an
                            // RgbColor, or the cast throws ClassCastException.
                            pieOptions.strokeColor = ChartUtils.parseColor(it.toString()) as RgbColor
                        }
                        map["strokeOpacity"]?.let {
                            pieOptions.strokeAlpha = it.toDouble
                        }
                    } ?: {
                        pieOptions.innerRingEnabled = false
                        pieOptions.centerCircleEnabled = false
                        pieOptions.outerRingEnabled = false
                    }
                }

                ChartType.WORD_CLOUD -> {
                    val wordCloudOptions =
                        (chartConfig.plotConfig.plotOptions[type] as? WordCloudPlotOption) ?: continue
                    val plotOptionsName = "wordcloud"
                    val plotOptionData = plotOptionsData[plotOptionsName] as? MutableMap<String, Any?>
                    if (plotOptionData != null) {
                        plotOptionData.let {

                            (it["gradients"] as? MutableMap<String, Any?>)?.let { gradients ->
                                if (gradients.isEmpty()) {
                                }
                            }
                            // Rotation accepts either a list of angles or one Int, which becomes a
                            // one-element list. Other shapes leave the rotation unchanged.
                            if ((it["rotation"] as? ArrayList<Int>) != null) {
                                wordCloudOptions.rotation = (it["rotation"] as? ArrayList<Int>)!!
                            } else  if ((it["rotation"] as? Int) != null) {
                                wordCloudOptions.rotation = (mutableListOf((it["rotation"] as? Int)!!))
                            }

                            (it["padding"] as? Int)?.let {
                                wordCloudOptions.interPaddingInDp = it
                            }
                            (it["outerPadding"] as? Int)?.let {
                                wordCloudOptions.outerPaddingInDp = it
                            }

                            if(isContinuosLegend)
                                // With a continuous legend, word colours come from column 3.
                                wordCloudOptions.colourIndex = 3
                        }
                    }
                }

                ChartType.DIAL -> {
                    val dialPlotOptions = (chartConfig.plotConfig.plotOptions[type] as? DialPlotOption) ?: return

                    val bulletColours = bulletColor()
                    val plotOptionsName = "dial"
                    val plotOptionData = plotOptionsData[plotOptionsName] as? MutableMap<String, Any?>
                    if (plotOptionData != null) {
                        plotOptionData.let {
                            (plotOptionData["gradients"] as? MutableMap<String, Any?>)?.let { gradients ->
                                if (gradients.isNotEmpty()) {
                                    (chartConfig.plotConfig.plotOptions[type] as? DialPlotOption)?.run {
                                    }
                                }
                            }

                            updatePolarChartPlotOptions(plotOptionData, dialPlotOptions, ChartType.DIAL)
                            (plotOptionData["targetMarker"] as? MutableMap<String, Any>)?.let {
                                (it["enabled"] as? Boolean)?.let {
                                    dialPlotOptions.targetValueEnabled = it
                                }
                            }
                            (plotOptionData["needle"] as? MutableMap<String, Any>)?.let {
                                (it["show"] as? Boolean)?.let {
                                    dialPlotOptions.needleEnabled = it
                                }
                            }
                            // Min/max labels stay on unless minmaxlabels.show is present as a
                            // Boolean.
                            dialPlotOptions.minMaxLabelEnabled = (plotOptionData["minmaxlabels"] as? MutableMap<String, Any>)?.let {
                                (it["show"] as? Boolean)
                            }?: true

                            (plotOptionData["minmaxlabels"] as? MutableMap<String, Any>)?.let {
                                (it["fontSize"])?.let {
                                    dialPlotOptions.minMaxTextSizeInDp = it.toFloat
                                }
                                (it["fontColor"] as? String)?.let {
                                    dialPlotOptions.minMaxTextColor = ChartUtils.parseColor(it)
                                }
                            }

                            (plotOptionData["levelMarker"] as? MutableMap<String, Any>)?.let {
                                (it["color"] as? java.util.ArrayList<String>)?.let {
                                    dialPlotOptions.levelMarkerColors = ChartUtils.parseColor(it)
                                } ?: run {
                                    //use default bullet colors
                                    val dataSet = chartData.dataSets.firstOrNull()
                                    val entry = dataSet?.getEntryForIndex(0)

                                    val values = entry?.values
                                    val reservedColours = (values as? ArrayList<Any>)?.getOrNull(2) as? java.util.ArrayList<String>

                                    // Without level marker colours in the data, colours come from
                                    // the default bullet palette. If the first entry's third value
                                    // is a list of reserved colours, only the last max(n, 1)
                                    // palette colours are kept. For example, with 5 palette
                                    // colours and 3 reserved colours, the first 2 are dropped. An
                                    // empty reserved list still keeps one colour.
                                    if (reservedColours != null) {
                                        //create new list of colors as per reserved
                                        val index = (bulletColours.size - max(reservedColours.size, 1))
                                        dialPlotOptions.levelMarkerColors = bulletColours.drop(index).toMutableList()
                                    } else {
                                        //level marker level colours
                                        dialPlotOptions.levelMarkerColors = bulletColours
                                    }
                                }

                                ((it["innerPadding"] as? String))?.let {
                                    // Only percent strings are read. "20%" becomes 0.2. The value
                                    // goes through toInt, so a fractional percent such as "12.5%"
                                    // throws NumberFormatException.
                                    if(it.contains("%"))
                                        dialPlotOptions.dialInnerPaddingPercent = it.removeSuffix("%").toInt() / 100f
                                }

                                ((it["outerPadding"] as? String))?.let {
                                    if(it.contains("%"))
                                        dialPlotOptions.dialOuterPaddingPercent = it.removeSuffix("%").toInt() / 100f
                                }

                                (it["bandWidth"])?.run {
                                    // A levelMarker bandWidth overrides the innerPadding and
                                    // outerPadding percents read just above, so it must stay after
                                    // them. Both values may carry a "%" suffix. When the
                                    // levelMarker band is wider than the top-level bandWidth, both
                                    // paddings become -0.2; otherwise both become 0.2.
                                    val bandWidth = if(this is String) this.removeSuffix("%") else this
                                    val vBand = bandWidth.toDouble
                                    val gWBand = plotOptionData["bandWidth"]?.let {
                                        if(it is String) {
                                            it.removeSuffix("%")
                                        } else {
                                            it
                                        }
                                    }?.toDouble ?: 0.0
                                    // A missing top-level bandWidth counts as 0.0, so any positive
                                    // levelMarker bandWidth takes the -0.2 branch.
                                    if(vBand > gWBand) {
                                        dialPlotOptions.dialInnerPaddingPercent = -0.2f
                                        dialPlotOptions.dialOuterPaddingPercent = -0.2f
                                    } else {
                                        dialPlotOptions.dialInnerPaddingPercent = 0.2f
                                        dialPlotOptions.dialOuterPaddingPercent = 0.2f
                                    }
                                }

                            }
                            (plotOptionData["isCurvedEdgeDial"] as? Boolean)?.let {
                                dialPlotOptions.curvedEdgeDial = it
                            }
                            (plotOptionData["levelMarkerSpace"])?.let {
                                dialPlotOptions.levelMarkerSpaceInPx = it.toInt
                            }
                        }
                    }

                    val dataSet = chartData.dataSets.firstOrNull()
                    dataSet?.getEntryForIndex(0)?.let {
                        // The level marker column is used only when the first entry of the first
                        // data set has at least 3 values. Otherwise the index is -1. This runs
                        // even when there is no "dial" section.
                        val reserved = it.values.size >= 3
                        dialPlotOptions.levelMarkerDataIndex = if(reserved) 2 else -1
                    }

                    val dataSetTr = chartData.dataSets.firstOrNull()
                    dataSetTr?.getEntryForIndex(0)?.let {
                        // The target marker column needs exactly 5 values in the first entry. If
                        // there are 4 or 6, the index is -1.
                        val reserved = it.values.size == 5
                        dialPlotOptions.targetMarkerDataIndex = if(reserved) 3 else -1
                    }

                    //custom colours
                    dialPlotOptions.needleShapeProperty.run {
                        // Needle and target styling is set after all data has been read, so no
                        // data key can change it.
                        this.fillColor = Colors.blue
                        this.fillAlpha = 1.0
                        this.customMarkerRenderer = NeedleMarker()
                    }

                    // The target marker is always 150 wide with stroke width 5, and its stroke and
                    // fill use the same opaque colour.
                    dialPlotOptions.targetShapeProperty.run {
                        this.size.width = 150f
                        this.strokeWidth = 5
                        this.fillAlpha = 1.0
                        this.strokeColor = Colors.rgb(189, 0, 9, 1.0)
                        this.fillColor = Colors.rgb(189, 0, 9, 1.0)
                    }
                }

                ChartType.SCATTER -> {
                    val scatterOptions = (chartConfig.plotConfig.plotOptions[type] as? ScatterPlotOption) ?: continue
                    val plotOptionsName = "scatter"
                    val plotOptionData = plotOptionsData[plotOptionsName] as? MutableMap<String, Any?>
                    plotOptionData?.let {
                        (plotOptionData["gradients"] as? MutableMap<String, Any?>)?.let { gradients ->
                            if (gradients.isEmpty()) {
                            }
                        }
                    }

                    // The zoom limit is fixed at 50 px and does not depend on the data.
                    scatterOptions.maxWidthZoomRestrictionPixel = 50f
                }
                ChartType.BUBBLE -> {
                    val bubbleOptions = (chartConfig.plotConfig.plotOptions[type] as? BubblePlotOptions) ?: continue

                    val plotOptionsName = "bubble"
                    // Size limits, zoom limit and size column are set before and regardless of the
                    // data, and no "bubble" key changes them.
                    bubbleOptions.minimumShapeSizeInPixel = 26f
                    bubbleOptions.maximumShapeSizeInPixel = 100f
                    bubbleOptions.maxWidthZoomRestrictionPixel = 200f
                    bubbleOptions.sizeIndex = 2

                    val plotOptionData = plotOptionsData[plotOptionsName] as? MutableMap<String, Any?>
                    plotOptionData?.let {
                        (plotOptionData["gradients"] as? MutableMap<String, Any?>)?.let { gradients ->
                            if (gradients.isEmpty()) {
                            }
                        }

                        (plotOptionData["datalabels"] as? MutableMap<String, Any>)?.let { labels ->
                            (labels["showLongDataLabels"] as? Boolean)?.let {
                                bubbleOptions.showLongDataLabels = it
                            }
                        }
                    }
                }

                ChartType.HEAT_MAP -> {
                    val heatMapOptions =
                        (chartConfig.plotConfig.plotOptions[type] as? HeatMapPlotOption) ?: continue

                    val plotOptionsName = "heatmap"
                    val plotOptionData = plotOptionsData[plotOptionsName] as? MutableMap<String, Any?>
                    plotOptionData?.let {
                        (plotOptionData["gradients"] as? MutableMap<String, Any?>)?.let { gradients ->
                            if (gradients.isEmpty()) {
                            }
                        }
                        (plotOptionData["padding"])?.let {
                            // 15 is the number of steps. For example, a padding of 3 gives (15 -
                            // 3) / 15 = 0.8, and a padding of 20 is capped at 14, giving 1/15 ≈
                            // 0.067.
                            val size = 15f
                            // padding is capped at 14, so the bar size stays between 1/15 and 1
                            heatMapOptions.fBarSize = (size- min(it.toFloat, size-1f))/size
                        }
                    }
                    // Only the HeatMapSize chart type reads cell size from column 2. Colours
                    // always come from column 3.
                    if (chartType == DashboardsChartType.HeatMapSize)
                        heatMapOptions.sizeIndex = 2

                    heatMapOptions.colourIndex = 3

                    heatMapOptions.maxWidthZoomRestrictionPixel = 100f
                }

                ChartType.FUNNEL -> {
                    val funnelPlotOption =
                        (chartConfig.plotConfig.plotOptions[type] as? FunnelPlotOption) ?: continue
                    val plotOptionsName = "funnel"
                    val plotOptionData = plotOptionsData[plotOptionsName] as? MutableMap<String, Any?>
                    plotOptionData?.let {
                        (plotOptionData["gradients"] as? MutableMap<String, Any?>)?.let { gradients ->
                            if (gradients.isEmpty()) {
                            }
                        }

                        (plotOptionData["strokeColor"] as? String)?.let {
                            funnelPlotOption.strokeColor = ChartUtils.parseColor(it)
                        }

                        (plotOptionData["strokeOpacity"] as? Float)?.let {
                            funnelPlotOption.strokeAlpha = it
                        }

                        (plotOptionData["strokeWidth"])?.let {
                            funnelPlotOption.strokeWidth = (it).toFloat
                        }

                        // The funnel type is reset to Height whenever the funnel section exists.
                        // Only "width" selects Width.
                        funnelPlotOption.funnelType = (plotOptionData["weighted"] as? String)?.let {
                            when (it) {
                                "height" -> FunnelPlotOption.FunnelType.Height
                                "width" -> FunnelPlotOption.FunnelType.Width
                                else -> FunnelPlotOption.FunnelType.Height
                            }
                        } ?: FunnelPlotOption.FunnelType.Height

                        (plotOptionData["padding"])?.let {
                            funnelPlotOption.interSliceSpacing = it.toFloat.getPx()
                        }

                        (plotOptionData["autoInterSliceSpacing"] as? Boolean)?.let {
                            funnelPlotOption.autoInterSliceSpacing = it
                        }

                        ((plotOptionData["datalabels"]) as? Map<String, Any?>)?.let { labels ->
                            ((labels["innerLabel"] as? Map<String, Any?>)?.get("show") as? Boolean)?.let {
                                // When innerLabel.show is present, showAs is ignored. True shows
                                // percents, and false leaves dataToShow unchanged.
                                if (it)
                                    funnelPlotOption.dataToShow = FunnelPlotOption.FunnelDataToShow.PERCENT
                            } ?: run {
                                (labels["showAs"] as? String)?.let {
                                    funnelPlotOption.dataToShow = when (it) {
                                        "x" -> FunnelPlotOption.FunnelDataToShow.X
                                        "y" -> FunnelPlotOption.FunnelDataToShow.Y
                                        else -> FunnelPlotOption.FunnelDataToShow.Y
                                    }
                                }
                            }
                        }

                        (plotOptionData["maxSliceHeight"])?.let {
                            funnelPlotOption.maxSliceHeight = it.toFloat.getPx()
                        }

                        (plotOptionData["outerPadding"])?.let {
                            funnelPlotOption.outerPadding = it.toFloat.getPx()
                        }
                        (plotOptionData["stemWidth"])?.let {
                            funnelPlotOption.stemWidth = it.toFloat
                        }
                        (plotOptionData["stemHeight"])?.let {
                            funnelPlotOption.stemHeight = it.toFloat.getPx()
                        }
                    }
                }

                ChartType.BUBBLE_PIE -> {
                    val bubbleOptions =
                        (chartConfig.plotConfig.plotOptions[type] as? BubblePiePlotOption) ?: continue

                    val plotOptionsName = "bubblepie"
                    bubbleOptions.minimumShapeSizeInPixel = 26f
                    bubbleOptions.maximumShapeSizeInPixel = 100f
                    bubbleOptions.maxWidthZoomRestrictionPixel = 200f
                    bubbleOptions.sizeIndex = 2
                    // Column 2 holds the bubble size and column 3 holds the pie values. With a
                    // continuous legend, colours come from column 4.
                    bubbleOptions.pieValIndex = 3
                    if(isContinuosLegend)
                        bubbleOptions.colourIndex = 4

                    val plotOptionData = plotOptionsData[plotOptionsName] as? MutableMap<String, Any?>
                    plotOptionData?.let {
                        (plotOptionData["gradients"] as? MutableMap<String, Any?>)?.let { gradients ->
                            if (gradients.isEmpty()) {
                            }
                        }
                        (plotOptionData["datalabels"] as? MutableMap<String, Any>)?.let { labels ->
                            (labels["showLongDataLabels"] as? Boolean)?.let {
                                bubbleOptions.showLongDataLabels = it
                            }
                        }

                        (plotOptionData["startAngle"] as? MutableMap<String, Any>)?.let { angle ->
                            (angle["showLongDataLabels"] as? Boolean)?.let {
                                bubbleOptions.showLongDataLabels = it
                            }
                        }

                        (plotOptionData["innerRadius"] as? String)?.let {
                            bubbleOptions.innerRadiusPercent = it.removeSuffix("%").toFloat() / 100f
                        }

                        // startAngle is in radians and is turned into a whole-degree rotation
                        // offset by 270, wrapped to 0..359. For example, 0 gives 270, π/2 (about
                        // 1.5708) gives 90 + 270 = 360, which wraps to 0, and -π/2 gives -90 + 270
                        // = 180. When startAngle is absent the rotation stays at 270.
                        bubbleOptions.rotationAngle = (plotOptionData["startAngle"])?.let {
                            val startAngle = it.toDouble
                            (((FRAD2DEG * startAngle).toInt() + 270) % 360)
                        } ?: 270

                        (plotOptionData["endAngle"])?.let {
                            val endAngle = it.toDouble
                            // endAngle is also in radians and is offset by the same 270 degrees,
                            // so it can be compared with rotationAngle. rotationAngle must already
                            // be set by the line above, because the sweep below subtracts it.
                            val maxAngle = 270 + (endAngle * FRAD2DEG).toFloat()

                            // The sweep is measured from rotationAngle. With the start at 0
                            // (rotation 270), an end of π gives a maxAngle of 450, which is past
                            // 360, so the sweep is 360 - 270 + 90 = 180. An end of 2π gives 630,
                            // so the sweep is 360 - 270 + 270 = 360. An end of π/2 gives exactly
                            // 360, which is not past 360, so the sweep is 360 - 270 = 90. A
                            // negative end also takes the wrap branch.
                            when {
                                maxAngle > 360 || endAngle < 0 ->
                                    bubbleOptions.maxAngle = (360 - bubbleOptions.rotationAngle + (maxAngle % 360)).toInt()
                                else -> bubbleOptions.maxAngle = (maxAngle - bubbleOptions.rotationAngle).toInt()
                            }

                        }

                    }
                }
                ChartType.PACKED_BUBBLE -> {
                    val packedBubbleOption =
                        (chartConfig.plotConfig.plotOptions[type] as? PackedBubblePlotOption) ?: continue
                    val plotOptionsName = "packedbubble"

                    val plotOptionData = plotOptionsData[plotOptionsName] as? MutableMap<String, Any?>
                    plotOptionData?.let {
                        (plotOptionData["gradients"] as? MutableMap<String, Any?>)?.let { gradients ->
                            if (gradients.isEmpty()) {
                            }
                        }


                        (plotOptionData["mode"] as? String)?.let {
                            // Unknown modes fall back to PACK.
                            packedBubbleOption.packMode = when (it) {
                                "flat" -> PackedBubblePlotOption.PackMode.FLAT
                                "pack" -> PackedBubblePlotOption.PackMode.PACK
                                else -> PackedBubblePlotOption.PackMode.PACK
                            }

                        }

                    }

                }
                ChartType.RADAR -> {
                    val radarChartOptions =
                        (chartConfig.plotConfig.plotOptions[type] as? RadarPlotOptions) ?: continue

                    val plotOptionsName = "web"
                    val plotOptionData = plotOptionsData[plotOptionsName] as? MutableMap<String, Any?>
                    plotOptionData?.let {
                        (plotOptionData["gradients"] as? MutableMap<String, Any?>)?.let { gradients ->
                            if (gradients.isEmpty()) {
                            }
                        }

                        updatePolarChartPlotOptions(plotOptionData, radarChartOptions, ChartType.RADAR)

                        (plotOptionData["stacked"] as? Map<String, Any>)?.let {
                            (it["enabled"] as? Boolean)?.let {
                                radarChartOptions.stack = it
                            }
                        }
                    }
                }

                else -> {
                    //do nothing
                }

            }
        }
    }
}
