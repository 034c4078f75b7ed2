/*
 * Builds the animations that a box plot or bar range chart runs when it first appears, when data
 * sets or entries are removed or added, and when the remaining shapes realign after a data change.
 * Each box or range bar is a BarShape whose Entry links it to its WhiskerShapes and, for box
 * plots, to one median LineShape. Most of the animation methods find these partners by comparing
 * data with ===. Movement is built as FloatAnimator 0→1 runs whose listeners receive
 * interpolators. The value axis coordinate is X when the chart is rotated and Y otherwise. The
 * align methods read the shape lists before chart.notifyDataSetChanged and again after it, and the
 * remove-or-disable methods change the plot object's lists in place.
 */
package com.drararex.core.utils.helpers

import com.drararex.core.animation.FloatAnimator
import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorSet
import com.drararex.core.animation.shape.BarShapeAnimator
import com.drararex.core.animation.shape.getLeft
import com.drararex.core.animation.shape.getRight
import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.shape.BarRangePlotObject
import com.drararex.core.shape.BarShape
import com.drararex.core.shape.BoxPlotObject
import com.drararex.core.shape.IPlotObject
import com.drararex.core.shape.IShape
import com.drararex.core.shape.AbstractShape
import com.drararex.core.shape.LineShape
import com.drararex.core.shape.PlotSeries
import com.drararex.core.shape.WhiskerShape
import com.drararex.core.utils.CommonUtils
import com.drararex.core.utils.Interpolator
import com.drararex.core.utils.InterpolatorInstanciator
import com.drararex.core.utils.RectBound
import com.drararex.core.utils.Utils
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart
import com.drararex.core.viz.getAxisIndex
import kotlin.jvm.internal.Ref

object BoxPlotHelper {

    /**
     * Whisker labels. Wherever this object tells a bar's two whiskers apart, it compares only
     * against MAX_WHISKER_LINE, so a whisker with any other label is treated as the min whisker.
     */
    const val MIN_WHISKER_LINE = "min_whisker_line"
    const val MAX_WHISKER_LINE = "max_whisker_horizontal_line"

    /**
     * Writes toPoint to the value axis coordinate of the line's start, which is startX when
     * rotated and startY otherwise. The other coordinate is left as it is.
     */
    fun setStart(rotated: Boolean, shape: LineShape, toPoint: Float) {
        if (rotated) {
            shape.startX = toPoint
        } else {
            shape.startY = toPoint
        }
    }

    /**
     * Same axis choice as setStart, applied to the line's end point.
     */
    fun setEnd(rotated: Boolean, shape: LineShape, toPoint: Float) {
        if (rotated) {
            shape.endX = toPoint
        } else {
            shape.endY = toPoint
        }
    }

    /**
     * Same axis choice as setStart, applied to the point the whisker connects to.
     */
    fun setConnect(
        rotated: Boolean,
        shape: WhiskerShape,
        toPoint: Float
    ) {
        if (rotated) {
            shape.connectToX = toPoint
        } else {
            shape.connectToY = toPoint
        }
    }


    /**
     * @param chart [ZChart]
     * @param plotObject [BarRangePlotObject]
     */
    fun getInitialAnimation(
        chart: ZChart,
        plotObject: BarRangePlotObject,
        duration: Double,
        chartType: ChartType
    ) {
        val animatorSet = ZAnimatorSet()
        // For BOXPLOT the plot object must be a BoxPlotObject, because the cast throws otherwise.
        // Every other chart type takes the bar range series.
        val boxShapes =
            if (chartType == ChartType.BOXPLOT) (plotObject as BoxPlotObject).boxPlotSeries else plotObject.barRangePlotSeries


        // Copies the shape list, so the animators are built from a snapshot and not from the live
        // series.
        val boxShapeList = mutableListOf<IShape>().apply { addAll(boxShapes.shapeList) }
        // Whiskers always fade from alpha 0 to 1. The grow-in of the boxes and the median fade are
        // added only when the plot object is a BoxPlotObject, so a plain BarRangePlotObject gets
        // only the whisker fade from this method.
        val animatorList = ArrayList<ZAnimator>(boxShapeList.size).apply {
            addAll(
                CommonHelper.getInterpolateAlphaAnimation(
                    shapes = plotObject.whiskersShapes,
                    0.0,
                    1.0
                )
            )

            if (plotObject is BoxPlotObject) {
                addAll(
                    getInitialSingleGroupAnim(
                        chart = chart,
                        barShapes = boxShapeList,
                        chartType = chartType
                    )
                )
                addAll(
                    CommonHelper.getInterpolateAlphaAnimation(
                        shapes = plotObject.medianShapes,
                        0.0,
                        1.0
                    )
                )
            }
        }

        // Every animator shares the set's duration. The set starts immediately, so the caller gets
        // no handle to it; the listener is given the plot object, the chart and the chart type.
        animatorSet.apply {
            animators = animatorList
            listener = InitialAnimationListener(plotObject, chart, chartType)
            this.duration = duration
            start()
        }
    }

    /**
     * Builds the grow-in animators for the given [barShapes].
     */
    private fun getInitialSingleGroupAnim(
        chart: ZChart,
        barShapes: List<IShape>,
        chartType: ChartType
    ): ArrayList<ZAnimator> {
        val animatorList = ArrayList<ZAnimator>(barShapes.size)


        // When the chart has no data, no animator is built and an empty list is returned.
        val data = chart.data ?: return animatorList
        val dataSets = ArrayList(data.getDataSetByType(chartType))
        val rotationConfig = chart.plotConfig.isRotated

        // A shape is skipped without an animator when it is not a BarShape, has no Entry, or has
        // no data set or Y axis that can be found for it.
        barShapes.forEach { shape ->
            val shape = shape as? BarShape ?: return@forEach
            val entry = shape.data as? Entry ?: return@forEach
            val set = data.getDataSetForEntry(dataSets, entry) ?: return@forEach
            val axis = chart.getYAxis(set.getAxisIndex()) ?: return@forEach
            val currentYPos = BarHelper.getY(rotationConfig, shape)
            val currentHeight = BarHelper.getHeight(rotationConfig, shape)
            // By default the bar keeps its final Y and only its height grows from 0.
            var yCord = currentYPos

            val interpolatorHeight =
                InterpolatorInstanciator.getInterpolator(
                    from = 0.0f,
                    to = currentHeight
                )


            // When the entry's Y exceeds its Y0, the start moves to the base given by
            // BarHelper.getBase. For example, with a final Y of 40, a height of 60 and a base of
            // 100, Y runs from 100 to 40 while the height runs from 0 to 60.
            if (CommonUtils.isGreaterThan(chart.dataInfo.getY(entry), chart.dataInfo.getY0(entry))) {
                //The point is in expected Positive Direction
                //Animate from Base Value to respective Y cord
                yCord = BarHelper.getBase(
                    shape,
                    Float.NaN,
                    axis.configs.reverse,
                    rotationConfig,
                    axis.isGreaterThanBase(chart.dataInfo.getY(entry))
                )
            }

            val interpolatorY =
                InterpolatorInstanciator.getInterpolator(from = yCord, to = currentYPos)

            // Each bar gets its own 0→1 animator. The listener receives the rotation flag, the
            // shape, and the height and Y interpolators.
            val animator = FloatAnimator(0.0f, 1.0f).apply {
                listener = BoxPlotInitialSingleGroupAnimListener(
                    rotationConfig, shape,
                    interpolatorHeight,
                    interpolatorY
                )
            }
            animatorList.add(animator)
        }
        return animatorList
    }


    /**
     * Removing a series is done by collapsing the heights, so this only delegates.
     */
    fun getBarSeriesRemovalAnimatorList(
        chart: ZChart,
        sets: List<DataSet>,
        chartType: ChartType
    ): MutableList<ZAnimator> {
        return getBarHeightAnimatorList(chart, sets, chartType)
    }


    /**
     * Collapses every bar whose entry belongs to one of the given sets, together with its whiskers
     * and median, onto the bar's own edge. A final animator hands the plot object to
     * BarRangeBarHeightAnimatorListener.
     */
    private fun getBarHeightAnimatorList(
        chart: ZChart,
        sets: List<DataSet>,
        chartType: ChartType
    ): MutableList<ZAnimator> {
        val animatorList = mutableListOf<ZAnimator>()
        // When the chart type has no BarRangePlotObject, the result is an empty list, without even
        // the trailing animator.
        val plotObject =
            chart.plotObjects[chartType] as? BarRangePlotObject ?: return animatorList

        val rotationConfig = chart.plotConfig.isRotated
        val series = getPlotSeries(plotObjects = chart.plotObjects, chartType = chartType)
        // A working copy of the whiskers: matched whiskers are removed from it, so later bars scan
        // fewer shapes, while the plot object's own list stays untouched.
        val whiskerShapes = mutableListOf<WhiskerShape>().apply {
            addAll(
                plotObject.whiskersShapes
            )
        }

        // These variables are declared outside the bar loop, so any value not cleared below
        // carries over to the next bar.
        var minWhisker: WhiskerShape? = null
        var maxWhisker: WhiskerShape? = null
        // The hard casts mean every shape in the series must be a BarShape with Entry data; any
        // other shape throws.
        series.shapeList.forEach { shape ->
            val barShape = shape as BarShape


            val entry = barShape.data as Entry
            if (!Utils.isEntryAvailableInDataSets(entry, sets)) {
                return@forEach
            }
            val shapeHeight = BarHelper.getHeight(rotationConfig, barShape)
            // The collapse target is the bar's far edge. When the height points away from the base
            // (negative when rotated, positive otherwise), the height is added. For example, Y 40
            // with height 60 gives 100, and rotated Y 200 with height -30 gives 170.
            var base = BarHelper.getY(rotationConfig, barShape)
            val isGreaterThanBase = if (rotationConfig) {
                shapeHeight < 0
            } else {
                shapeHeight > 0
            }

            if (isGreaterThanBase) {
                base += shapeHeight
            }

            // The height shrinks to 0 while Y slides to base, so the bar folds into the edge
            // computed above.
            val interpolatorHeight =
                InterpolatorInstanciator.getInterpolator(
                    from = shapeHeight,
                    to = 0.0f
                )

            val interpolatorY = InterpolatorInstanciator.getInterpolator(
                from = BarHelper.getY(rotationConfig, barShape),
                to = base
            )

            val animator = FloatAnimator(0.0f, 1.0f).apply {
                listener = BarHeightAnimatorListener(
                    rotationConfig,
                    barShape,
                    interpolatorHeight,
                    interpolatorY
                )
            }
            animatorList.add(animator)


            // Only whiskers whose data is the same Entry object as the bar's are matched; an equal
            // but separate Entry does not count.
            for (whisker in whiskerShapes) {
                if (whisker.data !== barShape.data) {
                    continue
                }

                when (whisker.label) {
                    MAX_WHISKER_LINE -> {
                        maxWhisker = whisker
                    }

                    else -> {
                        minWhisker = whisker
                    }
                }

                // The start, end and connect points on the value axis all move to base, so the
                // whisker folds into the same spot as its bar.
                val interpolatorStartX = InterpolatorInstanciator.getInterpolator(
                    from = if (rotationConfig) {
                        whisker.startX
                    } else {
                        whisker.startY
                    },
                    to = base
                )

                val interpolatorEndX = InterpolatorInstanciator.getInterpolator(
                    from = if (rotationConfig) {
                        whisker.endX
                    } else {
                        whisker.endY
                    },
                    to = base
                )

                val interpolatorConnect = InterpolatorInstanciator.getInterpolator(
                    from = if (rotationConfig) {
                        whisker.connectToX
                    } else {
                        whisker.connectToY
                    },
                    to = base
                )

                val whiskerAnimator = FloatAnimator(0.0f, 1.0f).apply {
                    listener = WhiskerBarHeightAnimatorListener(
                        rotationConfig, whisker,
                        interpolatorStartX, interpolatorEndX, interpolatorConnect
                    )
                }
                animatorList.add(whiskerAnimator)

                // Once both whiskers of this bar have been handled, the variables are cleared and
                // the scan stops, so a third whisker of the same entry is never looked at.
                if (minWhisker != null && maxWhisker != null) {
                    minWhisker = null
                    maxWhisker = null
                    break
                }


            }

            // Medians exist only on box plots. The plot object is read again by chartType and
            // cast, which is the same object already held in plotObject.
            if (plotObject is BoxPlotObject) {
                val boxPlotObject = chart.plotObjects[chartType] as BoxPlotObject

                // Only the first median with this exact Entry is animated, and it folds to the
                // same base as the bar.
                boxPlotObject.medianShapes.firstOrNull { it.data === barShape.data }?.let { medianShape ->

                    val interpolatorStartX = InterpolatorInstanciator.getInterpolator(
                        from = if (rotationConfig) {
                            medianShape.startX
                        } else {
                            medianShape.startY
                        },
                        to = base
                    )

                    val interpolatorEndX = InterpolatorInstanciator.getInterpolator(
                        from = if (rotationConfig) {
                            medianShape.endX
                        } else {
                            medianShape.endY
                        },
                        to = base
                    )

                    val medianAnimator = FloatAnimator(0.0f, 1.0f).apply {
                        listener = LineBarHeightAnimatorListener(
                            rotationConfig, medianShape,
                            interpolatorStartX, interpolatorEndX
                        )
                    }
                    animatorList.add(medianAnimator)
                }
            }
            // Takes out of the working copy whatever whisker is still held. After both were found,
            // both are null and nothing is removed.
            whiskerShapes.remove(minWhisker)
            whiskerShapes.remove(maxWhisker)
        }

        // Runs alongside the per-shape animators and receives the plot object, chart and chart
        // type.
        val animator = FloatAnimator(0.0f, 1.0f).apply {
            listener = BarRangeBarHeightAnimatorListener(
                plotObject = plotObject,
                chart = chart,
                chartType = chartType
            )
        }
        animatorList.add(animator)
        return animatorList
    }


    /**
     * Builds the removal animators for a single box. The box collapses to its far edge, and any of
     * the given min whisker, max whisker and median that are non-null fold into that same point.
     * Null shapes simply add no animator.
     */
    fun getRemoveAnimatorForBoxEntryShapes(
        boxShape: BarShape,
        minShape: WhiskerShape?,
        maxShape: WhiskerShape?,
        medianShape: LineShape?,
        rotated: Boolean
    ): MutableList<ZAnimator> {


        val animatorList = mutableListOf<ZAnimator>()
        val shapeHeight = BarHelper.getHeight(rotated, boxShape)
        //For Rotated Charts, Shape Height is taken w.r.t. X Axis for Bar Shape
        var base = BarHelper.getY(rotated, boxShape)
        // Same direction rule as in getBarHeightAnimatorList: rotated bars count as past the base
        // when their height is negative, and unrotated bars when it is positive.
        val isGreaterThanBase = if (rotated) {
            shapeHeight < 0
        } else {
            shapeHeight > 0
        }
        if (isGreaterThanBase) {
            base += shapeHeight
        }

        //Animate Y Rel Coordinate
        val yanimator = BarShapeAnimator(boxShape)
        // BarShapeAnimator animates the height from its current value to 0 and Y from its current
        // value to base, both on the axis chosen by rotated.
        yanimator.heightTo(
            shapeHeight,
            0.0f,
            rotated,
        )

        yanimator.yTo(
            BarHelper.getY(rotated, boxShape),
            base,
            rotated
        )
        animatorList.add(yanimator)
        // A val copy of the final base, used by all three shape lambdas below.
        val baseRot = base

        // The min whisker is driven by BoxPlotRemoveBoxEntryMaxShapeListener, the same listener
        // class as the max whisker. Its start, end and connect points all move to the base.
        minShape?.let { shape ->
            val interpolatorStartX = InterpolatorInstanciator.getInterpolator(
                from = if (rotated) {
                    shape.startX
                } else {
                    shape.startY
                },
                to = baseRot
            )

            val interpolatorEndX = InterpolatorInstanciator.getInterpolator(
                from = if (rotated) {
                    shape.endX
                } else {
                    shape.endY
                },
                to = baseRot
            )

            val interpolatorConnect = InterpolatorInstanciator.getInterpolator(
                from = if (rotated) {
                    shape.connectToX
                } else {
                    shape.connectToY
                },
                to = baseRot
            )
            val animator = FloatAnimator(0.0f, 1.0f).apply {
                listener = BoxPlotRemoveBoxEntryMaxShapeListener(
                    rotated,
                    shape,
                    interpolatorStartX,
                    interpolatorEndX,
                    interpolatorConnect
                )
            }
            animatorList.add(animator)
        }

        maxShape?.let { shape ->
            val interpolatorStartX = InterpolatorInstanciator.getInterpolator(
                from = if (rotated) {
                    shape.startX
                } else {
                    shape.startY
                },
                to = baseRot
            )

            val interpolatorEndX = InterpolatorInstanciator.getInterpolator(
                from = if (rotated) {
                    shape.endX
                } else {
                    shape.endY
                },
                to = baseRot
            )

            val interpolatorConnect = InterpolatorInstanciator.getInterpolator(
                from = if (rotated) {
                    shape.connectToX
                } else {
                    shape.connectToY
                },
                to = baseRot
            )

            val animator = FloatAnimator(0.0f, 1.0f).apply {
                listener = BoxPlotRemoveBoxEntryMaxShapeListener(
                    rotated,
                    shape,
                    interpolatorStartX,
                    interpolatorEndX,
                    interpolatorConnect
                )
            }
            animatorList.add(animator)
        }

        // The median has no connect point, so only its start and end move to the base.
        medianShape?.let { shape ->
            val interpolatorStartX = InterpolatorInstanciator.getInterpolator(
                from = if (rotated) {
                    shape.startX
                } else {
                    shape.startY
                },
                to = baseRot
            )

            val interpolatorEndX = InterpolatorInstanciator.getInterpolator(
                from = if (rotated) {
                    shape.endX
                } else {
                    shape.endY
                },
                to = baseRot
            )

            val animator = FloatAnimator(0.0f, 1.0f).apply {
                listener = BoxPlotRemoveBoxEntryMedianShapeListener(
                    rotated, shape,
                    interpolatorStartX, interpolatorEndX
                )
            }
            animatorList.add(animator)
        }

        return animatorList
    }

    /**
     * Grows newly added bars, and their whiskers and medians, out of a nearby position. That
     * position is taken from a neighbouring old bar in the same set or at the same X, from grouped
     * added bars, or from the extreme edge of the added bars at that X. Added shapes are disabled
     * first. The returned set gets BoxPlotIncludeShapeEndListener with the whiskers and medians
     * collected for the added entries.
     */
    fun getNewIncludeShapeByHeightAnimation(
        chart: ZChart,
        addedShapes: ArrayList<BarShape>,
        oldShapes: List<IShape>,
        chartType: ChartType,
        duration: Double,
    ): ZAnimatorSet {


        val rotation = chart.plotConfig.isRotated
        val animatorSet = ZAnimatorSet()
        // When there is no BarRangePlotObject or nothing was added, an empty set with no listener
        // comes back.
        val plotObject =
            chart.plotObjects[chartType] as? BarRangePlotObject ?: return animatorSet
        if (addedShapes.isEmpty()) {
            return animatorSet
        }


        val whiskerShapes =
            mutableListOf<WhiskerShape>().apply { addAll(plotObject.whiskersShapes) }
        // Despite its name, disOutMin receives both whiskers of every added entry; disOutMedian
        // receives their medians.
        val disOutMin = mutableListOf<WhiskerShape>()
        val disOutMedian = mutableListOf<LineShape>()

        val animators = mutableListOf<ZAnimator>()

        // The added shapes are disabled before any animator is built; the end listener receives
        // this same list.
        addedShapes.forEach { it.isEnabled = false }


        // Indexes the old bars by data set index and then by X value, for the neighbour lookups in
        // BarHelper. The !! calls require chart data, a data set for every old entry and an X for
        // each.
        val shapeBySetAndX =
            mutableMapOf<Int, MutableMap<Any, MutableList<BarShape>>>()
        oldShapes.forEach { shape ->
            val shape = shape as BarShape
            val entry = shape.data as Entry
            val set = chart.data!!.getDataSetForEntry(entry)!!
            val index = chart.data!!.getIndexOfDataSet(set)
            val setMap = shapeBySetAndX[index] ?: HashMap<Any, MutableList<BarShape>>().apply {
                shapeBySetAndX[index] = this
            }

            (setMap[chart.dataInfo.getX(entry)!!]
                ?: mutableListOf<BarShape>().apply {
                    setMap[chart.dataInfo.getX(entry)!!] = this
                }).add(shape)
        }

        if (addedShapes.size == 0) {
            return animatorSet
        }


        //Help detect collissions
        val currMap = mutableMapOf<Entry, Float>()
        // currMap keeps each added entry's final Y.
        val afterMap = mutableMapOf<Entry, Float>()
        // yCord keeps each added entry's start Y, built per set and per X below; the neighbour
        // lookups later may replace it.
        val yCord = mutableMapOf<Entry, Float>()

        val currXLabelList = chart.dataInfo.currentXStrings
        val currentXEntries = mutableListOf<Entry>()
        val setEntryMap = mutableMapOf<DataSet, MutableList<Entry>>()
        // One slot per current X label, which starts as NaN. It keeps the outermost edge reached
        // by the added bars at that X and is the last fallback start position.
        val xExtremeMap: MutableMap<Any, Float> =
            mutableMapOf<Any, Float>().apply {
                currXLabelList.forEach { key ->
                    this[key] = Float.NaN
                }
            }


        // Each X label is handled on its own, so the per-X lists are cleared on every pass.
        currXLabelList.forEach { xParam ->

            //Shapes for the x
            val forXShapeList =
                BarHelper.findXBarShapes(chart, xParam, chartType)

            //Store Added Shapes
            val addableShapeForXList = forXShapeList.apply { retainAll(addedShapes) }
            // The list from BarHelper.findXBarShapes is trimmed in place by retainAll, so only
            // added shapes at this X remain.
            currentXEntries.clear()
            setEntryMap.clear()
            addableShapeForXList.forEach { shape ->
                val entry = shape.data as? Entry ?: return@forEach

                val set = chart.data?.getDataSetForEntry(entry) ?: return@forEach
                if (setEntryMap[set] == null) {
                    setEntryMap[set] = mutableListOf<Entry>()
                }
                setEntryMap[set]?.add(entry)
                currentXEntries.add(entry)

                val y = BarHelper.getY(
                    chart.plotConfig.isRotated,
                    shape
                )

                val height = BarHelper.getHeight(
                    chart.plotConfig.isRotated,
                    shape
                )

                currMap[entry] = y
                afterMap[entry] = height


                // For bars past the base, the largest Y + height is kept; for the others, the
                // smallest Y. NaN is replaced by the first value. For example, added bars at one X
                // with Y 20, height 30 and Y 60, height 10, both past the base, leave 70.
                if (xExtremeMap[xParam] != null) {
                    val xExGreater = xExtremeMap[xParam]
                    val horizontalGreater = chart.getYAxis(set.getAxisIndex())
                        ?.isGreaterThanBase(chart.dataInfo.getY(entry)) == true
                    if (horizontalGreater) {
                        if (xExGreater!!.isNaN() || y + height > xExGreater) {
                            xExtremeMap[xParam] = y + height
                        }
                    } else {
                        if (xExGreater!!.isNaN() || y < xExGreater) {
                            xExtremeMap[xParam] = y
                        }

                    }
                }
            }

            val setEntryMapKeys = setEntryMap.keys


            setEntryMapKeys.forEach { setKey ->

                val isReversedRotated =
                    if (chart.getYAxis(setKey.getAxisIndex())!!.configs.reverse && !chart.plotConfig.isRotated) {
                        true
                    } else {
                        chart.getYAxis(setKey.getAxisIndex())!!.configs.reverse && chart.plotConfig.isRotated
                    }

                // The sentinels start at the opposite extremes, so the first Y of each group
                // always replaces them. A group with no entries keeps its sentinel, but no entry
                // is assigned to it.
                var groupHeadY = Float.MAX_VALUE
                var groupHeadY1 = -Float.MAX_VALUE


                // Entries whose side of the base differs from the reverse flag are in one group,
                // which keeps its largest Y; the others keep their smallest Y.
                setEntryMap[setKey]!!.forEach { barEntry ->

                    val greaterThanBase = chart.getYAxis(setKey.getAxisIndex())
                        ?.isGreaterThanBase(chart.dataInfo.getY(barEntry)) == true
                    if ((isReversedRotated != greaterThanBase)) {
                        if (currMap[barEntry]!! > groupHeadY1) {
                            groupHeadY1 = currMap[barEntry]!!
                        }
                    } else {
                        if (currMap[barEntry]!! < groupHeadY) {
                            groupHeadY = currMap[barEntry]!!
                        }
                    }
                }

                // Each entry takes the extreme of its own group. For example, on an axis that is
                // not reversed, two entries past the base with Y 40 and 70 both start from 70.
                setEntryMap[setKey]!!.forEach { barEntry ->
                    val greaterThanBase = chart.getYAxis(setKey.getAxisIndex())
                        ?.isGreaterThanBase(chart.dataInfo.getY(barEntry)) == true
                    if (isReversedRotated) {
                        if (greaterThanBase) {
                            //Shift to groupHeadY
                            yCord[barEntry] = groupHeadY
                        } else {
                            //Shift to groupHeadY1
                            yCord[barEntry] = groupHeadY1
                        }
                    } else {
                        if (!greaterThanBase) {
                            yCord[barEntry] = groupHeadY
                        } else {
                            yCord[barEntry] = groupHeadY1
                        }
                    }
                }
            }

        }
        //All y Cord Set to Make Animations


        addedShapes.forEach { shapeM ->

            val shapeHeight = BarHelper.getHeight(rotation, shapeM)

            val entry = shapeM.data as Entry
            // The !! requires every added entry to belong to a data set. A missing Y axis counts
            // as not past the base.
            val set = chart.data!!.getDataSetForEntry(entry)!!
            val setIsAbove =
                chart.getYAxis(set.getAxisIndex())?.isGreaterThanBase(chart.dataInfo.getY(entry))
                    ?: false

            // Finds this entry's whiskers in the working copy by identity, and stops once one of
            // each kind has been seen.
            var minWhisker: WhiskerShape? = null
            var maxWhisker: WhiskerShape? = null
            for (shape in whiskerShapes) {
                if (shape.data !== entry) {
                    continue
                }
                when (shape.label) {
                    MAX_WHISKER_LINE -> {
                        maxWhisker = shape
                    }

                    else -> {
                        minWhisker = shape
                    }
                }
                if (maxWhisker != null && minWhisker != null) {
                    break
                }
            }

            var medianShape: LineShape? =
                null
            // The median list is iterated without a break, so when several medians share this
            // Entry the last one wins.
            if (plotObject is BoxPlotObject) {
                ArrayList(plotObject.medianShapes).forEach { shape ->
                    if (shape.data !== entry) {
                        return@forEach
                    }
                    medianShape = shape

                }
            }



            // Removing the matched whiskers keeps a later added shape from matching them again.
            whiskerShapes.remove(maxWhisker)
            whiskerShapes.remove(minWhisker)
            // These !! require every added entry to have both a min and a max whisker; without
            // them this throws.
            disOutMin.add(maxWhisker!!)
            disOutMin.add(minWhisker!!)
            medianShape?.let { disOutMedian.add(it) }


            val onGrowHeight = BarHelper.getY(rotation, shapeM)
            var fromValue: Float

            // When no start Y was recorded for the entry, no animator is built for it. Its
            // whiskers and median are still placed in the end lists above, because that step runs
            // first.
            if (yCord[entry] == null) {
                //No start position was found for this entry
                return@forEach
            }

            fromValue = yCord[entry]!!


            val interpolatorHeight =
                InterpolatorInstanciator.getInterpolator(from = 0.0f, to = shapeHeight)


            var interpolatorY =
                InterpolatorInstanciator.getInterpolator(from = fromValue, to = onGrowHeight)

            // First looks for an earlier bar on the same side of the base via BarHelper. Which
            // branch follows depends on the side of the base and on rotation.
            var baseDoubly =
                BarHelper.getPreviousBarShapeDouble(chart, shapeM, shapeBySetAndX, setIsAbove)


            // In this branch (past the base and rotated, or not past it and unrotated), an earlier
            // bar supplies its far edge. Failing that, a bar from the other side is tried, then a
            // later bar's Y, then the X extreme.
            if (setIsAbove && rotation || !setIsAbove && !rotation) {

                if (baseDoubly == null) {
                    baseDoubly = BarHelper.getPreviousOtherBarShapeDouble(
                        chart,
                        shapeM,
                        shapeBySetAndX,
                        !setIsAbove
                    )
                }


                if (baseDoubly != null) {

                    val previousHeight =
                        BarHelper.getHeight(rotation, baseDoubly)

                    // For example, a neighbour with Y 30 and height 50 makes the new bar start
                    // growing from 80.
                    fromValue = BarHelper.getY(rotation, baseDoubly) + previousHeight
                    interpolatorY =
                        InterpolatorInstanciator.getInterpolator(
                            from = fromValue,
                            to = onGrowHeight
                        )


                } else {
                    baseDoubly =
                        BarHelper.getNextBarShapeDouble(chart, shapeM, shapeBySetAndX, setIsAbove)
                    if (baseDoubly != null) {
                        fromValue = BarHelper.getY(rotation, baseDoubly)
                        interpolatorY =
                            InterpolatorInstanciator.getInterpolator(
                                from = fromValue,
                                to = onGrowHeight
                            )
                    } else {
                        // The !! requires the entry's X to be among currentXStrings. If no added
                        // bar at that X updated the slot, it can still hold NaN.
                        fromValue = xExtremeMap[chart.dataInfo.getX(entry)]!!
                        interpolatorY =
                            InterpolatorInstanciator.getInterpolator(
                                from = fromValue,
                                to = onGrowHeight
                            )
                    }
                }
            } else if (setIsAbove && !rotation || !setIsAbove && rotation) {
                // Every path below reassigns interpolatorY; in this mirrored branch an earlier bar
                // supplies its Y and a later bar supplies its far edge.
                interpolatorY =
                    InterpolatorInstanciator.getInterpolator(
                        from = fromValue + BarHelper.getHeight(rotation, shapeM),
                        to = onGrowHeight
                    )


                if (baseDoubly == null) {
                    baseDoubly = BarHelper.getPreviousOtherBarShapeDouble(
                        chart,
                        shapeM,
                        shapeBySetAndX,
                        !setIsAbove
                    )
                }
                // This uses the other-side or same-side earlier bar found above; its near edge
                // (its Y) is the start position.
                if (baseDoubly != null) {
                    fromValue =
                        BarHelper.getY(
                            rotation,
                            baseDoubly
                        )


                    interpolatorY =
                        InterpolatorInstanciator.getInterpolator(
                            from = fromValue,
                            to = onGrowHeight
                        )
                } else {
                    baseDoubly =
                        BarHelper.getNextBarShapeDouble(chart, shapeM, shapeBySetAndX, setIsAbove)
                    if (baseDoubly != null) {
                        // A later bar's far edge: its Y plus its height.
                        fromValue =
                            BarHelper.getY(rotation, baseDoubly) + BarHelper.getHeight(
                                rotation,
                                baseDoubly
                            )
                        interpolatorY =
                            InterpolatorInstanciator.getInterpolator(
                                from = fromValue,
                                to = onGrowHeight
                            )
                    } else {
                        fromValue = xExtremeMap[chart.dataInfo.getX(entry)]!!
                        interpolatorY =
                            InterpolatorInstanciator.getInterpolator(
                                from = fromValue,
                                to = onGrowHeight
                            )
                    }
                }
            }

            // The Y interpolator is passed inside a Ref.ObjectRef, so the listener holds a
            // reference cell and not the interpolator directly.
            val animator = FloatAnimator(0.0f, 1.0f).apply {
                listener = BoxPlotIncludeShapeBarListener(
                    rotation, shapeM,
                    interpolatorHeight,
                    Ref.ObjectRef<Interpolator<Float>>().apply { element = interpolatorY }
                )
            }


            // The whiskers and median grow out of the same start position as their bar, moving
            // from offsetGlobal to their own coordinates, which is the reverse of the removal
            // direction.
            val offsetGlobal = fromValue
            minWhisker?.let { shape ->

                val interpolatorStartX = InterpolatorInstanciator.getInterpolator(
                    from = offsetGlobal,
                    to = if (rotation) {
                        shape.startX
                    } else {
                        shape.startY
                    }
                )

                val interpolatorEndX = InterpolatorInstanciator.getInterpolator(
                    from = offsetGlobal,
                    to = if (rotation) {
                        shape.endX
                    } else {
                        shape.endY
                    }
                )

                val interpolatorConnect = InterpolatorInstanciator.getInterpolator(
                    from = offsetGlobal,
                    to = if (rotation) {
                        shape.connectToX
                    } else {
                        shape.connectToY
                    }
                )

                val whiskerAnimator = FloatAnimator(0.0f, 1.0f).apply {
                    listener = BoxPlotIncludeMinWhiskerListener(
                        rotation, Ref.ObjectRef<WhiskerShape>().apply { element = shape },
                        interpolatorStartX, interpolatorEndX, interpolatorConnect
                    )
                }
                animators.add(whiskerAnimator)
            }

            maxWhisker?.let { shape ->

                val interpolatorStartX = InterpolatorInstanciator.getInterpolator(
                    from = offsetGlobal,
                    to = if (rotation) {
                        shape.startX
                    } else {
                        shape.startY
                    }
                )

                val interpolatorEndX = InterpolatorInstanciator.getInterpolator(
                    from = offsetGlobal,
                    to = if (rotation) {
                        shape.endX
                    } else {
                        shape.endY
                    }
                )

                val interpolatorConnect = InterpolatorInstanciator.getInterpolator(
                    from = offsetGlobal,
                    to = if (rotation) {
                        shape.connectToX
                    } else {
                        shape.connectToY
                    }
                )

                val whiskerAnimator =
                    FloatAnimator(0.0f, 1.0f).apply {
                        listener = BoxPlotIncludeMaxWhiskerListener(
                            rotation, Ref.ObjectRef<WhiskerShape>().apply { element = shape },
                            interpolatorStartX, interpolatorEndX, interpolatorConnect
                        )
                    }
                animators.add(whiskerAnimator)
            }
            medianShape?.let { shape ->

                val interpolatorStartX = InterpolatorInstanciator.getInterpolator(
                    from = offsetGlobal,
                    to = if (rotation) {
                        shape.startX
                    } else {
                        shape.startY
                    }
                )

                val interpolatorEndX = InterpolatorInstanciator.getInterpolator(
                    from = offsetGlobal,
                    to = if (rotation) {
                        shape.endX
                    } else {
                        shape.endY
                    }
                )



                val medianAnimator = FloatAnimator(0.0f, 1.0f).apply {
                    listener = BoxPlotIncludeMedianListener(
                        rotation, Ref.ObjectRef<LineShape>().apply { element = shape },
                        interpolatorStartX, interpolatorEndX
                    )
                }
                animators.add(medianAnimator)
            }

            // The bar's animator is added after its whiskers and median; all of them run in the
            // one set.
            animators.add(animator)

        }

        // Animators are appended to the set's own list, and every one shares the given duration.
        animatorSet.apply {
            this.animators.addAll(animators)
            this.duration = duration
            listener = BoxPlotIncludeShapeEndListener(addedShapes, plotObject, disOutMin, disOutMedian, chart)
        }

        return animatorSet

    }


    /**
     * For each bar whose Entry is contained in one of the sets, the bar is either collected for
     * removal or disabled. A chart type without a matching plot object gets a fresh empty series,
     * so nothing changes.
     */
    fun removeOrDisableBarShapesForDataSet(
        chart: ZChart,
        sets: List<DataSet>,
        isRemoval: Boolean,
        chartType: ChartType
    ) {
        if (sets.isEmpty()) {
            return
        }


        val shapesRemove = mutableListOf<BarShape>()
        val series = getPlotSeries(plotObjects = chart.plotObjects, chartType)


        series.shapeList.forEach { shape ->
            val barShape = shape as BarShape
            // Stops at the first set that contains the entry, so a bar is handled once even when
            // several sets contain it.
            for (dataSet in sets) {
                val entry = barShape.data as Entry
                if (dataSet.contains(entry)) {
                    if (isRemoval) {
                        shapesRemove.add(barShape)
                    } else {
                        barShape.isEnabled = false
                    }
                    break
                }
            }
        }
        // Removal happens after the iteration, so the list being looped over is never modified
        // mid-loop. When disabling, the list of removals is empty and this does nothing.
        series.shapeList.removeAll(shapesRemove)
    }

    /**
     * Same as the data set version, but it matches bars by Entry through List.contains, which
     * compares with equals and not by identity.
     */
    fun removeOrDisableBarShapesForEntry(
        chart: ZChart,
        entries: List<Entry>,
        chartType: ChartType,
        isRemoval: Boolean
    ) {
        if (entries.isEmpty()) {
            return
        }

        val shapeRemove = mutableListOf<BarShape>()

        val series = getPlotSeries(plotObjects = chart.plotObjects, chartType)
        series.shapeList.forEach { shape ->
            val barShape = shape as BarShape
            if (entries.contains(barShape.data as Entry)) {
                if (isRemoval) {
                    shapeRemove.add(barShape)
                } else {
                    barShape.isEnabled = false
                }
            }
        }

        series.shapeList.removeAll(shapeRemove)

    }


    fun removeOrDisableWhiskersAndMedianForDataSet(
        chart: ZChart,
        sets: List<DataSet>,
        isRemoval: Boolean
    ) {
        if (sets.isEmpty()) {
            return
        }

        // Whiskers and medians are read only from the BOXPLOT plot object. When it is absent or is
        // not a BoxPlotObject, nothing happens.
        val plotObject = chart.plotObjects[ChartType.BOXPLOT] as? BoxPlotObject ?: return

        val removeWhiskerShapes = mutableListOf<WhiskerShape>()
        val removeMedianShapes = mutableListOf<LineShape>()

        plotObject.whiskersShapes.forEach { shape ->
            for (dataSet in sets) {
                val entry = shape.data as Entry
                if (dataSet.contains(entry)) {
                    if (isRemoval) {
                        removeWhiskerShapes.add(shape)
                    } else {
                        shape.isEnabled = false
                    }
                    break
                }
            }

        }

        // Removed after the loop, like the bars; the medians follow the same pattern.
        plotObject.whiskersShapes.removeAll(removeWhiskerShapes)

        plotObject.medianShapes.forEach { shape ->
            for (dataSet in sets) {
                val entry = shape.data as Entry
                if (dataSet.contains(entry)) {
                    if (isRemoval) {
                        removeMedianShapes.add(shape)
                    } else {
                        shape.isEnabled = false
                    }
                    break
                }
            }

        }
        plotObject.medianShapes.removeAll(removeMedianShapes)

    }


    /**
     * Entry version of the whisker and median pass. Each shape is matched by its Entry through
     * contains, with no early break, since each shape carries a single entry.
     */
    fun removeOrDisableWhiskersAndMedianForEntry(
        chart: ZChart,
        entries: List<Entry>,
        isRemoval: Boolean
    ) {
        if (entries.isEmpty()) {
            return
        }

        val plotObject = chart.plotObjects[ChartType.BOXPLOT] as? BoxPlotObject ?: return

        val removeWhiskerShapes = mutableListOf<WhiskerShape>()
        val removeMedianShapes = mutableListOf<LineShape>()

        plotObject.whiskersShapes.forEach { shape ->
            val entry = shape.data as Entry
            if (entries.contains(entry)) {
                if (isRemoval) {
                    removeWhiskerShapes.add(shape)
                } else {
                    shape.isEnabled = false
                }

            }

        }

        plotObject.whiskersShapes.removeAll(removeWhiskerShapes)

        plotObject.medianShapes.forEach { shape ->

            val entry = shape.data as Entry
            if (entries.contains(entry)) {
                if (isRemoval) {
                    removeMedianShapes.add(shape)
                } else {
                    shape.isEnabled = false
                }

            }

        }
        plotObject.medianShapes.removeAll(removeMedianShapes)

    }


    /**
     * Realigns the shapes after a set change. It records the old whiskers and medians, lets the
     * chart rebuild through notifyDataSetChanged, then animates the bars, whiskers and medians
     * from their old to their new positions. Shapes present on only one side slide in or out past
     * the content edges. Everything runs in one ZAnimatorSet, which is returned as the only
     * element.
     */
    fun getBarSeriesAlignAnimatorListForSet(
        chart: ZChart,
        sets: List<DataSet>,
        oldSeries: List<IShape>,
        chartType: ChartType,
        duration: Double,
        isRemoval: Boolean
    ): MutableList<ZAnimator> {

        val animatorList = mutableListOf<ZAnimator>()
        val alignPreExistingWhiskerAnimList: List<ZAnimator>
        val enterExitAnimListForNewBoxData: List<ZAnimator>
        val whiskerShapesOld: List<WhiskerShape>
        val medianShapesOld: List<LineShape>

        // This hard cast throws when the chart type has no BarRangePlotObject.
        val plotObject = chart.plotObjects[chartType] as BarRangePlotObject
        // The old whiskers are the plot object's list reference, while the old medians are a copy;
        // both are taken before the rebuild.
        whiskerShapesOld = plotObject.whiskersShapes
        val isBoxPlot = plotObject is BoxPlotObject


        medianShapesOld =
            if (isBoxPlot) {
                (chart.plotObjects[ChartType.BOXPLOT] as BoxPlotObject).medianShapes.toMutableList()
            } else {
                mutableListOf()

            }
        // This must come after the old shapes are captured and before the new ones are read,
        // because the lists read afterwards describe the rebuilt chart.
        chart.notifyDataSetChanged(false)
        val series = getPlotSeries(plotObjects = chart.plotObjects, chartType = chartType)
        val barShapesNew = series.shapeList
        // This is the live whisker list. The exit pass below appends the leaving whiskers to it,
        // which puts them into the plot object's own list.
        val whiskerShapesNew = plotObject.whiskersShapes
        val medianShapesNew: MutableList<LineShape> =
            if (isBoxPlot) {
                (chart.plotObjects[ChartType.BOXPLOT] as BoxPlotObject).medianShapes
            } else {
                mutableListOf()
            }


        val alignPreExistingShapeAnimList = BarHelper.getAlignPreExistingShapeAnimByX(
            chart,
            oldSeries,
            barShapesNew,
            duration
        )
        // Passing null for the entries means no new shape is treated as freshly added, so every
        // unmatched shape slides in from outside the edges.
        val enterExitAnimListForNewData = BarHelper.getEnterExitAnimForExistingData(
            chart,
            null,
            oldSeries,
            barShapesNew,
            duration
        )

        alignPreExistingWhiskerAnimList = getAlignPreExistingWhiskerAnimByX(
            oldSeries = whiskerShapesOld,
            newSeries = whiskerShapesNew
        )

        enterExitAnimListForNewBoxData = getWhiskerEnterExitAnimForExistingData(
            chart,
            null,
            whiskerShapesOld,
            whiskerShapesNew
        )

        val alignPreExistingMedianAnimList = getAlignPreExistingMedianAnimByX(
            medianShapesOld,
            medianShapesNew
        )

        val enterExitMedianNewData = getMedianEnterExitAnimForExistingData(
            chart,
            null, medianShapesOld, medianShapesNew
        )

        // All six groups share one duration and one listener, which receives the plot object, the
        // chart and the chart type.
        val animator = ZAnimatorSet().apply {
            animators.addAll(alignPreExistingShapeAnimList)
            animators.addAll(enterExitAnimListForNewData)
            animators.addAll(alignPreExistingWhiskerAnimList)
            animators.addAll(enterExitAnimListForNewBoxData)
            animators.addAll(alignPreExistingMedianAnimList)
            animators.addAll(enterExitMedianNewData)
            this.duration = duration
            listener = BarSeriesAlignSetAnimatorListener(plotObject = plotObject, chart, chartType = chartType)
        }

        animatorList.add(animator)
        return animatorList


    }


    fun getBarSeriesAddAnimatorListDataSet(
        chart: ZChart,
        sets: List<DataSet>,
        addedShapes: List<IShape>,
        oldShapes: List<IShape>,
        chartType: ChartType,
        duration: Double,
    ): MutableList<ZAnimator> {
        val animatorList = mutableListOf<ZAnimator>()
        // Every added shape must be a BarShape, otherwise the cast throws.
        val barShapeArray = ArrayList<BarShape>()
        addedShapes.forEach {
            barShapeArray.add(it as BarShape)
        }
        val plotObject = chart.plotObjects[ChartType.BOXPLOT] as? BoxPlotObject
        // The include set is built with a duration of 0.0.
        val animator = getNewIncludeShapeByHeightAnimation(
            chart,
            barShapeArray,
            oldShapes, chartType,
            0.0

        )
        // Assigning the listener here replaces BoxPlotIncludeShapeEndListener, which
        // getNewIncludeShapeByHeightAnimation had set.
        animator.listener = BarSeriesAddDataSetAnimatorListener(plotObject = plotObject, chart, chartType = chartType)
        animatorList.add(animator)
        return animatorList

    }


    /**
     * Fades out every bar, whisker and median whose Entry is in the list. A trailing animator then
     * gives the chart and the chart type to BarEntriesRemoveAnimatorListener. When the list is
     * null or empty, or there is no BoxPlotObject, the result is empty.
     */
    fun getBarEntriesRemoveAnimatorList(
        chart: ZChart,
        entries: List<Entry>?,
        chartType: ChartType
    ): MutableList<ZAnimator> {
        val animatorList = mutableListOf<ZAnimator>()
        val plotObject = chart.plotObjects[ChartType.BOXPLOT] as? BoxPlotObject
        if (!entries.isNullOrEmpty()) {

            if (plotObject == null) {
                return animatorList
            }
            val dataShapesList = mutableListOf<AbstractShape>()
            val series = getPlotSeries(plotObjects = chart.plotObjects, chartType)
            // Matching uses contains, which compares entries with equals. Every shape must be a
            // BarShape with Entry data or the casts throw.
            series.shapeList.forEach { shape ->
                val barShape = shape as BarShape
                val entry = barShape.data as Entry
                if (entries.contains(entry)) {
                    dataShapesList.add(barShape)
                }
            }

            plotObject.whiskersShapes.forEach { shape ->
                val entry = shape.data as Entry
                if (entries.contains(entry)) {
                    dataShapesList.add(shape)
                }
            }
            plotObject.medianShapes.forEach { shape ->
                val entry = shape.data as Entry
                if (entries.contains(entry)) {
                    dataShapesList.add(shape)
                }
            }
            // One alpha fade from 1 to 0 covers bars, whiskers and medians together.
            animatorList.addAll(
                CommonHelper.getInterpolateAlphaAnimation(
                    shapes = dataShapesList,
                    1.0,
                    0.0
                )
            )
            val animator = FloatAnimator(0.0f, 1.0f).apply {
                listener = BarEntriesRemoveAnimatorListener(
                    chart = chart,
                    chartType = chartType
                )
            }
            animatorList.add(animator)

        }

        return animatorList
    }


    /**
     * Entry version of the realign step. The passed entries mark new shapes that should not slide
     * in from the edges. The new whiskers and medians are copies, so the leaving shapes appended
     * by the exit passes join only those copies.
     */
    fun getBarSeriesAlignAnimatorListForEntry(
        chart: ZChart,
        entries: List<Entry>,
        oldSeries: List<IShape>,
        chartType: ChartType,
        duration: Double,
        isRemoval: Boolean
    ): MutableList<ZAnimator> {

        val animatorList = mutableListOf<ZAnimator>()
        val alignPreExistingWhiskerAnimList: List<ZAnimator>
        val enterExitAnimListForNewBoxData: List<ZAnimator>
        val currWhiskerShapes: List<WhiskerShape>
        val currMedianShapes: List<LineShape>

        // When there is no BoxPlotObject, an empty list comes back even for the bar range chart
        // type.
        val plotObject =
            chart.plotObjects[ChartType.BOXPLOT] as? BoxPlotObject ?: return animatorList


        // The old lists are references taken before the rebuild. Whether they still hold the old
        // shapes afterwards depends on how notifyDataSetChanged updates the plot object.
        currWhiskerShapes = plotObject.whiskersShapes


        currMedianShapes = plotObject.medianShapes


        chart.notifyDataSetChanged(false)
        val series = getPlotSeries(plotObjects = chart.plotObjects, chartType = chartType)
        val barShapesNew = series.shapeList
        val whiskerShapesNew = plotObject.whiskersShapes.toMutableList()
        val medianShapesNew = plotObject.medianShapes.toMutableList()


        val alignPreExistingShapeAnimList = BarHelper.getAlignPreExistingShapeAnimByX(
            chart,
            oldSeries,
            barShapesNew,
            duration
        )
        val enterExitAnimListForNewData = BarHelper.getEnterExitAnimForExistingData(
            chart,
            entries,
            oldSeries,
            barShapesNew,
            duration
        )

        alignPreExistingWhiskerAnimList = getAlignPreExistingWhiskerAnimByX(
            oldSeries = currWhiskerShapes,
            newSeries = whiskerShapesNew
        )
        enterExitAnimListForNewBoxData = getWhiskerEnterExitAnimForExistingData(
            chart,
            entries,
            currWhiskerShapes,
            whiskerShapesNew
        )


        val alignPreExistingMedianAnimList = getAlignPreExistingMedianAnimByX(
            oldSeries = currMedianShapes,
            newSeries = medianShapesNew
        )

        val enterExitMedianNewData = getMedianEnterExitAnimForExistingData(
            chart,
            entries,
            currMedianShapes,
            medianShapesNew
        )

        val animator = ZAnimatorSet().apply {
            animators.addAll(alignPreExistingShapeAnimList)
            animators.addAll(enterExitAnimListForNewData)
            animators.addAll(alignPreExistingWhiskerAnimList)
            animators.addAll(enterExitAnimListForNewBoxData)
            animators.addAll(alignPreExistingMedianAnimList)
            animators.addAll(enterExitMedianNewData)
            this.duration = duration
            listener = BoxSeriesAlignEntryAnimatorListener(plotObject = plotObject, chart, chartType = chartType)
        }


        animatorList.add(animator)


        return animatorList
    }


    /**
     * Grows the added entries' bars through getNewIncludeShapeByHeightAnimation with a duration of
     * 0.0. It then swaps that set's end listener for BoxSeriesAddEntryAnimatorListener, whose plot
     * object is null when the chart type has no BoxPlotObject.
     */
    fun getBarSeriesAddAnimatorListEntry(
        chart: ZChart,
        entries: List<Entry>,
        addedShapes: List<IShape>,
        oldShapes: List<IShape>,
        chartType: ChartType,
        duration: Double
    ): MutableList<ZAnimator> {
        val animatorList = mutableListOf<ZAnimator>()
        val barShapeArray = ArrayList<BarShape>()
        addedShapes.forEach {
            barShapeArray.add(it as BarShape)
        }
        val animator = getNewIncludeShapeByHeightAnimation(
            chart, barShapeArray, oldShapes, chartType,
            0.0
        )
        animatorList.add(animator)
        val plotObject = chart.plotObjects[chartType] as? BoxPlotObject
        animator.listener = BoxSeriesAddEntryAnimatorListener(plotObject, chart, chartType)

        return animatorList
    }


    /**
     * Pairs each new whisker with the first old whisker that has the same Entry object and label,
     * and moves all six coordinates of the new shape from the old values to the new ones. Whiskers
     * without a partner get no animator here.
     */
    fun getAlignPreExistingWhiskerAnimByX(
        oldSeries: List<WhiskerShape>,
        newSeries: List<WhiskerShape>
    ): MutableList<ZAnimator> {
        val animatorList = mutableListOf<ZAnimator>()


        // With either list empty, no pairs can exist and the list is returned empty.
        if (oldSeries.isEmpty() || newSeries.isEmpty()) {
            return animatorList
        }

        // Each matched old whisker is taken out of this copy, so two new whiskers never share one
        // old partner.
        val whiskerShapesOldCopy = mutableListOf<WhiskerShape>().apply { addAll(oldSeries) }
        newSeries.forEach { newShape ->
            whiskerShapesOldCopy.forEach kk@{ oldShape ->
                if (newShape.data !== oldShape.data) {
                    return@kk
                }
                if (newShape.label != oldShape.label) {
                    return@kk
                }
                val interpolatorStartX = InterpolatorInstanciator.getInterpolator(
                    from = oldShape.startX,
                    to = newShape.startX
                )
                val interpolatorStartY = InterpolatorInstanciator.getInterpolator(
                    from = oldShape.startY,
                    to = newShape.startY
                )
                val interpolatorEndX = InterpolatorInstanciator.getInterpolator(
                    from = oldShape.endX,
                    to = newShape.endX
                )
                val interpolatorEndY = InterpolatorInstanciator.getInterpolator(
                    from = oldShape.endY,
                    to = newShape.endY
                )
                val interpolatorConnectX = InterpolatorInstanciator.getInterpolator(
                    from = oldShape.connectToX,
                    to = newShape.connectToX
                )
                val interpolatorConnectY = InterpolatorInstanciator.getInterpolator(
                    from = oldShape.connectToY,
                    to = newShape.connectToY
                )

                val animator = FloatAnimator(0.0f, 1.0f).apply {
                    listener = AlignPreExistingWhiskerAnimByXListener(
                        newShape,
                        interpolatorStartX,
                        interpolatorEndX,
                        interpolatorStartY, interpolatorEndY, interpolatorConnectX,
                        interpolatorConnectY
                    )
                }

                animatorList.add(animator)
                // The return right after the removal leaves the outer lambda for this new shape,
                // which also ends the pass over the copy. The copy is therefore never iterated
                // after it has been changed.
                whiskerShapesOldCopy.remove(oldShape)
                return@forEach
            }
        }

        return animatorList
    }

    /**
     * Slides unmatched whiskers along the category axis. New whiskers with no old partner come in
     * from beyond the content rect, and old whiskers with no new partner leave past it. The
     * leaving ones are appended to newSeries, and a final animator hands both lists to
     * BoxPlotWhiskerExistingDataListener.
     */
    fun getWhiskerEnterExitAnimForExistingData(
        chart: ZChart,
        addedEntries: List<Entry>?, //For Add SET request this value will be null
        oldSeries: List<WhiskerShape>,
        newSeries: MutableList<WhiskerShape>
    ): MutableList<ZAnimator> {

        val animatorList = mutableListOf<ZAnimator>()
        // The first old whisker is read below, so an empty old list returns at once.
        if (oldSeries.isEmpty()) {
            return animatorList
        }
        // New whiskers of these entries are skipped; a null list means none are skipped.
        val newAddedXValues = addedEntries ?: mutableListOf()
        val list = mutableListOf<WhiskerShape>()


        val rotation = chart.plotConfig.isRotated

        // The content rect, as floats, gives the edges that shapes enter from and leave past.
        val maxBounds = chart.viewPortHandler.contentRect
        val mainBound = RectBound(
            left = maxBounds.left.toFloat(), top = maxBounds.top.toFloat(),
            right = maxBounds.right.toFloat(), bottom = maxBounds.bottom.toFloat()
        )


        val xAxisRen = chart.xAxis.zScale.domain


        // The X of the first old whisker's entry is the reference that BarHelper.isLeftSide
        // compares each entering whisker against.
        val oldBar = oldSeries.first()
        val secondShowingXOld =
            (oldBar.data as? Entry)?.values?.get(chart.metaInfo.xColumnIndex)




        newSeries.forEach { newShape ->
            if (newAddedXValues.contains(newShape.data)) {
                return@forEach
            }
            var oldShape: WhiskerShape? = null
            // A partner needs both the same Entry object and the same label. With a match, the
            // return leaves the outer lambda and the whisker gets no enter animator; a same-entry
            // whisker with another label resets the candidate.
            oldSeries.forEach kk@{ shape ->
                if (newShape.data !== shape.data) {
                    return@kk
                }
                oldShape = shape
                if (newShape.label != oldShape!!.label) {
                    oldShape = null

                } else {
                    return@forEach
                }

            }
            if (oldShape != null) {
                return@forEach
            }

            // On the category axis these are start, end and connect, which are Y when rotated and
            // X otherwise.
            var nS =
                if (rotation) newShape.startY else newShape.startX
            var nE = if (rotation) newShape.endY else newShape.endX
            var nC =
                if (rotation) newShape.connectToY else newShape.connectToX


            if (
                BarHelper.isLeftSide(
                    xAxisRen,
                    secondShowingXOld,
                    (newShape.data as? Entry)?.values?.get(chart.metaInfo.xColumnIndex)
                )
            ) {
                // On the left side, the whisker's distance from the right edge is mirrored beyond
                // the left edge. For example, with edges 0 and 300, a start at 250 gives an offset
                // of 50 and an entry point of -50.
                val offsetStart = getRight(rotation, mainBound) - nS


                val offsetEnd = getRight(rotation, mainBound) - nE


                val offsetConnect =
                    getRight(rotation, mainBound) - nC


                run {
                    nS = getLeft(rotation, mainBound) - offsetStart
                    nE = getLeft(rotation, mainBound) - offsetEnd
                    nC =
                        getLeft(rotation, mainBound) - offsetConnect
                }
            } else {
                // Otherwise the whisker is shifted by the full width past the right edge. For
                // example, with edges 0 and 300, a start at 50 enters from 350.
                val offsetStart = nS - getLeft(rotation, mainBound)


                val offsetEnd =
                    nE - getLeft(rotation, mainBound)

                val offsetConnect =
                    nC - getLeft(rotation, mainBound)

                run {
                    nS = offsetStart + getRight(rotation, mainBound)
                    nE = offsetEnd + getRight(rotation, mainBound)
                    nC =
                        getRight(rotation, mainBound) + offsetConnect
                }
            }

            val interpolatorStartX = InterpolatorInstanciator.getInterpolator(
                from = nS,
                to = if (rotation) {
                    newShape.startY
                } else {
                    newShape.startX
                }
            )
            val interpolatorEndX = InterpolatorInstanciator.getInterpolator(
                from = nE,
                to = if (rotation) {
                    newShape.endY
                } else {
                    newShape.endX
                }
            )

            val interpolatorConnect = InterpolatorInstanciator.getInterpolator(
                from = nC,
                to = if (rotation) {
                    newShape.connectToY
                } else {
                    newShape.connectToX
                }
            )

            animatorList.add(FloatAnimator(0.0f, 1.0f).apply {
                listener = BoxPlotWhiskerNewShapeUpdateListener(
                    rotation, newShape,
                    interpolatorStartX, interpolatorEndX, interpolatorConnect
                )
            })
        }


        // For the exit pass the reference X is the first new whisker's entry; when there are no
        // new whiskers it is null.
        val secondShowingX =
            (newSeries.firstOrNull()?.data as? Entry)?.values?.get(chart.metaInfo.xColumnIndex)


        //Exit
        oldSeries.forEach { oldShape ->


            var newShape: WhiskerShape? = null
            newSeries.forEach kk@{ shape ->
                if (oldShape.data !== shape.data) {
                    return@kk
                }
                newShape = shape
                if (oldShape.label != newShape!!.label) {
                    newShape = null
                } else {
                    return@forEach
                }


            }

            if (newShape != null) {
                return@forEach
            }


            // Appending to newSeries changes the caller's list, so the leaving whisker stays in it
            // while it moves out.
            newSeries.add(oldShape)
            list.add(oldShape)


            var oS =
                if (rotation) oldShape.startY else oldShape.startX
            var oE = if (rotation) oldShape.endY else oldShape.endX
            var oC =
                if (rotation) oldShape.connectToY else oldShape.connectToX


            // diff is the whisker's extent along the category axis, from start to end.
            val newStartPos = if (rotation) oldShape.endY else oldShape.endX
            val oldStartPos =
                if (rotation) oldShape.startY else oldShape.startX
            val diff = newStartPos - oldStartPos


            if (
                BarHelper.isLeftSide(
                    xAxisRen, secondShowingX,
                    (oldShape.data as? Entry)?.values?.get(chart.metaInfo.xColumnIndex)
                )
            ) {
                // On the left side the points are mirrored past the left edge, and diff keeps
                // start before end. For example, with the left edge at 0, start 100 and end 120,
                // start goes to -120 and end to -100.
                oS =
                    getLeft(rotation, mainBound) - oS - diff
                oE =
                    getLeft(rotation, mainBound) - oE + diff
                oC =
                    getLeft(rotation, mainBound) - oC
            } else {
                // Otherwise each point is shifted by the right edge. For example, with a right
                // edge of 300, a start at 100 leaves toward 400.
                oS = getRight(rotation, mainBound) + oS
                oE = getRight(rotation, mainBound) + oE
                oC =
                    getRight(rotation, mainBound) + oC
            }


            val interpolatorStartX = InterpolatorInstanciator.getInterpolator(
                from = if (rotation) {
                    oldShape.startY
                } else {
                    oldShape.startX
                },
                to = oS
            )

            val interpolatorEndX = InterpolatorInstanciator.getInterpolator(
                from = if (rotation) {
                    oldShape.endY
                } else {
                    oldShape.endX
                },
                to = oE
            )


            val interpolatorConnect = InterpolatorInstanciator.getInterpolator(
                from = if (rotation) {
                    oldShape.connectToY
                } else {
                    oldShape.connectToX
                },
                to = oC
            )

            animatorList.add(FloatAnimator(0.0f, 1.0f).apply {
                listener = BoxPlotWhiskerOldShapeUpdateListener(
                    rotation, oldShape,
                    interpolatorStartX, interpolatorEndX, interpolatorConnect
                )
            })
        }

        // The closing animator is added only when some whisker enters or exits.
        if (animatorList.isNotEmpty()) {
            animatorList.add(FloatAnimator(0.0f, 1.0f).apply {
                listener = BoxPlotWhiskerExistingDataListener(newSeries, list)
            })
        }


        return animatorList

    }


    /**
     * Median version of the whisker pairing. It pairs by Entry object only, without comparing
     * labels, and moves the four end point coordinates from the old median to the new one.
     */
    fun getAlignPreExistingMedianAnimByX(
        oldSeries: List<LineShape>?,
        newSeries: List<LineShape>?
    ): MutableList<ZAnimator> {
        val animatorList = mutableListOf<ZAnimator>()


        // Only null lists return early; empty lists just yield no pairs.
        if (oldSeries == null || newSeries == null) {
            return animatorList
        }

        val whiskerShapesOldCopy = mutableListOf<LineShape>().apply { addAll(oldSeries) }
        // As with the whiskers, the matched old median is removed and the outer return ends this
        // pass before the copy is iterated again.
        newSeries.forEach { newShape ->
            whiskerShapesOldCopy.forEach kk@{ oldShape ->
                if (newShape.data !== oldShape.data) {
                    return@kk
                }

                val interpolatorStartX = InterpolatorInstanciator.getInterpolator(
                    from = oldShape.startX,
                    to = newShape.startX
                )
                val interpolatorStartY = InterpolatorInstanciator.getInterpolator(
                    from = oldShape.startY,
                    to = newShape.startY
                )
                val interpolatorEndX = InterpolatorInstanciator.getInterpolator(
                    from = oldShape.endX,
                    to = newShape.endX
                )
                val interpolatorEndY = InterpolatorInstanciator.getInterpolator(
                    from = oldShape.endY,
                    to = newShape.endY
                )

                val animator = FloatAnimator(0.0f, 1.0f).apply {
                    listener = AlignPreExistingMedianAnimByXListener(
                        newShape,
                        interpolatorStartX,
                        interpolatorEndX,
                        interpolatorStartY, interpolatorEndY
                    )
                }
                animatorList.add(animator)

                whiskerShapesOldCopy.remove(oldShape)
                return@forEach
            }
        }

        return animatorList
    }


    /**
     * Median version of the whisker enter and exit slide, with start and end only. It uses the
     * same mirrored or shifted placement beyond the content rect, appends leaving medians to
     * newSeries, and ends with BoxPlotMedianRemoveListener.
     */
    fun getMedianEnterExitAnimForExistingData(
        chart: ZChart,
        addedEntries: List<Entry>?, //For Add SET request this value will be null
        oldSeries: List<LineShape>,
        newSeries: MutableList<LineShape>
    ): MutableList<ZAnimator> {

        val animatorList = mutableListOf<ZAnimator>()
        if (oldSeries.isEmpty()) {
            return animatorList
        }
        val newAddedXValues = addedEntries ?: mutableListOf()
        val list = mutableListOf<LineShape>()


        val rotation = chart.plotConfig.isRotated

        val maxBounds = chart.viewPortHandler.contentRect
        val mainBound = RectBound(
            left = maxBounds.left.toFloat(), top = maxBounds.top.toFloat(),
            right = maxBounds.right.toFloat(), bottom = maxBounds.bottom.toFloat()
        )


        val xAxisRen = chart.xAxis.zScale.domain


        val oldBar = oldSeries.first()
        val secondShowingXOld =
            (oldBar.data as? Entry)?.values?.get(chart.metaInfo.xColumnIndex)




        newSeries.forEach { newShape ->
            if (newAddedXValues.contains(newShape.data)) {
                return@forEach
            }
            var oldShape: LineShape? = null
            // This scan has no early exit and ends with the last old median that has the same
            // Entry object and label; any such match means no enter animation.
            oldSeries.forEach kk@{ shape ->
                if (newShape.data !== shape.data || newShape.label != shape.label) {
                    return@kk
                }
                oldShape = shape

            }
            if (oldShape != null) {
                return@forEach
            }

            var nS =
                if (rotation) newShape.startY else newShape.startX
            var nE = if (rotation) newShape.endY else newShape.endX


            if (
                BarHelper.isLeftSide(
                    xAxisRen, secondShowingXOld,
                    (newShape.data as? Entry)?.values?.get(chart.metaInfo.xColumnIndex)
                )
            ) {
                // Same left-side mirroring as for whiskers: the distance from the right edge is
                // placed beyond the left edge.
                val offsetStart = getRight(rotation, mainBound) - nS


                val offsetEnd = getRight(rotation, mainBound) - nE


                run {
                    nS = getLeft(rotation, mainBound) - offsetStart
                    nE = getLeft(rotation, mainBound) - offsetEnd

                }
            } else {
                val offsetStart = nS - getLeft(rotation, mainBound)


                val offsetEnd =
                    nE - getLeft(rotation, mainBound)


                run {
                    nS = offsetStart + getRight(rotation, mainBound)
                    nE = offsetEnd + getRight(rotation, mainBound)

                }
            }

            val interpolatorStartX = InterpolatorInstanciator.getInterpolator(
                from = nS,
                to = if (rotation) {
                    newShape.startY
                } else {
                    newShape.startX
                }
            )
            val interpolatorEndX = InterpolatorInstanciator.getInterpolator(
                from = nE,
                to = if (rotation) {
                    newShape.endY
                } else {
                    newShape.endX
                }
            )



            animatorList.add(FloatAnimator(0.0f, 1.0f).apply {
                listener = BoxPlotMedianNewShapeAnimListener(
                    rotation, newShape,
                    interpolatorStartX, interpolatorEndX
                )
            })
        }


        val secondShowingX =
            (newSeries.firstOrNull()?.data as? Entry)?.values?.get(chart.metaInfo.xColumnIndex)


        //Exit
        oldSeries.forEach { oldShape ->


            var newShape: LineShape? = null
            // A new median with the same Entry object and label means the old one stays, so it
            // gets no exit animation.
            newSeries.forEach kk@{ shape ->
                if (oldShape.data !== shape.data || oldShape.label != shape.label) {
                    return@kk
                }
                newShape = shape

            }

            if (newShape != null) {
                return@forEach
            }


            // The leaving median joins the caller's newSeries and is also recorded in list for the
            // closing listener.
            newSeries.add(oldShape)
            list.add(oldShape)


            var oS =
                if (rotation) oldShape.startY else oldShape.startX
            var oE = if (rotation) oldShape.endY else oldShape.endX


            val newStartPos = if (rotation) oldShape.endY else oldShape.endX
            val oldStartPos =
                if (rotation) oldShape.startY else oldShape.startX
            // With the left edge at 0, a median from 100 to 120 leaves to -120 and -100, keeping
            // its length of 20.
            val diff = newStartPos - oldStartPos


            if (
                BarHelper.isLeftSide(
                    xAxisRen, secondShowingX,
                    (oldShape.data as? Entry)?.values?.get(chart.metaInfo.xColumnIndex)
                )
            ) {
                oS =
                    getLeft(rotation, mainBound) - oS - diff
                oE =
                    getLeft(rotation, mainBound) - oE + diff
            } else {
                oS = oS + getRight(rotation, mainBound)
                oE = getRight(rotation, mainBound) + oE

            }


            val interpolatorStartX = InterpolatorInstanciator.getInterpolator(
                from = if (rotation) {
                    oldShape.startY
                } else {
                    oldShape.startX
                },
                to = oS
            )

            val interpolatorEndX = InterpolatorInstanciator.getInterpolator(
                from = if (rotation) {
                    oldShape.endY
                } else {
                    oldShape.endX
                },
                to = oE
            )


            animatorList.add(FloatAnimator(0.0f, 1.0f).apply {
                listener = BoxPlotMedianOldShapeAnimListener(
                    rotation, oldShape,
                    interpolatorStartX, interpolatorEndX
                )
            })
        }

        // The closing animator is added only when some median enters or exits.
        if (animatorList.isNotEmpty()) {
            animatorList.add(FloatAnimator(0.0f, 1.0f).apply {
                listener = BoxPlotMedianRemoveListener(newSeries, list)
            })
        }


        return animatorList

    }

    /**
     * Returns the series of the plot object stored for the chart type. A missing or wrongly typed
     * plot object, or any other chart type, yields a fresh empty PlotSeries, so changes to its
     * shapeList reach no plot object.
     */
    internal fun getPlotSeries(
        plotObjects: Map<ChartType, IPlotObject>,
        chartType: ChartType
    ): PlotSeries = when (chartType) {
        ChartType.BOXPLOT -> {
            val plotObject = plotObjects[chartType] as? BoxPlotObject ?: return PlotSeries()
            plotObject.boxPlotSeries
        }

        ChartType.BAR_RANGE -> {
            val plotObject = plotObjects[chartType] as? BarRangePlotObject ?: return PlotSeries()
            plotObject.barRangePlotSeries
        }

        else -> PlotSeries()
    }
}
