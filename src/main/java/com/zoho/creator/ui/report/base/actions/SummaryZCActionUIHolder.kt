/*
 * Summary-report counterpart of the list action holder: it has the same constructor, plus a
 * settable refreshed-records slot that starts null.
 */
package com.zoho.creator.ui.report.base.actions

import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.utils.parser.components.report.model.ReportDataParsedModel

class SummaryZCActionUIHolder(
    action: ZCAction,
    recordIds: List<String>,
    actionResult: ZCActionResult?
) :
    ZCActionUIHolder(action, recordIds, actionResult) {
    var refreshedRecords: ReportDataParsedModel? = null
}
