package com.zoho.creator.ui.report.calendarreport

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.format.DateFormat
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCGroup
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.type.ZCCalendarReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.analytics.customscreentracker.CreatorAnalyticsScreenNameUtil
import com.zoho.creator.ui.base.analytics.customscreentracker.constants.ContextSpecificScreenConstants
import com.zoho.creator.ui.base.analytics.customscreentracker.helperimpl.ComponentValueBuilder
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.common.observerEvent
import com.zoho.creator.ui.base.openurl.OpenUrlInterceptorProvider
import com.zoho.creator.ui.base.openurl.OpenUrlScriptActionClientHandler
import com.zoho.creator.ui.base.util.EdgeToEdgeUtil
import com.zoho.creator.ui.base.zcmodelsession.android.viewmodels.ZCComponentContainerViewModel
import com.zoho.creator.ui.report.base.ReportUpdateObserver
import com.zoho.creator.ui.report.base.ZCReportUIUtil
import com.zoho.creator.ui.report.base.ZCViewUtil
import com.zoho.creator.ui.report.base.actions.ReportActionClientUIHelper
import com.zoho.creator.ui.report.base.actions.ReportActionHandler
import com.zoho.creator.ui.report.base.android.ReportContainerActivity
import com.zoho.creator.ui.report.base.model.ReportUIAction
import com.zoho.creator.ui.report.base.model.UIActionInfo
import com.zoho.creator.ui.report.base.quickview.RecordItemLayoutBuilder
import com.zoho.creator.ui.report.base.quickview.RecordListAdapter
import com.zoho.creator.ui.report.base.quickview.RecordListAdapterHeaderFooterImpl
import com.zoho.creator.ui.report.base.viewmodels.ReportBaseViewModel
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

class CalendarEventsListActivity : ReportContainerActivity(), ReportActionClientUIHelper,
    ReportUpdateObserver, OpenUrlScriptActionClientHandler, OpenUrlInterceptorProvider {

    private val openUrlInterceptorDelegate by lazy { EventListActivityOpenUrlInterceptor(this) }

    override val openUrlInterceptor: EventListActivityOpenUrlInterceptor
        get() = openUrlInterceptorDelegate

    private lateinit var noRecordsAvailableTextView: ZCCustomTextView
    private lateinit var recordsListRecyclerView: RecyclerView
    private var groupPosition = 0
    private var dummyHeaderView: View? = null

    private lateinit var viewModel: CalendarReportViewModel

    private var actionHandler: ReportActionHandler? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val viewModel = containerViewModel as CalendarReportViewModel
        this.viewModel = viewModel

        val zcComponent = getZCComponent()
        val reportPassed = viewModel.getComponentUIModelHolder()?.report as ZCCalendarReport?
        val zcApplication = getZCApplication()

        zcApplication?.let {
            ZCBaseUtil.setTheme(it.themeColor, this)
        }
        groupPosition = intent.getIntExtra(
            "Group_Position", -1
        )
        dummyHeaderView = View(this)
        setContentView(EdgeToEdgeUtil.wrapContentViewInZCScreenContainer(this@CalendarEventsListActivity,
            R.layout.calendar_fragmetn_group_month_list_layout
        ))

        val mToolbar = findViewById<Toolbar>(R.id.toolBarStartScreen)
        setSupportActionBar(mToolbar)
        ZCBaseUtil.setTitleBarFromTheme(
            this, mToolbar,
            1, ""
        )
        setListenerForToolbarButtons(mToolbar)

        if (zcComponent == null || reportPassed == null) {
            finish()
            return
        }
        val rootView = findViewById<View>(R.id.parent_layout)
        initializeObservers(rootView)

        this.viewModel.zcComponent = zcComponent
        recordsListRecyclerView = findViewById(
            R.id.recyclerview_layout_for_calendar_monthlist
        )
        recordsListRecyclerView.layoutManager = LinearLayoutManager(
            this@CalendarEventsListActivity, LinearLayoutManager.VERTICAL, false
        )
        noRecordsAvailableTextView = findViewById(R.id.textview_to_display_no_records_available)
        val selDate: String = intent.getStringExtra(
            "Selected_Date"
        )!!

        getCalendarFromDate(selDate)
        val displayDate: CharSequence = DateFormat.format("d MMMM yyyy", this@CalendarEventsListActivity.viewModel.cal)

        val displayDateFormat = displayDate as String
        val titleTextView = findViewById<ZCCustomTextView>(R.id.actionBarTitle)
        titleTextView.text = displayDateFormat

        val fragment = reportPassed
        val properties = asyncProperties(viewModel) {
            this.progressbarId = R.id.relativelayout_progressbar
            this.networkErrorId = R.id.networkerrorlayout
        }
        viewModel.reportLiveData.postValue(Resource.success(ReportBaseViewModel.ReportObjectHolder(fragment, false), properties))
        ZCViewUtil.subscribeToReportUpdates(fragment.uniqueID, this)
    }

    private fun initializeObservers(rootView: View) {
        viewModel.reportLiveData.observe(this) {
            if (it.status == ResourceStatus.SUCCESS) {
                val reportPassed = it.data?.report as ZCCalendarReport
                if (reportPassed.isPadding()) {
                    val fragmentContainer = findViewById<RelativeLayout>(R.id.fragment_container_callistRec)
                    fragmentContainer.setBackgroundColor(ContextCompat.getColor(
                        this@CalendarEventsListActivity, R.color.calendar_recordlisting_cardlisting_bgcolor
                    ))
                }
                actionHandler = provideActionHandler(reportPassed)

                buildAdapterForList(it.asyncProperties.actionID == ACTION_ID__REPORT_UPDATE_AFTER_CACHE)
            }
        }
        viewModel.recordsUpdated.observerEvent(this) {
            ZCBaseUtilKt.doDefaultScreenHandlingForResource(this, null, rootView, it)
            buildAdapterForList(false)
        }
        viewModel.actionResultLiveData.observerEvent(this) {
            ZCBaseUtilKt.doDefaultScreenHandlingForResource(this, null, rootView, it)
            if (it.status == ResourceStatus.SUCCESS && it.data != null) {
                handleActionAfterExecutingZCAction(it.data!!, false, it.asyncProperties)
            }
        }
    }

    private fun initiateRecordsRefresh() {
        val properties = asyncProperties(viewModel) {
            this.showLoading = true
            this.loaderType = 999
        }
        viewModel.fetchRecords(ZCBaseUtil.isNetworkAvailable(this), properties)
    }

    private fun handleActionAfterExecutingZCAction(
        actionUIHolder: CalendarReportZCActionUIHolder, isNetworkRefreshNeeded: Boolean,
        asyncProperties: AsyncProperties,
    ) {
        val isCompletelyHandled = actionHandler!!.handleReportActionResult(actionUIHolder)
        if (isCompletelyHandled) return

        val reportPassed = viewModel.getReportFromLiveData() as ZCCalendarReport
        val recordsCount =
            if (actionUIHolder.recordIds.size > 1) actionUIHolder.recordIds.size else 0
        ZCReportUIUtil.handleActionResponse(
            this, null, reportPassed, actionUIHolder.action.type,
            recordsCount, actionUIHolder.actionResult!!, object : ZCReportUIUtil.HandleActionHandlingCallback {
                override fun isFromHtmlView(): Boolean {
                    return false
                }

                override fun beforeExecutingOpenUrl() {

                }

                override fun onSuccessBtnClick(isError: Boolean, isOpenUrlCase: Boolean) {
                    if (isError) {
                        return
                    }
                    setResult(Activity.RESULT_OK)
                    if (isOpenUrlCase) {
                        return
                    }
                    if (isNetworkRefreshNeeded) {
                        val properties = asyncProperties(viewModel) {
                            this.progressbarId = R.id.relativelayout_progressbar
                            this.networkErrorId = R.id.networkerrorlayout
                        }
                        viewModel.fetchRecords(ZCBaseUtil.isNetworkAvailable(
                            this@CalendarEventsListActivity
                        ), properties)
                        return
                    }
                    if (actionUIHolder.refreshedRecords != null) {
                        reportPassed.addRecords(actionUIHolder.refreshedRecords!!)
                    }
                    buildAdapterForList(false)
                }
            }
        )
    }

    private fun getCalendarFromDate(selDate: String): Calendar {
        val parser = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        var date: Date? = null
        try {
            date = parser.parse(selDate)
        } catch (exc: ParseException) {
            exc.printStackTrace()
        }
        viewModel.cal = GregorianCalendar()
        viewModel.cal.time = date
        return viewModel.cal
    }

    private fun buildAdapterForList(isHandleScriptAction: Boolean) {
        val reportPassed = viewModel.getReportFromLiveData() as ZCCalendarReport
        val headerTextView = findViewById<ZCCustomTextView>(R.id.title_list)
        headerTextView.setTextColor(ZCBaseUtil.getThemeColor(this))
        if (reportPassed.getGroups().size > groupPosition) {
            val groupHeaderText = (reportPassed.getGroups()[groupPosition] as ZCGroup).groupHeaderValues
            headerTextView.text = Html.fromHtml(
                getHeaderTitle(groupHeaderText)
            )
        }
        reportPassed.calendarReportGroupPosition = groupPosition
        val records = ZCViewUtil.getRecords(reportPassed)
        val recordList: List<ZCRecord> = ArrayList(records)
        if (recordList.isEmpty()) {
            if (isHandleScriptAction) {
                finish()
            }
            noRecordsAvailableTextView.visibility = View.VISIBLE
            recordsListRecyclerView.visibility = View.GONE
            return
        }
        noRecordsAvailableTextView.visibility = View.GONE
        recordsListRecyclerView.visibility = View.VISIBLE
        val builder: RecordItemLayoutBuilder?

        builder = RecordItemLayoutBuilder(this, reportPassed, 1)
        builder.buildLayoutModel()

        actionHandler = provideActionHandler(reportPassed)
        val recordListAdapter = RecordListAdapter(
            this, null, reportPassed, recordList,
            builder, null, actionHandler!!
        )
        recordListAdapter.overrideGrouping(true)
        recordListAdapter.setCustomValueForIsGrouped(false)

        recordListAdapter.headerFooterHelper =
            RecordListAdapterHeaderFooterImpl(
                this, reportPassed
            )
        recordsListRecyclerView.adapter = recordListAdapter
    }

    private fun provideActionHandler(reportPassed: ZCReport): ReportActionHandler {
        val actionHandler = CalendarReportActionHandler(
            this, null,
            viewModel.zcComponent,
            reportPassed, this@CalendarEventsListActivity, null
        )
        actionHandler.clientInterceptor = CalendarReportActionClientDefaultInterceptor(this)
        return actionHandler
    }

    private fun getHeaderTitle(groupList: List<String>): String {

        var groupTitle = ""
        if (groupList.isEmpty()) {
            return groupTitle
        }
        for (i in groupList.indices) {
            if (i == 0) {
                var firstElement = groupList[0]
                if (firstElement.isEmpty() || firstElement == "\$\$zc\$\$empty\$\$") {
                    firstElement = ""
                }
                groupTitle += firstElement
            } else {
                groupTitle += " - "
                var element = groupList[i]
                if (element.isEmpty() || element == "\$\$zc\$\$empty\$\$") {
                    element = ""
                }
                groupTitle += element
            }
            if (i == groupList.size - 1) {
                return groupTitle
            }
        }

        return groupTitle
    }

    override fun onReportUpdated(zcReport: ZCReport) {
        val properties = asyncProperties(viewModel) {
            this.progressbarId = R.id.relativelayout_progressbar
            this.networkErrorId = R.id.networkerrorlayout
            this.actionID = ACTION_ID__REPORT_UPDATE_AFTER_CACHE
        }
        viewModel.reportLiveData.postValue(Resource.success(
            ReportBaseViewModel.ReportObjectHolder(zcReport as ZCCalendarReport, false), properties))
    }

    override fun onDestroy() {
        val viewModel = viewModel.getReportFromLiveData()
        viewModel?.let {
            ZCViewUtil.unsubscribeToReportUpdates(it.uniqueID, this@CalendarEventsListActivity)
        }
        super.onDestroy()
    }

    override fun executeReportActionAsync(action: ZCAction) {
        val reportPassed = viewModel.getReportFromLiveData() as ZCCalendarReport
        val properties = asyncProperties(viewModel) {
            this.loaderType = 999
            this.loaderText = ZCReportUIUtil.getLoaderMessageForAction(this@CalendarEventsListActivity,
                reportPassed, action.type)
        }
        viewModel.executeAction(action, properties, ZCBaseUtil.isNetworkAvailable(this))
    }

    override fun executeReportActionAsync(action: ZCAction, records: List<ZCRecord>) {
        val reportPassed = viewModel.getReportFromLiveData() as ZCCalendarReport
        val properties = asyncProperties(viewModel) {
            this.loaderType = 999
            this.loaderText = ZCReportUIUtil.getLoaderMessageForAction(this@CalendarEventsListActivity,
                reportPassed, action.type)
            this.showAlertDialogForErrorOccurredCase = true
        }
        viewModel.executeAction(action, records, properties, ZCBaseUtil.isNetworkAvailable(this))
    }

    override fun getListViewModelHelperClass(): String? {
            return ListViewModelImplForCalendarReport::class.qualifiedName
        }

    override fun getCurrentRecordPositionInDetailView(
        zcReport: ZCReport, zcRecord: ZCRecord
    ): Int {
        return CalendarReportUtils.getCalendarReportRecords(zcReport as ZCCalendarReport)
            .indexOf(zcRecord)
    }

    override fun showOptionForBulkSelection(action: ZCAction) {
        TODO("Not yet implemented")
    }

    fun setListenerForToolbarButtons(mToolbar: Toolbar?) {
        mToolbar?.let {
            val backLayout = it.findViewById<RelativeLayout>(R.id.backCancelActionLayout)
            backLayout.setOnClickListener { onBackPressed() }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val context: ZCBaseActivity = this
        if (ZCBaseUtilKt.handlePopupWindowForDefaultActivityContainerImpl(context, requestCode, resultCode, data, true)) {
            return
        }
        if (ZCReportUIUtil.handleScriptActionsOrPendingUrlsInReport(
                context, null,
                requestCode, resultCode, data, viewModel,
            )
        ) {
            return
        }

        ZCBaseUtilKt.executeDefaultHandlingActionsForOnActivityResult(
            context, null, requestCode, resultCode, data
        )
        when (requestCode) {
            10 -> {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null && data.getBooleanExtra(
                            "OPENURL_AND_FINISH_THIS", false
                        )
                    ) {
                        setResult(Activity.RESULT_OK, data)
                        finish()
                        return
                    }
                    setResult(Activity.RESULT_OK)
                    buildAdapterForList(true)
                } else {
                    buildAdapterForList(true)
                }
            }

            16 -> {
                initiateRecordsRefresh()
                setResult(Activity.RESULT_OK)
            }

            // refresh unless the open url flow reports that it was cancelled
            21, 25, 27 -> {
                if (data == null || !data.getBooleanExtra("isCancelledOpenUrl", false) || resultCode == Activity.RESULT_OK) {
                    initiateRecordsRefresh()
                }
            }
        }
    }

    override fun handleScriptRefreshAction() {
        initiateRecordsRefresh()
    }

    override fun constructCustomScreenNameForAnalytics(): String? {
        val component = viewModel.zcComponent ?: return null
        val screenName = CreatorAnalyticsScreenNameUtil.ScreenNameBuilder()
            .creatorComponentBuilder()
            .componentType<ComponentValueBuilder.ReportValueBuilder>(CreatorAnalyticsScreenNameUtil.CreatorComponentType.REPORT_L1)
            .fromZCComponent(component)
            .finalizeValues()
            .screenName(ContextSpecificScreenConstants.Report.L1.CALENDER_MORE_EVENTS_LIST)
            .build()
        return screenName
    }

    @Deprecated("Allow user to execute action at any condition")
    override fun canExecuteAction(): Boolean {
        return super<ReportActionClientUIHelper>.canExecuteAction()
    }

    override fun executeReportUIActionAsync(action: ReportUIAction, info: UIActionInfo) {
        super<ReportActionClientUIHelper>.executeReportUIActionAsync(action, info)
    }

    override fun getViewToBeFrontForPrint(): View? = null

    override fun provideViewModel(): ZCComponentContainerViewModel {
        return ViewModelProvider(this)[CalendarReportViewModel::class.java]
    }

    companion object {
        private const val ACTION_ID__REPORT_UPDATE_AFTER_CACHE = 1000
    }
}
