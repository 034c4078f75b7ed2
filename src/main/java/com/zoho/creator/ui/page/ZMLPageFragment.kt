/*
 * Loads a ZML page component through ZMLPageViewModel and renders it with ZMLPageBuilder into
 * zmlLayoutContainer, then reacts to view-model events for custom functions, related-element
 * refreshes and chart filter results. onCreateView wires the container helper, builder, keyboard
 * detection and pull-to-refresh, registers the observers, and then either rebuilds from a page the
 * view model already holds or starts a fetch. Each page emission first waits for an optional AR
 * feature-module install and then reaches buildPageLayout. That method takes one of three paths: a
 * child embed fragment, a single-element view, or the full builder view, and then polls until
 * embedded components finish before reporting the page as loaded. On-load open-URL tasks are armed
 * after every non-reload build and run once, and AR viewer widgets registered during rendering are
 * cleared on each rebuild and coordinated for camera use and marker scanning.
 */
package com.zoho.creator.ui.page

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.page.ZCCustomFunctionResponse
import com.zoho.creator.framework.model.components.report.ZCFilter
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.CustomLinearLayout
import com.zoho.creator.ui.base.CustomSwipeRefreshLayout
import com.zoho.creator.ui.base.FontScaleChangeHelper
import com.zoho.creator.ui.base.SoftKeyboardHandledLinearLayout
import com.zoho.creator.ui.base.ZCBaseDelegate
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCommonCoroutineCallbackHandling
import com.zoho.creator.ui.base.ZCComponentBaseFragment
import com.zoho.creator.ui.base.ZCComponentUtil
import com.zoho.creator.ui.base.ZCComponentViewContainer
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.ZCToast
import com.zoho.creator.ui.base.analytics.customscreentracker.CreatorAnalyticsScreenNameUtil
import com.zoho.creator.ui.base.analytics.customscreentracker.helperimpl.ComponentValueBuilder
import com.zoho.creator.ui.base.analytics.customscreentracker.constants.ContextSpecificScreenConstants
import com.zoho.creator.ui.base.ar.interfaces.ARViewerWidgetInterface
import com.zoho.creator.ui.base.common.addIfNotExists
import com.zoho.creator.ui.base.common.observerEvent
import com.zoho.creator.ui.base.dynamicfeature.FeatureModule
import com.zoho.creator.ui.base.dynamicfeature.FeatureModuleInstallUIProperties
import com.zoho.creator.ui.base.dynamicfeature.FeatureModuleUtil
import com.zoho.creator.ui.base.interfaces.UIProjectHelper
import com.zoho.creator.ui.base.openurl.OpenUrlInterceptor
import com.zoho.creator.ui.base.staterestoration.interfaces.StateRestorationModuleHelper
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.getParentFragmentManagerIfAdded
import com.zoho.creator.ui.page.container.PageFragmentActivityContainerUIHelper
import com.zoho.creator.ui.page.container.PageFragmentContainerUIHelper
import com.zoho.creator.ui.page.container.PageFragmentEmbedContainerUIHelper
import com.zoho.creator.ui.page.interfaces.HtmlSnippetPullToRefreshActionHelper
import com.zoho.creator.ui.page.staterestoration.PageStateRestorationModuleHelper
import com.zoho.creator.ui.page.viewmodel.PageViewModelFactory
import com.zoho.creator.ui.page.viewmodel.ZMLPageViewModel
import com.zoho.creator.zml.android.CardProperties
import com.zoho.creator.zml.android.ZMLBuilderProperties
import com.zoho.creator.zml.android.ZMLPageBuilder
import com.zoho.creator.zml.android.model.PageAction
import com.zoho.creator.zml.android.model.PageChart
import com.zoho.creator.zml.android.model.PageElement
import com.zoho.creator.zml.android.model.PageElementContainer
import com.zoho.creator.zml.android.model.PageEmbed
import com.zoho.creator.zml.android.model.PageSnippet
import com.zoho.creator.zml.android.model.PageWidget
import com.zoho.creator.zml.android.model.RelatedElement
import com.zoho.creator.zml.android.model.Viewer
import com.zoho.creator.zml.android.model.ZMLPage
import com.zoho.creator.zml.android.ui.VirtualLayout
import com.zoho.creator.zml.android.ui.ZMLElementLayout
import com.zoho.creator.zml.android.util.CustomFrameLayout
import com.zoho.creator.customviews.CustomNestedScrollView
import com.zoho.creator.zml.android.util.IView
import com.zoho.creator.zml.android.util.ZMLException
import com.zoho.creator.zml.android.util.ZMLUtil

import kotlinx.coroutines.delay

/**
 * Page fragment that also serves as the soft-keyboard listener under the old theme, as the
 * font-scale helper stored in the view tag, and as the pull-to-refresh helper handed to child
 * HTMLPageFragments.
 */
open class ZMLPageFragment : PageBaseFragment<PageCustomProperties>(),
   SoftKeyboardHandledLinearLayout.SoftKeyboardVisibilityChangeListener, FontScaleChangeHelper, HtmlSnippetPullToRefreshActionHelper {
    /**
     * Assigned in onCreateView only after the view model holds a component. Kotlin throws on
     * reading an unset lateinit, so any caller must run after that point.
     */
    private lateinit var mHelper: ZMLHelperImpl
    private lateinit var mBuilder: ZMLPageBuilder

    private lateinit var swipeRefreshLayout: CustomSwipeRefreshLayout

    /**
     * Index 0 of this container is kept across rebuilds by removeViewFromZMLLayoutContainer, and
     * page views are appended after it.
     */
    private lateinit var zmlLayoutContainer: LinearLayout

    private lateinit var viewModel: ZMLPageViewModel
    /**
     * The view that currently shows page content: the embed root, the single-element container or
     * the builder view. It is null before the first build, and printing, chart refresh and
     * related-element refresh return early while it is null.
     */
    private var zmlLayout: ViewGroup? = null
    /**
     * Set to true only when the single-element path is taken. On the next pull-to-refresh,
     * buildPageLayout uses it to refresh the existing snippet fragment in place instead of
     * rebuilding.
     */
    private var isSingleSnippetPage = false
    private lateinit var backToTopLayout: LinearLayout
    /**
     * Kept up to date by whichever keyboard detection is active. It stops the back-to-top button
     * from showing while the keyboard is up.
     */
    private var isKeyboardVisible = false
    private lateinit var fragmentView: ViewGroup
    /**
     * The parent container passed to onCreateView. Its id is the target when this fragment swaps
     * itself for an HTML snippet fragment.
     */
    private var fragmentContainerView: ViewGroup? = null
    private var fragmentContainerUIImpl: PageFragmentContainerUIHelper? = null
    private lateinit var fragmentContext: Context
    /**
     * Armed after every non-reload build. executePendingOpenUrlAction consumes it, so on-load open
     * URLs run once per such build.
     */
    private var isOpenUrlActionPending = false

    /**
     * True when the activity has a new theme config. It selects insets-based keyboard detection,
     * the fade-in on rebuild and the 16dp single-element spacing.
     */
    private var isNewTheme = false

    override val shouldSaveStateForRestoration: Boolean = true

    /**
     * Enables the options menu, captures the context, and obtains the view model before building
     * the open-URL interceptor that depends on it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        fragmentContext = requireContext()

        // The provider is keyed on this fragment, so after re-creation the same view model comes
        // back with its cached page, and onCreateView can rebuild without fetching.
        viewModel = ViewModelProvider(this, PageViewModelFactory(mActivity.application))
            .get(ZMLPageViewModel::class.java)

        // The openUrlInterceptor getter force-unwraps this field, so it must be assigned here,
        // before anything reads the interceptor.
        pageOpenUrlInterceptor = PageOpenUrlInterceptor(mActivity, this, viewModel)

    }


    /**
     * Builds the view hierarchy in a fixed order. The container helper comes first because custom
     * properties come from it. The view model must hold a component before the helper and builder
     * are created. Observers are registered before the cached page is read.
     */
    override fun onCreateView(inflater: LayoutInflater, container : ViewGroup?, savedInstanceState: Bundle?): View? {
        fragmentContainerView = container
        fragmentView = inflater.inflate(R.layout.layout_zmlpage_fragment, container, false) as ViewGroup

        // Reads the theme config once for the flag. The background is only repainted when a config
        // exists.
        isNewTheme = mActivity.getZCNewThemeConfig() != null
        mActivity.getZCNewThemeConfig()?.let {
            fragmentView.setBackground(ColorDrawable(it.neutralColor.surface.lowLite))
        }

        zmlLayoutContainer = fragmentView.findViewById<View>(R.id.zmlLayoutContainer) as LinearLayout
        swipeRefreshLayout = fragmentView.findViewById(R.id.swipeRefreshLayout)
        backToTopLayout = fragmentView.findViewById<View>(R.id.back_to_top_layout) as LinearLayout

        // Keeps a helper that already exists when the view is re-created, so a subclass override
        // of provideFragmentContainerUIHelperImpl runs only once per fragment instance.
        this.fragmentContainerUIImpl = this.fragmentContainerUIImpl ?: provideFragmentContainerUIHelperImpl()
        // Resolved after the container helper is set, because the helper supplies the properties
        // and defaults are used only when it has none.
        customProperties = getResolvedCustomProperties()

        // On first creation the component comes from getZCComponent. If there is none, the bare
        // inflated layout is returned and nothing below runs.
        if (!viewModel.isInitialzied) {
            val zcComponent = getZCComponent() ?: return fragmentView
            this.viewModel.setPageComponent(zcComponent)
        }

        // Checked again because setPageComponent may leave the view model uninitialised. In that
        // case the fragment stays an empty shell.
        if (!viewModel.isInitialzied) {
            return fragmentView
        }

        // The helper and builder are bound to the component now held by the view model, not to the
        // one just read, so a restored view model keeps its own component.
        mHelper = ZMLHelperImpl(mActivity, viewModel.zcComponent, this)

        // Link and theme colors both use the app theme color. With a new theme config, the card
        // corner radius comes from the xl_16 token. Dark mode is passed so the builder can adapt
        // colors.
        mBuilder = ZMLPageBuilder(mActivity, ZMLBuilderProperties().apply {
            setLinkTextColor(ZCBaseUtil.getThemeColor(fragmentContext))
            setThemeColor(ZCBaseUtil.getThemeColor(fragmentContext))
            fragmentContext.getZCNewThemeConfig()?.let {
                setCardProperties(
                    CardProperties(
                        it.cornerRadiusTokens.xl_16,
                        0f,
                        16f
                    )
                )
            }
            setPageDarkModeEnabled(ZCBaseUtilKt.isDarkMode(fragmentContext))
        })
        mBuilder.setZMLHelper(mHelper)

        // Only non-embedded pages register as font-scale helper. An embedded page is therefore not
        // rebuilt separately on font-scale changes, and onDestroyView clears the tag.
        if(!isEmbedPage) {
            fragmentView.setTag(R.id.fontScaleHelper, this)
        }
        // Lets the container helper adjust the new view and title for the component before any
        // page content exists.
        this.fragmentContainerUIImpl?.onFragmentViewCreated(fragmentView, container)
        this.fragmentContainerUIImpl?.configureTitleView(fragmentView, viewModel.zcComponent)

        // New theme: IME visibility comes from window insets, and the callbacks fire only when
        // visibility actually changes. The insets are returned unconsumed so child views still
        // receive them.
        if (isNewTheme) {
            ViewCompat.setOnApplyWindowInsetsListener(fragmentView) { _, insets ->
                val isVisible = insets.isVisible(WindowInsetsCompat.Type.ime())
                if (isKeyboardVisible != isVisible) {
                    isKeyboardVisible = isVisible

                    if (isKeyboardVisible) {
                        onSoftKeyboardShow()
                    } else {
                        onSoftKeyboardHide(false)
                    }
                }
                insets
            }
        } else {
            // Old theme: the window resizes for the keyboard, and the custom root layout reports
            // show and hide events when the inflated root is that type.
            mActivity.window
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

            if (fragmentView is SoftKeyboardHandledLinearLayout) {
                (fragmentView as SoftKeyboardHandledLinearLayout).setOnSoftKeyboardVisibilityChangeListener(
                    this
                )
            }
        }

        // Pull-to-refresh stays off until buildPageLayout places a scrollable builder view and
        // calls setPullToRefreshEnabled(true).
        swipeRefreshLayout.isEnabled = false
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(
            ContextCompat.getColor(
                swipeRefreshLayout.context,
                R.color.page_swiperefresh_bgcolor
            )
        )
        swipeRefreshLayout.setColorSchemeColors(ZCBaseUtilKt.getThemeTextColor(mActivity))
        // Setting isRefreshing here is what lets buildPageLayout recognise the resulting build as
        // a pull-to-refresh.
        swipeRefreshLayout.setOnRefreshListener {
            swipeRefreshLayout.isRefreshing = true
            this@ZMLPageFragment.refresh(true)
        }

        // fling(0) stops any running fling so the smooth scroll to the top is not overridden. This
        // only acts when the page view is a CustomNestedScrollView.
        backToTopLayout.setOnClickListener {
            if (zmlLayout is CustomNestedScrollView) {
                (zmlLayout as CustomNestedScrollView).fling(0)
                (zmlLayout as CustomNestedScrollView).smoothScrollTo(0, 0)
            }
        }

        // Observers must exist before the page is requested, otherwise the first emission could be
        // missed.
        registerObservers()

        // A page already in the view model, for example after re-creation, is rebuilt as a reload,
        // which does not re-arm open URLs. Otherwise an initial fetch starts.
        val pageValue = viewModel.zmlPage.value

        if (pageValue != null) {
            buildPageLayout(pageValue, true)
        } else {
            fetchZMLPage(false, true)
        }

        return fragmentView
    }

    /**
     * Child HTML fragments get this page as their pull-to-refresh helper. Chart filter sheets get
     * the dismiss listener, the current filter selections and the theme color.
     */
    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        if (childFragment is HTMLPageFragment) {
            childFragment.pullToRefreshActionHelper = this@ZMLPageFragment
        }

        if(childFragment is ChartFilterBottomSheetFragment){
            childFragment.setBottomSheetCallbackListener(dialogListener)
            // On re-creation the sheet is attached inside super.onCreate, before the view model
            // is set; that sheet closes itself, as its chart is not kept.
            if (::viewModel.isInitialized) {
                childFragment.setSelectedFiltersMap(viewModel.selectedZcFilters)
            }
            // Uses the same theme color that the page builder is configured with.
            childFragment.setThemeColor(ZCBaseUtil.getThemeColor(requireContext()))
        }
    }

    /**
     * Saves the component under "Saved Component" only when the view model has one, so an
     * uninitialised page writes nothing extra.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (viewModel.isComponentAvailable()) {
            outState.putParcelable("Saved Component", viewModel.zcComponent)
        }
    }

    /**
     * Open for subclasses. For any container type other than the two default ones this returns
     * null. All helper calls are then skipped through safe calls, and custom properties fall back
     * to defaults.
     */
    protected open fun provideFragmentContainerUIHelperImpl(): PageFragmentContainerUIHelper? {
        return when (getContainerInfo().type) {
            ZCComponentViewContainer.Type.DEFAULT_ACTIVITY_CONTAINER -> {
                PageFragmentActivityContainerUIHelper(mActivity)
            }

            ZCComponentViewContainer.Type.DEFAULT_EMBED_CONTAINER -> {
                PageFragmentEmbedContainerUIHelper(mActivity)
            }

            else -> {
                null
            }
        }
    }

    /**
     * Handles only the print and PDF items. It returns false when no page view exists or for other
     * items, so other handlers can take them. It returns true even when printing fails, because
     * the error is shown as a toast.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val pageView = zmlLayout ?: return false

        if (item.itemId != R.id.zml_page_print && item.itemId != R.id.zml_page_pdf) {
            return false
        }

        try {
            // Logs an analytics event before printing.
            ZOHOCreator.addJAnalyticsEvent(10005)
            // A single HTML snippet page prints through its fragment, in "pdf" or "print" mode.
            // Every other page is printed by the builder from the view tagged "ZML-Layout".
            val isSingleHtmlSnippetPage =
                childFragmentManager.findFragmentByTag("SINGLE_HTML_SNIPPET_FRAGMENT") is HTMLPageFragment

            if (isSingleHtmlSnippetPage) {
                val singleSnippetFragment =
                    childFragmentManager.findFragmentByTag("SINGLE_HTML_SNIPPET_FRAGMENT") as? HTMLPageFragment
                val printMode = if (item.itemId == R.id.zml_page_pdf) "pdf" else "print"
                singleSnippetFragment?.doHtmlContentPrint(printMode, null)
            } else {
                val context = mActivity.primaryBaseContext

                // findViewWithTag also matches pageView itself, so a root that carries the tag, as
                // the embed and single-element roots do, is found directly.
                val zmlLayoutView = pageView.findViewWithTag<View>("ZML-Layout")
                val printButtonDisabledMessage: String =
                    if (item.itemId == R.id.zml_page_print) {
                        getString(R.string.permissions_errormessage_printnotsupported)
                    } else {
                        getString(R.string.permissions_errormessage_pdfnotsupported)
                    }

                mBuilder.printPage(
                    context, zmlLayoutView, null, printButtonDisabledMessage,
                    viewModel.zcComponent.componentName
                )
            }
        } catch (e: ZMLException) {
            // Print failures are reported to the user as a generic error toast, and the menu event
            // still counts as handled.
            e.printStackTrace()
            ZCToast.makeText(requireContext(), getString(R.string.commonerror_erroroccured,1)).show()
        }
        return true
    }

    /**
     * No page-specific items are added until a page exists. buildPageLayout invalidates the menu
     * after each build, so this runs again with the new page.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        val pageInstance = viewModel.zmlPage.value ?: return
        this.fragmentContainerUIImpl?.onCreateOptionsMenu(
            menu,
            inflater,
            viewModel.zcComponent,
            pageInstance,
            fragmentView
        )
    }

    /**
     * Uses the container helper's properties when it supplies them, otherwise defaults built on
     * the activity context.
     */
    private fun getResolvedCustomProperties(): PageCustomProperties {
        var currentControlProperties: PageCustomProperties? = null
        if (fragmentContainerUIImpl != null) {
            currentControlProperties = fragmentContainerUIImpl?.getCustomProperties()
        }
        return currentControlProperties ?: PageCustomProperties(mActivity as Context)

    }

    /**
     * Each emitted page waits for a possible AR module install before building. Page-loaded
     * listeners fire once per view-model lifetime, because the flag is set only after the first
     * build and the view model survives re-creation.
     */
    private val pageObserver = Observer<ZMLPage> { page ->
        doActionsOnPreLayoutBuild(page) {
            buildPageLayout(page, false)

            if (!viewModel.isInitialLoadingDone) {
                viewModel.isInitialLoadingDone = true
                ZCPageDelegate.pageEventListeners.forEach { pageEventListener ->
                    pageEventListener.onPageLoaded(mActivity as AppCompatActivity, viewModel.zcComponent)
                }
            }
        }
    }

    /**
     * Connects the view model's async callbacks to this view. Only failures of the LOAD_PAGE
     * action are reported as a component-loaded error. Refresh and custom-function failures are
     * left to the shared handling.
     */
    private fun registerObservers() {
        ZCBaseUtilKt.initViewModel(
            mActivity as AppCompatActivity,
            this,
            viewModel,
            fragmentView,
            object : ZCCommonCoroutineCallbackHandling {
                override fun onSuccess(asyncProperties: AsyncProperties) {}

                override fun onLoading(asyncProperties: AsyncProperties) {}

                override fun onError(asyncProperties: AsyncProperties, zcException: ZCException) {
                    if (asyncProperties.actionID == LOAD_PAGE) {
                        dispatchComponentLoadedState(mActivity as Context, null, zcException, true)
                    }
                }
            }, viewLifecycleOwner
        )
        viewModel.zmlPage.observe(viewLifecycleOwner, pageObserver)

        // Info messages are shown first, and their callback runs the function's actions, while any
        // success message opens a separate dialog at the same time. With only a success message,
        // the actions run after the dialog's neutral button is tapped. With neither, they run at
        // once.
        viewModel.customFunctionEvent.observerEvent(viewLifecycleOwner) {
            val zcCustomFunction = it ?: return@observerEvent

            if (zcCustomFunction.infoMsg.isNotEmpty()) {
                ZCBaseUtil.handleInfoValues(
                    mActivity as Activity,
                    zcCustomFunction.infoMsg
                ) {
                    performActionsForZMLFunction(zcCustomFunction)
                }
                if (zcCustomFunction.successMessage.isNotEmpty()) {
                    ZCBaseUtil.showAlertDialog(
                        mActivity as Context,
                        zcCustomFunction.successMessage,
                        "",
                        true
                    )
                }
            } else if (zcCustomFunction.successMessage.isNotEmpty()) {
                val customAlertDialog = ZCBaseUtil.showAlertDialog(
                    mActivity as Context,
                    zcCustomFunction.successMessage, "", true
                )
                val okButton =
                    ZCBaseUtil.getAlertDialogButton(customAlertDialog, AlertDialog.BUTTON_NEUTRAL)
                // Overriding the neutral button makes the actions wait for the tap. The dialog is
                // then dismissed by hand, because the replaced listener no longer closes it.
                okButton.setOnClickListener {
                    performActionsForZMLFunction(zcCustomFunction)
                    customAlertDialog.dismiss()
                }
            } else {
                performActionsForZMLFunction(zcCustomFunction)
            }
        }

        // Related-element results from refreshRelatedElementsIfAvailableInPage are applied to the
        // current page view. Results that arrive when no view exists are dropped.
        viewModel.releatedElementRefreshEvent.observerEvent(viewLifecycleOwner) {
            val zmlRefreshData = it ?: return@observerEvent

            zmlLayout?.let { layout ->
                mBuilder.doPostActionsForRelatedElementRefresh(
                    zmlRefreshData.zmlPage,
                    layout,
                    zmlRefreshData.relatedElements, zmlRefreshData.isErrorOccurred
                )
            }
        }
        // The event pair holds an error flag first and the chart second. An error shows a toast,
        // and the chart still gets its post-refresh actions with the error flag.
        viewModel.chartFilteredData.observerEvent(viewLifecycleOwner) {
            if (it.first)
                ZCToast.makeText(requireContext(), getString(R.string.commonerror_erroroccured,1)).show()

            doActionsForChartRefresh(false, it.second, it.first)

        }
    }

    /**
     * Runs chart refresh steps in two phases. Pre actions run when filters are chosen, and post
     * actions run when data arrives. Both are applied to the open filter bottom sheet, when its
     * view exists, and to the page view.
     */
    fun doActionsForChartRefresh(
        isPreRefreshAction: Boolean,
        pageChart: PageChart,
        isErrorOccurred: Boolean = false
    ) {
       val pageView = zmlLayout ?: return

        // The filter count is the number of selected values across all filters chosen for this
        // chart. For example, filters with 2 and 1 selected values give 3. A chart with no entry
        // keeps its current count.
        if(viewModel.selectedZcFilters.get(pageChart.elementId) != null){
            pageChart.filterCount =
                viewModel.selectedZcFilters[pageChart.elementId]?.sumOf { it.values.count { value -> value.isSelected } } ?: 0
        }

        ((getChildFragmentManager()).findFragmentByTag("ChartBottomSheetFragment"))?.takeIf {
            it.view != null
        }?.let {
            if( isPreRefreshAction) {
                mBuilder.doPreActionsForChartBottomSheetRefresh(pageChart, it.view!!)
            }
            else {
                mBuilder.doPostActionsForChartBottomSheetRefresh(pageChart, it.view!!, isErrorOccurred)
            }
        }

        if( isPreRefreshAction) {
            mBuilder.doPreActionsForChartRefresh(pageChart,pageView)
        }
        else {
            mBuilder.doPostActionsForChartRefresh(pageChart,
                pageView, isErrorOccurred)
        }
    }
    /**
     * Builds the async properties for a page load. A pull-to-refresh uses loaderType 1000 and the
     * REFRESH_PAGE action, so its errors skip the LOAD_PAGE error dispatch in registerObservers.
     * retryFun repeats the same fetch with the same properties.
     */
    private fun fetchZMLPage(isPullToRefresh: Boolean, isInitialLoading: Boolean) {
        val asyncProperties = viewModel.asyncProperties {
            progressbarId = R.id.relativelayout_progressbar

            networkErrorId = R.id.networkerrorlayout
            actionID = LOAD_PAGE

            if (isPullToRefresh) {
                loaderType = 1000
                actionID = REFRESH_PAGE
            } else {
                actionID = LOAD_PAGE
            }
            retryFun = {
                viewModel.fetchZMLPage(this@asyncProperties, mBuilder.properties)
            }
        }

        // Only the first load customises the loading UI for the component. Later refreshes use the
        // default loader.
        if (isInitialLoading) {
            ZCComponentUtil.customizeLoadingUIForComponent(
                fragmentView, viewModel.zcComponent, asyncProperties
            )
        }

        viewModel.fetchZMLPage(asyncProperties, mBuilder.properties)

    }

    /**
     * True only when every renderable primary child is a form or report embed.
     * getChildFragmentUiMode reads it.
     */
    private var isPageHasEmbedComponentOnly = false

    /**
     * Scans the renderable primary children and stops at the first one that is not a form or
     * report embed. For example, [form embed, snippet] ends false. An empty list also leaves the
     * flag false.
     */
    private fun onPrePageLayoutBuild(zmlPage: ZMLPage) {
        isPageHasEmbedComponentOnly = false
        val iterator = ZMLUtil.getRenderablePrimaryChildElements(zmlPage).iterator()
        while (iterator.hasNext()) {
            val pageElement = iterator.next()
            if (pageElement is PageEmbed && (pageElement.type == "form" || pageElement.type == "report")) {
                isPageHasEmbedComponentOnly = true
            } else {
                isPageHasEmbedComponentOnly = false
                break
            }
        }
    }

    /**
     * Renders a page. isReloadAction marks rebuilds of an already delivered page, such as
     * font-scale changes or re-creation, which must not re-arm on-load open URLs. A
     * pull-to-refresh is detected from the swipe layout's refreshing state.
     */
    private fun buildPageLayout(zcPage: ZMLPage, isReloadAction: Boolean) {
        // Read before anything changes, because it is cleared part-way through by
        // onPullToRefreshActionCompleted.
        val isPullToRefreshAction = swipeRefreshLayout.isRefreshing

        onPrePageLayoutBuild(zcPage)

        // With the new theme, a normal rebuild dims the container to 0.25 alpha. It fades back to
        // full over 400 ms at the end. Pull-to-refresh keeps full alpha.
        if(!isPullToRefreshAction) {
            if(isNewTheme) {
                zmlLayoutContainer.alpha = 0.25f
            }
        }

        if (!isEmbedPage) {
            resetEmbedViewIndex()
        }

        // Web views of the previous render are destroyed before a pull-to-refresh rebuild replaces
        // them.
        if (isPullToRefreshAction) {
            destroyWebViews()
        }

        // A pull-to-refresh on a single-snippet page refreshes the existing HTML snippet fragment
        // in place. Non-reload builds also run on-load open URLs here. Without that fragment, only
        // the spinner stops and the current view stays. If no single snippet is found, the full
        // rebuild below runs.
        if (isSingleSnippetPage && isPullToRefreshAction) {
            val pageElement = ZMLUtil.getSingleSnippet(zcPage)
            if (pageElement != null) {
                val isSingleHtmlSnippetPage =
                    childFragmentManager.findFragmentByTag("SINGLE_HTML_SNIPPET_FRAGMENT") is HTMLPageFragment

                if (isSingleHtmlSnippetPage) {
                    val singleSnippetFragment =
                        childFragmentManager.findFragmentByTag("SINGLE_HTML_SNIPPET_FRAGMENT") as? HTMLPageFragment
                    singleSnippetFragment?.refreshSingleSnippet(pageElement, true)
                    if (!isReloadAction) {
                        executeOnLoadOpenUrlTasks()
                    }
                    return
                } else {
                    onPullToRefreshActionCompleted()
                    return
                }
            }
        }

        // Other pull-to-refresh builds stop the spinner before rebuilding.
        if (isPullToRefreshAction) {
            onPullToRefreshActionCompleted()
        }

        // Reset here and set again only if the single-element path is taken below.
        isSingleSnippetPage = false
        this.fragmentContainerUIImpl?.configureTitleView(fragmentView, viewModel.zcComponent)

        // Widgets from the previous render are released and forgotten. Widgets in the new render
        // register again through addARViewerWidget.
        arViewerWidgets?.let {  arViewerWidgets ->
            for(arViewerWidget in arViewerWidgets) {
                arViewerWidget.onCleared()
            }
            arViewerWidgets.clear()
        }

        // Removes the previous page views while keeping the container's first child.
        removeViewFromZMLLayoutContainer()

        // A single-element page picks the embed or single-element paths below. A null result leads
        // to the full builder view.
        val singleElementInstance = ZMLUtil.getSingleElementInstance(zcPage)
        if (singleElementInstance is PageSnippet && singleElementInstance.isHtmlPage) {
            // The HTML fragment replaces this page inside the parent's container, which needs a
            // container with a real id; without one, the snippet is built in this page below.
            if (fragmentContainerView != null && fragmentContainerView?.id != ViewGroup.NO_ID) {
                val htmlFragment =
                    HTMLPageFragment.getHtmlSnippetFragment(compSessionId, singleElementInstance, null)
                this.getParentFragmentManagerIfAdded()?.beginTransaction()?.replace(
                    fragmentContainerView!!.id,
                    htmlFragment
                )?.commitAllowingStateLoss()
                return
            }
        }

        // A child fragment is used for a PageEmbed, or for a type 101 snippet whose URL yields an
        // embed model. Every other case gets no fragment.
        val fragment: Fragment? = if (singleElementInstance != null) {
            if (singleElementInstance is PageSnippet && singleElementInstance.type == 101) {
                val embedModel = mHelper.getEmbedModelFromURL(singleElementInstance.url)
                if (embedModel != null) {
                    mHelper.getEmbedFragment(embedModel)
                } else {
                    null
                }
            } else {
                if (singleElementInstance is PageEmbed) {
                    mHelper.getEmbedFragment(singleElementInstance, false)
                } else {
                    null
                }

            }
        } else {
            null
        }

        // The fragment path replaces every child of fragmentView, including the swipe layout, with
        // a fresh root holding an embed container. The type 100 snippet, the type 101 snippet
        // without an embed model, and the widget cases return null to select the single-element
        // path. Everything else gets the builder's view.
        val containerView = if (fragment != null) {
            val pageRootView = ZMLElementLayout(mActivity)
            pageRootView.setId(R.id.pageRootView)
            pageRootView.setTag("ZML-Layout")
            pageRootView.setLayoutParams(
                VirtualLayout.VirtualLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )

            fragmentView.let {
                it.removeAllViews()
                it.addView(pageRootView)
            }

            val embedContainer = CustomFrameLayout(mActivity)

            embedContainer.setId(R.id.embed_container_id)
            embedContainer.setLayoutParams(
                VirtualLayout.VirtualLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
            // Cast to IView so the element layout's own addView overload is used.
            pageRootView.addView(embedContainer as IView)
            pageRootView

        } else if (singleElementInstance is PageSnippet && singleElementInstance.type == 100) {
            null
        } else if (singleElementInstance is PageSnippet && singleElementInstance.type == 101 && mHelper.getEmbedModelFromURL(
                singleElementInstance.url
            ) == null
        ) {
            null
        } else if (singleElementInstance is PageWidget) {
            null
        } else {
            mBuilder.getPageView(zcPage) as ViewGroup
        }

        when {
            // commitAllowingStateLoss lets the transaction go through even if state has already
            // been saved, for example when a page arrives in the background.
            fragment != null -> {
                zmlLayout = containerView
                childFragmentManager.beginTransaction().replace(R.id.embed_container_id, fragment)
                    .commitAllowingStateLoss()
            }

            // containerView is null only in the snippet and widget branches, and each of those
            // needs a non-null single element, so the assertion holds.
            containerView == null -> {
                isSingleSnippetPage = true
                zmlLayout = getSingleElementView(zcPage, singleElementInstance!!)
                zmlLayoutContainer.addView(zmlLayout)

                // Single-element pages get neither pull-to-refresh nor the back-to-top button.
                swipeRefreshLayout.isEnabled = false
                backToTopLayout.visibility = View.GONE
            }

            else -> {
                // clipToPadding off lets content scroll into the bottom padding. The padding is
                // 32dp for card display and 48dp otherwise.
                containerView.apply {
                    clipToPadding = false
                    if (zcPage.displayType == "card") {
                        setPadding(0, 0, 0, ZCBaseUtil.dp2px(32, mActivity as Context))
                    } else {
                        setPadding(0, 0, 0, ZCBaseUtil.dp2px(48, mActivity as Context))
                    }
                }
                zmlLayout = containerView

                // Only a scroll view with content gets an id, the back-to-top scroll tracking and
                // pull-to-refresh. The button shows once scrollY is above 0, and each scroll
                // rechecks AR marker scanning.
                if (containerView is CustomNestedScrollView && containerView.getChildAt(0) != null) {
                    val customNestedScrollView = containerView as CustomNestedScrollView
                    customNestedScrollView.id = R.id.pageScrollView
                    customNestedScrollView.setNeedToAvoidHorizontalScroll(true)
                    customNestedScrollView.setOnScrollListener(
                        object : CustomNestedScrollView.OnScrollListener {
                            override fun onScrollChanged(scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                                setVisibilityForBackToTopLayout(containerView.scrollY > 0)
                                checkAndStartARMarkerScanIfRequired()
                            }
                        }
                    )
                    setVisibilityForBackToTopLayout(false)
                    setPullToRefreshEnabled(true)
                }

                // The listener is one-shot and removes itself on first layout. The AR scan check
                // needs laid-out views for its visible-rect test.
                if(arViewerWidgets?.isNotEmpty() == true) {
                    containerView.addOnLayoutChangeListener(
                        object : View.OnLayoutChangeListener {
                            override fun onLayoutChange(
                                view: View?, left: Int, top: Int, right: Int, bottom: Int,
                                oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                            ) {
                                containerView.removeOnLayoutChangeListener(this)
                                checkAndStartARMarkerScanIfRequired()
                            }
                        }
                    )
                }
                zmlLayoutContainer.addView(containerView)

                // Moves the back-to-top view to the top of its parent's child order so later-added
                // content does not cover it.
                backToTopLayout.bringToFront()
            }
        }

        // Forces onCreateOptionsMenu to run again against the new page.
        mActivity.invalidateOptionsMenu()

        isOpenUrlActionPending = !isReloadAction

        if(!isPullToRefreshAction) {
            if (isNewTheme) {
                zmlLayoutContainer.animate().alpha(1f)
                    .setDuration(400).setInterpolator(DecelerateInterpolator()).start()
            }
        }

        val component = viewModel.zcComponent
        // The loaded state counts as an initial fetch while the view model's first-load flag is
        // unset. pageObserver sets that flag only after this call returns.
        waitAndCheckEmbedComponentStateAndDispatchPageLoadedEvent(component,!viewModel.isInitialLoadingDone)
    }

    // Polls every 250 ms while resumed until the embedded components have finished loading.
    private fun waitAndCheckEmbedComponentStateAndDispatchPageLoadedEvent(
        component: ZCComponent?,
        isInitialFetch: Boolean
    ){
        // launchWhenResumed suspends while the fragment is not resumed. Each check that fails
        // schedules another round, and lifecycleScope cancels the chain when the fragment is
        // destroyed.
        lifecycleScope.launchWhenResumed {
            delay(250)
            checkEmbedComponentStateAndDispatchPageLoadedEvent(component, isInitialFetch)
        }
    }
    private fun checkEmbedComponentStateAndDispatchPageLoadedEvent(
        component: ZCComponent?,
        isInitialFetch: Boolean
    ) {
        if(isEmbedComponentsLoaded()) {
            onPageLoaded(component, isInitialFetch)
        } else {
            waitAndCheckEmbedComponentStateAndDispatchPageLoadedEvent(component,isInitialFetch)
        }
    }

    /**
     * Reports the component as loaded. Only the initial fetch also checks the on-load open-URL
     * action.
     */
    private fun onPageLoaded(component: ZCComponent?, isInitialFetch: Boolean){
        dispatchComponentLoadedState(mActivity as Context, component, null, isInitialFetch)
        if (isInitialFetch) {
            checkandExecuteOnLoadOpenUrlAction()
        }
    }

    /**
     * Result handlers run in order, and the first one that handles the result returns: the
     * container, page script actions or pending URLs, a script refresh, a print open URL, and then
     * the back-navigation refresh. A missing activity or component finishes the activity.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (activity == null || !viewModel.isComponentAvailable()) {
            callMActivityFinishSafely()
            return
        }

        if (fragmentContainer?.interceptOnActivityResult(
                requestCode,
                resultCode,
                data
            ) == true
        ) {
            return
        }

        if (ZCPageUtil.handleScriptActionsOrPendingUrlsInPage(mActivity, this, requestCode, resultCode, data)) {
            return
        }

        super.onActivityResult(requestCode, resultCode, data)
        if (isScriptRefreshActionPerformed(data)) {
            refresh(false)
            return
        }

        // A print flow can return a URL, which is opened in a new window.
        if (data != null && data.hasExtra("PRINT_OPEN_URL")) { //No I18N
            ZCBaseUtil.openUrl(
                data.getStringExtra("PRINT_OPEN_URL"),
                mActivity as AppCompatActivity?,
                this,
                null,
                ZCOpenUrl.WindowType.NEW_WINDOW,
                "",
                27,
                null
            )
            return
        }

        // 2701 is the request code that performActionsForZMLFunction passes to openUrl. A returned
        // "refresh" back-navigation value reloads the page.
        if (requestCode == 2701 && resultCode == AppCompatActivity.RESULT_OK && data != null) {
            val resultValue = data.getStringExtra("backNavigation")
            if (resultValue != null && resultValue == "refresh") {
                refresh(false)
            }
        }

    }

    /**
     * A normal refresh clears the page views first. A pull-to-refresh keeps them on screen until
     * buildPageLayout replaces them. Neither counts as an initial load, so the loading UI is not
     * customised again.
     */
    fun refresh(isPullToRefresh: Boolean = false) {
        if (!isPullToRefresh) {
            removeViewFromZMLLayoutContainer()
        }
        fetchZMLPage(isPullToRefresh, false)
    }

    /**
     * Runs a page action's custom function. The response comes back through the
     * customFunctionEvent observer.
     */
    fun executeCustomFunction(pageAction: PageAction) {
        val asyncProperties = viewModel.asyncProperties {
            progressbarId = (R.id.relativelayout_progressbar)
            networkErrorId = R.id.networkerrorlayout
            actionID = EXECUTE_CUSTOM_FUNCTION
            loaderType = 999
        }

        viewModel.executeCustomFunction(pageAction, asyncProperties)
    }

    /**
     * Adds open URLs to the component. executeOnLoadOpenUrlTasks later picks them up together with
     * the client task's URLs.
     */
    fun setOpenUrlListInComp(openUrlList: List<ZCOpenUrl>) {
        viewModel.zcComponent.addOpenUrlList(openUrlList)
    }

    override fun getFragmentView() = fragmentView

    override fun interceptBackPressed(callback: ZCFragment.OnBackPressedInterceptCallback?): Boolean {
        return super.dispatchOnBackPressedToChilds(callback)
    }

    /**
     * When an embedded child's result reports a script refresh, the whole page reloads and the
     * result counts as handled.
     */
    override fun interceptEmbedFragmentOnActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ): Boolean {
        if (isScriptRefreshActionPerformed(data)) {
            refresh()
            return true
        }
        return false
    }

    override fun requestParentToDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        // A child asking to keep touch events disables the swipe. Re-enabling still requires the
        // page-level pull-to-refresh option.
        swipeRefreshLayout.isEnabled = customProperties.isPullToRefreshEnabled && !disallowIntercept
    }

    override fun reloadComponent() {
        refresh(false)
    }

    /**
     * Starts a refresh of the page elements tied to the changed component. It returns false,
     * leaving the caller to handle the change, when no page view exists or nothing is related. The
     * fetched data is applied later through releatedElementRefreshEvent.
     */
    override fun refreshRelatedElementsIfAvailableInPage(
        fragment: ZCComponentBaseFragment<*>, zcComponent : ZCComponent): Boolean {
        val zmlLayout = zmlLayout ?: return false
        val relatedElements: MutableList<RelatedElement> = getCombinedRelatedElements(zcComponent)
        if(relatedElements.isEmpty()) {
            return false
        }
        mBuilder.doPreActionsForRelatedElementRefresh(zmlLayout, relatedElements, fragment)
        val asyncProperties = viewModel.asyncProperties {
            showLoading = false
            actionID = REFRESH_RELATED_ELEMENTS
        }
        viewModel.fetchUpdatedDataForRelatedElements(
            relatedElements,
            asyncProperties,
            mBuilder.properties
        )
        return true
    }

    /**
     * Matches forms by their link name and reports by their base form link name. Other types, or a
     * missing base form, match with an empty name. Script-related elements are appended only if
     * not already present, and nulls are dropped. For example, page [A, B] plus script [B, C]
     * gives [A, B, C].
     */
    private fun getCombinedRelatedElements(component: ZCComponent): MutableList<RelatedElement> {
        var linkName = ""
        if (ZCComponentType.FORM == component.type) {
            linkName = component.componentLinkName
        } else if (component is ZCReport) {
            linkName = component.baseFormLinkName ?: ""
        }
        val relatedElements: List<RelatedElement?>? = viewModel.zmlPage.value?.getRelatedElements(
            component.appOwner, component.appLinkName, linkName
        )
        val scriptRelatedElements: List<RelatedElement?>? = viewModel.zmlPage.value?.scriptRelatedElements

        val result: ArrayList<RelatedElement> = ArrayList<RelatedElement>()
        if (!relatedElements.isNullOrEmpty()) {
            result.addAll(relatedElements.filterNotNull())
        }

        if (!scriptRelatedElements.isNullOrEmpty()) {
            for (relatedElement in scriptRelatedElements.filterNotNull()) {
                result.addIfNotExists(relatedElement)
            }
        }

        return result
    }

    /**
     * Hides the back-to-top button and, on the application dashboard, the bottom bar while the
     * keyboard is up.
     */
    override fun onSoftKeyboardShow() {
        isKeyboardVisible = true
        setVisibilityForBackToTopLayout(false)

        val uiHelper = ZCBaseDelegate.getHelper(UIProjectHelper::class.java)

        if (uiHelper?.isApplicationDashBoardActivity(mActivity) == true) {
            uiHelper.showOrHideBottomBarForApplicationDashBoard(
                mActivity,
                false,
                false
            )
        }
    }

    /**
     * Only the bottom bar is restored. The back-to-top button comes back on the next scroll
     * callback.
     */
    override fun onSoftKeyboardHide(isBackPressed: Boolean) {
        isKeyboardVisible = false
        val uiHelper = ZCBaseDelegate.getHelper(UIProjectHelper::class.java)

        if (uiHelper?.isApplicationDashBoardActivity(mActivity) == true) {
            uiHelper.showOrHideBottomBarForApplicationDashBoard(
                mActivity,
                true,
                true
            )
        }
    }

    /**
     * True when the page's single element is a report embed or a type 101 snippet. It is false
     * before a page exists.
     */
    fun isAutoScrollingEnabledForEmbedReport(): Boolean {
        val pageInstance = viewModel.zmlPage.value ?: return false
        val singleElement = ZMLUtil.getSingleElementInstance(pageInstance)
        if (singleElement is PageEmbed) {
            return singleElement.type == "report"
        } else if (singleElement is PageSnippet) {
            return singleElement.type == 101
        }
        return false
    }

    /**
     * Snippet refresh is allowed only for a single snippet, and only when the page permits
     * pull-to-refresh.
     */
    override fun isHtmlSnippetRefreshAllowed(htmlSnippet: PageSnippet): Boolean {
        return customProperties.isPullToRefreshEnabled && htmlSnippet.isSingleSnippet
    }

    override fun setPullToRefreshEnabled(isEnabled: Boolean) {
        swipeRefreshLayout.isEnabled = customProperties.isPullToRefreshEnabled && isEnabled
    }

    override fun onPullToRefreshActionCompleted() {
        swipeRefreshLayout.isRefreshing = false
    }

    /**
     * False until a page has been delivered.
     */
    private fun isCardLayout(): Boolean {
        val props = viewModel.zmlPage.value ?: return false
        return props.displayType == "card"
    }

    /**
     * A titled element gets an outer vertical container holding the title and an inner container
     * for the element. Without a title both are the same view. In card layout the spacing is 16dp
     * under the new theme and 8dp otherwise, with no top margin under a title. Example: new theme,
     * card, titled gives margins 16dp, 0, 16dp, 16dp.
     */
    private fun getSingleElementView(
        zmlPage: ZMLPage, singleElementInstance: PageElement
    ): ViewGroup {
        val parentSingleElementContainer: CustomLinearLayout
        val singleElementContainer = CustomLinearLayout(mActivity)

        singleElementContainer.setId(R.id.pageRootView)
        singleElementContainer.tag = "ZML-Layout"
        singleElementContainer.orientation = LinearLayout.VERTICAL

        var elementTitleView: View? = null
        if (singleElementInstance.title != null) {
            elementTitleView = mBuilder.getElementTitleView(zmlPage, singleElementInstance)
            singleElementContainer.addView(elementTitleView)

            parentSingleElementContainer = CustomLinearLayout(mActivity)
            parentSingleElementContainer.orientation = LinearLayout.VERTICAL
            singleElementContainer.addView(parentSingleElementContainer)
            singleElementContainer.layoutParams =
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
        } else {
            parentSingleElementContainer = singleElementContainer
        }
        val mParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        val padding: Int = if(isNewTheme)
            ZCBaseUtil.dp2px(16, mActivity as Context)
        else
            ZCBaseUtil.dp2px(8, mActivity as Context)

        if (isCardLayout()) {
            mParams.setMargins(
                padding,
                if (singleElementInstance.title == null) padding else 0,
                padding,
                padding
            )
            // Elevation is added only under the old theme. Corner radius and window background
            // apply in both themes.
            if(!isNewTheme)
                ViewCompat.setElevation(parentSingleElementContainer, ZCBaseUtil.dp2px(2, mActivity as Context).toFloat())
            parentSingleElementContainer.setCornerRadius(ZCBaseUtil.dp2px(3, mActivity as Context))
            parentSingleElementContainer.setBackgroundColor(
                ContextCompat.getColor(
                    (mActivity as Context), R.color.window_bg
                )
            )
        }

        // Card pages and titled elements paint the page background color on the fragment root. In
        // dark mode that color is passed through getDarkModeColor with 0.08.
        if (isCardLayout() || singleElementInstance.title != null) {
            fragmentView.setBackgroundColor(
                if (ZCBaseUtilKt.isDarkMode(mActivity as Context)) {
                    ZMLUtil.getDarkModeColor(
                        zmlPage.bgColor,
                        0.08f
                    )
                } else {
                    zmlPage.bgColor
                }
            )
        }
        resolveElementSize(singleElementInstance, elementTitleView, mParams)
        parentSingleElementContainer.layoutParams = mParams
        parentSingleElementContainer.addView(getElementView(singleElementInstance, zmlPage))
        return singleElementContainer
    }

    /**
     * Only type 101 snippets get a fixed height. The requested height is applied only when it lies
     * between 1 and the space left. Example: a 1000px fragment in card layout at 8dp = 16px gives
     * 968, and a 100px title leaves 868. A request of 500 is applied, while 900, or a missing
     * height read as -1, keeps MATCH_PARENT.
     */
    private fun resolveElementSize(
        singleElementInstance: PageElement,
        titleView: View?,
        mParams: ViewGroup.LayoutParams
    ) {
        val padding = ZCBaseUtil.dp2px(8, mActivity as Context)
        if (singleElementInstance is PageSnippet && singleElementInstance.type == 101) {
            val controlRequiredSize = ZMLUtil.stringToPX(singleElementInstance.height, -1f).toInt()
            // If fragmentView has not been measured yet, its height is 0, the range is empty and
            // the height stays MATCH_PARENT.
            var availableSize = if (isCardLayout()) fragmentView.measuredHeight - padding * 2 else fragmentView.measuredHeight
            if (titleView != null) {
                titleView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
                availableSize -= titleView.measuredHeight
            }

            if (controlRequiredSize in 1..availableSize) {
                mParams.height = controlRequiredSize
            }
        }
    }

    /**
     * Snippets of type 100 or 101 become HTML snippet views. Widgets are stretched to full height.
     * Any other element yields null.
     */
    private fun getElementView(
        singleElementInstance: PageElement, zmlPage: ZMLPage
    ): View? {
        if (singleElementInstance is PageSnippet && (singleElementInstance.type == 100 || singleElementInstance.type == 101)) {
            return mHelper.getHTMLSnippetView(singleElementInstance, 1000)
        }

        if (singleElementInstance is PageWidget) {
            val widgetView = mBuilder.getSingleWidgetView(zmlPage, singleElementInstance, true)
            widgetView.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT

            return widgetView
        }
        return null
    }

    /**
     * Removes every child after index 0. With only one child the count is 0 and nothing changes.
     */
    private fun removeViewFromZMLLayoutContainer() {
        zmlLayoutContainer.removeViewsInLayout(
            1,
            zmlLayoutContainer.childCount - 1
        )
    }

    /**
     * The button stays hidden when the scroll-to-top option is off. Otherwise it shows only when
     * requested and the keyboard is hidden.
     */
    fun setVisibilityForBackToTopLayout(isVisible: Boolean) {
        val scrollEnabled = customProperties.isScrollToTopOptionEnabled
        if (!scrollEnabled) {
            backToTopLayout.visibility = View.GONE
            return
        }

        if (isVisible && !isKeyboardVisible) {
            if (backToTopLayout.visibility == View.GONE) {
                backToTopLayout.visibility = View.VISIBLE
            }
        } else {
            backToTopLayout.visibility = View.GONE
        }
    }

    /**
     * Opens the function's URLs with request code 2701, which onActivityResult checks for a
     * refresh on return.
     */
    private fun performActionsForZMLFunction(zcCustomFunctionResponse: ZCCustomFunctionResponse) {
        val zcOpenUrlList = zcCustomFunctionResponse.openUrlList

        if (zcOpenUrlList.isNotEmpty()) {
            ZCBaseUtil.openUrl(
                "",
                mActivity as AppCompatActivity,
                null,
                ZCOpenUrl.WindowType.NEW_WINDOW,
                "",
                2701,
                false,
                null,
                true,
                this@ZMLPageFragment,
                zcOpenUrlList,
                false
            )
        }
    }

    /**
     * Consumes the flag set by buildPageLayout, so on-load URLs for this page and its child pages
     * run at most once per build.
     */
    override fun executePendingOpenUrlAction() {
        if (isOpenUrlActionPending) {
            isOpenUrlActionPending = false
            executeOnLoadOpenUrlTasks()
            executePendingOpenUrlsInChildPages()
        }
    }

    /**
     * Merges the component's open URLs with the client task's and opens them in a single call,
     * with the component's URLs first.
     */
    private fun executeOnLoadOpenUrlTasks() {
        val openUrlList = ArrayList<ZCOpenUrl>()
        val zcClientTask = viewModel.zcClientTask
        if (viewModel.zcComponent.openUrlList.isNotEmpty()) {
            openUrlList.addAll(viewModel.zcComponent.openUrlList)
        }
        if (zcClientTask != null && zcClientTask.openUrls.isNotEmpty()) {
            openUrlList.addAll(zcClientTask.openUrls)
        }
        if (openUrlList.size > 0) {
            ZCBaseUtil.openUrl(
                "",
                mActivity as AppCompatActivity,
                null,
                ZCOpenUrl.WindowType.NEW_WINDOW,
                "",
                50000,
                false,
                null,
                true,
                this@ZMLPageFragment,
                openUrlList,
                false
            )
        }
    }

    /**
     * Rebuilds the current page as a reload, so the new font scale takes effect without re-arming
     * on-load open URLs.
     */
    override fun onFontScaleChanged(view: View, currentFontScale: Float, oldFontScale: Float) {
        viewModel.zmlPage.value?.let {
            this.buildPageLayout(it, true)
            return
        }
    }

    override fun onDestroyView() {
        // The tag is cleared so the view no longer points to this fragment as font-scale helper
        // once its view is gone.
        fragmentView.setTag(R.id.fontScaleHelper, null)
        super.onDestroyView()
    }

    /**
     * Created on the first registration and emptied on every rebuild.
     */
    private var arViewerWidgets: ArrayList<ARViewerWidgetInterface>? = null

    /**
     * Adds each widget at most once, creating the list when needed.
     */
    fun addARViewerWidget(arViewerWidgetInterface: ARViewerWidgetInterface) {
        val registeredWidgets = this.arViewerWidgets ?: ArrayList()
        if(this.arViewerWidgets == null) {
            this.arViewerWidgets = registeredWidgets
        }
        if(!registeredWidgets.contains(arViewerWidgetInterface)) {
            registeredWidgets.add(arViewerWidgetInterface)
        }
    }

    /**
     * Tells every other registered widget that a camera was started by originViewer, then passes
     * the event on to the base class.
     */
    override fun onARCameraStarted(originViewer: ARViewerWidgetInterface) {
        arViewerWidgets?.let { registeredWidgets ->
            for (arViewerWidget in registeredWidgets) {
                if (originViewer != arViewerWidget) {
                    arViewerWidget.onARCameraStarted(originViewer)
                }
            }
        }

        super.onARCameraStarted(originViewer)
    }

    /**
     * Runs only while the fragment has a host. The first widget with direct input ends the search.
     * Otherwise the first marker-input widget is the candidate. The scan starts only when the root
     * page has no current AR viewer and the widget's visible rect overlaps the activity content.
     * Example: [marker A, marker B] scans A, [marker A, direct B] scans nothing.
     */
    fun checkAndStartARMarkerScanIfRequired() {
        if (host != null) {
            val currentViewers = arViewerWidgets

            if (currentViewers?.isNotEmpty() == true) {
                var markerViewer: ARViewerWidgetInterface? = null
                var directViewer: ARViewerWidgetInterface? = null

                for (viewer in currentViewers) {
                    if (viewer.hasDirectInput()) {
                        directViewer = viewer
                        break
                    }

                    if (markerViewer != null) {
                        continue
                    }

                    if (viewer.hasMarkerInput()) {
                        markerViewer = viewer
                    }
                }

                // A marker scan is started only when no viewer takes direct input.
                if (directViewer != null) {
                    return
                }
                val scanViewer = markerViewer ?: return

                val rootPage = getRootPage(this) ?: return
                rootPage.getCurrentARViewer(this, true)?.let {
                    return
                }

                val arContentView = scanViewer.getARContentView() ?: return
                val contentView = mActivity.findViewById<View>(android.R.id.content) ?: return
                val componentRect = Rect()
                val contentRect = Rect()

                contentView.getGlobalVisibleRect(contentRect)
                arContentView.getGlobalVisibleRect(componentRect)

                if(Rect.intersects(contentRect, componentRect)) {
                    scanViewer.startMarkerScan()
                }
            }
        }
    }

    /**
     * Returns the first registered widget being interacted with, or null. When asked to skip the
     * origin page and this is it, nothing is searched.
     */
    override fun findCurrentInteractedARViewer(
        orginPage: PageBaseFragment<*>,
        skipOrginPageCheck: Boolean
    ): ARViewerWidgetInterface? {

        if (skipOrginPageCheck && orginPage == this) {
            return null
        }

        arViewerWidgets?.let {
            for (viewer in it) {
                if (viewer.isBeingInteracted()) {
                    return viewer
                }
            }
        }

        return null
    }

    /**
     * Assigned in onCreate. The getter below force-unwraps it, so it throws if read before then.
     */
    private var pageOpenUrlInterceptor: PageOpenUrlInterceptor? = null

    override val openUrlInterceptor: OpenUrlInterceptor get() = pageOpenUrlInterceptor!!

    override fun getChildFragmentUiMode(): Int {
        // Pages made only of form or report embeds report mode 0. Others use the base class's
        // mode.
        if (isPageHasEmbedComponentOnly) {
            return 0
        }

        return super.getChildFragmentUiMode()
    }

    override fun getContainerViewForCrouton(): ViewGroup? {
       return fragmentView
    }

    /**
     * Pages containing a type 1 viewer first install the AR feature module, using the page's
     * progress and message views under the REFRESH_PAGE action. onComplete runs after the install.
     * Other pages run onComplete at once.
     */
    private fun doActionsOnPreLayoutBuild(zmlPage: ZMLPage, onComplete: () -> Unit) {
        if(isARModuleRequired(zmlPage)) {
            FeatureModuleUtil.installFeatureModule(
                mActivity as AppCompatActivity, FeatureModule.AR, viewLifecycleOwner, FeatureModuleInstallUIProperties(
                    REFRESH_PAGE,
                    fragmentView.findViewById<View>(R.id.relativelayout_progressbar),
                    fragmentView.findViewById<View>(R.id.relativelayoutformessagedisplay),
                    FeatureModuleUtil.getDownloadMessage(mActivity, FeatureModule.AR),
                    FeatureModuleUtil.getInstallMessage(mActivity, FeatureModule.AR),
                ), onComplete)

        } else {
            onComplete()
        }
    }

    /**
     * True as soon as any page row contains a type 1 viewer at any depth.
     */
    private fun isARModuleRequired(zmlPage: ZMLPage): Boolean {
        val iterator = zmlPage.getPageRows().iterator()
        while (iterator.hasNext()) {
            val pageRow = iterator.next()
            if (isPageElementHasViewer(pageRow)) {
                return true
            }
        }

        return false
    }

    /**
     * Depth-first search through nested element containers that stops at the first type 1 viewer.
     */
    private fun isPageElementHasViewer(elementContainer: PageElementContainer): Boolean {
        val iterator = elementContainer.getChildIterator()
        while (iterator.hasNext()) {
            val element = iterator.next()
            if (element is Viewer && element.viewerType == 1)
                return true
            else if (element is PageElementContainer && isPageElementHasViewer(element))
                return true
        }

        return false
    }

    fun interface DialogListener {
        fun onDismissListener(pageChart: PageChart, list: List<ZCFilter>)
    }

    /**
     * A new listener object is created on each access. On dismiss it starts the filtered-data
     * fetch and applies the pre-refresh actions at once. Post actions follow when
     * chartFilteredData emits.
     */
    val dialogListener: DialogListener
        get() = object : DialogListener {
            override fun onDismissListener(pageChart: PageChart, list: List<ZCFilter>) {
                viewModel.fetchChartFilteredData(pageChart,
                    list,
                    mBuilder.properties
                )
                doActionsForChartRefresh(true, pageChart, false)

            }
        }
    override val stateRestorationModuleHelper: StateRestorationModuleHelper get() {
        return  PageStateRestorationModuleHelper
    }

    /**
     * Null when no component is available. Otherwise it builds a page-type screen name from the
     * component.
     */
    override fun constructCustomScreenNameForAnalytics(): String? {
        if (!viewModel.isComponentAvailable()) {
            return null
        }

        val component = viewModel.zcComponent
        return CreatorAnalyticsScreenNameUtil.ScreenNameBuilder()
            .creatorComponentBuilder()
            .componentType<ComponentValueBuilder>(CreatorAnalyticsScreenNameUtil.CreatorComponentType.PAGE)
            .fromZCComponent(component)
            .finalizeValues()
            .screenName(ContextSpecificScreenConstants.Page.L1.PAGE)
            .build()
    }
    /**
     * Action ids separate the async operations in the shared callbacks. Only LOAD_PAGE failures
     * are dispatched as a component-loaded error.
     */
    companion object {
        private const val LOAD_PAGE = 999
        private const val REFRESH_PAGE = 998
        private const val EXECUTE_CUSTOM_FUNCTION = 997
        private const val REFRESH_RELATED_ELEMENTS = 993
    }
}
