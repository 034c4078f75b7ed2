/*
 * Computes a packed-bubble layout by sending the chart's entries as JSON to a JavaScript function,
 * doPackLayout, in a WebView. The circles it returns become marker shapes on the chart's
 * packed-bubble plot object. When the page finishes loading, a first layout runs and the generator
 * marks itself ready; later calls either lay out current data again or rebuild shapes from the
 * last result. Data moves through prepareData and the tree walkers, then evaluateJavascript,
 * parseData and prepareShapeFromWebViewResponse, and ends with the chart's pre-render callback and
 * the optional onShapePreparedCallBack. LABEL_PAINT and LABEL_SIZE are static, so every instance
 * writes to the same two objects.
 */
package com.zoho.charts.shape;

import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.model.datasetoption.MarkerProperties;
import com.zoho.charts.model.datasetoption.PackedBubbleDataSetOption;
import com.zoho.charts.plot.ShapeGenerator.MarkerShapeCreator;
import com.zoho.charts.plot.ShapeGenerator.TextShapeGenerator;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.plotdata.PackedBubblePlotOption;
import com.zoho.charts.plot.utils.FSize;
import com.zoho.charts.plot.utils.MPPointF;
import com.zoho.charts.plot.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackedBubbleWebShapeGenerator extends WebViewClient {

    /**
     * Becomes true only after onPageFinished has issued the first layout request.
     */
    private boolean isReadyToPrepareData = false;
    /**
     * Scratch objects reused to measure every label. Font settings are written into LABEL_PAINT
     * once per data set, before that set's labels are measured.
     */
    private static final Paint LABEL_PAINT =  new Paint();
    private static final FSize LABEL_SIZE = FSize.getInstance(0,0);
    ZChart chart;
    Runnable onShapePreparedCallBack = null;
    /**
     * Raw JSON text from the last doPackLayout call. It is reused when shapes are rebuilt without
     * new data, and it stays null until the first result arrives.
     */
    private String prevPreparedJson = null;

    public PackedBubbleWebShapeGenerator(ZChart chart){
        this.chart = chart;
    }

    public boolean isReadyToPrepareData() {
        return isReadyToPrepareData;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loads every navigation inside this same WebView and reports it as handled.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The first layout runs from fresh data with no per-call callback. The ready flag is set
        // right after the request is issued, while the result itself arrives later,
        // asynchronously.
        preparePackedBubbleShapes(view, null, true);
        isReadyToPrepareData = true;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        Log.e("shapeGenerator","web view threw error");
    }

    /**
     * When prepareFromNewData is true, the data tree is serialized and sent to doPackLayout, and
     * all later work runs in the asynchronous result callback. When it is false, the stored
     * prevPreparedJson is parsed again at once. In both paths onShapesPrepared runs before the
     * chart's callback and the instance's callback.
     */
    public void preparePackedBubbleShapes(WebView view, Runnable onShapesPrepared, boolean prepareFromNewData){

        if(prepareFromNewData) {
            HashMap<String, Object> data = prepareData();
            String jsonData = new JSONObject(data).toString();

            // The script arguments are the JSON tree followed by the view-port content width and
            // height.
            view.evaluateJavascript("doPackLayout("+ jsonData + "," + chart.getViewPortHandler().contentWidth() + "," + chart.getViewPortHandler().contentHeight() +")", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    // Stored before parsing, so a later rebuild without new data reuses exactly
                    // this result.
                    prevPreparedJson = s;
                    parseData(s);
                    if(onShapesPrepared != null) {
                        onShapesPrepared.run();
                    }
                    callRequiredCallBacks();
                }
            });
        }else {
           // If no result has arrived yet, prevPreparedJson is null and parseData builds no
           // shapes, yet the callbacks below still run.
           parseData(prevPreparedJson);
            if(onShapesPrepared != null) {
                onShapesPrepared.run();
            }
            callRequiredCallBacks();
        }



    }




    /**
     * Builds the root of the tree sent to the script: a node named root with setIndex -1, a null
     * value, an empty index path, and children taken from each visible packed-bubble data set. In
     * FLAT mode only leaves are gathered, directly under the root. Otherwise each top-level entry
     * keeps its nested subtree.
     */
    private HashMap<String,Object> prepareData(){
        List<DataSet> visibleDataSets = chart.getData().getDataSetByType(ZChart.ChartType.PACKED_BUBBLE);
        HashMap<String,Object> rootData = null;
        DataSet set = null;
        PackedBubblePlotOption options = (PackedBubblePlotOption) chart.getPlotOptions().get(ZChart.ChartType.PACKED_BUBBLE);
        ArrayList<Object> entryDataArr = new ArrayList<>();
        // i, the position in this filtered list, becomes the setIndex of every node built from the
        // set.
        for(int i=0; i< visibleDataSets.size() ; i++){
            set = visibleDataSets.get(i);
            if(set.isVisible()) {
                // entryIndex also counts null entries, so the first element of each index path is
                // the entry's position in set.getValues().
                int entryIndex = 0;
                for (Entry entry : set.getValues()) {
                    if(entry != null) {
                        ArrayList<Object> indexArray = new ArrayList<>();
                        indexArray.add(entryIndex);
                        if(options.packMode == PackedBubblePlotOption.PackMode.FLAT){
                            traverseFlatTree(entry,i, entryDataArr,indexArray);
                        }else{
                            HashMap<String,Object> entryData = traverseTree(entry,i, indexArray);
                            entryDataArr.add(entryData);
                        }

                    }
                    entryIndex++;
                }
            }
        }

        rootData = new HashMap<>();
        rootData.put("name","root");
        rootData.put("children",entryDataArr);
        // A null value marks a grouping node; only leaves carry a numeric value.
        rootData.put("value",null);
        rootData.put("setIndex",-1);
        rootData.put("indexArray",new ArrayList<Object>());

        return rootData;
    }

    /**
     * For a leaf, returns a map with name, value, setIndex and index path, or null if the leaf is
     * hidden or its y is NaN. For a node with children, it recurses with the path extended by each
     * child's position and returns a group node with a null value. A group is still returned when
     * all its children were dropped, with an empty children list. Example: the second child of
     * top-level entry 3 gets the path [3, 1].
     */
    private HashMap<String,Object> traverseTree(Entry entry, int setIndex, ArrayList<Object> indexArray){
        if(entry.childEntries.size() == 0) {
            if (entry.isVisible && !Double.isNaN(entry.getY())) {
                HashMap<String, Object> entryData = new HashMap<>();
                entryData.put("name", entry.getxString());
                entryData.put("value", entry.getY());
                entryData.put("setIndex", setIndex);
                entryData.put("indexArray", indexArray);
                return entryData;
            }else {
                return null;
            }

        }else {
            ArrayList<Object> entryDataArr = new ArrayList<>();
            for(int entryIndex = 0; entryIndex < entry.childEntries.size(); entryIndex++) {
                Entry subEntry = entry.childEntries.get(entryIndex);
                if(subEntry != null) {
                    // Each child gets its own copy of the path, so siblings never extend a shared
                    // list.
                    ArrayList<Object> newArrayList = new ArrayList<>(indexArray);
                    newArrayList.add(entryIndex);
                    HashMap<String, Object> subEntryData = traverseTree(subEntry, setIndex, newArrayList);
                    if(subEntryData != null) {
                        entryDataArr.add(subEntryData);
                    }
                }
            }
            HashMap<String,Object> entryData = new HashMap<>();
            entryData.put("name",entry.getxString());
            entryData.put("children",entryDataArr);
            entryData.put("setIndex",setIndex);
            entryData.put("value",null);
            entryData.put("indexArray",indexArray);
            return entryData;
        }
    }

    /**
     * Uses the same leaf test and path building as traverseTree, but qualifying leaves are
     * appended straight to entryDataArr and no group nodes are emitted. The layout therefore sees
     * a single level of bubbles.
     */
    private void traverseFlatTree(Entry entry, int setIndex,ArrayList<Object> entryDataArr, ArrayList<Object> indexArray){
        if(entry.childEntries.size() == 0) {
            if (entry.isVisible && !Double.isNaN(entry.getY())) {
                HashMap<String, Object> entryData = new HashMap<>();
                entryData.put("name", entry.getxString());
                entryData.put("value", entry.getY());
                entryData.put("setIndex", setIndex);
                entryData.put("indexArray", indexArray);
                entryDataArr.add(entryData);
            }
        }else {
            for(int entryIndex = 0; entryIndex < entry.childEntries.size(); entryIndex++) {
                // Null children are skipped, but the loop index still advances, so paths keep
                // matching positions in childEntries.
                ArrayList<Object> newArrayList = new ArrayList<>(indexArray);
                newArrayList.add(entryIndex);
                if(entry.childEntries.get(entryIndex) == null){
                    continue;
                }
                traverseFlatTree(entry.childEntries.get(entryIndex), setIndex,entryDataArr,newArrayList);
            }
        }
    }

    /**
     * Expects a JSON array of circle objects, each with setIndex, name, radius, x, y, value and
     * indexArray, and groups them by setIndex. radius, x and y are read with getInt, so fractional
     * numbers from the script are cut toward zero (12.9 becomes 12). A JSONException ends the
     * loop, but circles parsed before it are still turned into shapes.
     */
    private void parseData(String jsonString){

        Map<Integer, List<Map<String,Object>>> framedData  = new HashMap<>();
        if(jsonString != null) {
            try {
                Map<String,Object> framedEntryData;
                JSONArray dataArray = new JSONArray(jsonString);
                for (int dataIndex = 0; dataIndex < dataArray.length(); dataIndex++) {
                    framedEntryData = new HashMap<>();
                    JSONObject entryData = dataArray.getJSONObject(dataIndex);
                    int setIndex = entryData.getInt("setIndex");
                    if (!framedData.containsKey(setIndex)) {
                        framedData.put(setIndex, new ArrayList<Map<String, Object>>());
                    }
                    framedEntryData.put("name", entryData.getString("name"));
                    framedEntryData.put("radius", entryData.getInt("radius"));
                    framedEntryData.put("x", entryData.getInt("x"));
                    framedEntryData.put("y", entryData.getInt("y"));
                    String entryValue = entryData.getString("value");
                    // The value is first read as text so that a JSON null, which reads as the
                    // string null, becomes NaN instead of failing in getDouble. Group nodes arrive
                    // this way.
                    framedEntryData.put("value", entryValue.equals("null") ? Double.NaN : entryData.getDouble("value"));

                    JSONArray packedArray = entryData.getJSONArray("indexArray");
                    ArrayList<Integer> packedIntArr = convertToIntArray(packedArray);
                    framedEntryData.put("indexArray", packedIntArr);
                    framedData.get(setIndex).add(framedEntryData);
                }
            } catch (JSONException e) {
                Log.e("PackedBubbleERROR", " ON PARSING Packed Bubble DATA" + e);
            }

            prepareShapeFromWebViewResponse(framedData);
        }

    }

    /**
     * Replaces the plot object's series with a new empty PlotSeries first, so an empty result
     * leaves nothing to draw. The shape list is attached only after every circle is converted; if
     * an exception occurs, the new series gets no shapes from this call.
     */
    private void prepareShapeFromWebViewResponse(Map<Integer, List<Map<String,Object>>> framedData){

        PackedBubblePlotObject plotObject = (PackedBubblePlotObject) chart.getPlotObjects().get(ZChart.ChartType.PACKED_BUBBLE);

        try {
            PlotSeries plotSeries = new PlotSeries();
            plotObject.setPackedBubbleSeries(plotSeries);
            if (framedData.isEmpty()) {
                return;
            }

            ArrayList<IShape> shapeList = new ArrayList<>();
            // One FSize shared with the marker properties and rewritten for every circle just
            // before createMarker is called.
            FSize maxSize = FSize.getInstance(0, 0);
            // The same anchor point (0.5, 0.5) is passed for every label.
            MPPointF axisCoordinates = MPPointF.getInstance(0.5f, 0.5f);

            for (int setIndex : framedData.keySet()) {

                if (setIndex < 0) {
                    continue;
                }
                DataSet set = (DataSet) chart.getData().getDataSetByIndex(setIndex);
                if (set != null) {
                    int axisIndex = set.getAxisIndex();
                    break;
                }
            }

            DataSet set = null;
            PackedBubbleDataSetOption dsOptions = null;
            MarkerProperties markerProperties;
            float labelOffsetX, labelOffsetY;
            PackedBubblePlotOption options = (PackedBubblePlotOption) chart.getPlotOptions().get(ZChart.ChartType.PACKED_BUBBLE);
            for (int setIndex : framedData.keySet()) {
                // In FLAT mode, circles with setIndex -1, the root's index, produce no shape. In
                // other modes they go through the lookup below and take the gray fallback style
                // when no set is found.
                if(setIndex == -1 && options.packMode == PackedBubblePlotOption.PackMode.FLAT)
                    continue;
                set = (DataSet) chart.getData().getDataSetByIndex(setIndex);
                dsOptions = (set == null) ? null : (PackedBubbleDataSetOption) set.getDataSetOption();
                if (set != null) {
                    markerProperties = dsOptions.getShapeProperties();

                    LABEL_PAINT.setTextSize(set.getValueTextSize());
                    LABEL_PAINT.setTypeface(set.getValueTypeface());
                    LABEL_PAINT.setColor(set.getValueTextColor());
                    LABEL_PAINT.setTextAlign(Paint.Align.LEFT);

                    labelOffsetX = Utils.convertDpToPixel(set.getValueOffset().x);
                    labelOffsetY = Utils.convertDpToPixel(set.getValueOffset().y);

                } else {
                    // Circles with no data set get a fixed gray circle style and never get labels,
                    // because label creation requires a set.
                    markerProperties = new MarkerProperties();
                    markerProperties.setFillColor(Color.GRAY);
                    markerProperties.setFillAlpha(100);
                    markerProperties.setStrokeColor(Color.GRAY);
                    markerProperties.setStrokeAlpha(200);
                    markerProperties.setType(MarkerShape.MarkerType.CIRCLE);
                    markerProperties.setStrokeWidth(1);
                    labelOffsetX = 0;
                    labelOffsetY = 0;
                }

                markerProperties.setSize(maxSize);
                int strokeWidthPx = markerProperties.getStrokeWidth();

                for (Map<String,Object> entryData : framedData.get(setIndex)) {
                    float radius =  ((Integer)entryData.get("radius")).floatValue();
                    double value =  Double.parseDouble(entryData.get("value").toString());
                    float valueX = chart.getPlotTransformerX().getPixelForValue(((Integer) entryData.get("x")).floatValue());
                    float valueY = chart.getPlotTransformerY().getPixelForValue(((Integer) entryData.get("y")).floatValue());

                    // getPixelRangeForDomainValue turns the span from valueX - radius to valueX +
                    // radius into a pixel width. The y transformer does the same for the height.
                    float radiusInPixels = chart.getPlotTransformerX().getPixelRangeForDomainValue(valueX - radius, valueX + radius);

                    // The stroke width is subtracted from each span. Example: a 40-pixel span with
                    // a 2-pixel stroke gives a 38-pixel marker, which is also the size a label
                    // must fit within.
                    maxSize.width = radiusInPixels - strokeWidthPx;
                    maxSize.height = chart.getPlotTransformerY().getPixelRangeForDomainValue(valueY - radius, valueY + radius) - strokeWidthPx;

                    MarkerShape dataShape = MarkerShapeCreator.createMarker(markerProperties, valueX, valueY, 0);

                    IShape textShape;
                    String labelText = (String) entryData.get("name");
                    Entry entry = null;
                    List<Integer> indexArray;
                    // The index path is replayed against the data set: the first index picks the
                    // top-level entry, and each later one descends into childEntries. For example,
                    // [3, 1] gives the second child of the fourth entry.
                    if (set != null && labelText != null) {
                        indexArray = (List<Integer>) entryData.get("indexArray");
                        if (indexArray.size() > 0) {
                            entry = set.getEntryForIndex(indexArray.get(0));
                            for (int level = 1; level < indexArray.size(); level++) {
                                entry = entry.childEntries.get(indexArray.get(level));
                            }
                        }
                    }

                    // A negative colourIndex gives every bubble of a set the set's colour.
                    // Otherwise each bubble takes its entry's colour, and a bubble with no entry
                    // keeps whatever colour createMarker gave it.
                    if(set != null && options.colourIndex < 0){
                        dataShape.setColor(chart.getColor(set));
                    } else if(entry != null){
                        dataShape.setColor(chart.getColor(entry));
                    }

                    // The resolved entry, possibly null, is stored as shape data so the plot
                    // object's getShapeForObject can find the shape from its entry.
                    dataShape.setData(entry);

                    // Only circles with a numeric value in sets with values enabled get labels.
                    // The text comes from the set's formatter, and it is dropped when it does not
                    // fit the marker width.
                    if (set != null && set.isDrawValuesEnabled() && !Double.isNaN(value)) {
                        textShape = generateLabels(chart.isRotated(), labelOffsetX, labelOffsetY, valueX,
                                valueY, maxSize.width, axisCoordinates, set.getValueFormatter().getFormattedValue(entry, value));
                        if (textShape != null) {
                            dataShape.addSubShape(textShape);
                        }
                    }
                    shapeList.add(dataShape);
                }
            }

            plotSeries.setShapeList(shapeList);
        }
        catch (Exception e) {
            Log.e("packed bubble", "error on creating shapes for packed bubble in generator");
        }
    }

    /**
     * Measures the text with the shared LABEL_PAINT and returns null if either its width or its
     * height exceeds maxSize, for example 45 pixels of text against a 38-pixel bubble. When the
     * chart is rotated, the two offset coordinates are passed in swapped order and the text is
     * turned 90 degrees.
     */
    private TextShape generateLabels(boolean isRotated, float labelOffsetX, float labelOffsetY, float x, float y, float maxSize, MPPointF axisCoordinates, String stringToDraw) {

        Utils.calcTextSize(LABEL_PAINT, stringToDraw, LABEL_SIZE);

        if (LABEL_SIZE.width > maxSize || LABEL_SIZE.height > maxSize) {
            return null;
        }

        return isRotated ?
                TextShapeGenerator.generateShapeForTextAt(stringToDraw, y+labelOffsetY, x + labelOffsetX, axisCoordinates, 90, Float.NaN,LABEL_PAINT ) :
                TextShapeGenerator.generateShapeForTextAt(stringToDraw, x + labelOffsetX, y + labelOffsetY, axisCoordinates, 0, Float.NaN, LABEL_PAINT);
    }

    /**
     * Converts the index path to Integers. On a JSONException it logs and returns the values read
     * up to that point.
     */
    private ArrayList<Integer> convertToIntArray(JSONArray jsonArr) {
        ArrayList<Integer> packedIntArr = new ArrayList<>(jsonArr.length());
        try {
            for (int indexArrItem = 0; indexArrItem < jsonArr.length(); indexArrItem++) {
                packedIntArr.add(jsonArr.getInt(indexArrItem));
            }
        } catch (JSONException e) {
            Log.e("PackedBubbleERROR", " ON PARSING Packed Bubble DATA" + e);
        }
        return packedIntArr;
    }


    /**
     * Both callbacks are optional. The chart's pre-render callback receives the chart and all of
     * its plot objects, and then the instance's own runnable runs.
     */
    private void callRequiredCallBacks(){
        if (chart.getPreRenderCallBack() != null) {
            chart.getPreRenderCallBack().onShapesPrepared(chart, chart.getPlotObjects());
        }
        if (onShapePreparedCallBack != null) {
            onShapePreparedCallBack.run();
        }
    }

    public void setOnShapePreparedCallBack(Runnable onShapePreparedCallBack) {
        this.onShapePreparedCallBack = onShapePreparedCallBack;
    }

    public Runnable getOnShapePreparedCallBack() {
        return onShapePreparedCallBack;
    }
}
