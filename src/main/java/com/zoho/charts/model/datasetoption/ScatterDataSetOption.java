package com.zoho.charts.model.datasetoption;

import android.graphics.Color;

import com.zoho.charts.plot.utils.FSize;
import com.zoho.charts.plot.utils.Utils;

/**
 * Dataset options of the scatter chart: white, opaque markers of 10dp by default.
 */
public class ScatterDataSetOption extends AxisChartDataSetOption {

    public ScatterDataSetOption() {
        float markerSize = Utils.convertDpToPixel(10f);
        shapeProperties.setFillColor(Color.WHITE);
        shapeProperties.setFillAlpha(255);
        shapeProperties.setSize(new FSize(markerSize, markerSize));
    }
}
