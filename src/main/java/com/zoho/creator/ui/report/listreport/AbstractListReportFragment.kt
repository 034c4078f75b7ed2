/*
 * Base fragment for list-style reports that shows records in a vertical RecyclerView. The view is
 * inflated in onCreateView and the RecyclerView gets its layout manager in onViewCreated.
 * Subclasses then call updateReportAsync, which builds the record item layout on the IO
 * dispatcher, creates the action handler and adapter, and runs a callback. Later data changes go
 * through updateRecordsInAdapter, which needs that adapter to be set already. Subclasses choose
 * which records to show and which action handler to use.
 */
package com.zoho.creator.ui.report.listreport

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import com.zoho.creator.customviews.customrecyclerview.CustomLinearLayoutManager
import com.zoho.creator.customviews.customrecyclerview.CustomRecyclerView
import com.zoho.creator.framework.model.components.report.GroupingSupportedReport
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.report.base.ReportBaseFragment
import com.zoho.creator.ui.report.base.ReportCustomProperties
import com.zoho.creator.ui.report.base.actions.ReportActionClientUIHelper
import com.zoho.creator.ui.report.base.actions.ReportActionHandler
import com.zoho.creator.ui.report.base.quickview.RecordItemLayoutBuilder
import com.zoho.creator.ui.report.base.quickview.RecordListAdapter
import com.zoho.creator.ui.report.base.viewmodels.ReportBaseViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class AbstractListReportFragment<customProperties : ReportCustomProperties> : ReportBaseFragment<customProperties>(), ReportActionClientUIHelper {

    protected lateinit var recyclerView: CustomRecyclerView
    protected var actionHandler: ReportActionHandler? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_abstract_listreport_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.list_report_recyclerview)
        recyclerView.layoutManager = CustomLinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
    }

    /**
     * Runs layout model building on the IO dispatcher and returns the builder once its model is
     * ready.
     */
    private suspend fun buildLayoutBuilder(report: ZCReport): RecordItemLayoutBuilder {
        return withContext(Dispatchers.IO) {
            val layoutBuilder = RecordItemLayoutBuilder(requireContext(), report, 1)
            layoutBuilder.buildLayoutModel()
            layoutBuilder
        }
    }

    /**
     * The action handler must be set before the adapter is created, because getRecordListAdapter
     * dereferences it with !!.
     */
    private fun <T : ZCReport> initializeComponents(reportObjectHolder: ReportBaseViewModel.ReportObjectHolder<T>, recordItemLayoutBuilder: RecordItemLayoutBuilder) {
        actionHandler = provideActionHandler(reportObjectHolder.report)
        recyclerView.adapter = getRecordListAdapter(reportObjectHolder, recordItemLayoutBuilder)
    }

    protected open fun <T : ZCReport> getRecordListAdapter(reportObjectHolder: ReportBaseViewModel.ReportObjectHolder<T>, recordItemLayoutBuilder: RecordItemLayoutBuilder): RecordListAdapter {
        // Subclasses may override this to supply another adapter; this version throws if
        // actionHandler is still null.
        return RecordListAdapter(mActivity, this, reportObjectHolder.report, getRecords(reportObjectHolder.report), recordItemLayoutBuilder, null, actionHandler!!)
    }

    protected fun <T : ZCReport> updateReportAsync(reportObjectHolder: ReportBaseViewModel.ReportObjectHolder<T>, func: () -> Unit) {
        // The work is cancelled with the view's lifecycle; after the IO step the coroutine resumes
        // on the main thread, where the adapter is set and func runs.
        viewLifecycleOwner.lifecycleScope.launch {
            val recordItemLayoutBuilder = buildLayoutBuilder(reportObjectHolder.report)
            initializeComponents(reportObjectHolder, recordItemLayoutBuilder)
            func()
        }
    }

    fun updateRecordsInAdapter(report: ZCReport, isToUseDiffUtil: Boolean) {
        // Requires updateReportAsync to have installed a RecordListAdapter first, otherwise the
        // cast fails.
        val recordListAdapter = recyclerView.adapter as RecordListAdapter
        // Grouped reports pass their groups alongside the records; other reports pass null groups.
        if (report is GroupingSupportedReport) {
            recordListAdapter.setRecords(report.getGroups(), getRecords(report), isToUseDiffUtil)
        } else {
            recordListAdapter.setRecords(null, getRecords(report), isToUseDiffUtil)
        }
    }

    protected abstract fun getRecords(report: ZCReport): List<ZCRecord>

    protected abstract fun provideActionHandler(report: ZCReport): ReportActionHandler

    protected abstract fun <T : ZCReport> provideViewModel(): ReportBaseViewModel<T>
}
