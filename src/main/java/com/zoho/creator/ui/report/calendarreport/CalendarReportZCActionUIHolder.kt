/*
 * Carries an action's outcome for the calendar report. It is created by the view model's
 * provideZCActionUIHolder.
 */
package com.zoho.creator.ui.report.calendarreport

import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.utils.parser.components.report.model.ReportDataParsedModel
import com.zoho.creator.ui.report.base.actions.ZCActionUIHolder

class CalendarReportZCActionUIHolder(action: ZCAction, recordIds: List<String>, actionResult: ZCActionResult?) : ZCActionUIHolder(action, recordIds, actionResult) {
    /**
     * Stays null until assigned; it holds parsed report data for refreshed records.
     */
    var refreshedRecords: ReportDataParsedModel? = null
}
