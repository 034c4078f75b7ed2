/*
 * Shows either the terms of service or the privacy policy in an embedded web view, chosen by the
 * "content" intent extra. onCreate binds the views, then loadPrivacyPolicy picks the title and
 * URL, and setPrivacyUrl configures and loads the WebView. The inner client keeps every link
 * inside the same view, toggles the progress bar around page loads, and swaps in a bundled error
 * page when the main URL fails. The url field is shared between loading and error handling, so it
 * has to be set before the load starts.
 */
package com.zoho.zohopulse.main;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import com.zoho.zohopulse.ParentActivity;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.constants.BuildConstants;
import com.zoho.zohopulse.commonUtils.constants.PulseConstants;
import com.zoho.zohopulse.viewutils.CustomTextView;

public class PrivacyPolicy extends ParentActivity implements View.OnClickListener {

    Toolbar toolbar;
    CustomTextView titleName;
    ImageView downloadFile;
    WebView webView;
    String url;
    /**
     * Default when the intent has no "content" extra. Any value other than "TOS", including a null
     * extra, shows the privacy policy.
     */
    String content ="PrivacyPolicy";
    ProgressBar progressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_policy_files);
        if(getIntent()!=null && getIntent().hasExtra("content")){
            content = getIntent().getStringExtra("content");
        }
        // Order matters here: initView binds webView and titleName before loadPrivacyPolicy uses
        // them. If initView throws partway, its catch swallows the error and every field after the
        // failing line stays null.
        initView();
        initListener();
        loadPrivacyPolicy();
    }

    /**
     * Each dark-mode setting is applied only when the installed WebView supports that feature.
     * Force-dark follows the activity's night mode: night YES turns it on with user-agent
     * darkening only, while NO or UNDEFINED turn it off.
     */
    private void setDarkWebview(){
        if (WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)) {
            WebSettingsCompat.setAlgorithmicDarkeningAllowed(webView.getSettings(), true);
        }
        if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
            // Masking uiMode keeps only the night bits, so other flags in the configuration cannot
            // change which case the switch takes.
            int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            switch (nightModeFlags) {
                case Configuration.UI_MODE_NIGHT_YES:
                    WebSettingsCompat.setForceDark(webView.getSettings(), WebSettingsCompat.FORCE_DARK_ON);
                    if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK_STRATEGY)) {
                        WebSettingsCompat.setForceDarkStrategy(webView.getSettings(), WebSettingsCompat.DARK_STRATEGY_USER_AGENT_DARKENING_ONLY);
                    }
                    break;

                case Configuration.UI_MODE_NIGHT_NO:
                case Configuration.UI_MODE_NIGHT_UNDEFINED:
                    WebSettingsCompat.setForceDark(webView.getSettings(), WebSettingsCompat.FORCE_DARK_OFF);
                    break;
            }
        }
    }

    private void initView(){
        try{
            downloadFile = findViewById(R.id.download_file);
            webView = findViewById(R.id.web_view);
            titleName = findViewById(R.id.title_name);
            progressBar = findViewById(R.id.progress_bar);
            // The download action is hidden because this screen only displays a page.
            downloadFile.setVisibility(View.GONE);
            toolbar = findViewById(R.id.tool_bar_rl);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // Called only after webView is bound, because it reads the WebView's settings.
            setDarkWebview();
        } catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }
    private void loadPrivacyPolicy() {
        // The comparison is exact and case-sensitive, so "tos" or a null content falls through to
        // the privacy policy.
        if(content!=null && content.equals("TOS")) {
            titleName.setText(getString(R.string.terms_of_service));
            url= getTosURL();
        }
        else {
            titleName.setText(getString(R.string.privacy_policy));
            url = getPrivacyURL();
        }
        // The URL is stored in the field first, so onReceivedError can compare a failing request
        // against it.
        setPrivacyUrl(url);
    }
    private void initListener(){ }

    private String getPrivacyURL() {
        String url = PulseConstants.getPrivacyPolicyUrl();
        String baseDomain=BuildConstants.getBaseDomain();
        // Every "%s" in the template is replaced with the base domain. A template with no "%s"
        // comes back unchanged.
        url = url.replace("%s", baseDomain);
        return url;
    }

    private String getTosURL() {
        String url = PulseConstants.getTOSUrl();
        // The domain is substituted only when at least one of these string resources equals "SDK".
        // Otherwise the TOS template is returned untouched.
        if ("SDK".equals(getString(R.string.zoho_connect)) || "SDK".equals(getString(R.string.zoho_connect_debug)) ||
                "SDK".equals(getString(R.string.zoho_connect_client)) || "SDK".equals(getString(R.string.zoho_connect_client_debug) )
                        || "SDK".equals(getString(R.string.j_connect)) || "SDK".equals(getString(R.string.j_connect_debug) )) {
            String BASE_DOMAIN=BuildConstants.getBaseDomain();
            url = url.replace("%s",BASE_DOMAIN );
        }
        return url;
    }

    @Override
    public void onClick(View v) {
        // Only the back_btn id finishes the activity; clicks on any other view do nothing.
        if(v.getId() == R.id.back_btn){
            finish();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            // The toolbar's up arrow behaves like the back button, but the return value still
            // comes from the superclass.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void setPrivacyUrl(String url) {
        webView.setScrollContainer(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        // These settings are applied before the client is attached and the URL is loaded, so the
        // first page already uses them.
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        SignInWebViewClient mSignInWebViewClient = new SignInWebViewClient();
        webView.setWebViewClient(mSignInWebViewClient);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.loadUrl(url);
    }

    private class SignInWebViewClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            try {
                Uri errorUrl = request.getUrl();
                // Only a failure of the main page URL, matched by exact string, replaces the
                // content with the bundled error page. Failed sub-resources such as images, or a
                // failing URL that differs after a redirect, leave the page as it is.
                if (errorUrl != null && !TextUtils.isEmpty(url)) {
                    if (errorUrl.toString().equals(url)) {
                        view.loadUrl("file:///android_asset/myerrorpage.html");
                    }
                }
            } catch (Exception e) {
               PrintStackTrack.printStackTrack(e);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String urlPage) {
            try {
                // Each link is loaded into this same WebView. Returning true tells the WebView
                // that the app has handled the navigation itself.
                view.loadUrl(urlPage);
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }

            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            try {
                progressBar.setVisibility(View.GONE);
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            try {
                // The bar is shown at every page start and hidden in onPageFinished, including
                // when the bundled error page loads.
                progressBar.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }

    }

}
