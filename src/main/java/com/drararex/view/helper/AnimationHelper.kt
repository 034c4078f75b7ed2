/*
 * Schedules chart entry animations and pie slice movements for a chart view. Each
 * initial-animation method registers a one-shot pre-draw listener on the view's tree observer. On
 * the first pre-draw, the listener removes itself, reads the chart model from the view and hands
 * it to a chart-type-specific helper, so the animation starts only after layout has given the
 * shapes real geometry. The slice methods work on the chart model directly: they move one or two
 * arc shapes' centers over a duration and invalidate the chart on every frame. Most of them hide
 * the pie series' sub shapes while moving and show them again when the animation ends.
 */
package com.drararex.view.helper

import android.animation.Animator
import android.animation.Animator.AnimatorListener
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.graphics.PointF
import android.view.ViewTreeObserver.OnPreDrawListener
import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListener
import com.drararex.core.animation.shape.ArcShapeAnimator
import com.drararex.core.animation.shape.barInitialAnimation
import com.drararex.core.animation.shape.pieInitialAnimation
import com.drararex.core.animation.shape.radarInitialAnimation
import com.drararex.core.shape.ArcShape
import com.drararex.core.shape.BoxPlotObject
import com.drararex.core.shape.LineAreaPlotObject
import com.drararex.core.shape.PiePlotObject
import com.drararex.core.utils.helpers.BoxPlotHelper
import com.drararex.core.utils.helpers.BubblePieHelper
import com.drararex.core.utils.helpers.DialHelper
import com.drararex.core.utils.helpers.FunnelHelper
import com.drararex.core.utils.helpers.HeatMapHelper
import com.drararex.core.utils.helpers.LineAreaHelper
import com.drararex.core.utils.helpers.PackedBubbleHelper
import com.drararex.core.utils.helpers.SankeyHelper
import com.drararex.core.utils.helpers.ScatterBubbleHelper
import com.drararex.core.utils.helpers.SunBurstHelper
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart
import com.drararex.view.ChartView
import io.dorlelio.geom.Point

/**
 * Holds no state of its own; every method reads and writes state on the passed view or chart
 * model, so calls for different charts do not interact here.
 */
internal object AnimationHelper {
    /**
     * packed bubble plot animation
     */
    fun packedBubbleInitialAnimation(
        chart: ChartView, animatorListener: Animator.AnimatorListener?,
        duration: Double
    ) {
        // Pre-draw fires on every frame, so the listener removes itself before doing anything
        // else; that keeps the animation to a single start. Returning true lets the current frame
        // draw normally.
        chart.viewTreeObserver.addOnPreDrawListener(object : OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                chart.viewTreeObserver.removeOnPreDrawListener(this)
                // The view must already carry a chart model by the first pre-draw; otherwise the
                // not-null assertion throws inside the draw pass.
                val zChart: ZChart = chart.getzChart()!!
                PackedBubbleHelper.performInitialAnimation(zChart,duration)
                return true
            }
        })
    }

    /**
     * sunburst plot animation
     */
    fun sunburstInitialAnimation(
        chart: ChartView, animatorListener: Animator.AnimatorListener?,
        duration: Double
    ) {
        // Same one-shot pre-draw pattern; the duration is passed through as a Double, in the unit
        // the helper expects.
        chart.viewTreeObserver.addOnPreDrawListener(object : OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                chart.viewTreeObserver.removeOnPreDrawListener(this)
                val zChart: ZChart = chart.getzChart()!!
                SunBurstHelper.sunburstInitialAnimation(zChart,duration)
                return true
            }
        })
    }

    /**
     * pie plot animation
     */
    fun pieInitialAnimation(
        chart: ChartView, animatorListener: Animator.AnimatorListener?,
        duration: Double
    ) {
        chart.viewTreeObserver.addOnPreDrawListener(object : OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                chart.viewTreeObserver.removeOnPreDrawListener(this)
                val zChart: ZChart = chart.getzChart()!!
                // The two-argument call matches the imported top-level pieInitialAnimation(ZChart,
                // Double), not this three-parameter member, so the call does not recurse.
                pieInitialAnimation(zChart,duration)
                return true
            }
        })
    }

    /**
     * funnel plot animation
     */
    fun funnelInitialAnimation(
        chart: ChartView, animatorListener: ZAnimatorListener?,
        duration: Double
    ) {
        chart.viewTreeObserver.addOnPreDrawListener(object : OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                chart.viewTreeObserver.removeOnPreDrawListener(this)
                val zChart: ZChart = chart.getzChart()!!
                // This is the only single-helper method here that passes the caller's listener on
                // to its helper, so the caller can observe the funnel animation.
                FunnelHelper.performAnimation(zChart, animatorListener, duration)
                return true
            }
        })
    }

    /**
     * dial plot animation
     */
    fun dialInitialAnimation(
        chart: ChartView, animatorListener: Animator.AnimatorListener?,
        duration: Double
    ) {
        chart.viewTreeObserver.addOnPreDrawListener(object : OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                chart.viewTreeObserver.removeOnPreDrawListener(this)
                val zChart: ZChart = chart.getzChart()!!
                DialHelper.runInitialAnimation(zChart, null, duration)
                return true
            }
        })
    }

    /**
     * bar/waterfall initial animation
     */
    fun barInitialAnimation(
        chart: ChartView, animatorListener: Animator.AnimatorListener?,
        duration: Double
    ) {
        chart.viewTreeObserver.addOnPreDrawListener(object : OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                chart.viewTreeObserver.removeOnPreDrawListener(this)
                val zChart: ZChart = chart.getzChart()!!
                // The imported top-level bar animation takes the chart type as a selector;
                // waterfallInitialAnimation makes the same call with WATERFALL.
                barInitialAnimation(zChart, ChartType.BAR, duration)
                return true
            }
        })
    }

    /**
     * boxplot initial animation
     */
    fun boxplotInitialAnimation(
        chart: ChartView, animatorListener: Animator.AnimatorListener?,
        duration: Double
    ) {
        chart.viewTreeObserver.addOnPreDrawListener(object : OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                chart.viewTreeObserver.removeOnPreDrawListener(this)
                val zChart: ZChart = chart.getzChart()!!
                // Plot objects are looked up by chart type. The cast throws if there is no BOXPLOT
                // entry or the entry is of another type.
                val shapeObject =
                    zChart.plotObjects[ChartType.BOXPLOT]

                val boxPlotObject: BoxPlotObject = shapeObject as BoxPlotObject
                BoxPlotHelper.getInitialAnimation(
                    zChart,
                    boxPlotObject,
                    duration,
                    ChartType.BOXPLOT
                )
                return true
            }
        })
    }

    /**
     * sankey initial animation
     */
    fun sankeyPlotInitialAnimation(
        chart: ChartView, animatorListener: Animator.AnimatorListener?,
        duration: Double
    ) {
        chart.viewTreeObserver.addOnPreDrawListener(object : OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                chart.viewTreeObserver.removeOnPreDrawListener(this)
                val iPlotObject = chart.getzChart()!!
                // The chart model is read again after the first read; both reads return whatever
                // the view holds at this moment.
                val zChart: ZChart = chart.getzChart()!!
                SankeyHelper.performInitialAnimation(zChart, null, duration)
                return true
            }
        })
    }

    /**
     * bar/waterfall initial animation
     */
    fun waterfallInitialAnimation(
        chart: ChartView, animatorListener: Animator.AnimatorListener?,
        duration: Double
    ) {
        chart.viewTreeObserver.addOnPreDrawListener(object : OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                chart.viewTreeObserver.removeOnPreDrawListener(this)
                val zChart: ZChart = chart.getzChart()!!
                // Waterfall reuses the bar animation, and only the chart type argument differs
                // between the two.
                barInitialAnimation(zChart, ChartType.WATERFALL, duration)
                return true
            }
        })
    }

    /**
     * heat map initial animation
     */
    fun heatMapInitialAnimation(
        chart: ChartView, animatorListener: Animator.AnimatorListener?,
        duration: Double
    ) {
        chart.viewTreeObserver.addOnPreDrawListener(object : OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                chart.viewTreeObserver.removeOnPreDrawListener(this)
                val zChart: ZChart = chart.getzChart()!!
                // Same one-shot pattern; the heat map helper receives the chart and the duration.
                HeatMapHelper.performInitialAnimation(zChart, null, duration)
                return true
            }
        })
    }

    /**
     * radar initial animation
     */
    fun radarInitialAnimation(
        chart: ChartView, animatorListener: Animator.AnimatorListener?,
        duration: Double
    ) {
        chart.viewTreeObserver.addOnPreDrawListener(object : OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                chart.viewTreeObserver.removeOnPreDrawListener(this)
                val zChart: ZChart = chart.getzChart()!!
                // As with the pie call, the two-argument form resolves to the imported top-level
                // radar function rather than this member.
                radarInitialAnimation(zChart, duration)
                return true
            }
        })
    }

    /**
     * perform initial animation
     */
    fun performInitialAnimation(
        chart: ChartView, animatorListener: Animator.AnimatorListener?,
        duration: Long
    ) {
        // Builds the pie sweep animation here instead of in a helper. Duration is a Long in
        // milliseconds, because it goes straight to an Android AnimatorSet.
        chart.viewTreeObserver.addOnPreDrawListener(object : OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                chart.viewTreeObserver.removeOnPreDrawListener(this)
                val zChart: ZChart = chart.getzChart()!!
                val plotObject =
                    zChart.plotObjects[ChartType.PIE] as PiePlotObject?
                if (plotObject?.pieSeries?.shapeList != null) {
                    val shapeList = plotObject.pieSeries.shapeList

                    // One animator per slice, each growing from 0 to that slice's final angles.
                    // Played together, all slices sweep open at the same time.
                    val animatorArray = arrayOfNulls<ObjectAnimator>(shapeList.size)
                    for (index in shapeList.indices) {
                        // Every shape in the pie series must be an ArcShape; any other type throws
                        // a ClassCastException.
                        val arcShape = shapeList[index] as ArcShape
                        // ObjectAnimator finds setters for these property names on ArcShape by
                        // reflection. For example, a slice ending at absoluteAngle 90 and
                        // sliceAngle 40 holds 45 and 20 halfway through under a linear timing.
                        val sliceAngleValuesHolder = PropertyValuesHolder.ofFloat(
                            "sliceAngle",
                            0f, arcShape.sliceAngle
                        )
                        val absoluteAngleValuesHolder = PropertyValuesHolder.ofFloat(
                            "absoluteAngle",
                            0f, arcShape.absoluteAngle
                        )
                        val animator = ObjectAnimator.ofPropertyValuesHolder(
                            arcShape,
                            absoluteAngleValuesHolder,
                            sliceAngleValuesHolder
                        )
                        animatorArray[index] = animator
                    }
                    // An empty shape list starts nothing and falls through to return false, which
                    // skips this frame without requesting another.
                    if (shapeList.isNotEmpty()) {
                        // Only the last animator invalidates the chart. All animators run together
                        // under one set duration, so one redraw per frame covers every slice.
                        val objectAnimator = animatorArray[shapeList.size - 1]!!
                        objectAnimator.addUpdateListener {
                            chart.getzChart()!!.invalidate()
                        }
                        // Sub shapes are hidden when the first animator starts and shown again
                        // when it ends. Because all animators share start and duration, this
                        // brackets the whole sweep.
                        animatorArray[0]!!.addListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationStart(animation: Animator) {
                                plotObject.pieSeries.drawSubShapes(false)
                            }

                            override fun onAnimationEnd(animation: Animator) {
                                plotObject.pieSeries.drawSubShapes(true)
                            }
                        })
                        val animSet = AnimatorSet()
                        // The caller's listener goes on the set, so it hears the start and end of
                        // the whole sweep rather than of a single slice.
                        animatorListener?.let { animSet.addListener(it) }
                        animSet.playTogether(*animatorArray)
                        // A duration set on an AnimatorSet overrides each child animator's own
                        // duration.
                        animSet.duration = duration
                        animSet.start()
                        // Returning true lets this frame draw with the shapes at their starting
                        // values.
                        return true
                    }
                } else {
                    chart.invalidate()
                }
                return false
            }
        })
    }

    /**
     * line and area animation
     */
    fun lineInitialAnimation(
        chart: ChartView, chartType: ChartType, animatorListener: Animator.AnimatorListener?,
        duration: Double
    ) {
        chart.viewTreeObserver.addOnPreDrawListener(object : OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                chart.viewTreeObserver.removeOnPreDrawListener(this)
                val zChart: ZChart = chart.getzChart()!!
                // The plot object for the requested line or area type must exist; the not-null
                // assertion throws if the map has no entry for chartType.
                val lineObject =
                    chart.getzChart()!!.plotObjects[chartType] as LineAreaPlotObject?
                LineAreaHelper.runInitialAnimation(zChart, lineObject!!, duration)
                return true
            }
        })
    }

    fun scatterBubbleInitialAnimation(chart: ChartView, type: ChartType?, duration: Double) {
        chart.viewTreeObserver.addOnPreDrawListener(object : OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                chart.viewTreeObserver.removeOnPreDrawListener(this)
                val zChart: ZChart = chart.getzChart()!!
                // Both the map entry and the type must be non-null, because the helper needs a
                // concrete plot object and chart type.
                val plotObject = chart.getzChart()!!.plotObjects[type]!!
                ScatterBubbleHelper.runInitialAnimation(zChart, plotObject, duration, type!!)
                return true
            }
        })
    }
    /**
     * bubble pie initial animation
     */
    fun bubblePieInitialAnimation(
        chart: ChartView, type: ChartType?,
        duration: Double
    ) {
        chart.viewTreeObserver.addOnPreDrawListener(object : OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                chart.viewTreeObserver.removeOnPreDrawListener(this)
                val zChart: ZChart = chart.getzChart()!!
                // Only the chart and duration reach the bubble pie helper; the helper looks up
                // what it needs from the chart model.
                BubblePieHelper.runInitialAnimation(zChart, duration)
                return true
            }
        })
    }




    /**
     * Moves one slice's center from where it is now to the highlight point. It returns silently
     * when the shape is null or the chart has no pie shape list.
     */
    fun sliceOut(
        chart: ZChart, shape: ArcShape?, highlightCenter: PointF,
        duration: Long
    ) {
        if (shape == null) {
            return
        }
        val plotObject =
            chart.plotObjects[ChartType.PIE] as PiePlotObject?
        if (plotObject?.pieSeries?.shapeList == null) {
            return
        }
        // Sub shapes stay hidden while the slice moves. On Android, cancel also triggers
        // onAnimationEnd, so they are shown again even if the animation is cancelled.
        plotObject.pieSeries.drawSubShapes(false)
        // The start values are read from the shape now, so a slice that is already partly moved
        // continues from its current position.
        val centerXValuesHolder = PropertyValuesHolder.ofFloat(
            "centerX",
            shape.centerX, highlightCenter.x
        )
        val centerYValuesHolder = PropertyValuesHolder.ofFloat(
            "centerY",
            shape.centerY, highlightCenter.y
        )
        val animator = ObjectAnimator.ofPropertyValuesHolder(
            shape,
            centerXValuesHolder,
            centerYValuesHolder
        )
        // Each frame changes only the shape's fields, so the chart must be invalidated to redraw
        // the slice at its new center.
        animator.addUpdateListener { chart.invalidate() }
        animator.addListener(object : AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                plotObject.pieSeries.drawSubShapes(true)
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        animator.duration = duration
        animator.start()
    }

    /**
     * Same effect as sliceOut, but driven by the library's ArcShapeAnimator and ZAnimator listener
     * instead of Android animators. The target arrives as a Point with Double coordinates.
     */
    fun sliceOutNew(
        chart: ZChart, shape: ArcShape?, highlightCenter: Point,
        duration: Long
    ) {
        if (shape == null) {
            return
        }
        val plotObject =
            chart.plotObjects[ChartType.PIE] as PiePlotObject?
        if (plotObject?.pieSeries?.shapeList == null) {
            return
        }
        plotObject.pieSeries.drawSubShapes(false)

        val animator = ArcShapeAnimator(shape)
        // The Point's Double coordinates are narrowed to Float to match the shape's center fields.
        animator.centerTo(highlightCenter.x.toFloat(), highlightCenter.y.toFloat())

        animator.setListener(object : ZAnimatorListener {
            override fun onAnimationStart(animator: ZAnimator) {}
            // Unlike sliceOut, the chart is also invalidated at the end, so the restored sub
            // shapes are drawn without waiting for another update.
            override fun onAnimationEnd(animator: ZAnimator) {
                plotObject.pieSeries.drawSubShapes(true)
                chart.invalidate()
            }

            override fun onAnimationCancel(animator: ZAnimator) {}
            override fun onAnimationUpdate(animator: ZAnimator) {
                chart.invalidate()
            }
        })
        // ZAnimator takes its duration as a Double, so the Long is converted here.
        animator.duration = duration.toDouble()
        animator.start()
    }

    /**
     * Moves two slices at once: inShape toward inCenter and outShape toward outCenter. It returns
     * silently if either shape is null.
     */
    fun sliceInOut(
        chart: ZChart, inShape: ArcShape?, outShape: ArcShape?,
        inCenter: PointF, outCenter: PointF, duration: Long
    ) {
        if (inShape == null || outShape == null) {
            return
        }

        /**
         * inShape center (x0,y0) --> inCenter (x1,y1)
         * outShape center(x0,y0) --> outCenter (x1, y1)
         */

        val inX0 = Point(inShape.centerX.toDouble(), inShape.centerY.toDouble())
        val inX1 = Point()

        // Start centers are captured before the animator runs, because the update listener
        // overwrites centerX and centerY on every frame.
        val outx0 = Point(outShape.centerX.toDouble(), outShape.centerY.toDouble())
        val outx1 = PointF()

        val plotObject =
            chart.plotObjects[ChartType.PIE] as PiePlotObject?
        if (plotObject?.pieSeries == null) {
            return
        }
        // Sub shapes are hidden here and shown again when the animation ends.
        plotObject.pieSeries.drawSubShapes(false)

        // A single ValueAnimator drives both shapes, so their movements stay in step with each
        // other.
        val animators = ValueAnimator.ofFloat(0f, 1f)
        animators.addUpdateListener { animation ->
            // 0~1
            val animValue = animation.animatedFraction
            // Each center is a weighted blend: start × (1 − f) + target × f. For example, a start
            // x of 100, a target of 140 and f = 0.25 give 100 × 0.75 + 140 × 0.25 = 110.
            val pre = (1 - animValue).toDouble()

            // inshape center (x0,y0) --> (x1,y1)
            inShape.centerX = (inX0.x * pre + inCenter.x * animValue).toFloat()
            inShape.centerY = (inX0.y * pre + inCenter.y * animValue).toFloat()

            // outShape center(x0,y0) --> (x1, y1)
            outShape.centerX = (outx0.x * pre + animValue * outCenter.x).toFloat()
            outShape.centerY = (outx0.y * pre + animValue * outCenter.y).toFloat()

            // Both shapes are updated before a single invalidate, so each frame draws them
            // consistently.
            chart.invalidate()
        }

        animators.addListener(object : AnimatorListenerAdapter() {
            // This also runs after a cancel, so sub shapes are always shown again and the chart is
            // redrawn once more.
            override fun onAnimationEnd(animation: Animator) {
                plotObject.pieSeries.drawSubShapes(true)
                chart.invalidate()
            }
        })
        animators.duration = duration
        animators.start()

    }

    /**
     * Returns one slice to inCenter. It does not hide sub shapes at the start, but it shows them
     * at the end.
     */
    fun sliceIn(chart: ZChart, shape: ArcShape?, inCenter: PointF, duration: Long) {
        if (shape == null) {
            return
        }
        // The animation starts from the shape's current center, so it can reverse a slice-out that
        // is only partly done.
        val centerXValuesHolder = PropertyValuesHolder.ofFloat(
            "centerX",
            shape.centerX, inCenter.x
        )
        val centerYValuesHolder = PropertyValuesHolder.ofFloat(
            "centerY",
            shape.centerY, inCenter.y
        )
        val animator = ObjectAnimator.ofPropertyValuesHolder(
            shape,
            centerXValuesHolder,
            centerYValuesHolder
        )
        animator.addUpdateListener { chart.invalidate() }
        animator.addListener(object : AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                // The PIE plot object is looked up only when the animation ends. The not-null
                // assertion throws if the chart has no PIE entry at that moment.
                val plotObject = chart.plotObjects[ChartType.PIE] as PiePlotObject?
                plotObject!!.pieSeries.drawSubShapes(true)
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        animator.duration = duration
        animator.start()
    }


}
