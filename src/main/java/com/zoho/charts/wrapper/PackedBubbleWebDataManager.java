/*
 * Turns the visible packed-bubble data sets into a nested JSON tree for a bundled HTML layout
 * page, then parses the bubble positions that page returns into per-set configurations.
 * getDataInFormat walks each entry's child hierarchy. Depending on the pack mode it either keeps
 * the nesting or flattens the tree to its leaves, and it tags every node with its set index and
 * the path of child positions that leads to it. The onDataPacked callback rebuilds the inherited
 * packedEntryConfigMap from the response, grouping bubbles by set index, and then asks the parent
 * class to generate plot shapes.
 */
package com.zoho.charts.wrapper;

import android.util.Log;
import android.webkit.ValueCallback;

import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.plotdata.PackedBubblePlotOption;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PackedBubbleWebDataManager extends PackedBubbleDataManager {

    public PackedBubbleWebDataManager(ZChart chart) {
       super(chart);
    }

    @Override
    public ArrayList<String> getJsFilesToBeLoaded() {
        ArrayList<String> jsFilesToBeLoaded = new ArrayList<String>(1);
        jsFilesToBeLoaded.add("file:///android_asset/PackedBubbleLayout.html");
        return jsFilesToBeLoaded;
    }

    @Override
    public Object getDataInFormat() {
        // The loop counter i over this list becomes setIndex. Hidden sets are skipped but still
        // counted, so setIndex is the position among all packed-bubble sets, not among visible
        // ones.
        List ds = chart.getData().getDataSetByType(ZChart.ChartType.PACKED_BUBBLE);
        PackedBubblePlotOption packedBubblePlotOption = ((PackedBubblePlotOption) chart.getPlotOptions().get(ZChart.ChartType.PACKED_BUBBLE));
        ArrayList<Object> tempData = new ArrayList<>();
        for (int i = 0; i < ds.size(); i++) {
            DataSet set = (DataSet) ds.get(i);
            if(!set.isVisible()){
                continue;
            }
            // entryIndex also advances past null entries, so the first element of each indexArray
            // matches the entry's position in set.getValues().
            int entryIndex = 0;
            for (Entry entry : set.getValues()) {
                if (entry == null) {
                    entryIndex++;
                    continue;
                }
                ArrayList<Object> indexArray = new ArrayList<>();
                indexArray.add(entryIndex);
                // In FLAT mode every surviving leaf is appended straight to tempData. Otherwise
                // one subtree per top-level entry is appended, keeping the hierarchy.
                if(packedBubblePlotOption.packMode == PackedBubblePlotOption.PackMode.FLAT)
                traverseFlatTree(entry, i, tempData,indexArray);
                else
                    tempData.add(traverseTree(entry, i, indexArray));
                entryIndex++;
            }
        }
        // A synthetic root with setIndex -1, a null value and an empty path wraps all top-level
        // items, so the page always receives a single tree.
        HashMap<String,Object> data = new HashMap<>();
        data.put("name", "root");
        data.put("children",tempData);
        data.put("value",null);
        data.put("setIndex",-1);
        data.put("indexArray",new ArrayList<>());
        JSONObject json = new JSONObject(data);
        return json.toString();
    }


    /**
     * Returns a leaf map only when the entry has no children, is visible and has a non-NaN y;
     * otherwise it returns null. A parent always returns a group map, even when every child was
     * dropped and its children list is empty. Paths grow one index per level: top entry 2, its
     * child 0, and that child's child 3 give indexArray [2, 0, 3].
     */
    private HashMap<String,Object> traverseTree(Entry entry, int setIndex, ArrayList<Object> indexArray) {
        if(entry.childEntries.size() == 0){
            if(entry.isVisible && !Double.isNaN(entry.getY())) {
                HashMap<String, Object> leaf = new HashMap<>();
                leaf.put("name", entry.getxString());
                leaf.put("value", entry.getY());
                leaf.put("setIndex", setIndex);
                leaf.put("indexArray", indexArray);
                return leaf;
            }
        } else {
            ArrayList<HashMap<String,Object>> child = new ArrayList<>();
            for (int i = 0; i < entry.childEntries.size(); i++) {

                Entry childEntry = entry.childEntries.get(i);
                if(childEntry == null){
                    continue;
                }
                // Each child gets its own copy of the path, so appending i does not leak into
                // siblings or into the parent's stored indexArray.
                ArrayList<Object> indexArray1 = new ArrayList<>(indexArray);
                indexArray1.add(i);
                HashMap<String,Object> entryJSON = traverseTree(childEntry, setIndex, indexArray1);
                if(entryJSON != null)
                child.add(entryJSON);
            }

            HashMap<String,Object> object = new HashMap<>();
            object.put("name" , entry.getxString());
            object.put("children",child);
            object.put("setIndex",setIndex);
            object.put("value",null);
            object.put("indexArray",indexArray);
            return object;
        }
        return null;
    }

    /**
     * Applies the same leaf filter as traverseTree, but only leaves are emitted, all into the
     * shared array. Parents add nothing themselves, yet their positions still appear in the
     * leaves' paths.
     */
    private void traverseFlatTree(Entry entry, int setIndex,ArrayList<Object> array,ArrayList<Object> indexArray){
        if(entry.childEntries.size() == 0){
            if(entry.isVisible && !Double.isNaN(entry.getY())) {
                HashMap<String, Object> leaf = new HashMap<>();
                leaf.put("name", entry.getxString());
                leaf.put("value", entry.getY());
                leaf.put("setIndex", setIndex);
                leaf.put("indexArray", indexArray);
                array.add(leaf);
            }
        }else {
            for (int i = 0; i < entry.childEntries.size(); i++) {
                ArrayList<Object> indexArray1 = new ArrayList<>(indexArray);
                indexArray1.add(i);
                if(entry.childEntries.get(i) == null){
                    continue;
                }
                traverseFlatTree(entry.childEntries.get(i), setIndex, array,indexArray1);
            }
        }
    }


    /**
     * The map is cleared first, so results from an earlier layout never survive, even when value
     * is null or parsing fails. Shape generation runs in every case. If a JSONException hits
     * midway, the bubbles parsed before it stay in the map.
     */
    private final ValueCallback<Object> onDataPacked = new ValueCallback<Object>() {
        @Override
        public void onReceiveValue(Object value) {
            packedEntryConfigMap.clear();
            if(value != null) {
                JSONArray jsonArray;
                try {
                    jsonArray = new JSONArray((String) value);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Map<String, Object> packedEntryConfig = new HashMap<>();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        int setIndex = jsonObject.getInt("setIndex");
                        if (!packedEntryConfigMap.containsKey(setIndex))
                            packedEntryConfigMap.put(setIndex, new ArrayList<>());
                        packedEntryConfig.put("name", jsonObject.getString("name"));
                        // radius, x and y are read with getInt, so fractional coordinates from the
                        // page are truncated to whole numbers.
                        packedEntryConfig.put("radius", jsonObject.getInt("radius"));
                        packedEntryConfig.put("x", jsonObject.getInt("x"));
                        packedEntryConfig.put("y", jsonObject.getInt("y"));
                        // A value whose string form is "null" becomes NaN; anything else is read
                        // as a double.
                        packedEntryConfig.put("value", jsonObject.getString("value").equals("null") ? Double.NaN : jsonObject.getDouble("value"));
                        packedEntryConfig.put("indexArray", convertToIntArray(jsonObject.getJSONArray("indexArray")));
                        packedEntryConfigMap.get(setIndex).add(packedEntryConfig);
                    }
                } catch (JSONException e) {
                    Log.e("PackedBubbleERROR", " ON PARSING Packed Bubble DATA" + e);
                }
            }
            PackedBubbleWebDataManager.this.generatePlotShapeFromJsResponse();
        }
    };


    @Override
    public ValueCallback<Object> getOnDataPackedCallback() {
        return onDataPacked;
    }

    /**
     * If an element cannot be read as an int, the error is logged and the elements read so far are
     * returned.
     */
    private ArrayList<Integer> convertToIntArray(JSONArray array){
        ArrayList<Integer> indexArray = new ArrayList<>(array.length());
        try {
            for(int i = 0; i<array.length(); i++){
                indexArray.add(array.getInt(i));
            }
        } catch (JSONException e) {
            Log.e("PackedBubbleERROR", " ON PARSING Packed Bubble DATA" + e);
        }
        return indexArray;
    }

}
