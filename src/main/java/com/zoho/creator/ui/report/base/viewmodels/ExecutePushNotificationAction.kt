/*
 * Switches push notifications for the view model's component when the action is one of the two
 * push-notification types, then copies the server's answer onto the report's isNotificationEnabled
 * flag; any other action type does nothing.
 */
package com.zoho.creator.ui.report.base.viewmodels

import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCActionType
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.utils.ZOHOCreator

import java.util.HashMap

suspend fun ReportBaseViewModel<*>.executePushNotificationAction(action: ZCAction,report:ZCReport) {
    when(action.type){
        ZCActionType.DISABLE_PUSH_NOTIFICATION,ZCActionType.ENABLE_PUSH_NOTIFICATION -> {
            val task = if(action.type == ZCActionType.ENABLE_PUSH_NOTIFICATION) "enable" else "disable"
            val list = listOf(zcComponent!!)
            val map = ZOHOCreator.enablePushNotificationForReport(list,report.zcApp,task)
            // The returned map is looked up by the report's componentLinkName, so a missing entry
            // gives null.
            val enabled = (map as HashMap<String,Boolean>)[report.componentLinkName]
            // The flag changes only when the map holds true for this report; false or null leaves
            // it unchanged.
            if(true == enabled){
                if(action.type == ZCActionType.ENABLE_PUSH_NOTIFICATION){
                    report.isNotificationEnabled = true
                } else{
                    report.isNotificationEnabled = false
                }
            }
        }
        else -> {}
    }
}
