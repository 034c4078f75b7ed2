/*
 * Builds the layout page's URL with the word cloud fonts as query parameters, turns the visible
 * words and the size, padding and rotation settings into a JSON text for the page, and keeps the
 * page's answer. The page from getJsFilesToBeLoaded has to be loaded before getDataInFormat's text
 * is sent to it. The callback from getOnDataPackedCallback stores the answer in the inherited
 * prevPreparedJson and then calls generatePlotShapeFromJsResponse, so the shapes are built from
 * whatever answer was last stored.
 */
package com.zoho.charts.wrapper;

import android.util.Log;
import android.webkit.ValueCallback;

import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.model.datasetoption.WordCloudDatasetOption;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.plotdata.WordCloudPlotOption;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends the word cloud's words to the layout page and keeps the placed words it answers with.
 */
class WordCloudWebDataManager extends WordCloudDataManager {

    WordCloudWebDataManager(ZChart chart) {
        super(chart);
    }

    /**
     * The layout page, with the datasets' font files as parameters q0, q1, ... ("name,path").
     */
    @Override
    public ArrayList<String> getJsFilesToBeLoaded() {
        StringBuilder parameters = new StringBuilder();
        List<String> fontFileNames = new ArrayList<>();
        for (DataSet dataSet : chart.getData().getDataSetByType(ZChart.ChartType.WORD_CLOUD)) {
            if (!(dataSet.getDataSetOption() instanceof WordCloudDatasetOption)) {
                continue;
            }
            WordCloudDatasetOption option = (WordCloudDatasetOption) dataSet.getDataSetOption();
            String fontFileName = option.getFontFileName();
            // A font name is added once even if several datasets use it, and its q number is the
            // count of distinct fonts already added; for example, fonts A, A, B give only q0 and
            // q1.
            if (fontFileName != null && !fontFileNames.contains(fontFileName)) {
                // A font from assets is passed by its name alone, while any other font gets the
                // android_res font URL in front of its name.
                String prefix = option.isFontFamilyFromAsset() ? "" : "file:///android_res/font/";
                parameters.append('q').append(fontFileNames.size()).append('=').append(fontFileName)
                        .append(',').append(prefix).append(fontFileName).append('&');
                fontFileNames.add(fontFileName);
            }
        }
        ArrayList<String> urls = new ArrayList<>(1);
        // The query keeps its trailing '&', and the page URL has no query at all when no dataset
        // names a font file.
        urls.add("file:///android_asset/WordCloudLayout.html" + (parameters.length() > 0 ? "?" + parameters : ""));
        return urls;
    }

    /**
     * The visible words of each word cloud dataset as [text, value, set index, enabled entry
     * index], with the size range, paddings, rotations and the content size.
     */
    @Override
    Object getDataInFormat() {
        JSONObject result = new JSONObject();
        try {
            WordCloudPlotOption option = (WordCloudPlotOption) chart.getPlotOptions(ZChart.ChartType.WORD_CLOUD);
            JSONArray allValues = new JSONArray();
            double maxValue = 0;
            List<DataSet> dataSets = chart.getData().getDataSets();
            for (int setIndex = 0; setIndex < dataSets.size(); setIndex++) {
                DataSet dataSet = dataSets.get(setIndex);
                // Every dataset gets an array here, empty if it is hidden or not a word cloud, so
                // that an array's position in "data" equals the set index stored in its words.
                JSONArray values = new JSONArray();
                if (dataSet.chartType == ZChart.ChartType.WORD_CLOUD && dataSet.isVisible()) {
                    for (Entry entry : dataSet.getValues()) {
                        // A NaN value is skipped, because org.json's JSONArray.put(double) throws
                        // on NaN.
                        if (entry.isVisible && entry.getxString() != null && !Double.isNaN(entry.getY())) {
                            JSONArray word = new JSONArray();
                            word.put(entry.getxString());
                            word.put(entry.getY());
                            word.put(setIndex);
                            word.put(dataSet.getEnabledEntryIndex(entry));
                            values.put(word);
                            // maxValue starts at 0, so with no words, or only negative values,
                            // dataMax is 0.
                            maxValue = Math.max(maxValue, entry.getY());
                        }
                    }
                }
                allValues.put(values);
            }
            result.put("data", allValues);
            JSONObject config = new JSONObject();
            config.put("dataMin", 0.0);
            config.put("dataMax", maxValue);
            // Without word cloud plot options, the size, padding and rotation keys are left out of
            // the config.
            if (option != null) {
                config.put("minSize", option.minSizePercentage);
                config.put("maxSize", option.maxSizePercentage);
                config.put("interPadding", option.interPaddingInDp);
                config.put("outerPadding", option.outerPaddingInDp);
                config.put("rotation", new JSONArray(option.rotation));
            }
            config.put("width", chart.getViewPortHandler().contentWidth());
            config.put("height", chart.getViewPortHandler().contentHeight());
            result.put("config", config);
        } catch (JSONException e) {
            Log.e("WordCloudWebDataManager", "error getDataInFormat " + e);
        }
        return result.toString();
    }

    /**
     * Keeps the placed words and builds the shapes from them.
     */
    @Override
    ValueCallback<Object> getOnDataPackedCallback(final boolean invalidate) {
        return new ValueCallback<Object>() {
            @Override
            public void onReceiveValue(Object value) {
                // Both a null value and the text "null" clear the stored layout, and the shapes
                // are still generated afterwards.
                prevPreparedJson = value == null || "null".equals(value) ? null : value.toString();
                generatePlotShapeFromJsResponse(invalidate);
            }
        };
    }
}
