/*
 * Runs the Sankey chart's highlighting, staged entrance animation, animated removal and addition
 * of entries, and hit-testing of links under a touch point on a ZChart. All shapes live in the
 * chart's SankeyPlotObject: links in sankeyPlotSeries.shapeList and node bars in nodeShapes.
 * Removal and addition both copy the current shapes, register a callback with
 * sankeyDataWrapper.setOnShapesPreparedOnJsResponse, then call notifyDataSetChanged. When the new
 * shapes are ready, getAlignAnimation morphs from the copied geometry to the new layout. Touch
 * input is switched off while these sequences run and switched back on in the end listener of the
 * last animator set, which also notifies the chart action listener.
 */
package com.drararex.core.utils.helpers

import com.drararex.core.animation.FloatAnimator
import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListener
import com.drararex.core.animation.ZAnimatorListenerAdapter
import com.drararex.core.animation.ZAnimatorSet
import com.drararex.core.animation.shape.BarShapeAnimator
import com.drararex.core.animation.shape.CircularSankeyInitialEvaluator
import com.drararex.core.animation.shape.DataPathShapeAnimator
import com.drararex.core.animation.shape.SimpleSankeyInitialEvaluator
import com.drararex.core.data.Entry
import com.drararex.core.shape.AbstractShape
import com.drararex.core.shape.BarShape
import com.drararex.core.shape.DataAbstractShape
import com.drararex.core.shape.DataPathShape
import com.drararex.core.shape.IShape
import com.drararex.core.shape.SankeyPlotObject
import com.drararex.core.utils.InterpolatorInstanciator
import com.drararex.core.utils.PolyUtils.Point
import com.drararex.core.utils.PolyUtils.Polygon
import com.drararex.core.utils.PolyUtils.QuadPoint
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart
import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.pow

/**
 * Holds no state of its own; every method reads and mutates the chart and shapes passed in.
 */
object SankeyHelper {

    /**
     * A null selectedEntries highlights every shape. Otherwise shapes whose data is in the list
     * are highlighted and all others de-highlighted. If the chart has no Sankey highlighter, the
     * method only invalidates.
     */
    fun highlightEntries(chart: ZChart, selectedEntries: List<Entry>?) {
        val plotHighlighter = chart.getPlotHighlighter(ChartType.SANKEY)
        plotHighlighter?.let {
            it.atStart()

            val shapes = chart.plotObjects[ChartType.SANKEY].let {
                (it as? SankeyPlotObject)?.sankeyPlotSeries?.shapeList
            }

            shapes?.forEach {
                // Every shape in the series must be a DataAbstractShape, or this cast throws.
                it as DataAbstractShape
                if (selectedEntries != null && it.data !in selectedEntries) {
                    plotHighlighter.deHighlightEntry(it)
                } else {
                    plotHighlighter.highlightEntry(it)
                }
            }

            it.atEnd()
        }
        chart.invalidate()
    }

    /**
     * Nothing animates at call time; the lambda is stored on sankeyDataWrapper and runs once the
     * Sankey shapes have been prepared. Shapes are grouped into columns by x, and columns play
     * left to right, each delayed after the previous one. Node bars grow in width, and links draw
     * in over a time proportional to how many columns they span.
     */
    fun performInitialAnimation(chart: ZChart, listener: ZAnimatorListener?, duration: Double) {

        val onShapesPreparedOnJsResponse: () -> Unit = {
            val sankeyPlotObject = chart.plotObjects[ChartType.SANKEY] as SankeyPlotObject

            if (sankeyPlotObject.sankeyPlotSeries != null && sankeyPlotObject.sankeyPlotSeries!!.shapeList != null) {
                // Groups shapes by column x. Node bars are keyed by x, and links are added further
                // down under their startX, into the same map.
                val barMap = hashMapOf<Float, ArrayList<IShape>>()
                sankeyPlotObject.nodeShapes.forEach { t: BarShape ->
                    val list = barMap[t.x]
                    if (list != null) {
                        list.add(t)
                    } else {
                        barMap[t.x] = arrayListOf(t)
                    }
                }

                // Taken before links are added, so it holds only node column positions; nodeDiff
                // uses it to count the columns a link spans.
                val barKeys = ArrayList(barMap.keys.sorted())

                // Number of distinct node columns. After links are added, any key beyond this
                // count comes from a link startX that matches no node x.
                val shapeKeysCount: Int = barMap.keys.size

                sankeyPlotObject.sankeyPlotSeries!!.shapeList.forEach { shape: IShape ->
                    val dataAbstractShape = shape as DataPathShape
                    val list = barMap[dataAbstractShape.startX]
                    if (list != null) {
                        list.add(shape)
                    } else {
                        barMap[dataAbstractShape.startX] = arrayListOf(shape)
                    }
                }

                val sortedShapeKeys = ArrayList(barMap.keys.sorted())

                val total: Double = duration.times(1000)

                // Node columns share 20% of the total milliseconds and link-only keys share 80%.
                // Example: duration 1.0 gives total 1000 ms; with 3 node columns and 5 keys in
                // all, barTotal = 200 / 3 ≈ 66.7 ms and shapeTotal = 800 / 2 = 400 ms.
                val barTotal: Double = total.times(0.2).div(shapeKeysCount)
                val shapeTotal: Double = total.times(0.8).div(sortedShapeKeys.size - shapeKeysCount)

                var globalDelay: Double = 0.0
                // The barTotal term is multiplied by zero, so localDelay equals shapeTotal.
                var localDelay: Double = shapeTotal + (barTotal * 0.0)
                val animations = arrayListOf<ZAnimator>()
                // Tracks the latest end time, in seconds, over all animators. It stays at
                // -Double.MAX_VALUE only if no animator is created.
                var animationTotal = -Double.MAX_VALUE

                // Keys are visited in ascending x. Every animator made for a key starts at the
                // current globalDelay.
                sortedShapeKeys.forEach {
                    // stays true while the column holds only nodes
                    var onlyBars = true
                    barMap[it]!!.forEach { shape ->
                        shape.isEnabled = false
                        if (shape is BarShape) {
                            val animation = BarShapeAnimator(shape).apply {
                                widthTo(0f, shape.width, false)
                                // Durations and delays are kept in milliseconds above and are
                                // divided by 1000 for the animators.
                                this.duration = barTotal.div(1000)
                                animationTotal = max(barTotal.div(1000) + globalDelay.div(1000), animationTotal)
                                delay = globalDelay.div(1000)
                                this.listener = object : ZAnimatorListener {
                                    override fun onAnimationStart(animation: ZAnimator) {
                                        shape.isEnabled = true
                                    }

                                    override fun onAnimationEnd(animation: ZAnimator) {

                                    }

                                    override fun onAnimationUpdate(animation: ZAnimator) {

                                    }

                                    override fun onAnimationCancel(animation: ZAnimator) {

                                    }
                                }
                            }
                            animations.add(animation)
                        } else {
                            val link = shape as DataPathShape
                            val animation = DataPathShapeAnimator(link)
                            // The end x of a circular link is read from path element 9 and that of
                            // a simple link from element 1, so paths must have at least 10 or 2
                            // elements. That x is looked up exactly in barKeys.
                            val columnDiff: Int = if (link.label == "CIRCULAR_LINK") {
                                animation.pathTo(arrayListOf(), link.listOfPath, CircularSankeyInitialEvaluator())
                                nodeDiff(barKeys, link.startX, link.listOfPath[9].x)
                            } else {
                                animation.pathTo(arrayListOf(), link.listOfPath, SimpleSankeyInitialEvaluator())
                                nodeDiff(barKeys, link.startX, link.listOfPath[1].x)
                            }
                            animation.apply {
                                // Link time scales with the number of columns spanned. Example:
                                // localDelay 400 ms and columnDiff 2 give 2 × 0.4 = 0.8 s.
                                this.duration = columnDiff * localDelay.div(1000)
                                delay = globalDelay.div(1000)
                                animationTotal = max(columnDiff * localDelay.div(1000) + globalDelay.div(1000), animationTotal)
                                this.listener = object : ZAnimatorListener {
                                    override fun onAnimationStart(animation: ZAnimator) {
                                        link.isEnabled = true
                                    }

                                    override fun onAnimationEnd(animation: ZAnimator) {

                                    }

                                    override fun onAnimationUpdate(animation: ZAnimator) {

                                    }

                                    override fun onAnimationCancel(animation: ZAnimator) {

                                    }
                                }
                            }
                            animations.add(animation)
                            // One link in the key is enough to make the next key wait on the link
                            // timing rather than the bar timing.
                            onlyBars = false
                        }
                    }
                    // Advances the start time for the next key: 90% of barTotal after a node-only
                    // key, 80% of localDelay otherwise, floored to whole milliseconds. Example
                    // with the numbers above: 0 + 66.7 × 0.9 = 60.03 floors to 60, then 60 + 400 ×
                    // 0.8 = 380.
                    globalDelay = floor(globalDelay + if (onlyBars) (barTotal * 0.9) else (localDelay * 0.8))
                }

                val animatorSet = ZAnimatorSet().apply {
                    animators.addAll(animations)
                    // The set's duration is overridden only when at least one animator contributed
                    // an end time.
                    if (animationTotal != -Double.MAX_VALUE) {
                        this.duration = animationTotal
                    }
                    this.listener = object : ZAnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: ZAnimator) {

                        }

                        override fun onAnimationStart(animation: ZAnimator) {

                        }

                        // Redraws the chart on every update of the set.
                        override fun onAnimationUpdate(animation: ZAnimator) {
                            chart.invalidate()
                        }
                    }
                }

                animatorSet.start()
            }
        }

        // Requires sankeyDataWrapper to be non-null at call time; a later call replaces the
        // callback stored here.
        chart.sankeyDataWrapper!!.setOnShapesPreparedOnJsResponse(onShapesPreparedOnJsResponse)
    }

    /**
     * Finds the first column strictly right of linkStartX and returns the index distance to
     * linkEndX's column plus one. Example: columns [0, 100, 200, 300], start 0, end 200: the first
     * column > 0 is at index 1 and indexOf(200) is 2, giving |2 − 1| + 1 = 2. If no column lies
     * right of the start, it falls back to size − indexOf(end) − 1. An end x missing from the list
     * makes indexOf return −1.
     */
    private fun nodeDiff(columns: List<Float>, linkStartX: Float, linkEndX: Float): Int {
        columns.forEachIndexed { index, fl ->
            if (fl > linkStartX) {
                return abs(columns.indexOf(linkEndX) - index) + 1
            }
        }
        return columns.size - columns.indexOf(linkEndX) - 1
    }

    /**
     * Hides the entries, works out which nodes lose every visible entry, and fades out those links
     * and nodes over half the duration. It then removes them, copies the remaining shapes, and
     * asks for a new layout; the realignment takes the other half.
     */
    fun removeEntries(chart: ZChart, entries: List<Entry>, duration: Double) {
        chart.isTouchEnabled = false
        val affectedNodeSet = hashSetOf<String?>()
        val dataSets = chart.data!!.getDataSetByType(ChartType.SANKEY)
        // Only the first Sankey data set is consulted.
        val dataSet = dataSets[0]

        entries.forEach {
            it.isVisible = false
            // An entry's X and Y are its two node names. A non-String value becomes null here and
            // then throws at the !! below.
            affectedNodeSet.add(chart.dataInfo.getX(it) as? String)
            affectedNodeSet.add(chart.dataInfo.getY(it) as? String)
        }
        val nodesToBeRemovedSet = hashSetOf<String>()

        affectedNodeSet.forEach { nodesToBeRemovedSet.add(it!!) }

        // Any node still used by a visible entry is dropped from the removal set. Example:
        // removing A→B while A→C stays visible keeps A, and B goes only if no other visible entry
        // touches it.
        dataSet.values!!.forEach {
            if (it.isVisible) {
                nodesToBeRemovedSet.remove(chart.dataInfo.getX(it) as String)
                nodesToBeRemovedSet.remove(chart.dataInfo.getY(it) as String)
            }
        }

        val animations = getEntriesRemoveAnimation(chart, entries, nodesToBeRemovedSet)
        ZAnimatorSet().apply {
            this.animators.addAll(animations)
            listener = object : ZAnimatorListenerAdapter() {
                override fun onAnimationStart(animation: ZAnimator) {

                }

                // Runs after the fade-out, so shapes are removed from the plot lists only once
                // they are fully transparent.
                override fun onAnimationEnd(animation: ZAnimator) {
                    // drop the faded-out shapes from the plot
                    removeOrDisableShapesSankeyShapesForEntries(chart, entries, nodesToBeRemovedSet, true)

                    // keep the remaining shapes to realign from once the layout is recomputed
                    val oldSankeyShapes = arrayListOf<IShape>()
                    val oldNodeShapes = arrayListOf<BarShape>()
                    (chart.plotObjects[ChartType.SANKEY] as SankeyPlotObject).apply {
                        // addAll puts the current shapes into new lists, so later changes to the
                        // plot object's lists do not alter these copies.
                        oldSankeyShapes.addAll(this.sankeyPlotSeries!!.shapeList)
                        oldNodeShapes.addAll(this.nodeShapes)
                    }

                    // Registered before notifyDataSetChanged below, so the callback is already in
                    // place when the new shapes are prepared.
                    chart.sankeyDataWrapper!!.setOnShapesPreparedOnJsResponse {
                        val alignAnimations: ZAnimatorSet = getAlignAnimation(chart, oldSankeyShapes, oldNodeShapes)
                        alignAnimations.apply {
                            // The fade-out used the first half of the duration (set further down)
                            // and the realignment uses the second.
                            this.duration = duration.div(2)
                            listener = object : ZAnimatorListenerAdapter() {
                                override fun onAnimationEnd(animation: ZAnimator) {
                                    chart.isTouchEnabled = true
                                    // Receives the caller's entries list unchanged.
                                    chart.plotConfig.chartActionListener?.onEntryDeleted(chart, entries, null, false)
                                    chart.invalidate()
                                }

                                override fun onAnimationUpdate(animation: ZAnimator) {
                                    chart.invalidate()
                                }
                            }
                        }
                        alignAnimations.start()
                    }
                    // Triggers the layout recomputation that ends in the callback registered
                    // above.
                    chart.notifyDataSetChanged(false)
                }

                override fun onAnimationUpdate(animation: ZAnimator) {
                    chart.invalidate()
                }
            }
            this.duration = duration.div(2)
            start()
        }
    }

    /**
     * Collects links whose Entry is among removedEntries and nodes whose label is in removedNodes,
     * then builds alpha animations from 1 to 0 for them. Returns an empty list when there is
     * nothing to fade.
     */
    private fun getEntriesRemoveAnimation(chart: ZChart, removedEntries: List<Entry>, removedNodes: Set<String>): MutableList<ZAnimator> {
        val (shapes, barShapes) = (chart.plotObjects[ChartType.SANKEY] as? SankeyPlotObject).let {
            it?.sankeyPlotSeries to it?.nodeShapes
        }

        if (removedEntries.isEmpty() || shapes == null || shapes.shapeList == null
                || shapes.shapeList.isEmpty() || barShapes == null) {
            // nothing to animate
            return mutableListOf()
        }

        val removedShapes = mutableListOf<AbstractShape>().apply {
            shapes.shapeList.forEach {
                val shape = it as AbstractShape
                // Every link's data must be an Entry, or this cast throws.
                if ((shape.data as Entry) in removedEntries) {
                    this.add(shape)
                }
            }
            barShapes.forEach {
                if (it.label in removedNodes) {
                    this.add(it)
                }
            }
        }

        val animations = CommonHelper.getInterpolateAlphaAnimation(removedShapes, 1.0.toDouble(), 0.0.toDouble())
        // Only the first animator gets this listener, so sub-shape drawing is switched off once
        // when the fade starts. Assigning it replaces any listener set on that animator by
        // CommonHelper.
        animations.getOrNull(0)?.let {
            it.listener = object : ZAnimatorListener {
                override fun onAnimationStart(animation: ZAnimator) {
                    shapes.drawSubShapes(false)
                }

                override fun onAnimationEnd(animation: ZAnimator) {

                }

                override fun onAnimationUpdate(animation: ZAnimator) {

                }

                override fun onAnimationCancel(animation: ZAnimator) {

                }
            }
        }

        return animations
    }

    /**
     * Mirrors getEntriesRemoveAnimation with alpha going from 0 to 1. Unlike the removal version,
     * the cast here throws if the plot object is not a SankeyPlotObject.
     */
    internal fun getEntriesAddAnimation(chart: ZChart, addedEntries: List<Entry>, addedNodes: Set<String>): MutableList<ZAnimator> {
        val (shapes, barShapes) = (chart.plotObjects[ChartType.SANKEY] as SankeyPlotObject).let {
            it.sankeyPlotSeries to it.nodeShapes
        }

        if (addedEntries.isEmpty() || shapes == null || shapes.shapeList == null
                || shapes.shapeList.isEmpty() || barShapes == null) {
            // nothing to animate
            return mutableListOf()
        }

        val shapesToBeAdded = mutableListOf<AbstractShape>().apply {
            shapes.shapeList.forEach {
                val shape = it as AbstractShape
                if ((shape.data as Entry) in addedEntries) {
                    this.add(shape)
                }
            }
            barShapes.forEach {
                if (it.label in addedNodes) {
                    this.add(it)
                }
            }
        }

        val animations = CommonHelper.getInterpolateAlphaAnimation(shapesToBeAdded, 0.0.toDouble(), 1.0.toDouble())
        animations.getOrNull(0)?.let {
            it.listener = object : ZAnimatorListener {
                override fun onAnimationStart(animation: ZAnimator) {
                    shapes.drawSubShapes(false)

                    // These shapes were disabled by removeOrDisableShapesSankeyShapesForEntries
                    // before the align animation; enabling them here lets the fade-in show them.
                    shapesToBeAdded.forEach {
                        it.isEnabled = true
                    }
                }

                override fun onAnimationEnd(animation: ZAnimator) {
                    // Restores the sub-shape drawing that was switched off when the fade started.
                    shapes.drawSubShapes(true)
                }

                override fun onAnimationUpdate(animation: ZAnimator) {

                }

                override fun onAnimationCancel(animation: ZAnimator) {

                }
            }
        }
        return animations
    }

    /**
     * Marks the entries visible and also pulls in hidden entries that join an affected node to a
     * visible node. It copies the current shapes and requests a new layout. In the callback,
     * existing shapes realign first while the new links and nodes stay disabled, then the new
     * shapes fade in; each phase takes half the duration. The caller's addedEntries list grows
     * with the pulled-in entries.
     */
    fun addEntries(chart: ZChart, addedEntries: MutableList<Entry>, duration: Double) {
        chart.isTouchEnabled = false
        val sankeyDataWrapper = chart.sankeyDataWrapper!!
        val affectedNodesSet = mutableSetOf<String>().apply {
            addedEntries.forEach {
                it.isVisible = true
                val x = chart.dataInfo.getX(it) as String
                val y = chart.dataInfo.getY(it) as String
                this.add(x)
                this.add(y)
            }
        }

        // Example: adding X→Y when a hidden entry Y→Z exists and Z is visible adds Y→Z too. Added
        // entries are already visible at this point, so the loop skips them.
        chart.data!!.getDataSetByType(ChartType.SANKEY)[0].values!!.forEach { entry ->
            if (!entry.isVisible) {
                val x = chart.dataInfo.getX(entry) as String
                val y = chart.dataInfo.getY(entry) as String
                // Node visibility is read from sankeyDataWrapper before notifyDataSetChanged runs.
                if (x in affectedNodesSet && sankeyDataWrapper.isNodeVisible(y)) {
                    addedEntries.add(entry)
                    entry.isVisible = true
                } else if (y in affectedNodesSet && sankeyDataWrapper.isNodeVisible(x)) {
                    addedEntries.add(entry)
                    entry.isVisible = true
                }
            }
        }

        val oldShapes = arrayListOf<IShape>()
        val oldNodeShapes = arrayListOf<BarShape>()
        (chart.plotObjects[ChartType.SANKEY] as SankeyPlotObject).apply {
            oldShapes.addAll(this.sankeyPlotSeries!!.shapeList)
            oldNodeShapes.addAll(this.nodeShapes)
        }

        // keep only the nodes that are not visible yet; they stay disabled during the
        // align animation and fade in afterwards together with the new links
        val visibleNodes = mutableSetOf<String>().apply {
            affectedNodesSet.forEach {
                if (sankeyDataWrapper.isNodeVisible(it)) {
                    this.add(it)
                }
            }
        }
        // After this, the set holds only nodes that the wrapper reports as not visible. These same
        // nodes are disabled before the alignment and faded in after it.
        affectedNodesSet.removeAll(visibleNodes)

        chart.sankeyDataWrapper!!.setOnShapesPreparedOnJsResponse {
            getAlignAnimation(chart, oldShapes, oldNodeShapes).apply {
                this.duration = duration.div(2)
                // Disables the new links and nodes before the alignment starts, so only shapes
                // that already existed move.
                removeOrDisableShapesSankeyShapesForEntries(chart, addedEntries, affectedNodesSet, false)
                listener = object : ZAnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: ZAnimator) {
                        // Built only after alignment ends, so the fade-in starts from the aligned
                        // layout.
                        val addingAnimations = getEntriesAddAnimation(chart, addedEntries, affectedNodesSet)
                        ZAnimatorSet().apply {
                            this.animators.addAll(addingAnimations)
                            this.duration = duration.div(2)
                            listener = object : ZAnimatorListenerAdapter() {
                                override fun onAnimationEnd(animation: ZAnimator) {
                                    chart.isTouchEnabled = true
                                    chart.plotConfig.chartActionListener?.onEntryAdded(chart, addedEntries, null, false)
                                    chart.invalidate()
                                }

                                override fun onAnimationUpdate(animation: ZAnimator) {
                                    chart.invalidate()
                                }

                            }
                            start()
                        }
                    }

                    override fun onAnimationUpdate(animation: ZAnimator) {
                        chart.invalidate()
                    }
                }
            }.start()
        }
        // Triggers the layout recomputation that ends in the callback registered above.
        chart.notifyDataSetChanged(false)
    }

    /**
     * Returns an empty set when there is no series or it has no links. Otherwise it combines link
     * and node realignments into one set. Sub-shape drawing is off while the set runs and back on
     * when it ends.
     */
    fun getAlignAnimation(chart: ZChart, oldSankeyShapes: List<IShape>, oldNodeShapes: List<BarShape>): ZAnimatorSet {
        val (shapeSeries, nodeShapes) = (chart.plotObjects[ChartType.SANKEY] as SankeyPlotObject).let {
            it.sankeyPlotSeries to it.nodeShapes
        }

        return if (shapeSeries == null || shapeSeries.shapeList.isEmpty()) ZAnimatorSet()
        else {
            ZAnimatorSet().apply {
                this.animators.addAll(getSankeySeriesAlignAnimation(chart, oldSankeyShapes, shapeSeries.shapeList))
                this.animators.addAll(getNodeAlignAnimation(oldNodeShapes, nodeShapes))
                this.listener = object : ZAnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: ZAnimator) {
                        super.onAnimationEnd(animation)
                        shapeSeries.drawSubShapes(true)
                    }

                    override fun onAnimationStart(animation: ZAnimator) {
                        super.onAnimationStart(animation)
                        shapeSeries.drawSubShapes(false)
                    }

                }
            }
        }
    }

    /**
     * Pairs each new link with its equivalent old link through CommonHelper. The animator is built
     * on the new shape with the old path passed to pathTo. New links with no equivalent get no
     * animator.
     */
    fun getSankeySeriesAlignAnimation(chart: ZChart, oldSeries: List<IShape>, newSeries: List<IShape>): MutableList<ZAnimator> {
        val animations = arrayListOf<ZAnimator>()
        newSeries.forEach {
            val newShape = it as DataPathShape
            val oldShape = CommonHelper.getEquivalentOldShape(oldSeries, it as AbstractShape) as? DataPathShape
            if (oldShape != null) {
                animations.add(DataPathShapeAnimator(newShape).apply {
                    pathTo(oldShape.listOfPath)
                })
            }
        }
        return animations
    }

    /**
     * Pairs new nodes with old ones by label. A FloatAnimator from 0 to 1 drives x, y, width and
     * height on each update through interpolators built with the old value first and the new value
     * second. Nodes with no old match get no animator.
     */
    fun getNodeAlignAnimation(oldNodes: List<BarShape>, newNodes: List<BarShape>): MutableList<ZAnimator> {
        val animations = arrayListOf<ZAnimator>()
        newNodes.forEach {
            val oldShape = getEquivalentOldNodeShape(oldNodes, it)
            if (oldShape != null) {
                val xInterpolate = InterpolatorInstanciator.getInterpolator(oldShape.x, it.x)
                val yInterpolate = InterpolatorInstanciator.getInterpolator(oldShape.y, it.y)
                val widthInterpolate = InterpolatorInstanciator.getInterpolator(oldShape.width, it.width)
                val heightInterpolate = InterpolatorInstanciator.getInterpolator(oldShape.height, it.height)
                animations.add(FloatAnimator(0f, 1f).apply {
                    listener = object : ZAnimatorListener {
                        override fun onAnimationStart(animation: ZAnimator) {

                        }

                        override fun onAnimationEnd(animation: ZAnimator) {

                        }

                        override fun onAnimationUpdate(animation: ZAnimator) {
                            // The animated value must be a Float, or this cast throws.
                            val value = (animation.animatedValue as Float).toDouble()
                            it.x = xInterpolate.interpolate(value)
                            it.y = yInterpolate.interpolate(value)
                            it.width = widthInterpolate.interpolate(value)
                            it.height = heightInterpolate.interpolate(value)
                        }

                        override fun onAnimationCancel(animation: ZAnimator) {

                        }
                    }
                })
            }
        }
        return animations
    }

    /**
     * With isRemoval true, matching links and nodes are removed from the plot lists; with false,
     * they stay in place but are disabled. Matches are collected first and removed after each
     * loop, so no list is changed while it is being iterated.
     */
    internal fun removeOrDisableShapesSankeyShapesForEntries(chart: ZChart, removedEntries: List<Entry>, removedNodes: Set<String>, isRemoval: Boolean) {
        val sankeyPlotObject = chart.plotObjects[ChartType.SANKEY] as SankeyPlotObject
        val sankeyPlotSeries = sankeyPlotObject.sankeyPlotSeries ?: return
        var removedShapes = mutableListOf<IShape>()
        sankeyPlotSeries.shapeList.forEach {
            val shape = it as AbstractShape
            if ((shape.data as Entry) in removedEntries) {
                if (isRemoval)
                    removedShapes.add(shape)
                else
                    shape.isEnabled = false
            }
        }
        // When isRemoval is false, the list is empty and this call removes nothing.
        sankeyPlotSeries.shapeList.removeAll(removedShapes)
        removedShapes = mutableListOf()
        sankeyPlotObject.nodeShapes.forEach {
            val shape = it as AbstractShape
            if (shape.label in removedNodes) {
                if (isRemoval)
                    removedShapes.add(shape)
                else
                    shape.isEnabled = false
            }
        }
        // nodeShapes is treated as a mutable collection of IShape so the collected shapes can be
        // removed from it.
        @Suppress("UNCHECKED_CAST")
        (sankeyPlotObject.nodeShapes as MutableCollection<IShape>).removeAll(removedShapes)
    }

    /**
     * Returns the first node whose label equals the given node's label, or null if none matches.
     */
    private fun getEquivalentOldNodeShape(series: List<BarShape>, shape: BarShape): BarShape? {
        series.forEach {
            if (it.label == shape.label) {
                return it
            }
        }
        return null
    }

    /**
     * Returns the first link whose area contains the touch point, or null when the list is null or
     * no link is hit. Circular links are tested with a polygon built from their path. Other links
     * are treated as a band between two cubic curves, and the touch must lie on the inner side of
     * both.
     */
    fun getTouchedLink(linkShapes: List<IShape>?, touchX: Float, touchY: Float): DataPathShape? {
        linkShapes ?: return null

        linkShapes.forEach {
            it as DataPathShape
            // The label value set for circular links also picks the polygon test here.
            if (it.label == "CIRCULAR_LINK") {
                with(Polygon.Builder()) {
                    for (pathObject in it.listOfPath) {
                        when (pathObject) {
                            is DataPathShape.MovePathObject,
                            is DataPathShape.LinePathObject
                            -> {
                                this.addVertex(Point(pathObject.x, pathObject.y))
                            }
                            is DataPathShape.CubicPathObject -> {
                                // The first cubic element stops reading the path; the polygon is
                                // built from whatever was collected up to that point.
                                break
                            }
                            is DataPathShape.QuadPathObject -> {
                                this.addCurve(QuadPoint(pathObject.x, pathObject.y, pathObject.controlX1, pathObject.controlY1))
                            }
                            is DataPathShape.ClosePathObject -> {
                                this.close()
                            }
                        }
                    }
                    if (this.build().contains(Point(touchX, touchY))) {
                        return it
                    }
                }
            } else {
                // The first cubic edge met counts when touchY exceeds its y at touchX, and any
                // later one counts when touchY is less than its y. A hit needs exactly two counts.
                // Move and line elements only set the start point of the next cubic.
                var intersectionCount = 0
                var startX = 0f
                var startY = 0f
                it.listOfPath.forEach {
                    when (it) {
                        is DataPathShape.MovePathObject -> {
                            startX = it.x
                            startY = it.y
                        }
                        is DataPathShape.LinePathObject -> {
                            startX = it.x
                            startY = it.y
                        }
                        is DataPathShape.CubicPathObject -> {
                            // While nothing has been counted, a cubic whose x span does not
                            // contain touchX is skipped. The range is empty when startX is greater
                            // than the end x.
                            if (intersectionCount == 0 && (touchX !in startX..it.x)) {
                                return@forEach
                            }
                            // Finds the curve parameter whose x is nearest touchX, then evaluates
                            // the cubic Bézier y at that parameter.
                            val paintX = getClosestTForX(startX, it.x, it.controlX1, it.controlX2, touchX)
                            val pointOnBezierY =
                                    (1 - paintX).pow(3) * startY +
                                            3 * (1 - paintX).pow(2) * paintX * it.controlY1 +
                                            3 * (1 - paintX) * paintX.pow(2) * it.controlY2 +
                                            paintX.pow(3) * it.y
                            if (if (intersectionCount == 0) touchY > pointOnBezierY else touchY < pointOnBezierY)
                                intersectionCount++
                        }
                    }
                }
                if (intersectionCount == 2) {
                    return it
                }
            }
        }
        return null
    }

    /**
     * Searches t in [0, 1] by halving. At each midpoint it compares the Bézier x at t and at t +
     * 0.01 with pointX. A distance of 5 or less returns that t at once. Otherwise the search keeps
     * the half on the side where x gets closer, and it returns start once the interval is 0.01 or
     * narrower. This assumes x changes monotonically with t. Example: x = 100t and pointX 70: t
     * 0.5 gives 50 and t 0.51 gives 51, which is closer, so start = 0.5. Then t 0.75 gives 75,
     * which is within 5, so 0.75 is returned.
     */
    private fun getClosestTForX(startX: Float, endX: Float, controlX1: Float, controlX2: Float, pointX: Float): Float {
        var start = 0f
        var end = 1f
        while (start <= end && end - start > 0.01f) {
            val time = (start + end) / 2f
            val lineX =
                    (1 - time).pow(3) * startX +
                            3 * (1 - time).pow(2) * time * controlX1 +
                            3 * (1 - time) * time.pow(2) * controlX2 +
                            time.pow(3) * endX
            if (abs(pointX - lineX) <= 5) {
                return time
            }
            val nextTime = time + 0.01f
            val nextLineX =
                    (1 - nextTime).pow(3) * startX +
                            3 * (1 - nextTime).pow(2) * nextTime * controlX1 +
                            3 * (1 - nextTime) * nextTime.pow(2) * controlX2 +
                            nextTime.pow(3) * endX
            if (abs(pointX - nextLineX) <= 5) {
                return nextTime
            }
            if (abs(pointX - lineX) > abs(pointX - nextLineX)) {
                start = time
            } else {
                end = time
            }
        }
        return start
    }
}
