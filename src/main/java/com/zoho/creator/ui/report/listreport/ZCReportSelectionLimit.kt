package com.zoho.creator.ui.report.listreport

import com.zoho.creator.framework.model.components.report.ZCActionType
import com.zoho.creator.framework.model.components.report.type.ZCReport

/**
 * How many records one bulk action may take: the Creator API acts on at most 200 records in one
 * request, whatever the action (null: no action chosen yet). Written for the table view from its
 * callers (ZCReport.getMaxRecordSelectionForAction).
 */
fun ZCReport.Companion.getMaxRecordSelectionForAction(actionType: ZCActionType?): Int {
    return 200
}
