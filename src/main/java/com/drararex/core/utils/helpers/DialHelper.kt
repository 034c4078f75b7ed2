/*
 * Runs the dial chart's opening animation and computes the dial's layout sizes: the space the min
 * and max labels need, the width of the band, and the outer and inner radii. runInitialAnimation
 * takes the arc shapes of the chart's DialPlotObject and gives each one an ArcShapeAnimator in a
 * single ZAnimatorSet. The set's listener turns off touch and sub-shape drawing while it runs and
 * turns them back on at the end. The radius methods and getDialBandWidth are pure functions of the
 * plot option and the given sizes.
 */
package com.drararex.core.utils.helpers

import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListener
import com.drararex.core.animation.ZAnimatorListenerAdapter
import com.drararex.core.animation.ZAnimatorSet
import com.drararex.core.animation.shape.ArcShapeAnimator
import com.drararex.core.animation.shape.MarkerShapeAnimator
import com.drararex.core.data.plotoption.DialPlotOption
import com.drararex.core.data.plotoption.PolarPlotBase
import com.drararex.core.formatter.NumericFormatter
import com.drararex.core.formatter.ValueFormat
import com.drararex.core.scale.ZDataType
import com.drararex.core.shape.ArcShape
import com.drararex.core.shape.DialPlotObject
import com.drararex.core.utils.FSize
import com.drararex.core.utils.PlatformUtils
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart
import com.drararex.core.viz.getAxisIndex
import com.drararex.core.viz.getColumnIndex
import com.drararex.core.viz.getPx
import kotlin.math.max
import kotlin.math.min

internal object DialHelper {

    fun runInitialAnimation(
        chart: ZChart,
        animatorListener: ZAnimatorListener?,
        duration: Double) {

        val dialPlotObject = chart.plotObjects[ChartType.DIAL] as DialPlotObject
        val shapeList = dialPlotObject.dialSeries.shapeList
        val animators = mutableListOf<ZAnimator>()

        // Animate series
        for (i in 0 until shapeList.size) {
            // Every shape in the dial series is expected to be an ArcShape; any other shape makes
            // this cast throw.
            val arcShape = shapeList[i] as ArcShape
            val arcShapeAnimator = ArcShapeAnimator(arcShape)
            arcShapeAnimator.sliceAngleTo(0f)
            // Targets zero sweep and moves the absolute angle back by the sweep, so an arc with
            // absoluteAngle 200 and sliceAngle 120 heads to angle 80 with no sweep.
            arcShapeAnimator.absoluteAngleTo(arcShapeAnimator.arcShape.absoluteAngle - arcShapeAnimator.arcShape.sliceAngle)
            animators.add(arcShapeAnimator)
        }

        // With no arcs the method returns here, so no animator set is started and the listener is
        // never attached.
        if(animators.size <= 0) {
            return
        }

        val set = ZAnimatorSet()
        set.setAnimators(animators)
        set.setListener(object : ZAnimatorListenerAdapter(){
            override fun onAnimationUpdate(animator: ZAnimator) {
                chart.invalidate()
            }

            // Touch stays off and sub-shapes stay hidden from start to end, so no partly drawn arc
            // can be touched.
            override fun onAnimationStart(animator: ZAnimator) {
                chart.touchEnabled = false
                dialPlotObject.dialSeries.drawSubShapes(false)
            }

            override fun onAnimationEnd(animator: ZAnimator) {
                chart.touchEnabled = true
                dialPlotObject.dialSeries.drawSubShapes(true)
                // Redraws once more so the sub-shapes that were just turned back on appear.
                chart.invalidate()
            }
        })

        // Animate marker
        if(dialPlotObject.needle != null) {
            for (i in 0 until shapeList.size) {
                val arcShape = shapeList[i] as ArcShape
                val sliceAngle = arcShape.sliceAngle
                val toAngle = arcShape.absoluteAngle
                val needle = dialPlotObject.needle!!
                val markerShapeAnimator = MarkerShapeAnimator(needle)
                markerShapeAnimator.rotateTo(toAngle - sliceAngle, toAngle)
                animators.add(markerShapeAnimator)
            }
        }

        if(animatorListener != null){
            set.setListener(animatorListener)
        }
        set.setDuration(duration)
        set.start()
    }

    /**
     * Returns (0, 0) when min/max labels are off or there is no y axis. Otherwise it measures the
     * labels for the axis minDomain and maxDomain, keeps the larger width and the larger height,
     * and adds the label padding to the width only. It needs chart data with at least one dial
     * data set.
     */
    fun getOffsetNeededForMinMaxLAbel(chart: ZChart): FSize {
        val plotOption = chart.plotConfig.plotOptions[ChartType.DIAL] as DialPlotOption
        var width = 0f
        var height = 0f
        if(plotOption.isMinMaxLabelEnabled) {
            val chartData = chart.data!!
            val dataSet = chartData.getDataSetByType(ChartType.DIAL).get(0)
            val yColumn = chart.metaInfo.getYColumn(
                getAxisIndex((dataSet)),
                getColumnIndex(dataSet))
            val formatter = yColumn?.currentFormatter as? NumericFormatter
            val formatType = formatter?.minMaxLabelsFormat
            val yAxis = chart.getYAxis(getAxisIndex(dataSet)) ?:
                return FSize.getInstance(0f, 0f)
            val axisValues = listOf(yAxis.minDomain, yAxis.maxDomain)

            for(yVal in axisValues) {
                // Uses the formatter's min/max label format when the y column has a
                // NumericFormatter, and the raw number's toString otherwise.
                val strTxt = formatType?.formatValue(yAxis, yVal, ValueFormat.AXIS_TYPE, ZDataType.LINEAR)?:
                    yVal.toString()

                val itemHeight = PlatformUtils.getTextHeight(strTxt,
                    getPx(plotOption.minMaxTextSizeInDp),
                    plotOption.minMaxFont, chart.canvas)
                val itemWidth = PlatformUtils.getTextWidth(strTxt,
                    getPx(plotOption.minMaxTextSizeInDp),
                    plotOption.minMaxFont, chart.canvas)
                if(itemWidth > width) {
                    width = itemWidth
                }

                if(itemHeight > height) {
                    height = itemHeight
                }
            }

            width = width + getPx(plotOption.minMaxLabelPaddingInDp)
        }

        return FSize.getInstance(width, height)
    }

    /**
     * Returns the larger of two capped widths. Each is the radius times a fraction, either
     * bandWidth or levelBandWidth, falling back to 1 - innerRadiusPercent. The first is capped by
     * maxBandWidth and the second by maxLevelBandWidth. Example: radius 100, both fractions null,
     * innerRadiusPercent 0.6 gives 40 for each; caps 30 and 20 then give max(30, 20) = 30.
     */
    fun getDialBandWidth(plotOption: DialPlotOption, radius:Float):Float{
        return max(min(
            radius * (plotOption.bandWidth?.value?.toFloat()?:
        (1 - plotOption.innerRadiusPercent)),
            plotOption.maxBandWidth.toFloat()),
            min(radius * (plotOption.levelBandWidth?.value?.toFloat()?:
                (1 - plotOption.innerRadiusPercent)
            ),
                plotOption.maxLevelBandWidth.toFloat()))
    }

    fun getRadius(
        plotOption: PolarPlotBase,
        plotWidth: Double,
        plotHeight: Double): Double {
        // Half the smaller plot side, so the dial fits both ways; a 300 x 200 plot gives 100.
        return min(plotHeight / 2.0, plotWidth / 2.0)
    }

    fun getInnerRadius(
        plotOption: PolarPlotBase,
        plotWidth: Double,
        plotHeight: Double): Double {
        // The outer radius scaled by innerRadiusPercent; radius 100 with 0.6 gives 60.
        return getRadius(plotOption, plotWidth, plotHeight) * plotOption.innerRadiusPercent
    }
}
