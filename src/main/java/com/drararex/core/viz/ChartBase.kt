/*
 * Base chart state that stores the configuration, plot objects, axes, viewport and current
 * selection, and turns touches or chosen entries and data sets into highlights. Touch points pass
 * through the highlighter manager to a Highlight, then to a shape found by asking each plot object
 * in turn. Selecting entries or a data set first highlights through the per-type helper objects
 * and then records the selection and notifies the chart action listener. The saved selection
 * matters here because the highlight step reads it to undo or toggle the previous highlight, so it
 * must run before the selection is overwritten. Subclasses supply offset calculation and data
 * refresh, which sizeChanged triggers.
 */
package com.drararex.core.viz

import com.drararex.core.components.ZAxis
import com.drararex.core.configs.AxisConfig
import com.drararex.core.configs.MetaInfo
import com.drararex.core.configs.PlotConfig
import com.drararex.core.configs.ZChartConfig
import com.drararex.core.data.ChartData
import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.handler.IPlotScroll
import com.drararex.core.highlight.ChartHighlighterManager
import com.drararex.core.highlight.Highlight
import com.drararex.core.highlight.IShapeHighlighter
import com.drararex.core.preprocessors.PlotScaleAdjusterManager
import com.drararex.core.scale.ZScale
import com.drararex.core.scale.ZScaleType
import com.drararex.core.shape.AbstractShape
import com.drararex.core.shape.IPlotObject
import com.drararex.core.shape.IShape
import com.drararex.core.shape.MarkerShape
import com.drararex.core.shape.VizRenderer
import com.drararex.core.utils.ScreenPxMapper
import com.drararex.core.utils.ViewPortHandler
import com.drararex.core.utils.helpers.BarHelper
import com.drararex.core.utils.helpers.FunnelHelper
import com.drararex.core.utils.helpers.GeoMapHelper
import com.drararex.core.utils.helpers.HeatMapHelper
import com.drararex.core.utils.helpers.LineAreaHelper
import com.drararex.core.utils.helpers.PackedBubbleHelper
import com.drararex.core.utils.helpers.PieHelper
import com.drararex.core.utils.helpers.RadarHelper
import com.drararex.core.utils.helpers.ScatterBubbleHelper
import com.drararex.core.utils.helpers.SunBurstHelper
import com.drararex.core.utils.helpers.WordCloudHelper
import io.dorlelio.geom.Point
import io.dorlelio.geom.Rect

abstract class ChartBase : ChartInterface {

    @JvmName("getPlotObjectsFn") fun getPlotObjects() = plotObjects
    var plotObjects: MutableMap<ChartType, IPlotObject> = mutableMapOf()

    @JvmName("getChartConfigFn") fun getChartConfig() = chartConfig
    /**
     * Replacing the config also hands it to dataInfo so both see the same object. The initializer
     * does not run the setter, so dataInfo is built from this first value on the next line.
     */
    var chartConfig: ZChartConfig = ZChartConfig()
        set(value) {
            field = value
            dataInfo.chartConfig = field
        }
    @JvmName("getDataInfoFn") fun getDataInfo() = dataInfo
    var dataInfo: DataInfo = DataInfo(chartConfig)

    var plotScaleX: ZScale? = null
    var plotScaleY: ZScale? = null

    var noteShapes: List<MarkerShape>? = null

    protected lateinit var plotScaleAdjusterManager: PlotScaleAdjusterManager

    /**
     * Looks only in the plot object registered for the given chart type and casts its result to
     * AbstractShape. Returns null when that type has no plot object or the object is null.
     */
    fun getShapeForObject(`object`: Any?, type: ChartType): AbstractShape? {
        if (plotObjects.containsKey(type) && `object` != null) {
            return plotObjects[type]!!.getShapeForObject(`object`) as AbstractShape?
        }
        return null
    }

    /**
     * Tries the data set at the highlight's data set index first, then falls back to the entry the
     * highlighter resolves. Throws if there is no chart data, because of the non-null assertion.
     */
    protected open fun getShapeForHighlight(highlight: Highlight): IShape? {
        var shape = getShapeForObject(data!!.getDataSetByIndex(highlight.dataSetIndex))
        if (shape == null) {
            shape = getShapeForObject(highlighter?.getEntryForHighlight(highlight))
        }
        return shape
    }

    protected var selectedEntries: List<Entry>? = null

    @JvmName("getLastSelectedEntriesFn") fun getLastSelectedEntries() = lastSelectedEntries
    /**
     * Open so subclasses can intercept reads and writes. The default only proxies selectedEntries,
     * and resetLastSelectedAndHighlightsShape goes through this property so any override runs.
     */
    open var lastSelectedEntries: List<Entry>?
        get() = selectedEntries
        set(entries) {
            selectedEntries = entries
        }

    protected var selectedDataSet: DataSet? = null

    open var lastSelectedDataSet: DataSet?
        get() = selectedDataSet
        set(dataSet) {
            selectedDataSet = dataSet
        }

    /**
     * highlight must run before selectEntry. For a null or empty list it reads selectedEntries to
     * find which chart types to unhighlight, and selectEntry overwrites that field.
     */
    open fun selectEntryAndHighlight(entry: List<Entry>?) {
        // highlight on chart
        highlightShapes.clear()
        highlight(entry)
        selectEntry(entry)
    }

    open fun selectEntry(entry: List<Entry>?) {
        updateLastSelectedEntry(entry)
        // Casts this to ZChart, so a subclass that is not a ZChart throws ClassCastException here.
        plotConfig.chartActionListener?.onValueSelected((this as ZChart), entry)
    }

    /**
     * Only a null list clears highlightShapes. An empty list is stored as it is and keeps the
     * shapes.
     */
    open fun updateLastSelectedEntry(entry: List<Entry>?) {
        if (entry == null) {
            highlightShapes.clear()
        }
        selectedEntries = entry
    }

    /**
     * highlight runs first because it compares the data set with lastSelectedDataSet. Choosing the
     * already selected set, or passing null, hands null to the helper instead of the set.
     */
    open fun selectDataSetAndHighlight(dataSet: DataSet?) {
        // highlight on chart
        highlight(dataSet)
        selectDataSet(dataSet)
    }

    open fun selectDataSet(dataSet: DataSet?) {
        updateLastSelectedDataSet(dataSet)
        // The listener receives the data set's values, or null when the data set is null.
        plotConfig.chartActionListener?.onValueSelected((this as ZChart), dataSet?.values)
    }

    open fun updateLastSelectedDataSet(dataSet: DataSet?) {
        if (dataSet == null) {
            highlightShapes.clear()
        }
        selectedDataSet = dataSet
    }

    internal fun resetLastSelectedAndHighlightsShape() {
        lastSelectedEntries = null
        lastSelectedDataSet = null
        highlightShapes.clear()
    }

    /**
     * this property is used to support custom data and should not be used for any other purpose.
     */
    @JvmName("isCustomDataEmptyFn") fun isCustomDataEmpty() = isCustomDataEmpty
    var isCustomDataEmpty = false

    @JvmName("getPlotConfigFn") fun getPlotConfig() = plotConfig
    val plotConfig: PlotConfig
        get() = chartConfig.plotConfig

    @JvmName("getDataFn") fun getData() = data
    val data: ChartData?
        get() = chartConfig.chartData

    val xAxisConfig: AxisConfig
        get() = chartConfig.xAxisConfig

    val yAxisConfigs: List<AxisConfig>
        get() = chartConfig.yAxisConfigs
    val metaInfo: MetaInfo
        get() = chartConfig.metaInfo

    open fun isEmpty(): Boolean {
        // Empty when there is no data, the custom-data flag is set, the data reports itself empty,
        // or its entry count is zero or less.
        if (data == null || isCustomDataEmpty || data!!.isEmpty() || data!!.entryCount <= 0) {
            return true
        } else return false
    }

    // OffsetCalculation
    protected var offsetCalculated:Boolean = false

    open fun sizeChanged(width: Float, height: Float) {
        // Dimensions outside the open range 0 to 10000 are not given to the viewport. For example,
        // 0 x 500 or 12000 x 800 keeps the previous viewport size, while currentWidth and
        // currentHeight below still take the new values.
        if (width > 0f && height > 0f && width < 10000f && height < 10000f) {
            mViewPortHandler.setChartDimens(width, height)
        }

        // The pixel mapper is built at full size only when labels are not all shown. Switching
        // back to SHOW_ALL shrinks it to 0 x 0 once and marks it uninitialized.
        if (chartConfig.dataLabelRenderingMode != ZChartConfig.DataLabelRenderingMode.SHOW_ALL) {
            screenPxMapper.initializePxArray(this, width.toInt(), height.toInt())
            screenPxMapper.isScreenPxMapperInitialized = true
        } else if (screenPxMapper.isScreenPxMapperInitialized) {
            screenPxMapper.initializePxArray(this, 0, 0)
            screenPxMapper.isScreenPxMapperInitialized = false
        }
        currentWidth = width
        currentHeight = height
        // Every resize is treated as new data, so the subclass recomputes offsets and layout.
        notifyDataSetChanged(true)
    }

    override val width: Double
        get() = mViewPortHandler.chartWidth

    override val height: Double
        get() = mViewPortHandler.chartHeight

    override val centerOfView: Point
        get() = center

    open fun getHighlightByTouchPoint(x: Float, y: Float): Highlight? {
        if (data == null || isCustomDataEmpty || data!!.isEmpty()) {
            return null
        } else {
            // On rotated plots the coordinates are swapped before lookup. A touch at (30, 120) is
            // resolved as getHighlight(120, 30).
            if (plotConfig.isRotated) {
                return highlighter?.getHighlight(y, x)
            } else {
                return highlighter?.getHighlight(x, y)
            }
        }

    }

    open fun getShapeForObject(`object`: Any?): IShape? {
        if (`object` == null) return null
        // Plot objects are searched in the map's insertion order, and the first one that returns a
        // shape wins.
        plotObjects.keys.forEach { key ->
            val plotObj = plotObjects[key]!!
            val shape = plotObj.getShapeForObject(`object`)
            if (shape != null) {
                return shape
            }
        }
        return null
    }

    open fun getShapeByTouchPoint(x: Float, y: Float): IShape? {
        // Touches outside the viewport handler's bounds return null without asking the
        // highlighter.
        if (viewPortHandler.isInBounds(x, y)) {
            val h = getHighlightByTouchPoint(x, y)
            if (h != null) {
                return getShapeForHighlight(h)
            }
        }
        return null
    }

    protected var decelerationLastTime = 0L
        private set
    protected var touchStartX: Float = 0f
    protected var touchStartY: Float = 0f
    protected var cPointX: Float = 0f
    protected var cPointY: Float = 0f
    protected var currentWidth: Float = 0f
    protected var currentHeight: Float = 0f

    var deletedList: MutableList<List<Any>> = mutableListOf()

    var highlightShapes = mutableListOf<IShape>()

    /**
     * Alias pair over isTouchEnabled, with distinct JVM names so Java callers see no clashing
     * accessors.
     */
    var touchEnabled: Boolean
        @JvmName("touchEnabledGet") get() = isTouchEnabled
        @JvmName("touchEnabledSet") set(value) { isTouchEnabled = value }
    @JvmName("setTouchEnabledFn") fun setTouchEnabled(value: Boolean) { isTouchEnabled = value }
    internal var isTouchEnabled = true

    @JvmName("setPlotScrollFn") fun setPlotScroll(value: IPlotScroll?) { plotScroll = value }
    var plotScroll: IPlotScroll? = null

    /**
     * Centre of the whole chart size, not of the content rect. centerOffsets below gives the
     * content centre.
     */
    open val center: Point
        get() = Point(width / 2, height / 2)

    abstract fun notifyDataSetChanged(isNewData: Boolean)
    abstract fun calculateOffsets()

    /**
     * Xaxis object reference
     */
    protected var mXAxis = ZAxis(chartConfig.xAxisConfig, ZScaleType.POINT)

    val xAxis: ZAxis
        @JvmName("xAxisGet") get() = getXAxis()
    open fun getXAxis(): ZAxis {
        return mXAxis
    }

    protected val defaultHighlighter = HashMap<ChartType, IShapeHighlighter>()

    lateinit var vizRenderer: VizRenderer

    /**
     * Requires vizRenderer to be assigned first. Otherwise the lateinit access throws.
     */
    fun invalidate() {
        vizRenderer.render()
    }

    @JvmName("getScreenPxMapperFn") fun getScreenPxMapper() = screenPxMapper
    internal var screenPxMapper = ScreenPxMapper()

    @JvmName("getYAxisListFn") fun getYAxisList() = yAxisList
    var yAxisList: MutableList<ZAxis> = ArrayList()

    // viewport handlers
    protected var mViewPortHandler: ViewPortHandler = ViewPortHandler()

    @JvmName("getViewPortHandlerFn") fun getViewPortHandler() = viewPortHandler
    val viewPortHandler: ViewPortHandler
        get() = mViewPortHandler

    var highlighter: ChartHighlighterManager = ChartHighlighterManager()

    /**
     * Reused scratch map from chart type to the entries to highlight. A null list for a type means
     * that type is unhighlighted.
     */
    private val tempEntriesForType = HashMap<ChartType, ArrayList<Entry>?>()

    private fun highlight(entries: List<Entry>?) {
        val entryList: List<Entry>?

        if (entries.isNullOrEmpty()) {
            // unhighlight All
            entryList = selectedEntries
            // Unhighlight path: each chart type present in the previous selection is mapped to
            // null, so its helper receives no entries.
            if (entryList != null) {
                tempEntriesForType.clear()
                entryList.forEach { entry ->
                    val ds1 = data!!.getDataSetForEntry(entry)!!
                    if (!tempEntriesForType.containsKey(ds1.chartType)) {
                        tempEntriesForType[ds1.chartType] = null
                    }
                }
            }
        } else {
            entryList = entries
            if (entryList.isNotEmpty()) {
                tempEntriesForType.clear()
                // Groups entries by the chart type of their data set. For entries e1 (BAR), e2
                // (LINE) and e3 (BAR), the map becomes BAR to [e1, e3] and LINE to [e2]. Throws if
                // an entry belongs to no data set in the chart data.
                entryList.forEach { entry ->
                    val ds1 = data!!.getDataSetForEntry(entry)!!
                    if (!tempEntriesForType.containsKey(ds1.chartType)) {
                        tempEntriesForType[ds1.chartType] = ArrayList()
                    }
                    val es = tempEntriesForType[ds1.chartType]!!
                    es.add(entry)
                }
            }
        }

        // Each type goes to its helper. Types not listed, such as those falling into else, get no
        // highlight.
        tempEntriesForType.keys.forEach { type ->
            when (type) {
                ChartType.BAR, ChartType.WATERFALL, ChartType.BOXPLOT -> {
                    BarHelper.highlightEntries(this as ZChart, tempEntriesForType[type], type)
                }
                ChartType.FUNNEL -> {
                    FunnelHelper.highlightEntries(this as ZChart, tempEntriesForType[type], type)
                }
                ChartType.LINE, ChartType.AREA, ChartType.AREA_RANGE -> {
                    LineAreaHelper.highlightEntries(this as ZChart, tempEntriesForType[type], type)
                }
                ChartType.PIE -> {
                    PieHelper.highlightEntries(this as ZChart, tempEntriesForType[type])
                }
                ChartType.PACKED_BUBBLE -> {
                    PackedBubbleHelper.highlightEntries(this as ZChart, tempEntriesForType[type])
                }
                ChartType.SUNBURST -> {
                    SunBurstHelper.highlightEntries(
                        this as ZChart,
                        tempEntriesForType[type],
                        type
                    )
                }
                ChartType.RADAR -> {
                    RadarHelper.highlightEntries(this as ZChart, tempEntriesForType[type], type)
                }
                ChartType.HEAT_MAP -> {
                    HeatMapHelper.highlightEntries(this as ZChart, tempEntriesForType[type])
                }
                ChartType.WORD_CLOUD -> {
                    WordCloudHelper.highlightEntries(this as ZChart, tempEntriesForType[type])
                }
                ChartType.SCATTER, ChartType.BUBBLE -> {
                    ScatterBubbleHelper.highlightEntries(
                        this as ZChart,
                        tempEntriesForType[type],
                        type
                    )
                }
                ChartType.GEO_HEATMAP -> {
                    GeoMapHelper.highlightEntries(this as ZChart, tempEntriesForType[type])
                }
                else -> {
                }
            }
        }
    }

    private fun highlight(inDataset: DataSet?) {
        // A null argument falls back to the last selected set. With neither available, nothing
        // happens.
        val dataset = inDataset ?: lastSelectedDataSet ?: return

        // Only bar-like, line and area, radar, scatter and bubble, geo heatmap and word cloud
        // types handle data set highlighting. Funnel, pie and others are ignored.
        when (dataset.chartType) {
            ChartType.BAR, ChartType.WATERFALL, ChartType.BOXPLOT -> {
                BarHelper.highlightDataSet(this as ZChart,
                   if(dataset == lastSelectedDataSet) null else dataset, dataset.chartType)
            }
            ChartType.LINE, ChartType.AREA, ChartType.AREA_RANGE -> {
                LineAreaHelper.highlightDataSet(
                    this as ZChart,
                    if(dataset == lastSelectedDataSet) null else dataset,
                    dataset.chartType
                )
            }
            ChartType.RADAR -> {
                RadarHelper.highlightDataSet(this as ZChart, if(dataset == lastSelectedDataSet) null else dataset, dataset.chartType)
            }
            ChartType.SCATTER, ChartType.BUBBLE -> {
                ScatterBubbleHelper.highlightDataSet(this as ZChart, if(dataset == lastSelectedDataSet) null else dataset, dataset.chartType)
            }
            ChartType.GEO_HEATMAP -> {
                GeoMapHelper.highlightDataSet(this as ZChart, if(dataset == lastSelectedDataSet) null else dataset)
            }
            ChartType.WORD_CLOUD -> {
                WordCloudHelper.highlightDataSet(this as ZChart, selectedSet = if(dataset == lastSelectedDataSet) null else dataset)
            }
            else -> {

            }
        }

    }

    fun stopScroll() {
        // Ends any gesture in progress on the attached plot scroll handler. Does nothing when none
        // is set.
        plotScroll?.endGesture()
    }

    @JvmName("getContentRectFn") fun getContentRect() = contentRect
    override val contentRect: Rect
        get() = mViewPortHandler.contentRect
    override val centerOffsets: Point
        get() = mViewPortHandler.contentCenter

    /**
     * Returns -1 when the axis is not in yAxisList.
     */
    fun indexOf(yAxis: ZAxis): Int {
        return yAxisList.indexOf(yAxis)
    }

}
