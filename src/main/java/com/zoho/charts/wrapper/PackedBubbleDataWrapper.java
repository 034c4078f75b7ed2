/*
 * Runs the packed bubble layout through a web script supplier in the same pattern as the geo map.
 * loadJSFiles starts the supplier with the manager's files, and completion of that init triggers a
 * full doPackLayout call. The call takes the formatted data plus the content width and height, and
 * the manager's callback handles the result. When data is unchanged, shapes are rebuilt from the
 * stored response without calling the script.
 */
package com.zoho.charts.wrapper;

import com.zoho.charts.plot.charts.ZChart;

public class PackedBubbleDataWrapper {
    private final PackedBubbleDataManager packedBubbleDataManager;
    private final IJSDataSupplier jsDataSupplier;
    private final Runnable onInitCompletedCallBack;

    /**
     * Reads and writes the manager's own hook field, so the wrapper and manager share one
     * runnable.
     */
    public Runnable getOnShapesPreparedOnJsResponse() {
        return packedBubbleDataManager.onShapesPreparedOnJsResponse;
    }

    public void setOnShapesPreparedOnJsResponse(Runnable onShapesPreparedOnJsResponse) {
        this.packedBubbleDataManager.onShapesPreparedOnJsResponse = onShapesPreparedOnJsResponse;
    }

    public PackedBubbleDataWrapper(ZChart chart) {
        jsDataSupplier = new WebJSDataSupplier(chart);
        packedBubbleDataManager = new PackedBubbleWebDataManager(chart);
        onInitCompletedCallBack = new Runnable() {
            @Override
            public void run() {
                callJSForData(true);
            }
        };
    }

    public void loadJSFiles() {
        jsDataSupplier.initSupplier(packedBubbleDataManager.getJsFilesToBeLoaded(), onInitCompletedCallBack);
    }

    /**
     * Ignored until the supplier is ready; the init callback then does the full layout call.
     */
    public void prepareShapes(boolean isDataChanged) {
        if (jsDataSupplier.isDataSupplierReady()) {
            callJSForData(isDataChanged);
        }
    }

    private void callJSForData(boolean isDataChanged) {
        if (isDataChanged) {
            Object[] obj = new Object[]{packedBubbleDataManager.getDataInFormat(), packedBubbleDataManager.chart.getViewPortHandler().contentWidth(), packedBubbleDataManager.chart.getViewPortHandler().contentHeight()};
            jsDataSupplier.executeJSFunction("doPackLayout", obj, packedBubbleDataManager.getOnDataPackedCallback());
        } else {
            packedBubbleDataManager.generatePlotShapeFromJsResponse();
        }
    }

    public void closeDataWrapper(){
        jsDataSupplier.closeDataSupplier();
    }
}
