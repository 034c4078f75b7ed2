/*
 * Renders a page or HTML snippet as a fragment. The view model supplies the HTML: without embedded
 * components the whole HTML goes into one WebView, otherwise its separated elements become a
 * vertical list of inline WebViews and native containers holding child component fragments.
 * onCreate builds the view model and URL interceptor; onCreateView seeds the view model once, then
 * rebuilds from cached HTML or fetches, and the htmlData observer drives buildHtmlPage. Named
 * containers are tagged and recorded so later URL loads, from the ZCAndroid JavaScript bridge or
 * through the root page, can be routed into them. A 250 ms polling loop reports the page loaded,
 * and print or PDF hides a header element by script and restores it on resume.
 */
package com.zoho.creator.ui.page

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.page.ZCHtmlTag
import com.zoho.creator.framework.network.NetworkUtil
import com.zoho.creator.ui.base.AppPermissionsUtil
import com.zoho.creator.ui.base.DownloadManagerDelegate
import com.zoho.creator.ui.base.TypefaceManager
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCComponentBaseFragment
import com.zoho.creator.ui.base.ZCComponentUtil
import com.zoho.creator.ui.base.ZCCustomTextStyle
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.ZCToast
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.common.observerEvent
import com.zoho.creator.ui.base.interfaces.EmbeddableComponentStateListener
import com.zoho.creator.ui.base.openurl.OpenUrlInterceptor
import com.zoho.creator.ui.page.interfaces.HtmlSnippetPullToRefreshActionHelper
import com.zoho.creator.ui.page.model.EmbedComponentDataHolder
import com.zoho.creator.ui.page.model.EmbedComponentInfo
import com.zoho.creator.ui.page.model.EmbedContainerData
import com.zoho.creator.ui.page.model.EmbedContainerType
import com.zoho.creator.ui.page.model.HtmlElementData
import com.zoho.creator.ui.page.model.InlineElementData
import com.zoho.creator.ui.page.viewmodel.HTMLPageViewModel
import com.zoho.creator.ui.page.viewmodel.PageViewModelFactory
import com.zoho.creator.zml.android.model.PageSnippet
import com.zoho.creator.zml.android.model.SolidColor
import com.zoho.creator.customviews.CustomNestedScrollView
import com.zoho.creator.zml.android.util.CustomWebChromeClient
import com.zoho.creator.zml.android.util.CustomWebView
import com.zoho.creator.zml.android.util.PrintCallback
import com.zoho.creator.zml.android.util.ZMLUtil
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.jsoup.nodes.Element

/**
 * Also acts as the multi-window helper for every CustomWebChromeClient it creates, so window.open
 * calls from page content come back to getWebViewForNewWindow.
 */
class HTMLPageFragment : PageBaseFragment<HtmlSnippetCustomProperties>(), CustomWebChromeClient.MultiWindowHelper {

    /**
     * Created in onCreate and read by almost every method; getEmbedContainers checks isInitialized
     * because it may be called on a fragment that has not reached onCreate.
     */
    internal lateinit var viewModel: HTMLPageViewModel

    /**
     * The single WebView used when the HTML has no embedded component; it stays hidden and
     * unloaded in embedded mode, which is why printing then builds a separate WebView.
     */
    private lateinit var mWebView: CustomWebView /*CustomWebView - extends from webviw*/

    internal var embedComponentStateListener : EmbeddableComponentStateListener ? = null
    /**
     * Holds the per-element inline views in embedded mode; it is cleared on every rebuild, and its
     * direct children are what the load polling, media pausing and destroy loops walk.
     */
    private lateinit var inlineViewContainer: LinearLayout
    private lateinit var progressBarLayout: View
    private lateinit var inlineLoadingView: View
    internal lateinit var scrollView : CustomNestedScrollView
    private lateinit var fragmentView : View
    /**
     * The parent passed to onCreateView; its layout height decides whether this fragment wraps its
     * content and whether embed containers may take the fragment's measured height.
     */
    private var fragmentContainerView : ViewGroup ? = null
    /**
     * Set only through setPageHtmlSnippet before the fragment is shown; onCreateView copies it
     * into the view model, and its presence is what marks the fragment as a snippet.
     */
    private var pageSnippet : PageSnippet ?= null
    private var pageOpenUrlInterceptor :PageOpenUrlInterceptor ?= null
    /**
     * Raised when a print or PDF job hides the page header, so onResume can show the header again
     * once the print screen is left.
     */
    private var isPrintOrPDFActionPerformed = false
    /**
     * Display density read in onCreateView, for example 3.0 on a 480 dpi screen; it converts
     * stored pixel heights back to CSS pixels for generated iframes.
     */
    private var scale: Float = 1.0f
    var pullToRefreshActionHelper : HtmlSnippetPullToRefreshActionHelper ?= null
    /**
     * Maps an iframe's name attribute to the size its container was given, so a later URL loaded
     * into that named target gets an iframe of the same height.
     */
    private val iframeTargetInfoHashMap by lazy { HashMap<String,IframeTargetInfo>() }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This static call applies to every WebView in the process, not only the ones this
        // fragment creates.
        WebView.setWebContentsDebuggingEnabled(false)
        // The interceptor on the next line is handed this view model, so the view model must be
        // created first.
        viewModel = PageViewModelFactory(mActivity.application).create(HTMLPageViewModel::class.java) // This is for creating viewmodel
        pageOpenUrlInterceptor = PageOpenUrlInterceptor(mActivity, this, viewModel)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.layout_htmlpage_fragment, container, false)
        fragmentView = view
        fragmentContainerView = container
        mWebView = view.findViewById<CustomWebView>(R.id.webview)
        scrollView = view.findViewById(R.id.inline_scrollview)
        inlineViewContainer = view.findViewById(R.id.inline_linearlayout)
        progressBarLayout = view.findViewById(R.id.relativelayout_progressbar)
        inlineLoadingView = view.findViewById(R.id.loader_textview)
        scrollView.setNeedToAvoidHorizontalScroll(true)
        scale = mActivity.resources.displayMetrics.density

        // Setup runs only once per view model; when it is already initialized (for example, when
        // the view is recreated) the stored page data and HTML are reused as they are.
        if (!viewModel.isInitialzied){
            val zcComponent = getZCComponent()
            val zcApp = zcComponent?.zcApp
            // Without a component or its application there is nothing to fetch, so the bare
            // inflated view is returned with no observers and no loading.
            if (zcComponent == null || zcApp == null) {
                return fragmentView
            }
            viewModel.setPageData(zcApp, zcComponent)
            viewModel.isHtmlSnippet = pageSnippet != null
            // Stores a quarter of the density, for example 3.0 / 4 = 0.75.
            viewModel.densityRatio = scale/4
            viewModel.htmlSnippet = pageSnippet
            viewModel.isEmbedInIframe = isEmbedInIframe()
            viewModel.iframeContainerName = getIframeContainerName()
            viewModel.appThemeColor = ZCBaseUtil.getThemeColor(mActivity)
            if (viewModel.fontDownloadUrl.isNullOrEmpty()) {
                // The font URL is fetched asynchronously, so it may still be empty when the first
                // HTML is built.
                lifecycleScope.launch {
                    viewModel.fontDownloadUrl =
                        TypefaceManager.INSTANCE.getFontStyleDownloadUrl(
                            mActivity, ZCCustomTextStyle.NORMAL
                        )
                }
            }
        }

        // If need to set height to container == WRAP_CONTENT
        fragmentContainerView?.layoutParams?.let {
            // Only a wrap-content parent needs this: a snippet makes the root, WebView and scroll
            // view all wrap content so the page's own height sizes it, while a full page lets
            // ZCPageUtil pick a height for the container.
            if (it.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                if (viewModel.isHtmlSnippet) {
                    fragmentContainerView?.layoutParams?.let {
                        if (it.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                            fragmentView.layoutParams =
                                ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                )
                            mWebView.layoutParams =
                                LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                )
                            scrollView.layoutParams =
                                LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                )
                        }
                    }
                } else {
                    ZCPageUtil.configureEmbedPageFragmentContainerHeightIfUnavailable(
                        mActivity,
                        fragmentView,
                        container
                    )
                }
            }
        }


        // Checked again after the setup above: an initialized view model either rebuilds at once
        // from HTML it already holds or, when none is stored yet, starts a first fetch with the
        // initial-loading UI.
        if (viewModel.isInitialzied) {
            registerObservers()
            viewModel.htmlData.value?.let {
                buildHtmlPage(it)
            } ?: fetchHtmlPage(true)
        }


        return fragmentView
    }

    /**
     * Observers are tied to viewLifecycleOwner, so they are dropped with the view and added again
     * on the next onCreateView.
     */
    private fun registerObservers() {
        ZCBaseUtilKt.initViewModel(
            mActivity as AppCompatActivity,
            this, viewModel, fragmentView, null,
            viewLifecycleOwner
        )
        viewModel.htmlData.observe(viewLifecycleOwner,htmlObserver)

        // Fires when a snippet refresh finishes, which lets the pull-to-refresh helper stop its
        // refreshing state.
        viewModel.htmlSnippetRefreshCompletionEvent.observerEvent(viewLifecycleOwner) {
            pullToRefreshActionHelper?.onPullToRefreshActionCompleted()
        }
    }

    /**
     * The same asyncProperties object is reused by the retry lambda, so a retry after a network
     * error repeats the fetch with identical loader and error views.
     */
    private fun fetchHtmlPage(isInitialLoading : Boolean) {
        val asyncProperties= asyncProperties(viewModel) { ->
                setProgressbarId(R.id.relativelayout_progressbar)
                setNetworkErrorId(R.id.networkerrorlayout)
                setLoaderType(998)
                setActionID(LOAD)
                setDismissLoading(false)
                setRetryFun { -> viewModel.fetchHTMLPage(this) }
         }
        // Only the first load customizes the loading UI for the component; refreshPage passes
        // false and keeps the current look.
        if(isInitialLoading) {
            ZCComponentUtil.customizeLoadingUIForComponent(fragmentView, viewModel.zcComponent,asyncProperties)
        }
        viewModel.fetchHTMLPage(asyncProperties)
    }

    private val htmlObserver = Observer<String>{
        buildHtmlPage(it)
    }

    /**
     * Rebuilds the whole page from scratch each time the HTML arrives or changes, so it must clear
     * what a previous build added before adding new views.
     */
    private fun buildHtmlPage(htmlData: String){

        // Files the view model marked for download are requested before the page is laid out.
        viewModel.downloadImageUrls?.forEach {
            ZCBaseUtilKt.downloadCreatorFile(mActivity, it, true)
        }
        // Resetting the embed view index here comes before any embed container is created below,
        // and only for a single snippet that is not an embed page.
        if (viewModel.isSingleSnippet() && !isEmbedPage) {
            resetEmbedViewIndex()
        }
        // A previous build may have left a minimum height; resetting it lets the new content size
        // the view.
        fragmentView.minimumHeight = 0
        // Without this, a second emission of htmlData would append a second set of inline views.
        inlineViewContainer.removeAllViews()
        if (!viewModel.hasEmbedComponent) {
            progressBarLayout.visibility = View.GONE
            scrollView.visibility = View.GONE
            mWebView.visibility = View.VISIBLE
            applyWebViewSettings(mWebView)
            // The base URL gives relative links and cookies in the HTML the app's live host as
            // origin; the empty history URL is passed as the last argument.
            mWebView.loadDataWithBaseURL(
                ZCPageUtil.getCreatorLiveUrl(),
                htmlData, "text/html", "UTF-8", ""
            )
        } else {
            progressBarLayout.visibility = View.GONE
            scrollView.visibility = View.VISIBLE
            mWebView.visibility = View.GONE
            // Each separated element becomes one child of the vertical container in document
            // order: inline elements as native containers, plain HTML runs as their own WebView.
            viewModel.seperatedHtmlElements.forEach {
                when (it) {
                    is InlineElementData -> {
                        val inlineView = getInlineView(it)
                        if (inlineView != null)
                            inlineViewContainer.addView(inlineView)
                    }
                    is HtmlElementData -> {
                        addInlineWebView(it.htmlData, inlineViewContainer, false)
                    }
                }
            }
            // Embedded mode has no single page-finished callback, so completion is found by
            // polling the inline views and components.
            waitAndCheckWebviewAndComponentStateAndUpdateUiState()
        }
        // Runs after both branches, since the scroll listener it installs depends on which view is
        // visible.
        configurePullToRefrehAction()
    }

    /**
     * Only snippets take part. When the helper allows refresh and the parent page enables it, the
     * listener goes on the scroll view in embedded mode or on the WebView otherwise; when the
     * parent disables it, both listeners are cleared; when there is no helper or refresh is not
     * allowed, nothing changes.
     */
    private fun configurePullToRefrehAction() {
        val pageSnippet = viewModel.htmlSnippet
        if (pageSnippet != null) {
            val helper = pullToRefreshActionHelper
            if (helper != null && helper.isHtmlSnippetRefreshAllowed(pageSnippet)) {
                if (viewModel.isPullToRefreshEnabledInParentPage == true) {
                    helper.setPullToRefreshEnabled(true)
                    if (viewModel.hasEmbedComponent) {
                        scrollView.setOnScrollListener(PullToRefreshScrollListener(helper,this)) // For Listen nested scroll Events
                    } else {
                        mWebView.scrollListener = PullToRefreshWebViewScrollListener(helper) // Webvie scroll listener for web component
                    }
                } else {
                    helper.setPullToRefreshEnabled(false)
                    mWebView.scrollListener = null
                    scrollView.setOnScrollListener(null)
                }
            }
        }
    }

    /**
     * All on-load URLs are opened in one call with request code 50000, which onActivityResult
     * later checks for a PRINT_OPEN_URL extra; child pages get the same chance afterwards.
     */
    override fun executePendingOpenUrlAction() {
        val openUrlList = viewModel.onLoadOpenUrls
        if (openUrlList != null && openUrlList.size > 0) {
            ZCBaseUtil.openUrl(
                "",
                mActivity as AppCompatActivity,
                this,
                null,
                ZCOpenUrl.WindowType.NEW_WINDOW,
                "",
                50000,
                openUrlList
            )
        }
        executePendingOpenUrlsInChildPages()
    }

    /**
     * A pull-to-refresh passes false to setShowLoading, so the progress bar layout stays hidden;
     * completion comes back through htmlSnippetRefreshCompletionEvent.
     */
    fun refreshSingleSnippet(singleHtmlSnippet : PageSnippet, isPullToRefresh: Boolean = false) {
        viewModel.updateHtmlSnippet(
            singleHtmlSnippet,
            asyncProperties(viewModel) {
                setProgressbarId(R.id.relativelayout_progressbar)
                setNetworkErrorId(R.id.networkerrorlayout)
                setActionID(LOAD)
                setShowLoading(!isPullToRefresh)
            }
        )
    }

    /**
     * Returns null rather than throwing when called before onCreate has created the view model.
     */
    internal fun getEmbedContainers(): List<EmbedContainerData>? {
        if (this::viewModel.isInitialized) {
            return viewModel.embedContainers
        }
        return null
    }

    /**
     * Routes a URL to the named container wherever it lives under the root page, so the container
     * may belong to another page fragment. Returns false when there is no root page or no matching
     * container; in components-only mode, also when the URL maps to no component or is unsupported
     * inline.
     */
    fun findEmbedContainerAndLoadComponent(urlString: String, containerName: String, containerType: EmbedContainerType, allowCreatorComponentsOnly: Boolean) : Boolean {
        val rootPage = this.getRootPage(this) ?: return false
        // A URL already mapped by the view model is used first; otherwise its component info is
        // worked out from the URL.
        val embedComponentInfo = viewModel.componentsUrlMap[urlString] ?: viewModel.getEmbedComponentInfo(urlString)
        if (allowCreatorComponentsOnly) { // If we open allow creator components in inline only
            if (embedComponentInfo == null || viewModel.isUnsupportedUrlInInline(urlString)) {
                return false
            }
        }
        val embedContainerFragmentAndType = rootPage.getEmbedContainerFragmentAndType(rootPage, containerName, containerType)
        embedContainerFragmentAndType?.let {
            return it.first.loadUrlIntoEmbedContainer(urlString, containerName, containerType, embedComponentInfo)
        }
        return false
    }

    /**
     * In embedded mode the visible content is spread over many views, so a fresh off-screen
     * WebView loads the full page HTML (or an empty string when none is stored) and the print
     * client is given the action type and callback; otherwise the main WebView is printed
     * directly.
     */
    fun doHtmlContentPrint(actionType: String, printCallback: PrintCallback ?) {
        if (viewModel.hasEmbedComponent) {
            Handler(Looper.getMainLooper()).post {
                val webViewForEmbedPage = WebView(mActivity as Context)
                applyWebViewSettings(webViewForEmbedPage)
                val zcApp = viewModel.zcComponent.zcApp
                webViewForEmbedPage.webViewClient =
                        PrintWebViewClient(this@HTMLPageFragment, actionType, printCallback, zcApp)
                webViewForEmbedPage.loadDataWithBaseURL(ZCPageUtil.getCreatorLiveUrl(),
                        viewModel.htmlData.value ?: "", "text/html", "UTF-8", "")
            }
        } else {
            performPrintOrPDF(actionType,mWebView, printCallback)
        }
    }

    /**
     * Only the action types "print" and "pdf" do anything; any other string is ignored. The header
     * is hidden by script first, and the print helper runs in the script's completion callback so
     * the rendered page no longer shows it; doPrint's argument is false for print and true for
     * PDF.
     */
    fun performPrintOrPDF(actionType: String, webViewToRender: WebView?, printCallback : PrintCallback ?) {
        if (actionType == "print") {
            Handler(Looper.getMainLooper()).post {
                isPrintOrPDFActionPerformed = true
                webViewToRender!!.evaluateJavascript(
                        "document.getElementById(\"zc-htmlpage-header\").style.display = \"none\""
                ) {
                    PrintOrPDFHelper(mActivity, webViewToRender)
                            .apply {
                                this.printCallback = printCallback
                            }.doPrint(false)
                }
            }
        } else if (actionType == "pdf") {
            Handler(Looper.getMainLooper()).post {
                isPrintOrPDFActionPerformed = true
                webViewToRender!!.evaluateJavascript(
                        "document.getElementById(\"zc-htmlpage-header\").style.display = \"none\""
                ) {
                    PrintOrPDFHelper(mActivity, webViewToRender)
                            .apply {
                                this.printCallback = printCallback
                            }.doPrint(true)
                }
            }
        }
    }

    /**
     * Back presses are offered to child fragments first, and their result is returned as is.
     */
    override fun interceptBackPressed(onBackPressedInterceptCallback: ZCFragment.OnBackPressedInterceptCallback?): Boolean {
        return super.dispatchOnBackPressedToChilds(onBackPressedInterceptCallback)
    }

    /**
     * Handling order matters: each step may consume the result and stop the rest. The component
     * check comes first, then the fragment container, then page script actions or pending URLs,
     * then the base class, then a script refresh, and last a PRINT_OPEN_URL extra.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // When the fragment is detached or its component is gone, the host activity is finished
        // instead of handling the result.
        if (activity == null || !viewModel.isComponentAvailable()) {
            callMActivityFinishSafely()
            return
        }
        val fragmentContainerView = this.fragmentContainer
        if (fragmentContainerView != null &&
                fragmentContainerView.interceptOnActivityResult(
                        requestCode, resultCode, data
                )
        ) {
            return
        }
        if (ZCPageUtil.handleScriptActionsOrPendingUrlsInPage(
                        mActivity, this, requestCode, resultCode, data)) {
         return
        }
        super.onActivityResult(requestCode, resultCode,data)

        // Refresh the page
        if (isScriptRefreshActionPerformed(data)) {
            refreshPage()
            return
        }
        // These are the request codes this class itself passes to openUrl (27, 2701 and 50000), so
        // only results from its own opens can carry a URL to open next.
        if ((requestCode == 27 ||
                        requestCode == 2701
                || requestCode == 50000
                ) && data != null && data.hasExtra("PRINT_OPEN_URL")) {
            ZCBaseUtil.openUrl(
                data.getStringExtra("PRINT_OPEN_URL"),
                mActivity as AppCompatActivity,
                this,
                null,
                ZCOpenUrl.WindowType.NEW_WINDOW,
                "",
                27,
                null
            )
        }
    }

    /**
     * The header is shown again only in main-WebView mode, since the print WebView of embedded
     * mode is separate; the flag is cleared in every case, so a second resume does nothing.
     */
    override fun onResume() {
        super.onResume()
        if (isPrintOrPDFActionPerformed) {
            if (!viewModel.hasEmbedComponent) {
                isPrintOrPDFActionPerformed = false
                mWebView.evaluateJavascript("document.getElementById(\"zc-htmlpage-header\").style.display = \"\"",null)
            }
        }
        isPrintOrPDFActionPerformed = false
    }

    /**
     * Media is paused before the base class pauses, and only when the view model found audio or
     * video in the HTML.
     */
    override fun onPause() {
        if (viewModel.isHtmlHasAudioVideo) pauseMediaInWebViews()
        super.onPause()
    }

    override fun getFragmentView(): View {
        return fragmentView
    }

    fun setOpenUrlListInComp(openUrlList: List<ZCOpenUrl>?) {
        viewModel.zcComponent.addOpenUrlList(openUrlList)
    }

    /**
     * A refresh fetch keeps the current loading UI; the new HTML reaches buildHtmlPage through the
     * htmlData observer.
     */
    fun refreshPage() {
        fetchHtmlPage(false)
    }

    /**
     * Every WebView made here, whether main, inline, print or popup, shares these settings; all but
     * the popups expose the ZCAndroid bridge.
     */
    private fun applyWebViewSettings(webview: WebView, shouldInterceptUrlLoading: Boolean = true) {
        // Snippets take their solid background color, or transparent for any other fill; a snippet
        // that is not the only one on the page never shows an over-scroll effect.
        if (viewModel.isHtmlSnippet) {
            viewModel.htmlSnippet?.let {
                webview.setBackgroundColor((it.bgColor as? SolidColor)?.color ?: Color.TRANSPARENT)
            }
            if (!viewModel.isSingleSnippet()) {
                webview.overScrollMode = View.OVER_SCROLL_NEVER
            }
        }
        // A new bridge object is made for each WebView, each tied to this fragment through the
        // inner class.
        val jsi = JavaScriptInterface(mActivity)
        setDownloadListenerForWebview(webview)
        CookieManager.getInstance().setAcceptThirdPartyCookies(webview, true)
        val webSettings = webview.settings
        webSettings.javaScriptEnabled = true
        webSettings.loadWithOverviewMode = IS_OVERVIEWMODE_ENABLED
        webSettings.domStorageEnabled = true
        // Wide viewport and the initial scale below both follow the view model's viewport flag, so
        // without a viewport the WebView's default scaling is used.
        webSettings.useWideViewPort = viewModel.isViewportEnabled
        webSettings.mediaPlaybackRequiresUserGesture = false
        webSettings.builtInZoomControls = true
        webSettings.displayZoomControls = false
        webSettings.allowFileAccess = false // For security, avoid access to files
        // Fixing text zoom at 100 stops the system font size setting from rescaling page text.
        webSettings.textZoom = 100
        webSettings.javaScriptCanOpenWindowsAutomatically = true // For window.open call
        webSettings.setSupportMultipleWindows(true)  //For window.open call
        webview.isFocusable = true
        webview.isFocusableInTouchMode = true
        if (viewModel.isViewportEnabled) webview.setInitialScale(viewModel.webViewScale)
        // Popups load the requested url as it is, with no page content of the app calling the bridge
        if (shouldInterceptUrlLoading) webview.addJavascriptInterface(jsi, "ZCAndroid")
        // Geolocation and camera or microphone requests from page content are allowed through this
        // client, and new-window requests are sent back to this fragment.
        val customWebChromeClient = CustomWebChromeClient(this)
        customWebChromeClient.isGeoLocationAllowedInWebView = true
        customWebChromeClient.isCameraMicrophoneAccessAllowedInWebView = true
        customWebChromeClient.multiWindowHelper = this
        webview.webChromeClient = customWebChromeClient
        webview.webViewClient = getCustomWebViewClient(shouldInterceptUrlLoading)
    }

    /**
     * Popup windows load the requested URL directly, so they skip the URL interception used for
     * page content and get no ZCAndroid bridge.
     */
    override fun getWebViewForNewWindow(): WebView {
        // New-window WebViews get the same settings as page WebViews, only with URL interception
        // and the bridge turned off.
        return CustomWebView(mActivity)
            .apply { applyWebViewSettings(this, shouldInterceptUrlLoading = false) }
    }

    /**
     * Left empty: this fragment does nothing when a WebView asks its parent not to intercept
     * touches.
     */
    override fun requestParentToDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
    }

    /**
     * Page and popup WebViews get the same client settings except for shouldInterceptUrlLoading;
     * the allow-only flag is always true here.
     */
    private fun getCustomWebViewClient(shouldInterceptUrlLoading : Boolean) : WebViewClient {
        return CustomWebViewClient(
            allowOnlyCreatorUrlLoadInWebView = true,
            multiWindowHelper = this@HTMLPageFragment,
            zcApp = viewModel.zcComponent.zcApp,
            shouldInterceptUrlLoading = shouldInterceptUrlLoading
        )
    }

    /**
     * A null htmlData adds nothing. The WebView is added to the container before settings and
     * content are applied, and every caller here passes false, so the string is always loaded as
     * HTML against the live base URL.
     */
    private fun addInlineWebView(htmlData: String?, container: ViewGroup, isLoadWithUrl: Boolean) {
        if (htmlData == null) return
        CustomWebView(mActivity).run {
            layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            )
            container.addView(this)
            applyWebViewSettings(this)
            if(isLoadWithUrl) loadUrl(htmlData)
            else loadDataWithBaseURL(
                        ZCPageUtil.getCreatorLiveUrl(),
                        htmlData, "text/html", "UTF-8", ""
                )
        }
    }

    // This is to check whether all components and views in page loaded
    private fun waitAndCheckWebviewAndComponentStateAndUpdateUiState() {
        // launchWhenResumed suspends while the fragment is not resumed, so polling pauses in the
        // background and goes on when it returns.
        lifecycleScope.launchWhenResumed {
            delay(250) // Try 250ms every
            checkWebviewAndComponentStateAndUpdateUiState()
        }
    }

    /**
     * A single CustomWebView whose first load has not finished is enough to fail the pass, and
     * components are checked only after all WebViews are done. A failed pass schedules another 250
     * ms wait, so the loop runs until both conditions hold.
     */
    private fun checkWebviewAndComponentStateAndUpdateUiState() {
        var isWebviewsFinishedLoading = true
        for (i in 0 until inlineViewContainer.childCount) {
            val view = inlineViewContainer.getChildAt(i)
            if (view is CustomWebView && !view.isInitialLoadingFinished) {
                isWebviewsFinishedLoading = false
                break
            }
        }
        if (isWebviewsFinishedLoading) {
            if (isEmbedComponentsLoaded()) {
                onHtmlPageLoaded()
                return
            }
        }
            // Come here, means some views are not yeat loaded.
            waitAndCheckWebviewAndComponentStateAndUpdateUiState()
    }

    /**
     * isInitialLoad is true only on the first completion; later completions after refreshes still
     * report the loaded state but do not run the on-load URL actions again.
     */
    internal fun onHtmlPageLoaded() { // In inlineviews loaded state
        val initialDataLoadingDone = viewModel.isInitialLoadingDone
        val isInitialLoad = !initialDataLoadingDone
        viewModel.isInitialLoadingDone = true
        dispatchComponentLoadedState(mActivity, viewModel.zcComponent, null, isInitialLoad)
        if (!initialDataLoadingDone) {
            checkandExecuteOnLoadOpenUrlAction()
        }
    }

    /**
     * Div and iframe tags get real containers; any other tag gets an empty placeholder View so the
     * element still takes a slot in the list.
     */
    private fun getInlineView(inlineViewElement: InlineElementData): View? {
        when {
            inlineViewElement.element.tagName() == "div" -> { return getInlineDivLayout(inlineViewElement) }
            inlineViewElement.element.tagName() == "iframe" -> { return getInlineIframeLayout(inlineViewElement.element) }
            else -> {
                return View(mActivity)
            }
        }
    }

    /**
     * Height rule: when the HTML holds only embedded components and the parent has a fixed or
     * match-parent height, the fragment's measured height is used; otherwise the element's height
     * attribute, or wrap-content when that is missing or not a positive number.
     */
    private fun getInlineDivLayout(inlineElementData: InlineElementData?): View? {
        if (inlineElementData == null || inlineElementData.element.tagName() != "div") return null
        val element = inlineElementData.element
        var divHeight = getHeightFromHtmlElement(element)
        if(viewModel.isHtmlHasEmbedComponentOnly && canApplyFragmentHeightToEmbedContainer()) {
            divHeight = fragmentView.measuredHeight
        } else if (divHeight <= 0) {
            divHeight = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        val embedViewContainer = getEmbedViewContainer(ViewGroup.LayoutParams.MATCH_PARENT,
                divHeight, EmbedContainerType.DEFAULT, element.attr("name"))
        // A div names its component through zcDivUrl; an empty attribute means plain child HTML
        // rather than a component.
        val componentUrlKey = element.attr("zcDivUrl")
        val embedComponentInfo = if(componentUrlKey.isNotEmpty()) {
            viewModel.componentsUrlMap[componentUrlKey]
        } else null

        if (embedComponentInfo != null) {
            var compInstance = getComponentInstanceToEmbed(embedComponentInfo.zcApplication,
                    embedComponentInfo.componentLinkName)
            // A component missing from the cache but with a known type gets a local instance so a
            // fragment can still be built; with no type the instance stays null and the error text
            // is shown.
            if (compInstance == null && embedComponentInfo.componentType != null) {
                // Created dummy instance.
                compInstance = ZCComponent(embedComponentInfo.zcApplication,
                    embedComponentInfo.componentType!!, embedComponentInfo.componentLinkName,
                    embedComponentInfo.componentLinkName)
            }
            val fragment = getEmbedFragment(compInstance, embedComponentInfo.zcHtmlTag, null, null)
            fragment?.run {
                // commitAllowingStateLoss lets the build run even after state is saved; the
                // transaction itself runs later on the main thread.
                this@HTMLPageFragment.childFragmentManager.beginTransaction()
                        .replace(embedViewContainer.id, this)
                        .commitAllowingStateLoss()
            } ?: embedViewContainer.addView(getErrorTextView())
        } else {
            // No component for the div, so its child HTML is loaded into the container in a
            // coroutine, after this method returns the container.
            loadChildHtmlDataToContainer(inlineElementData, embedViewContainer)
        }
        return embedViewContainer
    }

    private fun loadChildHtmlDataToContainer(inlineElementData: InlineElementData?, container: ViewGroup) {
        lifecycleScope.launch {
            loadChildHtmlData(container, this@HTMLPageFragment, inlineElementData)
        }
    }

    /**
     * Unnamed iframes keep the attribute height or wrap content. Named iframes become targets:
     * with no height they take the fragment's measured height when the parent allows it, otherwise
     * 480 dp, and that height is stored for later loads into the same name.
     */
    private fun getInlineIframeLayout(inlineIframeElement: Element?): View? {
        if (inlineIframeElement == null || inlineIframeElement.tagName() != "iframe") return null
        val url = inlineIframeElement.attr("src")
        val targetContainerName = inlineIframeElement.attr("name")
        val isNameAttrEmpty = TextUtils.isEmpty(targetContainerName)
        val isUnsupportedUrl = viewModel.isUnsupportedUrlInInline(url)
        // Unsupported URLs are never looked up as components.
        val embedComponentInfo = if(isUnsupportedUrl) null else viewModel.getEmbedComponentInfo(url)
        val iframeHeight = getHeightFromHtmlElement(inlineIframeElement)
        var divHeight = if (iframeHeight > 0) iframeHeight else ViewGroup.LayoutParams.WRAP_CONTENT
        val embedViewContainer : ViewGroup
        if (isNameAttrEmpty) {
            embedViewContainer = getEmbedViewContainer(ViewGroup.LayoutParams.MATCH_PARENT,
                    divHeight, EmbedContainerType.IFRAME, null)
        } else {
            var computedHeight = iframeHeight
            if (iframeHeight < 0) {
                computedHeight = if (canApplyFragmentHeightToEmbedContainer()) {
                    fragmentView.measuredHeight
                } else {
                    getDefaultIframeEmbedViewHeight()
                }
            }
            iframeTargetInfoHashMap[targetContainerName] = IframeTargetInfo(ViewGroup.LayoutParams.MATCH_PARENT, computedHeight)
            embedViewContainer = getEmbedViewContainer(
                ViewGroup.LayoutParams.MATCH_PARENT, computedHeight, EmbedContainerType.IFRAME, targetContainerName)
        }

        // Content choice: a component builds its fragment; a named iframe with no component shows
        // the iframe element's own HTML in a WebView; an unnamed, supported URL with no component
        // shows the error text; an unnamed, unsupported URL leaves the container empty.
        if (embedComponentInfo != null) {
            var compInstance = getComponentInstanceToEmbed(embedComponentInfo.zcApplication,
                    embedComponentInfo.componentLinkName)
            if (compInstance == null && embedComponentInfo.componentType != null) {
                // Created dummy instance.
                compInstance = ZCComponent(embedComponentInfo.zcApplication,
                    embedComponentInfo.componentType!!,
                    embedComponentInfo.componentLinkName,
                    embedComponentInfo.componentLinkName)
            }
            // The iframe name is passed on so the embedded fragment drops titles or loading text
            // meant for full screens.
            val fragment = getEmbedFragment(compInstance, embedComponentInfo.zcHtmlTag,
                    embedComponentInfo.recSummaryId, targetContainerName)
            fragment?.run {
                this@HTMLPageFragment.childFragmentManager.beginTransaction()
                        .replace(embedViewContainer.id, this)
                        .commitAllowingStateLoss()
            } ?: embedViewContainer.addView(getErrorTextView())
        } else if (!isNameAttrEmpty) {
            addInlineWebView(inlineIframeElement.toString(), embedViewContainer, false)
        } else if (!isUnsupportedUrl) {
            // Show error when no component is found for the url
            embedViewContainer.addView(getErrorTextView())
        }

        return embedViewContainer
    }

    /**
     * Fills its container, at least 150 dp tall, using the themed inline error color.
     */
    private fun getErrorTextView(): TextView {
        val textView = ZCCustomTextView(mActivity, null)
                .apply {
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    minHeight = ZCBaseUtil.dp2px(150, mActivity)
                    gravity = Gravity.CENTER
                    setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
                    textStyle = ZCCustomTextStyle.SEMI_BOLD
                    val padding = ZCBaseUtil.dp2px(16, mActivity)
                    setPadding(padding,padding,padding,padding)
                    setTextColor(ContextCompat.getColor(mActivity, R.color.inlineview_error_textcolor))
                    text = mActivity.resources.getString(R.string.commonerror_erroroccured)
                }
        return textView
    }

    /**
     * Wraps its content at least 100 dp tall with a fixed translucent text color; used when a URL
     * loaded into an existing container gives no fragment.
     */
    private fun getErrorViewForInline(): View {
        val errorTextView =ZCCustomTextView(mActivity, null)
                .apply {
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    minHeight = ZCBaseUtil.dp2px(100, mActivity)
                    gravity = Gravity.CENTER
                    setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
                    textStyle = ZCCustomTextStyle.SEMI_BOLD
                    setPadding(ZCBaseUtil.dp2px(12, mActivity),0,ZCBaseUtil.dp2px(12, mActivity),0)
                    setTextColor(Color.parseColor("#AA000000"))
                    text = mActivity.getText(R.string.commonerror_erroroccured)
                }
        return errorTextView
    }

    /**
     * The id comes from the resource id for the root page's current embed index when one exists,
     * otherwise from a generated view id, so it can serve as a fragment transaction target.
     */
    private fun getEmbedViewContainer(width: Int, height: Int, containerType: EmbedContainerType, containerName: String?): FrameLayout {
        FrameLayout(mActivity).apply {
            layoutParams = ViewGroup.LayoutParams(width, height)
            val resId = ZCPageUtil.getResourceEmbedContainerId(getEmbedViewIndexForRootPage())
            if (resId != -1) {
                id = resId
            } else {
                id = View.generateViewId()
            }
            // Only named containers get a tag and an entry in the view model's container list;
            // unnamed ones cannot later be found by name for URL loads.
            if (!containerName.isNullOrBlank()) {
                tag = getContainerTagName(containerName,containerType)
                val embedContainerData = EmbedContainerData(containerType, containerName)
                setTag(R.id.fragment_container, embedContainerData)
                viewModel.embedContainers.add(embedContainerData)
            }
        }.also { return it }
    }

    /**
     * For example an IFRAME container named "main" gets the tag "IFRAME_main", which
     * loadUrlIntoEmbedContainer later searches for.
     */
    private fun getContainerTagName(containerName: String, containerType: EmbedContainerType) : String {
        return containerType.name + "_" + containerName
    }

    /**
     * A cached component always passes. An uncached one passes only when the query string mentions
     * both "reclinkid" and "viewlinkname" in any case, for example "recLinkID=5&viewLinkName=x";
     * otherwise an alert is shown when asked for and false is returned.
     */
    private fun isComponentHasPermission(
        zcApplication: ZCApplication,
        componentLinkName: String,
        queryString : String?,
        isShowAlertIfPermissionError: Boolean
    ): Boolean {

        if (viewModel.getComponentFromCache(zcApplication, componentLinkName) == null) {
            if (queryString != null &&
                queryString.lowercase(Locale.ROOT).contains("reclinkid") &&
                        queryString.lowercase(Locale.ROOT).contains( "viewlinkname")
            ) {
                return true
            }
            if (isShowAlertIfPermissionError) {
                ZCBaseUtil.showAlertDialog(
                    mActivity,
                    getAlertMsgOnClickOfComponent(zcApplication, componentLinkName), ""
                )
            }
            return false
        }
        return true
    }

    /**
     * An empty link name returns null without a cache lookup, which sends callers to the local
     * instance or error paths.
     */
    private fun getComponentInstanceToEmbed(zcApplication: ZCApplication, compLinkName: String): ZCComponent? {

        if (compLinkName.isEmpty()) {
            return null
        }
        return viewModel.getComponentFromCache(zcApplication, compLinkName, true)
    }

    /**
     * True means opening may go ahead: for any URL containing "/record-edit", when there is no
     * component info, or when the permission check passes. False only after a failed check, which
     * has already shown the alert.
     */
    private fun showPermissionErrorAlertForLoadUrl(urlLink: String, embedComponentInfo: EmbedComponentInfo?): Boolean {
        return urlLink.contains("/record-edit") ||
               (embedComponentInfo == null || isComponentHasPermission(
               embedComponentInfo.zcApplication,
               embedComponentInfo.componentLinkName,
               embedComponentInfo.queryParams,
               true)
        )
    }

    /**
     * With no link name the message is generic; otherwise the component's display name is quoted
     * between the two message parts.
     */
    private fun getAlertMsgOnClickOfComponent(zcApplication: ZCApplication, compLinkName: String?): String {
        val resources = resources
        return if (compLinkName == null || compLinkName.isEmpty()) {
            resources.getString(R.string.permissions_message_youarenotallowedtoaccess) +
                    " " + resources.getString(R.string.permissions_message_contactappowner)
        } else resources.getString(R.string.permissions_message_youarenotallowedtoaccess) +
                " '" + viewModel.getComponentDisplayName(
                zcApplication,
                compLinkName
        ) + "'. " +
                resources.getString(
                        R.string.permissions_message_contactappowner
                )
    }

    /**
     * Collapses each run of slashes to one, except where the run follows "http:" or "https:"; for
     * example "a//b///c" becomes "a/b/c".
     */
    private fun replaceDuplicateSlashesInUrl(urlLink: String): String {
        return urlLink.replace("(?<!(http:|https:))[//]+".toRegex(), "/")
    }

    /**
     * Only the part before the first "?" is cleaned, so slashes in query values stay as they are;
     * for example "a//b?x=//y" becomes "a/b?x=//y". A null URL gives an empty string.
     */
    private fun getUrlStringForOpenUrl(urlLink: String?): String {
        if (urlLink == null) {
            return ""
        }
        var urlLinks = ""
        if (urlLink.contains("?")) {
            val firstPart = urlLink.substring(0, urlLink.indexOf("?") + 1)
            urlLinks = replaceDuplicateSlashesInUrl(firstPart)
            val secondPart = urlLink.substring(urlLink.indexOf("?") + 1)
            urlLinks = urlLinks + secondPart
        } else {
            urlLinks = replaceDuplicateSlashesInUrl(urlLink)
        }
        return urlLinks
    }

    /**
     * Looks for the tagged container only inside this fragment's own view and returns false when
     * it is not there, which lets findEmbedContainerAndLoadComponent try the fragment that owns
     * it. Any earlier content is removed first, so a container always holds one thing.
     */
    private fun loadUrlIntoEmbedContainer(
        url: String,
        containerName: String,
        containerType: EmbedContainerType,
        embedComponentInfo: EmbedComponentInfo?): Boolean {
        val containerTagName = getContainerTagName(containerName, containerType)
        val foundViewWithTag = fragmentView.findViewWithTag<FrameLayout>(containerTagName)
        if (foundViewWithTag != null) {
            val existingFragment = childFragmentManager.findFragmentById(foundViewWithTag.id)
            if(existingFragment != null) {
                // The old fragment is removed synchronously, so it is gone before the new content
                // is added; removed page fragments are reported so they stop counting as embedded
                // pages.
                childFragmentManager.beginTransaction().remove(existingFragment).commitNowAllowingStateLoss()
                if (existingFragment is PageBaseFragment<*>) {
                    onEmbedPageRemoved(existingFragment)
                }
            } else foundViewWithTag.removeAllViews()
            val iframeInfo = iframeTargetInfoHashMap[containerName]
            if (embedComponentInfo == null) {
                // The query is encoded, then the whole URL is HTML-escaped so it fits inside the
                // src attribute.
                val generateUrl = TextUtils.htmlEncode(NetworkUtil.getURLWithEncodedQuery(url, true) ?: "")
                // The iframe height is the stored pixel height over density, for example 960 / 3.0
                // gives 320.0, or 200px when the name has no stored size.
                addInlineWebView(
                        "<html><body style='margin:0px;'><iframe width=\"100%\" height=\"${iframeInfo?.height?.div(scale) ?: "200px"}\" src=\"$generateUrl\" frameborder=\"0\" allowfullscreen></iframe></body></html>",
                        container = foundViewWithTag,
                        isLoadWithUrl = false
                )
            } else {
                // A component URL that cannot be shown inline opens in a new window with request
                // code 27; the container stays cleared and true is still returned.
                if (viewModel.isUnsupportedUrlInInline(url)) {
                    ZCBaseUtil.openUrl(
                        getUrlStringForOpenUrl(url),
                        mActivity as AppCompatActivity,
                        null,
                        ZCOpenUrl.WindowType.NEW_WINDOW,
                        "",
                        27,
                        false,
                        embedComponentInfo.zcHtmlTag,
                        false,
                        this,
                        null,
                        false
                    )
                    return true
                }
                var compInstance =
                        getComponentInstanceToEmbed(embedComponentInfo.zcApplication,
                                embedComponentInfo.componentLinkName)
                // Unlike the initial build, a missing component always gets a local instance here,
                // typed UNKNOWN when the type is unknown, carrying the HTML tag.
                if (compInstance == null) {
                    compInstance = ZCComponent(embedComponentInfo.zcApplication,
                        embedComponentInfo.componentType ?: ZCComponentType.UNKNOWN,
                        embedComponentInfo.componentLinkName,
                        embedComponentInfo.componentLinkName)
                    compInstance.zcHtmlTag = embedComponentInfo.zcHtmlTag
                }
                val fragment = getEmbedFragment(compInstance, embedComponentInfo.zcHtmlTag,
                        embedComponentInfo.recSummaryId, containerName)
                fragment?.run {
                    this@HTMLPageFragment.childFragmentManager.beginTransaction()
                            .replace(foundViewWithTag.id, this)
                            .commitAllowingStateLoss()
                } ?: foundViewWithTag.addView(getErrorViewForInline())
            }
            return true
        }
        return false
    }

    /**
     * Layout height constants are negative: MATCH_PARENT is -1 and WRAP_CONTENT is -2, so ">=
     * MATCH_PARENT" accepts match-parent and fixed pixel heights; a parent with no layout params
     * counts as wrap-content.
     */
    private fun canApplyFragmentHeightToEmbedContainer(): Boolean {
        return (fragmentContainerView?.layoutParams?.height ?: ViewGroup.LayoutParams.WRAP_CONTENT).let {
            // Apply only if the container height is not wrap_content, and for a snippet only if it is a single snippet
            it >= ViewGroup.LayoutParams.MATCH_PARENT && (!viewModel.isHtmlSnippet || viewModel.isSingleSnippet())
        }
    }

    /**
     * Picks the fragment by component type: form, page, report, or record summary when a record id
     * is given; any other type is fetched through SectionFetchFragment. A null component gives
     * null, which callers turn into an error view.
     */
    private fun getEmbedFragment(zcComponent: ZCComponent?, htmlTag: ZCHtmlTag?, recordId : String ?, iframeName: String?) : Fragment? {
        zcComponent?.run {
            val isForIframeEmbedding = !TextUtils.isEmpty(iframeName)
            when {
                ZCComponentType.FORM == type -> { // Form
                    if (isForIframeEmbedding) {
                         // Changes the shared tag object itself, so the loading message is gone
                         // for anyone else holding the same tag.
                         htmlTag?.loadingMessage = null
                    }
                    return ZCPageUtil.getFragmentForEmbedZCForm(zcComponent, htmlTag,null, null)
                }
                isPageComponent() -> {
                    if (isForIframeEmbedding) {
                        // Iframe-embedded pages lose their title and header menu, again by
                        // changing the tag passed in.
                        htmlTag?.hasTitle = false
                        htmlTag?.isHeaderMenuAllowed = false
                    }
                    return ZCPageUtil.getFragmentForEmbedPage(zcComponent, htmlTag, null, null)
                }
                isReportComponent() -> {
                    if (recordId.isNullOrBlank()) {
                        return ZCPageUtil.getFragmentForEmbedReport(zcComponent, htmlTag, ZCPageUtil.getEmbedReportDefaultProperties(), null, null)
                    } else {
                        return ZCPageUtil.getFragmentForEmbedRecordSummary(zcComponent, htmlTag, recordId, null, null)
                    }
                }
                else -> {
                    return SectionFetchFragment().apply {
                        this.componentData = EmbedComponentDataHolder(zcComponent, htmlTag)
                    }
                }
            }
        }
        return null
    }

    /**
     * 480 dp in pixels, for example 1440 px at density 3.0.
     */
    private fun getDefaultIframeEmbedViewHeight() : Int {
        return ZCBaseUtil.dp2px(480, mActivity)
    }

    /**
     * Must be called before the fragment's view is created, because onCreateView reads the snippet
     * only when setting up a new view model.
     */
    private fun setPageHtmlSnippet(pageSnippet: PageSnippet?) {
        this.pageSnippet = pageSnippet
    }

    /**
     * Returns true, meaning the result is consumed, only when it reports a script refresh, after a
     * page refresh has been started.
     */
    override fun interceptEmbedFragmentOnActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Refresh the page
        return if (isScriptRefreshActionPerformed(data)) {
            refreshPage()
            true
        } else false
    }

    override fun reloadComponent() { // This is for dispatching the reload component call
        refreshPage()
    }

    private fun setDownloadListenerForWebview(webview: WebView?) {
        if (webview == null) return
        // When the permission check returns true, the same callback object starts the download at
        // once; the user agent and content length are not used.
        webview.setDownloadListener { url, userAgent, contentDisposition, mimeType, contentLength ->
            val downloadPermissionRequestCallback = DownloadPermissionRequestCallback(url, this, contentDisposition, mimeType)
            if (AppPermissionsUtil.checkAppPermission(mActivity, null, 103, 211, true, false, null, downloadPermissionRequestCallback)) {
                downloadPermissionRequestCallback.onPermissionGranted()
            }
        }
    }

    /**
     * Nothing happens unless both the URL and file name are present; the toast is shown after the
     * download is handed to the delegate.
     */
    internal fun postDownloadRequest(urlString: String?, fileName: String?, creatorAccessToken: String?, headers: Map<String, String>?) {
        if (urlString != null && fileName != null) {
            DownloadManagerDelegate.getInstance(mActivity)
                    .downloadFile(urlString, fileName, creatorAccessToken, headers)
            ZCToast.makeText(mActivity, mActivity.getString(R.string.photo_preview_message_downloading) + "...", 0).show()
        }
    }

    /**
     * zc_mobileviewheight wins over height. Blank or percentage values give -1, and "pt" values
     * are multiplied by 4/3 before dp conversion, so "12pt" becomes 16 and then dpToPx(16).
     * Anything that does not parse to a positive number returns -1.
     */
    private fun getHeightFromHtmlElement(element: Element) : Int {
        var height = "-1"
        when {
            element.hasAttr("zc_mobileviewheight") -> height = element.attr("zc_mobileviewheight")
            element.hasAttr("height") -> height = element.attr("height")
        }
        height= height?.takeIf { !it.isNullOrBlank() && !it.endsWith("%") }?.trim()?.lowercase() ?: "-1"
        var heightValueinFloat = if (height.endsWith("pt")) { // 1 point == 1/72 inch
            // So For 1 point it will be 1.33334px, 1.334 == 4/3
            val valueInPointSize = ZMLUtil.stringToFloat(height, -1f)
            (valueInPointSize * (4.0f/3.0f))
        } else ZMLUtil.stringToFloat(height, -1f)

        if (heightValueinFloat > 0) {
            return ZMLUtil.dpToPx(heightValueinFloat)
        }
        return -1
    }

    private fun isEmbedInIframe() : Boolean {
        val iframeContainerName = getIframeContainerName()
        return !(iframeContainerName == null || iframeContainerName.isBlank())
    }

    /**
     * A snippet looks at its parent fragment's container, while a page looks at its own container
     * or its view's parent. That view carries the EmbedContainerData tag set by
     * getEmbedViewContainer of the page that hosts it, and only an IFRAME container yields a name.
     */
    private fun getIframeContainerName() : String? {
        val ancesteroisThis = if(viewModel.isHtmlSnippet) parentFragment?.view?.parent else this.fragmentContainerView ?: view?.parent
        (ancesteroisThis as? View)?.run {
            (getTag(R.id.fragment_container) as? EmbedContainerData)?.run {
                if (containerType == EmbedContainerType.IFRAME) {
                    return containerName
                }
            }
        }
        return null
    }

    override fun destroyWebViews() {
        destroyWebViewsInternal()
        super.destroyWebViews()
    }

    /**
     * mWebView and inlineViewContainer are assigned in the same onCreateView call as fragmentView,
     * so this check covers all three; only direct children of the inline container are destroyed.
     */
    private fun destroyWebViewsInternal() {
        if (this::fragmentView.isInitialized) {
            // Destroy all allocated memory in device .
            mWebView.destroy()
            for (i in 0 until inlineViewContainer.childCount) {
                val view = inlineViewContainer.getChildAt(i)
                if (view is WebView) {
                    view.destroy()
                }
            }
        }
    }

    /**
     * Pauses every audio and video element by script in the main WebView and in each direct
     * WebView child of the inline container.
     */
    private fun pauseMediaInWebViews() {
        pauseMediaInWebView(mWebView)
        for (i in 0 until inlineViewContainer.childCount) {
            val view = inlineViewContainer.getChildAt(i)
            if (view is WebView) {
                pauseMediaInWebView(view)
            }
        }
    }

    private fun pauseMediaInWebView(webview: WebView) {
        val js = "{\n" + " var avElements = document.querySelectorAll(\"audio, video\");\n" + "  for (let i = 0; i < avElements.length; i++) {\n" + "    avElements[i].pause();\n" + "  }\n" + "}"
        webview.evaluateJavascript(js,null)
    }

    /**
     * WebViews are destroyed after the base class's onDestroy has run.
     */
    override fun onDestroy() {
        super.onDestroy()
        destroyWebViewsInternal()
    }

    /**
     * This page's named containers are added before the base class adds its own.
     */
    override fun getEmbedContainerListForPopupOpenUrl(embedContainers: ArrayList<EmbedContainerData>) {
        getEmbedContainers()?.let {
            embedContainers.addAll(it)
        }
        super.getEmbedContainerListForPopupOpenUrl(embedContainers)
    }

    /**
     * Exposed to page JavaScript as "ZCAndroid". Bridge methods are not called on the UI thread,
     * so any that touch views or the activity post that work with runOnUiThread.
     */
    inner class JavaScriptInterface(var mContext: Context) {
        @JavascriptInterface
        @Throws(ZCException::class)
        fun loadComp(key: Int) {
            // The key is an index into the view model's button elements; only a div (its zcDivUrl)
            // or an iframe (its src) yields a URL, and a blank URL ends the call.
            val element = viewModel.buttonElements.get(key)
            val nodeName = element?.nodeName()
            val url = when (nodeName) {
                "div" -> element?.attr("zcDivUrl")
                "iframe" -> element?.attr("src")
                else -> ""
            }

            if (url.isNullOrBlank()) {
                return
            }
            val embedComponentInfo = viewModel.componentsUrlMap[url]
            // The bridge is not called on the UI thread, so the permission check (which may show
            // an alert) and the opening are posted to it. The URL opens only when it is not a
            // known component or when permission passes.
            mActivity.runOnUiThread {
                if (embedComponentInfo == null || showPermissionErrorAlertForLoadUrl(url, embedComponentInfo))
                    // Opens in a new window with request code 2701, the same code onActivityResult
                    // checks for a follow-up URL.
                    ZCBaseUtil.openUrl(getUrlStringForOpenUrl(url),
                        mActivity as AppCompatActivity, null, ZCOpenUrl.WindowType.NEW_WINDOW, "",
                        2701, false, embedComponentInfo?.zcHtmlTag,
                        true, this@HTMLPageFragment, null, false)
            }
        }

        @JavascriptInterface
        @Throws(ZCException::class)
        fun loadUrl(urlString: String, windowTypeOrdinal: String?, targetValue: String?) {
            mActivity.runOnUiThread {
                val embedComponentInfo = viewModel.componentsUrlMap[urlString]
                val urlToOpen = getUrlStringForOpenUrl(urlString)
                // Defaults to the same window; a window-type value that is not a number keeps that
                // default.
                var windowTypeOrdinalInEnum = ZCOpenUrl.WindowType.SAME_WINDOW
                if (!windowTypeOrdinal.isNullOrBlank()) {
                    try {
                        windowTypeOrdinalInEnum = ZCOpenUrl.WindowType.values()[windowTypeOrdinal.toInt()]
                    } catch (e: NumberFormatException) { }
                }
                // An absent target becomes an empty string; the component's HTML tag is passed
                // when the URL is a known component.
                ZCBaseUtil.openUrl(urlToOpen,
                    mActivity as AppCompatActivity, null, windowTypeOrdinalInEnum, targetValue ?:"",
                    2701, false, embedComponentInfo?.zcHtmlTag, false, this@HTMLPageFragment,null, false)
            }
        }

        @JavascriptInterface
        fun downloadCreatorImage(urlString: String?) {
            // The download URL pair is worked out on the bridge thread; only the download itself
            // runs on the UI thread, and a null pair does nothing.
            val urlPair = ZCPageUtil.getCreatorFileDownloadUrlPair(urlString, viewModel.zcComponent.zcApp)
            if (urlPair != null) {
                mActivity.runOnUiThread {
                    ZCBaseUtilKt.downloadCreatorFile(mActivity, urlPair, true)
                }
            }
        }

        @JavascriptInterface
        fun loadComponentInInlineIframe(urlString: String, targetName: String) {
            mActivity.runOnUiThread {
                // Always targets an IFRAME container of this fragment; the boolean result is not
                // used.
                loadUrlIntoEmbedContainer(urlString, targetName, EmbedContainerType.IFRAME, viewModel.componentsUrlMap[urlString])
            }
        }

        @JavascriptInterface
        fun handleClickToOptions(urlString: String?) {
            mActivity.runOnUiThread {
                if (urlString != null && urlString.isNotEmpty()) {
                    // Only these four schemes are handled; other URLs are ignored here.
                    if ((urlString.startsWith("tel:") || urlString.startsWith("mailto:")
                                    || urlString.startsWith("maps:") || urlString.startsWith("geo:"))) {
                        // Converting Map Intent to Geo Intent
                        var urlMap = urlString
                        if (urlString.startsWith("maps:")) {
                            // Rewrites the first "maps:" to "geo:", for example "maps:0,0?q=x"
                            // becomes "geo:0,0?q=x".
                            urlMap = urlString.replaceFirst("maps:".toRegex(), "geo:")
                        }
                        try {
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.data = Uri.parse(urlMap)
                            mActivity.startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                            // With no app for the intent, the error is only logged and the user
                            // sees nothing.
                            e.printStackTrace()
                        }
                    }
                }
            }
        }

        @JavascriptInterface
        fun doHtmlContentPrint(linkName: String?, options: String?, printOrPdf: String, isPrint: String?, hostUrl: String?) {
            // Only the print-or-PDF value is used, with no callback; the other arguments are
            // ignored.
            this@HTMLPageFragment.doHtmlContentPrint(printOrPdf,null)
        }

        @JavascriptInterface
        fun doAppInviteWithRerrer(referralCode: String) {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            // The referral code is appended as the referrer parameter of the store listing link in
            // the shared text.
            val shareBody = "https://play.google.com/store/apps/details?id=com.zoho.creator.a&referrer=$referralCode"
            intent.putExtra(Intent.EXTRA_TEXT, shareBody)
            mActivity.startActivity(Intent.createChooser(intent, mActivity.getResources().getString(R.string.recordlisting_action_chooserdialog_label_shareusing)))

        }

    }

    /**
     * Non-null from onCreate on; reading it before onCreate throws.
     */
    override val openUrlInterceptor: OpenUrlInterceptor get() {
        return pageOpenUrlInterceptor!!
    }

    override fun refreshRelatedElementsIfAvailableInPage(
        fragment: ZCComponentBaseFragment<*>,
        zcComponent: ZCComponent
    ): Boolean {
        // Related-element refreshes are handled by a parent ZMLPageFragment; with any other
        // parent, false means not handled.
        val parentFragmentAsZMLPageFragment = parentFragment
        if(parentFragmentAsZMLPageFragment is ZMLPageFragment) {
            return parentFragmentAsZMLPageFragment.refreshRelatedElementsIfAvailableInPage(
                    fragment,
                    zcComponent
            )
        }
        return false
    }

    /**
     * Left empty: closing a popup window needs no action from this fragment.
     */
    override fun onCloseWindow(webView: WebView) {
    }

    override fun getContainerViewForCrouton(): ViewGroup {
        // The inflated root of the page layout is used as the crouton host.
        return fragmentView as ViewGroup
    }

    /**
     * Width is always stored as MATCH_PARENT; only height is read, when a URL is loaded into the
     * named iframe.
     */
    private class IframeTargetInfo(var width: Int, var height: Int) {
    }

    companion object {
        const val IS_OVERVIEWMODE_ENABLED = true
        const val WEBVIEW_MIN_SCALE = 1f
        const val WEBVIEW_MAX_SCALE = 4f
        /**
         * Half the maximum scale, so 2.
         */
        const val WEBVIEW_DEFAULT_SCALE = WEBVIEW_MAX_SCALE / 2
        const val LOAD = 2

        // Html page responsible from getting fragment for active embedded component from ZML, DSP
        const val SINGLE_SNIPPET_KEY = "SINGLE_HTML_SNIPPET_FRAGMENT"
        /**
         * Builds a focusable frame with a new id from the shared view id counter, then commits a
         * snippet fragment into it. A single snippet fills its parent and is tagged
         * SINGLE_SNIPPET_KEY; others wrap content. The transaction runs later, so the caller must
         * add the frame to the view hierarchy for its id to be found.
         */
        fun getHtmlFragmentForZMLDsp(activity: Activity, componentSessionId : String ?, pageSnippet: PageSnippet, viewId : Int, parentFragment : Fragment ?, embedComponentStateListener: EmbeddableComponentStateListener ?) : FrameLayout {
            val frameLayout = FrameLayout(activity).apply {
                isFocusable = true
                isFocusableInTouchMode = true
                isScrollContainer = true
                id = PageBaseFragment.viewID++
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                if (pageSnippet.isSingleSnippet) {
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                }
            }
            val htmlSnippetFragment =
                getHtmlSnippetFragment(componentSessionId, pageSnippet, embedComponentStateListener)

            // Uses the parent fragment's child manager only while that parent is attached to an
            // activity, otherwise the activity's manager.
            val childFragmentManager = parentFragment?.takeIf { it.activity != null}?.let {
                it.childFragmentManager
            } ?: (activity as AppCompatActivity).supportFragmentManager
            val tranction = childFragmentManager
                .beginTransaction()

            if (pageSnippet.isSingleSnippet) {
                tranction.replace(frameLayout.id, htmlSnippetFragment, SINGLE_SNIPPET_KEY).commitAllowingStateLoss()
            } else {
                tranction.replace(frameLayout.id, htmlSnippetFragment).commitAllowingStateLoss()
            }

            // Stores the frame's own id under R.id.fragment_id.
            frameLayout.setTag(R.id.fragment_id, frameLayout.id)

            return frameLayout
        }

        /**
         * The snippet is set on the new fragment before it is returned, because onCreateView reads
         * it only when first setting up the view model; the listener is stored and registered for
         * both state and component events.
         */
        internal fun getHtmlSnippetFragment(componentSessionId: String?, htmlSnippet: PageSnippet, embedComponentStateListener: EmbeddableComponentStateListener?): HTMLPageFragment {
            val htmlSnippetFragment = HTMLPageFragment()
            val args = Bundle()
            args.putString("ZC_COMPONENT_SESSION_ID", componentSessionId)
            htmlSnippetFragment.arguments = args
            htmlSnippetFragment.embedComponentStateListener = embedComponentStateListener
            htmlSnippetFragment.setPageHtmlSnippet(htmlSnippet)
            embedComponentStateListener?.let {
                htmlSnippetFragment.registerFragmentStateListener(it)
                htmlSnippetFragment.registerComponentEventListener(it)
            }
            return htmlSnippetFragment
        }
    }
}
