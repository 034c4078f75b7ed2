package com.zoho.charts.wrapper;

import android.webkit.ValueCallback;

import com.zoho.charts.plot.ShapeGenerator.PackedBubbleShapeGenerator;
import com.zoho.charts.plot.charts.ZChart;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the packed bubble layout (the position and radius of each bubble, per data set index) and
 * builds the bubble shapes from it.
 */
abstract class PackedBubbleDataManager implements IDataManager {

    protected final ZChart chart;
    protected final Map<Integer, List<Map<String, Object>>> packedEntryConfigMap = new HashMap<>();
    protected Runnable onShapesPreparedOnJsResponse;

    PackedBubbleDataManager(final ZChart chart) {
        this.chart = chart;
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
     * Builds the shapes from the last layout; the one-time runnable runs once and is cleared.
     */
    void generatePlotShapeFromJsResponse() {
        PackedBubbleShapeGenerator.generatePlotShapes(chart, packedEntryConfigMap);
        if (onShapesPreparedOnJsResponse != null) {
            onShapesPreparedOnJsResponse.run();
            onShapesPreparedOnJsResponse = null;
        }
    }

    abstract Object getDataInFormat();

    abstract ValueCallback<Object> getOnDataPackedCallback();
}
