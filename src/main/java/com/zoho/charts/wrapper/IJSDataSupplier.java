package com.zoho.charts.wrapper;

import android.webkit.ValueCallback;

import java.util.ArrayList;

/**
 * Runs layout functions of JavaScript pages and hands their results back.
 */
public interface IJSDataSupplier {

    /**
     * Loads the pages; the callback runs once they are ready.
     */
    void initSupplier(ArrayList<String> jsFiles, Runnable onInitCompletedCallBack);

    void executeJSFunction(String functionName, Object[] parameters, ValueCallback<Object> callback);

    void closeDataSupplier();

    boolean isDataSupplierReady();
}
