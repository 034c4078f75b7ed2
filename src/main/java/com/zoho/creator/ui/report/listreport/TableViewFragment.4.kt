package com.zoho.creator.ui.report.listreport

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.zoho.creator.customviews.customrecyclerview.CustomRecyclerView
import com.zoho.creator.customviews.customrecyclerview.CustomRecyclerViewHeaderFooterHelper
import com.zoho.creator.customviews.customrecyclerview.itemdecorator.SectionBasedAdapterItemDividerDecoration
import com.zoho.creator.framework.model.components.report.ZCCustomFilter
import com.zoho.creator.framework.model.components.report.type.ZCListReport
import com.zoho.creator.framework.utils.parser.components.report.model.ReportDataParsedModel
import com.zoho.creator.ui.base.FontScaleChangeHelper
import com.zoho.creator.ui.base.OfflineServiceClientCallback
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.report.base.CustomDrawerLayout
import com.zoho.creator.ui.report.base.CustomHorizontalScrollView
import com.zoho.creator.ui.report.base.ReportBaseFragment
import com.zoho.creator.ui.report.base.ZCReportUIUtil
import com.zoho.creator.ui.report.base.ZCViewUtil
import com.zoho.creator.ui.report.base.actions.ReportActionClientInterceptor
import com.zoho.creator.ui.report.base.actions.ReportActionClientUIHelper
import com.zoho.creator.ui.report.base.actions.ReportActionHandler
import com.zoho.creator.ui.report.base.aggregatesummary.ReportAggregateSummaryFragment
import com.zoho.creator.ui.report.base.quickview.RecordListAdapterHeaderFooterImpl
import com.zoho.creator.ui.report.base.quickview.ReportFooterMenuLayoutBuilder
import com.zoho.creator.ui.report.listreport.interfaces.ListReportFragmentContainerUIBuilderHelper
import com.zoho.creator.ui.report.listreport.viewmodels.TableViewListReportViewModel

open class TableViewFragment : ReportBaseFragment<TableReportCustomProperties>(), ReportActionClientUIHelper, OfflineServiceClientCallback, ReportActionClientInterceptor, FontScaleChangeHelper {
    private var actionHandler: ReportActionHandler? = null
    private var reportFooterMenuLayoutBuilder: ReportFooterMenuLayoutBuilder? = null
    private lateinit var horizontalScrollView: CustomHorizontalScrollView
    private lateinit var itemDividerDecorator: SectionBasedAdapterItemDividerDecoration
    private var bottomSheetLayoutHandler: TableViewListReportBottomSheetLayoutHandler? = null
    private var fragmentContainerUIBuilderImpl: ListReportFragmentContainerUIBuilderHelper<TableReportCustomProperties>? = null
    protected lateinit var viewModel: TableViewListReportViewModel
    private lateinit var fragmentView: CustomDrawerLayout
    private lateinit var footerMenuLayout: LinearLayout
    private lateinit var fragmentContext: Context
    private var headerFooterImpl: CustomRecyclerViewHeaderFooterHelper? = null
    private lateinit var noRecordsLayout: LinearLayout
    private lateinit var noRecordsTextView: ZCCustomTextView
    private lateinit var recyclerView: CustomRecyclerView
    private lateinit var tableHeaderParentLayout: FrameLayout
    private lateinit var ziaSearchButton: TextView

    private fun performReportUpdate() {

        val zcReport =  viewModel.getReportLiveData().getValue()!!.data!!.report as ZCListReport
        // While a custom filter is selected the title is left as it is, so the filter's own title
        // is not overwritten by the report name.
        val fragmentContainerUIBuilderHelper = if (zcReport.selectedCustomFilter != null) null else fragmentContainerUIBuilderImpl
        fragmentContainerUIBuilderHelper?.configureTitleView(zcReport.componentName);
        actionHandler = ReportActionHandler(mActivity, this, viewModel.zcComponent, zcReport, this, getCustomProperties(), this)
        buildHeaderForTableReport()
        val listAdapter = recyclerView.adapter as TableViewListReportAdapter

        // The new footer takes the current horizontal scroll offset so it lines up with columns
        // the user has already scrolled sideways.
        headerFooterImpl = provideHeaderFooterImpl(zcReport) as RecordListAdapterHeaderFooterImpl
        (headerFooterImpl as RecordListAdapterHeaderFooterImpl).setTranslationXForFooter(horizontalScrollView.scrollX)

        listAdapter.setHeaderFooterHelper(headerFooterImpl)
        listAdapter.setAdapterItemListener(PerformReportUpdateListener(listAdapter, this))
        noRecordsTextView.text = ZCViewUtil.getMessage(fragmentContext, zcReport, R.string.commonerror_norecords)
        // The builder needs the action handler made above, so it must be created after it; the
        // drawer side 5 is Gravity.END, where the aggregate summary opens.
        reportFooterMenuLayoutBuilder = ReportFooterMenuLayoutBuilder(fragmentContext, zcComponent!!, zcReport, zcReport.headerMenuAction, actionHandler!!, footerMenuLayout, object : ReportFooterMenuLayoutBuilder.Helper {
            override fun onRecordCountLayoutClicked() {
                val reportAggregateSummaryFragment = ReportAggregateSummaryFragment()
                val bundle = Bundle()
                addZCCompSessionId(bundle)
                reportAggregateSummaryFragment.arguments = bundle
                // Allowing state loss lets a tap that comes after the state is saved still replace
                // the summary without throwing; the summary may then be lost on restore.
                childFragmentManager.beginTransaction().replace(R.id.aggregate_summary_container, reportAggregateSummaryFragment).commitAllowingStateLoss()
                fragmentView.openDrawer(5)
            }
        })
        reportFooterMenuLayoutBuilder!!.initialize()
        reportFooterMenuLayoutBuilder!!.buildFromRecordAction()
        // Offline views and reports with no custom filters drop the filter picker altogether.
        if (zcReport.customFilters.isNullOrEmpty() || zcReport.isShowingOfflineView) {
            fragmentContainerUIBuilderImpl?.removeCustomFilterView(zcReport)
        } else {
            fragmentContainerUIBuilderImpl?.setCustomFilterView(zcReport) { selectedFilter: ZCCustomFilter? ->
                zcReport.selectedCustomFilter = selectedFilter
                // Picking a filter clears the rows on screen first, so old records never sit under
                // the new filter.
                initiateReportRefreshAfterClearingRecordsInUI()
            }
        }
        displayBulkSelectionCountView(false, false)
        fragmentContainerUIBuilderImpl?.toggleOfflineAndOnlineMode(zcReport.isShowingOfflineView, ZCBaseUtil.isNetworkAvailable(fragmentContext))
        onReportUpdated()
        // Records are bound only after the header, footer helper and item listener are set on the
        // adapter, since binding reads them.
        performActionsAfterRecordsUpdate()
    }

    override fun onUpdateRecordsFromResource(recordsResource: Resource<ReportDataParsedModel>) {
        when (headerFooterImpl) {
            is RecordListAdapterHeaderFooterImpl -> {
                // Only failures matter here: a missing body counts as a failure even when the
                // status says success.
                if (recordsResource.status != ResourceStatus.SUCCESS || recordsResource.data == null) {
                    // 1001: the records fetch request
                    if (recordsResource.getAsyncProperties().actionID == 1001) {
                        with(headerFooterImpl as RecordListAdapterHeaderFooterImpl) {
                            setLoadMoreFooterEnabled(false)
                            setNetworkErrorFooterEnabled(true)
                            setZiaSearchBtnFooterEnabled(false)
                            // The footer rows belong to the adapter, so toggling them only shows
                            // once the whole list is rebound.
                            recyclerView.adapter?.notifyDataSetChanged()
                        }
                    }
                }
            }
        }
    }

    fun performActionsAfterRecordsUpdate() {
        val zcReport = viewModel.getReportFromLiveData()!! as ZCListReport
        val listAdapter = recyclerView.adapter as TableViewListReportAdapter

        // This sets groups and records on the adapter, but rows only repaint at the full refresh
        // near the end.
        listAdapter.setRecords(zcReport.groups, zcReport.records)
        if (zcReport.records.isEmpty()) {
            noRecordsLayout.visibility = View.VISIBLE
            // With no records, the header, footer menu and Zia search are kept only when a
            // criteria is applied, so the user can still change or clear it; a report that is
            // plainly empty hides them.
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
        // When the last page is loaded and the Zia search row will follow, the last record's
        // divider is dropped so it does not double up with that row.
        itemDividerDecorator.setLastItemDividerEnabled(!(zcReport.isLastReached && ZCViewUtil.canShowZiaSearchInReport(zcReport)))
        onRecordsUpdated()
        reportFooterMenuLayoutBuilder?.refreshLayout()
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
        // This needs performReportUpdate to have set the action handler first, or the !! throws.
        bottomSheetLayoutHandler?.updateRecordSummaryFragment(actionHandler!!)

    }

}
