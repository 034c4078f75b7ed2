package com.zoho.creator.ui.report.listreport

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.CheckBox
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.zoho.creator.customviews.customrecyclerview.CustomRecyclerView
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.report.ReportProperties
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCActionType
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.ui.base.FontScaleChangeHelper
import com.zoho.creator.ui.base.OfflineServiceClientCallback
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.getParentFragmentManagerIfAdded
import com.zoho.creator.ui.base.theme.getZCAndroidTheme
import com.zoho.creator.ui.base.zcmodelsession.android.viewmodels.ZCComponentContainerViewModel
import com.zoho.creator.ui.report.base.CustomDrawerLayout
import com.zoho.creator.ui.report.base.ReportBaseFragment
import com.zoho.creator.ui.report.base.actions.ReportActionClientInterceptor
import com.zoho.creator.ui.report.base.actions.ReportActionClientUIHelper
import com.zoho.creator.ui.report.base.actions.ReportActionHandler
import com.zoho.creator.ui.report.listreport.interfaces.ListReportFragmentContainerUIBuilderHelper
import com.zoho.creator.ui.report.listreport.interfaces.ListReportFragmentHelper
import com.zoho.creator.ui.report.listreport.viewmodels.TableViewListReportViewModel

open class TableViewFragment : ReportBaseFragment<TableReportCustomProperties>(), ReportActionClientUIHelper, OfflineServiceClientCallback, ReportActionClientInterceptor, FontScaleChangeHelper {

    private lateinit var fragmentView:CustomDrawerLayout
    private lateinit var recyclerView:CustomRecyclerView
    private lateinit var fieldNameHeaderContainer:LinearLayout
    private lateinit var fragmentContext: Context
    private var fragmentContainerUIBuilderImpl: ListReportFragmentContainerUIBuilderHelper<TableReportCustomProperties>? = null
    private var actionHandler: ReportActionHandler? = null

    private var bottomSheetLayoutHandler: TableViewListReportBottomSheetLayoutHandler? = null

    private fun initializeBottomSheetLayoutAndHandler(rootView: View) {
        val viewStub:ViewStub = rootView.findViewById(R.id.bottom_summary_viewstub)
        val bottomSheetLayout = viewStub.inflate() as BottomSheetLayout
        bottomSheetLayoutHandler = TableViewListReportBottomSheetLayoutHandler(
                getMActivity(), this, getViewModel(), rootView,
                bottomSheetLayout,
                object : TableViewListReportBottomSheetLayoutHandler.BottomSheetHandlerListener {
                    override fun onAnimationStart(isOpening: Boolean) {
                        val isLandscape = fragmentContext.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
                        if (isOpening) {
                            if(!isLandscape) {
                                // While the sheet animates open the container is first stretched
                                // to fill the parent, and it is only cut to the sheet's final
                                // position once the animation ends.
                                getScrollViewContainer().layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                            }
                            else {
                                getScrollViewContainer().layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                            }
                            getScrollViewContainer().requestLayout()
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
                        // The item is looked up again and rebound so its row shows whether it is
                        // the record now in the summary.
                        val adapter = recyclerView.adapter as TableViewListReportAdapter
                        adapter.notifyItemChanged(
                            adapter.getAdapterPositionOfZCRecord(
                                record
                            )
                        )
                    }

                })

        bottomSheetLayoutHandler?.initBottomSheet(object : BottomSheetLayout.BottomSheetInterface{
            override fun onDragStart() {
                // Dragging stretches the container to full size so content behind the moving sheet
                // is not clipped; onDragEnd then trims it back to the sheet's resting edge.
                val isPortrait = fragmentContext.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
                if(isPortrait) {
                    getScrollViewContainer().layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                }
                else {
                    getScrollViewContainer().layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                }
                getScrollViewContainer().requestLayout()
            }
            override fun onDragEnd() {
                adjustScrollviewContainerSize(fragmentContext.resources.configuration, bottomSheetLayout)
            }
            override fun onDrag() {

            }

        })
    }

    override fun handleAction(action: ZCAction): Boolean {
        when(action.type) {
            ZCActionType.SEARCH,
            ZCActionType.FILTER,
            ZCActionType.GROUP_BY,
            ZCActionType.SORT -> {
                // When the fragment is not added there is no manager and no dialog is shown, but
                // true is still returned, so the action counts as consumed.
                val tabletFragmentManager = parentFragmentManagerIfAdded
                if(tabletFragmentManager != null) {
                    val dialogFragment = TabletReportActionsDialogFragment()
                    val argsBundle = Bundle()
                    argsBundle.putSerializable("ZC_ACTION_TYPE", action.type)
                    // The component session id goes into the arguments so the dialog can find the
                    // same report session.
                    addZCCompSessionId(argsBundle)
                    dialogFragment.arguments = argsBundle
                    // The dialog gets this fragment as its target with request code 11 so it can
                    // send its result back here.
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

    override fun handleAction(action: ZCAction, records: List<ZCRecord>): Boolean {

        // Returning false lets the caller handle the action its usual way; this class only takes
        // RECORD_SUMMARY when the report is set to show summaries in the bottom sheet.
        return if(action.type == ZCActionType.RECORD_SUMMARY && getCustomProperties().showSummaryInBottomSheet) {
            bottomSheetLayoutHandler?.let {
                // records[0] is read without a size check, so a RECORD_SUMMARY action must carry
                // at least one record; an empty list throws. actionHandler must also be set by the
                // time a summary opens.
                it.openRecordSummary(records[0], actionHandler!!)
            }
            // True is returned even when the bottom sheet handler is still null, so the action is
            // reported as handled while nothing opens.
            true
        } else {
            false
        }
    }

    private fun adjustScrollviewContainerSize(configuration: Configuration, bottomSheetLayout: BottomSheetLayout) {
            // Outside portrait the sheet sits beside the list, so the container's width is trimmed
            // to the space left; in portrait the sheet sits below, so the height is trimmed to the
            // sheet's top edge.
            if (configuration.orientation != Configuration.ORIENTATION_PORTRAIT) {
                if (ZCBaseUtil.isRTL(fragmentContext)) {
                    // In right-to-left layouts the sheet is on the left, so the list keeps the
                    // width minus the sheet; with a 1080 px view and a 400 px sheet the container
                    // gets 680 px.
                    adjustScrollviewContainerSize(fragmentView.width - bottomSheetLayout.bottomSheetWidth, true)
                } else {
                    // In left-to-right layouts the sheet's left edge equals the width left for the
                    // list.
                    adjustScrollviewContainerSize(bottomSheetLayout.left, true)
                }
            } else {
                adjustScrollviewContainerSize(bottomSheetLayout.top, false)
            }
    }

    private fun adjustScrollviewContainerSize(value: Int, isLandscape: Boolean) {
        // In portrait the container is never made shorter than the field name header
        val containerLayoutParams: ViewGroup.LayoutParams = getScrollViewContainer().layoutParams
        if(!isLandscape) {
            // With a sheet top of 40 px and a header 120 px tall, the height becomes 120, so the
            // header always stays visible.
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
        // Setting the params back on the view is what triggers a new layout pass with the new
        // size.
        getScrollViewContainer().layoutParams = containerLayoutParams
    }

    protected open fun onReportDataChangeActionCompleted() {
        getViewModel().reportFromLiveData?.let {
            dispatchReportDataChangeActionEvent(fragmentContext, it)
        }
    }

    override fun handleScriptRefresh(
        openUrlList: MutableList<ZCOpenUrl>?
    ): Boolean {
        initiateReportRefreshAfterClearingRecordsInUI()
        return true
    }

    override fun getCustomProperties(reportProperies:ReportProperties?) : TableReportCustomProperties {
        return fragmentContainerUIBuilderImpl?.getReportCustomProperties(reportProperties) ?: TableReportCustomProperties(fragmentContext, reportProperties)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The header container is set up together with the recycler view, so this one check covers
        // clearing both font scale tags.
        if(this::recyclerView.isInitialized) {
            recyclerView.setTag(R.id.fontScaleHelper, null)
            fieldNameHeaderContainer.setTag(R.id.fontScaleHelper, null)
        }
    }

    override fun onFontScaleChanged(view: View, currentFontScale: Float, oldFontScale: Float) {
        // A font scale change on the header rebuilds only the header; a change on the list redraws
        // the report, and only once an adapter exists.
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

    private fun updateSelectAllCheckBoxColor(checkBox: CheckBox) {
        val context = checkBox.context
        // Both colors start as the header text color; in dark mode only the checked color switches
        // to the theme's primary text color.
        var primaryColor = getCustomProperties().tableHeaderTextColor
        var secondaryColor = getCustomProperties().tableHeaderTextColor

        if(ZCBaseUtilKt.isDarkModeApplied(context)) {
            val androidTheme = context.getZCAndroidTheme()
            if(androidTheme != null) {
                primaryColor = androidTheme.colorPrimaryForText
            }
        }

        // A ColorStateList picks the first matching state set, so the disabled entry must come
        // first to win over the checked and unchecked entries.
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

    override fun provideContainerViewModel(): ZCComponentContainerViewModel {
        // Scoping to this fragment makes the view model last as long as this fragment.
        return ViewModelProvider(this).get(TableViewListReportViewModel::class.java)
    }

    private inner class ListReportFragmentHelperImpl: ListReportFragmentHelper {

        override fun onClickForBulkActionExecutionAfterSelection(zcAction: ZCAction) {
            val adapter = recyclerView.adapter as TableViewListReportAdapter
            // Running a bulk action is only valid while the adapter is in bulk selection mode; any
            // other call is a state error.
            if(adapter.isBulkActionMode()) {
                actionHandler?.executeAction(zcAction, adapter.getSelectedRecords())
            }
            else {
                throw IllegalStateException()
            }
        }

        override fun onClickForActionExecution(zcAction: ZCAction) {
            actionHandler?.executeAction(zcAction)
        }

        override fun getBulkActionIfBulkAction(): ZCAction? {
            val adapter = recyclerView.adapter as TableViewListReportAdapter?
            return if(adapter != null && adapter.isBulkActionMode()) {
                adapter.getCurrentBulkAction()
            }
            else {
                null
            }
        }
    }

    protected open fun onReportUpdated() {}


    override fun getViewToBeFrontForPrint(): View {
        return recyclerView
    }

    companion object

}
