/*
 * Builds the animator sets that line, area and area-range series run when data sets or entries are
 * added, removed or realigned, and drives marker and series highlighting for those series. Most
 * builders pair each shape of one shape list with its counterpart in another, pad the shorter path
 * with duplicated path objects through addPathObjectForLinear, and attach a
 * DataPathShapeStrokeAnimator to one shape with the other's path list, adding a second animator
 * for the sub-shape labelled "fill" when both sides have one. The removal builder and the
 * three-argument entry-add builder first hide the entries, let prepareAnimSupportClassAndEntry
 * swap in neighbour values, recompute final Y values and only then generate shapes, because
 * generation reads those values. Fill paths are kept level with their line by setTopOfFillToLine,
 * and listeners attached to each set receive the shapes, entries and saved values they need.
 */
package com.drararex.core.utils.helpers

import com.drararex.core.animation.FloatAnimator
import com.drararex.core.animation.ObjectInterpolator
import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorSet
import com.drararex.core.animation.shape.DataPathShapeAnimator
import com.drararex.core.animation.shape.LineStrokeAnimEvaluator
import com.drararex.core.components.ZAxis
import com.drararex.core.data.ChartData
import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.data.datasetoption.AreaRadarDataSetOption
import com.drararex.core.data.datasetoption.IDataSetOption
import com.drararex.core.data.datasetoption.LineDataSetOption
import com.drararex.core.scale.ZScale
import com.drararex.core.shape.AbstractShape
import com.drararex.core.shape.AreaRangePlotObject
import com.drararex.core.shape.DataAbstractShape
import com.drararex.core.shape.DataPathShape
import com.drararex.core.shape.IPlotObject
import com.drararex.core.shape.IShape
import com.drararex.core.shape.LineAreaPlotObject
import com.drararex.core.shape.MarkerShape
import com.drararex.core.shape.PlotSeries
import com.drararex.core.shapeGenerator.LineShapeGenerator
import com.drararex.core.shapeGenerator.MarkerShapeCreator
import com.drararex.core.utils.DashEffectValues
import com.drararex.core.utils.EntryRenderInfo
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart
import com.drararex.core.viz.getAxisIndex
import com.drararex.core.viz.isNullOrNan

/**
 * DataPathShapeStrokeAnimator is just another name for DataPathShapeAnimator; every line and fill
 * animator built in this object is created through it.
 */
internal typealias DataPathShapeStrokeAnimator = DataPathShapeAnimator

/**
 * Holds no mutable state of its own; every method acts only on the chart, shapes, sets and entries
 * passed in, and several of them change those arguments in place.
 */
object LineAreaHelper {

    /**
     * Builds fade-outs from alpha 1 to 0 for every shape of the chart type's series whose data is
     * one of the given sets, plus each such shape's fill sub-shape. It only returns animators; it
     * neither removes nor disables the shapes. An empty set comes back when no set matches the
     * chart type or the series has no shapes.
     */
    fun getLineSeriesRemovalAnimatorList(
        chart: ZChart, sets: List<DataSet>,
        chartType: ChartType
    ): ZAnimatorSet {
        // Only sets of chartType take part, so sets belonging to other series in a combined chart
        // never match a shape here.
        val dataSets: List<DataSet> = ChartData.getDataSetByType(sets, chartType)
        val plotSeries: PlotSeries = getPlotSeries(chartType, chart.plotObjects[chartType])
        val shapeList = plotSeries.shapeList
        val set = ZAnimatorSet()
        if (dataSets.isEmpty() || shapeList.isEmpty()) return set
        val removableShapes = ArrayList<AbstractShape>()
        val removableFills = ArrayList<AbstractShape>()
        for (shape in shapeList) {
            // Matching goes through DataSet equality; every shape in the series must be a
            // DataPathShape, since it is cast both here and on the next line.
            if (dataSets.contains((shape as AbstractShape).data)) {
                removableShapes.add(shape)
                // getFillShapeFromDataPathShape needs non-null subShapes on every matched shape; a
                // shape without a fill sub-shape only contributes its line fade.
                val fillShape = getFillShapeFromDataPathShape(shape as DataPathShape)
                if (fillShape != null) removableFills.add(fillShape)
            }
        }

        // we want to remove a line by alpha of shape from 1 to 0
        val lineRemoval = CommonHelper.getInterpolateAlphaAnimation(removableShapes, 1.0, 0.0)

        // we also want to remove fill of a line by alpha of shape from 1 to 0
        val fillLineRemoval = CommonHelper.getInterpolateAlphaAnimation(removableFills, 1.0, 0.0)

        // The line list itself becomes the set's list and the fill fades are appended to it, so
        // the set's list holds the line fades followed by the fill fades.
        set.animators = lineRemoval
        set.animators.addAll(fillLineRemoval)
        return set
    }

    /**
     * Enables every added shape, then chooses one animation style for the whole batch. If any set
     * lacks drawFilled, all sets, filled ones included, fade in by alpha; only when every set is
     * filled do they grow from the axis base value. Example: A filled and B plain gives normalSets
     * [B], so both A and B fade in. An empty sets list returns an empty ZAnimatorSet.
     */
    fun getLineAddAnimatorList(
        chart: ZChart, sets: List<DataSet>,
        chartType: ChartType, addedShapes: List<IShape>
    ): ZAnimatorSet {
        val normalSets = ArrayList<DataSet>()
        val fillSets = ArrayList<DataSet>()
        for (dataSet in sets) {
            if (isDrawFillEnabled(dataSet.dataSetOption)) {
                fillSets.add(dataSet)
            } else {
                normalSets.add(dataSet)
            }
        }

        // Shapes are switched on before any animator is built, whichever branch below is taken,
        // including the one that returns an empty set.
        for (shape in addedShapes) {
            shape.enabled = true
        }

        // The first matching branch wins, so a non-empty normalSets always takes the alpha path
        // even when fillSets is non-empty too.
        return when {
            normalSets.isNotEmpty() -> {
                // we want to add a line by alpha of shape starting from 0
                getIncludeAnimationsByAlpha(chart, sets, chartType)
            }
            fillSets.isNotEmpty() -> {
                // we want to add fill of a line by height of shape from the base value to full
                getIncludeAnimationsByHeight(chart, fillSets, chartType)
            }
            else -> ZAnimatorSet()
        }
    }

    /**
     * Grows each added set's shape from the base value; a set whose chart shape is missing or is
     * not a DataPathShape is skipped without an animator.
     */
    private fun getIncludeAnimationsByHeight(
        chart: ZChart,
        addedSets: List<DataSet>,
        type: ChartType
    ): ZAnimatorSet {
        val animators: MutableList<ZAnimator> = ArrayList()
        addedSets.forEach {
            val shape = chart.getShapeForObject(it) as? DataPathShape
            if (shape == null) return@forEach
            val newAnim = getHeightAnimForIncludedShape(shape, chart)
            animators.addAll(newAnim)
        }
        val set = ZAnimatorSet()
        set.animators = animators
        return set
    }

    /**
     * Builds a flat copy of the shape's path pinned to the Y axis base value and animates between
     * that copy and the real path, giving up to two animators: one for the line and, when a fill
     * sub-shape exists, one for the fill. The optional evaluator shapes only the line's
     * interpolation; the fill always uses the animator's default.
     */
    private fun getHeightAnimForIncludedShape(
        addedShape: DataPathShape,
        chart: ZChart,
        strokeAnimEvaluator: ObjectInterpolator<ArrayList<DataPathShape.PathObject>>? = null
    ): ArrayList<ZAnimator> {
        val animators = ArrayList<ZAnimator>(2)
        // The shape's data must be a DataSet whose Y axis and scale exist; both are dereferenced
        // with !! here and on the next line.
        val axisIndex = (addedShape.data as DataSet).getAxisIndex()
        val scale = chart.getYAxis(axisIndex)!!.zScale!!
        // start is the pixel of the axis base value. Example: if baseValue 0 maps to pixel 400,
        // every point of the unrotated flat path gets y 400 while keeping its own x, so the line
        // grows out of the baseline.
        val start = scale.getRange(chart.getYAxis(axisIndex)!!.baseValue).toFloat()
        val fakeShape = DataPathShape()
        // One flat object is produced per original object of the four handled kinds, in the same
        // order, so the two lists given to pathTo line up index by index.
        for (i in addedShape.listOfPath.indices) {
            when (addedShape.listOfPath[i]) {
                is DataPathShape.LinePathObject -> {
                    // In a rotated plot the value axis is horizontal, so the flat path pins x to
                    // start and keeps each point's y.
                    if (chart.plotConfig.isRotated) {
                        fakeShape.lineTo(start, addedShape.listOfPath[i].y)
                    } else {
                        fakeShape.lineTo(addedShape.listOfPath[i].x, start)
                    }
                }
                is DataPathShape.CubicPathObject -> {
                    val cubicPathObject = addedShape.listOfPath[i] as DataPathShape.CubicPathObject
                    if (chart.plotConfig.isRotated) {
                        // The end point and both control points are flattened onto the value axis
                        // while keeping their positions on the other axis, so each curve starts as
                        // a straight segment on the baseline.
                        fakeShape.cubicTo(start, cubicPathObject.y, start, cubicPathObject.controlY1, start, cubicPathObject.controlY2)
                    } else {
                        fakeShape.cubicTo(cubicPathObject.x, start, cubicPathObject.controlX1, start, cubicPathObject.controlX2, start)
                    }

                }
                is DataPathShape.MovePathObject -> {
                    if (chart.plotConfig.isRotated) {
                        fakeShape.moveTo(start, addedShape.listOfPath[i].y)
                    } else {
                        fakeShape.moveTo(addedShape.listOfPath[i].x, start)
                    }
                }
                is DataPathShape.ClosePathObject -> {
                    // The close is repeated so the flat path keeps the same structure as the
                    // original.
                    fakeShape.close()
                }
            }
        }

        val newLineAnim = DataPathShapeStrokeAnimator(addedShape)
        // Both calls pass the flat path first and the shape's own path second; only the
        // interpolation differs.
        if (strokeAnimEvaluator != null) {
            newLineAnim.pathTo(fakeShape.listOfPath, addedShape.listOfPath, strokeAnimEvaluator)
        } else {
            newLineAnim.pathTo(fakeShape.listOfPath, addedShape.listOfPath)
        }
        animators.add(newLineAnim)

        // area animation for fill color
        val fillShape = getFillShapeFromDataPathShape(addedShape)

        // The fill is flattened onto the same start pixel, so its top edge moves together with the
        // line.
        if (fillShape != null) {
            val fakeAreaShape = DataPathShape()
            for (i in fillShape.listOfPath.indices) {
                when (fillShape.listOfPath[i]) {
                    is DataPathShape.LinePathObject -> {
                        if (chart.plotConfig.isRotated) {
                            fakeAreaShape.lineTo(start, fillShape.listOfPath[i].y)
                        } else {
                            fakeAreaShape.lineTo(fillShape.listOfPath[i].x, start)
                        }
                    }
                    is DataPathShape.CubicPathObject -> {
                        val cubicPathObject = fillShape.listOfPath[i] as DataPathShape.CubicPathObject
                        if (chart.plotConfig.isRotated) {
                            fakeAreaShape.cubicTo(start, cubicPathObject.y, start, cubicPathObject.controlY1, start, cubicPathObject.controlY2)
                        } else {
                            fakeAreaShape.cubicTo(cubicPathObject.x, start, cubicPathObject.controlX1, start, cubicPathObject.controlX2, start)
                        }

                    }
                    is DataPathShape.MovePathObject -> {
                        if (chart.plotConfig.isRotated) {
                            fakeAreaShape.moveTo(start, fillShape.listOfPath[i].y)
                        } else {
                            fakeAreaShape.moveTo(fillShape.listOfPath[i].x, start)
                        }
                    }
                    is DataPathShape.ClosePathObject -> {
                        fakeAreaShape.close()
                    }
                }
            }

            val anim2 = DataPathShapeStrokeAnimator(fillShape)
            anim2.pathTo(fakeAreaShape.listOfPath, fillShape.listOfPath)
            animators.add(anim2)
        }
        return animators
    }

    /**
     * Replaces each added set's dash pattern with the values 0 and 4 at phase 0 and pairs it with
     * a FloatAnimator from 0 to 4 whose listener holds the length 4, the original dash values and
     * the shape. Every set must map to a DataPathShape, since the lookup result is cast with as,
     * not as?.
     */
    private fun getIncludeAnimationsByLength(
        chart: ZChart,
        addedSets: List<DataSet>,
        type: ChartType
    ): ZAnimatorSet {
        val animators: MutableList<ZAnimator> = ArrayList()
        val set = ZAnimatorSet().also {
            it.animators = animators
        }

        addedSets.forEach {
            val shape = chart.getShapeForObject(it) as DataPathShape
            // The original pattern is captured before the next line overwrites it, and is handed
            // to the listener below.
            val originalDashValues = shape.dashEffectValues
            shape.dashEffectValues = mutableListOf(DashEffectValues(mutableListOf(0.0F, 4.0F), 0F))

            val anim = FloatAnimator(0F, 4F).also {
                it.listener = DashLengthAnimationListener(4.0F, originalDashValues, shape)
            }
            animators.add(anim)
        }
        // The whole set gets a SeriesSubShapeToggleListener for the chart type, on top of the
        // per-animator dash listeners.
        set.listener = SeriesSubShapeToggleListener(type, chart)

        return set
    }

    /**
     * Mirrors the removal builder with fades starting at alpha 0; only the start value is passed,
     * so the end alpha is whatever CommonHelper uses by default.
     */
    private fun getIncludeAnimationsByAlpha(
        chart: ZChart, addedSets: List<DataSet>,
        type: ChartType
    ): ZAnimatorSet {
        val animators: MutableList<ZAnimator> = ArrayList()
        val set = ZAnimatorSet().also {
            it.animators = animators
        }

        val plotSeries: PlotSeries = getPlotSeries(type, chart.plotObjects[type])
        val shapeList = plotSeries.shapeList

        // The early return hands back a new empty set rather than the one created above; both are
        // empty at that point.
        if (addedSets.isEmpty() || shapeList.isEmpty()) return ZAnimatorSet()

        val addableShapes = ArrayList<AbstractShape>()
        val addableFills = ArrayList<AbstractShape>()

        for (shape in shapeList) {
            if (addedSets.contains((shape as AbstractShape).data)) {
                addableShapes.add(shape)
                val fillShape = getFillShapeFromDataPathShape(shape as DataPathShape)
                if (fillShape != null) addableFills.add(fillShape)
            }
        }

        // we want to add a line by alpha of shape starting from 0
        val lineAddition = CommonHelper.getInterpolateAlphaAnimation(
            addableShapes, 0.0
        )

        // we also want to add fill of a line by alpha of shape starting from 0
        val fillLineAddition = CommonHelper.getInterpolateAlphaAnimation(
            addableFills, 0.0
        )
        animators.addAll(lineAddition)
        animators.addAll(fillLineAddition)

        return set
    }

    /**
     * Plays the first-draw animation: every shape of the line series grows from its Y axis base
     * value, fill included, and the set is started here with the given duration. Nothing happens
     * when the chart has no data or no data sets.
     */
    fun runInitialAnimation(
        chart: ZChart,
        plotObject: LineAreaPlotObject,
        duration: Double
    ) {
        val animatorSet = ZAnimatorSet()
        val newAnims = ArrayList<ZAnimator>()

        if (chart.data?.dataSets.isNullOrEmpty()) return

        // True when there is no visible LINE data set; in that case the line animators use the
        // default interpolation instead of LineStrokeAnimEvaluator.
        val isAreaRange = ChartData.getVisibleDataSetByType(chart.data!!.dataSets!!, ChartType.LINE).isEmpty()

        // Each shape must be a DataPathShape; line and fill animators of all shapes end up in one
        // flat list.
        for (shape in plotObject.lineSeries.shapeList) {
            newAnims.addAll(getHeightAnimForIncludedShape(
                addedShape = shape as DataPathShape,
                chart = chart,
                strokeAnimEvaluator = if (!isAreaRange) LineStrokeAnimEvaluator() else null
            ))
        }
        animatorSet.animators = newAnims
        // Listener and duration are set before start is called on the set.
        animatorSet.listener = LineAreaInitialAnimationListener(plotObject, chart)
        animatorSet.duration = duration
        animatorSet.start()
    }


    /**
     * Realigns existing series shapes after a data-set change by comparing the caller's oldSeries
     * with the shapes now in the plot series; chartType must not be null. The returned set carries
     * a SetAlignSeriesListener holding the current shapes and their series.
     */
    fun getLineSeriesAlignAnimatorListForSet(
        chart: ZChart,
        sets: List<DataSet>?,
        chartType: ChartType?,
        oldSeries: List<IShape>,
        duration: Double
    ): ZAnimatorSet {
        val plotSeries: PlotSeries = getPlotSeries(chartType!!, chart.plotObjects[chartType])
        val oldNewShapeList = plotSeries.shapeList

        return getHeightAnimationForExistingShape(chart, oldSeries, oldNewShapeList).apply {
            listener = SetAlignSeriesListener(oldNewShapeList, plotSeries)
        }
    }

    /**
     * For every new shape it scans all old shapes and pairs it with the one whose DataSet is
     * equal, so the work grows with the product of the two list sizes. For each pair it pads the
     * shorter path, then adds a line animator and, when both sides have a fill, a fill animator,
     * all placed on the new shape's side.
     */
    fun getHeightAnimationForExistingShape(
        chart: ZChart,
        oldShapes: List<IShape>,
        newShapes: List<IShape>
    ): ZAnimatorSet {
        val animatorSet = ZAnimatorSet()
        val newLineAnimators = java.util.ArrayList<ZAnimator>(newShapes.size)
        for (newLineShape in newShapes) {
            for (oldLineShape in oldShapes) {
                val oldShape = oldLineShape as DataPathShape
                val newShape = newLineShape as DataPathShape
                // The option is cast before the data check, so every new shape must carry a
                // LineDataSetOption even when no old shape matches it.
                val option = (newShape.data as DataSet).dataSetOption as LineDataSetOption
                if ((newShape.data as DataSet) != oldShape.data) {
                    continue
                }

                // The path is copied before padding replaces newShape.listOfPath, so the listener
                // receives the path as generated, without the duplicates.
                val oldListOfPathObjects: java.util.ArrayList<DataPathShape.PathObject> =
                    copy(newShape.listOfPath)

                // Only the shorter side is padded, in place; equal sizes leave both lists
                // untouched. Example: one contour each, new 6 objects and old 8, so the new path
                // gains 2 duplicated points.
                if (newShape.listOfPath.size < oldShape.listOfPath.size) {
                    addPathObjectForLinear(newShape, oldShape, option.mode == LineDataSetOption.Mode.STEPPED)
                }

                else if (oldShape.listOfPath.size < newShape.listOfPath.size) {
                    addPathObjectForLinear(oldShape, newShape, option.mode == LineDataSetOption.Mode.STEPPED)
                }

                val lineAreaStrokeAnimator = DataPathShapeStrokeAnimator(newShape)

                // The new shape's animator receives the old path list after padding.
                lineAreaStrokeAnimator.pathTo(oldShape.listOfPath)

                lineAreaStrokeAnimator.listener =
                    StrokeShapeHeightListener(
                        newShape,
                        oldListOfPathObjects
                    )
                newLineAnimators.add(lineAreaStrokeAnimator)

                val oldAreaShape = getFillShapeFromDataPathShape(oldShape)
                val newAreaShape = getFillShapeFromDataPathShape(newShape)
                if (newAreaShape != null && oldAreaShape != null) {
                    // As for the line, the unpadded fill path is kept for FillShapeHeightListener.
                    val oldListOfAreaPathObjects: java.util.ArrayList<DataPathShape.PathObject> =
                        copy(newAreaShape.listOfPath)

                    // After padding the new fill, its leading objects are overwritten with the new
                    // line's points and both fill lists receive the same number of extra closing
                    // objects, so their lengths move together.
                    if (newAreaShape.listOfPath.size < oldAreaShape.listOfPath.size) {
                        addPathObjectForLinear(
                            newAreaShape,
                            oldAreaShape,
                            option.mode == LineDataSetOption.Mode.STEPPED
                        )
                        //set animated top of new line shape to animated fill
                        setTopOfFillToLine(
                            newShape.listOfPath,
                            fill = newAreaShape.listOfPath,
                            anotherFill = oldAreaShape.listOfPath
                        )
                    } else if (oldAreaShape.listOfPath.size < newAreaShape.listOfPath.size) {
                        // Here the old fill is the shorter one, so the old line's points become
                        // the top of the padded old fill.
                        addPathObjectForLinear(
                            oldAreaShape,
                            newAreaShape,
                            option.mode == LineDataSetOption.Mode.STEPPED
                        )
                        //set original top of new line shape to old area
                        setTopOfFillToLine(
                            oldShape.listOfPath,
                            fill = oldAreaShape.listOfPath,
                            anotherFill = newAreaShape.listOfPath
                        )
                    }

                    val lineAreaStrokeAnimator1 = DataPathShapeStrokeAnimator(newAreaShape)

                    lineAreaStrokeAnimator1.pathTo(oldAreaShape.listOfPath)

                    lineAreaStrokeAnimator1.listener =
                        FillShapeHeightListener(
                            newAreaShape,
                            oldListOfAreaPathObjects
                        )
                    newLineAnimators.add(lineAreaStrokeAnimator1)
                }
            }
        }

        animatorSet.animators = newLineAnimators
        return animatorSet
    }

    /**
     * Per-entry record for entry animations: the nearest visible entries below and above the
     * entry's x, and the values the entry held before prepareAnimSupportClassAndEntry replaced
     * them. Records travel in a map to the end listeners.
     */
    internal class AnimSupportClass(
        var prevEntry: Entry?,
        var nextEntry: Entry?,
        var originalValues: List<Any?> = ArrayList()
    )

    /**
     * Builds the entry-removal morph. Entries are hidden, given a neighbour's values and shown
     * again, then Y values and shapes are regenerated so each shape draws the entry at a
     * neighbour's value; every regenerated shape with an old counterpart is then animated against
     * the old path. An empty entry list returns an empty set.
     */
    fun getLineEntriesRemovalAnimatorList(
        chart: ZChart,
        entries: List<Entry>,
        chartType: ChartType
    ): ZAnimatorSet {
        val animatorSet = ZAnimatorSet()

        if (entries.isEmpty()) {
            return animatorSet
        }

        /**
         * Read before regeneration, so these are the shapes as drawn before the removal; the
         * series is read again after generation for the new ones.
         */
        val oldLineShapeList: List<IShape> =
            getPlotSeriesShapeList(chartType, chart.plotObjects[chartType])
        val newPrevShapeMap: MutableMap<Entry, AnimSupportClass> =
            LinkedHashMap<Entry, AnimSupportClass>()

        /**
         * Hiding every entry first means that, while prepareAnimSupportClassAndEntry loops,
         * entries later in the list are still hidden and are skipped as neighbours, while earlier
         * ones are already visible again.
         */
        for (entry in entries) {
            entry.visible = false
        }

        prepareAnimSupportClassAndEntry(chart, entries, newPrevShapeMap)

        /**
         * Must follow the value swap so that regenerated shapes use the neighbour values.
         */
        chart.prepareFinalYValuesForChartData()

        /**
         * Only LINE and AREA are regenerated; for AREA_RANGE the series shapes stay as they were.
         */
        if (isLineOrArea(chartType)) {
            LineShapeGenerator.generatePlotShapes(
                chart,
                chartType
            )
        }

        val plotSeries: PlotSeries = getPlotSeries(chartType, chart.plotObjects[chartType])
        val newLineShapeList = plotSeries.shapeList

        val newLineAnimators = java.util.ArrayList<ZAnimator>()

        for (newLineShape in newLineShapeList) {
            val newShape = newLineShape as DataPathShape
            // getEquivalentOldShape finds the old shape for the same series; a new shape without
            // one gets no animator.
            val oldShape: DataPathShape? = CommonHelper.getEquivalentOldShape(
                oldLineShapeList,
                newLineShape
            ) as? DataPathShape

            if (oldShape == null) {
                //a new shape is added and has no equivalent so it should just appear with animation
                continue
            }

            val option = (newShape.data as DataSet).dataSetOption as LineDataSetOption

            // Stepped lines are not padded, so their line paths may differ in length.
            if (option.mode != LineDataSetOption.Mode.STEPPED) {
                if (newShape.listOfPath.size < oldShape.listOfPath.size) {
                    addPathObjectForLinear(newShape, oldShape, false)
                } else if (oldShape.listOfPath.size < newShape.listOfPath.size) {
                    addPathObjectForLinear(oldShape, newShape, false)
                }
            }

            //new Shape is changed to match oldShape
            val lineAreaStrokeAnimator = DataPathShapeStrokeAnimator(newShape)

            lineAreaStrokeAnimator.pathTo(oldShape.listOfPath)
            lineAreaStrokeAnimator.listener =
                RemovalShapeEnableListener(
                    newShape,
                )

            // Markers and other non-fill sub-shapes are switched off while the path moves; the
            // listener above receives the shape.
            setEnableForSubShapeOfShapeExceptFill(newShape.subShapes, false)

            newLineAnimators.add(lineAreaStrokeAnimator)

            // Fill shapes are taken from both sides; the fill animator exists only when both have
            // one.
            val oldAreaShape = getFillShapeFromDataPathShape(oldShape)
            val newAreaShape = getFillShapeFromDataPathShape(newShape)

            if (newAreaShape != null && oldAreaShape != null) {
                // 2. new Generated line Shape is fixed, now animated Shape need to be fixed
                if (newAreaShape.listOfPath.size < oldAreaShape.listOfPath.size) {
                    if (option.mode != LineDataSetOption.Mode.STEPPED) {
                        addPathObjectForLinear(
                            newAreaShape,
                            oldAreaShape,
                            false
                        )
                    }
                    //set top of new line shape to new area
                    setTopOfFillToLine(
                        newShape.listOfPath,
                        fill = newAreaShape.listOfPath,
                        anotherFill = oldAreaShape.listOfPath
                    )


                } else if (oldAreaShape.listOfPath.size < newAreaShape.listOfPath.size) {
                    if (option.mode != LineDataSetOption.Mode.STEPPED) {
                        addPathObjectForLinear(
                            oldAreaShape,
                            newAreaShape,
                            false
                        )
                    }
                    //set original top of old line shape to old area
                    setTopOfFillToLine(
                        oldShape.listOfPath,
                        fill = oldAreaShape.listOfPath,
                        anotherFill = newAreaShape.listOfPath
                    )
                }

                val lineAreaStrokeAnimator1 = DataPathShapeStrokeAnimator(newAreaShape)

                lineAreaStrokeAnimator1.pathTo(oldAreaShape.listOfPath)

                // The fill animator gets no listener of its own; only the line animator and the
                // whole set have one.
                newLineAnimators.add(lineAreaStrokeAnimator1)
            }
        }
        animatorSet.animators = newLineAnimators

        /**
         * The end listener receives the regenerated series, the removed entries, the neighbour
         * records with original values, the chart and the chart type.
         */
        val removalListener = RemovalEntriesListener(
            (plotSeries),
            entries,
            newPrevShapeMap, chart, chartType
        )

        animatorSet.listener = removalListener
        return animatorSet
    }

    /**
     * Realigns shapes after entries changed, pairing each shape now in the plot series with its
     * equivalent in oldSeries; oldSeries must not be null when entries is non-empty. It
     * regenerates nothing; it compares whatever the plot series holds now with oldSeries.
     */
    fun getLineSeriesAlignAnimatorListForEntry(
        chart: ZChart,
        entries: List<Entry>,
        chartType: ChartType,
        oldSeries: List<IShape>?
    ): ZAnimatorSet {
        val set = ZAnimatorSet()

        if (entries.isEmpty()) return set

        val plotSeries: PlotSeries = getPlotSeries(chartType, chart.plotObjects[chartType])
        val newShapes: List<IShape> = plotSeries.shapeList

        val animators: MutableList<ZAnimator> = ArrayList()

        for (newShape in newShapes) {
            val dataPathShape = newShape as DataPathShape
            // Shapes with no equivalent, or whose equivalent is not a DataPathShape, are skipped.
            val oldShape: DataPathShape = CommonHelper.getEquivalentOldShape(
                oldSeries!!, newShape
            ) as? DataPathShape ?: continue
            val option = (dataPathShape.data as DataSet).dataSetOption as LineDataSetOption

            if (option.mode != LineDataSetOption.Mode.STEPPED) {
                if (dataPathShape.listOfPath.size < oldShape.listOfPath.size) {
                    addPathObjectForLinear(
                        dataPathShape, oldShape, false
                    )
                } else if (oldShape.listOfPath.size < dataPathShape.listOfPath.size) {
                    addPathObjectForLinear(
                        oldShape, dataPathShape, false
                    )
                }
            }

            val newAnim = DataPathShapeStrokeAnimator(dataPathShape)
            newAnim.pathTo(oldShape.listOfPath)
            // The line animator gets EntryAlignShapeEnableListener for its shape, and non-fill
            // sub-shapes are switched off on the next step.
            newAnim.listener = EntryAlignShapeEnableListener(dataPathShape)

            setEnableForSubShapeOfShapeExceptFill(dataPathShape.subShapes, false)

            animators.add(newAnim)

            val oldAreaShape = getFillShapeFromDataPathShape(oldShape)
            val newAreaShape = getFillShapeFromDataPathShape(dataPathShape)

            if (newAreaShape != null && oldAreaShape != null) {
                // 2. new Generated line Shape is fixed, now animated Shape need to be fixed
                if (newAreaShape.listOfPath.size < oldAreaShape.listOfPath.size) {
                    if (option.mode != LineDataSetOption.Mode.STEPPED) {
                        addPathObjectForLinear(newAreaShape, oldAreaShape, false)
                    }
                    // set top of new line shape to new area
                    setTopOfFillToLine(
                        dataPathShape.listOfPath,
                        fill = newAreaShape.listOfPath,
                        anotherFill = oldAreaShape.listOfPath
                    )

                } else if (oldAreaShape.listOfPath.size < newAreaShape.listOfPath.size) {
                    if (option.mode != LineDataSetOption.Mode.STEPPED) {
                        addPathObjectForLinear(oldAreaShape, newAreaShape, false)
                    }
                    // set original top of old line shape to old area
                    setTopOfFillToLine(
                        oldShape.listOfPath,
                        fill = oldAreaShape.listOfPath,
                        anotherFill = newAreaShape.listOfPath
                    )
                }

                val areaShapeAnimator = DataPathShapeStrokeAnimator(newAreaShape)
                areaShapeAnimator.pathTo(oldAreaShape.listOfPath)
                // Each fill animator gets its own EntryAlignSeriesListener over the whole series,
                // so a series with several filled shapes carries several such listeners.
                areaShapeAnimator.listener = EntryAlignSeriesListener(plotSeries)

                animators.add(areaShapeAnimator)
            }
        }
        set.animators = animators
        return set
    }

    /**
     * Builds the entry-add morph against shapes the caller captured earlier. Entries are only
     * hidden, with no neighbour swap, so the regenerated shapes leave them out; every regenerated
     * shape must have an equivalent in oldShapes, because the lookup result is cast with as, not
     * as?. The set ends with an EntriesAdditionEndListener.
     */
    fun getLineEntriesAdditionAnimatorList(
        chart: ZChart,
        entries: List<Entry>,
        chartType: ChartType,
        oldShapes: List<IShape>
    ): ZAnimatorSet {
        val animatorSet = ZAnimatorSet()

        // Nothing is built when there are no entries or the current series is empty.
        if (entries.isEmpty() || getPlotSeriesShapeList(
                chartType,
                chart.plotObjects[chartType]
            ).isEmpty()
        ) {
            return animatorSet
        }
        // A data set of chartType must exist in chart data; here it is passed only to the end
        // listener.
        val dataSet = chart.data?.getDataSetByType(chartType) ?: return animatorSet

        for (i in entries.indices) {
            entries[i].visible = false
        }

        dataCalculationForAddAnimHelper(chart)

        // Regeneration happens only for LINE and AREA; for AREA_RANGE the shapes read below are
        // the existing ones.
        if (isLineOrArea(chartType)) {
            LineShapeGenerator.generatePlotShapes(
                chart,
                chartType
            )
        }

        val newLineShapeList = getPlotSeriesShapeList(chartType, chart.plotObjects[chartType])

        val newLineAnimators = java.util.ArrayList<ZAnimator>()

        for (newLineShape in newLineShapeList) {
            val newShape = newLineShape as DataPathShape
            val oldShape =
                CommonHelper.getEquivalentOldShape(oldShapes, newLineShape) as DataPathShape
            val option = (newShape.data as DataSet).dataSetOption as LineDataSetOption

            if (option.mode != LineDataSetOption.Mode.STEPPED) {
                if (newShape.listOfPath.size < oldShape.listOfPath.size) {
                    //1. add pathObject to new generated line shape,
                    // so it matches oldLineShape.
                    addPathObjectForLinear(newShape, oldShape, false)
                } else if (oldShape.listOfPath.size < newShape.listOfPath.size) {
                    //1. add pathObject to old line shape,
                    // so it matches new generated lineShape.
                    addPathObjectForLinear(oldShape, newShape, false)
                }
            }

            //new Shape is changed to match oldShape
            val lineAreaStrokeAnimator = DataPathShapeStrokeAnimator(newShape)

            lineAreaStrokeAnimator.pathTo(oldShape.listOfPath)

            // Non-fill sub-shapes are switched off on each new shape; this builder attaches no
            // listener to the line animator.
            setEnableForSubShapeOfShapeExceptFill(newShape.subShapes, false)
            newLineAnimators.add(lineAreaStrokeAnimator)

            val oldAreaShape = getFillShapeFromDataPathShape(oldShape)
            val newAreaShape = getFillShapeFromDataPathShape(newShape)

            if (newAreaShape != null && oldAreaShape != null) {
                // 2. new Generated line Shape is fixed, now animated Shape need to be fixed
                if (newAreaShape.listOfPath.size < oldAreaShape.listOfPath.size) {

                    if (option.mode != LineDataSetOption.Mode.STEPPED) {
                        addPathObjectForLinear(newAreaShape, oldAreaShape, false)
                    }
                    //set top of new line shape to new area
                    setTopOfFillToLine(
                        newShape.listOfPath,
                        fill = newAreaShape.listOfPath,
                        anotherFill = oldAreaShape.listOfPath
                    )


                } else if (oldAreaShape.listOfPath.size < newAreaShape.listOfPath.size) {
                    if (option.mode != LineDataSetOption.Mode.STEPPED) {
                        addPathObjectForLinear(oldAreaShape, newAreaShape, false)
                    }
                    //set original top of old line shape to old area
                    setTopOfFillToLine(
                        oldShape.listOfPath,
                        fill = oldAreaShape.listOfPath,
                        anotherFill = newAreaShape.listOfPath
                    )
                }

                val lineAreaStrokeAnimator1 = DataPathShapeStrokeAnimator(newAreaShape)

                lineAreaStrokeAnimator1.pathTo(oldAreaShape.listOfPath)

                newLineAnimators.add(lineAreaStrokeAnimator1)
            }
        }
        animatorSet.animators = newLineAnimators

        val listener = EntriesAdditionEndListener(
            chartType,
            chart,
            entries, dataSet
        )

        animatorSet.listener = listener
        return animatorSet
    }

    /**
     * Builds the entry-add morph from the shapes currently drawn. Added entries are hidden, given
     * the values of their nearest visible neighbour and shown again, Y values are recomputed, and
     * a fresh series is generated for comparison. It returns early when there are no entries, the
     * series is empty or chart data has no set of chartType.
     */
    fun getLineEntriesAdditionAnimatorList(
        chart: ZChart,
        addedEntries: List<Entry>,
        chartType: ChartType
    ): ZAnimatorSet {
        val animatorSet = ZAnimatorSet()

        if (addedEntries.isEmpty()) {
            return animatorSet
        }
        // plotSeries is read before generation, so it holds the shapes drawn before the entries
        // arrived.
        val plotSeries: PlotSeries = getPlotSeries(chartType, chart.plotObjects[chartType])
        if (plotSeries.shapeList.isEmpty()) {
            return animatorSet
        }
        val newPrevShapeMap: MutableMap<Entry, AnimSupportClass> =
            LinkedHashMap<Entry, AnimSupportClass>()

        val dataSet = chart.data?.getDataSetByType(chartType) ?: return animatorSet

        for (i in addedEntries.indices) {
            addedEntries[i].visible = false
        }

        prepareAnimSupportClassAndEntry(chart, addedEntries, newPrevShapeMap)

        dataCalculationForAddAnimHelper(chart)

        // The generated series is used here only for comparison; its shapes are matched against
        // the current ones.
        val newShapeList: List<IShape> =
            LineShapeGenerator.generatePlotSeries(
                chart,
                chartType
            ).shapeList

        val oldShapeList: List<IShape> = plotSeries.shapeList
        val animators: MutableList<ZAnimator> = ArrayList()

        // The loop walks the current shapes and pairs each with its equivalent from the generated
        // list; the animator sits on the current shape and receives the generated path list.
        // Shapes without an equivalent are skipped.
        for (newShape in oldShapeList) {
            val dataPathShape = newShape as DataPathShape
            val oldShape: DataPathShape =
                CommonHelper.getEquivalentOldShape(newShapeList, newShape) as? DataPathShape
                    ?: continue
            val dataSetOption = (dataPathShape.data as DataSet).dataSetOption

            val option = dataSetOption as LineDataSetOption
            if (option.mode != LineDataSetOption.Mode.STEPPED) {
                if (dataPathShape.listOfPath.size < oldShape.listOfPath.size) {
                    addPathObjectForLinear(
                        dataPathShape, oldShape, false
                    )
                } else if (oldShape.listOfPath.size < dataPathShape.listOfPath.size) {
                    addPathObjectForLinear(
                        oldShape, dataPathShape, false
                    )
                }
            }

            val newAnim = DataPathShapeStrokeAnimator(dataPathShape)
            newAnim.pathTo(oldShape.listOfPath)
            // NewShapeEnableListener holds the current shape, whose non-fill sub-shapes are
            // switched off on the next step.
            newAnim.listener = NewShapeEnableListener(dataPathShape)

            setEnableForSubShapeOfShapeExceptFill(dataPathShape.subShapes, false)
            animators.add(newAnim)

            val oldAreaShape = getFillShapeFromDataPathShape(oldShape)
            val newAreaShape = getFillShapeFromDataPathShape(dataPathShape)

            if (newAreaShape != null && oldAreaShape != null) {
                if (newAreaShape.listOfPath.size < oldAreaShape.listOfPath.size) {
                    if (option.mode != LineDataSetOption.Mode.STEPPED) {
                        addPathObjectForLinear(newAreaShape, oldAreaShape, false)
                    }
                    setTopOfFillToLine(
                        dataPathShape.listOfPath,
                        fill = newAreaShape.listOfPath,
                        anotherFill = oldAreaShape.listOfPath
                    )
                } else if (oldAreaShape.listOfPath.size < newAreaShape.listOfPath.size) {
                    if (option.mode != LineDataSetOption.Mode.STEPPED) {
                        addPathObjectForLinear(oldAreaShape, newAreaShape, false)
                    }
                    setTopOfFillToLine(
                        oldShape.listOfPath,
                        fill = oldAreaShape.listOfPath,
                        anotherFill = newAreaShape.listOfPath
                    )
                }

                val areaShapeAnimator = DataPathShapeStrokeAnimator(newAreaShape)
                areaShapeAnimator.pathTo(oldAreaShape.listOfPath)
                animators.add(areaShapeAnimator)
            }
        }

        animatorSet.animators = animators
        // The end listener receives the current series, the added entries, their neighbour records
        // with original values, the chart, the data set and the chart type.
        val listener = EntriesAdditionFinishListener(
            plotSeries,
            addedEntries,
            newPrevShapeMap,
            chart,
            dataSet,
            chartType
        )

        animatorSet.listener = listener

        return animatorSet
    }

    /**
     * For each entry it records the nearest visible lower-x and higher-x entries and the entry's
     * own values, makes the entry visible, then overwrites its values with those of the neighbour
     * whose Y pixel lies closest. Entries without a data set or Y axis are skipped; every other
     * entry must have an x value, read with !!.
     */
    private fun prepareAnimSupportClassAndEntry(
        chart: ZChart,
        addEntries: List<Entry>,
        newPrevShapeMap: MutableMap<Entry, AnimSupportClass>
    ) {
        for (entry in addEntries) {
            val dataSet = chart.data?.getDataSetForEntry(entry) ?: continue
            val axis = chart.getYAxis(dataSet.getAxisIndex()) ?: continue

            val support = AnimSupportClass(
                CommonHelper.getNextVisibleLowestXEntry(chart.dataInfo, dataSet, chart.dataInfo.getX(entry)!!),
                CommonHelper.getNextVisibleHighestXEntry(chart.dataInfo, dataSet, chart.dataInfo.getX(entry)!!),
                entry.values
            )
            // The map is keyed by entry, so an entry passed twice keeps only its last record, and
            // by then its values already hold a neighbour's.
            newPrevShapeMap[entry] = support
            entry.visible = true

            // Without a scale the current pixel is NaN, which makes both differences below NaN.
            val currRange = axis.zScale?.getRange(chart.dataInfo.getY(entry)) ?: Double.NaN

            var nextRange = Double.NaN
            var prevRange = Double.NaN
            var nextShape: Entry? = null
            var prevShape: Entry? = null
            // A neighbour whose Y is null or NaN keeps its range at NaN, so it is never chosen
            // below.
            support.nextEntry?.let {
                val nextVal = chart.dataInfo.getY(it)
                if (!nextVal.isNullOrNan()) {
                    nextRange = axis.zScale?.getRange(nextVal) ?: Double.NaN
                }
                nextShape = it
            }
            support.prevEntry?.let {
                val prevVal = chart.dataInfo.getY(it)
                if (!prevVal.isNullOrNan()) {
                    prevRange = axis.zScale?.getRange(prevVal) ?: Double.NaN
                }
                prevShape = it
            }

            // the entry starts from the value of the nearest visible neighbour
            if (nextShape != null && prevShape != null && !nextRange.isNaN() && !prevRange.isNaN()) {
                val nextDiff = Math.abs(nextRange - currRange)
                val prevDiff = Math.abs(prevRange - currRange)
                // Ties, and a NaN current pixel (any comparison with NaN is false), go to the
                // previous entry. Example: current 100, next 130, previous 90 gives 30 against 10,
                // so the previous entry's values are taken.
                if (nextDiff < prevDiff) {
                    entry.values = nextShape!!.values
                } else {
                    entry.values = prevShape!!.values
                }
            } else if (nextShape != null && !nextRange.isNaN()) {
                entry.values = nextShape!!.values
            } else if (prevShape != null && !prevRange.isNaN()) {
                entry.values = prevShape!!.values
            }
        }
    }

    /**
     * Recomputes the chart's final Y values before shapes are generated for an add animation.
     */
    internal fun dataCalculationForAddAnimHelper(chart: ZChart) {
        chart.prepareFinalYValuesForChartData()
    }

    /**
     * Recomputes final Y values the same way as the add helper.
     */
    internal fun dataCalculationForRemoveAnimHelper(
        chart: ZChart, sets: List<DataSet>
    ) {
        chart.prepareFinalYValuesForChartData()
    }

    /**
     * Makes the leading objects of fill take the points of line, then inserts extra closing
     * objects into fill and anotherFill. fill must be at least as long as line, since it is
     * indexed with line's indices; where the kinds at an index differ, that fill object is left as
     * it is.
     */
    fun setTopOfFillToLine(
        line: List<DataPathShape.PathObject>,
        fill: MutableList<DataPathShape.PathObject>,
        anotherFill: MutableList<DataPathShape.PathObject>
    ) {
        // Index of the last object, scanning back from the second-to-last, that differs from the
        // second-to-last one. Example: fill [M, L1, L2, L3, L3, L3, C] gives 2, the L2 before the
        // run of duplicates.
        val changing2ndClosePathIndex: Int = getSecondClosePathObjectIndex(fill)
        val changing2ndClosePath: DataPathShape.PathObject?
        val other2ndClosePath: DataPathShape.PathObject?
        val numberOfRepeat: Int

        // Insertion happens only when line reaches past that index; numberOfRepeat counts line's
        // objects at or beyond it. Example: line size 5 and index 2 give 3 insertions into each
        // list.
        if (changing2ndClosePathIndex != -1 && line.size > changing2ndClosePathIndex) {
            changing2ndClosePath = copy(getSecondClosePathObject(fill))
            // The object for anotherFill comes from the same scan run on anotherFill, so it may
            // sit at a different index.
            other2ndClosePath = copy(getSecondClosePathObject(anotherFill))
            numberOfRepeat = line.size - changing2ndClosePathIndex
        } else {
            changing2ndClosePath = null
            other2ndClosePath = null
            numberOfRepeat = 0
        }
        for (i in line.indices) {
            if (line[i] is DataPathShape.LinePathObject && fill[i] is DataPathShape.LinePathObject) {
                val linePoint = line[i] as DataPathShape.LinePathObject
                (fill[i] as DataPathShape.LinePathObject).x = linePoint.x
                (fill[i] as DataPathShape.LinePathObject).y = linePoint.y
            } else if (line[i] is DataPathShape.CubicPathObject && fill[i] is DataPathShape.CubicPathObject) {
                val cubicPoint = line[i] as DataPathShape.CubicPathObject
                (fill[i] as DataPathShape.CubicPathObject).x = cubicPoint.x
                (fill[i] as DataPathShape.CubicPathObject).y = cubicPoint.y

                (fill[i] as DataPathShape.CubicPathObject).controlX1 = cubicPoint.controlX1
                (fill[i] as DataPathShape.CubicPathObject).controlY1 = cubicPoint.controlY1

                (fill[i] as DataPathShape.CubicPathObject).controlX2 = cubicPoint.controlX2
                (fill[i] as DataPathShape.CubicPathObject).controlY2 = cubicPoint.controlY2
            } else if (line[i] is DataPathShape.MovePathObject && fill[i] is DataPathShape.MovePathObject) {
                val movePoint = line[i] as DataPathShape.MovePathObject
                (fill[i] as DataPathShape.MovePathObject).x = movePoint.x
                (fill[i] as DataPathShape.MovePathObject).y = movePoint.y
            }
        }

        // Each list receives its one copied instance repeatedly at position line.size, so both
        // grow by numberOfRepeat.
        if (changing2ndClosePath != null) {

            for (i in 0 until numberOfRepeat) {
                fill.add(line.size, changing2ndClosePath)
                anotherFill.add(line.size, other2ndClosePath!!)

            }

        }
    }

    /**
     * Returns the object that getSecondClosePathObjectIndex points to, or null for lists shorter
     * than two or when every candidate matches.
     */
    private fun getSecondClosePathObject(listOfPathObjects: List<DataPathShape.PathObject>):
                DataPathShape.PathObject? {

        if (listOfPathObjects.size < 2) {
            return null
        }
        val pathObject = listOfPathObjects[listOfPathObjects.size - 2]
        for (i in listOfPathObjects.size - 2 downTo 1) {
            val candidate = listOfPathObjects[i]
            if (!isSame(pathObject, candidate)) {
                return candidate
            }
        }
        return null
    }

    /**
     * Exact float equality, and only for two line objects or two cubic objects; every other
     * pairing, even two identical move or close objects, counts as different.
     */
    private fun isSame(shape1: DataPathShape.PathObject, shape2: DataPathShape.PathObject): Boolean {
        if (shape1 is DataPathShape.LinePathObject && shape2 is DataPathShape.LinePathObject) {
            if (shape1.x == shape2.x && shape1.y == shape2.y) {
                return true
            }
        } else if (shape1 is DataPathShape.CubicPathObject && shape2 is DataPathShape.CubicPathObject) {
            if (shape1.x == shape2.x && shape1.y == shape2.y &&
                shape1.controlX1 == shape2.controlX1 && shape1.controlY1 == shape2.controlY1 &&
                shape1.controlX2 == shape2.controlX2 && shape1.controlY2 == shape2.controlY2
            ) {
                return true
            }
        }
        return false
    }

    /**
     * Returns -1 for lists shorter than two or when all objects from index 1 to the second-to-last
     * match it; index 0 is never returned. When the second-to-last object is a move or close, its
     * index comes back at once because isSame never matches those kinds.
     */
    private fun getSecondClosePathObjectIndex(listOfPathObjects: List<DataPathShape.PathObject>): Int {

        if (listOfPathObjects.size < 2) {
            return -1
        }
        val pathObject = listOfPathObjects[listOfPathObjects.size - 2]
        for (i in listOfPathObjects.size - 2 downTo 1) {
            val candidate = listOfPathObjects[i]
            if (!isSame(pathObject, candidate)) {
                return i
            }
        }
        return -1
    }

    /**
     * Pads targetShape contour by contour to sourceShape's lengths, walking both shapes' contours
     * in step and rebuilding the target's path list from them. Both shapes must have the same
     * contour count; when they differ, no contour is copied and the target's path list is replaced
     * by an empty list. isStepped only changes how the extra points are spread.
     */
    fun addPathObjectForLinear(targetShape: DataPathShape, sourceShape: DataPathShape, isStepped: Boolean) {
        val listOfPathObjects = java.util.ArrayList<DataPathShape.PathObject>()
        val numberOfPathObjects = targetShape.contourSize
        if (numberOfPathObjects == sourceShape.contourSize) {
            for (i in 0 until numberOfPathObjects) {
                // nextContour advances a cursor on each shape, and both cursors are reset after
                // the loop.
                val targetContour = targetShape.nextContour().toMutableList()
                val sourceContour = sourceShape.nextContour()
                // The padding count is the absolute size difference; contours of equal size are
                // copied through unchanged.
                if (targetContour.size != sourceContour.size) {

                    addPathObjectsForLinear(
                        targetContour,
                        Math.abs(targetContour.size - sourceContour.size),
                        isStepped
                    )
                    listOfPathObjects.addAll(targetContour)
                } else {
                    listOfPathObjects.addAll(targetContour)
                }
            }
        }

        targetShape.resetContour()
        sourceShape.resetContour()
        targetShape.listOfPath = listOfPathObjects
    }

    /**
     * Inserts numOfPoints duplicates of existing path objects, spread along the list. Example, not
     * stepped: [M, L1, L2, L3, L4] with 2 points gives a step of 1 and a stride of 2, so copies of
     * L2 and then L4 are inserted, ending as [M, L1, L2, L2, L3, L4, L4].
     */
    fun addPathObjectsForLinear(
        pathObjects: MutableList<DataPathShape.PathObject>,
        numOfPoints: Int, isStepped: Boolean
    ) {
        // totalSize is the length at which the loop below stops.
        val totalSize = pathObjects.size + numOfPoints

        /*stepped chart path objects are in pair to make vertical and
        horizontal line, one cubicPathObject and linePathObject for single point*/
        val numberOfPathToAdd = if (isStepped) numOfPoints / 2 else numOfPoints

        // How many insertions happen at one site before jumping on: points to add per gap between
        // objects, rounded up and at least 1, doubled for stepped paths, whose line hits insert
        // two copies.
        var addEveryNPathForStepped = Math.max(
            1.0,
            Math.ceil((numberOfPathToAdd.toFloat() / (pathObjects.size - 1)).toDouble())
        ).toInt()
        if (isStepped) {
            addEveryNPathForStepped *= 2
        }

        // Stride between insertion sites: gaps divided by points to add, truncated and at least 1;
        // for stepped paths it is doubled and wrapped by the list size.
        var localAddEveryNPath = Math.max(
            1.0,
            Math.floor((pathObjects.size.toFloat() - 1).toDouble()) / numberOfPathToAdd
        ).toInt()
        if (isStepped) {
            localAddEveryNPath = localAddEveryNPath * 2 % pathObjects.size
        }

        var i = 0
        // The first site is the stride wrapped into the list, which is 0 for stepped paths when
        // twice the stride equals the list size.
        var pathNo = localAddEveryNPath % pathObjects.size

        while (pathObjects.size < totalSize) {
            val oldPathObject = pathObjects[pathNo]

            // A line object is copied right after itself; stepped paths get a second copy, which
            // also counts toward the step.
            if(oldPathObject is DataPathShape.LinePathObject){
                pathObjects.add(pathNo + 1, DataPathShape.LinePathObject(oldPathObject.x, oldPathObject.y))
                if (isStepped) {
                    pathObjects.add(pathNo + 2, DataPathShape.LinePathObject(oldPathObject.x, oldPathObject.y))
                    i++
                }
            } else if (oldPathObject is DataPathShape.CubicPathObject){
                pathObjects.add(pathNo + 1, DataPathShape.CubicPathObject(oldPathObject.x, oldPathObject.y,
                        oldPathObject.controlX1, oldPathObject.controlY1,
                        oldPathObject.controlX2, oldPathObject.controlY2))
            } else {
                // Move, close and other kinds get no copy of themselves; the first line or cubic
                // after them is copied instead.
                var nextItemIndex = (pathNo + 1) % pathObjects.size
                // A list holding a single object is grown with a cubic whose end and control
                // points all sit on that object's point; that object must then be a move.
                if(pathObjects.size != 1){
                    var nextItem = pathObjects[nextItemIndex]
                    var foundShape = false
                    // skip to the next line or cubic path object
                    while(!foundShape){
                        if(nextItem !is DataPathShape.LinePathObject && nextItem !is DataPathShape.CubicPathObject) {
                            nextItemIndex++
                            nextItem = pathObjects[nextItemIndex]
                        } else {
                            foundShape = true
                        }
                    }
                    if(nextItem is DataPathShape.LinePathObject) {
                        pathObjects.add(
                                nextItemIndex + 1,
                                DataPathShape.LinePathObject(nextItem.x, nextItem.y)
                        )
                    } else {
                        nextItem = nextItem as DataPathShape.CubicPathObject
                        pathObjects.add(
                                nextItemIndex + 1,
                                DataPathShape.CubicPathObject(
                                        nextItem.x, nextItem.y,
                                        nextItem.controlX1, nextItem.controlY1,
                                        nextItem.controlX2, nextItem.controlY2
                                )
                        )
                    }
                } else {
                    oldPathObject as DataPathShape.MovePathObject
                        pathObjects.add(
                                nextItemIndex + 1,
                                DataPathShape.CubicPathObject(
                                        oldPathObject.x, oldPathObject.y,
                                        oldPathObject.x, oldPathObject.y,
                                        oldPathObject.x, oldPathObject.y
                                )
                        )

                }

            }

            // Every insertion advances the counter; after addEveryNPathForStepped of them the site
            // jumps forward by the stride plus that count, wrapped by the list size and never to
            // index 0.
            i++

            if (i == addEveryNPathForStepped) {
                pathNo =
                    Math.max(1, (pathNo + localAddEveryNPath + addEveryNPathForStepped) % pathObjects.size)

                i = 0
            }
        }
    }

    /**
     * Copies one path object field by field for six kinds; null gives null, and any other kind
     * gives a new close object.
     */
    private fun copy(source: DataPathShape.PathObject?): DataPathShape.PathObject? {
        if (source == null) return null
        return if (source is DataPathShape.LinePathObject) {
            DataPathShape.LinePathObject(source.x, source.y)
        } else if (source is DataPathShape.CubicPathObject) {
            DataPathShape.CubicPathObject(
                source.x,
                source.y,
                source.controlX1,
                source.controlY1,
                source.controlX2,
                source.controlY2
            )
        } else if (source is DataPathShape.MovePathObject) {
            DataPathShape.MovePathObject(source.x, source.y)
        } else if (source is DataPathShape.QuadPathObject) {
            DataPathShape.QuadPathObject(
                source.x,
                source.y,
                source.controlX1,
                source.controlY1
            )
        } else if (source is DataPathShape.ArcPathObject) {
            DataPathShape.ArcPathObject(
                source.bound,
                source.startAngle,
                source.sweepAngle
            )
        } else if (source is DataPathShape.CirclePathObject) {
            DataPathShape.CirclePathObject(
                source.x,
                source.y,
                source.radius,
                source.direction
            )
        } else {
            DataPathShape.ClosePathObject()
        }
    }

    /**
     * Deep-copies a path list for line, cubic, move and close objects; objects of other kinds are
     * left out, so the copy can be shorter than the source.
     */
    fun copy(source: java.util.ArrayList<DataPathShape.PathObject>): java.util.ArrayList<DataPathShape.PathObject> {

        val copiedList = java.util.ArrayList<DataPathShape.PathObject>()
        for (i in source.indices) {
            if (source[i] is DataPathShape.LinePathObject) {
                val linePoint = source[i] as DataPathShape.LinePathObject
                copiedList.add(
                    DataPathShape.LinePathObject(linePoint.x, linePoint.y)
                )
            } else if (source[i] is DataPathShape.CubicPathObject) {
                val cubicPoint = source[i] as DataPathShape.CubicPathObject
                copiedList.add(
                    DataPathShape.CubicPathObject(
                        cubicPoint.x,
                        cubicPoint.y,
                        cubicPoint.controlX1,
                        cubicPoint.controlY1,
                        cubicPoint.controlX2,
                        cubicPoint.controlY2
                    )
                )
            } else if (source[i] is DataPathShape.MovePathObject) {
                val movePoint = source[i] as DataPathShape.MovePathObject
                copiedList.add(
                    DataPathShape.MovePathObject(movePoint.x, movePoint.y)
                )
            } else if (source[i] is DataPathShape.ClosePathObject) {
                copiedList.add(
                    DataPathShape.ClosePathObject())
            }
        }
        return copiedList
    }

    /**
     * For each shape's sub-shapes, switches every one not labelled "fill" on or off; shapes with
     * null subShapes are passed over. Every shape must be a DataAbstractShape.
     */
    fun setEnableForSubShapeExceptFill(shapeList: List<IShape>, isEnable: Boolean) {
        for (shape in shapeList) {
            if ((shape as DataAbstractShape).subShapes != null) {
                for (abstractShape in (shape as DataAbstractShape).subShapes!!) {
                    if (((abstractShape as AbstractShape).label != "fill")) {
                        abstractShape.setEnabled(isEnable)
                    }
                }
            }
        }
    }

    /**
     * Same switching applied directly to a list of sub-shapes; a null list does nothing.
     */
    fun setEnableForSubShapeOfShapeExceptFill(shapeList: List<IShape>?, isEnable: Boolean) {
        if (shapeList != null) {
            for (shape in shapeList) {
                if (((shape as AbstractShape).label != "fill")) {
                    shape.setEnabled(isEnable)
                }
            }
        }
    }

    /**
     * LINE and AREA read lineSeries; every other type is treated as area range and cast, unlike
     * getPlotSeries, which returns an empty series for unhandled types. A missing plot object
     * gives a new empty list, so changes to it reach no series.
     */
    private fun getPlotSeriesShapeList(type: ChartType, plotObject: IPlotObject?): List<IShape> {
        return if (plotObject == null) {
            ArrayList()
        } else if (isLineOrArea(type)) {
            (plotObject as LineAreaPlotObject).lineSeries.shapeList
        } else {
            (plotObject as AreaRangePlotObject).areaRangeSeries.shapeList
        }
    }

    /**
     * A missing plot object or unhandled type gives a new empty PlotSeries that belongs to no plot
     * object.
     */
    internal fun getPlotSeries(type: ChartType, plotObject: IPlotObject?): PlotSeries {
        return if (plotObject == null) PlotSeries() else when (type) {
            ChartType.AREA_RANGE -> (plotObject as AreaRangePlotObject).areaRangeSeries
            ChartType.LINE, ChartType.AREA -> (plotObject as LineAreaPlotObject).lineSeries
            else -> PlotSeries()
        }
    }

    /**
     * Label that marks the fill sub-shape of a line or area shape; the enable and highlight
     * helpers compare against the same literal.
     */
    const val AREA_FILL_LABEL = "fill"

    /**
     * Returns the first sub-shape labelled as fill; subShapes must not be null, and a
     * fill-labelled sub-shape must be a DataPathShape.
     */
    fun getFillShapeFromDataPathShape(pathShape: DataPathShape): DataPathShape? {
        for (shape in pathShape.subShapes!!) {
            val abstractShape = shape as AbstractShape
            if (abstractShape.label == AREA_FILL_LABEL) {
                return shape as DataPathShape
            }
        }
        return null
    }

    /**
     * For shapes whose data set is in sets, either removes them from the series' own shape list or
     * only disables them, depending on isRemoval. The list returned for the chart type must be
     * mutable; a null sets list or an empty series changes nothing.
     */
    fun removeOrDisableLineShapes(
        chart: ZChart, sets: List<DataSet>?,
        chartType: ChartType, isRemoval: Boolean
    ) {
        val shapeList: MutableList<IShape> = getPlotSeriesShapeList(
            chartType,
            chart.plotObjects[chartType]
        ) as MutableList<IShape>

        // Removals are collected first and applied after the loop, because removing from a
        // standard Java list while a for loop iterates it throws ConcurrentModificationException.
        val toBeRemoved = ArrayList<IShape>()

        if (sets != null && shapeList.isNotEmpty()) {
            for (shape in shapeList) {
                val shape1 = shape as DataPathShape
                if (sets.contains(shape1.data as DataSet?)) {
                    if (isRemoval) {
                        toBeRemoved.add(shape1)
                    } else {
                        shape1.enabled = false
                    }
                }
            }
            shapeList.removeAll(toBeRemoved)
        }
    }

    /**
     * Clears chart.highlightShapes, then highlights: a non-empty list highlights those entries,
     * null highlights every drawn marker, and an empty list only clears, with no redraw requested.
     */
    fun highlightEntries(chart: ZChart, selectedEntries: List<Entry>?, chartType: ChartType) {
        chart.highlightShapes.clear()
        if (selectedEntries?.isNotEmpty() == true) {
            val firstEntry = selectedEntries[0]
            highlightEntryShapes(selectedEntries, chart, chartType)
            chart.invalidate()
        } else if (selectedEntries == null) {
            highlightEntryShapes(null, chart, chartType)
            chart.invalidate()
        }
    }

    /**
     * Runs between highlighter.atStart and atEnd. In series that draw their own markers each
     * marker is highlighted or de-highlighted; series without drawn markers but with
     * shapeProperties get temporary markers built for the selected entries. tempEntries is a new
     * list, so removing found entries leaves the caller's list unchanged.
     */
    private fun highlightEntryShapes(
        entries: List<Entry>?,
        chart: ZChart,
        type: ChartType
    ) {
        chart.getPlotHighlighter(type)?.let { highlighter ->
            highlighter.atStart()
            val shapeList = getPlotSeriesShapeList(
                type,
                chart.plotObjects[type]
            )
            val tempEntries = entries?.toMutableList()
            for (shape in shapeList) {
                val pathShape = shape as DataPathShape
                val dataSet = pathShape.data as? DataSet
                val option =
                    dataSet?.dataSetOption as? LineDataSetOption
                if (pathShape.subShapes != null && option != null && option.isDrawShapeEnabled) {
                    for (abstractShape in pathShape.subShapes!!) {
                        val innerShape = abstractShape as DataAbstractShape
                        if (innerShape.label != "fill") {
                            if (innerShape is MarkerShape) {
                                // With a selection, markers of unselected entries are
                                // de-highlighted; with a null selection every marker is
                                // highlighted.
                                if (tempEntries != null && !tempEntries.contains(innerShape.data)) {
                                    highlighter.deHighlightEntry(innerShape)
                                    continue
                                }
                                highlighter.highlightEntry(innerShape)
                                // Outside AREA_RANGE a highlighted entry is dropped from
                                // tempEntries, so a later marker for an equal entry is
                                // de-highlighted.
                                if (type != ChartType.AREA_RANGE && tempEntries != null) tempEntries.remove(
                                    innerShape.data
                                )
                            }
                        }
                    }
                } else if (option?.shapeProperties != null && entries != null) {
                    val dataSet2 = pathShape.data as DataSet
                    for (entry in entries) {
                        if (dataSet2.contains(entry)) {
                            var sh =
                                prepareShapeForLineEntry(chart, dataSet2, entry, true)
                            if (sh != null) highlighter.highlightEntry(sh)
                            // Area-range entries get a second marker, built from the lower value
                            // with isY false.
                            if (type == ChartType.AREA_RANGE) {
                                sh = prepareShapeForLineEntry(chart, dataSet2, entry, false)
                                if (sh != null) highlighter.highlightEntry(sh)
                            }
                            tempEntries!!.remove(entry)
                        }
                    }
                }
            }
            highlighter.atEnd()
        }
    }

    /**
     * Builds a marker at the pixel position of the entry's final rendered values, using the upper
     * value when isY is true and the lower one otherwise. Returns null when the option is not a
     * LineDataSetOption, has no shapeProperties, or the render info, entry data or either scale is
     * missing.
     */
    private fun prepareShapeForLineEntry(
        chart: ZChart, set: DataSet,
        entry: Entry,
        isY: Boolean
    ): MarkerShape? {
        var shape: MarkerShape? = null
        val dataSetOption = set.dataSetOption
        dataSetOption?.let {
            val option = (dataSetOption as? LineDataSetOption)
            val markerProperties = option?.shapeProperties
            markerProperties?.let {
                // Final values are looked up by axis index, then by the set's index in chart data,
                // then by the entry's index in the set.
                val entryMap = chart.finalYDataValues[set.getAxisIndex()] as Map<Int, LinkedHashMap<Int, EntryRenderInfo>>?
                entryMap?.let {
                    val renderInfo = entryMap[chart.data?.getIndexOfDataSet(set)] ?: return shape
                    val renderData = renderInfo[set.getEntryIndex(entry)]
                    renderData?.let {
                        val axis1: ZAxis? = chart.xAxis
                        val scale1: ZScale = axis1?.zScale ?: return shape
                        val axis2: ZAxis? = chart.getYAxis(set.getAxisIndex())
                        val scale2: ZScale = axis2?.zScale ?: return shape
                        var xPixel: Double = scale1.getRange(renderData.x)
                        var yPixel = scale2.getRange(if (isY) renderData.to else renderData.from)
                        // swap the pixels for a rotated plot
                        if(chart.plotConfig.isRotated){
                            // Swaps xPixel and yPixel without a temporary. Example: x 10 and y 30
                            // give x 40, then y 10, then x 30.
                            xPixel = xPixel + yPixel
                            yPixel = xPixel - yPixel
                            xPixel -= yPixel
                        }
                        // The marker is centred on the computed pixel with 0 as the last argument,
                        // and gets the entry as its data.
                        shape = MarkerShapeCreator.createMarkerAtCenter(
                            markerProperties,
                            xPixel.toFloat(),
                            yPixel.toFloat(),
                            0F
                        )
                        shape?.data = entry
                    }
                }
            }
        }
        return shape
    }

    /**
     * A null selection highlights every series; a redraw is requested in both cases.
     */
    fun highlightDataSet(chart: ZChart, selectedSet: DataSet?, chartType: ChartType) {
        if (selectedSet != null) highlightDataSetShape(
            selectedSet,
            chart,
            chartType
        ) else highlightDataSetShape(null, chart, chartType)
        chart.invalidate()
    }

    /**
     * Highlights shapes of the selected set and de-highlights all others; with null every shape is
     * highlighted.
     */
    private fun highlightDataSetShape(
        selectedSet: DataSet?,
        chart: ZChart,
        type: ChartType
    ) {
        chart.getPlotHighlighter(type)?.let { highlighter ->
            highlighter.atStart()
            val shapeList = getPlotSeriesShapeList(
                type,
                chart.plotObjects[type]
            )
            for (shape in shapeList) {
                val abstractShape = shape as DataAbstractShape
                if (selectedSet != null && selectedSet != abstractShape.data) {
                    highlighter.deHighlightDataset(shape)
                } else highlighter.highlightDataset(shape)
            }
            highlighter.atEnd()
        }
    }

    /**
     * AREA_RANGE is not included, so this decides between lineSeries and areaRangeSeries and
     * whether shapes are regenerated.
     */
    internal fun isLineOrArea(type: ChartType): Boolean {
        return type == ChartType.AREA || type == ChartType.LINE
    }

    /**
     * True only for an AreaRadarDataSetOption with drawFilled set; any other option type, or null,
     * counts as unfilled.
     */
    private fun isDrawFillEnabled(dataSetOption: IDataSetOption?): Boolean {
        return if (dataSetOption != null) {
            (dataSetOption as? AreaRadarDataSetOption)?.drawFilled ?: false
        } else false
    }
}
