/*
 * Connects a sunburst manager to a JS data supplier. loadJSFiles loads the layout page with a
 * callback that requests a full layout. prepareShapes either sends fresh layout input to
 * doPackLayout or rebuilds shapes from the stored configuration, and it does nothing while the
 * supplier is not ready.
 */
package com.zoho.charts.wrapper;

import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.plotdata.SunBurstPlotOption;

public class SunBurstDataWrapper {

    private final IJSDataSupplier jsDataSupplier;

    private final SunBurstDataManager sunBurstDataManager;

    private final Runnable onInitCompletedCallBack;

    public Runnable getOnShapesPreparedOnJsResponse() {
        return sunBurstDataManager.onShapesPreparedOnJsResponse;
    }

    public void setOnShapesPreparedOnJsResponse(Runnable onShapesPreparedOnJsResponse) {
        sunBurstDataManager.onShapesPreparedOnJsResponse = onShapesPreparedOnJsResponse;
    }


    public SunBurstDataWrapper(ZChart chart) {
        jsDataSupplier = new WebJSDataSupplier(chart);
        sunBurstDataManager = new SunBurstWebDataManager(chart);
        onInitCompletedCallBack = new Runnable() {
            @Override
            public void run() {
                callJSForData(true);
            }
        };
    }

    public void loadJSFiles(){
        jsDataSupplier.initSupplier(sunBurstDataManager.getJsFilesToBeLoaded(), onInitCompletedCallBack);
    }

    /**
     * Calls made before the supplier reports ready are dropped, not queued.
     */
    public void prepareShapes(boolean invalidate){
        if(jsDataSupplier.isDataSupplierReady()) {
            callJSForData(invalidate);
        }

    }

    /**
     * With invalidate true, a new layout is requested from JS. With false, shapes are rebuilt from
     * the last stored configuration without a JS call.
     */
    private void callJSForData(boolean invalidate) {
        if(invalidate){
            Object[] params = new Object[3];
            // max angle converted from degrees to radians
            double rotation = ((SunBurstPlotOption)(sunBurstDataManager.getChart().getPlotOptions()).get(ZChart.ChartType.SUNBURST)).getMaxAngle() * Math.PI / 180.0;
            // The radius is half the smaller content side: an 800 x 600 viewport gives 300. With a
            // max angle of 180°, rotation is π ≈ 3.1416.
            float radius = Math.min(sunBurstDataManager.chart.getViewPortHandler().contentHeight(),sunBurstDataManager.chart.getViewPortHandler().contentWidth()) / 2;
            params[0] =sunBurstDataManager.getDataInFormat();
            params[1] =rotation;
            params[2] = radius;
            jsDataSupplier.executeJSFunction("doPackLayout",params,sunBurstDataManager.getOnDataPackedCallback());
        }
        else{
            sunBurstDataManager.generatePlotShapeFromJsResponse();
        }

    }

    public void closeDataWrapper(){

        jsDataSupplier.closeDataSupplier();
    }


}
