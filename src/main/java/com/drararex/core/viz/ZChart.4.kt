package com.drararex.core.viz

import com.drararex.core.axis.AxisHelper
import com.drararex.core.components.ZAxis
import com.drararex.core.configs.AxisConfig.ZAxisOrient
import com.drararex.core.configs.ColumnInfo
import com.drararex.core.data.plotoption.BarPlotOptions
import com.drararex.core.data.plotoption.DialPlotOption
import com.drararex.core.data.plotoption.FunnelPlotOption
import com.drararex.core.data.plotoption.PiePlotOptions
import com.drararex.core.data.plotoption.PolarPlotBase
import com.drararex.core.formatter.ValueFormat
import com.drararex.core.scale.ZDataType.LINEAR
import com.drararex.core.scale.ZDataType.ORDINAL
import com.drararex.core.utils.FSize
import com.drararex.core.utils.PlatformUtils
import com.drararex.core.utils.helpers.DialHelper
import com.drararex.core.utils.helpers.PieHelper
import com.drararex.core.viz.ChartType.BAR
import com.drararex.core.viz.ChartType.DIAL
import com.drararex.core.viz.ChartType.FUNNEL
import com.drararex.core.viz.ChartType.GEO_HEATMAP
import com.drararex.core.viz.ChartType.PACKED_BUBBLE
import com.drararex.core.viz.ChartType.PIE
import com.drararex.core.viz.ChartType.RADAR
import kotlin.math.max

open class ZChart : ChartBase() {
    private var canvas: Any? = null


    override fun calculateOffsets() {
        // The scale is prepared before measuring so tick labels can be computed from the current
        // data range.
        prepareAxisScale()
        var offsetLeft = 0f
        var offsetRight = 0f
        var offsetTop = 0f
        var offsetBottom = 0f

        // Every branch clamps each side to at least this value.
        val minRequiredOffset = getPx(plotConfig.minOffset)
        // Packed bubble and geo heatmap charts have no axes to measure, so only the extra offsets
        // apply.
        if (plotObjects.containsKey(PACKED_BUBBLE) || plotObjects.containsKey(GEO_HEATMAP)) {
            offsetLeft += plotConfig.extraLeftOffset
            offsetRight += plotConfig.extraRightOffset
            offsetTop += plotConfig.extraTopOffset
            offsetBottom += plotConfig.extraBottomOffset
            mViewPortHandler.restrainViewPort(
                max(minRequiredOffset, offsetLeft),
                max(minRequiredOffset, offsetTop),
                max(minRequiredOffset, offsetRight),
                max(minRequiredOffset, offsetBottom)
            )
            // The value and offset matrices depend on the content rect, so they follow
            // restrainViewPort.
            prepareValuePxMatrix()
            prepareOffsetMatrix()
        } else if (plotObjects.containsKey(FUNNEL)) {
            val funnelConfig = plotConfig.plotOptions[FUNNEL] as FunnelPlotOption
            val padding = funnelConfig.outerPadding
            // A funnel uses the same padding on all four sides and needs no label measurement.
            mViewPortHandler.restrainViewPort(padding.toDouble(), padding.toDouble(), padding.toDouble(), padding.toDouble())
        } else {
            if (plotObjects.containsKey(PIE)) {
                val columnInfoDomain: ColumnInfo? =
                    chartConfig.metaInfo.columns.getOrNull(chartConfig.metaInfo.xColumnIndex)
                val domainFormatter = columnInfoDomain?.currentFormatter?.dataLabelsFormat

                val piePlotOptions = plotConfig.plotOptions[PIE] as PiePlotOptions
                // Only the first pie data set is measured.
                val dataSet = data!!.getDataSetByType(PIE)[0]
                // The -999 start means no label was measured; then width + 10 is -989, and the max
                // with minRequiredOffset below replaces it.
                var width = -999f
                // Labels only take margin space when drawn outside the slices; inside labels fit
                // within the radius.
                if ((dataSet.isDrawValuesEnabled || piePlotOptions.drawEntryLabels) && (
                            piePlotOptions.xValuePosition == PiePlotOptions.ValuePosition.OUTSIDE_SLICE
                                    ||
                                    piePlotOptions.yValuePosition == PiePlotOptions.ValuePosition.OUTSIDE_SLICE)
                ) {
                    //Check the datasets for labels and value labels
                    val columnInfo: ColumnInfo? =
                        chartConfig.metaInfo.getYColumn(getAxisIndex(dataSet), getColumnIndex(dataSet))
                    val rangeFormatter = columnInfo?.currentFormatter?.dataLabelsFormat
                    for (i in 0 until dataSet.entryCount) {
                        val entry = dataSet.getEntryForIndex(i)!!
                        val yAsDoubleOrNan = getYAsDoubleOrNan(entry)
                        // Falls back to the raw x string when the domain column has no data-label
                        // formatter.
                        val formattedDomainLabel =
                            domainFormatter?.formatValue(
                                entry,
                                getXString(entry),
                                ValueFormat.DATA_TYPE,
                                ORDINAL
                            )
                                ?: getXString(entry)
                        val formattedRangeValue =
                            rangeFormatter?.formatValue(
                                entry,
                                yAsDoubleOrNan,
                                ValueFormat.DATA_TYPE,
                                LINEAR
                            )
                                ?: yAsDoubleOrNan.toString()
                        // Hidden slices add no label, so they do not widen the margins.
                        if (entry.isVisible) {
                            if (piePlotOptions.drawEntryLabels && formattedDomainLabel != null && piePlotOptions.xValuePosition == PiePlotOptions.ValuePosition.OUTSIDE_SLICE) {
                                width = max(
                                    width,
                                    PlatformUtils.getTextWidth(
                                        formattedDomainLabel,
                                        getPx(dataSet.valueTextSize.toDouble()),
                                        dataSet.valueFont
                                        ,
                                        canvas
                                    )
                                )
                            }

                            // A NaN value draws no value label, so only numeric values are
                            // measured.
                            if (!yAsDoubleOrNan.isNaN() && piePlotOptions.yValuePosition == PiePlotOptions.ValuePosition.OUTSIDE_SLICE) {
                                width = max(
                                    width,
                                    PlatformUtils.getTextWidth(
                                        formattedRangeValue,
                                        getPx(dataSet.valueTextSize.toDouble()),
                                        dataSet.valueFont
                                        ,
                                        canvas
                                    )
                                )
                            }
                        }
                    }
                }
                // Outside-slice labels may sit on either side of the pie, so both sides get the
                // widest label plus a 10 px gap.
                offsetLeft += width + 10
                offsetRight += width + 10

                mViewPortHandler.restrainViewPort(
                    max(minRequiredOffset, offsetLeft),
                    max(minRequiredOffset, offsetTop),
                    max(minRequiredOffset, offsetRight),
                    max(minRequiredOffset, offsetBottom)
                )
                // The radius is derived from the content rect, so it must follow restrainViewPort.
                mViewPortHandler.setRadius(
                    PieHelper.getRadius(
                        PIE, mViewPortHandler.contentRect,
                        piePlotOptions
                    )
                )
                centerPlotForPieDial(PIE)
                // Returns early so the XY axis layout below never runs for a pie.
                return
            } else if (plotObjects.containsKey(DIAL)) {
                yAxisList.forEach { yAxis ->
                    if (yAxis.configs.drawAxisTick &&
                        yAxis.configs.enabled
                    ) {
                        yAxis.computeRequiredOffset(this)
                        // Only a tick axis oriented top or left sets the offsets; with several
                        // such axes the last one wins.
                        if (yAxis.configs.orient == ZAxisOrient.TOP || yAxis.configs.orient == ZAxisOrient.LEFT) {
                            offsetLeft = AxisHelper
                                .getRequiredTickLabelWidthOffset(yAxis)
                            offsetTop = AxisHelper
                                .getRequiredTickLabelHeightOffset(yAxis)
                        } else {
                            // A tick axis on another side clears the offsets taken so far.
                            offsetLeft = 0f
                            offsetTop = 0f
                        }
                    }
                }

                if (mXAxis!!.configs.enabled &&
                    mXAxis!!.configs.drawAxisTick
                ) {
                    mXAxis!!.computeRequiredOffset(this)
                }

                val offsetForMinMaxLabels = DialHelper.getOffsetNeededForMinMaxLAbel(this)
                val dialPlotOption = plotConfig.plotOptions[DIAL] as? DialPlotOption
                if (dialPlotOption != null) {
                    val valueSize = data?.getDataSetByType(DIAL)?.get(0)?.run {
                        // The height of one line of the value font sets the room for the value
                        // label.
                        PlatformUtils.getLineHeight("H", getPx(valueTextSize), valueFont, null)
                    } ?: 0f
                    // With a needle enabled, the top gets half the needle width plus one line of
                    // value text; without it, half a line.
                    offsetTop += if (dialPlotOption.isNeedleEnabled) {
                        getPx(dialPlotOption.needleWidthInDp.toFloat()).div(2) + valueSize
                    } else {
                        valueSize.div(2)
                    }

                    // Outer min/max labels can push both left and top; center and inner ones only
                    // affect top.
                    when (dialPlotOption.minMaxLabelAlign) {
                        DialPlotOption.Align.OUTER -> {
                            if (offsetLeft < offsetForMinMaxLabels.width) {
                                offsetLeft = offsetForMinMaxLabels.width
                            }
                            if (offsetTop < offsetForMinMaxLabels.height) {
                                offsetTop = offsetForMinMaxLabels.height
                            }
                        }
                        DialPlotOption.Align.CENTER -> {
                            if (offsetTop < offsetForMinMaxLabels.height) {
                                offsetTop = offsetForMinMaxLabels.height
                            }
                        }
                        DialPlotOption.Align.INNER -> {
                            if (offsetTop < offsetForMinMaxLabels.height) {
                                offsetTop = offsetForMinMaxLabels.height
                            }
                        }
                    }
                }
                mViewPortHandler.restrainViewPort(
                    max(minRequiredOffset, offsetLeft + plotConfig.extraLeftOffset + 10),
                    max(minRequiredOffset, offsetTop + plotConfig.extraTopOffset),
                    max(
                        minRequiredOffset,
                        offsetLeft + plotConfig.extraRightOffset + 10
                    ),
                    max(minRequiredOffset, offsetTop + plotConfig.extraBottomOffset)
                )

                mViewPortHandler.setRadius(
                    PieHelper.getRadius(
                        DIAL, mViewPortHandler.contentRect,
                        chartConfig.plotConfig.plotOptions[DIAL] as? PolarPlotBase
                    )
                )
                // The scale is prepared again once the dial radius is known.
                prepareAxisScale()
                // The size object is returned to its pool after its last use and must not be read
                // afterwards.
                FSize.recycleInstance(offsetForMinMaxLabels)

                // Centering uses the radius just set.
                centerPlotForPieDial(DIAL)

            } else if (plotObjects.containsKey(RADAR)) {
                var xAxisHeight = 0f
                var xAxisWidth = 0f
                // Tick label size is only reserved when the x axis is enabled and draws ticks.
                if (mXAxis.configs.enabled) {
                    mXAxis.computeRequiredOffset(this)
                    if (mXAxis.configs.drawAxisTick) {
                        xAxisWidth = AxisHelper
                            .getRequiredTickLabelWidthOffset(mXAxis)
                        xAxisHeight =
                            AxisHelper.getRequiredTickLabelHeightOffset(
                                mXAxis
                            )
                    }
                }
                yAxisList.forEach { yAxis ->
                    if (!yAxis.configs.enabled) return@forEach
                    yAxis.computeRequiredOffset(this)
                }
                // Radar uses the x-axis label width on left and right and its height on top and
                // bottom, plus a fixed 10 px gap.
                mViewPortHandler.restrainViewPort(
                    max(minRequiredOffset, 10 + xAxisWidth + plotConfig.extraLeftOffset),
                    max(minRequiredOffset, 10 + xAxisHeight + plotConfig.extraTopOffset),
                    max(minRequiredOffset, 10 + xAxisWidth + plotConfig.extraRightOffset),
                    max(minRequiredOffset, 10 + xAxisHeight + plotConfig.extraBottomOffset)
                )
                mViewPortHandler.setRadius(
                    PieHelper.getRadius(
                        RADAR, mViewPortHandler.contentRect,
                        chartConfig.plotConfig.plotOptions[RADAR] as? PolarPlotBase
                    )
                )
                prepareValuePxMatrix()
                prepareOffsetMatrix()
            }

            if (isXYChart) {
                // Axis offsets are laid out from zero here.
                offsetLeft = 0f
                offsetTop = 0f
                // Only enabled axes take part in layout and later get computeAxisValues.
                val requireInitialOffset = mutableListOf<ZAxis>()
                if (mXAxis.configs.enabled) {
                    requireInitialOffset.add(mXAxis)
                }
                yAxisList.forEach { axis ->
                    if (axis.configs.enabled) {
                        requireInitialOffset.add(axis)
                    }
                }

                var offsetTopForLimit = 0f
                var offsetBottomForLimit = 0f
                var offsetLeftForLimit = 0f
                var offsetRightForLimit = 0f

                requireInitialOffset.forEach {
                    var xLabelHeight = 0f
                    // An empty title takes no height.
                    if (it.configs.axisTitle != "") {
                        xLabelHeight = PlatformUtils.getLineHeight(
                            it.configs.axisTitle,
                            getPx(it.configs.axisTitleSizeInDp),
                            it.configs.axisTitleFont,
                            canvas
                        )
                    }
                    var labelWidth = 0f
                    if (it.configs.drawAxisTick) {
                        it.computeRequiredOffset(this)
                        // Horizontal axes need label height across the axis; vertical ones need
                        // label width.
                        labelWidth = if (it.configs.orient.isHorizontal) {
                            AxisHelper.getRequiredTickLabelHeightOffset(it)
                        } else {
                            AxisHelper.getRequiredTickLabelWidthOffset(it)
                        }
                    }

                    val limitLineSize = it.getRequiredSizeForLimitLine(this)

                    // With axis components hidden, the axis takes no space of its own; only its
                    // limit lines reserve room, kept apart so they do not stack with other axes.
                    if (it.configs.drawAxisComponents) {
                        // The axis needs room for whichever is larger, its tick labels or its
                        // limit-line labels, measured across the axis.
                        val maximum = max(
                            labelWidth,
                            if (it.configs.orient.isHorizontal) {
                                limitLineSize.height
                            } else {
                                limitLineSize.width
                            }
                        )
                        when (it.configs.orient) {
                            ZAxisOrient.TOP -> {
                                var axisWidth = maximum
                                // The title adds its line height and the offsets on the two sides
                                // across the axis.
                                axisWidth += if (it.configs.drawAxisTitle) {
                                    xLabelHeight + it.configs.axisTitleOffset.top + it.configs.axisTitleOffset.bottom
                                } else {
                                    0f
                                }
                                // Top axes stack outward from the plot, so each gets the negated
                                // total of the top axes placed before it; the first gets 0.
                                it.setAxisOffset(-offsetTop)
                                // An axis never takes less than its configured minAxisSize, even
                                // with no labels or title.
                                offsetTop += max(axisWidth, it.configs.minAxisSize)
                            }
                            ZAxisOrient.RIGHT -> {
                                var axisWidth = maximum
                                axisWidth += if (it.configs.drawAxisTitle) {
                                    xLabelHeight + it.configs.axisTitleOffset.left + it.configs.axisTitleOffset.right
                                } else {
                                    0f
                                }
                                // Right and bottom axes get a positive running offset, so the sign
                                // tells which side an axis stacks away from.
                                it.setAxisOffset(offsetRight)
                                offsetRight += max(axisWidth, it.configs.minAxisSize)
                            }
                            ZAxisOrient.BOTTOM -> {
                                var axisWidth = maximum
                                axisWidth += if (it.configs.drawAxisTitle) {
                                    xLabelHeight + it.configs.axisTitleOffset.top + it.configs.axisTitleOffset.bottom
                                } else {
                                    0f
                                }
                                it.setAxisOffset(offsetBottom)
                                offsetBottom += max(axisWidth, it.configs.minAxisSize)
                            }
                            ZAxisOrient.LEFT -> {
                                var axisWidth = maximum
                                axisWidth += if (it.configs.drawAxisTitle) {
                                    xLabelHeight + it.configs.axisTitleOffset.left + it.configs.axisTitleOffset.right
                                } else {
                                    0f
                                }
                                // Left axes stack outward the same way: the offset passed is the
                                // negated width already taken on the left.
                                it.setAxisOffset(-offsetLeft)
                                offsetLeft += max(axisWidth, it.configs.minAxisSize)
                            }
                        }
                    } else {
                        if (it.configs.orient.isHorizontal) {
                            if (it.configs.orient == ZAxisOrient.TOP) {
                                offsetTopForLimit = limitLineSize.height
                            } else {
                                offsetBottomForLimit = limitLineSize.height
                            }
                        } else {
                            if (it.configs.orient == ZAxisOrient.LEFT) {
                                offsetLeftForLimit = limitLineSize.width
                            } else {
                                offsetRightForLimit = limitLineSize.width
                            }
                        }
                        // A hidden axis is drawn at the plot edge with no stacking offset.
                        it.setAxisOffset(0f)
                    }
                }
                offsetTop += plotConfig.extraTopOffset
                offsetBottom += plotConfig.extraBottomOffset
                offsetLeft += plotConfig.extraLeftOffset
                offsetRight += plotConfig.extraRightOffset
                // Each side takes the larger of the stacked axis size and any limit-line size,
                // never less than minRequiredOffset.
                mViewPortHandler.restrainViewPort(
                    max(minRequiredOffset, max(offsetLeft, offsetLeftForLimit)),
                    max(minRequiredOffset, max(offsetTop, offsetTopForLimit)),
                    max(minRequiredOffset, max(offsetRight, offsetRightForLimit)),
                    max(minRequiredOffset, max(offsetBottom, offsetBottomForLimit))
                )

                if (plotObjects.containsKey(BAR)) {
                    val options = plotConfig.plotOptions[BAR] as BarPlotOptions
                    // Only when a level-marker width is set; a zero width skips narrowing.
                    if (options.isRestrictViewPortToLevelMarkerWidth && options.levelMarkerWidthPixel != 0f) {
                        var width =
                            max(options.levelMarkerWidthPixel, options.barMaxWidPx) + options.barSpacePx
                        width *= mXAxis!!.currentCategories.size
                        // Narrowing only happens when the bars fit; otherwise the axis-based
                        // offsets stay.
                        if (width < mViewPortHandler.contentWidth()) {
                            if (plotConfig.isRotated) {
                                // A rotated chart lays categories vertically, so the bar block is
                                // centered by the top and bottom offsets instead.
                                offsetTop = viewPortHandler.chartHeight / 2f - width / 2f
                                offsetBottom =
                                    viewPortHandler.chartHeight - (viewPortHandler.chartHeight / 2f + width / 2f)
                            } else {
                                // Centers the block: with chartWidth 400 and width 240, left = 200
                                // - 120 = 80 and right = 400 - 320 = 80.
                                offsetLeft = viewPortHandler.chartWidth / 2f - width / 2f
                                offsetRight =
                                    viewPortHandler.chartWidth - (viewPortHandler.chartWidth / 2f + width / 2f)
                            }
                        }
                        mViewPortHandler.restrainViewPort(
                            max(minRequiredOffset, offsetLeft),
                            max(minRequiredOffset, offsetTop),
                            max(minRequiredOffset, offsetRight),
                            max(minRequiredOffset, offsetBottom)
                        )
                    }
                }
                // The scale is prepared again because the content rect changed; axis values below
                // depend on the new size.
                prepareAxisScale()
                requireInitialOffset.forEach {
                    it.computeAxisValues(this)
                }
            }
        }
    }
}
