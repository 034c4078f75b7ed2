/*
 * Hosts an OAuth authorization page in a WebView and hands the authorization parameters back to
 * the caller as an activity result. onCreate reads the application and task info from the intent,
 * themes the screen and loads the task URL. From then on the WebViewClient watches each
 * navigation. When one reaches the Creator server's callback path, its query parameters are packed
 * into JSON and passed to onCallbackDataReceived, which sets RESULT_OK and finishes. A posted JSON
 * message reaches the same exit through onMessageReceived. Pop-up windows opened by the page
 * become extra WebViews stacked in windowContainer, and closed ones wait in removedWindows until
 * they are cleared and destroyed.
 */
package com.zoho.creator.ui.base.connection

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.R
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCToast
import com.zoho.creator.ui.base.theme.ui.ZCTheme
import com.zoho.creator.ui.base.util.EdgeToEdgeUtil
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import org.json.JSONObject

class OAuthServiceConnectionAuthorizationActivity : ZCBaseActivity(),
    OAuthMessageHandlingJSInterface.OAuthPostMessageCallback {
    private lateinit var windowContainer : FrameLayout
    private lateinit var titleTextView : ZCCustomTextView
    private lateinit var loadingBar : ProgressBar
    /**
     * Pop-up WebViews already removed from windowContainer but not yet destroyed. An entry leaves
     * when its page finishes loading or when onDestroy runs.
     */
    private val removedWindows = ArrayList<WebView>(0)
    private var zcApplication : ZCApplication? = null
    private lateinit var mWebView: WebView
    private var authorizationTaskInfo : OAuthAuthorizationTaskInfo? = null
    /**
     * Marks the OAuth redirect back to the Creator server. It is matched with contains, so any
     * longer path that includes it also counts.
     */
    private val callbackUrlPath = "/userhome/integration/accessToken.jsp"
    /**
     * Read once when the activity object is constructed. isCallbackUri compares URI hosts against
     * it by exact equality.
     */
    private val callbackUrlDomain = ZOHOCreator.getCreatorServerDomain()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        zcApplication = intent.getParcelableExtra("ZC_APPLICATION")
        authorizationTaskInfo =
            intent.getParcelableExtra("OAUTH_URL_INFO_FOR_CONNECTION")

        // Both extras are required. Without either, the caller gets RESULT_CANCELED and none of
        // the lateinit views below are bound, which is why onDestroy checks windowContainer.
        if (zcApplication == null || authorizationTaskInfo == null) {
            setResult(Activity.RESULT_CANCELED)
            finish()
            return
        }

        ZCBaseUtil.setTheme(zcApplication!!.themeColor, this)

        updateStatusBarColor()
        setContentView(EdgeToEdgeUtil.wrapContentViewInZCScreenContainer(this, R.layout.connections_oauth_authorize_activity_layout))
        windowContainer = findViewById(R.id.webview_container)
        titleTextView = findViewById(R.id.title_textview)
        mWebView = findViewById(R.id.webview)
        loadingBar = findViewById(R.id.loading_bar)

        val closeButton = findViewById<View>(R.id.close_button)
        val closeButtonBgColor = ContextCompat.getColor(this,R.color.black_ripple_color)
        closeButtonBgColor.also { closeButton.background = ZCBaseUtilKt.getCircleSelector(it, true, null) }
        // Close follows the same path as the back button.
        closeButton.setOnClickListener {
            onBackPressed()
        }

        // Stays hidden until the first page starts loading.
        loadingBar.visibility = View.GONE
        
        // Tint the progress bar layers with the app theme color.
        val progressDrawable = loadingBar.progressDrawable
        // Only a LayerDrawable progress drawable is recolored. Any other drawable keeps its
        // default look.
        if (progressDrawable is LayerDrawable) {
            val progressIconColor = ZCBaseUtil.getThemeColor(zcApplication!!.themeColor, this)
            val progressIconFilter = PorterDuffColorFilter(progressIconColor, PorterDuff.Mode.SRC_IN)
            val progressLayer = progressDrawable.findDrawableByLayerId(android.R.id.progress)
            if (progressLayer != null) {
                progressLayer.colorFilter = progressIconFilter
            }
            val secondaryProgressLayer =
                progressDrawable.findDrawableByLayerId(android.R.id.secondaryProgress)
            if (secondaryProgressLayer != null) {
                secondaryProgressLayer.colorFilter = progressIconFilter
                // Set alpha to 0 to make secondary progress invisible
                secondaryProgressLayer.alpha = 0
                // Secondary progress is pinned at 100, the default maximum, but its layer cannot
                // be seen because its alpha is 0.
                loadingBar.secondaryProgress = 100
            }
            val backgroundLayer = progressDrawable.findDrawableByLayerId(android.R.id.background)
            if (backgroundLayer != null) {
                // A transparent SRC_IN filter hides the track. A GradientDrawable track also gets
                // a zero-width stroke so no outline is drawn.
                backgroundLayer.colorFilter = PorterDuffColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SRC_IN)
                if (backgroundLayer is GradientDrawable) {
                    backgroundLayer.setStroke(0, Color.WHITE)
                }
            }
        }

        applyWebViewSettings(mWebView)
        // Starts the flow. Every later step is driven by the clients installed in
        // applyWebViewSettings.
        mWebView.loadUrl(authorizationTaskInfo!!.task.url)
    }

    /**
     * Used for the main WebView and for each pop-up created in onCreateWindow, so every window
     * intercepts callbacks and opens further windows the same way.
     */
    private fun applyWebViewSettings(webView: WebView) {
        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        webSettings.loadWithOverviewMode = true
        webSettings.allowFileAccess = false
        webSettings.allowContentAccess = false
        
        // Enable Multiple Windows
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.setSupportMultipleWindows(true)
        
        webView.isFocusable = true
        webView.isFocusableInTouchMode = true
        
        webView.webChromeClient = mWebChromeClient
        webView.webViewClient = mWebViewClient
    }

    /**
     * Returns the UTF-8 URL-encoded form of value, so "a b" becomes "a+b". Blank input, or an
     * encoding failure, returns value unchanged.
     */
    private fun getUrlEncodedValue(value : String) : String {
        try {
            if(value.isNotBlank()) {
                URLEncoder.encode(value,"UTF-8")?.let {
                    return it
                }
            }
        } catch (e: UnsupportedEncodingException) {
        }
        return value;
    }

    /**
     * Colors the status bar to match the title bar and sets icon contrast from ZCTheme's status
     * bar style.
     */
    private fun updateStatusBarColor() {
        val window = window
        val statusBarColor = ContextCompat.getColor(this, R.color.connections_oauth_authrozation_titlebar_color)
        window.statusBarColor = statusBarColor
        val statusBarStyle = ZCTheme.getStatusBarStyle(this)

        if (statusBarStyle == 4) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        }
    }
    /**
     * Shows the loading bar while pages load and catches the OAuth callback before any WebView
     * navigates to it.
     */
    private val mWebViewClient = object : WebViewClient() {
        override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
            loadingBar.visibility = View.VISIBLE
            // The WebView's current title is used only while the label is empty. onReceivedTitle
            // later overwrites it with the page's own title.
            if (titleTextView.getText().isNullOrBlank()) {
                titleTextView.text = view.title
            }
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            loadingBar.visibility = View.GONE

            // If a window is closing, invoke cleanup on the detached WebView
            if (view != null && removedWindows.contains(view)) {
                clearCacheAndDestroyWebView(view)
                removedWindows.remove(view)
            }
        }   

        @Deprecated("Deprecated in Java")
        override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
            if (url != null && url.contains(callbackUrlPath)) {
                val uri = Uri.parse(url)
                if (isCallbackUri(uri)) {
                    // Stops the redirect so the callback page never renders. Returning true keeps
                    // the WebView from loading it.
                    view.stopLoading()
                    onCallbackUrlIntercepted(uri)
                    return true
                }
            }
            return super.shouldOverrideUrlLoading(view, url)
        }

        // Newer overload. It applies the same host and path test directly, without the substring
        // pre-check.
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            val uri = request.url
            if (uri != null && isCallbackUri(uri)) {
                view.stopLoading()
                onCallbackUrlIntercepted(uri)
                return true
            }
            return super.shouldOverrideUrlLoading(view, request)
        }
    }

    private val mWebChromeClient = object : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            // WebView reports progress from 0 to 100, which matches the bar's default range.
            loadingBar.progress = newProgress
        }

        override fun onReceivedTitle(view: WebView, title: String?) {
            super.onReceivedTitle(view, title)
            if (title != null) {
                titleTextView.text = title
            }
        }

        // Each pop-up gets a new full-size WebView added on top of the container's existing
        // children, so it covers them until it is closed.
        override fun onCreateWindow(
            view: WebView?,
            isDialog: Boolean,
            isUserGesture: Boolean,
            resultMsg: Message?
        ): Boolean {
            if (resultMsg != null) {
                val newWebView = WebView(this@OAuthServiceConnectionAuthorizationActivity)

                // Apply same settings to new WebView
                applyWebViewSettings(newWebView)

                windowContainer.addView(newWebView, FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                ))

                // Passing the new view through the transport and sending the message lets WebView
                // load the pop-up content into it. Returning true signals that a window was
                // created.
                val transport = resultMsg.obj as? WebView.WebViewTransport
                transport?.webView = newWebView
                resultMsg.sendToTarget()
                return true
            }
            return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg)
        }

        override fun onCloseWindow(window: WebView?) {
            super.onCloseWindow(window)
            if (window != null) {
                // Remove from container when JS calls window.close()
                if (windowContainer.childCount > 1) {
                    windowContainer.removeView(window)
                    removedWindows.add(window)
                }
            }
        }
    }

    /**
     * Determines if the given URI matches the OAuth callback pattern:
     * its host is the Creator server domain and its path contains the callback path.
     */
    private fun isCallbackUri(uri: Uri): Boolean {
        // The host must equal the server domain exactly, so any other host fails even if its path
        // contains the callback path.
        if (uri.host != null && uri.host.equals(callbackUrlDomain)) {
            val path = uri.path
            if (path != null && path.contains(callbackUrlPath)) {
                return true
            }
        }
        return false
    }

    /**
     * Copies each query parameter into a JSON object of strings. For example, ?code=abc&state=1
     * gives {"code":"abc","state":"1"}. For a repeated key, only the first value is kept. A
     * callback URI with no query shows an error toast and leaves the activity open.
     */
    private fun onCallbackUrlIntercepted(uri: Uri) {
        val jsonObject = JSONObject()
        val queryParameterNames = uri.queryParameterNames
        for (queryParam in queryParameterNames) {
            jsonObject.put(queryParam, uri.getQueryParameter(queryParam))
        }
        if (queryParameterNames.isNotEmpty()) {
            onCallbackDataReceived(jsonObject.toString())
        } else {
            ZCToast.makeText(this, R.string.commonerror_erroroccured, 0).show()
        }
    }

    /**
     * Invoked via OAuthPostMessageCallback when a message is posted from the authorization screen.
     * A valid JSON message is returned as the authorization result.
     */
    override fun onMessageReceived(message: String) {
        // Invalid JSON only shows an error toast, and the activity stays open for another attempt.
        if (ZCBaseUtilKt.isValidJSON(message)) {
            onCallbackDataReceived(message)
        } else {
            ZCToast.makeText(this, R.string.commonerror_erroroccured, 0).show()
        }
    }

    /**
     * Single success exit. It wraps the JSON in OAuthAuthorizationResult under
     * OAUTH_CONNECTION_RESULT_PARAMS, sets RESULT_OK and finishes.
     */
    private fun onCallbackDataReceived(resultJson : String) {
        val returnIntent = Intent()
        returnIntent.putExtra("OAUTH_CONNECTION_RESULT_PARAMS", OAuthAuthorizationResult(resultJson))
        setResult(Activity.RESULT_OK, returnIntent)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // This guard is needed because onCreate can finish before the views are bound.
        if (::windowContainer.isInitialized) {
            // Destroy every WebView still in the container before the Activity dies
            for (i in 0 until windowContainer.childCount) {
                val child = windowContainer.getChildAt(i)
                if (child is WebView) {
                    clearCacheAndDestroyWebView(child)
                }
            }
            // Clean up any popups that were detached but hadn't reached onPageFinished yet
            for (detachedPopup in removedWindows) {
                clearCacheAndDestroyWebView(detachedPopup)
            }
            removedWindows.clear()
        }
    }
    
    /**
     * History and cache are cleared first because a destroyed WebView can no longer be used.
     */
    private fun clearCacheAndDestroyWebView(webView: WebView) {
        webView.clearHistory()
        webView.clearCache(true)
        webView.destroy()
    }
}
