/*
 * Drives the geo map pipeline through a web script supplier, with each callback starting the next
 * call so the steps run in sequence. After the script files load, it resets and reloads the geo
 * data, sends the pruned JSON to getFeatures and indexes the result. It then initialises the
 * script's geo object with the content rect and projection, and requests SVG paths for the
 * collection and then for each feature. Each feature's path fills the manager's path, shape and
 * bound maps, and the callback of the last-issued request builds the plot shapes. When data is
 * unchanged, shapes are rebuilt from the stored maps without calling the script.
 */
package com.zoho.charts.wrapper;

import android.graphics.RectF;
import android.util.Log;
import android.webkit.ValueCallback;

import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.helper.GeoMapHelper;
import com.zoho.charts.shape.DataPathShape;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class GeoMapDataWrapper {

    private final GeoMapDataManager geoMapDataManager;
    private final IJSDataSupplier jsDataSupplier;
    private final Runnable onInitCompletedCallBack ;

    public GeoMapDataWrapper(ZChart chart) {
        jsDataSupplier = new WebJSDataSupplier(chart);
        geoMapDataManager = new GeoMapWebDataManager(chart);
        onInitCompletedCallBack = new Runnable() {
            @Override
            public void run() {
                callJSForData(true);
            }
        };
    }

    public Runnable getOnShapesPreparedOnJsResponse() {
        return geoMapDataManager.onShapesPreparedOnJsResponse;
    }

    public void setOnShapesPreparedOnJsResponse(Runnable onShapesPreparedOnJsResponse) {
        this.geoMapDataManager.onShapesPreparedOnJsResponse = onShapesPreparedOnJsResponse;
    }

    public void loadJSFiles(){
        jsDataSupplier.initSupplier(geoMapDataManager.getJsFilesToBeLoaded(), onInitCompletedCallBack);
    }

    /**
     * Does nothing until the supplier is ready; the init-completed callback then performs a full
     * load with isDataChanged true.
     */
    public void prepareShapes(boolean isDataChanged){
        if(jsDataSupplier.isDataSupplierReady()){
            callJSForData(isDataChanged);
        }
    }

    private void callJSForData(boolean isDataChanged){
       if(isDataChanged) {
           geoMapDataManager.resetDataManager();
           geoMapDataManager.loadGeoDataContent();
           String json = geoMapDataManager.excludeFeatures();
           // Embeds the JSON text as a script literal inside JSON.stringify, so the script
           // function receives it as a string.
           json = "JSON.stringify(" + json + ")";
           jsDataSupplier.executeJSFunction("getFeatures", new Object[]{json}, constructGeoMapJsCallCallBack());
       }else{
           geoMapDataManager.generatePlotShapeFromJsResponse();
       }
    }

    public void closeDataWrapper(){
        jsDataSupplier.closeDataSupplier();
    }

    private ValueCallback<Object> constructGeoMapJsCallCallBack() {
        return new ValueCallback<Object>() {
            @Override
            public void onReceiveValue(Object objectFromJS) {
                // Sets featureCollection first, because loadFeatureMap and getInitGeoMapParameters
                // read it.
                geoMapDataManager.getOnGetFeaturesCallBack().onReceiveValue(objectFromJS);
                geoMapDataManager.loadFeatureMap();
                jsDataSupplier.executeJSFunction("initGeoObject", geoMapDataManager.getInitGeoMapParameters(), getInitGeoCallBack());
            }
        };
    }

    private ValueCallback<Object> getInitGeoCallBack(){
        return new ValueCallback<Object>() {
            @Override
            public void onReceiveValue(Object value) {
                // The collection-level result is not used; this callback only starts the
                // per-feature requests.
                jsDataSupplier.executeJSFunction("getSVGPath", new Object[] {geoMapDataManager.featureCollection}, getSVGPathCallBackForFeatureCollection());
            }
        };
    }

    private ValueCallback<Object> getSVGPathCallBackForFeatureCollection(){
        return new ValueCallback<Object>() {
            @Override
            public void onReceiveValue(Object value) {
                // If featureMap is empty, no per-feature call is made, so shapes are
                // generated here directly.
                int count = geoMapDataManager.getFeatureMap().size();
                // With no keyed features, no per-feature callback would ever build shapes, so they
                // are built here.
                if (count == 0) {
                    geoMapDataManager.generatePlotShapeFromJsResponse();
                    return;
                }
                int current = 0;
                for (Map.Entry<String, JSONObject> entry : geoMapDataManager.getFeatureMap().entrySet()) {
                    // the last feature's callback also builds the plot shapes
                    ValueCallback<Object> valueCallback = (++current == count)?
                            getPrepareShapeCallBack(entry.getKey()) :
                            getSVGPathCallBackForFeature(entry.getKey());

                    jsDataSupplier.executeJSFunction("getSVGPath", new Object[] {entry.getValue()}, valueCallback);

                }
            }
        };
    }

    private ValueCallback<Object> getSVGPathCallBackForFeature(final String key){
        return new ValueCallback<Object>() {
            @Override
            public void onReceiveValue(Object jsResult) {

                // A null result stores nothing; the string "null" is recorded in the path map but
                // yields no shape or bound.
                if(jsResult == null) {
                    Log.d("SVG PATH null for " ,key);
                    return;
                }
                geoMapDataManager.featurePathStringMap.put(key, jsResult.toString());
                String svgPath = (String) jsResult;
                if(svgPath.equals("null")) {
                    return;
                }
                // Strips the surrounding JSON quotes, so "\"M0,0L1,1Z\"" becomes M0,0L1,1Z.
                svgPath = svgPath.replaceFirst("\"", "");
                svgPath = svgPath.substring(0, svgPath.lastIndexOf("\""));

                DataPathShape dataPathShape = GeoMapHelper.parseSVGPathString(svgPath);
                RectF bound = new RectF();
                GeoMapHelper.calcBound(dataPathShape, bound);
                geoMapDataManager.featureShapeMap.put(key, dataPathShape);
                geoMapDataManager.featureBoundMap.put(key, bound);
            }
        };
    }

    /**
     * Handles the final feature like any other, then builds the plot shapes from the filled maps.
     */
    private ValueCallback<Object> getPrepareShapeCallBack(final String key){
        return new ValueCallback<Object>() {
            @Override
            public void onReceiveValue(Object value) {
                getSVGPathCallBackForFeature(key).onReceiveValue(value);
                geoMapDataManager.generatePlotShapeFromJsResponse();
            }
        };
    }

    public GeoMapDataManager getGeoData() {
        return geoMapDataManager;
    }
}
