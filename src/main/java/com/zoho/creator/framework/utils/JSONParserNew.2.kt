package com.zoho.creator.framework.utils

import android.text.Html
import android.text.Spanned
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCEnvironment
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.notification.NotificationAppFilter
import com.zoho.creator.framework.model.notification.ZCNotification
import com.zoho.creator.framework.model.notification.ZCNotificationCategory
import com.zoho.creator.framework.model.notification.ZCNotificationListInfo
import com.zoho.creator.framework.model.notification.ZCPushNotification
import com.zoho.creator.framework.model.notification.detail.AnnouncementNotification
import com.zoho.creator.framework.model.notification.detail.ApprovalNotification
import com.zoho.creator.framework.model.notification.detail.BluePrintTransitionNotification
import com.zoho.creator.framework.model.notification.detail.RecordMentionNotification
import com.zoho.creator.framework.model.notification.detail.RecordNotification
import com.zoho.creator.framework.model.notification.detail.model.PreferredReport
import com.zoho.creator.framework.model.notification.detail.model.ZCAbstractNotificationDetail
import java.text.ParseException
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

// Turns notification-related server responses into notification models.
class JSONParserNew {
    companion object {

        internal fun parseForNotificationsListV2(res: String): ZCNotificationListInfo? {
            try {
                val jSONObject = JSONObject(res)
                val parseCodeInResponse = parseCodeInResponse(jSONObject)
                // 3000 is the only code treated as success; any other code raises ZCException with
                // the server's "message", or a generic localized text when none is present.
                if (parseCodeInResponse != 3000) {
                    throw ZCException(
                        jSONObject.optString(
                            "message",
                            ZOHOCreator.getResourceString().getString("an_error_has_occured")
                        ), 5, "Error code: $parseCodeInResponse"
                    )
                }
                val arrayList = ArrayList<ZCNotification>()
                val optJSONObject = if (jSONObject.has("meta")) jSONObject.getJSONObject("meta") else null
                // "is_saturated" defaults to false when "meta" or the flag is absent.
                val isSaturated = if (optJSONObject != null && optJSONObject.has("is_saturated")) {
                    optJSONObject.getBoolean("is_saturated")
                } else false
                if (jSONObject.has("notifications")) {
                    val jSONArray = jSONObject.getJSONArray("notifications")
                    val length = jSONArray.length()
                    for (i in 0 until length) {
                        val jSONObject2 = jSONArray.getJSONObject(i)
                        var fromInt: ZCNotificationCategory = ZCNotificationCategory.UNKNOWN
                        val optString = jSONObject2.optString("notification_id", "")
                        // -1 stays as the time whenever the timestamp is missing or fails to
                        // parse; a ParseException is swallowed so one bad date does not drop the
                        // whole list.
                        var notificationTimeMillis: Long = -1L
                        try {
                            // Timezone abbreviations are replaced by numeric offsets before parsing
                            val date = notificationFromDateFormat.parse(jSONObject2.optString("notification_time", "")
                                    .replace("IST", "+05:30")
                                    .replace("CET", "+01:00")
                                    .replace("CEST", "+02:00")
                                    .replace("AEST", "+10:00")
                                    .replace("AEDT", "+11:00")
                                    .replace("JST", "+9:00"))
                            if (date != null) {
                                notificationTimeMillis = date.time
                            }
                        } catch (exception: ParseException) {
                            Unit
                        }
                        var notificationTitle: CharSequence? = null
                        var notificationMessage: CharSequence? = null
                        val optJSONObject2 = jSONObject2.optJSONObject("notification_content")
                        if (optJSONObject2 != null) {
                            if (optJSONObject2.has("title")) {
                                notificationTitle = applyStyleToNotificationMarkers(optJSONObject2.getString("title"))
                            }
                            if (optJSONObject2.has("message")) {
                                notificationMessage = applyStyleToNotificationMarkers(optJSONObject2.getString("message"))
                            }
                        }
                        val optInt = jSONObject2.optInt("action_type", 0)
                        // A missing "is_read" counts as read, so entries without the flag do not
                        // show as unread.
                        val optBoolean = jSONObject2.optBoolean("is_read", true)
                        var notifiedById: Long? = null
                        if (jSONObject2.has("notified_by")) {
                            // "notified_by" arrives as a string and is converted to Long; a
                            // non-numeric value throws NumberFormatException, which the
                            // JSONException handler does not catch.
                            notifiedById = jSONObject2.getString("notified_by").toLong()
                        }
                        var environment = ZCEnvironment.PRODUCTION
                        if (jSONObject2.has("category")) {
                            fromInt = parseNotificationCategory(
                                jSONObject2.getInt("category")
                            )
                        }
                        if (jSONObject2.has("environment")) {
                            environment = getEnvironmentForEnvString(
                                jSONObject2.getString("environment"), environment
                            )
                        }
                        arrayList.add(
                            ZCNotification(
                                notificationTitle,
                                notificationMessage,
                                optString,
                                fromInt,
                                notificationTimeMillis,
                                optInt,
                                optBoolean,
                                environment,
                                notifiedById
                            )
                        )
                    }
                    // A response without "notifications" returns null, while an empty array
                    // returns an empty list, so callers can tell the two apart.
                    return ZCNotificationListInfo(arrayList, isSaturated)
                }
                return null
            } catch (e2: JSONException) {
                throw ZCException(
                    ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                    2,
                    "Error in parsing notification list: " + e2.message
                )
            }
        }

        internal fun applyStyleToNotificationMarkersNullable(inputStr: String?): Spanned? {
            if (inputStr == null) {
                return null as Spanned?
            } else {
                return applyStyleToNotificationMarkers(inputStr)
            }
        }

        // Text enclosed in '*' markers is rendered bold; the markers themselves are dropped.
        private fun applyStyleToNotificationMarkers(inputStr: String): Spanned {
            var endIndex = -1
            var isBoldTagNext = true
            val stringBuilder = StringBuilder()
            do {
                // Each pass resumes one character past the previous '*', so the markers themselves
                // are never copied into the output.
                val startIndex = endIndex + 1
                endIndex = inputStr.indexOf("*", startIndex)
                if (endIndex != -1) {
                    stringBuilder.append(inputStr, startIndex, endIndex)
                    if (isBoldTagNext) {
                        stringBuilder.append("<b>")
                    } else {
                        stringBuilder.append("</b>")
                    }
                    // Markers alternate open and close, e.g. "a *b* c" becomes "a <b>b</b> c"; an
                    // odd count leaves a final <b> unclosed, which Html.fromHtml tolerates.
                    isBoldTagNext = !isBoldTagNext
                } else {
                    stringBuilder.append(inputStr, startIndex, inputStr.length)
                }
            } while (endIndex != -1)
            // The text goes through Html.fromHtml as a whole, so any other HTML-like characters
            // already in the input are also interpreted, not just the inserted bold tags.
            return Html.fromHtml(stringBuilder.toString())
        }

        internal fun parseNotificationCategory(category: Int): ZCNotificationCategory {
            if (1 == category) {
                return ZCNotificationCategory.RECORD_MENTIONS
            }
            if (2 == category) {
                return ZCNotificationCategory.APPROVAL
            }
            if (3 == category) {
                return ZCNotificationCategory.BLUE_PRINT_TRANSITION
            }
            // Categories 4, 5 and 7 all map to RECORD; any value outside 1 to 7 gives UNKNOWN.
            if (4 == category || 5 == category || 7 == category) {
                return ZCNotificationCategory.RECORD
            }
            return if (6 == category) {
                ZCNotificationCategory.ANNOUNCEMENT
            } else ZCNotificationCategory.UNKNOWN
        }

        private fun parsePreferredReportDetails(preferredReportJsonArray: JSONArray): List<PreferredReport> {
            val preferredReportList = ArrayList<PreferredReport>()
            val length = preferredReportJsonArray.length()
            for (i in 0 until length) {
                val preferredReportJsonObject = preferredReportJsonArray.getJSONObject(i)
                preferredReportList.add(PreferredReport(preferredReportJsonObject.getString("link_name"), preferredReportJsonObject.getString("display_name")))
            }
            return preferredReportList
        }


        fun parseNotificationApplicationFilters(response: String): List<NotificationAppFilter> {
            try {
                val jSONObject = JSONObject(response)
                val parseCodeInResponse = parseCodeInResponse(jSONObject)
                if (parseCodeInResponse != 3000) {
                    throw ZCException(
                        jSONObject.optString(
                            "message",
                            ZOHOCreator.getResourceString().getString("an_error_has_occured")
                        ), 5, "Error code: $parseCodeInResponse"
                    )
                }
                val arrayList = ArrayList<NotificationAppFilter>()
                val optJSONArray = jSONObject.optJSONArray("notified_apps")
                if (optJSONArray != null) {
                    val length = optJSONArray.length()
                    for (i in 0 until length) {
                        val jSONObject2 = optJSONArray.getJSONObject(i)
                        val optString = jSONObject2.optString("display_name", "")
                        val optString2 = jSONObject2.optString("filter_value", "")
                        val optString3 = jSONObject2.optString("scope_name", "")
                        // Apps missing a display name or filter value are skipped; an empty
                        // "scope_name" is still accepted.
                        if (optString2.isNotEmpty() && optString.isNotEmpty()) {
                            arrayList.add(NotificationAppFilter(optString2, optString, optString3))
                        }
                    }
                }
                return arrayList
            } catch (e: JSONException) {
                throw ZCException(
                    ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                    2,
                    "Error in parsing notification filter response: " + e.message
                )
            }

        }

        internal fun parseMarkReadOrUnReadResponse(response: String): Boolean {
            try {
                val jSONObject = JSONObject(response)
                val parseCodeInResponse = parseCodeInResponse(jSONObject)
                if (parseCodeInResponse != 3000) {
                    throw ZCException(
                        jSONObject.optString(
                            "message",
                            ZOHOCreator.getResourceString().getString("an_error_has_occured")
                        ), 5, "Error code: $parseCodeInResponse"
                    )
                }
                // Any status other than exactly "success", including an absent one, is reported as
                // false rather than thrown.
                return jSONObject.optString("status", "") == "success"
            } catch (e: JSONException) {
                throw ZCException(
                    ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                    2,
                    "Error in parsing enable notification response: " + e.message
                )
            }

        }

        internal fun parseAllNotificationAsReadResponse(response: String): Boolean {
            try {
                val jSONObject = JSONObject(response)
                val parseCodeInResponse = parseCodeInResponse(jSONObject)
                if (parseCodeInResponse != 3000) {
                    throw ZCException(
                        jSONObject.optString(
                            "message",
                            ZOHOCreator.getResourceString().getString("an_error_has_occured")
                        ), 5, "Error code: $parseCodeInResponse"
                    )
                }
                return jSONObject.optString("status", "") == "success"
            } catch (e: JSONException) {
                throw ZCException(
                    ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                    2,
                    "Error in parsing enable notification response: " + e.message
                )
            }

        }

        internal fun parseNotificationCountResponse(response: String): Int {
            try {
                val jSONObject = JSONObject(response)
                val parseCodeInResponse = parseCodeInResponse(jSONObject)
                if (parseCodeInResponse != 3000) {
                    throw ZCException(
                        jSONObject.optString(
                            "message",
                            ZOHOCreator.getResourceString().getString("an_error_has_occured")
                        ), 5, "Error code: $parseCodeInResponse"
                    )
                }
                val optJSONObject = jSONObject.optJSONObject("result")
                // The count response must carry result.count; if it is absent the call throws even
                // though the code was 3000.
                return if (optJSONObject != null && optJSONObject.has("count")) {
                    optJSONObject.getInt("count")
                } else {
                    throw ZCException(
                        jSONObject.optString(
                            "message",
                            ZOHOCreator.getResourceString().getString("an_error_has_occured")
                        ), 5, "Error code: $parseCodeInResponse"
                    )
                }
            } catch (e: JSONException) {
                throw ZCException(
                    ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                    2,
                    "Error in parsing enable notification response: " + e.message
                )
            }
        }

        internal fun parseUpdateNotificationCountResponse(response: String): Boolean {
            try {
                val jSONObject = JSONObject(response)
                val parseCodeInResponse = parseCodeInResponse(jSONObject)
                if (parseCodeInResponse != 3000) {
                    throw ZCException(
                        jSONObject.optString(
                            "message",
                            ZOHOCreator.getResourceString().getString("an_error_has_occured")
                        ), 5, "Error code: $parseCodeInResponse"
                    )
                }
                return jSONObject.optString("status", "") == "success"
            } catch (e: JSONException) {
                throw ZCException(
                    ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                    2,
                    "Error in parsing enable notification response: " + e.message
                )
            }

        }

        internal fun parseNotificationDetailsNew(
            response: String,
            notificationType: ZCNotificationCategory
        ): ZCAbstractNotificationDetail {
            try {
                val jSONObject = JSONObject(response)
                val parseCodeInResponse = parseCodeInResponse(jSONObject)
                if (parseCodeInResponse != 3000) {
                    throw ZCException(
                        jSONObject.optString(
                            "message",
                            ZOHOCreator.getResourceString().getString("an_error_has_occured")
                        ), 5, "Error code: $parseCodeInResponse"
                    )
                }
                val optJSONObject = jSONObject.optJSONObject("redirection_details")
                if (optJSONObject != null) {
                    if (optJSONObject.has("target_url")) {
                        val targetUrl = optJSONObject.getString("target_url")
                        // A "target_url" returns early only for announcements; other categories
                        // ignore it and continue to "target_component".
                        if (notificationType == ZCNotificationCategory.ANNOUNCEMENT) {
                            return AnnouncementNotification(targetUrl)
                        }
                    }
                    if (optJSONObject.has("target_component")) {
                        val targetComponentObj = optJSONObject.getJSONObject("target_component")
                        val scopeLinkName = targetComponentObj.getString("scope_name")
                        val appLinkName = targetComponentObj.getString("app_link_name")
                        var environment = ZCEnvironment.PRODUCTION
                        if (targetComponentObj.has("environment")) {
                            environment = getEnvironmentForEnvString(
                                targetComponentObj.getString("environment"), environment
                            )
                        }
                        var componentLinkName: String? = null
                        if (targetComponentObj.has("component_link_name")) {
                            componentLinkName = targetComponentObj.getString("component_link_name")
                        }
                        var compType = ZCComponentType.UNKNOWN
                        if (targetComponentObj.has("component_type")) {
                            compType = getComponentTypeForGenericCompTypeInt(
                                targetComponentObj.getInt("component_type")
                            )
                        }
                        // "record_id", "scope_name" and "app_link_name" are required; if any is
                        // missing, getString throws JSONException, which is reported as a parse
                        // error.
                        val recordId = targetComponentObj.getString("record_id")
                        var preferredReportArray: List<PreferredReport>? = null
                        if (targetComponentObj.has("preferred_report_options")) {
                            preferredReportArray = parsePreferredReportDetails(
                                targetComponentObj.getJSONArray("preferred_report_options")
                            )
                        }
                        if (notificationType == ZCNotificationCategory.RECORD) {
                            return RecordNotification(
                                scopeLinkName,
                                appLinkName,
                                environment,
                                componentLinkName,
                                preferredReportArray,
                                recordId
                            )
                        } else if (notificationType == ZCNotificationCategory.BLUE_PRINT_TRANSITION) {
                            return BluePrintTransitionNotification(
                                scopeLinkName,
                                appLinkName,
                                environment,
                                componentLinkName,
                                compType,
                                preferredReportArray,
                                recordId
                            )
                        } else {
                            // optString returns an empty string when "sub_component_id" is absent,
                            // so approvals always receive a non-null value.
                            val subComponentId = targetComponentObj.optString("sub_component_id")
                            if (notificationType == ZCNotificationCategory.APPROVAL) {
                                return ApprovalNotification(
                                    scopeLinkName,
                                    appLinkName,
                                    environment,
                                    componentLinkName!!,
                                    recordId,
                                    subComponentId
                                )
                            } else if (notificationType == ZCNotificationCategory.RECORD_MENTIONS) {
                                return RecordMentionNotification(
                                    scopeLinkName,
                                    appLinkName,
                                    environment,
                                    componentLinkName,
                                    compType,
                                    preferredReportArray,
                                    recordId,
                                    targetComponentObj.getString("comment_id")
                                )
                            }
                        }
                    }
                }
            } catch (e: JSONException) {
                throw ZCException(
                    ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                    2,
                    "Error in parsing notification details response: " + e.message
                )
            }

            // This point is reached when there are no redirection details, or when the category is
            // not matched by any branch above, for example UNKNOWN, or ANNOUNCEMENT without
            // "target_url"; all of these are reported as a parse error.
            throw ZCException(
                ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                2,
                "Error in parsing notification details "
            )
        }

        internal fun parsePushNotificationResponse(notificationDataMap: Map<String, String?>): ZCPushNotification? {
            val rfid = notificationDataMap["rfid"] ?: return null
            // A push payload without both "rfid" and "uid" yields null rather than a partial
            // notification; "rfid" supplies the id and, at index 2, the category.
            if (notificationDataMap["uid"] == null) return null

            var title = notificationDataMap["addInfo"]
            val message = notificationDataMap["msg"]
            val splitArr = rfid.split(",")
            var notification: ZCNotification? = null
            var reportInfo: String?

            if (title != null) {
                // Only text that looks like JSON is tried as structured info; if it fails to
                // parse, the raw text is shown as the title instead, so a malformed payload still
                // produces a notification.
                if (title.startsWith("{") || title.startsWith("[")) {
                    try {
                        notification = parsePushNotificationAdditionalInfo(splitArr[0], JSONObject(title))
                        // When the additional info parses, reportInfo stays null so the title
                        // falls through to the parsed notification's title below.
                        reportInfo = null
                    } catch (e: JSONException) {
                        reportInfo = title
                    }
                } else {
                    reportInfo = title
                }
            } else {
                // A missing "addInfo" becomes an empty string, not null, so the title is an empty
                // Spanned and never falls back to the parsed notification.
                reportInfo = ""
            }

            val reportInfoSpanned = applyStyleToNotificationMarkersNullable(reportInfo)
            val title2 =
                when {
                    reportInfoSpanned != null -> reportInfoSpanned
                    notification != null -> notification.title
                    else -> null
                }
            val message2 = when {
                // The logout message is kept as plain text and skips marker styling, so any '*' in
                // it is not treated as a bold marker.
                message != null && message.equals("You have been logged out", ignoreCase = true) -> message
                else -> applyStyleToNotificationMarkersNullable(message)
            }

            var notificationCategory = ZCNotificationCategory.UNKNOWN
            // The category is read only when "rfid" has at least three comma-separated parts, e.g.
            // "123,x,2" gives APPROVAL; a non-numeric third part throws NumberFormatException,
            // which is not caught here.
            if (splitArr.size >= 3) {
                notificationCategory = parseNotificationCategory(splitArr[2].toInt())
            }

            return ZCPushNotification(title2, message2, splitArr[0], notificationCategory, notification)
        }

    }
}
