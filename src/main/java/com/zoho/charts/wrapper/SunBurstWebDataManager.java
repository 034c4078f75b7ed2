/*
 * Converts the visible sunburst data sets into a nested JSON tree for a web page to lay out, then
 * turns the page's reply back into arc settings grouped by data set. getDataInFormat sends each
 * kept top-level entry through traverseTreeForSunburst, which tags every node with its data set
 * position, its index path and a traverse index taken from the shared traverseIndexCounter field;
 * that counter must be reset before each top-level entry. The reply reaches the callback from
 * getOnDataPackedCallback, which refills the inherited sunBurstEntryConfigMap keyed by setIndex
 * and then asks the superclass to build the plot shapes.
 */
package com.zoho.charts.wrapper;

import android.util.Log;
import android.webkit.ValueCallback;

import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.plot.charts.ZChart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wrapper class to get the Sunburst Plot object from javascript using webview.
 */
class SunBurstWebDataManager extends SunBurstDataManager {
    
    /**
     * index counter
     */
    int traverseIndexCounter = 0;
    
    /**
     * Instantiates a new Sun burst web data manager
     *
     * @param chart  the chart
     */
    public SunBurstWebDataManager(ZChart chart) {
        super(chart);
    }
    
    @Override
    public Object getDataInFormat() {
        // The setIndex values sent to the page are positions in the list returned here, and the
        // data sets still have to pass the visibility check below.
        List visibleDataSets = chart.getData().getDataSetByType(ZChart.ChartType.SUNBURST);
        List childrenList = new ArrayList();
        for (int index = 0; index < visibleDataSets.size(); index++) {
            DataSet dataSet = (DataSet) visibleDataSets.get(index);
            if (dataSet.isVisible()) {
                // subIndex counts every entry, including null or NaN ones that are skipped, so
                // paths point at raw positions in getValues(): values [A, NaN, B] give paths [0]
                // and [2].
                int subIndex = 0;
                for (Entry entry : dataSet.getValues()) {
                    if (entry != null && !Double.isNaN(entry.getY())) {
                        ArrayList<Integer> entryIndex = new ArrayList<Integer>();
                        entryIndex.add(subIndex);
                        childrenList.add(traverseTreeForSunburst(entry, index, entryIndex, 0));
                        // Resetting after each top-level entry makes the next tree's traverse
                        // indices start from 0 again.
                        traverseIndexCounter = 0;
                    }
                    subIndex++;
                }
            }
        }
        // The synthetic root is marked with setIndex -1, traverse index -1 and an empty path.
        HashMap<String, Object> rootNode = new HashMap<>();
        rootNode.put("name", "root");
        rootNode.put("children", childrenList);
        rootNode.put("setIndex", -1);
        rootNode.put("indexArray", new ArrayList<>());
        rootNode.put("traverseIndex", -1);
        // The nested maps and lists are wrapped by JSONObject and sent as one JSON string.
        return new JSONObject(rootNode).toString();
    }
    
    /**
     * Traverses the tree for drilldown.
     *
     * @param entry the root entry
     * @param setIndex setIndex
     * @return the hash map
     */
    private HashMap<String, Object> traverseTreeForSunburst(Entry entry, int setIndex, ArrayList<Integer> indexArray, int traverseIndex) {
        HashMap<String, Object> sunRootParseMap = new HashMap<>();
        sunRootParseMap.put("name", entry.getxString());
        sunRootParseMap.put("value", entry.getY());
        sunRootParseMap.put("setIndex", setIndex);
        // A copy of the path is stored, so this node keeps its own list apart from the one passed
        // in.
        sunRootParseMap.put("indexArray", new ArrayList<>(indexArray));
        sunRootParseMap.put("traverseIndex", traverseIndex);
        // A "children" key is added only when childEntries is non-empty, so leaves have none.
        if (entry.childEntries.size() > 0) {
            List childrenList = new ArrayList();
            for (int index = 0; index < entry.childEntries.size(); index++) {
                Entry currentNode = entry.childEntries.get(index);
                // Null or NaN children are dropped, but index still advances, so each path matches
                // the child's position in childEntries.
                if (currentNode != null && !Double.isNaN(currentNode.getY())) {
                    ArrayList<Integer> entryIndex = new ArrayList<Integer>(indexArray);
                    entryIndex.add(index);
                    childrenList.add(traverseTreeForSunburst(currentNode, setIndex, entryIndex, traverseIndexCounter));
                    // Each kept child takes the counter's current value, and then the counter
                    // rises by one; after the loop it falls by one. For a node with two leaf
                    // children and the counter at 0, the children get 0 and 1 and the counter ends
                    // at 1.
                    traverseIndexCounter++;
                }
            }
            sunRootParseMap.put("children", childrenList);
            traverseIndexCounter--;
        }
        return sunRootParseMap;
    }
    
    /**
     * Leaves are kept only when visible and not NaN, and null is returned for any other leaf. An
     * inner node is always returned, with a null value and only its surviving children, even if
     * none survive. Its path list is stored without a copy.
     */
    private HashMap<String, Object> traverseTree(Entry entry, int setIndex, ArrayList<Object> indexArray) {
        if(entry.childEntries.size()==0){
            if(entry.isVisible && !Double.isNaN(entry.getY())){
                HashMap<String, Object> leafMap = new HashMap<>();
                leafMap.put("name", entry.getxString());
                leafMap.put("value", entry.getY());
                leafMap.put("setIndex", setIndex);
                leafMap.put("indexArray", indexArray);
                return leafMap;
            }
            return null;
        }
        
        List<HashMap<String, Object>> childrenMap = new ArrayList<>();
        for (int index = 0; index < entry.childEntries.size(); index++) {
            Entry currentNode = entry.childEntries.get(index);
            if (currentNode != null) {
                ArrayList<Object> entryIndex = new ArrayList<Object>(indexArray);
                entryIndex.add(index);
                HashMap<String, Object> entryDataMap = traverseTree(currentNode, setIndex, entryIndex);
                if(entryDataMap != null) {
                    childrenMap.add(entryDataMap);
                }
            }
        }
        HashMap<String, Object> sunRootParseMap = new HashMap<>();
        sunRootParseMap.put("name", entry.getxString());
        sunRootParseMap.put("children", childrenMap);
        sunRootParseMap.put("setIndex", setIndex);
        sunRootParseMap.put("value", null);
        sunRootParseMap.put("indexArray", indexArray);
        return sunRootParseMap;
    }

    @Override
    public ValueCallback<Object> getOnDataPackedCallback() {
        return onDataPacked;
    }

    @Override
    public ArrayList<String> getJsFilesToBeLoaded() {
        ArrayList<String> urlList = new ArrayList<>(1);
        // Only one page is listed, and WebJSDataSupplier.initSupplier loads just the first URL of
        // this list.
        urlList.add("file:///android_asset/SunBurstLayout.html");
        return urlList;
    }

    /**
     * Reads each element as an int; on a JSONException the error is logged and the ints read so
     * far are returned.
     */
    private ArrayList<Integer> convertToIntArray(JSONArray indexArray) {
        ArrayList<Integer> indexArr = new ArrayList<>(indexArray.length());
        try {
            for (int index = 0; index < indexArray.length(); index++) {
                indexArr.add(indexArray.getInt(index));
            }
        } catch (JSONException e) {
            Log.e("PackedBubbleERROR", " ON PARSING Packed Bubble DATA" + e);
        }
        return indexArr;
    }

    private final ValueCallback<Object> onDataPacked = new ValueCallback<Object>() {
        @Override
        public void onReceiveValue(Object jsJson) {
            // The map is cleared first so configs from an earlier reply never mix with this one.
            // If the reply is null or fails to parse, shape generation still runs with an empty or
            // partial map.
            sunBurstEntryConfigMap.clear();
            if (jsJson != null) {
                try {
                    // The reply must be a string holding a JSON array. Each element carries a
                    // "data" object that echoes the node fields built in getDataInFormat, plus
                    // x0/x1 read as doubles and y0/y1 read as ints.
                    JSONArray jsonArray = new JSONArray((String) jsJson);
                    for (int index = 0; index < jsonArray.length(); index++) {
                        JSONObject entryNode = jsonArray.getJSONObject(index);
                        JSONObject entryData = entryNode.getJSONObject("data");
                        int setIndex = entryData.getInt("setIndex");
                        // Configs are grouped by setIndex and kept in reply order within each
                        // group.
                        if (!sunBurstEntryConfigMap.containsKey(setIndex)) {
                            sunBurstEntryConfigMap.put(setIndex, new ArrayList<>());
                        }
                        HashMap<String, Object> jsConfig = new HashMap<>();

                        jsConfig.put("name", entryData.getString("name"));
                        // A missing or non-numeric value becomes NaN instead of failing the parse.
                        jsConfig.put("value", entryData.optDouble("value", Double.NaN));

                        jsConfig.put("x0", entryNode.getDouble("x0"));
                        jsConfig.put("x1", entryNode.getDouble("x1"));
                        jsConfig.put("y0", entryNode.getInt("y0"));
                        jsConfig.put("y1", entryNode.getInt("y1"));

                        jsConfig.put("indexArray", convertToIntArray(entryData.getJSONArray("indexArray")));
                        jsConfig.put("traverseIndex", entryData.getInt("traverseIndex"));
                        sunBurstEntryConfigMap.get(setIndex).add(jsConfig);
                    }
                } catch (JSONException e) {
                    Log.e("SunburstERROR", " ON PARSING Sunburst DATA" + e);
                }
            }
            generatePlotShapeFromJsResponse();
        }
    };
}
