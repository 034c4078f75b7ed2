/*
 * Hosts the sign-in or sign-up page in an in-app WebView and turns how it ends into an SDK
 * callback. onPostCreate builds the URL from the launching intent, adds hide_flag and
 * hidegooglesignin when they are missing, loads it, and checks each navigation for the configured
 * redirect URL, which is handed to handleRedirection. Every other exit goes through onDestroy,
 * which reports exitErrorCode to the token callback unless a redirect cleared isUserClosing. A
 * data-center switch instead flips isCNSetup and restarts the same flow. The floating data-center
 * and feedback tags are wired in onPostCreate, hidden in onPause and shown again in onResume.
 */
package com.zoho.accounts.zohoaccounts;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

public class WebViewActivity extends AppCompatActivity {
    /**
     * Floating tags looked up in onPostCreate; either may be null when the layout lacks it, hence
     * the null checks in hideFloatingFlags and unHideFloatingFlags.
     */
    private ImageView dcSwitch, feedback;
    private WebView webView;
    /**
     * Decides whether onDestroy treats the exit as a failure or a data-center switch; it starts
     * true and is set false only when a navigation reaches the redirect URL.
     */
    private boolean isUserClosing=true;
    /**
     * Reported to the token callback by onDestroy; stays user_cancelled unless a floating tag
     * calls finishActivityWithErrorCode.
     */
    private IAMErrorCodes exitErrorCode = IAMErrorCodes.user_cancelled;
    /**
     * Copy of the url_for intent extra, -1 when absent; only 0 and 1 let unHideFloatingFlags show
     * the tags.
     */
    private int urlFor;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the setCurrentRedirection(true) made in initializeWebView, whether or not the
        // page ended in a redirect.
        IAMOAuth2SDK.getInstance(getApplicationContext()).setCurrentRedirection(false);
        // Any exception here, for example when webView was never assigned, is swallowed so the
        // callback logic below still runs.
        try{
            clearWebViewData(webView);
        }catch (Exception e){

        }
        if(isUserClosing){  //Will be true while back button pressed
            if(exitErrorCode != IAMErrorCodes.user_change_dc) {
                IAMTokenCallback callback = IAMOAuth2SDKImpl.Companion.getTokenCallback();
                if (callback != null){
                    callback.onTokenFetchFailed(exitErrorCode);
                }
            }else{
                // Flipping isCNSetup before restarting makes the relaunched flow use the other
                // data center; for example url_for 1 reopens sign-up with the stored custom
                // sign-up and CN sign-up URLs, while any other value besides 0 only flips the
                // setting.
                IAMConfig.Builder.getBuilder().setIsCNSetup( !IAMConfig.getInstance().isCNSetup());
                IAMTokenCallback callback = IAMOAuth2SDKImpl.Companion.getTokenCallback();
                switch (getIntent().getIntExtra("com.zoho.accounts.url_for",-1)){
                    case 0:
                        new ChromeTabUtil().presentBrowserAgain(WebViewActivity.this);
                        break;
                    case 1:
                        IAMOAuth2SDKImpl.Companion.getInstance(getApplicationContext()).internalPresentSignUpScreen(this,callback,
                                PreferenceHelper.getFromStoredPref(getApplicationContext(),"custom_sign_up_url"),PreferenceHelper.getFromStoredPref(getApplicationContext(),"custom_sign_up_cn_url"));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideFloatingFlags();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //  Sets FLAG_SECURE to block screenshots and screen recording
        if(getWindow() != null){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);
        }
        unHideFloatingFlags();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_ssokit);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Applied here so the window is protected before the page loads, ahead of the first
        // onResume.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);
        // initializeWebView also sets urlFor, which the first onResume reads when deciding whether
        // to show the tags.
        initializeWebView();
        dcSwitch = findViewById(R.id.dcSwitch);
        feedback = findViewById(R.id.feedback);
        showFloatingTags();
    }
    public void initializeWebView(){
        IAMOAuth2SDKImpl.getInstance(WebViewActivity.this).setCurrentRedirection(true);
        String urlToLoadInBrowser = new ChromeTabUtil().getUrlToLoadInBrowser(getIntent(),null);
        // Without a custom web view the action bar and the custom top bar are hidden; otherwise
        // setToolbar shows the top bar with a close button.
        if(!IAMConfig.getInstance().shouldShowCustomWebView()){
            if(getSupportActionBar() != null){
                getSupportActionBar().hide();
            }
            RelativeLayout top_bar =  findViewById(R.id.custom_action_bar);
            if(top_bar != null){
                top_bar.setVisibility(View.GONE);
            }
        }
        else{
            setToolbar();
        }
        urlFor = getIntent().getIntExtra("com.zoho.accounts.url_for", -1);
        HashMap<String, String> paramsMap = new HashMap<>();
        // Each parameter is added only when the URL lacks it, so values already set by the caller
        // are kept; for example a CN setup opening sign-in with neither parameter gets
        // hide_flag=true and hidegooglesignin=true appended.
        if(IAMConfig.getInstance().isCNSetup() ) {
            if(  Uri.parse(urlToLoadInBrowser).getQueryParameter("hide_flag") == null ){
                paramsMap.put("hide_flag", "true");
            }
        }
        // hidegooglesignin is added only for sign-in (urlFor 0). The map is applied for every flow
        // that has something in it.
        if(urlFor == 0){
            if( Uri.parse(urlToLoadInBrowser).getQueryParameter("hidegooglesignin") == null ){
                paramsMap.put("hidegooglesignin", "true");
            }
        }
        if(!paramsMap.isEmpty()){
            urlToLoadInBrowser = URLUtils.appendParamMap(Uri.parse(urlToLoadInBrowser), paramsMap).toString();
        }

        webView = findViewById(R.id.wvWebView);
        // JavaScript is enabled for the pages, and LOAD_NO_CACHE keeps each load from being served
        // from the cache.
        if(webView.getSettings() != null){
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        webView.setWebChromeClient(new WebChromeClient());
        // With an MDM token set, the first load carries the headers from Util.getHeaderParam;
        // later navigations get them through the request-based shouldOverrideUrlLoading.
        if(IAMConfig.getInstance().getMdmToken() != null){
                webView.loadUrl(urlToLoadInBrowser, Util.getHeaderParam(getApplicationContext()));
        }else{
            webView.loadUrl(urlToLoadInBrowser);
        }

        ProgressBar progressBar = findViewById(R.id.pbProgress);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }
            // This one is called in android versions below N (Less then 7.0)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A URL starting with the redirect URL ends the flow: it becomes the intent data,
                // isUserClosing is cleared so onDestroy sends no failure, and web data is wiped
                // before handleRedirection is given the activity.
                if (url.startsWith(IAMConfig.getInstance().getRedirectUrl())) {
                    getIntent().setData(Uri.parse(url));
                    isUserClosing = false;
                    clearWebViewData(webView);
                    IAMOAuth2SDK.getInstance(getApplicationContext()).handleRedirection(WebViewActivity.this);
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            //This one is for Mdm and called in android versions N (7.0) or Above
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                final Map<String, String> requestHeaders = request.getRequestHeaders();
                String mUri = request.getUrl().toString();
                // Same redirect handling as the string-based overload, with the redirect URL
                // checked for null first.
                if (IAMConfig.getInstance().getRedirectUrl() != null && mUri.startsWith(IAMConfig.getInstance().getRedirectUrl())) {
                    getIntent().setData(Uri.parse(mUri));
                    isUserClosing = false;
                    clearWebViewData(webView);
                    IAMOAuth2SDK.getInstance(getApplicationContext()).handleRedirection(WebViewActivity.this);
                } else if(IAMConfig.getInstance().getMdmToken() != null){
                    // A navigation without the X-MDM-Token header is reloaded with the headers,
                    // and true is returned so the WebView drops the header-less request.
                    if(requestHeaders == null || !requestHeaders.containsKey("X-MDM-Token")){
                        view.loadUrl((request.getUrl().toString()), Util.getHeaderParam(getApplicationContext()));
                        return true ;
                    }
                }
                // Returning false lets the WebView load the URL itself, including after a redirect
                // was handled above.
                return false;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }
        });
    }
    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // The superclass applies the override only when isWebViewVersionSupported agrees;
        // otherwise the call returns without applying it.
        if(!isWebViewVersionSupported(this)){
            return;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }
    /**
     * Used by the floating tags: keeping isUserClosing true makes onDestroy act on the given code,
     * either reporting it or switching data center.
     */
    void finishActivityWithErrorCode(IAMErrorCodes error){
        exitErrorCode = error;
        isUserClosing = true;
        finish();
    }

    /**
     * CookieManager is process-wide, so this removes all WebView cookies of the app, not just this
     * page's; null means no completion callback is wanted.
     */
    public void clearWebViewData(WebView webview){
        webview.clearCache(true);
        CookieManager.getInstance().removeAllCookies(null);
        webview.clearHistory();
        webview.clearFormData();
    }
    boolean isWebViewVersionSupported(Activity activity){
        return true;
    }

    private void hideFloatingFlags(){
        if(dcSwitch != null) {
            dcSwitch.setVisibility(View.GONE);
        }
        if(feedback != null) {
            feedback.setVisibility(View.GONE);
        }
    }
    private void unHideFloatingFlags(){
        // Tags come back only for sign-in (0) or sign-up (1) without the custom web view, and each
        // one only if its config flag is on.
        if(!IAMConfig.getInstance().shouldShowCustomWebView() && (urlFor == 0 || 1 == urlFor)) {
            if (dcSwitch != null && IAMConfig.getInstance().shouldShowDCTag()) {
                dcSwitch.setVisibility(View.VISIBLE);
            }
            if (feedback != null && IAMConfig.getInstance().shouldShowFeedBackTag()) {
                feedback.setVisibility(View.VISIBLE);
            }
        }
    }
    private void setToolbar(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        RelativeLayout top_bar = findViewById(R.id.custom_action_bar);
        top_bar.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
        Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.close_icon);
        toolbar.setNavigationIcon(drawable);
        // The close button turns the custom web view off in the config builder and finishes;
        // isUserClosing stays true, so onDestroy reports exitErrorCode, normally user_cancelled.
        toolbar.setNavigationOnClickListener((View v) -> {
            IAMConfig.Builder.getBuilder().shouldShowCustomWebView(false);
            finish();
        });
        customizeToolbar(toolbar);
    }

    private void customizeToolbar(Toolbar toolbar){
        // An empty title keeps the toolbar's default, and colors equal to -2 are skipped so the
        // existing colors remain.
        if(!IAMConfig.getInstance().getWebViewTitle().equals("")){
            toolbar.setTitle(IAMConfig.getInstance().getWebViewTitle());
        }
        if(IAMConfig.getInstance().getWebViewTitleColor() != -2){
            toolbar.setTitleTextColor(IAMConfig.getInstance().getWebViewTitleColor());
        }
        if(IAMConfig.getInstance().getWebViewTabColor() != -2){
            toolbar.setBackgroundColor(IAMConfig.getInstance().getWebViewTabColor());
        }
    }

    private void showFloatingTags(){
        // Click handlers are attached only when at least one tag is enabled and the custom web
        // view is off, matching when unHideFloatingFlags shows them.
        if((IAMConfig.getInstance().shouldShowDCTag() || IAMConfig.getInstance().shouldShowFeedBackTag()) && !IAMConfig.getInstance().shouldShowCustomWebView()){

            if(IAMConfig.getInstance().shouldShowFeedBackTag()){
                feedback.setOnClickListener(v ->{finishActivityWithErrorCode(IAMErrorCodes.user_feedback) ;});
            }
            if(IAMConfig.getInstance().shouldShowDCTag()){
                Drawable drawable;
                // The icon shows the opposite data center: with isCNSetup true the com drawable is
                // used, since a tap switches to it.
                if(IAMConfig.getInstance().isCNSetup()){
                    drawable = ContextCompat.getDrawable(WebViewActivity.this, R.drawable.data_center_com);
                }else{
                    drawable = ContextCompat.getDrawable(WebViewActivity.this, R.drawable.data_center_cn);
                }
                dcSwitch.setImageDrawable(drawable);
                dcSwitch.setOnClickListener(v ->{finishActivityWithErrorCode(IAMErrorCodes.user_change_dc) ;});
            }
        }
    }
}
