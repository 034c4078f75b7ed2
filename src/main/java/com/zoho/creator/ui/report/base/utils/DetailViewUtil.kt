/*
 * Builds and fills detail-view layouts for a report datablock. getLayoutBuilder picks a table
 * builder or a ZML builder from the parent datablock's layout type. getViewUsingLayoutBuilder
 * creates the empty view for that builder, and setRecordUsingLayoutBuilder then binds a record
 * into it. All three calls must use the same builder, because the view created in the second step
 * is what the third step casts.
 */
package com.zoho.creator.ui.report.base.utils

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TableLayout
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.report.SubFormReportProperties
import com.zoho.creator.framework.model.components.report.ZCCell
import com.zoho.creator.framework.model.components.report.ZCDatablock
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.report.base.actions.ReportActionHandler
import com.zoho.creator.ui.report.base.detailview.LayoutBuilderHelper
import com.zoho.creator.ui.report.base.layoutbuilder.AbstractLayoutBuilder
import com.zoho.creator.ui.report.base.layoutbuilder.AbstractZmlLayoutBuilder
import com.zoho.creator.ui.report.base.layoutbuilder.DetailViewTableLayoutBuilder
import com.zoho.creator.ui.report.base.layoutbuilder.DetailViewZmlLayoutBuilder
import com.zoho.creator.ui.report.base.quickview.RecordItemLayoutBuilder

@Deprecated("Do not use this Util")
object DetailViewUtil {
    /**
     * The cell list is built before the layout type is checked, but only the table builder
     * receives it.
     */
    public fun getLayoutBuilder(context: Context, report: ZCReport, subFormReportProperties: SubFormReportProperties?, actionHandler: ReportActionHandler, layoutBuilderHelper: LayoutBuilderHelper, parentDataBlock: ZCDatablock, reportToConstruct: ZCReport, currentDetailViewDatablock: ZCDatablock) : AbstractLayoutBuilder {
        // Falls back to false when the context does not unwrap to an activity or the intent lacks
        // the OFFLINE_ENTRIES extra.
        val isOffline = ZCBaseUtilKt.unwrapContextForActivity(context)?.intent?.getBooleanExtra("OFFLINE_ENTRIES", false) ?: false
        val cellsForTableLayout = getCellsObjectForDatablockFields(currentDetailViewDatablock, reportToConstruct, isOffline)

        // -2 is the table layout type
        if(parentDataBlock.layoutType == -2){
            return DetailViewTableLayoutBuilder(context , report, subFormReportProperties, actionHandler, layoutBuilderHelper, currentDetailViewDatablock, reportToConstruct, cellsForTableLayout)
        }
        // Any layout type other than -2 goes through a RecordItemLayoutBuilder built on
        // reportToConstruct and the parent datablock.
        val recordItemLayoutBuilder = RecordItemLayoutBuilder(context, reportToConstruct, 2, parentDataBlock)
        return DetailViewZmlLayoutBuilder(context, report, subFormReportProperties, actionHandler, layoutBuilderHelper, recordItemLayoutBuilder)
    }

    /**
     * Turns each field name in the datablock into a cell with its type constant, display name and
     * field name, keeping datablock order. Names with no matching column or no type are dropped,
     * and offline mode also skips auto-number and section fields. For example, offline fields
     * [Name, ID (auto number), Notes] yield two cells, Name and Notes.
     */
    private fun getCellsObjectForDatablockFields(parentDatablock: ZCDatablock, reportToConstruct: ZCReport, isOffline: Boolean): List<ZCCell> {
        val cellList: MutableList<ZCCell> = mutableListOf()
        for (i in 0..<parentDatablock.datablockFieldsStringList.size) {
            val columnObj = reportToConstruct.getColumn(parentDatablock.datablockFieldsStringList.get(i))
            val fieldType = columnObj?.type
            if (columnObj != null && fieldType != null) {
                if (isOffline && (fieldType == ZCFieldType.AUTO_NUMBER || fieldType==ZCFieldType.SECTION)) {
                    continue
                }
                cellList.add(ZCCell(fieldType.fieldTypeIntegerConstant, columnObj.displayName!!, columnObj.fieldName))
            }
        }
        return cellList
    }

    /**
     * Table builders get a new white TableLayout at full width and wrap-content height, with 12dp
     * top and 14dp bottom padding. ZML builders supply their own record item view, and any other
     * builder yields null.
     */
    public fun getViewUsingLayoutBuilder(context: Context, reportToConstruct: ZCReport, datablock: ZCDatablock, layoutBuilder: AbstractLayoutBuilder): View? {
        if(layoutBuilder is DetailViewTableLayoutBuilder){
            val contextToInflate = context
            val tableLayout = TableLayout(contextToInflate)
            tableLayout.setBackgroundColor(Color.WHITE)
            val topPadding = ZCBaseUtil.dp2px(12, context)
            val bottomPadding = ZCBaseUtil.dp2px(14, context)
            tableLayout.setPadding(0, topPadding, 0, bottomPadding)
            val tableParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
            tableLayout.setLayoutParams(tableParams)

            val record = null
            // The table structure is built with no record here; values are bound later by
            // setRecordUsingLayoutBuilder.
            layoutBuilder.constructTableLayout(record, tableLayout)
            return tableLayout
        }
        else if(layoutBuilder is AbstractZmlLayoutBuilder){
            return layoutBuilder.getRecordItemLayout()
        }
        return null
    }

    /**
     * The table branch casts the view to TableLayout, so it must be the view
     * getViewUsingLayoutBuilder returned for this builder. A builder of neither kind leaves the
     * view unchanged.
     */
    fun setRecordUsingLayoutBuilder(view: View, layoutBuilder: AbstractLayoutBuilder, reportToConstruct: ZCReport, datablock: ZCDatablock, record: ZCRecord) {
        if(layoutBuilder is AbstractZmlLayoutBuilder){
            layoutBuilder.setRecordValuesForViews(view, record, datablock, reportToConstruct)
        }
        else if(layoutBuilder is DetailViewTableLayoutBuilder){
            layoutBuilder.setRecord(view as TableLayout, record)
        }
    }
}
