/*
 * Computes padding in axis units so line markers at the ends of the data are not clipped. A flag
 * given at construction chooses one of two formulas. Both take the largest marker among visible
 * sets of the type (its smaller dimension plus stroke and a 10-pixel margin) and turn it into
 * equal padding at both ends of the x axis and of each enabled y axis. Only padding is set, never
 * scale.
 */
package com.zoho.charts.plot.preprocessors;

import com.zoho.charts.model.data.ChartData;
import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.datasetoption.LineDatasetOption;
import com.zoho.charts.model.datasetoption.MarkerProperties;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.components.YAxis;

import java.util.List;

public class LinePlotScaleAdjuster extends IPlotScaleAdjuster {

    /**
     * Each visible data set of this type is cast directly to LineDatasetOption.
     */
    ZChart.ChartType chartType = null;
    private boolean isBarPresent = false;

    public LinePlotScaleAdjuster(ZChart.ChartType chartType, boolean isBarPresent) {
        this.chartType = chartType;
        this.isBarPresent = isBarPresent;
    }

    @Override
    public void prepareViewportAdjustmentProperties(ZChart chart, float scaleFactor) {
        if(this.isBarPresent) {
            prepareViewportAdjustmentPropertiesForBarOld(chart, scaleFactor);
        } else {
            prepareViewportAdjustmentPropertiesNew(chart, scaleFactor);
        }
    }

    /**
     * Padding = range * shape / (length - shape) / 2, which leaves exactly half a marker free at
     * each end; x is also divided by the zoom factor. Range 50, shape 30 and width 630 give 50 *
     * 30 / 600 / 2 = 1.25, and at 630 / 52.5 = 12 px per unit that is 15 px, half the marker.
     */
    public void prepareViewportAdjustmentPropertiesNew(ZChart chart, float scaleFactor) {

        List<DataSet> dataSets = ChartData.getVisibleDataSetByType(chart.getData().getDataSets(), chartType);

        if (!dataSets.isEmpty()) {
            float maxShapeSize = -Float.MAX_VALUE;

            for (DataSet dataSet : dataSets) {
                if (dataSet.isVisible()) {
                    LineDatasetOption lineDatasetOption = (LineDatasetOption) dataSet.getDataSetOption();
                    MarkerProperties markerProperties = lineDatasetOption.getShapeProperties();
                    // The smaller side of the marker is used, so a wide, flat marker counts by its
                    // height.
                    float shapeSize = Math.min(markerProperties.getSize().width, markerProperties.getSize().height) + markerProperties.getStrokeWidth() + 10f;
                    if (shapeSize > maxShapeSize) {
                        maxShapeSize = shapeSize;
                    }
                }
            }

            float contentWidth = chart.isRotated()?chart.getContentRect().height():chart.getContentRect().width();

            double xPadValue = ((chart.getXAxis().mAxisRange*maxShapeSize)/(contentWidth-maxShapeSize))/2.0/scaleFactor;
            setxMinPadVal(xPadValue);
            setxMaxPadVal(xPadValue);

            float contentHeight = chart.isRotated()?chart.getContentRect().width():chart.getContentRect().height();

            for(YAxis yAxis : chart.getYAxisList()) {
                if(yAxis.isEnabled()) {
                    int axisIndex = yAxis.getAxisIndex();
                    // The y padding uses the content height and is not divided by the zoom factor.
                    double yPadValue = ((yAxis.mAxisRange*maxShapeSize)/(contentHeight-maxShapeSize))/2.0;
                    setYMinPadVal(axisIndex, yPadValue);
                    setYMaxPadVal(axisIndex, yPadValue);
                }
            }
        }
    }


    /**
     * Older formula: padding = (range + range * shape / width) * shape / width / zoom / 2. Range
     * 50, shape 30 and width 600 give 20 markers across, 2.5 units per marker, then 52.5 / 20 / 2
     * = 1.3125 at zoom 1.
     */
    public void prepareViewportAdjustmentPropertiesForBarOld(ZChart chart, float scaleFactor) {

        List<DataSet> dataSets = ChartData.getVisibleDataSetByType(chart.getData().getDataSets(), chartType);

        if (!dataSets.isEmpty()) {
            float maxShapeSize = -Float.MAX_VALUE;

            for (DataSet dataSet : dataSets) {
                if (dataSet.isVisible()) {
                    LineDatasetOption lineDatasetOption = (LineDatasetOption) dataSet.getDataSetOption();
                    MarkerProperties markerProperties = lineDatasetOption.getShapeProperties();
                    float shapeSize = Math.min(markerProperties.getSize().width, markerProperties.getSize().height) + markerProperties.getStrokeWidth() + 10f;
                    if (shapeSize > maxShapeSize) {
                        maxShapeSize = shapeSize;
                    }
                }
            }

            float contentWidth = chart.isRotated() ? chart.getContentRect().height() : chart.getContentRect().width();

            double xAxisRangeLogValue = chart.getXAxis().mAxisRange;
            double xAxisMinimumLogValue = Math.ceil(Math.log10(chart.getXAxis().dataMin));
            double xAxisMaximumLogValue = Math.ceil(Math.log10(chart.getXAxis().dataMax));

            // Number of markers that fit across the width; the next line turns it into axis units
            // per marker.
            double xAxisRangeEndLogValue = contentWidth / maxShapeSize;
            double xAxisRangeEnd = xAxisRangeLogValue / xAxisRangeEndLogValue;

            double xEndLogValue = Math.ceil(Math.log10(xAxisRangeEnd));

            double xpadValue;
            xpadValue = ((chart.getXAxis().mAxisRange + xAxisRangeEnd) / (contentWidth / maxShapeSize)) / scaleFactor / 2;
            setxMinPadVal(xpadValue);
            setxMaxPadVal(xpadValue);

            float contentHeight = chart.isRotated() ? chart.getContentRect().width() : chart.getContentRect().height();
            for (YAxis yAxis : chart.getYAxisList()) {
                if (yAxis.isEnabled()) {
                    int axisIndex = yAxis.getAxisIndex();
                    double yAxisRangeLogValueValue = yAxis.mAxisRange;
                    double yAxisMinimumLogValue = Math.ceil(Math.log10(yAxis.dataMin));
                    double yAxisMaximumLogValue = Math.ceil(Math.log10(yAxis.dataMax));

                    double yAxisRangeEndLogValue = contentHeight / maxShapeSize;
                    double yAxisRangeEnd = yAxisRangeLogValueValue / yAxisRangeEndLogValue;

                    double yEndLogValue = Math.ceil(Math.log10(yAxisRangeEnd));


                    // The y padding is divided by the viewport's current y scale in place of the
                    // zoom factor.
                    double yPadvalue = ((yAxis.mAxisRange + yAxisRangeEnd) / (contentHeight / maxShapeSize)) / chart.getViewPortHandler().getScaleY() / 2;
                    setYMinPadVal(axisIndex, yPadvalue);
                    setYMaxPadVal(axisIndex, yPadvalue);
                }
            }
        }
    }
}
