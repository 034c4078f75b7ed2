/*
 * Runs JavaScript for the chart inside a hidden WebView that is added to the chart as a child
 * view. initSupplier loads a page. When it finishes, onPageFinished marks the supplier ready and
 * runs the callback that initSupplier stored. executeJSFunction then evaluates a call string in
 * that page and passes its result on.
 */
package com.zoho.charts.wrapper;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zoho.charts.plot.charts.ZChart;

import java.util.ArrayList;

class WebJSDataSupplier extends WebViewClient implements IJSDataSupplier {

    private WebView webView;

    private boolean isReadyToPrepareData;

    private Runnable onInitCompletedCallBack = null;

    public WebJSDataSupplier(ZChart chart) {
        // Readiness stays false until a page finishes loading.
        isReadyToPrepareData = false;
        setWebView(chart);
    }

    private void setWebView(ZChart chart) {
        webView = new WebView(chart.getContext());
        // The view is never shown; it is only attached to the chart so the page can load and run
        // scripts.
        webView.setVisibility(View.GONE);
        chart.addView(webView);

        webView.setInitialScale(1);
        WebView.setWebContentsDebuggingEnabled(false);
        webView.getSettings().setLoadWithOverviewMode(true);// Setting this mode to load the web page zoomed out as overview

        webView.getSettings().setUseWideViewPort(true);// Setting this mode to use the Virtual Window mode. ie., This mode makes the web browser to consider the web page size larger than the device's actual size.

        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setDomStorageEnabled(false);

        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.setBackgroundColor(Color.TRANSPARENT);

        // Registering this object lets it receive the page events, and onPageFinished is what sets
        // readiness.
        webView.setWebViewClient(this);
    }

    @Override
    public void initSupplier(ArrayList<String> jsFiles, Runnable onInitCompletedCallBack) {
        // A null or empty list returns without storing the callback, so that callback never runs;
        // only the first URL is loaded.
        if (jsFiles == null || jsFiles.isEmpty()) {
            return;
        }
        this.onInitCompletedCallBack = onInitCompletedCallBack;
        webView.loadUrl(jsFiles.get(0));
    }

    @Override
    public void executeJSFunction(final String functionName, final Object[] parameters, final ValueCallback<Object> callback) {
        // Parameters are joined with commas in their plain string form without quoting, so each
        // must already be JavaScript source: name f with a parameter holding the text {"a":1} and
        // the number 2 gives f({"a":1},2).
        String url = functionName + "(";
        String appendString = "";
        for (Object param : parameters) {
            url += appendString + param;
            appendString = ",";
        }
        url += ")";
        // With a null callback the page's result is thrown away; otherwise the String result is
        // passed on as an Object.
        ValueCallback<String> webViewCallback = null;
        if (callback != null) {
            webViewCallback = new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String jsResult) {
                    callback.onReceiveValue(jsResult);
                }
            };
        }

        webView.evaluateJavascript(url, webViewCallback);
    }

    @Override
    public void closeDataSupplier() {
        webView.clearHistory();
    }

    @Override
    public boolean isDataSupplierReady() {
        return isReadyToPrepareData;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Every navigation is loaded in this same WebView, and returning true tells WebView the
        // app has handled it.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Readiness is set on every finished page and is never cleared in this class, and the
        // stored callback runs again on each later page load.
        isReadyToPrepareData = true;
        if (onInitCompletedCallBack != null) {
            onInitCompletedCallBack.run();
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        Log.e("shapeGenerator", "web view threw error");
    }
}
