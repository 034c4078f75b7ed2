/*
 * Shows a list-type report as a scrolling record list and keeps its footer bar, bulk-selection
 * bar, quick filters, back-to-top button and pull-to-refresh in step with the data. onCreate binds
 * the ListReportViewModel and the shared records-count model. onViewCreated styles the views for
 * the active theme, then either reuses a report passed in the arguments or fetches one from cache
 * or network. LiveData observers drive rendering: a report result goes through
 * performReportUpdate, and record pages, action results and counts go through
 * performActionsAfterRecordsUpdate. Each request carries an ACTION_ID__ value in its
 * AsyncProperties, and the observers use it to decide how to finish that request, such as stopping
 * the refresh spinner or keeping the scroll position.
 */
package com.zoho.creator.ui.report.listreport

import com.zoho.creator.ui.base.analytics.customscreentracker.helperimpl.ComponentValueBuilder
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.platform.ComposeView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.snackbar.Snackbar
import com.zoho.creator.customviews.ListReportRecyclerViewItemAnimator
import com.zoho.creator.customviews.customrecyclerview.CustomRecyclerViewHeaderFooterHelper
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.report.ReportProperties
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCActionType
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.type.ZCListReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.model.theme.ZCNewTheme
import com.zoho.creator.framework.utils.ZCOfflineUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.parser.components.report.model.ReportDataParsedModel
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.OfflineServiceClientCallback
import com.zoho.creator.ui.base.ZCBaseDelegate
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCComponentUtil
import com.zoho.creator.ui.base.ZCComponentViewContainer
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.ZCToast
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.analytics.customscreentracker.CreatorAnalyticsScreenNameUtil
import com.zoho.creator.ui.base.analytics.customscreentracker.constants.ContextSpecificScreenConstants
import com.zoho.creator.ui.base.common.observerEvent
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.interfaces.ApplicationUIHelper
import com.zoho.creator.ui.base.staterestoration.interfaces.StateRestorationModuleHelper
import com.zoho.creator.ui.base.theme.getZCAndroidTheme
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.base.theme.ZCAndroidTheme
import com.zoho.creator.ui.base.zcmodelsession.android.viewmodels.ZCComponentContainerViewModel
import com.zoho.creator.ui.report.base.RecordsCountViewModel
import com.zoho.creator.ui.report.base.ReportBaseFragment
import com.zoho.creator.ui.report.base.ZCReportDelegate
import com.zoho.creator.ui.report.base.ZCReportUIUtil
import com.zoho.creator.ui.report.base.ZCViewUtil
import com.zoho.creator.ui.report.base.actions.ListReportZCActionUIHolder
import com.zoho.creator.ui.report.base.actions.ReportActionClientUIHelper
import com.zoho.creator.ui.report.base.actions.ReportActionHandler
import com.zoho.creator.ui.report.base.actions.ui.QuickFilterListComposeUIBuilder
import com.zoho.creator.ui.report.base.actions.ui.QuickFilterStyle
import com.zoho.creator.ui.report.base.model.ReportUIAction
import com.zoho.creator.ui.report.base.model.UIActionInfo
import com.zoho.creator.ui.report.base.quickview.RecordListAdapter
import com.zoho.creator.ui.report.base.quickview.RecordListAdapterHeaderFooterImpl
import com.zoho.creator.ui.report.base.quickview.ReportFooterMenuLayoutBuilder
import com.zoho.creator.ui.report.base.viewmodels.ReportBaseViewModel
import com.zoho.creator.ui.report.listreport.interfaces.ListReportFragmentContainerUIBuilderHelper
import com.zoho.creator.ui.report.listreport.interfaces.ListReportFragmentHelper
import com.zoho.creator.ui.report.listreport.staterestoration.ListReportStateRestorationModuleHelperImpl
import com.zoho.creator.ui.report.listreport.viewmodels.ListReportViewModel
import java.util.ArrayList
import java.util.LinkedHashMap
import kotlin.Pair
import com.zoho.creator.ui.report.listreport.R

/**
 * Adds bulk record selection, load-more paging, cache-then-network refresh and the handling of
 * results from screens it launches. The view fields are lateinit and are bound only in
 * onViewCreated, so no method that touches them may run before the view exists.
 */
open class ListReportFragment : AbstractListReportFragment<ListReportCustomProperties>(), ReportActionClientUIHelper, OfflineServiceClientCallback {
    private lateinit var fragmentContext: Context
    private lateinit var fragmentContainerView: LinearLayout

    private lateinit var bulkSelectionLayout: RelativeLayout

    private lateinit var bulkSelectionSelectAllButton: CheckBox

    private lateinit var bulkSelectionSelectAllButtonLayout: LinearLayout

    private lateinit var bulkSelectionSelectAllTextView: ZCCustomTextView

    private lateinit var bulkSelectionRecordsCountView: ZCCustomTextView

    private lateinit var footerMenuParentLayout: RelativeLayout

    private lateinit var footerMenuLayout: LinearLayout

    private lateinit var shadowView: View

    private lateinit var quickFilterComposeView: ComposeView

    private lateinit var backToTopLayout: FrameLayout

    private lateinit var swiperefreshview: SwipeRefreshLayout

    private lateinit var progressBar: RelativeLayout

    private lateinit var noRecordsLayout: LinearLayout

    private lateinit var noRecordsTextView: ZCCustomTextView

    private lateinit var fragmentView: View

    private lateinit var cacheRefreshView: View

    private lateinit var ziaSearchButton: TextView
    /**
     * Assigned in onCreate from containerViewModel, which provideContainerViewModel creates scoped
     * to this fragment. Any code that may run before that point must check
     * this::viewModel.isInitialized, as the zcComponent getter does.
     */
    protected lateinit var viewModel: ListReportViewModel
    override val shouldSaveStateForRestoration: Boolean = true

    override val stateRestorationModuleHelper: StateRestorationModuleHelper = ListReportStateRestorationModuleHelperImpl

    /**
     * Handed to the container builder in onCreateOptionsMenu so that menu items can read the
     * current bulk action and run actions through the report's action handler.
     */
    private val fragmentHelper = ListReportFragmentHelperImpl()

    private var reportQuickFilterListComposeUIBuilder: QuickFilterListComposeUIBuilder? = null

    /**
     * Public so that a container can inject its own builder. onViewCreated keeps a builder that is
     * already set and only creates one when the property is null. Every call on it uses ?., so a
     * null builder silently skips the title, menu, filter and offline-mode UI.
     */
    var containerUIBuilderHelperImpl: ListReportFragmentContainerUIBuilderHelper<ListReportCustomProperties>? = null

    private var reportFooterMenuLayoutBuilder: ReportFooterMenuLayoutBuilder? = null

    /**
     * Replaced on every report update by performReportUpdate. The scroll listener, load-more logic
     * and footer updates act only when it is a RecordListAdapterHeaderFooterImpl.
     */
    protected var headerFooterImpl: CustomRecyclerViewHeaderFooterHelper? = null

    /**
     * Set once by onReportUpdated and never reset in this class, so the report-loaded listeners
     * fire at most once per fragment instance.
     */
    private var isInitialLoadingCompleted = false

    /**
     * Binds the view model before the static-objects check, so viewModel is always initialised
     * once onCreate has run. If that check returns early, zcApp stays unset and onViewCreated
     * stops at its own null check.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = containerViewModel as ListReportViewModel
        fragmentContext = requireContext()
        if (ZOHOCreator.isAppStaticObjectsCleared()) {
            return
        }
        setHasOptionsMenu(true)
        // Registers for offline-download job callbacks (onJobFinished). The matching unregister is
        // in onDestroy.
        ZCBaseDelegate.getHelper(ApplicationUIHelper::class.java).registerOfflineServiceCallback(this)
        viewModel.zcApp = getZCApplication()
        viewModel.zcComponent = getZCComponent()
        if (viewModel.zcApp != null && viewModel.zcComponent != null) {
            // The records-count model comes from the activity's ViewModelStore, so it outlives
            // this fragment and is shared with anything else in the same activity. It is attached
            // only when both the app and the component were resolved.
            viewModel.setRecordsCountViewModel(ViewModelProvider(mActivity as ViewModelStoreOwner).get(RecordsCountViewModel::class.java))
        }
        initializeOpenUrlInterceptor(viewModel)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_listreport_layout, container, false)
    }

    /**
     * Binds and themes every view, wires the scroll, refresh and selection listeners, then starts
     * the first data load. The order matters: customProperties must be set before pull-to-refresh
     * is enabled, and the observers must be registered before any report is posted or fetched.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (viewModel.zcApp == null) {
            return
        }

        val zcAppBundle: Bundle? = arguments
        val themeConfig: ZCAndroidTheme = fragmentContext.getZCAndroidTheme()!!
        val newThemeConfig: ZCNewTheme? = themeConfig.newThemeConfig
        fragmentView = view
        fragmentContainerView = view.findViewById(R.id.fragment_container_view)
        quickFilterComposeView = view.findViewById(R.id.list_report_header_quick_filter_compose_view)
        progressBar = view.findViewById(R.id.relativelayout_progressbar)
        noRecordsLayout = view.findViewById(R.id.no_records_msg_container)
        footerMenuParentLayout = view.findViewById(R.id.footer_menu_parent_layout)
        footerMenuLayout = view.findViewById(R.id.footer_menu_layout)
        shadowView = view.findViewById(R.id.footer_menu_shadow_view)
        swiperefreshview = view.findViewById(R.id.swiperefreshview)
        noRecordsTextView = view.findViewById(R.id.textview_to_display_no_records_available)
        backToTopLayout = view.findViewById(R.id.back_to_top_layout)
        bulkSelectionLayout = view.findViewById(R.id.bulk_selection_info_layout)
        bulkSelectionSelectAllButtonLayout = view.findViewById(R.id.bulk_selection_select_all_button_layout)
        bulkSelectionSelectAllTextView = bulkSelectionSelectAllButtonLayout.findViewById(R.id.bulk_selection_select_all_button_text)
        bulkSelectionSelectAllButton = view.findViewById(R.id.bulk_selection_select_all_button)
        bulkSelectionRecordsCountView = view.findViewById(R.id.bulk_selection_count_view)
        cacheRefreshView = view.findViewById(R.id.reportcache_refreshnow_layout)
        ziaSearchButton = view.findViewById(R.id.zia_search_button)
        bulkSelectionSelectAllTextView.setTextColor(themeConfig.colorPrimaryForText)
        bulkSelectionSelectAllButtonLayout.setBackground(ZCBaseUtil.getRippleDrawable(null))

        // The refresh spinner uses the app's theme colour. Pull-to-refresh stays disabled here and
        // is enabled later from customProperties, once they are known.
        swiperefreshview.setColorSchemeColors(ZCBaseUtil.getThemeColor(viewModel.zcApp!!.themeColor, fragmentContext))
        noRecordsTextView.setIsFixedFontSize(false)
        swiperefreshview.isEnabled = false
        // New theme: the list gets bottom padding equal to the 48 dp bar height, and
        // clipToPadding=false lets rows draw into that padded strip instead of being clipped. The
        // back-to-top button sits 5 dp higher still. updateBottomBarVisibility then leaves the
        // container margin alone for this theme.
        if (newThemeConfig != null) {
            recyclerView.clipToPadding = false
            recyclerView.setPadding(0, 0, 0, getBottomBarHeight(newThemeConfig))
            backToTopLayout.setPadding(0, 0, 0, getBottomBarHeight(newThemeConfig) + ZCBaseUtil.dp2px(5, context))
            footerMenuParentLayout.layoutParams.height = ZCBaseUtil.dp2px(BOTTOM_BAR_HEIGHT_FOR_NEW_THEME, context)
            footerMenuLayout.layoutParams.height = ZCBaseUtil.dp2px(BOTTOM_BAR_HEIGHT_FOR_NEW_THEME, context)
            cacheRefreshView.layoutParams.height = ZCBaseUtil.dp2px(BOTTOM_BAR_HEIGHT_FOR_NEW_THEME, context)
            bulkSelectionLayout.layoutParams.height = ZCBaseUtil.dp2px(BOTTOM_BAR_HEIGHT_FOR_NEW_THEME, context)
            footerMenuParentLayout.background = ColorDrawable(newThemeConfig.neutralColor.opacity.light.extraBold)
            footerMenuLayout.background = null
            cacheRefreshView.background = null
            bulkSelectionLayout.background = null
            // In the new theme the select-all checkbox is hidden and only its label is shown. The
            // checkbox's checked state, which updateBulkSelectionBottomBarLayout still sets,
            // drives the label text through the listener below.
            bulkSelectionSelectAllButton.visibility = View.GONE
            (bulkSelectionSelectAllButtonLayout.layoutParams as RelativeLayout.LayoutParams).apply {
                removeRule(RelativeLayout.ALIGN_PARENT_END)
                bulkSelectionSelectAllButtonLayout.layoutParams = this
            }

            bulkSelectionSelectAllTextView.setTextStyleForNewTheme(newThemeConfig.typography.bodyMedium.medium)
            bulkSelectionSelectAllTextView.setTextColor(newThemeConfig.primaryColor.text.default)
            (bulkSelectionRecordsCountView.layoutParams as RelativeLayout.LayoutParams).apply {
                bulkSelectionRecordsCountView.setTextStyleForNewTheme(newThemeConfig.typography.bodySmall.semiBold)
                bulkSelectionRecordsCountView.setTextColor(newThemeConfig.neutralColor.surface.default)
                addRule(RelativeLayout.ALIGN_PARENT_END)
                bulkSelectionRecordsCountView.layoutParams = this
            }

            bulkSelectionSelectAllButton.setOnCheckedChangeListener { checkbox, isChecked ->
                if (isChecked) {
                    bulkSelectionSelectAllTextView.text = resources.getString(R.string.ui_label_de_select_all)
                } else {
                    bulkSelectionSelectAllTextView.text = resources.getString(R.string.ui_label_select_all)
                }
            }
            val footerMenuShadowMarginLayoutParams = (shadowView.layoutParams as ViewGroup.MarginLayoutParams).apply {
                height = ZCBaseUtil.dp2px(1, mActivity)
            }
            shadowView.layoutParams = footerMenuShadowMarginLayoutParams
            shadowView.setBackgroundColor(newThemeConfig.primaryColor.opacity.subtleLite)
        } else {
            // Old theme: the footer, cache-refresh and bulk-selection bars get a background colour
            // with a dark-mode variant. Their heights are left at the layout defaults.
            footerMenuParentLayout.background = ZCBaseUtilKt.getColorDrawableWithDarkModeSupport(fragmentContext, R.color.report_bottom_bar_bg_color, R.color.five_percent_white)
            footerMenuLayout.background = ZCBaseUtilKt.getColorDrawableWithDarkModeSupport(fragmentContext, R.color.report_bottom_bar_bg_color, R.color.five_percent_white)
            cacheRefreshView.background = ZCBaseUtilKt.getColorDrawableWithDarkModeSupport(fragmentContext, R.color.report_bottom_bar_bg_color, R.color.five_percent_white)
            bulkSelectionLayout.background = ZCBaseUtilKt.getColorDrawableWithDarkModeSupport(fragmentContext, R.color.report_bottom_bar_bg_color, R.color.five_percent_white)
        }

        swiperefreshview.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener { this.pullToRefreshAction() })
        // The bottom bar stays hidden until a report has rendered and
        // performActionsAfterRecordsUpdate decides whether a footer menu applies.
        updateBottomBarVisibility(false)

        // Handles pull-to-refresh enabling, loading more records and the back-to-top button while scrolling
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Runs on every scroll frame. findFirstCompletelyVisibleItemPosition returns
            // NO_POSITION (-1) when no row is fully visible, so the <= 0 test enables
            // pull-to-refresh both at the very top and in that case. The enabled state is not
            // touched while a refresh is spinning.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val recordListAdapter = recyclerView.adapter as RecordListAdapter
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val firstCompletelyVisibleItemPos = layoutManager.findFirstCompletelyVisibleItemPosition()
                if (!swiperefreshview.isRefreshing) {
                    swiperefreshview.isEnabled = customProperties.isPullToRefreshEnabled && firstCompletelyVisibleItemPos <= 0
                }
                val report = viewModel.getReportFromLiveData()
                // Uses -1 when no report is loaded yet, so every nRecords > 0 test below fails and
                // neither load-more nor back-to-top can trigger.
                val nRecords = report?.records?.size ?: -1
                var lastFooterItemVisible = false
                val headerFooterHelper = headerFooterImpl
                report?.let {
                    // Load-more starts only when the very last adapter item, normally the loader
                    // footer, is fully visible. Several more conditions must also hold: more pages
                    // remain, the loader footer is in use, no network-error footer is showing, and
                    // no pull-to-refresh is running. initiateLoadMore itself drops repeats while a
                    // page is still loading.
                    if (!swiperefreshview.isRefreshing && nRecords > 0 && !report.isLastReached
                        && headerFooterHelper is RecordListAdapterHeaderFooterImpl
                        && headerFooterHelper.showLoaderForLoadMore
                        && !headerFooterHelper.isNetworkErrorFooterEnabled
                        && layoutManager.findLastCompletelyVisibleItemPosition() == recordListAdapter.itemCount - 1
                    ) {
                        initiateLoadMore()
                    }
                }
                if (customProperties.isScrollToTopActionEnabled) {
                    var isNetworkErrorFooterEnabled = false
                    if (headerFooterHelper is RecordListAdapterHeaderFooterImpl) {
                        isNetworkErrorFooterEnabled = headerFooterHelper.isLoadMoreFooterEnabled || headerFooterHelper.isNetworkErrorFooterEnabled
                        // True once the last visible position lies past the last record. Example:
                        // 1 header and 20 records put the records at positions 1 to 20, so a
                        // visible position of 21 or more means a footer is on screen.
                        lastFooterItemVisible = layoutManager.findLastVisibleItemPosition() > nRecords + headerFooterHelper.getHeaderCount() - 1
                    }
                    // Shows the button once the list has scrolled past the first item, unless a
                    // load-more or error footer is the item being reached on a report that still
                    // has pages. At the top it fades out, and in every other case it is hidden at
                    // once.
                    if (firstCompletelyVisibleItemPos > 0 && nRecords > 0 && (!lastFooterItemVisible || !isNetworkErrorFooterEnabled || report != null && report.isLastReached)) {
                        if (backToTopLayout.visibility == View.GONE) {
                            backToTopLayout.visibility = View.VISIBLE
                        }
                    } else if (firstCompletelyVisibleItemPos == 0 && report != null && nRecords > 0) {
                        fadeOutAndHideBackTopLayout(backToTopLayout, report)
                    } else if (backToTopLayout.visibility != View.GONE) {
                        backToTopLayout.visibility = View.GONE
                    }
                } else {
                    if (backToTopLayout.visibility != View.GONE) {
                        backToTopLayout.visibility = View.GONE
                    }
                }
            }
        })
        recyclerView.itemAnimator = ListReportRecyclerViewItemAnimator()
        backToTopLayout.bringToFront()
        // Smooth-scrolling the whole list would animate across every row, so a list scrolled past
        // item 15 first jumps to 15 and then animates the last 15 items. Example: at position 200
        // it jumps to 15 and glides to 0.
        view.findViewById<ZCCustomTextView>(R.id.back_to_top_layout_img).setOnClickListener { v ->
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            if (layoutManager.findFirstVisibleItemPosition() > 15) {
                recyclerView.scrollToPosition(15)
            }
            recyclerView.smoothScrollToPosition(0)
        }
        ziaSearchButton.visibility = View.GONE
        if (ZCBaseUtil.isZiaSearchEnabled()) {
            ziaSearchButton.setTextColor(ZCBaseUtilKt.getThemeTextColor(fragmentContext))
            ziaSearchButton.text = fragmentContext.getResources().getString(R.string.ziasearch_searchacrossapps)
            ziaSearchButton.setBackground(ZCViewUtil.getZiaSearchButtonRipple(fragmentContext, ziaSearchButton))
            // The return@ label makes a tap do nothing while no report is loaded.
            ziaSearchButton.setOnClickListener { v -> ZCViewUtil.doZiaSearch(viewModel.getReportFromLiveData() ?: return@setOnClickListener) }
        }
        // Selects or clears every record depending on whether all are already selected.
        // notifyDataSetChanged rebinds each row's selection state, and the bar's count and
        // checkbox are then refreshed to match.
        bulkSelectionSelectAllButtonLayout.setOnClickListener { view ->
            val recyclerViewAdapter = (recyclerView.adapter as RecordListAdapter?)
            if (recyclerViewAdapter != null && recyclerViewAdapter.isBulkActionMode) {
                recyclerViewAdapter.toggleSelectionForAllRecords(!recyclerViewAdapter.isAllRecordsSelected)
                recyclerViewAdapter.notifyDataSetChanged()
                updateBulkSelectionBottomBarLayout()
            }
        }
        if (zcComponent != null) {
            containerUIBuilderHelperImpl = containerUIBuilderHelperImpl ?: provideFragmentContainerUIBuilderImpl(zcAppBundle)
            // Resolved after the container builder exists, because getCustomProperties asks that
            // builder first.
            customProperties = getCustomProperties(reportProperties)
            containerUIBuilderHelperImpl?.onFragmentViewCreated(view, view.parent as? ViewGroup)
            containerUIBuilderHelperImpl?.configureTitleView(viewModel.zcComponent!!.componentName)
            swiperefreshview.isEnabled = customProperties.isPullToRefreshEnabled
            initializeObservers(view)
            val asyncProperties = viewModel.asyncProperties {
                progressbarId = R.id.relativelayout_progressbar
                networkErrorId = R.id.networkerrorlayout
            }

            val intent = mActivity.intent
            if (intent.getBooleanExtra("FROM_SAVE_OFFLINE", false) || intent.getBooleanExtra("IS_FROM_FILES_DOWNLOADING_NOTIFICATION", false)) {
            }
            onPreReportInitialFetch(view, asyncProperties)

            var isViewCreatedFromExistingReport = false
            var isOfflineViewCanShow = false
            var isForceLoadOfflineViews = false
            // A caller may pass an already fetched report through the arguments. It is reused
            // instead of refetched, with the record count from the shared count model replacing
            // the report's own total unless the count is still loading.
            if (zcAppBundle != null) {
                val isViewAlreadyFetched = zcAppBundle.getBoolean("IS_VIEW_ALREADY_FETCHED", false)
                val isViewFromCache = zcAppBundle.getBoolean("IS_FETCHED_VIEW_FROM_CACHE", false)
                isOfflineViewCanShow = zcAppBundle.getBoolean("IS_OFFLINE_VIEW_CAN_LOAD", false) || mActivity.intent.getBooleanExtra("ISCACHED", false)
                isForceLoadOfflineViews = zcAppBundle.getBoolean("IS_FORCE_LOAD_OFFLINE_VIEW", false)
                if (isViewAlreadyFetched) {
                    ((reportToLoad ?: viewModel.getComponentUIModelHolder()?.report) as ZCListReport?)?.let { listReport ->
                        val reportModelHolder = ReportBaseViewModel.ReportObjectHolder(listReport, false, isViewFromCache)
                        if (isViewFromCache) {
                            // Tagging the reused report as a cache load makes the report observer
                            // start a background network refresh when the report is marked as
                            // cached.
                            asyncProperties.actionID = ACTION_ID__REPORT_ACTION_CACHE_LOADING
                        }
                        val recordCountResource = viewModel.getRecordCountLiveData().value
                        if (recordCountResource?.status != ResourceStatus.LOADING) {
                            reportModelHolder.report.totalNoOfRecords = recordCountResource?.data ?: listReport.totalNoOfRecords
                        }
                        // postValue delivers later on the main thread, so reportLiveData.value can
                        // still be null a few lines below. The isViewCreatedFromExistingReport
                        // flag stops that check from fetching a second time.
                        viewModel.reportLiveData.postValue(Resource.success(reportModelHolder, asyncProperties))
                        isViewCreatedFromExistingReport = true
                    }
                }
            }
            viewModel.configureOfflineDetailsForComponent(zcComponent!!, isOfflineViewCanShow, isForceLoadOfflineViews)
            // Fetches only when neither an earlier value (for example after a configuration
            // change, since the model is fragment-scoped) nor a passed-in report exists. The
            // offline-view branch passes false where the other branches pass the current network
            // availability.
            if (viewModel.reportLiveData.value == null && !isViewCreatedFromExistingReport) {
                if (viewModel.isUserViewingOfflineView() || isForceLoadOfflineViews) {
                    containerUIBuilderHelperImpl?.toggleOfflineAndOnlineMode(true, ZCBaseUtil.isNetworkAvailable(mActivity))
                    viewModel.fetchReportFromNetwork(zcComponent!!, false, asyncProperties)
                } else {
                    // For a cached report, the padded card background is applied before the data
                    // arrives so the loading screen already matches the layout the cached report
                    // will use.
                    if (ZCOfflineUtil.shouldLoadFromCache(zcComponent!!)) {
                        asyncProperties.actionID = ACTION_ID__REPORT_ACTION_CACHE_LOADING
                        if (ZCOfflineUtil.isPaddingInCachedReport(zcComponent!!)) {
                            fragmentContainerView.setBackgroundColor(ContextCompat.getColor(fragmentContext, R.color.list_report_card_type_bg_color))
                            fragmentContext.getZCNewThemeConfig()?.let { newThemeConfig ->
                                fragmentContainerView.setBackgroundColor(newThemeConfig.neutralColor.card.lowLite)
                            }
                        }
                        viewModel.fetchReportFromCache(zcComponent!!, ZCBaseUtil.isNetworkAvailable(mActivity), asyncProperties)
                    } else {
                        viewModel.fetchReportFromNetwork(zcComponent!!, ZCBaseUtil.isNetworkAvailable(mActivity), asyncProperties)
                    }
                }
            }
        }
    }

    /**
     * Override point that runs just before the first fetch. By default it adjusts the loading UI
     * for the component type.
     */
    protected open fun onPreReportInitialFetch(fragmentView: View, asyncProperties: AsyncProperties) {
        ZCComponentUtil.customizeLoadingUIForComponent(fragmentView, zcComponent, asyncProperties)
    }

    /**
     * An activity container builder is chosen for the default activity container, or when the
     * arguments set IS_ACTIVITY_CONTAINER. The embed builder is used for the default embed
     * container, and any other container type gets none.
     */
    protected open fun provideFragmentContainerUIBuilderImpl(fragmentArguments: Bundle?): ListReportFragmentContainerUIBuilderHelper<ListReportCustomProperties>? {
        return if (getContainerInfo().type == ZCComponentViewContainer.Type.DEFAULT_ACTIVITY_CONTAINER || fragmentArguments != null && fragmentArguments.getBoolean("IS_ACTIVITY_CONTAINER", false)) {
            ListReportAbstractActivityContainerUIBuilder(mActivity, this)
        } else if (getContainerInfo().type == ZCComponentViewContainer.Type.DEFAULT_EMBED_CONTAINER) {
            ListReportEmbedContainerUIBuilder(fragmentContext, this, viewModel.zcComponent!!)
        } else {
            null
        }
    }

    /**
     * Registers all observers with viewLifecycleOwner, so they are removed with the view and
     * attached again on the next onViewCreated.
     */
    private fun initializeObservers(rootView: View) {
        // Writes a finished count into the report model, then refreshes the footer count text and
        // the bulk bar. The loading animation starts only when the report's total is still unknown
        // (-1) and stops on any non-loading status.
        viewModel.getRecordCountLiveData().observe(viewLifecycleOwner, Observer { recordCountResource ->
            val report = viewModel.getReportFromLiveData()
            if (recordCountResource.status != ResourceStatus.LOADING) {
                viewModel.updateRecordsCountInModel(recordCountResource.data)
            }
            reportFooterMenuLayoutBuilder?.updateRecordsCount()
            updateBulkSelectionBottomBarLayout()
            if (recordCountResource.status == ResourceStatus.LOADING) {
                if (report != null && report.totalNoOfRecords == -1) {
                    reportFooterMenuLayoutBuilder?.initiateRecordCountLoadAnimation()
                }
            } else {
                reportFooterMenuLayoutBuilder?.endRecordCountLoadAnimation()
            }
        })
        // Cache and network results arrive through this same LiveData. The actionID tells them
        // apart: pull-to-refresh results release the spinner, and cache results marked
        // isCachedReport start a background network refresh.
        viewModel.reportLiveData.observe(viewLifecycleOwner, Observer { reportObjectHolder ->
            val actionId = reportObjectHolder.asyncProperties.actionID
            val isFromCache = actionId == ACTION_ID__REPORT_ACTION_CACHE_LOADING
            if (reportObjectHolder.status == ResourceStatus.SUCCESS) {
                // The rest of the success handling runs in the callback passed to
                // updateReportAsync, after the report has been applied.
                updateReportAsync(reportObjectHolder.data!!)  {
                    ZCBaseUtilKt.doDefaultScreenHandlingForResource(mActivity, this@ListReportFragment, rootView, reportObjectHolder)
                    val cachedReportModelHolder = reportObjectHolder.data
                    val cachedReportDataModel = cachedReportModelHolder?.report
                    val showRefreshLoader = isFromCache && cachedReportDataModel != null && cachedReportDataModel.isCachedReport
                    if (reportObjectHolder.asyncProperties.actionID == ACTION_ID__REPORT_ACTION_PULL_TO_REFRESH) {
                        swiperefreshview.isRefreshing = false
                        recyclerView.isEnabled = true
                    } else if (reportObjectHolder.asyncProperties.actionID == ACTION_ID__REPORT_ACTION_CACHE_LOADING && showRefreshLoader) {
                        initiateBackgroundRefresh()
                    }
                    // Each successful report load opens the component's openUrlList. The request
                    // code 25 passed here comes back through the 21, 25 and 27 branch of
                    // onActivityResult.
                    if (viewModel.zcComponent != null && viewModel.zcComponent?.openUrlList?.isNotEmpty() == true) {
                        ZCBaseUtil.openUrl("", mActivity, this@ListReportFragment, null, ZCOpenUrl.WindowType.NEW_WINDOW, "", 25, viewModel.zcComponent!!.openUrlList)
                    }
                    val report = reportObjectHolder.data?.report
                    performReportUpdate()
                    // The last argument marks the first real load. It is false for a cache load
                    // that will be refreshed, and false once a network result has completed the
                    // initial fetch.
                    dispatchReportLoadedState(fragmentContext, report, null, !showRefreshLoader && !viewModel.isInitialFetchCompleted())
                    // Only a non-cache result marks the initial fetch complete, so the network
                    // result that follows a cache display still counts as the first load.
                    viewModel.setInitialFetchCompleted(!isFromCache)
                    // The list is nulled after the prompt so that a repeat of the same holder does
                    // not prompt the user again.
                    cachedReportModelHolder?.oldTableNamesList?.let { oldTblNameList ->
                        ZCReportUIUtil.checkAndPromptUserActionsForDownloadedViews(oldTblNameList, mActivity, this@ListReportFragment, report!!, actionHandler!!)
                        cachedReportModelHolder.oldTableNamesList = null
                    }
                }
            } else {
                ZCBaseUtilKt.doDefaultScreenHandlingForResource(mActivity, this@ListReportFragment, rootView, reportObjectHolder)
                if (reportObjectHolder.status == ResourceStatus.ERROR) {
                    if (actionId == ACTION_ID__REPORT_ACTION_PULL_TO_REFRESH) {
                        swiperefreshview.isRefreshing = false
                        recyclerView.isEnabled = true
                    }
                    // Errors also refresh the menu, because onCreateOptionsMenu builds items only
                    // when a report is present.
                    dispatchReportLoadedState(fragmentContext, null, reportObjectHolder.zcException, !isFromCache && !viewModel.isInitialFetchCompleted())
                    viewModel.setInitialFetchCompleted(!isFromCache)
                    mActivity.invalidateOptionsMenu()
                }
            }
        })
        // Carries record pages from refreshes, load-more and refresh-till-position. observerEvent
        // delivers each event once, so a page is not added twice when the view is recreated.
        viewModel.recordsUpdated.observerEvent(viewLifecycleOwner) { recordsResource ->
            ZCBaseUtilKt.doDefaultScreenHandlingForResource(mActivity, this@ListReportFragment, rootView, recordsResource)
            // A loaderType of 998 outside load-more hides the bottom bar while loading. The bar
            // comes back through performActionsAfterRecordsUpdate.
            if (recordsResource.status == ResourceStatus.LOADING && (recordsResource.asyncProperties.loaderType == 998 && recordsResource.asyncProperties.actionID != ACTION_ID__REPORT_ACTION_LOAD_MORE)) {
                updateBottomBarVisibility(false)
            }
            if (recordsResource.status != ResourceStatus.LOADING) {
                val report = viewModel.getReportFromLiveData()!!
                onUpdateRecordsFromResource(recordsResource)
                val recordDataParsedModel: ReportDataParsedModel? = recordsResource.data
                if (recordsResource.status == ResourceStatus.SUCCESS && recordDataParsedModel != null) {
                    // Load-more and refreshes after a record action keep the current scroll
                    // position. Other record refreshes return the list to the top.
                    val retainScrollPosition = recordsResource.asyncProperties.actionID == ACTION_ID__RECORDS_REFRESH_AFTER_RECORD_ACTION || recordsResource.asyncProperties.actionID == ACTION_ID__REPORT_ACTION_LOAD_MORE
                    report.addRecords(recordDataParsedModel)
                    performActionsAfterRecordsUpdate(retainScrollPosition)
                }
            }
        }
        // The same 998 loaderType test hides the bottom bar while an action runs. A successful
        // result with data goes to handleActionAfterExecutingZCAction.
        viewModel.actionResultLiveData.observerEvent(viewLifecycleOwner) { actionResultHolder ->
            ZCBaseUtilKt.doDefaultScreenHandlingForResource(mActivity, this@ListReportFragment, rootView, actionResultHolder)
            if (actionResultHolder.status == ResourceStatus.LOADING && actionResultHolder.asyncProperties.loaderType == 998) {
                updateBottomBarVisibility(false)
            }
            if (actionResultHolder.status == ResourceStatus.SUCCESS && actionResultHolder.data != null) {
                handleActionAfterExecutingZCAction(actionResultHolder.data!!, false, actionResultHolder.asyncProperties)
            }
        }
        viewModel.reportLevelActionLiveData.observerEvent(viewLifecycleOwner) { reportActionHolder ->
            ZCBaseUtilKt.doDefaultScreenHandlingForResource(mActivity, this@ListReportFragment, rootView, reportActionHolder)
            // The handler's callback asks for a menu refresh when the action changed menu-relevant
            // state.
            if (reportActionHolder.status == ResourceStatus.SUCCESS) {
                actionHandler!!.handleReportLevelActionResult(reportActionHolder.data!!) { invalidateMenu ->
                    if (invalidateMenu) {
                        mActivity.invalidateOptionsMenu()
                    }
                }
            }
        }
    }

    /**
     * Reloads the whole report from the network with the full-screen loader, using the same
     * trailing true flag as pull-to-refresh.
     */
    override fun reloadComponent() {
        val asyncProperties = viewModel.asyncProperties {
            loaderType = 999
            progressbarId = R.id.relativelayout_progressbar
            networkErrorId = R.id.networkerrorlayout
        }
        viewModel.fetchReportFromNetwork(zcComponent!!, true, asyncProperties, true)
    }

    /**
     * Rebuilds everything that depends on the report object rather than on its records: the header
     * and footer helper, row click handlers, backgrounds, quick filters, footer menu and
     * custom-filter view. It then renders the records. Runs on every successful report result,
     * including the refreshed report that replaces a cached one.
     */
    private fun performReportUpdate() {
        val reportObjHolder = viewModel.getReportObjectHolderFromLiveData()!!
        val report = reportObjHolder.report
        // The title is reset to the report name only when no custom filter is selected. Otherwise
        // the current title is left as it is.
        if (report.selectedCustomFilter == null) {
            containerUIBuilderHelperImpl?.configureTitleView(report.componentName)
        }
        val recordListAdapter = recyclerView.adapter as RecordListAdapter
        val recordListHeaderFooterImpl = provideHeaderFooterImpl(report) as RecordListAdapterHeaderFooterImpl
        headerFooterImpl = recordListHeaderFooterImpl
        recordListAdapter.headerFooterHelper = recordListHeaderFooterImpl
        recordListAdapter.adapterItemListener = object : RecordListAdapter.AdapterItemListener {
            override fun onItemClick(position: Int, record: ZCRecord?) {
                if (record == null) {
                    return
                }
                // In bulk mode a tap toggles the record's selection. Otherwise only the first
                // on-tap action runs, and only when canExecuteAction allows it, which is false
                // during pull-to-refresh.
                if (recordListAdapter.isBulkActionMode) {
                    recordListAdapter.updateRecordSelectionState(record)
                    recordListAdapter.notifyItemChanged(position)
                    updateBulkSelectionBottomBarLayout()
                } else {
                    if (canExecuteAction()) {
                        record.onTapRecordAction?.actions?.firstOrNull()?.let { actionHandler?.executeAction(it, record) }
                    }
                }
            }

            override fun onItemLongClick(position: Int, record: ZCRecord?) {
                if (record == null) {
                    return
                }
                // A long press in normal mode starts bulk selection with the record's first
                // long-press action. During bulk selection long presses are ignored.
                val canShowContextMenu = !recordListAdapter.isBulkActionMode
                (if (canShowContextMenu) record.onLongPressRecordAction else null)?.actions?.firstOrNull()?.let { showOptionForBulkSelection(it) }
            }
        }
        if (reportObjHolder.report.isPadding()) {
            fragmentContainerView.setBackgroundColor(ContextCompat.getColor(fragmentContext, R.color.list_report_card_type_bg_color))
            noRecordsLayout.setBackgroundColor(ContextCompat.getColor(fragmentContext, R.color.list_report_card_type_bg_color))
            fragmentContext.getZCNewThemeConfig()?.let {
                fragmentContainerView.setBackgroundColor(it.neutralColor.card.lowLite)
                noRecordsLayout.setBackgroundColor(it.neutralColor.card.lowLite)
            }
        } else {
            fragmentContainerView.background = ZCBaseUtilKt.getColorDrawableWithDarkModeSupport(fragmentContext, R.color.list_report_normal_type_bg_color, R.color.nine_percent_white)
            noRecordsLayout.setBackgroundColor(ContextCompat.getColor(fragmentContext, R.color.list_report_normal_type_bg_color))
        }

        noRecordsTextView.text = ZCViewUtil.getMessage(fragmentContext, report, R.string.commonerror_norecords)
        // With the new theme, search and filter actions are dropped from the footer menu's action
        // list. The old theme passes the list unchanged.
        val headerMenuActions = if (requireContext().getZCNewThemeConfig() != null) {
            report.headerMenuAction?.actions?.filter {
                it.type != ZCActionType.SEARCH && it.type != ZCActionType.FILTER
            }
        } else {
            report.headerMenuAction?.actions
        }
        // Rebuilt for each report so that it holds the current report and action handler.
        reportQuickFilterListComposeUIBuilder = QuickFilterListComposeUIBuilder(fragmentContext, report, actionHandler!!, quickFilterComposeView, QuickFilterStyle.getDefaultStyle(requireContext().getZCNewThemeConfig()))

        reportFooterMenuLayoutBuilder = ReportFooterMenuLayoutBuilder(fragmentContext, zcComponent!!, report, headerMenuActions, actionHandler!!, footerMenuLayout, object : ReportFooterMenuLayoutBuilder.Helper {
            override fun onRecordCountLayoutClicked() {
                actionHandler?.executeAction(ReportUIAction.VIEW_AGGREGATE_SUMMARY, object : UIActionInfo {})
            }
        })
        reportFooterMenuLayoutBuilder!!.initialize()
        reportFooterMenuLayoutBuilder!!.buildFromRecordAction()
        // Hides any bulk-selection bar left from the previous report, without animation.
        displayBulkSelectionCountView(false, false)
        // Picking a custom filter stores it on the report and refetches the records from scratch.
        // Offline views never show the filter selector.
        if (report.customFilters?.isNotEmpty() == true && !report.isShowingOfflineView) {
            containerUIBuilderHelperImpl?.setCustomFilterView(report) { customFilter ->
                report.selectedCustomFilter = customFilter
                initiateRecordsRefresh()
            }
        } else {
            containerUIBuilderHelperImpl?.removeCustomFilterView(report)
        }
        containerUIBuilderHelperImpl?.toggleOfflineAndOnlineMode(report.isShowingOfflineView, ZCBaseUtil.isNetworkAvailable(mActivity))
        onReportUpdated()
        performActionsAfterRecordsUpdate(false)
    }

    /**
     * Notifies every registered report event listener once, on the first report this fragment
     * instance displays.
     */
    protected open fun onReportUpdated() {
        if (!isInitialLoadingCompleted) {
            isInitialLoadingCompleted = true
            viewModel.getReportFromLiveData()?.let { report ->
                ZCReportDelegate.reportEventListeners.forEach { it.onReportLoaded(mActivity as AppCompatActivity, report) }
            }
        }
    }

    /**
     * After a failed load-more, the footer flags switch to (false, true, false), the state that
     * the retry handler later flips back with (true, false, ...) before loading again. Other
     * failures leave the footers alone.
     */
    open fun onUpdateRecordsFromResource(recordsResource: Resource<ReportDataParsedModel>) {
        if (headerFooterImpl is RecordListAdapterHeaderFooterImpl) {
            val headerFooterImpl: RecordListAdapterHeaderFooterImpl = headerFooterImpl as RecordListAdapterHeaderFooterImpl
            val recordLoadFailed = (recordsResource.status != ResourceStatus.SUCCESS || recordsResource.data == null)
            if (recordLoadFailed && recordsResource.asyncProperties.actionID == ACTION_ID__REPORT_ACTION_LOAD_MORE) {
                val defaultValues: LinkedHashMap<Int, Pair<Boolean, Boolean>> = headerFooterImpl.setFooterEnabledValuesAndGetHashMap(false, true, false)
                headerFooterImpl.diffUtil?.updateChanges(defaultValues)
            }
        }
    }

    /**
     * Re-renders the adapter from the current records and settles every view that depends on them.
     * With retainCurrentScrolledPosition true, the first visible row and its pixel offset are
     * saved before the update and restored after it. Example: row 12 at top -30 scrolls back to 12
     * at -30. Otherwise the list goes to position 0 with offset 0.
     */
    private fun performActionsAfterRecordsUpdate(retainCurrentScrolledPosition: Boolean) {
        val report = viewModel.getReportFromLiveData() as ZCListReport
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        var currentPosition = 0
        var viewTopOffset = 0
        if (retainCurrentScrolledPosition) {
            currentPosition = layoutManager.findFirstVisibleItemPosition()
            if (currentPosition != RecyclerView.NO_POSITION) {
                val firstVisibleView = layoutManager.findViewByPosition(currentPosition)
                viewTopOffset = firstVisibleView?.top ?: 0
            }
        }
        super.updateRecordsInAdapter(report, true)
        layoutManager.scrollToPositionWithOffset(currentPosition, viewTopOffset)

        // An empty report still shows the footer menu (and ziaSearchButton when allowed) when
        // criteria are applied. Without criteria the whole bottom bar is hidden.
        if (report.records.isEmpty()) {
            noRecordsLayout.visibility = View.VISIBLE
            if (viewModel.isCriteriaAppliedForReport(report)) {
                updateFooterMenuLayoutVisibility(View.VISIBLE)
                if (ZCReportUIUtil.isZiaSearchAllowed(report)) {
                    ziaSearchButton.visibility = View.VISIBLE
                }
                updateBottomBarVisibility(ZCReportUIUtil.canShowFooterMenu(report))
            } else {
                updateFooterMenuLayoutVisibility(View.GONE)
                ziaSearchButton.visibility = View.GONE
                updateBottomBarVisibility(false)
            }
        } else {
            noRecordsLayout.visibility = View.GONE
            ziaSearchButton.visibility = View.GONE
            updateFooterMenuLayoutVisibility(View.VISIBLE)
            updateBottomBarVisibility(ZCReportUIUtil.canShowFooterMenu(report))
        }
        onRecordsUpdated()
        reportQuickFilterListComposeUIBuilder?.updateUI()
        reportFooterMenuLayoutBuilder?.refreshLayout()
        // If a count request is already loading, only the animation restarts. Otherwise a new
        // count fetch starts, so each re-render asks for a fresh count.
        val recordCountResource = viewModel.getRecordCountLiveData().value
        if (recordCountResource?.status == ResourceStatus.LOADING) {
            reportFooterMenuLayoutBuilder!!.initiateRecordCountLoadAnimation()
        } else {
            viewModel.fetchRecordCount()
        }
        updateBulkSelectionBottomBarLayout()
        ZCReportUIUtil.handleUIRelatedActionForReportDataModel(mActivity, report)
        enableActions()
    }

    /**
     * The shadow follows the footer only when customProperties enable it, and otherwise stays
     * GONE.
     */
    private fun updateFooterMenuLayoutVisibility(visibility: Int) {
        footerMenuLayout.visibility = visibility
        if (customProperties.isFooterShadowEnabled) {
            shadowView.visibility = visibility
        } else {
            shadowView.visibility = View.GONE
        }
    }

    /**
     * Sets the footer flags from the records. An empty list turns every footer off. Otherwise the
     * first flag is set while more records remain (!isLastReached). The third is recomputed, true
     * only on the last page when the report allows ziaSearchButton, and kept as it is when that
     * search is not allowed.
     */
    open fun onRecordsUpdated() {
        val report: ZCListReport = viewModel.getReportFromLiveData() as ZCListReport
        if (headerFooterImpl is RecordListAdapterHeaderFooterImpl) {
            val headerFooterImpl = headerFooterImpl as RecordListAdapterHeaderFooterImpl
            val footerEnabledHashMap: LinkedHashMap<Int, Pair<Boolean, Boolean>>
            if (report.records.isEmpty()) {
                footerEnabledHashMap = headerFooterImpl.setFooterEnabledValuesAndGetHashMap(false, false, false)
            } else {
                val canShowZiaSearchBtnLayout = if (ZCReportUIUtil.isZiaSearchAllowed(report)) report.isLastReached && ZCViewUtil.canShowZiaSearchInReport(report) else headerFooterImpl.isZiaSearchBtnFooterEnabled
                footerEnabledHashMap = headerFooterImpl.setFooterEnabledValuesAndGetHashMap(!report.isLastReached, false, canShowZiaSearchBtnLayout)
            }
            headerFooterImpl.diffUtil?.updateChanges(footerEnabledHashMap)
        }
    }

    /**
     * Builds the header and footer helper that the adapter and the scroll listener consult. It
     * also wires the load-more and retry callbacks and the diff routine that turns footer flag
     * changes into adapter notifications.
     */
    open fun provideHeaderFooterImpl(report: ZCReport): CustomRecyclerViewHeaderFooterHelper {
        val headerFooterHelper = RecordListAdapterHeaderFooterImpl(fragmentContext, report)
        headerFooterHelper.callback = (object : RecordListAdapterHeaderFooterImpl.Callback {
            override fun onLoadMoreLayoutClicked() {
                initiateLoadMore()
            }

            override fun onRetryLayoutClicked() {
                // Retry needs a network connection. It turns the first footer back on and the
                // second off, then asks for the page again. Without a network only a toast is
                // shown.
                if (ZCBaseUtil.isNetworkAvailable(mActivity)) {
                    val map = headerFooterHelper.setFooterEnabledValuesAndGetHashMap(true, false, headerFooterHelper.isZiaSearchBtnFooterEnabled)
                    headerFooterHelper.diffUtil?.updateChanges(map)
                    initiateLoadMore()
                } else {
                    ZCToast.makeText(fragmentContext, fragmentContext.resources.getString(R.string.commonerror_nonetwork), 0).show(true)
                }
            }
        })
        headerFooterHelper.diffUtil = (object : RecordListAdapterHeaderFooterImpl.DiffUtil {
            // Reads each map entry as key to (first, second). An entry with second true is a
            // change: it is inserted when first is true and removed when first is false. An entry
            // with second false and first true stays in place and is listed in
            // viewsPositionLowering. Removals run from the last key backwards, and each one lowers
            // the running count.
            override fun updateChanges(hashMap: LinkedHashMap<Int, Pair<Boolean, Boolean>>) {
                val viewsToBeInserted: ArrayList<Int> = ArrayList<Int>()
                val viewsToBeRemoved: ArrayList<Int> = ArrayList<Int>()
                val viewsPositionLowering: ArrayList<Int> = ArrayList<Int>()
                val adapter = recyclerView.adapter as RecordListAdapter
                // Starting point for positions: item count minus footer count, plus the number of
                // entries whose two flags differ (getAlreadyExistingItemsCount).
                var currentHeaderFooterViewCount = adapter.itemCount - headerFooterHelper.getFooterCount() + getAlreadyExistingItemsCount(hashMap)

                for (entry in hashMap.entries) {
                    val itemPosition = entry.key
                    val isEnabled = entry.value.first
                    val wasEnabled = entry.value.second
                    if (wasEnabled) {
                        if (isEnabled) {
                            viewsToBeInserted.add(itemPosition)
                        } else {
                            viewsToBeRemoved.add(itemPosition)
                        }
                    } else if (isEnabled) {
                        viewsPositionLowering.add(itemPosition)
                    }
                }
                for (i in viewsToBeRemoved.asReversed()) {
                    adapter.notifyItemRemoved(currentHeaderFooterViewCount - getCountOfBelowItems(i, viewsPositionLowering) - 1)
                    currentHeaderFooterViewCount--
                }
                for (index in viewsToBeInserted) {
                    // A footer goes in above every staying footer with a larger key. Example: a
                    // running count of 21 and a staying key 2 put an insert of key 1 at position
                    // 21 - 1 = 20.
                    adapter.notifyItemInserted(currentHeaderFooterViewCount - getCountOfBelowItems(index, viewsPositionLowering))
                    currentHeaderFooterViewCount++
                }
            }
        })
        return headerFooterHelper
    }

    /**
     * Counts the entries whose two flags differ. Example: {0:(true,false), 1:(true,true)} gives 1.
     */
    fun getAlreadyExistingItemsCount(hashMap: LinkedHashMap<Int, Pair<Boolean, Boolean>>): Int {
        var alreadyExistingItems = 0
        for (hashMapEntry in hashMap.entries) {
            val isEnabled = hashMapEntry.value.first
            val previousEnabled = hashMapEntry.value.second
            if (isEnabled != previousEnabled) {
                alreadyExistingItems++
            }
        }
        return alreadyExistingItems
    }

    /**
     * Counts the keys in existingKey that are greater than itemKey. Example: itemKey 1 with [0, 2,
     * 3] gives 2.
     */
    fun getCountOfBelowItems(itemKey: Int, existingKey: List<Int>): Int {
        var count = 0
        for (key in existingKey) {
            if (itemKey < key) count++
        }
        return count
    }

    /**
     * The container adds menu items only once a report is loaded. Paths that change menu state
     * call invalidateOptionsMenu to rebuild them.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        viewModel.reportLiveData.value?.data?.report?.let { report ->
            containerUIBuilderHelperImpl?.onCreateOptionsMenu(menu, inflater, viewModel.zcApp!!, viewModel.zcComponent!!, report, view!!, fragmentHelper)
        }
    }

    /**
     * Handles results from screens this report launched. The checks run in a fixed order: a
     * detached fragment finishes the held activity, the container may consume the result, a
     * destroyed view model stops processing, and script or pending-URL handling or a missing
     * adapter ends it. Only after that do the default handling and the request-code branches run.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (activity == null) {
            mActivity.finish()
            return
        }
        if (fragmentContainer != null && fragmentContainer!!.interceptOnActivityResult(requestCode, resultCode, data)) {
            return
        }
        if (ReportBaseFragment.isViewModelDestroyed(viewModel)) {
            return
        }
        if (ZCReportUIUtil.handleScriptActionsOrPendingUrlsInReport(mActivity, this, requestCode, resultCode, data, viewModel) || recyclerView.adapter == null) {
            return
        }

        ZCBaseUtilKt.executeDefaultHandlingActionsForOnActivityResult(mActivity, this, requestCode, resultCode, data)

        // A cancelled record screen may still have changed data: refresh fully on error, otherwise redraw the list
        if (resultCode == Activity.RESULT_CANCELED && (requestCode == 10 || requestCode == 11 || requestCode == 22 || requestCode in 13..16)) {
            if (data != null && data.getBooleanExtra("IS_ERROR_OCCURED", false)) {
                initiateRecordsRefresh()
                return
            } else if (viewModel.getReportFromLiveData() != null) {
                performActionsAfterRecordsUpdate(true)
            }
        }

        when (requestCode) {
            // These codes refresh the records up to the loaded position whatever the result code,
            // unless the result says an opened URL was cancelled.
            21, 25, 27 ->  {
                if (data?.getBooleanExtra("isCancelledOpenUrl", false) == true) {
                    return
                }
                onReportDataChangeActionCompleted()
                initiateRecordsRefreshTillPosition()
            }
            10 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The returned intent may ask to be launched in place of this screen, in which
                    // case the activity finishes.
                    if (data != null && data.getBooleanExtra("OPENURL_AND_FINISH_THIS", false)) {
                        mActivity.startActivity(data)
                        mActivity.finish()
                        return
                    } else if (viewModel.getReportFromLiveData() != null) {
                        onReportDataChangeActionCompleted()
                        performActionsAfterRecordsUpdate(true)
                    }
                }
            }
            7 -> {
                if (resultCode == Activity.RESULT_OK) {
                    onReportDataChangeActionCompleted()
                    initiateRecordsRefreshTillPosition()
                }
            }
            // Codes 11, 22, 13 and 14 reload from the first page after an OK result. Codes 7, 15
            // and 16 refresh up to the loaded position.
            11 -> {
                if (resultCode == Activity.RESULT_OK) {
                    initiateRecordsRefresh()
                }
            }
            22 -> {
                if (resultCode == Activity.RESULT_OK) {
                    initiateRecordsRefresh()
                }
            }
            13, 14 -> {
                if (resultCode == Activity.RESULT_OK) {
                    initiateRecordsRefresh()
                }
            }
            15, 16 -> {
                if (resultCode == Activity.RESULT_OK) {
                    onReportDataChangeActionCompleted()
                    initiateRecordsRefreshTillPosition()
                }
            }
        }
    }

    /**
     * Runs a report-level action with the blocking loader (999) and an action-specific loader
     * message.
     */
    override fun executeReportActionAsync(action: ZCAction) {
        val report = viewModel.getReportFromLiveData() as ZCListReport
        val asyncProperties = viewModel.asyncProperties {
            loaderType = 999
            loaderText = ZCReportUIUtil.getLoaderMessageForAction(fragmentContext, report, action.type)
        }
        viewModel.executeAction(action, asyncProperties, ZCBaseUtil.isNetworkAvailable(mActivity))
    }

    /**
     * The record variant also asks for an alert dialog when the action fails.
     */
    override fun executeReportActionAsync(action: ZCAction, records: List<ZCRecord>) {
        val report = viewModel.getReportFromLiveData() as ZCListReport
        val asyncProperties = viewModel.asyncProperties {
            loaderType = 999
            loaderText = ZCReportUIUtil.getLoaderMessageForAction(fragmentContext, report, action.type)
            showAlertDialogForErrorOccurredCase = true
        }
        viewModel.executeAction(action, records, asyncProperties, ZCBaseUtil.isNetworkAvailable(mActivity))
    }

    override fun showOptionForBulkSelection(action: ZCAction) {
        showOrHideBulkActionScreen(true, action, true)
    }

    private fun cancelBulkSelection(isNeedAnimation: Boolean) {
        showOrHideBulkActionScreen(false, null, isNeedAnimation)
    }

    /**
     * Switching modes rebinds every row, because each row's layout depends on bulk mode. The
     * animation flag is cleared on the next frame through post, so only this rebind animates.
     * Leaving bulk mode when it is not active does nothing.
     */
    private fun showOrHideBulkActionScreen(isInBulkActionMode: Boolean, action: ZCAction? = null, isNeedAnimation: Boolean) {
        val adapter = recyclerView.adapter as RecordListAdapter
        if (isInBulkActionMode) {
            adapter.setBulkActionMode(true, action)
            adapter.runAnimationForBulkSelection = isNeedAnimation
            recyclerView.adapter?.notifyItemRangeChanged(0, recyclerView.adapter!!.itemCount)
            if (isNeedAnimation) {
                recyclerView.post { adapter.runAnimationForBulkSelection = false }
            }
            mActivity.invalidateOptionsMenu()
            displayBulkSelectionCountView(true, isNeedAnimation)
        } else if (adapter.isBulkActionMode) {
            adapter.setBulkActionMode(false)
            adapter.runAnimationForBulkSelection = isNeedAnimation
            recyclerView.adapter?.notifyItemRangeChanged(0, recyclerView.adapter!!.itemCount)
            if (isNeedAnimation) {
                recyclerView.post { adapter.runAnimationForBulkSelection = false }
            }
            mActivity.invalidateOptionsMenu()
            displayBulkSelectionCountView(false, isNeedAnimation)
        }
    }

    /**
     * The action handler gets the first chance at the result. Otherwise the outcome UI is shown
     * with a count of the record ids only when more than one record was involved. Example: 3 ids
     * give 3, and 1 id gives 0.
     */
    private fun handleActionAfterExecutingZCAction(actionUIHolder: ListReportZCActionUIHolder, isNetworkRefreshNeeded: Boolean /*value - false */, asyncProperties: AsyncProperties) {
        if (actionHandler!!.handleReportActionResult(actionUIHolder)) {
            return
        }
        val report = viewModel.getReportFromLiveData() as ZCListReport
        val recordsCount = if (actionUIHolder.recordIds.size > 1) actionUIHolder.recordIds.size else 0
        ZCReportUIUtil.handleActionResponse(mActivity, this, report, actionUIHolder.action.type, recordsCount, actionUIHolder.actionResult!!, object : ZCReportUIUtil.HandleActionHandlingCallback {
            override fun beforeExecutingOpenUrl() {
            }

            override fun isFromHtmlView(): Boolean = false

            // Ignored once the fragment is detached. On success without a network refresh (the
            // only call here passes false), refreshed records are merged into the report. Unless
            // the action opened a URL, bulk selection then ends and the list re-renders in place.
            override fun onSuccessBtnClick(isErrorOccurred: Boolean, isOpenUrlCase: Boolean) {
                if (!isAdded) return
                if (isErrorOccurred) {
                    enableActions()
                } else {
                    onReportDataChangeActionCompleted()
                    if (isNetworkRefreshNeeded) {
                        asyncProperties.actionID = ACTION_ID__REPORT_ACTION_UPDATE
                        asyncProperties.dismissLoading = true
                        viewModel.onReportActionsExecuted(asyncProperties)
                    } else {
                        if (actionUIHolder.refreshedRecords != null) {
                            report.addRecords(actionUIHolder.refreshedRecords!!)
                        }
                        if (!isOpenUrlCase) {
                            cancelBulkSelection(false)
                            performActionsAfterRecordsUpdate(true)
                        }
                    }
                }

            }
        })
    }

    /**
     * Back first leaves bulk selection, with animation, and consumes the press. Only outside bulk
     * mode is the back press passed to the base class.
     */
    override fun interceptBackPressed(callback: ZCFragment.OnBackPressedInterceptCallback?): Boolean {
        val adapter = (recyclerView.adapter as RecordListAdapter?)
        if (adapter != null && adapter.isBulkActionMode) {
            cancelBulkSelection(true)
            return true
        }
        return super.interceptBackPressed(callback)
    }

    /**
     * Rebuilds the options menu so that its action items reflect the current report state.
     */
    private fun enableActions() {
        mActivity.invalidateOptionsMenu()
    }

    /**
     * Leaves bulk selection, drops the loaded records and fetches from the first page. The record
     * observer then renders with the list at the top.
     */
    private fun initiateRecordsRefresh() {
        cancelBulkSelection(false)
        viewModel.clearRecords()
        val asyncProperties = viewModel.asyncProperties {
            loaderType = 999
            progressbarId = R.id.relativelayout_progressbar
            networkErrorId = R.id.networkerrorlayout
        }
        viewModel.fetchRecords(ZCBaseUtil.isNetworkAvailable(mActivity), asyncProperties)
    }

    /**
     * Keeps the loaded records and refetches up to the current position. The actionID makes the
     * record observer keep the scroll position.
     */
    private fun initiateRecordsRefreshTillPosition() {
        cancelBulkSelection(false)
        val asyncProperties = viewModel.asyncProperties {
            actionID = ACTION_ID__RECORDS_REFRESH_AFTER_RECORD_ACTION
            loaderType = 999
            progressbarId = R.id.relativelayout_progressbar
            networkErrorId = R.id.networkerrorlayout
        }
        viewModel.fetchRecordsTillPosition(ZCBaseUtil.isNetworkAvailable(mActivity), asyncProperties)
    }

    protected fun initiateLoadMore() {
        // The scroll listener can call this on many frames in a row, so a request is dropped while
        // a records event is still loading. peekContent reads the event without consuming it.
        val recordsEventState = viewModel.recordsUpdated.value?.peekContent()
        if (recordsEventState?.status == ResourceStatus.LOADING) {
            return
        }
        val asyncProperties = viewModel.asyncProperties {
            actionID = ACTION_ID__REPORT_ACTION_LOAD_MORE
            showLoading = false
        }
        viewModel.loadMoreRecords(ZCBaseUtil.isNetworkAvailable(mActivity), asyncProperties)
    }

    /**
     * Unchecked cast: callers must ask for the type parameter that matches ListReportViewModel.
     */
    override fun <T : ZCReport> provideViewModel(): ReportBaseViewModel<T> {
        return viewModel as ReportBaseViewModel<T>
    }

    override fun provideActionHandler(report: ZCReport): ReportActionHandler {
        return ReportActionHandler(mActivity, this, viewModel.zcComponent, report, this, customProperties)
    }

    override fun getRecords(report: ZCReport): List<ZCRecord> {
        return (report as ZCListReport).records
    }

    /**
     * Reacts only to download jobs for this exact app owner, app link name and component link
     * name. It then refreshes the save-offline action state.
     */
    override fun onJobFinished(zcApp: ZCApplication, zcComp: ZCComponent, exception: Exception?) {
        super.onJobFinished(zcApp, zcComp, exception)
        zcComponent?.let { zcComponent ->
            if (zcApp.appOwner == zcComponent.appOwner && zcApp.appLinkName == zcComponent.appLinkName) {
                if (zcComp.componentLinkName == zcComponent.componentLinkName) {
                    changeZCViewDownloadDetails()
                }
            }
        }
    }

    private fun changeZCViewDownloadDetails() {
        if (actionHandler != null) {
            actionHandler!!.handleZCViewOfflineAction(ZCActionType.SAVE_OFFLINE) { invalidateMenu ->
                if (invalidateMenu) {
                    mActivity.invalidateOptionsMenu()
                }
            }
        }
    }

    /**
     * Without a network it shows an indefinite snackbar whose Retry re-runs this method, and it
     * stops the spinner. With a network it disables the list and shows the spinner until the
     * report observer sees the pull-to-refresh actionID and restores both.
     */
    private fun pullToRefreshAction() {
        val properties = viewModel.asyncProperties {
            actionID = ACTION_ID__REPORT_ACTION_PULL_TO_REFRESH
            showLoading = false
            networkErrorId = R.id.networkerrorlayout
        }
        val isNetworkConnected = ZCBaseUtil.isNetworkAvailable(mActivity)
        if (!isNetworkConnected) {
            val snackBar = Snackbar.make(view!!, fragmentContext.resources.getString(R.string.commonerror_nonetwork), Snackbar.LENGTH_INDEFINITE)
            snackBar.setAction(fragmentContext.resources.getString(R.string.Retry)) { view: View? -> pullToRefreshAction() }
            snackBar.show()
            swiperefreshview.isRefreshing = false
            return
        }
        recyclerView.isEnabled = false
        swiperefreshview.isRefreshing = true
        viewModel.fetchReportFromNetwork(zcComponent!!, true, properties, true)
    }

    /**
     * Shows or hides the bulk-selection bar in place of the footer menu. When the report's action
     * list is empty (size 0, not null) and the component's html tag hides the record count, the
     * bar slides up from the footer height and the footer becomes INVISIBLE. Otherwise the bar
     * fades in and the footer goes GONE. Each animation takes 225 ms. Hiding without animation
     * sets the final states directly.
     */
    private fun displayBulkSelectionCountView(isInBulkActionMode: Boolean, isNeedAnimation: Boolean) {
        val report = viewModel.requireReportFromLiveData()
        val htmlTag = zcComponent?.zcHtmlTag
        if (isInBulkActionMode) {
            if (bulkSelectionLayout.visibility == View.GONE) {
                updateBulkSelectionBottomBarLayout()
                bulkSelectionLayout.visibility = View.VISIBLE
                bulkSelectionLayout.bringToFront()

                if (report.headerMenuAction?.actions?.size == 0 && htmlTag != null && !htmlTag.isShowRecordsCount) {
                    bulkSelectionLayout.translationY = fragmentContext.resources.getDimension(R.dimen.footer_height)
                    ViewCompat.animate(bulkSelectionLayout)
                        .withEndAction {
                            footerMenuLayout.visibility = View.INVISIBLE
                            bulkSelectionLayout.bringToFront()
                        }
                        .translationY(0f)
                        .setDuration(225L)
                        .start()
                } else {
                    bulkSelectionLayout.alpha = 0.4f
                    bulkSelectionLayout.animate()
                        .alphaBy(1f)
                        .setDuration(225L)
                        .withEndAction { footerMenuLayout.visibility = View.GONE }
                        .start()
                }
            }
        } else {
            if (bulkSelectionLayout.visibility == View.VISIBLE) {
                if (!isNeedAnimation) {
                    if (report.headerMenuAction?.actions?.size == 0 && htmlTag != null && !htmlTag.isShowRecordsCount) {
                        footerMenuLayout.visibility = View.GONE
                    } else {
                        footerMenuLayout.visibility = View.VISIBLE
                    }
                    bulkSelectionLayout.visibility = View.GONE
                } else if (report.headerMenuAction?.actions?.size == 0 && htmlTag != null && !htmlTag.isShowRecordsCount) {
                    footerMenuLayout.visibility = View.GONE
                    ViewCompat.animate(bulkSelectionLayout)
                        .withEndAction { bulkSelectionLayout.visibility = View.GONE }
                        .translationY(bulkSelectionLayout.measuredHeight.toFloat())
                        .setDuration(225L)
                        .start()
                } else {
                    ViewCompat.animate(bulkSelectionLayout)
                        .alpha(0f)
                        .withEndAction {
                            bulkSelectionLayout.visibility = View.GONE
                            footerMenuLayout.visibility = View.VISIBLE
                        }
                        .setDuration(225L)
                        .start()
                }
            }
        }
    }

    /**
     * Syncs the selected-record count text and the select-all checkbox with the adapter. Nothing
     * happens outside bulk mode or before a report is loaded.
     */
    fun updateBulkSelectionBottomBarLayout() {
        val recordListAdapter = recyclerView.adapter as RecordListAdapter?
        if (recordListAdapter != null) {
            val report = viewModel.getReportFromLiveData()
            if (report != null && recordListAdapter.isBulkActionMode) {
                ZCViewUtil.setBulkSelectionRecordsCountInTextview(fragmentContext, report, bulkSelectionRecordsCountView, recordListAdapter.getSelectedRecordsCount())
                bulkSelectionSelectAllButton.isChecked = recordListAdapter.isAllRecordsSelected
            }
        }
    }

    /**
     * Anchored to the count view so that the snackbar appears above the bulk-selection bar.
     */
    fun showMaximumRecordsSelectedErrorMessage(maxRecordCount: Int) {
        val snackbar = Snackbar.make(bulkSelectionLayout, getString(R.string.recordlisting_bulkselection_selection_limit_reached_error, maxRecordCount.toString()), Snackbar.LENGTH_SHORT)
        snackbar.setAnchorView(bulkSelectionRecordsCountView)
        snackbar.show()
    }

    /**
     * The ZCViewUtil flags are static. Each one is cleared after handling so the same request is
     * not acted on by a later resume.
     */
    override fun onResume() {
        super.onResume()
        if (ZCViewUtil.isPrintFromViewFragment) {
            if (recyclerView.adapter != null) {
                cancelBulkSelection(false)
            }
            ZCViewUtil.isPrintFromViewFragment = false
        }
        if (ZCViewUtil.doCloseMenu) {
            (recyclerView.adapter as RecordListAdapter?)?.smoothCloseSwipeMenu()
            ZCViewUtil.doCloseMenu = false
        }

        if (refreshAfterPrint) {
            refreshAfterPrint = false
            initiateRecordsRefresh()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        ZCBaseDelegate.getHelper(ApplicationUIHelper::class.java).unRegisterOfflineServiceCallback(this)
    }


    /**
     * Watches the network refresh that follows a cached display. While it loads, the refresh bar
     * and the bottom bar are shown. A success replaces reportLiveData synchronously, and the
     * report observer re-renders without starting another background refresh because these
     * properties do not carry the cache-loading actionID. An error is posted as a failure into the
     * same LiveData. The observer is registered before executeReportFetchTask so that the first
     * state is not missed.
     */
    private fun initiateBackgroundRefresh() {
        viewModel.updatedReport.observerEvent(this) { refreshResource ->

            val asyncProperties = viewModel.asyncProperties {
                showLoading = false
                networkErrorId = R.id.networkerrorlayout
            }
            when (refreshResource.status) {
                ResourceStatus.LOADING -> {
                    cacheRefreshView.visibility = View.VISIBLE
                    updateBottomBarVisibility(true)
                }
                ResourceStatus.SUCCESS -> {
                    val loadedReport = refreshResource.data
                    if (activity != null) {
                        ZCViewUtil.dismissRefreshBar(fragmentContext, cacheRefreshView)
                        if (loadedReport != null && isAdded) {
                            viewModel.reportLiveData.value = Resource.success(ReportBaseViewModel.ReportObjectHolder(loadedReport as ZCListReport, false), asyncProperties)
                            ZCViewUtil.notifyReportUpdateObservers(loadedReport)
                        }
                    }
                }
                ResourceStatus.ERROR -> {
                    ZCViewUtil.dismissRefreshBar(fragmentContext, cacheRefreshView)
                    viewModel.reportLiveData.value = Resource.failure(refreshResource.zcException!!, asyncProperties)
                }
            }
            if (refreshResource.status != ResourceStatus.LOADING) {
                viewModel.getReportFromLiveData()?.let { report ->
                    updateBottomBarVisibility(ZCReportUIUtil.canShowFooterMenu(report))
                } ?: updateBottomBarVisibility(false)
            }
        }
        viewModel.executeReportFetchTask()
    }

    /**
     * Fades the back-to-top button out over 500 ms. When the fade ends the view is set GONE at
     * scroll offset 0, or set VISIBLE again when the last page has been reached.
     */
    private fun fadeOutAndHideBackTopLayout(img: FrameLayout, report: ZCListReport) {
        if (img.visibility == View.VISIBLE) {
            val animation = AlphaAnimation(1.0f, 0.0f)
            animation.setInterpolator(AccelerateInterpolator())
            animation.setDuration(500)
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                }

                override fun onAnimationRepeat(animation: Animation) {
                }

                override fun onAnimationEnd(animation: Animation) {
                    if (recyclerView.getScrollY() == 0) {
                        img.visibility = View.GONE
                    } else if (report.isLastReached) {
                        img.visibility = View.VISIBLE
                    }
                }
            })
            img.startAnimation(animation)
        }
    }

    override fun onToggleOfflineAndOnlineMode(isOfflineMode: Boolean, isNetworkAvailable: Boolean) {
        super.onToggleOfflineAndOnlineMode(isOfflineMode, isNetworkAvailable)
    }

    /**
     * Returns null until viewModel is initialised, so callbacks that can arrive before onCreate
     * finishes do not hit an uninitialised lateinit.
     */
    protected val zcComponent: ZCComponent?
        get() = if (this::viewModel.isInitialized) viewModel.zcComponent else null

    /**
     * Every script refresh reloads the records from the first page, and the method always returns
     * true.
     */
    override fun handleScriptRefresh(openUrlList: List<ZCOpenUrl>): Boolean {
        initiateRecordsRefresh()
        return true
    }

    /**
     * Tells listeners that the report's data changed after an action or a launched screen
     * finished. Nothing is sent while no report is loaded.
     */
    protected open fun onReportDataChangeActionCompleted() {
        val reportToLoad = viewModel.getReportFromLiveData()
        if (reportToLoad != null) {
            dispatchReportDataChangeActionEvent(mActivity, reportToLoad)
        }
    }

    /**
     * In the old theme, showing the bar adds a 44 dp bottom margin to the content container and
     * hiding it removes the margin. The new theme leaves the margin alone because the list already
     * has bar-height bottom padding.
     */
    private fun updateBottomBarVisibility(isVisible: Boolean) {
        val newThemeConfig = fragmentContext.getZCNewThemeConfig()
        if (isVisible) {
            footerMenuParentLayout.visibility = View.VISIBLE
            shadowView.visibility = View.VISIBLE
            if (newThemeConfig == null) {
                (fragmentContainerView.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    bottomMargin = getBottomBarHeight(newThemeConfig)
                    fragmentContainerView.layoutParams = this
                }
            }
        } else {
            footerMenuParentLayout.visibility = View.GONE
            shadowView.visibility = View.GONE
            if (newThemeConfig == null) {
                (fragmentContainerView.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    bottomMargin = 0
                    fragmentContainerView.layoutParams = this
                }
            }
        }
    }

    override fun getViewToBeFrontForPrint(): View {
        return recyclerView
    }

    /**
     * False while pull-to-refresh is spinning, which blocks record taps during the refresh.
     */
    override fun canExecuteAction(): Boolean {
        return !swiperefreshview.isRefreshing
    }

    /**
     * Scoped to this fragment's own ViewModelStore, unlike the activity-scoped records-count
     * model.
     */
    override fun provideContainerViewModel(): ZCComponentContainerViewModel {
        return ViewModelProvider(this).get(ListReportViewModel::class.java)
    }

    /**
     * Adds the 4 dp shadow to the theme's bar height, both in dp converted by dp2px.
     */
    private fun getBottomBarHeightWithShadow(newThemeConfig: ZCNewTheme?): Int {
        return getBottomBarHeight(newThemeConfig) + ZCBaseUtil.dp2px(BOTTOM_BAR_SHADOW_HEIGHT, mActivity)
    }

    /**
     * 48 dp for the new theme and 44 dp otherwise, converted with dp2px.
     */
    private fun getBottomBarHeight(newThemeConfig: ZCNewTheme?): Int {
        return ZCBaseUtil.dp2px(if (newThemeConfig != null) BOTTOM_BAR_HEIGHT_FOR_NEW_THEME else BOTTOM_BAR_HEIGHT, mActivity)
    }

    /**
     * Returns null until a component is known, and otherwise builds a screen name for the
     * component as a REPORT_L1 type.
     */
    override fun constructCustomScreenNameForAnalytics(): String? {
        return viewModel.zcComponent?.let { zcComp ->
            CreatorAnalyticsScreenNameUtil.ScreenNameBuilder()
                .creatorComponentBuilder()
                .componentType<ComponentValueBuilder>(CreatorAnalyticsScreenNameUtil.CreatorComponentType.REPORT_L1)
                .fromZCComponent(zcComp)
                .finalizeValues()
                .screenName(ContextSpecificScreenConstants.Report.L1.REPORT)
                .build()
        }
    }

    /**
     * The container builder may supply its own properties. Without a builder, defaults are built
     * from reportProperties.
     */
    override fun getCustomProperties(reportProperies: ReportProperties?): ListReportCustomProperties {
        return containerUIBuilderHelperImpl?.getReportCustomProperties(reportProperties) ?: ListReportCustomProperties(reportProperties)
    }

    override fun getFragmentView(): View? {
        return null
    }

    /**
     * Bridges the container's menu items to this fragment's adapter and action handler.
     */
    private inner class ListReportFragmentHelperImpl : ListReportFragmentHelper {
        override val bulkActionIfBulkAction: ZCAction?
            get () {
                val listReportAdapter = recyclerView.adapter as RecordListAdapter?
                return if (listReportAdapter != null && listReportAdapter.isBulkActionMode) {
                    listReportAdapter.currentBulkAction
                } else {
                    null
                }
            }

        /**
         * May be called only in bulk mode, and throws IllegalStateException otherwise. With no
         * records selected, nothing runs.
         */
        override fun onClickForBulkActionExecutionAfterSelection(zcAction: ZCAction) {
            val recyclerViewAdapter = recyclerView.adapter as RecordListAdapter
            if (!recyclerViewAdapter.isBulkActionMode) {
                throw IllegalStateException()
            }
            val selectedRecords: List<ZCRecord> = recyclerViewAdapter.getSelectedRecords()
            if (selectedRecords.isNotEmpty()) {
                actionHandler?.executeAction(zcAction, selectedRecords)
            }
        }

        override fun onClickForActionExecution(zcAction: ZCAction?) {
            zcAction?.let { actionHandler?.executeAction(it) }
        }
    }

    /**
     * Heights are in dp. The ACTION_ID__ values tag AsyncProperties so that each observer can tell
     * which operation produced a result.
     */
    companion object {
        private const val BOTTOM_BAR_HEIGHT = 44
        private const val BOTTOM_BAR_HEIGHT_FOR_NEW_THEME = 48
        private const val BOTTOM_BAR_SHADOW_HEIGHT = 4
        private const val ACTION_ID__REPORT_ACTION_UPDATE = 1000
        private const val ACTION_ID__REPORT_ACTION_LOAD_MORE = 1001
        private const val ACTION_ID__REPORT_ACTION_PULL_TO_REFRESH = 1002
        private const val ACTION_ID__REPORT_ACTION_CACHE_LOADING = 1003
        private const val ACTION_ID__RECORDS_REFRESH_AFTER_RECORD_ACTION = 1004
        private const val LOG_TAG = "List Report Fragment"
    }
}
