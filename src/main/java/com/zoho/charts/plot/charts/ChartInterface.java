package com.zoho.charts.plot.charts;

import android.graphics.RectF;

import com.zoho.charts.model.data.ChartData;
import com.zoho.charts.plot.utils.MPPointF;

/**
 * What the chart's parts read from the chart view: its data, its content area and centre, and the
 * x range shown.
 */
public interface ChartInterface {

    float getMaxHighlightDistance();

    double getXChartMax();

    double getXChartMin();

    double getXRange();

    MPPointF getCenterOffsets();

    RectF getContentRect();

    ChartData getData();

    MPPointF getCenterOfView();

    double getYChartMax();

    double getYChartMin();

    /**
     * Above this many visible entries a data set's value labels are not drawn.
     */
    int getMaxVisibleCount();
}
