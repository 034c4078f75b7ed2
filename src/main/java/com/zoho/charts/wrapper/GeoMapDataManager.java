/*
 * Keeps the geographic features for a geo heatmap chart and the shapes later built for each of
 * them. Raw geo JSON is read from an asset named after the plot options' scope. excludeFeatures
 * prunes it, removing the explicit exclude areas and, unless all areas are shown, areas with no
 * visible data, and returns the JSON for the caller to pass on. The feature collection that comes
 * back is indexed by key in loadFeatureMap, and the wrapper then fills the path, shape and bound
 * maps under the same keys. generatePlotShapeFromJsResponse hands everything to
 * GeoMapShapeGenerator. loadGeoDataContent must run before excludeFeatures, getGeoJSONKeys or
 * getProjectionName, since each of them parses getGeoDataContent.
 */
package com.zoho.charts.wrapper;

import android.graphics.RectF;
import android.util.Log;
import android.webkit.ValueCallback;

import com.zoho.charts.model.data.ChartData;
import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.plot.ShapeGenerator.GeoMapShapeGenerator;
import com.zoho.charts.plot.charts.SingleChart;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.plotdata.GeoMapPlotOptions;
import com.zoho.charts.shape.DataPathShape;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply getOnGetFeaturesCallBack; in GeoMapWebDataManager that callback is what sets
 * featureCollection.
 */
public abstract class GeoMapDataManager implements IDataManager {

    private final static String GEO_FILE_EXTENSION = ".json";
    private final ZChart chart;

    /**
     * Null until the features callback parses the script's result; loadFeatureMap and
     * getInitGeoMapParameters both read it, so it must be set before either is called.
     */
    protected JSONObject featureCollection = null;
    /**
     * Keyed by getKey's result, and featureKeys holds the same keys; when two features share a
     * key, the later one replaces the earlier in the map.
     */
    private final Map<String, JSONObject> featureMap = new HashMap<>();
    private final Set<String> featureKeys = new HashSet<>();
    /**
     * These three maps are filled by the wrapper's per-feature SVG path callbacks, using the keys
     * of featureMap.
     */
    protected final Map<String, String> featurePathStringMap = new HashMap<>();
    protected final Map<String, DataPathShape> featureShapeMap = new HashMap<>();
    protected final Map<String, RectF> featureBoundMap = new HashMap<>();
    /**
     * A one-shot hook: generatePlotShapeFromJsResponse runs it and then sets it to null. By
     * default it invalidates the chart, so the first completed shape build triggers a redraw.
     */
    protected Runnable onShapesPreparedOnJsResponse;
    /**
     * Raw text of the geo file; null after resetDataManager until loadGeoDataContent runs again.
     */
    private String getGeoDataContent = null;

    public GeoMapDataManager(ZChart chart) {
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

    public Map<String, String> getFeaturePathStringMap() {
        return featurePathStringMap;
    }

    public Map<String, DataPathShape> getFeatureShapeMap() {
        return featureShapeMap;
    }

    public Map<String, RectF> getFeatureBoundMap() {
        return featureBoundMap;
    }

    public Map<String, JSONObject> getFeatureMap() {
        return featureMap;
    }

    public Set<String> getFeatureKeys() {
        return featureKeys;
    }

    /**
     * Clears every piece of loaded data but leaves onShapesPreparedOnJsResponse as it is.
     */
    public void resetDataManager() {
        featureCollection = null;
        featureMap.clear();
        getGeoDataContent = null;
        featurePathStringMap.clear();
        featureShapeMap.clear();
        featureBoundMap.clear();
        featureKeys.clear();
    }

    public void loadGeoDataContent() {
        getGeoDataContent = chart.readFileAsString(getGeoDataFileName(getGeoMapPlotOptions()), chart.getContext());
    }

    /**
     * Removes, for each exclusion key, the first geometry whose key matches, and returns the
     * re-serialised JSON. With keys [A, B] and geometries A, C, A, only the first A goes, leaving
     * C, A. If the geometry array is missing or parsing fails, the unmodified file text is
     * returned.
     */
    public String excludeFeatures() {
        GeoMapPlotOptions geoMapPlotOptions = getGeoMapPlotOptions();
        List<String> excludeKeys = prepareExclusionKeys(geoMapPlotOptions);
        // Extends the explicit list with the areas that have no data when not all areas are shown.
        updateExcludeKeys(chart, excludeKeys);

        try {
            // Parses a fresh copy, so getGeoDataContent stays intact as the fallback return value.
            JSONObject jsonObject = new JSONObject(getGeoDataContent);
            JSONArray jsonArray = getJSONGeometryArray(jsonObject);
            if (jsonArray == null)
                return getGeoDataContent;
            for (String key : excludeKeys) {
                int index = -1;
                for (int i = 0; i < jsonArray.length(); ++i) {
                    JSONObject feature = jsonArray.getJSONObject(i);
                    String currentKey = getKey(feature, geoMapPlotOptions);
                    if (currentKey != null && key.equals(currentKey)) {
                        index = i;
                        break;
                    }
                }
                if (index != -1) {
                    jsonArray.remove(index);
                }
            }

            return jsonObject.toString();

        } catch (JSONException e) {
            Log.d("GEOMAPDATA", "Error occured on parsing geo json data " + getGeoDataFileName(geoMapPlotOptions));
        }
        return getGeoDataContent;
    }

    /**
     * Reads the "features" array of the script-produced collection, not the file's geometries;
     * features whose key cannot be read are logged and skipped.
     */
    public void loadFeatureMap() {
        try {
            JSONArray featuresArray = featureCollection.getJSONArray("features");
            GeoMapPlotOptions geoMapPlotOptions = getGeoMapPlotOptions();
            for (int i = 0; i < featuresArray.length(); i++) {
                JSONObject feature = featuresArray.getJSONObject(i);
                String key = getKey(feature, geoMapPlotOptions);

                if (key == null){
                    Log.d("IGNORING KEY ", feature.toString());
                    continue;
                }

                featureMap.put(key, feature);
                featureKeys.add(key);

            }
        } catch (JSONException e) {
            Log.e("GeoMap Data manager", "error occured on load feature map" + e);
        }
    }

    /**
     * The script receives the values in this order: collection, content-rect left, top, width,
     * height, then the projection name wrapped in double quotes, unlike the other values.
     */
    public Object[] getInitGeoMapParameters(){
        return new Object[]{featureCollection,
                chart.getViewPortHandler().getContentRect().left,
                chart.getViewPortHandler().getContentRect().top,
                chart.getViewPortHandler().getContentRect().width(),
                chart.getViewPortHandler().getContentRect().height(),
                "\"" + getProjectionName() + "\""};
    }

    /**
     * The cast assumes the GEO_HEATMAP plot options are a GeoMapPlotOptions.
     */
    protected GeoMapPlotOptions getGeoMapPlotOptions() {
        return (GeoMapPlotOptions) chart.getPlotOptions().get(ZChart.ChartType.GEO_HEATMAP);
    }

    /**
     * For example, scope "world" gives "world.json".
     */
    protected String getGeoDataFileName(GeoMapPlotOptions geoMapPlotOptions) {
        return geoMapPlotOptions.getScope() + GEO_FILE_EXTENSION;
    }

    /**
     * Lat/long exclude areas are expected to be two-element Double lists joined by "-", so [12.5,
     * 77.1] becomes "12.5-77.1". Other areas use their toString.
     */
    private List<String> prepareExclusionKeys(GeoMapPlotOptions geoMapPlotOptions) {

        List<String> excludeKeys = new ArrayList<>();
        List<Object> excludeAreas = geoMapPlotOptions.getExcludeAreas();
        if (excludeAreas == null || excludeAreas.isEmpty())
            return excludeKeys;

        for (Object key : excludeAreas) {
            String keyString;
            if (geoMapPlotOptions.getMapKey() == GeoMapPlotOptions.GeoMapKey.LATLONG || geoMapPlotOptions.getMapKey() == GeoMapPlotOptions.GeoMapKey.LONGLAT) {
                List<Double> latLongList = (List<Double>) key;
                keyString = latLongList.get(0) + "-" + latLongList.get(1);
            } else {
                keyString = key.toString();
            }

            excludeKeys.add(keyString);
        }
        return excludeKeys;
    }

    /**
     * When isAllAreas is false, adds every geo-file key that no entry of a visible GEO_HEATMAP
     * data set maps to. With file keys A, B, C and data only for A, B and C are added, skipping
     * any already listed.
     */
    private void updateExcludeKeys(ZChart chart, List<String> excludeKeys) {
        GeoMapPlotOptions geoMapPlotOptions = getGeoMapPlotOptions();
        if (geoMapPlotOptions.isAllAreas() == false) {
            Map<String, String> keysMap = getGeoJSONKeys(geoMapPlotOptions);
            Map<String, String> dataKeyMap = new HashMap<>();

            List<DataSet> visibleDataSets = ChartData.getVisibleDataSetByType(chart.getData().getDataSets(), ZChart.ChartType.GEO_HEATMAP);
            for(DataSet dataSet :visibleDataSets){
                for (Entry entry : dataSet.getValues()) {
                    String key = GeoMapShapeGenerator.getKey(entry, geoMapPlotOptions);
                    if (key == null) {
                        continue;
                    }
                    // The map is used only as a set of keys that have data.
                    dataKeyMap.put(key, key);
                }

            }

            // areas without any data are excluded as well
            for (String key : keysMap.keySet()) {
                if (dataKeyMap.get(key) == null && excludeKeys.contains(key) == false) {
                    excludeKeys.add(key);
                }
            }
        }
    }

    /**
     * Collects the key of every geometry in the file whose key can be read; on a parse failure it
     * returns what was gathered, possibly nothing.
     */
    private Map<String, String> getGeoJSONKeys(GeoMapPlotOptions geoMapPlotOptions) {
        Map<String, String> keysMap = new HashMap<>();

        try {
            JSONObject jsonObject = new JSONObject(getGeoDataContent);
            JSONArray jsonArray = getJSONGeometryArray(jsonObject);
            if(jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); ++i) {
                    JSONObject feature = jsonArray.getJSONObject(i);
                    String key = getKey(feature, geoMapPlotOptions);
                    if (key != null) {
                        keysMap.put(key, key);
                    }
                }
            }


        } catch (JSONException e) {
            Log.d("GEOMAPDATA", "Error occured on parsing geo json data " + getGeoDataFileName(geoMapPlotOptions));
        }

        return keysMap;
    }

    /**
     * Follows objects, then source, then geometries; returns null if any level is missing.
     */
    private JSONArray getJSONGeometryArray(JSONObject jsonObject) {
        try {
            JSONObject source = jsonObject.getJSONObject("objects");
            JSONObject geoMap = source.getJSONObject("source");
            return geoMap.getJSONArray("geometries");
        } catch (JSONException e ) {
            Log.d("GEOMAPDATA", "Error occured on fetching geometry from  json data " + getGeoDataFileName(getGeoMapPlotOptions()));
            return null;
        }

    }

    /**
     * For LATLONG, latitude 10.0 and longitude 20.0 give "10.0-20.0", and LONGLAT gives
     * "20.0-10.0". Other map keys read the property of that name. Returns null if properties or
     * the field is missing.
     */
    private String getKey(JSONObject feature, GeoMapPlotOptions geoMapPlotOptions) {
        try {
            JSONObject properties = feature.getJSONObject("properties");
            if (geoMapPlotOptions.getMapKey() == GeoMapPlotOptions.GeoMapKey.LATLONG || geoMapPlotOptions.getMapKey() == GeoMapPlotOptions.GeoMapKey.LONGLAT) {
                Double latitude = properties.getDouble("latitude");
                Double longitude = properties.getDouble("longitude");
                String key = geoMapPlotOptions.getMapKey() == GeoMapPlotOptions.GeoMapKey.LATLONG?
                        latitude + "-" + longitude : longitude + "-" + latitude;
                return key;
            } else {
                return properties.getString(geoMapPlotOptions.getMapKey().getKey());
            }

        } catch (JSONException e) {
            Log.d("GEOMAPDATA", "Error occured on fetching key from json data " + feature);
        }
        return null;
    }


    /**
     * Precedence: the plot options' projection, then the file's projection.name, otherwise
     * "geoMercator", which also covers a missing projection object or a parse failure.
     */
    private String getProjectionName(){
        GeoMapPlotOptions geoMapPlotOptions = getGeoMapPlotOptions();
        if(geoMapPlotOptions.getProjection() != null)
            return geoMapPlotOptions.getProjection();

        try {
            JSONObject jsonObject = new JSONObject(getGeoDataContent);
            JSONObject projection = jsonObject.getJSONObject("projection");

            if(!projection.has("name"))
                return "geoMercator";

            return projection.getString("name");

        } catch (JSONException e) {
            Log.d("GEOMAPDATA", "Error occured on parsing geo json data " + getGeoDataFileName(geoMapPlotOptions));
        }

        return "geoMercator";

    }

    /**
     * Builds the plot shapes from the filled maps, then notifies the pre-render callback, then
     * runs the one-shot hook.
     */
    protected void generatePlotShapeFromJsResponse(){
        GeoMapShapeGenerator.generatePlotShapes(getChart(), this);
        if(this.chart.getPreRenderCallBack() != null){
            this.chart.getPreRenderCallBack().onShapesPrepared(chart, chart.getPlotObjects());
        }

        if(onShapesPreparedOnJsResponse != null) {
            onShapesPreparedOnJsResponse.run();
            // Cleared so that later rebuilds skip the hook until a caller sets a new one through
            // the wrapper.
            onShapesPreparedOnJsResponse = null;
        }
    }

    abstract public ValueCallback<Object> getOnGetFeaturesCallBack();
}
