/*
 * Shows a report's records in a CustomRecyclerView as a vertical list. updateReportAsync builds
 * the item layout model on the IO dispatcher, then back in the lifecycle scope installs an action
 * handler and an adapter and runs the caller's callback. buildListView does the same steps on the
 * calling thread. ClientHelper supplies the action handler and may supply its own adapter.
 * updateRecordsInAdapter needs an adapter already in place, so it must follow one of the build
 * calls.
 */
package com.zoho.creator.ui.report.base.listview

import android.content.Context

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import com.zoho.creator.customviews.customrecyclerview.CustomRecyclerView
import com.zoho.creator.framework.model.components.report.GroupingSupportedReport
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.report.base.actions.ReportActionHandler
import com.zoho.creator.ui.report.base.detailview.ListViewModelHelper
import com.zoho.creator.ui.report.base.quickview.RecordItemLayoutBuilder
import com.zoho.creator.ui.report.base.quickview.RecordListAdapter
import com.zoho.creator.ui.report.base.viewmodels.ReportBaseViewModel.ReportObjectHolder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ListViewImplHelperForRecyclerView(private val mActivity: ZCBaseActivity,
                                        private val fragment: ZCFragment?,
                                        private val lifecycleOwner: LifecycleOwner,
    private val recyclerView: CustomRecyclerView,
    private val listViewModelHelper: ListViewModelHelper,
    private val clientHelper: ClientHelper
) {
    var actionHandler: ReportActionHandler? = null
        private set

    private val uiContext: Context

    init {
        // Uses the fragment's context when there is one, and falls back to the activity when the
        // fragment or its context is null.
        uiContext = fragment?.context ?: mActivity

        // Keeps any existing LinearLayoutManager or subclass; only a missing or different manager
        // is replaced.
        if (recyclerView.layoutManager !is LinearLayoutManager) {
            recyclerView.layoutManager = LinearLayoutManager(uiContext)
        }

    }

    private suspend fun buildLayoutBuilderAsync(report: ZCReport): RecordItemLayoutBuilder = withContext(Dispatchers.IO) {
        buildLayoutBuilder(report)
    }

    private fun buildLayoutBuilder(report: ZCReport): RecordItemLayoutBuilder {
        val recordItemLayoutBuilder = RecordItemLayoutBuilder(uiContext, report, 1)
        recordItemLayoutBuilder.buildLayoutModel()
        return recordItemLayoutBuilder
    }

    /**
     * The coroutine is bound to lifecycleOwner, so if that owner is destroyed before the build
     * finishes, func is never called.
     */
    fun <T : ZCReport> updateReportAsync(reportObjectHolder: ReportObjectHolder<T>, func: () -> Unit) {
        lifecycleOwner.lifecycleScope.launch {
            val recordItemLayoutBuilder = buildLayoutBuilderAsync(reportObjectHolder.report)
            initializeComponents(reportObjectHolder, recordItemLayoutBuilder)
            func()
        }
    }

    private fun <T : ZCReport> initializeComponents(
        reportObjectHolder: ReportObjectHolder<T>,
        recordItemLayoutBuilder: RecordItemLayoutBuilder
    ) {
        // Must be set before the adapter is built, because the default adapter reads actionHandler
        // with a non-null assertion.
        actionHandler = clientHelper.provideActionHandler(reportObjectHolder.report)
        val adapter = getRecordListAdapter(reportObjectHolder, recordItemLayoutBuilder)
        recyclerView.adapter = adapter
    }

    fun updateRecordsInAdapter() {
        val report = listViewModelHelper.getReportViewModel().requireReportFromLiveData()
        // Throws if no RecordListAdapter is installed yet.
        val adapter = recyclerView.adapter as RecordListAdapter
        // Grouped reports pass their groups along with the records; other reports pass null
        // groups.
        if (report is GroupingSupportedReport) {
            adapter.setRecords(report.getGroups(), getRecords())
        } else {
            adapter.setRecords(null, getRecords())
        }
    }

    private fun <T : ZCReport> getRecordListAdapter(
        reportObjectHolder: ReportObjectHolder<T>,
        recordItemLayoutBuilder: RecordItemLayoutBuilder
    ): RecordListAdapter {
        // An adapter from the client wins; only when it returns null is the default one built,
        // with no listener.
        return clientHelper.getRecordListAdapter(reportObjectHolder, recordItemLayoutBuilder) ?: RecordListAdapter(
            mActivity,
            fragment,
            reportObjectHolder.report,
            getRecords(),
            recordItemLayoutBuilder,
            listener = null,
            actionHandler!!
        )
    }

    private fun getRecords(): List<ZCRecord> = listViewModelHelper.getRecords()

    /**
     * Gives null when no adapter is set; throws for an adapter of another type.
     */
    fun getAdapter() = recyclerView.adapter as RecordListAdapter?

    fun <T : ZCReport> buildListView(reportObjectHolder: ReportObjectHolder<T>) {
        // Builds the layout model on the calling thread, unlike updateReportAsync.
        initializeComponents(reportObjectHolder, buildLayoutBuilder(reportObjectHolder.report))
    }

    interface ClientHelper {
        fun provideActionHandler(report: ZCReport): ReportActionHandler
        fun <T : ZCReport> getRecordListAdapter(reportObjectHolder: ReportObjectHolder<T>,
                                recordItemLayoutBuilder: RecordItemLayoutBuilder): RecordListAdapter? = null
    }
}
