/*
 * Derives the visible part of a chart axis and the pixel room its tick labels need. The min and
 * max domain functions invert the axis scale at the content rectangle's edges. They fall back to
 * the axis's stored min or max domain when the content is at most 10 px in the relevant dimension
 * or fully zoomed out. The band-scale function passes both results back through the x scale to get
 * fractional category positions. The two offset functions combine label extent, tick-mark extent
 * and axis tick padding without using the viewport.
 */
package com.drararex.core.axis

import com.drararex.core.components.ZAxis
import com.drararex.core.configs.AxisConfig
import com.drararex.core.viz.ZChart
import kotlin.math.max
import kotlin.math.min

object AxisHelper {
    fun getCurrentAxisMinDomain(chart: ZChart, axis: ZAxis): Any? =
        with(chart.viewPortHandler) {
            val minDomain = axis.minDomain
            val start: Double
            val end: Double
            // Vertical axes run bottom to top and horizontal axes left to right, so the start
            // pixel is where the domain begins unless the axis is reversed.
            if (axis.configs.orient == AxisConfig.ZAxisOrient.LEFT || axis.configs.orient == AxisConfig.ZAxisOrient.RIGHT) {
                start = contentBottom()
                end = contentTop()
            } else {
                start = contentLeft()
                end = contentRight()
            }
            val minEdgePixel = if (axis.configs.reverse) end else start
            // Only the chart's x axis is gated on content width and X zoom; any other axis,
            // vertical or not, is gated on content height and Y zoom.
            if (axis == chart.xAxis) {
                if (contentWidth() > 10.0 && !isFullyZoomedOutX()) {
                    axis.zScale.getDomain(minEdgePixel)
                } else {
                    minDomain
                }
            } else {
                if (contentHeight() > 10.0 && !isFullyZoomedOutY()) {
                    axis.zScale.getDomain(minEdgePixel)
                } else {
                    minDomain
                }
            }
        }

    fun getCurrentAxisMaxDomain(chart: ZChart, axis: ZAxis): Any? =
        with(chart.viewPortHandler) {
            val maxDomain = axis.maxDomain
            val start: Double
            val end: Double
            if (axis.configs.orient == AxisConfig.ZAxisOrient.LEFT || axis.configs.orient == AxisConfig.ZAxisOrient.RIGHT) {
                start = contentBottom()
                end = contentTop()
            } else {
                start = contentLeft()
                end = contentRight()
            }
            // Mirror of the min lookup: the end pixel, or the start pixel on a reversed axis.
            val maxEdgePixel = if (axis.configs.reverse) start else end
            if (axis == chart.xAxis) {
                if (contentWidth() > 10.0 && !isFullyZoomedOutX()) {
                    axis.zScale.getDomain(maxEdgePixel)
                } else {
                    maxDomain
                }
            } else {
                if (contentHeight() > 10.0 && !isFullyZoomedOutY()) {
                    axis.zScale.getDomain(maxEdgePixel)
                } else {
                    maxDomain
                }
            }
        }

    // Visible x range expressed as fractional category indices of the band scale.
    fun getCurrentMinMaxBandScale(chart: ZChart): Pair<Double, Double> {
        val xAxis = chart.xAxis
        val step = chart.xAxis.zScale.step
        // Half the gap between neighbouring bands, so subtracting it moves a band's range position
        // back to the start of its step slot.
        val padding = (step - chart.xAxis.zScale.bandwidth) / 2
        val startDomain = getCurrentAxisMinDomain(chart, xAxis)
        val endDomain = getCurrentAxisMaxDomain(chart, xAxis)
        val startValue = chart.xAxis.zScale.getRange(startDomain) - padding
        val endValue = chart.xAxis.zScale.getRange(endDomain) - padding
        // How far the left content edge lies past the start of the visible slot, in steps; a slot
        // starting at 40 px with contentLeft 50 and step 40 gives 0.25, so the start is the band
        // index plus 0.25.
        val startIntervalCorrection = chart.viewPortHandler.contentLeft() - startValue
        val endIntervalCorrection = chart.viewPortHandler.contentRight() - endValue
        val startIntervalRect = startIntervalCorrection.percentOf(step)
        val endIntervalRect = endIntervalCorrection.percentOf(step)
        var startBandScale =
            chart.xAxis.currentCategories.indexOf(startDomain) + startIntervalRect
        var endBandScale =
            chart.xAxis.currentCategories.indexOf(endDomain) + endIntervalRect
        // When the start domain is not a current category, the start is measured from the first
        // category: its slot at 60 px, contentLeft 50 and step 40 give an offset of 10 and a start
        // of -0.25. With no categories the range falls back to 0.0.
        if (chart.xAxis.currentCategories.indexOf(startDomain) == -1) {
            val firstCategoryDomain = chart.xAxis.currentCategories.getOrNull(0)
            val firstCategoryDomainValue =
                firstCategoryDomain?.let { chart.xAxis.zScale.getRange(it) } ?: 0.0
            val firstBandOffset =
                firstCategoryDomainValue - padding - chart.viewPortHandler.contentLeft()
            val firstBandFraction = firstBandOffset / step
            startBandScale = -firstBandFraction
        }

        // Same for the end, using the last slot's right edge: five categories, slot end 300 px,
        // contentRight 320 and step 40 give an offset of -20 and an end of 5.5.
        if (chart.xAxis.currentCategories.indexOf(endDomain) == -1) {
            val lastCategoryDomain =
                chart.xAxis.currentCategories.getOrNull(chart.xAxis.currentCategories.size - 1)
            val lastCategoryDomainValue =
                lastCategoryDomain?.let { chart.xAxis.zScale.getRange(it) } ?: 0.0
            val lastBandOffset =
                lastCategoryDomainValue - padding + step - chart.viewPortHandler.contentRight()
            val lastBandFraction = lastBandOffset / step
            endBandScale =
                xAxis.currentCategories.size + -lastBandFraction
        }
        return Pair(startBandScale, endBandScale)
    }

    fun getRequiredTickLabelHeightOffset(axis: ZAxis): Float {
        // Tick-mark room is the larger of the major and minor extents, each being size plus
        // offset, counted only when that kind is drawn.
        val tickMarkOffset = max(
            if (axis.configs.drawTickMark) axis.configs.tickMarkSizeInPx + axis.configs.tickMarkOffsetInPx else 0f,
            if (axis.configs.drawMinorTickMark) axis.configs.minorTickMarkSizeInPx + axis.configs.minorTickMarkOffsetInPx else 0f
        )
        var labelHeight = axis.configs.maxTickHeight
        val offset: Float

        // Polar axes reserve the largest single side of axisTickOffset; other axes reserve top
        // plus bottom.
        val tickOffset =
            if (axis.isPolarAxis) maxOf(axis.configs.axisTickOffset.top, axis.configs.axisTickOffset.bottom, axis.configs.axisTickOffset.left, axis.configs.axisTickOffset.right)
            else axis.configs.axisTickOffset.top + axis.configs.axisTickOffset.bottom

        if (axis.configs.customTick) {
            offset = axis.labelRotatedHeight + tickMarkOffset
        } else {
            // Unless the configured maximum is forced and is a number, the rotated label height is
            // used, capped by that maximum when truncating. Rotated 30, maximum 20, truncating and
            // not forced gives 20; an 8 px tick mark and 4 px top and bottom offsets make 36.
            if (!axis.configs.isForceMaxTickWidth || labelHeight.isNaN()) {
                labelHeight = if (axis.configs.isTruncateTick && !labelHeight.isNaN()) {
                    min(axis.labelRotatedHeight, labelHeight)
                } else {
                    axis.labelRotatedHeight
                }
            }
            offset = labelHeight + tickMarkOffset
        }
        return offset + tickOffset
    }

    fun getRequiredTickLabelWidthOffset(axis: ZAxis): Float {
        val tickMarkOffset = max(
            if (axis.configs.drawTickMark) axis.configs.tickMarkSizeInPx + axis.configs.tickMarkOffsetInPx else 0f,
            if (axis.configs.drawMinorTickMark) axis.configs.minorTickMarkSizeInPx + axis.configs.minorTickMarkOffsetInPx else 0f
        )
        var labelWidth = axis.configs.maxTickWidth
        val offset: Float
        // Non-polar axes reserve left plus right padding, the width counterpart of the height
        // calculation.
        val tickOffset =
            if (axis.isPolarAxis) maxOf(axis.configs.axisTickOffset.top, axis.configs.axisTickOffset.bottom, axis.configs.axisTickOffset.left, axis.configs.axisTickOffset.right)
            else axis.configs.axisTickOffset.left + axis.configs.axisTickOffset.right
        if (axis.configs.customTick) {
            offset = axis.labelRotatedWidth + tickMarkOffset
        } else {
            // Same choice as for height, applied to rotated label width and maxTickWidth.
            if (!axis.configs.isForceMaxTickWidth || labelWidth.isNaN()) {
                labelWidth = if (axis.configs.isTruncateTick && !labelWidth.isNaN()) {
                    min(axis.labelRotatedWidth, labelWidth)
                } else {
                    axis.labelRotatedWidth
                }
            }
            offset = labelWidth + tickMarkOffset
        }
        return offset + tickOffset
    }

    /**
     * Ratio of this value to num, returning 0.0 instead of dividing by zero, so a zero step adds
     * no fractional correction.
     */
    fun Double.percentOf(num: Double): Double {
        return if (num == 0.0)
            0.0
        else this / num
    }
}
