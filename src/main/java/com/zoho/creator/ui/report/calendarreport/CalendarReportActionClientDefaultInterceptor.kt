/*
 * Default action interceptor for the calendar report. When a record-summary action builds an
 * intent, it copies two extras from the current activity's intent onto the outgoing one: the
 * calendar event id (default -1) and the start index in the records list (default 0). Both
 * handleAction overloads return false.
 */
package com.zoho.creator.ui.report.calendarreport

import android.content.Intent

import androidx.appcompat.app.AppCompatActivity

import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCActionType
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.ui.report.base.actions.ReportActionClientInterceptor

class CalendarReportActionClientDefaultInterceptor(private val activity : AppCompatActivity): ReportActionClientInterceptor {
  override fun customizeIntentDataForAction(intent: Intent?, action: ZCAction?) {
    if(intent != null && action?.type == ZCActionType.RECORD_SUMMARY){
      intent.putExtra("CALENDAR_EVENT_ID",activity.intent.getLongExtra("CALENDAR_EVENT_ID", -1))
      intent.putExtra("FROM_INDEX_IN_RECORDSLIST",activity.intent.getIntExtra("FROM_INDEX_IN_RECORDSLIST",0))

    }
  }

  override fun handleAction(action: ZCAction): Boolean {
    return false
  }

  override fun handleAction(action: ZCAction, records: List<ZCRecord>): Boolean {
    return false
  }
}
