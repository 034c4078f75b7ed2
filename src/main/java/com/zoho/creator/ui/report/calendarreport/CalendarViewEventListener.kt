/*
 * Defines the callbacks a calendar view raises; only setCustomNavigationMenuAction has an empty
 * default, so implementers can omit it.
 */
package com.zoho.creator.ui.report.calendarreport

import com.zoho.creator.framework.model.components.report.ZCRecordAction

interface CalendarViewEventListener {
    fun onReportDataChangeActionPerformed()
    fun onRecordsListUpdatedInUI()
    fun setCustomNavigationMenuAction(recordAction: ZCRecordAction?) {

    }
}
