/*
 * Animates sunburst arcs for the chart's first draw, for hiding and showing data sets, for
 * drilling into an entry and back out, and for moving a selected data set's arcs to an offset
 * centre; it also provides a dimming highlight. The data-set and drill entry points first change
 * visibility on DataSet or Entry objects. They then install a closure as the chart's
 * sunBurstDataWrapper.onShapesPreparedOnJsResponse and call notifyDataSetChanged, and the closure
 * builds ArcShapeAnimator objects that tween each arc from the geometry captured earlier to the
 * geometry now in sunburstSeries.shapeList. The private builders pair old and new arcs either by
 * index or by their data entry, and give vanished or newly shown arcs a collapsed start or end
 * state. Removed arcs are put back into the live shape list while they animate, sub shapes are
 * switched off until the animation ends, and the set and drill animations also disable touch while
 * they run.
 */
package com.drararex.core.utils.helpers

import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListener
import com.drararex.core.animation.ZAnimatorListenerAdapter
import com.drararex.core.animation.ZAnimatorSet
import com.drararex.core.animation.shape.ArcShapeAnimator
import com.drararex.core.data.ChartData
import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.data.plotoption.SunBurstPlotOption
import com.drararex.core.shape.ArcShape
import com.drararex.core.shape.IShape
import com.drararex.core.shape.SunBurstPlotObject
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart

/**
 * Holds no fields: every function works on the chart passed in, and what outlives a call is only
 * the callbacks and listeners it leaves on the wrapper and on animators.
 */
object SunBurstHelper {

    /**
     * Does nothing when the chart has no sunBurstDataWrapper; otherwise it only installs a
     * callback, so the sweep starts when the wrapper next invokes onShapesPreparedOnJsResponse,
     * not during this call.
     */
    fun sunburstInitialAnimation(chart: ZChart, duration: Double) {

        chart.sunBurstDataWrapper?.let { wrapper ->

            wrapper.onShapesPreparedOnJsResponse = fun() {
                // Clearing the callback first makes the sweep run once; a later shape preparation
                // will not replay it.
                chart.sunBurstDataWrapper?.onShapesPreparedOnJsResponse = null

                // Without a sunburst plot object the callback ends here, having already cleared
                // itself.
                val sunburstPlotObject =
                    (chart.plotObjects[ChartType.SUNBURST] as? SunBurstPlotObject)
                        ?: return

                // With no arcs the chart is just redrawn, and the steps below then run on an empty
                // list, giving a set with no animators.
                if (sunburstPlotObject.sunburstSeries.shapeList.isEmpty()) {
                    chart.invalidate()
                }

                // Every shape must be an ArcShape or this cast throws; the arcs keep their final
                // angles, which are read below as the animation targets.
                val arcShapes = sunburstPlotObject.sunburstSeries.shapeList.map { it as ArcShape }

                val animators = mutableListOf<ZAnimator>()

                // A second list of the same shapes, typed as IShape so it can be assigned back to
                // shapeList when the set starts.
                val arcShapesCopy =
                    sunburstPlotObject.sunburstSeries.shapeList.map { it as IShape }.toMutableList()
                // Emptying the series keeps the arcs from being drawn at full size in frames
                // before the animation starts; onAnimationStart puts them back.
                sunburstPlotObject.sunburstSeries.shapeList = mutableListOf()

                arcShapes.forEach { arcShape ->
                    val arcShapeAnim = ArcShapeAnimator(arcShape)

                    // Both angles grow from 0, so each arc sweeps out from the zero angle; an arc
                    // with slice 90 and absolute angle 180 goes from 0/0 to 90/180 over the
                    // duration.
                    arcShapeAnim.sliceAngleTo(0f, arcShape.sliceAngle)
                    arcShapeAnim.absoluteAngleTo(0f, arcShape.absoluteAngle)

                    arcShapeAnim.setDuration(duration)

                    animators.add(arcShapeAnim)
                }

                val set = ZAnimatorSet()
                set.animators = animators
                // The set's listener, not the per-arc animators, restores the shapes and redraws
                // on each frame.
                set.listener = object : ZAnimatorListener {
                    override fun onAnimationStart(animator: ZAnimator) {
                        // Restores the arc list only if the series is still empty, so shapes
                        // assigned to it in the meantime are not replaced by the copy.
                        if (sunburstPlotObject.sunburstSeries.shapeList.isEmpty()) {
                            sunburstPlotObject.sunburstSeries.shapeList = arcShapesCopy
                        }
                        // Sub shapes stay hidden while the arcs sweep and are switched back on in
                        // onAnimationEnd.
                        sunburstPlotObject.sunburstSeries.drawSubShapes(false)
                    }

                    override fun onAnimationUpdate(animator: ZAnimator) {
                        chart.invalidate()
                    }

                    override fun onAnimationEnd(animator: ZAnimator) {
                        sunburstPlotObject.sunburstSeries.drawSubShapes(true)
                        chart.invalidate()
                    }

                    override fun onAnimationCancel(animator: ZAnimator) {

                    }
                }
                set.setDuration(duration)
                set.start()
            }
        }

    }


    /**
     * Hides the given data sets and animates their arcs, and arcs of their child entries,
     * collapsing away while the remaining arcs slide to their new angles. Nothing is animated
     * unless a sunburst series with shapes exists, at least one of sets is a sunburst set, and two
     * or more sunburst sets are visible before hiding.
     */
    fun doSunBurstDataSetRemoveAnimation(chart: ZChart, sets: List<DataSet>, duration: Double) {

        // Runs before any early return, so selection and highlights are cleared even when no
        // animation follows.
        chart.resetLastSelectedAndHighlightsShape()
        val type = ChartType.SUNBURST

        // Only the sunburst sets among sets decide which arcs are removed, but every set in sets
        // is hidden below.
        val listOfSetToBeRemoved = ChartData.getDataSetByType(sets, type)

        // Returns without animating when getPlotSeriesForType gives null.
        val plotSeries = ScatterBubbleHelper.getPlotSeriesForType(chart.plotObjects, type) ?: return

        (chart.plotObjects[type] as SunBurstPlotObject?)?.let { pieObject ->

            if (listOfSetToBeRemoved.isNotEmpty() &&
                plotSeries.shapeList.isNotEmpty() &&
                ChartData.getVisibleDataSetByType(
                    chart.data!!.getDataSetByType(ChartType.SUNBURST),
                    type
                ).size >= 2
            ) {


                // The visibility count in the condition is taken before this line, so the sets
                // being hidden still count as visible in it.
                sets.forEach { set -> set.isVisible = false }

                val arcShapes =
                    plotSeries.shapeList.map { it as ArcShape }

                val arcShapeListToBeUpdated = mutableListOf<ArcShape>()

                // An arc is marked for removal if its entry is a value of a removed set or a
                // descendant found by containsChildEntry.
                arcShapes.forEach { arcShape ->
                    listOfSetToBeRemoved.forEach { set ->
                        if (set.contains(arcShape.data as Entry)) {
                            arcShapeListToBeUpdated.add(arcShape)
                        } else if (set.containsChildEntry(arcShape.data as Entry)) {
                            arcShapeListToBeUpdated.add(arcShape)
                        }

                    }

                }

                val removedArcShapeList = mutableListOf<Entry?>()
                val oldSeries = plotSeries.shapeList
                // Maps each removed arc to an entry derived from the nearest kept arc before it in
                // list order, telling the builder where the removed arc should collapse to.
                val oldSeriesMapPreviousValidEntry = mutableMapOf<IShape, Entry?>()
                // removed shapes are mapped to the entry computed for the last kept shape before them
                var prevEntry: Entry? = null
                // Walks the old arcs in order: a kept arc updates prevEntry, and a removed arc
                // takes its current value. For [A kept, B removed, C removed, D kept, E removed],
                // B and C map to A's derived entry and E to D's; removed arcs before any kept arc
                // map to null and later collapse towards angle 0.
                for (shape in oldSeries) {

                    if (arcShapeListToBeUpdated.contains(shape)) {
                        oldSeriesMapPreviousValidEntry.put(shape, prevEntry)
                    } else {
                        val entryForShape = (shape as ArcShape).data as Entry

                        val dataSet = chart.data?.getDataSetForChildEntry(entryForShape)

                        val indexPath =
                            chart.sunBurstDataWrapper?.getIndexPathListForEntry(entryForShape)
                                ?: return

                        // The entry recorded for a kept arc is the first visible entry of its data
                        // set's values in depth-first order, not the arc's own entry; the builder
                        // looks it up among the new arcs' entries.
                        prevEntry = dataSet?.values?.let { getFirstVisibleChildEntry(it) }

                        // If the data set has no visible entry, the set's entry at the first index
                        // of the arc's index path is used, the same step sliceInOutDataSet uses to
                        // begin a path.
                        if (prevEntry == null) {
                            prevEntry = dataSet?.getEntryForIndex(indexPath.first())
                        }
                    }
                }

                // Removed arcs are taken out of the live series before the redraw; the builder's
                // listener adds them back while their collapse runs.
                arcShapeListToBeUpdated.forEach { arcShape ->
                    removedArcShapeList.add(arcShape.data as Entry)
                    plotSeries.shapeList.remove(arcShape)
                }

                // The animation is built inside the callback, so the new angles it reads are those
                // computed after notifyDataSetChanged, while the map built above keeps the layout
                // captured before it.
                chart.sunBurstDataWrapper!!.onShapesPreparedOnJsResponse =
                    fun() {

                        val emitter = ZAnimatorSet()

                        // Half of the given duration goes both to every arc animator and to the
                        // set that runs them.
                        val animators = sunBurstRemoveAnimator(
                            chart, oldSeries,
                            arcShapeListToBeUpdated, oldSeriesMapPreviousValidEntry, duration / 2
                        )

                        emitter.animators.addAll(animators)
                        // Touch stays off from the start to the end of the set, and onEntryDeleted
                        // is reported only after the collapse finishes, with all of sets and no
                        // single entry.
                        emitter.listener = object : ZAnimatorListenerAdapter() {
                            override fun onAnimationStart(animator: ZAnimator) {
                                super.onAnimationStart(animator)
                                chart.touchEnabled = false
                            }

                            override fun onAnimationEnd(animator: ZAnimator) {
                                super.onAnimationEnd(animator)
                                chart.touchEnabled = true

                                chart.plotConfig.chartActionListener?.onEntryDeleted(
                                    chart,
                                    null,
                                    sets,
                                    isDataSetAction = true
                                )
                            }
                        }
                        emitter.setDuration(duration / 2)
                        emitter.start()


                    }

                // Called after the callback is installed; the explicit return then leaves the let
                // block.
                chart.notifyDataSetChanged(false)
                return
            }
        }
    }

    /**
     * Builds the animators for a data-set removal. Kept arcs tween from the old arc at the same
     * index to their new angles, and each removed arc slides to the new absolute angle of the arc
     * that holds its mapped entry while its slice shrinks to 0. Returns an empty list when there
     * is no sunburst plot object.
     */
    private fun sunBurstRemoveAnimator(
        chart: ZChart,
        oldSeries: List<IShape?>,
        removedShapes: List<ArcShape>,
        prevValidMap: Map<IShape, Entry?>,
        duration: Double
    ): MutableList<ZAnimator> {

        val animators = mutableListOf<ZAnimator>()

        // New arcs keyed by their entry, so a removed arc can find where its mapped entry now
        // sits.
        val newSeriesMapPreviousEntry = mutableMapOf<Entry, ArcShape>()
        val removeAnimSet = mutableListOf<ZAnimator>()

        val pieDataObject = chart.plotObjects[ChartType.SUNBURST] as SunBurstPlotObject?
        pieDataObject?.let { piePlotObject ->
            piePlotObject.sunburstSeries?.let { plotSeries ->
                /**
                 * plotSeries.shapeList  ->> New Series
                 * oldSeries             ->> Old Series
                 */
                val shapeList = plotSeries.shapeList
                plotSeries.drawSubShapes(false)
                // Index i of the new list animates from index i of oldSeries; pairing is by
                // position, not by entry, and old arcs past the new list's length get no tween.
                for ((index, _) in shapeList.withIndex()) {
                    val oldArcShape = oldSeries.getOrNull(index) as? ArcShape
                    val newArcShape =
                        shapeList.getOrNull(index) as? ArcShape
                    // Pairs where either side is missing or not an ArcShape get no animator.
                    if (oldArcShape != null && newArcShape != null) {

                        val sliceAnimator = ArcShapeAnimator(newArcShape)
                        sliceAnimator.absoluteAngleTo(
                            oldArcShape.absoluteAngle,
                            newArcShape.absoluteAngle
                        )
                        sliceAnimator.sliceAngleTo(
                            oldArcShape.sliceAngle,
                            newArcShape.sliceAngle
                        )
                        sliceAnimator.setDuration(duration)

                        removeAnimSet.add(sliceAnimator)
                        // Only paired arcs are recorded, so a mapped entry whose new arc had no
                        // old partner at its index is not found, and the removed arc then falls
                        // back to angle 0.
                        newSeriesMapPreviousEntry[newArcShape.data as Entry] = newArcShape

                    }
                }

                for (removedShape in removedShapes) {
                    val prevValidEntry = prevValidMap[removedShape]
                    // Without a mapped entry, or when that entry has no recorded new arc, the
                    // removed arc collapses towards angle 0. A removed arc at absolute angle 200
                    // with slice 40, whose mapped entry's new arc has absolute angle 120, moves
                    // from 200 to 120 while its slice goes from 40 to 0.
                    var toAngle = 0f
                    if (prevValidEntry != null && newSeriesMapPreviousEntry[prevValidEntry] != null) {
                        val newShape =
                            newSeriesMapPreviousEntry[prevValidEntry]
                        toAngle = newShape!!.absoluteAngle
                    }

                    val arcShapeAnimator = ArcShapeAnimator(removedShape)
                    arcShapeAnimator.absoluteAngleTo(
                        removedShape.absoluteAngle,
                        toAngle
                    )
                    arcShapeAnimator.sliceAngleTo(
                        removedShape.sliceAngle,
                        0f
                    )
                    arcShapeAnimator.setDuration(duration)

                    removeAnimSet.add(arcShapeAnimator)

                }

                // Only the first animator carries the listener, so the shape-list swap, touch
                // toggling and per-frame redraws follow that animator's timing; every animator
                // here shares the same duration.
                if (removeAnimSet.isNotEmpty()) {
                    (removeAnimSet[0] as ArcShapeAnimator).listener = object :
                        ZAnimatorListener {
                        // Removed arcs are appended to the live list only when the animation
                        // starts, so they are drawn during the collapse, and onAnimationEnd takes
                        // them out again.
                        override fun onAnimationStart(animator: ZAnimator) {
                            chart.touchEnabled = false
                            // fake add removed animation shapes
                            shapeList.addAll(removedShapes)
                            piePlotObject.sunburstSeries.drawSubShapes(false)
                        }

                        override fun onAnimationUpdate(animator: ZAnimator) {
                            chart.invalidate()
                        }

                        override fun onAnimationEnd(animator: ZAnimator) {
                            chart.touchEnabled = true
                            // removing fake animation shapes
                            shapeList.removeAll(removedShapes)
                            piePlotObject.sunburstSeries.drawSubShapes(true)
                        }

                        override fun onAnimationCancel(animator: ZAnimator) {

                        }
                    }
                }
            }
        }

        return removeAnimSet

    }

    /**
     * Shows the given sets and animates arcs growing into the layout computed after
     * notifyDataSetChanged. Throws if the chart has no sunburst plot object or no
     * sunBurstDataWrapper, because both are unwrapped with !!.
     */
    fun doSunBurstAddSetAnimation(chart: ZChart, sets: List<DataSet>, duration: Double) {

        chart.resetLastSelectedAndHighlightsShape()
        val type = ChartType.SUNBURST

        (chart.plotObjects[type] as SunBurstPlotObject?)!!.let { sunBurstPlotObject ->

            val oldArcShapes =
                sunBurstPlotObject.sunburstSeries.shapeList

            // oldArcShapes is read before this visibility change and the redraw, so the builder
            // compares against the previous layout.
            sets.forEach { it.isVisible = true }

            // The animators are built when the wrapper reports prepared shapes, using half the
            // duration as the removal does.
            chart.sunBurstDataWrapper!!.onShapesPreparedOnJsResponse =
                fun() {

                    val emitter = ZAnimatorSet()
                    val animators =
                        sunBurstAddAnimator(chart, oldArcShapes, duration / 2)

                    emitter.animators.addAll(animators)
                    emitter.listener = object : ZAnimatorListenerAdapter() {
                        override fun onAnimationStart(animator: ZAnimator) {
                            super.onAnimationStart(animator)
                            chart.touchEnabled = false
                        }

                        override fun onAnimationEnd(animator: ZAnimator) {
                            super.onAnimationEnd(animator)
                            chart.touchEnabled = true
                            // Visibility is set again at the end, before onEntryAdded reports the
                            // sets as a data-set action.
                            sets.forEach { it.isVisible = true }
                            chart.plotConfig.chartActionListener?.onEntryAdded(
                                chart,
                                null,
                                sets,
                                isDataSetAction = true
                            )
                        }
                    }

                    emitter.setDuration(duration / 2)
                    emitter.start()

                }
            chart.notifyDataSetChanged(false)

        }
    }

    /**
     * Builds the animators for showing data sets. It walks the new arcs in order with a cursor
     * into oldSeries that advances only on a match by data, like merging two ordered lists.
     * Matched arcs tween from their old angles, and unmatched arcs grow their slice from 0 from a
     * start position chosen by where they fall.
     */
    private fun sunBurstAddAnimator(
        chart: ZChart,
        oldSeries: List<IShape?>,
        duration: Double
    ): MutableList<ZAnimator> {

        val removeAnimSet = mutableListOf<ZAnimator>()

        val pieDataObject = chart.plotObjects[ChartType.SUNBURST] as SunBurstPlotObject?
        val plotOption = chart.plotConfig.plotOptions[ChartType.SUNBURST] as SunBurstPlotOption?

        pieDataObject?.let { piePlotObject ->
            piePlotObject.sunburstSeries?.let { plotSeries ->
                /**
                 * plotSeries.shapeList  ->> New Series
                 * oldSeries             ->> Old Series
                 */
                plotSeries.drawSubShapes(false)

                // The cursor moves only when the new arc's data equals the old arc's data. For old
                // [A,C] and new [A,B,C], A matches (cursor 0→1), B differs from C and is treated
                // as new, and C matches (cursor 1→2).
                var oldSeriesIndex = 0

                for ((newSeriesIndex, newSeriesArc) in plotSeries.shapeList.withIndex()) {

                    val newSeriesArcShape = newSeriesArc as ArcShape
                    val oldSeriesShape = if (oldSeriesIndex < oldSeries.size)
                        // The old shape at the cursor must be an ArcShape or this cast throws.
                        oldSeries[oldSeriesIndex] as ArcShape
                    else null

                    if ((oldSeriesIndex < oldSeries.size) && oldSeriesShape?.data == newSeriesArcShape.data) {

                        val sliceAnimator = ArcShapeAnimator(newSeriesArcShape)

                        sliceAnimator.absoluteAngleTo(
                            oldSeriesShape!!.absoluteAngle,
                            newSeriesArcShape.absoluteAngle
                        )
                        sliceAnimator.sliceAngleTo(
                            oldSeriesShape.sliceAngle,
                            newSeriesArcShape.sliceAngle
                        )

                        sliceAnimator.setDuration(duration)

                        removeAnimSet.add(sliceAnimator)
                        oldSeriesIndex++

                    } else {
                        // A new first arc grows both angles from 0.
                        if (newSeriesIndex == 0) {
                            val sliceAnimator = ArcShapeAnimator(newSeriesArcShape)
                            sliceAnimator.absoluteAngleTo(
                                0f, newSeriesArcShape.absoluteAngle
                            )
                            sliceAnimator.sliceAngleTo(
                                0f,
                                newSeriesArcShape.sliceAngle
                            )
                            sliceAnimator.setDuration(duration)
                            removeAnimSet.add(sliceAnimator)
                        } else {

                            // An inserted arc opens from the start edge of the old arc at the
                            // cursor, taken as absoluteAngle minus sliceAngle; with old C at
                            // absolute angle 300 and slice 60, B starts at 240.
                            if (oldSeriesShape != null) {

                                val sliceAnimator = ArcShapeAnimator(newSeriesArcShape)
                                sliceAnimator.absoluteAngleTo(
                                    oldSeriesShape.absoluteAngle -
                                            oldSeriesShape.sliceAngle,
                                    newSeriesArcShape.absoluteAngle
                                )
                                sliceAnimator.sliceAngleTo(
                                    0f,
                                    newSeriesArcShape.sliceAngle
                                )
                                sliceAnimator.setDuration(duration)
                                removeAnimSet.add(sliceAnimator)
                            } else {
                                // A new last arc grows its slice only.
                                if (newSeriesIndex == plotSeries.shapeList.size - 1) {
                                    val sliceAnimator = ArcShapeAnimator(newSeriesArcShape)
                                    sliceAnimator.sliceAngleTo(
                                        0f,
                                        newSeriesArcShape.sliceAngle
                                    )
                                    sliceAnimator.setDuration(duration)
                                    removeAnimSet.add(sliceAnimator)
                                } else {


                                    // A new arc past the end of oldSeries that is not last starts
                                    // its absolute angle at the plot option's maxAngle; the option
                                    // must be set here or !! throws.
                                    val sliceAnimator = ArcShapeAnimator(newSeriesArcShape)
                                    sliceAnimator.absoluteAngleTo(
                                        plotOption!!.maxAngle, newSeriesArcShape.absoluteAngle
                                    )

                                    sliceAnimator.sliceAngleTo(
                                        0f,
                                        newSeriesArcShape.sliceAngle
                                    )
                                    sliceAnimator.setDuration(duration)
                                    removeAnimSet.add(sliceAnimator)
                                }

                            }
                        }
                    }

                }

                // As in the removal, only the first animator carries the listener that toggles
                // touch and sub shapes and redraws each frame.
                if (removeAnimSet.isNotEmpty()) {
                    (removeAnimSet[0] as ArcShapeAnimator).listener = object : ZAnimatorListener {
                        override fun onAnimationStart(animator: ZAnimator) {
                            chart.touchEnabled = false
                            piePlotObject.sunburstSeries.drawSubShapes(false)
                        }

                        override fun onAnimationUpdate(animator: ZAnimator) {
                            chart.invalidate()
                        }

                        override fun onAnimationEnd(animator: ZAnimator) {
                            chart.touchEnabled = true
                            piePlotObject.sunburstSeries.drawSubShapes(true)
                        }

                        override fun onAnimationCancel(animator: ZAnimator) {
                        }
                    }
                }
            }
        }

        return removeAnimSet
    }

    /**
     * Sets matching arcs to alpha 1.0 and dims every arc whose data is not in entries to 0.5, then
     * passes the non-null entries to selectEntry and redraws. Throws if there is no sunburst plot
     * object.
     */
    fun highlightEntries(chart: ZChart, entries: List<Entry?>?, chartType: ChartType?) {
        (chart.plotObjects[ChartType.SUNBURST] as SunBurstPlotObject?)!!.let { sunBurstPlotObject ->

            sunBurstPlotObject.sunburstSeries.shapeList.forEach { shape ->
                val sliceShape = shape as ArcShape
                // A null list applies no filter, so every arc returns to full alpha; an empty list
                // dims every arc.
                if (entries == null || entries.contains(sliceShape.data)) {
                    sliceShape.alpha = 1.0
                    sliceShape.color = sliceShape.color
                } else {
                    sliceShape.alpha = 0.5
                }

            }
        }
        chart.selectEntry(entries?.filterNotNull())
        chart.invalidate()
    }

    /**
     * Drills into entry within dataSet. It hides every other sunburst set and every entry of
     * dataSet except entry and its subtree, then animates the kept arcs to their new geometry
     * while the hidden arcs fade and collapse. Nothing happens unless a series with shapes and at
     * least one sunburst set exist; chart.data and dataSet.values must be non-null.
     */
    fun doSunBurstDataSetDrillInAnimation(
        chart: ZChart,
        entry: Entry,
        dataSet: DataSet,
        duration: Double
    ) {
        val type = ChartType.SUNBURST
        val sturburstDataSets = chart.data!!.getDataSetByType(ChartType.SUNBURST)
        val plotSeries = ScatterBubbleHelper.getPlotSeriesForType(chart.plotObjects, type) ?: return

        (chart.plotObjects[type] as SunBurstPlotObject?)?.let { pieObject ->
            if (sturburstDataSets.isNotEmpty() && plotSeries.shapeList.isNotEmpty()) {

                val listOfSetToBeRemoved = mutableListOf<DataSet>()
                sturburstDataSets.forEach { dSet ->
                    if (dSet != dataSet) {
                        dSet.isVisible = false
                        listOfSetToBeRemoved.add(dSet)
                    }
                }

                // Hides every entry of dataSet except entry, recursing through children; entry and
                // its descendants keep their visibility. This must run before the loop below,
                // which reads isVisible.
                enableOrDisableAllEntries(entry, dataSet.values!!, false)

                val oldShapeList = plotSeries.shapeList
                val arcShapes =
                    oldShapeList.map { it as ArcShape }

                val arcShapeListToBeUpdated = mutableListOf<ArcShape>()
                val oldSeriesMapPreviousValidEntry = mutableMapOf<IShape, Entry>()
                // An arc is removed if it belongs to a hidden set or, within dataSet, if its entry
                // is now hidden.
                arcShapes.forEach { arcShape ->
                    listOfSetToBeRemoved.forEach { set ->
                        if (set.contains(arcShape.data as Entry)) {
                            arcShapeListToBeUpdated.add(arcShape)
                        } else if (set.containsChildEntry(arcShape.data as Entry)) {
                            arcShapeListToBeUpdated.add(arcShape)
                        } else {
                            oldSeriesMapPreviousValidEntry[arcShape] = arcShape.data as Entry
                        }
                    }

                    if (!(arcShape.data as Entry).isVisible) {
                        if (dataSet.contains(arcShape.data as Entry)) {
                            arcShapeListToBeUpdated.add(arcShape)
                        } else if (dataSet.containsChildEntry(arcShape.data as Entry)) {
                            arcShapeListToBeUpdated.add(arcShape)
                        } else {
                            oldSeriesMapPreviousValidEntry[arcShape] = arcShape.data as Entry
                        }
                    }

                }

                // Clears itself on first run, so a later redraw does not replay the drill.
                chart.sunBurstDataWrapper!!.onShapesPreparedOnJsResponse = fun() {

                    chart.sunBurstDataWrapper?.onShapesPreparedOnJsResponse = null

                    // Removed arcs are taken out of the captured old list, leaving only arcs that
                    // are meant to pair by index with the new arcs in sunBurstdrillRemoveAnimator.
                    arcShapeListToBeUpdated.forEach { arcShape ->
                        oldShapeList.remove(arcShape)
                    }

                    val emitter = ZAnimatorSet()
                    // Captured once; the listener adds the removed arcs to this list at start and
                    // removes them at end, so they are drawn only while they fade.
                    val shapeList = pieObject.sunburstSeries.shapeList
                    val animators = sunBurstdrillRemoveAnimator(
                        chart,
                        oldShapeList,
                        arcShapeListToBeUpdated,
                        duration
                    )

                    emitter.animators.addAll(animators)
                    emitter.listener = object : ZAnimatorListenerAdapter() {
                        override fun onAnimationStart(animator: ZAnimator) {
                            val sunBurstPlotObject =
                                chart.plotObjects[ChartType.SUNBURST] as SunBurstPlotObject

                            sunBurstPlotObject.sunburstSeries.drawSubShapes(false)
                            shapeList.addAll(arcShapeListToBeUpdated)
                            chart.touchEnabled = false
                        }

                        override fun onAnimationUpdate(animator: ZAnimator) {
                            chart.invalidate()
                        }

                        override fun onAnimationEnd(animator: ZAnimator) {
                            shapeList.removeAll(arcShapeListToBeUpdated)
                            chart.invalidate()
                            chart.touchEnabled = true

                            val sunBurstPlotObject =
                                chart.plotObjects[ChartType.SUNBURST] as SunBurstPlotObject

                            sunBurstPlotObject.sunburstSeries.drawSubShapes(true)

                            // Reported at the end, listing only the hidden sibling sets, not
                            // dataSet.
                            chart.plotConfig.chartActionListener?.onEntryDeleted(
                                chart,
                                null,
                                listOfSetToBeRemoved,
                                isDataSetAction = true
                            )
                        }
                    }
                    emitter.setDuration(duration)
                    emitter.start()
                }

                chart.notifyDataSetChanged(true)
            }
        }
    }

    /**
     * Sets isVisible on every entry in list and, recursively, on their childEntries, skipping
     * currentVisibleEntry together with its whole subtree. With list [A,B], B having children
     * [B1,B2], and currentVisibleEntry B, only A and A's descendants change; a null
     * currentVisibleEntry skips nothing.
     */
    private fun enableOrDisableAllEntries(
        currentVisibleEntry: Entry?,
        list: List<Entry>,
        isVisible: Boolean = true
    ) {
        list.forEach { entry ->
            if (entry != currentVisibleEntry) {
                entry.isVisible = isVisible
                enableOrDisableAllEntries(currentVisibleEntry, entry.childEntries, isVisible)
            }
        }

    }

    /**
     * Builds the drill-in animators. Each new arc tweens its angles and both radii from the old
     * arc at the same index. Each removed arc fades out while its ring shrinks inward and its
     * angles close towards 0 or 360, depending on where it lies relative to the first arc.
     */
    private fun sunBurstdrillRemoveAnimator(
        chart: ZChart,
        oldSeries: List<IShape>,
        removedShapes: List<ArcShape>,
        duration: Double
    ): MutableList<ZAnimator> {

        val removeAnimSet = mutableListOf<ZAnimator>()

        val pieObject = chart.plotObjects[ChartType.SUNBURST] as SunBurstPlotObject?
        pieObject?.let { plotObject ->
            plotObject.sunburstSeries?.let { plotSeries ->
                /**
                 * plotSeries.shapeList  ->> New Series
                 * oldSeries             ->> Old Series
                 */
                plotSeries.drawSubShapes(false)

                var startAngle = 0f
                var sliceAngle = 0f
                for ((index, newArc) in plotSeries.shapeList.withIndex()) {

                    // oldSeries must be at least as long as the new arc list and hold ArcShapes,
                    // or this line throws.
                    val old = oldSeries[index] as ArcShape
                    val new = newArc as ArcShape

                    val sliceAnimator = ArcShapeAnimator(new)

                    sliceAnimator.absoluteAngleTo(old.absoluteAngle, new.absoluteAngle)
                    sliceAnimator.sliceAngleTo(old.sliceAngle, new.sliceAngle)
                    sliceAnimator.radiusTo(old.radius, new.radius)
                    sliceAnimator.innerRadiusTo(old.innerArcRadius, new.innerArcRadius)
                    sliceAnimator.setDuration(duration)

                    removeAnimSet.add(sliceAnimator)

                    // From the first old arc, startAngle becomes its start edge and sliceAngle its
                    // end edge (start plus slice), so the pair is a range, not a width; absolute
                    // angle 150 with slice 60 gives the range 90 to 150.
                    if (index == 0) {
                        startAngle = old.absoluteAngle - old.sliceAngle
                        sliceAngle = startAngle + old.sliceAngle
                    }
                }

                for (removedShape in removedShapes) {

                    // Both defaults are replaced below; to always ends as 0 or 360.
                    var newAngle = 360f
                    var to = 360f

                    val arcShapeAnimator = ArcShapeAnimator(removedShape)

                    val oldStartAngle =
                        removedShape.absoluteAngle - removedShape.sliceAngle
                    val oldSliceAngle = oldStartAngle + removedShape.sliceAngle
                    to = 0f
                    // If the first arc's range lies inside this arc's range, the removed arc
                    // widens to 360. For range 90–150, a removed arc spanning 60–180 gets 360,
                    // while one spanning 0–60 gets 0.
                    if (startAngle >= oldStartAngle && sliceAngle <= oldSliceAngle) {
                        to = 360f
                    }

                    // Arcs lying wholly before the first arc's range move towards absolute angle
                    // 0, and all others towards 360; for range 90–150, an arc spanning 0–60 goes
                    // to 0 and one spanning 60–180 goes to 360.
                    if (startAngle > oldStartAngle && sliceAngle > oldSliceAngle) {
                        newAngle = 0f
                    }

                    // Ring thickness, used to push the ring inward by its own width: inner 50 and
                    // outer 80 give 30, so inner goes 50→20 and outer 80→50, with inner clamped at
                    // 0.
                    val radius = removedShape.radius - removedShape.innerArcRadius

                    arcShapeAnimator.absoluteAngleTo(
                        removedShape.absoluteAngle, newAngle
                    )
                    arcShapeAnimator.sliceAngleTo(
                        removedShape.sliceAngle,
                        to
                    )
                    arcShapeAnimator.alphaTo(
                        removedShape.alpha,
                        0.0
                    )
                    arcShapeAnimator.strokeAlphaTo(
                        removedShape.strokeAlpha,
                        0.0
                    )

                    arcShapeAnimator.innerRadiusTo(
                        removedShape.innerArcRadius,
                        Math.max(0f, removedShape.innerArcRadius - radius)
                    )

                    arcShapeAnimator.radiusTo(removedShape.radius, removedShape.innerArcRadius)
                    arcShapeAnimator.setDuration(duration)

                    removeAnimSet.add(arcShapeAnimator)
                }
            }
        }

        return removeAnimSet
    }

    /**
     * Moves a data set's arcs to a new centre. Arcs of the last selected entry's set go back to
     * PieHelper's default highlight centre. When entry is given, arcs of entry's set then move to
     * a centre offset by 40 along the mid angle of a chosen arc, and arcs off entry's path are
     * dimmed. The duration defaults to 1.0.
     */
    fun sliceInOutDataSet(
        entry: Entry?,
        chart: ZChart,
        arcShapeMap: Map<Entry, ArcShape>,
        duration: Double = 1.0
    ) {
        val emitter = ZAnimatorSet()

        val animatorArray = mutableListOf<ZAnimator>()

        // The set holding the first previously selected entry is moved first; chart.data and a set
        // for that entry must exist or !! throws.
        if (chart.lastSelectedEntries != null && chart.lastSelectedEntries!!.isNotEmpty()) {
            val lastSelectedEntry = chart.lastSelectedEntries!![0]
            val dataSet = chart.data!!.getDataSetForChildEntry(lastSelectedEntry)!!
            val newCenter = PieHelper.getCenterForHighlight(chart.viewPortHandler.contentRect)

            for ((arcEntry, shape) in arcShapeMap) {
                if (dataSet.containsChildEntry(arcEntry)) {
                    val sliceAnimator = ArcShapeAnimator(shape)
                    sliceAnimator.centerTo(newCenter.x.toFloat(), newCenter.y.toFloat())
                    animatorArray.add(sliceAnimator)
                }
            }
        }
        if (entry != null) {
            // A missing wrapper or index path returns before the set starts, so the move-back
            // animators gathered above are not run.
            val wrapper = chart.sunBurstDataWrapper ?: return
            val curEntryArray =
                wrapper.getIndexPathListForEntry(entry) ?: return

            val curDataSet = chart.data!!.getDataSetForChildEntry(entry)!!
            val entryArray = mutableListOf<Entry>()

            // Rebuilds the entries from the root down to entry: the first index picks a value of
            // the data set, and each later index picks a child of the previous entry. The path
            // [2,0] gives the set's entry 2, then that entry's child 0.
            var pathEntry = curDataSet.getEntryForIndex(curEntryArray[0])!!
            entryArray.add(pathEntry)
            for (i in 1 until curEntryArray.size) {
                pathEntry = getEntryFromIndexArray(pathEntry, curEntryArray[i])
                entryArray.add(pathEntry)
            }

            // The offset direction comes from the arc of the set's first value, falling back to
            // the arc of the last path entry; if neither is in arcShapeMap, !! throws.
            val shapeEntry = curDataSet.values!![0] as Entry

            val shape = arcShapeMap[shapeEntry]
                ?: arcShapeMap[pathEntry]!!

            val middleAngle = PieHelper.getMidAngle(shape)
            val newCenter = PieHelper.getCenterForHighlight(
                chart.viewPortHandler.contentRect,
                middleAngle,
                40f
            )

            // Arcs whose entry is on the path are set to full alpha and all others to 0.5,
            // immediately rather than animated.
            arcShapeMap.forEach { (arcEntry, shape) ->

                if (!entryArray.contains(arcEntry)) {
                    shape.alpha = 0.5
                } else {
                    shape.alpha = 1.0
                }

                if (curDataSet.containsChildEntry(arcEntry)) {
                    val sliceAnimator = ArcShapeAnimator(shape)
                    sliceAnimator.centerTo(newCenter.x.toFloat(), newCenter.y.toFloat())
                    animatorArray.add(sliceAnimator)
                }
            }
        }

        emitter.animators = animatorArray

        // Sub shapes are off while the centres move and are restored with a final redraw at the
        // end.
        emitter.listener = object : ZAnimatorListenerAdapter() {
            override fun onAnimationStart(animator: ZAnimator) {
                val sunburstPlotObject =
                    (chart.plotObjects[ChartType.SUNBURST] as SunBurstPlotObject)

                sunburstPlotObject.sunburstSeries.drawSubShapes(false)
            }

            override fun onAnimationUpdate(animator: ZAnimator) {
                chart.invalidate()
            }

            override fun onAnimationEnd(animator: ZAnimator) {
                val sunburstPlotObject =
                    (chart.plotObjects[ChartType.SUNBURST] as SunBurstPlotObject)

                sunburstPlotObject.sunburstSeries.drawSubShapes(true)
                chart.invalidate()
            }
        }
        emitter.setDuration(duration)
        emitter.start()
    }

    /**
     * Returns the child at indexOfEntry; an index outside childEntries throws.
     */
    private fun getEntryFromIndexArray(currentEntry: Entry, indexOfEntry: Int): Entry {
        return currentEntry.childEntries[indexOfEntry] as Entry
    }

    /**
     * Reverses a drill. With an entry, it makes that entry and its descendants visible; without
     * one, it shows every sunburst set other than dataSet. Old arcs are keyed by entry so that,
     * after the redraw, surviving arcs tween back and newly shown arcs grow in. Does nothing
     * without a series with shapes and a sunburst set; chart.data must be non-null.
     */
    fun doSunBurstDataSetDrillOutAnimation(
        chart: ZChart,
        entry: Entry?,
        dataSet: DataSet?,
        duration: Double
    ) {
        val type = ChartType.SUNBURST
        val sturburstDataSets = chart.data!!.getDataSetByType(type)
        val plotSeries =
            ScatterBubbleHelper.getPlotSeriesForType(chart.plotObjects, type) ?: return

        (chart.plotObjects[type] as SunBurstPlotObject?)?.let { pieObject ->
            if (sturburstDataSets.isNotEmpty() && plotSeries.shapeList.isNotEmpty()) {

                // Stays empty when entry is given, so onEntryAdded then receives an empty list.
                val listOfSetToBeUnhide = mutableListOf<DataSet>()

                if (entry != null) {
                    entry.isVisible = true
                    // Shows entry's descendants recursively, skipping only a child equal to entry
                    // itself.
                    enableOrDisableAllEntries(entry, entry.childEntries)
                } else {
                    sturburstDataSets.forEach { dSet ->
                        if (dSet != dataSet) {
                            dSet.isVisible = true
                            listOfSetToBeUnhide.add(dSet)
                        }
                    }
                }

                val oldShapeList = plotSeries.shapeList
                val arcShapes =
                    oldShapeList.map { it as ArcShape }

                val arcShapeListToBeUpdated = mutableListOf<ArcShape>()
                // Keyed by entry, so old and new arcs are matched by data rather than by position.
                val oldSeriesMapPreviousValidEntry = mutableMapOf<Entry, ArcShape>()
                arcShapes.forEach { arcShape ->
                    oldSeriesMapPreviousValidEntry[arcShape.data as Entry] = arcShape
                }

                // Clears itself so the drill-out plays once per call.
                chart.sunBurstDataWrapper!!.onShapesPreparedOnJsResponse = fun() {
                    chart.sunBurstDataWrapper?.onShapesPreparedOnJsResponse = null

                    val emitter = ZAnimatorSet()
                    val shapeList = pieObject.sunburstSeries.shapeList
                    val animators =
                        sunBurstDrillAddAnimator(
                            chart,
                            oldShapeList,
                            oldSeriesMapPreviousValidEntry,
                            duration
                        )

                    emitter.animators.addAll(animators)
                    emitter.listener = object : ZAnimatorListenerAdapter() {
                        override fun onAnimationStart(animator: ZAnimator) {
                            val sunBurstPlotObject =
                                chart.plotObjects[ChartType.SUNBURST] as SunBurstPlotObject

                            sunBurstPlotObject.sunburstSeries.drawSubShapes(false)
                            shapeList.addAll(arcShapeListToBeUpdated)
                            chart.touchEnabled = false
                        }

                        override fun onAnimationUpdate(animator: ZAnimator) {
                            chart.invalidate()
                        }

                        override fun onAnimationEnd(animator: ZAnimator) {
                            shapeList.removeAll(arcShapeListToBeUpdated)

                            val sunBurstPlotObject =
                                chart.plotObjects[ChartType.SUNBURST] as SunBurstPlotObject

                            sunBurstPlotObject.sunburstSeries.drawSubShapes(true)
                            chart.touchEnabled = true
                            chart.invalidate()

                            chart.plotConfig.chartActionListener?.onEntryAdded(
                                chart,
                                null,
                                listOfSetToBeUnhide,
                                isDataSetAction = true
                            )
                        }
                    }
                    emitter.setDuration(duration)
                    emitter.start()
                }

                chart.notifyDataSetChanged(true)
            }
        }
    }

    /**
     * Builds the drill-out animators, the reverse of sunBurstdrillRemoveAnimator. Arcs present
     * before and after tween angles and both radii. Arcs with no old counterpart fade in while
     * growing outward from their inner radius and opening from 0 or 360.
     */
    private fun sunBurstDrillAddAnimator(
        chart: ZChart,
        oldSeries: List<IShape>,
        oldSeriesMap: Map<Entry, ArcShape>,
        duration: Double
    ): MutableList<ZAnimator> {

        val newSeriesMapPreviousEntry = mutableMapOf<Entry, ArcShape>()
        val removeAnimSet = mutableListOf<ZAnimator>()

        val pieObject = chart.plotObjects[ChartType.SUNBURST] as SunBurstPlotObject?
        pieObject?.let { plotObject ->
            plotObject.sunburstSeries?.let { plotSeries ->
                /**
                 * plotSeries.shapeList  ->> New Series
                 * oldSeries             ->> Old Series
                 */

                var startAngle = 0f
                var sliceAngle = 0f

                val list = plotSeries.shapeList
                plotSeries.drawSubShapes(false)

                // The focus range comes from where the first old arc's entry sits in the new
                // layout, so oldSeries must not be empty; if that entry has no new arc, the range
                // stays 0 to 0.
                val oldShape = oldSeries[0] as ArcShape
                val previousEntries = oldShape.data as Entry

                for (newArc in list) {
                    newSeriesMapPreviousEntry[(newArc as ArcShape).data as Entry] = newArc
                }

                val searchedShape = newSeriesMapPreviousEntry[previousEntries]
                if (searchedShape != null) {
                    startAngle = searchedShape.absoluteAngle - searchedShape.sliceAngle
                    sliceAngle = startAngle + searchedShape.sliceAngle
                }
                // Old arcs whose entry has no new arc get no animator here.
                for (oldShape in oldSeriesMap) {

                    val old = oldShape.value
                    val new = newSeriesMapPreviousEntry[oldShape.key]
                    if (old != null && new != null) {

                        val sliceAnimator = ArcShapeAnimator(new)

                        sliceAnimator.absoluteAngleTo(old.absoluteAngle, new.absoluteAngle)
                        sliceAnimator.sliceAngleTo(old.sliceAngle, new.sliceAngle)
                        sliceAnimator.radiusTo(old.radius, new.radius)
                        sliceAnimator.innerRadiusTo(old.innerArcRadius, new.innerArcRadius)
                        sliceAnimator.setDuration(duration)

                        removeAnimSet.add(sliceAnimator)
                    }
                }

                for (newShape in list) {
                    val new = newShape as ArcShape

                    val arcEntry = newShape.data as Entry

                    // A new arc without an old one appears by the rules the drill-in uses to close
                    // removed arcs, run in reverse.
                    if (oldSeriesMap[arcEntry] == null) {

                        var to = 360f
                        var extraAngle = 360f

                        val sliceAnimator = ArcShapeAnimator(new)

                        val oldStartAngle =
                            new.absoluteAngle - new.sliceAngle
                        val oldSliceAngle = oldStartAngle + new.sliceAngle
                        to = 0f
                        // The slice starts at 360 when the focus range lies within this arc's new
                        // range, otherwise at 0; a focus of 90–150 within an arc spanning 60–180
                        // opens from 360.
                        if (startAngle >= oldStartAngle && sliceAngle <= oldSliceAngle) {
                            to = 360f
                        }

                        // Arcs wholly before the focus range start their absolute angle at 0, and
                        // all others at 360.
                        if (startAngle > oldStartAngle && sliceAngle > oldSliceAngle) {
                            extraAngle = 0f
                        }

                        // With inner 50 and outer 80, inner starts at 20 and outer at 50, so the
                        // ring grows outward into place.
                        val radius = new.radius - new.innerArcRadius

                        sliceAnimator.absoluteAngleTo(
                            extraAngle,
                            new.absoluteAngle
                        )
                        sliceAnimator.sliceAngleTo(
                            to,
                            new.sliceAngle
                        )
                        sliceAnimator.alphaTo(
                            0.0,
                            new.alpha
                        )
                        sliceAnimator.strokeAlphaTo(
                            0.0,
                            new.strokeAlpha
                        )
                        sliceAnimator.innerRadiusTo(
                            Math.max(0f, new.innerArcRadius - radius),
                            new.innerArcRadius
                        )
                        sliceAnimator.radiusTo(new.innerArcRadius, new.radius)
                        sliceAnimator.setDuration(duration)

                        removeAnimSet.add(sliceAnimator)
                    }
                }
            }
        }

        return removeAnimSet

    }

    /**
     * Depth-first search that returns the first visible entry, checking each entry before its
     * children and also searching the children of hidden entries; it returns null if none is
     * visible. For [A hidden with children [A1 visible], B visible], it returns A1.
     */
    private fun getFirstVisibleChildEntry(dataSet: List<Entry>): Entry? {
        var entry: Entry? = null

        for (ent in dataSet) {
            if (ent.isVisible) {
               return ent
            }

            val child  = getFirstVisibleChildEntry(ent.childEntries)

            if (child!=null){
                return child
            }
        }

        return entry
    }

}
