/*
 * Turns the largest line-marker size among the visible sets of chartType into x and y pads in data
 * units, using the content rect's pixel size. Width and height swap roles when the plot is
 * rotated. When a bar is present, a different formula is used. Results go into the inherited
 * xPadVal and per-axis y pads, which are keyed by the chart's index of each axis.
 */
package com.drararex.core.preprocessors

import com.drararex.core.components.ZAxis
import com.drararex.core.data.ChartData
import com.drararex.core.data.datasetoption.LineDataSetOption
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart
import com.drararex.core.viz.getAsDoubleOrNan
import kotlin.math.ceil
import kotlin.math.log10
import kotlin.math.min

/**
 * Class for scale and pad adjustments for line plots
 */
class LinePlotScaleAdjuster(var chartType: ChartType, private var isBarPresent: Boolean) : IPlotScaleAdjuster() {
    @JvmName("getChartTypeFn") fun getChartType() = chartType

    override fun prepareViewportAdjustmentProperties(chart: ZChart, scaleX: Float) {
        // The isBarPresent flag picks the formula; both paths write the same inherited pad fields.
        if (isBarPresent) prepareViewportAdjustmentPropertiesForBarOld(chart, scaleX)
        else prepareViewportAdjustmentPropertiesNew(chart, scaleX)
    }

    fun prepareViewportAdjustmentPropertiesNew(chart: ZChart, scaleX: Float) {
        val drawArea = chart.contentRect
        // The `!!` throws if the chart has no data or no dataset list.
        val visibleSetList = ChartData.getVisibleDataSetByType(chart.data!!.dataSets!!, chartType)
        if (visibleSetList.isNotEmpty()) {
            // Stays at 0 when no set draws shapes, so the pad formulas below give no padding.
            var dataSetShapeSize = 0f
            for (set in visibleSetList) {
                // Assumes every set of this chartType carries a LineDataSetOption; any other
                // option type throws ClassCastException.
                val option = set.dataSetOption as LineDataSetOption
                if (set.isVisible && option.isDrawShapeEnabled) {
                    val shapeProperties = (set.dataSetOption as LineDataSetOption).shapeProperties
                    // Smaller marker side plus stroke plus 10 px, e.g. an 8x12 marker with stroke
                    // 2 gives 8+2+10=20.
                    val shapePadding = min(shapeProperties.size.width, shapeProperties.size.height) + shapeProperties.strokeWidth + 10f
                    if (shapePadding > dataSetShapeSize) dataSetShapeSize = shapePadding
                }
            }

            // calculating the x axis padding
            var totalWidth = if (chart.plotConfig.isRotated) drawArea.height else drawArea.width
            var minimumXAxisValuesRange = chart.xAxis.domainRange
            // Converts the marker's pixel size into domain units over the width left after one
            // marker; e.g. shape 20, width 420, range 100 gives 20*100/400=5, so xPadVal is 2.5 at
            // scaleX 1 and 1.25 at scaleX 2. Here scaleX is the parameter, which shadows the
            // inherited property.
            var coveredRangeForDataCircle: Double = (dataSetShapeSize * minimumXAxisValuesRange) / (totalWidth - dataSetShapeSize)
            xPadVal = (coveredRangeForDataCircle / 2 / scaleX)


            // calculating the y axis pad value for each axis
            totalWidth = if (chart.plotConfig.isRotated) drawArea.width else drawArea.height

            // Y pads use the other dimension and are not divided by any scale; disabled axes keep
            // whatever pad they already had.
            for (axes in chart.yAxisList) {
                if (axes.configs.enabled) {
                    minimumXAxisValuesRange = axes.domainRange
                    coveredRangeForDataCircle = (dataSetShapeSize * minimumXAxisValuesRange) / (totalWidth - dataSetShapeSize)
                    setYPadVal(chart.indexOf(axes), coveredRangeForDataCircle / 2)
                }
            }
        }
    }

    fun prepareViewportAdjustmentPropertiesForBarOld(chart: ZChart, scaleX: Float) {
        val drawArea = chart.contentRect
        val visibleSetList = ChartData.getVisibleDataSetByType(chart.data!!.dataSets!!, chartType)
        if (visibleSetList.isNotEmpty()) {
            // Starts below any real size so the first visible set sets it; here every visible set
            // counts, whether or not it draws shapes.
            var dataSetShapeSize = -Float.MAX_VALUE
            for (set in visibleSetList) {
                if (set.isVisible) {
                    val shapeProperties = (set.dataSetOption as LineDataSetOption).shapeProperties
                    val shapePadding = min(shapeProperties.size.width, shapeProperties.size.height) + shapeProperties.strokeWidth + 10f
                    if (shapePadding > dataSetShapeSize) dataSetShapeSize = shapePadding
                }
            }

            // calculating the x axis padding
            var totalWidth = if (chart.plotConfig.isRotated) drawArea.height else drawArea.width
            var minimumXAxisValuesRange = chart.xAxis.domainRange

            val minLog = ceil(log10(getAxisMinValue(chart.xAxis)))
            val maxLog = ceil(log10(getAxisMaxValue(chart.xAxis)))
            // Pixels per marker; e.g. width 400 and shape 20 give scale 20, range 100 gives pad 5,
            // and xPadVal=(100+5)/20/1/2=2.625 at scaleX 1.
            var scale = (totalWidth / dataSetShapeSize)
            val pad = minimumXAxisValuesRange / scale
            val padLog = ceil(log10(pad))

            xPadVal = (minimumXAxisValuesRange + pad) / scale / scaleX / 2

            // calculating the y axis padding
            totalWidth = if (chart.plotConfig.isRotated) drawArea.width else drawArea.height
            for (axes in chart.yAxisList) {
                if (axes.configs.enabled) {
                    val axisIndex = chart.indexOf(axes)
                    minimumXAxisValuesRange = axes.domainRange
                    val minY = ceil(log10(getAxisMinValue(axes)))
                    val maxY = ceil(log10(getAxisMaxValue(axes)))
                    scale = (totalWidth / dataSetShapeSize)
                    val pad = minimumXAxisValuesRange / scale
                    val padLog = ceil(log10(pad))
                    // Same formula as for x, but divided by the viewport handler's current scaleY
                    // rather than by a parameter.
                    setYPadVal(axisIndex, (minimumXAxisValuesRange + pad) / scale / chart.viewPortHandler.scaleY / 2)
                }
            }
        }
    }

    /**
     * On a category scale this is the position of dataMin in the current categories, and -1 when
     * it is absent; otherwise it is dataMin read through getAsDoubleOrNan.
     */
    private fun getAxisMinValue(axes: ZAxis): Double {
        return if (axes.isCategoryScale) {
            axes.currentCategories.indexOf(axes.dataMin).toDouble()
        } else axes.dataMin.getAsDoubleOrNan()
    }

    private fun getAxisMaxValue(axes: ZAxis): Double {
        return if (axes.isCategoryScale) {
            axes.currentCategories.indexOf(axes.dataMax).toDouble()
        } else axes.dataMax.getAsDoubleOrNan()
    }
}
