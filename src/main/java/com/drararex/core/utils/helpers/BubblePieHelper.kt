/*
 * Builds the animations a bubble pie chart runs when it first appears, when data sets are shown or
 * hidden, and when entries are removed. The three update methods follow the same path. Each keeps
 * the arc shapes drawn before the change, changes visibility on the data, and calls
 * chart.notifyDataSetChanged so new shapes are laid out. It then pairs old and new shapes and
 * drives one ArcShapeAnimator per slice inside a single ZAnimatorSet. In the set methods, slices
 * without a partner grow from or collapse into a neighbouring slice, found by comparing
 * groupBubblePieLayout results taken before and after the change. Touch is switched back on and
 * chartActionListener is told once the set ends, or at once when there is no bubble pie series.
 */
package com.drararex.core.utils.helpers

import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListenerAdapter
import com.drararex.core.animation.ZAnimatorSet
import com.drararex.core.animation.shape.ArcShapeAnimator
import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.data.plotoption.BubblePiePlotOption
import com.drararex.core.shape.AbstractShape
import com.drararex.core.shape.ArcShape
import com.drararex.core.shape.BubblePiePlotObject
import com.drararex.core.shape.IShape
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.DataInfo
import com.drararex.core.viz.ZChart
import com.drararex.core.viz.getAsDoubleOrNan
import com.drararex.core.viz.getAxisIndex
import com.drararex.core.viz.isNullOrNan

import java.util.ArrayList
import java.util.LinkedHashMap

object BubblePieHelper {

    /**
     * Sweeps every slice open from zero to its laid-out angles over the given duration. Touch
     * input and sub-shape drawing are switched off while it runs. The cast throws if the chart
     * holds no bubble pie plot object, and the !! throws if that object has no series.
     */
    fun runInitialAnimation(chart: ZChart, duration: Double) {
        val set = ZAnimatorSet()
        val plotObject = chart.plotObjects[ChartType.BUBBLE_PIE] as BubblePiePlotObject
        val bubblePieSeries = plotObject.bubblePieSeries!!
        val currentBubblePieSeries = bubblePieSeries.shapeList
        val animatorList = ArrayList<ZAnimator>()
        for (shape in currentBubblePieSeries) {
            val currentArcShape = shape as ArcShape
            val arcShapeAnimator = ArcShapeAnimator(currentArcShape)
            // Both the slice width and the start angle begin at 0, so each slice opens from the
            // zero angle toward its final position. For example, a slice laid out at 90 with width
            // 45 animates from (0, 0) to (90, 45).
            arcShapeAnimator.sliceAngleTo(0f, currentArcShape.sliceAngle)
            arcShapeAnimator.absoluteAngleTo(0f, currentArcShape.absoluteAngle)
            animatorList.add(arcShapeAnimator)
        }
        // With no shapes there is nothing to animate, so the method returns without starting the
        // set or touching the chart's touch state.
        if (animatorList.size > 0) {
            animatorList[animatorList.size - 1].setListener(object : ZAnimatorListenerAdapter() {
                override fun onAnimationUpdate(animator: ZAnimator) {
                    chart.invalidate()
                }
            })
        } else {
            return
        }

        // The first animator frames the whole run. It disables touch and hides sub-shapes at its
        // start, then restores both at its end, so partial pies are never hit-tested or decorated
        // mid-sweep.
        animatorList[0].setListener(object : ZAnimatorListenerAdapter() {
            override fun onAnimationStart(animator: ZAnimator) {
                chart.setTouchEnabled(false)
                plotObject.bubblePieSeries!!.drawSubShapes(false)
            }

            override fun onAnimationUpdate(animator: ZAnimator) {
                chart.invalidate()
            }

            override fun onAnimationEnd(animation: ZAnimator) {
                chart.setTouchEnabled(true)
                plotObject.bubblePieSeries!!.drawSubShapes(true)
            }
        })
        set.animators.addAll(animatorList)
        set.duration = duration
        set.start()
    }

    /**
     * Animates newly shown data sets into the pies. Slices that already existed move from their
     * old geometry to their new one. New slices grow out of a neighbouring old slice, or from
     * angle 0 when no neighbour can be found.
     */
    fun doBubblePieSeriesAddSetAnimation(
        chart: ZChart, addedSets: List<DataSet>,
        duration: Double
    ) {
        chart.resetLastSelectedAndHighlightsShape()
        val set = ZAnimatorSet()

        val animatorList = ArrayList<ZAnimator>()
        val plotObject = chart.plotObjects[ChartType.BUBBLE_PIE] as BubblePiePlotObject

        // Without a series there are no shapes to animate, so touch is restored and the listener
        // is told about the added sets straight away.
        if (plotObject.bubblePieSeries == null || plotObject.bubblePieSeries!!.shapeList == null) {
            chart.setTouchEnabled(true)
            if (chart.plotConfig.chartActionListener != null) {
                chart.plotConfig.chartActionListener!!.onEntryAdded(chart, null, addedSets, true)
            }
            return
        }
        // This is the shape list from before the data change; the loops below use it as the source
        // of old geometry.
        val series = plotObject.bubblePieSeries!!.shapeList

        val bubblePiePlotOption =
            chart.plotConfig.plotOptions[ChartType.BUBBLE_PIE] as BubblePiePlotOption

        // The !! throws if the chart has no data. bubblePieSets is read once and used for both
        // layouts, so the before and after layouts cover the same sets and differ only in
        // visibility.
        val chartData = chart.data!!
        val bubblePieSets = chartData.getDataSetByType(ChartType.BUBBLE_PIE)

        //Original Layout
        val origLayout = groupBubblePieLayout(
            chart.dataInfo, bubblePieSets,
            bubblePiePlotOption.sizeIndex, bubblePiePlotOption.pieValIndex
        )

        //Setting New Sets Visible
        for (set1 in addedSets) set1.isVisible = true
        // origLayout is built before this call and newLayout after it. Between the two, only the
        // added sets have turned visible, so the difference between the layouts shows which pies
        // and slices are new.
        chart.notifyDataSetChanged(false)

        //New Layout
        val newLayout = groupBubblePieLayout(
            chart.dataInfo, bubblePieSets,
            bubblePiePlotOption.sizeIndex, bubblePiePlotOption.pieValIndex
        )

        // The check is repeated after the data change and ends the same way if the series is now
        // absent.
        if (plotObject.bubblePieSeries == null || plotObject.bubblePieSeries!!.shapeList == null) {
            chart.setTouchEnabled(true)
            if (chart.plotConfig.chartActionListener != null) {
                chart.plotConfig.chartActionListener!!.onEntryAdded(chart, null, addedSets, true)
            }
            return
        }
        //Make all visible series animate from old value to new value
        val currentBubblePieSeries = plotObject.bubblePieSeries!!.shapeList

        ///////////////////////////////////////////////////////////////////
        val noEquivalentOldSeries = ArrayList<IShape>()
        // Pairs each new slice with its counterpart in the old list. Paired slices tween all five
        // properties: start angle, width, radius, inner radius and centre. Unpaired slices are
        // collected for the neighbour search below.
        for (shape in currentBubblePieSeries) {
            val currentBubbleShape = shape as ArcShape

            val oldShape = CommonHelper.getEquivalentOldShape(series, currentBubbleShape)
            val oldBubbleShape: ArcShape? = if (oldShape is ArcShape) oldShape else null
            if (oldBubbleShape != null) {
                val animator = ArcShapeAnimator(currentBubbleShape)
                animator.absoluteAngleTo(oldBubbleShape.absoluteAngle, currentBubbleShape.absoluteAngle)
                animator.sliceAngleTo(oldBubbleShape.sliceAngle, currentBubbleShape.sliceAngle)
                animator.radiusTo(oldBubbleShape.radius, currentBubbleShape.radius)
                animator.innerRadiusTo(oldBubbleShape.innerArcRadius, currentBubbleShape.innerArcRadius)
                animator.centerTo(
                    oldBubbleShape.centerX, oldBubbleShape.centerY, currentBubbleShape.centerX,
                    currentBubbleShape.centerY
                )
                animatorList.add(animator)
            } else {
                noEquivalentOldSeries.add(currentBubbleShape)
            }
        }
        ////////
        for (noEquivalentShape in noEquivalentOldSeries) {
            // Each unpaired slice belongs to an entry. The first new pie containing that entry
            // decides how the slice enters, and every branch below ends with break, so at most one
            // animator is added per slice.
            val noEquivalentNewShape = noEquivalentShape as ArcShape
            val entry = noEquivalentNewShape.data as Entry
            for (param in newLayout) {
                if (param.containsPieEntry(entry)) {
                    // BubblePieParam.equals compares x, y, size and yAxisIndex but not pieValues.
                    // A pie at the same place and size therefore matches even if its entries
                    // changed. If adding a set changes the pie's size value, no old pie matches
                    // and the slice is treated as part of a brand new pie.
                    val oldParam = origLayout.firstOrNull { it == param }
                    // The whole pie is new, so the slice opens from angle 0 in place, with no
                    // radius or centre movement.
                    if (oldParam == null) { //from angle 0 to full angle
                        val con4ArcShapeAnimator = ArcShapeAnimator(noEquivalentNewShape)
                        con4ArcShapeAnimator.absoluteAngleTo(
                            0f,
                            noEquivalentNewShape.absoluteAngle
                        )
                        con4ArcShapeAnimator.sliceAngleTo(0f, noEquivalentNewShape.sliceAngle)
                        animatorList.add(con4ArcShapeAnimator)
                        break
                    } else {
                        // Nearest entries before and after this entry that the old pie already had
                        var previousEntry: Entry? = null
                        var nextEntry: Entry? = null
                        var entryFound = false
                        // pieValues keeps insertion order. previousEntry ends as the last key
                        // before the new entry that the old pie held, and nextEntry as the first
                        // such key after it. Example: new keys [A, B, C, D], old pie held A and D,
                        // new entry B. A sets previous to A; B and C are not in the old pie; D
                        // sets next to D and stops the loop.
                        for (entryKey in param.pieValues.keys) {
                            if (entryKey === entry) {
                                entryFound = true
                            }
                            if (entryFound && oldParam.containsPieEntry(entryKey)) {
                                nextEntry = entryKey
                                break
                            }
                            if (oldParam.containsPieEntry(entryKey)) {
                                previousEntry = entryKey
                            }
                        }
                        //Finding corresponding shape in the old oldParam.
                        val oldEntry = getOldShapeForEntry(series, previousEntry)
                        val oldShape = if (oldEntry is ArcShape) oldEntry else null
                        // The slice starts with zero width at the previous neighbour's old start
                        // angle and takes that neighbour's radius, inner radius and centre, so it
                        // appears to split off from it.
                        if (oldShape != null) {
                            val con5ArcShapeAnimator = ArcShapeAnimator(noEquivalentNewShape)
                            con5ArcShapeAnimator.absoluteAngleTo(
                                oldShape.absoluteAngle,
                                noEquivalentNewShape.absoluteAngle
                            )
                            con5ArcShapeAnimator.sliceAngleTo(0f, noEquivalentNewShape.sliceAngle)
                            con5ArcShapeAnimator.radiusTo(
                                oldShape.radius,
                                noEquivalentNewShape.radius
                            )
                            con5ArcShapeAnimator.innerRadiusTo(
                                oldShape.innerArcRadius,
                                noEquivalentNewShape.innerArcRadius
                            )
                            con5ArcShapeAnimator.centerTo(
                                oldShape.centerX, oldShape.centerY,
                                noEquivalentNewShape.centerX, noEquivalentNewShape.centerY
                            )
                            animatorList.add(con5ArcShapeAnimator)
                            break
                        } else {
                            // With no previous neighbour, the slice opens from angle 0. Size and
                            // position come from the next neighbour's old shape when there is one;
                            // otherwise they stay at the new values.
                            val con6ArcShapeAnimator = ArcShapeAnimator(noEquivalentNewShape)
                            con6ArcShapeAnimator.absoluteAngleTo(
                                0f,
                                noEquivalentNewShape.absoluteAngle
                            )
                            con6ArcShapeAnimator.sliceAngleTo(0f, noEquivalentNewShape.sliceAngle)
                            var olderOldShape: ArcShape? = null
                            val oldShapeForEntry = getOldShapeForEntry(series, nextEntry)
                            olderOldShape = if (oldShapeForEntry is ArcShape) oldShapeForEntry else null
                            if (olderOldShape != null) {
                                con6ArcShapeAnimator.radiusTo(
                                    olderOldShape.radius,
                                    noEquivalentNewShape.radius
                                )
                                con6ArcShapeAnimator.innerRadiusTo(
                                    olderOldShape.innerArcRadius,
                                    noEquivalentNewShape.innerArcRadius
                                )
                                con6ArcShapeAnimator.centerTo(
                                    olderOldShape.centerX,
                                    olderOldShape.centerY,
                                    noEquivalentNewShape.centerX,
                                    noEquivalentNewShape.centerY
                                )
                            }
                            animatorList.add(con6ArcShapeAnimator)
                            break
                        }
                    }
                }
            }
        }
        // The set's end, not any single animator's, restores touch and reports the added sets, so
        // the listener is called once after every slice has settled.
        set.animators.addAll(animatorList)
        set.setListener(object : ZAnimatorListenerAdapter() {
            override fun onAnimationUpdate(animator: ZAnimator) {
                chart.invalidate()
            }

            override fun onAnimationEnd(animator: ZAnimator) {
                chart.setTouchEnabled(true)
                if (chart.plotConfig.chartActionListener != null) {
                    chart.plotConfig.chartActionListener?.onEntryAdded(chart, null, addedSets, true)
                }
            }
        })
        set.duration = duration
        set.start()
    }

    /**
     * Animates hidden data sets out of the pies. Surviving slices move to their new geometry.
     * Vanishing slices are put back into the current shape list for the length of their animation
     * and collapse into a neighbour, or to angle 0.
     */
    fun doBubblePieSeriesRemoveSetAnimation(
        chart: ZChart, removedSets: List<DataSet>,
        duration: Double
    ) {
        chart.resetLastSelectedAndHighlightsShape()
        val set = ZAnimatorSet()

        val animatorList = ArrayList<ZAnimator>()
        val plotObject = chart.plotObjects[ChartType.BUBBLE_PIE] as BubblePiePlotObject

        if (plotObject.bubblePieSeries == null || plotObject.bubblePieSeries!!.shapeList == null) {
            chart.setTouchEnabled(true)
            if (chart.plotConfig.chartActionListener != null) {
                chart.plotConfig.chartActionListener!!.onEntryDeleted(chart, null, removedSets, true)
            }
            return
        }
        // Shapes from before the sets are hidden. They are the source geometry for survivors and
        // the shapes that are animated away.
        val series = plotObject.bubblePieSeries!!.shapeList

        val bubblePiePlotOption =
            chart.plotConfig.plotOptions[ChartType.BUBBLE_PIE] as BubblePiePlotOption

        val chartData = chart.data!!
        val bubblePieSets = chartData.getDataSetByType(ChartType.BUBBLE_PIE)

        //Original Layout
        val origLayout = groupBubblePieLayout(
            chart.dataInfo,
            bubblePieSets,
            bubblePiePlotOption.sizeIndex,
            bubblePiePlotOption.pieValIndex
        )

        //Hiding Removed Sets
        for (set1 in removedSets) set1.isVisible = false

        // When nothing stays visible, no new layout is needed. Every old slice shrinks to zero
        // width and removes itself from the list when done. The data change is deferred to the
        // set's end, so the old shapes are still drawn during the shrink.
        if (chart.data!!.visibleDataSetCount == 0) {
            for (shape in series) {
                val currentShape = shape as ArcShape
                val animator = ArcShapeAnimator(currentShape)
                animator.sliceAngleTo(currentShape.sliceAngle, 0f)
                animator.setListener(object : ZAnimatorListenerAdapter() {
                    override fun onAnimationEnd(animator: ZAnimator) {
                        series.remove(currentShape)
                    }
                })
                animatorList.add(animator)
            }
            set.animators.addAll(animatorList)
            set.setListener(object : ZAnimatorListenerAdapter() {
                override fun onAnimationUpdate(animator: ZAnimator) {
                    chart.invalidate()
                }

                override fun onAnimationEnd(animator: ZAnimator) {
                    chart.notifyDataSetChanged(false)
                    chart.setTouchEnabled(true)
                    if (chart.plotConfig.chartActionListener != null) {
                        chart.plotConfig.chartActionListener!!.onEntryDeleted(
                            chart, null, removedSets, true
                        )
                    }
                }
            })
            set.duration = duration
            set.start()
            return
        } else {
            // Otherwise the data change happens now, so the post-change shapes and newLayout can
            // be compared with the old ones.
            chart.notifyDataSetChanged(false)
        }

        //New Layout
        val newLayout = groupBubblePieLayout(
            chart.dataInfo, bubblePieSets,
            bubblePiePlotOption.sizeIndex, bubblePiePlotOption.pieValIndex
        )
        ///////////////////////////////////////////////////////////////////

        //Make all visible series animate from old value to new value
        val currentBubblePieSeries = plotObject.bubblePieSeries!!.shapeList

        val noEquivalentNewSeries = ArrayList<IShape>()
        // Runs the opposite way to the add case. It walks the old shapes, finds each one's new
        // counterpart and animates the new shape from the old geometry to its own. Old shapes
        // without a counterpart are collected as leaving.
        for (shape in series) {
            val currentBubbleShape = shape as ArcShape

            val newShape = CommonHelper.getEquivalentOldShape(currentBubblePieSeries, currentBubbleShape)
            val newBubbleShape: ArcShape? = if (newShape is ArcShape) newShape else null
            if (newBubbleShape != null) {
                val animator = ArcShapeAnimator(newBubbleShape)
                animator.absoluteAngleTo(
                    currentBubbleShape.absoluteAngle,
                    newBubbleShape.absoluteAngle
                )
                animator.sliceAngleTo(currentBubbleShape.sliceAngle, newBubbleShape.sliceAngle)
                animator.radiusTo(currentBubbleShape.radius, newBubbleShape.radius)
                animator.innerRadiusTo(
                    currentBubbleShape.innerArcRadius, newBubbleShape.innerArcRadius
                )
                animator.centerTo(
                    currentBubbleShape.centerX, currentBubbleShape.centerY,
                    newBubbleShape.centerX, newBubbleShape.centerY
                )
                animatorList.add(animator)
            } else {
                noEquivalentNewSeries.add(currentBubbleShape)
            }
        }
        ///////////////////////////////////////////////////////////////////
        for (oldShapeItem in noEquivalentNewSeries) {
            // Leaving slices are looked up in origLayout, because only the pre-change layout still
            // contains their entries.
            val noEquivalentOldShape = oldShapeItem as ArcShape
            val entry = noEquivalentOldShape.data as Entry
            for (param in origLayout) {
                if (param.containsPieEntry(entry)) {
                    // A null result means the pie disappears or its size value changed; that case
                    // is handled by the last branch.
                    val newParam = newLayout.firstOrNull { it == param }
                    if (newParam != null) {
                        var olderNewShape: ArcShape?
                        // Nearest entries before and after this entry that the new pie still has
                        var previousEntry: Entry? = null
                        var nextEntry: Entry? = null
                        var entryFound = false
                        // Same neighbour search as in the add method, checked against the new pie.
                        // Example: old keys [A, B, C], new pie holds A and C, leaving entry B. The
                        // search gives previousEntry A and nextEntry C.
                        for (entryKey in param.pieValues.keys) {
                            if (entryKey === entry) {
                                entryFound = true
                            }
                            if (entryFound && newParam.containsPieEntry(entryKey)) {
                                nextEntry = entryKey
                                break
                            }
                            if (newParam.containsPieEntry(entryKey)) {
                                previousEntry = entryKey
                            }
                        }
                        //Finding corresponding shape in the new layout.
                        val newShape = chart.getShapeForObject(previousEntry, ChartType.BUBBLE_PIE)
                        olderNewShape = if (newShape is ArcShape) newShape else null
                        // The leaving slice shrinks to zero width while sliding to the previous
                        // neighbour's new start angle, radius, inner radius and centre, so it
                        // looks absorbed by that slice.
                        if (olderNewShape != null) {
                            val subSeries = currentBubblePieSeries
                            val con4ArcShapeAnimator = ArcShapeAnimator(noEquivalentOldShape)
                            con4ArcShapeAnimator.absoluteAngleTo(
                                noEquivalentOldShape.absoluteAngle,
                                olderNewShape.absoluteAngle
                            )
                            con4ArcShapeAnimator.sliceAngleTo(
                                noEquivalentOldShape.sliceAngle, 0f
                            )
                            con4ArcShapeAnimator.radiusTo(
                                noEquivalentOldShape.radius,
                                olderNewShape.radius
                            )
                            con4ArcShapeAnimator.innerRadiusTo(
                                noEquivalentOldShape.innerArcRadius,
                                olderNewShape.innerArcRadius
                            )
                            con4ArcShapeAnimator.centerTo(
                                noEquivalentOldShape.centerX, noEquivalentOldShape.centerY,
                                olderNewShape.centerX, olderNewShape.centerY
                            )
                            // The old shape is no longer in the current list after the data
                            // change. It is added back for the animation so it is still drawn, and
                            // removed when the animation ends.
                            con4ArcShapeAnimator.setListener(object : ZAnimatorListenerAdapter() {
                                override fun onAnimationStart(animator: ZAnimator) {
                                    subSeries.add(noEquivalentOldShape)
                                }

                                override fun onAnimationEnd(animator: ZAnimator) {
                                    subSeries.remove(noEquivalentOldShape)
                                }
                            })
                            animatorList.add(con4ArcShapeAnimator)
                        } else {
                            val subSeries = currentBubblePieSeries
                            // With no previous neighbour, the slice shrinks toward angle 0. Moving
                            // its radius and centre is left to a second animator on the same
                            // shape.
                            val con5ArcShapeAnimator = ArcShapeAnimator(noEquivalentOldShape)
                            con5ArcShapeAnimator.absoluteAngleTo(
                                noEquivalentOldShape.absoluteAngle, 0f
                            )
                            con5ArcShapeAnimator.sliceAngleTo(noEquivalentOldShape.sliceAngle, 0f)
                            var current: ArcShape? = null
                            val currentShape = chart.getShapeForObject(nextEntry, ChartType.BUBBLE_PIE)
                            current = if (currentShape is ArcShape) currentShape else null
                            if (current != null) {
                                // This animator moves the slice to the following neighbour's geometry.
                                val con6ArcShapeAnimator = ArcShapeAnimator(noEquivalentOldShape)
                                con6ArcShapeAnimator.radiusTo(
                                    noEquivalentOldShape.radius,
                                    current.radius
                                )
                                con6ArcShapeAnimator.innerRadiusTo(
                                    noEquivalentOldShape.innerArcRadius,
                                    current.innerArcRadius
                                )
                                con6ArcShapeAnimator.centerTo(
                                    noEquivalentOldShape.centerX, noEquivalentOldShape.centerY,
                                    current.centerX, current.centerY
                                )
                                animatorList.add(con6ArcShapeAnimator)
                            }
                            // Only this animator adds and removes the shape. The geometry animator
                            // above runs on the same shape without touching the list.
                            con5ArcShapeAnimator.setListener(object : ZAnimatorListenerAdapter() {
                                override fun onAnimationStart(animator: ZAnimator) {
                                    subSeries.add(noEquivalentOldShape)
                                }

                                override fun onAnimationEnd(animator: ZAnimator) {
                                    subSeries.remove(noEquivalentOldShape)
                                }
                            })
                            animatorList.add(con5ArcShapeAnimator)
                        }
                    } else {
                        // The pie is gone or no longer matches, so the slice just collapses in
                        // place to angle 0 with zero width.
                        val subSeries = currentBubblePieSeries
                        val con7ArcShapeAnimator = ArcShapeAnimator(noEquivalentOldShape)
                        con7ArcShapeAnimator.absoluteAngleTo(
                            noEquivalentOldShape.absoluteAngle, 0f
                        )
                        con7ArcShapeAnimator.sliceAngleTo(
                            noEquivalentOldShape.sliceAngle, 0f
                        )
                        con7ArcShapeAnimator.setListener(object : ZAnimatorListenerAdapter() {
                            override fun onAnimationStart(animator: ZAnimator) {
                                subSeries.add(noEquivalentOldShape)
                            }

                            override fun onAnimationEnd(animator: ZAnimator) {
                                subSeries.remove(noEquivalentOldShape)
                            }
                        })
                        animatorList.add(con7ArcShapeAnimator)
                    }
                    // Only the first old pie containing the entry is used.
                    break
                }
            }
        }
        set.animators.addAll(animatorList)
        set.setListener(object : ZAnimatorListenerAdapter() {
            override fun onAnimationUpdate(animator: ZAnimator) {
                chart.invalidate()
            }

            override fun onAnimationEnd(animation: ZAnimator) {
                chart.setTouchEnabled(true)
                if (chart.plotConfig.chartActionListener != null) {
                    chart.plotConfig.chartActionListener?.onEntryDeleted(
                        chart, null, removedSets, true
                    )
                }
            }
        })
        set.duration = duration
        set.start()
    }

    /**
     * Animates individual entries out. When no data set stays visible, every slice fades out.
     * Otherwise surviving slices move to their new geometry and removed slices fade while being
     * drawn from the current list.
     */
    fun doBubblePieSeriesRemoveEntriesAnimation(
        chart: ZChart, removedEntries: List<Entry>?,
        duration: Double
    ) {
        val set = ZAnimatorSet()

        val animatorList = ArrayList<ZAnimator>()
        val plotObject = chart.plotObjects[ChartType.BUBBLE_PIE] as BubblePiePlotObject

        if (plotObject.bubblePieSeries == null || plotObject.bubblePieSeries!!.shapeList == null) {
            chart.setTouchEnabled(true)
            if (chart.plotConfig.chartActionListener != null) {
                chart.plotConfig.chartActionListener!!.onEntryDeleted(chart, removedEntries, null, false)
            }
            return
        }
        val bubblePieSeries = plotObject.bubblePieSeries!!.shapeList

        // removedEntries must be non-null past the early return, or the !! throws. Hiding the
        // entries before the data change is what keeps them out of the new shapes.
        for (entry in removedEntries!!) entry.isVisible = false
        chart.notifyDataSetChanged(false)

        val chartData = chart.data!!
        // With nothing visible, all old shapes fade from alpha 1 to 0 and are removed from the
        // list when the first fade ends. The data change is repeated at the set's end.
        if (chartData.visibleDataSetCount == 0) {
            val bubblePieArcShapes = ArrayList<ArcShape>(bubblePieSeries.size)
            for (shape in bubblePieSeries)
                bubblePieArcShapes.add(shape as ArcShape)
            val fadeOutAnimators = CommonHelper.getInterpolateAlphaAnimation(
                bubblePieArcShapes, 1.0, 0.0
            )
            fadeOutAnimators[0].setListener(object : ZAnimatorListenerAdapter() {
                override fun onAnimationEnd(animator: ZAnimator) {
                    super.onAnimationStart(animator)
                    bubblePieSeries.removeAll(bubblePieArcShapes)
                }

                override fun onAnimationCancel(animator: ZAnimator) {}
            })
            animatorList.addAll(fadeOutAnimators)
            set.animators.addAll(animatorList)
            set.setListener(object : ZAnimatorListenerAdapter() {
                override fun onAnimationUpdate(animator: ZAnimator) {
                    chart.invalidate()
                }

                override fun onAnimationEnd(animation: ZAnimator) {
                    chart.notifyDataSetChanged(false)
                    chart.setTouchEnabled(true)
                    if (chart.plotConfig.chartActionListener != null) {
                        chart.plotConfig.chartActionListener!!.onEntryDeleted(
                            chart, removedEntries, null, false
                        )
                    }
                }
            })
            set.duration = duration
            set.start()
            return
        }

        //Loop through the old shapes and animate them to their new size
        val remainingArcShapes = plotObject.bubblePieSeries!!.shapeList
        val removedArcShapes = ArrayList<ArcShape>()
        for (shape in bubblePieSeries) {
            val xshape = shape as ArcShape

            //finding out if xshape is a part of
            // remainingshapes
            val foundArcShape = CommonHelper.getEquivalentOldShape(
                remainingArcShapes, xshape
            ) as ArcShape?
            if (foundArcShape != null) {
                //animate from xshape to foundArcShape.
                val con8ArcShapeAnimator = ArcShapeAnimator(
                    foundArcShape
                )
                // The animator runs on the surviving new shape, starting from the old shape's
                // angles, radii and centre.
                con8ArcShapeAnimator.absoluteAngleTo(
                    xshape.absoluteAngle, foundArcShape.absoluteAngle
                )
                con8ArcShapeAnimator.sliceAngleTo(
                    xshape.sliceAngle, foundArcShape.sliceAngle
                )
                con8ArcShapeAnimator.radiusTo(xshape.radius, foundArcShape.radius)
                con8ArcShapeAnimator.innerRadiusTo(
                    xshape.innerArcRadius, foundArcShape.innerArcRadius
                )
                con8ArcShapeAnimator.centerTo(
                    xshape.centerX, xshape.centerY,
                    foundArcShape.centerX,
                    foundArcShape.centerY
                )

                animatorList.add(con8ArcShapeAnimator)
            } else {
                // Old shapes with no match in the remaining list are the removed entries' slices,
                // and they fade out.
                removedArcShapes.add(xshape)
            }
        }
        val fadeAnimatorList = CommonHelper.getInterpolateAlphaAnimation(
            removedArcShapes, 1.0, 0.0
        )
        // firstOrNull skips the listener when no shape was removed. The removed shapes go back
        // into the live list at the start of the fade and are dropped at its end, so they are
        // drawn only while fading.
        fadeAnimatorList.firstOrNull()?.setListener(object : ZAnimatorListenerAdapter() {
            override fun onAnimationStart(animator: ZAnimator) {
                super.onAnimationStart(animator)
                remainingArcShapes.addAll(removedArcShapes)
            }

            override fun onAnimationUpdate(animator: ZAnimator) {
                chart.invalidate()
            }

            override fun onAnimationEnd(animator: ZAnimator) {
                super.onAnimationEnd(animator)
                remainingArcShapes.removeAll(removedArcShapes)
            }
        })
        animatorList.addAll(fadeAnimatorList)

        set.animators.addAll(animatorList)
        set.setListener(object : ZAnimatorListenerAdapter() {
            override fun onAnimationUpdate(animator: ZAnimator) {
                chart.invalidate()
            }

            // Once all moves and fades end, touch is restored and the removed entries are
            // reported.
            override fun onAnimationEnd(animation: ZAnimator) {
                chart.setTouchEnabled(true)
                if (chart.plotConfig.chartActionListener != null) {
                    chart.plotConfig.chartActionListener?.onEntryDeleted(
                        chart, removedEntries, null, false
                    )
                }
            }
        })
        set.duration = duration
        set.start()
    }

    /**
     * Creates a layout for the visible Bubble Pie entries, grouped on x and y values and y axis.
     * Bubble Pie entries on the same x and y values share one pie.
     *
     * @return the bubble pie params, one per coordinate, holding their pie entries.
     */
    fun groupBubblePieLayout(
        dataInfo: DataInfo,
        bubblePieSets: List<DataSet>?,
        sizeIndex: Int,
        pieValIndex: Int
    ): ArrayList<BubblePieParam> {
        // Each BubblePieParam is one pie. Entries at the same x, y and axis are merged into it by
        // isSame; otherwise a new pie is started. Example: entry P at (1, 2) in set 0 and entry Q
        // at (1, 2) in set 1, both on axis 0, give one pie with pieValues {P, Q}.
        val layout = ArrayList<BubblePieParam>()
        if (bubblePieSets != null) {
            var datasetIndex = 0
            for (set in bubblePieSets) {
                // Hidden or empty sets add nothing, so toggling a set's visibility changes the
                // layout.
                if (set.isEmptyOrHidden) {
                    continue
                }
                for (entry in set.values!!) {
                    // Entries without an x or y value, or whose x, y or pie value is null or NaN,
                    // are left out of every pie.
                    val x = dataInfo.getX(entry) ?: continue
                    val y = dataInfo.getY(entry) ?: continue

                    if (!entry.isVisible
                        || isNullOrNan(x)
                        || isNullOrNan(y)
                        || getAsDoubleOrNan(entry.values.getOrNull(pieValIndex)).isNaN()
                    ) continue

                    var param: BubblePieParam? = null
                    // isSame also adds the entry to the pie it matches, so finding a match and
                    // recording the slice happen in one call.
                    for (existingParam in layout) {
                        if (existingParam.isSame(entry, x, y, getAxisIndex(set), pieValIndex, datasetIndex)) {
                            param = existingParam
                            break
                        }
                    }
                    if (param == null) {
                        param = BubblePieParam()
                        param.x = x
                        param.y = y
                        // The pie's size comes from the first entry that created it; later entries
                        // merged in do not change it.
                        param.size = getAsDoubleOrNan(entry.values.getOrNull(sizeIndex))
                        param.yAxisIndex = getAxisIndex(set)
                        param.pieValues.put(entry, getAsDoubleOrNan(entry.values.getOrNull(pieValIndex)))
                        layout.add(param)
                    }
                }
                // Counted only for sets that were not skipped, so it is the position among
                // non-empty visible sets.
                datasetIndex++
            }
        }
        return layout
    }

    /**
     * One pie in a layout: its position, y axis, size and the entries that make up its slices with
     * their pie values.
     */
    class BubblePieParam {
        var size = 0.0

        @JvmName("setXFn") fun setX(value: Any) { x = value }
        @JvmName("getXFn") fun getX() = x
        /**
         * lateinit: reading x or y before assignment throws, and equals and hashCode read both, so
         * only params with both values set should be compared.
         */
        lateinit var x: Any
        @JvmName("setYFn") fun setY(value: Any) { y = value }
        lateinit var y: Any

        var yAxisIndex = 0

        /**
         * LinkedHashMap keeps slices in insertion order, which the animation methods rely on to
         * find the previous and next neighbours of a slice.
         */
        var pieValues = LinkedHashMap<Entry, Double>()

        @JvmName("getDataSetIndexFn") fun getDataSetIndex() = dataSetIndex
        /**
         * Starts at -1, which never equals an index handed in by groupBubblePieLayout, since that
         * index starts at 0.
         */
        var dataSetIndex = -1

        /**
         * Matches on x, y and axis only. On a match it returns true and, unless the dataset index
         * equals this pie's, records the entry's pie value under that entry. A repeated entry
         * overwrites its earlier value instead of adding a slice.
         */
        fun isSame(
            entry: Entry,
            x: Any, y: Any,
            yAxisIndex: Int, pieValIndex: Int, dataSetIndex: Int
        ): Boolean {
            if (this.x == x && this.y == y && this.yAxisIndex == yAxisIndex) {
                if (this.dataSetIndex == dataSetIndex) { //same dataset, the entry is not added to the pie
                    return true
                }
                pieValues.put(entry, getAsDoubleOrNan(entry.values.getOrNull(pieValIndex)))
                return true
            }
            return false
        }

        fun containsPieEntry(entry: Entry): Boolean {
            return pieValues.containsKey(entry)
        }

        /**
         * Identity of a pie for comparing layouts: same position, size value and axis. The entries
         * are ignored, so the same pie before and after a visibility change compares equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other == null || javaClass != other.javaClass) return false
            val param = other as BubblePieParam
            return x == param.x && y == param.y && size == param.size && yAxisIndex == param.yAxisIndex
        }

        /**
         * Hashes the same four fields equals compares, keeping equal params in the same hash
         * bucket.
         */
        override fun hashCode(): Int {
            return arrayOf(x, y, size, yAxisIndex).contentHashCode()
        }
    }

    /**
     * Linear scan returning the first AbstractShape in the given list whose data equals the entry,
     * or null when none does. A null entry can only match a shape whose data is null.
     */
    private fun getOldShapeForEntry(
        oldSeries: List<IShape>,
        entry: Entry?
    ): IShape? {
        for (shape in oldSeries) {
            val oldShape = if (shape is AbstractShape) shape else null
            if (oldShape?.data == entry) {
                return oldShape
            }
        }
        return null
    }

}
