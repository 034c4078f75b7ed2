/*
 * Turns the pixel limits on bar width, bar spacing, group spacing and level-marker width into
 * fractions of one category slot, and works out a horizontal zoom (scaleX) and an x padding so the
 * bars fit the content area. prepareViewportAdjustmentProperties calls
 * findWidthRestrictionScaleForPadVal with a padding of 0, and that calls
 * findWidthRestrictionScaleForPadVal1 to do the work. The results are written into the inherited
 * xPadVal and scaleX fields and into the chart's BarPlotOptions, which holds the fractions. Bars
 * never get y padding.
 */
package com.drararex.core.preprocessors

import com.drararex.core.data.DataSet
import com.drararex.core.data.plotoption.BarPlotOptions
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart
import kotlin.math.max

/**
 * adjust the scale to adjust space for diff plot.
 */
class BarPlotScaleAdjuster(val chartType: ChartType) : IPlotScaleAdjuster() {
    /**
     * The JvmName gives this function a JVM name that does not clash with the getter generated for
     * the chartType property.
     */
    @JvmName("getChartTypeFn") fun getChartType() = chartType

    /**
     * Bars are not padded vertically, so every y axis gets 0.
     */
    override fun getYPadVal(axisIndex: Int) = 0.0


    /**
     * find the padding value so, we can make bars look good.
     */
    fun findWidthRestrictionScaleForPadVal(chart: ZChart, requiredPadVal: Double) {
        // This call is the only step here that changes state.
        findWidthRestrictionScaleForPadVal1(chart, requiredPadVal)

        val barOption = chart.plotConfig.plotOptions.get(chartType) as BarPlotOptions?
        val data = chart.data!!
        val barGroupCount = data.currentBarGroup.size
    }

    override fun prepareViewportAdjustmentProperties(chart: ZChart, scaleX: Float) {
        // The incoming scaleX is ignored, and the padding requested is 0 categories.
        findWidthRestrictionScaleForPadVal(chart, 0.0)
    }

    // not using anymore
    private fun adjustSpacesForDefaultScale(chart: ZChart?) {
        val data = chart!!.data!!
        val lDataSets = data.getDataSetByType(chartType).toMutableList()
        val nullableDataSets = mutableListOf<DataSet>()
        for (set in lDataSets) {
            if (set.isEmptyOrHidden) {
                nullableDataSets.add(set)
            }
        }
        lDataSets.removeAll(nullableDataSets)

        val chartData = chart.data!!
        val currentBarGroup = chartData.currentBarGroup
        val options = chart.plotConfig.plotOptions.get(chartType) as BarPlotOptions?
        val categories = currentBarGroup.size

        if (!options!!.isStack && categories > 1) {
            xPadVal = (0.5f / categories).toDouble()
            options.fGroupSpace = 1f / categories * 0.1f
            options.fBarWidth = (1f - options.fGroupSpace) / categories * 0.9f
            options.fBarSpace = (1f - options.fGroupSpace) / categories * 0.1f
        }
    }

    private fun findWidthRestrictionScaleForPadVal1(chart: ZChart, requiredPadValX: Double) {
        val lDataSets = chart.data?.getDataSetByType(chartType)?.toMutableList() ?: mutableListOf()
        val nullableDataSets = mutableListOf<DataSet>()
        for (set in lDataSets) {
            if (set.isEmptyOrHidden) {
                nullableDataSets.add(set)
            }
        }
        lDataSets.removeAll(nullableDataSets)

        // If no visible data sets remain, the method returns and leaves scaleX, xPadVal and the
        // options as they were.
        val visibilityCheckForStackBars = chart.data!!.getVisibleDataSetCount(lDataSets) == 0
        if (visibilityCheckForStackBars) {
            return
        }

        val chartData = chart.data!!
        val xValCount = chartData.currentBarGroup.size.toFloat()
        val barOptions = chart.plotConfig.plotOptions.get(chartType) as BarPlotOptions?

        if (barOptions != null) {
            // Sizing runs only when a minimum or maximum pixel width is set.
            if (barOptions.barMaxWidPx != 0.0f || barOptions.barMinWidPx != 0.0f) {
                // On a rotated chart the category axis runs vertically, so the content height is
                // the space to fill.
                val iScaleWidth = if (chart.plotConfig.isRotated) {
                    chart.viewPortHandler.contentHeight()
                } else {
                    chart.viewPortHandler.contentWidth()
                }
                // This is the pixel width of one category with bars at their widest, for example 2
                // bars × (20 + 2 bar space) + 4 group space = 48. The level marker can widen a
                // bar, and group space is added only when there is more than one bar.
                val iMaxWidth = xValCount * (max(barOptions.barMaxWidPx, barOptions.levelMarkerWidthPixel) + barOptions.barSpacePx) + if (xValCount > 1) {
                    barOptions.groupSpacePx
                } else 0.0f
                val iMinWidth = xValCount * (max(barOptions.barMinWidPx, barOptions.levelMarkerWidthPixel) + barOptions.barSpacePx) + if (xValCount > 1) {
                    barOptions.groupSpacePx
                } else 0.0f
                val xAxis = chart.xAxis!!
                // The requested padding counts as that many extra category slots on each side.
                val iCategoryCount = xAxis.currentCategories.size.toDouble() + 2 * requiredPadValX // categories + one space on left and right
                val iCategorySpace = (iScaleWidth.toDouble() / iCategoryCount).toFloat()
                // With 10 categories and 600 px, 48 × 10 = 480 fits, so the category keeps its
                // maximum width. Otherwise it falls back to the minimum width.
                var finalWidth = if (iMaxWidth * iCategoryCount <= iScaleWidth.toDouble()) {
                    // if category bars only to display using its max size then spaces on left and right, but not if width restriction required then redo it.
                    iMaxWidth
                } else {
                    iMinWidth
                }

                // If an even share of the space lies between the minimum and maximum widths, the
                // share is used, so the categories fill the axis exactly and scaleX comes out as
                // 1.
                if (iCategorySpace >= iMinWidth && iCategorySpace <= iMaxWidth) {
                    finalWidth = iCategorySpace
                }


                // The zoom goes above 1 only when a category needs more than its even share. For
                // example, a 28 px minimum against a 20 px share gives 1.4.
                scaleX = max(1.0f, finalWidth / iCategorySpace)
                // This is the bar fraction of the slot. In the example it is (48 − 4 − 4) / 48 / 2
                // ≈ 0.417.
                barOptions.fBarWidth = (finalWidth - barOptions.barSpacePx * xValCount - barOptions.groupSpacePx) / finalWidth / xValCount
                barOptions.fGroupSpace = barOptions.groupSpacePx / finalWidth


                if (xValCount > 1.0) {
                    // Here the bar space is measured against the slot without its group space, for
                    // example 2 × 2 / (48 − 4) ≈ 0.091.
                    barOptions.fBarSpace = barOptions.barSpacePx * xValCount / (finalWidth - barOptions.groupSpacePx)
                } else {
                    barOptions.fBarSpace = barOptions.barSpacePx / finalWidth
                }

                xPadVal = requiredPadValX
                if (iMaxWidth * iCategoryCount <= iScaleWidth.toDouble()) {
                    // When the bars sit at maximum width, the slots left over are split between
                    // the two sides, for example (600 / 48 − 10) / 2 = 1.25.
                    xPadVal = (iScaleWidth / finalWidth - iCategoryCount) / 2.0
                }

                // A marker that is zero or no wider than the maximum bar gets its own pixel
                // fraction. A wider marker takes the bar fraction, and the bar is shrunk by
                // barMaxWidPx / levelMarkerWidthPixel.
                if (barOptions.levelMarkerWidthPixel == 0.0f || !(barOptions.levelMarkerWidthPixel > barOptions.barMaxWidPx)) {
                    barOptions.levelMarkerWidth = barOptions.levelMarkerWidthPixel / finalWidth
                } else { // just to use some which is adjusted
                    barOptions.levelMarkerWidth = barOptions.fBarWidth
                    barOptions.fBarWidth = barOptions.levelMarkerWidth / barOptions.levelMarkerWidthPixel * barOptions.barMaxWidPx
                }

                // With zero bars per group, the divisions above cannot give usable fractions, so
                // every fraction is reset to 0.
                if (xValCount == 0.0f) {
                    barOptions.fBarWidth = 0.0f
                    barOptions.fBarSpace = 0.0f
                    barOptions.fGroupSpace = 0.0f
                    barOptions.levelMarkerWidth = 0.0f
                }
            }
        }
    }
}
