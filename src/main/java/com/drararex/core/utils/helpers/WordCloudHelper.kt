package com.drararex.core.utils.helpers

import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListener
import com.drararex.core.animation.ZAnimatorListenerAdapter
import com.drararex.core.animation.ZAnimatorSet
import com.drararex.core.animation.shape.TextShapeAnimator
import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.shape.AbstractShape
import com.drararex.core.shape.DataAbstractShape
import com.drararex.core.shape.IShape
import com.drararex.core.shape.TextShape
import com.drararex.core.shape.WordCloudPlotObject
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart

/**
 * Helper class for common word cloud animations.
 */
object WordCloudHelper {

    /**
     * Function used to add the initial animation when the data is set.
     * The animation starts once the word-cloud shapes have been prepared.
     *
     * @param chart         - the chart whose animation is being played
     * @param listener      - the listener attached to the animator.
     * @param animationTime - time of animation
     */
    fun wordCloudInitialAnimation(chart: ZChart, listener: ZAnimatorListener?, animationTime: Double) {

        //word-cloud shapes
        chart.wordCloudDataWrapper?.setOnShapesPreparedOnJsResponse({
            //the plot object plot group to be animated
            val plotGroup = chart.plotObjects[ChartType.WORD_CLOUD] as WordCloudPlotObject

            // The cast above throws if the word-cloud plot object is missing. This callback
            // assumes shapes were prepared for it.
            val preProcessedShapeSeries = plotGroup.wordCloudSeries

            //if the plot object for this specific group is not initialized, then return
            if (preProcessedShapeSeries?.shapeList == null || preProcessedShapeSeries.shapeList.isEmpty()) {
                return@setOnShapesPreparedOnJsResponse
            }

            //set of animations to be run
            val animatorSet = ZAnimatorSet()
            //list of animations to be added to the animator set
            val animationList = ArrayList<ZAnimator>()

            //total time divided by number of shapes. This is the incremental delay.
            val delay = animationTime / Math.max(preProcessedShapeSeries.shapeList.size, 1)

            for ((index, shape) in preProcessedShapeSeries.shapeList.withIndex()) {
                shape as TextShape

                // Shapes stay hidden until their own animator finishes or is cancelled. A cancel
                // also re-enables them, so no word stays invisible.
                shape.isEnabled = false//make the shape not drawn

                val shapeAnim = TextShapeAnimator(shape)

                shapeAnim.setListener(object : ZAnimatorListenerAdapter() {

                    override fun onAnimationEnd(animator: ZAnimator) {
                        //make the shape drawn
                        shape.isEnabled = true
                    }

                    override fun onAnimationCancel(animator: ZAnimator) {
                        //make the shape drawn
                        shape.isEnabled = true
                    }
                })

                shapeAnim.duration = delay
                // Starts are staggered, so shape i runs from i*delay to (i+1)*delay. The last
                // shape ends at animationTime: for 4 shapes of 250 ms, the last one starts at 750
                // and ends at 1000.
                shapeAnim.delay = delay * index
                animationList.add(shapeAnim)
            }

            animatorSet.animators = animationList
            animatorSet.duration = animationTime

            //set the default animation listener
            animatorSet.setListener(object : ZAnimatorListenerAdapter() {

                override fun onAnimationStart(animator: ZAnimator) {
                    // Touch is blocked while words fly in. Both end and cancel turn it back on, so
                    // the chart never stays untouchable.
                    chart.isTouchEnabled = false
                }

                override fun onAnimationUpdate(animator: ZAnimator) {
                    chart.invalidate()
                }

                override fun onAnimationEnd(animator: ZAnimator) {
                    //after all the animation, enable the touch again
                    chart.isTouchEnabled = true
                }

                override fun onAnimationCancel(animator: ZAnimator) {
                    chart.isTouchEnabled = true
                }
            })

            // setListener is called a second time here. If it replaces rather than adds, the
            // caller's listener takes the place of the touch-toggling and invalidate listener
            // above.
            if (listener != null) {
                //set the listener
                animatorSet.setListener(listener)
            }

            //start the initial add animation
            animatorSet.start()
        })
    }

    /**
     * Function used to add the data.
     *
     * Total animation time = 2 * (animationTime / 2) = animationTime
     *
     * @param chart         - the chart to add the sets to.
     * @param sets          - the new list of sets added.
     * @param animationTime - the total animation time
     */
    fun addDataSets(chart: ZChart, sets: List<DataSet>, animationTime: Double) {
        // Selection and highlight state is cleared first so it does not point at shapes that the
        // relayout is about to replace.
        chart.resetLastSelectedAndHighlightsShape()

        //set all the sets visible
        for (set in sets) {
            set.isVisible = true
        }

        //this list is maintained for referencing the old series to be aligned later.
        val oldSeriesList = ArrayList<IShape>()
        //if the plotObject has not been created yet for the charts, then we don't have a list to be added here.
        val plotObject = chart.plotObjects[ChartType.WORD_CLOUD] as WordCloudPlotObject?

        //if the plotObject is not null, then get all the preprocessed series
        if (plotObject != null) {
            val wordCloudSeries = plotObject.wordCloudSeries
            // Old shapes are copied before the new layout arrives. They serve as the start
            // positions for the align animation, and the copy keeps them available even if the
            // series list is replaced.
            oldSeriesList.addAll(wordCloudSeries!!.shapeList)
        }

        //the shapes of the added sets are disabled first.
        //on the second phase of animation, these shapes will fade in.
        chart.wordCloudDataWrapper!!.setOnShapesPreparedOnJsResponse {
            //set of animations to be run
            val animatorSet: ZAnimatorSet = ZAnimatorSet()

            //after the shapes are prepared, start the first phase which aligns the existing shapes

            animatorSet.setAnimators(getWordCloudSeriesAlignAnimatorList(chart,
                    oldSeriesList,
                    animationTime
                            / 2))

            //total duration will be animationTime / 2
            animatorSet.duration = animationTime / 2

            // The new sets' shapes are hidden while the existing shapes slide into place. They
            // appear only in the second-phase fade-in.
            removeOrDisableWordShapesForDataSet(chart, sets, false)

            //set the default animation listener
            animatorSet.setListener(object : ZAnimatorListener {
                override fun onAnimationStart(animator: ZAnimator) {

                }

                override fun onAnimationUpdate(animator: ZAnimator) {
                    chart.invalidate()
                }

                // Phase two is chained on phase one ending, so the total is animationTime/2 +
                // animationTime/2. A cancelled first phase never starts the fade, and the added
                // shapes stay disabled.
                override fun onAnimationEnd(animator: ZAnimator) {
                    //start the second phase of animation

                    val secondPhaseAnimatorSet = ZAnimatorSet()

                    //alpha is used here to animate the addition
                    secondPhaseAnimatorSet.setAnimators(getWordCloudAddAnimatorListForSets(chart, sets,
                            animationTime / 2))

                    //total duration will be animationTime / 2
                    secondPhaseAnimatorSet.duration = animationTime / 2
                    secondPhaseAnimatorSet.setListener(object : ZAnimatorListener {
                        override fun onAnimationStart(animator: ZAnimator) {
                        }

                        override fun onAnimationUpdate(animator: ZAnimator) {
                            chart.invalidate()
                        }

                        override fun onAnimationCancel(animator: ZAnimator) {
                        }

                        override fun onAnimationEnd(animator: ZAnimator) {
                        }

                    })

                    //start all the shapes
                    secondPhaseAnimatorSet.start()
                }

                override fun onAnimationCancel(animator: ZAnimator) {
                }
            })

            //start the initial align animation
            animatorSet.start()

        }

        //notify the dataset change
        chart.notifyDataSetChanged(false)
    }

    /**
     * WordCloud function used to remove a list of dataSets. This function adds an animation.
     *
     * TOTAL ANIM TIME : 2 * (duration / 2) = duration
     *
     * @param chart    the chart to remove the sets from.
     * @param sets     the remove data sets
     * @param duration duration of the entire animation
     */
    fun removeDataSets(chart: ZChart, sets: List<DataSet>, duration: Double) {
        chart.resetLastSelectedAndHighlightsShape()

        // Phase one fades out the removed sets' shapes, using half of the duration.
        val animList = getWordCloudRemovalAnimatorListForSets(chart, sets, duration / 2)
        //set of animations to be run
        val animatorSet: ZAnimatorSet = ZAnimatorSet()

        animatorSet.setAnimators(animList)
        animatorSet.duration = duration / 2

        animatorSet.setListener(object : ZAnimatorListener {
            override fun onAnimationStart(animator: ZAnimator) {
            }

            override fun onAnimationUpdate(animator: ZAnimator) {
                chart.invalidate()
            }

            override fun onAnimationCancel(animator: ZAnimator) {
            }

            // Shapes are removed only after the fade-out ends, so they stay drawable while fading.
            override fun onAnimationEnd(animator: ZAnimator) {
                //perform the second phase of animation which is to align the current shapes

                //remove the shapes of the removed sets.
                removeOrDisableWordShapesForDataSet(chart, sets, true)

                //set all the sets invisible
                for (set in sets) {
                    set.isVisible = false
                }

                //this list is maintained for referencing the old series to be aligned later.
                val oldSeriesList = ArrayList<IShape>()

                //if the plotObject has not been created yet for the charts, then we don't have a list to be added here.
                val plotObject = chart.plotObjects[ChartType.WORD_CLOUD] as WordCloudPlotObject?

                //if the plotObject is not null, then get all the preprocessed series
                if (plotObject != null) {
                    val wordCloudSeries = plotObject.wordCloudSeries
                    // The surviving shapes are snapshotted before the relayout, so the align
                    // animation can move them from their current spots.
                    oldSeriesList.addAll(wordCloudSeries!!.shapeList)
                }

                //get the word-cloud shapes and align the shapes after removing the set
                chart.wordCloudDataWrapper!!.setOnShapesPreparedOnJsResponse {
                    val secondPhaseAnimatorSet = ZAnimatorSet()

                    secondPhaseAnimatorSet.setAnimators(getWordCloudSeriesAlignAnimatorList(chart, oldSeriesList, duration / 2))
                    //total duration will be duration / 2
                    secondPhaseAnimatorSet.duration = duration / 2
                    secondPhaseAnimatorSet.setListener(object : ZAnimatorListener {
                        override fun onAnimationStart(animator: ZAnimator) {
                        }

                        override fun onAnimationUpdate(animator: ZAnimator) {
                            chart.invalidate()
                        }

                        override fun onAnimationCancel(animator: ZAnimator) {
                        }

                        override fun onAnimationEnd(animator: ZAnimator) {
                        }

                    })

                    //start all the shapes
                    secondPhaseAnimatorSet.start()

                }

                //notify the dataset change
                chart.notifyDataSetChanged(false)
            }
        })

        animatorSet.start()
    }

    /**
     * Get a complete list of animators for a list of dataSets removed.
     *
     * @param chart      the corresponding chart
     * @param sets       the dataSets removed.
     * @param aniTime    all the animation times.
     * @return a list of all the animators
     */
    fun getWordCloudRemovalAnimatorListForSets(chart: ZChart, sets: List<DataSet>,
                                               aniTime: Double): MutableList<ZAnimator> {

        val entryList = ArrayList<Entry>()

        //if the input is empty, then return an empty list
        if (sets.isEmpty()) {
            return ArrayList()
        }

        //add all the entries of the removed dataset
        for (set in sets) {
            // Throws if a set has null values.
            entryList.addAll(set.values!!)
        }

        return getWordCloudRemovalAnimatorListForEntries(chart, entryList, aniTime)
    }

    /**
     * Get the removal animation for these entries
     *
     * @param chart - the chart
     * @param entries - the removed entries
     * @param aniTime - the animation time
     *
     * @return the list of animators
     */
    fun getWordCloudRemovalAnimatorListForEntries(chart: ZChart, entries: List<Entry>, aniTime: Double)
            : MutableList<ZAnimator> {

        val animatorList = ArrayList<ZAnimator>()

        //if the plotObject has not been created yet for the charts, then we don't have a list to be added here.
        val plotObject = chart.plotObjects[ChartType.WORD_CLOUD] as WordCloudPlotObject?

        //if the plot object for this specific group is not initialized, then return
        if (plotObject != null) {
            val preProcessedShapeSeries = plotObject.wordCloudSeries

            val isAnyTextSeriesEmpty: Boolean

            isAnyTextSeriesEmpty = preProcessedShapeSeries?.shapeList == null
                    || preProcessedShapeSeries.shapeList.isEmpty()

            // With nothing to fade, the list is returned empty, and an empty set simply ends.
            if (entries.isEmpty() || isAnyTextSeriesEmpty) {
                return animatorList
            }

            val shapeList = preProcessedShapeSeries!!.shapeList
            val tobeAnimatedShapes = ArrayList<TextShape>()

            for (shape in shapeList) {
                shape as TextShape
                // Matching is by Entry membership, using Entry equality. An empty entries list
                // returns earlier.
                if (entries.contains(shape.data as Entry)) {
                    tobeAnimatedShapes.add(shape)
                }
            }

            animatorList.addAll(getInterpolateAlphaAnimation(tobeAnimatedShapes, chart, aniTime))
        }
        return animatorList
    }

    /**
     * Get a list of all the alpha animation for these shapes
     *
     * @param shapes - list of TextShapes
     * @param chart - the corresponding chart
     * @param aniTime - the animation time.
     *
     * @return the list of animations
     */
    fun getInterpolateAlphaAnimation(shapes: List<TextShape>, chart: ZChart, aniTime: Double)
            : List<ZAnimator> {

        // Start values are captured now, before the animation runs. This keeps each shape fading
        // from the alpha it had at this call rather than from an already-faded value on later
        // frames.
        val shapeAlphaRangeMap = HashMap<AbstractShape, Array<Double>>()
        val shapeStrokeAlphaRangeMap = HashMap<AbstractShape, Array<Double>>()

        for (shape in shapes) {
            //set the start and end value
            shapeAlphaRangeMap.put(shape, arrayOf(shape.alpha, 0.0))
            shapeStrokeAlphaRangeMap.put(shape, arrayOf(shape.strokeAlpha, 0.0))
        }

        //this list will have only one animation
        val animatorList = ArrayList<ZAnimator>()

        // A throwaway TextShape drives one animator whose phase is shared by every shape in the
        // list. The x range 0 to 1 only makes the phase advance, and the real work happens in
        // onAnimationUpdate.
        val genericAnimShape = TextShape()
        val anim = TextShapeAnimator(genericAnimShape)
        anim.xTo(0f, 1f)
        anim.duration = aniTime

        anim.setListener(object : ZAnimatorListener {

            override fun onAnimationUpdate(animator: ZAnimator) {
                //the current value of the animation
                val value = animator.animationPhase

                //apply on each and every shape
                for (shape in shapes) {
                    //get the stored alpha values

                    val alphaRange = shapeAlphaRangeMap[shape]

                    // Linear interpolation from the stored start to the stored end. With alpha 0.8
                    // and phase 0.25 the result is 0.8 + 0.25 * (0.0 - 0.8) = 0.6, and at phase 1
                    // it reaches 0.0.
                    shape.alpha = alphaRange!![0]!! + value * (alphaRange[1]!! - alphaRange[0]!!)

                    val strokeAlphaRange = shapeStrokeAlphaRangeMap[shape]

                    shape.strokeAlpha = strokeAlphaRange!![0]!! + value *
                            (strokeAlphaRange[1]!! - strokeAlphaRange[0]!!)
                }
            }

            override fun onAnimationEnd(animator: ZAnimator) {
            }

            override fun onAnimationCancel(animator: ZAnimator) {
            }

            override fun onAnimationStart(animator: ZAnimator) {
            }

        })

        animatorList.add(anim)

        return animatorList
    }

    /**
     * Disable the word shapes of this list of dataSets or remove them
     *
     * @param chart     the corresponding chart
     * @param dataSets  the affected dataSets
     * @param removeSet an indication as to remove the shape or disable it.
     */
    fun removeOrDisableWordShapesForDataSet(chart: ZChart, dataSets: List<DataSet>?,
                                            removeSet: Boolean) {
        // This is a hard cast, so a missing word-cloud plot object throws here, unlike the
        // nullable casts elsewhere.
        val plotGroup = chart.plotObjects[ChartType.WORD_CLOUD] as WordCloudPlotObject

        if (dataSets != null) {
            val preProcessedShapeSeries = plotGroup.wordCloudSeries
            if (preProcessedShapeSeries?.shapeList != null) {

                val shapesToRemoveFromList = ArrayList<IShape>()

                // A shape belonging to several sets is added several times. removeAll still
                // removes it just once from the list.
                for (shape in preProcessedShapeSeries.shapeList) {
                    shape as TextShape

                    //for each and every dataSet,
                    for (set in dataSets) {
                        //if this shape's entry belongs to the set,
                        if (set.contains(shape.data as Entry)) {
                            if (removeSet) {
                                //add it to the remove set shapesToRemoveFromList
                                shapesToRemoveFromList.add(shape)
                            } else {
                                //disable this shape
                                shape.isEnabled = false
                            }
                        }
                    }
                }

                //remove all these shapes
                preProcessedShapeSeries.shapeList.removeAll(shapesToRemoveFromList)
            }
        }
    }

    /**
     * Get a complete list of animators to be run.
     *
     * @param chart     the corresponding chart
     * @param oldSeries the old shapes to align from.
     * @param duration    the animation time
     * @return a list of all the animators
     */
    fun getWordCloudSeriesAlignAnimatorList(chart: ZChart, oldSeries: List<IShape>?,
                                            duration: Double): MutableList<ZAnimator> {

        val animatorList = ArrayList<ZAnimator>()

        //if the plotObject has not been created yet for the charts, then we don't have a list to be added here.
        val plotObject = chart.plotObjects[ChartType.WORD_CLOUD] as WordCloudPlotObject?

        //if the plotObject is not null, then get all the preprocessed series
        if (plotObject != null) {
            val wordCloudSeries = plotObject.wordCloudSeries

            if (wordCloudSeries?.shapeList == null || wordCloudSeries.shapeList.isEmpty()) {
                return animatorList
            }

            val newSeries = wordCloudSeries.shapeList

            //add all the shapes here.
            val animatorSet = getAlignPreExistingShapeAnim(chart, oldSeries,
                    newSeries, duration)

            animatorList.addAll(animatorSet)

            if (!animatorSet.isEmpty()) {
                // The listener goes on the first animator only, to toggle sub-shape drawing once
                // for the whole align pass rather than once per shape. It assumes all align
                // animators share the same start and duration.
                animatorSet[0].setListener(object : ZAnimatorListener {

                    override fun onAnimationStart(animator: ZAnimator) {
                        // Sub-shapes are hidden while the words move and restored at the end. A
                        // cancel leaves them hidden.
                        wordCloudSeries.drawSubShapes(false)
                    }

                    override fun onAnimationEnd(animator: ZAnimator) {
                        wordCloudSeries.drawSubShapes(true)
                    }

                    override fun onAnimationCancel(animator: ZAnimator) {
                    }

                    override fun onAnimationUpdate(animator: ZAnimator) {
                    }
                })
            }
        }
        return animatorList
    }

    /**
     * A list of align animations for all the word-cloud shapes.
     *
     * @param chart       - the corresponding chart
     * @param oldShapeSet - the list of old shapes
     * @param newShapeSet - the set of new shapes
     * @param aniTime     - the animation time
     * @return the list of all the animations to be performed
     */
    fun getAlignPreExistingShapeAnim(
            chart: ZChart,
            oldShapeSet: List<IShape>?,
            newShapeSet: List<IShape>?,
            aniTime: Double): MutableList<ZAnimator> {

        if (oldShapeSet == null || newShapeSet == null) {
            return ArrayList()
        }

        val animationList = ArrayList<ZAnimator>()

        val size = newShapeSet.size

        for (i in 0 until size) {

            //new shape
            if (i >= newShapeSet.size) {
                continue
            }

            val newShape = newShapeSet[i] as TextShape

            //old corresponding shape

            val oldMatchingShape = BarHelper.getEquivalentOldShape(oldShapeSet, newShape) as TextShape?

            //if the old value does not exist
            if (oldMatchingShape == null) {
                continue
            }

            //animate this shape
            val anim = TextShapeAnimator(newShape)

            // Position, rotation and font size are animated from the old layout to the new one on
            // the new shape itself, so the old shapes are only read.
            anim.xTo(oldMatchingShape.x, newShape.x)
            anim.yTo(oldMatchingShape.y, newShape.y)
            anim.rotationAngleTo(oldMatchingShape.rotationAngle, newShape.rotationAngle)
            anim.fontSizeTo(oldMatchingShape.fontSizeInDp, newShape.fontSizeInDp)

            //configure and add the shape
            anim.duration = aniTime
            animationList.add(anim)
        }

        return animationList
    }

    /**
     * Get a complete list of animators to be run.
     *
     * @param chart     the corresponding chart
     * @param sets the new dataSets to be added.
     * @param duration    the animation time
     * @return a list of all the animators
     */
    fun getWordCloudAddAnimatorListForSets(chart: ZChart, sets: List<DataSet>?,
                                           duration: Double): MutableList<ZAnimator> {

        val entryList = ArrayList<Entry>()

        //if the input is empty, then return an empty list
        if (sets == null || sets.isEmpty()) {
            return ArrayList()
        }

        //for each of the set, add all the entries to the list
        for (set in sets) {
            // Throws if a set has null values.
            entryList.addAll(set.values!!)
        }

        return getWordCloudAddAnimatorListForEntries(chart, entryList, duration)
    }


    /**
     * Get the add animation for these entries
     *
     * @param chart - the chart
     * @param addedEntries - the added entries
     * @param aniTime - the animation time
     *
     * @return the list of animators
     */
    fun getWordCloudAddAnimatorListForEntries(chart: ZChart, addedEntries: List<Entry>?, aniTime: Double)
            : MutableList<ZAnimator> {

        val animatorList = ArrayList<ZAnimator>()

        //if the plotObject has not been created yet for the charts, then we don't have a list to be added here.
        val plotObject = chart.plotObjects[ChartType.WORD_CLOUD] as WordCloudPlotObject?

        //if the plot object for this specific group is not initialized, then return
        if (plotObject != null) {
            val preProcessedShapeSeries = plotObject.wordCloudSeries

            val isAnyTextSeriesEmpty: Boolean

            isAnyTextSeriesEmpty = preProcessedShapeSeries?.shapeList == null
                    || preProcessedShapeSeries.shapeList.isEmpty()

            // A null or empty entry list, or an empty series, gives no animators.
            if (addedEntries == null || addedEntries.isEmpty() || isAnyTextSeriesEmpty) {
                return animatorList
            }

            val shapeList = preProcessedShapeSeries!!.shapeList
            val tobeAnimatedShapes = ArrayList<TextShape>()

            for (shape in shapeList) {
                shape as TextShape

                if (addedEntries.contains(shape.data as Entry)) {
                    //keep the shape hidden until its fade-in starts.
                    shape.isEnabled = false
                    tobeAnimatedShapes.add(shape)
                }
            }

            animatorList.addAll(getInterpolateAlphaAnimationForAddition(tobeAnimatedShapes, chart, aniTime))
        }
        return animatorList
    }

    /**
     * Get a list of all the alpha animation for these shapes
     *
     * @param shapes - list of TextShapes
     * @param chart - the corresponding chart
     * @param aniTime - the animation time.
     *
     * @return the list of animations
     */
    fun getInterpolateAlphaAnimationForAddition(shapes: List<TextShape>, chart: ZChart, aniTime: Double)
            : List<ZAnimator> {

        val shapeAlphaRangeMap = HashMap<AbstractShape, Array<Double>>()
        val shapeStrokeAlphaRangeMap = HashMap<AbstractShape, Array<Double>>()

        for (shape in shapes) {
            //set the start and end value
            shapeAlphaRangeMap.put(shape, arrayOf(0.0, shape.alpha))
            shapeStrokeAlphaRangeMap.put(shape, arrayOf(0.0, shape.strokeAlpha))
        }

        //this list will have only one animation
        val animatorList = ArrayList<ZAnimator>()

        val genericAnimShape = TextShape()
        val anim = TextShapeAnimator(genericAnimShape)
        anim.xTo(0f, 1f)
        anim.duration = aniTime

        anim.setListener(object : ZAnimatorListener {

            // Shapes are turned back on only when the fade starts. Until then they stay disabled
            // by getWordCloudAddAnimatorListForEntries, so they never flash at full alpha during
            // the align phase.
            override fun onAnimationStart(animator: ZAnimator) {
                for (shape in shapes) {
                    //make the shape drawn
                    shape.isEnabled = true
                }
            }

            override fun onAnimationUpdate(animator: ZAnimator) {
                //the current value of the animation
                val value = animator.animationPhase

                //apply on each and every shape
                for (shape in shapes) {
                    //get the stored alpha values

                    val alphaRange = shapeAlphaRangeMap[shape]

                    // Same interpolation in reverse. With a target alpha of 0.8 and phase 0.5 the
                    // result is 0.0 + 0.5 * 0.8 = 0.4.
                    shape.alpha = alphaRange!![0]!! + value * (alphaRange[1]!! - alphaRange[0]!!)

                    val strokeAlphaRange = shapeStrokeAlphaRangeMap[shape]

                    shape.strokeAlpha = strokeAlphaRange!![0]!! + value *
                            (strokeAlphaRange[1]!! - strokeAlphaRange[0]!!)
                }
            }

            override fun onAnimationEnd(animator: ZAnimator) {
            }

            override fun onAnimationCancel(animator: ZAnimator) {
            }

        })

        animatorList.add(anim)

        return animatorList
    }

    /**
     * highlight all the shapes with this value of the current entry list.
     *
     * @param chart         the corresponding chart
     * @param selectedEntries the selected entries.
     */
    fun highlightEntries(
            chart: ZChart,
            selectedEntries: List<Entry>?) {

        val plotHighlighter = chart.getPlotHighlighter(ChartType.WORD_CLOUD)

        //if the plot highlighter exists, the only call the highlight stuff.
        if (plotHighlighter != null) {

            // Highlight changes are wrapped in atStart/atEnd so the highlighter can batch them.
            plotHighlighter.atStart()

            val plotGroup = chart.plotObjects[ChartType.WORD_CLOUD]
            val preProcessedShapeSeries = if (plotGroup is WordCloudPlotObject)
                plotGroup.wordCloudSeries
            else
                null

            //the shapes exist only if the plot object for this group is initialized
            val shapes = preProcessedShapeSeries?.shapeList

            if (shapes != null) {
                for (shape in shapes) {
                    shape as DataAbstractShape

                    //if the shape's representative entry is not in the highlights
                    //then finally de-highlight it.
                    if (selectedEntries == null || selectedEntries.contains(shape.data)) {
                        plotHighlighter.highlightEntry(shape)
                    } else {
                        plotHighlighter.deHighlightEntry(shape)
                    }
                }
            }

            plotHighlighter.atEnd()
        }

        //finally notify the change
        chart.invalidate()
    }

    /**
     * highlight all the shapes with this value of the current [DataSet].
     *
     * @param chart       the corresponding chart
     * @param selectedSet the selected dataSet.
     */
    fun highlightDataSet(chart: ZChart, selectedSet: DataSet?) {

        val selectedEntryList = selectedSet?.values

        val plotHighlighter = chart.getPlotHighlighter(ChartType.WORD_CLOUD)

        //if the plot highlighter exists, the only call the highlight stuff.
        if (plotHighlighter != null) {

            plotHighlighter.atStart()

            val plotGroup = chart.plotObjects[ChartType.WORD_CLOUD]
            val preProcessedShapeSeries = if (plotGroup is WordCloudPlotObject)
                plotGroup.wordCloudSeries
            else
                null

            //the shapes exist only if the plot object for this group is initialized
            val shapes = preProcessedShapeSeries?.shapeList

            if (shapes != null) {
                for (shape in shapes) {
                    shape as DataAbstractShape

                    //if the shape's representative entry is not in the highlights
                    //then finally de-highlight it.
                    if (selectedEntryList == null || selectedEntryList.contains(shape.data)) {
                        plotHighlighter.highlightDataset((shape))
                    } else {
                        plotHighlighter.deHighlightDataset(shape)
                    }
                }
            }

            plotHighlighter.atEnd()
        }

        //finally notify the change
        chart.invalidate()
    }
}
