/*
 * Drives the Sankey layout through a JS data supplier. prepareShapes either reloads the layout
 * page and sends data to it, or rebuilds shapes from the manager's last response. It also exposes
 * lookups on node state that the manager keeps.
 */
package com.zoho.charts.wrapper;

import com.zoho.charts.plot.charts.ZChart;

public class SankeyDataWrapper {

    public static final String CIRCULAR_LINK = "CIRCULAR_LINK";

    public static final String STRAIGHT_LINK = "STRAIGHT_LINK";

    private final IJSDataSupplier jsDataSupplier;

    private final SankeyDataManager sankeyDataManager;

    public SankeyDataWrapper(ZChart chart) {
        jsDataSupplier = new WebJSDataSupplier(chart);
        sankeyDataManager = new SankeyWebDataManager(chart);
}

    public Runnable getOnShapesPreparedOnJsResponse() {
        return sankeyDataManager.onShapesPreparedOnJsResponse;
    }

    public void setOnShapesPreparedOnJsResponse(Runnable onShapesPreparedOnJsResponse) {
        sankeyDataManager.onShapesPreparedOnJsResponse = onShapesPreparedOnJsResponse;
    }


    /**
     * A new MyRunnable is made for each load, so the invalidate flag of this request travels to
     * the JS callback.
     */
    private void  loadJSFiles(boolean invalidate) {
        jsDataSupplier.initSupplier(sankeyDataManager.getJsFilesToBeLoaded(), new MyRunnable(invalidate));
    }

    /**
     * When isPackLayoutUpdated is false, no JS call is made and shapes are rebuilt from the stored
     * response.
     */
    public void prepareShapes(boolean isPackLayoutUpdated,boolean invalidate){
        if(isPackLayoutUpdated){
            loadJSFiles(invalidate);
        }
        else {
            sankeyDataManager.generatePlotShapeFromJsResponse(invalidate);
        }
    }

    private class MyRunnable implements Runnable {
        boolean invalidate;

        public MyRunnable(boolean invalidate) {
            this.invalidate = invalidate;
        }

        @Override
        public void run(){
            callJSForData(invalidate);
        }
    }

    private void callJSForData(boolean invalidate) {
        // The order is fixed: the nodes/links JSON, then the padding and size lists, then the
        // layout options JSON.
        Object[] params = new Object[3];
        params[0] = sankeyDataManager.getDataInFormat();
        params[1] = sankeyDataManager.getSizeData();
        params[2] = sankeyDataManager.getSankeyOptions();
        jsDataSupplier.executeJSFunction("doPackLayout",params,sankeyDataManager.getOnDataPackedCallback(invalidate));
    }

    /**
     * A name missing from initialNodeOrder returns 0, the same as the first node, so the result
     * alone cannot tell an unknown name from the first one.
     */
    public int getNodeIndex(String nodeName){
        if(sankeyDataManager.initialNodeOrder.contains(nodeName)){
            return sankeyDataManager.initialNodeOrder.indexOf(nodeName);
        }
        return 0;
    }

    public boolean isNodeVisible(String nodeName){
        return sankeyDataManager.currentVisibleNodes.contains(nodeName);
    }

    public boolean containsCircularLink() {
        return sankeyDataManager.containsCircularLink;
    }
}
