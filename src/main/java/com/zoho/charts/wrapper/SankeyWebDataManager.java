/*
 * Serialises Sankey data, viewport size and node options for the doPackLayout call, and parses the
 * returned node layout. getDataInFormat turns each visible entry into a link between its x-string
 * and y-string categories, and numbers the nodes in first-seen order. MyValueCallback records
 * which node names came back in currentVisibleNodes, stores the response in the inherited
 * jsonArray, and then asks the parent class to generate shapes.
 */
package com.zoho.charts.wrapper;

import android.util.Log;
import android.webkit.ValueCallback;

import com.zoho.charts.model.data.ChartData;
import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.plotdata.SankeyPlotOption;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class SankeyWebDataManager extends SankeyDataManager {

    public SankeyWebDataManager(ZChart chart) {
        super(chart);
    }

    @Override
    public ArrayList<String> getJsFilesToBeLoaded() {
        ArrayList<String> jsFilesToBeLoaded = new ArrayList<String>(1);
        jsFilesToBeLoaded.add("file:///android_asset/SankeyLayout.html");
        return jsFilesToBeLoaded;
    }

    @Override
    Object getDataInFormat() {

        JSONObject jsonObject = new JSONObject();
        try {
            ChartData chartData = chart.getData();
            SankeyPlotOption sankeyPlotOption = (SankeyPlotOption) chart.getPlotOptions(ZChart.ChartType.SANKEY);
            // With no data, no plot option or a negative sizeIndex, the early return yields the
            // JSONObject itself, while the normal path yields its string form.
            if(chartData == null || sankeyPlotOption == null || sankeyPlotOption.sizeIndex < 0){
                return jsonObject;
            }


            int valueIndex = sankeyPlotOption.sizeIndex;
            List ds = chartData.getDataSetByType(ZChart.ChartType.SANKEY);
            // "nodes" and "links" are put once per visible set under the same keys, so with
            // several visible sets only the last one's arrays remain.
            for (int i = 0; i < ds.size(); i++) {
                DataSet set = (DataSet) ds.get(i);
                if (!set.isVisible()) {
                    continue;
                }
                JSONArray nodeArray = new JSONArray();
                JSONArray linkArray = new JSONArray();
                // Node indices follow the order of first appearance. The entries A→B, B→C and A→C
                // give A=0, B=1 and C=2, with links (0,1), (1,2) and (0,2).
                HashMap<String, Integer> nodeMap = new HashMap<>();
                int nodeIndex = -1;
                // The link's "index" is the entry's position in the set, counting hidden and
                // skipped entries, so it maps straight back to getEntryForIndex.
                for (int entryIndex = 0; entryIndex < set.getEntryCount(); entryIndex++) {
                    Entry entry = set.getEntryForIndex(entryIndex);
                    if (!entry.isVisible) {
                        continue;
                    }
                    String parentCategory = entry.getxString();
                    String childCategory = entry.getyString();
                    // A missing, null or non-numeric value at sizeIndex gives NaN, so the entry is
                    // skipped below.
                    Double value;
                    try {
                        value = Double.parseDouble(String.valueOf(entry.objectData.get(valueIndex)));
                    } catch (NumberFormatException | IndexOutOfBoundsException ex) {
                        value = Double.NaN;
                    }

                    if (parentCategory == null || childCategory == null || Double.isNaN(value)) {
                        continue;
                    }
                    if (!nodeMap.containsKey(parentCategory)) {
                        JSONObject node = new JSONObject();
                        node.put("name", parentCategory);
                        nodeArray.put(node);
                        nodeIndex++;
                        nodeMap.put(parentCategory, nodeIndex);
                    }
                    if (!nodeMap.containsKey(childCategory)) {
                        JSONObject node = new JSONObject();
                        node.put("name", childCategory);
                        nodeArray.put(node);
                        nodeIndex++;
                        nodeMap.put(childCategory, nodeIndex);
                    }

                    JSONObject link = new JSONObject();
                    link.put("source", nodeMap.get(parentCategory));
                    link.put("target", nodeMap.get(childCategory));
                    link.put("value", value);
                    link.put("index",entryIndex);
                    linkArray.put(link);
                }
                jsonObject.put("nodes", nodeArray);
                jsonObject.put("links", linkArray);
            }
        } catch (Exception e) {
            Log.e("SankeyWebDataManager", "error getDataInFormat " + e);
        }
        return jsonObject.toString();

    }

    @Override
    ArrayList<Object> getSizeData() {
        // Builds [[padding, padding], [contentWidth, contentHeight]]. The sizes are truncated to
        // int; for example, a 512.7 x 300.2 viewport sends [512, 300]. With no plot option, an
        // empty list is sent.
        ArrayList<Object> layoutOptions = new ArrayList<>();
        SankeyPlotOption sankeyPlotOption = (SankeyPlotOption) chart.getPlotOptions(ZChart.ChartType.SANKEY);
        if(sankeyPlotOption == null){
            return layoutOptions;
        }

        ArrayList<Integer> chartPadding = new ArrayList<>();
        chartPadding.add(sankeyPlotOption.outerPaddingInDp);
        chartPadding.add(sankeyPlotOption.outerPaddingInDp);

        ArrayList<Integer> size = new ArrayList<>();
        size.add((int) chart.getViewPortHandler().contentWidth());
        size.add((int) chart.getViewPortHandler().contentHeight());


        layoutOptions.add(chartPadding);
        layoutOptions.add(size);

        return layoutOptions;
    }



    @Override
    Object getSankeyOptions() {
        // Without a plot option the page gets zero node width, zero padding and JUSTIFY alignment.
        // Otherwise the node width comes from the px field and the padding from the dp field, as
        // stored.
        JSONObject sankeyOptions = new JSONObject();
        try {
            SankeyPlotOption sankeyPlotOption = (SankeyPlotOption) chart.getPlotOptions(ZChart.ChartType.SANKEY);
            if(sankeyPlotOption == null){
                sankeyOptions.put("nodeWidth",0);
                sankeyOptions.put("nodePadding", 0);
                sankeyOptions.put("align",SankeyPlotOption.NodeAlignOption.JUSTIFY);
                return sankeyOptions;
            }
            sankeyOptions.put("nodeWidth",sankeyPlotOption.maxNodeWidthInPx);
            sankeyOptions.put("nodePadding", sankeyPlotOption.nodePaddingInDp);
            sankeyOptions.put("align",sankeyPlotOption.alignOption);
        }catch (Exception e){
            Log.e("SankeyWebDataManager", "error getSankeyOptions " + e);
        }
        return sankeyOptions.toString();
    }

    @Override
    ValueCallback<Object> getOnDataPackedCallback(boolean invalidate) {
        return new MyValueCallback(invalidate);
    }

    private class MyValueCallback implements ValueCallback<Object> {
        boolean invalidate;

        public MyValueCallback(boolean invalidate) {
            this.invalidate = invalidate;
        }

        /**
         * currentVisibleNodes is cleared first. A null or "null" response stores an empty array
         * and still generates shapes. Otherwise every node name under each root object's "nodes"
         * is collected before shapes are built. On a parse error the error is logged, shapes are
         * not generated, and currentVisibleNodes may hold only some of the names.
         */
        @Override
        public void onReceiveValue(Object value) {
            try{
                currentVisibleNodes.clear();
                if(value == null || value.equals("null")){
                    jsonArray = new JSONArray();
                    generatePlotShapeFromJsResponse(invalidate);
                    return;
                }
                jsonArray = new JSONArray((String)value);
                for(int i=0; i<jsonArray.length();i++){
                    JSONObject rootObject = jsonArray.getJSONObject(i);
                    JSONArray nodeArray = rootObject.getJSONArray("nodes");
                    for(int j=0; j<nodeArray.length();j++){
                        JSONObject node = nodeArray.getJSONObject(j);
                        currentVisibleNodes.add(node.getString("name"));
                    }
                }

                generatePlotShapeFromJsResponse(invalidate);
            }catch (Exception e){
                Log.e("SankeyWebDataManager", "error parsing response to json array " + e);
            }

        }
    }
}
