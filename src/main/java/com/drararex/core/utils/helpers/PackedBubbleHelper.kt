/*
 * Runs the packed-bubble chart's animations: the opening grow-from-center animation, entry
 * highlighting, and two-phase animations for removing or adding data sets. Each animation groups
 * per-shape animators in a ZAnimatorSet. Touch is turned off when the set starts, the chart is
 * invalidated on every update, and touch is turned back on at the end. Any step that needs new
 * bubble positions first registers a callback with setOnShapesPreparedOnJsResponse and then calls
 * notifyDataSetChanged(false). The next animation phase starts from that callback, not right away.
 */
package com.drararex.core.utils.helpers

import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListenerAdapter
import com.drararex.core.animation.ZAnimatorSet
import com.drararex.core.animation.shape.MarkerShapeAnimator
import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.shape.AbstractShape
import com.drararex.core.shape.DataAbstractShape
import com.drararex.core.shape.IShape
import com.drararex.core.shape.MarkerShape
import com.drararex.core.shape.PackedBubblePlotObject
import com.drararex.core.utils.FSize
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart

object PackedBubbleHelper {
    /**
     * The animation is put off until the data wrapper reports prepared shapes, because each
     * bubble's target x, y and boundSize are read from the shapes at that moment.
     */
    fun performInitialAnimation(chart: ZChart, duration: Double) {
        chart.packedBubbleDataWrapper?.setOnShapesPreparedOnJsResponse {
            // Clearing the callback first makes it fire once, so a later shape preparation does
            // not run the opening animation again.
            chart.packedBubbleDataWrapper?.setOnShapesPreparedOnJsResponse(null)
            val packedBubblePlotObject = chart.plotObjects[ChartType.PACKED_BUBBLE] as? PackedBubblePlotObject
                ?: return@setOnShapesPreparedOnJsResponse
            val packedBubbleSeries = packedBubblePlotObject.packedBubbleSeries

            val animatorList = mutableListOf<ZAnimator>()
            // Each bubble starts at size 0x0 at the chart center and animates to its laid-out
            // position and bound size.
            val size = FSize.getInstance(0f, 0f)
            val center = chart.centerOffsets
            packedBubbleSeries.shapeList.forEach { shape ->
                val markerShape = shape as MarkerShape
                val animator = MarkerShapeAnimator(markerShape)
                animator.xTo(center.x.toFloat(), markerShape.x)
                animator.yTo(center.y.toFloat(), markerShape.y)
                animator.boundTo(size, markerShape.boundSize)
                animatorList.add(animator)
            }

            // Shapes are hidden until the animation starts, then restored on the first update
            packedBubbleSeries.drawSubShapes(false)
            // The listener holds this copy while the series list is emptied, so no bubble is drawn
            // at its final place before the animation starts.
            val currentShapeList = packedBubbleSeries.shapeList.toMutableList()
            packedBubbleSeries.shapeList = mutableListOf()

            val affiliatedAnimator = ZAnimatorSet()
            affiliatedAnimator.animators.addAll(animatorList)
            affiliatedAnimator.duration = duration
            affiliatedAnimator.listener = object : ZAnimatorListenerAdapter() {
                override fun onAnimationStart(animator: ZAnimator) {
                    super.onAnimationStart(animator)
                    chart.setTouchEnabled(false)
                }

                override fun onAnimationUpdate(animator: ZAnimator) {
                    // The list is restored only while it is empty. That makes the assignment
                    // happen once, on the first update, when the shapes have already been moved
                    // toward the center.
                    if (packedBubbleSeries.shapeList.isEmpty()) {
                        packedBubbleSeries.shapeList = currentShapeList
                    }
                    chart.invalidate()
                }

                override fun onAnimationEnd(animator: ZAnimator) {
                    super.onAnimationEnd(animator)
                    chart.setTouchEnabled(true)
                    // Sub-shapes were turned off before the animation began and are drawn again
                    // only once it has ended.
                    packedBubbleSeries.drawSubShapes(true)
                    chart.invalidate()
                }
            }
            affiliatedAnimator.start()
        }
    }

    /**
     * If selectedEntries is null, every shape is highlighted. Otherwise, shapes whose data is in
     * the list are highlighted and all others are de-highlighted. For example, with entries A, B,
     * C and selection [B], only B stays highlighted; an empty list de-highlights all three.
     */
    fun highlightEntries(chart: ZChart, selectedEntries: List<Entry>?) {
        val highlighter = chart.getPlotHighlighter(ChartType.PACKED_BUBBLE)
        if (highlighter != null) {
            // atStart and atEnd bracket the per-shape calls, and the chart is invalidated even
            // when there is no highlighter.
            highlighter.atStart()
            val packedBubblePlotObject = chart.plotObjects[ChartType.PACKED_BUBBLE] as? PackedBubblePlotObject
            val currentShapeList = packedBubblePlotObject?.packedBubbleSeries?.shapeList

            currentShapeList?.forEach { currentShape ->
                val dataShape = currentShape as DataAbstractShape
                val currentEntry = dataShape.data
                if (selectedEntries != null && !selectedEntries.contains(currentEntry)) {
                    highlighter.deHighlightEntry(dataShape)
                } else {
                    highlighter.highlightEntry(dataShape)
                }
            }
            highlighter.atEnd()
        }
        chart.invalidate()
    }

    /**
     * The total duration is split in half. For example, 1000 gives a 500 phase that animates the
     * removed sets' shapes out, then a 500 phase that aligns the remaining shapes after relayout.
     * onEntryDeleted fires only after both phases.
     */
    fun doPackedBubbleRemoveDatasetsAnimation(chart: ZChart, sets: List<DataSet>, duration: Double) {
        // Clearing the selection and highlights first means no highlighted shape is carried into
        // the animation.
        chart.resetLastSelectedAndHighlightsShape()
        val affiliatedAnimator = ZAnimatorSet()

        val animatorList = mutableListOf<ZAnimator>()
        animatorList.addAll(
            ScatterBubbleHelper.getScatterBubbleRemovalAnimatorList(
                chart, sets, ChartType.PACKED_BUBBLE
            )
        )
        affiliatedAnimator.animators.addAll(animatorList)

        affiliatedAnimator.listener = object : ZAnimatorListenerAdapter() {
            override fun onAnimationStart(animator: ZAnimator) {
                super.onAnimationStart(animator)
                chart.setTouchEnabled(false)
            }

            override fun onAnimationUpdate(animator: ZAnimator) {
                chart.invalidate()
            }

            override fun onAnimationEnd(animator: ZAnimator) {
                super.onAnimationEnd(animator)
                chart.setTouchEnabled(true)

                // This call gets true here, while the add path passes false. The sets are then
                // hidden so the coming relayout leaves them out.
                ScatterBubbleHelper.removeOrDisablePointShapesForDataSet(chart, sets, ChartType.PACKED_BUBBLE, true)
                sets.forEach {
                    it.isVisible = false
                }

                // The remaining shapes are copied before notifyDataSetChanged runs. If the plot
                // object is missing, the method returns here, so neither the second phase nor
                // onEntryDeleted happens.
                val currentShapeList = mutableListOf<IShape>()
                currentShapeList.addAll((chart.plotObjects[ChartType.PACKED_BUBBLE] as? PackedBubblePlotObject ?: return).packedBubbleSeries.shapeList)

                val onResponseFunc = {
                    val secondHalfAnimatorSet = ZAnimatorSet()
                    val alignAnimatorList = mutableListOf<ZAnimator>()
                    alignAnimatorList.addAll(ScatterBubbleHelper.getScatterBubbleSeriesAlignAnimatorList(
                        chart, currentShapeList, duration / 2, ChartType.PACKED_BUBBLE,
                        chart.xAxis.minDomain
                    ))
                    secondHalfAnimatorSet.animators.addAll(alignAnimatorList)

                    secondHalfAnimatorSet.duration = duration / 2
                    secondHalfAnimatorSet.listener = object : ZAnimatorListenerAdapter() {
                        override fun onAnimationStart(animator: ZAnimator) {
                            super.onAnimationStart(animator)
                            chart.setTouchEnabled(false)
                        }

                        override fun onAnimationUpdate(animator: ZAnimator) {
                            chart.invalidate()
                        }

                        override fun onAnimationEnd(animator: ZAnimator) {
                            super.onAnimationEnd(animator)
                            chart.setTouchEnabled(true)

                            // The listener gets the removed sets, with null for the entry
                            // argument.
                            chart.plotConfig.chartActionListener?.onEntryDeleted(chart, null, sets, true)
                        }
                    }
                    secondHalfAnimatorSet.start()
                }

                // The callback has to be registered before notifyDataSetChanged is called, because
                // the second phase starts only from that callback.
                chart.packedBubbleDataWrapper?.setOnShapesPreparedOnJsResponse(onResponseFunc)
                chart.notifyDataSetChanged(false)
            }
        }
        affiliatedAnimator.duration = duration / 2
        affiliatedAnimator.start()
    }

    /**
     * If the plot object is not a PackedBubblePlotObject, the method returns before any set is
     * made visible. Otherwise the sets are shown and the chart is laid out again. Existing shapes
     * are aligned in a first half of duration/2, the added sets' shapes are animated in during a
     * second half of duration/2, and onEntryAdded is called last.
     */
    fun doPackedBubbleAddDatasetsAnimation(chart: ZChart, sets: List<DataSet>, duration: Double) {
        chart.resetLastSelectedAndHighlightsShape()
        // This snapshot of the shapes from before the relayout is what the align animators are
        // given once the callback fires.
        val currentShapeList = mutableListOf<IShape>()
        currentShapeList.addAll((chart.plotObjects[ChartType.PACKED_BUBBLE] as? PackedBubblePlotObject ?: return).packedBubbleSeries.shapeList)
        sets.forEach {
            it.isVisible = true
        }

        val onResponseFunc = {
            val affiliatedAnimator = ZAnimatorSet()
            val alignAnimatorList = mutableListOf<ZAnimator>()
            alignAnimatorList.addAll(ScatterBubbleHelper.getScatterBubbleSeriesAlignAnimatorList(
                chart, currentShapeList, duration / 2, ChartType.PACKED_BUBBLE,
                chart.xAxis.minDomain
            ))
            affiliatedAnimator.animators.addAll(alignAnimatorList)
            affiliatedAnimator.duration = duration / 2

            ScatterBubbleHelper.removeOrDisablePointShapesForDataSet(chart, sets, ChartType.PACKED_BUBBLE, false)
            affiliatedAnimator.listener = object : ZAnimatorListenerAdapter() {
                override fun onAnimationStart(animator: ZAnimator) {
                    super.onAnimationStart(animator)
                    chart.setTouchEnabled(false)
                }

                override fun onAnimationUpdate(animator: ZAnimator) {
                    chart.invalidate()
                }

                override fun onAnimationEnd(animator: ZAnimator) {
                    super.onAnimationEnd(animator)
                    chart.setTouchEnabled(true)

                    // The added shapes are looked up only now, from the series list as it stands
                    // after relayout. The plot object is force-cast here, unlike the safe cast
                    // used earlier.
                    val firstHalfList = mutableListOf<ZAnimator>()
                    val secondHalfAnimatorSet = ZAnimatorSet()

                    firstHalfList.add(ScatterBubbleHelper.getScatterBubbleAddAnimatorListForDataSet(
                        chart, sets,
                        getShapeForAddedDatasets(chart.plotObjects[ChartType.PACKED_BUBBLE] as PackedBubblePlotObject, sets).toMutableList(),
                        ChartType.PACKED_BUBBLE
                    ))

                    secondHalfAnimatorSet.animators.addAll(firstHalfList)
                    secondHalfAnimatorSet.duration = duration / 2
                    secondHalfAnimatorSet.listener = object : ZAnimatorListenerAdapter() {
                        override fun onAnimationStart(animator: ZAnimator) {
                            super.onAnimationStart(animator)
                            chart.setTouchEnabled(false)
                        }

                        override fun onAnimationUpdate(animator: ZAnimator) {
                            chart.invalidate()
                        }

                        override fun onAnimationEnd(animator: ZAnimator) {
                            super.onAnimationEnd(animator)
                            chart.setTouchEnabled(true)
                            // onEntryAdded is called only after both phases have finished, with
                            // null for the entry argument.
                            chart.plotConfig.chartActionListener?.onEntryAdded(chart, null, sets, true)
                        }
                    }
                    secondHalfAnimatorSet.start()
                }
            }
            affiliatedAnimator.start()
        }
        chart.packedBubbleDataWrapper?.setOnShapesPreparedOnJsResponse(onResponseFunc)
        chart.notifyDataSetChanged(false)
    }

    /**
     * Keeps the series shapes whose data is an Entry contained in any of addedSets, in series
     * order. For example, shapes s1(e1) and s2(e2) with sets [D holding e2] give [s2]. A null plot
     * object or null addedSets gives an empty list.
     */
    private fun getShapeForAddedDatasets(packedBubblePlotObject: PackedBubblePlotObject?, addedSets: List<DataSet>?): List<IShape> {
        if (packedBubblePlotObject?.packedBubbleSeries?.shapeList != null) {
            val currentList = packedBubblePlotObject.packedBubbleSeries.shapeList
            val result = mutableListOf<IShape>()

            addedSets?.apply {
                currentList.forEach {
                    var isContainsInd = false
                    // This is an unchecked cast, so every series shape must be an AbstractShape;
                    // data that is not an Entry never matches.
                    val entry = (it as AbstractShape).data
                    // The loop goes on after a match, but the flag only ever turns true, so a
                    // shape found in several sets is still added once.
                    forEach { ds ->
                        if (entry is Entry && ds.containsChildEntry(entry)) isContainsInd = true
                    }

                    if (isContainsInd) {
                        result.add(it)
                    }
                }
            }
            return result
        }
        // This is reached when the plot object, its series or its shape list is null.
        return arrayListOf<IShape>()
    }
}
