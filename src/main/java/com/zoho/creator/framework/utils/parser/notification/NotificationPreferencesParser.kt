/*
 * Turns a notification-preference response into a NotificationPreference. The response code must
 * be 3000, and the response must hold a "notification_category" object; otherwise the parser
 * throws a ZCException. It then copies three optional booleans from that object into per-category
 * settings: record mentions, approval workflow and blueprint transitions.
 */
package com.zoho.creator.framework.utils.parser.notification

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.notification.ZCNotificationCategory
import com.zoho.creator.framework.model.notification.preference.NotificationPreference
import com.zoho.creator.framework.utils.JSONParserNew
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.parser.AbstractJsonObjectParser
import org.json.JSONObject

class NotificationPreferencesParser : AbstractJsonObjectParser<NotificationPreference>() {
    override suspend fun parseObject(responseObject: JSONObject): NotificationPreference {

        val responseCode = JSONParserNew.parseCodeInResponse(responseObject)
        // Any code other than 3000 counts as a failure. The server's "message" is used when it is
        // present, otherwise a localized generic error text is used, and the code itself goes into
        // the exception's third argument.
        if (responseCode != 3000)
        {
            val message = responseObject.optString("message", ZOHOCreator.getResourceString().getString("an_error_has_occured"))
            throw ZCException(message,5,"Error code: "+ responseCode)
        }
        // A 3000 response that lacks this object still fails, so callers never receive an empty
        // preference for a malformed body.
        val jsObj = responseObject.optJSONObject("notification_category") ?: throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"),5,"Notification category key not found")
        val categoryPref=NotificationPreference()
        // A null result skips the setter, so a category the response omits is never set on
        // categoryPref, rather than being forced to false.
        val isRecordMentionEnabled = JSONParserNew.parseBooleanIfKeyFound(jsObj,"record_mentions")
        if (isRecordMentionEnabled!=null)
            categoryPref.setEnabledForCategory(ZCNotificationCategory.RECORD_MENTIONS,isRecordMentionEnabled)

        val isApprovalEnabled = JSONParserNew.parseBooleanIfKeyFound(jsObj,"approval_workflow")
        if (isApprovalEnabled!=null)
            categoryPref.setEnabledForCategory(ZCNotificationCategory.APPROVAL,isApprovalEnabled)

        val blueprint = JSONParserNew.parseBooleanIfKeyFound(jsObj,"blueprint")
        if (blueprint!=null)
            categoryPref.setEnabledForCategory(ZCNotificationCategory.BLUE_PRINT_TRANSITION,blueprint)

        return categoryPref
    }
}
