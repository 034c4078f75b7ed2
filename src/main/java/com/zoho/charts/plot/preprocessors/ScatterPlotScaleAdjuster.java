/*
 * Computes equal min and max paddings, in axis units, so that scatter markers at the edges are not
 * clipped. The constructor flag chooses between two formulas. Both may first resize the markers
 * from the plot option limits, then take the largest visible marker extent and convert it into
 * pads for the x axis and for each enabled y axis.
 */
package com.zoho.charts.plot.preprocessors;

import com.zoho.charts.model.data.ChartData;
import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.datasetoption.MarkerProperties;
import com.zoho.charts.model.datasetoption.ScatterDataSetOption;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.components.AxisBase;
import com.zoho.charts.plot.components.YAxis;
import com.zoho.charts.plot.helper.ScatterBubbleHelper;
import com.zoho.charts.plot.plotdata.ScatterPlotOption;
import com.zoho.charts.plot.utils.FSize;

import java.util.List;

public class ScatterPlotScaleAdjuster extends IPlotScaleAdjuster {
    /**
     * Set once at construction; it picks the formula used on every call.
     */
    private boolean isBarPresent = false;

    public ScatterPlotScaleAdjuster(boolean isBarPresent) {
        this.isBarPresent = isBarPresent;
    }

    @Override
    public void prepareViewportAdjustmentProperties(ZChart zChart, float scaleX) {
        if(isBarPresent) {
            prepareViewportAdjustmentPropertiesForBarOld(zChart, scaleX);
        } else {
            prepareViewportAdjustmentPropertiesNew(zChart, scaleX);
        }
    }

    /**
     * Measures the unzoomed pixel spacing of the data and clamps it into the plot option's size
     * range. The result becomes the square marker size for each scatter dataset. The x zoom is set
     * to 1 for the measurement, then the saved scale and translation are applied again.
     */
    private void prepareShapeSize(ZChart zChart) {
        float scatterMaximumShapeSize;
        float scatterMinimumShapeSize;
        float widthRestrction;

        ScatterPlotOption scatterPlotOption = (ScatterPlotOption) zChart.getPlotOptions().get(ZChart.ChartType.SCATTER);
        scatterMaximumShapeSize = scatterPlotOption.maximumShapeSizeInPixel;
        scatterMinimumShapeSize = scatterPlotOption.minimumShapeSizeInPixel;

        float scaleX = zChart.getViewPortHandler().getScaleX();
        float xDif = zChart.getViewPortHandler().getTransX();
        zChart.getViewPortHandler().getXTouchMatrix().setScale(1f, 1f);

        // On an ordinal x axis the spacing is the pixel width of one domain unit; otherwise the
        // helper returns the widest gap between entries.
        float xRange = zChart.getXTransformer().getPixelRangeForDomainValue(1);

        if(zChart.getXAxis().getScaleType() != AxisBase.ScaleType.ORDINAL) {
            xRange = ScatterBubbleHelper.getMaxWidthBetweenEntriesAcrossAllVisibleData(zChart, ZChart.ChartType.SCATTER);
        }

        // Example: min size 5, max size 30. A spacing of 40 gives 30, a spacing of 3 gives 5, and
        // a spacing of 12 stays 12.
        if (xRange >= scatterMinimumShapeSize && xRange <= scatterMaximumShapeSize) {
            widthRestrction = xRange;
        } else if (xRange > scatterMaximumShapeSize) {
            widthRestrction = scatterMaximumShapeSize;
        } else {
            widthRestrction = scatterMinimumShapeSize;
        }

        List<DataSet> scatterDataSetByType = zChart.getData().getDataSetByType(ZChart.ChartType.SCATTER);
        for (DataSet dataSet : scatterDataSetByType) {
            ScatterDataSetOption datasetOption = (ScatterDataSetOption) dataSet.getDataSetOption();
            datasetOption.getShapeProperties().setSize(FSize.getInstance( widthRestrction, widthRestrction));
        }

        zChart.getViewPortHandler().getXTouchMatrix().setScale(scaleX, 1);
        zChart.getViewPortHandler().getXTouchMatrix().postTranslate(xDif, 0);
    }

    public void prepareViewportAdjustmentPropertiesNew(ZChart zChart, float scaleX) {
        List<DataSet> scatterDataSetByType = ChartData.getVisibleDataSetByType(zChart.getData().getDataSets(), ZChart.ChartType.SCATTER);

        if (!scatterDataSetByType.isEmpty()) {
            ScatterPlotOption scatterPlotOption = (ScatterPlotOption) zChart.getPlotOptions().get(ZChart.ChartType.SCATTER);

            // Markers are resized only when both size limits are non-zero and
            // maxWidthZoomRestrictionPixel is not Float.MAX_VALUE.
            if (!(scatterPlotOption.minimumShapeSizeInPixel == 0 || scatterPlotOption.maximumShapeSizeInPixel == 0
                    || scatterPlotOption.maxWidthZoomRestrictionPixel == Float.MAX_VALUE)) {
                prepareShapeSize(zChart);
            }

            float maxShapeSize = -Float.MAX_VALUE;
            for (DataSet scatterDataSet : scatterDataSetByType) {
                if(scatterDataSet.isVisible()) {
                    ScatterDataSetOption scatterDataSetOption = (ScatterDataSetOption) scatterDataSet.getDataSetOption();
                    MarkerProperties shapeProperties = scatterDataSetOption.getShapeProperties();

                    // The extent is the smaller side plus the stroke plus 10 px; for example, a
                    // 12×12 marker with stroke 2 gives 24.
                    float shapeSize = Math.min(shapeProperties.getSize().width, shapeProperties.getSize().height) + shapeProperties.getStrokeWidth() + 10;
                    if (shapeSize > maxShapeSize) {
                        maxShapeSize = shapeSize;
                    }
                }
            }

            float size = zChart.isRotated() ? zChart.getContentRect().height() : zChart.getContentRect().width();
            // Example: range 100, width 424, marker extent 24, scaleX 1 gives 100·24/400/2 = 3 on
            // each side. The pad is halved because each edge needs room for half a marker, and
            // dividing by scaleX shrinks the pad as the chart zooms in.
            double padval = zChart.getXAxis().mAxisRange * maxShapeSize / (size - maxShapeSize) / 2 / scaleX;
            setxMinPadVal(padval);
            setxMaxPadVal(padval);

            float otherSize = zChart.isRotated() ? zChart.getContentRect().width() : zChart.getContentRect().height();
            for (YAxis axis : zChart.getYAxisList()) {
                if (axis.isEnabled()) {
                    int axisIndex = axis.getAxisIndex();
                    // The y pads use the same formula but are not divided by any scale.
                    padval = axis.mAxisRange * maxShapeSize / (otherSize - maxShapeSize) / 2;
                    setYMinPadVal(axisIndex, padval);
                    setYMaxPadVal(axisIndex, padval);
                }
            }

        }
    }

    /**
     * The formula used when bars are present adds pad = range·shape/size to the range and takes
     * half its share again. Example: range 100, size 400, shape 20 gives ratio 20 and pad 5, then
     * (100+5)/20/1/2 = 2.625 per side.
     */
    public void prepareViewportAdjustmentPropertiesForBarOld(ZChart zChart, float scaleX) {
        List<DataSet> scatterDataSetByType = ChartData.getVisibleDataSetByType(zChart.getData().getDataSets(), ZChart.ChartType.SCATTER);

        if (!scatterDataSetByType.isEmpty()) {
            ScatterPlotOption scatterPlotOption = (ScatterPlotOption) zChart.getPlotOptions().get(ZChart.ChartType.SCATTER);
            if (!(scatterPlotOption.minimumShapeSizeInPixel == 0 || scatterPlotOption.maximumShapeSizeInPixel == 0
                    || scatterPlotOption.maxWidthZoomRestrictionPixel == Float.MAX_VALUE)) {
                prepareShapeSize(zChart);
            }

            float maxShapeSize = -Float.MAX_VALUE;
            for (DataSet scatterDataSet : scatterDataSetByType) {
                if(scatterDataSet.isVisible()) {
                    ScatterDataSetOption scatterDataSetOption = (ScatterDataSetOption) scatterDataSet.getDataSetOption();
                    MarkerProperties shapeProperties = scatterDataSetOption.getShapeProperties();

                    float shapeSize = Math.min(shapeProperties.getSize().width, shapeProperties.getSize().height) + shapeProperties.getStrokeWidth() + 10;
                    if (shapeSize > maxShapeSize) {
                        maxShapeSize = shapeSize;
                    }
                }
            }

            float size = zChart.isRotated() ? zChart.getContentRect().height() : zChart.getContentRect().width();
            double range = zChart.getXAxis().mAxisRange;
            double rangeMin = Math.ceil(Math.log10(zChart.getXAxis().dataMin));
            double rangeMax = Math.ceil(Math.log10(zChart.getXAxis().dataMax));

            double ratio = size / maxShapeSize;
            double padval = range / ratio;
            double rangePadMin = Math.ceil(Math.log10(padval));

            padval = (range + padval) / ratio / scaleX / 2;
            setxMinPadVal(padval);
            setxMaxPadVal(padval);

            float otherSize = zChart.isRotated() ? zChart.getContentRect().width() : zChart.getContentRect().height();
            for (YAxis axis : zChart.getYAxisList()) {
                if (axis.isEnabled()) {
                    int axisIndex = axis.getAxisIndex();
                    range = axis.mAxisRange;
                    rangeMin = Math.ceil(Math.log10(axis.dataMin));
                    rangeMax = Math.ceil(Math.log10(axis.dataMax));

                    ratio = otherSize / maxShapeSize;
                    padval = range / ratio;
                    rangePadMin = Math.ceil(Math.log10(padval));

                    // The y pads are divided by the viewport's current y scale, whereas the x pads
                    // use the scaleX argument.
                    padval = (range + padval) / ratio / zChart.getViewPortHandler().getScaleY() / 2;
                    setYMinPadVal(axisIndex, padval);
                    setYMaxPadVal(axisIndex, padval);
                }
            }

        }
    }
}
