package com.drararex.core.viz

import com.drararex.core.components.ZAxis
import com.drararex.core.data.ChartData
import com.drararex.core.data.plotoption.BarPlotOptions
import com.drararex.core.formatter.ValueFormat
import com.drararex.core.preprocessors.PxPaddingScaleAdjuster
import com.drararex.core.scale.ZDataType
import com.drararex.core.scale.ZScale
import com.drararex.core.scale.ZScaleType
import com.drararex.core.utils.PlatformUtils
import com.drararex.core.utils.ZCMatrix
import io.dorlelio.math.Percent
import kotlin.math.floor

open class ZChart @JvmOverloads constructor(context: ChartBase) : ChartBase() {

    private val barStackSumValues = mutableListOf<Double>()

    private var barLevelMarkerScale: ZScale? = null

    private var isFirstPlotPrepared = false

    protected fun plotPrepared(isRestrictScale: Boolean) {

        if (plotObjects.containsKey(ChartType.RADAR) ||
            plotObjects.containsKey(ChartType.DIAL) ||
            plotObjects.containsKey(ChartType.PIE) ||
            plotObjects.containsKey(ChartType.PACKED_BUBBLE)) {
            return
        }

        plotScaleAdjusterManager.customPlotScaleAdjuster = plotConfig.plotScaleAdjuster
        plotScaleAdjusterManager.startPreProcessing(isRestrictScale)

        //xPad Adjustments Based on Scale and Custom Padding.
        val xPadValue = plotScaleAdjusterManager.xPadVal
        if (mXAxis.zScale.zScaleType == ZScaleType.BAND || mXAxis.zScale.zScaleType == ZScaleType.POINT) {
            // The whole part of the pad value counts extra empty bands added to the domain; the
            // fraction is used as percent padding. For example 2.3 gives two dummy bands and 0.3
            // extra padding.
            val xScaleCount = floor(xPadValue).toInt()
            mXAxis.zScale.dummyDomainCount = xScaleCount

            if (mXAxis.zScale.zScaleType == ZScaleType.POINT) {
                // A point scale takes the leftover fraction as its padding, so 1.25 gives one
                // dummy point and 25% padding.
                mXAxis.zScale.pointScale?.padding = Percent(xPadValue - floor(xPadValue))
            }
        } else {
            mXAxis.padding = xPadValue
            // A custom minimum alone, or a custom maximum with a custom adjuster, switches to the
            // pixel-based padding.
            if ((plotConfig.plotScaleAdjuster != null && mXAxis.configs.isCustomAxisMaximum) || mXAxis.configs.isCustomAxisMinimum) {
                mXAxis.padding = plotScaleAdjusterManager.xPxPaddingValue
            }
            mXAxis.zScale.dummyDomainCount = 0
        }

        // yPad Adjustments Based on Scale and Custom Padding for all Y Axis
        yAxisList.forEachIndexed { index, axis ->
            val yPadVal = plotScaleAdjusterManager.getYPadVal(index)
            if (axis.zScale.zScaleType == ZScaleType.BAND || axis.zScale.zScaleType == ZScaleType.POINT) {
                // Same split as the X axis: the whole part counts dummy bands, the fraction feeds
                // point padding.
                val yScaleCount = floor(yPadVal).toInt()
                axis.zScale.dummyDomainCount = yScaleCount
                if (axis.zScale.zScaleType == ZScaleType.POINT) {
                    axis.zScale.pointScale?.padding = Percent(yPadVal - floor(yPadVal))
                }
            } else {
                axis.padding = yPadVal
                // The pixel padding overrides the value padding under the same custom-extent rule
                // as the X axis.
                if ((plotConfig.plotScaleAdjuster != null && axis.configs.isCustomAxisMaximum) || axis.configs.isCustomAxisMinimum) {
                    axis.padding = plotScaleAdjusterManager.getYPxPaddingValue(index)
                }
                axis.zScale.dummyDomainCount = 0
            }
        }

        // The following code configures padding for Band scale type based on the specified group space and bar space in plotOption.
        data!!.apply {
            val chartTypes = ChartData.getChartTypes(dataSets)
            if (chartTypes.contains(ChartType.BAR) || chartTypes.contains(ChartType.WATERFALL) || chartTypes.contains(ChartType.BOXPLOT) || chartTypes.contains(ChartType.BAR_RANGE)) {

                // Only one plot option drives band spacing; when several bar-like types are
                // present, BAR wins, then BOXPLOT, then WATERFALL.
                val plotType = when {
                    chartTypes.contains(ChartType.BAR) -> ChartType.BAR
                    chartTypes.contains(ChartType.BOXPLOT) -> ChartType.BOXPLOT
                    chartTypes.contains(ChartType.WATERFALL) -> ChartType.WATERFALL
                    else -> ChartType.BAR_RANGE
                }
                // This cast throws if the chosen type has no BarPlotOptions entry.
                val barPlotOption = plotConfig.plotOptions[plotType] as BarPlotOptions

                // With more than one bar group, the group space sets the band gap and bar space is
                // ignored.
                when (currentBarGroup.size > 1) {
                    true -> {
                        mXAxis.zScale.apply {
                            padding = Percent(barPlotOption.fGroupSpace)
                            // Outer padding is half the inner gap plus the fractional X pad. For
                            // example a group space of 0.2 and a pad of 1.4 give 0.1 + 0.4 = 0.5.
                            bandScale?.paddingOuter = Percent(barPlotOption.fGroupSpace / 2 + (xPadValue  - floor(xPadValue )))
                        }
                    }
                    false -> {

                        var barSpace = barPlotOption.fBarSpace
                        // A level marker wider than the bar widens the gap, so neighbouring
                        // markers keep the configured space.
                        if (barPlotOption.levelMarkerWidth > barPlotOption.fBarWidth) {
                            barSpace += (barPlotOption.levelMarkerWidth - barPlotOption.fBarWidth)
                        }

                        mXAxis.zScale.apply {
                            padding = Percent(barSpace)
                            bandScale?.paddingOuter = Percent(barSpace / 2 + (xPadValue  - floor(xPadValue)))
                        }

                        // A zero marker width falls back to the bar width, so the check after it
                        // always passes.
                        if(barPlotOption.levelMarkerWidth == 0f) {
                            barPlotOption.levelMarkerWidth = barPlotOption.fBarWidth
                        }
                        if (barPlotOption.levelMarkerWidth != 0f) {
                            var scaleBarSpace = barPlotOption.fBarSpace
                            // A marker narrower than the bar gets a larger gap on its own scale,
                            // which keeps it centred inside the bar's band.
                            if(barPlotOption.levelMarkerWidth < barPlotOption.fBarWidth) {
                                scaleBarSpace += (barPlotOption.fBarWidth - barPlotOption.levelMarkerWidth)
                            }

                            // The marker scale copies the X domain, range and dummy count but has
                            // its own padding; it must follow the same touch matrix and offset to
                            // stay aligned while zooming.
                            barLevelMarkerScale = ZScale(
                                mXAxis.zScale.domain,
                                mXAxis.zScale.range,
                                mXAxis.zScale.dummyDomainCount,
                                ZScaleType.BAND
                            ).apply {
                                padding = Percent(scaleBarSpace)
                                bandScale!!.paddingOuter = Percent(scaleBarSpace / 2 + (xPadValue  - floor(xPadValue)))
                            }
                            barLevelMarkerScale!!.setTouchMatrix(mXAxis.zScale.touchMatrix)
                            barLevelMarkerScale!!.prepareMatrixOffset(mXAxis.zScale.offset)
                        }
                    }
                }
            }
        }

        // A restricted scale pins the minimum zoom to the adjuster's scale, so the user cannot
        // zoom out past the fitted view.
        if (isRestrictScale) {
            val transX = mViewPortHandler.transX
            val scaleX = plotScaleAdjusterManager.scaleX
            viewPortHandler.minimumScaleX = scaleX
            viewPortHandler.xTouchMatrix.a = scaleX
            viewPortHandler.xTouchMatrix.tx = transX
            viewPortHandler.refreshX(ZCMatrix().append(viewPortHandler.xTouchMatrix), this, false)
        }

        dataCalculation()
        // This must run after the data calculation, which fills the stack sums, and before the
        // axis scale uses the padding.
        updatePaddingForStackSumValue()
        // initialize axis range for each chart and calculate min and max value
        calcMinMaxInAxis(false, false)
        // axis Scale Calculation base on the min and max and Pad value calculation
        prepareAxisScale()

        // On the first restricted pass this resets the flag and runs the whole preparation once
        // more, so offsets computed from the new scales feed a second scale pass; the reset stops
        // further recursion.
        if (isFirstPlotPrepared && isRestrictScale) {
            isFirstPlotPrepared = false
            calculateOffsets()
            plotPrepared(isRestrictScale)
            return
        } else {
            calculateOffsets()
            isFirstPlotPrepared = true
        }
    }

    private fun updatePaddingForStackSumValue() {
        val barPlotOptions = plotConfig.plotOptions[ChartType.BAR] as? BarPlotOptions ?: return
        val numericFormatter = metaInfo.getYColumn(0, 0)?.numericFormatter
        val stackLabelsFormat = numericFormatter?.stackLabelsFormat
        // Extra room is reserved only when stacked sums are shown at a fixed top.
        if (barPlotOptions.isStack && barPlotOptions.showStackSumValue && barPlotOptions.showStackSumAtFixedTop) {
            var spaceForStackLabel: Float

            var hasPositiveValue = false
            var hasNegativeValue = false
            when (plotConfig.isRotated) {
                false -> {
                    // Unrotated labels sit above the bars, so a single line height is enough.
                    spaceForStackLabel = PlatformUtils.getLineHeight(
                        "0",
                        getPx(barPlotOptions.stackSumValueTextSizeInDp),
                        barPlotOptions.stackSumValueFont,
                        null
                    )
                }

                true -> {
                    var widestTextWidth = 0f
                    // Rotated labels sit beside the bars, so the widest formatted sum sets the
                    // room needed.
                    barStackSumValues.forEach { value ->
                        if (value > 0) hasPositiveValue = true
                        else if (value < 0) hasNegativeValue = true
                        val yVal = stackLabelsFormat?.formatValue(
                            null,
                            value,
                            ValueFormat.STACK_LABEL_TYPE,
                            ZDataType.LINEAR
                        ) ?: ""

                        val textWidth = PlatformUtils.getTextWidth(
                            yVal,
                            getPx(barPlotOptions.stackSumValueTextSizeInDp),
                            barPlotOptions.stackSumValueFont,
                            null
                        )
                        if (textWidth > widestTextWidth) {
                            widestTextWidth = textWidth
                        }
                    }
                    spaceForStackLabel = widestTextWidth
                }
            }
            // the gap doubles for each sign present among the stack sums
            val spacing = getPx(4.0) * (if (hasPositiveValue) 2 else 1) * (if (hasNegativeValue) 2 else 1)
            spaceForStackLabel += spacing

            val availablePixel = if (plotConfig.isRotated) contentRect.width else contentRect.height

            data?.dataSets?.let { dataSets ->
                for (set in dataSets) {
                    if (set.chartType == ChartType.BAR) {
                        // If any bar set has no Y axis, the loop stops and the remaining sets keep
                        // their padding.
                        val axis = getYAxis(getAxisIndex(set)) ?: return


                        // This turns the label pixels into domain padding for the axis span.
                        val currentYAxisPad = PxPaddingScaleAdjuster.returnPadPixelForValue(
                            axis.maxDomainWithoutPadding - axis.minDomainWithoutPadding,
                            spaceForStackLabel.toDouble() ,
                            availablePixel
                        )
                        // The padding is only raised here, never lowered.
                        if (axis.padding < currentYAxisPad) {
                            axis.padding = currentYAxisPad
                        }
                    }
                }
            }
        }
    }

    internal fun shouldClipPlotArea(): Boolean {
        if(isXYChart()) {
            val barPlotOptions = plotConfig.plotOptions[ChartType.BAR] as? BarPlotOptions
            barPlotOptions?.apply {
                // A bar chart clips unless the viewport is restricted to the level-marker width;
                // any other XY chart always clips.
                return !isRestrictViewPortToLevelMarkerWidth
            }
            return true
        }
        return false
    }

    fun isXYChart(): Boolean {
        return !(plotObjects.containsKey(ChartType.PIE) ||
            plotObjects.containsKey(ChartType.FUNNEL) ||
            plotObjects.containsKey(ChartType.DIAL) ||
            plotObjects.containsKey(ChartType.RADAR))
    }

    fun isPolarChart(): Boolean {
        return plotObjects.containsKey(ChartType.PIE) || plotObjects.containsKey(ChartType.DIAL) || plotObjects.containsKey(ChartType.RADAR)
    }

    fun isNonAxisChart(): Boolean {
        return plotObjects.containsKey(ChartType.PIE) ||
                plotObjects.containsKey(ChartType.FUNNEL) ||
                plotObjects.containsKey(ChartType.PACKED_BUBBLE) ||
                plotObjects.containsKey(ChartType.WORD_CLOUD) ||
                plotObjects.containsKey(ChartType.GEO_HEATMAP) ||
                plotObjects.containsKey(ChartType.SUNBURST) ||
                plotObjects.containsKey(ChartType.SANKEY)
    }

    fun isAxisOrdinal(axis: ZAxis): Boolean {
        return axis.isCategoryScale

    }

    fun plotAffected() {
        prepareShapes(false)
    }

    fun canScrollHorizontally(direction: Int): Boolean {
        return if (direction > 0) { // when swiping to left
            // This is the negative scroll limit: the content length times the zoom beyond 1x. For
            // example, a width of 100 at scale 3 gives -200.
            val totalPlotWidth=-(if (plotConfig.isRotated) viewPortHandler.contentHeight() else viewPortHandler.contentWidth()).toFloat() * (viewPortHandler.scaleX - 1)  //negative
            totalPlotWidth< viewPortHandler.transX
        } else {
            // At zero translation the chart is already at the start and cannot scroll back.
            viewPortHandler.transX <0
        }
    }
}
