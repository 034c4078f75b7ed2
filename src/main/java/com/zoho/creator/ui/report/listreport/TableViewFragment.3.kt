package com.zoho.creator.ui.report.listreport

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zoho.creator.customviews.customrecyclerview.CustomRecyclerView
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.report.ZCActionType
import com.zoho.creator.framework.model.components.report.type.ZCListReport
import com.zoho.creator.framework.utils.parser.components.report.model.ReportDataParsedModel
import com.zoho.creator.ui.base.FontScaleChangeHelper
import com.zoho.creator.ui.base.OfflineServiceClientCallback
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCComponentViewContainer
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.common.observerEvent
import com.zoho.creator.ui.report.base.CustomDrawerLayout
import com.zoho.creator.ui.report.base.ReportBaseFragment
import com.zoho.creator.ui.report.base.ZCReportUIUtil
import com.zoho.creator.ui.report.base.actions.ReportActionClientInterceptor
import com.zoho.creator.ui.report.base.actions.ReportActionClientUIHelper
import com.zoho.creator.ui.report.base.actions.ReportActionHandler
import com.zoho.creator.ui.report.base.quickview.ReportFooterMenuLayoutBuilder
import com.zoho.creator.ui.report.listreport.interfaces.ListReportFragmentContainerUIBuilderHelper
import com.zoho.creator.ui.report.listreport.viewmodels.TableViewListReportViewModel

open class TableViewFragment : ReportBaseFragment<TableReportCustomProperties>(),ReportActionClientUIHelper,OfflineServiceClientCallback,ReportActionClientInterceptor,FontScaleChangeHelper{
    private lateinit var recyclerView: CustomRecyclerView
    protected lateinit var viewModel: TableViewListReportViewModel
    private lateinit var fragmentView: CustomDrawerLayout
    private lateinit var swiperefreshview: SwipeRefreshLayout
    private var actionHandler: ReportActionHandler? = null
    private var reportFooterMenuLayoutBuilder: ReportFooterMenuLayoutBuilder? = null
    private lateinit var fragmentContext : Context

    /**
     * Null until the view model is initialized, so this is safe to read before the view is set up.
     */
    protected val zcComponent: ZCComponent?
        get() {
            if(::viewModel.isInitialized){
                return viewModel.zcComponent
            }
            return null
        }

    private fun initializeObservers(rootView : View){
        viewModel.recordCountLiveData.observe(viewLifecycleOwner){

            val report = viewModel.reportFromLiveData

            // While the count is still loading its data is not written into the model, so a
            // previously known count is kept.
            if(it.status != ResourceStatus.LOADING) {
                viewModel.updateRecordsCountInModel(it.data)
            }

            reportFooterMenuLayoutBuilder?.updateRecordsCount()
            updateBulkSelectionBottomBarLayout()

            if(it.status == ResourceStatus.LOADING) {

                // The loading animation starts only when the report has no known total, which the
                // model marks as -1; an existing count stays visible during a reload.
                if(report != null && report.totalNoOfRecords == -1) {
                    reportFooterMenuLayoutBuilder?.initiateRecordCountLoadAnimation()
                }

            } else {

                reportFooterMenuLayoutBuilder?.endRecordCountLoadAnimation()
            }
        }

        viewModel.reportLiveData.observe(viewLifecycleOwner){ reportResource ->

            val isBackgroundRefresh = reportResource.asyncProperties.actionID == 1003

            // Layout suppression is lifted on any finished state, success or error, so the list
            // never stays frozen after a failed load.
            if(reportResource.status != ResourceStatus.LOADING) {
                recyclerView?.suppressLayout(false)
            }

            if(reportResource.status == ResourceStatus.SUCCESS) {
                ZCBaseUtilKt.doDefaultScreenHandlingForResource(mActivity as AppCompatActivity,this@TableViewFragment, rootView, reportResource)

                var useReportInfoData = false
                val reportDataObjectHolder = reportResource.data


                // A background refresh that returns a report still marked as cached is treated as
                // interim data: the initial fetch is not marked complete and another background
                // refresh is started below.
                if (isBackgroundRefresh && reportDataObjectHolder?.report?.isCachedReport == true) {
                    useReportInfoData = true
                }


                if (reportResource.asyncProperties.actionID == 1002) {
                    swiperefreshview?.isRefreshing = false
                    recyclerView?.isEnabled = true
                } else if (reportResource.asyncProperties.actionID == 1003 && useReportInfoData) {

                    initiateBackgroundRefresh()
                }
                val activeReportWithMenuItems = reportResource.data?.report

                performReportUpdate()
                // Pending open-URL entries on the component are opened in a new window once the
                // report has loaded.
                zcComponent?.let { component ->
                    if (component.openUrlList.isNotEmpty()) {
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

                // The loaded state is reported as the initial load only once; cached interim data
                // from a background refresh neither counts as that load nor consumes it.
                dispatchReportLoadedState(fragmentContext,activeReportWithMenuItems,null,!useReportInfoData && !viewModel.isInitialFetchCompleted)
                viewModel.isInitialFetchCompleted = !useReportInfoData
                if(reportResource.data != null && reportResource.data!!.oldTableNamesList != null) {
                    ZCReportUIUtil.checkAndPromptUserActionsForDownloadedViews(
                        reportResource.data!!.oldTableNamesList!!,
                        mActivity as Activity,
                        this@TableViewFragment,
                        activeReportWithMenuItems!!,
                        actionHandler!!
                    )
                    // Cleared after prompting so that a later re-emission of the same resource
                    // does not prompt the user again.
                    reportResource.data!!.oldTableNamesList = null
                }

            } else{
                ZCBaseUtilKt.doDefaultScreenHandlingForResource(mActivity as AppCompatActivity,this, rootView, reportResource)
                if(reportResource.status == ResourceStatus.ERROR) {
                    // An error during a background refresh is not reported as an initial-load
                    // failure and leaves the initial-fetch flag unset, so a later foreground
                    // result can still be dispatched as the first load.
                    dispatchReportLoadedState(fragmentContext,null,reportResource.zcException,!isBackgroundRefresh && !viewModel.isInitialFetchCompleted)
                    viewModel.isInitialFetchCompleted = !isBackgroundRefresh
                }
            }
        }

        viewModel.recordsUpdated.observerEvent(viewLifecycleOwner) {
            ZCBaseUtilKt.doDefaultScreenHandlingForResource(mActivity as AppCompatActivity,this@TableViewFragment, rootView, it)
            // Loader type 998 hides the footer while loading, except for action 1001, which keeps
            // the footer visible.
            if(it.status == ResourceStatus.LOADING && it.asyncProperties.loaderType == 998 && it.asyncProperties.actionID != 1001){
                updateFooterMenuLayoutVisibility(View.GONE)
            }
            if(it.status != ResourceStatus.LOADING) {
                // Non-null asserted: records can only be updated after the report itself has
                // loaded into the live data.
                val reportWithMenuItems = viewModel.reportFromLiveData!! as ZCListReport
                onUpdateRecordsFromResource(it)
                val recordsData: ReportDataParsedModel? = it.data
                if (it.status == ResourceStatus.SUCCESS && recordsData != null) {

                    // Parsed records are appended to the report before the follow-up actions run,
                    // so those actions see the new rows.
                    reportWithMenuItems.addRecords(recordsData)
                    performActionsAfterRecordsUpdate()
                }
            }
        }

        viewModel.actionResultLiveData.observerEvent(viewLifecycleOwner){

            ZCBaseUtilKt.doDefaultScreenHandlingForResource(mActivity as AppCompatActivity,this@TableViewFragment, rootView, it)
            if(it.status == ResourceStatus.LOADING && it.asyncProperties.loaderType == 998){
                updateFooterMenuLayoutVisibility(View.GONE)
            }
            if(it.status == ResourceStatus.SUCCESS && it.data != null){
                handleActionAfterExecutingZCAction(it.data!!,false,it.asyncProperties)
            }
        }

        viewModel.reportLevelActionLiveData.observerEvent(viewLifecycleOwner){
            ZCBaseUtilKt.doDefaultScreenHandlingForResource(mActivity as AppCompatActivity,this@TableViewFragment, rootView, it)
            if(it.status == ResourceStatus.SUCCESS){
                // The options menu is rebuilt only when the action result says the menu items
                // changed.
                actionHandler!!.handleReportLevelActionResult(it.data!!){shouldReloadMenu ->
                    if(shouldReloadMenu){
                        mActivity.invalidateOptionsMenu()
                    }
                }

            }
        }

        viewModel.uiActionResultViewModel.observerEvent(viewLifecycleOwner){

            ZCBaseUtilKt.doDefaultScreenHandlingForResource(mActivity as AppCompatActivity,this@TableViewFragment, rootView, it)
            if(it.status == ResourceStatus.SUCCESS && it.data != null){
                handleActionAfterExecutingReportUIAction(ZCActionType.BLUEPRINT_TRANSITION,it.data!!,it.asyncProperties)
            }
        }
    }

    override fun getFragmentView(): View {
        return fragmentView
    }



    protected open fun provideFragmentContainerImpl(arguments: Bundle?): ListReportFragmentContainerUIBuilderHelper<TableReportCustomProperties>? {
        // The activity container is used either for the default activity container type or when
        // the arguments request it with IS_ACTIVITY_CONTAINER; that check wins over the embed
        // type.
        if(viewContainer.type === ZCComponentViewContainer.Type.DEFAULT_ACTIVITY_CONTAINER || arguments != null && arguments.getBoolean("IS_ACTIVITY_CONTAINER",false)){
            return TableReportAbstractActivityContainerUIBuilder(
                mActivity,
                this
            )
        }else if(viewContainer.type === ZCComponentViewContainer.Type.DEFAULT_EMBED_CONTAINER){
            return TableReportEmbedContainerUIBuilder(
                fragmentContext,
                this,
                zcComponent!!
            )
        }
        // Any other container type gets no builder, and callers must handle null.
        return null
    }



    /**
     * A reload clears the records already shown before fetching again, rather than merging new
     * data into the old list.
     */
    override fun reloadComponent(){
        initiateReportRefreshAfterClearingRecordsInUI()
    }
}
