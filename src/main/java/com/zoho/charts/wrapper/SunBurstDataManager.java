/*
 * Base class for sunburst managers. It holds the per-set configuration map that subclasses fill
 * from the JS response, and a one-shot runnable that runs after shapes are built.
 */
package com.zoho.charts.wrapper;

import android.webkit.ValueCallback;

import com.zoho.charts.plot.ShapeGenerator.SunBurstShapeGenerator;
import com.zoho.charts.plot.charts.SingleChart;
import com.zoho.charts.plot.charts.ZChart;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public  abstract class SunBurstDataManager implements IDataManager {

    protected Runnable onShapesPreparedOnJsResponse;

    protected Map<Integer, List<Map<String, Object>>> sunBurstEntryConfigMap = new HashMap<>();

    protected final ZChart chart;

    public SunBurstDataManager(ZChart chart) {
        this.chart = chart;
        // The default action redraws the chart after the first JS-driven shape build.
        onShapesPreparedOnJsResponse = new Runnable() {
            @Override
            public void run() {
                chart.invalidate();
            }
        };
    }

    @Override
    public ZChart getChart() {
        return chart;
    }

    /**
     * Shapes are generated from sunBurstEntryConfigMap, then any pre-render callback gets the new
     * plot objects. The runnable then runs once and is cleared, so later builds skip it until a
     * new one is set.
     */
    protected void generatePlotShapeFromJsResponse() {
        SunBurstShapeGenerator.generatePlotShapes(chart, sunBurstEntryConfigMap);
        if (chart.getPreRenderCallBack() != null) {
            SingleChart.PreRenderCallBack preRenderCallBack = chart.getPreRenderCallBack();
            preRenderCallBack.onShapesPrepared(chart, chart.getPlotObjects());
        }
        if (onShapesPreparedOnJsResponse != null) {
            onShapesPreparedOnJsResponse.run();
            onShapesPreparedOnJsResponse = null;
        }
    }

    abstract Object getDataInFormat();

    abstract ValueCallback<Object> getOnDataPackedCallback();

}
