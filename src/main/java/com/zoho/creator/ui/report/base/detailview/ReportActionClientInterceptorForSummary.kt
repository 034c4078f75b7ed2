/*
 * Intercepts report actions on the record summary. A delete or duplicate on exactly one record
 * opens a confirmation dialog, and the action runs through the client UI helper only when OK is
 * pressed. handleAction returns true in that case and false otherwise, and the record-less
 * overload never intercepts.
 */
package com.zoho.creator.ui.report.base.detailview

import android.content.Intent
import androidx.appcompat.app.AlertDialog
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCActionType
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.ui.report.base.ZCViewUtil
import com.zoho.creator.ui.report.base.actions.ReportActionClientInterceptor
import com.zoho.creator.ui.report.base.actions.ReportActionClientUIHelper

class ReportActionClientInterceptorForSummary(private val activity: ZCBaseActivity, private val report: ZCReport, private val clientUIHelper: ReportActionClientUIHelper): ReportActionClientInterceptor {

    /**
     * Defers entirely to the interface's default implementation.
     */
    override fun customizeIntentDataForAction(intent: Intent?, action: ZCAction?) {
        super<ReportActionClientInterceptor>.customizeIntentDataForAction(intent, action)
    }

    override fun handleAction(action: ZCAction, records: List<ZCRecord>): Boolean {
        var isToInterceptShowingPopup = false
        // Other action types, or more or fewer than one record, leave the flag false, so nothing
        // is intercepted.
        if((action.type == ZCActionType.DELETE || action.type == ZCActionType.DUPLICATE) && records.size == 1){
            isToInterceptShowingPopup = true

            // Picks the confirmation text by action type; any non-delete action reaching here is a
            // duplicate.
            val resourceForMesg = if(action.type == ZCActionType.DELETE){
                R.string.recordsummary_deleteconfirmation
            }else{
                R.string.recordsummary_duplicate_confirmation
            }

            val message = ZCViewUtil.getMessage(this.activity, this.report, resourceForMesg, true, null)
            val dialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(
                this.activity,
                "",
                message,
                this.activity.resources.getString(R.string.ui_label_ok),
            )

            dialog.setOnDismissListener {
               
            }
            // Setting a listener on the button itself replaces the dialog's default click
            // handling, so each listener has to dismiss the dialog explicitly.
            val yesBtn = ZCBaseUtil.getAlertDialogButton(
                dialog,
                AlertDialog.BUTTON_POSITIVE
            )
            yesBtn.setOnClickListener {
                // The action is started asynchronously and the dialog closes right away, not when
                // the action finishes.
                clientUIHelper.executeReportActionAsync(action, records);
                dialog.dismiss()
            }

            val noBtn = ZCBaseUtil.getAlertDialogButton(
                dialog,
                AlertDialog.BUTTON_NEGATIVE
            )
            noBtn.setOnClickListener { dialog.dismiss() }
        }
        // True means the dialog was shown and the action is now left to the user's choice.
        return isToInterceptShowingPopup
    }

    override fun handleAction(action: ZCAction): Boolean {
        return false
    }
}
