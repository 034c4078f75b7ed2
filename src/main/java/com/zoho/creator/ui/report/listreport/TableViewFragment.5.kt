package com.zoho.creator.ui.report.listreport

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.zoho.creator.customviews.customrecyclerview.CustomRecyclerView
import com.zoho.creator.customviews.customrecyclerview.CustomRecyclerViewHeaderFooterHelper
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.base.FontScaleChangeHelper
import com.zoho.creator.ui.base.OfflineServiceClientCallback
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCToast
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.report.base.ReportBaseFragment
import com.zoho.creator.ui.report.base.ZCReportUIUtil
import com.zoho.creator.ui.report.base.ZCViewUtil
import com.zoho.creator.ui.report.base.actions.ReportActionClientInterceptor
import com.zoho.creator.ui.report.base.actions.ReportActionClientUIHelper
import com.zoho.creator.ui.report.base.actions.ReportActionHandler
import com.zoho.creator.ui.report.base.aggregatesummary.ReportAggregateSummaryFragment
import com.zoho.creator.ui.report.base.model.ReportUIAction
import com.zoho.creator.ui.report.base.model.UIActionInfo
import com.zoho.creator.ui.report.base.quickview.RecordListAdapterHeaderFooterImpl
import com.zoho.creator.ui.report.listreport.interfaces.ListReportFragmentContainerUIBuilderHelper

open class TableViewFragment : ReportBaseFragment<TableReportCustomProperties>(),
    ReportActionClientUIHelper, OfflineServiceClientCallback,
    ReportActionClientInterceptor, FontScaleChangeHelper {
    private var actionHandler: ReportActionHandler? = null
    private var bottomSheetLayoutHandler: TableViewListReportBottomSheetLayoutHandler? = null
    private var headerFooterImpl: CustomRecyclerViewHeaderFooterHelper? = null
    private var fragmentContainerUIBuilderImpl: ListReportFragmentContainerUIBuilderHelper<TableReportCustomProperties>? =
        null
    private var fragmentHelper: ListReportFragmentHelperImpl = ListReportFragmentHelperImpl()

    private lateinit var fragmentContext: Context
    private lateinit var recyclerView: CustomRecyclerView
    private lateinit var footerMenuLayout: LinearLayout
    private lateinit var shadowView: View

    private fun updateFooterMenuLayoutVisibility(visibility: Int) {
        footerMenuLayout.visibility = visibility
        // The footer shadow follows the footer only when the report enables it. Otherwise it stays
        // gone even while the footer shows.
        if (customProperties.isFooterShadowEnabled()) {
            shadowView.visibility = visibility
        } else {
            shadowView.visibility = View.GONE
        }
    }

    /**
     * Footers are recomputed from the current records each time. An empty report shows no footer
     * at all.
     */
    open fun onRecordsUpdated() {
        val report = viewModel.getReportFromLiveData()!!

        var helper = headerFooterImpl
        if (helper is RecordListAdapterHeaderFooterImpl) {
            if (report.getRecords().isEmpty()) {
                helper.setLoadMoreFooterEnabled(false)
                helper.setNetworkErrorFooterEnabled(false)
                helper.setZiaSearchBtnFooterEnabled(false)
            } else {
                // Load-more appears until the last page is reached. Any earlier network-error
                // footer is cleared because new records arrived.
                helper.setLoadMoreFooterEnabled(!report.isLastReached())
                helper.setNetworkErrorFooterEnabled(false)

                // The Zia search footer is toggled only for reports that allow it. For other
                // reports its previous state is left untouched.
                if (ZCReportUIUtil.isZiaSearchAllowed(report)) {
                    // The Zia search footer is shown only after the last page, so it never
                    // competes with load-more.
                    helper.setZiaSearchBtnFooterEnabled(report.isLastReached() && ZCViewUtil.canShowZiaSearchInReport(report))
                }
            }
        }
    }

    open fun provideHeaderFooterImpl(report: ZCReport): CustomRecyclerViewHeaderFooterHelper? {
        val configuration = RecordListAdapterHeaderFooterImpl.Configuration()
        configuration.setZiaFooterTopPadding(12)
        configuration.setZiaFooterBottomPadding(12)
        val headerFooter = RecordListAdapterHeaderFooterImpl(fragmentContext, report, configuration)
        val lp = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        // The row takes the fragment view's current pixel width, so this must run after layout.
        lp.width = view!!.width
        headerFooter.setLayoutParams(lp)
        headerFooter.setCallback(object : RecordListAdapterHeaderFooterImpl.Callback {
            override fun onLoadMoreLayoutClicked() {
                initiateLoadMore()
            }

            // Retry first swaps the error footer back to load-more and redraws, then requests the
            // next page. With no network it only shows a toast and the footers stay as they are.
            override fun onRetryLayoutClicked() {
                if (ZCBaseUtil.isNetworkAvailable(fragmentContext)) {
                    headerFooter.setLoadMoreFooterEnabled(true)
                    headerFooter.setNetworkErrorFooterEnabled(false)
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

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // The menu is built only once a report is loaded, and the builder is called only when one
        // is set.
        val report = viewModel.getReportFromLiveData() ?: return
        fragmentContainerUIBuilderImpl?.onCreateOptionsMenu(
            menu,
            inflater,
            viewModel.getZcApp()!!,
            zcComponent!!,
            report,
            view!!,
            fragmentHelper
        )
    }

    /**
     * Summary fragments attached later get the same UI mode as this report.
     */
    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        if (childFragment is ReportAggregateSummaryFragment) {
            childFragment.applyUiMode(getUiMode())
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Without an attached activity nothing below can run safely, so the host is finished and
        // the result is dropped.
        if (activity == null) {
            callMActivityFinishSafely()
            return
        }
        // A container that claims the result owns it completely, and no report handling follows.
        if (fragmentContainer?.interceptOnActivityResult(
                requestCode,
                resultCode,
                data
            ) == true
        ) {
            return
        }

        // Every later step reads the view model, so a destroyed one ends handling here.
        if (isViewModelDestroyed(viewModel)) {
            return
        }

        // Script actions and pending URLs take priority. When one consumes the result, the generic
        // refresh paths must not also fire.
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

        // Records can arrive before the list is built. Without a recycler view or adapter there is
        // nothing to refresh, so the default result handling below is skipped too.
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

        // This first pass covers only cancelled results that carry data. A flagged error clears
        // the rows and reloads, then returns so the success handling below never runs. A plain
        // cancel only re-applies the post-update steps.
        when (requestCode) {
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

        // A request code listed in both blocks still reaches this one when the first did not
        // return, so success handling is decided only by the result code here.
        when (requestCode) {
            7 -> if (resultCode == Activity.RESULT_OK) {
                showOrHideBulkActionScreen(false, null, false)
                onReportDataChangeActionCompleted()
                initiateReportRefreshAfterClearingRecordsInUI()
            }
            // These codes refresh on any result code. Only an explicit cancel of an open-URL flow
            // skips the refresh, and a null intent counts as not cancelled.
            21, 25, 27 -> {
                val isCancelledOpenUrl = data?.getBooleanExtra("isCancelledOpenUrl", false) ?: false
                if (!isCancelledOpenUrl) {
                    onReportDataChangeActionCompleted()
                    initiateReportRefreshAfterClearingRecordsInUI()
                }
            }
            10 -> if (resultCode == Activity.RESULT_OK) {
                // The returned intent is itself the next screen to open. This host activity is
                // finished after starting it rather than refreshed.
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

        // Code 30 rebuilds the record summary from the current action handler whatever the result
        // code is. It assumes the handler was set once a bottom sheet handler exists.
        if (requestCode == 30) {
            bottomSheetLayoutHandler?.updateRecordSummaryFragment(actionHandler!!)
        } else if (requestCode == 29 || requestCode == 54 || requestCode == 55) {
            if (resultCode == Activity.RESULT_OK) {
                onReportDataChangeActionCompleted()
                initiateReportRefreshAfterClearingRecordsInUI()
            }
        }
    }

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
     * For record-scoped actions an alert dialog is also shown when an error occurs, unlike the
     * single-action overload above.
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

    override fun executeReportUIActionAsync(action: ReportUIAction, actionInfo: UIActionInfo) {
        val asyncProperties = viewModel.asyncProperties {
            setLoaderType(999)
            // The loader text is the localized loading label followed by an ellipsis, for example
            // "Loading...".
            setLoaderText("${mActivity.resources.getString(com.zoho.creator.ui.report.base.R.string.ui_label_loading)}...")
            setShowAlertDialogForErrorOccurredCase(true)
        }
        viewModel.executeUIAction(action, actionInfo, asyncProperties)

    }

    override fun showOptionForBulkSelection(action: ZCAction) {
        showOrHideBulkActionScreen(true, action, true)
    }

    /**
     * Cancelling hides the bulk screen and clears the pending action.
     */
    private fun cancelBulkSelection(isNeedAnimation: Boolean) {
        showOrHideBulkActionScreen(false, null, isNeedAnimation)
    }


}
