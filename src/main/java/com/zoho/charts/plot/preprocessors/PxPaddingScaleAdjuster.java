/*
 * Converts the pixel paddings set on the x axis and on each enabled y axis into paddings in axis
 * value units. A total pad of p pixels over a content size s becomes range·p/(s−p), so the data
 * range still fills the remaining s−p pixels. That pad is split between the min and max sides by
 * the min side's share of the pixels.
 */
package com.zoho.charts.plot.preprocessors;

import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.components.YAxis;

import java.util.List;

public class PxPaddingScaleAdjuster extends IPlotScaleAdjuster {
    @Override
    public void prepareViewportAdjustmentProperties(ZChart zChart, float scaleX) {

        List<DataSet> dataSetList = zChart.getData().getDataSets();
        // On a rotated chart the x axis runs vertically, so the content height is its pixel
        // extent.
        float size = zChart.isRotated() ? zChart.getContentRect().height() : zChart.getContentRect().width();
        if (!dataSetList.isEmpty()) {

            //x axis
			double xMinPx = zChart.getXAxis().getMinPxPadVal();
			double xMaxPx = zChart.getXAxis().getMaxPxPadVal() + xMinPx;
			double ratio = xMinPx / xMaxPx;
			// Example: range 100, min pad 10 px, max pad 30 px, width 440, scaleX 1. Then xMaxPx
			// is 40 and ratio is 0.25, so padVal = 100·40/400 = 10, giving a min pad of 2.5 and a
			// max pad of 7.5; zooming in divides both by scaleX.
			double padVal = zChart.getXAxis().mAxisRange * xMaxPx / (size - xMaxPx) / scaleX;
			setxMinPadVal(ratio * padVal);
			setxMaxPadVal(padVal * (1 - ratio));

            float otherSize = zChart.isRotated() ? zChart.getContentRect().width() : zChart.getContentRect().height();

			//y axis
            for (YAxis axis : zChart.getYAxisList()) {
                if (axis.isEnabled()) {
                    int axisIndex = axis.getAxisIndex();
                    xMinPx = axis.getMinPxPadVal();
                    xMaxPx = axis.getMaxPxPadVal();

                    // Both pads being zero would make ratio 0/0, so this axis gets zero pads and
                    // is skipped.
                    if (xMinPx == 0 && xMaxPx == 0) {
                        setYMinPadVal(axisIndex, 0);
                        setYMaxPadVal(axisIndex, 0);
                        continue;
                    }

                    xMaxPx = xMaxPx + xMinPx;
                    ratio = xMinPx / xMaxPx;

                    padVal = returnPadPixelForValue(axis.mAxisRange, xMaxPx, otherSize);
                    setYMinPadVal(axisIndex, ratio * padVal);
                    setYMaxPadVal(axisIndex, padVal * (1 - ratio));
                }
            }

        }
    }

	public static double returnPadPixelForValue(double AxisRange, double pxPadval, float size) {
		return AxisRange * pxPadval / (size - pxPadval);
	}
}
