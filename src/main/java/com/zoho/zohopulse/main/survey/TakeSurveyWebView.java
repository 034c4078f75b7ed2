/*
 * Shows a survey inside a WebView once the server has issued a survey access token. onCreate
 * inflates the layout into the parent container and sets up the toolbar and the WebView, and it
 * clears a notification when the screen was opened from notifications. onStart then posts the
 * access request, and its success callback loads the intent's "link_url" with the token as a
 * header. The page is loaded only when the link's host is the survey subdomain of the build's base
 * domain. The nested client hides the progress bar, keeps navigation inside this WebView, and
 * refetches deep-linking requests with the account's OAuth token.
 */
package com.zoho.zohopulse.main.survey;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import com.zoho.zohopulse.ParentActivity;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.apiUtils.ApiUtils;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.apiUtils.JsonRequest;
import com.zoho.zohopulse.callback.RestRequestCallback;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.commonUtils.constants.BuildConstants;
import com.zoho.zohopulse.flavourSpecific.IAMSDKUtils;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.volley.AppController;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class TakeSurveyWebView extends ParentActivity {
    WebView webView;
    ProgressBar progressBar;
    public Toolbar baseToolbar;
    CustomTextView toolbarTitle;
     @Override
     protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         AppController.getInstance().setCurrentActivity(this);
         getLayoutInflater().inflate(R.layout.take_survey_activity, parentContainer);
         // initView must run first because setDocumentUrl and setDarkWebview both use webView, and
         // webView is assigned only in initView.
         initView();
         setDocumentUrl();
         setDarkWebview();
         // hasExtra is checked before equals so that a missing "from" extra never reaches equals
         // on null. The notification is removed only when all three checks pass.
         if (getIntent().hasExtra("from") && getIntent().getStringExtra("from").equals("Notifications") && getIntent().hasExtra("groupById")) {
             ApiUtils.removeNotificationFromList(getIntent().getStringExtra("groupById"));
         }

    }
    /**
     * Algorithmic darkening is allowed whenever it is supported. Force dark then follows the
     * system night mode, and the night bits are isolated with UI_MODE_NIGHT_MASK.
     */
    private void setDarkWebview() {
        if (WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)) {
            WebSettingsCompat.setAlgorithmicDarkeningAllowed(webView.getSettings(), true);
        }

        if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
            switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {/** Indicates if Dark Mode is on */
                // In night mode the WebView darkens the content itself, and the user-agent-only
                // strategy makes it ignore any dark theme the page provides.
                case Configuration.UI_MODE_NIGHT_YES:
                    WebSettingsCompat.setForceDark(webView.getSettings(), WebSettingsCompat.FORCE_DARK_ON);
                    if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK_STRATEGY)) {
                        WebSettingsCompat.setForceDarkStrategy(webView.getSettings(), WebSettingsCompat.DARK_STRATEGY_USER_AGENT_DARKENING_ONLY);
                    }
                    break;
                case Configuration.UI_MODE_NIGHT_NO:
                case Configuration.UI_MODE_NIGHT_UNDEFINED:
                    /**forcing the force dark off if dark mode is off */
                    WebSettingsCompat.setForceDark(webView.getSettings(), WebSettingsCompat.FORCE_DARK_OFF);
                    break;
            }
        }

    }
    /**
     * onStart runs on every return to the foreground, so the token request and page load repeat
     * each time. A missing or empty link only shows a toast and makes no request.
     */
    @Override
    protected void onStart() {
        if (!StringUtils.isEmpty(getIntent().getStringExtra("link_url"))) {
            takeSurveyCall();
        } else {
            Toast.makeText(this, getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
        }
        super.onStart();
    }
    public void initView() {
        webView= findViewById(R.id.take_survey_webview);
        progressBar=findViewById(R.id.progress_bar);
        // The spinner shows from the start. It is hidden by onPageFinished, by onReceivedError, or
        // by any failure branch in takeSurveyCall.
        progressBar.setVisibility(View.VISIBLE);
        baseToolbar =findViewById(R.id.tool_bar);
        setSupportActionBar(baseToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbarTitle =findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getString(R.string.survey));
    }
    /**
     * Later calls override earlier ones. The horizontal scroll bar is enabled and then disabled,
     * so it ends up off, while the vertical one stays on. JavaScript and multiple windows are
     * enabled before the client is installed.
     */
    private void setDocumentUrl() {
        webView.setScrollContainer(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(new SignInWebViewClient());
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
    }
    /**
     * The access request is scoped to AppController's current scope id. It is posted with an empty
     * JSON body, and the outcome arrives only through the callback built below.
     */
    public void takeSurveyCall() {
        Bundle bundle = new Bundle();
        bundle.putString("scopeID", AppController.getInstance().currentScopeId);
        String url = ConnectAPIHandler.INSTANCE.accessSurvey(bundle);
        RestRequestCallback restRequestCallback = new RestRequestCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try{
                    // A response without "accessSurvey" takes no branch here, so the progress bar
                    // is not hidden on that path.
                    if(jsonObject.has("accessSurvey")){
                        JSONObject object = jsonObject.getJSONObject("accessSurvey");
                        if(object.has("result")){
                            // Success needs the nested "result" to equal "success" in any letter
                            // case, plus a "token". For example,
                            // {"accessSurvey":{"result":"success","token":"t"}} leads to a load
                            // with the header X-User-Auth-Token: t.
                            if(object.optString("result").equalsIgnoreCase("success")){
                                if(object.has("token")) {
                                    // The token is kept in the surveyToken field, which is written
                                    // and read only within this callback.
                                    surveyToken = object.optString("token");
                                    String url_For_survey = getIntent().getStringExtra("link_url");
                                    if(!(TextUtils.isEmpty(url_For_survey)) && new URL(url_For_survey).getHost().equalsIgnoreCase("survey."+BuildConstants.getBaseDomain())) {
                                        Map<String, String> headerMap = new HashMap<String, String>();
                                        headerMap.put("X-User-Auth-Token", surveyToken);
                                        webView.loadUrl(url_For_survey, headerMap);
                                    }else{
                                        Toast.makeText(getApplicationContext(), getString(R.string.something_went_wrong),Toast.LENGTH_LONG).show();
                                        finish();
                                    }
                                }else{
                                    // Something went wrong.
                                    progressBar.setVisibility(View.GONE);
                                }
                            }else{
                                // Something went wrong.
                                progressBar.setVisibility(View.GONE);
                            }
                        }else{
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                }catch (Exception e){
                    progressBar.setVisibility(View.GONE);
                }
            }
            @Override
            public void onError(String str) {
                progressBar.setVisibility(View.GONE);
            }
        };
        new JsonRequest().requestPost(this, "frag", new JSONObject(), 0, url, restRequestCallback);
    }

    /**
     * Routes this WebView's page events through the activity. onPageStarted is left empty.
     */
    private class SignInWebViewClient extends WebViewClient {
        public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        }

        /**
         * Only main page errors replace the page with the local error page; failed subresources
         * such as images or scripts are ignored here.
         */
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            if (!webResourceRequest.isForMainFrame()) {
                return;
            }
            try {
                progressBar.setVisibility(View.GONE);
                webView.loadUrl("file:///android_asset/myerrorpage.html");
            } catch (Exception printStackTrace2) {
                PrintStackTrack.printStackTrack(printStackTrace2);
            }
        }

        /**
         * WebView calls this hook off the UI thread, so the blocking token fetch below does not
         * stall the UI. Non-deep-linking URLs fall through to super, which returns null, and the
         * WebView then loads them normally.
         */
        public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
            try {
                URL url = new URL(webResourceRequest.getUrl().toString());
                if (CommonUtils.isDeepLinkingURL(url.toString())) {
                    HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                    // The WebView's own request headers are copied first. The Authorization header
                    // and then the SDK's custom headers are set after them, so any header with the
                    // same name is replaced by the later value.
                    for (Map.Entry<String, String> headersList : webResourceRequest.getRequestHeaders().entrySet()) {
                        httpURLConnection.setRequestProperty(headersList.getKey(), headersList.getValue());
                    }
                    httpURLConnection.setRequestProperty("Authorization", "Zoho-oauthtoken " + IAMSDKUtils.getTokenBlocking());
                    HashMap<String, String> customHeaders = IAMSDKUtils.getInstance().getCustomHeaders();
                    if (!customHeaders.isEmpty()) {
                        Iterator<String> iterator = customHeaders.keySet().iterator();
                        while (iterator.hasNext()) {
                            String next = iterator.next();
                            httpURLConnection.setRequestProperty(next, customHeaders.get(next));
                        }
                    }
                    httpURLConnection.connect();
                    // A missing content type falls back to text/html, and a missing charset
                    // falls back to utf-8. Error statuses make getInputStream throw,
                    // which lands in the catch block and falls back to the default loader.
                    String contentType = httpURLConnection.getContentType();
                    String mimeType = "text/html";
                    String charset = "utf-8";
                    if (contentType != null) {
                        // The header is split on ";" and the first part is taken as the MIME type.
                        // For example, "text/html; charset=ISO-8859-1" gives text/html and
                        // ISO-8859-1, while 'application/json;charset="UTF-8"' gives
                        // application/json and UTF-8 once the quotes are stripped.
                        String[] parts = contentType.split(";");
                        if (parts.length > 0 && !parts[0].trim().isEmpty()) {
                            mimeType = parts[0].trim();
                        }
                        for (int i = 1; i < parts.length; i++) {
                            String param = parts[i].trim();
                            // regionMatches compares the first 8 characters, the length of
                            // "charset=", without regard to case, so "Charset=" is also accepted.
                            if (param.regionMatches(true, 0, "charset=", 0, 8)) {
                                charset = param.substring(8).trim().replace("\"", "");
                            }
                        }
                    }
                    return new WebResourceResponse(mimeType, charset, httpURLConnection.getInputStream());
                }
            } catch (Exception printStackTrace) {
                PrintStackTrack.printStackTrack(printStackTrace);
                return super.shouldInterceptRequest(webView, webResourceRequest);
            }
            return super.shouldInterceptRequest(webView, webResourceRequest);
        }


        /**
         * This overrides the String overload. It loads the URL itself and returns true, so links
         * open inside this WebView instead of being handed to another app.
         */
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            try {
                webView.loadUrl(url);
            } catch (Exception printStackTrace) {
                PrintStackTrack.printStackTrack(printStackTrace);
            }
            return true;
        }

        /**
         * This also fires after the local error page has loaded, which hides the spinner again
         * without harm.
         */
        public void onPageFinished(WebView webView, String str) {
            try {
                progressBar.setVisibility(View.GONE);
            } catch (Exception printStackTrace) {
                PrintStackTrack.printStackTrack(printStackTrace);
            }
        }
    }
    /**
     * The toolbar's up arrow closes the screen, and the item is still passed on to super.
     */
    public boolean onOptionsItemSelected(MenuItem item ) {
        int id = item.getItemId();
        if (id == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }
    String surveyToken;
}
