/*
 * Pads the x axis and each enabled y axis, in domain units, so that bubbles drawn at the edges of
 * the domain are not cut off. The bubble footprint is the largest shape size among visible data
 * sets plus the stroke width. The isBarPresent flag, fixed at construction, chooses between two
 * formulas. The results go to the inherited xPadVal and through setYPadVal, keyed by the axis
 * index in the chart.
 */
package com.drararex.core.preprocessors

import com.drararex.core.data.ChartData
import com.drararex.core.data.datasetoption.BubbleDataSetOption
import com.drararex.core.data.plotoption.BubblePlotOptions
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart

class BubblePlotScaleAdjuster(
    var chartType: ChartType,
    private var isBarPresent: Boolean
) : IPlotScaleAdjuster() {
    @JvmName("getChartTypeFn") fun getChartType() = chartType
    /**
     * The scaleX passed in is the current horizontal zoom, and both paths divide the x padding by
     * it.
     */
    override fun prepareViewportAdjustmentProperties(chart: ZChart, scaleX: Float) {
        if (isBarPresent) {
            prepareViewportAdjustmentPropertiesForBarOld(chart, scaleX)
        } else {
            prepareViewportAdjustmentPropertiesNew(chart, scaleX)
        }
    }

    fun prepareViewportAdjustmentPropertiesNew(chart: ZChart, scaleX: Float) {
        // The method returns without touching any padding if there are no visible data sets of
        // this type or no bubble options.
        val lDataSets = ChartData.getVisibleDataSetByType(chart.data!!.dataSets!!, chartType)
        val plotOptions = chart.plotConfig.plotOptions.get(chartType) as BubblePlotOptions?
        if (lDataSets.isEmpty() || plotOptions == null) return;

        // The value starts at the lowest float, so the first visible data set always sets it.
        var maxBubbleWidth = -Float.MAX_VALUE
        for (dataSet in lDataSets) {
            // The stroke is read only for BUBBLE charts, and other types count it as 0.
            val shapeStrokeProps = if (chartType === ChartType.BUBBLE) {
                (dataSet.dataSetOption as? BubbleDataSetOption)?.shapeProperties
            } else {
                null
            }

            val lineWidth = shapeStrokeProps?.strokeWidth ?: 0
            if (dataSet.isVisible) {
                // This is the maximum shape size plus the stroke plus a fixed 10 px gap between
                // points.
                val lBubbleShapeWidth = plotOptions.maximumShapeSizeInPixel + lineWidth + 10f // 10 is just an estimate between points to buffer
                if (lBubbleShapeWidth > maxBubbleWidth) {
                    maxBubbleWidth = lBubbleShapeWidth.toFloat()
                }
            }
        }

        val iScaleWidth = if (chart.plotConfig.isRotated) {
            chart.contentRect.height
        } else {
            chart.contentRect.width
        }
        var requiredPadScaleX = 0.0
        val xDomainRange = chart.xAxis.domainRange
        // Adding total padding P so that P / (D + P) of the width W equals the bubble width b
        // gives P = D·b / (W − b). For example, 100 × 50 / (550 − 50) = 10 units, which is 5 on
        // each side.
        val replacementAbleWidth = xDomainRange * maxBubbleWidth.toDouble() / (iScaleWidth - maxBubbleWidth)
        requiredPadScaleX = replacementAbleWidth / 2

        // Zooming in makes each domain unit wider in pixels, so less padding is needed.
        requiredPadScaleX /= scaleX.toDouble()
        xPadVal = requiredPadScaleX

        // pad for y
        val scaleHeight = if (chart.plotConfig.isRotated) {
            chart.contentRect.width
        } else {
            chart.contentRect.height
        }
        for (ya in chart.getYAxisList()) {
            if (!ya.configs.enabled) continue
            val yDomainRange = ya.domainRange
            // This applies the same formula to each y axis, using the content height and without
            // any y zoom.
            val requiredPadScaleY = yDomainRange * maxBubbleWidth.toDouble() / (scaleHeight - maxBubbleWidth)
            setYPadVal(chart.indexOf(ya), requiredPadScaleY / 2)
        }
    }

    fun prepareViewportAdjustmentPropertiesForBarOld(chart: ZChart, scaleX: Float) {
        val lDataSets = ChartData.getVisibleDataSetByType(chart.data!!.dataSets!!, chartType)
        if (lDataSets.isEmpty()) return;

        var maxBubbleWidth = -Float.MAX_VALUE.toDouble()
        for (dataSet in lDataSets) {
            if (dataSet.isVisible) {
                val shapeStrokeProps = if (chartType === ChartType.BUBBLE) {
                    (dataSet.dataSetOption as? BubbleDataSetOption)?.shapeProperties
                } else {
                    null
                }

                val lineWidth = if (shapeStrokeProps != null) shapeStrokeProps.strokeWidth else 0
                val options = chart.plotConfig.plotOptions.get(chartType) as BubblePlotOptions?
                val lBubbleShapeWidth = options!!.maximumShapeSizeInPixel + lineWidth
                if (lBubbleShapeWidth > maxBubbleWidth) {
                    maxBubbleWidth = lBubbleShapeWidth.toDouble()
                }
            }
        }

        val iScaleWidth = if (chart.plotConfig.isRotated) {
            chart.contentRect.height
        } else {
            chart.contentRect.width
        }
        val xDomainRange = chart.xAxis.domainRange
        val widthRatio = iScaleWidth / maxBubbleWidth
        // Here r = W / b. For example, with W = 500, b = 50 and D = 100, r is 10 and the padding
        // is (100 + 10) / 10 = 11, which is then halved for each side.
        var requiredPadScaleX = (xDomainRange + xDomainRange / widthRatio) / widthRatio

        requiredPadScaleX /= scaleX
        xPadVal = requiredPadScaleX / 2

        // pad for y
        val scaleHeight = if (chart.plotConfig.isRotated) {
            chart.contentRect.width
        } else {
            chart.contentRect.height
        }
        for (ya in chart.getYAxisList()) {
            if (!ya.configs.enabled) continue
            val yDomainRange = ya.domainRange
            val heightRatio = scaleHeight / maxBubbleWidth
            // Unlike the other path, this one also divides the y padding by the viewport's
            // vertical zoom.
            val requiredPadScaleY = (yDomainRange + yDomainRange / heightRatio) / heightRatio / chart.viewPortHandler.scaleY
            setYPadVal(chart.indexOf(ya), requiredPadScaleY / 2.0)
        }
    }
}
