package com.zoho.charts.wrapper;

import com.zoho.charts.plot.charts.ZChart;

/**
 * Wrapper class to get the WordCloud Plot object from javascript
 * using webview for every chart types
 */
public class WordCloudDataWrapper {

    private final IJSDataSupplier jsDataSupplier;

    private final WordCloudDataManager wordCloudDataManager;

    /**
     * Instantiates a new Word cloud data wrapper.
     *
     * @param chart the chart
     */
    public WordCloudDataWrapper(ZChart chart) {
        jsDataSupplier = new WebJSDataSupplier(chart);
        wordCloudDataManager = new WordCloudWebDataManager(chart);
    }

    /**
     * Gets on shapes prepared on js response.
     *
     * @return the on shapes prepared on js response
     */
    public Runnable getOnShapesPreparedOnJsResponse() {
        // The runnable is set to null after its first use, so this can return null once a response
        // has been handled.
        return wordCloudDataManager.onShapesPreparedOnJsResponse;
    }

    /**
     * Sets on shapes prepared on js response.
     *
     * @param onShapesPreparedOnJsResponse the on shapes prepared on js response
     */
    public void setOnShapesPreparedOnJsResponse(Runnable onShapesPreparedOnJsResponse) {
        wordCloudDataManager.onShapesPreparedOnJsResponse = onShapesPreparedOnJsResponse;
    }

    private void loadJSFiles(boolean invalidate) {
        jsDataSupplier.initSupplier(wordCloudDataManager.getJsFilesToBeLoaded(), new MyRunnable(invalidate));
    }

    /**
     * When scripts need loading, data is requested from JavaScript only after the page finishes;
     * otherwise the last saved response is parsed again without calling JavaScript.
     */
    public void prepareShapes(boolean isLoadJSFilesRequired,boolean invalidate) {
        if (isLoadJSFilesRequired) {
            loadJSFiles(invalidate);
        } else {
            wordCloudDataManager.generatePlotShapeFromJsResponse(invalidate);
        }
    }

    private void callJSForData(boolean invalidate) {
        // The formatted data is passed as the only argument to the page's getPrepareData function.
        Object[] parameters = new Object[]{wordCloudDataManager.getDataInFormat()};
        jsDataSupplier.executeJSFunction("getPrepareData", parameters, wordCloudDataManager.getOnDataPackedCallback(invalidate));
    }

    /**
     * This runnable is called once jsDataSupplier initialization is completed
     */
    private class MyRunnable implements Runnable {
        /**
         * Carried so the invalidate choice made when loading starts still applies when the page
         * later finishes.
         */
        boolean invalidate;
        public MyRunnable(boolean invalidate){
            this.invalidate = invalidate;
        }
        @Override
        public void run() {
            WordCloudDataWrapper.this.callJSForData(invalidate);
        }
    }
}
