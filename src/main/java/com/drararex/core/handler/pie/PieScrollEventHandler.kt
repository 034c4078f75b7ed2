/*
 * Lets the user drag a pie slice: dragging outward along the slice's middle angle slides it away
 * from the centre and fades it, and dragging inward shrinks its radius. On release the slice is
 * either removed, or animated back while the chart may first be refilled with random data. BEGIN
 * records the slice's geometry and the starting touch point in fields that UPDATE and END read, so
 * a gesture has to start with BEGIN on a slice. Sub-shapes are hidden while dragging and shown
 * again when a restore animation ends.
 */
package com.drararex.core.handler.pie

import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListenerAdapter
import com.drararex.core.animation.shape.ArcShapeAnimator
import com.drararex.core.color.Color
import com.drararex.core.color.Colors
import com.drararex.core.data.ChartData
import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.data.plotoption.PiePlotOptions
import com.drararex.core.handler.ChartEventHandler
import com.drararex.core.listener.GestureState
import com.drararex.core.recognizer.EventRecognizer
import com.drararex.core.shape.ArcShape
import com.drararex.core.shape.IShape
import com.drararex.core.shape.PiePlotObject
import com.drararex.core.utils.CommonUtils
import com.drararex.core.utils.Interpolator
import com.drararex.core.utils.InterpolatorInstanciator
import com.drararex.core.utils.helpers.CommonHelper
import com.drararex.core.utils.helpers.PieHelper
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart

import io.dorlelio.geom.Point

import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * @description: 饼图的滚动事件处理类
 */
open class PieScrollEventHandler : ChartEventHandler {
    /**
     * Slice being dragged, set in BEGIN; UPDATE changes its centre, radius and alpha directly, and
     * the animators later move it back.
     */
    private var arcShape: ArcShape? = null
    /**
     * Built over 0 to the starting radius; UPDATE turns the inward drag distance into a fraction
     * of this range to shrink the slice.
     */
    private var radiusInterpolator:Interpolator<Float>? = null
    private var innerRadiusInterpolator:Interpolator<Float>? = null
    /**
     * Middle angle of the slice in degrees; UPDATE uses it to pick which touch axis and sign count
     * as outward.
     */
    private var middleAngle = 0f
    private var originalRadius = 0f
    private var originalInnerRadius = 0f
    /**
     * Slice centre at BEGIN; UPDATE offsets from it, and END and animateCenter return to it.
     */
    private var originalCenter: Point? = null
    private var isAnimInnerArc: Boolean = false
    /**
     * True from BEGIN until END finishes, so UPDATE and END still run when the finger is no longer
     * over any shape.
     */
    private var isBeginHandled = false
    /**
     * Touch position at BEGIN, the reference point for the drag distance.
     */
    private var preX = 0f
    private var preY = 0f
    /**
     * Signed drag distance along the outward direction: positive is outward, negative is inward.
     */
    private var differenceValue = 0f
    /**
     * Set to the inner arc radius at BEGIN when an inner arc is enabled; the removal ratio in END
     * measures shrinkage from the outer radius down to this value.
     */
    private var finalRadius = 0f

    override fun execute(shape: IShape?, chart: ZChart, recognizer: EventRecognizer?) {
        if (shape == null && !isBeginHandled) {
            return
        }
        when (recognizer?.state) {
            GestureState.BEGIN -> {
                arcShape = shape as ArcShape
                if (arcShape!!.isInnerArcEnabled) {
                    finalRadius = arcShape!!.innerArcRadius
                }
                originalCenter = Point(arcShape!!.centerX.toDouble(),arcShape!!.centerY.toDouble())
                originalRadius = arcShape!!.radius
                radiusInterpolator = InterpolatorInstanciator.getInterpolator(0f, arcShape!!.radius)
                if (arcShape!!.isInnerArcEnabled) {
                    isAnimInnerArc = true
                    innerRadiusInterpolator =
                        InterpolatorInstanciator.getInterpolator(0f, arcShape!!.innerArcRadius)
                    originalInnerRadius = arcShape!!.innerArcRadius
                }
                // originalCenter was just taken from this same centre, so dx and dy are zero here
                // and preX and preY equal the touch position.
                val dx: Float = arcShape!!.centerX - originalCenter!!.x.toFloat()
                val dy: Float = arcShape!!.centerY - originalCenter!!.y.toFloat()
                preX = (recognizer.x - dx).toFloat()
                preY = (recognizer.y - dy).toFloat()
                middleAngle = PieHelper.getMidAngle(arcShape!!)
                val selectedInfo = chart.getLastSelectedEntries()

                // If nothing is selected, or the dragged slice's entry is the first selected one,
                // the selection is cleared; a selection of some other entry is kept.
                if (!selectedInfo.isNullOrEmpty()) {
                    if (selectedInfo[0] == shape.data) {
                        chart.selectEntry(null)
                    }
                } else {
                    chart.selectEntry(null)
                }
                isBeginHandled = true
            }
            GestureState.UPDATE -> {
                if (this@PieScrollEventHandler.arcShape == null) {
                    return
                }
                //拖动期间不绘制子图形
                (chart.plotObjects[ChartType.PIE] as PiePlotObject).pieSeries.drawSubShapes(false)
                val `val` = middleAngle
                val x: Double
                val y: Double
                // 按扇形中间角度所在的方向计算拖动距离
                if (`val` > 315 || `val` < 45) {
                    x = recognizer.x
                    y = preX.toDouble()
                } else if (`val` >= 45 && `val` < 135) {
                    x = recognizer.y
                    y = preY.toDouble()
                } else if (`val` >= 135 && `val` < 225) {
                    x = preX.toDouble()
                    y = recognizer.x
                } else {
                    x = preY.toDouble()
                    y = recognizer.y
                }
                differenceValue = (x - y).toFloat()
                // Outward drag: the radius is restored and the centre moves differenceValue along
                // the middle angle, so a drag of 60 at 0 degrees shifts the slice 60 to the right.
                if (differenceValue > 0) {
                    arcShape!!.radius = originalRadius
                    val centerX = originalCenter!!.x + differenceValue * cos(middleAngle * CommonUtils.FDEG2RAD)
                    val centerY = originalCenter!!.y + differenceValue * sin(middleAngle * CommonUtils.FDEG2RAD)
                    arcShape!!.centerX = centerX.toFloat()
                    arcShape!!.centerY = centerY.toFloat()
                    // Alpha fades from 1 as the drag grows, floored at 0.5.
                    arcShape!!.alpha = max(1 - (differenceValue / originalRadius).toDouble(),0.5)
                }else{
                    arcShape!!.alpha = 1.0
                    arcShape!!.centerX = originalCenter!!.x.toFloat()
                    arcShape!!.centerY = originalCenter!!.y.toFloat()
                    // Inward drag: the distance becomes a fraction of the 0-to-radius range, and
                    // the radius is set at one minus that fraction; the inner arc uses the same
                    // fraction, so both shrink in step.
                    if (differenceValue < 0 ) {
                        val percentage = radiusInterpolator!!.getPercentage(Math.abs(differenceValue).toDouble())
                        arcShape!!.radius = radiusInterpolator!!.interpolate(1 - percentage)
                        if (arcShape!!.isInnerArcEnabled) {
                            arcShape!!.innerArcRadius = innerRadiusInterpolator!!.interpolate(1 - percentage)
                        }
                    }
                }
                // Redraw is needed because the shape was changed in place rather than through the
                // data.
                chart.invalidate()
            }
            GestureState.END -> {
                if (this@PieScrollEventHandler.arcShape == null) {
                    return
                }
                // Alpha is restored whatever happens next, including removal.
                this@PieScrollEventHandler.arcShape!!.alpha = 1.0
                val data = chart.data
                if (data != null) {
                    val dataSetByType = data.getDataSetByType(
                        ChartType.PIE)
                    if (dataSetByType != null) {
                        // Only the first pie data set is considered.
                        val set = dataSetByType[0]
                        if (set != null) {
                            // Removal needs at least two visible entries. With original radius
                            // 100, inner radius 40 and current radius 70, (70 - 40) / (100 - 40) =
                            // 0.5, which is under 0.7, so the slice is removed.
                            if (set.getVisibleEntryCount() > 1) {
                                if ((arcShape!!.radius - finalRadius) / (originalRadius - finalRadius) < 0.7f) {
                                    // Reset here because the return skips the reset at the end of
                                    // this branch.
                                    this.isBeginHandled = false
                                    isAnimInnerArc = false
                                    val entry: Entry = arcShape!!.data as Entry
                                    animateRadiusAndRemoveEntry(chart, entry, 0.5)
                                    return
                                }
                            }
                            val dx: Float = (arcShape!!.centerX - originalCenter!!.x).toFloat()
                            val dy: Float = (arcShape!!.centerY - originalCenter!!.y).toFloat()
                            // A slice moved more than 200 units from its start causes the chart to
                            // be refilled with 1 to 10 random entries valued up to 20; the dragged
                            // slice is still animated back afterwards.
                            if (sqrt(dx * dx + dy * dy) > 200) {
                                setData(
                                    chart,
                                    max((1..10).random(), 1),
                                    20f
                                )
                            }
                            // A smaller radius means the drag ended inward, so the radius is
                            // restored; otherwise the centre is animated back.
                            if (arcShape!!.radius < originalRadius) {
                                animateRadius(chart, 0.3)
                            } else {
                                animateCenter(chart, 0.3)
                            }
                            isBeginHandled = false
                            isAnimInnerArc = false
                        }
                    }
                }
            }
            else ->{
            }
        }
    }
    //缩小扇形后移除对应的数据
    private fun animateRadiusAndRemoveEntry(
        chart: ZChart,
        entry: Entry,
        duration: Double
    ) {
        // Runs the helper's removal animation for half the given duration, and only when it ends
        // removes the entry from the data, also passing half the duration to removeEntry; with 0.5
        // each of the two values is 0.25.
        val removeByRadiusAnim =
            PieHelper.getRemoveByRadiusAnim(
                chart,
                entry
            )
        removeByRadiusAnim.setListener(object :
            ZAnimatorListenerAdapter() {
            override fun onAnimationEnd(animator: ZAnimator) {
                CommonHelper.removeEntry(
                    chart,
                    entry, duration * 0.5)
            }
        })
        removeByRadiusAnim.setDuration((duration * 0.5))
        removeByRadiusAnim.start()
    }


    //动画恢复扇形原来的半径
    open fun animateRadius(chart: ZChart, duration: Double) {
        // Animates the outer radius, and the inner radius when an inner arc was found at BEGIN,
        // back to the values recorded then.
        val animator: ArcShapeAnimator = ArcShapeAnimator(this@PieScrollEventHandler.arcShape!!)
        if (isAnimInnerArc) {
            animator.innerRadiusTo(toRadius = originalInnerRadius)
        }
        animator.radiusTo(toRadius = originalRadius)
        animator.listener = object : ZAnimatorListenerAdapter() {
            override fun onAnimationUpdate(animator: ZAnimator) {
                // Redraws each frame because the animator changes the shape in place.
                chart.invalidate()
            }

            override fun onAnimationEnd(animator: ZAnimator) {
                // Sub-shapes were turned off in UPDATE and come back only once the radius is
                // restored.
                super.onAnimationEnd(animator)
                (chart.plotObjects[ChartType.PIE] as PiePlotObject).pieSeries.drawSubShapes(true)
            }
        }
        animator.duration = duration
        animator.start()
    }

    //动画移动滑动的扇形到原来的位置
    open fun animateCenter(chart: ZChart, duration: Double) {
        // Slides the slice back to its BEGIN centre, hiding sub-shapes when the animation starts
        // and showing them again when it ends.
        val animator = ArcShapeAnimator(this@PieScrollEventHandler.arcShape!!)
        animator.centerTo(originalCenter!!.x.toFloat(),originalCenter!!.y.toFloat())
        animator.duration = duration
        animator.listener = object : ZAnimatorListenerAdapter() {
            override fun onAnimationUpdate(animator: ZAnimator) {
                super.onAnimationUpdate(animator)
                chart.invalidate()
            }

            override fun onAnimationEnd(animator: ZAnimator) {
                super.onAnimationEnd(animator)
                (chart.plotObjects[ChartType.PIE] as PiePlotObject).pieSeries.drawSubShapes(true)
            }

            override fun onAnimationStart(animator: ZAnimator) {
                super.onAnimationStart(animator)
                (chart.plotObjects[ChartType.PIE] as PiePlotObject).pieSeries.drawSubShapes(false)
            }
        }
        animator.start()
    }

    //用随机数据重新填充饼图
    open fun setData(chart: ZChart, count: Int, range: Float) {
        val colors: MutableList<Color> = ArrayList<Color>()

        val parties: MutableList<Entry> = ArrayList<Entry>()

        colors.add(Colors.red)
        colors.add(Colors.beige)
        colors.add(Colors.blue)
        colors.add(Colors.yellow)
        colors.add(Colors.coral)

        for (i in 0 until count) {
            // The range is inclusive, so a range of 20 gives whole values from 0 to 20, and a zero
            // value is possible.
            parties.add(Entry("party" + i, (0..range.toInt()).random().toDouble()))
        }

        val dataSet = DataSet(parties, "Election Results", ChartType.PIE)
        dataSet.colors = colors

        val data: ChartData = ChartData(dataSet)
        data.setDrawValues(true)

        val chartConfig = chart.getChartConfig()
        // The new data is put into the config before the selection is cleared and before
        // notifyDataSetChanged rebuilds the chart.
        chartConfig.chartData = data
        // undo all highlights
        chart.selectEntry(null)
        val plotOptions =
            chartConfig.plotConfig.plotOptions[ChartType.PIE] as PiePlotOptions
        plotOptions.isOuterRingEnabled = true //外部显示
        plotOptions.isInnerRingEnabled = true //内部显示加粗边框
        plotOptions.isCenterCircleEnabled = false //不显示中间
        plotOptions.setDrawEntryLabels(true) //显示标签
        plotOptions.xValuePosition =
            PiePlotOptions.ValuePosition.INSIDE_SLICE //内部显示值
        plotOptions.yValuePosition =
            PiePlotOptions.ValuePosition.INSIDE_SLICE //内部显示值
        chart.notifyDataSetChanged(true)
        chart.invalidate()
    }
}
