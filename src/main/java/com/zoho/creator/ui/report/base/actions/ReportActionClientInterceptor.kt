/*
 * Lets a client intercept report actions, with or without target records, and optionally adjust
 * the intent built for an action.
 */
package com.zoho.creator.ui.report.base.actions

import android.content.Intent
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCRecord

interface ReportActionClientInterceptor {
    fun handleAction(action: ZCAction): Boolean

    fun handleAction(action: ZCAction, records: List<ZCRecord>): Boolean

    fun customizeIntentDataForAction(intent: Intent?, action: ZCAction?) {}
}
