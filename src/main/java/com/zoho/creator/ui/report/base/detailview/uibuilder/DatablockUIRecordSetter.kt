/*
 * Fills a detail view's datablock sections with a record's values, either directly through the
 * holder's layout builder or by fetching a related report and listing its records.
 * setRecordToDatablock is the entry point: for block type 2 it uses related records already held
 * by the report, or else shows a progress bar and fetches them on the IO dispatcher through the
 * callback. After a fetch, onRelatedDatablockReportFetched binds the rows, a retry footer or an
 * error view. Each DataBlockUIHolder caches its layout builder and its status views across binds,
 * so later binds reuse them instead of adding duplicates.
 */
package com.zoho.creator.ui.report.base.detailview.uibuilder

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.Toast

import androidx.lifecycle.lifecycleScope

import com.zoho.creator.framework.businessusecase.ZCReportBusinessUtil
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.report.ZCDatablock
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.type.ZCRelatedReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCToast
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.ui.report.base.detailview.LayoutBuilderHelper
import com.zoho.creator.ui.report.base.detailview.relatedrecords.RelatedRecordsListActivity
import com.zoho.creator.ui.report.base.layoutbuilder.AbstractLayoutBuilder
import com.zoho.creator.ui.report.base.layoutbuilder.AbstractZmlLayoutBuilder
import com.zoho.creator.ui.report.base.layoutbuilder.DetailViewTableLayoutBuilder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * Shared by every holder it binds, so per-block state lives in each DataBlockUIHolder, not here.
 */
open class DatablockUIRecordSetter(
    private val context: Context,
    private val layoutBuilderHelper: LayoutBuilderHelper,
    private val datablockUIConstructor: DatablockUIConstructor,
    private val config: LayoutBuilderConfig,
    private val callback: DatablockUIBuilder.Callback
) {
    /**
     * Read only on the asynchronous fetch path, where it must be set first or the non-null
     * assertion throws.
     */
    @Deprecated("Check for proper flow")
    var viewContainerInfo: DetailViewViewContainerInfo? = null

    /**
     * Hides any retry footer and error text left from an earlier bind before choosing a path by
     * block type; blocks of other types get no binding.
     */
    fun setRecordToDatablock(
        baseRecordContextHolder: BaseRecordContextHolder,
        dataBlockUIHolder: DataBlockUIHolder,
        report: ZCReport,
        record: ZCRecord
    ) {
        val datablockSingleItemParentLinearLayout =
            dataBlockUIHolder.datablockSingleItemParentLinearLayout
        val datablock = dataBlockUIHolder.datablock
        dataBlockUIHolder.retryLayout?.visibility = View.GONE
        dataBlockUIHolder.errorTextView?.visibility = View.GONE
        if (datablock.blockType == 1) {
            // Type 1 blocks must already have a layout builder on the holder, or this assertion
            // throws.
            val layoutBuilder = dataBlockUIHolder.layoutBuilder!!
            setRecordToLayoutBuilder(
                datablockSingleItemParentLinearLayout,
                report,
                record,
                layoutBuilder,
                datablock
            )
        } else if (datablock.blockType == 2) {
            // Related records fetched earlier for this view and record are bound at once, with no
            // progress bar or network call.
            if (report.isRecordsFetchedForRelatedDatablock(datablock.viewID, record.recordId)) {
                val relatedReportForViewId = report.getRelatedReportForViewId(
                    datablock.viewID,
                    record.recordId
                )!!
                setRecordForRelatedDatablock(dataBlockUIHolder, report, record, relatedReportForViewId)
            } else {
                // Hides every child, including old rows and status views, so only the progress bar
                // shows while loading.
                var i = 0
                val childCount = datablockSingleItemParentLinearLayout.childCount
                while (true) {
                    if (i >= childCount) {
                        break
                    }
                    datablockSingleItemParentLinearLayout.getChildAt(i).visibility = View.GONE
                    i++
                }
                dataBlockUIHolder.progressBarLayout?.visibility = View.VISIBLE
                if (ZCBaseUtil.isNetworkAvailable(context)) {
                    addDatablockViewAsync(
                        baseRecordContextHolder,
                        dataBlockUIHolder,
                        report,
                        record
                    )
                } else {
                    // Offline, the progress bar just shown is hidden again and the retry footer
                    // takes its place.
                    dataBlockUIHolder.progressBarLayout?.visibility = View.GONE
                    showRetryLayoutForDatablock(
                        baseRecordContextHolder,
                        dataBlockUIHolder,
                        report,
                        record
                    )
                }
            }
        }
    }

    /**
     * Shows exactly one of the two containers for a table builder or a ZML builder; any other
     * builder type changes no visibility and only sets the tag.
     */
    protected fun setRecordToLayoutBuilder(
        datablockSingleRecordLayout: LinearLayout, report: ZCReport, record: ZCRecord, layoutBuilder: AbstractLayoutBuilder, datablock: ZCDatablock?
    ) {
        val layout = datablockSingleRecordLayout.findViewById<TableLayout>(R.id.tablelayoutInRelatedDataBlock)
        val zmlLayout = datablockSingleRecordLayout.findViewById<LinearLayout>(R.id.zmlLayout)
        if (layoutBuilder is DetailViewTableLayoutBuilder) {
            // The table layout is assumed present in the row layout for table builders.
            layoutBuilder.setRecord(layout!!, record)
            layout.setVisibility(View.VISIBLE)
            zmlLayout.setVisibility(View.GONE)
        } else if (layoutBuilder is AbstractZmlLayoutBuilder) {
            // ZML builders fill the view tree held as the first child of the ZML container.
            layoutBuilder.setRecordValuesForViews(
                zmlLayout.getChildAt(0), record, datablock, report
            )
            layout.setVisibility(View.GONE)
            zmlLayout.setVisibility(View.VISIBLE)
        }
        // The builder is stored as the row's tag so it can be found from the view later.
        datablockSingleRecordLayout.tag = layoutBuilder
    }

    /**
     * Creates the layout builder from the related report on first use and caches it on the holder,
     * so later binds of this holder reuse it.
     */
    private fun setRecordForRelatedDatablock(
        dataBlockUIHolder: DataBlockUIHolder, baseReport: ZCReport, baseRecord: ZCRecord,
        reportToConstruct: ZCRelatedReport
    ) {
        var datablockLayoutBuilder: AbstractLayoutBuilder? = dataBlockUIHolder.layoutBuilder
        if (datablockLayoutBuilder == null) {
            datablockLayoutBuilder = datablockUIConstructor
                .getLayoutBuilder(
                    dataBlockUIHolder.datablockSingleItemParentLinearLayout, baseReport,
                    dataBlockUIHolder.datablock, reportToConstruct as ZCReport, config
            )!!
            dataBlockUIHolder.layoutBuilder = datablockLayoutBuilder
        }
        dataBlockUIHolder.progressBarLayout?.visibility = View.GONE
        setRecordForRelatedDatablock(
            dataBlockUIHolder, baseRecord, datablockLayoutBuilder, reportToConstruct
        )
    }

    /**
     * Clears earlier rows, adds one row per related record with a divider between rows, and shows
     * or hides the no-records text.
     */
    open fun setRecordForRelatedDatablock(
        dataBlockUIHolder: DataBlockUIHolder, baseRecord: ZCRecord, layoutBuilder: AbstractLayoutBuilder,
        reportToConstruct: ZCRelatedReport
    ) {
        val datablockSingleItemParentLinearLayout =
            dataBlockUIHolder.datablockSingleItemParentLinearLayout
        val datablock = dataBlockUIHolder.datablock
        val records = reportToConstruct.records
        val detailViewDatablocksList = reportToConstruct.detailViewDatablocksList
        // The first datablock of the related report is handed to every row; if the report has
        // none, the method returns before any rows are cleared or added.
        val viewList = detailViewDatablocksList
            .getOrNull(0)
            ?: return

        removeRelatedRecordRows(dataBlockUIHolder)
        for (recordIndex in records.indices) {
            val singleRecordLayout = datablockUIConstructor.getDatablockSingleItemLayoutForLayoutBuilder(layoutBuilder)
            datablockSingleItemParentLinearLayout.addView(singleRecordLayout)
            val report = reportToConstruct as ZCReport
            val record = records[recordIndex]
            setRecordToLayoutBuilder(
                singleRecordLayout, report, record, layoutBuilder, viewList
            )
            // The divider check runs before the limit check, so with six records a divider still
            // sits between the fifth row and the view-more link.
            if (recordIndex != records.size - 1) {
                datablockSingleItemParentLinearLayout.addView(datablockUIConstructor.getDividerView())
            }
            // Unless all views are requested, stop after five records and offer a "view more" link
            if (config.constructAllViewForDatablock || records.size - 1 <= recordIndex || recordIndex != 4) {
                continue
            }
            // The view-more view is added after this bind's rows; its click listener captures
            // this base record.
            if (dataBlockUIHolder.viewMoreTextView == null) {
                dataBlockUIHolder.viewMoreTextView = datablockUIConstructor.getViewMoreRelatedRecordsView().also {
                    datablockSingleItemParentLinearLayout.addView(it)
                }
            }
            // The listener is set again on each bind, so it always opens the list for the record
            // bound last.
            dataBlockUIHolder.viewMoreTextView?.setOnClickListener {
                ZOHOCreator.addJAnalyticsEvent(14000)
                val intent = Intent(
                    context,
                    RelatedRecordsListActivity::class.java
                )
                intent.putExtra(
                    "LINKED_VIEW_JSON",
                    ZCReportBusinessUtil.getJsonForLinkingField(
                            reportToConstruct,
                            baseRecord.recordId
                        )
                )
                intent.putExtra(
                    "DATABLOCK_IDENTIFIER",
                    datablock.baseIdentifier
                )
                intent.putExtra(
                    "BASE_RECORD_ID",
                    baseRecord.recordId
                )
                layoutBuilderHelper.startActivityForResultForSameComponent(
                    intent,
                    55
                )
            }
            // Later records get no row; the full list is reached through the link.
            break
        }
        // The no-records view is created once per holder and then only toggled.
        if (records.isEmpty() && dataBlockUIHolder.noRecordsTextView == null) {
            dataBlockUIHolder.noRecordsTextView = datablockUIConstructor.getNoRecordsTextView().also {
                datablockSingleItemParentLinearLayout.addView(it)
            }
        }
        dataBlockUIHolder.noRecordsTextView?.visibility =
            if (records.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Walks children from last to first so each removal leaves the indices still to be visited
     * unchanged.
     */
    private fun removeRelatedRecordRows(dataBlockUIHolder: DataBlockUIHolder) {
        val parent = dataBlockUIHolder.datablockSingleItemParentLinearLayout
        // The status views are kept so their holder references stay attached; row layouts,
        // dividers and the view-more link are removed.
        val kept = setOf<Any?>(
            dataBlockUIHolder.progressBarLayout, dataBlockUIHolder.networkerrorfooterlayout,
            dataBlockUIHolder.retryLayout, dataBlockUIHolder.errorTextView, dataBlockUIHolder.noRecordsTextView
        )
        for (i in parent.childCount - 1 downTo 0) {
            if (parent.getChildAt(i) !in kept) parent.removeViewAt(i)
        }
        // The link was removed with the rows, so the reference is cleared and the next bind that
        // needs it builds a fresh one.
        dataBlockUIHolder.viewMoreTextView = null
    }

    private fun showRetryLayoutForDatablock(
        baseRecordContextHolder: BaseRecordContextHolder,
        dataBlockUIHolder: DataBlockUIHolder,
        baseReport: ZCReport,
        baseRecord: ZCRecord
    ) {
        // The retry footer is reused if it exists, is made only once per holder, and is attached
        // again if a retry detached it.
        val retryLayout = dataBlockUIHolder.networkerrorfooterlayout
            ?: (datablockUIConstructor
                .createRetryLayoutForParentRelativeLayout().also {
                    dataBlockUIHolder.networkerrorfooterlayout = it
                    dataBlockUIHolder.datablockSingleItemParentLinearLayout.addView(it)
                })
        // A footer made just above already has a parent; this re-adds only one that a retry click
        // detached.
        if (retryLayout.parent == null) {
            dataBlockUIHolder.datablockSingleItemParentLinearLayout.addView(retryLayout)
        }
        retryLayout.visibility = View.VISIBLE

        // The listener is set on each call, so the latest holder, report and record are the ones a
        // retry fetches for.
        retryLayout
            .findViewById<View>(R.id.retryLayout)
            .setOnClickListener {
                if (ZCBaseUtil.isNetworkAvailable(context)) {
                    // Detaching the footer takes it out of sight while the progress bar shows; a
                    // failed retry attaches it again above.
                    dataBlockUIHolder.datablockSingleItemParentLinearLayout.removeView(retryLayout)
                    dataBlockUIHolder.progressBarLayout?.visibility = View.VISIBLE
                    addDatablockViewAsync(baseRecordContextHolder, dataBlockUIHolder, baseReport, baseRecord)
                } else {
                    val resources = context.resources
                    ZCToast.makeText(
                        context,
                        resources.getString(R.string.commonerror_nonetwork),
                        Toast.LENGTH_SHORT
                    ).show(true)
                }
            }
    }

    /**
     * Creates the error view once per holder and makes it visible; it stays visible until the next
     * setRecordToDatablock hides it.
     */
    private fun showErrorOccurredView(dataBlockUIHolder: DataBlockUIHolder, record: ZCRecord) {
        var errorTextView = dataBlockUIHolder.errorTextView
        if (errorTextView == null) {
            val errorOccurredView = datablockUIConstructor.createErrorOccurredView()
            dataBlockUIHolder
                .datablockSingleItemParentLinearLayout
                .addView(errorOccurredView)
            dataBlockUIHolder.errorTextView = errorOccurredView
            errorTextView = errorOccurredView
        }
        errorTextView.visibility = View.VISIBLE
    }

    /**
     * Runs the fetch either by blocking the calling thread until it ends or in the view
     * lifecycle's coroutine scope.
     */
    private fun addDatablockViewAsync(
        baseRecordContextHolder: BaseRecordContextHolder,
        dataBlockUIHolder: DataBlockUIHolder,
        baseReport: ZCReport,
        baseRecord: ZCRecord
    ) {
        if (config.runAsyncTaskSerially) {
            // runBlocking holds the caller until the IO work and the binding are done, so the
            // block is filled when this returns.
            runBlocking {
                fetchRelatedDatablock(
                    baseRecordContextHolder,
                    dataBlockUIHolder,
                    baseReport,
                    baseRecord
                )
            }
            return
        }

        // androidx lifecycleScope runs this on the main dispatcher and cancels it when the view
        // lifecycle is destroyed, so no binding happens after that.
        viewContainerInfo!!
            .viewLifecycleOwner
            .lifecycleScope
            .launch {
                fetchRelatedDatablock(
                    baseRecordContextHolder,
                    dataBlockUIHolder,
                    baseReport,
                    baseRecord
                )
            }
    }

    /**
     * Only the callback's network call moves to the IO dispatcher; every UI change stays in the
     * caller's context.
     */
    private suspend fun fetchRelatedDatablock(
        baseRecordContextHolder: BaseRecordContextHolder,
        dataBlockUIHolder: DataBlockUIHolder,
        baseReport: ZCReport,
        baseRecord: ZCRecord
    ) {
        val relatedReport: ZCRelatedReport
        try {
            // A ZCException from the fetch goes to the handler with a null report so it can show a
            // retry or error view.
            relatedReport = withContext(Dispatchers.IO) {
                callback.fetchRelatedDatablockSync(
                    dataBlockUIHolder.datablock,
                    baseRecord
                )
            }
        } catch (zcException: ZCException) {
            zcException.printStackTrace()
            onRelatedDatablockReportFetched(
                baseRecordContextHolder,
                dataBlockUIHolder,
                baseReport,
                baseRecord,
                null,
                zcException
            )
            return
        }
        // A ZCException thrown while binding the fetched report is also sent to the handler, as an
        // exception with a null report.
        try {
            onRelatedDatablockReportFetched(
                baseRecordContextHolder,
                dataBlockUIHolder,
                baseReport,
                baseRecord,
                relatedReport,
                null
            )
        } catch (zcException: ZCException) {
            zcException.printStackTrace()
            onRelatedDatablockReportFetched(
                baseRecordContextHolder,
                dataBlockUIHolder,
                baseReport,
                baseRecord,
                null,
                zcException
            )
        }
    }

    /**
     * Exactly one of the report and exception is expected to be non-null; the report is asserted
     * non-null when no exception is given.
     */
    private fun onRelatedDatablockReportFetched(
        baseRecordContextHolder: BaseRecordContextHolder,
        dataBlockUIHolder: DataBlockUIHolder,
        baseReport: ZCReport,
        baseRecord: ZCRecord,
        updatedRelatedReport: ZCRelatedReport?,
        exception: ZCException?
    ) {
        // The holder may have been rebound to another record while fetching
        if (baseRecordContextHolder.mappedRecord != baseRecord) return

        // The progress bar is hidden on both branches before the block shows rows, retry or error.
        if (exception != null) {
            dataBlockUIHolder.progressBarLayout?.visibility = View.GONE
            // Exception type 1 offers a retry footer; every other type shows the error text, which
            // has no retry action.
            if (exception.type == 1) {
                showRetryLayoutForDatablock(
                    baseRecordContextHolder,
                    dataBlockUIHolder,
                    baseReport,
                    baseRecord
                )
            } else {
                showErrorOccurredView(dataBlockUIHolder, baseRecord)
            }
        } else {
            dataBlockUIHolder.progressBarLayout?.visibility = View.GONE
            setRecordForRelatedDatablock(
                dataBlockUIHolder,
                baseReport,
                baseRecord,
                updatedRelatedReport!!
            )
        }
    }
}
