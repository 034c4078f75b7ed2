package com.zoho.creator.ui.report.listreport

import android.content.Context
import android.content.res.Configuration
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.snackbar.Snackbar
import com.zoho.creator.customviews.customrecyclerview.CustomRecyclerView
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.report.ZCActionType
import com.zoho.creator.ui.base.FontScaleChangeHelper
import com.zoho.creator.ui.base.OfflineServiceClientCallback
import com.zoho.creator.ui.base.ZCBaseDelegate
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.interfaces.ApplicationUIHelper
import com.zoho.creator.ui.report.base.CustomDrawerLayout
import com.zoho.creator.ui.report.base.ReportBaseFragment
import com.zoho.creator.ui.report.base.ZCViewUtil
import com.zoho.creator.ui.report.base.actions.ReportActionClientInterceptor
import com.zoho.creator.ui.report.base.actions.ReportActionClientUIHelper
import com.zoho.creator.ui.report.base.actions.ReportActionHandler
import com.zoho.creator.ui.report.listreport.viewmodels.TableViewListReportViewModel

open class TableViewFragment : ReportBaseFragment<TableReportCustomProperties>(),
    ReportActionClientUIHelper, OfflineServiceClientCallback, ReportActionClientInterceptor,
    FontScaleChangeHelper {

    private var actionHandler: ReportActionHandler? = null
    private var bottomSheetLayoutHandler: TableViewListReportBottomSheetLayoutHandler? = null
    private lateinit var bulkSelectionRecordsCountView: ZCCustomTextView
    private lateinit var footerMenuLayout: LinearLayout
    private lateinit var fragmentContext: Context
    private lateinit var fragmentView: CustomDrawerLayout
    private lateinit var recyclerView: CustomRecyclerView
    private lateinit var swiperefreshview: SwipeRefreshLayout
    protected lateinit var viewModel: TableViewListReportViewModel

    override fun onJobFinished(zcApp: ZCApplication, zcComp: ZCComponent, exception: Exception?) {
        super.onJobFinished(zcApp, zcComp, exception)
        val zcComponent = zcComponent
        // Only a job for this same app owner, app link name and component link name refreshes the
        // offline download state; jobs for other components are ignored.
        if (zcComponent != null && zcApp.appOwner == zcComponent.appOwner &&
            zcApp.appLinkName == zcComponent.appLinkName && zcComp.componentLinkName == zcComponent.componentLinkName
        ) {
            changeZCViewDownloadDetails()
        }
    }

    private fun changeZCViewDownloadDetails() {
        if (actionHandler != null) {
            actionHandler!!.handleZCViewOfflineAction(ZCActionType.SAVE_OFFLINE) { isSuccess: Boolean ->
                if (isSuccess) {
                    // The options menu is rebuilt so menu items reflect the new offline state.
                    mActivity.invalidateOptionsMenu()
                }
            }
        }
    }

    private fun pullToRefreshAction() {
        // Loading is off because the swipe refresh spinner shows progress instead.
        val asyncProperties = viewModel.asyncProperties {
            this.actionID = 1002
            this.showLoading = false
        }
        if (ZCBaseUtil.isNetworkAvailable(fragmentContext)) {
            if (bottomSheetLayoutHandler != null) {
                bottomSheetLayoutHandler!!.closeBottomSheet(true)
            }
            // Layout and touches on the list are frozen while the network fetch runs, so stale
            // rows are not scrolled or tapped mid-refresh.
            recyclerView.suppressLayout(true)
            recyclerView.isEnabled = false
            swiperefreshview.isRefreshing = true
            viewModel.fetchReportFromNetwork(zcComponent!!, true, asyncProperties, true)
        } else {
            // The snackbar stays until dismissed, and Retry runs this whole check again, including
            // the network test.
            val snackbar = Snackbar.make(
                view!!, fragmentContext.resources.getString(R.string.commonerror_nonetwork),
                Snackbar.LENGTH_INDEFINITE
            ).setAction(fragmentContext.resources.getString(R.string.Retry)) { pullToRefreshAction() }
            snackbar.show()
        }
    }

    private fun displayBulkSelectionCountView(isInBulkActionMode: Boolean, isNeedAnimation: Boolean) {
        val zcReport = viewModel.requireReportFromLiveData()
        val adapter = recyclerView.adapter as TableViewListReportAdapter
        val tableReportCustomProperties = zcComponent?.zcHtmlTag
        if (isInBulkActionMode) {
            if (bulkSelectionRecordsCountView.visibility == View.GONE) {
                updateBulkSelectionBottomBarLayout()
                bulkSelectionRecordsCountView.visibility = View.VISIBLE
                bulkSelectionRecordsCountView.bringToFront()
                // Shown with a fade-in unless the header menu has an empty action list and record
                // counts are hidden; in that case the footer is hidden and the count view slides
                // up over it. The hide branches below test the exact negation, so both directions
                // stay paired.
                if (zcReport.headerMenuAction == null || zcReport.headerMenuAction!!.actions == null || zcReport.headerMenuAction!!.actions!!.size != 0 ||
                    tableReportCustomProperties == null || tableReportCustomProperties.isShowRecordsCount
                ) {
                    bulkSelectionRecordsCountView.alpha = .4f
                    // alphaBy adds to the current alpha, so from 0.4 the target is 1.4; the view
                    // framework clamps alpha to 1.
                    bulkSelectionRecordsCountView.animate().alphaBy(1f).setDuration(225.toLong()).start()
                } else {
                    // Starts one footer height below its resting place so translating to 0 slides
                    // it up into view.
                    bulkSelectionRecordsCountView.translationY = fragmentContext.resources.getDimension(R.dimen.footer_height)
                    ViewCompat.animate(bulkSelectionRecordsCountView).withEndAction {
                        // The footer is hidden only after the slide finishes, so the count view
                        // covers it during the animation.
                        footerMenuLayout.visibility = View.INVISIBLE
                        bulkSelectionRecordsCountView.bringToFront()
                    }.translationY(0f).setDuration(225.toLong()).start()
                }
                showOrHideSelectAllCheckBox(true, isNeedAnimation)
                return
            }
        } else {
            // Only acts when the count view is visible, so repeated calls to leave bulk mode do
            // nothing.
            if (bulkSelectionRecordsCountView.visibility == View.VISIBLE) {
                if (!isNeedAnimation) {
                    // Without animation this mirrors the slide-in case: the footer was hidden only
                    // for an empty action list with counts hidden, so only then is it reset to
                    // GONE.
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
                    // Slides down by its own measured height before becoming GONE, the reverse of
                    // the slide-in.
                    footerMenuLayout.visibility = View.GONE
                    ViewCompat.animate(bulkSelectionRecordsCountView).withEndAction {
                        bulkSelectionRecordsCountView.visibility = View.GONE
                    }.translationY(bulkSelectionRecordsCountView.measuredHeight.toFloat()).setDuration(225.toLong()).start()
                }
                showOrHideSelectAllCheckBox(false, isNeedAnimation)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The print flag is static and shared, so it is cleared here after bulk selection is
        // cancelled, so it is handled once.
        if (ZCViewUtil.isPrintFromViewFragment) {
            cancelBulkSelection(false)
            ZCViewUtil.isPrintFromViewFragment = false
        }
        if (ZCViewUtil.doCloseMenu) {
            // The adapter may not be set yet, hence the nullable cast.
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

    private fun updateBottomSheetOnConfigChange(newConfig: Configuration) {
        if (bottomSheetLayoutHandler == null) {
            return
        }
        // Returns quietly when the bottom sheet container is not in this layout.
        val bottomSheetLayout = fragmentView.findViewById<BottomSheetLayout>(R.id.summary_bottom_sheet_container) ?: return
        bottomSheetLayoutHandler!!.setBottomSheetOrientation(newConfig)
        if (bottomSheetLayoutHandler!!.isBottomSheetShowing) {
            // Posted so the resize runs after the bottom sheet has been laid out for the new
            // orientation.
            bottomSheetLayout.post { adjustScrollviewContainerSize(newConfig, bottomSheetLayout) }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistered here so the offline service does not call back into a destroyed fragment.
        ZCBaseDelegate.getHelper(ApplicationUIHelper::class.java).unRegisterOfflineServiceCallback(this)
    }
}
