/*
 * Action holder for list reports that adds a mutable slot for refreshed record data, which stays
 * null until it is assigned.
 */
package com.zoho.creator.ui.report.base.actions

import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.utils.parser.components.report.model.ReportDataParsedModel

class ListReportZCActionUIHolder(
    action: ZCAction,
    recordIds: List<String>,
    actionResult: ZCActionResult?
) :
    ZCActionUIHolder(action, recordIds, actionResult) {
    var refreshedRecords: ReportDataParsedModel? = null
}
