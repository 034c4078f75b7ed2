/*
 * Adds, removes, hides and shows data sets and entries on a ZChart with animation, and also holds
 * geometry, scrolling and legend-selection utilities. Each public add or remove call first clears
 * the current selection. Lists that contain a single-filter chart type are sent to their own
 * helpers. Otherwise the call locks touch and scrolling, snapshots the current series, tick label,
 * grid line and axis line shapes, refreshes the chart, and builds animators that relate each shape
 * to its snapshot. Per chart type work goes to BoxPlotHelper, BarHelper, LineAreaHelper and
 * ScatterBubbleHelper, and the resulting animator sets are handed to listener classes.
 * chart.deletedList holds removed lists with the newest at index 0, and re-adding takes out an
 * equal list.
 */
package com.drararex.core.utils.helpers

import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorSet
import com.drararex.core.animation.shape.BarShapeAnimator
import com.drararex.core.animation.shape.LineShapeAnimator
import com.drararex.core.animation.shape.ShapeAnimator
import com.drararex.core.animation.shape.TextShapeAnimator
import com.drararex.core.animation.shape.getLeft
import com.drararex.core.animation.shape.getRight
import com.drararex.core.animation.shape.setLeft
import com.drararex.core.animation.shape.setRight
import com.drararex.core.axis.AxisHelper
import com.drararex.core.components.ZAxis
import com.drararex.core.configs.LegendConfig
import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.data.plotoption.BarPlotOptions
import com.drararex.core.data.plotoption.IPlotOptions
import com.drararex.core.data.plotoption.WaterfallPlotOption
import com.drararex.core.data.property.Range
import com.drararex.core.shape.AbstractShape
import com.drararex.core.shape.AreaRangePlotObject
import com.drararex.core.shape.AxisObject
import com.drararex.core.shape.BarPlotObject
import com.drararex.core.shape.BarRangePlotObject
import com.drararex.core.shape.BarShape
import com.drararex.core.shape.BoxPlotObject
import com.drararex.core.shape.BubblePiePlotObject
import com.drararex.core.shape.BubblePlotObject
import com.drararex.core.shape.IShape
import com.drararex.core.shape.LineAreaPlotObject
import com.drararex.core.shape.LineShape
import com.drararex.core.shape.PackedBubblePlotObject
import com.drararex.core.shape.RadarPlotObject
import com.drararex.core.shape.ScatterPlotObject
import com.drararex.core.shape.TextShape
import com.drararex.core.shape.WaterfallPlotObject
import com.drararex.core.utils.DoubleRange
import com.drararex.core.utils.MPPointF
import com.drararex.core.utils.PlatformUtils
import com.drararex.core.utils.RectBound
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.DataInfo
import com.drararex.core.viz.isNullOrNan
import com.drararex.core.viz.ZChart

import io.dorlelio.geom.Point

import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Kotlin object with no fields of its own. Every piece of state it reads or changes lives on the
 * ZChart passed in, chiefly isTouchEnabled, deletedList, plotObjects, plotConfig and
 * axisObjectGroup.
 */
object CommonHelper {

    /**
     * Wraps the one set in a list, so a single removal follows exactly the same path as
     * removeDataSets.
     */
    fun removeDataSet(chart: ZChart, set: DataSet, duration: Double) {
        removeDataSets(chart, mutableListOf(set), duration)
    }

    fun removeDataSets(
        chart: ZChart,
        sets: List<DataSet>,
        duration: Double
    ) {

        // isTouchEnabled acts as a lock. This method and the other add and remove paths set it to
        // false before animating, so a call made while an animation holds the lock does nothing at
        // all.
        if (chart.isTouchEnabled) {
            chart.resetLastSelectedAndHighlightsShape()

            //Single filter chart types handle removing and adding DataSet in their own way.
            sets.forEach { dataSet ->
                if (isSingleFilterTypeForDataset(dataSet.chartType)) {
                    // The first set of a single-filter type sends the whole list, not just that
                    // set, to removeSingleFilterTypeDataset with that set's chart type. Because
                    // forEach is inline, this return leaves removeDataSets itself, not only the
                    // lambda.
                    removeSingleFilterTypeDataset(chart, sets, dataSet.chartType, duration)
                    return
                }
            }

            // Touch and scrolling are stopped before any shape is snapshotted, so gestures cannot
            // move the view while the removal animators are built and run.
            chart.isTouchEnabled = false
            chart.stopScroll()

            doAnimStartSteps(chart)
            // The sets are grouped by chart type once, and that grouping drives which helper
            // builds the removal animators for each type.
            val chartTypeDataSetMap = chart.data!!.getChartTypeDataSetMap(sets)
            // A copy of the list is put at index 0, so the most recent removal comes first.
            // addDataSets later removes an element equal to the list it is given.
            chart.deletedList.add(0, sets.toMutableList())
            // The removal animators get half of the requested duration, while
            // RemoveDataSetsListener is given the full value. For example, a duration of 0.6 gives
            // a 0.3 removal set and a listener holding 0.6.
            val animatorSetForRemovedSets =
                getAnimatorSetForRemovedSets(
                    chart,
                    chartTypeDataSetMap,
                    duration / 2
                )

            // An empty animator list means that no chart type in the map has a removal branch. In
            // that case the sets are hidden at once, the chart is refreshed and redrawn, and the
            // deletion is reported with the sets and an empty entry list.
            if (animatorSetForRemovedSets.animators.isNotEmpty()) {
                animatorSetForRemovedSets.listener =
                    RemoveDataSetsListener(chart, sets, duration)
                animatorSetForRemovedSets.start()
            } else {
                //Syncing DataSet's visibility to false
                chart.isTouchEnabled = true
                sets.forEach {
                    it.isVisible = false
                }
                chart.notifyDataSetChanged(false)
                chart.invalidate()
                chart.plotConfig.chartActionListener?.onEntryDeleted(
                    zChart = chart,
                    entries = mutableListOf(),
                    dataSets = sets,
                    isDataSetAction = true
                )
            }
        }
    }

    /**
     * Hides the component labels of box plot and bar range objects
     * before the animation starts.
     */
    private fun doAnimStartSteps(chart: ZChart) {
        // Each plot object is looked up again by its key and cast. A BOXPLOT or BAR_RANGE key must
        // map to a BoxPlotObject or a BarRangePlotObject, or the cast throws.
        chart.plotObjects.forEach {
            when (it.key) {
                ChartType.BOXPLOT -> {
                    val boxPlotObject = chart.plotObjects[it.key] as BoxPlotObject
                    boxPlotObject.drawComponentLabelShapes(false)

                }
                ChartType.BAR_RANGE -> {
                    val barRangePlotObject = chart.plotObjects[it.key] as BarRangePlotObject
                    barRangePlotObject.drawComponentLabelShapes(false)
                }
                else -> {}
            }

        }
    }

    /**
     * Gathers removal animators for eight chart types: box plot, bar, waterfall, line, area, area
     * range, bubble and scatter. A map holding only other types yields a set with no animators,
     * which removeDataSets takes as the case with nothing to animate.
     */
    private fun getAnimatorSetForRemovedSets(
        chart: ZChart,
        chartTypeDataSetMap: Map<ChartType, List<DataSet>>,
        duration: Double
    ): ZAnimatorSet {
        val animatorList = mutableListOf<ZAnimator>()
        chartTypeDataSetMap.keys.forEach { chartType ->

            when (chartType) {
                // No duration is passed to the box plot helper. The only duration it is given is
                // the one set on the returned animator set.
                ChartType.BOXPLOT -> {
                    val boxPlotRemovalAnimators = BoxPlotHelper
                        .getBarSeriesRemovalAnimatorList(
                            chart,
                            chartTypeDataSetMap.getValue(chartType),
                            chartType
                        )
                    animatorList.addAll(boxPlotRemovalAnimators)
                }
                ChartType.BAR, ChartType.WATERFALL -> {
                    val barAnimatorList = BarHelper.getBarSeriesRemovalAnimatorList(
                        chart,
                        chartTypeDataSetMap.getValue(chartType),
                        duration,
                        chartType
                    )
                    animatorList.addAll(barAnimatorList)
                }
                ChartType.LINE, ChartType.AREA, ChartType.AREA_RANGE -> {
                    val lineAnimatorList = LineAreaHelper.getLineSeriesRemovalAnimatorList(
                        chart,
                        chartTypeDataSetMap.getValue(chartType),
                        chartType
                    )
                    // LineAreaHelper returns a single ZAnimator, which is added as one element.
                    // The other helpers return lists, which are spread in with addAll.
                    animatorList.add(lineAnimatorList)
                }

                ChartType.BUBBLE, ChartType.SCATTER -> {
                    val scatterBubbleAnimatorList =
                        ScatterBubbleHelper.getScatterBubbleRemovalAnimatorList(
                            chart,
                            chartTypeDataSetMap.getValue(chartType),
                            chartType
                        )
                    animatorList.addAll(scatterBubbleAnimatorList)
                }

                // Waterfall shares the bar removal and addition logic.
                else -> {}
            }

        }

        // The duration received here is already the halved value passed by removeDataSets.
        val aniSet = ZAnimatorSet()
        aniSet.animators = animatorList
        aniSet.duration = duration

        return aniSet
    }

    /**
     * Hides the given sets and animates everything that stays, meaning the remaining series, tick
     * labels, grid lines and axis lines, from the snapshot taken here to the layout computed by
     * the refresh. The order matters: shapes are removed, the sets are hidden, the snapshot is
     * taken, and only then is the chart refreshed.
     */
    internal fun disableDataSetsAndAnimateExisting(
        chart: ZChart,
        sets: List<DataSet>,
        duration: Double
    ) {
        val chartTypeDataSetMap = chart.data!!.getChartTypeDataSetMap(sets)
        // Shapes belonging to the sets being hidden are handled with isRemoval true before the
        // visibility flags change and before the snapshot is taken below.
        removeOrDisableShapesDataSet(chart, chartTypeDataSetMap, true)

        chart.isTouchEnabled = false
        var isBoxPlotRemoved = false
        val removedDataSets = sets
        // Each set becomes invisible. A BOXPLOT set anywhere in the list also sets
        // isBoxPlotRemoved, which controls the refresh below.
        for (set in removedDataSets) {
            if (set.chartType == ChartType.BOXPLOT) {
                isBoxPlotRemoved = true
            }
            set.isVisible = false
        }

        // These are the sets still visible after hiding. Their grouping by chart type decides
        // which helpers build the align animators.
        val dataSetsAfterRemoval = chart.data!!.dataSets
            .filter { it.isVisible }.toMutableList()
        val chartTypeInitialDataSetMap =
            chart.data!!.getChartTypeDataSetMap(dataSetsAfterRemoval)

        //Existing shapes of all series present in chart data
        val chartTypeExistingShapeMap = prepareChartTypeToShapeMap(chart)
        //Tick shape
        val axisTickLabelMap = prepareTickShapeMap(chart)

        val gridLineShapeMap = prepareGridLineShape(chart)
        val axisLineShapes = prepareAxisLineShapes(chart)

        // The x axis minimum domain is read before the refresh. Scatter and bubble align animators
        // receive it as oldXFrom.
        val oldXFrom = AxisHelper.getCurrentAxisMinDomain(chart, chart.xAxis)

        // When a box plot set is hidden and other sets remain, this method does not refresh the
        // chart. With zero remaining sets it refreshes whatever types are present.
        if (!isBoxPlotRemoved || dataSetsAfterRemoval.size == 0) {
            //IMPORTANT: notify only after the old shape maps are prepared
            chart.notifyDataSetChanged(false)
        }

        // isRemoval is true here. The bar and box plot helpers use it to tell hiding apart from
        // showing, and the full duration is used for this path.
        val entryAnimatorSet = getAnimatorSetForAlignSets(
            chart,
            chartTypeInitialDataSetMap,
            chartTypeExistingShapeMap,
            duration,
            true,
            oldXFrom
        )
        val tickLabelAnimatorSet = getAnimatorSetForAlignTickEntries(
            chart,
            axisTickLabelMap,
            duration
        )

        val gridEntryAnimatorSet = getAnimatorSetForAlignGridEntries(
            chart,
            gridLineShapeMap,
            duration
        )

        val axisLineAnimatorSet = getAnimatorSetForAlignAxisLine(
            chart,
            axisLineShapes,
            duration
        )

        // The tick, grid and axis line sets are nested inside the entry set as single animators,
        // so one start call runs them together with the series animators.
        entryAnimatorSet.animators.add(tickLabelAnimatorSet)
        entryAnimatorSet.animators.add(gridEntryAnimatorSet)
        entryAnimatorSet.animators.add(axisLineAnimatorSet)

        if (entryAnimatorSet.animators.isEmpty()) {
            chart.isTouchEnabled = true
            chart.invalidate()
            chart.plotConfig.chartActionListener?.onEntryDeleted(
                zChart = chart,
                entries = mutableListOf(),
                dataSets = sets,
                isDataSetAction = true
            )
        } else {
            // DisableDataSetsAnimationListener receives the hidden sets. Its duration is set to
            // the full value before start.
            entryAnimatorSet.listener = DisableDataSetsAnimationListener(chart, sets)
            entryAnimatorSet.duration = duration
            entryAnimatorSet.start()
        }
    }

    /**
     * Shows previously removed sets again with animation. It does nothing while another add or
     * remove holds the touch lock.
     */
    fun addDataSets(chart: ZChart, sets: List<DataSet>, duration: Double) {
        if (!chart.isTouchEnabled) {
            return
        }
        chart.resetLastSelectedAndHighlightsShape()

        //Single filter chart types handle removing and adding DataSet in their own way.
        sets.forEach {
            if (isSingleFilterTypeForDataset(it.chartType)) {
                // As in removeDataSets, the first single-filter set sends the whole list away, and
                // this return leaves addDataSets.
                addSingleFilterTypeDataset(chart, sets, it.chartType, duration)
                return
            }
        }

        chart.isTouchEnabled = false
        chart.stopScroll()

        // List equality compares elements in order. This removes the first deletedList element
        // holding exactly these sets in this order; an element with the same sets in another
        // order, or with only some of them, stays.
        chart.deletedList.remove(sets.toMutableList())

        enableDataSetsAndAnimateExisting(chart, sets, duration)
    }

    /**
     * Takes the snapshot while the added sets are still hidden, makes them visible, refreshes the
     * chart when needed, then aligns the series that were already visible over half the duration.
     * The listener receives the old shape map and the full duration.
     */
    private fun enableDataSetsAndAnimateExisting(
        chart: ZChart,
        sets: List<DataSet>,
        duration: Double
    ) {
        val dataSetsBeforeAddition = mutableListOf<DataSet>()
        val addedDataSets = mutableListOf<DataSet>()

        // These are the sets visible before the change. A set in the given list that was already
        // visible is counted here as well.
        chart.data!!.dataSets!!.forEach { if (it.isVisible) dataSetsBeforeAddition.add(it) }

        val chartTypeInitialDataSetMap =
            chart.data!!.getChartTypeDataSetMap(dataSetsBeforeAddition)

        //Existing shapes of all series present in chart data
        val chartTypeExistingShapeMap = prepareChartTypeToShapeMap(chart)
        //Old tick shapes
        val axisTickLabelMap = prepareTickShapeMap(chart)

        val gridLineShapeMap = prepareGridLineShape(chart)
        val axisLineShapes = prepareAxisLineShapes(chart)

        // Box plot and bar range sets are collected only so they can decide, below, whether a
        // refresh happens.
        sets.forEach {
            it.isVisible = true
            if (it.chartType == ChartType.BOXPLOT ||
                it.chartType == ChartType.BAR_RANGE
            ) {
                addedDataSets.add(it)
            }
        }

        // The chart is refreshed unless box plot or bar range sets are being added while other
        // sets were already visible. For example, adding a BAR set always refreshes, and adding a
        // BOXPLOT set while a LINE set is visible does not.
        if (addedDataSets.isEmpty() || dataSetsBeforeAddition.isEmpty()) {
            chart.notifyDataSetChanged(false)
        }

        // This is read after any refresh above, so it holds the x axis minimum domain as it stands
        // at this point.
        val oldXFrom = AxisHelper.getCurrentAxisMinDomain(chart, chart.xAxis)

        // The align animators are built from the sets visible before the addition, so they move
        // the series that already existed. isRemoval is false for this path.
        val entryAnimatorSet = getAnimatorSetForAlignSets(
            chart,
            chartTypeInitialDataSetMap,
            chartTypeExistingShapeMap,
            duration / 2,
            false,
            oldXFrom
        )

        val tickLabelAnimatorSet =
            getAnimatorSetForAlignTickEntries(
                chart,
                axisTickLabelMap,
                duration
            )

        val gridAnimatorSet =
            getAnimatorSetForAlignGridEntries(chart, gridLineShapeMap, duration)

        val axisLineAnimatorSet = getAnimatorSetForAlignAxisLine(
            chart,
            axisLineShapes,
            duration
        )

        entryAnimatorSet.animators.add(tickLabelAnimatorSet)
        entryAnimatorSet.animators.add(gridAnimatorSet)
        entryAnimatorSet.animators.add(axisLineAnimatorSet)

        if (entryAnimatorSet.animators.isEmpty()) {
            chart.isTouchEnabled = true
            chart.invalidate()
            chart.plotConfig.chartActionListener?.onEntryAdded(
                zChart = chart,
                entries = mutableListOf(),
                dataSets = sets,
                isDataSetAction = true
            )
        } else {
            // Only when there is something to animate are the shapes of the added sets handed to
            // the helpers, with isRemoval false, just before the animation starts.
            val chartTypeInitialDataSetMapToRemove =
                chart.data!!.getChartTypeDataSetMap(sets)

            removeOrDisableShapesDataSet(
                chart,
                chartTypeInitialDataSetMapToRemove,
                false
            )
            entryAnimatorSet.duration = duration / 2
            entryAnimatorSet.listener = EnableDataSetsAnimationListener(
                chart, sets, chartTypeExistingShapeMap, duration
            )
            entryAnimatorSet.start()
        }
    }

    /**
     * Builds align animators for each chart type in the map, using that type's old shapes from the
     * snapshot. A type missing from the snapshot gets an empty old list. isRemoval reaches only
     * the box plot and bar helpers. Scatter and bubble receive old shapes and oldXFrom but not the
     * sets.
     */
    private fun getAnimatorSetForAlignSets(
        chart: ZChart,
        chartTypeDataSetMap: Map<ChartType, List<DataSet>>,
        chartTypeOldShapeMap: Map<ChartType, List<IShape>>,
        duration: Double,
        isRemoval: Boolean, oldXFrom: Any?
    ): ZAnimatorSet {
        val animatorList = mutableListOf<ZAnimator>()
        chartTypeDataSetMap.keys.forEach { chartType ->
            val sets = chartTypeDataSetMap.getValue(chartType)
            // A chart type with data sets but no entry in prepareChartTypeToShapeMap, such as a
            // type whose series list is null, gets an empty list of old shapes.
            val oldShapes = chartTypeOldShapeMap[chartType]?.toMutableList() ?: mutableListOf()

            when (chartType) {
                ChartType.BOXPLOT -> {
                    val boxPlotAnimatorList =
                        BoxPlotHelper.getBarSeriesAlignAnimatorListForSet(
                            chart, sets,
                            oldShapes, chartType, duration, isRemoval
                        )
                    animatorList.addAll(boxPlotAnimatorList)
                }
                ChartType.BAR, ChartType.WATERFALL -> {
                    val barAnimatorList =
                        BarHelper.getBarSeriesAlignAnimatorListForSet(
                            chart, sets,
                            oldShapes, chartType, duration, isRemoval
                        )
                    // This bar align helper returns a single animator, which is added as one
                    // element, whereas the bar removal helper returns a list.
                    animatorList.add(barAnimatorList)
                }
                ChartType.LINE, ChartType.AREA, ChartType.AREA_RANGE -> {
                    val lineAnimatorList =
                        LineAreaHelper.getLineSeriesAlignAnimatorListForSet(
                            chart, sets,
                            chartType, oldShapes, duration
                        )
                    animatorList.add(lineAnimatorList)
                }

                ChartType.BUBBLE, ChartType.SCATTER -> {
                    val scatterBubbleAnimatorList =
                        ScatterBubbleHelper.getScatterBubbleSeriesAlignAnimatorList(
                            chart, oldShapes, duration, chartType, oldXFrom
                        )
                    animatorList.addAll(scatterBubbleAnimatorList)
                }

                // Waterfall shares the bar removal and addition logic.
                else -> {}
            }
        }

        val aniSet = ZAnimatorSet()
        aniSet.animators = animatorList
        aniSet.duration = duration

        return aniSet
    }

    /**
     * Dispatches each chart type's sets to its helper along with isRemoval. Box plots need two
     * calls, one for the bar shapes and one for the whiskers and medians. The keys come from the
     * same map, so the [] lookups used for line, area and scatter never miss.
     */
    private fun removeOrDisableShapesDataSet(
        chart: ZChart,
        chartTypeDataSetMap: Map<ChartType, List<DataSet>>,
        isRemoval: Boolean
    ) {
        chartTypeDataSetMap.keys.forEach { chartType ->

            when (chartType) {
                ChartType.BOXPLOT -> {
                    BoxPlotHelper.removeOrDisableBarShapesForDataSet(
                        chart, chartTypeDataSetMap.getValue(
                            chartType
                        ), isRemoval, chartType
                    )
                    BoxPlotHelper.removeOrDisableWhiskersAndMedianForDataSet(
                        chart, chartTypeDataSetMap.getValue(
                            chartType
                        ), isRemoval
                    )
                }
                ChartType.BAR, ChartType.WATERFALL -> {
                    BarHelper.removeOrDisableBarShapesForDataSet(
                        chart,
                        chartTypeDataSetMap.getValue(chartType),
                        chartType,
                        isRemoval
                    )
                }
                ChartType.LINE, ChartType.AREA, ChartType.AREA_RANGE -> {
                    LineAreaHelper.removeOrDisableLineShapes(
                        chart,
                        chartTypeDataSetMap[chartType],
                        chartType,
                        isRemoval
                    )
                }

                ChartType.BUBBLE, ChartType.SCATTER -> {
                    ScatterBubbleHelper.removeOrDisablePointShapesForDataSet(
                        chart, chartTypeDataSetMap[chartType], chartType, isRemoval
                    )
                }
                else -> {}
            }
        }
    }


    /**
     * Animates the shapes of newly shown sets into the chart, comparing them with
     * chartTypeOldShapeMap, and holds the touch lock while it runs. The chart is refreshed once
     * for each of BAR and WATERFALL whose plot options are stacked, so it is refreshed twice when
     * both are present and stacked.
     */
    internal fun includeDataSetsAnimation(
        chart: ZChart,
        sets: List<DataSet>,
        chartTypeOldShapeMap: Map<ChartType, List<IShape>>,
        duration: Double
    ) {
        chart.isTouchEnabled = false

        val chartTypeDataSetMap = chart.data!!.getChartTypeDataSetMap(sets)

        if (chartTypeDataSetMap.containsKey(ChartType.BAR)) {
            // The cast needs a BarPlotOptions stored under BAR. A missing entry is null, and a
            // cast of null to a non-null type throws.
            val barPlotOption =
                chart.plotConfig.plotOptions[ChartType.BAR] as BarPlotOptions
            if (barPlotOption.isStack) {
                chart.notifyDataSetChanged(false)
            }
        }

        if (chartTypeDataSetMap.containsKey(ChartType.WATERFALL)) {
            val waterfallPlotOption =
                chart.plotConfig.plotOptions[ChartType.WATERFALL] as WaterfallPlotOption
            if (waterfallPlotOption.isStack) {
                chart.notifyDataSetChanged(false)
            }
        }

        val animatorList = getAnimatorSetForIncludeSets(
            chart, chartTypeDataSetMap, chartTypeOldShapeMap, duration
        )
        // An empty list means that no handled chart type produced animators. The addition is then
        // reported at once, with the sets and isDataSetAction true.
        if (animatorList.isEmpty()) {
            chart.isTouchEnabled = true
            chart.invalidate()
            chart.plotConfig.chartActionListener?.onEntryAdded(
                zChart = chart,
                entries = mutableListOf(),
                dataSets = sets,
                isDataSetAction = true
            )
        } else {
            val aniSet = ZAnimatorSet()
            aniSet.animators = animatorList
            aniSet.duration = duration
            aniSet.start()
            aniSet.listener = IncludeDataSetsAnimationListener(chart, sets)
        }
    }

    /**
     * Pairs each chart type's new shapes with its old ones. Box plot, bar and waterfall read the
     * old map with getValue, so that map must contain those types or a NoSuchElementException is
     * thrown. The line, area, bubble and scatter branches use only the new shapes.
     */
    private fun getAnimatorSetForIncludeSets(
        chart: ZChart,
        chartTypeDataSetMap: Map<ChartType, List<DataSet>>,
        chartTypeOldShapeMap: Map<ChartType, List<IShape>>,
        duration: Double
    ): MutableList<ZAnimator> {

        // Shapes that belong to the given data sets, per chart type
        val chartTypeToShapeMap = getChartTypeShapeMapInDS(chart, chartTypeDataSetMap)

        val animatorList = mutableListOf<ZAnimator>()
        chartTypeDataSetMap.keys.forEach { chartType ->
            val sets = chartTypeDataSetMap.getValue(chartType).toMutableList()
            // getChartTypeShapeMapInDS puts a list, possibly an empty one, under every key of the
            // set map, so this getValue always finds an entry.
            val newShapes = chartTypeToShapeMap.getValue(chartType).toMutableList()

            when (chartType) {
                ChartType.BOXPLOT -> {
                    val oldShapes = chartTypeOldShapeMap.getValue(
                        chartType
                    )
                    val boxPlotAnimatorList =
                        BoxPlotHelper.getBarSeriesAddAnimatorListDataSet(
                            chart, sets,
                            newShapes, oldShapes.toMutableList(), chartType, duration
                        )
                    animatorList.addAll(boxPlotAnimatorList)
                }
                ChartType.BAR, ChartType.WATERFALL -> {
                    val oldShapes = chartTypeOldShapeMap.getValue(
                        chartType
                    )
                    val barAnimatorList = BarHelper.getBarSeriesAddAnimatorListDataSet(
                        chart, sets,
                        newShapes, oldShapes.toMutableList(), chartType, duration
                    )
                    animatorList.addAll(barAnimatorList)
                }
                ChartType.LINE, ChartType.AREA, ChartType.AREA_RANGE -> {
                    val lineAnimatorList = LineAreaHelper.getLineAddAnimatorList(
                        chart, sets,
                        chartType, newShapes
                    )
                    animatorList.add(lineAnimatorList)
                }

                ChartType.BUBBLE, ChartType.SCATTER -> {
                    val scatterBubbleAnimatorList =
                        ScatterBubbleHelper.getScatterBubbleAddAnimatorListForDataSet(
                            chart, sets,
                            newShapes, chartType
                        )
                    animatorList.add(scatterBubbleAnimatorList)
                }
                else -> {}
            }
        }
        return animatorList
    }

    /**
     * Narrows each chart type's current shapes to those belonging to the given sets. Line, area
     * and area range shapes carry their DataSet as data. Packed bubble shapes carry an entry
     * matched with containsChildEntry. Every other type carries an Entry matched with contains.
     */
    private fun getChartTypeShapeMapInDS(
        chart: ZChart,
        chartTypeDataSetMap: Map<ChartType, List<DataSet>>
    ): MutableMap<ChartType, MutableList<IShape>> {
        val chartTypeToShapes = prepareChartTypeToShapeMap(chart)
        val chartTypeToShapeInSet = mutableMapOf<ChartType, MutableList<IShape>>()

        chartTypeDataSetMap.keys.forEach { chartType ->
            val dataSets = chartTypeDataSetMap[chartType]
            val shapes = chartTypeToShapes[chartType]
            val newShapes = mutableListOf<IShape>()

            chartTypeToShapeInSet[chartType] = newShapes
            // The result list is stored before this check, so a type with no sets or no shapes
            // maps to an empty list rather than being missing.
            if (dataSets.isNullOrEmpty() || shapes.isNullOrEmpty()) {
                return@forEach
            }

            shapes.forEach { abstractShape ->
                val shape = abstractShape as AbstractShape
                var containsShapeInDataSet = false
                when (chartType) {
                    ChartType.LINE, ChartType.AREA, ChartType.AREA_RANGE -> {
                        // Data is cast to a nullable DataSet, so a shape without data simply fails
                        // the contains test.
                        val shapeDS = shape.data as DataSet?
                        containsShapeInDataSet = dataSets.contains(shapeDS)
                    }
                    ChartType.PACKED_BUBBLE -> {
                        val entry = shape.data as Entry
                        // The loop keeps going after a match. The flag can only turn true, so
                        // further matches do not change the result.
                        dataSets.forEach {
                            if (it.containsChildEntry(entry)) {
                                containsShapeInDataSet = true
                            }
                        }
                    }
                    else -> {
                        val entry = shape.data as Entry
                        dataSets.forEach {
                            if (it.contains(entry)) {
                                containsShapeInDataSet = true
                            }
                        }
                    }
                }

                if (containsShapeInDataSet) {
                    newShapes.add(abstractShape)
                }
            }
        }
        return chartTypeToShapeInSet
    }

    /**
     * Wraps the single entry in a list so it goes through removeEntries.
     */
    fun removeEntry(chart: ZChart, entry: Entry, duration: Double) {
        removeEntries(chart, mutableListOf(entry), duration)
    }

    fun removeEntries(
        chart: ZChart,
        entries: List<Entry>,
        duration: Double
    ) {
        // Entry-level counterpart of removeDataSets, and it is likewise ignored while the touch
        // lock is held.
        if (chart.isTouchEnabled) {
            chart.resetLastSelectedAndHighlightsShape()

            //Single filter chart types handle removing and adding entries in their own way.
            entries.forEach { entry ->
                val dataSet = chart.data!!.getDataSetForEntry(entry)
                // An entry whose data set cannot be found is skipped in this check. The first
                // entry that has a single-filter set sends the whole list to
                // removeSingleFilterTypeEntry and leaves removeEntries.
                if (dataSet != null && isSingleFilterTypeForEntry(dataSet.chartType)) {
                    removeSingleFilterTypeEntry(chart, entries, dataSet.chartType, duration)
                    return
                }
            }

            chart.isTouchEnabled = false
            chart.stopScroll()

            val chartTypeInitialEntryMap =
                chart.data!!.getChartTypeEntryMap(entries)
            // The entries are stored as one list at the front of deletedList, in the same list
            // that also holds removed data set lists.
            chart.deletedList.add(0, entries.toMutableList())
            val entryAnimatorSet =
                getAnimatorSetForRemovedEntries(
                    chart,
                    chartTypeInitialEntryMap, duration / 2
                )

            if (entryAnimatorSet.animators.isNotEmpty()) {
                entryAnimatorSet.listener =
                    RemoveEntriesListener(chart, entries, duration)
                entryAnimatorSet.start()
            } else {
                // With nothing to animate, the deletion is reported right away with the entries,
                // an empty data set list and isDataSetAction true.
                chart.isTouchEnabled = true
                chart.invalidate()
                chart.plotConfig.chartActionListener?.onEntryDeleted(
                    zChart = chart,
                    entries = entries,
                    dataSets = mutableListOf(),
                    isDataSetAction = true
                )
            }
        }
    }

    /**
     * Covers the same eight chart types as getAnimatorSetForRemovedSets. Line types again return
     * one animator, while the other types return lists.
     */
    private fun getAnimatorSetForRemovedEntries(
        chart: ZChart,
        chartTypeEntryMap: Map<ChartType, List<Entry>>,
        duration: Double
    ): ZAnimatorSet {
        val animatorList = mutableListOf<ZAnimator>()
        chartTypeEntryMap.keys.forEach { chartType ->

            when (chartType) {
                ChartType.BOXPLOT -> {
                    val boxPlotRemovalAnimators = BoxPlotHelper
                        .getBarEntriesRemoveAnimatorList(
                            chart,
                            chartTypeEntryMap.getValue(chartType),
                            chartType
                        )
                    animatorList.addAll(boxPlotRemovalAnimators)
                }
                ChartType.BAR, ChartType.WATERFALL -> {
                    val barAnimatorList = BarHelper.getBarEntriesRemoveAnimatorList(
                        chart,
                        chartTypeEntryMap.getValue(chartType),
                        chartType
                    )
                    animatorList.addAll(barAnimatorList)
                }
                ChartType.LINE, ChartType.AREA, ChartType.AREA_RANGE -> {
                    val lineAnimatorList = LineAreaHelper.getLineEntriesRemovalAnimatorList(
                        chart,
                        chartTypeEntryMap.getValue(chartType),
                        chartType
                    )
                    animatorList.add(lineAnimatorList)
                }

                ChartType.BUBBLE, ChartType.SCATTER -> {
                    val scatterBubbleAnimatorList =
                        ScatterBubbleHelper.getScatterBubbleEntriesRemoveAnimatorList(
                            chart,
                            chartTypeEntryMap[chartType],
                            chartType
                        )
                    animatorList.addAll(scatterBubbleAnimatorList)
                }

                else -> {}
            }
        }

        val aniSet = ZAnimatorSet()
        aniSet.animators = animatorList
        aniSet.duration = duration

        return aniSet

    }

    /**
     * Shapes are handled first, then the entries are hidden, then the snapshot is taken, and then
     * the chart is refreshed. This way the old maps hold positions taken before the layout
     * changes.
     */
    fun disableEntriesAndAnimateExisting(
        chart: ZChart,
        entries: List<Entry>,
        duration: Double
    ) {
        val chartTypeEntryMap =
            chart.data!!.getChartTypeEntryMap(entries)
        removeOrDisableShapesEntry(chart, chartTypeEntryMap, true)

        chart.isTouchEnabled = false

        entries.forEach { it.isVisible = false }

        val chartTypeExistingShapeMap =
            prepareChartTypeToShapeMap(chart)
        val tickShapeMap =
            prepareTickShapeMap(chart)

        val gridLineShapeMap = prepareGridLineShape(chart)
        val axisLineShapes = prepareAxisLineShapes(chart)
        val oldXFrom = AxisHelper.getCurrentAxisMinDomain(chart, chart.xAxis)

        // If the list contains any box plot entry, this method does not refresh the chart,
        // whatever other types are present.
        if (!chartTypeEntryMap.containsKey(ChartType.BOXPLOT)) {
            chart.notifyDataSetChanged(false)
        }

        // getAnimatorSetForAlignEntries reads the snapshot with getValue, so every chart type in
        // chartTypeEntryMap must also appear in chartTypeExistingShapeMap.
        val entryAnimatorSet = getAnimatorSetForAlignEntries(
            chart,
            chartTypeEntryMap,
            chartTypeExistingShapeMap,
            duration,
            true,
            oldXFrom
        )

        val tickAnimatorSet =
            getAnimatorSetForAlignTickEntries(chart, tickShapeMap, duration)
        val gridAnimatorSet =
            getAnimatorSetForAlignGridEntries(chart, gridLineShapeMap, duration)

        val axisLineAnimatorSet =
            getAnimatorSetForAlignAxisLine(chart, axisLineShapes, duration)

        entryAnimatorSet.animators.add(tickAnimatorSet)
        entryAnimatorSet.animators.add(gridAnimatorSet)
        entryAnimatorSet.animators.add(axisLineAnimatorSet)

        if (entryAnimatorSet.animators.isEmpty()) {
            chart.isTouchEnabled = true
            chart.invalidate()
            chart.plotConfig.chartActionListener?.onEntryDeleted(
                zChart = chart,
                entries = entries,
                dataSets = mutableListOf(),
                isDataSetAction = true
            )
        } else {
            // The entries are handed to DisableEntriesAnimationListener. No duration is assigned
            // to the outer set here.
            entryAnimatorSet.listener = DisableEntriesAnimationListener(chart, entries)
            entryAnimatorSet.start()
        }

    }

    /**
     * Entry-level counterpart of removeOrDisableShapesDataSet; the map's values are entry lists.
     * Line, area and area range have no branch, so this method leaves their shapes as they are.
     */
    internal fun removeOrDisableShapesEntry(
        chart: ZChart,
        chartTypeDataSetMap: Map<ChartType, List<Entry>>,
        isRemoval: Boolean
    ) {
        chartTypeDataSetMap.keys.forEach { chartType ->
            when (chartType) {
                ChartType.BOXPLOT -> {
                    BoxPlotHelper.removeOrDisableBarShapesForEntry(
                        chart, chartTypeDataSetMap.getValue(
                            chartType
                        ), chartType, isRemoval
                    )
                    BoxPlotHelper.removeOrDisableWhiskersAndMedianForEntry(
                        chart, chartTypeDataSetMap.getValue(
                            chartType
                        ), isRemoval
                    )
                }
                ChartType.BAR, ChartType.WATERFALL -> {
                    BarHelper.removeOrDisableBarShapesForEntry(
                        chart,
                        chartTypeDataSetMap.getValue(chartType),
                        chartType,
                        isRemoval
                    )
                }

                ChartType.BUBBLE, ChartType.SCATTER -> {
                    ScatterBubbleHelper.removeOrDisablePointShapesForEntry(
                        chart, chartTypeDataSetMap[chartType], chartType, isRemoval
                    )
                }
                else -> {}
            }
        }
    }

    /**
     * Per-entry version of getAnimatorSetForAlignSets. For line, area and area range, isRemoval
     * chooses between an alignment animator and an addition animator, and neither of them is given
     * a duration. The old map must contain every key, because it is read with getValue.
     */
    private fun getAnimatorSetForAlignEntries(
        chart: ZChart,
        chartTypeEntryMap: Map<ChartType, List<Entry>>,
        chartTypeOldShapeMap: Map<ChartType, List<IShape>>,
        duration: Double,
        isRemoval: Boolean,
        oldXFrom: Any?
    ): ZAnimatorSet {
        val animatorList = mutableListOf<ZAnimator>()
        chartTypeEntryMap.keys.forEach { chartType ->
            val entries = chartTypeEntryMap.getValue(chartType)
            val oldShapes = chartTypeOldShapeMap.getValue(chartType)

            when (chartType) {
                ChartType.BOXPLOT -> {
                    val boxPlotAnimatorList =
                        BoxPlotHelper.getBarSeriesAlignAnimatorListForEntry(
                            chart, entries,
                            oldShapes, chartType, duration, isRemoval
                        )
                    animatorList.addAll(boxPlotAnimatorList)
                }
                ChartType.BAR, ChartType.WATERFALL -> {
                    val barAnimatorList =
                        BarHelper.getBarSeriesAlignAnimatorListForEntry(
                            chart, entries,
                            oldShapes, chartType, duration, isRemoval
                        )
                    animatorList.addAll(barAnimatorList)
                }

                ChartType.LINE, ChartType.AREA, ChartType.AREA_RANGE -> {
                    if (isRemoval) {
                        val lineAnimatorList =
                            LineAreaHelper.getLineSeriesAlignAnimatorListForEntry(
                                chart, entries,
                                chartType, oldShapes
                            )
                        animatorList.add(lineAnimatorList)
                    } else {
                        val lineAddAnimatorList =
                            LineAreaHelper.getLineEntriesAdditionAnimatorList(
                                chart, entries,
                                chartType, oldShapes
                            )
                        animatorList.add(lineAddAnimatorList)
                    }
                }

                ChartType.BUBBLE, ChartType.SCATTER -> {
                    val scatterBubbleAnimatorList =
                        ScatterBubbleHelper.getScatterBubbleSeriesAlignAnimatorList(
                            chart, oldShapes, duration, chartType, oldXFrom
                        )
                    animatorList.addAll(scatterBubbleAnimatorList)
                }
                else -> {}
            }
        }

        val aniSet = ZAnimatorSet()
        aniSet.animators = animatorList
        aniSet.duration = duration

        return aniSet

    }

    /**
     * This overload takes a single Entry; Kotlin picks it over the list overload by the argument
     * type.
     */
    fun addEntries(chart: ZChart, entry: Entry, duration: Double) {
        addEntries(chart, mutableListOf(entry), duration)
    }

    /**
     * Uses the same touch lock and single-filter routing as removeEntries, then restores the
     * entries through enableEntriesAndAnimateExisting.
     */
    fun addEntries(chart: ZChart, entries: List<Entry>, duration: Double) {
        if (!chart.isTouchEnabled) {
            return
        }
        chart.resetLastSelectedAndHighlightsShape()
        //Single filter chart types handle removing and adding entries in their own way.
        entries.forEach { entry ->
            val dataSet = chart.data!!.getDataSetForEntry(entry)
            if (dataSet != null && isSingleFilterTypeForEntry(dataSet.chartType)) {
                addSingleFilterTypeEntry(chart, entries, dataSet.chartType, duration)
                return
            }
        }
        chart.stopScroll()

        chart.isTouchEnabled = false

        // Removes the first deletedList element that equals this list, with elements compared in
        // order.
        chart.deletedList.remove(entries.toMutableList())

        enableEntriesAndAnimateExisting(chart, entries, duration)
    }

    /**
     * Takes the snapshot while the entries are still hidden, shows them, refreshes the chart
     * unless box plot entries are involved, and aligns the existing shapes over half the duration.
     */
    private fun enableEntriesAndAnimateExisting(
        chart: ZChart, entries: List<Entry>, duration: Double
    ) {
        val chartTypeEntryMap =
            chart.data!!.getChartTypeEntryMap(entries)

        val chartTypeExistingShapeMap =
            prepareChartTypeToShapeMap(chart)
        val axisTickLabelMap =
            prepareTickShapeMap(chart)

        val gridLineShapeMap = prepareGridLineShape(chart)

        val axisLineShapes = prepareAxisLineShapes(chart)

        entries.forEach {
            it.isVisible = true
        }

        if (!chartTypeEntryMap.containsKey(ChartType.BOXPLOT)) {
            chart.notifyDataSetChanged(false)
        }

        val oldCurrentXMinDomain =
            AxisHelper.getCurrentAxisMinDomain(chart, chart.xAxis)

        val entryAnimatorSet = getAnimatorSetForAlignEntries(
            chart,
            chartTypeEntryMap,
            chartTypeExistingShapeMap,
            duration / 2,
            false,
            oldCurrentXMinDomain
        )

        val axisTickAnimatorSet = getAnimatorSetForAlignTickEntries(
            chart, axisTickLabelMap, duration
        )

        val axisGridLineAnimatorSet =
            getAnimatorSetForAlignGridEntries(chart, gridLineShapeMap, duration)

        val axisLineAnimatorSet = getAnimatorSetForAlignAxisLine(
            chart,
            axisLineShapes, duration
        )

        entryAnimatorSet.animators.add(axisTickAnimatorSet)
        entryAnimatorSet.animators.add(axisGridLineAnimatorSet)
        entryAnimatorSet.animators.add(axisLineAnimatorSet)

        if (entryAnimatorSet.animators.isEmpty()) {
            chart.isTouchEnabled = true
            chart.invalidate()
            chart.plotConfig.chartActionListener?.onEntryAdded(
                zChart = chart,
                entries = entries,
                dataSets = mutableListOf(),
                isDataSetAction = false
            )
        } else {
            entryAnimatorSet.listener =
                EnableEntriesAnimationListener(
                    chart,
                    entries,
                    chartTypeExistingShapeMap,
                    duration
                )

            // entries.first() throws on an empty list. moveViewTo returns null when the first
            // entry has no x or is already inside the content bounds; then the entry shapes are
            // disabled and the entry animation starts right away. Otherwise a 0.3 scroll runs
            // first, and its listener is given the entry map and the entry animator set.
            val animatorMoveView = moveViewTo(entries.first(), chart, 0.3, true)
            if (animatorMoveView == null) {
                removeOrDisableShapesEntry(chart, chartTypeEntryMap, false)
                entryAnimatorSet.start()
                return
            }

            val animatorListener = EnableEntriesChainListener(
                chart,
                chartTypeEntryMap,
                entryAnimatorSet

            )
            animatorMoveView.listener = animatorListener
            animatorMoveView.start()
        }
    }

    /**
     * Entry-level counterpart of includeDataSetsAnimation. It holds the touch lock and animates
     * the shapes of the given entries against chartTypeOldShapeMap.
     */
    internal fun includeEntriesAnimation(
        chart: ZChart,
        entries: List<Entry>,
        chartTypeOldShapeMap: Map<ChartType, List<IShape>>,
        duration: Double
    ) {

        chart.isTouchEnabled = false
        val chartTypeEntryMap =
            chart.data!!.getChartTypeEntryMap(entries)

        if (chartTypeEntryMap.containsKey(ChartType.BAR)) {
            val barPlotOption =
                chart.plotConfig.plotOptions[ChartType.BAR] as BarPlotOptions
            barPlotOption.isStack
        }

        val animatorList = getAnimatorSetForIncludeEntries(
            chart, chartTypeEntryMap, chartTypeOldShapeMap, duration
        )

        // With no animators, the addition is reported at once with the entries and isDataSetAction
        // false.
        if (animatorList.isEmpty()) {
            chart.isTouchEnabled = true
            chart.invalidate()
            chart.plotConfig.chartActionListener?.onEntryAdded(
                zChart = chart,
                entries = entries,
                dataSets = mutableListOf(),
                isDataSetAction = false
            )
        } else {
            val aniSet = ZAnimatorSet()
            aniSet.animators = animatorList.toMutableList()
            aniSet.duration = duration
            aniSet.start()
            aniSet.listener = IncludeEntriesAnimationListener(chart, entries)
        }
    }

    /**
     * Line, area and area range additions are built from the entries alone, bubble and scatter
     * additions from the new shapes alone, and box plot and bar additions from both new and old
     * shapes. The old map must therefore contain BOXPLOT, BAR or WATERFALL whenever they appear.
     */
    private fun getAnimatorSetForIncludeEntries(
        chart: ZChart,
        chartTypeEntryMap: Map<ChartType, List<Entry>>,
        chartTypeOldShapeMap: Map<ChartType, List<IShape>>,
        duration: Double
    ): MutableList<ZAnimator> {

        // Shapes that belong to the given entries, per chart type
        val chartTypeToShapeMap =
            getChartTypeShapeMapInEntry(chart, chartTypeEntryMap)

        val animatorList = mutableListOf<ZAnimator>()
        chartTypeEntryMap.keys.forEach { chartType ->
            val entries = chartTypeEntryMap.getValue(chartType)
            // getChartTypeShapeMapInEntry stores a list under every key, so getValue finds one.
            // For line, area, area range and radar that list is always empty.
            val newShapes = chartTypeToShapeMap.getValue(chartType)


            when (chartType) {
                ChartType.BOXPLOT -> {
                    val oldShapes = chartTypeOldShapeMap.getValue(
                        chartType
                    )
                    val boxPlotAnimatorList =
                        BoxPlotHelper.getBarSeriesAddAnimatorListEntry(
                            chart, entries,
                            newShapes, oldShapes, chartType, duration
                        )
                    animatorList.addAll(boxPlotAnimatorList)
                }
                ChartType.BAR, ChartType.WATERFALL -> {
                    val oldShapes = chartTypeOldShapeMap.getValue(
                        chartType
                    )
                    val barAnimatorList = BarHelper.getBarSeriesAddAnimatorListEntry(
                        chart, entries,
                        newShapes, oldShapes, chartType, duration
                    )
                    animatorList.addAll(barAnimatorList)
                }
                ChartType.LINE, ChartType.AREA, ChartType.AREA_RANGE -> {
                    val lineAnimatorList = LineAreaHelper.getLineEntriesAdditionAnimatorList(
                        chart, entries,
                        chartType
                    )
                    animatorList.add(lineAnimatorList)
                }

                ChartType.BUBBLE, ChartType.SCATTER -> {
                    val scatterBubbleAnimatorList =
                        ScatterBubbleHelper.getScatterBubbleAddAnimatorListForEntry(
                            chart, newShapes, chartType
                        )
                    animatorList.addAll(scatterBubbleAnimatorList)
                }
                else -> {}
            }
        }
        return animatorList
    }

    /**
     * Collects, by chart type, the shapeList of each plot object's series. Types without a branch
     * and series that give a null list are left out. The AREA_RANGE and BUBBLE_PIE series must be
     * non-null or the !! throws, and each plot object must be of the class its key implies or the
     * cast throws.
     */
    fun prepareChartTypeToShapeMap(chart: ZChart): MutableMap<ChartType, MutableList<IShape>> {
        val chartTypeWiseShapeMap = mutableMapOf<ChartType, MutableList<IShape>>()

        chart.plotObjects.keys.forEach { chartType ->

            val plotObject = chart.plotObjects[chartType]!!
            val shapeList = when (chartType) {
                ChartType.BOXPLOT -> {
                    (plotObject as BoxPlotObject).boxPlotSeries.shapeList
                }
                ChartType.BAR -> {
                    (plotObject as BarPlotObject).barSeries.shapeList
                }
                ChartType.WATERFALL -> {
                    (plotObject as WaterfallPlotObject).waterfallSeries.shapeList
                }
                ChartType.LINE, ChartType.AREA -> {
                    (plotObject as LineAreaPlotObject).lineSeries.shapeList
                }
                ChartType.AREA_RANGE -> {
                    (plotObject as AreaRangePlotObject).areaRangeSeries!!.shapeList
                }
                ChartType.BUBBLE -> {
                    (plotObject as BubblePlotObject).bubbleSeries.shapeList
                }
                ChartType.SCATTER -> {
                    (plotObject as ScatterPlotObject).scatterSeries.shapeList
                }
                ChartType.RADAR -> {
                    (plotObject as RadarPlotObject).radarSeries.shapeList
                }
                ChartType.PACKED_BUBBLE -> {
                    (plotObject as PackedBubblePlotObject).packedBubbleSeries.shapeList
                }
                ChartType.BUBBLE_PIE -> {
                    (plotObject as BubblePiePlotObject).bubblePieSeries!!.shapeList
                }
                else -> null
            }

            shapeList?.let {
                chartTypeWiseShapeMap[chartType] = it
            }

        }

        return chartTypeWiseShapeMap
    }

    /**
     * For each chart type, keeps the shapes whose data Entry is in the given list. Line, area,
     * area range and radar have empty branches, so those types always get an empty list.
     */
    private fun getChartTypeShapeMapInEntry(
        chart: ZChart,
        chartTypeEntryMap: Map<ChartType, List<Entry>>
    ): Map<ChartType, MutableList<IShape>> {

        val chartTypeToShapes = prepareChartTypeToShapeMap(chart)
        val chartTypeToShapeInSet = mutableMapOf<ChartType, MutableList<IShape>>()

        chartTypeEntryMap.keys.forEach { chartType ->
            val entries = chartTypeEntryMap.getValue(chartType)
            val shapes = chartTypeToShapes[chartType]

            val newShapes = mutableListOf<IShape>()
            chartTypeToShapeInSet[chartType] = newShapes

            if (shapes.isNullOrEmpty()) {
                return@forEach
            }

            shapes.forEach { abstractShape ->
                var containsShapeInEntry = false
                val shape = abstractShape as AbstractShape

                when (chartType) {
                    ChartType.LINE,
                    ChartType.AREA,
                    ChartType.AREA_RANGE,
                    ChartType.RADAR -> {
                    }
                    else -> {
                        val entry = shape.data as Entry?
                        containsShapeInEntry = entries.contains(entry)
                    }
                }

                if (containsShapeInEntry) {
                    newShapes.add(abstractShape)
                }
            }
        }
        return chartTypeToShapeInSet
    }

    //To get the touch point with respect to view position based on orientation and origin
    fun getTrans(chart: ZChart, x: Float, y: Float): MPPointF {
        // Subtracts the content origin from the touch point. On a rotated chart x and y are
        // swapped first, and the offsets change roles. Example, unrotated: a touch at (120, 80)
        // with offsetLeft 20 and contentTop 30 gives (100, 50). Rotated: the swapped point (80,
        // 120) gives (80 − 30, 120 − 20) = (50, 100).
        val viewPortHandler = chart.viewPortHandler
        var lX = x
        var lY = y
        var xOffset = viewPortHandler.offsetLeft().toFloat()
        var yOffset = viewPortHandler.contentTop().toFloat()

        if (chart.plotConfig.isRotated) {
            // lY is read before the also block runs, so lX receives the old lY and the block sets
            // lY to the old lX.
            lX = lY.also { lY = lX } //swap

            val yBottomOffset = viewPortHandler.offsetLeft().toFloat()
            xOffset = viewPortHandler.contentTop().toFloat()
            yOffset = yBottomOffset
        }

        lX -= xOffset
        lY -= yOffset

        return MPPointF.getInstance(lX, lY)
    }

    /**
     * Maps range through the scale's getDomain. On an ordinal scale the result is the category's
     * index in currentCategories, or 0.0 when the category is not listed, which is the same value
     * as for the first category. On other scales the domain must be a Double or the cast throws.
     */
    private fun getDomainValue(axis: ZAxis, range: Double): Double {
        val domain = axis.zScale!!.getDomain(range)
        return if (axis.zScale!!.isOrdinal) {
            val index = axis.currentCategories.indexOf(domain)
            if (index == -1) {
                0.0
            } else {
                index.toDouble()
            }
        } else {
            domain as Double
        }
    }

    /**
     * Starts the scroll only when moveViewTo builds an animator. An entry with no x, or one
     * already in view, leaves the view unchanged.
     */
    fun moveViewToEntry(entry: Entry, chart: ZChart, duration: Double, isCentered: Boolean) {
        val ani = moveViewTo(entry, chart, duration, isCentered) ?: return
        ani.start()
    }

    /**
     * Builds an animator for moving the view to the entry's band start. It returns null when the
     * entry has no x value, when the x axis has no scale, or when the band start already lies
     * inside the content bounds.
     */
    private fun moveViewTo(
        entry: Entry,
        chart: ZChart,
        duration: Double,
        isCentered: Boolean
    ): ZAnimator? {
        val axis = chart.xAxis
        val from = chart.dataInfo.getX(entry) ?: return null
        val xStart = axis.zScale?.getBandStart(from) ?: return null
        // The bounds check uses Y on a rotated chart and X otherwise, matching the
        // contentTop/contentHeight versus contentLeft/contentWidth choice below.
        if ((chart.plotConfig.isRotated && chart.viewPortHandler.isInBoundsY(
                xStart.toFloat()
            ))
            || (!chart.plotConfig.isRotated && chart.viewPortHandler.isInBoundsX(
                xStart.toFloat()
            ))
        ) {
            return null
        }

        val contentRect = if (chart.plotConfig.isRotated) {
            chart.viewPortHandler.contentTop()
        } else {
            chart.viewPortHandler.contentLeft()
        }

        val barSize = if (chart.plotConfig.isRotated) {
            chart.viewPortHandler.contentHeight()
        } else {
            chart.viewPortHandler.contentWidth()
        }

        // Plain mode brings the band start to the content start. Centered mode brings it to half
        // the content length, shifted by the bandwidth. Example: band start 900, content left 50,
        // width 400, bandwidth 20. Plain mode gives −(900 − 50) = −850; centered mode gives −(900
        // − 50 − 200 + 20) = −670 after the sign flip below.
        var requiredXTranslate = xStart - contentRect

        if (isCentered) {
            val centerPos = (barSize / 2)
            requiredXTranslate = xStart - contentRect - centerPos + axis.zScale.bandwidth
        }

        requiredXTranslate = -requiredXTranslate

        // The current x translation of the touch matrix is passed to MoveViewListener together
        // with a start of 0 and the required translation as the end value.
        val currentXTrans =
            chart.viewPortHandler.xTouchMatrix.tx

        // The BarShape is created only for this animator and is not added to the chart here. Its x
        // runs from 0 to 1 over duration, with MoveViewListener attached.
        val shape = BarShape()
        val anim = BarShapeAnimator(shape)
        anim.xTo(0f, 1f)
        anim.duration = duration
        anim.listener = MoveViewListener(
            startTranslate = 0.0,
            endTranslateValue = requiredXTranslate * 1.0,
            currentTranslate = currentXTrans * 1.0,
            viewPort = chart.viewPortHandler,
            chart = chart
        )

        return anim
    }

    /**
     * Creates one ShapeAnimator per shape, covering both fill alpha and stroke alpha. A NaN bound
     * means the shape's own current value is used. For example, endAlpha 0.0 alone fades a shape
     * out from its present alpha, startAlpha 0.0 alone fades it in up to its present alpha, and
     * omitting both animates from the current value to itself.
     */
    fun getInterpolateAlphaAnimation(
        shapes: List<AbstractShape>,
        @DoubleRange(0.0, to = 1.0) startAlpha: Double = Double.NaN,
        @DoubleRange(0.0, to = 1.0) endAlpha: Double = Double.NaN
    ): MutableList<ZAnimator> {
        val list = mutableListOf<ZAnimator>()
        val isStartAlphaDefined = !startAlpha.isNaN()
        val isEndAlphaDefined = !endAlpha.isNaN()
        shapes.forEach { shape ->
            val anim = ShapeAnimator(shape)
            anim.alphaTo(
                fromAlpha = if (isStartAlphaDefined) startAlpha else shape.alpha,
                toAlpha = if (isEndAlphaDefined) endAlpha else shape.alpha
            )
            anim.strokeAlphaTo(
                fromAlpha = if (isStartAlphaDefined) startAlpha else shape.strokeAlpha,
                toAlpha = if (isEndAlphaDefined) endAlpha else shape.strokeAlpha
            )

            list.add(anim)
        }

        return list
    }

    /**
     * These are the six chart types that leave the common entry path. removeSingleFilterTypeEntry
     * has branches for BUBBLE_PIE, PIE and SANKEY, and addSingleFilterTypeEntry has branches for
     * PIE and SANKEY.
     */
    private fun isSingleFilterTypeForEntry(chartType: ChartType): Boolean {
        return chartType == ChartType.FUNNEL
                || chartType == ChartType.BUBBLE_PIE
                || chartType == ChartType.WORD_CLOUD
                || chartType == ChartType.SANKEY
                || chartType == ChartType.PACKED_BUBBLE
                || chartType == ChartType.PIE
    }

    /**
     * The data set list differs from the entry list: it includes RADAR and leaves out FUNNEL,
     * SANKEY and PIE. Of these types, only RADAR has a branch in the single-filter data set
     * routines.
     */
    private fun isSingleFilterTypeForDataset(chartType: ChartType): Boolean {
        return chartType == ChartType.BUBBLE_PIE
                || chartType == ChartType.WORD_CLOUD
                || chartType == ChartType.PACKED_BUBBLE
                || chartType == ChartType.RADAR
    }

    private fun removeSingleFilterTypeEntry(
        chart: ZChart,
        removedEntries: List<Entry>,
        chartType: ChartType,
        duration: Double
    ) {
        when (chartType) {
            ChartType.BUBBLE_PIE -> {
                // Bubble pie removal goes through BubblePieHelper's series animation, while pie
                // and Sankey use their helpers' removeEntries.
                BubblePieHelper.doBubblePieSeriesRemoveEntriesAnimation(
                    chart,
                    removedEntries,
                    duration
                )
            }
            ChartType.PIE -> {
                PieHelper.removeEntries(chart, removedEntries, duration)
            }
            ChartType.SANKEY -> {
                SankeyHelper.removeEntries(chart, removedEntries, duration)
            }
            else -> {}
        }
    }

    private fun addSingleFilterTypeEntry(
        chart: ZChart,
        addedEntries: List<Entry>,
        chartType: ChartType,
        duration: Double
    ) {
        when (chartType) {

            ChartType.PIE -> {
                PieHelper.addEntries(chart, addedEntries, duration)
            }
            ChartType.SANKEY -> {
                // The Sankey helper is given a mutable copy of the entry list, while the pie
                // helper receives the list as passed.
                SankeyHelper.addEntries(chart, addedEntries.toMutableList(), duration)
            }
            else -> {}
        }
    }

    private fun removeSingleFilterTypeDataset(
        chart: ZChart,
        removedSets: List<DataSet>,
        chartType: ChartType,
        duration: Double
    ) {
        // The sets are recorded in deletedList before dispatch, whatever the chart type, so a
        // later addDataSets with an equal list can take them out again.
        chart.deletedList.add(0, removedSets.toMutableList())
        when (chartType) {
            ChartType.RADAR -> {
                RadarHelper.removeDataSets(chart, removedSets, duration)
            }
            else -> {}
        }
    }

    private fun addSingleFilterTypeDataset(
        chart: ZChart,
        addedSets: List<DataSet>,
        chartType: ChartType,
        duration: Double
    ) {
        // Removes the first deletedList element equal to this list before dispatching to the radar
        // helper.
        chart.deletedList.remove(addedSets.toMutableList())
        when (chartType) {
            ChartType.RADAR -> {
                RadarHelper.addDataSets(chart, addedSets, duration)
            }
            else -> {}
        }
    }

    /**
     * Returns the Euclidean distance from (x, y) to the content center, and the two branches
     * simply take absolute differences. Example: a center at (100, 50) and a point at (130, 10)
     * give sqrt(30² + 40²) = 50.
     */
    fun distanceToCenter(chart: ZChart, x: Double, y: Double): Double {

        var distX: Double
        var distY: Double

        val offsets = getCenterOffsets(chart)
        if (x > offsets.x) {
            distX = x - offsets.x
        } else {
            distX = offsets.x - x
        }

        if (y > offsets.y) {
            distY = y - offsets.y
        } else {
            distY = offsets.y - y
        }

        return sqrt(distX.pow(2.0) + distY.pow(2.0))
    }

    fun getCenterOffsets(chart: ZChart): Point {

        // Returns the view port's contentCenter as it is.
        return chart.viewPortHandler.contentCenter
    }

    /**
     * Finds a visible entry of the set whose x passes isXGreaterThan against xVal. When xVal is
     * set, the search begins at the entry that getVisibleEntryForX returns: that entry is returned
     * if it qualifies, and no match at all returns null. Otherwise the search scans forward with
     * wrap-around, checking each index at most once. A null or NaN xVal starts the scan at index
     * 0.
     */
    fun getNextVisibleHighestXEntry(
        dataInfo: DataInfo,
        set: DataSet,
        xVal: Any
    ): Entry? {
        var startPosition = -1
        var entryToCheck: Entry? = null
        if (!xVal.isNullOrNan()) {
            entryToCheck = dataInfo.getVisibleEntryForX(set, xVal, Double.NaN)
            if (entryToCheck == null) {
                return null
            } else {
                startPosition = set.getEntryIndex(entryToCheck)
                if (entryToCheck.isVisible && dataInfo.isXGreaterThan(
                        dataInfo.getX(entryToCheck),
                        xVal,
                        true
                    )
                ) {
                    return entryToCheck
                }
            }
        }
        val entries = set.values
        entries?.let {
            val size = it.size
            // Example: with 5 values and the starting entry at index 4, position 5 wraps to 0 and
            // endPosition becomes 0, so indices 0, 1, 2, 3 and 4 are each checked once.
            var position = startPosition + 1
            if (position == size) {
                position = 0
            }
            val endPosition = position

            do {
                entryToCheck = set.getEntryForIndex(position)
                // For a null entry the position advances with wrap-around. continue jumps to the
                // while condition, so the lap still stops at endPosition.
                if (entryToCheck == null) {
                    position += 1
                    if (position >= size) {
                        position = 0
                    }
                    continue
                }

                // Entries that are hidden or have a null or NaN x are skipped, and the first one
                // passing the comparison is returned.
                if (entryToCheck!!.isVisible && !dataInfo.isXNullOrNan(entryToCheck!!)) {
                    if (dataInfo.isXGreaterThan(dataInfo.getX(entryToCheck!!), xVal, true)) {
                        return entryToCheck
                    }
                }
                position = (position + 1) % size
            } while (position != endPosition)
        }
        return null
    }

    /**
     * Mirror of getNextVisibleHighestXEntry that uses isXLowerThan and scans backward, wrapping
     * from index 0 to the last index. A null or NaN xVal leaves startPosition at −1, so the scan
     * starts at the last index.
     */
    fun getNextVisibleLowestXEntry(
        dataInfo: DataInfo,
        set: DataSet,
        xVal: Any
    ): Entry? {
        var startPosition = -1
        var entryToCheck: Entry? = null
        if (!xVal.isNullOrNan()) {
            entryToCheck = dataInfo.getVisibleEntryForX(set, xVal, Double.NaN)

            if (entryToCheck == null) {
                return null
            }
            startPosition = set.getEntryIndex(entryToCheck)
            if (entryToCheck.isVisible && dataInfo.isXLowerThan(
                    dataInfo.getX(entryToCheck),
                    xVal,
                    true
                )
            ) {
                return entryToCheck
            }
        }
        val entries = set.values
        entries?.let {
            val size = it.size
            // Example: with 5 values and the starting entry at index 0, position −1 wraps to 4,
            // and indices 4, 3, 2, 1 and 0 are checked once before position returns to 4.
            var position = startPosition.minus(1)
            if (position < 0) {
                position = size - 1
            }
            val endPosition = position

            do {

                entryToCheck = set.getEntryForIndex(position)
                if (entryToCheck == null) {
                    position -= 1
                    if (position < 0) {
                        position = size - 1
                    }
                    continue
                }


                if (entryToCheck!!.isVisible && !dataInfo.isXNullOrNan(entryToCheck!!)) {
                    if (dataInfo.isXLowerThan(dataInfo.getX(entryToCheck!!), xVal, true)) {
                        return entryToCheck
                    }
                }

                position -= 1
                if (position < 0) {
                    position = size - 1
                }
            } while (position != endPosition)
        }
        return null
    }

    /**
     * Returns the first old shape whose data equals the new shape's data under ==. Every element
     * of series must be an AbstractShape or the cast throws.
     */
    fun getEquivalentOldShape(series: List<IShape>, shape: AbstractShape): AbstractShape? {

        for (oldShape in series) {
            oldShape as AbstractShape

            if (oldShape.data == shape.data) {
                return oldShape
            }
        }
        return null
    }

    /**
     * Works out the entry's colour value. With colourIndex −1 it is the x value for PIE and FUNNEL
     * and the data set label for other types; otherwise it is the entry's value at colourIndex. It
     * then tests that value against the legend selection. LINEAR treats values[0] and values[1] as
     * an inclusive minimum and maximum: for [10.0, 20.0], 20.0 is selected and 20.5 is not.
     */
    fun isColorValueSelected(
        chart: ZChart,
        values: List<Any?>,
        entry: Entry
    ): Boolean {

        if (values.isEmpty()) {
            return false
        }

        val dataSet = chart.data!!.getDataSetForEntry(entry) ?: return false
        val plotOptions = chart.plotConfig.plotOptions[dataSet.chartType] ?: return false
        plotOptions as IPlotOptions

        val colorValue = if (plotOptions.colourIndex == -1) {
            if (dataSet.chartType == ChartType.PIE || dataSet.chartType == ChartType.FUNNEL) {
                chart.dataInfo.getX(entry)
            } else {
                dataSet.label
            }
        } else {
            chart.dataInfo.getValue(entry, plotOptions.colourIndex)
        }

        return when (chart.plotConfig.legendData.legendType) {
            LegendConfig.Type.LINEAR -> {
                colorValue as Double >= values[0] as Double && colorValue <= values[1] as Double
            }
            LegendConfig.Type.LINEAR_RANGE -> {
                var isSelected = false
                (values as List<Range>).forEach {
                    if (it.contains(colorValue as Double)) {
                        isSelected = true
                        return@forEach
                    }
                }
                isSelected
            }
            LegendConfig.Type.DISCRETE, LegendConfig.Type.DISCRETE_CONTINUES -> {
                // The discrete legend types compare the colour value with the selected values
                // using contains, so a label or x value must equal a listed value exactly.
                values.contains(colorValue)
            }
        }
    }

    /**
     * Infers the selection kind from the first element instead of the legend config. A Range means
     * a list of ranges, a String means discrete values, and anything else means an inclusive
     * Double pair values[0]..values[1]. Example: [1.5, 4.0] selects 4.0 but not 4.1. A range list
     * with no match falls through to false.
     */
    fun isColorValueSelected(values: List<Any?>, colorValue: Any): Boolean {

        if (values.isEmpty()) {
            return false
        }

        if (values[0] is Range) {
            values.forEach {
                val range = it as Range
                if (range.contains(colorValue as Double)) {
                    return true
                }
            }
        } else if (values[0] is String) {
            return if (values.contains(colorValue)) {
                true
            } else { false }
        }else {
            return if (colorValue as Double >= values[0] as Double && colorValue <= values[1] as Double) {
                true
            } else { false }
        }
        return false
    }


    fun readFileAsString(fileName: String, ext: String, zChart: ZChart): String {
        // Delegates the read to PlatformUtils, passing the chart along with the name and
        // extension.
        return PlatformUtils.readFileAsString(fileName, ext, zChart)
    }

    /**
     * Maps each axis object to its tick labels keyed by label text, so old and new labels are
     * matched by text. Labels with the same text overwrite each other, and the last one is kept.
     * Hitting a label that is not a TextShape returns the map built so far, without that axis or
     * any later ones.
     */
    private fun prepareTickShapeMap(chart: ZChart):
            MutableMap<AxisObject, MutableMap<String, TextShape>> {
        val map = mutableMapOf<AxisObject, MutableMap<String, TextShape>>()
        val axesList = chart.axisObjectGroup.axesList
        if (axesList != null) {
            for (ao in axesList) {
                val shapeList = ao.tickLabelShapes
                if (shapeList != null) {
                    val tickShapeMap = mutableMapOf<String, TextShape>()
                    for (shape in shapeList) {
                        if (shape is TextShape) {
                            tickShapeMap[shape.text] = shape
                        } else {
                            return map
                        }
                    }
                    map[ao] = tickShapeMap
                }
            }
        }
        return map
    }

    /**
     * Maps each axis object to its grid lines keyed by LineShape.label, so old and new lines are
     * matched by label. Polar charts give an empty map. Every grid shape must be a LineShape or
     * the cast throws.
     */
    private fun prepareGridLineShape(chart: ZChart):
            MutableMap<AxisObject, MutableMap<String, LineShape>> {

        val axisGrid = mutableMapOf<AxisObject, MutableMap<String, LineShape>>()
        val axesList = chart.axisObjectGroup.axesList
        if (axesList != null) {
            for (ao in axesList) {
                val lineShapeList = ao.gridLineShapes
                if (lineShapeList != null && !chart.isPolarChart) {
                    val gridShapeMap = hashMapOf<String, LineShape>()
                    for (shape in lineShapeList) {
                        (shape as LineShape)
                        gridShapeMap[shape.label] = shape
                    }
                    axisGrid[ao] = gridShapeMap
                }
            }
        }
        return axisGrid
    }

    /**
     * Collects the axis line of each axis object that has one. A polar chart or a null axes list
     * gives an empty list.
     */
    private fun prepareAxisLineShapes(
        chart: ZChart
    ): MutableList<IShape> {
        val axesList = chart.axisObjectGroup.axesList
        return axesList?.let {
            val axisLineShapes = mutableListOf<IShape>()
            it.forEach { ao ->
                val axisLine = if (ao.axisLine != null && !chart.isPolarChart) {
                    ao.axisLine!!
                } else {
                    null
                }
                axisLine?.let { line -> axisLineShapes.add(line) }
            }
            axisLineShapes
        } ?: mutableListOf()
    }

    /**
     * Compares the tick labels after the refresh with the snapshot, per axis, matching axes by
     * their ZAxis. A label found in both gets x, y and rotation animators given the old label's
     * values. A new label gets alphaTo(0.0, 1.0). A label found only in the old map fades to 0
     * and, on a numeric scale, moves to its value's band start. AlignTickEntriesListener receives
     * the old labels added back, per axis.
     */
    private fun getAnimatorSetForAlignTickEntries(
        chart: ZChart,
        oldAxisTickLabelMap: Map<AxisObject, Map<String, TextShape>>,
        duration: Double
    ): ZAnimatorSet {
        val animatorList = mutableListOf<ZAnimator>()

        val isRotated = chart.plotConfig.isRotated

        val axisTickLabelMap =
            prepareTickShapeMap(chart)
        val axisTickRemovedMap =
            mutableMapOf<AxisObject, MutableList<TextShape>>()

        for (ao in axisTickLabelMap.keys) {
            val axis = ao.data as ZAxis
            val equivalentOldAxisObject = getAxisObjectForAxis(oldAxisTickLabelMap, axis)
            val newLabelMap = axisTickLabelMap.getValue(ao)
            val oldLabelMap = oldAxisTickLabelMap[equivalentOldAxisObject]
            val orient = axis.configs.orient
            val horizontalPos = orient.isHorizontal
            val viewStart =
                if (horizontalPos) chart.contentRect.left.toFloat() else chart.contentRect.top.toFloat()
            val viewEnd =
                if (horizontalPos) chart.contentRect.right.toFloat() else chart.contentRect.bottom.toFloat()

            newLabelMap.keys.forEach { domainValue ->
                val newShape = newLabelMap[domainValue] ?: return@forEach
                val oldShape = oldLabelMap?.get(domainValue)
                //New tick label: fade in
                if (oldShape == null) {
                    val oldBound = RectBound(newShape.bound)
                    if (getLeft(isRotated, oldBound) - viewStart < viewEnd - getRight(
                            isRotated,
                            oldBound
                        )
                    ) {
                        val oldLeft = viewEnd - getLeft(isRotated, oldBound)
                        val oldRight = viewEnd - getRight(isRotated, oldBound)
                        setLeft(isRotated, oldBound, viewStart - oldLeft)
                        setRight(isRotated, oldBound, viewStart - oldRight)
                    } else {
                        val oldLeft = getLeft(isRotated, oldBound) - viewStart
                        val oldRight = getRight(isRotated, oldBound) - viewStart
                        setLeft(isRotated, oldBound, oldLeft + viewEnd)
                        setRight(isRotated, oldBound, viewEnd + oldRight)
                    }

                    val animator = TextShapeAnimator(newShape)

                    animator.alphaTo(0.0, 1.0)
                    animatorList.add(animator)
                } else {
                    val animator = TextShapeAnimator(newShape)
                    animator.xTo(oldShape.x)
                    animator.yTo(oldShape.y)
                    animator.rotationAngleTo(oldShape.rotationAngle)
                    animatorList.add(animator)
                }
            }

            val tickShapes = ao.tickLabelShapes ?: mutableListOf<IShape>()
            val removedList = mutableListOf<TextShape>()
            // Labels that disappeared are processed only when this axis has a snapshot entry and a
            // scale.
            if (oldLabelMap != null && axis.zScale != null) {
                oldLabelMap.keys.forEach { domainValue ->
                    val newShape = newLabelMap[domainValue]
                    val oldShape = oldLabelMap.getValue(domainValue)

                    //Removed tick label: fade out
                    if (newShape == null) {
                        // The disappearing label is appended to the axis's tick label list and
                        // recorded for the listener. When tickLabelShapes is null, the fallback
                        // list is not stored on the axis object.
                        tickShapes.add(oldShape)
                        removedList.add(oldShape)

                        val oldBound = RectBound(oldShape.bound)
                        val oldBound2 = RectBound(oldShape.bound)

                        if (getLeft(isRotated, oldBound) - viewStart < viewEnd - getRight(
                                isRotated,
                                oldBound
                            )
                        ) {
                            setLeft(
                                isRotated, oldBound2, (viewStart - getLeft(
                                    isRotated,
                                    oldBound
                                )) - oldBound.width()
                            )
                            setRight(isRotated, oldBound2, viewStart - getRight(isRotated, oldBound))
                        } else {
                            setLeft(isRotated, oldBound2, getLeft(isRotated, oldBound) + viewEnd)
                            setRight(isRotated, oldBound2, getRight(isRotated, oldBound) + viewEnd)
                        }

                        val animator = TextShapeAnimator(oldShape)

                        animator.alphaTo(fromAlpha = oldShape.alpha, toAlpha = 0.0)

                        // Applies on numeric scales only. The label's data is turned into text and
                        // parsed as a Double, so it must print as a number. The label then moves
                        // along x on a horizontal axis and along y otherwise.
                        if (!axis.zScale!!.isOrdinal) {
                            if (horizontalPos) {
                                animator.xTo(
                                    toX = axis.zScale!!.getBandStart(
                                        oldShape.data.toString().toDouble()
                                    ).toFloat()
                                )
                            } else {
                                animator.yTo(
                                    toY = axis.zScale!!.getBandStart(
                                        oldShape.data.toString().toDouble()
                                    ).toFloat()
                                )
                            }
                        }
                        animatorList.add(animator)
                    }
                }
            }
            axisTickRemovedMap[ao] = removedList
        }
        val animSet = ZAnimatorSet()
        animSet.duration = duration
        animSet.animators = animatorList
        animSet.listener = AlignTickEntriesListener(axisTickRemovedMap)
        return animSet
    }

    /**
     * Does the same matching for grid lines keyed by label. A matched line gets start and end
     * coordinate animators given the old line's values. A new line gets alphaTo(0.0). A vanished
     * line is appended to the axis grid list, fades to 0 and, on a numeric scale, collapses both
     * ends to its value's band start. AlignGridEntriesListener receives the added-back lines.
     */
    private fun getAnimatorSetForAlignGridEntries(
        chart: ZChart,
        oldAxisGridLineShapeMap: Map<AxisObject, Map<String, LineShape>>,
        duration: Double
    ): ZAnimatorSet {
        val animatorList = mutableListOf<ZAnimator>()
        val isRotated = chart.plotConfig.isRotated

        val gridLineShapeMap =
            prepareGridLineShape(chart)

        val axisGridRemovedMap =
            mutableMapOf<AxisObject, MutableList<LineShape>>()

        for (ao in gridLineShapeMap.keys) {
            val axis = ao.data as ZAxis
            val equivalentOldAxisObject =
                getGridAxisObjectForAxis(oldAxisGridLineShapeMap, axis)
            val orient = axis.configs.orient
            val horizontalPos = orient.isHorizontal
            val newGridMap = gridLineShapeMap.getValue(ao)
            val oldGridMap = oldAxisGridLineShapeMap[equivalentOldAxisObject]

            newGridMap.keys.forEach { domainValue ->
                val newShape = newGridMap.getValue(domainValue)
                val oldShape = oldGridMap?.get(domainValue)

                if (oldShape == null) {
                    val animator = LineShapeAnimator(newShape)

                    animator.alphaTo(0.0)
                    animatorList.add(animator)
                } else {
                    val animator = LineShapeAnimator(newShape)
                    animator.startXTo(oldShape.startX)
                    animator.endXTo(oldShape.endX)

                    animator.startYTo(oldShape.startY)
                    animator.endYTo(oldShape.endY)

                    animatorList.add(animator)
                }
            }

            val gridLineShapes =
                ao.gridLineShapes
            val removedList = mutableListOf<LineShape>()
            if (oldGridMap != null) {
                oldGridMap.keys.forEach { domainValue ->
                    val newShape = newGridMap[domainValue]
                    val oldShape = oldGridMap.getValue(domainValue)
                    if (newShape == null) {
                        gridLineShapes?.add(oldShape)
                        removedList.add(oldShape)
                        val animator = LineShapeAnimator(oldShape)

                        animator.alphaTo(fromAlpha = oldShape.alpha, toAlpha = 0.0)

                        // Requires the axis to have a scale, because of the !!. An ordinal scale
                        // only fades the line out.
                        if (!axis.zScale!!.isOrdinal) {
                            if (horizontalPos) {
                                animator.startXTo(
                                    toX = axis.zScale!!.getBandStart(
                                        oldShape.data.toString()
                                            .toDouble()
                                    )
                                        .toFloat()
                                )
                                animator.endXTo(
                                    toX = axis.zScale!!.getBandStart(
                                        oldShape.data.toString()
                                            .toDouble()
                                    )
                                        .toFloat()
                                )

                            } else {
                                animator.startYTo(
                                    toY = axis.zScale!!.getBandStart(
                                        oldShape.data.toString()
                                            .toDouble()
                                    )
                                        .toFloat()
                                )
                                animator.endYTo(
                                    toY = axis.zScale!!.getBandStart(
                                        oldShape.data.toString()
                                            .toDouble()
                                    )
                                        .toFloat()
                                )
                            }
                        }
                        animatorList.add(animator)
                    }
                }
            }
            axisGridRemovedMap[ao] = removedList
        }
        val animSet = ZAnimatorSet()
        animSet.duration = duration
        animSet.animators = animatorList
        animSet.listener = AlignGridEntriesListener(axisGridRemovedMap)
        return animSet

    }

    /**
     * Pairs each new axis line with an old line whose data is the same axis. The match is removed
     * from a working copy, so each old line pairs with at most one new line. Unpaired new lines
     * get alphaTo(0.0), and old lines left over get alphaTo(fromAlpha = 0.0). No listener is
     * attached to this set.
     */
    private fun getAnimatorSetForAlignAxisLine(
        chart: ZChart,
        oldAxisLineShape: List<IShape>,
        duration: Double
    ): ZAnimatorSet {
        val animatorList = mutableListOf<ZAnimator>()
        val axisLineShapes =
            prepareAxisLineShapes(chart)

        val oldAxisLineShapeCopy = oldAxisLineShape.toMutableList()

        axisLineShapes.forEach {
            // Shapes that are not LineShape instances are skipped, and a LineShape with null data
            // throws at the !!.
            it as? LineShape ?: return@forEach
            val axis = it.data!!

            val equivalentOldAxis = getAxisLineShapeForAxis(oldAxisLineShapeCopy, axis)
            if (equivalentOldAxis !is LineShape) {
                // No matching old axis line: fade in
                val animator =
                    LineShapeAnimator(it)
                animator.alphaTo(0.0)
                animatorList.add(animator)
                return@forEach
            }

            // Removing the matched old line keeps it out of the leftover pass below.
            oldAxisLineShapeCopy.remove(equivalentOldAxis)

            val animator =
                LineShapeAnimator(it)

            animator.startXTo(equivalentOldAxis.startX)
            animator.endXTo(equivalentOldAxis.endX)
            animator.startYTo(equivalentOldAxis.startY)
            animator.endYTo(equivalentOldAxis.endY)

            animatorList.add(animator)
        }

        oldAxisLineShapeCopy.forEach {
            it as LineShape

            val animator =
                LineShapeAnimator(it)
            animator.alphaTo(fromAlpha = 0.0)
            animatorList.add(animator)
        }
        val animSet = ZAnimatorSet()
        animSet.duration = duration
        animSet.animators = animatorList
        return animSet

    }

    /**
     * Returns the first shape whose data is non-null and equal to axis, or null when there is
     * none.
     */
    private fun getAxisLineShapeForAxis(axisLineShapes: List<IShape>, axis: Any): IShape? {
        axisLineShapes.forEach {
            val oldShapeAxis = (it as AbstractShape).data
            if (oldShapeAxis != null && oldShapeAxis == axis) {
                return it
            }
        }
        return null
    }

    /**
     * Old and new axis objects are matched by their data rather than compared directly. The first
     * snapshot key whose data equals the ZAxis is returned, or null when none matches.
     */
    private fun getAxisObjectForAxis(
        axisTickLabelMap: Map<AxisObject, Map<String, TextShape>>,
        axisBase: ZAxis
    ): AxisObject? {
        axisTickLabelMap.keys.forEach {
            if (it.data == axisBase) {
                return it
            }
        }
        return null
    }

    /**
     * Grid-map version of getAxisObjectForAxis, which matches snapshot keys to the axis in the
     * same way.
     */
    private fun getGridAxisObjectForAxis(
        axisGridMap: Map<AxisObject, Map<String, LineShape>>,
        axisBase: ZAxis
    ): AxisObject? {
        axisGridMap.keys.forEach {
            if (it.data == axisBase) {
                return it
            }
        }
        return null
    }

}
