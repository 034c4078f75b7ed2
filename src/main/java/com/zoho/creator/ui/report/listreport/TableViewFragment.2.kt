package com.zoho.creator.ui.report.listreport

import android.content.Context
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zoho.creator.customviews.customrecyclerview.CustomLinearLayoutManager
import com.zoho.creator.customviews.customrecyclerview.CustomRecyclerView
import com.zoho.creator.customviews.customrecyclerview.CustomRecyclerViewHeaderFooterHelper
import com.zoho.creator.customviews.customrecyclerview.itemdecorator.SectionBasedAdapterItemDividerDecoration
import com.zoho.creator.framework.model.components.report.type.ZCListReport
import com.zoho.creator.framework.utils.ZCOfflineUtil
import com.zoho.creator.ui.base.FontScaleChangeHelper
import com.zoho.creator.ui.base.OfflineServiceClientCallback
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCComponentUtil
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.viewmodel.BaseViewModel
import com.zoho.creator.ui.report.base.CustomDrawerLayout
import com.zoho.creator.ui.report.base.CustomHorizontalScrollView
import com.zoho.creator.ui.report.base.ReportBaseFragment
import com.zoho.creator.ui.report.base.ZCViewUtil
import com.zoho.creator.ui.report.base.actions.ReportActionClientInterceptor
import com.zoho.creator.ui.report.base.actions.ReportActionClientUIHelper
import com.zoho.creator.ui.report.base.quickview.RecordListAdapterHeaderFooterImpl
import com.zoho.creator.ui.report.base.viewmodels.ReportBaseViewModel
import com.zoho.creator.ui.report.listreport.interfaces.ListReportFragmentContainerUIBuilderHelper
import com.zoho.creator.ui.report.listreport.viewmodels.TableViewListReportViewModel

open class TableViewFragment : ReportBaseFragment<TableReportCustomProperties>(), ReportActionClientUIHelper,
    OfflineServiceClientCallback, ReportActionClientInterceptor, FontScaleChangeHelper {

    protected lateinit var viewModel: TableViewListReportViewModel
    private lateinit var fragmentContext: Context
    private var headerFooterImpl: CustomRecyclerViewHeaderFooterHelper? = null
    private var fragmentContainerUIBuilderImpl: ListReportFragmentContainerUIBuilderHelper<TableReportCustomProperties>? = null
    private lateinit var fragmentView: CustomDrawerLayout
    private lateinit var recyclerView: CustomRecyclerView
    private lateinit var progressBar: RelativeLayout
    private lateinit var noRecordsLayout: LinearLayout
    private lateinit var footerMenuLayout: LinearLayout
    private lateinit var shadowView: View
    private lateinit var swiperefreshview: SwipeRefreshLayout
    private lateinit var noRecordsTextView: ZCCustomTextView
    private lateinit var bulkSelectionRecordsCountView: ZCCustomTextView
    private lateinit var itemDividerDecorator: SectionBasedAdapterItemDividerDecoration
    private lateinit var cacheRefreshView: View
    private lateinit var ziaSearchButton: TextView
    private lateinit var horizontalScrollContainer: ViewGroup
    private lateinit var horizontalScrollView: CustomHorizontalScrollView
    private lateinit var tableHeaderParentLayout: FrameLayout
    private lateinit var fieldNameHeaderContainer: LinearLayout
    private lateinit var selectAllCheckBox: CheckBox

    /**
     * Everything below is skipped when viewModel.zcApp is null, so the lateinit views stay
     * unassigned; later code that reaches them before this point would throw.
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
            fieldNameHeaderContainer.visibility = View.INVISIBLE
            fieldNameHeaderContainer.setTag(R.id.fontScaleHelper, this)
            horizontalScrollView.setHorizontalScrollController(object : CustomHorizontalScrollView.OnHorizontalScrollController {
                val checkboxWidth = fragmentContext.getResources().getDimension(R.dimen.tableview_checkbox_width).toInt()

                // Returning 0 lets the table scroll fully; otherwise the first checkboxWidth
                // pixels are held back, keeping the checkbox column out of the normal scroll
                // range. Null adapter or report also yields 0.
                override fun getHorizontalScrollThresholdValue(): Int {
                    val adapter = (recyclerView.adapter as? TableViewListReportAdapter)
                            ?: return 0
                    val report = viewModel.getReportFromLiveData()
                            ?: return 0
                    // When bulk selection is animating or active, or quick-view record menu
                    // actions exist, the leading column must stay reachable, so no threshold is
                    // applied.
                    return if (adapter.isRunAnimationForBulkSelection()
                            || adapter.isBulkActionMode()
                            || report.isRecordMenuActionsForQuickViewAvailable()) 0 else checkboxWidth
                }

            })
            horizontalScrollView.setOnScrollListener(object : CustomHorizontalScrollView.onScrollListener {
                override fun onScrollChange(newX: Int, newY: Int, posX: Int, posY: Int) {
                    // The footer is shifted by the same horizontal offset so it stays aligned with
                    // the scrolled table columns.
                    val headerFooterImpl = getHeaderFooterImpl() as? RecordListAdapterHeaderFooterImpl
                    headerFooterImpl?.setTranslationXForFooter(newX)
                }

                override fun onScrollStateChanged(screenState: Int) {

                }

            });

            swiperefreshview.setProgressBackgroundColorSchemeColor(ContextCompat.getColor(fragmentContext, R.color.table_report_swiperefresh_bgcolor))
            swiperefreshview.setColorSchemeColors(ZCBaseUtilKt.getThemeTextColor(fragmentContext))
            noRecordsTextView.setIsFixedFontSize(false)
            swiperefreshview.isEnabled = false
            swiperefreshview.setOnRefreshListener { pullToRefreshAction() }

            recyclerView.setLayoutManager(CustomLinearLayoutManager(fragmentContext))
            recyclerView.setNestedScrollingEnabled(true)
            recyclerView.setTag(R.id.fontScaleHelper, this)

            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener(){
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val adapter = recyclerView.adapter as TableViewListReportAdapter
                    val layoutManage = recyclerView.layoutManager as LinearLayoutManager
                    val firstVisibleItemPosition = layoutManage.findFirstCompletelyVisibleItemPosition();
                    // Enabled state is left alone during a refresh so the spinner is not cancelled
                    // mid-gesture.
                    if(!swiperefreshview .isRefreshing){
                        // Pull-to-refresh is only allowed when the list is at the top: position 0,
                        // or -1 when nothing is completely visible (for example an empty list).
                        swiperefreshview.isEnabled = customProperties.isPullToRefreshEnabled &&  firstVisibleItemPosition <= 0
                    }
                    val report = viewModel.getReportFromLiveData()
                    // -1 marks a missing report, which fails the totalNoOfRecords > 0 check below
                    // just like an empty list.
                    val totalNoOfRecords = report?.getRecords()?.size ?: -1;
                    val headerFooterImpl = getHeaderFooterImpl()
                    // Load-more is considered only with records present, no refresh running and
                    // more pages remaining.
                    if (report != null && !swiperefreshview .isRefreshing() && totalNoOfRecords > 0 && !report.isLastReached()) {
                        // The loader footer must be shown and not in its network-error state;
                        // otherwise scrolling to the end would keep retrying a failed page.
                        if (headerFooterImpl != null && headerFooterImpl is RecordListAdapterHeaderFooterImpl && headerFooterImpl.getShowLoaderForLoadMore() &&
                                !headerFooterImpl.isNetworkErrorFooterEnabled()) {
                            val lastVisibleItemPosition = layoutManage.findLastCompletelyVisibleItemPosition();
                            // Fires once the last adapter item, the loader footer row, is fully
                            // visible.
                            if (lastVisibleItemPosition == adapter.itemCount - 1) {
                                initiateLoadMore()
                            }
                        }
                    }
                }
            })

            recyclerView.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    // Consuming touches while layout is suppressed or a refresh runs blocks
                    // interaction with rows that may be replaced.
                    if (recyclerView.isLayoutSuppressed() || swiperefreshview.isRefreshing()) {
                        return true
                    }
                    return false
                }

            });

            val dividerColor = ContextCompat.getColor(fragmentContext, R.color.table_report_record_divider_color)
            val sectionHeaderDivider = ContextCompat.getColor(fragmentContext, R.color.table_report_section_header_color)
            val adapterListener = object : SectionBasedAdapterItemDividerDecoration.AdapterListener {
                // The adapter is looked up on every call because it can be set or swapped after
                // the decorator is attached; without one the list is treated as non-sectioned.
                override fun isSectionBasedAdapter(): Boolean {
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
            // No divider is drawn after the last item of a section.
            itemDividerDecorator.setLastSectionItemDividerEnabled(false)
            recyclerView.addItemDecoration(itemDividerDecorator)

            // Hidden by default; only the enabled branch configures it, and the visibility is not
            // changed here.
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
                // An existing container helper is reused rather than rebuilt when the view is
                // recreated.
                fragmentContainerUIBuilderImpl = (fragmentContainerUIBuilderImpl
                        ?: run { provideFragmentContainerImpl(arguments) })
                // Custom properties must be resolved before the pull-to-refresh flag and
                // bottom-sheet option below are read.
                customProperties = getCustomProperties(reportProperties)
                fragmentContainerUIBuilderImpl?.onFragmentViewCreated(view, fragmentView.parent as? ViewGroup)
                fragmentContainerUIBuilderImpl?.configureTitleView(viewModel.zcComponent!!.componentName)
                swiperefreshview.isEnabled = customProperties.isPullToRefreshEnabled;

                if (customProperties.showSummaryInBottomSheet) {
                    initializeBottomSheetLayoutAndHandler(view);
                }
                updateSelectAllCheckBoxColor(selectAllCheckBox)

                selectAllCheckBox.setOnClickListener {
                    val adapter = recyclerView.adapter as TableViewListReportAdapter?
                    if (adapter != null && adapter.isBulkActionMode()) {
                        adapter.toggleSelectionForAllRecords(!adapter.isAllRecordsSelected())
                        adapter.notifyDataSetChanged()
                        updateBulkSelectionBottomBarLayout()
                    }
                }
                // Observers are registered before any value is posted or fetched below, so the
                // first result is not missed.
                initializeObservers(view)

                val resourceProperties = asyncProperties<BaseViewModel>(viewModel as BaseViewModel, {
                    setProgressbarId(R.id.relativelayout_progressbar)
                    setNetworkErrorId(R.id.networkerrorlayout)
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
                arguments?.let {
                    val isViewAlreadyFetched = it.getBoolean("IS_VIEW_ALREADY_FETCHED", false)
                    val isFetchedViewFetched = it.getBoolean("IS_FETCHED_VIEW_FROM_CACHE", false)
                    isOfflineReportLoadable = it.getBoolean("IS_OFFLINE_VIEW_CAN_LOAD", false)
                    isOfflineReportLoadable = isOfflineReportLoadable || mActivity.intent.getBooleanExtra("ISCACHED", false)
                    isForcedToLoadOfflineView = it.getBoolean("IS_FORCE_LOAD_OFFLINE_VIEW", false)
                    // A report already fetched by the caller is posted directly instead of
                    // fetching again.
                    if (isViewAlreadyFetched) {
                        val report = (viewModel.componentUIModelHolder?.report as ZCListReport?)
                        if (report != null) {
                            val reportObjectHolder = ReportBaseViewModel.ReportObjectHolder(report, false, isFetchedViewFetched)
                            if (isFetchedViewFetched) {
                                // Action id 1003 is also set for the cache fetch below, marking
                                // the result as coming from cache.
                                resourceProperties.setActionID(1003)
                            }
                            // A count still loading is not copied; otherwise the stored count, or
                            // -1 when absent, replaces the report's total.
                            if(viewModel.recordCountLiveData?.value?.status != ResourceStatus.LOADING){
                                reportObjectHolder.report.totalNoOfRecords = viewModel.recordCountLiveData?.value?.data ?: -1
                            }
                            viewModel.reportLiveData?.postValue(Resource.success(reportObjectHolder, resourceProperties))
                            isReportPosted = true
                        }
                    }
                }
                // Offline flags must be applied before isUserViewingOfflineView is consulted
                // below.
                viewModel.configureOfflineDetailsForComponent(zcComponent!!, isOfflineReportLoadable, isForcedToLoadOfflineView)
                // A fetch starts only when nothing was posted above and live data holds no earlier
                // value, for example after a configuration change.
                if (viewModel.reportLiveData?.value == null && !isReportPosted) {
                    if (viewModel.isUserViewingOfflineView() || isForcedToLoadOfflineView) {
                        // Offline view or forced offline load: switch the container to offline mode before fetching
                        fragmentContainerUIBuilderImpl?.toggleOfflineAndOnlineMode(true, ZCBaseUtil.isNetworkAvailable(fragmentContext))
                        // The offline path always passes false for the network flag.
                        viewModel.fetchReportFromNetwork(zcComponent!!, false, resourceProperties)
                    } else if (ZCOfflineUtil.shouldLoadFromCache(zcComponent!!)) {
                        resourceProperties.setActionID(1003)
                        viewModel.fetchReportFromCache(zcComponent!!, ZCBaseUtil.isNetworkAvailable(fragmentContext), resourceProperties)
                    } else {
                        viewModel.fetchReportFromNetwork(zcComponent!!, ZCBaseUtil.isNetworkAvailable(fragmentContext), resourceProperties)
                    }
                }
            }
        }
    }

    companion object

}
