/*
 * Sets zoom so heat map cells are no narrower or shorter than the configured minimum pixel sizes.
 * Only the first HEAT_MAP data set is read, for its y axis index. Padding is kept at zero; x scale
 * is set only when a minimum width is configured and y scale only when a minimum height is.
 */
package com.zoho.charts.plot.preprocessors;

import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.charts.ZChart.ChartType;
import com.zoho.charts.plot.plotdata.HeatMapPlotOption;

import java.util.List;

public class HeatMapPlotScaleAdjuster extends IPlotScaleAdjuster {

    @Override
    public void prepareViewportAdjustmentProperties(ZChart chart, float scaleFactor) {
        findWidthRestrictionScaleForPadVal(chart, 0);
    }

    /**
     * The caller passes 0, so total units equal the widened data range.
     */
    private void findWidthRestrictionScaleForPadVal(ZChart chart, double xPadVal) {

        HeatMapPlotOption plotOption = (HeatMapPlotOption) chart.getPlotOptions().get(ChartType.HEAT_MAP);

        float contentWidth = 0;
        float contentHeight = 0;

        if (chart.isRotated()) {
            contentWidth = chart.getViewPortHandler().contentHeight();
            contentHeight = chart.getViewPortHandler().contentWidth();
        } else {
            contentWidth = chart.getViewPortHandler().contentWidth();
            contentHeight = chart.getViewPortHandler().contentHeight();
        }

        List<DataSet> dataSets = chart.getData().getDataSetByType(ChartType.HEAT_MAP);
        if(!dataSets.isEmpty()) {
            DataSet dataSet = dataSets.get(0);
            if (plotOption != null) {
                if (plotOption.minWidPx != 0) {

                    // One x unit is treated as one cell, so the minimum cell width in pixels is
                    // the minimum width itself.
                    float width = 1;
                    float nMinWidPx = plotOption.minWidPx * width;

                    double totalUnits = ((chart.getData().getXMax() + chart.getXAxis().getSpaceMax()) - (chart.getData().getXMin() - chart.getXAxis().getSpaceMin())) + xPadVal + xPadVal;

                    if (chart.getData().getXMin() == chart.getData().getXMax()) {
                        totalUnits = (chart.getXAxis().mAxisRange + xPadVal + xPadVal);
                    }

                    float fCurrentBarWidthPx = (float) (contentWidth / totalUnits);

                    float scaleX;

                    // For example, 800 px over 40 units gives 20 px per cell; a 30 px minimum
                    // gives a scale of 1.5, while cells already wide enough keep scale 1.
                    if (fCurrentBarWidthPx < Math.max(fCurrentBarWidthPx, nMinWidPx)) {
                        scaleX = Math.max(fCurrentBarWidthPx, nMinWidPx) / fCurrentBarWidthPx;
                    } else {
                        scaleX = 1;
                    }

                    setxMinPadVal(xPadVal);
                    setxMaxPadVal(xPadVal);

                    setScaleX(scaleX);
                } else {
                    setxMinPadVal(0);
                    setxMaxPadVal(0);
                }

                if (plotOption.minHeightPx != 0) {
                    // Pixels per y unit from the data set's axis range; 400 px over 20 units gives
                    // 20, a 25 px minimum gives 1.25, and the outer max keeps the scale from going
                    // below 1.
                    float fCurrentBarHeightPx = (float) (contentHeight / chart.getYAxis(dataSet.getAxisIndex()).mAxisRange);
                    setScaleY(Math.max(1, Math.max(fCurrentBarHeightPx, plotOption.minHeightPx) / fCurrentBarHeightPx));
                }

            } else {
                setxMinPadVal(0);
                setxMaxPadVal(0);
                setScaleY(0);
            }
        }
    }
}
