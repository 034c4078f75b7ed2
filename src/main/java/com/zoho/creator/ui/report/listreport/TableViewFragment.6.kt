package com.zoho.creator.ui.report.listreport

import android.content.Context
import android.view.View
import android.widget.CheckBox
import com.google.android.material.snackbar.Snackbar
import com.zoho.creator.customviews.customrecyclerview.CustomRecyclerView
import com.zoho.creator.customviews.customrecyclerview.CustomRecyclerViewHeaderFooterHelper
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCActionType
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.FontScaleChangeHelper
import com.zoho.creator.ui.base.OfflineServiceClientCallback
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.report.base.CustomHorizontalScrollView
import com.zoho.creator.ui.report.base.ReportBaseFragment
import com.zoho.creator.ui.report.base.ZCReportUIUtil
import com.zoho.creator.ui.report.base.ZCViewUtil
import com.zoho.creator.ui.report.base.actions.ListReportZCActionUIHolder
import com.zoho.creator.ui.report.base.actions.ReportActionClientInterceptor
import com.zoho.creator.ui.report.base.actions.ReportActionClientUIHelper
import com.zoho.creator.ui.report.base.actions.ReportActionHandler
import com.zoho.creator.ui.report.base.actions.ReportUIActionHolder
import com.zoho.creator.ui.report.base.quickview.RecordListAdapterHeaderFooterImpl

open class TableViewFragment : ReportBaseFragment<TableReportCustomProperties>(), ReportActionClientUIHelper, OfflineServiceClientCallback, ReportActionClientInterceptor, FontScaleChangeHelper {

    private var actionHandler: ReportActionHandler? = null
    private var bottomSheetLayoutHandler: TableViewListReportBottomSheetLayoutHandler? = null
    private lateinit var bulkSelectionRecordsCountView: ZCCustomTextView
    private lateinit var fragmentContext: Context
    private var headerFooterImpl: CustomRecyclerViewHeaderFooterHelper? = null
    private lateinit var horizontalScrollView: CustomHorizontalScrollView
    private lateinit var recyclerView: CustomRecyclerView
    private lateinit var selectAllCheckBox: CheckBox

    private fun showOrHideBulkActionScreen(isInBulkActionMode: Boolean, action: ZCAction, isNeedAnimation: Boolean) {
        // Any open bottom sheet is closed first because it belongs to the previous mode.
        bottomSheetLayoutHandler?.closeBottomSheet(true)
        // Hard cast: this path assumes the adapter is already a TableViewListReportAdapter and
        // throws otherwise, unlike the safe casts elsewhere.
        val adapter = recyclerView.adapter as TableViewListReportAdapter
        if (isInBulkActionMode) {
            adapter.setBulkActionMode(isInBulkActionMode, action)
            adapter.isRunAnimationForBulkSelection=(isNeedAnimation)
            recyclerView.adapter?.notifyDataSetChanged()
            // Reset horizontal scroll so the newly shown selection column at the left edge is
            // visible.
            horizontalScrollView.scrollX = 0
            if (isNeedAnimation) {
                // The flag must stay set through the rebind triggered by notifyDataSetChanged;
                // posting the reset defers it until after that layout pass, so rows animate once
                // and later rebinds draw without animation.
                recyclerView.post { kotlin.run { adapter.isRunAnimationForBulkSelection = false } }
            }
            mActivity.invalidateOptionsMenu()
            displayBulkSelectionCountView(true, isNeedAnimation)
        } else if (adapter.isBulkActionMode()) {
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

    internal fun updateBulkSelectionBottomBarLayout() {
        val adapter = recyclerView.adapter as? TableViewListReportAdapter
        adapter?.also { adapterTemp ->
            getViewModel().getReportFromLiveData()?.also {
                if (adapterTemp.isBulkActionMode()) {
                    // Count and select-all state are only refreshed in bulk mode; outside it these
                    // views are not shown.
                    ZCViewUtil.setBulkSelectionRecordsCountInTextview(fragmentContext, it as ZCReport, bulkSelectionRecordsCountView, adapterTemp.getSelectedRecordsCount())
                    selectAllCheckBox.setChecked(adapterTemp.isAllRecordsSelected)
                }
            }
        }
    }

    internal fun showMaximumRecordsSelectedErrorMessage(maxCount: Int) {
        val errorMessage = getString(R.string.recordlisting_bulkselection_selection_limit_reached_error,
                maxCount.toString())
        // Anchored to the count view so the snackbar appears above the bulk-selection bar instead
        // of covering it.
        Snackbar.make(bulkSelectionRecordsCountView, errorMessage, Snackbar.LENGTH_SHORT).apply {
            anchorView = bulkSelectionRecordsCountView
        }.show()
    }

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


    private fun handleActionAfterExecutingZCAction(actionUIHolder: ListReportZCActionUIHolder, isNetworkRefreshNeeded: Boolean, asyncProperties: AsyncProperties) {

        // The action handler gets first chance at the result; when it consumes it, no response
        // dialog is shown here.
        val isActionHandled = actionHandler!!.handleReportActionResult(actionUIHolder)
        if (isActionHandled) {
            return
        }

        val reportTemp = getViewModel().requireReportFromLiveData()
        // Record count is only passed for actions on more than one record
        val recordsCount = if (actionUIHolder.getRecordIds().size > 1) actionUIHolder.getRecordIds().size else 0
        ZCReportUIUtil.handleActionResponse(mActivity, this, reportTemp as ZCReport, actionUIHolder.getAction().type, recordsCount, actionUIHolder.actionResult!!, object : ZCReportUIUtil.HandleActionHandlingCallback {
            override fun beforeExecutingOpenUrl() {
            }

            override fun isFromHtmlView(): Boolean {
                return false
            }

            override fun onSuccessBtnClick(isError: Boolean, isOpenUrlCase: Boolean) {
                // The callback can fire after the fragment is detached, when view and activity
                // access would fail.
                if (!isAdded) {
                    return
                }
                if (isError) {
                    enableActions()
                    return
                }
                // Runs for every non-error outcome, including open-URL, before deciding how to
                // refresh.
                onReportDataChangeActionCompleted()
                if (isOpenUrlCase) {
                    enableActions()
                    return
                }
                if (isNetworkRefreshNeeded) {
                    // Action ID 1000 marks this fetch as a post-action refresh; the loading
                    // indicator is dismissed when it completes.
                    asyncProperties.setActionID(1000)
                    asyncProperties.setDismissLoading(true)
                    getViewModel().onReportActionsExecuted(asyncProperties)
                    return
                }
                // Without a network refresh, records returned by the action are merged into the
                // cached report locally before the list is redrawn.
                actionUIHolder.getRefreshedRecords()?.also {
                    reportTemp.addRecords(it)
                }
                cancelBulkSelection(false)
                bottomSheetLayoutHandler?.closeBottomSheet(true)
                performActionsAfterRecordsUpdate()
            }
        })
    }

    private fun handleActionAfterExecutingReportUIAction(actionType: ZCActionType, resultHolder: ReportUIActionHolder, asyncProperties: AsyncProperties) {
        val reportTemp = getViewModel().getReportFromLiveData()
        ZCReportUIUtil.handleActionResponse(mActivity, this, reportTemp!! as ZCReport, actionType, resultHolder.actionResult!!, HandleActionAfterExecutingReportUIActionCallback(resultHolder, reportTemp, this))
    }

    internal class HandleActionAfterExecutingReportUIActionCallback(private val actionHolder: ReportUIActionHolder, private val reportTemp: ZCReport, private val fragment: TableViewFragment) : ZCReportUIUtil.HandleActionHandlingCallback {

        override fun onSuccessBtnClick(isError: Boolean, isOpenUrlCase: Boolean) {
            if (!this.fragment.isAdded) {
                return
            }
            if (isError || isOpenUrlCase) {
                this.fragment.enableActions()
                return
            }
            // Any successful report-level action clears the list and reloads from scratch, rather
            // than merging records.
            this.fragment.initiateReportRefreshAfterClearingRecordsInUI()
        }

        override fun beforeExecutingOpenUrl() {
        }

        override fun isFromHtmlView(): Boolean {
            return false
        }

    }

    /**
     * Back press exits bulk selection first, then closes an open bottom sheet, and only then falls
     * through to default handling; each step consumes the press.
     */
    override fun interceptBackPressed(callback: ZCFragment.OnBackPressedInterceptCallback): Boolean {
        val adapter = recyclerView.adapter as TableViewListReportAdapter?
        if (adapter!=null &&  adapter.isBulkActionMode()) {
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

    private fun enableActions() {
        mActivity.invalidateOptionsMenu()
    }

    /**
     * Order matters: view-model records are cleared and the adapter emptied before the fetch
     * starts, so stale rows are never shown alongside the reload.
     */
    private fun initiateReportRefreshAfterClearingRecordsInUI() {
        getViewModel().clearRecords()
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
     * Footers are disabled so that load-more or error footers from the old data don't show over an
     * empty list; subclasses may extend this.
     */
    open fun afterClearingRecordsInUI() {
        headerFooterImpl?.also {
            if (it is RecordListAdapterHeaderFooterImpl) {
                it.setNetworkErrorFooterEnabled(false)
                it.setLoadMoreFooterEnabled(false)
                it.setZiaSearchBtnFooterEnabled(false)
            }
        }
    }


    private fun initiateReportRefresh() {
        val asyncProperties = getViewModel().asyncProperties { propertyTemp: AsyncProperties ->
            propertyTemp.setProgressbarId(R.id.relativelayout_progressbar)
            propertyTemp.setNetworkErrorId(R.id.networkerrorlayout)
        }
        getViewModel().fetchRecords(ZCBaseUtil.isNetworkAvailable(fragmentContext), asyncProperties)
    }

    protected fun initiateLoadMore() {
        // A load already in progress (LOADING status) makes this call a no-op, preventing
        // duplicate page requests during scrolling.
        val modelEventList = getViewModel().getRecordsUpdated().value
        if (modelEventList != null) {
            val record = modelEventList.peekContent()
            if (record.status === ResourceStatus.LOADING) {
                return
            }
        }
        val asyncProperties = getViewModel().asyncProperties { propertyTemp ->
            propertyTemp.setActionID(1001)
            propertyTemp.setShowLoading(false)
        }
        getViewModel().loadMoreRecords(ZCBaseUtil.isNetworkAvailable(fragmentContext), asyncProperties)
    }
}
