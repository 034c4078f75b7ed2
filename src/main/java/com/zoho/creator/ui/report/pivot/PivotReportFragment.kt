/*
 * Shows a pivot report as a web page inside a WebView. onCreate binds the fragment's
 * PivotReportViewModel and gives it the component once. onViewCreated sets up the WebView and
 * registers the URL observer, then either posts an already fetched URL or asks the view model to
 * fetch one. A successful result is held in pendingResource until the page finishes loading. At
 * that point the loading screen is cleared, the title visibility is set, the loaded state is
 * dispatched and the initial-loading flag is set. Errors complete loading at once, with the
 * exception.
 */
package com.zoho.creator.ui.report.pivot

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.report.ReportProperties
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCComponentUtil
import com.zoho.creator.ui.base.ZCComponentViewContainer
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.analytics.customscreentracker.CreatorAnalyticsScreenNameUtil
import com.zoho.creator.ui.base.analytics.customscreentracker.constants.ContextSpecificScreenConstants
import com.zoho.creator.ui.base.analytics.customscreentracker.helperimpl.ComponentValueBuilder
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.staterestoration.interfaces.StateRestorationModuleHelper
import com.zoho.creator.ui.base.zcmodelsession.android.viewmodels.ZCComponentContainerViewModel
import com.zoho.creator.ui.report.base.ReportBaseFragment
import com.zoho.creator.ui.report.base.ReportCustomProperties
import com.zoho.creator.ui.report.base.interfaces.ReportFragmentContainerUIBuilderHelper
import com.zoho.creator.ui.report.pivot.staterestoration.PivotReportStateRestorationModuleHelperImpl

open class PivotReportFragment : ReportBaseFragment<ReportCustomProperties>() {
    /**
     * When this is set before the view is created, it is used as is. Otherwise the result of
     * provideFragmentContainerUIBuilderImpl is stored here.
     */
    var containerUIBuilderHelperImpl: ReportFragmentContainerUIBuilderHelper<ReportCustomProperties>? = null
    // Successful URL resource kept until the web page has finished loading
    private var pendingResource: Resource<String>? = null
    private var fragmentContainerView: ViewGroup? = null
    private lateinit var mFragmentView: View
    private lateinit var pivotWebView: WebView
    private lateinit var titleTextView: TextView
    private lateinit var viewModel: PivotReportViewModel

    val zcComponent: ZCComponent?
        get() = viewModel.zcComponent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast holds because provideContainerViewModel returns a PivotReportViewModel. The
        // isDataInitialized check keeps a retained view model from having its component reset.
        viewModel = containerViewModel as PivotReportViewModel
        if (!viewModel.isDataInitialized) {
            viewModel.setData(getZCComponent())
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Kept so the container UI builder can work with the parent ViewGroup in onViewCreated.
        fragmentContainerView = container
        mFragmentView = inflater.inflate(R.layout.fragment_pivot_report_layout, container, false)
        return mFragmentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val fragmentContainerUIBuilderImpl = containerUIBuilderHelperImpl ?: provideFragmentContainerUIBuilderImpl(arguments).also {
            containerUIBuilderHelperImpl = it
        }

        fragmentContainerUIBuilderImpl?.onFragmentViewCreated(view, fragmentContainerView)
        pivotWebView = view.findViewById<WebView>(R.id.pivot_webview)
        titleTextView = view.findViewById<TextView>(R.id.title_textview)
        applyWebViewSettings(pivotWebView)
        // With no component, an empty link name is passed in.
        titleTextView.text = ZCBaseUtil.getDisplayNameFromLinkName(zcComponent?.componentName ?: "")
        val asyncBuilder = viewModel.asyncProperties {
            progressbarId = R.id.relativelayout_progressbar
            networkErrorId = R.id.networkerrorlayout
        }
        registerObeservers()
        // When the URL came in the arguments, the network fetch is skipped and a success is posted
        // directly. With neither that flag nor a component, nothing is loaded.
        if (arguments?.getBoolean("IS_VIEW_ALREADY_FETCHED", false) == true) {
            val reportUrl = arguments?.getString("URL_STRING", null)
            viewModel.pivotReportUrlLiveData.postValue(Resource.success(reportUrl, asyncBuilder))
        } else if (viewModel.zcComponent != null) {
            onPreReportInitialFetch(view, asyncBuilder)
            viewModel.fetchPivotReportUrl(asyncBuilder)
        }
    }

    protected open fun provideFragmentContainerUIBuilderImpl(arguments: Bundle?): ReportFragmentContainerUIBuilderHelper<ReportCustomProperties>? {
        // The activity builder is chosen for the default activity container or the
        // IS_ACTIVITY_CONTAINER flag, and the embed builder for the embed container. Any other
        // container gets null, so no builder hook runs.
        return if (getContainerInfo().type === ZCComponentViewContainer.Type.DEFAULT_ACTIVITY_CONTAINER || arguments?.getBoolean("IS_ACTIVITY_CONTAINER", false) == true) {
            PivotReportActivityContainerUIBuilder()
        } else if (getContainerInfo().type === ZCComponentViewContainer.Type.DEFAULT_EMBED_CONTAINER) {
            PivotReportEmbedContainerUIBuilder(mActivity as Context)
        } else {
            null
        }
    }

    protected open fun onPreReportInitialFetch(fragmentView: View, asyncProperties: AsyncProperties) {
        ZCComponentUtil.customizeLoadingUIForComponent(fragmentView, zcComponent, asyncProperties)
    }

    override fun reloadComponent() {}

    override fun handleScriptRefresh(openUrlList: List<ZCOpenUrl>): Boolean {
        return false
    }

    private fun registerObeservers() {
        // A non-blank URL is loaded and completion waits for onPageFinished. A null or blank URL,
        // for example "", completes at once through onPivotReportPageLoaded. In both cases
        // pendingResource must be set first, or the completion would do nothing.
        viewModel.pivotReportUrlLiveData.observe(viewLifecycleOwner) {
            if (it.status == ResourceStatus.SUCCESS) {
                handleReportLoadingResource(it)
                val reportUrl = it.data
                if (!reportUrl.isNullOrBlank()) {
                    pendingResource = it
                    pivotWebView.loadUrl(reportUrl)
                } else {
                    pendingResource = it
                    onPivotReportPageLoaded()
                }
            } else {
                handleReportLoadingResource(it)
            }
        }
    }

    private fun applyWebViewSettings(webview: WebView) {
        // JavaScript and DOM storage are enabled so the pivot page's scripts can run. The wide
        // viewport and overview mode fit the page to the view width.
        webview.apply {
            settings.apply {
                useWideViewPort = true
                builtInZoomControls = false
                javaScriptEnabled = true
                loadWithOverviewMode = true
                domStorageEnabled = true
            }
            webViewClient = PivotReportWebViewClient()
            webChromeClient = PivotReportWebChromeClient()
        }
    }

    /**
     * SUCCESS only stores the resource, and the screen handling waits for the page load. ERROR
     * finishes loading immediately. LOADING hides the title while the default loading screen
     * shows.
     */
    protected open fun handleReportLoadingResource(resource: Resource<String>) {
        when (resource.status) {
            ResourceStatus.SUCCESS -> {
                pendingResource = resource
            }
            ResourceStatus.ERROR -> {
                ZCBaseUtilKt.doDefaultScreenHandlingForResource(mActivity, this, mFragmentView, resource)
                onReportLoadingCompletedInternal(resource.zcException)
                // Set after the completion call so that the dispatch in
                // onReportLoadingCompletedInternal can still tell the first load apart.
                viewModel.isReportInitialLoadingCompleted = true
            }
            ResourceStatus.LOADING -> {
                if (isHeaderAllowed()) {
                    mFragmentView.findViewById<View>(R.id.title_textview).visibility = View.INVISIBLE
                }
                ZCBaseUtilKt.doDefaultScreenHandlingForResource(mActivity, this, mFragmentView, resource)
            }
        }
    }

    private fun isHeaderAllowed(): Boolean {
        // False when the component, its HTML tag or the title flag is missing.
        return zcComponent?.zcHtmlTag?.hasTitle == true
    }

    private fun onReportLoadingCompletedInternal(exception: ZCException?) {
        // The last argument is true only on the first completion, because the initial-loading flag
        // is set only after this call returns.
        dispatchComponentLoadedState(mActivity as Context, zcComponent, exception, !viewModel.isReportInitialLoadingCompleted)
        onReportLoadingCompleted(exception != null)
        // A failed load always hides the title. A successful one shows it only when the header is
        // allowed.
        if (exception != null) {
            titleTextView.visibility = View.GONE
        } else if (isHeaderAllowed()) {
            titleTextView.visibility = View.VISIBLE
        } else {
            titleTextView.visibility = View.GONE
        }
    }

    /**
     * Hook for subclasses, called after the loaded state is dispatched. isLoadingFailed is true
     * when an exception was passed.
     */
    protected open fun onReportLoadingCompleted(isLoadingFailed: Boolean) {
    }

    private inner class PivotReportWebViewClient : WebViewClient() {
        /**
         * This can fire more than once for one page. After the first call pendingResource is null,
         * so later calls do nothing.
         */
        override fun onPageFinished(view: WebView, url: String) {
            onPivotReportPageLoaded();
        }
    }

    private inner class PivotReportWebChromeClient : WebChromeClient() {

    }

    /**
     * The screen handling is done with the stored success resource. Clearing it afterwards makes
     * repeated page-finished calls do nothing.
     */
    private fun onPivotReportPageLoaded() {
        pendingResource?.let {
            ZCBaseUtilKt.doDefaultScreenHandlingForResource(mActivity, this, mFragmentView, it)
            onReportLoadingCompletedInternal(null)
            viewModel.isReportInitialLoadingCompleted = true
            pendingResource = null
        }
    }

    override val shouldSaveStateForRestoration: Boolean get() {
        return true
    }

    override fun getContext(): Context? {
        return mActivity as Context
    }

    override fun getFragmentView(): View {
        return mFragmentView
    }

    override fun getCustomProperties(reportProperies: ReportProperties?): ReportCustomProperties {
        return ReportCustomProperties(reportProperties)
    }

    override fun provideContainerViewModel(): ZCComponentContainerViewModel {
        // The view model is scoped to this fragment. onCreate casts containerViewModel back to
        // this type.
        return ViewModelProvider(this).get(PivotReportViewModel::class.java)
    }

    override val stateRestorationModuleHelper: StateRestorationModuleHelper get() {
        return PivotReportStateRestorationModuleHelperImpl
    }

    override fun constructCustomScreenNameForAnalytics(): String? {
        // Returns null when there is no component. Otherwise it builds a report-level pivot chart
        // screen name from the component. The cast assumes that REPORT_L1 yields a
        // ReportValueBuilder.
        return viewModel.zcComponent?.let { zcComponent ->
            (CreatorAnalyticsScreenNameUtil.ScreenNameBuilder()
                    .creatorComponentBuilder().componentType(CreatorAnalyticsScreenNameUtil.CreatorComponentType.REPORT_L1) as ComponentValueBuilder.ReportValueBuilder)
                    .fromZCComponent(zcComponent).finalizeValues()
                    .screenName(ContextSpecificScreenConstants.Report.L1.PIVOT_CHART)
                    .build()
        }
    }
}
