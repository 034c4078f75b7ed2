package com.zoho.charts.wrapper;

import com.zoho.charts.plot.charts.ZChart;

import java.util.ArrayList;

/**
 * Prepares a chart's data for a layout done in JavaScript, and builds the chart's shapes from the
 * layout's answer.
 */
public interface IDataManager {

    ZChart getChart();

    /**
     * The pages with the layout scripts, loaded before the layout is asked for.
     */
    ArrayList<String> getJsFilesToBeLoaded();
}
