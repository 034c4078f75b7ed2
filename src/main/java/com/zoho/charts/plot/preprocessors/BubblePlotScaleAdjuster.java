/*
 * Computes padding in axis units so bubbles at the data edges are not clipped by the content area.
 * A flag given at construction chooses one of two formulas. Both take the largest bubble size in
 * pixels across the visible data sets of the type, adding stroke width for BUBBLE, and turn it
 * into equal padding at both ends of the x axis and of each enabled y axis. The x padding is
 * divided by the zoom factor passed in; no scale is set here.
 */
package com.zoho.charts.plot.preprocessors;

import com.zoho.charts.model.data.ChartData;
import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.datasetoption.BubbleDataSetOption;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.components.YAxis;
import com.zoho.charts.plot.plotdata.BubblePlotOptions;

import java.util.List;

public class BubblePlotScaleAdjuster extends IPlotScaleAdjuster {
    /**
     * Selects the older padding formula when true.
     */
    private boolean isBarPresent = false;

    /**
     * Stroke width is added only when this is BUBBLE, the only case where the data set option is
     * cast to BubbleDataSetOption.
     */
    ZChart.ChartType chartType = null;

    public BubblePlotScaleAdjuster(ZChart.ChartType type, boolean isBarPresent) {
        this.chartType = type;
        this.isBarPresent = isBarPresent;
    }

    @Override
    public void prepareViewportAdjustmentProperties(ZChart chart, float scaleFactor) {
        if(this.isBarPresent) {
            prepareViewportAdjustmentPropertiesForBarOld(chart, scaleFactor);
        }else {
            prepareViewportAdjustmentPropertiesNew(chart, scaleFactor);
        }

    }

    public void prepareViewportAdjustmentPropertiesNew(ZChart chart, float scaleFactor) {

        List<DataSet> dataSets = ChartData.getVisibleDataSetByType(chart.getData().getDataSets(), chartType);
        BubblePlotOptions options = (BubblePlotOptions) chart.getPlotOptions().get(chartType);

        if(!dataSets.isEmpty() && options != null) {
            // Starts below any real size so the first visible set sets the maximum.
            double maxShapeSize = -Float.MAX_VALUE;

            for(DataSet dataSet : dataSets) {
                int strokeWidth = 0;
                if(chartType == ZChart.ChartType.BUBBLE) {
                    BubbleDataSetOption bubbleDataSetOption = (BubbleDataSetOption)dataSet.getDataSetOption();
                    strokeWidth = bubbleDataSetOption.getShapeProperties().getStrokeWidth();
                }

                if(dataSet.isVisible()) {
                    // Every set shares the plot-wide maximum size; only stroke width varies per
                    // set, and 10 pixels of margin are added.
                    double shapeSize = options.maximumShapeSizeInPixel + strokeWidth + 10f;
                    if(shapeSize>maxShapeSize) {
                        maxShapeSize=shapeSize;
                    }
                }
            }

            // Width along the x axis; a rotated chart swaps width and height.
            float contentWidth = chart.isRotated()?chart.getContentRect().height():chart.getContentRect().width();

            // Padding in data units that leaves half a shape free at each end. For example, range
            // 100, shape 50 and width 1050 give 100 * 50 / 1000 / 2 = 2.5, which is then divided
            // by the zoom factor. A width not larger than the shape gives no padding.
            double xPadValue = contentWidth > maxShapeSize ? ((chart.getXAxis().mAxisRange*maxShapeSize)/(contentWidth-maxShapeSize))/2.0/scaleFactor : 0;
            setxMinPadVal(xPadValue);
            setxMaxPadVal(xPadValue);

            float contentHeight = chart.isRotated()?chart.getContentRect().width():chart.getContentRect().height();

            for(YAxis yAxis : chart.getYAxisList()) {
                if(yAxis.isEnabled()) {
                    int axisIndex = yAxis.getAxisIndex();
                    // Same formula per enabled y axis with that axis range and the content height,
                    // not divided by the zoom factor.
                    double yPadValue = contentHeight > maxShapeSize ? ((yAxis.mAxisRange*maxShapeSize)/(contentHeight-maxShapeSize))/2.0 : 0;
                    setYMinPadVal(axisIndex, yPadValue);
                    setYMaxPadVal(axisIndex, yPadValue);
                }
            }
        }


    }

    /**
     * Older formula: padding = (range + range * shape / width) * shape / width / zoom / 2. Range
     * 100, shape 50 and width 1000 give 5 units per shape, then 105 / 20 / 2 = 2.625 at zoom 1.
     * The y padding is divided by the viewport's current y scale instead of the zoom factor.
     */
    public void prepareViewportAdjustmentPropertiesForBarOld(ZChart chart, float scaleFactor) {

        List<DataSet> dataSets = ChartData.getVisibleDataSetByType(chart.getData().getDataSets(), chartType);


        if(!dataSets.isEmpty()) {
            double maxShapeSize = -Float.MAX_VALUE;

            for(DataSet dataSet : dataSets) {
                if(dataSet.isVisible()) {
                    int strokeWidth = 0;
                    if(chartType == ZChart.ChartType.BUBBLE) {
                        BubbleDataSetOption bubbleDataSetOption = (BubbleDataSetOption)dataSet.getDataSetOption();
                        strokeWidth = bubbleDataSetOption.getShapeProperties().getStrokeWidth();
                    }
                    // This size has no 10-pixel margin.
                    double shapeSize = ((BubblePlotOptions) chart.getPlotOptions().get(chartType)).maximumShapeSizeInPixel + strokeWidth;
                    if(shapeSize>maxShapeSize) {
                        maxShapeSize=shapeSize;
                    }
                }
            }

            float contentWidth = chart.isRotated()?chart.getContentRect().height():chart.getContentRect().width();

            double xScalePerPixel  = chart.getXAxis().mAxisRange/(contentWidth/maxShapeSize);
            double xPadValue = ((chart.getXAxis().mAxisRange + xScalePerPixel)/(contentWidth/maxShapeSize))/scaleFactor/2;
            setxMinPadVal(xPadValue);
            setxMaxPadVal(xPadValue);

            float contentHeight = chart.isRotated()?chart.getContentRect().width():chart.getContentRect().height();

            for(YAxis yAxis : chart.getYAxisList()) {
                if(yAxis.isEnabled()) {
                    int axisIndex = yAxis.getAxisIndex();
                    double yScalePerPixel  = yAxis.mAxisRange/(contentHeight/maxShapeSize);
                    double yPadValue = ((yAxis.mAxisRange + yScalePerPixel)/(contentHeight/maxShapeSize))/chart.getViewPortHandler().getScaleY()/2;
                    setYMinPadVal(axisIndex, yPadValue);
                    setYMaxPadVal(axisIndex, yPadValue);
                }
            }
        }

    }
}
