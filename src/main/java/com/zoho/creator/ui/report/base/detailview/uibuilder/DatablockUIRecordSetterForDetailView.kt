/*
 * Fills a related-records datablock in a detail view with the records of a related report, reusing
 * record layouts already inside the parent LinearLayout and adding new ones only when none are
 * left. Each record layout is followed by its divider, and record layouts are found by their
 * datablock_table_layout id through getDatablockRecordLayoutFromParent, so the parent's children
 * must keep that layout-then-divider order. Unless the config asks for every record, rendering
 * stops after the fifth record and a view-more view opens RelatedRecordsListActivity. Layouts left
 * over from an earlier, longer fill are then hidden, and an empty record list shows a no-records
 * view.
 */
package com.zoho.creator.ui.report.base.detailview.uibuilder

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout

import com.zoho.creator.framework.businessusecase.ZCReportBusinessUtil
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.type.ZCRelatedReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.ui.report.base.detailview.LayoutBuilderHelper
import com.zoho.creator.ui.report.base.detailview.relatedrecords.RelatedRecordsListActivity
import com.zoho.creator.ui.report.base.layoutbuilder.AbstractLayoutBuilder

class DatablockUIRecordSetterForDetailView(
    private val context: Context,
    private val layoutBuilderHelper: LayoutBuilderHelper,
    private val datablockUIConstructor: DatablockUIConstructor,
    private val config: LayoutBuilderConfig,
    callback: DatablockUIBuilder.Callback
) : DatablockUIRecordSetter(context, layoutBuilderHelper, datablockUIConstructor, config, callback) {

    override fun setRecordForRelatedDatablock(
        dataBlockUIHolder: DataBlockUIHolder,
        baseRecord: ZCRecord,
        layoutBuilder: AbstractLayoutBuilder,
        reportToConstruct: ZCRelatedReport
    ) {
        val datablockSingleItemParentLinearLayout = dataBlockUIHolder.datablockSingleItemParentLinearLayout
        val dataBlock = dataBlockUIHolder.datablock
        val records = reportToConstruct.records
        val detailViewDatablocksList = reportToConstruct.detailViewDatablocksList
        // With no datablock definition, the method returns before touching any view, so the
        // previous content stays as it was.
        val relatedDatablock = detailViewDatablocksList.getOrNull(0) ?: return

        // Starts at -1 so that the first increment makes the first search begin at child 0.
        var layoutCounter = -1

        keyLoop@for ((i, record) in records.withIndex()) {
            layoutCounter++
            var recordLayoutLLId = getDatablockRecordLayoutFromParent(datablockSingleItemParentLinearLayout, layoutCounter)
            // Nothing left to reuse, so a new layout and divider are appended at the end, and the
            // search is repeated to get the new layout's index.
            if (recordLayoutLLId == -1) {
                datablockSingleItemParentLinearLayout.addView(datablockUIConstructor.getDatablockSingleItemLayoutForLayoutBuilder(layoutBuilder))
                datablockSingleItemParentLinearLayout.addView(datablockUIConstructor.getDividerView())
                recordLayoutLLId = getDatablockRecordLayoutFromParent(datablockSingleItemParentLinearLayout, layoutCounter)
            }
            val recordLayoutLL = datablockSingleItemParentLinearLayout.getChildAt(recordLayoutLLId) as LinearLayout
            recordLayoutLL.visibility = View.VISIBLE
            // The child right after a record layout is its divider, which is hidden only under the
            // last record.
            datablockSingleItemParentLinearLayout.getChildAt(recordLayoutLLId + 1).visibility = if (records.size - 1 == i) View.GONE else View.VISIBLE
            setRecordToLayoutBuilder(recordLayoutLL, reportToConstruct as ZCReport, record, layoutBuilder, relatedDatablock)
            // Each search then starts just past the layout used now, so layouts are reused in
            // order.
            layoutCounter = recordLayoutLLId
            // Only the first five related records are shown inline; the rest are reached via "view more"
            if (!config.constructAllViewForDatablock && records.size - 1 > i && i == 4) {
                // The view is created once per holder; later fills only show it again and replace
                // its click listener.
                if (dataBlockUIHolder.viewMoreTextView == null) {
                    dataBlockUIHolder.viewMoreTextView = datablockUIConstructor.getViewMoreRelatedRecordsView()
                    datablockSingleItemParentLinearLayout.addView(dataBlockUIHolder.viewMoreTextView)
                }
                dataBlockUIHolder.viewMoreTextView?.visibility = View.VISIBLE
                dataBlockUIHolder.viewMoreTextView?.setOnClickListener {
                    ZOHOCreator.addJAnalyticsEvent(14000)
                    val relatedRecoedsListIntent = Intent(context, RelatedRecordsListActivity::class.java)
                    relatedRecoedsListIntent.putExtra(
                        "LINKED_VIEW_JSON",
                        ZCReportBusinessUtil.getJsonForLinkingField(reportToConstruct as ZCReport, baseRecord.recordId)
                    )
                    relatedRecoedsListIntent.putExtra("DATABLOCK_IDENTIFIER", dataBlock.baseIdentifier)
                    relatedRecoedsListIntent.putExtra("BASE_RECORD_ID", baseRecord.recordId)
                    // The intent carries the linking JSON, datablock identifier and base record
                    // id, and starts with request code 55.
                    layoutBuilderHelper.startActivityForResultForSameComponent(relatedRecoedsListIntent, 55)
                }
                // After the break, layoutCounter holds the index of the fifth record layout.
                break@keyLoop
            }
        }

        // Example: with three records and five layouts left from before at 0, 2, 4, 6 and 8,
        // layoutCounter ends at 4. The search from 5 finds 6, and children 6 to the end are
        // hidden.
        layoutCounter += 1
        var recordLayoutLLId = getDatablockRecordLayoutFromParent(datablockSingleItemParentLinearLayout, layoutCounter)
        if (recordLayoutLLId != -1) {
            for (index in recordLayoutLLId until datablockSingleItemParentLinearLayout.childCount) {
                datablockSingleItemParentLinearLayout.getChildAt(index).visibility = View.GONE
            }
        }

        // The no-records view is created lazily, once per holder, and after that only its
        // visibility changes.
        if (records.isEmpty() && dataBlockUIHolder.noRecordsTextView == null) {
            dataBlockUIHolder.noRecordsTextView = datablockUIConstructor.getNoRecordsTextView()
            datablockSingleItemParentLinearLayout.addView(dataBlockUIHolder.noRecordsTextView)
        }
        dataBlockUIHolder.noRecordsTextView?.visibility = if (records.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Returns the index of the first record layout at or after startIndex, or -1 when there is
     * none, which tells the caller to append a new one.
     */
    private fun getDatablockRecordLayoutFromParent(
        datablockSingleItemParentLinearLayout: LinearLayout,
        startIndex: Int
    ): Int {
        for (i in startIndex until datablockSingleItemParentLinearLayout.childCount) {
            if (datablockSingleItemParentLinearLayout.getChildAt(i).id == R.id.datablock_table_layout) {
                return i
            }
        }
        return -1
    }
}
