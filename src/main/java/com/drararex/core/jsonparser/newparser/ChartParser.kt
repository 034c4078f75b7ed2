/*
 * Turns a chart description, given as JSON text or an already decoded nested map, into one
 * ZChartConfig by filling a fresh config in a fixed sequence inside parse(Map). Defaults from
 * chartDefaults are written first; then canvas styling, column metadata and tooltip templates, X
 * and Y axes, one DataSet per series with one plot-options object per chart type, and the plot,
 * legend, notes, map, rotation, draw-order, overview and margin settings are layered on top. Each
 * private helper reads one JSON section into one config object, and later steps read what earlier
 * ones wrote, such as metaInfo columns before axis data types or datasets before draw order. The
 * xString and yValue counters are instance state shared by every prepareEntries call and reset at
 * the start of each parse, so parses running at once on one instance would interleave them.
 */
package com.drararex.core.jsonparser.newparser

import com.drararex.core.color.Color
import com.drararex.core.color.Colors
import com.drararex.core.components.ColorOverLay
import com.drararex.core.components.LimitLine
import com.drararex.core.components.TextOffset
import com.drararex.core.configs.AxisConfig
import com.drararex.core.configs.BorderConfig
import com.drararex.core.configs.ColumnInfo
import com.drararex.core.configs.LegendConfig
import com.drararex.core.configs.LegendConfig.Type
import com.drararex.core.configs.MetaInfo
import com.drararex.core.configs.PlotConfig
import com.drararex.core.configs.TitleConfig
import com.drararex.core.configs.TooltipConfigs
import com.drararex.core.configs.TooltipData
import com.drararex.core.configs.TooltipLabelData
import com.drararex.core.configs.TooltipValueType
import com.drararex.core.configs.ZChartConfig
import com.drararex.core.data.BaseLine
import com.drararex.core.data.ChartData
import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.data.NoteEntry
import com.drararex.core.data.Notes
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
import com.drararex.core.data.plotoption.IPlotOptions
import com.drararex.core.data.plotoption.LinePlotOption
import com.drararex.core.data.plotoption.PackedBubblePlotOption
import com.drararex.core.data.plotoption.PiePlotOptions
import com.drararex.core.data.plotoption.RadarPlotOptions
import com.drararex.core.data.plotoption.SankeyPlotOption
import com.drararex.core.data.plotoption.ScatterPlotOption
import com.drararex.core.data.plotoption.SunBurstPlotOption
import com.drararex.core.data.plotoption.WaterfallPlotOption
import com.drararex.core.data.plotoption.WordCloudPlotOption
import com.drararex.core.data.property.Range
import com.drararex.core.data.property.TextProperty
import com.drararex.core.jsonparser.formatter.FormatterUtils
import com.drararex.core.jsonparser.helper.ChartUtils
import com.drararex.core.jsonparser.helper.ReportHelperFunctions
import com.drararex.core.scale.ZDataType
import com.drararex.core.shape.MarkerShape
import com.drararex.core.utils.DashEffectValues
import com.drararex.core.utils.PlatformUtils
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.getAsDoubleOrNan
import com.drararex.core.viz.getPx
import com.drararex.core.viz.isNullOrNan
import com.drararex.core.viz.setDefaultFont

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

/**
 * Converts raw JSON chart config into a fully populated [ZChartConfig].
 *
 * Parsing order:
 *  1. Canvas / chart-level defaults
 *  2. Metadata (columns, formatters, axis mappings)
 *  3. Common axis config (xAxis / yAxis)
 *  4. DataSets and plot-option construction
 *  5. Plot options and dataset options
 *  6. Legend, notes, map
 *  7. Draw-order, overview and margin post-processing
 *
 * @param chartDefaults Defaults applied before the values given in the JSON.
 */
class ChartParser(var chartDefaults: ChartDefaults = MobileChartDefaults()) {

    /** Running counter for the X value of generated placeholder entries. */
    var xString = 0

    /** Running counter for the Y value of generated placeholder entries. */
    var yValue = 0

    /**
     * Both members live in the companion, so every ChartParser instance reads the same values;
     * barTypes is a mutable list, and adding a type to it changes the draw order that parse builds
     * for all instances.
     */
    companion object {
        /** Chart types placed at the front of the draw order. */
        val barTypes: MutableList<ChartType> = mutableListOf(ChartType.BAR, ChartType.BAR_RANGE, ChartType.WATERFALL, ChartType.BOXPLOT)

        /** Scale factor for marker sizes. */
        var markerSizeFactor = 10f
    }

    /**
     * Parses a JSON string into a [ZChartConfig].
     *
     * Delegates to [parse(Map)] after converting the JSON string to a map.
     *
     * @param chartJson Raw chart JSON string.
     * @return Populated [ZChartConfig] ready for rendering.
     */
    fun parse(chartJson: String): ZChartConfig {
        // Json.decodeFromString yields a JsonObject, and JsonUtils.toMap turns it into the plain
        // maps, lists and primitives that every helper here reads through as? casts. Malformed
        // text makes decodeFromString throw, and nothing in this method catches it.
        val jsonMap = JsonUtils.toMap(Json.decodeFromString<JsonObject>(chartJson)).toMutableMap()
        // The String overload adds only the decoding step; all config building happens in the map
        // overload.
        return parse(jsonMap)
    }

    /**
     * Core parsing entry point.  Builds and returns a complete [ZChartConfig] from
     * the provided JSON map.
     *
     * @param jsonMap The chart configuration as a nested map of primitives / maps / lists.
     * @return Populated [ZChartConfig].
     */
    fun parse(jsonMap: Map<String, Any?>): ZChartConfig {
        // Resetting here makes the first placeholder entry of every parse get X and Y of 0;
        // getChartData resets them again before it reads series.
        xString = 0
        // The recursive overview parse further down also resets both counters, but by then the
        // main chart's entries are already built, so their values are unaffected.
        yValue = 0
        // A new config per call; nothing from a previous parse is carried over except the shared
        // counters and the chartDefaults instance.
        val chartConfig = ZChartConfig()
        // Defaults go in before any JSON is read, so every legend value given in the JSON
        // overrides them later in this method.
        applyDefaults(chartConfig.plotConfig.legendData)
        // The boolean selects the title defaults; the next line gets the subtitle defaults from
        // the same helper.
        applyDefaults(chartConfig.titleConfig, true)
        applyDefaults(chartConfig.subTitleConfig, false)

        // --- Canvas / background preparation ---
        val hasCanvasConfig = jsonMap.containsKey("canvas")

        // Canvas settings are optional; a missing "canvas" key, or a value that is not a map,
        // leaves fonts, titles, background and border at their defaults.
        if (hasCanvasConfig) {
            // The cast to a map fails softly to null, which the next check turns into skipping the
            // whole canvas block.
            val canvasConfigs = jsonMap["canvas"] as? MutableMap<String, Any?>
            if (canvasConfigs != null) {
                // getFont receives family, style, weight and an optional size; when it returns
                // null the default font is left as it was.
                PlatformUtils.getFont(canvasConfigs["fontFamily"] as? String, canvasConfigs.get("fontStyle") as? String, canvasConfigs.get("fontWeight") as? String, (canvasConfigs.get("fontSize") as? Number)?.let { ReportHelperFunctions.getToFloat(it) })?.let {
                    setDefaultFont(it)
                }
                (canvasConfigs["title"] as? MutableMap<String, Any?>)?.let {
                    // Title and subtitle share prepareTitleConfigs and differ only in the target
                    // config and the defaults applied above.
                    prepareTitleConfigs(it, chartConfig.titleConfig)
                }

                (canvasConfigs["subtitle"] as? MutableMap<String, Any?>)?.let {
                    prepareTitleConfigs(it, chartConfig.subTitleConfig)
                }

                (canvasConfigs["background"] as? MutableMap<String, Any?>)?.let { background ->
                    (background["color"] as? String)?.let { color ->
                        chartConfig.backgroundColor = ChartUtils.parseColor(color)
                    }
                    (background["alpha"] as? Number)?.let { alpha ->
                        chartConfig.backgroundColorAlpha = alpha.toDouble()
                    }
                }
                (canvasConfigs["border"] as? MutableMap<String, Any?>)?.let { border ->
                    prepareBorderConfigs(border, chartConfig.borderConfig)
                }
            }
        }

        // --- Metadata / axes-to-column mapping preparation ---
        (jsonMap["metadata"] as? MutableMap<String, Any?>)?.let {
            // Without a "metadata" map the method returns here, so a config without columns
            // carries only defaults and canvas styling, with no axes, data, legend, notes or
            // margins parsed.
            prepareMetaInfo(chartConfig.metaInfo, (jsonMap["metadata"] as? MutableMap<String, Any?>), chartConfig)
        } ?: return chartConfig

        // Resolve axes coordinate indices and tooltip data from metadata.
        var isMetaToolTip = false
        // -1 marks "no colour column"; it is later passed to getChartData and tested before the
        // legend is switched to continuous.
        var colorIndex = -1
        // -1 marks "no size column"; it becomes the sizeIndex of bubble, heat map, bubble pie and
        // sankey plot options.
        var sizeIndex = -1
        // The pair holds the geo column's dataindex and its joinBy key; the key is handed to the
        // map-data step near the end of this method.
        var geo = -1 to ""
        (jsonMap["metadata"] as? MutableMap<String, Any?>)?.let { metadata ->
            val axes = metadata["axes"] as? MutableMap<String, Any?>
            // All three column lookups below need metadata.axes; without it they keep their -1
            // defaults.
            if (axes != null) {
                // A tooltip template in metadata.axes takes precedence over the default one built
                // from a top-level tooltip section.
                if (axes.containsKey("tooltip")) {
                    // The flag is read below so that the top-level tooltip block does not replace
                    // this template.
                    isMetaToolTip = true
                    // A null result, for an empty or unusable list, leaves tooltipData at its
                    // default.
                    parseToolTip(axes)?.let { tooltipData ->
                        chartConfig.metaInfo.tooltipData = tooltipData
                    }
                }
                // The first position listed under "z" indexes the metadata columns list, and that
                // column's "dataindex" becomes the size index; for example z = [2] with three
                // columns yields columns[2].dataindex, while z = [5] yields -1. A dataindex that
                // is not decoded as an Int also gives -1.
                sizeIndex = (axes["z"] as? MutableList<Number>)?.let {
                    (metadata["columns"] as? MutableList<Any?>)?.let { columns ->
                        if (it.isNotEmpty() && columns.size > it[0].toInt()) {
                            (columns[it[0].toInt()] as? MutableMap<String, Any?>)?.get("dataindex") as? Int ?: -1
                        } else -1
                    } ?: -1
                } ?: -1

                // Same lookup as for size but for "clr", with getOrNull giving -1 when the
                // position is beyond the column list.
                colorIndex = (axes["clr"] as? MutableList<Number>)?.let {
                    (metadata["columns"] as? MutableList<Any?>)?.let { columns ->
                        (columns.getOrNull(it[0].toInt()) as? MutableMap<String, Any?>)?.get("dataindex") as? Int ?: -1
                    } ?: -1
                } ?: -1

                // For "geo", both the column's dataindex and its joinBy string are kept; a column
                // without joinBy yields an empty key.
                geo = (axes["geo"] as? MutableList<Number>)?.let {
                    (metadata["columns"] as? MutableList<Any?>)?.let { columns ->
                        val geoColMetaData = columns[it[0].toInt()] as? MutableMap<String, Any?>
                        (geoColMetaData?.get("dataindex") as? Int ?: -1) to (geoColMetaData?.get("joinBy") as? String ?: "")
                    }
                } ?: (-1 to "")
            }
        }

        // --- Top-level tooltip (independent of metadata axes) ---
        (jsonMap["tooltip"] as? MutableMap<String, Any?>)?.let { tooltip ->
            if (isMetaToolTip.not())
                // With no metadata template, a default one lists every column index, so three
                // columns give [0, 1, 2] and three "column : value" tooltip lines.
                parseToolTip(mutableMapOf("tooltip" to chartConfig.metaInfo.columns.indices.toList()))?.let { tooltipData ->
                    chartConfig.metaInfo.tooltipData = tooltipData
                }
            // Tooltip styling always comes from the top-level section, whichever source supplied
            // the template.
            chartConfig.tooltipConfigs = parseTooltipConfigs(tooltip)
        }
        // --- Chart-level axis configuration ---
        (jsonMap["chart"] as? MutableMap<String, Any?>)?.let { chart ->
            (chart["axes"] as? MutableMap<String, Any?>)?.let { axes ->
                chartConfig.plotConfig.isRotated = axes["rotated"] as? Boolean ?: false

                (axes["xaxis"] as? MutableMap<String, Any?>)?.let { xaxis ->
                    prepareXConfigs(chartConfig.xAxisConfig, xaxis)
                    // The X axis takes the data type of the column at xColumnIndex, a position in
                    // metaInfo.columns set by prepareMetaInfo from metadata.axes.x, so the
                    // metadata must hold that many columns.
                    chartConfig.xAxisConfig._dataType = chartConfig.metaInfo.columns.get(chartConfig.metaInfo.xColumnIndex).dataType
                }
                (axes["yaxis"] as? MutableList<Map<String, Any?>>)?.let {
                    // The parsed list replaces the default Y-axis configs; it may still be padded
                    // or trimmed below to match the Y column groups.
                    chartConfig.yAxisConfigs = getYConfigs(it)
                }
            }
        }

        // chart.plot feeds two places: its "plotoptions" map is applied per dataset inside
        // getChartData here and again to the plot options in preparePlotConfigs.
        val plotOptionsAndData = (jsonMap["chart"] as? MutableMap<String, Any?>)?.get("plot") as? MutableMap<String, Any?>
        // An empty map stands in when chart.plot or its plotoptions are absent, so getChartData
        // can look up keys without null checks.
        val plotOptions = plotOptionsAndData?.get("plotoptions") as? MutableMap<String, Any?> ?: mutableMapOf()
        val seriesData: Map<String, Any?>? = jsonMap["seriesdata"] as? MutableMap<String, Any?>
        // getChartData also fills plotConfig.plotOptions with one entry per chart type it meets,
        // which the radar check below relies on.
        chartConfig.chartData = getChartData(chartConfig, seriesData, colorIndex, sizeIndex, geo.first, plotOptions)
        // Only the presence of a RADAR plot-options entry is tested, and getChartData creates that
        // entry for any radar series.
        if (chartConfig.plotConfig.plotOptions.get(ChartType.RADAR) != null) {
            // This TOP orientation is replaced by LEFT if the chart is rotated further down.
            chartConfig.xAxisConfig.orient = AxisConfig.ZAxisOrient.TOP
        }

        // Trim / extend the yAxisConfigs list to match the number of Y-columns.
        chartConfig.chartData?.let { chartData ->
            chartData.getDatasetTypes().let { it ->
                for (chartType in it) {
                    // Only axis chart types need one Y-axis config per Y column group; the loop
                    // stops at the first axis type found, so the list is adjusted at most once.
                    if (chartType.isAxisChart()) {
                        // yColumnIndex holds one list per Y column group, read from
                        // metadata.axes.y, so its size is the number of Y axes expected.
                        if (chartConfig.yAxisConfigs.size != chartConfig.metaInfo.yColumnIndex.size) {
                            if (chartConfig.yAxisConfigs.size < chartConfig.metaInfo.yColumnIndex.size) {
                                // Padding starts at the current size, so existing parsed configs
                                // keep their settings and only missing positions are created.
                                var i = chartConfig.yAxisConfigs.size
                                while (i < chartConfig.metaInfo.yColumnIndex.size) {
                                    // New axes follow the getYConfigs rule: position 0 goes LEFT
                                    // and every later one RIGHT; for one parsed config and three
                                    // groups, two RIGHT axes are appended.
                                    chartConfig.yAxisConfigs.add(
                                        AxisConfig(if (i == 0) AxisConfig.ZAxisOrient.LEFT else AxisConfig.ZAxisOrient.RIGHT)
                                    )
                                    i++
                                }
                            } else {
                                // Extra configs are dropped from the end; subList yields a view of
                                // the original list rather than a separate list.
                                chartConfig.yAxisConfigs = chartConfig.yAxisConfigs.subList(0, chartConfig.metaInfo.yColumnIndex.size)
                            }
                        }
                        // Exits the type loop after the first axis chart type, whether or not a
                        // resize was needed.
                        break
                    }
                }
            }
        }

        // Propagate Y-column data types to the corresponding Y-axes.
        chartConfig.yAxisConfigs.forEachIndexed { index, yAxisConfig ->
            chartConfig.metaInfo.getYColumn(index, 0)?.let { yColumn ->
                yAxisConfig._dataType = yColumn.dataType
            }
        }
        // Plot-specific pre-processing (e.g. dial axis suppression).
        doPlotSpecificPreProcessing(chartConfig)
        // Apply plot-level options to the datasets and plot options.
        preparePlotConfigs(chartConfig, jsonMap["chart"] as? MutableMap<String, Any?>)
        (jsonMap["legend"] as? MutableMap<String, Any?>)?.let { prepareLegendConfigs(it, chartConfig.plotConfig.legendData) }
        // Switch to a continuous legend for numeric/datetime colour columns.
        if (colorIndex != -1 && chartConfig.plotConfig.legendData.continuousLegend.not()) {
            // colorIndex holds a dataindex, so the colour column is looked up by its dataindex.
            if (chartConfig.metaInfo.columns.firstOrNull { it.dataIndex == colorIndex }?.let { it.dataType != ZDataType.ORDINAL } == true) {
                // A colour column whose type is numeric or time, found by matching its dataIndex,
                // switches the legend to a linear colour band; with no matching column the legend
                // stays as parsed.
                chartConfig.plotConfig.legendData.legendType = Type.LINEAR
                // Setting continuousLegend also stops the legend-colour loop in the else branch
                // from running on this parse.
                chartConfig.plotConfig.legendData.continuousLegend = true
            }
        } else if (chartConfig.plotConfig.legendData.colors.isNotEmpty()) {
            // This branch runs when there is no colour column or the legend is already continuous,
            // and the legend lists colours.
            val colors = chartConfig.plotConfig.legendData.colors
            // The size is used as the modulus for cycling colours over datasets.
            val size = chartConfig.plotConfig.legendData.colors.size
            // Colours set on datasets here replace those assigned in getChartData, including any
            // per-series "color".
            chartConfig.chartData?.dataSets?.let { it ->
                for ((index, dataset) in it.withIndex()) {
                    // Pie, funnel and sankey datasets colour each segment, so they receive the
                    // whole legend palette.
                    if (dataset.chartType == ChartType.PIE || dataset.chartType == ChartType.FUNNEL || dataset.chartType == ChartType.SANKEY) {
                        // A copy of the list is passed, so each dataset gets its own list object.
                        dataset.setColors(colors.toMutableList())
                    } else if (dataset.chartType == ChartType.BAR) {
                        // Multi-colour bars get all legend colours, other bars a single colour.
                        var isMultiColor = (chartConfig.plotConfig.plotOptions.get(ChartType.BAR) as? BarPlotOptions)?.multiColorEnabled ?: false
                        // Multi-colour bars colour each bar separately and get the full palette; a
                        // missing BAR plot option counts as not multi-colour.
                        if (isMultiColor) dataset.setColors(colors.toMutableList())
                        else dataset.setColors(mutableListOf(colors[index % size]))
                    } else {
                        // Other datasets cycle by position: with two legend colours, datasets 0, 1
                        // and 2 get colours 0, 1 and 0.
                        dataset.setColors(mutableListOf(colors[index % size]))
                    }
                }
            }
        }
        (jsonMap["noDataHandler"] as? MutableMap<String, Any?>)?.let {
            // Only text, font colour and font size are read; missing keys keep the plot config
            // defaults.
            setNoDataText(it, chartConfig.plotConfig)
        }

        (jsonMap["notes"] as? MutableMap<String, Any?>)?.let {
            // prepareNoteEntries may return null when the X or first Y column cannot be resolved,
            // which clears any notes on the plot config.
            chartConfig.plotConfig.notes = prepareNoteEntries(it, chartConfig)
        }
        (jsonMap["map"] as? MutableMap<String, Any?>)?.let { mapData ->
            (chartConfig.plotConfig.plotOptions.get(ChartType.GEO_HEATMAP)
                    as? GeoMapPlotOptions)?.let {
                    // Map data is applied only when a geo heat map series created GEO_HEATMAP plot
                    // options; geo.second supplies the joinBy key read from metadata.
                    PlotOptionParser.updateGeoPlotOptionWithMapData(mapData, geo.second, it)
            }
        }
        // --- Rotated chart post-processing ---
        if (chartConfig.plotConfig.isRotated) {

            // Rotation runs after all axis parsing, so it overrides the BOTTOM set in
            // prepareXConfigs and the TOP set for radar charts.
            chartConfig.xAxisConfig.orient = AxisConfig.ZAxisOrient.LEFT
            // The reverse flag is inverted rather than set, so a reversed X axis in the JSON ends
            // up not reversed after rotation, and the other way round.
            chartConfig.xAxisConfig.reverse = !chartConfig.xAxisConfig.reverse
            // Y axes rotate with the chart: those on the LEFT move to the BOTTOM and every other
            // orientation moves to the TOP.
            for (yAxisConfig in chartConfig.yAxisConfigs) {
                // Identity comparison is enough because ZAxisOrient values are compared against
                // the enum constant.
                yAxisConfig.orient = if (yAxisConfig.orient === AxisConfig.ZAxisOrient.LEFT) AxisConfig.ZAxisOrient.BOTTOM else AxisConfig.ZAxisOrient.TOP
                // Limit-line labels follow the axis turn; a missing limitLines list skips this
                // part.
                yAxisConfig.limitLines?.let { limitLines ->
                    for (limitLine in limitLines) {
                        // Only LEFT and RIGHT change; CENTER and any other alignment stay as they
                        // are.
                        when (limitLine.limitLabelAlignment) {
                            // LEFT becomes BOTTOM, matching the LEFT axis moving to the bottom.
                            LimitLine.TextAlignment.LEFT -> limitLine.limitLabelAlignment = LimitLine.TextAlignment.BOTTOM
                            // RIGHT becomes TOP, matching the move of other axes to the top.
                            LimitLine.TextAlignment.RIGHT -> limitLine.limitLabelAlignment = LimitLine.TextAlignment.TOP
                            else -> {}
                        }
                    }
                }

            }
        }
        // Draw order is rebuilt from the dataset types and also applies dial and radar axis
        // tweaks; without chart data the plot config's draw order is left untouched.
        chartConfig.chartData?.let { chartData ->
            chartData.getDatasetTypes().let { it ->
                val drawOrder = mutableListOf<ChartType>()
                // Each type from getDatasetTypes is visited once in the order that call returns.
                for (chartType in it) {
                    // A dial has no visible X axis line or ticks, in addition to the components
                    // hidden in doPlotSpecificPreProcessing.
                    if (chartType == ChartType.DIAL) {
                        chartConfig.xAxisConfig.drawAxisLine = false
                        chartConfig.xAxisConfig.drawAxisTick = false
                        (chartConfig.plotConfig.plotOptions.get(ChartType.DIAL) as? DialPlotOption)?.let { dialPlotOption ->
                            if (dialPlotOption.dialOuterPaddingInPx != 0.0f) {
                                // A nonzero outer padding is written to all four extra offsets;
                                // these are assignments, and the chart margins added at the end of
                                // parse are summed on top of them.
                                chartConfig.plotConfig.extraBottomOffset = dialPlotOption.dialOuterPaddingInPx
                                chartConfig.plotConfig.extraTopOffset = dialPlotOption.dialOuterPaddingInPx
                                chartConfig.plotConfig.extraLeftOffset = dialPlotOption.dialOuterPaddingInPx
                                chartConfig.plotConfig.extraRightOffset = dialPlotOption.dialOuterPaddingInPx
                            }
                        }
                    }
                    // Radar grid lines are forced on only while the axis components are drawn, so
                    // an axis hidden by "show": false stays without grid.
                    if (chartType == ChartType.RADAR && chartConfig.xAxisConfig.drawAxisComponents) {
                        // This overrides the X-axis default, where grid lines are off.
                        chartConfig.xAxisConfig.drawGridLine = true
                    }
                    // Bar-type charts are inserted at index 0, so each later bar type goes before
                    // earlier ones; types [LINE, BAR, WATERFALL] give [WATERFALL, BAR, LINE].
                    if (barTypes.contains(chartType)) {
                        // Bar-type charts go to the front of the draw order.
                        drawOrder.add(0, chartType)
                    } else {
                        // Every other type keeps its relative order at the end of the list.
                        drawOrder.add(chartType)
                    }
                }
                // The new list replaces any previous draw order on the plot config.
                chartConfig.plotConfig.drawOrder = drawOrder
            }
        }

        // --- Scroll / overview chart ---
        (jsonMap["chart"] as? MutableMap<String, Any?>)?.let {
            (it["scroll"] as? MutableMap<String, Any?>)?.let {
                (it["overview"] as? MutableMap<String, Any?>)?.let {
                    // The flag must be exactly the Boolean true; a string "true" or a number does
                    // not enable the overview.
                    if (it["enabled"] == true) {
                        (it["data"] as? MutableMap<String, Any?>)?.let { overviewData ->
                            chartConfig.overviewConfig = parse(overviewData)
                        } ?: run {
                            // Build a bare-bones overview that mirrors the main config
                            // but with all axis decorations hidden.
                            val overviewConfig = ZChartConfig()
                            // The fallback overview takes the main config's metadata, plot config,
                            // render config and chart data instead of parsing them again.
                            overviewConfig.metaInfo = chartConfig.metaInfo
                            overviewConfig.plotConfig = chartConfig.plotConfig
                            overviewConfig.renderConfig = chartConfig.renderConfig
                            overviewConfig.chartData = chartConfig.chartData
                            // The overview's X axis shows no ticks, axis line or title, leaving
                            // only the plotted data and whatever else AxisConfig draws by default.
                            overviewConfig.xAxisConfig.drawAxisTick = false
                            overviewConfig.xAxisConfig.drawAxisLine = false
                            overviewConfig.xAxisConfig.drawAxisTitle = false

                            // One overview Y axis is built per main Y axis, with the same
                            // orientation, so multi-axis series keep their axis mapping.
                            for (yAxisConfig in chartConfig.yAxisConfigs) {
                                val axisConfig = AxisConfig(yAxisConfig.orient)
                                axisConfig.drawAxisTick = false
                                axisConfig.drawAxisTitle = false
                                axisConfig.drawAxisLine = false
                                overviewConfig.yAxisConfigs.add(axisConfig)
                            }
                            // The overview config is attached only in the enabled case; otherwise
                            // overviewConfig stays at its default.
                            chartConfig.overviewConfig = overviewConfig
                        }
                    }
                }
            }
        }
        // --- Final margin overrides from chart-level JSON ---
        (jsonMap["chart"] as? MutableMap<String, Any?>)?.let { chart ->

            chartConfig.plotConfig.extraBottomOffset += getPx((chart["marginBottom"] as? Number ?: 0.0).toFloat())
            // Chart margins are converted with getPx and added to the existing offsets, so a dial
            // padding of 8 px and marginTop 10 give 8 plus getPx(10); missing margins add 0.
            chartConfig.plotConfig.extraTopOffset += getPx((chart["marginTop"] as? Number ?: 0.0).toFloat())
            chartConfig.plotConfig.extraLeftOffset += getPx((chart["marginLeft"] as? Number ?: 0.0).toFloat())
            chartConfig.plotConfig.extraRightOffset += getPx((chart["marginRight"] as? Number ?: 0.0).toFloat())
        }

        // The config is returned fully built; an early return only occurs when metadata is
        // missing.
        return chartConfig
    }

    /**
     * Populates [metaInfo] with [ColumnInfo] entries derived from the `metadata`
     * section of the JSON (column names, indices, data-type, per-type formatter).
     *
     * @param metaInfo      [MetaInfo] instance to populate.
     * @param metaData      The `metadata` sub-map from the full JSON.
     * @param chartConfig   The [ZChartConfig] passed on to the formatters.
     */
    private fun prepareMetaInfo(
            metaInfo: MetaInfo,
            metaData: Map<String, Any?>?,
            chartConfig: ZChartConfig
    ) {

        // Without a "columns" list nothing is added, and the axes block inside the same let is
        // skipped as well.
        val columns = metaData?.get("columns") as? List<Map<String, Any?>>

        // Columns are appended in JSON order, so a position in metaInfo.columns equals a position
        // in metadata.columns, which is what the axes indices below refer to.
        columns?.let {
            for (column in it) {
                val colInfo = ColumnInfo()
                // A missing or non-string name becomes an empty string.
                colInfo.columnName = column["columnname"] as? String ?: ""
                // dataindex must be decoded as an Int; any other type or a missing key gives 0.
                colInfo.dataIndex = column["dataindex"] as? Int ?: 0

                // Map the string "datatype" field to the ZDataType enum.
                colInfo.dataType = when (column["datatype"]) {
                    "ordinal" -> ZDataType.ORDINAL
                    "numeric" -> ZDataType.LINEAR
                    "time" -> ZDataType.DATETIME
                    // A missing datatype counts as ordinal.
                    null -> ZDataType.ORDINAL
                    else -> {
                        // Any unrecognised datatype string also falls back to ordinal.
                        ZDataType.ORDINAL
                    }
                }

                // Build the per-column formatter based on data type.
                when (colInfo.dataType) {
                    // Each column gets only the formatter matching its data type; the other two
                    // formatter fields keep their defaults.
                    ZDataType.ORDINAL -> {
                        // A missing "ordinal" sub-map becomes an empty map, so FormatterUtils is
                        // always called and builds a formatter from its own defaults.
                        val ordinalConfig = (column.get("ordinal") as? MutableMap<String, Any?>) ?: mutableMapOf()
                        colInfo.ordinalFormatter = FormatterUtils.getOrdinalFormatter(ordinalConfig, chartConfig)

                    }

                    // Columns with datatype "numeric" land here, since that string maps to LINEAR
                    // above.
                    ZDataType.LINEAR -> {
                        // A missing "numeric" sub-map becomes an empty map, in the same way as for
                        // ordinal columns.
                        val numericConfig = (column.get("numeric") as? MutableMap<String, Any?>) ?: mutableMapOf()
                        colInfo.numericFormatter = FormatterUtils.getNumericFormatter(numericConfig, chartConfig)

                    }

                    // Columns with datatype "time" map to DATETIME and land here.
                    ZDataType.DATETIME -> {
                        // A missing "time" sub-map becomes an empty map passed to the time
                        // formatter.
                        val timeConfig = (column.get("time") as? MutableMap<String, Any?>) ?: mutableMapOf()
                        colInfo.dateTimeFormatter = FormatterUtils.getTimeFormatter(timeConfig, chartConfig)

                    }
                }
                // The column is added even when name and dataindex fell back to defaults.
                metaInfo.columns.add(colInfo)
            }

            // Read X/Y axis coordinate config from metadata.axes.
            val axesData = metaData?.get("axes") as? MutableMap<String, Any?>
            (axesData?.get("x") as? List<Number>)?.let {
                // Only the first position of the "x" list is used; further entries are ignored.
                metaInfo.xColumnIndex = it[0].toInt()
            }

            (axesData?.get("y") as? List<List<Int>>)?.let { listOfLists ->
                metaInfo.yColumnIndex.clear()
                // The defaults are cleared first, so the parsed groups fully replace them; each
                // inner list is copied into a mutable list, for example [[1], [2, 3]] gives two
                // groups.
                listOfLists.forEach { list ->
                    metaInfo.yColumnIndex.add(list.toMutableList())
                }
            }
        }

    }

    /**
     * Parses the `tooltip` list of the given map and returns a
     * [TooltipData] instance, or `null` if no tooltip is defined.
     *
     * A number adds a "column : value" line; a string may contain these placeholder tokens:
     *  - `{{col(N)}}`        → [TooltipValueType.Column]
     *  - `{{val(N)}}`        → [TooltipValueType.Value]
     *  - `{{per(N)}}`        → [TooltipValueType.Percent]
     *  - `{{splitper(N)}}`   → [TooltipValueType.SplitPercent]
     *
     * @param axesData Map containing the `tooltip` key.
     */
    private fun parseToolTip(axesData: Map<String, Any?>?): TooltipData? {

        // A missing "tooltip" key, or a null value, returns null so the caller keeps the existing
        // tooltip data.
        axesData?.get("tooltip")?.let { rawTooltip ->

            val toolTipLines = mutableListOf<TooltipLabelData>()
            // A tooltip value that is not a list is ignored and ends in the null return below.
            if (rawTooltip is MutableList<*>) {
                // An empty list returns null at once, so an explicit empty template leaves the
                // default tooltip data in place.
                if (rawTooltip.isEmpty()) return null
                for (item in rawTooltip) {
                    // A numeric item N becomes one key-value line of column N, a " : " separator
                    // and value N.
                    if (item is Number)
                        // The column and value use the same index, so item 2 shows column 2's name
                        // next to its value.
                        toolTipLines.add(TooltipLabelData.KeyValueLabel(
                                TooltipValueType.Column(item.toInt()), " : ", TooltipValueType.Value(item.toInt())))
                    else if (item is String) {
                        // A string item is split into literal text and placeholder parts, kept in
                        // their order of appearance.
                        val parts = mutableListOf<TooltipValueType>()
                        // lastIndex marks where unconsumed text begins; it advances past each
                        // placeholder.
                        var lastIndex = 0

                        // Only the four names col, val, per and splitper with a decimal argument
                        // in double braces match; any other brace text stays literal.
                        val regex = Regex("\\{\\{(col|val|per|splitper)\\((\\d+)\\)\\}\\}")
                        // findAll yields matches from left to right without overlap, which the gap
                        // logic relies on.
                        val matches = regex.findAll(item)

                        // For "Sales {{val(1)}} ({{per(1)}})" the parts become Text("Sales "),
                        // Value(1), Text(" ("), Percent(1), Text(")").
                        for (match in matches) {
                            // -------- gap handling via index --------
                            if (match.range.first > lastIndex) {
                                // The text between the previous match and this one is kept as a
                                // literal part.
                                val gap = item.substring(lastIndex, match.range.first)
                                // Adjacent placeholders have no text between them, so no empty
                                // Text part is added.
                                if (gap.isNotEmpty()) parts.add(TooltipValueType.Text(gap))
                            }

                            // Group 1 is the placeholder name and decides the part type.
                            val type = match.groupValues[1]
                            // The digits always parse unless they exceed Int range, in which case
                            // the index falls back to 0.
                            val number = match.groupValues[2].toIntOrNull() ?: 0

                            // The regex admits only these four names, so every match adds exactly
                            // one part.
                            when (type) {
                                "col" -> parts.add(TooltipValueType.Column(number))
                                "val" -> parts.add(TooltipValueType.Value(number))
                                "per" -> parts.add(TooltipValueType.Percent(number))
                                "splitper" -> parts.add(TooltipValueType.SplitPercent(number))
                            }

                            // range.last is the closing brace, so the next gap starts just after
                            // it.
                            lastIndex = match.range.last + 1
                        }

                        // -------- tail text --------
                        if (lastIndex < item.length) {
                            // substring from lastIndex takes everything to the end of the item.
                            val tail = item.substring(lastIndex)
                            // A string without placeholders becomes a single Text part and so a
                            // plain text line.
                            if (tail.isNotEmpty()) parts.add(TooltipValueType.Text(tail))
                        }
                        // An empty string yields no parts and adds no line; items that are neither
                        // numbers nor strings are skipped as well.
                        if (parts.isNotEmpty()) toolTipLines.add(TooltipLabelData.TextLabel(parts))
                    }

                }
            }

            // Returns null when every item was skipped, so the caller never stores an empty
            // template.
            if (toolTipLines.isNotEmpty()) return TooltipData(toolTipLines)

        }
        // Reached when the key is absent or no line could be built.
        return null
    }

    /**
     * Parses a tooltip configuration map into a [TooltipConfigs] instance.
     *
     * @param tooltipConfigMap The top-level `tooltip` map from the JSON.
     * @return Populated [TooltipConfigs].
     */
    private fun parseTooltipConfigs(tooltipConfigMap: Map<String, Any?>): TooltipConfigs {

        // Starts from TooltipConfigs defaults; only keys present with the expected type change
        // them.
        val tooltipConfigs = TooltipConfigs()
        (tooltipConfigMap["enabled"] as? Boolean)?.let { tooltipConfigs.enabled = it }
        (tooltipConfigMap["backgroundColor"] as? String)?.let {
            // Colours are parsed from strings and stored as RGB values, the form TooltipConfigs
            // holds.
            tooltipConfigs.backgroundColor = ChartUtils.parseColor(it).toRgb()
        }

        (tooltipConfigMap["borderColor"] as? String)?.let {
            // The border colour goes through the same parse and RGB conversion as the background.
            tooltipConfigs.borderColor = ChartUtils.parseColor(it).toRgb()
        }
        (tooltipConfigMap["borderRadius"] as? Number)?.let { tooltipConfigs.borderRadiusInDp = it.toInt() }
        (tooltipConfigMap["borderWidth"] as? Number)?.let { tooltipConfigs.borderStrokeWidth = it.toInt() }
        (tooltipConfigMap["outerPadding"] as? Number)?.let { tooltipConfigs.popupPaddingInDp = it.toInt() }
        (tooltipConfigMap["fontColor"] as? String)?.let {
            // One font colour is applied to the key, value and label text alike; there are no
            // separate colour keys for them.
            val color = ChartUtils.parseColor(it).toRgb()
            // Apply font colour to all three text properties.
            tooltipConfigs.keyTextProperties.color = color
            // The value text uses the same colour as the key text.
            tooltipConfigs.valueTextProperties.color = color
            // Labels share the colour too, so all tooltip text looks the same.
            tooltipConfigs.labelProperties.color = color
        }

        (tooltipConfigMap["fontSize"] as? Number)?.let {
            // The size is used as given, with no getPx conversion; whole-number fields above are
            // truncated by toInt, so 2.7 becomes 2.
            val size = it.toFloat()
            tooltipConfigs.keyTextProperties.textSize = size
            tooltipConfigs.valueTextProperties.textSize = size
            // Key, value and label text all get the same size.
            tooltipConfigs.labelProperties.textSize = size
        }

        // Returned even when the map was empty, in which case every field is at its default.
        return tooltipConfigs

    }


    /**
     * Builds the [ChartData] object from the `seriesdata` section of the JSON.
     *
     * For each entry in `seriesdata.chartdata`:
     *  - A [DataSet] is created with its values, series name, and chart type.
     *  - An [IPlotOptions] object is added to [ZChartConfig.plotConfig] plot options if one
     *    does not already exist for that chart type.
     *  - Colours are assigned from the per-series `color` JSON key or from the
     *    default [ColorScheme.greenColorPallet].
     *
     * @param chartConfig               Partially populated [ZChartConfig].
     * @param seriesData                The `seriesdata` map from the top-level JSON.
     * @param defaultColorIndex         Colour column index for new plot options.
     * @param defaultSizeIndex          Size column index for new plot options.
     * @param defaultGeoIndex           Geo column index (not used here).
     * @param globalPlotOptionsConfigs  The `plotoptions` section of the `chart.plot` map.
     * @return Populated [ChartData].
     */
    private fun getChartData(
            chartConfig: ZChartConfig,
            seriesData: Map<String, Any?>?,
            defaultColorIndex: Int,
            defaultSizeIndex: Int,
            defaultGeoIndex: Int,
            globalPlotOptionsConfigs: Map<String, Any?>
    ): ChartData {

        // Without seriesdata an empty ChartData is returned, so the later draw-order and
        // axis-resize steps find no dataset types.
        if (seriesData == null) return ChartData()

        // The top-level type is the fallback for series that give no type of their own.
        val chartType = seriesData["type"]
        // A missing type turns into the string "null", which getPlotType maps to null.
        val plotType = getPlotType(chartType.toString())
        // stackGroup is copied into mutable Int lists and stored as the chart data's bar groups at
        // the end.
        var barData = (seriesData["stackGroup"] as? List<List<Int>>)?.map { it.toMutableList() }?.toMutableList()
        val seriesList = (seriesData["chartdata"] as? MutableList<Map<String, Any?>>)
        val dataSetList = mutableListOf<DataSet>()

        //reset x, y value to 0
        xString = 0
        // Both counters restart so the placeholder entries of this chart data number from 0.
        yValue = 0

        // The index is the series' position in the JSON and drives the default name and palette
        // colour, even when earlier series were skipped.
        seriesList?.forEachIndexed { index, it ->
            val seriesName = it["seriesname"] as? String ?: (index).toString()
            val seriesChartTypeString = it["type"]
            // Series types are lowercased before lookup, but the top-level fallback is not; a
            // series whose type and fallback both fail is skipped and produces no dataset.
            val seriesPlotType = getPlotType(seriesChartTypeString.toString().lowercase())
                    ?: plotType ?: return@forEachIndexed
            // Stacking is read from the raw type string, exactly as written, so "stkdbar" stacks
            // but "STKDBAR" does not.
            val axisChart = isStackedPlot(seriesChartTypeString?.toString()
                    ?: chartType.toString())

            // The first series of a chart type creates its plot options, and later series of that
            // type reuse them; after a "bar" series, a following "stkdbar" series does not turn
            // stacking on.
            if (!chartConfig.plotConfig.plotOptions.containsKey(seriesPlotType)) {
                // The colour and size indices are the dataindex values resolved from metadata.axes
                // in parse.
                chartConfig.plotConfig.plotOptions[seriesPlotType] =
                        getPlotOptionForChartType(seriesPlotType, defaultColorIndex, defaultSizeIndex, axisChart)
            }

            // An explicit series colour gives a single-colour list and replaces the default
            // palette choice.
            val colors = (it["color"] as? String)?.let {
                // ChartUtils.parseColor turns the colour string into the Color used by the
                // dataset.
                mutableListOf(ChartUtils.parseColor(it))
            } ?: getColorForSeries(seriesPlotType, index)
            // The axis order is normalised to at least two entries: [] gives [0, 0], [2] gives [2,
            // 2], and [1, 3] is kept.
            var axisOrder = (it["yaxiscolumnorder"] as? List<Int>)?.toMutableList()?.let {
                // An empty list falls back to the same pair as a missing key.
                if (it.isEmpty()) {
                    mutableListOf(0, 0)
                } else if (it.size == 1) {
                    // A single entry is repeated so the list always has two entries.
                    mutableListOf(it[0], it[0])
                } else {
                    it
                }
            }
                    ?: mutableListOf(0, 0)
            val isHideInLegend = (it["hideInLegend"] as? Boolean)?.let { hideInLegend ->

            }

            // A series is visible unless "disabled" is the Boolean true.
            val isVisible = (it["disabled"] as? Boolean)?.not() ?: true
            // A missing or non-list "data" leaves the series with no entries, though its dataset
            // is still created.
            val seriesValues = it["data"] as? MutableList<*>
            val seriesEntries: MutableList<Entry> = mutableListOf()

            // Flatten the series data into an Entry list
            if (seriesValues != null) {
                // Geo heat map rows get the dedicated builder, which repeats each row's first
                // value at the front.
                if (seriesPlotType == ChartType.GEO_HEATMAP){
                    seriesEntries.addAll(prepareGeoMapEntries(seriesValues))
                }else {
                    // Hierarchy charts pass the whole series map, so prepareEntries builds one
                    // parent entry labelled with the series name and the nested data as children.
                    val processedSeriesValue = if (seriesPlotType.isHierarchyChart) {
                        it
                    } else seriesValues
                    // Other charts pass the data list, which prepareEntries flattens into leaf
                    // entries.
                    seriesEntries.addAll(prepareEntries(processedSeriesValue))
                }
            }


            // The dataset holds the entries, name and resolved chart type.
            val dataSet = DataSet(seriesEntries, seriesName, seriesPlotType)
            dataSet.setColors(colors)
            // The normalised pair from above is stored on the dataset as its Y-axis column order.
            dataSet.yAxisColumnIndex = axisOrder
            dataSet.isVisible = isVisible
            if (dataSet.chartType == ChartType.DIAL){
                // Dial datasets always draw their values; a later option parse may still change
                // this.
                dataSet.setDrawValuesEnabled(true)
            }
            //Parse global plotOptions configs for each dataset
            var chartTypeToUse: String = dataSet.chartType.toString().lowercase().replace("_", "")
            // Radar options are stored under "web", the JSON name that getPlotType also maps to
            // RADAR.
            if (chartTypeToUse == "radar") chartTypeToUse = "web"
            (globalPlotOptionsConfigs[chartTypeToUse] as? MutableMap<String, Any?>)?.let {
                // Global options for this type are applied first, with no existing option as a
                // base.
                DatasetOptionParser.prepareSetOption(it, dataSet, null)
            }
            //Parse the dataset's own plotoptions on top of the global ones
            (it["plotoptions"] as? MutableMap<String, Any?>)?.let {
                // The series' own plotoptions are applied next, on top of the option built from
                // the global ones.
                DatasetOptionParser.prepareSetOption(it, dataSet, dataSet.dataSetOption)
            }
            // Only series with a resolvable type reach this point.
            dataSetList.add(dataSet)

        }
        // The datasets keep JSON order, minus any skipped series.
        val chartData = ChartData(dataSetList)
        barData?.let {
            // Bar groups are set only when stackGroup was a list of lists.
            chartData.barGroup = it
        }
        // The placeholder counters have advanced past every generated entry.
        return chartData

    }

    /**
     * Applies common axis defaults then any JSON-specified overrides to the X-axis.
     * The X-axis is always positioned BOTTOM.
     *
     * @param xAxisConfig     [AxisConfig] to configure.
     * @param xAxisConfigsMap JSON map from `chart.axes.xaxis`.
     */
    private fun prepareXConfigs(xAxisConfig: AxisConfig, xAxisConfigsMap: Map<String, Any?>?) {
        // Defaults go first so the JSON values applied next override them.
        applyWebAxisConfigs(xAxisConfig, "xAxis")
        // prepareAxisConfigs applies JSON values over the defaults just set.
        prepareAxisConfigs(xAxisConfig, xAxisConfigsMap)
        // Orientation is forced after the JSON step, so nothing in the xaxis map can move the X
        // axis; only rotation later changes it.
        xAxisConfig.orient = AxisConfig.ZAxisOrient.BOTTOM
    }

    /**
     * Builds Y-axis configs from the `chart.axes.yaxis` list, one entry per Y-axis.
     * The first axis is LEFT; subsequent axes are RIGHT.
     *
     * @param yAxisConfigMaps List of per-axis JSON maps.
     * @return List of configured [AxisConfig] instances.
     */
    private fun getYConfigs(yAxisConfigMaps: List<Map<String, Any?>>?): MutableList<AxisConfig> {

        // One config per JSON map, in order; a null list returns an empty list, which parse may
        // then pad.
        val yAxisConfigs = mutableListOf<AxisConfig>()
        yAxisConfigMaps?.forEachIndexed { index, yAxisConfigMap ->
            val axisOrient = if (index == 0) AxisConfig.ZAxisOrient.LEFT else AxisConfig.ZAxisOrient.RIGHT
            // The first map gets a LEFT axis and every later map a RIGHT one.
            val yAxisConfig = AxisConfig(axisOrient)
            applyWebAxisConfigs(yAxisConfig, "yAxis")
            // JSON values override the defaults applied just before.
            prepareAxisConfigs(yAxisConfig, yAxisConfigMap)
             (yAxisConfigMap
              ["baseline"] as? MutableMap<String, Any?>)?.let {baseLineConfig->
                 val baseLine = BaseLine()
                 // A missing baseline value defaults to 0.
                 baseLine.value = (baseLineConfig["value"] as? Number ?: 0.0).toDouble()
                 // The baseline colour defaults to black when none is given.
                 baseLine.lineColor = ChartUtils.parseColor(baseLineConfig["color"] as? String ?:"black")
                 // The stroke width is truncated to an Int before getPx, so 1.5 becomes 1; the
                 // default is getPx(1).
                 baseLine.lineWidth =  (baseLineConfig["strokeWidth"] as? Number)?.let { getPx(it.toInt()) } ?: getPx(1)
                 // A baseline shows unless "show" is false.
                 val shouldShowBaseline = baseLineConfig["show"] as? Boolean ?: true
                 if (shouldShowBaseline)
                 // With show false the baseline is parsed but not attached, so the axis keeps any
                 // baseline it had.
                 yAxisConfig.baseLine = baseLine
             }

            // Every map adds one axis, even an empty one, so list length matches the JSON list.
            yAxisConfigs.add(yAxisConfig)
        }


        // The list is mutable so parse can pad or trim it.
        return yAxisConfigs

    }
    
    /**
     * Applies [ChartDefaults] values onto an [AxisConfig], establishing
     * baseline sizes that may be overridden by subsequent [prepareAxisConfigs] calls.
     *
     * @param axisConfig [AxisConfig] to configure.
     * @param axis       Axis identifier ("xAxis" or "yAxis").
     */
    private fun applyWebAxisConfigs(
            axisConfig: AxisConfig,
            axis: String
    ) {
        // Grid lines are on by default for Y axes and off for the X axis; radar and JSON grid
        // settings can turn them on later.
        axisConfig.drawGridLine = axis != "xAxis"
        // Values are copied into the axis's own offset, so later edits to the axis do not change
        // chartDefaults.
        axisConfig.axisTickOffset.apply(chartDefaults.axisTickOffset) // Axis tick padding
        // This size is also the fallback when a tick-label font is built without a JSON fontSize.
        axisConfig.axisTickFontSizeInDp = chartDefaults.axisTickFontSizeInDp
        axisConfig.labelRotationAngle = chartDefaults.axisTickLabelRotation
        axisConfig.drawTickMark = chartDefaults.drawTickMark
        // The title offset is copied the same way as the tick offset.
        axisConfig.axisTitleOffset.apply(chartDefaults.axisTitleOffset)
        // This size is the fallback for the title font when the label map has no fontSize.
        axisConfig.axisTitleSizeInDp = chartDefaults.axisTitleFontSizeInDp
        axisConfig.tickMarkSizeInPx = chartDefaults.tickMarkSizeInPx

        // Default colours are stored as RGB values and converted with Colors.rgb.
        val axisLineColor = Colors.rgb(chartDefaults.axisLineColor)
        // The grid colour is reused for tick marks below.
        val axisGridColor = Colors.rgb(chartDefaults.axisGridLineColor)
        // colour
        axisConfig.axisLineColor = axisLineColor // Axis line colour
        // Grid colour can later be replaced by a grid map colour.
        axisConfig.gridLineColor = axisGridColor // Grid line colour

        // Major tick marks take the grid colour, not the axis line colour.
        axisConfig.tickMarkColor = axisGridColor
        // Minor tick marks share the grid colour until a subtickmark colour is given.
        axisConfig.minorTickMarkColor = axisGridColor

        // Axis font colours for both tick labels and title
        val axisTextColor = Colors.rgb(chartDefaults.axisTextColor)
        // Tick labels and title share one default text colour.
        axisConfig.axisTickFontColor = axisTextColor
        // The title colour uses the same default as the tick labels.
        axisConfig.axisTitleColor = axisTextColor
    }


    /**
     * Applies JSON-specified overrides (categories, reversed, tick count, axis line,
     * grid, labels, ticks, thresholds, limit lines, minor tick marks) to [axisConfig].
     *
     * @param axisConfig          [AxisConfig] to update.
     * @param axisConfigsMap      The axis sub-map from the JSON (e.g. `chart.axes.xaxis`).
     */
    private fun prepareAxisConfigs(axisConfig: AxisConfig, axisConfigsMap: Map<String, Any?>?) {
        // A null map leaves the axis with the defaults from applyWebAxisConfigs.
        axisConfigsMap?.let { map ->
            // Explicit category labels for band scales.
            (map["categories"] as? MutableList<Any?>)?.let { categories ->
                axisConfig.categories = categories.mapNotNull {
                    // Null and NaN categories are dropped, so [A, null, B] gives [A, B].
                    if (!it.isNullOrNan())
                        // Any kept value is stored as is, without converting to a string.
                        it
                    else
                        null
                }.toMutableList()
            }
            (map["maxRange"] as? Number)?.let { axisConfig.customAxisMaximum = it.toDouble() }
            (map["minRange"] as? Number)?.let { axisConfig.customAxisMinimum = it.toDouble() }
            (map["reversed"] as? Boolean)?.let { axisConfig.reverse = it }
            (map["tickCount"] as? Int)?.let {
                // tickCount is applied only when decoded as an Int; other numeric types are
                // skipped.
                axisConfig.tickCount = it
            }
            (map["interval"] as? Number)?.let {
                // The interval accepts any number and is stored as a Double.
                axisConfig.interval = it.toDouble()
            }
            (map["axisline"] as? MutableMap<String, Any?>)?.let { axisLineMap ->
                (axisLineMap["color"] as? String)?.let { axisConfig.axisLineColor = ChartUtils.parseColor(it) }
                (axisLineMap["show"] as? Boolean)?.let { axisConfig.drawAxisLine = it }
                (axisLineMap["strokeWidth"] as? Int)?.let {
                    // strokeWidth must be decoded as an Int, and is converted to pixels with
                    // getPx.
                    axisConfig.axisLineWidth = getPx(it)
                }
                (axisLineMap["style"] as? String)?.let {
                    // Any style other than "solid", for example "dashed" or "dotted", gives the
                    // same dash pattern.
                    if (it != "solid") {
                        // The dash is getPx(10) on and getPx(5) off, starting at phase 0.
                        axisConfig.axisLineDashEffectValues = mutableListOf(DashEffectValues(mutableListOf(getPx(10.0).toFloat(), getPx(5.0).toFloat()), 0.0f))
                    }
                }
            }

            (map["grid"] as? MutableMap<String, Any?>)?.let { gridMap ->
                axisConfig.drawGridLine = true
                (gridMap["color"] as? String)?.let { axisConfig.gridLineColor = ChartUtils.parseColor(it) }
                (gridMap["show"] as? Boolean)?.let { axisConfig.drawGridLine = it }
                (gridMap["strokeWidth"] as? Int)?.let {
                    // Reaching this grid map has already turned grid lines on, unless "show" in it
                    // is false; a strokeWidth that is not an Int is skipped.
                    axisConfig.gridLineWidth = getPx(it)
                }
                (gridMap["style"] as? String)?.let {
                    // Grid styles follow the axis-line rule: anything other than "solid" is
                    // dashed.
                    if (it != "solid") {
                        // Same 10 on, 5 off pattern as the axis line.
                        axisConfig.gridLineDashEffectValues = mutableListOf(DashEffectValues(mutableListOf(getPx(10.0).toFloat(), getPx(5.0).toFloat()), 0.0f))
                    }
                }
            }
            (map["label"] as? MutableMap<String, Any?>)?.let { labelMap ->
                axisConfig.axisTitleFont = PlatformUtils.getFont(labelMap["fontFamily"] as? String, labelMap.get("fontStyle") as? String, labelMap.get("fontWeight") as? String, (labelMap.get("fontSize") as? Number)?.let { ReportHelperFunctions.getToFloat(it) } ?: axisConfig.axisTitleSizeInDp)
                (labelMap["fontColor"] as? String)?.let { axisConfig.axisTitleColor = ChartUtils.parseColor(it) }
                (labelMap["fontSize"] as? Int)?.let { axisConfig.axisTitleSizeInDp = it.toFloat() }
                (labelMap["marginLeft"] as? Int)?.let { axisConfig.axisTitleOffset.left = getPx(it.toFloat()) }
                (labelMap["marginRight"] as? Int)?.let { axisConfig.axisTitleOffset.right = getPx(it.toFloat()) }
                (labelMap["marginTop"] as? Int)?.let { axisConfig.axisTitleOffset.top = getPx(it.toFloat()) }
                (labelMap["marginBottom"] as? Int)?.let { axisConfig.axisTitleOffset.bottom = getPx(it.toFloat()) }
                (labelMap["show"] as? Boolean)?.let { axisConfig.drawAxisTitle = it } ?: run {
                    // A label map without a Boolean "show" makes the title visible.
                    axisConfig.drawAxisTitle = true
                }
                (labelMap["text"] as? String)?.let { axisConfig.axisTitle = it } ?: run {
                    // A label map without "text" clears the title to an empty string, so sending
                    // only styling blanks any title.
                    axisConfig.axisTitle = ""
                }
            }
            (map["ticks"] as? MutableList<Any>)?.let { axisConfig.ticks = it }

            (map["ticklabel"] as? MutableMap<String, Any?>)?.let { tickLabelMap ->
                axisConfig.axisTickFont =
                    PlatformUtils.getFont(tickLabelMap["fontFamily"] as? String, tickLabelMap.get("fontStyle") as? String,
                    tickLabelMap.get("fontWeight") as? String, (tickLabelMap.get("fontSize") as? Number)?.let { ReportHelperFunctions.getToFloat(it) } ?: axisConfig.axisTickFontSizeInDp
                    )

                (tickLabelMap["fontColor"] as? String)?.let { axisConfig.axisTickFontColor = ChartUtils.parseColor(it) }
                (tickLabelMap["fontSize"] as? Int)?.let { axisConfig.axisTickFontSizeInDp = it.toFloat() }
                (tickLabelMap["marginLeft"] as? Int)?.let { axisConfig.axisTickOffset.left = getPx(it.toFloat()) }
                (tickLabelMap["marginRight"] as? Int)?.let { axisConfig.axisTickOffset.right = getPx(it.toFloat()) }
                (tickLabelMap["marginTop"] as? Int)?.let { axisConfig.axisTickOffset.top = getPx(it.toFloat()) }
                (tickLabelMap["marginBottom"] as? Int)?.let { axisConfig.axisTickOffset.bottom = getPx(it.toFloat()) }
                // Checked after the fontSize override, so a tick-label fontSize of 0 hides tick
                // labels.
                if (axisConfig.axisTickFontSizeInDp == 0f) axisConfig.drawAxisTick = false

                (tickLabelMap["maxHeight"] as? Number)?.let {
                    // maxHeight is converted to pixels; a missing value resets it to NaN, which
                    // means no limit.
                    axisConfig.maxTickHeight = getPx(it.toFloat())
                } ?: run { axisConfig.maxTickHeight = Float.NaN }

                (tickLabelMap["maxWidth"] as? Number)?.let {
                    // maxWidth is handled like maxHeight.
                    axisConfig.maxTickWidth = getPx(it.toFloat())
                } ?: run { axisConfig.maxTickWidth = Float.NaN }

                // Truncation turns on when either limit is set; nothing here turns it off.
                if (axisConfig.maxTickHeight.isNaN().not() || axisConfig.maxTickWidth.isNaN().not()) axisConfig.truncateTick = true

                (tickLabelMap["rotation"] as? Number)?.let {
                    // An explicit rotation is applied first; an alignMode of the form rotate(N)
                    // below replaces it.
                    axisConfig.labelRotationAngle = it.toFloat()
                }

                (
                        tickLabelMap["alignMode"] as? String
                        )?.let {
                    // "auto" is tested first, so any value containing it selects AUTO.
                    if (it.contains("auto")) {
                        axisConfig.labelCountType = AxisConfig.LabelCountType.AUTO
                    } else if (it.contains("rotate")) {
                        // A bare "rotate" lets the axis choose the label count, like "auto".
                        if (it == "rotate") {
                            // AUTO here keeps any rotation angle set earlier.
                            axisConfig.labelCountType = AxisConfig.LabelCountType.AUTO
                        } else {
                            // "rotate(45)" forces every label with an angle of 45.
                            axisConfig.labelCountType = AxisConfig.LabelCountType.FORCED
                           // The angle is the text between "rotate(" and ")"; an unparsable value
                           // gives 0.
                           axisConfig.labelRotationAngle = it.removePrefix("rotate(").removeSuffix(")").toFloatOrNull()?:0f
                        }
                    }
                }
                (tickLabelMap["minmaxlabels"] as? MutableMap<String, Any?>)?.let { minMaxLabelMap ->
                    (minMaxLabelMap["show"] as? Boolean)?.let { axisConfig.drawMinMaxTick = it }
                    (minMaxLabelMap["excludeIntervals"] as? Boolean)?.let { axisConfig.excludeInterval = it }
                }
            }

            (map["threshold"] as? MutableMap<String, Any?>)?.let { thresholdMap ->
                (thresholdMap["line"] as? MutableMap<String, Any?>)?.let { lineMap ->
                    val values = lineMap["values"] as? MutableList<Number> ?: return@let
                    // Colours are matched to values by position; a missing colour list parses as
                    // empty.
                    val colors = ChartUtils.parseColor(lineMap["color"] as? MutableList<String> ?: mutableListOf<String>())
                    // Threshold lines are enabled unless "show" is false.
                    val show = lineMap["show"] as? Boolean ?: true
                    // A missing width becomes 1.
                    val strokeWidth = (lineMap["strokeWidth"] as? Number) ?: 1
                    // Any dashStyle other than "solid" gives dashed lines; a missing one gives
                    // solid.
                    val isDashedLine = (lineMap["dashStyle"] as? String)?.let { it != "solid" } ?: false
                    // A missing label map becomes empty, so labels fall back to defaults.
                    val labelConfig = lineMap["label"] as? MutableMap<String, Any?> ?: mutableMapOf()
                    // Label texts are matched to values by position.
                    val texts: List<Any?> = labelConfig["text"] as? MutableList<Any?> ?: mutableListOf()
                    // One limit line per value, for example values [10, 20] give two lines.
                    for (i in values.indices) {
                        // The limit value is the position on the axis scale.
                        val limitLine = LimitLine(values[i].toDouble())
                        if (isDashedLine) {
                            // Dashes are getPx(10) on and getPx(5) off.
                            limitLine.enableDashedLine(getPx(10.0), getPx(5.0), 0f)
                        }
                        // Colour i is used when present; otherwise the line is black.
                        val position = colors.getOrNull(i) ?: Colors.black
                        // The chosen colour goes on this line only.
                        limitLine.lineColor = position
                        // All lines in the list share the same show flag.
                        limitLine.isEnabled = show
                        // The width is used as the raw number, without getPx, unlike axis lines.
                        limitLine.lineWidth = strokeWidth.toFloat()
                        // Label font colour defaults to black.
                        val fontColor = (labelConfig["fontColor"] as? String) ?: "black"
                        // The colour string is parsed for every line.
                        limitLine.textColor = ChartUtils.parseColor(fontColor)
                        (labelConfig["fontSize"] as? Number)?.let { limitLine.textSizeInDp = it.toFloat() }
                        // A value without a matching text gets an empty label; non-string texts
                        // are converted with toString.
                        limitLine.label = if (i in texts.indices) texts[i].toString() else ""
                        // Unknown alignment strings leave the limit line's own default alignment.
                        when ((labelConfig["hAlign"] as? String)) {
                            "left" -> limitLine.limitLabelAlignment = LimitLine.TextAlignment.LEFT
                            "right" -> limitLine.limitLabelAlignment = LimitLine.TextAlignment.RIGHT
                            "center" -> limitLine.limitLabelAlignment = LimitLine.TextAlignment.CENTER
                            else -> {}
                        }
                        // A missing hAlign centres the label.
                        labelConfig["hAlign"] as? String ?: run {
                            // CENTER is also the alignment that rotation leaves untouched.
                            limitLine.limitLabelAlignment = LimitLine.TextAlignment.CENTER
                        }
                        // Control reaches here only when "values" is present. A missing list
                        // skips only the threshold lines; coloroverlay, subtickmark, tickmark
                        // and show are still read.
                        axisConfig.addLimitLine(limitLine)
                    }
                }
                (thresholdMap["coloroverlay"] as? Map<String, Any?>)?.let { ovlMap ->
                    if (ovlMap["show"] as? Boolean ?: false) {
                        // An overlay is built only when "show" is exactly true; otherwise the axis
                        // keeps its existing overlay.
                        val ovl = ColorOverLay()
                        // show is set on the overlay since only shown overlays are attached.
                        ovl.show = true

                        (ovlMap["values"] as? MutableList<Any?>)?.let {
                            // Strings, nulls and NaN are dropped, so [1, "x", null, 3] gives [1.0,
                            // 3.0].
                            ovl.value = it.mapNotNull { value ->
                                if (value !is String && value.isNullOrNan().not() && value != null) {
                                    // The remaining values are converted to Float.
                                    ReportHelperFunctions.getToFloat(value)
                                } else {
                                    // Dropped values do not leave gaps; positions shift.
                                    null
                                }
                            }.toMutableList()
                        }

                        (ovlMap["color"] as? MutableList<String>)?.let { colorList ->
                            if (colorList.isNotEmpty())
                                // An empty colour list keeps the overlay's default colour.
                                ovl.color = ChartUtils.parseColor(colorList)
                        }
                        (ovlMap["overlayRange"] as? String)?.let { range ->
                            when (range.lowercase()) {
                                "above" -> ovl.overlayRange = ColorOverLay.OverlayRange.ABOVE
                                "below" -> ovl.overlayRange = ColorOverLay.OverlayRange.BELOW
                                "equal" -> ovl.overlayRange = ColorOverLay.OverlayRange.EQUAL
                                "equalandabove" -> ovl.overlayRange = ColorOverLay.OverlayRange.EQUAL_AND_ABOVE
                                "equalandbelow" -> ovl.overlayRange = ColorOverLay.OverlayRange.EQUAL_AND_BELOW
                                else -> ovl.overlayRange = ColorOverLay.OverlayRange.ABOVE
                            }
                        }
                        // The overlay replaces any previous one on this axis.
                        axisConfig.colorOverLay = ovl
                    }
                }
            }

            (map["subtickmark"] as? MutableMap<String, Any?>)?.let { subTickMarkMap ->
                (subTickMarkMap["color"] as? String)?.let {
                    // Minor tick colour replaces the grid colour default from applyWebAxisConfigs.
                    axisConfig.minorTickMarkColor = ChartUtils.parseColor(it)
                }
                // Any value type is passed to getToFloat, which does the conversion.
                subTickMarkMap["size"]?.let {
                    // Minor tick size is converted to pixels.
                    axisConfig.minorTickMarkSizeInPx = getPx(ReportHelperFunctions.getToFloat(it))
                }
                // The minor tick stroke width defaults to 1 before the px conversion.
                axisConfig.minorTickMarkWidth = getPx((subTickMarkMap["strokeWidth"] as? Number)?.toFloat() ?: 1f)
                // Count must be decoded as an Int; otherwise it is 0.
                axisConfig.minorTickMarkCount = (subTickMarkMap["count"] as? Int) ?: 0
                // The mere presence of a subtickmark map turns minor ticks on.
                axisConfig.drawMinorTickMark = true
            }

            (map["tickmark"] as? MutableMap<String, Any?>)?.let { tickMarkMap ->


                (tickMarkMap["color"] as? String)?.let {
                    // Major tick colour replaces the grid colour default.
                    axisConfig.tickMarkColor = ChartUtils.parseColor(it)
                }
                // Size accepts any value type, converted by getToFloat.
                tickMarkMap["size"]?.let {
                    // Tick size is converted to pixels.
                    axisConfig.tickMarkSizeInPx = getPx(ReportHelperFunctions.getToFloat(it))
                }
                // Width defaults to 1 before pixel conversion.
                axisConfig.tickMarkWidth = getPx((tickMarkMap["strokeWidth"] as? Number)?.toFloat() ?: 1f)
            }

            (map["show"] as? Boolean)?.let {

                // Only false has an effect: true never turns components back on, so a dial axis
                // stays hidden.
                if (it.not()) {
                    // Hides every part of the axis at once.
                    axisConfig.drawAxisComponents = it
                }
            }
        }
    }


    /**
     * Applies the `chart.plot` map to all dataset options and the
     * `chart.plot.plotoptions` map to the plot options.
     *
     * @param chartConfig   The [ZChartConfig] to update.
     * @param chartDataMap  The `chart` map from the top-level JSON.
     */
    private fun preparePlotConfigs(chartConfig: ZChartConfig, chartDataMap: Map<String, Any?>?) {
        // The whole chart.plot map, plotoptions included, is handed to the dataset option parser.
        val plot = chartDataMap?.get("plot") as? MutableMap<String, Any?> ?: mutableMapOf()
        // The plotoptions sub-map is read again from chart.plot; missing values become an empty
        // map.
        val plotOptionsMap = (chartDataMap?.get("plot") as? MutableMap<String, Any?>)?.get("plotoptions") as? MutableMap<String, Any> ?: mutableMapOf()

        // Runs after getChartData, so every dataset created there receives these values.
        DatasetOptionParser.updateDataSetOptionForAllSet(chartConfig.chartData, plot)
        // Updates the plot options getChartData created, one per chart type.
        PlotOptionParser.updatePlotOptions(chartConfig, chartConfig.plotConfig.plotOptions, plotOptionsMap)

    }


    /**
     * Applies legend JSON overrides (layout, colours, colour band, font, margins,
     * alignment, sizes, colour box, background, border) to [legendConfig].
     *
     * @param legendDataMap   The `legend` sub-map from the JSON.
     * @param legendConfig    The [LegendConfig] to populate.
     */
    private fun prepareLegendConfigs(legendDataMap: Map<String, Any?>, legendConfig: LegendConfig) {
        (legendDataMap["layout"] as? String)?.let {
            // Any layout other than "horizontal" gives a vertical legend.
            if (it == "horizontal") {
                // Horizontal lays the items out in a row.
                legendConfig.orientation = LegendConfig.Orientation.HORIZONTAL
            } else {
                // Vertical is used for every other layout value.
                legendConfig.orientation = LegendConfig.Orientation.VERTICAL
            }
        }

        (legendDataMap["vAlign"] as? String)?.let {
            // vAlign sets the legend position only for "top" or "bottom"; "center" keeps the
            // position.
            if (it == "top") {
                // Top places the legend above the plot.
                legendConfig.position = LegendConfig.Position.TOP
            } else if (it == "bottom") {
                // Bottom places the legend below the plot.
                legendConfig.position = LegendConfig.Position.BOTTOM
            }
        }

        (legendDataMap["colors"] as? MutableList<String>)?.let { colors ->
            legendConfig.colors = ChartUtils.parseColor(colors)
        }
        (legendDataMap["colorBand"] as? MutableMap<String, Any?>)?.let { colorBandMap ->
            legendConfig.continuousLegend = true
            (colorBandMap["type"] as? String)?.let {
                // Unknown band types leave the legend type unchanged.
                when (it) {
                    "discrete" -> {
                        // "discrete" selects a stepped colour band.
                        legendConfig.legendType = Type.DISCRETE
                    }

                    "continuous" -> {
                        // "continuous" selects a linear band.
                        legendConfig.legendType = Type.LINEAR
                    }

                    "continuousDiscrete" -> {
                        // "continuousDiscrete" selects linear ranges.
                        legendConfig.legendType = Type.LINEAR_RANGE
                    }
                }
            }
            (colorBandMap["minRange"] as? Number)?.let { legendConfig.minValue = it.toDouble(); legendConfig.legendType = Type.LINEAR }
            (colorBandMap["maxRange"] as? Number)?.let { legendConfig.maxValue = it.toDouble(); legendConfig.legendType = Type.LINEAR }
            (colorBandMap["stops"] as? MutableList<Number>)?.let {
                // minRange, maxRange and stops each force LINEAR after the type above, so they
                // override "discrete".
                legendConfig.legendType = Type.LINEAR
                // Stops are converted to Double for the colour band.
                legendConfig.stops = it.map { ReportHelperFunctions.getToDouble(it) }.toMutableList()
            }
            (colorBandMap["ranges"] as? MutableList<Any>)?.let { rangeData ->
                var startRange = 0.0
                // An empty ranges list keeps the current type and existing ranges or categories.
                if (rangeData.isNotEmpty()) {
                    // Determine range type by examining first element
                    val firstElement = rangeData.first()

                    // The first element decides the legend kind: a string, or a list not starting
                    // with a number, gives categories.
                    if (!(firstElement is Number) && !((firstElement as? MutableList<*>)?.firstOrNull() is Number)
                    ) {

                        // Categories are cleared so only the entries from this list remain.
                        legendConfig.legendType = Type.DISCRETE_CONTINUES
                        // A fresh category list is created.
                        legendConfig.categories = mutableListOf()
                    } else {
                        // Numbers, or lists starting with a number, give numeric ranges.
                        legendConfig.legendType = Type.LINEAR_RANGE
                        // A fresh range list is created.
                        legendConfig.ranges = mutableListOf()
                    }
                }

                // Each element adds to categories or ranges, so mixed lists append to both even
                // though only one was reset.
                for (range in rangeData) {
                    // Elements of any other type are ignored.
                    when (range) {
                        is String -> {
                            // Store string categories for discrete legends
                            legendConfig.categories.add(range.toString())
                        }

                        is Number -> {
                            // A single value ends the range started by the previous one
                            val end = range.getAsDoubleOrNan()
                            // Plain numbers chain from 0: [10, 20, 50] give ranges 0 to 10, 10 to
                            // 20 and 20 to 50.
                            legendConfig.ranges.add(Range(startRange, end))
                            // The end of this range starts the next one.
                            startRange = end
                        }


                        is List<*> -> {
                            // Range specification
                            when (range.size) {
                                // A one-item list acts like a plain number or category.
                                1 -> {
                                    // Numbers continue the chain; others become categories.
                                    if (range[0] is Number) {
                                        // Numeric value - treat as boundary
                                        val value = range[0].getAsDoubleOrNan()
                                        // The range runs from the previous end to this value.
                                        legendConfig.ranges.add(Range(startRange, value))
                                        // The value becomes the start of the next range.
                                        startRange = value
                                    } else {
                                        // String - treat as categorical
                                        legendConfig.categories.add(range[0].toString())
                                    }
                                }

                                // A pair [a, b] gives an explicit range and does not move the
                                // chain start; lists of other sizes are ignored.
                                2 -> {
                                    // Direct range mapping
                                    legendConfig.ranges.add(
                                        Range(
                                            range[0].getAsDoubleOrNan(),
                                            range[1].getAsDoubleOrNan()
                                        )
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
        // Font family falls back to the chartDefaults legend font name.
        val fontFamily = (legendDataMap["fontFamily"] as? String) ?: chartDefaults.legendLabelFontFamilyName
        // Size comes from JSON or the current label size; a null font keeps the current family.
        PlatformUtils.getFont(fontFamily, legendDataMap.get("fontStyle") as? String,
            legendDataMap.get("fontWeight") as? String,
            (legendDataMap.get("fontSize") as? Number)?.let { ReportHelperFunctions.getToFloat(it) } ?: legendConfig.labelProp.textSize
        )?.let { legendConfig.labelProp.fontFamily = it }


        (legendDataMap["fontColor"] as? String)?.let { legendConfig.labelProp.color = ChartUtils.parseColor(it) }
        (legendDataMap["fontSize"] as? Number)?.let { legendConfig.labelProp.textSize = it.toFloat() }
        (legendDataMap["textPadding"] as? Number)?.let { legendConfig.formLabelMarginInPx = it.toInt() }
        (legendDataMap["enabled"] as? Boolean)?.let { legendConfig.enable = it }
        (legendDataMap["textOverflow"] as? String)?.let {
            // "wrap" wraps legend text; every other value truncates it.
            legendConfig.labelProp.textOverflow = if (it == "wrap") {
                // Wrap lets labels span several lines.
                TextProperty.TextOverflow.WRAP
            } else {
                // Any other value cuts long labels.
                TextProperty.TextOverflow.TRUNCATE
            }
        }
        (legendDataMap["marginLeft"] as? Number)?.let { legendConfig.offset.left = getPx(it.toFloat()) }
        (legendDataMap["marginTop"] as? Number)?.let { legendConfig.offset.top = getPx(it.toFloat()) }
        (legendDataMap["marginRight"] as? Number)?.let { legendConfig.offset.right = getPx(it.toFloat()) }
        (legendDataMap["marginBottom"] as? Number)?.let { legendConfig.offset.bottom = getPx(it.toFloat()) }
        (legendDataMap["hAlign"] as? String)?.let {
            // Unknown horizontal alignments fall back to LEFT.
            legendConfig.hAlign = when (it) {
                "left" -> ZChartConfig.HorizontalAlignmentPosition.LEFT
                "center" -> ZChartConfig.HorizontalAlignmentPosition.CENTER
                "right" -> ZChartConfig.HorizontalAlignmentPosition.RIGHT
                else -> ZChartConfig.HorizontalAlignmentPosition.LEFT
            }
        }
        (legendDataMap["vAlign"] as? String)?.let {
            // Unknown vertical alignments fall back to BOTTOM; this is separate from the position
            // set from the same key above.
            legendConfig.vAlign = when (it) {
                "top" -> ZChartConfig.VerticalAlignmentPosition.TOP
                "center" -> ZChartConfig.VerticalAlignmentPosition.CENTER
                "bottom" -> ZChartConfig.VerticalAlignmentPosition.BOTTOM
                else -> ZChartConfig.VerticalAlignmentPosition.BOTTOM
            }
        }

        (legendDataMap["maxWidth"] as? Number)?.let { legendConfig.maxWidth = it.toFloat() }
        (legendDataMap["maxHeight"] as? Number)?.let { legendConfig.maxHeight = it.toFloat() }
        (legendDataMap["itemWidth"] as? Number)?.let { legendConfig.itemWidth = it.toFloat() }
        (legendDataMap["itemHeight"] as? Number)?.let { legendConfig.itemHeight = it.toFloat() }
        (legendDataMap["itemMargin"] as? Number)?.let { legendConfig.itemMargin = it.toFloat() }

        (legendDataMap["colorBox"] as? MutableMap<String, Any?>)?.let { colorBox ->
            (colorBox["shape"] as? String)?.let {
                // Unknown marker shapes fall back to SQUARE.
                legendConfig.formProperties.type = when (it) {
                    "square" -> MarkerShape.MarkerType.SQUARE
                    "circle" -> MarkerShape.MarkerType.CIRCLE
                    "line" -> MarkerShape.MarkerType.LINE
                    "star" -> MarkerShape.MarkerType.STAR
                    "arrow" -> MarkerShape.MarkerType.ARROW
                    "diamond" -> MarkerShape.MarkerType.DIAMOND
                    else -> MarkerShape.MarkerType.SQUARE
                }
            }
            (colorBox["size"] as? Number)?.let { legendConfig.formProperties.size.width = it.toFloat();legendConfig.formProperties.size.height = it.toFloat() }
            (colorBox["fillColor"] as? String)?.let { legendConfig.formProperties.fillColor = ChartUtils.parseColor(it) }
            (colorBox["strokeColor"] as? String)?.let { legendConfig.formProperties.strokeColor = ChartUtils.parseColor(it) }
            (colorBox["strokeWidth"] as? Number)?.let { legendConfig.formProperties.strokeWidth = it.toInt() }

        }
        (legendDataMap["background"] as? MutableMap<String, Any?>)?.let { background ->
            (background["color"] as? String)?.let {
                // Background colour is parsed from a string.
                legendConfig.backgroundColor = ChartUtils.parseColor(it)
            }
            (background["alpha"] as? Number)?.let {
                // Alpha is stored as a Double.
                legendConfig.backgroundColorAlpha = it.toDouble()
            }
        }

        (legendDataMap["border"] as? MutableMap<String, Any?>)?.let { border ->
            prepareBorderConfigs(border, legendConfig.borderConfig)
        }

    }

    /**
     * Applies title/subtitle JSON overrides to a [TitleConfig].
     *
     * @param titleConfigsMap The title sub-map from the JSON canvas section.
     * @param titleConfig     The [TitleConfig] to populate.
     */
    private fun prepareTitleConfigs(titleConfigsMap: Map<String, Any?>, titleConfig: TitleConfig) {

        // A title map present without "show" enables the title.
        titleConfig.enable = titleConfigsMap["show"] as? Boolean ?: true

        // The font is resolved before fontSize is stored, so it uses the JSON size or the default
        // size.
        PlatformUtils.getFont(titleConfigsMap["fontFamily"] as? String,
            titleConfigsMap.get("fontStyle") as? String,titleConfigsMap.get("fontWeight") as? String,
            (titleConfigsMap.get("fontSize") as? Number)?.let { ReportHelperFunctions.getToFloat(it) } ?: titleConfig.titleTextProp.textSize)?.let { titleConfig.titleTextProp.fontFamily = it }
        (titleConfigsMap["text"] as? String)?.let { titleConfig.titleText =it }
        (titleConfigsMap["fontColor"] as? String)?.let { titleConfig.titleTextProp.color = ChartUtils.parseColor(it) }
        (titleConfigsMap["fontSize"] as? Number)?.let { titleConfig.titleTextProp.textSize = it.toFloat() }
        (titleConfigsMap["hAlign"] as? String)?.let {
            // Unknown horizontal alignments fall back to LEFT.
            titleConfig.hAlign = when (it) {
                "left" -> ZChartConfig.HorizontalAlignmentPosition.LEFT
                "center" -> ZChartConfig.HorizontalAlignmentPosition.CENTER
                "right" -> ZChartConfig.HorizontalAlignmentPosition.RIGHT
                else -> ZChartConfig.HorizontalAlignmentPosition.LEFT
            }
        }
        (titleConfigsMap["vAlign"] as? String)?.let {
            // Unknown vertical alignments fall back to TOP; the margins after this block are
            // stored raw, without getPx.
            titleConfig.vAlign = when (it) {
                "top" -> ZChartConfig.VerticalAlignmentPosition.TOP
                "center" -> ZChartConfig.VerticalAlignmentPosition.CENTER
                "bottom" -> ZChartConfig.VerticalAlignmentPosition.BOTTOM
                else -> ZChartConfig.VerticalAlignmentPosition.TOP
            }
        }
        (titleConfigsMap["marginLeft"] as? Number)?.let { titleConfig.offset.left = it.toFloat() }
        (titleConfigsMap["marginTop"] as? Number)?.let { titleConfig.offset.top = it.toFloat() }
        (titleConfigsMap["marginRight"] as? Number)?.let { titleConfig.offset.right = it.toFloat() }
        (titleConfigsMap["marginBottom"] as? Number)?.let { titleConfig.offset.bottom = it.toFloat() }
    }

    /**
     * Applies border JSON overrides (colour, radius, size, style) to a [BorderConfig].
     *
     * @param borderConfigsMap The border sub-map from the JSON.
     * @param borderConfig     The [BorderConfig] to populate.
     */
    private fun prepareBorderConfigs(borderConfigsMap: Map<String, Any?>, borderConfig: BorderConfig) {

        // The border is enabled unless "enable" is false.
        borderConfig.enable = borderConfigsMap["enable"] as? Boolean ?: true
        (borderConfigsMap["color"] as? String)?.let { borderConfig.color = ChartUtils.parseColor(it) }
        (borderConfigsMap["radius"] as? Number)?.let { borderConfig.radius = it.toFloat() }
        (borderConfigsMap["size"] as? Number)?.let { borderConfig.size = it.toFloat() }
        (borderConfigsMap["style"] as? String)?.let {
            // Unknown border styles fall back to SOLID.
            borderConfig.style = when (it) {
                "solid" -> BorderConfig.BorderStyle.SOLID
                "dashed" -> BorderConfig.BorderStyle.DASHED
                "dotted" -> BorderConfig.BorderStyle.DOTTED
                "groove" -> BorderConfig.BorderStyle.GROOVE
                "outset" -> BorderConfig.BorderStyle.OUTSET
                "none" -> BorderConfig.BorderStyle.NONE
                "inset" -> BorderConfig.BorderStyle.INSET
                "ridge" -> BorderConfig.BorderStyle.RIDGE
                else -> BorderConfig.BorderStyle.SOLID
            }
        }
    }

    /**
     * Applies the `noDataHandler` JSON section to [PlotConfig].
     * Controls the text and colours shown when the chart has no data.
     */
    private fun setNoDataText(noDataConfigsMap: Map<String, Any?>, plotConfig: PlotConfig) {
        (noDataConfigsMap["text"] as? String)?.let { plotConfig.noDataText = it }
        (noDataConfigsMap["fontColor"] as? String)?.let { plotConfig.noDataTextColor = ChartUtils.parseColor(it) }
        (noDataConfigsMap["fontSize"] as? Number)?.let { plotConfig.noDataTextSizeInDp = it.toFloat() }
    }

    /**
     * Parses the `notes` section of the JSON into a [Notes] object containing
     * a list of [NoteEntry] items for sticky/annotation notes on the chart.
     *
     * Two sources are checked:
     *  - `plotValues`: explicit list of (x, y) data coordinates with text.
     *  - `dataIndex`:  every dataset entry having a value at that index is annotated.
     *
     * @param notesDataMap The `notes` sub-map from the full JSON.
     * @param chartConfig  The [ZChartConfig] providing column metadata and chart data.
     */
    private fun prepareNoteEntries(notesDataMap: Map<String, Any?>, chartConfig: ZChartConfig): Notes? {

        // Notes collect in this list from both sources.
        val noteEntries = mutableListOf<NoteEntry>()
        // Notes need the X column, looked up by position.
        val xColumnData = chartConfig.metaInfo.columns.getOrNull(chartConfig.metaInfo.xColumnIndex)
        // Without an X column the method returns null.
        if (xColumnData != null) {
            // x and y are dataindex values, used to index each note's data row.
            val x = xColumnData.dataIndex
            // Only the first column of the first Y group is used.
            val y = chartConfig.metaInfo.getYColumn(0, 0)?.dataIndex
            // A missing Y column also returns null.
            if (y != null) {
                // customNote takes precedence over stickyNote; the pair holds font size and
                // colour, both null when absent.
                val sizeText = (notesDataMap["options"] as? MutableMap<String, Any?>)?.let { options ->
                    val noteOptions = (options["customNote"] ?: options["stickyNote"]) as? MutableMap<String, Any?> ?: mutableMapOf()
                    (noteOptions["fontSize"] as? Number)?.toFloat() to ((noteOptions["fontColor"] as? String)?.let { ChartUtils.parseColor(it) })
                } ?: (null to null)

                // Notes from explicit plotValues coordinates.
                (notesDataMap["plotValues"] as? MutableList<Map<String, Any?>>)?.forEach { value ->
                    val note = NoteEntry()
                    (value["data"] as? MutableList<Any?>)?.takeIf {
                        // The row must reach both indices; for x = 0 and y = 2, a row [A, 5] is
                        // too short.
                        it.size > x && it.size > y
                    }?.let {
                        // The note takes its x from the row at the X column's dataindex.
                        note.x = it[x]
                        // y is read from the row at the Y column's dataindex.
                        note.y = it[y]
                    }

                    (value["text"] as? String)?.let {
                        // The text is taken as given.
                        note.notes = it
                    }
                    // The shared font size applies to every note.
                    sizeText.first?.let {
                        note.textSizeInDp = it
                    }
                    // The shared colour applies to every note.
                    sizeText.second?.let {
                        note.textColor = it
                    }
                    // A note is added even when its coordinates or text were missing.
                    noteEntries.add(note)


                }
                // Notes from every entry that has a value at the given index.
                (notesDataMap["dataIndex"] as? Int)?.let { dataIndex ->
                    chartConfig.chartData?.dataSets?.forEach { dataSet ->
                        dataSet.values.forEach { entry ->
                            if (entry.values.size > dataIndex) {
                                // Every entry of every dataset with more values than dataIndex
                                // gets a note, visible or not.
                                val note = NoteEntry()
                                // The note refers to the entry itself rather than copying its
                                // coordinates.
                                note.noteData = entry
                                sizeText.first?.let {
                                    note.textSizeInDp = it
                                }
                                sizeText.second?.let { note.textColor = it }

                                // For dataIndex 2, an entry with three values is annotated.
                                noteEntries.add(note)
                            }
                        }

                    }
                }
                // Notes are enabled unless "enabled" is false.
                return Notes(noteEntries).apply {
                    // The flag applies to all notes together.
                    enabled = notesDataMap["enabled"] as? Boolean ?: true
                }
            }

        }
        // Reached when the X or Y column is missing.
        return null
    }


    // --- Entry preparation helpers ---

    /**
     * Flattens an arbitrary nested data structure into a list of [Entry] objects.
     *
     * Handles three data shapes:
     *  - `Map` with a `"data"` key: child series → creates a parent [Entry] with children.
     *  - `List`: recursively processed; simple number/string lists become a leaf [Entry].
     *  - Other values: a placeholder [Entry] with generated X and Y values.
     *
     * @param data Raw value from the JSON (Map, List, or primitive).
     * @return Flattened list of [Entry] objects.
     */
    private fun prepareEntries(data: Any?): MutableList<Entry> {

        // Null data gives an empty list.
        val series: MutableList<Entry> = mutableListOf()
        // Only non-null data is inspected.
        if (data != null) {
            when (data) {
                is MutableMap<*, *> -> {
                    // A map is read as a series with "data" and "seriesname".
                    val entry = data as Map<String, Any?>
                    // The data may be a list, a scalar or missing.
                    val values = entry["data"]
                    // The label defaults to an empty string.
                    val processedSeriesName = entry["seriesname"] as? String ?: ""

                    // List data is handled in three ways below.
                    if (values is MutableList<*>) {
                        // The data list is used directly in the checks that follow.
                        val value = values

                        // An empty list gives one placeholder entry.
                        if (value.isEmpty()) {
                            // The counters give their current values and then increase, so
                            // placeholders get (0, 0), then (1, 1).
                            val totalEntries = Entry(xString++, yValue++)
                            series.add(totalEntries)
                            return series
                        }
                        // A list of scalars gives one leaf entry with all its values.
                        if (isSimpleDataList(value)) {

                            // The whole list becomes the entry's values.
                            val totalEntries = Entry(values as MutableList<Any?>)
                            // The leaf carries the series name as its label.
                            totalEntries.label = processedSeriesName
                            series.add(totalEntries)
                            return series
                        }

                        // Nested data gives a placeholder parent that takes its counters before
                        // its children do.
                        val totalEntries = Entry(xString++, yValue++)
                        totalEntries.label = processedSeriesName
                        // {"seriesname": "A", "data": [[1, 2], [3, 4]]} gives parent A with two
                        // leaf children.
                        totalEntries.childEntries.addAll(prepareEntries(values))
                        series.add(totalEntries)
                        return series

                    } else {
                        // Non-list data gives a labelled placeholder.
                        val totalEntries = Entry(xString++, yValue++)
                        totalEntries.label = processedSeriesName
                        series.add(totalEntries)
                        return series
                    }
                }

                is MutableList<*> -> {
                    // A bare list is flattened without a parent.
                    val value = data

                    // An empty list gives one placeholder entry.
                    if (value.isEmpty()) {
                        val totalEntries = Entry(xString++, yValue++)
                        series.add(totalEntries)
                        return series
                    }
                    // Only the first element is checked, so [1, [2, 3]] is treated as one leaf
                    // list.
                    if (isSimpleDataList(value)) {
                        // [1, 2] becomes a single entry with values [1, 2].
                        val totalEntries = Entry(data as MutableList<Any?>)
                        series.add(totalEntries)
                        return series
                    }

                    // [[1, 2], [3, 4]] gives two leaf entries; null items are skipped.
                    data.forEach { item ->
                        item?.let { series.addAll(prepareEntries(item)) }
                    }
                }

                else -> {
                    // A scalar gives a placeholder without a label.
                    val totalEntries = Entry(xString++, yValue++)
                    series.add(totalEntries)
                    return series
                }
            }
        }
        // Reached after flattening a bare list, or for null input.
        return series

    }

    /**
     * Builds geo map entries; each row gets its first value repeated at the front.
     */
    private fun prepareGeoMapEntries(seriesData: List<*>): MutableList<Entry> {
        // Each row becomes one entry.
        val series: MutableList<Entry> = mutableListOf()
        // The first element decides the format.
        val firstElement = seriesData.firstOrNull()

        // A list of lists of lists is read as groups of rows.
        if (firstElement is MutableList<*> && firstElement.firstOrNull() is MutableList<*>) {
            // nested list of list with group format
            (seriesData as? MutableList<*>)?.let {
                // Groups are flattened into one entry list.
                it.forEach {
                    (it as List<*>).forEach { item ->
                        val subList = (item as MutableList<Any?>).toMutableList()
                        // Empty rows are skipped.
                        if (subList.isNotEmpty()){
                            val firstElement = subList.first()
                            // ["IN", 5] becomes ["IN", "IN", 5].
                            subList.add(0, firstElement)
                            series.add(Entry(subList))
                        }

                    }
                }

            }
        }  else {
            // Generate entries with x and y values
            seriesData.forEach { item ->
                (item as? MutableList<*>)?.let {
                    // Non-list and empty rows are skipped.
                    if (it.isNotEmpty()) {
                        val subList = it.toMutableList()
                        val firstElement = subList.first()
                        // Rows are padded the same way as in group format.
                        subList.add(0, firstElement)
                        series.add(Entry(subList))
                    }
                }
            }
        }
        // Entries keep the input row order.
        return series
    }


    /**
     * Returns `true` if the first element of [list] is a raw scalar (not a Map or List).
     * Used to decide whether to create a single leaf [Entry] vs. recursing deeper.
     */
    private fun isSimpleDataList(list: List<Any?>): Boolean {
        // An empty list or a null first element counts as simple; callers test for empty lists
        // first.
        return list.firstOrNull().let { it !is MutableMap<*, *>  && it !is MutableList<*>}
    }

    // --- Plot-specific pre-rendering hooks ---

    /**
     * Applies plot-type-specific adjustments before the chart performs initial layout.
     *
     * Currently handles:
     *  - [ChartType.DIAL]: hides the X-axis components and clears its categories.
     */
    private fun doPlotSpecificPreProcessing(chartConfig: ZChartConfig) {
        // Runs after Y-axis setup and before preparePlotConfigs, once per dataset type.
        chartConfig.chartData?.getDatasetTypes()?.forEach { chartType ->
            when (chartType) {
                ChartType.DIAL -> {
                    // Dial charts hide every part of the X axis.
                    chartConfig.xAxisConfig.drawAxisComponents = false
                    // Categories parsed from JSON are cleared so none are shown.
                    chartConfig.xAxisConfig.categories.clear()
                }


                else -> {}
            }
        }
    }

    // --- Type-mapping utilities ---

    /**
     * Maps the JSON `type` string to a [ChartType] constant.
     * Returns `null` for unrecognised values (caller should use a fallback).
     */
    private fun getPlotType(chartType: String): ChartType? {
        // Matching is exact and case-sensitive; series types are lowercased by the caller, but the
        // top-level type is not.
        return when (chartType) {
            "line", "LINE" -> ChartType.LINE
            "2", "wordcloud" -> ChartType.WORD_CLOUD
            "3", "heatmap" -> ChartType.HEAT_MAP
            "scatter", "SCATTER" -> ChartType.SCATTER
            "5", "bubblepie", "BUBBLEPIE" -> ChartType.BUBBLE_PIE
            "6" -> ChartType.BAR
            "7", "pyramid", "funnel" -> ChartType.FUNNEL
            "8", "pie" -> ChartType.PIE
            "9", "bullet", "bar" -> ChartType.BAR
            "10", "stkdbar" -> ChartType.BAR

            "11" -> ChartType.LINE
            "12" -> ChartType.SCATTER

            "14","area", "AREA" -> ChartType.AREA
            "15","stkdarea" -> ChartType.AREA
            "16", "web" -> ChartType.RADAR
            "17", "sunburst" -> ChartType.SUNBURST
            "18", "dial" -> ChartType.DIAL
            "19", "packedbubble" -> ChartType.PACKED_BUBBLE
            "20", "bubble" -> ChartType.BUBBLE
            "21", "arearange", "AREARANGE" -> ChartType.AREA_RANGE
            "27", "waterfall" -> ChartType.WATERFALL
            "30", "geoheatmap" -> ChartType.GEO_HEATMAP
            "35", "boxplot" -> ChartType.BOXPLOT
            "36", "sankey", "SANKEY" -> ChartType.SANKEY
            "37", "barrange" -> ChartType.BAR_RANGE


            else -> {
                // Unknown types return null, which the caller treats as skipping the series.
                null
            }
        }
    }

    /**
     * Returns `true` for chart-type strings that represent a stacked (cumulative) series.
     */
    private fun isStackedPlot(chartType: String): Boolean {
        // Stacking is recognised only for these exact bar and area strings.
        return when (chartType) {
            "10", "stkdbar", "stkdarea","15"-> true
            else -> false
        }
    }

    /**
     * Instantiates and returns the appropriate [IPlotOptions] subclass for [chartType].
     *
     * Stacking, size/colour indices, and plot-specific flags are passed in.
     * The colour index for [GeoMapPlotOptions] is incremented by 1 because
     * geo map entries carry an extra leading value.
     *
     * @param chartType    Target [ChartType].
     * @param colorIndex   Column index for colour mapping.
     * @param sizeIndex    Column index for size mapping.
     * @param axisChart    Whether this is a stacked chart.
     */
    private fun getPlotOptionForChartType(
            chartType: ChartType,
            colorIndex: Int,
            sizeIndex: Int,
            axisChart: Boolean
    ): IPlotOptions {

        // The when has no else, so every ChartType value needs a branch here.
        val plotOptions: IPlotOptions = when (chartType) {
            // Dial options take no indices.
            ChartType.DIAL -> DialPlotOption()
            ChartType.PIE -> PiePlotOptions()
            // Bars use the stacking flag.
            ChartType.BAR -> BarPlotOptions().also { it.stack = axisChart }
            // Marimekko uses bar options.
            ChartType.MARIMEKKO -> BarPlotOptions().also { it.stack = axisChart }
            // Lines also take the stacking flag.
            ChartType.LINE -> LinePlotOption().also { it.stack = axisChart }
            // Areas take the stacking flag.
            ChartType.AREA -> AreaPlotOption().also { it.stack = axisChart }
            ChartType.SCATTER -> ScatterPlotOption()
            // Bubbles take the size column from metadata.
            ChartType.BUBBLE -> BubblePlotOptions().also { it.sizeIndex = sizeIndex }
            ChartType.AREA_RANGE -> AreaRangePlotOption()
            // Heat maps also take the size index.
            ChartType.HEAT_MAP -> HeatMapPlotOption().also { it.sizeIndex = sizeIndex }
            ChartType.FUNNEL -> FunnelPlotOption()
            // Radar options take the stacking flag.
            ChartType.RADAR -> RadarPlotOptions().also { it.stack = axisChart }
            ChartType.PACKED_BUBBLE -> PackedBubblePlotOption()
            ChartType.WORD_CLOUD -> WordCloudPlotOption()
            ChartType.BUBBLE_PIE -> BubblePiePlotOption().also {
                it.sizeIndex = sizeIndex
                // The pie value index is fixed, regardless of metadata.
                it.pieValIndex = 3
            } // pie value column fixed at index 3

            ChartType.GEO_HEATMAP -> GeoMapPlotOptions()
            ChartType.WATERFALL -> WaterfallPlotOption().also {
                it.stack = axisChart
                // The cascade categories index is fixed, regardless of metadata.
                it.cascadeCategoriesDataIndex = 2
            }

            // Box plots take the stacking flag.
            ChartType.BOXPLOT -> BoxPlotOptions().also { it.stack = axisChart }
            ChartType.SUNBURST -> SunBurstPlotOption()
            // Bar ranges take the stacking flag.
            ChartType.BAR_RANGE -> BarRangePlotOption().also { it.stack = axisChart }
            // Sankey takes the size index.
            ChartType.SANKEY -> SankeyPlotOption().also { it.sizeIndex = sizeIndex }
        }

        // Geo map entries have their first value repeated at the front (see prepareGeoMapEntries),
        // so their colour column is offset by 1.
        plotOptions.colourIndex = if (plotOptions is GeoMapPlotOptions) colorIndex + 1 else colorIndex
        // A colorIndex of 3 becomes 4 for geo options.
        return plotOptions
    }

    // --- Helper methods ---

    /**
     * Returns the default colour list for a series of the given chart type.
     *
     * Pie/Funnel/Sankey: full palette (multi-segment).
     * All others: single palette colour cycled by [index].
     */
    private fun getColorForSeries(chartType: ChartType, index: Int): MutableList<Color> {

        // Segment charts get the whole palette.
        return when (chartType) {
            // Other charts cycle through it, so index equal to the palette size wraps to the first
            // colour.
            ChartType.PIE, ChartType.FUNNEL, ChartType.SANKEY -> ColorScheme.greenColorPallet.toMutableList()
            else -> mutableListOf(ColorScheme.greenColorPallet[index % ColorScheme.greenColorPallet.size])
        }

    }

    /** Copies [default]'s edge values into [this] [TextOffset] in-place. */
    private fun TextOffset.apply(default: TextOffset) {
        // Values are passed to set rather than the object being assigned.
        this.set(
            default.left,
            default.top,
            default.right,
            default.bottom,
        )
    }

    /**
     * Applies [ChartDefaults] values onto a [LegendConfig].
     * These serve as the baseline before JSON-specific legend overrides are applied.
     */
    private fun applyDefaults(config: LegendConfig) {
        // Label size comes from the defaults.
        config.labelProp.textSize = chartDefaults.legendLabelFontSize
        // Label colour comes from legendFormColor.
        config.labelProp.color = ChartUtils.parseColor(chartDefaults.legendFormColor)
        // The form is square by default.
        config.formProperties.size.width = chartDefaults.legendFormSize
        config.formProperties.size.height = chartDefaults.legendFormSize
        // The marker shape comes from the defaults.
        config.formProperties.type = chartDefaults.legendFormShape
        config.itemMargin = chartDefaults.legendItemMargin
        // The margin is truncated to Int.
        config.formLabelMarginInPx = chartDefaults.formLabelMarginInPx.toInt()
        // The offset values are copied into the legend's own offset.
        config.offset.apply(chartDefaults.legendOffset)
    }

    /**
     * Applies [ChartDefaults] values onto a [TitleConfig].
     *
     * @param isTitle  `true` for the main chart title; `false` for the subtitle.
     */
    private fun applyDefaults(config: TitleConfig, isTitle: Boolean) {

        // The flag chooses title or subtitle defaults.
        if (isTitle) {
            // Title size comes from the defaults.
            config.titleTextProp.textSize = chartDefaults.titleTextSize
            config.offset.apply(chartDefaults.titleTextOffset)
            // Title colour is parsed from a string.
            config.titleTextProp.color = ChartUtils.parseColor(chartDefaults.titleTextFontColor)
        } else {
            // Subtitle size comes from the defaults.
            config.titleTextProp.textSize = chartDefaults.subtitleTextSize
            config.offset.apply(chartDefaults.subtitleTextOffset)
            // Subtitle colour is parsed from a string.
            config.titleTextProp.color = ChartUtils.parseColor(chartDefaults.subtitleTextFontColor)
        }
    }

}
