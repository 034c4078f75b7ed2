/*
 * Bundles a report UI action, its info and an optional result, plus a settable slot for refreshed
 * record data.
 */
package com.zoho.creator.ui.report.base.actions

import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.utils.parser.components.report.model.ReportDataParsedModel
import com.zoho.creator.ui.report.base.model.ReportUIAction
import com.zoho.creator.ui.report.base.model.UIActionInfo

class ReportUIActionHolder(val action: ReportUIAction, val uiActionInfo: UIActionInfo, val actionResult: ZCActionResult?) {
    var refreshedRecords: ReportDataParsedModel? = null
}
