package com.zoho.charts.plot.charts;
import android.graphics.Paint;
import android.util.Log;
import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.plot.components.XAxis;
import com.zoho.charts.plot.components.YAxis;
import com.zoho.charts.plot.formatter.ValueFormatter;
import com.zoho.charts.plot.helper.DialHelper;
import com.zoho.charts.plot.plotdata.BarPlotOptions;
import com.zoho.charts.plot.plotdata.FunnelPlotOption;
import com.zoho.charts.plot.plotdata.PiePlotOptions;
import com.zoho.charts.plot.utils.FSize;
import com.zoho.charts.plot.utils.Utils;

public class ZChart extends SingleChart {
    public enum ChartType {
        PIE, BAR, LINE, AREA, AREA_RANGE, SCATTER, BUBBLE, FUNNEL, HEAT_MAP, DIAL, RADAR, PACKED_BUBBLE, WORD_CLOUD, BUBBLE_PIE, GEO_HEATMAP, WATERFALL, BOXPLOT, BAR_RANGE, MARIMEKKO, SANKEY, SUNBURST
    }

    protected float mMinOffset = 0f;

    private boolean mCustomViewPortEnabled = false;
    public boolean showPlot;

    /**
     * Calculates the offsets of the chart's viewport from the axes, their labels and titles
     * and the extra offsets, then prepares the chart's matrices.
     */
    @Override
    public void calculateOffsets() {
        // A custom viewport turns off all automatic offsets. The viewport and the matrices are
        // left exactly as they are.
        if (!mCustomViewPortEnabled) {
            float offsetLeft = 0.0f, offsetRight = 0.0f, offsetTop = 0.0f, offsetBottom = 0.0f;
            float minOffset = Utils.convertDpToPixel(mMinOffset);

            // Packed bubble and geo heatmap charts ignore the axes. They take only the extra
            // offsets, in the branch at the end.
            if (!getPlotObjects().containsKey(ChartType.PACKED_BUBBLE) && !getPlotObjects().containsKey(ChartType.GEO_HEATMAP)) {

                if (isXYChart()) {

                    if (isRotated()) {
                        float leftRightSpace = 0f;
                        float rightLeftSpace = 0f;
                        for (YAxis yAxis : yAxisList) {
                            if (!yAxis.isEnabled()) {
                                continue;
                            }
                            float axisOffset = 0f;
                            final boolean isLabelDraw = yAxis.isDrawLabelsEnabled() && yAxis.isVisible();
                            final boolean isTitleDraw = yAxis.isDrawAxisTitle() && !yAxis.getAxisTitle().isEmpty() && yAxis.isVisible();

                            float limitLabelHeight = 0f;
                            if (yAxis.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART && yAxis.isOffsetNeededForLimitLine()) {
                                limitLabelHeight = yAxis.getLimitValueMaxHeight();
                                axisOffset = limitLabelHeight + (limitLabelHeight > 0f ? (yAxis.getLabelOffset().top + yAxis.getLabelOffset().bottom) : 0f);
                            }

                            if (isLabelDraw) {
                                yAxis.computeRequiredOffset();
                                axisOffset = yAxis.getRequiredLabelHeightOffset();
                            }

                            if (yAxis.getAxisDependency() == YAxis.AxisDependency.LEFT) {
                                if (isLabelDraw) {
                                    axisOffset = Math.max(axisOffset, limitLabelHeight) + yAxis.getDescriptionOffset() + (yAxis.getLabelOffset().top + yAxis.getLabelOffset().bottom)
                                            + (!yAxis.isDrawAxisTitle() ? 0f : (yAxis.getAxisTitleOffset().top + yAxis.getAxisTitleOffset().bottom));
                                } else if (isTitleDraw) {
                                    axisOffset = Math.max(axisOffset, limitLabelHeight) + yAxis.getDescriptionOffset() + (yAxis.getLabelOffset().top + yAxis.getLabelOffset().bottom)
                                            + (!yAxis.isDrawAxisTitle() ? 0f : (yAxis.getAxisTitleOffset().top + yAxis.getAxisTitleOffset().bottom));
                                }
                                // In rotated mode, left axes stack upward from the top edge of the
                                // content, using the same negative running offset as the unrotated
                                // case.
                                yAxis.axisOffset = -leftRightSpace;
                                leftRightSpace += Math.max(axisOffset, yAxis.getMinimumAxisSize());
                            } else {
                                if (isLabelDraw) {
                                    axisOffset = Math.max(axisOffset, limitLabelHeight) + yAxis.getDescriptionOffset() + (yAxis.getLabelOffset().top + yAxis.getLabelOffset().bottom)
                                            + (!yAxis.isDrawAxisTitle() ? 0f : (yAxis.getAxisTitleOffset().top + yAxis.getAxisTitleOffset().bottom));
                                }
                                yAxis.axisOffset = rightLeftSpace;
                                rightLeftSpace += Math.max(axisOffset, yAxis.getMinimumAxisSize());
                            }
                        }
                        // rotated: left-dependent axes sit on top, right-dependent ones at the bottom
                        offsetTop += leftRightSpace;
                        offsetBottom += rightLeftSpace;

                        if (mXAxis.isEnabled()) {
                            final boolean isLabelDraw = mXAxis.isDrawLabelsEnabled() && mXAxis.isVisible();
                            final boolean isTitleDraw = mXAxis.isDrawAxisTitle() && !mXAxis.getAxisTitle().isEmpty() && mXAxis.isVisible();

                            float axisOffset = 0f;

                            float limitLabelWidth = 0f;
                            // The limit-label size counts whenever the axis is at BOTTOM. At TOP
                            // it counts only if the axis asks for limit-line offset.
                            if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM
                                    || (mXAxis.getPosition() == XAxis.XAxisPosition.TOP && mXAxis.isOffsetNeededForLimitLine())) {
                                limitLabelWidth = mXAxis.getLimitValueMaxWidth();
                                axisOffset = mXAxis.getLabelOffset().left + mXAxis.getLabelOffset().right + limitLabelWidth;
                            }

                            if (isLabelDraw) {
                                mXAxis.computeRequiredOffset();
                                // The label width and the limit label share the same band, so the
                                // larger one is taken. Description, label and title paddings are
                                // then added on top.
                                axisOffset = Math.max(limitLabelWidth, mXAxis.getRequiredLabelWidthOffset());
                                axisOffset += mXAxis.getDescriptionOffset() + (mXAxis.getLabelOffset().left + mXAxis.getLabelOffset().right)
                                        + (!mXAxis.isDrawAxisTitle() ? 0f : (mXAxis.getAxisTitleOffset().left + mXAxis.getAxisTitleOffset().right));
                            } else if (isTitleDraw) {
                                axisOffset += mXAxis.getDescriptionOffset() + (mXAxis.getLabelOffset().left + mXAxis.getLabelOffset().right)
                                        + (!mXAxis.isDrawAxisTitle() ? 0f : (mXAxis.getAxisTitleOffset().left + mXAxis.getAxisTitleOffset().right));
                            }

                            if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM || mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM_INSIDE) {
                                offsetTop += 0f;
                                // When rotated, the x axis runs vertically, so a bottom position
                                // uses left space and a top position uses right space. Widths are
                                // measured instead of heights.
                                offsetLeft += Math.max(axisOffset, mXAxis.getMinimumAxisSize());
                            } else if (mXAxis.getPosition() == XAxis.XAxisPosition.TOP || mXAxis.getPosition() == XAxis.XAxisPosition.TOP_INSIDE) {
                                offsetBottom += 0f;
                                offsetRight += Math.max(axisOffset, mXAxis.getMinimumAxisSize());
                            }
                        }
                    } else {
                        float leftRightSpace = 0f;
                        float rightLeftSpace = 0f;
                        for (YAxis yAxis : yAxisList) {
                            if (!yAxis.isEnabled()) {
                                continue;
                            }
                            float axisOffset = 0f;
                            final boolean isLabelDraw = yAxis.isDrawLabelsEnabled() && yAxis.isVisible();
                            // A title counts only when it has text and the axis is visible. An
                            // empty title reserves no space.
                            final boolean isTitleDraw = yAxis.isDrawAxisTitle() && !yAxis.getAxisTitle().isEmpty() && yAxis.isVisible();

                            float limitLabelWidth = 0f;
                            if (yAxis.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART && yAxis.isOffsetNeededForLimitLine()) {
                                limitLabelWidth = yAxis.getLimitValueMaxWidth();
                                axisOffset = limitLabelWidth + (limitLabelWidth > 0f ? (yAxis.getLabelOffset().left + yAxis.getLabelOffset().right) : 0f);
                            }

                            // When labels are drawn, the limit-label offset computed above is
                            // replaced. The max() in the dependency branch then brings the limit
                            // width back in, so labels and limit labels never add together.
                            if (isLabelDraw) {
                                yAxis.computeRequiredOffset();
                                axisOffset = yAxis.getRequiredLabelWidthOffset();
                            }

                            if (yAxis.getAxisDependency() == YAxis.AxisDependency.LEFT) {
                                if (isLabelDraw) {
                                    axisOffset = Math.max(axisOffset, limitLabelWidth) + yAxis.getDescriptionOffset() + (yAxis.getLabelOffset().left + yAxis.getLabelOffset().right)
                                            + (!yAxis.isDrawAxisTitle() ? 0f : (yAxis.getAxisTitleOffset().left + yAxis.getAxisTitleOffset().right));
                                } else if (isTitleDraw) {
                                    axisOffset = Math.max(axisOffset, limitLabelWidth) + yAxis.getDescriptionOffset() + (yAxis.getLabelOffset().left + yAxis.getLabelOffset().right)
                                            + (!yAxis.isDrawAxisTitle() ? 0f : (yAxis.getAxisTitleOffset().left + yAxis.getAxisTitleOffset().right));
                                }
                                // Left axes stack outward from the content edge. Each axis is
                                // stored at the negative of the space already taken. Example: two
                                // left axes 40px and 30px wide get axisOffset 0 and -40, and
                                // offsetLeft grows by 70.
                                yAxis.axisOffset = -leftRightSpace;
                                // The minimum axis size applies even when the axis draws nothing,
                                // so an enabled axis always reserves at least that much space.
                                leftRightSpace += Math.max(axisOffset, yAxis.getMinimumAxisSize());
                            } else {
                                if (isLabelDraw) {
                                    axisOffset = Math.max(axisOffset, limitLabelWidth) + yAxis.getDescriptionOffset() + (yAxis.getLabelOffset().left + yAxis.getLabelOffset().right)
                                            + (!yAxis.isDrawAxisTitle() ? 0f : (yAxis.getAxisTitleOffset().left + yAxis.getAxisTitleOffset().right));
                                }
                                // Right axes stack the same way but with positive offsets. The
                                // first one sits at 0 and the next at that axis's width.
                                yAxis.axisOffset = rightLeftSpace;
                                rightLeftSpace += Math.max(axisOffset, yAxis.getMinimumAxisSize());
                            }
                        }
                        offsetLeft += leftRightSpace;
                        offsetRight += rightLeftSpace;

                        if (mXAxis.isEnabled()) {
                            final boolean isLabelDraw = mXAxis.isDrawLabelsEnabled() && mXAxis.isVisible();
                            final boolean isTitleDraw = mXAxis.isDrawAxisTitle() && !mXAxis.getAxisTitle().isEmpty() && mXAxis.isVisible();

                            float axisOffset = 0f;

                            float limitLabelHeight = 0f;
                            // The limit-label size counts whenever the axis is at BOTTOM. At TOP
                            // it counts only if the axis asks for limit-line offset.
                            if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM
                                    || (mXAxis.getPosition() == XAxis.XAxisPosition.TOP && mXAxis.isOffsetNeededForLimitLine())) {
                                limitLabelHeight = mXAxis.getLimitValueMaxHeight();
                                axisOffset = mXAxis.getLabelOffset().top + mXAxis.getLabelOffset().bottom + limitLabelHeight;
                            }

                            if (isLabelDraw) {
                                mXAxis.computeRequiredOffset();
                                // The label height and the limit label share the same band, so the
                                // larger one is taken. Description, label and title paddings are
                                // then added on top.
                                axisOffset = Math.max(limitLabelHeight, mXAxis.getRequiredLabelHeightOffset());
                                axisOffset += mXAxis.getDescriptionOffset() + (mXAxis.getLabelOffset().top + mXAxis.getLabelOffset().bottom) + (!mXAxis.isDrawAxisTitle() ?
                                        0f : (mXAxis.getAxisTitleOffset().top + mXAxis.getAxisTitleOffset().bottom));
                            } else if (isTitleDraw) {
                                axisOffset += mXAxis.getDescriptionOffset() + (mXAxis.getLabelOffset().top + mXAxis.getLabelOffset().bottom)
                                        + (!mXAxis.isDrawAxisTitle() ? 0f : (mXAxis.getAxisTitleOffset().top + mXAxis.getAxisTitleOffset().bottom));
                            }

                            if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM || mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM_INSIDE) {
                                offsetTop += 0f;
                                // Inside positions still reserve the full axis space, the same as
                                // the outside ones.
                                offsetBottom += Math.max(axisOffset, mXAxis.getMinimumAxisSize());
                            } else if (mXAxis.getPosition() == XAxis.XAxisPosition.TOP || mXAxis.getPosition() == XAxis.XAxisPosition.TOP_INSIDE) {
                                offsetBottom += 0f;
                                offsetTop += Math.max(axisOffset, mXAxis.getMinimumAxisSize());
                            }
                        }
                    }

                    offsetTop += getExtraTopOffset();
                    offsetRight += getExtraRightOffset();
                    offsetBottom += getExtraBottomOffset();
                    offsetLeft += getExtraLeftOffset();

                    // Every side is clamped to at least minOffset, which is mMinOffset converted
                    // from dp to pixels.
                    mViewPortHandler.restrainViewPort(
                            Math.max(minOffset, offsetLeft), Math.max(minOffset, offsetTop),
                            Math.max(minOffset, offsetRight), Math.max(minOffset, offsetBottom));


                    if (getPlotObjects().containsKey(ChartType.BAR)) {
                        BarPlotOptions options = (BarPlotOptions) getPlotOptions().get(ChartType.BAR);
                        if (options.isRestrictViewPortToLevelMarkerWidth() && options.levelMarkerWidthPixel != 0f) {
                            // Width the bars need, in pixels: the wider of marker and bar, plus
                            // the spacing, times the x range. Example: marker 20, barMax 16, space
                            // 4 and range 5 give (20+4)*5 = 120.
                            float totalWidthOccupied = (float) ((Math.max(options.levelMarkerWidthPixel, options.barMaxWidPx) + options.barSpacePx) * mXAxis.mAxisRange);
                            // This only applies when the bars fit inside the current content. The
                            // content is then narrowed and centred on the chart. With a chart
                            // width of 400 and 120px of bars, left and right both become 140.
                            if (totalWidthOccupied < mViewPortHandler.contentWidth()) {
                                if (!isRotated()) {
                                    offsetLeft = getViewPortHandler().getChartWidth() / 2f - totalWidthOccupied / 2f;
                                    offsetRight = getViewPortHandler().getChartWidth() - (getViewPortHandler().getChartWidth() / 2f + totalWidthOccupied / 2f);
                                } else {
                                    offsetTop = getViewPortHandler().getChartHeight() / 2f - totalWidthOccupied / 2f;
                                    offsetBottom = getViewPortHandler().getChartHeight() - (getViewPortHandler().getChartHeight() / 2f + totalWidthOccupied / 2f);
                                }
                            }
                            // This second restrain overrides the axis-based viewport set above.
                            // When the bars do not fit, it re-applies the same offsets.
                            mViewPortHandler.restrainViewPort(Math.max(minOffset, offsetLeft), Math.max(minOffset, offsetTop),
                                    Math.max(minOffset, offsetRight), Math.max(minOffset, offsetBottom));
                        }
                    }

                    if (mLogEnabled) {
                        Log.i("ZChart", "offsetLeft: " + offsetLeft + ", offsetTop: " + offsetTop + ", offsetRight: " + offsetRight + ", offsetBottom: " + offsetBottom);
                        Log.i("ZChart", "Content: " + mViewPortHandler.getContentRect().toString());
                    }

                    // Both matrices depend on the content rect, so they must be built after every
                    // restrainViewPort call above.
                    prepareOffsetMatrix();
                    prepareValuePxMatrix();
                } else {
                    if (getPlotObjects().containsKey(ChartType.FUNNEL)) {
                        FunnelPlotOption funnelPlotOption = (FunnelPlotOption) getPlotOptions().get(ChartType.FUNNEL);
                        float outerPadding = funnelPlotOption.getOuterPadding();
                        mViewPortHandler.restrainViewPort(outerPadding, outerPadding, outerPadding, outerPadding);
                        // Funnel returns early. It skips the matrix preparation and the showPlot
                        // handling below, and uses only the outer padding.
                        return;
                    }

                    if (getPlotObjects().containsKey(ChartType.PIE)) {
                        PiePlotOptions piePlotOptions = ((PiePlotOptions) getPlotOptions().get(ChartType.PIE));
                        // Only the first pie data set is measured. A pie chart with no data set
                        // fails here.
                        DataSet pieDataSet = (DataSet) getData().getDataSetByType(ChartType.PIE).get(0);
                        // -999 marks that no outside label was measured. The +10 then stays
                        // negative, and max() falls back to minOffset on both sides.
                        float dataLabelSpace = -999.0f;

                        // Since && binds tighter than ||, enabled values alone start the
                        // measuring. Entry labels count only when x or y is placed outside the
                        // slice.
                        if (pieDataSet.isDrawValuesEnabled() || piePlotOptions.isDrawEntryLabel() && (piePlotOptions.mXValuePosition == PiePlotOptions.ValuePosition.OUTSIDE_SLICE ||
                                piePlotOptions.mYValuePosition == PiePlotOptions.ValuePosition.OUTSIDE_SLICE)) {
                            Paint rect = new Paint();
                            rect.setTextSize(pieDataSet.getValueTextSize());
                            int entryCount = pieDataSet.getEntryCount();
                            ValueFormatter formatter = pieDataSet.getValueFormatter();
                            for (int index = 0; index < entryCount; index++) {
                                Entry entry = pieDataSet.getEntryForIndex(index);
                                String entryLabel = formatter.getFormattedValue(entry, entry.getY());
                                // Hidden slices draw no label, so they take no space. NaN y values
                                // are skipped for the same reason.
                                if (entry.isVisible) {
                                    float entryPieceLabelWidth = 0f;
                                    if (entry.getxString() != null && piePlotOptions.mXValuePosition == PiePlotOptions.ValuePosition.OUTSIDE_SLICE) {
                                        entryPieceLabelWidth = Utils.calcTextWidth(rect, entry.getxString());
                                        dataLabelSpace = Math.max(dataLabelSpace, entryPieceLabelWidth);
                                    }

                                    if (!Double.isNaN(entry.getY()) && piePlotOptions.mYValuePosition == PiePlotOptions.ValuePosition.OUTSIDE_SLICE) {
                                        entryPieceLabelWidth = Utils.calcTextWidth(rect, entryLabel);
                                        dataLabelSpace = Math.max(dataLabelSpace, entryPieceLabelWidth);
                                    }
                                }
                            }
                        }
                        // Outside pie labels widen only the left and right sides. Top and bottom
                        // stay at minOffset here, because the offsets are still 0.
                        mViewPortHandler.restrainViewPort(Math.max(minOffset, dataLabelSpace + 10f), Math.max(minOffset, offsetTop),
                                Math.max(minOffset, dataLabelSpace + 10f), Math.max(minOffset, offsetBottom));
                        centerPlotForPieDial(ChartType.PIE);
                    } else if (getPlotObjects().containsKey(ChartType.DIAL)) {
                        float maxLabelWidth = 0f;
                        float maxLabelHeight = 0f;
                        for (YAxis yAxis : yAxisList) {
                            if (yAxis.isEnabled() && yAxis.isDrawLabelsEnabled() && yAxis.isVisible()) {
                                yAxis.computeRequiredOffset();
                                // Each enabled y axis overwrites these values rather than taking
                                // the max. The last qualifying axis decides, and an inside-label
                                // axis resets them to 0.
                                if (yAxis.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART) {
                                    maxLabelWidth = yAxis.getRequiredLabelWidthOffset() +
                                            Math.max(Math.max(yAxis.getLabelOffset().left, yAxis.getLabelOffset().right),
                                                    Math.max(yAxis.getLabelOffset().top, yAxis.getLabelOffset().bottom));

                                    maxLabelHeight = yAxis.getRequiredLabelHeightOffset() +
                                            Math.max(Math.max(yAxis.getLabelOffset().left, yAxis.getLabelOffset().right),
                                                    Math.max(yAxis.getLabelOffset().top, yAxis.getLabelOffset().bottom));
                                } else {
                                    maxLabelWidth = 0f;
                                    maxLabelHeight = 0f;
                                }
                            }
                        }
                        // Computed only for its side effect on the x axis. The dial viewport does
                        // not use it.
                        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled() && mXAxis.isVisible()) {
                            mXAxis.computeRequiredOffset();
                        }
                        // leave room for the dial's min and max labels
                        FSize fsize = DialHelper.getOffsetNeededForMinMaxLAbel(this);
                        // The dial reserves whichever is larger: the axis label size or the size
                        // of its own min/max labels.
                        if (maxLabelWidth < fsize.width) {
                            maxLabelWidth = fsize.width;
                        }
                        if (maxLabelHeight < fsize.height) {
                            maxLabelHeight = fsize.height;
                        }
                        // Fixed 10px of horizontal breathing room on each side of the dial.
                        float desc10Width = 10f;
                        mViewPortHandler.restrainViewPort(Math.max(minOffset, maxLabelWidth + getExtraLeftOffset() + desc10Width), Math.max(minOffset, maxLabelHeight + getExtraTopOffset()),
                                Math.max(minOffset, maxLabelWidth + getExtraRightOffset() + desc10Width), Math.max(minOffset, maxLabelHeight + getExtraBottomOffset()));
                        centerPlotForPieDial(ChartType.DIAL);
                        prepareValuePxMatrix();
                        prepareOffsetMatrix();
                        // Returned to the pool only after its width and height have been copied
                        // out.
                        FSize.recycleInstance(fsize);
                    } else if (getPlotObjects().containsKey(ChartType.RADAR)) {
                        float desc10Width = 10f;
                        float desc10Height = 10f;
                        float maxLabelWidth = 0f;
                        float maxLabelHeight = 0f;
                        // For radar, the x labels surround the web on every side. Their size pads
                        // all four sides equally, plus 10px.
                        if (mXAxis.isEnabled() && mXAxis.isVisible()) {
                            mXAxis.computeRequiredOffset();
                            if (mXAxis.isDrawLabelsEnabled()) {
                                maxLabelWidth = mXAxis.getRequiredLabelWidthOffset() + Math.max(mXAxis.getLabelOffset().left, mXAxis.getLabelOffset().right);
                                maxLabelHeight = mXAxis.getRequiredLabelHeightOffset() + Math.max(mXAxis.getLabelOffset().top, mXAxis.getLabelOffset().bottom);
                            }
                        }

                        for (YAxis yAxis : yAxisList) {
                            if (yAxis.isEnabled() && yAxis.isVisible()) {
                                yAxis.computeRequiredOffset();
                            }
                        }
                        mViewPortHandler.restrainViewPort(Math.max(minOffset, maxLabelWidth + getExtraLeftOffset() + desc10Width),
                                Math.max(minOffset, maxLabelHeight + getExtraTopOffset() + desc10Height),
                                Math.max(minOffset, maxLabelWidth + getExtraRightOffset() + desc10Width),
                                Math.max(minOffset, maxLabelHeight + getExtraBottomOffset() + desc10Height));

                        prepareValuePxMatrix();
                        prepareOffsetMatrix();
                    }
                }
                // With showPlot off, the content area collapses so that only the axis band is
                // left. If neither offset exceeds half the chart height, the content becomes a
                // zero-height line at the middle. Example: height 400 gives top = bottom = 200.
                if (!showPlot) {
                    if (getViewPortHandler().getChartHeight() / 2f < offsetBottom || getViewPortHandler().getChartHeight() / 2f < offsetTop) {
                        if (mXAxis.getPosition() == XAxis.XAxisPosition.TOP || mXAxis.getPosition() == XAxis.XAxisPosition.TOP_INSIDE) {
                            offsetTop += 0f;
                            // For a top axis, the content starts where the axis labels end, after
                            // the description offset and the bottom label padding are removed. The
                            // bottom offset fills the rest of the height.
                            offsetBottom = getViewPortHandler().getChartHeight() - (offsetTop - mXAxis.getDescriptionOffset() - mXAxis.getLabelOffset().bottom);
                            // These top and bottom values are not clamped to minOffset, unlike the
                            // sides.
                            mViewPortHandler.restrainViewPort(Math.max(minOffset, offsetLeft), offsetTop - mXAxis.getDescriptionOffset() - mXAxis.getLabelOffset().bottom,
                                    Math.max(minOffset, offsetRight), offsetBottom);
                        }

                        if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM || mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM_INSIDE) {
                            // For a bottom axis, the content top is pushed down to just above the
                            // label band. The bottom offset is whatever height then remains.
                            offsetTop = getViewPortHandler().getChartHeight() - offsetBottom + mXAxis.getDescriptionOffset() + mXAxis.getLabelOffset().bottom;
                            offsetBottom = getViewPortHandler().getChartHeight() - offsetTop;
                            mViewPortHandler.restrainViewPort(Math.max(minOffset, offsetLeft), offsetTop, Math.max(minOffset, offsetRight), offsetBottom);
                        }
                    } else {
                        mViewPortHandler.restrainViewPort(Math.max(minOffset, offsetLeft), getViewPortHandler().getChartHeight() / 2f,
                                Math.max(minOffset, offsetRight), getViewPortHandler().getChartHeight() / 2f);
                    }
                }
            } else {
                float offsetLeft1 = 0.0f, offsetRight1 = 0.0f, offsetTop1 = 0.0f, offsetBottom1 = 0.0f;
                // The extra offsets are the only spacing used here. Axes are not measured.
                offsetTop1 += getExtraTopOffset();
                offsetRight1 += getExtraRightOffset();
                offsetBottom1 += getExtraBottomOffset();
                offsetLeft1 += getExtraLeftOffset();

                mViewPortHandler.restrainViewPort(
                        Math.max(minOffset, offsetLeft1), Math.max(minOffset, offsetTop1),
                        Math.max(minOffset, offsetRight1), Math.max(minOffset, offsetBottom1));

                prepareValuePxMatrix();
                prepareOffsetMatrix();
            }
        }
    }

}
