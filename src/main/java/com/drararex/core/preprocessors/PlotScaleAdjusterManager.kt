/*
 * Coordinates a set of plot scale adjusters so that the chart's horizontal scale and axis padding
 * agree across chart types. A bar adjuster is kept apart from the others, because its width
 * restriction scale sets the scale the other adjusters are prepared with. startPreProcessing
 * prepares the adjusters, and the getters then combine their results by taking maxima. A custom
 * adjuster, when set, replaces all of them in preparation and in most reads.
 */
package com.drararex.core.preprocessors

import com.drararex.core.data.ChartData
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart
import io.dorlelio.geom.Point
import kotlin.math.max

class PlotScaleAdjusterManager(var chart: ZChart) {

    /**
     * Non-bar adjusters, each reset and prepared on every pass; their order decides which
     * PxPaddingScaleAdjuster the pixel padding getters return.
     */
    val listOfViewPortProcessor = arrayListOf<IPlotScaleAdjuster>()
    private var barPlotScaleAdjuster: BarPlotScaleAdjuster? = null
    /**
     * When non-null, startPreProcessing and the scale and padding getters use only this adjuster;
     * the pixel padding getters still read the list.
     */
    var customPlotScaleAdjuster: IPlotScaleAdjuster? = null
    /**
     * Makes the touch-zoom reset happen once while bars stay hidden, not on every pass; it is
     * cleared once a bar data set is visible again.
     */
    private var isBarScaleResetted: Boolean = false

    fun add(processor: IPlotScaleAdjuster) {
        // A BarPlotScaleAdjuster replaces any earlier one instead of joining the list, so at most
        // one bar adjuster is held here.
        if (processor is BarPlotScaleAdjuster) {
            barPlotScaleAdjuster = processor
        } else {
            listOfViewPortProcessor.add(processor)
        }
    }

    fun remove(processor: IPlotScaleAdjuster) {
        if (processor is BarPlotScaleAdjuster) {
            barPlotScaleAdjuster = null
        } else {
            listOfViewPortProcessor.remove(processor)
        }
    }

    /**
     * Variant of startPreProcessing that resets zoom without the latch. It prepares non-bar
     * adjusters at scale 1 when a bar adjuster exists, and otherwise at the viewport's current
     * scaleX. It needs non-null chart data and data sets.
     */
    fun startPreProcessing1() {
        val dataSetList = chart.data!!.dataSets!!

        val barDataSet = ChartData.getDataSetByType(dataSetList, ChartType.BAR)
        var scaleX = chart.viewPortHandler.scaleX

        if (barDataSet.size > 0 && ChartData.getVisibleDataSetByType(chart.data!!.dataSets!!, ChartType.BAR).size == 0) {
            chart.viewPortHandler.xTouchMatrix.scale(1.0, Point.origin)
            chart.viewPortHandler.yTouchMatrix.scale(1.0, Point.origin)
            // reset minimum scale only when all other scale is == 1 eg bar can be scaled to minimum scale of 2 or 3.
            chart.viewPortHandler.minimumScaleX = 1f
            chart.viewPortHandler.minimumScaleY = 1f
        }

        var barAdded = barPlotScaleAdjuster != null
        var barAdjuster: BarPlotScaleAdjuster? = barPlotScaleAdjuster
        // If the list also holds a bar adjuster, the last one found there takes the place of the
        // field's adjuster.
        listOfViewPortProcessor.forEach {
            if (it is BarPlotScaleAdjuster) {
                barAdded = true
                barAdjuster = it
            }
        }

        var maxPadVal = -Double.MAX_VALUE

        listOfViewPortProcessor.forEach {
            if (it is BarPlotScaleAdjuster) {
                // do nothing
            } else {
                it.resetValues()
                it.prepareViewportAdjustmentProperties(chart, (if (barAdded) 1f else scaleX))
                maxPadVal = max(maxPadVal, it.xPadVal)
            }
        }

        if (barAdjuster != null) {
            // With no non-bar adjuster the sentinel is still -Double.MAX_VALUE, so 0.0 is passed
            // instead.
            barAdjuster!!.findWidthRestrictionScaleForPadVal(chart, if (maxPadVal == -Double.MAX_VALUE) 0.0 else maxPadVal)
            scaleX = barAdjuster!!.scaleX

            // Restarting at 0.0 means negative paddings from the second pass count as zero.
            maxPadVal = 0.0
            listOfViewPortProcessor.forEach {
                if (it is BarPlotScaleAdjuster) {
                    // do nothing
                } else {
                    it.resetValues()
                    it.prepareViewportAdjustmentProperties(chart, scaleX)
                    maxPadVal = max(maxPadVal, it.xPadVal)
                }
            }

            barAdjuster!!.findWidthRestrictionScaleForPadVal(chart, maxPadVal)
        }
    }

    /**
     * Runs in three steps. The bar adjuster is prepared at scale 1 to get its scaleX, and the
     * other adjusters are prepared at that scale. If any of them needs more x padding than the
     * bar, the bar scale is refitted to that padding and the others are prepared again. For
     * example, a bar xPadVal of 0.5 and a line xPadVal of 0.8 trigger the second pass with 0.8.
     */
    fun startPreProcessing(isRestrictScale: Boolean) {
        if (customPlotScaleAdjuster != null) {
            customPlotScaleAdjuster!!.resetValues()
            customPlotScaleAdjuster!!.prepareViewportAdjustmentProperties(chart, 1f)
            return
        }

        var dataSetList = chart.data?.dataSets ?: arrayListOf()
        val barDataSet = ChartData.getDataSetByType(dataSetList, ChartType.BAR)
        var scaleX = chart.viewPortHandler.scaleX

        // Zoom returns to 1 only when bars exist but none is visible, so a minimum scale set for
        // bars no longer holds the chart zoomed.
        if(!isBarScaleResetted && isRestrictScale && (barDataSet.isNotEmpty()) && (ChartData.getVisibleDataSetByType(barDataSet, ChartType.BAR).isEmpty())) {
            chart.viewPortHandler.xTouchMatrix.scale(1.0, Point.origin)
            chart.viewPortHandler.yTouchMatrix.scale(1.0, Point.origin)
            // reset minimum scale only when all other scale is == 1 eg bar can be scaled to minimum scale of 2 or 3.
            chart.viewPortHandler.minimumScaleX = 1f
            chart.viewPortHandler.minimumScaleY = 1f
            isBarScaleResetted = true
        }else if(isBarScaleResetted && isRestrictScale && (barDataSet.isNotEmpty()) && (ChartData.getVisibleDataSetByType(barDataSet, ChartType.BAR).isNotEmpty())){
            isBarScaleResetted = false
        }

        var maxPadVal = 0.0
        // Acts as a floor, so with no adjuster at all the refit condition below stays false.
        var maxPadValWithBar = -999.0
        val barPadVal: Double

        if (barPlotScaleAdjuster != null) {
            barPlotScaleAdjuster!!.resetValues()
            barPlotScaleAdjuster!!.prepareViewportAdjustmentProperties(chart, 1f)
            maxPadValWithBar = max(-999.0, barPlotScaleAdjuster!!.xPadVal)
            scaleX = barPlotScaleAdjuster!!.scaleX
            barPadVal = barPlotScaleAdjuster!!.xPadVal
        } else {
            barPadVal = 0.0
        }

        listOfViewPortProcessor.forEach {
            it.resetValues()
            it.prepareViewportAdjustmentProperties(chart, scaleX)
            maxPadValWithBar = max(maxPadValWithBar, it.xPadVal)
        }

        // we are running the loop to calc max pad & set scaleXY for bar only if.
        // bar max pad val is less than currently plotted graph.
        // if bar padval is always greater than other graph we dont need to recalc scale XY
        if (barPadVal < maxPadValWithBar && (barPlotScaleAdjuster != null)) {
            barPlotScaleAdjuster!!.findWidthRestrictionScaleForPadVal(chart, maxPadValWithBar)
            scaleX = barPlotScaleAdjuster!!.scaleX

            listOfViewPortProcessor.forEach {
                it.resetValues()
                it.prepareViewportAdjustmentProperties(chart, scaleX)
                maxPadVal = max(maxPadVal, it.xPadVal)
            }

            // The final refit uses the other adjusters' largest padding from the second pass,
            // floored at 0.0, without the bar's own padding.
            barPlotScaleAdjuster!!.findWidthRestrictionScaleForPadVal(chart, maxPadVal)
        }
    }

    val xPadVal: Double
        @JvmName("xPadValGet") get() = getXPadVal()
    fun getXPadVal(): Double {
        if (customPlotScaleAdjuster != null) return customPlotScaleAdjuster!!.xPadVal

        // Returns -Double.MAX_VALUE when no adjuster is registered.
        var maxPadVal = -Double.MAX_VALUE
        listOfViewPortProcessor.forEach {
            maxPadVal = max(maxPadVal, it.xPadVal)
        }

        if (barPlotScaleAdjuster != null) {
            maxPadVal = max(maxPadVal, barPlotScaleAdjuster!!.xPadVal)
        }
        return maxPadVal
    }

    val scaleX: Float
        @JvmName("scaleXGet") get() = getScaleX()
    fun getScaleX(): Float {
        if (customPlotScaleAdjuster != null) return customPlotScaleAdjuster!!.scaleX

        // The bar scale overrides the viewport scale instead of competing with it; other adjusters
        // can only raise the result.
        var xScale = chart.viewPortHandler.scaleX
        if (barPlotScaleAdjuster != null) {
            xScale = barPlotScaleAdjuster!!.scaleX
        }

        listOfViewPortProcessor.forEach {
            xScale = max(xScale, it.scaleX)
        }

        return xScale
    }

    fun getScaleY(): Float {
        if (customPlotScaleAdjuster != null) return customPlotScaleAdjuster!!.scaleY

        // Starting at 1 keeps the result at 1 or above whenever no custom adjuster is set.
        var yScale = if (barPlotScaleAdjuster != null) barPlotScaleAdjuster!!.scaleY else 1f

        listOfViewPortProcessor.forEach {
            yScale = max(yScale, it.scaleY)
        }
        return yScale
    }

    fun getYPadVal(axisIndex: Int): Double {
        if (customPlotScaleAdjuster != null) return customPlotScaleAdjuster!!.getYPadVal(axisIndex)

        // Returns -Float.MAX_VALUE, widened to Double, when no adjuster is registered.
        var maxPaddingValue = -Float.MAX_VALUE.toDouble()
        listOfViewPortProcessor.forEach {
            maxPaddingValue = max(maxPaddingValue, it.getYPadVal(axisIndex))
        }

        if (barPlotScaleAdjuster != null) {
            maxPaddingValue = max(maxPaddingValue, barPlotScaleAdjuster!!.getYPadVal(axisIndex))
        }

        return maxPaddingValue
    }

    /**
     * Only the first PxPaddingScaleAdjuster in the list counts; with none, the result is 0.0.
     */
    fun getYPxPaddingValue(axisIndex: Int): Double {
        listOfViewPortProcessor.forEach {
            if (it is PxPaddingScaleAdjuster) {
                return it.getYPadVal(axisIndex)
            }
        }
        return 0.0
    }
    val xPxPaddingValue: Double
        @JvmName("xPxPaddingValueGet") get() = getXPxPaddingValue()
    fun getXPxPaddingValue(): Double {
        listOfViewPortProcessor.forEach {
            if (it is PxPaddingScaleAdjuster) {
                return it.xPadVal
            }
        }
        return 0.0
    }
}
