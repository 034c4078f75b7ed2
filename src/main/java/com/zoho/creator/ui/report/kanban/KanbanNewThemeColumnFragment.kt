/*
 * Shows one Kanban column in the new theme: a titled header with a record-count badge, a rounded
 * card holding a RecyclerView of records, and a dashed drop area for dragged cards. onCreateView
 * builds and styles the view once and keeps it in fragmentView, so later calls reuse it and only
 * rebuild the list and re-register observers. Colours come from newTheme and switch between
 * primary and warning tones depending on whether the column accepts drops. Pull-to-refresh asks
 * the view model to reload the column and reports back through recordsRefreshEvent, while the
 * scroll listener toggles pull-to-refresh and starts paging near the end of the list. A long click
 * starts a card drag through kanbanColumnHelper, and resetToOldState restores the drop area
 * afterwards.
 */
package com.zoho.creator.ui.report.kanban

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.zoho.creator.framework.model.theme.ZCNewTheme
import com.zoho.creator.ui.base.ViewModelEvent
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextStyle
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.common.observerEvent
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.report.base.ZCViewUtil
import com.zoho.creator.ui.report.base.quickview.RecordListAdapter
import com.zoho.creator.ui.report.base.quickview.RecordListAdapterHeaderFooterImpl

class KanbanNewThemeColumnFragment : KanbanColumnBaseFragment() {
    /**
     * Set at the start of onCreateView; createDashedDrawable and the styling code read it, so
     * calling them before onCreateView throws an uninitialized-property error.
     */
    private lateinit var newTheme: ZCNewTheme

    /**
     * Readable from outside, but only this class assigns it.
     */
    lateinit var kanbanColumnTitle: ZCCustomTextView
        private set
    private lateinit var columnRecordCount: ZCCustomTextView
    private lateinit var titleParenLayout: View
    private lateinit var divider: View
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout


    /**
     * Handed to refreshKanbanColumn by pullToRefreshAction and observed in onCreateView, which
     * stops the spinner and refreshes the list.
     */
    private val recordsRefreshEvent = MutableLiveData<ViewModelEvent<Resource<Boolean>>>()

    /**
     * This class never assigns it; the value, -1 unless set from outside, is passed to
     * onStartDragNewTheme when a drag starts.
     */
    var position: Int = -1

    /**
     * Returns a blank View without any setup when validateInitialization() is true; otherwise
     * builds or reuses the column view, then builds the list and registers observers.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (validateInitialization())
            return View(fragmentContext)
        // Throws if the activity has no new-theme config, since every colour below depends on it.
        newTheme = mActivity.getZCNewThemeConfig()!!

        // The inflate-and-style block runs only while fragmentView is null, so listeners and
        // drawables are attached once and survive view recreation.
        if (fragmentView == null) {
            val rootView = inflater.inflate(R.layout.new_theme_kanban_column_fragment_layout, container, false) as FrameLayout

            listContainer = rootView.findViewById(R.id.kanban_list_container)
            recyclerView = rootView.findViewById(R.id.kanban_column_recyclerview)
            noRecordsView = rootView.findViewById(R.id.no_records_view)
            noRecordsView.setTextColor(newTheme.neutralColor.text.extraBoldLite)
            progressView = rootView.findViewById(R.id.kanban_column_progressbar)
            dragLayerChild = rootView.findViewById(R.id.kanbanview_drag_layer)
            swipeRefreshLayout = rootView.findViewById(R.id.swiperefreshview)
            divider = rootView.findViewById(R.id.divider)

            swipeRefreshLayout.isRefreshing = false

            dragHereTextView = dragLayerChild.findViewById(R.id.drop_here_text)
            dragHereTextView.setTextColor(newTheme.primaryColor.text.default)
            dragHereTextView.textStyle = ZCCustomTextStyle.MEDIUM

            noRecordsView.text = ZCViewUtil.getMessage(fragmentContext, viewModel.zcReport, R.string.commonerror_norecords)

            kanbanColumnTitle = rootView.findViewById(R.id.kanban_column_title)
            titleParenLayout = rootView.findViewById(R.id.kanban_column_title_layout)
            columnRecordCount = rootView.findViewById(R.id.kanban_column_record_count)
            // Column title and record count styling, depending on whether drops are allowed
            kanbanColumnTitle.text = zcKanbanColumn.kanbanColumntitle
            kanbanColumnTitle.setTextColor(newTheme.neutralColor.text.extraBold)
            // For example, a column that allows drops gets the primary subtle header, while a
            // blocked column gets the warning surface tone, as do the divider and badge below.
            val titleLayoutBackgroundColor = if (zcKanbanColumn.isDropAllowed) {
                newTheme.primaryColor.opacity.subtle
            } else {
                newTheme.warningColor.surface.subtleLite
            }
            val titleLayoutDividerColor = if (zcKanbanColumn.isDropAllowed) {
                newTheme.primaryColor.card.subtle
            } else {
                newTheme.warningColor.surface.subtle
            }
            // Pixel radius from the 12 dp-style token; reused for both the container's background
            // and its stroked foreground so the two outlines match.
            val titleRadius = ZCBaseUtil.dp2px(newTheme.cornerRadiusTokens.lg_12, context)
            val titleCountBackgroundColor = if (zcKanbanColumn.isDropAllowed) {
                newTheme.primaryColor.card.subtle
            } else {
                newTheme.warningColor.surface.subtle
            }
            val titleCountTextColor = if (zcKanbanColumn.isDropAllowed) {
                newTheme.primaryColor.text.default
            } else {
                newTheme.warningColor.surface.default
            }

            titleParenLayout.setBackgroundColor(titleLayoutBackgroundColor)
            divider.setBackgroundColor(titleLayoutDividerColor)
            columnRecordCount.setTextColor(titleCountTextColor)

            swipeRefreshLayout.setColorSchemeColors(newTheme.primaryColor.surface.default)

            // Apply rounded corners and card background to the list container
            val background = listContainer
            // Without clipping, list items would draw over the rounded corners of the card
            // background.
            background.clipToOutline = true // This ensures background respects corner radius
            listContainer.setBackground(ZCBaseUtilKt.getGradientDrawable(
                newTheme.neutralColor.card.light,
                0,
                titleRadius
            ))
            // Draw all corners including top
            listContainer.foreground =
                GradientDrawable().apply {
                    // The foreground is drawn above the children, so this 1 dp border stays
                    // visible on top of the list items.
                    cornerRadius = titleRadius.toFloat()
                    setStroke(
                        ZCBaseUtil.dp2px(1, context),
                        newTheme.neutralColor.opacity.neutral.minimalLite,
                    )
                }

            // Count badge background
            columnRecordCount.setBackground(
                ZCBaseUtilKt.getGradientDrawable(
                    titleCountBackgroundColor,
                    0,
                    ZCBaseUtil.dp2px(newTheme.cornerRadiusTokens.twoExtraLarge_20, context)
                )
            )

            recyclerView.layoutManager = LinearLayoutManager(fragmentContext, RecyclerView.VERTICAL, false)
            recyclerView.isNestedScrollingEnabled = true
            // Scrolling drives both pull-to-refresh enabling and load-more paging; see
            // kanbanNewThemeScrollListener.
            recyclerView.addOnScrollListener(kanbanNewThemeScrollListener)

            // Dashed, tinted background marks the column as a drop target; resetToOldState
            // installs a fresh one after a drag.
            dragLayerChild.setBackgroundDrawable(createDashedDrawable())
            // Margin handling based on isPadding
            val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                // Margins are added only for padded reports; otherwise the drop area spans the
                // full width with no margins.
                if (viewModel.zcReport.isPadding()) {
                    leftMargin = ZCBaseUtil.dp2px(newTheme.spacingTokens.xl_16, context).toInt()
                    rightMargin = ZCBaseUtil.dp2px(newTheme.spacingTokens.xl_16, context).toInt()
                    topMargin = ZCBaseUtil.dp2px(newTheme.spacingTokens.xs_4, context).toInt()
                    bottomMargin = ZCBaseUtil.dp2px(newTheme.spacingTokens.xs_4, context).toInt()
                }
            }
            dragLayerChild.layoutParams = layoutParams
            // Columns that refuse drops hide both the progress view and the drop hint.
            if (!zcKanbanColumn.isDropAllowed) {
                progressView.visibility = View.GONE
                dragHereTextView.visibility = View.GONE
            } else {
                dragHereTextView.visibility = View.VISIBLE
            }

            swipeRefreshLayout.setOnRefreshListener {
                pullToRefreshAction()
            }
            updateRecordCountUI()
            // Tags the root view with columnPosition, so it can be identified by position.
            rootView.tag = columnPosition
            fragmentView = rootView
        }
        // A non-negative dragChildPositionForRestoreState skips the list rebuild here.
        if (dragChildPositionForRestoreState < 0) {
            buildListView()
        }

        // Registered on every onCreateView with this fragment as owner; any finished state
        // (success or error) stops the spinner, and only success reloads the list.
        recordsRefreshEvent.observerEvent(this) {
            if (it.status != ResourceStatus.LOADING) {
                swipeRefreshLayout.isRefreshing = false
            }
            if (it.status == ResourceStatus.SUCCESS) {
                refreshListview()
            }
        }
        registerObservers()
        // Safe to unwrap here because the branch above assigns it whenever it was null.
        return fragmentView!!
    }

    /**
     * Offline, the spinner is cleared at once and no request is sent. Online, the spinner stays on
     * and the result arrives through recordsRefreshEvent.
     */
    private fun pullToRefreshAction() {
        val isOnline = ZCBaseUtil.isNetworkAvailable(requireContext())
        if (isOnline) {
            swipeRefreshLayout.isRefreshing = true
            // showLoading is turned off so the swipe spinner is the only loading indicator shown
            // for this refresh.
            val loadMoreProperties = viewModel.asyncProperties {
                showLoading = false
            }
            viewModel.refreshKanbanColumn(
                zcKanbanColumn,
                true,
                loadMoreProperties,
                recordsRefreshEvent
            )
        } else {
            swipeRefreshLayout.isRefreshing = false
        }

    }


    /**
     * Builds a rectangle with a 1 dp dashed stroke (4 dp dashes, 4 dp gaps); the corner radius is
     * the 20 token for padded reports and the 4 token otherwise, matching the margins set in
     * onCreateView.
     */
    fun createDashedDrawable(): GradientDrawable {
        val dashLengthPx = ZCBaseUtil.dp2pxFloat(4, fragmentContext)
        val gapLengthPx = ZCBaseUtil.dp2pxFloat(4, fragmentContext)
        val cornerRadius =  if (viewModel.zcReport.isPadding())
            ZCBaseUtil.dp2pxFloat(newTheme.cornerRadiusTokens.twoExtraLarge_20, context)
        else ZCBaseUtil.dp2pxFloat(newTheme.cornerRadiusTokens.xs_4, fragmentContext)
        val strokeWidth= ZCBaseUtil.dp2px(1, fragmentContext)
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        drawable.setColor(newTheme.primaryColor.opacity.subtleVeryLite)

        drawable.setStroke(
            strokeWidth,
            newTheme.primaryColor.border.default,
            dashLengthPx,
            gapLengthPx
        )

        drawable.cornerRadius = cornerRadius
        return drawable
    }

    /**
     * Casts the adapter to RecordListAdapter and the layout manager to LinearLayoutManager, so the
     * list must keep those types for this listener to work.
     */
    val kanbanNewThemeScrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            // Lock First items for swiperefresh and last item for
            // loadmore. Since scroll once the list reaches top,
            // then it is capturing by swipe refresh which is not the right behaviour.
            // Hence this wal implemented
            val recyclerAdapter: RecordListAdapter = recyclerView.adapter as RecordListAdapter
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
            val viewAtPositionZero = layoutManager!!.findFirstCompletelyVisibleItemPosition()
            if (!swipeRefreshLayout.isRefreshing) {
                // Pull-to-refresh is enabled only at the top: if the first fully visible item is
                // 3, it is disabled so a downward drag scrolls the list; -1 (nothing fully
                // visible) or 0 enables it. The value is left alone mid-refresh so the spinner
                // keeps running.
                swipeRefreshLayout.isEnabled = viewAtPositionZero <= 0
            }
            // Load more kanban cards in kanban column using this call.
            val startloadmore = layoutManager.findLastCompletelyVisibleItemPosition()
            val viewModelReportFromLive = viewModel.getReportFromLiveData()
            val adapterRecordsSize = records.size
            val headerFooterImpl = headerFooterImpl
            // Paging is skipped while a fetch is in progress, before the report is loaded, when
            // the column has no records, or once the last page has been reached.
            if (!isLoadMoreFetchInProgress && viewModelReportFromLive != null && (adapterRecordsSize > 0) && !zcKanbanColumn.isLastReached) {
                if (headerFooterImpl is RecordListAdapterHeaderFooterImpl) {

                    /*
                    * Loads more data only if it is not showed network erro footer. By default it will be false
                    *  and to avoid multiple fetch on scroll and calls loadmore, isNetWorkErrorFooterEnabled check has been added.
                    * */
                    if (!headerFooterImpl.isNetworkErrorFooterEnabled) {
                        // Triggers when the last fully visible position is within two of the end,
                        // e.g. with 20 items, position 18 or 19 starts loading.
                        if (startloadmore >= recyclerAdapter.itemCount - 2) {
                            initiateLoadMore()
                        }
                    }
                }
            }
        }
    }


    /**
     * Always consumes the long click; if the view has no swipemenu_parent child, no drag is
     * started.
     */
    override fun onItemLongClicked(view: View): Boolean {
        super.onItemLongClicked(view)
        val longClickedChild = view.findViewById<View>(R.id.swipemenu_parent) ?: return true
        val swipemenuParent = longClickedChild
        val kanbanColumnHelper = kanbanColumnHelper
        kanbanColumnHelper.onStartDragNewTheme(swipemenuParent, this, position)
        return true
    }


    /**
     * The count badge is refreshed after every list build so it tracks the column's current total.
     */
    override fun buildListView() {
        super.buildListView()
        updateRecordCountUI()
    }

    /**
     * The badge update is skipped while mAdapter is still null.
     */
    override fun refreshListview() {
        super.refreshListview()
        if (mAdapter != null) {
            updateRecordCountUI()
        }
    }


    /**
     * Runs after a drag ends: hides the drop layer, shows the hint again and replaces the
     * background with a new dashed drawable.
     */
    override fun resetToOldState() {
        dragLayerChild.visibility = View.GONE
        dragHereTextView.visibility = View.VISIBLE
        dragLayerChild.setBackgroundDrawable(createDashedDrawable())

    }

    /**
     * A negative total hides the badge, while 0 or more is shown as text, e.g. -1 hides it and 0
     * shows "0"; the report setting must also be enabled.
     */
    fun updateRecordCountUI() {

        val kanbanColumnRecordCountEnabled = viewModel.zcReport.isKanbanColumnRecordCountEnabled
        if(kanbanColumnRecordCountEnabled && zcKanbanColumn.kanbanColumnTotalRecordsCount >= 0) {
            columnRecordCount.visibility = View.VISIBLE
            columnRecordCount.text = zcKanbanColumn.kanbanColumnTotalRecordsCount.toString()
        } else {
            columnRecordCount.visibility = View.GONE
        }
    }
}
