/*
 * Turns a ChartData set into scaled axes, viewport margins and drawable shapes for many chart
 * types, and answers colour, highlight, scroll and zoom queries about the result. A data change
 * enters through notifyDataSetChanged. It converts time text, builds axes, plot objects, scale
 * adjusters and highlighters, then runs dataCalculation, calcMinMaxInAxis, calculateOffsets and
 * plotPrepared. After that, prepareShapes generates the shapes and axis groups that the draw
 * methods paint. The steps share state through dataInfo, finalYDataValues, plotObjects, yAxisList,
 * mXAxis and the viewport handler, so each step reads what the one before it wrote. performZoom
 * and swapAxis rerun the range, offset and shape steps on the data already loaded.
 */
package com.drararex.core.viz

import com.drararex.core.axis.TimeScaleTickHelper
import com.drararex.core.components.ZAxis
import com.drararex.core.configs.ColumnInfo
import com.drararex.core.configs.ZChartConfig
import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.formatter.ValueFormat
import com.drararex.core.js.JSLoader
import com.drararex.core.js.plot.geo.GeoMapDataManager
import com.drararex.core.js.plot.geo.GeoMapDataWrapper
import com.drararex.core.js.plot.packedbubble.PackedBubbleDataManager
import com.drararex.core.js.plot.packedbubble.PackedBubbleDataWrapper
import com.drararex.core.js.plot.sankey.SankeyDataManager
import com.drararex.core.js.plot.sankey.SankeyDataWrapper
import com.drararex.core.js.plot.sunburst.SunBurstDataManager
import com.drararex.core.js.plot.sunburst.SunBurstDataWrapper
import com.drararex.core.js.plot.wordcloud.WordCloudDataManager
import com.drararex.core.js.plot.wordcloud.WordCloudDataWrapper
import com.drararex.core.preprocessors.ColorDataProcessor
import com.drararex.core.preprocessors.PlotScaleAdjusterManager
import com.drararex.core.scale.ZDataType
import com.drararex.core.scale.ZScale
import com.drararex.core.shape.AxisObjectGroup
import com.drararex.core.shape.IPlotObject
import com.drararex.core.shape.RadarPlotObject
import com.drararex.core.shape.TextShape
import com.drararex.core.shape.VizRenderer
import com.drararex.core.shapeGenerator.LineShapeGenerator
import com.drararex.core.utils.CustomSimpleDateFormat
import com.drararex.core.utils.EntryRenderInfo
import com.drararex.core.utils.ZCMatrix
import io.dorlelio.geom.Point
import kotlinx.datetime.Instant
import com.drararex.core.axis.AxisHelper
import com.drararex.core.data.plotoption.BarPlotOptions
import com.drararex.core.data.plotoption.BarRangePlotOption
import com.drararex.core.utils.CommonUtils
import com.drararex.core.data.ChartData
import com.drararex.core.data.plotoption.DialPlotOption
import com.drararex.core.utils.Logger
import com.drararex.core.configs.AxisConfig.ZAxisOrient
import com.drararex.core.data.plotoption.FunnelPlotOption
import com.drararex.core.data.plotoption.PiePlotOptions
import com.drararex.core.data.plotoption.PolarPlotBase
import com.drararex.core.scale.ZDataType.LINEAR
import com.drararex.core.scale.ZDataType.ORDINAL
import com.drararex.core.utils.FSize
import com.drararex.core.utils.PlatformUtils
import com.drararex.core.utils.helpers.DialHelper
import com.drararex.core.utils.helpers.PieHelper
import com.drararex.core.viz.ChartType.BAR
import com.drararex.core.viz.ChartType.DIAL
import com.drararex.core.viz.ChartType.FUNNEL
import com.drararex.core.viz.ChartType.GEO_HEATMAP
import com.drararex.core.viz.ChartType.PACKED_BUBBLE
import com.drararex.core.viz.ChartType.PIE
import com.drararex.core.viz.ChartType.RADAR
import kotlin.math.max
import com.drararex.core.highlight.AreaRangeHighlighter
import com.drararex.core.highlight.BarHighlighter
import com.drararex.core.highlight.BarPlotHighlighter
import com.drararex.core.highlight.ChartHighlighter
import com.drararex.core.highlight.DialHighlighter
import com.drararex.core.highlight.FunnelHighlighter
import com.drararex.core.highlight.FunnelPlotHighlighter
import com.drararex.core.highlight.GeoMapHighlighter
import com.drararex.core.highlight.GeoMapPlotHighlighter
import com.drararex.core.highlight.HeatMapPlotHighlighter
import com.drararex.core.highlight.LinePlotHighlighter
import com.drararex.core.highlight.PackedBubbleHighlighter
import com.drararex.core.highlight.PackedBubblePlotHighlighter
import com.drararex.core.highlight.PieHighlighter
import com.drararex.core.highlight.RadarHighlighter
import com.drararex.core.highlight.SankeyHighlighter
import com.drararex.core.highlight.SankeyPlotHighlighter
import com.drararex.core.highlight.ScatterPlotHighlighter
import com.drararex.core.highlight.SunBurstHighlighter
import com.drararex.core.highlight.WaterfallPlotHighlighter
import com.drararex.core.highlight.WordCloudHighlighter
import com.drararex.core.highlight.WordCloudPlotHighlighter
import com.drararex.core.preprocessors.BarPlotScaleAdjuster
import com.drararex.core.preprocessors.BubblePlotScaleAdjuster
import com.drararex.core.preprocessors.HeatMapPlotScaleAdjuster
import com.drararex.core.preprocessors.LinePlotScaleAdjuster
import com.drararex.core.preprocessors.PiePlotScaleAdjuster
import com.drararex.core.preprocessors.PxPaddingScaleAdjuster
import com.drararex.core.preprocessors.ScatterPlotScaleAdjuster
import com.drararex.core.shape.AreaRangePlotObject
import com.drararex.core.shape.BarPlotObject
import com.drararex.core.shape.BarRangePlotObject
import com.drararex.core.shape.BoxPlotObject
import com.drararex.core.shape.BubblePiePlotObject
import com.drararex.core.shape.BubblePlotObject
import com.drararex.core.shape.DialPlotObject
import com.drararex.core.shape.FunnelPlotObject
import com.drararex.core.shape.GeoMapPlotObject
import com.drararex.core.shape.HeatMapPlotObject
import com.drararex.core.shape.LineAreaPlotObject
import com.drararex.core.shape.MariMekkoPlotObject
import com.drararex.core.shape.PackedBubblePlotObject
import com.drararex.core.shape.PiePlotObject
import com.drararex.core.shape.SankeyPlotObject
import com.drararex.core.shape.ScatterPlotObject
import com.drararex.core.shape.SunBurstPlotObject
import com.drararex.core.shape.WaterfallPlotObject
import com.drararex.core.shape.WordCloudPlotObject
import kotlin.math.abs
import com.drararex.core.shape.AxisObject
import com.drararex.core.shapeGenerator.BarRangeShapeGenerator
import com.drararex.core.shapeGenerator.BarShapeGenerator
import com.drararex.core.shapeGenerator.BoxPlotShapeGenerator
import com.drararex.core.shapeGenerator.BubblePieShapeGenerator
import com.drararex.core.shapeGenerator.BubbleShapeGenerator
import com.drararex.core.shapeGenerator.DialShapeGenerator
import com.drararex.core.shapeGenerator.FunnelShapeGenerator
import com.drararex.core.shapeGenerator.HeatMapShapeGenerator
import com.drararex.core.shapeGenerator.NoteShapeGenerator
import com.drararex.core.shapeGenerator.PieShapeGenerator
import com.drararex.core.shapeGenerator.PolarAxisGroupGenerator
import com.drararex.core.shapeGenerator.RadiusAxisGroupGenerator
import com.drararex.core.shapeGenerator.ScatterShapeGenerator
import com.drararex.core.shapeGenerator.ZAxisGroupGenerator
import com.drararex.core.data.datasetoption.AreaRadarDataSetOption
import com.drararex.core.data.plotoption.AreaPlotOption
import com.drararex.core.data.plotoption.RadarPlotOptions
import com.drararex.core.scale.ScaleHelper
import com.drararex.core.scale.ZScaleType
import io.dorlelio.math.Percent
import kotlin.math.min
import kotlin.math.floor
import com.drararex.core.color.Color
import com.drararex.core.color.Colors
import com.drararex.core.data.datasetoption.WaterfallDataSetOption
import com.drararex.core.data.plotoption.WaterfallPlotOption
import com.drararex.core.data.property.Range
import com.drararex.core.data.property.SortedRange
import com.drararex.core.highlight.IShapeHighlighter
import com.drararex.core.recognizer.PinchEventRecognizer
import com.drararex.core.shape.AbstractShape
import com.drararex.core.utils.MPPointF
import com.drararex.core.utils.helpers.CommonHelper

/**
 * Chart controller built on ChartBase. The chart types present in plotObjects select which branch
 * of margins, scales, padding and shape generation runs. The web-rendered types (packed bubble,
 * word cloud, sankey, geo heat map, sunburst) each keep a data manager set from outside and a
 * wrapper that this class creates.
 */
open class ZChart() : ChartBase() {
    /**
     * A plain function named setSankeyDataManager would clash with the JVM setter that the
     * property below already generates, so the function gets its own JVM name. The other explicit
     * setters in this class follow the same pattern.
     */
    @JvmName("setSankeyDataManagerFn") fun setSankeyDataManager(value: SankeyDataManager?) { sankeyDataManager = value }
    var sankeyDataManager: SankeyDataManager? = null
    var geoMapDataManager: GeoMapDataManager? = null
    @JvmName("setWordCloudDataManagerFn") fun setWordCloudDataManager(value: WordCloudDataManager?) { wordCloudDataManager = value }
    var wordCloudDataManager: WordCloudDataManager? = null
    @JvmName("setSunBurstDataManagerFn") fun setSunBurstDataManager(value: SunBurstDataManager?) { sunBurstDataManager = value }
    var sunBurstDataManager: SunBurstDataManager? = null
    var packedBubbleDataManager: PackedBubbleDataManager? = null

    /**
     * Each wrapper starts null and is created at most once by initWebChartWrappers. prepareShapes
     * dereferences the geo map, word cloud, sankey and sunburst wrappers with !!, so charts of
     * those types need jsLoaderUnit set before their data arrives.
     */
    internal var sankeyDataWrapper: SankeyDataWrapper? = null
    var geoMapDataWrapper: GeoMapDataWrapper? = null
    var wordCloudDataWrapper: WordCloudDataWrapper? = null
    internal var sunBurstDataWrapper: SunBurstDataWrapper? = null
    var packedBubbleDataWrapper: PackedBubbleDataWrapper? = null

    /**
     * Lambda that supplies a platform context object; Java callers set it through appContextTo.
     */
    var appContext: (() -> Any?)? = null
    @JvmName("appContextTo") fun setAppContext(value: (() -> Any?)?) { appContext = value }
    /**
     * Extra band scales for bars. barLevelMarkerScale is rebuilt by plotPrepared when there is a
     * single bar group, and barSubGroupScale by updateBarSubGroupScale, which splits one X band
     * among the bar groups.
     */
    internal var barLevelMarkerScale: ZScale? = null
    internal var barSubGroupScale: ZScale? = null
    /**
     * Platform drawing surface passed to PlatformUtils when text is measured for the margins. It
     * may be null, and some measurements in this class pass null explicitly.
     */
    var canvas: Any? = null
    /**
     * Factory of JS loaders per chart type; while it is null, initWebChartWrappers creates no
     * wrapper.
     */
    var jsLoaderUnit: ((ChartType) -> JSLoader)? = null
    @JvmName("jsLoaderUnitTo") fun setJsLoaderUnit(value: ((ChartType) -> JSLoader)?) { jsLoaderUnit = value }
    /**
     * Raised on a size change and when a word cloud or sankey wrapper is created. It is passed to
     * those wrappers' prepareShapes and cleared right after, so each relayout request is used by
     * the next shape pass.
     */
    private var invalidateForWordCloud: Boolean = false
    /**
     * Last X scale recorded by performZoom; it moves only when the current X scale differs from it
     * by 0.5 or more.
     */
    private var previousFixedScale: Float = 0f
    /**
     * Pixel inset at both ends of the X pixel range in prepareValuePxMatrix: a 400 px wide content
     * area with 20 px padding maps the X domain onto [20, 380].
     */
    internal var xRangePadding: Double = 0.0
    internal var yRangePadding: Double = 0.0
    @JvmName("setRenderCallbackFn") fun setRenderCallback(value: () -> Unit) { renderCallback = value }
    /**
     * Declared above the init block, so it already holds the empty lambda when init hands it to
     * VizRenderer. Property initializers and init blocks run in source order.
     */
    var renderCallback: () -> Unit = {}

    /**
     * Builds the colour scale from the data sets and prepares the legend entries. Every getColor
     * overload reads its scale, so prepareScale must run before any colour is requested.
     */
    val colorDataProcessor = ColorDataProcessor(this)
    @JvmName("getFinalYDataValuesFn") fun getFinalYDataValues() = finalYDataValues
    /**
     * Final Y values keyed first by Y axis index, then by data set index, then by an inner key
     * whose EntryRenderInfo carries x, from and to. prepareFinalYValuesForChartData rebuilds it,
     * and prepareMinMaxOfLinearData reads it to set the axis ranges.
     */
    var finalYDataValues: MutableMap<Int, MutableMap<Int, LinkedHashMap<Int, EntryRenderInfo>>> = LinkedHashMap()
    /**
     * Scratch map of one axis's data sets grouped by chart type. It is cleared at the start of
     * each axis in prepareFinalYValuesForChartData, so afterwards it holds only the last axis
     * processed.
     */
    private var tempSetsForType: MutableMap<ChartType, MutableList<DataSet>> = LinkedHashMap()
    /**
     * Holds the axis shape groups. prepareShapes replaces its list on each pass, and drawAxisArea
     * and drawGridLinesArea paint from it.
     */
    var axisObjectGroup: AxisObjectGroup = AxisObjectGroup()
    /**
     * Totals of stacked bars on numeric axes, cleared and refilled by every
     * prepareFinalYValuesForChartData. updatePaddingForStackSumValue formats and measures them
     * when the chart is rotated.
     */
    private val barStackSumValues: MutableList<Double> = ArrayList()

    /**
     * Runs the primary constructor and its init block before storing the configuration, so the
     * adjuster manager and renderer already exist when chartConfig is set.
     */
    constructor(zChartConfig: ZChartConfig) : this() {
        chartConfig = zChartConfig
    }

    /**
     * Runs for both constructors. The adjuster manager and the renderer each keep a reference to
     * this chart.
     */
    init {
        plotScaleAdjusterManager = PlotScaleAdjusterManager(this)
        vizRenderer = VizRenderer(this, renderCallback)
    }

    /**
     * Created on first use by prepareNoDataTextShape or drawNoDataText and reused after that; only
     * its text, style and position change.
     */
    private val noDataTextShape: TextShape by lazy {
        TextShape()
    }

    /**
     * Guards the single repeat pass in plotPrepared. A restricted first call sets it to false and
     * recurses once, and the next call sets it back to true.
     */
    private var isFirstPlotPrepared: Boolean = true
    /**
     * Scratch matrix for performZoom. Each zoom step resets it, copies a touch matrix into it,
     * scales it about the touch point and hands it to the viewport handler.
     */
    private var mMatrix: ZCMatrix = ZCMatrix()

    /**
     * Rewrites the X column of every entry in place, from text to epoch milliseconds as a Double,
     * but only when the X column is DATETIME and an input pattern is set. A value whose text has
     * the pattern's length is parsed with the pattern, and is kept as it was if parsing yields
     * null. Any other value is read as a number and truncated to whole milliseconds, so "1500.7"
     * becomes 1500.0. Text that is not a number stays unchanged.
     */
    private fun preProcessTimeData() {
        val xColumnInfo: ColumnInfo = metaInfo.columns[metaInfo.xColumnIndex]
        val dateTimeFormat = xColumnInfo.dateTimeFormatter
        val inputFormat = dateTimeFormat.inputFormat
        if (xColumnInfo.dataType == ZDataType.DATETIME && inputFormat.isNotEmpty()) {
            val customSimpleDateFormat =
                CustomSimpleDateFormat(dateTimeFormat.inputFormat)
            // The parser uses the time zone that TimeScaleTickHelper picks for useUTC, so the
            // parsed milliseconds depend on that flag.
            customSimpleDateFormat.timeZone =
                TimeScaleTickHelper.getTimeZone(dateTimeFormat.useUTC)
            val dataSets: List<DataSet>? = data?.dataSets

            if (dataSets != null) {
                for (ds in dataSets) {
                    for (entry: Entry in ds.values) {
                        // Entries with fewer values than the X data index are skipped instead of
                        // being read out of bounds.
                        if (entry.values.size > xColumnInfo.dataIndex) {
                            val value = entry.values[xColumnInfo.dataIndex]
                            // A numeric epoch whose text happens to have the pattern's length also
                            // takes this branch. It is parsed with the pattern, and stays
                            // unchanged if the parse returns null.
                            if (value != null && value.toString().length == dateTimeFormat.inputFormat.length) {
                                entry.values[xColumnInfo.dataIndex] =
                                    customSimpleDateFormat.parse(value.toString())?.toEpochMilliseconds()
                                        ?.toDouble() ?: value
                            } else value?.let {
                                // The round trip through Instant keeps the same millisecond count.
                                // The visible effect is that text or a fractional number becomes a
                                // whole-millisecond Double.
                                val epochMillis = value.toString().toDoubleOrNull()?.toLong()
                                if (epochMillis != null) {
                                    entry.values[xColumnInfo.dataIndex] =
                                        Instant.fromEpochMilliseconds(epochMillis).toEpochMilliseconds()
                                            .toDouble()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the X axis, the Y axes, the plot objects, the scale adjusters and the highlighters
     * for new data. Plot objects must exist before initiatePreProcessors and setHighlighter,
     * because both iterate the keys of plotObjects. When chartConfig.chartData is null, the web
     * wrappers are not created.
     */
    private fun setupPlotComponents() {

        // The colour scale is prepared first from the current data sets; notifyDataSetChanged
        // prepares it again once the data has been calculated.
        data?.let {
            colorDataProcessor.prepareScale(it.dataSets)
        }
        // Clearing this flag makes the margins get worked out again for the new components.
        offsetCalculated = false
        viewPortHandler.viewportRotated = chartConfig.plotConfig.isRotated
        // The X scale type depends on the chart types present and on the X column's data type; see
        // getXScaleType.
        mXAxis = ZAxis(
            chartConfig.xAxisConfig,
            getXScaleType()
        )
        // Looks up the X column and its formatter on each call, so a formatter swapped after setup
        // is used for later labels.
        mXAxis.labelFormat = object : ValueFormat {
            override fun formatValue(
                data: Any?,
                value: Any?,
                dataType: String,
                valueType: ZDataType
            ): String {
                val xColumnInfo = this@ZChart.chartConfig.metaInfo.columns[
                    this@ZChart.chartConfig.metaInfo.xColumnIndex
                ]
                return xColumnInfo.currentFormatter.axisFormat.formatValue(
                    data,
                    value,
                    dataType,
                    valueType
                )
            }
        }
        // One axis is built per Y axis config whose first column exists. A config without a column
        // adds no axis, so later axes shift down and the list index stops matching the config
        // index.
        yAxisList = mutableListOf()
        repeat(chartConfig.yAxisConfigs.size) { i ->
            val columnInfo = chartConfig.metaInfo.getYColumn(i, 0)

            columnInfo?.let {
                val yAxis =
                    ZAxis(
                        chartConfig.yAxisConfigs[i],
                        getYScaleType(it.dataType)
                    )
                // Unlike the X formatter, this one captures the column object found at setup; its
                // currentFormatter is still read on each call.
                yAxis.labelFormat = object : ValueFormat {
                    override fun formatValue(
                        data: Any?,
                        value: Any?,
                        dataType: String,
                        valueType: ZDataType
                    ): String {
                        return it.currentFormatter.axisFormat.formatValue(
                            data,
                            value,
                            dataType,
                            valueType
                        )
                    }
                }
                yAxisList.add(yAxis)
            }
        }
        // Plot objects come first, then the adjusters and highlighters keyed from them, then the
        // selection highlighters keyed from the plot options.
        initiatePlotObjects()
        initiatePreProcessors()
        setHighlighter()
        initiateDefaultSelectionHighlighter()
        if (chartConfig.chartData == null) return
        initWebChartWrappers()
    }

    /**
     * Creates the wrapper for each configured JS-rendered plot type once. An existing wrapper is
     * kept, so repeated calls only add the missing ones. Packed bubble, geo map and sunburst
     * wrappers load their JS files at once. Word cloud and sankey wrappers instead raise
     * invalidateForWordCloud, so their next shape pass lays them out again. Nothing is created
     * while jsLoaderUnit is null.
     */
    internal fun initWebChartWrappers() {
        if (jsLoaderUnit != null) {
            plotConfig.plotOptions.keys.forEach {
                if (it == ChartType.PACKED_BUBBLE && packedBubbleDataWrapper == null
                ) {
                    packedBubbleDataWrapper = PackedBubbleDataWrapper(this)
                    packedBubbleDataWrapper!!.loadJSFiles()
                } else if (it == ChartType.WORD_CLOUD && wordCloudDataWrapper == null) {
                    wordCloudDataWrapper = WordCloudDataWrapper(this)
                    invalidateForWordCloud = true
                } else if (it == ChartType.SANKEY && sankeyDataWrapper == null) {
                    sankeyDataWrapper = SankeyDataWrapper(this)
                    invalidateForWordCloud = true
                } else if (it == ChartType.GEO_HEATMAP && geoMapDataWrapper == null) {
                    geoMapDataWrapper = GeoMapDataWrapper(this)
                    geoMapDataWrapper!!.loadJSFiles()
                } else if (it == ChartType.SUNBURST && sunBurstDataWrapper == null) {
                    sunBurstDataWrapper = SunBurstDataWrapper(this)
                    sunBurstDataWrapper!!.loadJSFiles()
                }
            }
        }
    }

    /**
     * Draws the no-data message only when the data is null or empty, or when the listener reported
     * custom empty data. prepareNoDataTextShape must have run first to give the shape its text and
     * position.
     */
    fun drawNoDataText() {

        if (data != null &&
            (!isCustomDataEmpty() && data?.isEmpty() == false)
        ) return
        noDataTextShape.draw()
    }

    /**
     * Uses the same empty test as drawNoDataText. It fills in the text, size and colour from the
     * plot config and centres the shape on centerOffsets, so a size change needs another call to
     * move it.
     */
    fun prepareNoDataTextShape() {

        if (data != null &&
            (!isCustomDataEmpty() && data?.isEmpty() == false)
        ) return

        noDataTextShape.text = plotConfig.noDataText
        noDataTextShape.fontSizeInDp = plotConfig.noDataTextSizeInDp
        noDataTextShape.color = plotConfig.noDataTextColor
        noDataTextShape.anchorPoint = Point(0.5, 0.5)
        noDataTextShape.x = centerOffsets.x.toFloat()
        noDataTextShape.y = centerOffsets.y.toFloat()

    }

    fun drawPlotArea() {
        /**
         * When a draw order is set, plot objects are drawn in that order
         */
        plotConfig.drawOrder?.let {
            // Only the chart types listed in the order are drawn, and a key whose object is not an
            // IPlotObject is skipped. Without an order, every plot object is drawn in the map's
            // iteration order.
            it.forEach {
                (plotObjects[it] as? IPlotObject)?.let { plotObject ->
                    plotObject.draw()
                }
            }
        }
            ?: plotObjects.values.forEach {
                it.draw()
            }

        // Highlight shapes are drawn after the plot objects, so they appear on top of them.
        highlightShapes.forEach {
            it.draw()
        }
    }

    /**
     * noteShapes stays null until prepareShapes generates notes from plotConfig.notes.
     */
    fun drawNotes() {
        noteShapes?.forEach {
            it.draw()
        }
    }

    fun drawAxisArea() {
        axisObjectGroup.draw()
    }

    /**
     * Grid lines come from the same axis group as drawAxisArea but are drawn by a separate call,
     * so they can be painted on a different layer from the axes.
     */
    fun drawGridLinesArea() {
        axisObjectGroup.drawGridLines()
    }

    /**
     * A resize marks the word cloud and sankey layouts for recalculation before the base class
     * handles the new size.
     */
    override fun sizeChanged(width: Float, height: Float) {
        invalidateForWordCloud = true
        super.sizeChanged(width, height)
    }

    /**
     * With empty data, only the radar's series shapes are cleared and regenerated from the current
     * data; other types keep their shapes.
     */
    private fun clearOldSeriesForEmptyData() {
        plotObjects.keys.forEach {
            if (it == ChartType.RADAR) {
                (plotObjects[ChartType.RADAR] as RadarPlotObject)
                    .radarSeries.shapeList.clear()
                LineShapeGenerator.generateRadarPlotShapes(
                    this
                )
            }
        }
    }



    /**
     * Entry point for data changes. With null data it only prepares the no-data message. With
     * isNewData it converts time values, rebuilds the components and recalculates the X/Y value
     * maps; without it, the existing components are reused, as swapAxis does. When
     * updatePlotShapesOnPlotChanges is false, nothing beyond that setup is recomputed. Otherwise,
     * an empty result shows the no-data message and a non-empty one runs the full calculation,
     * layout and shape chain.
     */
    override fun notifyDataSetChanged(isNewData: Boolean) {
        data ?: run {
            prepareNoDataTextShape()
            return
        }

        if (isNewData) {
            // Time text becomes numbers before setupPlotComponents and
            // calculateXYValueMapForAllSets read the X values.
            preProcessTimeData()
            setupPlotComponents()
            dataInfo.calculateXYValueMapForAllSets()
        }

        if (plotConfig.updatePlotShapesOnPlotChanges) {
            data!!.let { data ->
                data.notifyDataChanged()
                updateYAxisVisiblity()
                updateZeroBaseInYAxis()
                // Scale retention stays on whenever area, line or radar data is stacked.
                dataInfo.retainScale = CommonUtils.isStack(this, ChartType.AREA)
                        || CommonUtils.isStack(this, ChartType.LINE)
                        || CommonUtils.isStack(this, ChartType.RADAR)
                // A listener may declare the data empty even when the data sets hold values. Its
                // answer feeds the empty test below and the no-data draw checks.
                plotConfig.chartActionListener?.let { listener ->
                    isCustomDataEmpty = listener.checkEmptyData(this)
                }

                if (isCustomDataEmpty || data.isEmpty) {
                    prepareNoDataTextShape()
                    // A pending word cloud or sankey callback is invoked once here and then
                    // cleared, so it cannot run a second time.
                    wordCloudDataWrapper?.onShapesPreparedOnJsResponse?.let { function ->
                        function()
                        wordCloudDataWrapper?.onShapesPreparedOnJsResponse = null
                    }
                    sankeyDataWrapper?.onShapesPreparedOnJsResponse?.let { function ->
                        function()
                        sankeyDataWrapper?.onShapesPreparedOnJsResponse = null
                    }
                    clearOldSeriesForEmptyData()

                    // For new data the colour scale and legend are refreshed even when the data is
                    // empty.
                    if (isNewData) {
                        this@ZChart.data?.let { colorDataProcessor.prepareScale(it.dataSets) }
                        plotConfig.chartActionListener?.onLegendDataChange(this, colorDataProcessor.prepareLegendEntries())
                    }
                } else {
                    dataCalculation()
                    // Paddings go back to zero before the ranges are computed, so plotPrepared and
                    // the adjusters derive them from scratch instead of adding to earlier values.
                    mXAxis.padding = 0.0
                    yAxisList.forEach { it.padding = 0.0 }
                    updateTimeScaleObject()

                    // With a custom category order and data that is not new, the domain is not
                    // refreshed and the chosen order survives. New data always refreshes it.
                    val includeDomainScale = !mXAxis.isCustomCategoryOrderEnabled || isNewData
                    calcMinMaxInAxis(includeDomainScale, true)

                    if (isNewData) {
                        this@ZChart.data?.let { colorDataProcessor.prepareScale(it.dataSets) }
                        plotConfig.chartActionListener?.onLegendDataChange(this, colorDataProcessor.prepareLegendEntries())
                    }

                    calculateOffsets()
                    // Bar, waterfall, box plot and heat map charts pass true, which lets
                    // plotPrepared fix the minimum X scale and the touch matrix from the scale
                    // adjusters.
                    val isApplyAxisRangeToEntries = plotObjects.containsKey(ChartType.BAR)
                            || plotObjects.containsKey(ChartType.WATERFALL)
                            || plotObjects.containsKey(ChartType.BOXPLOT)
                            || plotObjects.containsKey(ChartType.HEAT_MAP)
                    plotPrepared(isApplyAxisRangeToEntries)
                    plotConfig.rangeUpdateListener?.let { rangeUpdateListener ->
                        var startValue: Any? = AxisHelper.getCurrentAxisMinDomain(this, xAxis)
                        var endValue: Any? = AxisHelper.getCurrentAxisMaxDomain(this, xAxis)

                        // On category axes the listener receives positions in the current category
                        // list instead of values; a domain missing from the list gives -1.
                        if (xAxis.zScale.isOrdinal) {
                            startValue = xAxis.currentCategories.indexOf(startValue)
                            endValue = xAxis.currentCategories.indexOf(endValue)
                            rangeUpdateListener.onXRangeUpdated((startValue as Int).toDouble(), (endValue as Int).toDouble())
                        } else {
                            rangeUpdateListener.onXRangeUpdated(startValue as Double, endValue as Double)
                        }
                    }

                    // Pixel mapping and shapes come last because both depend on the final margins
                    // and scales set above.
                    setupScreenPxMapping()
                    prepareShapes(true)
                }
            }
        }
    }

    /**
     * This method will essentially create data for processing to add offset for Stack bar graph
     */
    private fun chartDataOrganiser(): Map<ChartType, MutableList<AxisGrouping>> {
        // Groups the data sets by chart type and then by axis index, creating one DomainGrouping
        // per bar group (or a single one) that processEntries fills with StackGroupings. The
        // result is stored in dataInfo.finalAxisGroup and returned. For pie and funnel charts it
        // also stores the sum of visible Y values in dataInfo.entryValuesSum; when both types are
        // present, the type processed last sets that sum. Null data yields an empty map.
        val groupMapping: MutableMap<ChartType, MutableList<AxisGrouping>> = mutableMapOf()
        val data = data ?: return groupMapping

        val arrangedDataSet: Map<ChartType, List<DataSet>> = data.dataSets.groupBy { it.chartType }

        arrangedDataSet.forEach { (chartType, sets) ->
            if (chartType == ChartType.PIE || chartType == ChartType.FUNNEL) {
                // Null or non-numeric Y values count as zero: visible values 3, null and 5 sum to
                // 8.
                val sum = sets.sumOf { dataSet ->
                    dataSet.values
                        .filter { it.isVisible }
                        .sumOf { entry ->
                            val yValue = dataInfo.getY(entry)
                            ((yValue as? Number)?.toDouble() ?: 0.0)
                        }
                }
                dataInfo.entryValuesSum = sum
            }
            val axisGroups: MutableList<AxisGrouping> = mutableListOf()
            sets.groupBy {
                getAxisIndex(it)
            }.forEach { (axisIndex, datasets) ->
                val axisGrouping = AxisGrouping()
                axisGrouping.axisIndex = axisIndex

                // Only stacked bars with a non-empty current bar group get one domain group per
                // bar group; every other case uses a single group at index 0.
                var barCounter = 1
                if (chartType == ChartType.BAR) {
                    val barOptions = plotConfig.plotOptions[chartType] as? BarPlotOptions
                    if (barOptions?.isStack == true && data.currentBarGroup.isNotEmpty()) {
                        barCounter = data.currentBarGroup.size
                    }
                }

                for (i in 0 until barCounter) {
                    val domainGrouping = DomainGrouping()
                    domainGrouping.groupIndex = i
                    axisGrouping.domainGroups.add(domainGrouping)
                }

                // dataSetIndex counts positions within this axis's list, skipped empty or hidden
                // sets included, not positions in the whole data.
                datasets.forEachIndexed { dataSetIndex, dataSet ->
                    if (dataSet.isEmpty || !dataSet.isVisible) {
                        return@forEachIndexed
                    }
                    // Group processing for grouped bar charts.
                    val stackNo = if (chartType == ChartType.BAR) dataSet.stackNo else 0
                    // Only bars use stack and group numbers; all other types share stack 0 in
                    // group 0.
                    val groupNo = if (chartType == ChartType.BAR) dataSet.groupNo else 0

                    // Ensure the grouping number doesn't exceed available bars.
                    val validGroupNo = if (groupNo >= 0 && groupNo < barCounter) groupNo else 0

                    if (validGroupNo < axisGrouping.domainGroups.size) {
                        processEntries(dataSet, dataSetIndex, stackNo, validGroupNo, axisGrouping.domainGroups)
                    }
                }

                axisGroups.add(axisGrouping)
            }
            groupMapping[chartType] = axisGroups
        }
        dataInfo.finalAxisGroup = groupMapping
        return groupMapping
    }

    /**
     * Stacks each entry of the set at its X value. Entries with the same stack index and X share
     * one StackGrouping, which keeps separate positive and negative running sums. Each entry's
     * from/to therefore starts where the previous entry of the same sign ended: for values 4, -2
     * and 3 at one X the spans are 0→4, 0→-2 and 4→7. Entries without an X are skipped.
     */
    private fun processEntries(
        dataSet: DataSet,
        dataSetIndex: Int,
        stackIndex: Int,
        groupIndex: Int,
        domainGroupings: MutableList<DomainGrouping>
    ) {
        dataSet.values.forEachIndexed { entryIndex, entry ->
            val domainValue = entry.getX() ?: return@forEachIndexed

            if (groupIndex < domainGroupings.size) {
                val domainGrouping = domainGroupings[groupIndex]

                // Find or create a StackGrouping.
                var stackGrouping = domainGrouping.stackGroups.find {
                    it.stackIndex == stackIndex && it.domainValue == domainValue
                }

                if (stackGrouping == null) {
                    stackGrouping = StackGrouping().apply {
                        this.domainValue = domainValue
                        this.stackIndex = stackIndex
                    }

                    domainGrouping.stackGroups.add(stackGrouping)
                }
                val yValue = entry.getY()
                val doubleValue: Double = getAsDoubleOrNan(yValue)
                // A NaN Y value fails the >= 0 test and is stacked on the negative side, which
                // makes negativeSum NaN for the entries after it at that X.
                val cumulativeSize = if (doubleValue >= 0) {
                    stackGrouping.positiveSum
                } else {
                    stackGrouping.negativeSum
                }
                val from = cumulativeSize
                val to = cumulativeSize + doubleValue

                // Populate entry info.
                val entryInfo = EntryInfo().apply {
                    this.entryIndex = entryIndex
                    this.dataSetIndex = dataSetIndex
                    this.actualYValue = yValue
                    this.from = from
                    this.to = to
                }
                stackGrouping.entriesInfo.add(entryInfo)

                if (doubleValue >= 0) {
                    stackGrouping.positiveSum += doubleValue
                } else {
                    stackGrouping.negativeSum += doubleValue
                }
            }
        }
    }

    /**
     * Initialize screen pixel mapping if not already initialized.
     */
    private fun setupScreenPxMapping() {
        // Runs only when data labels are not all shown. The pixel array is sized once from the
        // current width and height, and every call updates translation and scale and resets which
        // labels count as visible.
        if (chartConfig.dataLabelRenderingMode != ZChartConfig.DataLabelRenderingMode.SHOW_ALL) {
            if (!screenPxMapper.isScreenPxMapperInitialized) {
                screenPxMapper.initializePxArray(this, currentWidth.toInt(), currentHeight.toInt())
                screenPxMapper.isScreenPxMapperInitialized = true
            }

            screenPxMapper.updateTranslationValue(plotConfig.isRotated, mViewPortHandler.transX, mViewPortHandler.transY)
            screenPxMapper.updateScaleValue(plotConfig.isRotated, mViewPortHandler.scaleX, mViewPortHandler.scaleY)
            screenPxMapper.resetVisibleLabelMapping()
        }
    }

    /**
     * Prepares the category lists, then derives the Y values and per-axis ranges that
     * calcMinMaxInAxis turns into axis ranges. A word cloud short-circuits to a plain min/max scan
     * of the raw values. Bar groups must be prepared before prepareFinalYValuesForChartData, which
     * groups entries by currentBarGroup. Marker, whisker and range widening must come after it,
     * because prepareMinMaxOfLinearData replaces each axis range and would drop any earlier
     * widening.
     */
    fun dataCalculation() {

        if (mXAxis.isCategoryScale) {
            dataInfo.prepareCurrentXCategoryList(chartConfig.xAxisConfig.categories)
        }
        for ((yAxisIndex, yAxisConfig) in chartConfig.yAxisConfigs.withIndex()) {
            // Checks the list size because yAxisList can be shorter than the configs when a config
            // has no column.
            if (yAxisConfig.enabled && yAxisList.size > yAxisIndex && yAxisList[yAxisIndex].isCategoryScale) {
                dataInfo.prepareCurrentYCategoryList(yAxisIndex, yAxisConfig.categories)
            }
        }
        if (plotObjects.containsKey(ChartType.WORD_CLOUD)) {
            prepareMinMaxOfLinearDataFromData()
            return
        }
        if (plotConfig.plotOptions.containsKey(ChartType.BAR)) {
            groupBarSets(ChartType.BAR)
        }
        // groupBarSets casts the waterfall, box plot and bar range options to BarPlotOptions, so
        // those option objects must be BarPlotOptions.
        if (plotConfig.plotOptions.containsKey(ChartType.WATERFALL)) {
            groupBarSets(ChartType.WATERFALL)
        }
        if (plotConfig.plotOptions.containsKey(ChartType.BOXPLOT)) {
            groupBarSets(ChartType.BOXPLOT)
        }
        if (plotConfig.plotOptions.containsKey(ChartType.BAR_RANGE)) {
            groupBarSets(ChartType.BAR_RANGE)
        }
        prepareFinalYValuesForChartData()

        // This checks plotObjects, while the calls above check plotOptions. MARIMEKKO data is
        // stored under the BAR key and takes this path too, and the BAR option must be
        // BarPlotOptions.
        if (plotObjects.containsKey(ChartType.BAR)) {
            updateDataYMinMaxForBullet(plotConfig.plotOptions[ChartType.BAR] as BarPlotOptions, data!!)
        }
        if (plotObjects.containsKey(ChartType.DIAL)) {
            updateDataYMinMaxForDial()
        }

        if (plotObjects.containsKey(ChartType.BOXPLOT)) {
            updateDataYMinMaxForBoxPlots(ChartType.BOXPLOT)
        }
        if (plotObjects.containsKey(ChartType.BAR_RANGE)) {
            updateDataYMinMaxForBoxPlots(ChartType.BAR_RANGE)
        }
    }

    /**
     * Widens the axis range with the whisker values; an index of -1 means there is no whisker
     * data, and nothing changes.
     */
    private fun updateDataYMinMaxForBoxPlots(type: ChartType) {
        val plotOption = plotConfig.plotOptions[type] as BarRangePlotOption
        if (plotOption.whiskersDataIndex == -1) {
            return
        }
        val componentIndices = intArrayOf(plotOption.whiskersDataIndex)
        updateMinMaxOfLinearDataForComponents(data!!.getDataSetByType(type), componentIndices)
    }

    /**
     * Has the data compute the current bar groups for this type, stacked or not according to its
     * options.
     */
    private fun groupBarSets(chartType: ChartType) {
        val plotOption: BarPlotOptions = plotConfig.plotOptions[chartType] as BarPlotOptions
        data!!.prepareCurrentBarGroup(chartType, plotOption.isStack)
    }




    /**
     * Computes the final Y values of the non-empty data sets for each enabled Y axis.
     */
    fun prepareFinalYValuesForChartData() {
        // Refreshes dataInfo.finalAxisGroup with the current stack groupings before the final
        // values are built.
        chartDataOrganiser()

        finalYDataValues.clear()
        barStackSumValues.clear()

        // Each enabled axis gets its own entry, built from that axis's non-empty sets. A disabled
        // axis gets none, so prepareMinMaxOfLinearData leaves a disabled numeric axis's range
        // unchanged.
        getYAxisList().forEachIndexed { axisIndex, zAxis ->
            tempSetsForType.clear()

            if (zAxis.configs.enabled) {
                data!!.dataSets.forEach { dataSet ->
                    if (getAxisIndex(dataSet) == axisIndex) {
                        if (!dataSet.isEmpty()) {
                            // Line-family sets are kept even when hidden; other types are kept
                            // only while visible.
                            if (CommonUtils.isLineFamily(dataSet.chartType) || dataSet.isVisible) {
                                if (!tempSetsForType.containsKey(dataSet.chartType)) {
                                    tempSetsForType[dataSet.chartType] = mutableListOf()
                                }

                                tempSetsForType[dataSet.chartType]!!.add(dataSet)
                            }
                        }
                    }
                }

                finalYDataValues[axisIndex] = HashMap()

                val tempFinalYValues =
                    HashMap<Int, LinkedHashMap<Int, EntryRenderInfo>>()

                for (chartType in tempSetsForType.keys) {
                    val isStackedFamilyTypes = CommonUtils.isStack(this, chartType)
                    if (chartType == ChartType.BAR) {
                        // Bars are computed one stack number at a time, so each stack's totals
                        // come only from its own sets.
                        getStackableSets(tempSetsForType[chartType]!!).forEach { subListOfDataSet ->
                            if (zAxis.isCategoryScale) {
                                tempFinalYValues.putAll(
                                    CommonUtils.getFinalYValuesForSetsOrdinalAxis(this, subListOfDataSet)
                                )
                            } else {
                                val tempCommonValues = CommonUtils.getFinalYValuesForSetsNumericAxis(
                                    this,
                                    subListOfDataSet,
                                    isStackedFamilyTypes,
                                    isStackedFamilyTypes && CommonUtils.isPercentStack(this, chartType)
                                )
                                // Only stacked bars on numeric axes add to the stack totals.
                                if (isStackedFamilyTypes) {
                                    val sumValues = CommonUtils.getStackSumValues(tempCommonValues)
                                    barStackSumValues.addAll(sumValues)
                                }
                                tempFinalYValues.putAll(tempCommonValues)
                            }
                        }
                    } else {
                        if (zAxis.isCategoryScale) {
                            tempFinalYValues.putAll(
                                CommonUtils.getFinalYValuesForSetsOrdinalAxis(this, tempSetsForType[chartType]!!)
                            )
                        } else {
                            tempFinalYValues.putAll(
                                CommonUtils.getFinalYValuesForSetsNumericAxis(
                                    this,
                                    tempSetsForType[chartType]!!,
                                    isStackedFamilyTypes,
                                    isStackedFamilyTypes && CommonUtils.isPercentStack(this, chartType)
                                )
                            )
                        }
                    }
                }

                finalYDataValues[axisIndex]!!.putAll(tempFinalYValues)
            }
        }
        // The axis ranges are rebuilt from the values just stored.
        prepareMinMaxOfLinearData()
    }

    /**
     * Groups the sets by stackNo in first-seen order, since mutableMapOf keeps insertion order:
     * stack numbers 0, 1, 0 for sets a, b, c give [[a, c], [b]]. An exception is logged, and the
     * groups gathered so far are returned.
     */
    private fun getStackableSets(validSets: MutableList<DataSet>): MutableList<MutableList<DataSet>> {
        val listOfStackableSets = mutableMapOf<Int, MutableList<DataSet>>()
        try {
            for (dataSet in validSets) {
                if (listOfStackableSets.containsKey(dataSet.stackNo)) {
                    listOfStackableSets[dataSet.stackNo]!!.add(dataSet)
                } else {
                    listOfStackableSets[dataSet.stackNo] = mutableListOf(dataSet)
                }
            }
        } catch (e: Exception) {
            Logger.error("zchart", "getStackableSets err: $e")
        }
        return listOfStackableSets.values.toMutableList()
    }

    /**
     * Widens the dial axis range with the level and target marker values. Passing one index of -1
     * is harmless, because updateMinMaxOfLinearDataForComponents ignores negative indices.
     */
    private fun updateDataYMinMaxForDial() {
        val dialPlotOptions =
            plotConfig.plotOptions[ChartType.DIAL] as DialPlotOption
        val levelMarkerDataIndex = dialPlotOptions.levelMarkerDataIndex
        val targetMarkerDataIndex = dialPlotOptions.targetMarkerDataIndex
        if (levelMarkerDataIndex != -1 || targetMarkerDataIndex != -1) {
            val componentIndices = intArrayOf(levelMarkerDataIndex, targetMarkerDataIndex)
            updateMinMaxOfLinearDataForComponents(data!!.getDataSetByType(ChartType.DIAL), componentIndices)
        }
    }

    /**
     * Applies the same marker widening to bars, so bullet markers beyond the bar values stay
     * inside the axis range.
     */
    private fun updateDataYMinMaxForBullet(barPlotOptions: BarPlotOptions, data: ChartData) {
        val levelMarkerDataIndex = barPlotOptions.levelMarkerDataIndex
        val targetMarkerDataIndex = barPlotOptions.targetMarkerDataIndex
        if (levelMarkerDataIndex != -1 || targetMarkerDataIndex != -1) {
            val componentIndices = intArrayOf(levelMarkerDataIndex, targetMarkerDataIndex)
            updateMinMaxOfLinearDataForComponents(data.getDataSetByType(ChartType.BAR), componentIndices)
        }
    }





    /**
     * Works out the four viewport margins for the chart family present and applies them with
     * restrainViewPort. Packed bubble and geo maps use only the extra offsets, funnels use their
     * outer padding, pies the widest outside label, and dials and radars their tick labels and
     * radius. All other charts stack each enabled axis outward on its own side. The axis scales
     * are prepared first so labels can be measured, and again after the margins change.
     */
    override fun calculateOffsets() {
        // Axes need scales to measure their tick labels before any margin is known.
        prepareAxisScale()
        var offsetLeft = 0f
        var offsetRight = 0f
        var offsetTop = 0f
        var offsetBottom = 0f

        // This floor applies to every side in most branches; the funnel branch and the pie/dial
        // centring set their margins without it.
        val minRequiredOffset = getPx(plotConfig.minOffset)
        // Packed bubble and geo maps take only the extra offsets, each raised to the minimum, and
        // rebuild the matrices at once.
        if (plotObjects.containsKey(PACKED_BUBBLE) || plotObjects.containsKey(GEO_HEATMAP)) {
            offsetLeft += plotConfig.extraLeftOffset
            offsetRight += plotConfig.extraRightOffset
            offsetTop += plotConfig.extraTopOffset
            offsetBottom += plotConfig.extraBottomOffset
            mViewPortHandler.restrainViewPort(
                (max(minRequiredOffset, offsetLeft)).toDouble(),
                (max(minRequiredOffset, offsetTop)).toDouble(),
                (max(minRequiredOffset, offsetRight)).toDouble(),
                (max(minRequiredOffset, offsetBottom)).toDouble()
            )
            prepareValuePxMatrix()
            prepareOffsetMatrix()
        } else if (plotObjects.containsKey(FUNNEL)) {
            // Funnel margins are the outer padding on all four sides, without the extra offsets or
            // the minimum.
            val funnelConfig = plotConfig.plotOptions[FUNNEL] as FunnelPlotOption
            val padding = funnelConfig.outerPadding
            mViewPortHandler.restrainViewPort(padding.toDouble(), padding.toDouble(), padding.toDouble(), padding.toDouble())
        } else {
            if (plotObjects.containsKey(PIE)) {
                val columnInfoDomain: ColumnInfo? =
                    chartConfig.metaInfo.columns.getOrNull(chartConfig.metaInfo.xColumnIndex)
                val domainFormatter = columnInfoDomain?.currentFormatter?.dataLabelsFormat

                val piePlotOptions = plotConfig.plotOptions[PIE] as PiePlotOptions
                // Only the first pie data set is measured.
                val dataSet = data!!.getDataSetByType(PIE)[0]
                // If no outside label is measured, width keeps -999, the side margins come to
                // -989, and max with minRequiredOffset settles them.
                var width = -999f
                if ((dataSet.isDrawValuesEnabled || piePlotOptions.drawEntryLabels) && (
                            piePlotOptions.xValuePosition == PiePlotOptions.ValuePosition.OUTSIDE_SLICE
                                    ||
                                    piePlotOptions.yValuePosition == PiePlotOptions.ValuePosition.OUTSIDE_SLICE)
                ) {
                    //Check the datasets for labels and value labels
                    val columnInfo: ColumnInfo? =
                        chartConfig.metaInfo.getYColumn(getAxisIndex(dataSet), getColumnIndex(dataSet))
                    val rangeFormatter = columnInfo?.currentFormatter?.dataLabelsFormat
                    for (i in 0 until dataSet.entryCount) {
                        val entry = dataSet.getEntryForIndex(i)!!
                        val yAsDoubleOrNan = entry.getYAsDoubleOrNan()
                        val formattedDomainLabel =
                            domainFormatter?.formatValue(
                                entry,
                                entry.getXString(),
                                ValueFormat.DATA_TYPE,
                                ORDINAL
                            )
                                ?: entry.getXString()
                        val formattedRangeValue =
                            rangeFormatter?.formatValue(
                                entry,
                                yAsDoubleOrNan,
                                ValueFormat.DATA_TYPE,
                                LINEAR
                            )
                                ?: yAsDoubleOrNan.toString()
                        // Hidden slices are not measured. An entry label counts only when entry
                        // labels are drawn outside, and a value only when it is a number and
                        // values are drawn outside.
                        if (entry.isVisible) {
                            if (piePlotOptions.drawEntryLabels && formattedDomainLabel != null && piePlotOptions.xValuePosition == PiePlotOptions.ValuePosition.OUTSIDE_SLICE) {
                                width = max(
                                    width,
                                    PlatformUtils.getTextWidth(
                                        formattedDomainLabel,
                                        getPx(dataSet.valueTextSize.toDouble()),
                                        dataSet.valueFont
                                        ,
                                        canvas
                                    )
                                )
                            }

                            if (!yAsDoubleOrNan.isNaN() && piePlotOptions.yValuePosition == PiePlotOptions.ValuePosition.OUTSIDE_SLICE) {
                                width = max(
                                    width,
                                    PlatformUtils.getTextWidth(
                                        formattedRangeValue,
                                        getPx(dataSet.valueTextSize.toDouble()),
                                        dataSet.valueFont
                                        ,
                                        canvas
                                    )
                                )
                            }
                        }
                    }
                }
                // Labels 40 and 55 px wide give width 55, so the left and right margins are 65 px
                // each; top and bottom stay 0 and take the minimum.
                offsetLeft += width + 10
                offsetRight += width + 10

                mViewPortHandler.restrainViewPort(
                    (max(minRequiredOffset, offsetLeft)).toDouble(),
                    (max(minRequiredOffset, offsetTop)).toDouble(),
                    (max(minRequiredOffset, offsetRight)).toDouble(),
                    (max(minRequiredOffset, offsetBottom)).toDouble()
                )
                // The radius comes from the content rect left after the margins; the arc may then
                // be recentred.
                mViewPortHandler.setRadius(
                    PieHelper.getRadius(
                        PIE, mViewPortHandler.contentRect,
                        piePlotOptions
                    )
                )
                // Pie charts stop here and skip the axis layout below.
                centerPlotForPieDial(PIE)
                return
            } else if (plotObjects.containsKey(DIAL)) {
                // Each enabled Y axis that draws ticks overwrites these values instead of adding
                // to them, so the last such axis in the list decides.
                yAxisList.forEach { yAxis ->
                    if (yAxis.configs.drawAxisTick &&
                        yAxis.configs.enabled
                    ) {
                        yAxis.computeRequiredOffset(this)
                        if (yAxis.configs.orient == ZAxisOrient.TOP || yAxis.configs.orient == ZAxisOrient.LEFT) {
                            offsetLeft = AxisHelper
                                .getRequiredTickLabelWidthOffset(yAxis)
                            offsetTop = AxisHelper
                                .getRequiredTickLabelHeightOffset(yAxis)
                        } else {
                            // A tick axis on another side clears the offsets taken so far.
                            offsetLeft = 0f
                            offsetTop = 0f
                        }
                    }
                }

                // The X axis works out its own label space, but that space is not added to the
                // dial margins here.
                if (mXAxis!!.configs.enabled &&
                    mXAxis!!.configs.drawAxisTick
                ) {
                    mXAxis!!.computeRequiredOffset(this)
                }

                val offsetForMinMaxLabels = DialHelper.getOffsetNeededForMinMaxLAbel(this)
                val dialPlotOption = plotConfig.plotOptions[DIAL] as? DialPlotOption
                if (dialPlotOption != null) {
                    val valueSize = data?.getDataSetByType(DIAL)?.get(0)?.run {
                        PlatformUtils.getLineHeight("H", getPx(valueTextSize), valueFont, null)
                    } ?: 0f
                    // The top margin is half the needle width in pixels plus one value line height
                    // when a needle is shown, and half a value line height otherwise. Null data
                    // gives a height of 0.
                    offsetTop += if (dialPlotOption.isNeedleEnabled) {
                        getPx(dialPlotOption.needleWidthInDp.toFloat()).div(2) + valueSize
                    } else {
                        valueSize.div(2)
                    }

                    // The min/max labels can only raise margins: OUTER raises left and top to the
                    // label size, while CENTER and INNER raise only the top.
                    when (dialPlotOption.minMaxLabelAlign) {
                        DialPlotOption.Align.OUTER -> {
                            if (offsetLeft < offsetForMinMaxLabels.width) {
                                offsetLeft = offsetForMinMaxLabels.width
                            }
                            if (offsetTop < offsetForMinMaxLabels.height) {
                                offsetTop = offsetForMinMaxLabels.height
                            }
                        }
                        DialPlotOption.Align.CENTER -> {
                            if (offsetTop < offsetForMinMaxLabels.height) {
                                offsetTop = offsetForMinMaxLabels.height
                            }
                        }
                        DialPlotOption.Align.INNER -> {
                            if (offsetTop < offsetForMinMaxLabels.height) {
                                offsetTop = offsetForMinMaxLabels.height
                            }
                        }
                    }
                }
                // Left and right both use offsetLeft, and top and bottom both use offsetTop, so
                // the dial stays centred: offsetLeft 30 with extras 5 and 0 gives 45 on the left
                // and 40 on the right.
                mViewPortHandler.restrainViewPort(
                    (max(minRequiredOffset, offsetLeft + plotConfig.extraLeftOffset + 10)).toDouble(),
                    (max(minRequiredOffset, offsetTop + plotConfig.extraTopOffset)).toDouble(),
                    max(
                        minRequiredOffset,
                        offsetLeft + plotConfig.extraRightOffset + 10
                    ),
                    (max(minRequiredOffset, offsetTop + plotConfig.extraBottomOffset)).toDouble()
                )

                mViewPortHandler.setRadius(
                    PieHelper.getRadius(
                        DIAL, mViewPortHandler.contentRect,
                        chartConfig.plotConfig.plotOptions[DIAL] as? PolarPlotBase
                    )
                )
                // Scales are rebuilt now that the radius is set, because prepareValuePxMatrix
                // reads the radius for the dial band.
                prepareAxisScale()
                // The FSize returned for the min/max labels goes back to its pool once it has been
                // read.
                FSize.recycleInstance(offsetForMinMaxLabels)

                centerPlotForPieDial(DIAL)

            } else if (plotObjects.containsKey(RADAR)) {
                // Radar margins are symmetric: 10 px plus the X tick label size plus each side's
                // extra offset.
                var xAxisHeight = 0f
                var xAxisWidth = 0f
                if (mXAxis.configs.enabled) {
                    mXAxis.computeRequiredOffset(this)
                    if (mXAxis.configs.drawAxisTick) {
                        xAxisWidth = AxisHelper
                            .getRequiredTickLabelWidthOffset(mXAxis)
                        xAxisHeight =
                            AxisHelper.getRequiredTickLabelHeightOffset(
                                mXAxis
                            )
                    }
                }
                // The Y axes work out their label space, which is not added to the radar margins.
                yAxisList.forEach { yAxis ->
                    if (!yAxis.configs.enabled) return@forEach
                    yAxis.computeRequiredOffset(this)
                }
                mViewPortHandler.restrainViewPort(
                    (max(minRequiredOffset, 10 + xAxisWidth + plotConfig.extraLeftOffset)).toDouble(),
                    (max(minRequiredOffset, 10 + xAxisHeight + plotConfig.extraTopOffset)).toDouble(),
                    (max(minRequiredOffset, 10 + xAxisWidth + plotConfig.extraRightOffset)).toDouble(),
                    (max(minRequiredOffset, 10 + xAxisHeight + plotConfig.extraBottomOffset)).toDouble()
                )
                mViewPortHandler.setRadius(
                    PieHelper.getRadius(
                        RADAR, mViewPortHandler.contentRect,
                        chartConfig.plotConfig.plotOptions[RADAR] as? PolarPlotBase
                    )
                )
                // The matrices are rebuilt after the radius changes.
                prepareValuePxMatrix()
                prepareOffsetMatrix()
            }

            // Each axis stacks outward from the plot on its own side. It records its position as
            // the margin already taken on that side (negated for top and left), then adds its own
            // size. Two left axes 40 and 30 px wide get positions 0 and -40 and a left margin of
            // 70. Disabled axes take no space.
            if (isXYChart) {
                // Axis offsets are laid out from zero here.
                offsetLeft = 0f
                offsetTop = 0f
                val requireInitialOffset = mutableListOf<ZAxis>()
                if (mXAxis.configs.enabled) {
                    requireInitialOffset.add(mXAxis)
                }
                yAxisList.forEach { axis ->
                    if (axis.configs.enabled) {
                        requireInitialOffset.add(axis)
                    }
                }

                var offsetTopForLimit = 0f
                var offsetBottomForLimit = 0f
                var offsetLeftForLimit = 0f
                var offsetRightForLimit = 0f

                requireInitialOffset.forEach {
                    var xLabelHeight = 0f
                    // The title height is measured only when the title text is not empty, and it
                    // is added below only if the title is drawn.
                    if (it.configs.axisTitle != "") {
                        xLabelHeight = PlatformUtils.getLineHeight(
                            it.configs.axisTitle,
                            getPx(it.configs.axisTitleSizeInDp),
                            it.configs.axisTitleFont,
                            canvas
                        )
                    }
                    var labelWidth = 0f
                    // Tick label size is measured across the axis: height for horizontal axes,
                    // width for vertical ones.
                    if (it.configs.drawAxisTick) {
                        it.computeRequiredOffset(this)
                        labelWidth = if (it.configs.orient.isHorizontal) {
                            AxisHelper.getRequiredTickLabelHeightOffset(it)
                        } else {
                            AxisHelper.getRequiredTickLabelWidthOffset(it)
                        }
                    }

                    val limitLineSize = it.getRequiredSizeForLimitLine(this)

                    if (it.configs.drawAxisComponents) {
                        val maximum = max(
                            labelWidth,
                            if (it.configs.orient.isHorizontal) {
                                limitLineSize.height
                            } else {
                                limitLineSize.width
                            }
                        )
                        when (it.configs.orient) {
                            ZAxisOrient.TOP -> {
                                var axisWidth = maximum
                                axisWidth += if (it.configs.drawAxisTitle) {
                                    xLabelHeight + it.configs.axisTitleOffset.top + it.configs.axisTitleOffset.bottom
                                } else {
                                    0f
                                }
                                it.setAxisOffset(-offsetTop)
                                offsetTop += max(axisWidth, it.configs.minAxisSize)
                            }
                            ZAxisOrient.RIGHT -> {
                                var axisWidth = maximum
                                axisWidth += if (it.configs.drawAxisTitle) {
                                    xLabelHeight + it.configs.axisTitleOffset.left + it.configs.axisTitleOffset.right
                                } else {
                                    0f
                                }
                                it.setAxisOffset(offsetRight)
                                offsetRight += max(axisWidth, it.configs.minAxisSize)
                            }
                            ZAxisOrient.BOTTOM -> {
                                var axisWidth = maximum
                                axisWidth += if (it.configs.drawAxisTitle) {
                                    xLabelHeight + it.configs.axisTitleOffset.top + it.configs.axisTitleOffset.bottom
                                } else {
                                    0f
                                }
                                it.setAxisOffset(offsetBottom)
                                offsetBottom += max(axisWidth, it.configs.minAxisSize)
                            }
                            ZAxisOrient.LEFT -> {
                                var axisWidth = maximum
                                axisWidth += if (it.configs.drawAxisTitle) {
                                    xLabelHeight + it.configs.axisTitleOffset.left + it.configs.axisTitleOffset.right
                                } else {
                                    0f
                                }
                                it.setAxisOffset(-offsetLeft)
                                offsetLeft += max(axisWidth, it.configs.minAxisSize)
                            }
                        }
                    } else {
                        // An axis whose components are not drawn reserves only its limit-line
                        // size, which is combined with the stacked margin by max below. When
                        // several such axes share a side, the last one's value is kept.
                        if (it.configs.orient.isHorizontal) {
                            if (it.configs.orient == ZAxisOrient.TOP) {
                                offsetTopForLimit = limitLineSize.height
                            } else {
                                offsetBottomForLimit = limitLineSize.height
                            }
                        } else {
                            if (it.configs.orient == ZAxisOrient.LEFT) {
                                offsetLeftForLimit = limitLineSize.width
                            } else {
                                offsetRightForLimit = limitLineSize.width
                            }
                        }
                        it.setAxisOffset(0f)
                    }
                }
                // Extra offsets are added after all the axes.
                offsetTop += plotConfig.extraTopOffset
                offsetBottom += plotConfig.extraBottomOffset
                offsetLeft += plotConfig.extraLeftOffset
                offsetRight += plotConfig.extraRightOffset
                mViewPortHandler.restrainViewPort(
                    (max(minRequiredOffset, max(offsetLeft, offsetLeftForLimit))).toDouble(),
                    (max(minRequiredOffset, max(offsetTop, offsetTopForLimit))).toDouble(),
                    (max(minRequiredOffset, max(offsetRight, offsetRightForLimit))).toDouble(),
                    (max(minRequiredOffset, max(offsetBottom, offsetBottomForLimit))).toDouble()
                )

                // When bars are restricted to the level marker width, the plot narrows to
                // (max(marker, bar max) + space) × categories and is centred. A chart 600 px wide
                // that needs 200 px gets 200 px margins on both sides. The viewport is set again
                // even when the plot is not narrowed, this time without the limit-line minimums.
                if (plotObjects.containsKey(BAR)) {
                    val options = plotConfig.plotOptions[BAR] as BarPlotOptions
                    if (options.isRestrictViewPortToLevelMarkerWidth && options.levelMarkerWidthPixel != 0f) {
                        var width =
                            max(options.levelMarkerWidthPixel, options.barMaxWidPx) + options.barSpacePx
                        width *= mXAxis!!.currentCategories.size
                        if (width < mViewPortHandler.contentWidth()) {
                            if (plotConfig.isRotated) {
                                // Rotated charts centre the bars vertically instead.
                                offsetTop = (viewPortHandler.chartHeight / 2f - width / 2f).toFloat()
                                offsetBottom =
                                    (viewPortHandler.chartHeight - (viewPortHandler.chartHeight / 2f + width / 2f)).toFloat()
                            } else {
                                offsetLeft = (viewPortHandler.chartWidth / 2f - width / 2f).toFloat()
                                offsetRight =
                                    (viewPortHandler.chartWidth - (viewPortHandler.chartWidth / 2f + width / 2f)).toFloat()
                            }
                        }
                        mViewPortHandler.restrainViewPort(
                            (max(minRequiredOffset, offsetLeft)).toDouble(),
                            (max(minRequiredOffset, offsetTop)).toDouble(),
                            (max(minRequiredOffset, offsetRight)).toDouble(),
                            (max(minRequiredOffset, offsetBottom)).toDouble()
                        )
                    }
                }
                // With the final content rect known, the scales are rebuilt and each laid-out axis
                // computes its tick values.
                prepareAxisScale()
                requireInitialOffset.forEach {
                    it.computeAxisValues(this)
                }
            }
        }
    }




  /**
   * this method centre pie when pie is "i" or "n" shape
   *
   */
  private fun centerPlotForPieDial(type: ChartType): Unit {
    // Shrinks the margins when an arc of at most 180 degrees fits in one half of the circle. The
    // margin on each side that this half leaves empty is reduced by the radius and may go
    // negative. The result is applied without the minimum offset. Plots without PolarPlotBase
    // options are left unchanged.
    val polarPlotBase = plotConfig.plotOptions[type] as PolarPlotBase? ?: return
    if (abs(polarPlotBase.maxAngle) > 180f) return // no need to center when pie is greater than 180

    val radius = PieHelper.getRadius(type, mViewPortHandler.contentRect, polarPlotBase)
    val startAngle = polarPlotBase.rotationAngle
    var endAngle = polarPlotBase.maxAngle + startAngle
    val direction =
        polarPlotBase.maxAngle >= 0 // if direction is in clockwise, positive is true, negative false

    // The end angle is folded back into [0, 360) once: a start of 300 with maxAngle 120 gives 60,
    // and a start of 30 with maxAngle -120 gives 270.
    if (endAngle >= 360f) endAngle -= 360f
    if (endAngle < 0f) endAngle += 360f

    // An arc whose ends fall in different halves is left as it is.
    if (!PieHelper.isInSameHalfPie(startAngle, endAngle)) return

    var offsetLeft = mViewPortHandler.offsetLeft().toFloat()
    var offsetRight = mViewPortHandler.offsetRight().toFloat()
    var offsetTop = mViewPortHandler.offsetTop().toFloat()
    var offsetBottom = mViewPortHandler.offsetBottom().toFloat()

    // When both ends share a quadrant, a second margin is reduced as well.
    val sameQuadrant = PieHelper.isInSameQuadrant(startAngle, endAngle)

    when {

      // The first matching half wins. In the right half, an arc with both ends in [0, 90] loses
      // the radius from the left and top margins; other same-quadrant arcs lose it from left and
      // bottom.
      PieHelper.isRightHalf(startAngle, endAngle, direction) -> {
        if (!sameQuadrant) offsetLeft -= radius
        else if (0f <= startAngle && startAngle <= 90f || startAngle == 360f) {
          if (0f <= endAngle && endAngle <= 90f) {
            offsetLeft -= radius
            offsetTop -= radius
          } else {
            offsetLeft -= radius
            offsetBottom -= radius
          }
        } else {
          offsetLeft -= radius
          offsetBottom -= radius
        }
      }

      // In the left half, ends both in [180, 270] shrink the right and bottom margins; other
      // same-quadrant arcs shrink right and top.
      PieHelper.isLeftHalf(startAngle, endAngle, direction) -> {
        if (!sameQuadrant) offsetRight -= radius
        else if (180f <= startAngle && startAngle <= 270f && 180f <= endAngle && endAngle <= 270f) {
          offsetRight -= radius
          offsetBottom -= radius
        } else {
          offsetRight -= radius
          offsetTop -= radius
        }
      }

      // In the upper half, ends both in [180, 270] shrink bottom and right; other same-quadrant
      // arcs shrink bottom and left.
      PieHelper.isUpperHalf(startAngle, endAngle, direction) -> {
        if (!sameQuadrant) offsetBottom -= radius
        else if (180f <= startAngle && startAngle <= 270f && 180f <= endAngle && endAngle <= 270f) {
          offsetBottom -= radius
          offsetRight -= radius
        } else {
          offsetBottom -= radius
          offsetLeft -= radius
        }

      }

      // The bottom half mirrors the right half: ends in [0, 90] shrink top and left, and other
      // same-quadrant arcs shrink top and right.
      PieHelper.isBottomHalf(startAngle, endAngle, direction) -> {
        if (!sameQuadrant) offsetTop -= radius
        else if (0f <= startAngle && startAngle <= 90f || startAngle == 360f) {
          if (0f <= endAngle && endAngle <= 90f) {
            offsetTop -= radius
            offsetLeft -= radius
          } else {
            offsetTop -= radius
            offsetRight -= radius
          }
        } else {
          offsetTop -= radius
          offsetRight -= radius
        }
      }

    }
    mViewPortHandler.restrainViewPort(offsetLeft.toDouble(), offsetTop.toDouble(), offsetRight.toDouble(), offsetBottom.toDouble())
  }

  /**
   * Creates one plot object per chart type found in the data and skips types that already have
   * one; a type without a branch gets none. MARIMEKKO data is stored under the BAR key, so the
   * rest of the class handles it through the bar branches. LINE and AREA both use
   * LineAreaPlotObject, each under its own key.
   */
  private fun initiatePlotObjects() {
    for (dataSet in data!!.dataSets) {
      if (plotObjects.containsKey(dataSet.chartType)) continue
      when (dataSet.chartType) {
        ChartType.PIE -> plotObjects[ChartType.PIE] = PiePlotObject()
        ChartType.BAR -> plotObjects[ChartType.BAR] = BarPlotObject()
        ChartType.MARIMEKKO -> plotObjects[ChartType.BAR] = MariMekkoPlotObject()
        ChartType.BAR_RANGE -> plotObjects[ChartType.BAR_RANGE] = BarRangePlotObject()
        ChartType.BOXPLOT -> plotObjects[ChartType.BOXPLOT] = BoxPlotObject()
        ChartType.WATERFALL -> plotObjects[ChartType.WATERFALL] = WaterfallPlotObject()
        ChartType.LINE -> plotObjects[ChartType.LINE] = LineAreaPlotObject()
        ChartType.AREA -> plotObjects[ChartType.AREA] = LineAreaPlotObject()
        ChartType.AREA_RANGE -> plotObjects[ChartType.AREA_RANGE] = AreaRangePlotObject()
        ChartType.SCATTER -> plotObjects[ChartType.SCATTER] = ScatterPlotObject()
        ChartType.BUBBLE -> plotObjects[ChartType.BUBBLE] = BubblePlotObject()
        ChartType.FUNNEL -> plotObjects[ChartType.FUNNEL] = FunnelPlotObject()
        ChartType.HEAT_MAP -> plotObjects[ChartType.HEAT_MAP] = HeatMapPlotObject()
        ChartType.DIAL -> plotObjects[ChartType.DIAL] = DialPlotObject()
        ChartType.RADAR -> plotObjects[ChartType.RADAR] = RadarPlotObject()
        ChartType.PACKED_BUBBLE -> plotObjects[ChartType.PACKED_BUBBLE] =
          PackedBubblePlotObject()
        ChartType.WORD_CLOUD -> plotObjects[ChartType.WORD_CLOUD] = WordCloudPlotObject()
        ChartType.SANKEY -> plotObjects[ChartType.SANKEY] = SankeyPlotObject()
        ChartType.BUBBLE_PIE -> plotObjects[ChartType.BUBBLE_PIE] = BubblePiePlotObject()
        ChartType.GEO_HEATMAP -> plotObjects[ChartType.GEO_HEATMAP] = GeoMapPlotObject()
        ChartType.SUNBURST -> plotObjects[ChartType.SUNBURST] = SunBurstPlotObject()
      }
    }
  }

  /**
   * Adds one highlighter per plot type. Line, area, scatter, bubble, heat map and bubble pie all
   * fall through to the general ChartHighlighter, and the bar-like types share BarHighlighter,
   * parameterised by type.
   */
  private fun setHighlighter() {
    for (key in plotObjects.keys) {
      when (key) {
        ChartType.PIE -> highlighter.add(PieHighlighter(this))
        ChartType.BAR -> highlighter.add(BarHighlighter(this, ChartType.BAR))
        ChartType.BAR_RANGE -> highlighter.add(BarHighlighter(this, ChartType.BAR_RANGE))
        ChartType.BOXPLOT -> highlighter.add(BarHighlighter(this, ChartType.BOXPLOT))
        ChartType.WATERFALL -> highlighter.add(BarHighlighter(this, ChartType.WATERFALL))
        ChartType.AREA_RANGE -> highlighter.add(AreaRangeHighlighter(this))
        ChartType.FUNNEL -> highlighter.add(FunnelHighlighter(this))
        ChartType.DIAL -> highlighter.add(DialHighlighter(this))
        ChartType.RADAR -> highlighter.add(RadarHighlighter(this))
        ChartType.PACKED_BUBBLE -> highlighter.add(PackedBubbleHighlighter(this))
        ChartType.WORD_CLOUD -> highlighter.add(WordCloudHighlighter(this))
        ChartType.SANKEY -> highlighter.add(SankeyHighlighter(this))
        ChartType.GEO_HEATMAP -> highlighter.add(GeoMapHighlighter(this))
        ChartType.SUNBURST -> highlighter.add(SunBurstHighlighter(this))
        else -> highlighter.add(ChartHighlighter(this))
      }
    }
  }



  /**
   * Clears the adjuster list first, so repeated setup does not stack duplicates, then adds one
   * adjuster per plot type. Line, area and area range share LinePlotScaleAdjuster, and bubble and
   * bubble pie share BubblePlotScaleAdjuster. Unlisted types such as bar range, dial or radar add
   * none.
   */
  private fun initiatePreProcessors() {
    plotScaleAdjusterManager!!.listOfViewPortProcessor.clear()

    for (key in plotObjects.keys) {
      when (key) {
        ChartType.PIE -> plotScaleAdjusterManager!!.add(PiePlotScaleAdjuster())
        ChartType.BAR, ChartType.MARIMEKKO, ChartType.WATERFALL, ChartType.BOXPLOT -> plotScaleAdjusterManager!!.add(
          BarPlotScaleAdjuster(key)
        )
        ChartType.AREA_RANGE -> plotScaleAdjusterManager!!.add(LinePlotScaleAdjuster(key, false))
        ChartType.LINE -> plotScaleAdjusterManager!!.add(LinePlotScaleAdjuster(key, false))
        ChartType.AREA -> plotScaleAdjusterManager!!.add(LinePlotScaleAdjuster(key, false))
        ChartType.BUBBLE, ChartType.BUBBLE_PIE -> plotScaleAdjusterManager!!.add(
          BubblePlotScaleAdjuster(
            key,
            false
          )
        )
        ChartType.SCATTER -> plotScaleAdjusterManager!!.add(
          ScatterPlotScaleAdjuster(
            false
          )
        )
        ChartType.HEAT_MAP -> plotScaleAdjusterManager!!.add(HeatMapPlotScaleAdjuster())
        else -> {}
      }
    }

    // pixel padding is always applied after the per-type adjusters
    plotScaleAdjusterManager!!.add(PxPaddingScaleAdjuster())
  }

  /**
   * Keyed by the configured plot options, not by the plot objects. Bar and box plot share one
   * highlighter class, as do scatter and bubble; both are built from chartConfig.chartData, which
   * must be set when those types are configured. Unlisted types get no default, and
   * getPlotHighlighter prefers any highlighter from plotConfig.highlighters.
   */
  private fun initiateDefaultSelectionHighlighter() {
    for (type in chartConfig.plotConfig.plotOptions.keys) {
      when (type) {
        ChartType.BAR, ChartType.BOXPLOT -> defaultHighlighter[type] =
            BarPlotHighlighter(chartConfig.chartData!!)
        ChartType.WATERFALL -> defaultHighlighter[type] = WaterfallPlotHighlighter(this)
        ChartType.LINE, ChartType.AREA, ChartType.AREA_RANGE -> defaultHighlighter[type] =
            LinePlotHighlighter(this)
        ChartType.SCATTER, ChartType.BUBBLE -> defaultHighlighter[type] =
            ScatterPlotHighlighter(chartConfig.chartData!!)
        ChartType.FUNNEL -> defaultHighlighter[type] = FunnelPlotHighlighter(this)
        ChartType.HEAT_MAP -> defaultHighlighter[type] = HeatMapPlotHighlighter(this)
        ChartType.RADAR -> {
          // Radar reuses the line highlighter without the vertical guide line, then the loop moves
          // on to the next type.
          defaultHighlighter[type] =
              LinePlotHighlighter(this).apply { needVerticalLine = false }
          continue
        }
        ChartType.PACKED_BUBBLE -> defaultHighlighter[type] = PackedBubblePlotHighlighter(this)
        ChartType.WORD_CLOUD -> defaultHighlighter[type] = WordCloudPlotHighlighter(this)
        ChartType.SANKEY -> defaultHighlighter[type] = SankeyPlotHighlighter(this)
        ChartType.GEO_HEATMAP -> defaultHighlighter[type] = GeoMapPlotHighlighter(this)
        else -> {}
      }
    }
  }




    /**
     * Generates the shapes for each chart type present, then recomputes axis values and builds the
     * axis groups and notes. preRenderCallBack is called last, so it sees every prepared shape.
     * isNewData is forwarded only to the JS-backed wrappers. The geo map, word cloud, sankey and
     * sunburst wrappers are used with !!, so initWebChartWrappers must have created them.
     */
    private fun prepareShapes(isNewData: Boolean) {

        if (plotObjects.containsKey(ChartType.PIE)) {
            PieShapeGenerator.generatePlotShapes(this)
        }
        if (plotObjects.containsKey(ChartType.DIAL)) {
            DialShapeGenerator.generatePlotShapes(this)
        }
        if (plotObjects.containsKey(ChartType.FUNNEL)) {
            FunnelShapeGenerator.generatePlotShapes(this)
        }
        if (plotObjects.containsKey(ChartType.RADAR)) {
            LineShapeGenerator.generateRadarPlotShapes(this)
        }
        if (plotObjects.containsKey(ChartType.BAR)) {
            BarShapeGenerator.generatePlotShapes(this)
        }

        if (plotObjects.containsKey(ChartType.LINE)) {
            LineShapeGenerator.generatePlotShapes(this, ChartType.LINE)
        }

        if (plotObjects.containsKey(ChartType.AREA)) {
            LineShapeGenerator.generatePlotShapes(this, ChartType.AREA)
        }
        if (plotObjects.containsKey(ChartType.AREA_RANGE)) {
            LineShapeGenerator.generateAreaPlotShapes(this)
        }
        if (plotObjects.containsKey(ChartType.SCATTER)) {
            ScatterShapeGenerator.generatePlotShapes(this)
        }

        if (plotObjects.containsKey(ChartType.BUBBLE)) {
            BubbleShapeGenerator.generatePlotShapes(this)
        }
        if (plotObjects.containsKey(ChartType.BUBBLE_PIE)) {
            BubblePieShapeGenerator.generatePlotShapes(this)
        }
        if (plotObjects.containsKey(ChartType.HEAT_MAP)) {
            HeatMapShapeGenerator.generatePlotShapes(this)
        }
        if (plotObjects.containsKey(ChartType.PACKED_BUBBLE)) {
            packedBubbleDataWrapper?.prepareShapes(isNewData)
        }
        if (plotObjects.containsKey(ChartType.GEO_HEATMAP)) {
            geoMapDataWrapper!!.prepareShapes(isNewData)
        }
        // Word cloud and sankey share the invalidate flag; when both are present, the sankey sees
        // it already cleared by the word cloud.
        if (plotObjects.containsKey(ChartType.WORD_CLOUD)) {
            wordCloudDataWrapper!!.prepareShapes(isNewData, invalidateForWordCloud)
            invalidateForWordCloud = false
        }
        if (plotObjects.containsKey(ChartType.SANKEY)) {
            sankeyDataWrapper!!.prepareShapes(isNewData, invalidateForWordCloud)
            invalidateForWordCloud = false
        }
        if (plotObjects.containsKey(ChartType.WATERFALL)) {
            BarShapeGenerator.generatePlotShapesForWaterFall(this)
        }
        if (plotObjects.containsKey(ChartType.SUNBURST)) {
            sunBurstDataWrapper!!.prepareShapes(isNewData)
        }

        if (plotObjects.containsKey(ChartType.BOXPLOT)) {
            BoxPlotShapeGenerator.generatePlotShapes(this)
        }
        if (plotObjects.containsKey(ChartType.BAR_RANGE)) {
            BarRangeShapeGenerator.generatePlotShapes(this)
        }


        // Axis values are computed again after the shapes, using the final scales.
        if (mXAxis.configs.enabled) mXAxis.computeAxisValues(this)

        yAxisList.forEach { axis ->
            if (axis.configs.enabled) axis.computeAxisValues(this)
        }

        val axesList = mutableListOf<AxisObject>()
        // Charts without axes get an empty axis list. A polar Y axis gets a polar group. When the
        // X axis is polar, the other enabled Y axes get radius groups against it; otherwise they
        // get plain axis groups. The X axis is handled the same way, pairing with the last polar Y
        // axis found.
        if (!this.isNonAxisChart) {

            var polarAxis: ZAxis? = null
            yAxisList.forEach { axis ->
                if (axis.configs.enabled && axis.isPolarAxis) {
                    axesList.add(PolarAxisGroupGenerator.generateAxisGroup(this, axis))
                    polarAxis = axis
                } else if (axis.configs.enabled && mXAxis.isPolarAxis) {
                    RadiusAxisGroupGenerator.generateAxisGroup(this, axis, mXAxis)?.let { axesList.add(it) }
                } else if (axis.configs.enabled && !axis.isPolarAxis) {
                    axesList.add(ZAxisGroupGenerator.generateAxisGroup(this, axis))
                }
            }
            mXAxis.let { axis ->
                if (axis.configs.enabled && axis.isPolarAxis) {
                    axesList.add(PolarAxisGroupGenerator.generateAxisGroup(this, axis))
                } else if (axis.configs.enabled && polarAxis != null) {
                    RadiusAxisGroupGenerator.generateAxisGroup(this, axis, polarAxis!!)?.let { axesList.add(it) }
                } else if (axis.configs.enabled && !axis.isPolarAxis) {
                    axesList.add(ZAxisGroupGenerator.generateAxisGroup(this, axis))
                }
            }

        }

        // Replaced on every pass, so axes from earlier passes are not kept.
        axisObjectGroup.axesList = axesList
        //note shapes
        if (plotConfig.notes != null) {
            noteShapes = NoteShapeGenerator.generateNotes(this)
        }
        //preRenderCallBack
        plotConfig.preRenderCallBack?.onShapesPrepared(this, plotObjects)

    }

    fun getYAxis(axisIndex: Int): ZAxis? {
        return yAxisList.getOrNull(axisIndex)

    }

       /**
        * Enables exactly the Y axes used by a visible data set other than a word cloud, and
        * enables the X axis only if at least one Y axis is enabled. It overwrites the configs on
        * each call and does nothing while the data is empty, custom empty included.
        */
       fun updateYAxisVisiblity() {
        data?.let { data ->
            if (!isCustomDataEmpty && !data.isEmpty) {
                mXAxis.configs.enabled = false
                //set visiblity of axis based on axis index of visible datasets
                val visibleDataSetAxisIndexes = mutableSetOf<Int>()
                data.dataSets.forEach { dataSet ->
                    if (dataSet.isVisible && dataSet.chartType != ChartType.WORD_CLOUD) {
                        visibleDataSetAxisIndexes.add(getAxisIndex(dataSet))
                    }
                }

                yAxisList.forEachIndexed { index, axis ->
                    if (visibleDataSetAxisIndexes.contains(index)) {
                        axis.configs.enabled = true
                        mXAxis.configs.enabled = true
                    } else {
                        axis.configs.enabled = false
                    }
                }
            }
        }

    }

    /**
     * Swaps the positions of two y axes in the axis list together with their orients.
     */
    fun swapAxis(axisIndexA: Int, axisIndexZ: Int) {
        // Swaps two Y axes in yAxisList together with their orients, then reruns the layout on the
        // current data. Despite their names, aAtAIndex holds the axis at axisZ's position and
        // ZAtZIndex the one at axisA's. For [A, B, Z] with A at 0 and Z at 2, removal leaves [B];
        // adding Z at 0 and then A at 2 gives [Z, B, A]. An index without an axis makes the call
        // do nothing.
        val axisA = getYAxis(axisIndexA)
        val axisZ = getYAxis(axisIndexZ)
        if (axisA != null && axisZ != null) {
            val axisAOrient = axisA.configs.orient
            val axisZOrient = axisZ.configs.orient

            val indexAisAxisA = yAxisList.indexOf(axisA)
            val indexAisAxisZ = yAxisList.indexOf(axisZ)

            val aAtAIndex = yAxisList[indexAisAxisZ]
            val ZAtZIndex = yAxisList[indexAisAxisA]

            yAxisList.remove(axisZ)
            yAxisList.remove(axisA)
            if (indexAisAxisA <= indexAisAxisZ) {
                yAxisList.add(indexAisAxisA, aAtAIndex)
                yAxisList.add(indexAisAxisZ, ZAtZIndex)
            } else {
                yAxisList.add(indexAisAxisZ, ZAtZIndex)
                yAxisList.add(indexAisAxisA, aAtAIndex)
            }

            //orient swap
            axisA.configs.orient = axisZOrient
            axisZ.configs.orient = axisAOrient

            notifyDataSetChanged(false)
            invalidate()
        }
    }

    /**
     * Sets the tick type and UTC flag of each date-time axis from its column's formatter. With
     * auto ticks, the tick type is first chosen from the data range and written back into the
     * formatter. A date-time axis must carry a TimeScaleTickHelper, or the cast fails.
     */
    private fun updateTimeScaleObject() {
        if (mXAxis.isDateTimeScale) {
            (mXAxis.axisTickHelper as TimeScaleTickHelper).apply {
                val xColumn =
                    chartConfig.metaInfo.columns.getOrNull(chartConfig.metaInfo.xColumnIndex)
                xColumn?.dateTimeFormatter?.let {
                    if (it.useAutoTick) {
                        it.tickType =
                            TimeScaleTickHelper.getDateTimeRange(dataInfo.xMin, dataInfo.xMax)
                    }
                    dateTimeTickType = it.tickType
                    useUTC = it.useUTC
                }
            }
        }
        // set time scale for y as well
        yAxisList.forEachIndexed { index, yAxis ->
            if (yAxis.isDateTimeScale) {
                (yAxis.axisTickHelper as TimeScaleTickHelper).apply {
                    val yColumn = chartConfig.metaInfo.getYColumn(index, 0)
                    yColumn?.dateTimeFormatter?.let {
                        if (it.useAutoTick) {
                            it.tickType = TimeScaleTickHelper.getDateTimeRange(
                                dataInfo.getYMin(index),
                                dataInfo.getYMax(index)
                            )
                        }
                        dateTimeTickType = it.tickType
                        useUTC = it.useUTC
                    }
                }
            }
        }
    }

    /**
     * Pushes the data ranges into the axes: category lists for category axes, numeric min/max for
     * the rest. Pie charts only compute slice angles and return. Dial and radar set categories and
     * ranges, while a heat map sets categories only and leaves numeric axes untouched. Other
     * charts also snap date-time ranges outward to tick boundaries. Both flags are forwarded to
     * setCurrentCategories.
     */
    protected fun calcMinMaxInAxis(isNewXData: Boolean, isNewYData: Boolean) {

        if (plotObjects.containsKey(ChartType.PIE)) {
            PieShapeGenerator.calcAnglesForPieData(this)
            return
        }
        val axis = mXAxis
        // chart data is required from here on
        data!!
        if (plotObjects.containsKey(ChartType.DIAL) || plotObjects.containsKey(ChartType.RADAR)) {
            if (plotObjects.containsKey(ChartType.DIAL)) {
            }
            if (axis.configs.enabled && axis.isCategoryScale) {
                axis.setCurrentCategories(
                    ArrayList<Any>(dataInfo.currentXStrings),
                    isNewXData,
                    this
                )
            }
            yAxisList.forEach { yaxis ->
                if (yaxis.configs.enabled) {
                    if (yaxis.isCategoryScale) {
                        yaxis.setCurrentCategories(
                            ArrayList<Any>(dataInfo.getCurrentYStrings(yAxisList.indexOf(yaxis))),
                            isNewYData,
                            this
                        )
                    } else {
                        var finalMin = dataInfo.getYMin(yAxisList.indexOf(yaxis))
                        var finalMax = dataInfo.getYMax(yAxisList.indexOf(yaxis))
                        // A dial whose values are all equal gets a range that includes zero: 5 and
                        // 5 become [0, 5], and -3 and -3 become [-3, 0].
                        if (plotObjects.containsKey(ChartType.DIAL)) {
                            if (finalMin == finalMax) {
                                if (finalMin >= 0) {
                                    finalMin = 0.0
                                } else {
                                    finalMax = 0.0
                                }
                            }
                        }
                        yaxis.setCurrentRange(finalMin, finalMax)
                    }
                }
            }
        } else if (plotObjects.containsKey(ChartType.HEAT_MAP)) {
            if (axis.configs.enabled && axis.isCategoryScale) {
                axis.setCurrentCategories(
                    dataInfo.currentXStrings.toMutableList(),
                    isNewXData,
                    this
                )
            }
            yAxisList.forEach { yaxis ->
                if (yaxis.configs.enabled && yaxis.isCategoryScale) {
                    yaxis.setCurrentCategories(
                        dataInfo.getCurrentYStrings(indexOf(yaxis)).toMutableList(),
                        isNewYData,
                        this
                    )
                }
            }
        } else {
            if (axis.configs.enabled) {
                if (axis.isCategoryScale) {
                    axis.setCurrentCategories(
                        dataInfo.currentXStrings.toMutableList(),
                        isNewXData,
                        this
                    )
                } else {
                    var finalMin = dataInfo.xMin
                    var finalMax = dataInfo.xMax
                    if (axis.isDateTimeScale && finalMin != finalMax) { //extending axis range based on tick type
                        (axis.axisTickHelper as TimeScaleTickHelper).apply {
                            finalMin =
                                TimeScaleTickHelper.getMin(finalMin.toLong(),
                                    dateTimeTickType,
                                    timeZone).toDouble()
                            finalMax =
                                TimeScaleTickHelper.getMax(finalMax.toLong(),
                                    dateTimeTickType,
                                    timeZone).toDouble()
                        }
                    }
                    axis.setCurrentRange(finalMin, finalMax)
                }
            }

            yAxisList.forEach { yaxis ->
                if (yaxis.configs.enabled) {
                    if (yaxis.isCategoryScale) {
                        yaxis.setCurrentCategories(
                            dataInfo.getCurrentYStrings(indexOf(yaxis)).toMutableList(),
                            isNewYData,
                            this
                        )

                    } else {
                        var finalMin = dataInfo.getYMin(indexOf(yaxis))
                        var finalMax = dataInfo.getYMax(indexOf(yaxis))
                        if (yaxis.isDateTimeScale && finalMin != finalMax) { //extending axis range based on tick type
                            (yaxis.axisTickHelper as TimeScaleTickHelper).apply {
                                finalMin =
                                    TimeScaleTickHelper.getMin(finalMin.toLong(),
                                        dateTimeTickType,
                                        timeZone).toDouble()
                                finalMax =
                                    TimeScaleTickHelper.getMax(finalMax.toLong(),
                                        dateTimeTickType,
                                        timeZone).toDouble()
                            }
                        }
                        yaxis.setCurrentRange(finalMin, finalMax)
                    }
                }
            }
        }
    }




    /**
     * Collects the Y axes that carry visible bars, waterfalls, dials or filled areas; areas count
     * only when they start from zero, which is the default when there are no area options. On such
     * an enabled axis, zero base is switched on unless a custom minimum of zero or more and a
     * custom maximum are both set; in that case the earlier value is kept. Every other axis is set
     * to not zero based. Area sets must carry an AreaRadarDataSetOption.
     */
    private fun updateZeroBaseInYAxis() {
        val chartData = data!!
        val uniqueYSet: MutableSet<Int> = HashSet()

        val areaSets: List<DataSet> = chartData.getDataSetByType(ChartType.AREA)
        if (areaSets.isNotEmpty()) {
            val ao = plotConfig.plotOptions[ChartType.AREA] as AreaPlotOption?
            val areaAxisFromZero = ao?.startAreaFromZero ?: true
            for (dataSet in areaSets) {
                val rao = dataSet.dataSetOption as AreaRadarDataSetOption?
                if (dataSet.isVisible) {
                    if (rao!!.drawFilled && areaAxisFromZero) {
                        uniqueYSet.add(getAxisIndex(dataSet))
                    }
                }
            }
        }

        val barSets: List<DataSet> = chartData.getDataSetByType(ChartType.BAR)
        if (barSets.isNotEmpty()) {
            for (dataSet in barSets) {
                if (dataSet.isVisible) {
                    uniqueYSet.add(getAxisIndex(dataSet))
                }
            }
        }

        val waterfallSets: List<DataSet> = chartData.getDataSetByType(ChartType.WATERFALL)
        if (waterfallSets.isNotEmpty()) {
            for (dataSet in waterfallSets) {
                if (dataSet.isVisible) {
                    uniqueYSet.add(getAxisIndex(dataSet))
                }
            }
        }

        val dialSets: List<DataSet> = chartData.getDataSetByType(ChartType.DIAL)
        if (dialSets.isNotEmpty()) {
            for (dataSet in dialSets) {
                if (dataSet.isVisible) {
                    uniqueYSet.add(getAxisIndex(dataSet))
                }
            }
        }

        for (axis in yAxisList) {
            if (uniqueYSet.contains(yAxisList.indexOf(axis)) && axis.configs.enabled) {
                if (!axis.configs.isCustomAxisMinimum) {
                    axis.isZeroBase = true
                }else if (axis.configs.isCustomAxisMinimum && axis.configs.customAxisMinimum < 0){
                    axis.isZeroBase = true
                }
                if (!axis.configs.isCustomAxisMaximum) {
                    axis.isZeroBase = true
                }

            } else {
                axis.isZeroBase = false
            }
        }
    }


    /**
     * Rebuilds the value-to-pixel scales and then the offsets that read them; it is called again
     * whenever the margins change.
     */
    fun prepareAxisScale() {
        prepareValuePxMatrix()
        prepareOffsetMatrix()
    }

    /**
     * Dial X uses a band scale. Radar X uses polar point for ordinal and date-time columns and
     * polar linear otherwise. Other charts defer to ScaleHelper. Dial is checked before radar, so
     * a chart with both gets the dial scale.
     */
    private fun getXScaleType(): ZScaleType {
        val xColumnInfo = metaInfo.columns[metaInfo.xColumnIndex] as ColumnInfo
        val chartTypes: Set<ChartType> = data?.getDatasetTypes() ?: mutableSetOf()
        return when {
            chartTypes.contains(ChartType.DIAL) -> {
                ZScaleType.BAND
            }
            chartTypes.contains(ChartType.RADAR) -> {
                when (xColumnInfo.dataType) {
                    ZDataType.ORDINAL, ZDataType.DATETIME -> ZScaleType.POLAR_POINT
                    else -> ZScaleType.POLAR_LINEAR
                }
            }
            else -> {
                ScaleHelper.getScaleTypeForAxis(xColumnInfo.dataType,
                    ChartData.getChartTypes(data!!.dataSets), true)
            }
        }
    }

    /**
     * Y scale types are polar linear for a dial, point or linear for a radar, and band for a heat
     * map; otherwise point, linear or date-time, following the data type.
     */
    private fun getYScaleType(dataType: ZDataType): ZScaleType {
        val chartTypes: Set<ChartType> = data?.getDatasetTypes() ?: mutableSetOf()
        return when {
            chartTypes.contains(ChartType.DIAL) -> {
                ZScaleType.POLAR_LINEAR
            }
            chartTypes.contains(ChartType.RADAR) -> {
                when (dataType) {
                    ZDataType.ORDINAL -> ZScaleType.POINT
                    else -> ZScaleType.LINEAR
                }
            }
            chartTypes.contains(ChartType.HEAT_MAP) -> {
                ZScaleType.BAND
            }
            else -> {
                when (dataType) {
                    ZDataType.ORDINAL -> ZScaleType.POINT
                    ZDataType.LINEAR -> ZScaleType.LINEAR
                    ZDataType.DATETIME -> ZScaleType.DATETIME
                }
            }
        }
    }


    /**
     * Maps each axis domain to pixels in the content area, swapping width and height when the
     * chart is rotated. Dial Y maps to angles from 0 to maxAngle, starting at the rotation angle,
     * and dial X categories map to the band radius. Radar X maps to angles and Y to radii.
     * JS-backed charts get identity scales over the content size. Cartesian Y axes map onto the
     * height, X onto the width minus xRangePadding, and the bar sub-group scales are then rebuilt.
     */
    protected fun prepareValuePxMatrix() {
        // pixel/value ratio
        var contentWidth = if (!plotConfig.isRotated) mViewPortHandler.contentWidth().toDouble() else mViewPortHandler.contentHeight().toDouble()
        var contentHeight = if (!plotConfig.isRotated) mViewPortHandler.contentHeight().toDouble() else mViewPortHandler.contentWidth().toDouble()

        //X- axis scale
        if (plotObjects.containsKey(ChartType.DIAL)) {
            val plotOption = plotConfig.plotOptions[ChartType.DIAL] as DialPlotOption
            yAxisList.forEach { axis ->
                axis.updateScale(
                    mutableListOf(
                        axis.minDomain,
                        axis.maxDomain
                    ),
                    mutableListOf(0.0,
                        plotOption.maxAngle.toDouble()),
                    viewPortHandler.yTouchMatrix)

                axis.zScale!!.polarLinearScale!!.startAngle = plotOption.rotationAngle.toDouble()
            }
            val plotRadius = PieHelper.getRadius(this)
            val dialRadius = DialHelper.getDialBandWidth(plotOption, plotRadius)


            val categories: MutableList<Any> = mXAxis.getCurrentCategories().toMutableList()
            mXAxis.updateScale(categories,
                mutableListOf(0.0, dialRadius),
                viewPortHandler.xTouchMatrix)
            mXAxis.zScale?.padding = Percent(plotOption.padding)
        } else if (plotObjects.containsKey(ChartType.RADAR)) {
            val plotOption = plotConfig.plotOptions[ChartType.RADAR] as RadarPlotOptions
            val inputRange = arrayListOf<Any>()
            val outputRange = plotOption.maxAngle.toDouble()


            //RadarChart
            if (mXAxis.isCategoryScale) {
                inputRange.addAll(mXAxis.getCurrentCategories())
                mXAxis.updateScale(inputRange, mutableListOf(0.0, outputRange), viewPortHandler.xTouchMatrix)
                mXAxis.zScale!!.polarPointScale!!.startAngle = plotOption.rotationAngle.toDouble()
            } else {
                inputRange.add(mXAxis.minDomain)
                inputRange.add(mXAxis.maxDomain)
                mXAxis.updateScale(inputRange.toMutableList(),
                    mutableListOf(0.0, outputRange),
                    viewPortHandler.xTouchMatrix)
                mXAxis.zScale!!.polarLinearScale!!.startAngle = plotOption.rotationAngle.toDouble()
            }

            // PolarChart
            val screenWidth = viewPortHandler.contentRect.width
            val screenHeight = viewPortHandler.contentRect.height
            // The value named diameter is half of the smaller side: content 400 × 300 gives 150,
            // and an innerRadiusPercent of 0.2 leaves a radar radius of 120.
            val diameter = min(screenWidth / 2.0, screenHeight / 2.0).toFloat()

            val radarRadius = diameter - (diameter * plotOption.innerRadiusPercent)

            yAxisList.forEach { zAxis ->
                val domainList = arrayListOf<Any>()
                if (zAxis.isCategoryScale) {
                    domainList.addAll(zAxis.getCurrentCategories())
                    zAxis.updateScale(domainList, mutableListOf(0.0, radarRadius), viewPortHandler.yTouchMatrix)
                } else {
                    val domain = mutableListOf<Any>(zAxis.minDomain,
                        zAxis.maxDomain)
                    zAxis.updateScale(domain, mutableListOf(0.0, radarRadius.toDouble()), viewPortHandler.yTouchMatrix)
                }
            }
        } else if (plotObjects.containsKey(ChartType.PACKED_BUBBLE) || plotObjects.containsKey(ChartType.WORD_CLOUD) || plotObjects.containsKey(ChartType.SANKEY) ||plotObjects.containsKey(ChartType.GEO_HEATMAP)){
            // Domain equals range, so plot coordinates are used as pixels before the touch matrix
            // applies.
            val minMaxRange: MutableList<Any> = mutableListOf(0.0, contentWidth)
            val inputRange: MutableList<Any> = mutableListOf(0.0, contentHeight)

            plotScaleX = updatePlotScale(plotScaleX, minMaxRange, minMaxRange, ZScaleType.LINEAR, viewPortHandler.xTouchMatrix)
            plotScaleY = updatePlotScale(plotScaleY, inputRange, inputRange, ZScaleType.LINEAR, viewPortHandler.yTouchMatrix)
        } else {
            val minMaxRange: MutableList<Any> = mutableListOf(0.0, contentHeight)

            yAxisList.forEach {
                // The domain is reversed when exactly one of rotation and reverse holds, so by
                // default the maximum maps to pixel 0. Domain [0, 100] on a 200 px height becomes
                // [100, 0], putting 100 at 0 px and 0 at 200 px.
                val reversedAxis = (plotConfig.isRotated && it.configs.reverse) || (!plotConfig.isRotated && !it.configs.reverse)

                val domainList = arrayListOf<Any>()
                if (it.isCategoryScale) {
                    domainList.addAll(it.getCurrentCategories())
                } else {
                    domainList.add(it.minDomain)
                    domainList.add(it.maxDomain)
                }
                if (reversedAxis) {
                    domainList.reverse()
                }
                it.updateScale(domainList, minMaxRange, viewPortHandler.yTouchMatrix)
            }

            val domainAxisList = arrayListOf<Any>()
            val calWidth = arrayListOf<Any>(0.0 + xRangePadding, contentWidth - xRangePadding)
            if (mXAxis.isCategoryScale) {
                domainAxisList.addAll(mXAxis.getCurrentCategories())
            } else {
                domainAxisList.add(mXAxis.minDomain)
                domainAxisList.add(mXAxis.maxDomain)
            }
            // X is reversed only on request, so by default the minimum sits at the start of the
            // range.
            if (mXAxis.configs.reverse) domainAxisList.reverse()

            mXAxis.updateScale(domainAxisList, calWidth, viewPortHandler.xTouchMatrix)

            // Every bar-like type rebuilds the same barSubGroupScale field, so when several are
            // configured, the last one in the order bar, box plot, waterfall, bar range is kept.
            if (plotConfig.plotOptions.containsKey(ChartType.BAR))
                updateBarSubGroupScale(this, ChartType.BAR)
            if (plotConfig.plotOptions.containsKey(ChartType.BOXPLOT))
                updateBarSubGroupScale(this, ChartType.BOXPLOT)
            if (plotConfig.plotOptions.containsKey(ChartType.WATERFALL))
                updateBarSubGroupScale(this, ChartType.WATERFALL)
            if (plotConfig.plotOptions.containsKey(ChartType.BAR_RANGE))
                updateBarSubGroupScale(this, ChartType.BAR_RANGE)
        }

    }

    /**
     * Splits one X band into one band per current bar group, with fBarSpace as padding: 3 groups
     * and a 60 px bandwidth give domain [0, 1, 2] over [0, 60]. It must run after the X scale is
     * updated, since it reads the X bandwidth.
     */
    private fun updateBarSubGroupScale(chart: ZChart, barChartType: ChartType) {
        val option = plotConfig.plotOptions[barChartType] as BarPlotOptions
        val currentBarGroup = chart.data!!.currentBarGroup
        val rangeLimit = mXAxis.zScale!!.bandwidth

        val domainLimit = arrayListOf<Any>()
        (0 until currentBarGroup.size).forEach {
            domainLimit.add(it)
        }

        barSubGroupScale = ZScale(domainLimit, mutableListOf(0.0, rangeLimit), ZScaleType.BAND)
        barSubGroupScale!!.padding = Percent(option.fBarSpace.toDouble())
    }

    /**
     * Reuses the existing scale or creates one, attaches the touch matrix when one is given, and
     * updates the domain and range.
     */
    private fun updatePlotScale(zScale: ZScale?, domain: List<Any>, range: List<Any>, zScaleType: ZScaleType, touchMatrix: ZCMatrix? = null): ZScale {
        val plotScale = zScale ?: ZScale(domain,
            range,
            zScaleType)
        if (touchMatrix != null) {
            plotScale.touchMatrix = touchMatrix
        }
        plotScale.updateScale(domain, range)
        return plotScale
    }

    private fun prepareOffsetMatrix() {
        // offsets of the plot area, swapped when the chart is rotated
        val offsetLeft = if (!plotConfig.isRotated) mViewPortHandler.offsetLeft().toDouble() else mViewPortHandler.contentTop().toDouble()
        val offsetTop = if (!plotConfig.isRotated) mViewPortHandler.contentTop().toDouble() else mViewPortHandler.offsetLeft().toDouble()

        // Polar charts shift their non-polar scales out by a radius offset. For a dial the offset
        // is the radius minus the band width; for a radar it is radius × innerRadiusPercent, so
        // 150 and 0.2 give 30. Polar scales are not shifted.
        if (plotObjects.containsKey(ChartType.DIAL) || plotObjects.containsKey(ChartType.RADAR)) {
            val plotRadius = PieHelper.getRadius(this).toDouble()
            var offset = 0.0
            if (plotObjects.containsKey(ChartType.DIAL)) {
                val plotOption = plotConfig.plotOptions[ChartType.DIAL] as DialPlotOption
                offset = plotRadius - DialHelper.getDialBandWidth(plotOption, plotRadius.toFloat())
            } else {
                val plotOption = plotConfig.plotOptions[ChartType.RADAR] as RadarPlotOptions
                offset = plotRadius * plotOption.innerRadiusPercent
            }
            yAxisList.forEach {
                if (it.zScale!!.zScaleType != ZScaleType.POLAR_POINT && it.zScale!!.zScaleType != ZScaleType.POLAR_LINEAR) it.zScale!!.prepareMatrixOffset(offset)
            }
            if (mXAxis.zScale!!.zScaleType != ZScaleType.POLAR_POINT && mXAxis.zScale!!.zScaleType != ZScaleType.POLAR_LINEAR) mXAxis.zScale!!.prepareMatrixOffset(offset)
        } else if (plotObjects.containsKey(ChartType.PACKED_BUBBLE) || plotObjects.containsKey(ChartType.WORD_CLOUD) || plotObjects.containsKey(ChartType.SANKEY)) {
            // Geo heat maps are not in this test and fall through to the axis branch below, so
            // their plotScaleX and plotScaleY get no offset here.
            plotScaleX?.prepareMatrixOffset(offsetLeft)
            plotScaleY?.prepareMatrixOffset(offsetTop)
        } else {
            yAxisList.forEach {
                it.zScale?.prepareMatrixOffset(offsetTop)
            }
            mXAxis.zScale?.prepareMatrixOffset(offsetLeft)
        }


    }






    /**
     * Runs the scale adjusters, turns their pad values into axis padding, then recomputes values,
     * ranges and scales. Radar, dial, pie and packed bubble charts skip all of it. On band and
     * point scales, a pad value's whole part becomes dummy domain slots and its fraction becomes
     * the point padding, so 2.3 gives 2 slots and 0.3 padding. Numeric axes take the value itself
     * as padding. A restricted call also fixes the minimum X zoom, and the first restricted call
     * runs a second pass on the new margins.
     */
    protected fun plotPrepared(isRestrictScale: Boolean) {

        if (plotObjects.containsKey(ChartType.RADAR) ||
            plotObjects.containsKey(ChartType.DIAL) ||
            plotObjects.containsKey(ChartType.PIE) ||
            plotObjects.containsKey(ChartType.PACKED_BUBBLE)) {
            return
        }

        plotScaleAdjusterManager.customPlotScaleAdjuster = plotConfig.plotScaleAdjuster
        plotScaleAdjusterManager.startPreProcessing(isRestrictScale)

        //xPad Adjustments Based on Scale and Custom Padding.
        val xPadValue = plotScaleAdjusterManager.xPadVal
        if (mXAxis.zScale.zScaleType == ZScaleType.BAND || mXAxis.zScale.zScaleType == ZScaleType.POINT) {
            val xScaleCount = floor(xPadValue).toInt()
            mXAxis.zScale.dummyDomainCount = xScaleCount

            if (mXAxis.zScale.zScaleType == ZScaleType.POINT) {
                mXAxis.zScale.pointScale?.padding = Percent(xPadValue - floor(xPadValue))
            }
        } else {
            mXAxis.padding = xPadValue
            // With a custom adjuster and a custom maximum, or with any custom minimum, the
            // pixel-based padding from the adjusters replaces the value-based padding.
            if ((plotConfig.plotScaleAdjuster != null && mXAxis.configs.isCustomAxisMaximum) || mXAxis.configs.isCustomAxisMinimum) {
                mXAxis.padding = plotScaleAdjusterManager.xPxPaddingValue
            }
            mXAxis.zScale.dummyDomainCount = 0
        }

        // yPad Adjustments Based on Scale and Custom Padding for all Y Axis
        yAxisList.forEachIndexed { index, axis ->
            val yPadVal = plotScaleAdjusterManager.getYPadVal(index)
            if (axis.zScale.zScaleType == ZScaleType.BAND || axis.zScale.zScaleType == ZScaleType.POINT) {
                val yScaleCount = floor(yPadVal).toInt()
                axis.zScale.dummyDomainCount = yScaleCount
                if (axis.zScale.zScaleType == ZScaleType.POINT) {
                    axis.zScale.pointScale?.padding = Percent(yPadVal - floor(yPadVal))
                }
            } else {
                axis.padding = yPadVal
                if ((plotConfig.plotScaleAdjuster != null && axis.configs.isCustomAxisMaximum) || axis.configs.isCustomAxisMinimum) {
                    axis.padding = plotScaleAdjusterManager.getYPxPaddingValue(index)
                }
                axis.zScale.dummyDomainCount = 0
            }
        }

        // The following code configures padding for Band scale type based on the specified group space and bar space in plotOption.
        data!!.apply {
            val chartTypes = ChartData.getChartTypes(dataSets)
            if (chartTypes.contains(ChartType.BAR) || chartTypes.contains(ChartType.WATERFALL) || chartTypes.contains(ChartType.BOXPLOT) || chartTypes.contains(ChartType.BAR_RANGE)) {

                // When several bar-like types are present, their options are taken in the order
                // bar, box plot, waterfall, bar range.
                val plotType = when {
                    chartTypes.contains(ChartType.BAR) -> ChartType.BAR
                    chartTypes.contains(ChartType.BOXPLOT) -> ChartType.BOXPLOT
                    chartTypes.contains(ChartType.WATERFALL) -> ChartType.WATERFALL
                    else -> ChartType.BAR_RANGE
                }
                val barPlotOption = plotConfig.plotOptions[plotType] as BarPlotOptions

                // With several groups, bands are spaced by the group space, and the outer padding
                // adds the fraction of the pad value: fGroupSpace 0.2 and xPadValue 1.3 give 0.1 +
                // 0.3 = 0.4.
                when (currentBarGroup.size > 1) {
                    true -> {
                        mXAxis.zScale.apply {
                            padding = Percent(barPlotOption.fGroupSpace.toDouble())
                            bandScale?.paddingOuter = Percent(barPlotOption.fGroupSpace / 2 + (xPadValue  - floor(xPadValue )))
                        }
                    }
                    false -> {

                        // A level marker wider than the bar widens the band spacing by the
                        // difference: space 0.2, bar width 0.5 and marker 0.7 give 0.4.
                        var barSpace = barPlotOption.fBarSpace
                        if (barPlotOption.levelMarkerWidth > barPlotOption.fBarWidth) {
                            barSpace += (barPlotOption.levelMarkerWidth - barPlotOption.fBarWidth)
                        }

                        mXAxis.zScale.apply {
                            padding = Percent(barSpace.toDouble())
                            bandScale?.paddingOuter = Percent(barSpace / 2 + (xPadValue  - floor(xPadValue)))
                        }

                        // A marker width of zero is set to the bar width. This writes into the
                        // plot options and persists for later passes.
                        if(barPlotOption.levelMarkerWidth == 0f) {
                            barPlotOption.levelMarkerWidth = barPlotOption.fBarWidth
                        }
                        if (barPlotOption.levelMarkerWidth != 0f) {
                            // The marker scale widens its spacing when the marker is narrower than
                            // the bar, so markers get narrower bands: bar 0.6, marker 0.4 and
                            // space 0.2 give 0.4.
                            var scaleBarSpace = barPlotOption.fBarSpace
                            if(barPlotOption.levelMarkerWidth < barPlotOption.fBarWidth) {
                                scaleBarSpace += (barPlotOption.fBarWidth - barPlotOption.levelMarkerWidth)
                            }

                            // Shares the X scale's domain, range, dummy count, touch matrix and
                            // offset, so the markers follow the bars under zoom and pan.
                            barLevelMarkerScale = ZScale(
                                mXAxis.zScale.domain,
                                mXAxis.zScale.range,
                                mXAxis.zScale.dummyDomainCount,
                                ZScaleType.BAND
                            ).apply {
                                padding = Percent(scaleBarSpace.toDouble())
                                bandScale!!.paddingOuter = Percent(scaleBarSpace / 2 + (xPadValue  - floor(xPadValue)))
                            }
                            barLevelMarkerScale!!.setTouchMatrix(mXAxis.zScale.touchMatrix)
                            barLevelMarkerScale!!.prepareMatrixOffset(mXAxis.zScale.offset)
                        }
                    }
                }
            }
        }

        // Fixes the minimum X scale to the adjusters' scale and writes it, together with the
        // current translation, into the X touch matrix before refreshing.
        if (isRestrictScale) {
            val transX = mViewPortHandler.transX
            val scaleX = plotScaleAdjusterManager.scaleX
            viewPortHandler.minimumScaleX = scaleX
            viewPortHandler.xTouchMatrix.a = scaleX.toDouble()
            viewPortHandler.xTouchMatrix.tx = transX.toDouble()
            viewPortHandler.refreshX(ZCMatrix().append(viewPortHandler.xTouchMatrix), this, false)
        }

        // Values and ranges are recomputed because the padding and scale changes above alter them.
        dataCalculation()
        updatePaddingForStackSumValue()
        // initialize axis range for each chart and calculate min and max value
        calcMinMaxInAxis(false, false)
        // axis Scale Calculation base on the min and max and Pad value calculation
        prepareAxisScale()

        // The first restricted call runs once more after calculateOffsets, so the adjusters see
        // the new margins. The flag stops a third pass and is set back for the next data change.
        if (isFirstPlotPrepared && isRestrictScale) {
            isFirstPlotPrepared = false
            calculateOffsets()
            plotPrepared(isRestrictScale)
            return
        } else {
            calculateOffsets()
            isFirstPlotPrepared = true
        }
    }

    /**
     * Adds Y padding so stack totals shown at a fixed top have room; this applies to stacked bars
     * only. The label space is one text line tall on upright charts and the width of the widest
     * formatted total on rotated ones, plus a gap. Each bar set's axis padding is raised, never
     * lowered, to the pad that this space needs over the unpadded range. A missing axis ends the
     * whole method.
     */
    private fun updatePaddingForStackSumValue() {
        val barPlotOptions = plotConfig.plotOptions[ChartType.BAR] as? BarPlotOptions ?: return
        // Totals are formatted with the first Y column's formatter, whichever axis they belong to.
        val numericFormatter = metaInfo.getYColumn(0, 0)?.numericFormatter
        val stackLabelsFormat = numericFormatter?.stackLabelsFormat
        if (barPlotOptions.isStack && barPlotOptions.showStackSumValue && barPlotOptions.showStackSumAtFixedTop) {
            var spaceForStackLabel: Float

            var hasPositiveValue = false
            var hasNegativeValue = false
            when (plotConfig.isRotated) {
                false -> {
                    spaceForStackLabel = PlatformUtils.getLineHeight(
                        "0",
                        getPx(barPlotOptions.stackSumValueTextSizeInDp),
                        barPlotOptions.stackSumValueFont,
                        null
                    )
                }

                true -> {
                    var widestTextWidth = 0f
                    barStackSumValues.forEach { value ->
                        if (value > 0) hasPositiveValue = true
                        else if (value < 0) hasNegativeValue = true
                        val yVal = stackLabelsFormat?.formatValue(
                            null,
                            value,
                            ValueFormat.STACK_LABEL_TYPE,
                            ZDataType.LINEAR
                        ) ?: ""

                        val textWidth = PlatformUtils.getTextWidth(
                            yVal,
                            getPx(barPlotOptions.stackSumValueTextSizeInDp),
                            barPlotOptions.stackSumValueFont,
                            null
                        )
                        if (textWidth > widestTextWidth) {
                            widestTextWidth = textWidth
                        }
                    }
                    spaceForStackLabel = widestTextWidth
                }
            }
            // the gap doubles for each sign present among the stack sums
            val spacing = getPx(4.0) * (if (hasPositiveValue) 2 else 1) * (if (hasNegativeValue) 2 else 1)
            // Signs are recorded only in the rotated branch, so upright charts always get
            // getPx(4.0) of gap, while rotated charts with both positive and negative totals get
            // four times that.
            spaceForStackLabel += spacing

            // Pixel length of the value axis: the content width when rotated, the height
            // otherwise.
            val availablePixel = if (plotConfig.isRotated) contentRect.width else contentRect.height

            data?.dataSets?.let { dataSets ->
                for (set in dataSets) {
                    if (set.chartType == ChartType.BAR) {
                        val axis = getYAxis(getAxisIndex(set)) ?: return


                        val currentYAxisPad = PxPaddingScaleAdjuster.returnPadPixelForValue(
                            axis.maxDomainWithoutPadding - axis.minDomainWithoutPadding,
                            spaceForStackLabel.toDouble() ,
                            availablePixel
                        )
                        if (axis.padding < currentYAxisPad) {
                            axis.padding = currentYAxisPad
                        }
                    }
                }
            }
        }
    }

    /**
     * XY charts clip their plot area unless bars are restricted to the level marker width; other
     * charts do not clip.
     */
    internal fun shouldClipPlotArea(): Boolean {
        if(isXYChart()) {
            val barPlotOptions = plotConfig.plotOptions[ChartType.BAR] as? BarPlotOptions
            barPlotOptions?.apply {
                return !isRestrictViewPortToLevelMarkerWidth
            }
            return true
        }
        return false
    }

    /**
     * The getter gets its own JVM name because isXYChart() below already uses the name the getter
     * would take. Word cloud, sankey, packed bubble and other non-polar types count as XY here.
     */
    val isXYChart: Boolean
        @JvmName("isXYChartGet") get() = isXYChart()
    fun isXYChart(): Boolean {
        return !(plotObjects.containsKey(ChartType.PIE) ||
            plotObjects.containsKey(ChartType.FUNNEL) ||
            plotObjects.containsKey(ChartType.DIAL) ||
            plotObjects.containsKey(ChartType.RADAR))
    }

    /**
     * Pie, dial and radar count as polar; funnel does not.
     */
    val isPolarChart: Boolean
        @JvmName("isPolarChartGet") get() = isPolarChart()
    fun isPolarChart(): Boolean {
        return plotObjects.containsKey(ChartType.PIE) || plotObjects.containsKey(ChartType.DIAL) || plotObjects.containsKey(ChartType.RADAR)
    }

    /**
     * Funnels and the JS-backed types have no axes. Dial and radar are not in this list, so they
     * get axis groups in prepareShapes.
     */
    val isNonAxisChart: Boolean
        @JvmName("isNonAxisChartGet") get() = isNonAxisChart()
    fun isNonAxisChart(): Boolean {
        return plotObjects.containsKey(ChartType.PIE) ||
                plotObjects.containsKey(ChartType.FUNNEL) ||
                plotObjects.containsKey(ChartType.PACKED_BUBBLE) ||
                plotObjects.containsKey(ChartType.WORD_CLOUD) ||
                plotObjects.containsKey(ChartType.GEO_HEATMAP) ||
                plotObjects.containsKey(ChartType.SUNBURST) ||
                plotObjects.containsKey(ChartType.SANKEY)
    }

    fun isAxisOrdinal(axis: ZAxis): Boolean {
        return axis.isCategoryScale

    }

    /**
     * Regenerates the shapes on the current layout without marking the data as new.
     */
    fun plotAffected() {
        prepareShapes(false)
    }

    /**
     * transX ranges from −contentWidth × (scaleX − 1) up to 0, using the content height when
     * rotated. With 400 px and scaleX 2, transX −100 can scroll both ways, 0 only with a positive
     * direction, and −400 only with a negative one.
     */
    fun canScrollHorizontally(direction: Int): Boolean {
        return if (direction > 0) { // when swiping to left
            val totalPlotWidth=-(if (plotConfig.isRotated) viewPortHandler.contentHeight() else viewPortHandler.contentWidth()).toFloat() * (viewPortHandler.scaleX - 1)  //negative
            totalPlotWidth< viewPortHandler.transX
        } else {
            viewPortHandler.transX <0
        }
    }




    /**
     * Applies a pinch to the X and/or Y touch matrices about the touch point, then reruns ranges,
     * margins, padding, pixel mapping and shapes and reports the new X range. Mode 0 zooms both
     * axes, mode 1 only X and mode 2 only Y. Each axis changes only while the viewport handler
     * allows further zoom in that direction.
     */
    fun performZoom(recognizer: PinchEventRecognizer, anchorPoint: MPPointF, mode: Int) {
        val touchPoint = CommonHelper.getTrans(this, anchorPoint.x, anchorPoint.y)
        val touchX = touchPoint.x
        val touchY = touchPoint.y

        val handler = this.viewPortHandler
        val rotated = plotConfig.isRotated
        // A rotated chart swaps the X and Y zoom modes
        val mode = if (rotated) {
            if (mode == 1) {
                2
            } else if (mode == 2) {
                1
            } else {
                mode
            }
        } else {
            mode
        }

        if (mode == 0) {
            // A recognizer scale below 1 means zooming out.
            val isDeZoomTransaction = recognizer.scale < 1.0f
            var canTransformMoreX =
                    if (isDeZoomTransaction) handler.canZoomOutMoreX() else handler.canZoomInMoreX()
            val canTransformMoreY =
                    if (isDeZoomTransaction) handler.canZoomOutMoreY() else handler.canZoomInMoreY()
            // In mode 0 an axis whose scaling is disabled is still refreshed, with a scale of 1.
            val scaleX = if (plotConfig.isScaleXEnabled) recognizer.scale.toDouble() else 1.0
            val scaleY = if (plotConfig.isScaleYEnabled) recognizer.scale.toDouble() else 1.0
            if (canTransformMoreX) {
                // The scratch matrix is reset, replaced by the result of appending the X touch
                // matrix, scaled about the touch point and applied.
                mMatrix.reset()
                mMatrix = mMatrix.append(viewPortHandler.xTouchMatrix)
                mMatrix.scale(scaleX, 1.0, touchX, touchY)
                viewPortHandler.refreshX(mMatrix, this, false)
            }
            if (canTransformMoreY) {
                mMatrix.reset()
                mMatrix = mMatrix.append(this.viewPortHandler.yTouchMatrix)
                mMatrix.scale(scaleY, 1.0, touchY, touchX)
                viewPortHandler.refreshY(mMatrix, this, false)
            }
        } else if (mode == 1 && plotConfig.isScaleXEnabled) {
            val isDeZoomTransactionX = recognizer.scale < 1.0f
            val canTransformMoreX =
                    if (isDeZoomTransactionX) handler.canZoomOutMoreX() else handler.canZoomInMoreX()
            if (canTransformMoreX) {
                mMatrix.reset()
                mMatrix = mMatrix.append(this.viewPortHandler.xTouchMatrix)
                mMatrix.scale(recognizer.scale.toDouble(), 1.0, touchX, touchY)
                this.viewPortHandler.refreshX(mMatrix, this, false)
            }
        } else if (mode == 2 && plotConfig.isScaleYEnabled) {
            val isDeZoomTransactionY = recognizer.scale < 1.0f
            val canTransformMoreY =
                    if (isDeZoomTransactionY) handler.canZoomOutMoreY() else handler.canZoomInMoreY()
            if (canTransformMoreY) {
                mMatrix.reset()
                mMatrix = mMatrix.append(this.viewPortHandler.yTouchMatrix)
                // This Y-only branch passes touchY then touchX, the same pivot order as the
                // combined branch above.
                mMatrix.scale(recognizer.scale.toDouble(), 1.0, touchY, touchX)
                viewPortHandler.refreshY(mMatrix, this, false)
            }
        }

        // Paddings are cleared so that plotPrepared recomputes them for the new zoom.
        mXAxis.setPadding(0.0)
        for (axis in yAxisList) {
            axis.setPadding(0.0)
        }

        calcMinMaxInAxis(false, false)
        calculateOffsets()
        plotPrepared(false)
        // The fixed scale follows the X scale only after a change of at least 0.5
        if (abs(previousFixedScale - viewPortHandler.scaleX) >= 0.5f) {
            previousFixedScale = viewPortHandler.scaleX
        }
        setupScreenPxMapping()
        plotAffected()
        invalidate()

        // Ordinal ranges are reported as category positions, and their domains must be Strings
        // here, or the casts fail; numeric domains must be Doubles.
        val rangeUpdateListener = plotConfig.rangeUpdateListener
        if (rangeUpdateListener != null) {
            val currentXAxisMinDomain = AxisHelper.getCurrentAxisMinDomain(this, xAxis)
            val currentXAxisMaxDomain = AxisHelper.getCurrentAxisMaxDomain(this, xAxis)
            if (xAxis.zScale.isOrdinal) {
                val from = xAxis.currentCategories.indexOf(currentXAxisMinDomain as String)
                val to = xAxis.currentCategories.indexOf(currentXAxisMaxDomain as String)
                plotConfig.rangeUpdateListener!!.onXRangeUpdated(from.toDouble(), to.toDouble())
            } else {
                plotConfig.rangeUpdateListener!!.onXRangeUpdated(
                    currentXAxisMinDomain as Double,
                    currentXAxisMaxDomain as Double
                )
            }
        }

        // The point from getTrans goes back to its pool at the end.
        MPPointF.recycleInstance(touchPoint)
    }

    /**
     * Chooses an entry's colour. A null set or entry gets the legend's null colour, and a type
     * without options gets black. With colourIndex -1, pies, funnels and multicolour bars are
     * coloured by X and all other types by set label. Otherwise the colour scale maps the entry's
     * value at colourIndex, and a missing value or unmapped colour falls back to the null colour.
     */
    fun getColor(set: DataSet?, entry: Entry?): Color {
        if (set == null || entry == null) {
            return chartConfig.plotConfig.legendData.nullColor
        }
        val options = plotConfig.plotOptions[set.chartType]
        if (options == null) {
            return Colors.getBlack()
        }
        if (options.colourIndex == -1) {
            if (set.chartType == ChartType.PIE ||
                set.chartType == ChartType.FUNNEL ||
                (set.chartType == ChartType.BAR && (options as BarPlotOptions).multiColorEnabled)
            ) {
                return colorDataProcessor.scale!!.getColor(entry.getX())
                    ?: chartConfig.plotConfig.legendData.nullColor
            }
            return colorDataProcessor.scale!!.getColor(set.label!!)
                ?: chartConfig.plotConfig.legendData.nullColor
        } else {
            if (set.chartType == ChartType.WATERFALL) {
                val waterfallOptions = options as WaterfallPlotOption
                // An entry counts as cascade when its value at the cascade index reads as a
                // nonzero integer. That value must print as an integer such as 1, because text
                // like 1.0 makes toInt throw.
                val isCascadeEntry =
                    if (waterfallOptions.cascadeCategoriesDataIndex >= 0 &&
                        entry.values.size > waterfallOptions.cascadeCategoriesDataIndex &&
                        entry.values[waterfallOptions.cascadeCategoriesDataIndex].toString().toInt() !=
                        0
                    ) {
                        true
                    } else false
                val waterfallDataSetOption = set.dataSetOption as? WaterfallDataSetOption
                if (waterfallDataSetOption != null) {
                    if (isCascadeEntry && waterfallDataSetOption?.cascadeCategoriesColor != null) {
                        return waterfallDataSetOption?.cascadeCategoriesColor!!
                    }
                    // The cascade colour takes precedence over rising and falling. Y ≥ 0 is rising
                    // and Y < 0 is falling; a NaN Y matches neither and falls through to the
                    // colour scale.
                    if (entry.getYAsDoubleOrNan() >= 0 &&
                        waterfallDataSetOption?.risingCategoriesColor != null
                    ) {
                        return waterfallDataSetOption?.risingCategoriesColor!!
                    }
                    if (entry.getYAsDoubleOrNan() < 0 &&
                        waterfallDataSetOption?.fallingCategoriesColor != null
                    ) {
                        return waterfallDataSetOption?.fallingCategoriesColor!!
                    }
                }
                return colorDataProcessor.scale!!.getColor(
                    entry.values.getOrNull(options.colourIndex)
                )
                    ?: chartConfig.plotConfig.legendData.nullColor
            }
            return colorDataProcessor.scale!!.getColor(entry.values.getOrNull(options.colourIndex))
                ?: chartConfig.plotConfig.legendData.nullColor
        }
    }

    /**
     * Packed bubble entries are children of their set, so their set is found through the child
     * lookup.
     */
    fun getColor(entry: Entry): Color {
        return if (plotObjects.containsKey(ChartType.PACKED_BUBBLE)) {
            getColor(data!!.getDataSetForChildEntry(entry), entry)
        } else getColor(data!!.getDataSetForEntry(entry), entry)
    }

    /**
     * Asks the type's plot object for the shape of each object and skips objects that have none; a
     * type without a plot object gives an empty list.
     */
    fun getShapesForObject(objects: List<Any?>?, type: ChartType): ArrayList<AbstractShape> {
        val list = ArrayList<AbstractShape>()
        if (plotObjects.containsKey(type)) {
            objects?.forEach { obj ->
                val shapeData = plotObjects[type]!!.getShapeForObject(obj)
                shapeData?.let { list.add(it as AbstractShape) }
            }
        }
        return list
    }

    /**
     * Min/max scan of the raw X and Y values, called from dataCalculation for word clouds. Y
     * ranges are looked up per axis index and widened in place, so sets on the same axis share one
     * range. A hidden set still writes its axis entry, which stays [MAX, −MAX] if nothing else
     * widened it. NaN values are skipped.
     */
    private fun prepareMinMaxOfLinearDataFromData() {
        if (data == null) {
            return
        }

        var xMin = Double.MAX_VALUE
        var xMax = -Double.MAX_VALUE

        for (set in data!!.dataSets) {
            var range = dataInfo.yMinMaxMap[set.axisIndex]
            if (range == null) {
                range = Range(Double.MAX_VALUE, -Double.MAX_VALUE)
            }
            if (set.isVisible) {
                for (e in set.values) {
                    val xValue = dataInfo.getX(e).asDoubleOrNan
                    val yValue = dataInfo.getY(e).asDoubleOrNan
                    if (!yValue.isNaN()) {
                        if (yValue < range.from) range.from = yValue.toDouble()
                        if (yValue > range.to) range.to = yValue.toDouble()
                    }
                    if (!xValue.isNaN()) {
                        if (xValue < xMin) xMin = xValue
                        if (xValue > xMax) xMax = xValue
                    }
                }
            }
            dataInfo.yMinMaxMap[set.axisIndex] = range
        }

        dataInfo.xMinMax.from = xMin
        dataInfo.xMinMax.to = xMax
    }

    /**
     * Sets each Y axis range from the final values: the to of every stored value, and also the
     * from for area range, box plot and bar range. Tops 3 and 8 with a lower value of 1 give [1,
     * 8]. A disabled category axis and an axis with no stored sets both get [0, 0], and an axis
     * without an entry keeps its old range. NaN fails every comparison and is ignored. The X range
     * comes from the same values, or is [0, 0] on a category X axis.
     */
    private fun prepareMinMaxOfLinearData() {
        var yMin = 0.0
        var yMax = 0.0

        var xMin = Double.MAX_VALUE
        var xMax = -Double.MAX_VALUE

        val isXCategorical = mXAxis.isCategoryScale

        for (axis in yAxisList) {
            if (!axis.configs.enabled && axis.isCategoryScale) {
                dataInfo.yMinMaxMap[indexOf(axis)] = SortedRange(0.0, 0.0)
                continue
            }
            val dataSetValues = finalYDataValues[indexOf(axis)] ?: continue
            if (dataSetValues.keys.isEmpty()) {
                yMin = 0.0
                yMax = 0.0
            } else {
                yMin = Double.MAX_VALUE
                yMax = -Double.MAX_VALUE
            }

            for (index in dataSetValues.keys) {
                val dataSet = data!!.getDataSetByIndex(index)
                val stackedYMap = dataSetValues[index]!!
                stackedYMap.values.forEach {
                    val to = it.to
                    if (to.asDoubleOrNan < yMin) yMin = to.asDoubleOrNan
                    if (to.asDoubleOrNan > yMax) yMax = to.asDoubleOrNan
                    if (!isXCategorical) {
                        val xd = it.x.asDoubleOrNan
                        if (xd < xMin) xMin = xd
                        if (xd > xMax) xMax = xd
                    }
                }

                // Range-type charts also span down to their lower values
                if (dataSet!!.chartType == ChartType.AREA_RANGE ||
                    dataSet.chartType == ChartType.BOXPLOT ||
                    dataSet.chartType == ChartType.BAR_RANGE
                ) {
                    stackedYMap.values.forEach {
                        val from = it.from
                        if (from.asDoubleOrNan < yMin) yMin = from.asDoubleOrNan
                        if (from.asDoubleOrNan > yMax) yMax = from.asDoubleOrNan
                    }
                }
            }
            dataInfo.yMinMaxMap[indexOf(axis)] = SortedRange(yMin, yMax)
        }

        if (!isXCategorical) {
            dataInfo.xMinMax.from = xMin
            dataInfo.xMinMax.to = xMax
        } else {
            dataInfo.xMinMax.from = 0.0
            dataInfo.xMinMax.to = 0.0
        }
    }


    /**
     * Widens each set's axis range in place with the values at the given component indices: a
     * single number, or every element of a list or array. Range [0, 50] with a component [10, 70]
     * becomes [0, 70]. Sets whose axis has no range yet, indices outside the entry and NaN values
     * leave the range unchanged.
     */
    private fun updateMinMaxOfLinearDataForComponents(
        datasets: List<DataSet>,
        componentIndices: IntArray
    ) {
        datasets.forEach { set ->
            val range = dataInfo.yMinMaxMap[set.axisIndex] ?: return@forEach
            set.values.forEach { entry ->
                componentIndices.forEach { idx ->
                    // Ensure the component index is valid for the current entry
                    if (idx >= 0 && idx < entry.values.size) {
                        val componentValue = entry.values[idx]
                        if (componentValue is List<*>) {
                            componentValue.forEach {
                                val value = it.asDoubleOrNan
                                if (value < range.from) range.from = value
                                if (value > range.to) range.to = value
                            }
                        } else if (componentValue is Array<*>) {
                            componentValue.forEach {
                                val value = it.asDoubleOrNan
                                if (value < range.from) range.from = value
                                if (value > range.to) range.to = value
                            }
                        } else {
                            val value = componentValue.asDoubleOrNan
                            if (value < range.from) {
                                range.from = value
                            }
                            if (value > range.to) {
                                range.to = value
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Colours by set label alone; the label must be non-null.
     */
    fun getColor(set: DataSet): Color {
        return colorDataProcessor.scale!!.getColor(set.label!!) ?: chartConfig.plotConfig.legendData.nullColor
    }

    /**
     * A highlighter from plotConfig.highlighters takes precedence over the default one; the result
     * is null when neither exists.
     */
    fun getPlotHighlighter(chartType: ChartType): IShapeHighlighter? {
        var plotHighlighter = plotConfig.highlighters[chartType]
        if (plotHighlighter == null) {
            plotHighlighter = defaultHighlighter[chartType]
        }
        return plotHighlighter
    }

    /**
     * These helpers read X and Y through dataInfo, so its column mapping applies; the String
     * variants return null for values that are not text.
     */
    private fun Entry.getYAsDoubleOrNan(): Double {
        return dataInfo.getY(this).asDoubleOrNan
    }

    private fun Entry.getXAsDoubleOrNan(): Double {
        return dataInfo.getX(this).asDoubleOrNan
    }

    private fun Entry.getXString(): String? {
        return dataInfo.getX(this) as? String
    }

    private fun Entry.getYString(): String? {
        return dataInfo.getY(this) as? String
    }

    private fun Entry.getX(): Any? {
        return dataInfo.getX(this)
    }

    private fun Entry.getY(): Any? {
        return dataInfo.getY(this)
    }


}
