package com.zoho.charts.plot.charts;
import android.graphics.RectF;
import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.datasetoption.AreaRadarDataSetOption;
import com.zoho.charts.plot.components.AxisBase;
import com.zoho.charts.plot.components.TimeScale;
import com.zoho.charts.plot.components.YAxis;
import com.zoho.charts.plot.helper.DialHelper;
import com.zoho.charts.plot.helper.PieHelper;
import com.zoho.charts.plot.plotdata.AreaPlotOption;
import com.zoho.charts.plot.plotdata.PolarPlotBase;
import com.zoho.charts.plot.preprocessors.PxPaddingScaleAdjuster;
import com.zoho.charts.wrapper.MariMekkoDataManager;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"rawtypes", "unchecked"})
public class ZChart extends SingleChart  {
    public MariMekkoDataManager mariMekkoDataManager;

    public enum ChartType {PIE, BAR, LINE, AREA, AREA_RANGE, SCATTER, BUBBLE, FUNNEL, HEAT_MAP, DIAL, RADAR, PACKED_BUBBLE, WORD_CLOUD, BUBBLE_PIE, GEO_HEATMAP, WATERFALL, BOXPLOT, BAR_RANGE, MARIMEKKO, SANKEY,SUNBURST}

    private void centerPlotForPieDial(ChartType type) {
        // Only sweeps of at most 180 degrees are re-centred. A wider arc already fills most of the
        // square around the center, so the viewport is left alone.
        PolarPlotBase plotBase = (PolarPlotBase)getPlotOptions().get(type);
        if (plotBase != null && plotBase.mMaxAngle <= 180f) {
            RectF contentRect = getViewPortHandler().getContentRect();
            float width = contentRect.width();
            float height = contentRect.height();

            float radius = PieHelper.getRadius(this);

            float startAngle = plotBase.mRotationAngle;
            float endAngle = plotBase.mRotationAngle + plotBase.mMaxAngle;

            boolean isClockWiseDirection = plotBase.isClockWiseDirection;

            // Counter-clockwise arcs run backwards from the rotation angle, so the end angle is
            // start minus sweep rather than start plus sweep.
            if (!isClockWiseDirection) {
                endAngle = plotBase.mRotationAngle - plotBase.mMaxAngle;
            }

            // This wraps the end angle into [0, 360) so the range tests below can use fixed
            // bounds. For example, rotation 270 plus sweep 180 gives 450, which wraps to 90.
            // Rotation 45 minus sweep 180 gives -135, which wraps to 225.
            if (endAngle >= 360f) {
                endAngle = endAngle - 360f;
            }
            if (endAngle < 0) {
                endAngle = endAngle + 360f;
            }

            // These start as the current offsets. Each branch below overrides only the sides it
            // has to move, and the untouched sides pass through unchanged.
            float top = mViewPortHandler.offsetTop(), right = mViewPortHandler.offsetRight(), bottom = mViewPortHandler.offsetBottom(), left = mViewPortHandler.offsetLeft();

            // Each branch matches one half of the circle that the arc lies in. It then moves the
            // content rect by half the radius, so the half-disc is centred in the view instead of
            // leaving the other half empty.
            if ((startAngle >= 270 && endAngle <= 90 && isClockWiseDirection) || (startAngle <= 90 && endAngle >= 270 && !isClockWiseDirection)) {
                // A dial in a view more than twice as tall as it is wide keeps its full width.
                // Only the far side is pulled in, and it leaves at least enough room for the
                // centre text (or the original offset, if that is larger).
                if (type == ChartType.DIAL && width * 2 < height) {
                    left = -(width - Math.max(mViewPortHandler.offsetLeft(), DialHelper.centerTextSize((DataSet) getData().getDataSetByType(ChartType.DIAL).get(0)).width()));
                } else {
                    right = mViewPortHandler.offsetRight() + radius / 2;
                    left = -(mViewPortHandler.offsetLeft() + radius / 2);
                }
            } else if ((startAngle >= 90 && endAngle >= startAngle && endAngle <= 270 && isClockWiseDirection) || (startAngle <= 270 && endAngle >= 90 && startAngle >= endAngle && !isClockWiseDirection)) {
                if (type == ChartType.DIAL && width * 2 < height) {
                    right = -(width - Math.max(mViewPortHandler.offsetRight(), DialHelper.centerTextSize((DataSet) getData().getDataSetByType(ChartType.DIAL).get(0)).width()));
                } else {
                    left = mViewPortHandler.offsetLeft() + radius / 2;
                    right = -(mViewPortHandler.offsetRight() + radius / 2);
                }
            } else if ((startAngle >= 0 && endAngle >= 180 && !isClockWiseDirection) || (startAngle == 180 && endAngle == 0 && isClockWiseDirection)) {
                // For the top and bottom halves, the slender-dial test compares against height
                // instead. Here the centre text's height, not its width, decides the remaining
                // gap.
                if (type == ChartType.DIAL && height * 2 < width) {
                    bottom = -(height - mViewPortHandler.offsetBottom() - DialHelper.centerTextSize((DataSet) getData().getDataSetByType(ChartType.DIAL).get(0)).height());
                } else {
                    top = mViewPortHandler.offsetTop() + radius / 2;
                    bottom = mViewPortHandler.offsetBottom() - radius / 2;
                }
            } else if ((startAngle == 180 && endAngle == 0 && !isClockWiseDirection) || (startAngle >= 0 && startAngle <= endAngle && endAngle <= 180 && isClockWiseDirection)) {
                if (type == ChartType.DIAL && height * 2 < width) {
                    top = -(height - mViewPortHandler.offsetTop() - DialHelper.centerTextSize((DataSet) getData().getDataSetByType(ChartType.DIAL).get(0)).height());
                } else {
                    bottom = mViewPortHandler.offsetBottom() + radius / 2;
                    top = -(mViewPortHandler.offsetTop() + radius / 2);
                }
            }
            // Negative values act as outward extensions of the content rect, which is how the plot
            // is shifted rather than shrunk.
            mViewPortHandler.restrainViewPort(left, top, right, bottom);
        }
    }

    @Override
    protected void calcMinMaxInAxis(boolean isModificationRequiredForXAxisCategories, boolean isModificationRequiredForYAxisCategories) {
        // Pie charts have no axes to size, so only their slice angles are computed.
        if (plotObjects.containsKey(ChartType.PIE)) {
            PieHelper.calcAnglesForPieData(this);
        } else {
            double xAxisFirstRange = getData().getXMin();
            double xAxisLastRange = getData().getXMax();

            if (plotObjects.containsKey(ChartType.DIAL) || plotObjects.containsKey(ChartType.RADAR)) {
                // For a dial, a polar ordinal axis spans one less than the category count. With 5
                // categories it is calculated over 0..4, while a radar axis stays at 0..5.
                int extraRange = plotObjects.containsKey(ChartType.DIAL) ? 1 : 0;
                if (mXAxis.isEnabled()) {
                    if (mXAxis.getScaleType() == AxisBase.ScaleType.ORDINAL) {
                        mXAxis.setCurrentAxisCategory(new ArrayList<String>(getData().getXUniqueStrings().values()), isModificationRequiredForXAxisCategories);
                        // A plain ordinal x axis here uses the full category count as its upper
                        // bound, with no dial reduction.
                        mXAxis.calculate(0, mXAxis.getCurrentAxisCategory().size() );
                    } else if (mXAxis.getScaleType() == AxisBase.ScaleType.POLAR_ORDINAL) {
                        mXAxis.setCurrentAxisCategory(new ArrayList<String>(getData().getXUniqueStrings().values()), isModificationRequiredForXAxisCategories);
                        mXAxis.calculate( 0, mXAxis.getCurrentAxisCategory().size() - extraRange);
                    }
                }
                for (YAxis axis : yAxisList) {
                    if (plotObjects.containsKey(ChartType.DIAL)) {
                        // Dial value axes get no extra headroom, so the needle range ends exactly
                        // at the computed min and max.
                        axis.setSpaceTop(0.0f);
                        axis.setSpaceBottom(0.0f);
                    }

                    if (axis.isEnabled()) {
                        if (axis.getScaleType() == AxisBase.ScaleType.ORDINAL || axis.getScaleType() == AxisBase.ScaleType.POLAR_ORDINAL) {
                            ArrayList<String> cat = new ArrayList<String>(getData().getYUniqueStrings(axis.getAxisIndex()).values());
                            axis.setCurrentAxisCategory(cat, isModificationRequiredForYAxisCategories);
                            axis.calculate(0, cat.size() - extraRange);
                        } else {
                            double yAxisFirstRange = mData.getYMin(axis.getAxisIndex());
                            double yAxisLastRange = mData.getYMax(axis.getAxisIndex());
                            // A dial whose data collapses to a single value would otherwise have a
                            // zero-width scale. The range is stretched to include zero, so 42
                            // becomes 0..42 and -5 becomes -5..0.
                            if (plotObjects.containsKey(ChartType.DIAL) && yAxisFirstRange == yAxisLastRange) {
                                if (yAxisFirstRange >= 0) {
                                    yAxisFirstRange = 0;
                                } else {
                                    yAxisLastRange = 0;
                                }
                            }
                            if (axis.getScaleType() == AxisBase.ScaleType.DATETIME) {
                                // A zero-width date range is passed through unrounded. The
                                // interval picker and the scale rounding only run when the span is
                                // nonzero.
                                if (yAxisFirstRange != yAxisLastRange) {
                                    TimeScale scaleObject = (TimeScale) axis.getScaleObject();
                                    if (scaleObject.timeScaleMode == TimeScale.TimeScaleMode.AUTO) {
                                        // The interval type is chosen before
                                        // getScaleMin/getScaleMax, because those round to the
                                        // interval currently set on the scale.
                                        scaleObject.intervalType = scaleObject.getAutoIntervalType(yAxisFirstRange, yAxisLastRange);
                                    }
                                    yAxisFirstRange = scaleObject.getScaleMin(yAxisFirstRange);
                                    yAxisLastRange = scaleObject.getScaleMax(yAxisLastRange);
                                }
                            } else {
                                yAxisFirstRange = axis.getScaleObject().getScaleMin(yAxisFirstRange);
                                yAxisLastRange = axis.getScaleObject().getScaleMax(yAxisLastRange);
                            }
                            axis.calculate(yAxisFirstRange, yAxisLastRange);
                        }
                    }
                }
                // Axis correction runs after every range is calculated, because it overwrites the
                // current minimum and maximum those calls set.
                axisCorrection();
            } else if(plotObjects.containsKey(ChartType.HEAT_MAP)){
                if (mXAxis.isEnabled()) {
                    if (mXAxis.getScaleType() == AxisBase.ScaleType.ORDINAL) {
                        mXAxis.setCurrentAxisCategory(new ArrayList<String>(getData().getXUniqueStrings().values()), isModificationRequiredForXAxisCategories);
                        // Heat map cells are centred on integer category indices, so the axis
                        // extends half a cell past both ends. Three categories give -0.5..2.5.
                        mXAxis.calculate(-0.5, mXAxis.getCurrentAxisCategory().size() - 1 + 0.5);
                    }
                }
                for (YAxis axis : yAxisList) {
                    // Heat maps always drop top and bottom spacing, even on disabled axes, so
                    // cells touch the plot edges.
                    axis.setSpaceTop(0.0f);
                    axis.setSpaceBottom(0.0f);

                    if (axis.isEnabled()) {
                        if (axis.getScaleType() == AxisBase.ScaleType.ORDINAL) {
                            axis.setCurrentAxisCategory(new ArrayList<String>(getData().getYUniqueStrings(axis.getAxisIndex()).values()), isModificationRequiredForYAxisCategories);
                            axis.calculate(-0.5, axis.getCurrentAxisCategory().size() - 1 + 0.5);
                        }
                    }
                }
                axisCorrection();
            } else {
                if (mXAxis.isEnabled()) {
                    if (mXAxis.getScaleType() == AxisBase.ScaleType.ORDINAL || mXAxis.getScaleType() == AxisBase.ScaleType.POLAR_ORDINAL) {
                        mXAxis.setCurrentAxisCategory(new ArrayList<String>(getData().getXUniqueStrings().values()), isModificationRequiredForXAxisCategories);
                        // A Marimekko x axis spans the summed column sizes instead of the data's x
                        // range, because column widths are proportional to size.
                        if(plotObjects.containsKey(ChartType.MARIMEKKO)) {
                            mXAxis.calculate(0, mariMekkoDataManager.sizeSum);
                        }
                        else {
                            mXAxis.calculate(xAxisFirstRange, xAxisLastRange);
                        }
                    } else {
                        double scaleMin;
                        double scaleMax;
                        if(mXAxis.getScaleType() == AxisBase.ScaleType.DATETIME) {
                            TimeScale scaleObject = (TimeScale) mXAxis.getScaleObject();
                            if (xAxisFirstRange != xAxisLastRange) {
                                if (scaleObject.timeScaleMode == TimeScale.TimeScaleMode.AUTO) {
                                    scaleObject.intervalType = scaleObject.getAutoIntervalType(xAxisFirstRange, xAxisLastRange);
                                }
                                scaleMin = scaleObject.getScaleMin(xAxisFirstRange);
                                scaleMax = scaleObject.getScaleMax(xAxisLastRange);
                            } else {
                                scaleMin = xAxisFirstRange;
                                scaleMax = xAxisLastRange;
                            }
                        } else {
                            scaleMin = mXAxis.getScaleObject().getScaleMin(xAxisFirstRange);
                            scaleMax = mXAxis.getScaleObject().getScaleMax(xAxisLastRange);
                        }
                        mXAxis.calculate(scaleMin, scaleMax);
                    }
                }

                for (AxisBase axisBase : yAxisList) {
                    if (axisBase.isEnabled()) {
                        if (axisBase.getScaleType() == AxisBase.ScaleType.ORDINAL || axisBase.getScaleType() == AxisBase.ScaleType.POLAR_ORDINAL) {
                            axisBase.setCurrentAxisCategory(new ArrayList<String>(getData().getYUniqueStrings(axisBase.getAxisIndex()).values()), isModificationRequiredForYAxisCategories);
                            // An ordinal y axis in the general case runs from the first to the
                            // last category index. Four categories give 0..3.
                            axisBase.calculate(0, axisBase.getCurrentAxisCategory().size() - 1);
                        } else {
                            double yAxisFirstRange = mData.getYMin(axisBase.getAxisIndex());
                            double yAxisLastRange = mData.getYMax(axisBase.getAxisIndex());
                            double scaleMin;
                            double scaleMax;
                            if(axisBase.getScaleType() == AxisBase.ScaleType.DATETIME) {
                                TimeScale timeScale = (TimeScale) axisBase.getScaleObject();
                                if (yAxisFirstRange != yAxisLastRange) {
                                    if (timeScale.timeScaleMode == TimeScale.TimeScaleMode.AUTO) {
                                        timeScale.intervalType = timeScale.getAutoIntervalType(yAxisFirstRange, yAxisLastRange);
                                    }
                                    scaleMin = timeScale.getScaleMin(yAxisFirstRange);
                                    scaleMax = timeScale.getScaleMax(yAxisLastRange);
                                } else {
                                    scaleMin = yAxisFirstRange;
                                    scaleMax = yAxisLastRange;
                                }
                            } else {
                                scaleMin = axisBase.getScaleObject().getScaleMin(yAxisFirstRange);
                                scaleMax = axisBase.getScaleObject().getScaleMax(yAxisLastRange);
                            }
                            axisBase.calculate(scaleMin, scaleMax);
                        }
                    }
                }
                axisCorrection();
            }
        }
    }

    // Value axes used by filled areas, bars, Marimekko, waterfall and dial series are anchored at
    // zero. The set removes duplicates, so an axis shared by several series is corrected once.
    public void axisCorrection() {
        Set<Integer> axisIndex = new HashSet<>();
        ArrayList<DataSet> dataSetsByType = getData().getDataSetByType(ChartType.AREA);
        if (dataSetsByType != null && !dataSetsByType.isEmpty()) {
            // When no area plot option exists, areas count as starting from zero.
            boolean startAreaFromZero = true;
            AreaPlotOption areaPlotOption = (AreaPlotOption) getPlotOptions().get(ChartType.AREA);
            if (areaPlotOption != null) {
                startAreaFromZero = areaPlotOption.startAreaFromZero;
            }
            for (DataSet dataSet : dataSetsByType) {
                AreaRadarDataSetOption dataSetOption = (AreaRadarDataSetOption) dataSet.getDataSetOption();
                // Only visible, filled areas on charts that start areas from zero pin their axis.
                // Line-style areas keep their data-driven minimum.
                if (dataSet.isVisible() && dataSetOption.drawFilled && startAreaFromZero) {
                    axisIndex.add(dataSet.getAxisIndex());
                }
            }
        }
        ArrayList<DataSet> barDataSetsList = getData().getDataSetByType(ChartType.BAR);
        if (barDataSetsList != null && !barDataSetsList.isEmpty()) {
            for (DataSet dataSet : barDataSetsList) {
                if (dataSet.isVisible())
                    axisIndex.add(dataSet.getAxisIndex());
            }
        }

        ArrayList<DataSet> marimekkoDataSetsList = getData().getDataSetByType(ChartType.MARIMEKKO);
        if(marimekkoDataSetsList != null && !marimekkoDataSetsList.isEmpty()) {
            for(DataSet dataSet : marimekkoDataSetsList) {
                if(dataSet.isVisible()) axisIndex.add(dataSet.getAxisIndex());
            }
        }

        ArrayList<DataSet> waterFallDataSetsList = getData().getDataSetByType(ChartType.WATERFALL);
        if (waterFallDataSetsList != null && !waterFallDataSetsList.isEmpty()) {
            for (DataSet dataSet : waterFallDataSetsList) {
                if (dataSet.isVisible())
                    axisIndex.add(dataSet.getAxisIndex());
            }
        }

        ArrayList<DataSet> dialDataSets = getData().getDataSetByType(ChartType.DIAL);
        if (dialDataSets != null && !dialDataSets.isEmpty()) {
            for (DataSet dataSet : dialDataSets) {
                if (dataSet.isVisible())
                    axisIndex.add(dataSet.getAxisIndex());
            }
        }

        YAxis yAxis;
        for (Integer axisIndices : axisIndex) {
            yAxis = getYAxis((int) axisIndices);
            if (yAxis == null || !yAxis.isEnabled()) {
                continue;
            }
            // An all-nonnegative axis without a custom minimum starts at 0. The stored data
            // minimum is updated too, so later reads of the data range agree with the axis.
            if (!yAxis.isAxisMinCustom() && getData().getYMin(yAxis.getAxisIndex()) >= 0) {
                yAxis.setCurrentAxisMinimum(0);
                getData().getMinYValues().put(yAxis.getAxisIndex(), 0.0);
            } else if (yAxis.isAxisMinCustom() && yAxis.getAxisMinimum() < 0) {
                getData().getMinYValues().put(yAxis.getAxisIndex(), 0.0);
            }
            if (!yAxis.isAxisMaxCustom() && getData().getYMax(yAxis.getAxisIndex()) <= 0) {
                // Only an axis whose data is exactly zero is given a maximum of 1, so its scale
                // never has zero width. Other all-nonpositive axes end at 0, for example -8..-2
                // becomes -8..0.
                if (getData().getYMax(yAxis.getAxisIndex()) == 0 && getData().getYMin(yAxis.getAxisIndex()) == 0) {
                    yAxis.setCurrentAxisMaximum(1);
                    getData().getMaxYValues().put(yAxis.getAxisIndex(), 1.0);
                } else {
                    yAxis.setCurrentAxisMaximum(0);
                    getData().getMaxYValues().put(yAxis.getAxisIndex(), 0.0);
                }
            }
        }
    }

    // This mirrors axisCorrection's choice of axes, then widens each chosen axis by the pixel
    // padding from the scale adjuster, converted to axis units.
    private void axisPaddingCorrection() {
        Set<Integer> axisIndex = new HashSet<>();
        ArrayList<DataSet> dataSetsByType = getData().getDataSetByType(ChartType.AREA);
        if (dataSetsByType != null && !dataSetsByType.isEmpty()) {
            boolean startAreaFromZero = true;
            AreaPlotOption areaPlotOption = (AreaPlotOption) getPlotOptions().get(ChartType.AREA);
            if (areaPlotOption != null) {
                startAreaFromZero = areaPlotOption.startAreaFromZero;
            }
            for (DataSet dataSet : dataSetsByType) {
                AreaRadarDataSetOption dataSetOption = (AreaRadarDataSetOption) dataSet.getDataSetOption();
                if (dataSet.isVisible() && dataSetOption.drawFilled && startAreaFromZero) {
                    axisIndex.add(dataSet.getAxisIndex());
                }
            }
        }
        ArrayList<DataSet> barDataSetsList = getData().getDataSetByType(ChartType.BAR);
        double valueTextPadding = 0;
        // Padding is measured along the value direction, which is the content height when the
        // chart is rotated and the width otherwise.
        float contentSize = isRotated() ? getContentRect().height() : getContentRect().width();
        if (barDataSetsList != null && !barDataSetsList.isEmpty()) {
            for (DataSet dataSet : barDataSetsList) {
                if (dataSet.isVisible()) {
                    axisIndex.add(dataSet.getAxisIndex());
                    // When several bar series are visible, the value text size of the last one
                    // visited wins.
                    valueTextPadding = dataSet.getValueTextSize();
                }
            }
        }

        ArrayList<DataSet> marimekkoDataSetsList = getData().getDataSetByType(ChartType.MARIMEKKO);
        if(marimekkoDataSetsList!=null && !marimekkoDataSetsList.isEmpty()) {
            for(DataSet dataSet : marimekkoDataSetsList) {
                if(dataSet.isVisible()) axisIndex.add(dataSet.getAxisIndex());
            }
        }

        ArrayList<DataSet> waterFallDataSetsList = getData().getDataSetByType(ChartType.WATERFALL);
        if (waterFallDataSetsList != null && !waterFallDataSetsList.isEmpty()) {
            for (DataSet dataSet : waterFallDataSetsList) {
                if (dataSet.isVisible())
                    axisIndex.add(dataSet.getAxisIndex());
            }
        }

        ArrayList<DataSet> dialDataSets = getData().getDataSetByType(ChartType.DIAL);
        if (dialDataSets != null && !dialDataSets.isEmpty()) {
            for (DataSet dataSet : dialDataSets) {
                if (dataSet.isVisible())
                    axisIndex.add(dataSet.getAxisIndex());
            }
        }

        double min = 0;
        double minPadding;
        double maxPadding;
        YAxis yAxis;
        double customMin;
        for (Integer axisIndices : axisIndex) {
            yAxis = getYAxis((int) axisIndices);
            if (yAxis == null || !yAxis.isEnabled()) {
                continue;
            }
            minPadding = plotScaleAdjusterManager.getYPxMinPaddingValue(axisIndices);
            maxPadding = plotScaleAdjusterManager.getYPxMaxPaddingValue(axisIndices);
            // This converts the value text size from pixels into axis units, using the axis range
            // over the content size.
            valueTextPadding = PxPaddingScaleAdjuster.returnPadPixelForValue(yAxis.mAxisRange, valueTextPadding, contentSize);
            // An axis without a custom minimum starts its padding from zero, not from the data
            // minimum.
            if (!yAxis.isAxisMinCustom() && getData().getYMin(yAxis.getAxisIndex()) >= 0) {
                yAxis.setCurrentAxisMinimum(min - minPadding);
            } else if (yAxis.isAxisMinCustom()) {
                customMin = yAxis.getScaleObject().getScaleConvertedValue(yAxis.getCustomAxisMinimum());
                // Extra room for value text is added below a custom minimum only when the data,
                // less that padding, still stays at or above it.
                if(getData().getYMin() >= yAxis.getCustomAxisMinimum() && (getData().getYMin(yAxis.getAxisIndex()) - valueTextPadding) >= yAxis.getCustomAxisMinimum())
                    yAxis.setCurrentAxisMinimum(customMin - minPadding - valueTextPadding);
                else
                    yAxis.setCurrentAxisMinimum(customMin - minPadding);
            }
            if (!yAxis.isAxisMaxCustom()) {
                // An axis whose data is zero or nonpositive, with no custom maximum, ends at the
                // pixel padding above zero. The data maximum is set to match.
                if(getData().getYMax(yAxis.getAxisIndex()) == 0 && getData().getYMin(yAxis.getAxisIndex()) == 0 || getData().getYMax(yAxis.getAxisIndex()) <= 0){
                    yAxis.setCurrentAxisMaximum(maxPadding);
                    getData().getMaxYValues().put(yAxis.getAxisIndex(), maxPadding);
                }
            } else {
                customMin = yAxis.getScaleObject().getScaleConvertedValue(yAxis.getCustomAxisMaximum());
                // Extra room for value text is added above a custom maximum only when the data
                // fits under it, but the text would reach past it.
                if(getData().getYMax(yAxis.getAxisIndex()) <= yAxis.getCustomAxisMaximum() && (getData().getYMax(yAxis.getAxisIndex()) + valueTextPadding) >= yAxis.getCustomAxisMaximum())
                    yAxis.setCurrentAxisMaximum(customMin + maxPadding + valueTextPadding);
                else
                    yAxis.setCurrentAxisMaximum(customMin + maxPadding);
            }
        }

        if (mXAxis.isEnabled()) {
            // The x axis is padded only at ends that have both a custom bound and a nonzero pixel
            // padding. Otherwise its range is left as calculated.
            if ((mXAxis.isAxisMinCustom()) && (mXAxis.getMinPxPadVal() != 0)) {
                mXAxis.setCurrentAxisMinimum(mXAxis.getScaleObject().getScaleConvertedValue(mXAxis.getCustomAxisMinimum()) - plotScaleAdjusterManager.getXPxMinPaddingValue());
            }
            if ((mXAxis.isAxisMaxCustom()) && (mXAxis.getMaxPxPadVal() != 0)) {
                mXAxis.setCurrentAxisMaximum(mXAxis.getScaleObject().getScaleConvertedValue(mXAxis.getCustomAxisMaximum()) + plotScaleAdjusterManager.getXPxMaxPaddingValue());
            }
        }
    }
}
