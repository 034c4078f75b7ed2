/*
 * Shows the URL from its launch intent in a web view with JavaScript on and a progress bar during
 * each page load, closing at once if no URL was given. Every navigation is checked against the
 * redirect URL from IAMClientSDKImpl; a match is kept out of the web view and turned into this
 * activity's intent before the SDK handles it. If the activity is destroyed without a match, the
 * token callback hears user_cancelled.
 */
package com.zoho.accounts.clientframework;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

/**
 * In-app web view for the portal sign-in page, used when no custom tab can be opened. When the
 * page redirects to the SDK's redirect URL, the redirect is handed to
 * IAMClientSDK.handleRedirection as the custom-tab flow does.
 */
public class WebViewActivity extends AppCompatActivity {

    /**
     * Cleared only when a redirect is caught; onDestroy reads it to tell a finished sign-in from a
     * closed one.
     */
    private boolean isUserClosing = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        String url = getIntent().getStringExtra("com.zoho.accounts.url");
        if (url == null || url.isEmpty()) {
            // finish() still leads to onDestroy with isUserClosing true, so a missing URL reaches
            // the callback as user_cancelled.
            finish();
            return;
        }
        final ProgressBar progressBar = findViewById(R.id.pbProgress);
        WebView webView = findViewById(R.id.wvWebView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true keeps the web view from loading the redirect itself.
                return handleUrl(request.getUrl());
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.loadUrl(url);
    }

    private boolean handleUrl(Uri uri) {
        String redirUrl = IAMClientSDKImpl.getInstance(this).getRedirUrl();
        // A prefix match, so the redirect URL followed by query parameters still matches; with no
        // redirect URL every page loads normally.
        if (redirUrl != null && uri.toString().startsWith(redirUrl)) {
            isUserClosing = false;
            setIntent(new Intent(Intent.ACTION_VIEW, uri));
            IAMClientSDK.getInstance(this).handleRedirection(this);
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isUserClosing) {
            IAMTokenCallback tokenCallback = IAMClientSDKImpl.getTokenCallback();
            if (tokenCallback != null) {
                tokenCallback.onTokenFetchFailed(IAMErrorCodes.user_cancelled);
            }
        }
    }
}
