package com.zoho.creator.ui.report.listreport

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zoho.creator.customviews.customrecyclerview.CustomRecyclerView
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCRecordAction
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.base.FontScaleChangeHelper
import com.zoho.creator.ui.base.OfflineServiceClientCallback
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.common.observerEvent
import com.zoho.creator.ui.report.base.CustomDrawerLayout
import com.zoho.creator.ui.report.base.ReportBaseFragment
import com.zoho.creator.ui.report.base.ZCViewUtil
import com.zoho.creator.ui.report.base.actions.ReportActionClientInterceptor
import com.zoho.creator.ui.report.base.actions.ReportActionClientUIHelper
import com.zoho.creator.ui.report.base.actions.ReportActionHandler
import com.zoho.creator.ui.report.base.viewmodels.ReportBaseViewModel
import java.util.ArrayList

open class TableViewFragment : ReportBaseFragment<TableReportCustomProperties>(), ReportActionClientUIHelper, OfflineServiceClientCallback, ReportActionClientInterceptor, FontScaleChangeHelper {

    private lateinit var cacheRefreshView: View
    private var actionHandler: ReportActionHandler? = null
    private lateinit var fieldNameHeaderContainer: LinearLayout
    private lateinit var fragmentContext: Context
    private lateinit var fragmentView: CustomDrawerLayout
    private lateinit var recyclerView: CustomRecyclerView
    private lateinit var swiperefreshview: SwipeRefreshLayout
    private lateinit var tableHeaderParentLayout: FrameLayout

    companion object

    /**
     * Reloads the report in the background and shows the refresh bar while loading, without the
     * full-screen progress bar (showLoading is false).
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
                    // A result may arrive after the fragment is detached; the activity and isAdded
                    // checks skip updating views and live data then.
                    if (activity != null) {
                        val report = resource.data
                        ZCViewUtil.dismissRefreshBar(fragmentContext, cacheRefreshView)
                        if (report != null && isAdded) {
                            viewModel.reportLiveData.setValue(Resource.success(ReportBaseViewModel.ReportObjectHolder(report, false), properties))
                            ZCViewUtil.notifyReportUpdateObservers(report)
                        }
                    }
                }
                ResourceStatus.ERROR -> {
                    // An ERROR resource is expected to always carry an exception; a null one
                    // throws here.
                    val zcException = resource.zcException!!
                    ZCViewUtil.dismissRefreshBar(fragmentContext, cacheRefreshView)
                    viewModel.reportLiveData.setValue(Resource.failure(zcException, properties))
                }
            }
        }
        // The observer is registered before the fetch starts so the LOADING state is not missed.
        viewModel.executeReportFetchTask()
    }

    override fun onToggleOfflineAndOnlineMode(isOfflineMode: Boolean, isNetworkAvailable: Boolean) {
        super.onToggleOfflineAndOnlineMode(isOfflineMode, isNetworkAvailable)
    }

    val scrollViewContainer: View
        get() = swiperefreshview


    private fun buildHeaderForTableReport() {
        val report = viewModel.requireReportFromLiveData()
        val componentDataList = report.recordListingColumns
        val datablocks = report.quickViewDatablocksList
        // Only the first quick-view datablock is read; an empty list throws here rather than
        // yielding an empty header.
        val datablock = datablocks[0]
        val dataObjectList = ArrayList<Any>()
        val actions = datablock.datablockActionsMap[7] as ZCRecordAction?
        if (componentDataList != null) {
            dataObjectList.addAll(componentDataList)
            if (actions != null && ZCReport.canAddCustomButton(report.zcHtmlTag)) {
                for (recordAction in actions.actions) {
                    val buttonPosition = recordAction.buttonPosition
                    // Each button is inserted at its own buttonPosition in the growing list, so
                    // later inserts see the shifted indices of earlier ones; a position past the
                    // current size throws IndexOutOfBoundsException.
                    dataObjectList.add(buttonPosition, recordAction)
                }
            }

            // Hidden columns are dropped only after the buttons are placed, so button positions
            // count hidden columns too.
            val dataObjectIterator = dataObjectList.iterator()
            while (dataObjectIterator.hasNext()) {
                val dataObject = dataObjectIterator.next()
                if (dataObject is ZCColumn && dataObject.isHidden()) {
                    dataObjectIterator.remove()
                }
            }

            // Group-by columns are shown as group rows, so they are removed from the header
            // columns as well.
            if (report.isGrouped) {
                val groupbyColumnList = report.groupByColumns
                if (groupbyColumnList != null) {
                    for (column in groupbyColumnList) {
                        val dataObjectIterator2 = dataObjectList.iterator()
                        while (dataObjectIterator2.hasNext()) {
                            val dataObject = dataObjectIterator2.next()
                            if (dataObject is ZCColumn && dataObject == column) {
                                dataObjectIterator2.remove()
                            }
                        }
                    }
                }
            }
        }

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
                val type = column.getType()
                if (ZCFieldType.AR_FIELD == type) {
                    minimumHeaderWidth = ZCBaseUtil.dp2px(250, fragmentContext)
                } else if (ZCFieldType.isImageField(type)) {
                    minimumHeaderWidth = ZCBaseUtil.dp2px(164, fragmentContext)
                } else if (ZCFieldType.isMediaField(type)) {
                    minimumHeaderWidth = ZCBaseUtil.dp2px(250, fragmentContext)
                }
            }
            // Passing 0 for both specs is MeasureSpec.UNSPECIFIED, so the width is the text's
            // natural width without any parent limit.
            sort_textview.measure(0, 0)
            var measuredWidth = sort_textview.measuredWidth
            if (minimumHeaderWidth > 0) {
                // Image, media and AR fields get a fixed floor (164 or 250 dp) so their cells have
                // room for the content even with a short title.
                measuredWidth = Math.max(measuredWidth, minimumHeaderWidth)
            }
            // These widths are handed to the adapter so the row cells line up with the header
            // cells; the list index matches the child view index.
            childViewWidthsList.add(measuredWidth)
            sort_textview.minimumWidth = measuredWidth
            headerTotalWidth += measuredWidth
            fieldNameHeaderContainer.addView(sort_textview)
        }

        fieldNameHeaderContainer.measure(0, 0)
        var actualWidth: Int
        // Before the first layout pass the view width is 0, so the screen width is used instead.
        if (this.view!!.width > 0) {
            actualWidth = this.view!!.width
        } else {
            actualWidth = resources.displayMetrics.widthPixels
        }
        val headerLayoutMinWidth = headerLayoutMinimumWidth
        // The minimum is the screen or view width plus the checkbox column, so the header can
        // scroll at least as far as rows that show a checkbox.
        if (headerTotalWidth < headerLayoutMinWidth) {
            fieldNameHeaderContainer.minimumWidth = headerLayoutMinWidth
        }

        // Spread the columns evenly when the headers don't fill the available width
        if (headerTotalWidth < actualWidth && fieldNameHeaderContainer.childCount > 0) {
            // Integer division, e.g. 1080 px over 7 columns gives 154 each, with 2 px left over;
            // every column gets this width even if its measured width was larger.
            val minChildWidth = actualWidth / fieldNameHeaderContainer.childCount
            val childViewCount = fieldNameHeaderContainer.childCount
            for (i in 0 until childViewCount) {
                val childView = fieldNameHeaderContainer.getChildAt(i)
                childView.minimumWidth = minChildWidth
                childViewWidthsList[i] = minChildWidth
            }
        }

        // headerTotalWidth is passed as the sum of the measured widths, before any even spreading
        // above is applied.
        val adapter = TableViewListReportAdapter(fragmentContext, this@TableViewFragment, report, report.groups,
                report.records, dataObjectList, actionHandler!!, childViewWidthsList, headerTotalWidth)
        recyclerView.setAdapter(adapter)

    }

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
}
