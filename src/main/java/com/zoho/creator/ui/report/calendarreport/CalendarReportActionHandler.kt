/*
 * Routes calendar-specific report actions to screens and passes every other action type to the
 * base handler. Adding a record on a selected date asks the form helper for an add-record intent
 * with the chosen start, end and group, and starts it with request code 15. Showing an event list
 * opens CalendarEventsListActivity with the selected date, group and an optional event position,
 * using request code 23. If the action info does not match its action, only a warning is logged.
 */
package com.zoho.creator.ui.report.calendarreport

import android.content.Intent
import android.text.format.DateFormat
import android.util.Log

import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.report.base.ReportCustomProperties
import com.zoho.creator.ui.report.base.ZCViewUtil
import com.zoho.creator.ui.report.base.actions.ReportActionClientUIHelper
import com.zoho.creator.ui.report.base.actions.ReportActionHandler
import com.zoho.creator.ui.report.base.model.ReportUIActionType
import com.zoho.creator.ui.report.base.model.UIActionInfo
import com.zoho.creator.ui.report.calendarreport.model.AddEventActionInfo
import com.zoho.creator.ui.report.calendarreport.model.CalendarReportUIAction
import com.zoho.creator.ui.report.calendarreport.model.ShowEventsListActionInfo

class CalendarReportActionHandler(
        activity: ZCBaseActivity,
        fragment: ZCFragment?,
        component: ZCComponent?,
        report: ZCReport,
        clientUIHelper: ReportActionClientUIHelper,
        customProperties: ReportCustomProperties?,
) :
        ReportActionHandler(
                activity,
                fragment,
                component,
                report,
                clientUIHelper,
                customProperties
        ) {

    override fun executeAction(action: ReportUIActionType, actionInfo: UIActionInfo) {
        when {
            action is CalendarReportUIAction -> {
                when (action) {
                    CalendarReportUIAction.ADD_RECORD_ON_SELECTED_DATE -> {
                        if (actionInfo is AddEventActionInfo) {
                            executeAddRecordAction(actionInfo)
                        } else {
                            Log.w(TAG, "AddEventActionInfo data missing")
                        }
                    }

                    CalendarReportUIAction.SHOW_EVENTS_LIST -> {
                        if (actionInfo is ShowEventsListActionInfo) {
                            startEventListActivity(actionInfo)
                        } else {
                            Log.w(TAG, "ShowEventsListActionInfo data missing")
                        }
                    }
                }
            }

            else -> super.executeAction(action, actionInfo)
        }
    }

    private fun startEventListActivity(actionInfo: ShowEventsListActionInfo) {
        val intent = Intent(activity, CalendarEventsListActivity::class.java)
        ZCViewUtil.copyOpenUrlStatesToNewIntent(activity, intent)
        intent.putExtra("Group_Position", actionInfo.selectedGroupPosition)
        // The date travels as a yyyy-MM-dd string, not as a Calendar, so the receiver must parse
        // that pattern.
        intent.putExtra("Selected_Date", DateFormat.format("yyyy-MM-dd", actionInfo.selectedDate.time) as String)
        // The event id and start index are added only when present, under the same keys and types
        // that CalendarReportActionClientDefaultInterceptor reads with getLongExtra and
        // getIntExtra; when absent, that reader falls back to -1 and 0.
        actionInfo.eventId?.let {
            intent.putExtra("CALENDAR_EVENT_ID", it.toLong())
        }
        actionInfo.eventsStartIndex?.let {
            intent.putExtra("FROM_INDEX_IN_RECORDSLIST", it.toInt())
        }
        // The HTML-view and popup flags, and the iframe helper key, are forwarded from the current
        // activity's intent; flags missing there become false.
        intent.putExtra("ISFROMHTMLVIEW", activity.intent.getBooleanExtra("ISFROMHTMLVIEW", false))
        intent.putExtra("openAsPopup", activity.intent.getBooleanExtra("openAsPopup", false))
        intent.putExtra("IFRAME_HELPER_OBJECT_KEY_FOR_POPUP", activity.intent.getStringExtra("IFRAME_HELPER_OBJECT_KEY_FOR_POPUP"))
        intent.putExtra("openAsPopup", activity.intent.getBooleanExtra("openAsPopup", false))
        startActivityCompactForReport(intent, 23)
    }

    private fun executeAddRecordAction(actionInfo: AddEventActionInfo) {
        val intent = formModuleHelper.getAddRecordIntent(
                customProperties?.addReportProperties,
                actionInfo.startDate,
                actionInfo.endDate,
                actionInfo.selectedGroup
        )
        startActivityCompact(intent, 15)
    }

    companion object {
        const val TAG = "CalendarReportActionHandler"
    }
}
