/*
 * Web-backed data manager: parses the getFeatures result string into featureCollection and names
 * the single HTML asset the supplier loads.
 */
package com.zoho.charts.wrapper;

import android.util.Log;
import android.webkit.ValueCallback;

import com.zoho.charts.plot.charts.ZChart;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class GeoMapWebDataManager extends GeoMapDataManager {
    private final ValueCallback<Object> values = new ValueCallback<Object>() {
        @Override
        public void onReceiveValue(Object objectFromJS) {
            try {
                // The cast expects a String; on a parse failure featureCollection keeps its
                // previous value, which is null after a reset.
                featureCollection = new JSONObject((String) objectFromJS);
            } catch (JSONException e) {
                Log.e("GeoMapERROR", " ON PARSING Geo Map DATA" + e);
            }
        }
    };

    public GeoMapWebDataManager(ZChart chart) {
        super(chart);
    }

    @Override
    public ValueCallback<Object> getOnGetFeaturesCallBack() {
        return values;
    }

    @Override
    public ArrayList<String> getJsFilesToBeLoaded() {
        ArrayList<String> strings = new ArrayList<>(1);
        strings.add("file:///android_asset/GeoMapLayout.html");
        return strings;
    }
}
