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

open class ZChart : ChartBase() {
    var sankeyDataManager: SankeyDataManager? = null
    var geoMapDataManager: GeoMapDataManager? = null
    var wordCloudDataManager: WordCloudDataManager? = null
    var sunBurstDataManager: SunBurstDataManager? = null
    var packedBubbleDataManager: PackedBubbleDataManager? = null

    var sankeyDataWrapper: SankeyDataWrapper? = null
    var geoMapDataWrapper: GeoMapDataWrapper? = null
    var wordCloudDataWrapper: WordCloudDataWrapper? = null
    var sunBurstDataWrapper: SunBurstDataWrapper? = null
    var packedBubbleDataWrapper: PackedBubbleDataWrapper? = null

    var appContext: (() -> Any?)? = null
    internal var barLevelMarkerScale: ZScale? = null
    internal var barSubGroupScale: ZScale? = null
    var canvas: Any? = null
    var jsLoaderUnit: ((ChartType) -> JSLoader?)? = null
    private var invalidateForWordCloud: Boolean = false
    private var previousFixedScale: Float = 0f
    internal var xRangePadding: Double = 0.0
    internal var yRangePadding: Double = 0.0
    var renderCallback: () -> Unit = {}

    val colorDataProcessor = ColorDataProcessor(this)
    var finalYDataValues: MutableMap<Int, MutableMap<Int, LinkedHashMap<Int, EntryRenderInfo>>> = LinkedHashMap()
    private var tempSetsForType: MutableMap<ChartType, MutableList<DataSet>> = LinkedHashMap()
    var axisObjectGroup: AxisObjectGroup = AxisObjectGroup()
    private val barStackSumValues: MutableList<Double> = ArrayList()

    /**
     * The secondary constructor runs the init block first, so the renderer and scale adjuster
     * exist before the config is assigned.
     */
    constructor(zChartConfig: ZChartConfig) : this() {
        chartConfig = zChartConfig
    }

    init {
        plotScaleAdjusterManager = PlotScaleAdjusterManager(this)
        // The renderer receives the renderCallback value present at construction time, which is
        // the empty default.
        vizRenderer = VizRenderer(this, renderCallback)
    }

    private val noDataTextShape: TextShape by lazy {
        TextShape()
    }

    private var isFirstPlotPrepared: Boolean = true
    private var mMatrix: ZCMatrix = ZCMatrix()

    private fun preProcessTimeData() {
        val xColumnInfo: ColumnInfo = metaInfo.columns[metaInfo.xColumnIndex]
        val dateTimeFormat = xColumnInfo.dateTimeFormatter
        val inputFormat = dateTimeFormat.inputFormat
        // Conversion runs only for a DATETIME x column with a non-empty input format; otherwise x
        // values stay as supplied.
        if (xColumnInfo.dataType == ZDataType.DATETIME && inputFormat.isNotEmpty()) {
            val customSimpleDateFormat =
                CustomSimpleDateFormat(dateTimeFormat.inputFormat)
            // The parser's time zone follows the useUTC flag, so the same string can map to
            // different epoch values depending on that setting.
            customSimpleDateFormat.timeZone =
                TimeScaleTickHelper.getTimeZone(dateTimeFormat.useUTC)
            val dataSets: List<DataSet>? = data?.dataSets

            if (dataSets != null) {
                for (ds in dataSets) {
                    for (entry: Entry in ds.values) {
                        // Entries with fewer values than the x column's data index are skipped
                        // rather than failing on an out-of-range index.
                        if (entry.values.size > xColumnInfo.dataIndex) {
                            val value = entry.values[xColumnInfo.dataIndex]
                            // A value whose text length equals the input pattern length is treated
                            // as a formatted date and parsed with that pattern; if parsing yields
                            // null the original value is kept unchanged.
                            if (value != null && value.toString().length == dateTimeFormat.inputFormat.length) {
                                entry.values[xColumnInfo.dataIndex] =
                                    customSimpleDateFormat.parse(value.toString())?.toEpochMilliseconds()
                                        ?.toDouble() ?: value
                            } else value?.let {
                                // Any other value is read as a number of epoch milliseconds, so
                                // "1.7E12" or "1700000000000" both become a Double timestamp; a
                                // fractional part is dropped by toLong, and text that is not
                                // numeric is left as it is.
                                val e = value.toString().toDoubleOrNull()?.toLong()
                                if (e != null) {
                                    entry.values[xColumnInfo.dataIndex] =
                                        Instant.fromEpochMilliseconds(e).toEpochMilliseconds()
                                            .toDouble()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private fun setupPlotComponents() {

        data?.let {
            colorDataProcessor.prepareScale(it.dataSets)
        }
        // Offsets are marked stale so they are recomputed for the newly built axes.
        offsetCalculated = false
        viewPortHandler.viewportRotated = chartConfig.plotConfig.isRotated
        mXAxis = ZAxis(
            chartConfig.xAxisConfig,
            getXScaleType()
        )
        mXAxis.labelFormat = object : ValueFormat {
            override fun formatValue(
                data: Any?,
                value: Any?,
                dataType: String,
                valueType: ZDataType
            ): String {
                // The column is looked up on every call, so a change of x column index or
                // formatter after setup still affects the labels.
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
        yAxisList = mutableListOf()
        // One y axis is made per y axis config, but a config whose first column is absent gets no
        // axis, so yAxisList can be shorter than yAxisConfigs.
        repeat(chartConfig.yAxisConfigs.size) { i ->
            val columnInfo = chartConfig.metaInfo.getYColumn(i, 0)

            columnInfo?.let {
                val yAxis =
                    ZAxis(
                        chartConfig.yAxisConfigs[i],
                        getYScaleType(it.dataType)
                    )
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
        // Plot objects, preprocessors and highlighters are created only after the axes exist,
        // because they are built on top of mXAxis and yAxisList.
        initiatePlotObjects()
        initiatePreProcessors()
        setHighlighter()
        initiateDefaultSelectionHighlighter()
        // Without chart data the web-based chart wrappers are never created, so no script loading
        // starts for an empty chart.
        if (chartConfig.chartData == null) return
        initWebChartWrappers()
    }

    internal fun initWebChartWrappers() {
        // Wrappers are created only when a JS loader factory is set; each type is created at most
        // once, since an existing wrapper is left in place.
        if (jsLoaderUnit != null) {
            plotConfig.plotOptions.keys.forEach {
                if (it == ChartType.PACKED_BUBBLE && packedBubbleDataWrapper == null
                ) {
                    packedBubbleDataWrapper = PackedBubbleDataWrapper(this)
                    packedBubbleDataWrapper!!.loadJSFiles()
                } else if (it == ChartType.WORD_CLOUD && wordCloudDataWrapper == null) {
                    wordCloudDataWrapper = WordCloudDataWrapper(this)
                    // Word cloud and sankey wrappers do not load scripts here; they only flag that
                    // a redraw is needed.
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

    fun drawNoDataText() {

        // The no-data text is drawn when data is null, when custom data is empty, or when the data
        // set is empty.
        if (data != null &&
            (!isCustomDataEmpty() && data?.isEmpty() == false)
        ) return
        noDataTextShape.draw()
    }

    fun prepareNoDataTextShape() {

        // Uses the same empty-data test as drawNoDataText, so the text is only set up when it will
        // be drawn.
        if (data != null &&
            (!isCustomDataEmpty() && data?.isEmpty() == false)
        ) return

        noDataTextShape.text = plotConfig.noDataText
        noDataTextShape.fontSizeInDp = plotConfig.noDataTextSizeInDp
        noDataTextShape.color = plotConfig.noDataTextColor
        // An anchor of 0.5, 0.5 centres the text on the chart's centre point.
        noDataTextShape.anchorPoint = Point(0.5, 0.5)
        noDataTextShape.x = centerOffsets.x.toFloat()
        noDataTextShape.y = centerOffsets.y.toFloat()

    }

    fun drawPlotArea() {
        /**
         * When a draw order is set, plot objects are drawn in that order
         */
        plotConfig.drawOrder?.let {
            // Types in the draw order that have no plot object are skipped; with no draw order
            // every plot object is drawn in map order.
            it.forEach {
                (plotObjects[it] as? IPlotObject)?.let { plotObject ->
                    plotObject.draw()
                }
            }
        }
            ?: plotObjects.values.forEach {
                it.draw()
            }

        // Highlight shapes are drawn after all plot objects so they appear on top.
        highlightShapes.forEach {
            it.draw()
        }
    }

    fun drawNotes() {
        noteShapes?.forEach {
            it.draw()
        }
    }

    fun drawAxisArea() {
        axisObjectGroup.draw()
    }

    fun drawGridLinesArea() {
        axisObjectGroup.drawGridLines()
    }

    override fun sizeChanged(width: Float, height: Float) {
        // A size change also asks for the word cloud to be laid out again, because its layout
        // depends on the chart size.
        invalidateForWordCloud = true
        super.sizeChanged(width, height)
    }

    private fun clearOldSeriesForEmptyData() {
        plotObjects.keys.forEach {
            // Radar shapes are cleared and generated again so that series left from earlier data
            // are not drawn.
            if (it == ChartType.RADAR) {
                (plotObjects[ChartType.RADAR] as RadarPlotObject)
                    .radarSeries.shapeList.clear()
                LineShapeGenerator.generateRadarPlotShapes(
                    this
                )
            }
        }
    }
}
