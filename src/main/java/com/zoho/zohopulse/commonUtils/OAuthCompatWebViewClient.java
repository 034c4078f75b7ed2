package com.zoho.zohopulse.commonUtils;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zoho.zohopulse.apiUtils.ApiUtils;

/**
 * A WebViewClient for pages that load the portal's own resources (images, files) which, since the
 * move to OAuth, need the user's token: GET requests to the app's hosts are fetched through
 * ApiUtils.getWebResourceResponse, which adds the token; anything else (or a failed fetch) is
 * loaded by the WebView as usual.
 */
public class OAuthCompatWebViewClient extends WebViewClient {

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        try {
            if (request != null && request.getUrl() != null && "GET".equalsIgnoreCase(request.getMethod())) {
                WebResourceResponse response = ApiUtils.getWebResourceResponse(request.getUrl().toString());
                if (response != null) {
                    return response;
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return super.shouldInterceptRequest(view, request);
    }
}
