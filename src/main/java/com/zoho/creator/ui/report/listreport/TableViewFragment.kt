/*
 * Shows a list report as a horizontally scrollable table. A header row of column titles and custom
 * buttons is measured first, and the record rows reuse those widths so each cell lines up under
 * its title. onViewCreated binds the views and then posts an already-fetched report or starts a
 * cache or network fetch on TableViewListReportViewModel. The observers in initializeObservers
 * react to the report, record count, appended records and action results. A successful report runs
 * performReportUpdate, which rebuilds the action handler, header, adapter and footers, and then
 * performActionsAfterRecordsUpdate, which refreshes visibility and counts. The actionID on each
 * request's async properties tells the observers which request a result belongs to: load-more,
 * pull-to-refresh, cache loading or update.
 */
package com.zoho.creator.ui.report.listreport;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.zoho.creator.customviews.customrecyclerview.CustomRecyclerView;
import com.zoho.creator.customviews.customrecyclerview.CustomRecyclerViewHeaderFooterHelper;
import com.zoho.creator.customviews.customrecyclerview.itemdecorator.SectionBasedAdapterItemDividerDecoration;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.ui.base.FontScaleChangeHelper;
import com.zoho.creator.ui.base.OfflineServiceClientCallback;
import com.zoho.creator.ui.base.ZCBaseDelegate;
import com.zoho.creator.ui.base.ZCCustomTextView;
import com.zoho.creator.ui.base.interfaces.ApplicationUIHelper;
import com.zoho.creator.ui.base.interfaces.ZCFragmentContainer;
import com.zoho.creator.ui.report.base.CustomDrawerLayout;
import com.zoho.creator.ui.report.base.CustomHorizontalScrollView;
import com.zoho.creator.ui.report.base.RecordsCountViewModel;
import com.zoho.creator.ui.report.base.ReportBaseFragment;
import com.zoho.creator.ui.report.base.actions.ReportActionClientInterceptor;
import com.zoho.creator.ui.report.base.actions.ReportActionClientUIHelper;
import com.zoho.creator.ui.report.base.actions.ReportActionHandler;
import com.zoho.creator.ui.report.base.quickview.ReportFooterMenuLayoutBuilder;
import com.zoho.creator.ui.report.listreport.interfaces.ListReportFragmentContainerUIBuilderHelper;
import com.zoho.creator.ui.report.listreport.viewmodels.TableViewListReportViewModel;
import android.view.MotionEvent
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.creator.customviews.customrecyclerview.CustomLinearLayoutManager
import com.zoho.creator.framework.model.components.report.type.ZCListReport
import com.zoho.creator.framework.utils.ZCOfflineUtil
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCComponentUtil
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.viewmodel.BaseViewModel
import com.zoho.creator.ui.report.base.ZCViewUtil
import com.zoho.creator.ui.report.base.quickview.RecordListAdapterHeaderFooterImpl
import com.zoho.creator.ui.report.base.viewmodels.ReportBaseViewModel
import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.report.ZCActionType
import com.zoho.creator.framework.utils.parser.components.report.model.ReportDataParsedModel
import com.zoho.creator.ui.base.ZCComponentViewContainer
import com.zoho.creator.ui.base.common.observerEvent
import com.zoho.creator.ui.report.base.ZCReportUIUtil
import com.zoho.creator.framework.model.components.report.ZCCustomFilter
import com.zoho.creator.ui.report.base.aggregatesummary.ReportAggregateSummaryFragment
import android.content.Intent
import android.view.Menu
import android.view.MenuInflater
import androidx.fragment.app.Fragment
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.base.ZCToast
import com.zoho.creator.ui.report.base.model.ReportUIAction
import com.zoho.creator.ui.report.base.model.UIActionInfo
import com.google.android.material.snackbar.Snackbar
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.report.base.actions.ListReportZCActionUIHolder
import com.zoho.creator.ui.report.base.actions.ReportUIActionHolder
import android.content.res.Configuration
import androidx.core.view.ViewCompat
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCRecordAction
import java.util.ArrayList
import android.content.res.ColorStateList
import android.view.ViewStub
import com.zoho.creator.framework.model.components.report.ReportProperties
import com.zoho.creator.ui.base.getParentFragmentManagerIfAdded
import com.zoho.creator.ui.base.theme.getZCAndroidTheme
import com.zoho.creator.ui.base.zcmodelsession.android.viewmodels.ZCComponentContainerViewModel
import com.zoho.creator.ui.report.listreport.interfaces.ListReportFragmentHelper

/**
 * Fragment behind the table layout of a list report. It also acts as the UI side of report actions
 * (ReportActionClientUIHelper, ReportActionClientInterceptor), listens for offline download jobs
 * (OfflineServiceClientCallback) and rebuilds its views when the font scale changes
 * (FontScaleChangeHelper). The customProperties inherited from the base fragment are
 * TableReportCustomProperties, resolved in getCustomProperties.
 */
open class TableViewFragment : 
    ReportBaseFragment<TableReportCustomProperties>(), 
    ReportActionClientUIHelper, 
    OfflineServiceClientCallback, 
    ReportActionClientInterceptor, 
    FontScaleChangeHelper {

    /**
     * The lateinit view fields below are assigned only in onViewCreated, and only when the view
     * model has an application. Code that can run without a view checks isInitialized first, as
     * onActivityResult and onDestroyView do.
     */
    private lateinit var progressBar: RelativeLayout
    private lateinit var swiperefreshview: SwipeRefreshLayout
    private lateinit var recyclerView:CustomRecyclerView
    private lateinit var selectAllCheckBox: CheckBox
    private lateinit var bulkSelectionRecordsCountView: ZCCustomTextView
    private lateinit var fieldNameHeaderContainer:LinearLayout
    private lateinit var horizontalScrollView: CustomHorizontalScrollView
    private lateinit var horizontalScrollContainer: ViewGroup
    private lateinit var fragmentView:CustomDrawerLayout
    private lateinit var cacheRefreshView: View
    /**
     * Footer helper for load-more, network-error and search-button footers. performReportUpdate
     * replaces it with a new RecordListAdapterHeaderFooterImpl on each report update, and the
     * scroll listeners read it on each event so they always use the current one.
     */
    protected var headerFooterImpl: CustomRecyclerViewHeaderFooterHelper? = null
    /**
     * Divider decoration added once in onViewCreated. It asks the adapter current at the time
     * about section headers, because the adapter is replaced on every header rebuild.
     */
    private lateinit var itemDividerDecorator: SectionBasedAdapterItemDividerDecoration
    private lateinit var noRecordsLayout: LinearLayout
    private lateinit var noRecordsTextView: ZCCustomTextView
    private lateinit var ziaSearchButton: TextView
    private lateinit var footerMenuLayout: LinearLayout
    private lateinit var shadowView: View
    /**
     * Context captured in onCreate with requireContext. Listeners and callbacks use it after the
     * view exists, so they never call requireContext again.
     */
    private lateinit var fragmentContext: Context
    /**
     * Created in performReportUpdate on every successful report. Many later paths use it with !!,
     * so they assume at least one report has loaded.
     */
    private var actionHandler: ReportActionHandler? = null
    /**
     * Stays null unless customProperties.showSummaryInBottomSheet is set. Every bottom-sheet call
     * is made with ?. or after a null check, so those calls do nothing when the sheet is disabled.
     */
    private var bottomSheetLayoutHandler: TableViewListReportBottomSheetLayoutHandler? = null
    private lateinit var tableHeaderParentLayout: FrameLayout
    /**
     * Passed to the container when it builds the options menu, so menu items can run actions on
     * the records selected in bulk mode.
     */
    private val fragmentHelper: ListReportFragmentHelperImpl = ListReportFragmentHelperImpl()
    /**
     * Chosen by provideFragmentContainerImpl based on the container the fragment is hosted in. It
     * stays null for other container types, and then title, filter, offline-mode and menu setup
     * are skipped.
     */
    private var fragmentContainerUIBuilderImpl: ListReportFragmentContainerUIBuilderHelper<TableReportCustomProperties>? = null
    /**
     * Builds the footer menu with report actions and the record count. It is recreated in
     * performReportUpdate, so code before the first report sees null and its ?. calls do nothing.
     */
    private var reportFooterMenuLayoutBuilder: ReportFooterMenuLayoutBuilder? = null

    /**
     * Assigned in onCreate by casting containerViewModel. The matching instance comes from
     * provideContainerViewModel, which scopes it to this fragment.
     */
    protected lateinit var viewModel: TableViewListReportViewModel

    override var fragmentContainer: ZCFragmentContainer? = null

    /**
     * Sets up the view model before any view exists. It records the application and component, and
     * when both are present it links the record-count model shared across the activity. It then
     * installs the open-URL interceptor.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        viewModel = containerViewModel as TableViewListReportViewModel
        fragmentContext = requireContext()
        
        // Registered so onJobFinished hears about offline download jobs. onDestroy removes the
        // registration.
        ZCBaseDelegate.getHelper(ApplicationUIHelper::class.java)
            .registerOfflineServiceCallback(this)
            
        viewModel.zcApp = getZCApplication()
        viewModel.zcComponent = getZCComponent()
        
        // When the app's static objects have been cleared, setup stops here after the application
        // and component are stored. The records-count model and the open-URL interceptor are then
        // never set up.
        if (ZOHOCreator.isAppStaticObjectsCleared()) {
            return
        }
        
        if (viewModel.zcApp != null && viewModel.zcComponent != null) {
            // The RecordsCountViewModel is taken from the activity's ViewModelStore, not the
            // fragment's, so every fragment of the same activity that asks for it gets the same
            // instance.
            viewModel.setRecordsCountViewModel(ViewModelProvider(mActivity as ViewModelStoreOwner).get(RecordsCountViewModel::class.java))
        }
        
        initializeOpenUrlInterceptor(viewModel)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The root of this layout must be a CustomDrawerLayout, because onViewCreated casts the
        // view to it and the aggregate summary drawer is opened on it.
        return inflater.inflate(R.layout.fragment_listreport_table_layout, container, false)
    }



    /**
     * Binds the views, installs scroll, touch, divider and search listeners, and then loads the
     * report. Nothing here runs when the view model has no application, which leaves the lateinit
     * views unassigned.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if(viewModel.zcApp != null) {
            val arguments = getArguments()
            fragmentView = view as CustomDrawerLayout
            horizontalScrollView = view.findViewById(R.id.table_horizontal_scrollview)
            recyclerView = view.findViewById(R.id.table_recycler_view)
            progressBar = view.findViewById(R.id.relativelayout_progressbar)
            noRecordsLayout = view.findViewById(R.id.no_records_msg_container)
            footerMenuLayout = view.findViewById(R.id.footer_menu_layout)
            shadowView = view.findViewById(R.id.footer_menu_shadow_view)
            swiperefreshview = view.findViewById(R.id.tablet_view_swiperefresh_layout)
            noRecordsTextView = view.findViewById(R.id.textview_to_display_no_records_available)
            bulkSelectionRecordsCountView = view.findViewById(R.id.bulk_selection_count_view)
            cacheRefreshView = view.findViewById(R.id.reportcache_refreshnow_layout)
            ziaSearchButton = view.findViewById(R.id.zia_search_button)
            horizontalScrollContainer = view.findViewById(R.id.scroll_view_container)
            tableHeaderParentLayout = view.findViewById(R.id.table_header_parent_layout)
            fieldNameHeaderContainer = view.findViewById(R.id.table_header_scrollview)
            selectAllCheckBox = view.findViewById(R.id.table_report_bulkaction_select_all_checkbox)
            // The header row stays invisible until buildHeaderForTableReport has filled it, so no
            // empty header band appears while loading.
            fieldNameHeaderContainer.visibility = View.INVISIBLE
            // The fontScaleHelper tag lets font-scale handling call back onFontScaleChanged for
            // this view. onDestroyView clears the tag again.
            fieldNameHeaderContainer.setTag(R.id.fontScaleHelper, this)
            // Controls how far the table can scroll horizontally before the threshold applies. The
            // threshold is the checkbox column width in normal mode. It drops to 0 while bulk
            // selection is active or animating, or when the report has quick-view record menu
            // actions, so the checkbox column stays reachable. It also returns 0 while no table
            // adapter or report exists yet.
            horizontalScrollView.setHorizontalScrollController(object : CustomHorizontalScrollView.OnHorizontalScrollController {
                val checkboxWidth = fragmentContext.getResources().getDimension(R.dimen.tableview_checkbox_width).toInt()

                override fun getHorizontalScrollThresholdValue(): Int {
                    val adapter = (recyclerView.adapter as? TableViewListReportAdapter)
                            ?: return 0
                    val report = viewModel.getReportFromLiveData()
                            ?: return 0
                    return if (adapter.isRunAnimationForBulkSelection
                            || adapter.isBulkActionMode
                            || report.isRecordMenuActionsForQuickViewPresent()) 0 else checkboxWidth
                }

            })
            // Each horizontal scroll moves the footer by the new scroll X. The load-more and error
            // footers therefore stay in the visible part of the wide table instead of scrolling
            // off with the columns.
            horizontalScrollView.setOnScrollListener(object : CustomHorizontalScrollView.onScrollListener {
                override fun onScrollChange(newX: Int, newY: Int, posX: Int, posY: Int) {
                    val headerFooterImpl = headerFooterImpl as? RecordListAdapterHeaderFooterImpl
                    headerFooterImpl?.setTranslationXForFooter(newX.toFloat())
                }

                override fun onScrollStateChanged(screenState: Int) {

                }

            });

            swiperefreshview.setProgressBackgroundColorSchemeColor(ContextCompat.getColor(fragmentContext, R.color.table_report_swiperefresh_bgcolor))
            swiperefreshview.setColorSchemeColors(ZCBaseUtilKt.getThemeTextColor(fragmentContext))
            noRecordsTextView.setIsFixedFontSize(false)
            // Pull-to-refresh starts disabled. It is enabled after the component is known, based
            // on customProperties.isPullToRefreshEnabled.
            swiperefreshview.isEnabled = false
            swiperefreshview.setOnRefreshListener { pullToRefreshAction() }

            recyclerView.setLayoutManager(CustomLinearLayoutManager(fragmentContext))
            recyclerView.setNestedScrollingEnabled(true)
            recyclerView.setTag(R.id.fontScaleHelper, this)

            // On each vertical scroll this both gates pull-to-refresh and triggers automatic
            // load-more when the last row is fully visible.
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener(){
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val adapter = recyclerView.adapter as TableViewListReportAdapter
                    val layoutManage = recyclerView.layoutManager as LinearLayoutManager
                    val firstVisibleItemPosition = layoutManage.findFirstCompletelyVisibleItemPosition();
                    if(!swiperefreshview .isRefreshing){
                        // Pull-to-refresh is allowed only at the top of the list.
                        // findFirstCompletelyVisibleItemPosition is 0 there, or -1 when no item is
                        // fully visible. The state is left alone while a refresh is in progress.
                        swiperefreshview.isEnabled = customProperties.isPullToRefreshEnabled &&  firstVisibleItemPosition <= 0
                    }
                    val report = viewModel.getReportFromLiveData()
                    // -1 when there is no report or no records, which fails the greater-than-zero
                    // check below, so an empty list never triggers load-more.
                    val totalNoOfRecords = report?.records?.size ?: -1;
                    val headerFooterImpl = headerFooterImpl
                    // Load-more needs a report with records that has not reached its last page, no
                    // refresh in progress, and a footer that shows the loader and not the
                    // network-error state. For example, with itemCount 40, a last fully visible
                    // position of 39 starts the next page. initiateLoadMore itself ignores repeat
                    // calls while a load is pending.
                    if (report != null && !swiperefreshview .isRefreshing() && totalNoOfRecords > 0 && !report.isLastReached) {
                        if (headerFooterImpl != null && headerFooterImpl is RecordListAdapterHeaderFooterImpl && headerFooterImpl.showLoaderForLoadMore &&
                                !headerFooterImpl.isNetworkErrorFooterEnabled) {
                            val lastVisibleItemPosition = layoutManage.findLastCompletelyVisibleItemPosition();
                            if (lastVisibleItemPosition == adapter.itemCount - 1) {
                                initiateLoadMore()
                            }
                        }
                    }
                }
            })

            // Consumes touches while the list's layout is suppressed or a pull-to-refresh is
            // running. pullToRefreshAction suppresses the layout, and the report observer releases
            // it when the fetch ends.
            recyclerView.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    if (recyclerView.isLayoutSuppressed() || swiperefreshview.isRefreshing()) {
                        return true
                    }
                    return false
                }

            });

            val dividerColor = ContextCompat.getColor(fragmentContext, R.color.table_report_record_divider_color)
            val sectionHeaderDivider = ContextCompat.getColor(fragmentContext, R.color.table_report_section_header_color)
            // Looks up the adapter on every call instead of capturing one, because
            // buildHeaderForTableReport installs a new adapter each time. Without an adapter it
            // reports no sections and no headers.
            val adapterListener = object : SectionBasedAdapterItemDividerDecoration.AdapterListener {
                override val isSectionBasedAdapter: Boolean get() {
                    val adapter = recyclerView.adapter as? TableViewListReportAdapter
                    if (adapter != null) {
                        return adapter.isSectionBasedAdapter()
                    }
                    return false
                }

                override fun isSectionHeader(adapterPosition: Int): Boolean {
                    val adapter = recyclerView.adapter as? TableViewListReportAdapter
                    if (adapter != null) {
                        return adapter.isSectionHeader(adapterPosition)
                    }
                    return false
                }

            }
            itemDividerDecorator = SectionBasedAdapterItemDividerDecoration(fragmentContext, dividerColor, sectionHeaderDivider, adapterListener)
            // No divider after the last item of a section. performActionsAfterRecordsUpdate
            // separately decides whether the very last item of the list gets one.
            itemDividerDecorator.isLastSectionItemDividerEnabled = false
            recyclerView.addItemDecoration(itemDividerDecorator)

            // Hidden by default. performActionsAfterRecordsUpdate shows it only for an empty
            // result when criteria are applied and the report allows this search.
            ziaSearchButton.setVisibility(View.GONE)
            if (ZCBaseUtil.isZiaSearchEnabled()) {
                ziaSearchButton.setTextColor(ZCBaseUtilKt.getThemeTextColor(fragmentContext))
                ziaSearchButton.setText(fragmentContext.getResources().getString(R.string.ziasearch_searchacrossapps))
                ziaSearchButton.setBackground(ZCViewUtil.getZiaSearchButtonRipple(fragmentContext, ziaSearchButton))
                ziaSearchButton.setOnClickListener {
                    val report = viewModel.getReportFromLiveData()
                            ?: return@setOnClickListener
                    ZCViewUtil.doZiaSearch(report)
                }
            }

            if (viewModel.zcComponent != null) {
                // Reuses an existing container helper if one is already set and asks for a new one
                // only otherwise.
                fragmentContainerUIBuilderImpl = (fragmentContainerUIBuilderImpl
                        ?: run { provideFragmentContainerImpl(arguments) })
                // Computed after the container helper exists, because getCustomProperties asks
                // that helper first and falls back to the default properties only when it returns
                // null.
                customProperties = getCustomProperties(reportProperties)
                fragmentContainerUIBuilderImpl?.onFragmentViewCreated(view, fragmentView.parent as? ViewGroup)
                fragmentContainerUIBuilderImpl?.configureTitleView(viewModel.zcComponent!!.componentName)
                swiperefreshview.isEnabled = customProperties.isPullToRefreshEnabled;

                if (customProperties.showSummaryInBottomSheet) {
                    initializeBottomSheetLayoutAndHandler(view);
                }
                // Colors the select-all checkbox before its first use in bulk mode. See
                // updateSelectAllCheckBoxColor.
                updateSelectAllCheckBoxColor(selectAllCheckBox)

                // Works only in bulk mode. It flips the selection: if all records are selected it
                // clears them, otherwise it selects all. It then rebinds the rows and updates the
                // count text and checkbox state.
                selectAllCheckBox.setOnClickListener {
                    val adapter = recyclerView.adapter as TableViewListReportAdapter?
                    if (adapter != null && adapter.isBulkActionMode) {
                        adapter.toggleSelectionForAllRecords(!adapter.isAllRecordsSelected)
                        adapter.notifyDataSetChanged()
                        updateBulkSelectionBottomBarLayout()
                    }
                }
                // Observers are attached before the fetch below starts, so the first loading and
                // result states reach them.
                initializeObservers(view)

                // Loading-UI settings for the initial load. The progress-bar and network-error
                // layout ids tell the shared screen handling which views to show for loading and
                // failure.
                val resourceProperties = asyncProperties(viewModel as BaseViewModel, {
                    progressbarId = R.id.relativelayout_progressbar
                    networkErrorId = R.id.networkerrorlayout
                })
                // These launch flags are read here without further effect on loading
                val isFromSaveOffline = mActivity.intent.getBooleanExtra("FROM_SAVE_OFFLINE", false)
                if (!isFromSaveOffline) {
                    mActivity.intent.getBooleanExtra("IS_FROM_FILES_DOWNLOADING_NOTIFICATION", false)
                }
                ZCComponentUtil.customizeLoadingUIForComponent(view, viewModel.zcComponent!!, resourceProperties)
                var isReportPosted = false
                var isOfflineReportLoadable = false
                var isForcedToLoadOfflineView = false
                // Only arguments decide the offline flags and whether the report can be reused.
                // The ISCACHED intent extra can also mark the offline view as loadable.
                arguments?.let {
                    val isViewAlreadyFetched = it.getBoolean("IS_VIEW_ALREADY_FETCHED", false)
                    val isFetchedViewFetched = it.getBoolean("IS_FETCHED_VIEW_FROM_CACHE", false)
                    isOfflineReportLoadable = it.getBoolean("IS_OFFLINE_VIEW_CAN_LOAD", false)
                    isOfflineReportLoadable = isOfflineReportLoadable || mActivity.intent.getBooleanExtra("ISCACHED", false)
                    isForcedToLoadOfflineView = it.getBoolean("IS_FORCE_LOAD_OFFLINE_VIEW", false)
                    // The report was already fetched by the host. It is taken from the component
                    // UI model holder and posted directly, so no new fetch is made. When it came
                    // from cache, actionID 1003 (cache loading) makes the report observer start a
                    // background network refresh.
                    if (isViewAlreadyFetched) {
                        val report = (viewModel.getComponentUIModelHolder()?.report as ZCListReport?)
                        if (report != null) {
                            val reportObjectHolder = ReportBaseViewModel.ReportObjectHolder(report, false, isFetchedViewFetched)
                            if (isFetchedViewFetched) {
                                resourceProperties.actionID = 1003
                            }
                            // Copies the shared record count into the report only when that count
                            // is not still loading. Otherwise the report gets -1, which the
                            // record-count observer treats as unknown and answers with the count
                            // loading animation.
                            if(viewModel.getRecordCountLiveData()?.value?.status != ResourceStatus.LOADING){
                                reportObjectHolder.report.totalNoOfRecords = viewModel.getRecordCountLiveData()?.value?.data ?: -1
                            }
                            // postValue delivers the report on a later main-loop pass, after
                            // onViewCreated returns and the observers are active.
                            viewModel.reportLiveData?.postValue(Resource.success(reportObjectHolder, resourceProperties))
                            isReportPosted = true
                        }
                    }
                }
                viewModel.configureOfflineDetailsForComponent(zcComponent!!, isOfflineReportLoadable, isForcedToLoadOfflineView)
                // Fetches only when the LiveData holds no report and nothing was posted above. A
                // retained view model that already has a report, for example after the view is
                // recreated, is shown again without a new request.
                if (viewModel.reportLiveData?.value == null && !isReportPosted) {
                    if (viewModel.isUserViewingOfflineView() || isForcedToLoadOfflineView) {
                        // Offline view or forced offline load: switch the container to offline mode before fetching
                        fragmentContainerUIBuilderImpl?.toggleOfflineAndOnlineMode(true, ZCBaseUtil.isNetworkAvailable(fragmentContext))
                        // The network flag passed here is false even when a network is available,
                        // so this path loads offline data.
                        viewModel.fetchReportFromNetwork(zcComponent!!, false, resourceProperties)
                    } else if (ZCOfflineUtil.shouldLoadFromCache(zcComponent!!)) {
                        // Cache loading is tagged 1003 so that, once the cached report arrives,
                        // the observer starts a background network refresh of it.
                        resourceProperties.actionID = 1003
                        viewModel.fetchReportFromCache(zcComponent!!, ZCBaseUtil.isNetworkAvailable(fragmentContext), resourceProperties)
                    } else {
                        viewModel.fetchReportFromNetwork(zcComponent!!, ZCBaseUtil.isNetworkAvailable(fragmentContext), resourceProperties)
                    }
                }
            }
        }
    }




    /**
     * Returns null until viewModel is assigned in onCreate, so code that runs earlier can read it
     * without an uninitialized-property error.
     */
    protected val zcComponent: ZCComponent?
        get() {
            if(::viewModel.isInitialized){
                return viewModel.zcComponent
            }
            return null
        }

    /**
     * Registers the LiveData observers that drive the UI. All are tied to viewLifecycleOwner, so
     * they detach when the view is destroyed and are added again when it is recreated.
     */
    private fun initializeObservers(rootView : View){
        // Record-count updates. A finished count, successful or not, is written into the model.
        // The footer count and bulk-selection text are refreshed on every state change. The
        // loading animation starts only when the count is loading and the report's total is
        // unknown (-1); any other state ends it.
        viewModel.getRecordCountLiveData().observe(viewLifecycleOwner){

            val report = viewModel.getReportFromLiveData()

            if(it.status != ResourceStatus.LOADING) {
                viewModel.updateRecordsCountInModel(it.data)
            }

            reportFooterMenuLayoutBuilder?.updateRecordsCount()
            updateBulkSelectionBottomBarLayout()

            if(it.status == ResourceStatus.LOADING) {

                if(report != null && report.totalNoOfRecords == -1) {
                    reportFooterMenuLayoutBuilder?.initiateRecordCountLoadAnimation()
                }

            } else {

                reportFooterMenuLayoutBuilder?.endRecordCountLoadAnimation()
            }
        }

        // Report updates. A success rebuilds the whole table. A failure or loading state goes to
        // the default screen handling, which shows progress or error layouts.
        viewModel.reportLiveData.observe(viewLifecycleOwner){ reportResource ->

            val isBackgroundRefresh = reportResource.asyncProperties.actionID == 1003

            if(reportResource.status != ResourceStatus.LOADING) {
                // Any finished state releases the layout suppression set by pullToRefreshAction,
                // so the list accepts touches again.
                recyclerView?.suppressLayout(false)
            }

            if(reportResource.status == ResourceStatus.SUCCESS) {
                ZCBaseUtilKt.doDefaultScreenHandlingForResource(mActivity,this@TableViewFragment, rootView, reportResource)

                var useReportInfoData = false
                val reportDataObjectHolder = reportResource.data


                // A cache-loading success whose report is marked cached means fresher data is
                // still to come. That case starts the background refresh and is not counted as the
                // initial fetch.
                if (isBackgroundRefresh && reportDataObjectHolder?.report?.isCachedReport == true) {
                    useReportInfoData = true
                }


                // 1002 is pull-to-refresh. Its end stops the spinner and re-enables the list
                // disabled in pullToRefreshAction.
                if (reportResource.asyncProperties.actionID == 1002) {
                    swiperefreshview?.isRefreshing = false
                    recyclerView?.isEnabled = true
                } else if (reportResource.asyncProperties.actionID == 1003 && useReportInfoData) {

                    initiateBackgroundRefresh()
                }
                val activeReportWithMenuItems = reportResource.data?.report

                // Rebuilds the header, adapter, footer and action handler for the new report, then
                // refreshes the records UI.
                performReportUpdate()
                zcComponent?.let { component ->
                    if (component.openUrlList.isNotEmpty()) {
                        // Opens the component's pending URL list in a new window with request code
                        // 25. When that activity returns, onActivityResult refreshes the report
                        // unless the URL was cancelled.
                        ZCBaseUtil.openUrl(
                            "",
                            mActivity as AppCompatActivity,
                            this@TableViewFragment,
                            null,
                            ZCOpenUrl.WindowType.NEW_WINDOW,
                            "",
                            25,
                            viewModel.zcComponent!!.openUrlList
                        )
                    }
                }

                // The last flag is true only on the first completed fetch that is not waiting for
                // a background refresh. setInitialFetchCompleted then records that state. A cached
                // result with a refresh pending sets it back to false, so the later network result
                // is still announced as initial.
                dispatchReportLoadedState(fragmentContext,activeReportWithMenuItems,null,!useReportInfoData && !viewModel.isInitialFetchCompleted())
                viewModel.setInitialFetchCompleted(!useReportInfoData)
                // Prompts the user about downloaded views whose old tables are listed, then clears
                // the list. Without the clearing, the same LiveData value delivered again to a new
                // view would prompt again.
                if(reportResource.data != null && reportResource.data!!.oldTableNamesList != null) {
                    ZCReportUIUtil.checkAndPromptUserActionsForDownloadedViews(
                        reportResource.data!!.oldTableNamesList!!,
                        mActivity as Activity,
                        this@TableViewFragment,
                        activeReportWithMenuItems!!,
                        actionHandler!!
                    )
                    reportResource.data!!.oldTableNamesList = null
                }

            } else{
                ZCBaseUtilKt.doDefaultScreenHandlingForResource(mActivity,this, rootView, reportResource)
                if(reportResource.status == ResourceStatus.ERROR) {
                    if (reportResource.asyncProperties.actionID == 1002) {
                        swiperefreshview?.isRefreshing = false
                        recyclerView?.isEnabled = true
                    }
                    // Errors use the same initial-fetch rule. A failed background refresh is not
                    // reported as the initial load and does not mark it complete.
                    dispatchReportLoadedState(fragmentContext,null,reportResource.zcException,!isBackgroundRefresh && !viewModel.isInitialFetchCompleted())
                    viewModel.setInitialFetchCompleted(!isBackgroundRefresh)
                }
            }
        }

        // Records appended or reloaded through fetchRecords and loadMoreRecords. The event wrapper
        // lets each result be handled once.
        viewModel.recordsUpdated.observerEvent(viewLifecycleOwner) {
            ZCBaseUtilKt.doDefaultScreenHandlingForResource(mActivity,this@TableViewFragment, rootView, it)
            // For loader type 998 the footer menu is hidden while loading, except for load-more
            // (1001), which keeps the footer and shows its own footer loader.
            if(it.status == ResourceStatus.LOADING && it.asyncProperties.loaderType == 998 && it.asyncProperties.actionID != 1001){
                updateFooterMenuLayoutVisibility(View.GONE)
            }
            if(it.status != ResourceStatus.LOADING) {
                // Requires a report to already be in the LiveData, which holds because record
                // loads follow a report load.
                val reportWithMenuItems = viewModel.getReportFromLiveData()!! as ZCListReport
                onUpdateRecordsFromResource(it)
                val recordsData: ReportDataParsedModel? = it.data
                if (it.status == ResourceStatus.SUCCESS && recordsData != null) {

                    // Parsed records are merged into the report before the UI refresh reads
                    // report.records and groups.
                    reportWithMenuItems.addRecords(recordsData)
                    performActionsAfterRecordsUpdate()
                }
            }
        }

        // Results of record actions. On success they go to handleActionAfterExecutingZCAction
        // without a network refresh, so the action's refreshed records are merged locally.
        viewModel.actionResultLiveData.observerEvent(viewLifecycleOwner){

            ZCBaseUtilKt.doDefaultScreenHandlingForResource(mActivity,this@TableViewFragment, rootView, it)
            if(it.status == ResourceStatus.LOADING && it.asyncProperties.loaderType == 998){
                updateFooterMenuLayoutVisibility(View.GONE)
            }
            if(it.status == ResourceStatus.SUCCESS && it.data != null){
                handleActionAfterExecutingZCAction(it.data!!,false,it.asyncProperties)
            }
        }

        // Report-level action results go to the action handler, which reports whether the options
        // menu must be rebuilt.
        viewModel.reportLevelActionLiveData.observerEvent(viewLifecycleOwner){
            ZCBaseUtilKt.doDefaultScreenHandlingForResource(mActivity,this@TableViewFragment, rootView, it)
            if(it.status == ResourceStatus.SUCCESS){
                actionHandler!!.handleReportLevelActionResult(it.data!!){shouldReloadMenu ->
                    if(shouldReloadMenu){
                        mActivity.invalidateOptionsMenu()
                    }
                }

            }
        }

        // UI action results are handled as blueprint transitions. On success the report is
        // refreshed from scratch (see HandleActionAfterExecutingReportUIActionCallback).
        viewModel.uiActionResultViewModel.observerEvent(viewLifecycleOwner){

            ZCBaseUtilKt.doDefaultScreenHandlingForResource(mActivity,this@TableViewFragment, rootView, it)
            if(it.status == ResourceStatus.SUCCESS && it.data != null){
                handleActionAfterExecutingReportUIAction(ZCActionType.BLUEPRINT_TRANSITION,it.data!!,it.asyncProperties)
            }
        }
    }

    /**
     * Returns the drawer root. It throws if called before onViewCreated has assigned it.
     */
    override fun getFragmentView(): View {
        return fragmentView
    }



    /**
     * Chooses how the host container is decorated. An activity container is used when the
     * container type says so or when the IS_ACTIVITY_CONTAINER argument is set. An embed container
     * is used for the embed type. Any other container type gets null, and container-dependent UI
     * is skipped.
     */
    protected open fun provideFragmentContainerImpl(arguments: Bundle?): ListReportFragmentContainerUIBuilderHelper<TableReportCustomProperties>? {
        if(getContainerInfo().type === ZCComponentViewContainer.Type.DEFAULT_ACTIVITY_CONTAINER || arguments != null && arguments.getBoolean("IS_ACTIVITY_CONTAINER",false)){
            return TableReportAbstractActivityContainerUIBuilder(
                mActivity,
                this
            )
        }else if(getContainerInfo().type === ZCComponentViewContainer.Type.DEFAULT_EMBED_CONTAINER){
            return TableReportEmbedContainerUIBuilder(
                fragmentContext,
                this,
                zcComponent!!
            )
        }
        return null
    }



    /**
     * Reloading clears the records shown and fetches them again.
     */
    override fun reloadComponent(){
        initiateReportRefreshAfterClearingRecordsInUI()
    }


    /**
     * Rebuilds everything that depends on the report object. The order matters: actionHandler must
     * exist before buildHeaderForTableReport, which hands it to the new adapter, and that adapter
     * must be installed before it is cast below. It throws if the LiveData holds no successful
     * report.
     */
    private fun performReportUpdate() {

        val zcReport =  viewModel.reportLiveData.getValue()!!.data!!.report as ZCListReport
        // The title is set from the report only when no custom filter is selected, so a filter's
        // title in the container is kept.
        val fragmentContainerUIBuilderHelper = if (zcReport.selectedCustomFilter != null) null else fragmentContainerUIBuilderImpl
        fragmentContainerUIBuilderHelper?.configureTitleView(zcReport.componentName);
        actionHandler = ReportActionHandler(mActivity, this, viewModel.zcComponent, zcReport, this, customProperties, this)
        buildHeaderForTableReport()
        val listAdapter = recyclerView.adapter as TableViewListReportAdapter

        // A new footer helper per report. It starts at the current horizontal scroll offset so it
        // lines up before the next scroll event.
        headerFooterImpl = provideHeaderFooterImpl(zcReport) as RecordListAdapterHeaderFooterImpl
        (headerFooterImpl as RecordListAdapterHeaderFooterImpl).setTranslationXForFooter(horizontalScrollView.scrollX.toFloat())

        listAdapter.headerFooterHelper = headerFooterImpl
        listAdapter.adapterItemListener = PerformReportUpdateListener(listAdapter, this)
        noRecordsTextView.text = ZCViewUtil.getMessage(fragmentContext, zcReport, R.string.commonerror_norecords)
        // The footer menu shows the report's header menu actions and record count. Tapping the
        // count loads the aggregate summary fragment into the drawer's container and opens the
        // drawer.
        reportFooterMenuLayoutBuilder = ReportFooterMenuLayoutBuilder(fragmentContext, zcComponent!!, zcReport, zcReport.headerMenuAction?.actions, actionHandler!!, footerMenuLayout, object : ReportFooterMenuLayoutBuilder.Helper {
            override fun onRecordCountLayoutClicked() {
                val reportAggregateSummaryFragment = ReportAggregateSummaryFragment()
                val bundle = Bundle()
                addZCCompSessionId(bundle)
                reportAggregateSummaryFragment.arguments = bundle
                // commitAllowingStateLoss lets the tap work even after state was saved, at the
                // cost of losing the transaction if the state is restored.
                childFragmentManager.beginTransaction().replace(R.id.aggregate_summary_container, reportAggregateSummaryFragment).commitAllowingStateLoss()
                fragmentView.openDrawer(5)
            }
        })
        reportFooterMenuLayoutBuilder!!.initialize()
        reportFooterMenuLayoutBuilder!!.buildFromRecordAction()
        // The filter picker is removed when the report has no custom filters or shows its offline
        // view. Picking a filter stores it on the report and reloads the records from scratch.
        if (zcReport.customFilters.isNullOrEmpty() || zcReport.isShowingOfflineView) {
            fragmentContainerUIBuilderImpl?.removeCustomFilterView(zcReport)
        } else {
            fragmentContainerUIBuilderImpl?.setCustomFilterView(zcReport) { selectedFilter: ZCCustomFilter? ->
                zcReport.selectedCustomFilter = selectedFilter
                initiateReportRefreshAfterClearingRecordsInUI()
            }
        }
        // A rebuilt report always starts outside bulk selection, with the count view hidden
        // without animation.
        displayBulkSelectionCountView(false, false)
        fragmentContainerUIBuilderImpl?.toggleOfflineAndOnlineMode(zcReport.isShowingOfflineView, ZCBaseUtil.isNetworkAvailable(fragmentContext))
        // onReportUpdated is a hook for subclasses. It runs before the records UI is refreshed.
        onReportUpdated()
        performActionsAfterRecordsUpdate()
    }

    /**
     * Open hook for subclasses. It switches the footer to its network-error state when a load-more
     * fails or returns no data. That state also stops onScrolled from starting another automatic
     * load-more until the user taps retry.
     */
    open fun onUpdateRecordsFromResource(recordsResource: Resource<ReportDataParsedModel>) {
        when (headerFooterImpl) {
            is RecordListAdapterHeaderFooterImpl -> {
                if (recordsResource.status != ResourceStatus.SUCCESS || recordsResource.data == null) {
                    // 1001: the records fetch request
                    if (recordsResource.asyncProperties.actionID == 1001) {
                        with(headerFooterImpl as RecordListAdapterHeaderFooterImpl) {
                            isLoadMoreFooterEnabled = false
                            isNetworkErrorFooterEnabled = true
                            isZiaSearchBtnFooterEnabled = false
                            recyclerView.adapter?.notifyDataSetChanged()
                        }
                    }
                }
            }
        }
    }

    /**
     * Pushes the report's groups and records into the adapter and sets the view states from them.
     * It also refreshes or fetches the record count, updates bulk-selection text and the bottom
     * sheet, and rebinds all rows. It requires both a report in LiveData and the table adapter.
     */
    fun performActionsAfterRecordsUpdate() {
        val zcReport = viewModel.getReportFromLiveData()!! as ZCListReport
        val listAdapter = recyclerView.adapter as TableViewListReportAdapter

        listAdapter.setRecords(zcReport.getGroups(), zcReport.records)
        // An empty result with criteria applied keeps the header and footer menu, and may offer
        // search across apps. An empty result without criteria hides the header, footer and search
        // button. A non-empty result shows the header and, where allowed, the footer.
        if (zcReport.records.isEmpty()) {
            noRecordsLayout.visibility = View.VISIBLE
            if (viewModel.isCriteriaAppliedForReport(zcReport)) {
                tableHeaderParentLayout.visibility = View.VISIBLE
                updateFooterMenuLayoutVisibility(if (ZCReportUIUtil.canShowFooterMenu(zcReport)) View.VISIBLE else View.GONE)
                if (ZCReportUIUtil.isZiaSearchAllowed(zcReport)) {
                    ziaSearchButton.visibility = View.VISIBLE
                }
            } else {
                tableHeaderParentLayout.visibility = View.GONE
                updateFooterMenuLayoutVisibility(View.GONE)
                ziaSearchButton.visibility = View.GONE
            }
        } else {
            noRecordsLayout.visibility = View.GONE
            ziaSearchButton.visibility = View.GONE
            tableHeaderParentLayout.visibility = View.VISIBLE
            updateFooterMenuLayoutVisibility(if (ZCReportUIUtil.canShowFooterMenu(zcReport)) View.VISIBLE else View.GONE)
        }
        fragmentContainer?.configureContainerIfHeaderLayoutAvailable(zcReport.records.isNotEmpty())
        // The divider under the last item is dropped only when the last page is reached and the
        // search footer can appear below it.
        itemDividerDecorator.setLastItemDividerEnabled(!(zcReport.isLastReached && ZCViewUtil.canShowZiaSearchInReport(zcReport)))
        onRecordsUpdated()
        reportFooterMenuLayoutBuilder?.refreshLayout()
        // If a count request is already running, only the loading animation restarts. Otherwise a
        // new count is fetched, so each records refresh re-requests the total.
        val currentResource = viewModel.getRecordCountLiveData().value as Resource<Int>?
        if (currentResource?.status == ResourceStatus.LOADING) {
            reportFooterMenuLayoutBuilder!!.initiateRecordCountLoadAnimation()
        } else {
            viewModel.fetchRecordCount()
        }
        updateBulkSelectionBottomBarLayout()
        ZCReportUIUtil.handleUIRelatedActionForReportDataModel(mActivity, zcReport)
        enableActions()
        recyclerView.adapter?.notifyDataSetChanged()
        bottomSheetLayoutHandler?.updateRecordSummaryFragment(actionHandler!!)

    }




    /**
     * The shadow follows the footer's visibility only when isFooterShadowEnabled is set; otherwise
     * it stays gone.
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
     * Open hook that sets footer flags from the records. With no records, all footers are off.
     * With records, the load-more footer shows until the last page, the error footer is cleared,
     * and the search footer is set only when search is allowed, showing at the last page if the
     * report supports it there.
     */
    open fun onRecordsUpdated() {
        val report = viewModel.getReportFromLiveData()!!

        var helper = headerFooterImpl
        if (helper is RecordListAdapterHeaderFooterImpl) {
            if (report.records.isEmpty()) {
                helper.isLoadMoreFooterEnabled = false
                helper.isNetworkErrorFooterEnabled = false
                helper.isZiaSearchBtnFooterEnabled = false
            } else {
                helper.isLoadMoreFooterEnabled = !report.isLastReached
                helper.isNetworkErrorFooterEnabled = false

                if (ZCReportUIUtil.isZiaSearchAllowed(report)) {
                    helper.isZiaSearchBtnFooterEnabled = report.isLastReached && ZCViewUtil.canShowZiaSearchInReport(report)
                }
            }
        }
    }

    /**
     * Open factory for the list footer. It is sized to the fragment view's current width, so it
     * requires the view. Its callbacks load the next page, or retry after checking the network and
     * show a no-network toast when offline.
     */
    open fun provideHeaderFooterImpl(report: ZCReport): CustomRecyclerViewHeaderFooterHelper? {
        val configuration = RecordListAdapterHeaderFooterImpl.Configuration()
        configuration.ziaFooterTopPadding = 12
        configuration.ziaFooterBottomPadding = 12
        val headerFooter = RecordListAdapterHeaderFooterImpl(fragmentContext, report, configuration)
        val lp = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        lp.width = view!!.width
        headerFooter.layoutParams = lp
        headerFooter.callback = (object : RecordListAdapterHeaderFooterImpl.Callback {
            override fun onLoadMoreLayoutClicked() {
                initiateLoadMore()
            }

            override fun onRetryLayoutClicked() {
                if (ZCBaseUtil.isNetworkAvailable(fragmentContext)) {
                    // Retry switches the footer from error back to loader before starting the next
                    // page, so the scroll trigger works again.
                    headerFooter.isLoadMoreFooterEnabled = true
                    headerFooter.isNetworkErrorFooterEnabled = false
                    recyclerView.adapter?.notifyDataSetChanged()
                    initiateLoadMore()
                } else {
                    ZCToast.makeText(
                        fragmentContext,
                        fragmentContext.resources.getString(R.string.commonerror_nonetwork),
                        0
                    ).show(true)
                }
            }
        })
        return headerFooter
    }

    /**
     * The menu is built only once a report exists. enableActions and other calls to
     * invalidateOptionsMenu rebuild it, so action availability follows the report and bulk mode.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        val report = viewModel.getReportFromLiveData() ?: return
        fragmentContainerUIBuilderImpl?.onCreateOptionsMenu(
            menu,
            inflater,
            viewModel.zcApp!!,
            zcComponent!!,
            report,
            view!!,
            fragmentHelper
        )
    }

    /**
     * The aggregate summary child fragment gets this fragment's UI mode as soon as it attaches.
     */
    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        if (childFragment is ReportAggregateSummaryFragment) {
            childFragment.applyUiMode(getUiMode())
        }
    }

    /**
     * Result handling runs in a fixed order, and each step can end it. A missing activity finishes
     * the host. Then the container, the destroyed-view-model check, script actions and pending
     * URLs each get a chance to handle the result. Processing stops before the request-code
     * branches when the list is not ready.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (activity == null) {
            mActivity.finish()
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

        if (isViewModelDestroyed(viewModel)) {
            return
        }

        if (ZCReportUIUtil.handleScriptActionsOrPendingUrlsInReport(
                mActivity,
                this,
                requestCode,
                resultCode,
                data,
                viewModel
            )
        ) {
            return
        }

        if (!::recyclerView.isInitialized || recyclerView.adapter == null) {
            return
        }

        ZCBaseUtilKt.executeDefaultHandlingActionsForOnActivityResult(
            mActivity,
            this,
            requestCode,
            resultCode,
            data
        )

        when (requestCode) {
            // For these codes, a cancelled result that carries data either reports an error, which
            // forces a full reload and stops here, or only needs the current records redrawn.
            10, 11, 13, 14, 15, 16, 22 -> if (resultCode == Activity.RESULT_CANCELED && data != null) {
                val isErrorOccured = data.getBooleanExtra("IS_ERROR_OCCURED", false)
                if (isErrorOccured) {
                    initiateReportRefreshAfterClearingRecordsInUI()
                    return
                } else if (viewModel.getReportFromLiveData() != null) {
                    performActionsAfterRecordsUpdate()
                }
            }
        }

        when (requestCode) {
            // Request 7 succeeding leaves bulk mode, announces a data change and reloads the
            // records.
            7 -> if (resultCode == Activity.RESULT_OK) {
                showOrHideBulkActionScreen(false, null, false)
                onReportDataChangeActionCompleted()
                initiateReportRefreshAfterClearingRecordsInUI()
            }
            21, 25, 27 -> {
                // The refresh is skipped only when the result explicitly marks the open URL as
                // cancelled. A missing intent counts as not cancelled.
                val isCancelledOpenUrl = data?.getBooleanExtra("isCancelledOpenUrl", false) ?: false
                if (!isCancelledOpenUrl) {
                    onReportDataChangeActionCompleted()
                    initiateReportRefreshAfterClearingRecordsInUI()
                }
            }
            10 -> if (resultCode == Activity.RESULT_OK) {
                // The returned intent may ask to be started in place of this screen. The host
                // activity then starts it and finishes.
                if (data != null && data.getBooleanExtra("OPENURL_AND_FINISH_THIS", false)) {
                    mActivity.startActivity(data)
                    mActivity.finish()
                } else if (viewModel.getReportFromLiveData() != null) {
                    onReportDataChangeActionCompleted()
                    performActionsAfterRecordsUpdate()
                }
            }
            11, 13, 14, 22 -> if (resultCode == Activity.RESULT_OK) {
                initiateReportRefreshAfterClearingRecordsInUI()
            }
            15, 16 -> if (resultCode == Activity.RESULT_OK) {
                onReportDataChangeActionCompleted()
                initiateReportRefreshAfterClearingRecordsInUI()
            }
        }

        // Request 30 only refreshes the record summary in the bottom sheet. Requests 29, 54 and 55
        // reload the records when they succeed.
        if (requestCode == 30) {
            bottomSheetLayoutHandler?.updateRecordSummaryFragment(actionHandler!!)
        } else if (requestCode == 29 || requestCode == 54 || requestCode == 55) {
            if (resultCode == Activity.RESULT_OK) {
                onReportDataChangeActionCompleted()
                initiateReportRefreshAfterClearingRecordsInUI()
            }
        }
    }

    /**
     * Runs a report action with a loader message that depends on the action type, and passes
     * current network availability. The result arrives through actionResultLiveData.
     */
    override fun executeReportActionAsync(action: ZCAction) {
        val report = viewModel.getReportFromLiveData()!!
        val asyncProperties = viewModel.asyncProperties {
            setLoaderType(999)
            setLoaderText(
                ZCReportUIUtil.getLoaderMessageForAction(fragmentContext, report, action.type)
            )
        }
        viewModel.executeAction(
            action,
            asyncProperties,
            ZCBaseUtil.isNetworkAvailable(fragmentContext)
        )
    }

    /**
     * Same as the single-action overload but for chosen records. Errors are shown in an alert
     * dialog.
     */
    override fun executeReportActionAsync(action: ZCAction, records: List<ZCRecord>) {
        val report = viewModel.getReportFromLiveData()!!
        val asyncProperties = viewModel.asyncProperties {
            setLoaderType(999)
            setLoaderText(
                ZCReportUIUtil.getLoaderMessageForAction(fragmentContext, report, action.type),
            )
            setShowAlertDialogForErrorOccurredCase(true)
        }
        viewModel.executeAction(
            action,
            records,
            asyncProperties,
            ZCBaseUtil.isNetworkAvailable(fragmentContext)
        )
    }

    /**
     * Runs a report UI action with a generic loading message. Its result comes back through
     * uiActionResultViewModel.
     */
    override fun executeReportUIActionAsync(action: ReportUIAction, actionInfo: UIActionInfo) {
        val asyncProperties = viewModel.asyncProperties {
            setLoaderType(999)
            setLoaderText("${mActivity.resources.getString(com.zoho.creator.ui.report.base.R.string.ui_label_loading)}...")
            setShowAlertDialogForErrorOccurredCase(true)
        }
        viewModel.executeUIAction(action, actionInfo, asyncProperties)

    }

    /**
     * Enters bulk mode for the action with animation. The user then picks records and runs the
     * action through ListReportFragmentHelperImpl.
     */
    override fun showOptionForBulkSelection(action: ZCAction) {
        showOrHideBulkActionScreen(true, action, true)
    }

    private fun cancelBulkSelection(isNeedAnimation: Boolean) {
        showOrHideBulkActionScreen(false, null, isNeedAnimation)
    }





    /**
     * Switches bulk selection on or off. It closes the bottom sheet first. Entering resets
     * horizontal scroll to 0 so the checkbox column is visible. Leaving does nothing unless bulk
     * mode is active, so repeated cancels are harmless. In both cases the menu is invalidated and
     * the count view updated.
     */
    private fun showOrHideBulkActionScreen(isInBulkActionMode: Boolean, action: ZCAction?, isNeedAnimation: Boolean) {
        bottomSheetLayoutHandler?.closeBottomSheet(true)
        val adapter = recyclerView.adapter as TableViewListReportAdapter
        if (isInBulkActionMode) {
            adapter.setBulkActionMode(isInBulkActionMode, action)
            adapter.isRunAnimationForBulkSelection=(isNeedAnimation)
            recyclerView.adapter?.notifyDataSetChanged()
            horizontalScrollView.scrollX = 0
            if (isNeedAnimation) {
                // The animation flag is cleared on the next frame, after the rows rebound with it
                // set, so only that one bind animates the checkboxes.
                recyclerView.post { kotlin.run { adapter.isRunAnimationForBulkSelection = false } }
            }
            mActivity.invalidateOptionsMenu()
            displayBulkSelectionCountView(true, isNeedAnimation)
        } else if (adapter.isBulkActionMode) {
            adapter.setBulkActionMode(isInBulkActionMode)
            adapter.isRunAnimationForBulkSelection=(isNeedAnimation)
            recyclerView.adapter?.notifyDataSetChanged()
            if (isNeedAnimation) {
                recyclerView.post { kotlin.run { adapter.isRunAnimationForBulkSelection = false } }
            }
            mActivity.invalidateOptionsMenu()
            displayBulkSelectionCountView(false, isNeedAnimation)
        }
    }

    /**
     * Refreshes the selected count text and the select-all state. It does nothing outside bulk
     * mode or before a table adapter and report exist.
     */
    internal fun updateBulkSelectionBottomBarLayout() {
        val adapter = recyclerView.adapter as? TableViewListReportAdapter
        adapter?.also { adapterTemp ->
            viewModel.getReportFromLiveData()?.also {
                if (adapterTemp.isBulkActionMode) {
                    ZCViewUtil.setBulkSelectionRecordsCountInTextview(fragmentContext, it as ZCReport, bulkSelectionRecordsCountView, adapterTemp.selectedRecordsCount)
                    selectAllCheckBox.setChecked(adapterTemp.isAllRecordsSelected)
                }
            }
        }
    }

    /**
     * Shown when a selection would exceed maxCount. The snackbar is anchored to the count view so
     * it appears above the bulk selection bar.
     */
    internal fun showMaximumRecordsSelectedErrorMessage(maxCount: Int) {
        val errorMessage = getString(R.string.recordlisting_bulkselection_selection_limit_reached_error,
                maxCount.toString())
        Snackbar.make(bulkSelectionRecordsCountView, errorMessage, Snackbar.LENGTH_SHORT).apply {
            anchorView = bulkSelectionRecordsCountView
        }.show()
    }

    /**
     * Animates the select-all checkbox in or out through ZCViewUtil, or just sets its visibility
     * when no animation is wanted.
     */
    private fun showOrHideSelectAllCheckBox(isShow: Boolean, isNeedAnimation: Boolean) {
        if (isNeedAnimation) {
            if (isShow) {
                ZCViewUtil.runAnimationForRecordListBulkSelection(fragmentContext, selectAllCheckBox, true)
            } else {
                ZCViewUtil.runCloseAnimationForRecordListBulkSelection(fragmentContext, selectAllCheckBox, true)
            }
        } else {
            selectAllCheckBox.visibility = if (isShow) View.VISIBLE else View.GONE
        }
    }


    /**
     * The action handler may consume the result fully. Otherwise a response dialog is shown, and
     * its success button decides the follow-up: errors and open-URL cases only re-enable actions.
     * A network refresh re-runs the report with actionID 1000. The default case merges the
     * action's refreshed records, leaves bulk mode, closes the sheet and redraws.
     */
    private fun handleActionAfterExecutingZCAction(actionUIHolder: ListReportZCActionUIHolder, isNetworkRefreshNeeded: Boolean, asyncProperties: AsyncProperties) {

        val isActionHandled = actionHandler!!.handleReportActionResult(actionUIHolder)
        if (isActionHandled) {
            return
        }

        val reportTemp = viewModel.requireReportFromLiveData()
        // Record count is only passed for actions on more than one record
        val recordsCount = if (actionUIHolder.recordIds.size > 1) actionUIHolder.recordIds.size else 0
        ZCReportUIUtil.handleActionResponse(mActivity, this, reportTemp as ZCReport, actionUIHolder.action.type, recordsCount, actionUIHolder.actionResult!!, object : ZCReportUIUtil.HandleActionHandlingCallback {
            override fun beforeExecutingOpenUrl() {
            }

            override fun isFromHtmlView(): Boolean {
                return false
            }

            override fun onSuccessBtnClick(isError: Boolean, isOpenUrlCase: Boolean) {
                // The dialog can outlive the fragment, so a detached fragment ignores the click.
                if (!isAdded) {
                    return
                }
                if (isError) {
                    enableActions()
                    return
                }
                onReportDataChangeActionCompleted()
                if (isOpenUrlCase) {
                    enableActions()
                    return
                }
                if (isNetworkRefreshNeeded) {
                    asyncProperties.setActionID(1000)
                    asyncProperties.setDismissLoading(true)
                    viewModel.onReportActionsExecuted(asyncProperties)
                    return
                }
                actionUIHolder.refreshedRecords?.also {
                    reportTemp.addRecords(it)
                }
                cancelBulkSelection(false)
                bottomSheetLayoutHandler?.closeBottomSheet(true)
                performActionsAfterRecordsUpdate()
            }
        })
    }

    /**
     * UI action results get a dialog whose callback reloads the records on success. It requires a
     * report in LiveData and a non-null action result.
     */
    private fun handleActionAfterExecutingReportUIAction(actionType: ZCActionType, resultHolder: ReportUIActionHolder, asyncProperties: AsyncProperties) {
        val reportTemp = viewModel.getReportFromLiveData()
        ZCReportUIUtil.handleActionResponse(mActivity, this, reportTemp!! as ZCReport, actionType, resultHolder.actionResult!!, HandleActionAfterExecutingReportUIActionCallback(resultHolder, reportTemp, this))
    }

    /**
     * Callback object for UI action dialogs. It holds the fragment and checks isAdded before
     * touching it, because the dialog may finish after the fragment is gone.
     */
    internal class HandleActionAfterExecutingReportUIActionCallback(private val actionHolder: ReportUIActionHolder, private val reportTemp: ZCReport, private val fragment: TableViewFragment) : ZCReportUIUtil.HandleActionHandlingCallback {

        override fun onSuccessBtnClick(isError: Boolean, isOpenUrlCase: Boolean) {
            if (!this.fragment.isAdded) {
                return
            }
            if (isError || isOpenUrlCase) {
                this.fragment.enableActions()
                return
            }
            this.fragment.initiateReportRefreshAfterClearingRecordsInUI()
        }

        override fun beforeExecutingOpenUrl() {
        }

        override fun isFromHtmlView(): Boolean {
            return false
        }

    }

    /**
     * Back leaves bulk selection first, then closes an open bottom sheet. Only when neither
     * applies does the base class decide.
     */
    override fun interceptBackPressed(callback: ZCFragment.OnBackPressedInterceptCallback?): Boolean {
        val adapter = recyclerView.adapter as TableViewListReportAdapter?
        if (adapter!=null &&  adapter.isBulkActionMode) {
            cancelBulkSelection(true)
            return true
        }
        bottomSheetLayoutHandler?.apply {
            if (isBottomSheetShowing()) {
                closeBottomSheet(true)
                return true
            }
        }
        return super.interceptBackPressed(callback)
    }

    /**
     * Actions are re-enabled by rebuilding the options menu through onCreateOptionsMenu.
     */
    private fun enableActions() {
        mActivity.invalidateOptionsMenu()
    }

    /**
     * Full reload: clears records in the view model and the adapter, leaves bulk mode, turns off
     * all footers, then fetches again with the standard progress and error layouts.
     */
    private fun initiateReportRefreshAfterClearingRecordsInUI() {
        viewModel.clearRecords()
        val adapter = recyclerView.adapter as? TableViewListReportAdapter
        if (adapter != null) {
            adapter.setRecords(null, null)
            cancelBulkSelection(false)
            adapter.notifyDataSetChanged()
        }
        afterClearingRecordsInUI()
        initiateReportRefresh()
    }

    /**
     * Open hook run after the records are cleared and before the new fetch. By default it hides
     * every footer so none shows over the empty list.
     */
    open fun afterClearingRecordsInUI() {
        headerFooterImpl?.also {
            if (it is RecordListAdapterHeaderFooterImpl) {
                it.isNetworkErrorFooterEnabled = false
                it.isLoadMoreFooterEnabled = false
                it.isZiaSearchBtnFooterEnabled = false
            }
        }
    }


    private fun initiateReportRefresh() {
        val asyncProperties = viewModel.asyncProperties {
            setProgressbarId(R.id.relativelayout_progressbar)
            setNetworkErrorId(R.id.networkerrorlayout)
        }
        viewModel.fetchRecords(ZCBaseUtil.isNetworkAvailable(fragmentContext), asyncProperties)
    }

    /**
     * Loads the next page unless the last records event is still loading. peekContent reads that
     * state without consuming the event. The request is tagged 1001 with no full-screen loader,
     * because the footer shows progress.
     */
    protected fun initiateLoadMore() {
        val modelEventList = viewModel.recordsUpdated.value
        if (modelEventList != null) {
            val record = modelEventList.peekContent()
            if (record.status === ResourceStatus.LOADING) {
                return
            }
        }
        val asyncProperties = viewModel.asyncProperties {
            actionID = 1001
            showLoading = false
        }
        viewModel.loadMoreRecords(ZCBaseUtil.isNetworkAvailable(fragmentContext), asyncProperties)
    }



    /**
     * Reacts only to offline jobs for this component, matched by app owner, app link name and
     * component link name, and then refreshes the download state.
     */
    override fun onJobFinished(zcApp: ZCApplication, zcComp: ZCComponent, exception: Exception?) {
        super.onJobFinished(zcApp, zcComp, exception)
        val zcComponent = zcComponent
        if (zcComponent != null && zcApp.appOwner == zcComponent.appOwner &&
            zcApp.appLinkName == zcComponent.appLinkName && zcComp.componentLinkName == zcComponent.componentLinkName
        ) {
            changeZCViewDownloadDetails()
        }
    }

    /**
     * Updates the save-offline state through the action handler and rebuilds the menu when that
     * succeeds. Before any report has loaded there is no handler and nothing happens.
     */
    private fun changeZCViewDownloadDetails() {
        if (actionHandler != null) {
            actionHandler!!.handleZCViewOfflineAction(ZCActionType.SAVE_OFFLINE) { isSuccess: Boolean ->
                if (isSuccess) {
                    mActivity.invalidateOptionsMenu()
                }
            }
        }
    }

    /**
     * Refreshes from the network with actionID 1002 and no full-screen loader. The sheet is closed
     * and the list suppressed and disabled until the report observer sees the 1002 result. When
     * offline, an indefinite snackbar offers retry, which calls this method again.
     */
    private fun pullToRefreshAction() {
        val asyncProperties = viewModel.asyncProperties {
            this.actionID = 1002
            this.showLoading = false
        }
        if (ZCBaseUtil.isNetworkAvailable(fragmentContext)) {
            if (bottomSheetLayoutHandler != null) {
                bottomSheetLayoutHandler!!.closeBottomSheet(true)
            }
            recyclerView.suppressLayout(true)
            recyclerView.isEnabled = false
            swiperefreshview.isRefreshing = true
            // Network availability is passed as true because it was just checked.
            viewModel.fetchReportFromNetwork(zcComponent!!, true, asyncProperties, true)
        } else {
            val snackbar = Snackbar.make(
                view!!, fragmentContext.resources.getString(R.string.commonerror_nonetwork),
                Snackbar.LENGTH_INDEFINITE
            ).setAction(fragmentContext.resources.getString(R.string.Retry)) { pullToRefreshAction() }
            snackbar.show()
        }
    }

    /**
     * Shows or hides the bulk count bar in one of two styles. When the footer would still show
     * content (header actions present, or unknown, or the record count enabled), the bar fades in
     * from 0.4 alpha. When the action list is known empty and the record count hidden, the bar
     * slides up from footer height and the footer is hidden. Hiding mirrors this, and the
     * select-all checkbox follows.
     */
    private fun displayBulkSelectionCountView(isInBulkActionMode: Boolean, isNeedAnimation: Boolean) {
        val zcReport = viewModel.requireReportFromLiveData()
        val adapter = recyclerView.adapter as TableViewListReportAdapter
        val tableReportCustomProperties = zcComponent?.zcHtmlTag
        if (isInBulkActionMode) {
            // The bar is shown only when it is currently gone, so repeat calls while in bulk mode
            // change nothing.
            if (bulkSelectionRecordsCountView.visibility == View.GONE) {
                updateBulkSelectionBottomBarLayout()
                bulkSelectionRecordsCountView.visibility = View.VISIBLE
                bulkSelectionRecordsCountView.bringToFront()
                if (zcReport.headerMenuAction == null || zcReport.headerMenuAction!!.actions == null || zcReport.headerMenuAction!!.actions!!.size != 0 ||
                    tableReportCustomProperties == null || tableReportCustomProperties.isShowRecordsCount
                ) {
                    bulkSelectionRecordsCountView.alpha = .4f
                    bulkSelectionRecordsCountView.animate().alphaBy(1f).setDuration(225.toLong()).start()
                } else {
                    bulkSelectionRecordsCountView.translationY = fragmentContext.resources.getDimension(R.dimen.footer_height)
                    // The footer is hidden only after the slide ends, so the bar covers it during
                    // the animation.
                    ViewCompat.animate(bulkSelectionRecordsCountView).withEndAction {
                        footerMenuLayout.visibility = View.INVISIBLE
                        bulkSelectionRecordsCountView.bringToFront()
                    }.translationY(0f).setDuration(225.toLong()).start()
                }
                showOrHideSelectAllCheckBox(true, isNeedAnimation)
                return
            }
        } else {
            if (bulkSelectionRecordsCountView.visibility == View.VISIBLE) {
                if (!isNeedAnimation) {
                    // Without animation, the footer is hidden only in the empty-actions,
                    // hidden-count case, matching the slide style used when it was shown.
                    if (zcReport.headerMenuAction != null && zcReport.headerMenuAction!!.actions != null && zcReport.headerMenuAction!!.actions!!.size == 0 &&
                        tableReportCustomProperties != null && !tableReportCustomProperties.isShowRecordsCount
                    ) {
                        footerMenuLayout.visibility = View.GONE
                    }
                    bulkSelectionRecordsCountView.visibility = View.GONE
                } else if (zcReport.headerMenuAction == null || zcReport.headerMenuAction!!.actions == null || zcReport.headerMenuAction!!.actions!!.size != 0 ||
                    tableReportCustomProperties == null || tableReportCustomProperties.isShowRecordsCount
                ) {
                    ViewCompat.animate(bulkSelectionRecordsCountView).alpha(0f).withEndAction {
                        bulkSelectionRecordsCountView.visibility = View.GONE
                    }.setDuration(225.toLong()).start()
                } else {
                    footerMenuLayout.visibility = View.GONE
                    ViewCompat.animate(bulkSelectionRecordsCountView).withEndAction {
                        bulkSelectionRecordsCountView.visibility = View.GONE
                    }.translationY(bulkSelectionRecordsCountView.measuredHeight.toFloat()).setDuration(225.toLong()).start()
                }
                showOrHideSelectAllCheckBox(false, isNeedAnimation)
            }
        }
    }

    /**
     * Applies one-shot flags set elsewhere. Returning from print leaves bulk mode, an open swipe
     * menu is closed, and refreshAfterPrint reloads the records. Each flag is reset so it acts
     * once.
     */
    override fun onResume() {
        super.onResume()
        if (ZCViewUtil.isPrintFromViewFragment) {
            cancelBulkSelection(false)
            ZCViewUtil.isPrintFromViewFragment = false
        }
        if (ZCViewUtil.doCloseMenu) {
            val adapter = recyclerView.adapter as TableViewListReportAdapter?
            adapter?.smoothCloseSwipeMenu()
            ZCViewUtil.doCloseMenu = false
        }
        if (refreshAfterPrint) {
            refreshAfterPrint = false
            initiateReportRefreshAfterClearingRecordsInUI()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateBottomSheetOnConfigChange(newConfig)
    }

    /**
     * Re-orients an existing bottom sheet for the new configuration. If it is showing, the
     * container is resized after the next layout pass, once the sheet has its new position.
     */
    private fun updateBottomSheetOnConfigChange(newConfig: Configuration) {
        if (bottomSheetLayoutHandler == null) {
            return
        }
        val bottomSheetLayout = fragmentView.findViewById<BottomSheetLayout>(R.id.summary_bottom_sheet_container) ?: return
        bottomSheetLayoutHandler!!.setBottomSheetOrientation(newConfig)
        if (bottomSheetLayoutHandler!!.isBottomSheetShowing()) {
            bottomSheetLayout.post { adjustScrollviewContainerSize(newConfig, bottomSheetLayout) }
        }
    }

    /**
     * Pairs with the registration in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        ZCBaseDelegate.getHelper(ApplicationUIHelper::class.java).unRegisterOfflineServiceCallback(this)
    }




    /**
     * Observes the report refresh that follows a cached load, then starts it. Loading shows the
     * refresh bar. Success replaces the report in LiveData with the new one and notifies report
     * observers. Failure posts the error. setValue delivers at once to the observers on the main
     * thread. The observer uses the fragment, not the view lifecycle.
     */
    private fun initiateBackgroundRefresh() {
        viewModel.updatedReport.observerEvent(this) { resource ->
            val properties = viewModel.asyncProperties {
                showLoading = false
                progressbarId = R.id.relativelayout_progressbar
                networkErrorId = R.id.networkerrorlayout
            }
            when (resource.status) {
                ResourceStatus.LOADING -> {
                    cacheRefreshView.visibility = View.VISIBLE
                }
                ResourceStatus.SUCCESS -> {
                    if (activity != null) {
                        val report = resource.data
                        ZCViewUtil.dismissRefreshBar(fragmentContext, cacheRefreshView)
                        // The new report is applied only while the fragment is still attached.
                        if (report != null && isAdded) {
                            viewModel.reportLiveData.setValue(Resource.success(ReportBaseViewModel.ReportObjectHolder(report as ZCListReport, false), properties))
                            ZCViewUtil.notifyReportUpdateObservers(report)
                        }
                    }
                }
                ResourceStatus.ERROR -> {
                    val zcException = resource.zcException!!
                    ZCViewUtil.dismissRefreshBar(fragmentContext, cacheRefreshView)
                    viewModel.reportLiveData.setValue(Resource.failure(zcException, properties))
                }
            }
        }
        viewModel.executeReportFetchTask()
    }

    override fun onToggleOfflineAndOnlineMode(isOfflineMode: Boolean, isNetworkAvailable: Boolean) {
        super.onToggleOfflineAndOnlineMode(isOfflineMode, isNetworkAvailable)
    }

    /**
     * The container that shrinks or grows when the bottom sheet opens, closes or is dragged.
     */
    val scrollViewContainer: View
        get() = swiperefreshview


    /**
     * Builds the header row and installs a new adapter with the same column widths. Custom buttons
     * are inserted at their buttonPosition in order, so each position counts the entries already
     * inserted. Hidden columns and group-by columns are then removed. It requires a report with at
     * least one quick-view datablock.
     */
    private fun buildHeaderForTableReport() {
        val report = viewModel.requireReportFromLiveData()
        val componentDataList = report.recordListingColumns
        val datablocks = report.quickViewDatablocksList
        val datablock = datablocks[0]
        val dataObjectList = ArrayList<Any>()
        val actions = datablock.datablockActionsMap[7] as ZCRecordAction?
        if (componentDataList != null) {
            dataObjectList.addAll(componentDataList)
            if (actions != null && ZCReport.canAddCustomButton(report.zcHtmlTag)) {
                for (recordAction in actions.actions) {
                    val buttonPosition = recordAction.buttonPosition
                    dataObjectList.add(buttonPosition, recordAction)
                }
            }

            val dataObjectIterator = dataObjectList.iterator()
            while (dataObjectIterator.hasNext()) {
                val dataObject = dataObjectIterator.next()
                if (dataObject is ZCColumn && dataObject.isHidden) {
                    dataObjectIterator.remove()
                }
            }

            if (report.isGrouped) {
                val groupbyColumnList = report.groupByColumns
                if (groupbyColumnList != null) {
                    for (column in groupbyColumnList) {
                        val dataObjectIterator2 = dataObjectList.iterator()
                        while (dataObjectIterator2.hasNext()) {
                            val dataObject = dataObjectIterator2.next()
                            if (dataObject is ZCColumn && dataObject == column) {
                                // Group-by columns are equal to a listed column and are removed
                                // from the row, so grouped reports show them only through
                                // grouping.
                                dataObjectIterator2.remove()
                            }
                        }
                    }
                }
            }
        }

        // Rebuilt from scratch on each call, which happens after every report update and every
        // header font-scale change.
        fieldNameHeaderContainer.removeAllViews()
        tableHeaderParentLayout.setBackgroundColor(customProperties.tableHeaderColor)
        fieldNameHeaderContainer.visibility = View.VISIBLE
        var headerTotalWidth = 0
        val childViewWidthsList = ArrayList<Int>()
        val inflater = LayoutInflater.from(fragmentContext)
        for (dataObject in dataObjectList) {
            val layoutId = R.layout.layout_for_table_report_header
            val sort_textview = inflater.inflate(layoutId, fieldNameHeaderContainer, false) as ZCCustomTextView
            sort_textview.setTextColor(customProperties.tableHeaderTextColor)
            var minimumHeaderWidth = -1
            if (dataObject is ZCAction) {
                val action = dataObject
                sort_textview.setText(action.actionName)
            } else if (dataObject is ZCColumn) {
                val column = dataObject
                sort_textview.setText(column.displayName)
                val type = column.type
                // Minimum widths: 250 dp for AR and media fields, 164 dp for image fields. Any
                // other column takes its measured title width.
                if (ZCFieldType.AR_FIELD == type) {
                    minimumHeaderWidth = ZCBaseUtil.dp2px(250, fragmentContext)
                } else if (ZCFieldType.isImageField(type)) {
                    minimumHeaderWidth = ZCBaseUtil.dp2px(164, fragmentContext)
                } else if (ZCFieldType.isMediaField(type)) {
                    minimumHeaderWidth = ZCBaseUtil.dp2px(250, fragmentContext)
                }
            }
            // measure(0, 0) measures without limits, so measuredWidth is the title's natural
            // width. Titles are never truncated to fit.
            sort_textview.measure(0, 0)
            var measuredWidth = sort_textview.measuredWidth
            if (minimumHeaderWidth > 0) {
                measuredWidth = Math.max(measuredWidth, minimumHeaderWidth)
            }
            childViewWidthsList.add(measuredWidth)
            sort_textview.minimumWidth = measuredWidth
            // headerTotalWidth sums the widths before spreading and is passed to the adapter as
            // such.
            headerTotalWidth += measuredWidth
            fieldNameHeaderContainer.addView(sort_textview)
        }

        fieldNameHeaderContainer.measure(0, 0)
        var actualWidth: Int
        // The fragment view's width is used once laid out. Before that, the screen width stands
        // in.
        if (this.view!!.width > 0) {
            actualWidth = this.view!!.width
        } else {
            actualWidth = resources.displayMetrics.widthPixels
        }
        val headerLayoutMinWidth = headerLayoutMinimumWidth
        // The header is at least as wide as the screen plus the checkbox column, so there is room
        // for the checkbox in bulk mode.
        if (headerTotalWidth < headerLayoutMinWidth) {
            fieldNameHeaderContainer.minimumWidth = headerLayoutMinWidth
        }

        // Spread the columns evenly when the headers don't fill the available width
        if (headerTotalWidth < actualWidth && fieldNameHeaderContainer.childCount > 0) {
            // Integer division, e.g. 1080 px over 7 columns gives 154 each, with 2 px left over;
            // a column whose measured width was larger keeps its measured width.
            val minChildWidth = actualWidth / fieldNameHeaderContainer.childCount
            val childViewCount = fieldNameHeaderContainer.childCount
            for (i in 0 until childViewCount) {
                val childView = fieldNameHeaderContainer.getChildAt(i)
                // The row uses the same widths, so a column keeps its width in every row.
                val childWidth = Math.max(childViewWidthsList[i], minChildWidth)
                childView.minimumWidth = childWidth
                childViewWidthsList[i] = childWidth
            }
        }

        // A new adapter per header build, holding the report, records, column and button list,
        // action handler and final widths. It needs actionHandler, so performReportUpdate creates
        // that first.
        val adapter = TableViewListReportAdapter(fragmentContext, this@TableViewFragment, report, report.getGroups(),
                report.records, dataObjectList, actionHandler!!, childViewWidthsList, headerTotalWidth)
        recyclerView.setAdapter(adapter)

    }

    /**
     * The fragment's width, or the screen width before layout, plus the checkbox column width. For
     * example, 1080 px with a checkbox dimension of 48 px gives 1128.
     */
    private val headerLayoutMinimumWidth: Int
        get() {
            var actualWidth: Int
            if (fragmentView.width > 0) {
                actualWidth = fragmentView.width
            } else {
                actualWidth = fragmentContext.resources.displayMetrics.widthPixels
            }
            return (actualWidth + fragmentContext.resources.getDimension(R.dimen.tableview_checkbox_width)).toInt()
        }




    /**
     * Inflates the bottom sheet from its ViewStub. A ViewStub inflates only once, so this runs
     * only during view creation. Opening the sheet first expands the scroll container to full
     * size, then shrinks it to the sheet's edge when the animation ends. Changes to a record's
     * summary state rebind that row.
     */
    private fun initializeBottomSheetLayoutAndHandler(rootView: View) {
        val viewStub:ViewStub = rootView.findViewById(R.id.bottom_summary_viewstub)
        val bottomSheetLayout = viewStub.inflate() as BottomSheetLayout
        bottomSheetLayoutHandler = TableViewListReportBottomSheetLayoutHandler(
                mActivity, this, viewModel, rootView,
                bottomSheetLayout,
                object : TableViewListReportBottomSheetLayoutHandler.BottomSheetHandlerListener {
                    override fun onAnimationStart(isOpening: Boolean) {
                        val isLandscape = fragmentContext.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
                        if (isOpening) {
                            if(!isLandscape) {
                                scrollViewContainer.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                            }
                            else {
                                scrollViewContainer.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                            }
                            scrollViewContainer.requestLayout()
                        }
                    }
                    override fun onAnimationEnd(isOpening: Boolean) {
                        if (isOpening) {
                            adjustScrollviewContainerSize(fragmentContext.resources.configuration, bottomSheetLayout)
                        }
                    }
                    override fun updateRecordShowingInSummaryStatus(
                        record: ZCRecord,
                        isShowing: Boolean
                    ) {
                        val adapter = recyclerView.adapter as TableViewListReportAdapter
                        adapter.notifyItemChanged(
                            adapter.getAdapterPositionOfZCRecord(
                                record
                            )
                        )
                    }

                })

        // While dragging, the container is kept at full size, and it is fitted to the sheet when
        // the drag ends.
        bottomSheetLayoutHandler?.initBottomSheet(object : BottomSheetLayout.BottomSheetInterface{
            override fun onDragStart() {
                val isPortrait = fragmentContext.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
                if(isPortrait) {
                    scrollViewContainer.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                }
                else {
                    scrollViewContainer.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                }
                scrollViewContainer.requestLayout()
            }
            override fun onDragEnd() {
                adjustScrollviewContainerSize(fragmentContext.resources.configuration, bottomSheetLayout)
            }
            override fun onDrag() {

            }

        })
    }

    /**
     * Search, filter, group-by and sort open a dialog that reports back with request code 11,
     * which reloads the records on success. Those four types are claimed as handled even without a
     * fragment manager to show the dialog. Every other type is left to the default handling.
     */
    override fun handleAction(action: ZCAction): Boolean {
        when(action.type) {
            ZCActionType.SEARCH,
            ZCActionType.FILTER,
            ZCActionType.GROUP_BY,
            ZCActionType.SORT -> {
                val tabletFragmentManager = getParentFragmentManagerIfAdded()
                if(tabletFragmentManager != null) {
                    val dialogFragment = TabletReportActionsDialogFragment()
                    val argsBundle = Bundle()
                    argsBundle.putSerializable("ZC_ACTION_TYPE", action.type)
                    addZCCompSessionId(argsBundle)
                    dialogFragment.arguments = argsBundle
                    dialogFragment.setTargetFragment(this, 11)
                    dialogFragment.show(tabletFragmentManager, null)
                }
                return true
            }
            else -> {
                return false
            }
        }
    }

    /**
     * Record summaries open in the bottom sheet, using the first record passed, only when the
     * summary-in-bottom-sheet setting is on. Otherwise the default handling runs.
     */
    override fun handleAction(action: ZCAction, records: List<ZCRecord>): Boolean {

        return if(action.type == ZCActionType.RECORD_SUMMARY && customProperties.showSummaryInBottomSheet) {
            bottomSheetLayoutHandler?.let {
                it.openRecordSummary(records[0], actionHandler!!)
            }
            true
        } else {
            false
        }
    }

    /**
     * Works out where the sheet leaves room for the table. In landscape under right-to-left layout
     * the width is the fragment width minus the sheet width, for example 2000 − 600 = 1400. In
     * left-to-right landscape it is the sheet's left edge. In portrait it is the sheet's top.
     */
    private fun adjustScrollviewContainerSize(configuration: Configuration, bottomSheetLayout: BottomSheetLayout) {
            if (configuration.orientation != Configuration.ORIENTATION_PORTRAIT) {
                if (ZCBaseUtil.isRTL(fragmentContext)) {
                    adjustScrollviewContainerSize(fragmentView.width - bottomSheetLayout.bottomSheetWidth, true)
                } else {
                    adjustScrollviewContainerSize(bottomSheetLayout.left, true)
                }
            } else {
                adjustScrollviewContainerSize(bottomSheetLayout.top, false)
            }
    }

    /**
     * Applies the size worked out above. For example, a sheet top of 300 with a header 120 tall
     * gives a height of 300, while a top of 80 gives 120. Landscape sets the width and fills the
     * height.
     */
    private fun adjustScrollviewContainerSize(value: Int, isLandscape: Boolean) {
        // In portrait the container is never made shorter than the field name header
        val containerLayoutParams: ViewGroup.LayoutParams = scrollViewContainer.layoutParams
        if(!isLandscape) {
            if(value > fieldNameHeaderContainer.measuredHeight) {
                containerLayoutParams.height = value
            }
            else {
                containerLayoutParams.height = fieldNameHeaderContainer.measuredHeight
            }
            containerLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        }
        else {
            containerLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            containerLayoutParams.width = value
        }
        scrollViewContainer.layoutParams = containerLayoutParams
    }

    /**
     * Announces that report data changed through an action. Open so subclasses can change what is
     * sent. Nothing happens without a report.
     */
    protected open fun onReportDataChangeActionCompleted() {
        viewModel.getReportFromLiveData()?.let {
            dispatchReportDataChangeActionEvent(fragmentContext, it)
        }
    }

    /**
     * A script refresh reloads the records and claims the request as handled.
     */
    override fun handleScriptRefresh(
        openUrlList: List<ZCOpenUrl>
    ): Boolean {
        initiateReportRefreshAfterClearingRecordsInUI()
        return true
    }

    /**
     * The container helper supplies the properties when one exists and returns them. Otherwise
     * defaults are built from the report properties.
     */
    override fun getCustomProperties(reportProperies:ReportProperties?) : TableReportCustomProperties {
        return fragmentContainerUIBuilderImpl?.getReportCustomProperties(reportProperties) ?: TableReportCustomProperties(fragmentContext, reportProperties)
    }

    /**
     * Clears the font-scale tags set in onViewCreated. The isInitialized check covers the case
     * where no application was present and setup was skipped.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if(this::recyclerView.isInitialized) {
            recyclerView.setTag(R.id.fontScaleHelper, null)
            fieldNameHeaderContainer.setTag(R.id.fontScaleHelper, null)
        }
    }

    /**
     * A header change rebuilds only the header, which also installs a new adapter. A list change
     * reruns the whole report update, but only when an adapter already exists.
     */
    override fun onFontScaleChanged(view: View, currentFontScale: Float, oldFontScale: Float) {
        if(view.id == R.id.table_header_scrollview) {
            buildHeaderForTableReport()
        }
        else if(view.id == R.id.table_recycler_view){
            val adapter = recyclerView.adapter as TableViewListReportAdapter?
            adapter?.let {
                performReportUpdate()
            }
        }
    }

    /**
     * The checkbox tint lists the disabled state first, then checked, then unchecked. The first
     * matching state wins. In dark mode the checked color comes from the theme's text primary
     * color when a theme is available; otherwise both colors use the header text color.
     */
    private fun updateSelectAllCheckBoxColor(checkBox: CheckBox) {
        val context = checkBox.context
        var primaryColor = customProperties.tableHeaderTextColor
        var secondaryColor = customProperties.tableHeaderTextColor

        if(ZCBaseUtilKt.isDarkModeApplied(context)) {
            val androidTheme = context.getZCAndroidTheme()
            if(androidTheme != null) {
                primaryColor = androidTheme.colorPrimaryForText
            }
        }

        val states = arrayOf(
            intArrayOf(-android.R.attr.state_enabled),
            intArrayOf(android.R.attr.state_checked),
            intArrayOf(-android.R.attr.state_checked)
        )
        val colors = intArrayOf(
            ContextCompat.getColor(checkBox.context, com.zoho.creator.ui.base.R.color.decision_box_thumb_color),
            primaryColor,
            secondaryColor
        )
        val colorStateList = ColorStateList(states, colors)
        checkBox.buttonTintList = colorStateList
    }

    /**
     * Scoped to this fragment, so it is kept across configuration changes and cleared with the
     * fragment.
     */
    override fun provideContainerViewModel(): ZCComponentContainerViewModel {
        return ViewModelProvider(this).get(TableViewListReportViewModel::class.java)
    }

    /**
     * Links the options menu to the table's bulk selection. Bulk execution requires bulk mode and
     * throws otherwise. A null single action does nothing. The current bulk action is reported
     * only while bulk mode is active.
     */
    private inner class ListReportFragmentHelperImpl: ListReportFragmentHelper {

        override fun onClickForBulkActionExecutionAfterSelection(zcAction: ZCAction) {
            val adapter = recyclerView.adapter as TableViewListReportAdapter
            if(adapter.isBulkActionMode) {
                actionHandler?.executeAction(zcAction, adapter.getSelectedRecords())
            }
            else {
                throw IllegalStateException()
            }
        }

        override fun onClickForActionExecution(zcAction: ZCAction?) {
            zcAction?.let { actionHandler?.executeAction(it) }
        }

        override val bulkActionIfBulkAction: ZCAction? get() {
            val adapter = recyclerView.adapter as TableViewListReportAdapter?
            return if(adapter != null && adapter.isBulkActionMode) {
                adapter.currentBulkAction
            }
            else {
                null
            }
        }
    }

    /**
     * Empty hook for subclasses, run once per report update after the filters and offline mode are
     * set.
     */
    protected open fun onReportUpdated() {}


    /**
     * The records list is brought to the front when printing.
     */
    override fun getViewToBeFrontForPrint(): View {
        return recyclerView
    }



    /**
     * Names for the actionID values compared above: 1003 cache loading, 1001 load-more, 1002
     * pull-to-refresh and 1000 report update.
     */
    companion object {
        private const val ACTION_ID__REPORT_ACTION_CACHE_LOADING = 1003
        private const val ACTION_ID__REPORT_ACTION_LOAD_MORE = 1001
        private const val ACTION_ID__REPORT_ACTION_PULL_TO_REFRESH = 1002
        private const val ACTION_ID__REPORT_ACTION_UPDATE = 1000
        const val LOG_TAG = "Table Report Fragment"
    }
}
