/*
 * Turns JSON response text from the server into framework models and action results: portals,
 * users, notifications, workspaces, application lists, app themes and translations, form, kanban,
 * delete and custom-action outcomes, connections, blueprints, AR models and filters. Everything
 * sits in the companion object, and notificationFromDateFormat is the only state shared between
 * calls. Most response parsers read the numeric "code", accept 3000 as success and report other
 * codes or JSONException as ZCException, while some return null, -1 or an error result instead.
 * Task-carrying responses pass through shared helpers that turn task names into Task objects.
 */
package com.zoho.creator.framework.utils

import android.util.Log
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCPortal
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.report.RecordActionResult
import com.zoho.creator.framework.model.workflow.ActionCancelTask
import com.zoho.creator.framework.model.workflow.OpenURLTask
import com.zoho.creator.framework.model.workflow.SuccessMessageTask
import com.zoho.creator.framework.model.workflow.Task
import com.zoho.creator.framework.model.workflow.TaskFactory
import com.zoho.creator.framework.user.ZOHOUser
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale
import kotlin.text.Regex
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import android.text.Html
import android.text.Spanned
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
import com.zoho.creator.framework.api.APILayerVersion
import com.zoho.creator.framework.model.AppListInfo
import com.zoho.creator.framework.model.PresetThemeColors
import com.zoho.creator.framework.model.WorkSpaceInfo
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCWorkSpace
import com.zoho.creator.framework.utils.api.ApiLayerUtil
import java.util.Date
import java.util.HashMap
import android.graphics.Color
import com.zoho.creator.framework.businessusecase.NewThemeEnforcement
import com.zoho.creator.framework.businessusecase.ZohoOneOnOneAppUtil
import com.zoho.creator.framework.configuration.app.PortalAppConfig
import com.zoho.creator.framework.model.AppDetailsInSection
import com.zoho.creator.framework.model.AppInfoInSectionList
import com.zoho.creator.framework.model.PortalInfo
import com.zoho.creator.framework.model.ProductionAppDetails
import com.zoho.creator.framework.model.SectionListInfo
import com.zoho.creator.framework.model.ThemeOptions
import com.zoho.creator.framework.model.ZCAppTheme
import com.zoho.creator.framework.model.ZCAppThemeConfig
import com.zoho.creator.framework.model.ZCAppUiModeConfig
import com.zoho.creator.framework.model.ZCFontConfig
import com.zoho.creator.framework.model.ZCTheme
import com.zoho.creator.framework.model.ZCTranslation
import com.zoho.creator.framework.model.appdashboard.SectionBasedDashboardModel
import com.zoho.creator.framework.model.components.form.FormActionResult
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.utils.parser.ConnectionParser
import com.zoho.creator.framework.utils.parser.sectionlist.SectionListParser
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.workflow.AlertTask
import com.zoho.creator.framework.model.AppDetailsWithoutSections
import com.zoho.creator.framework.model.ComponentDetailsInfo
import com.zoho.creator.framework.model.ZCAppFeatures
import com.zoho.creator.framework.model.appmenu.components.types.NavigableComponent
import com.zoho.creator.framework.model.appmenu.constansts.ComponentConstants
import com.zoho.creator.framework.model.components.FormComponentInfo
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.report.ZCFilePreviewInfo
import com.zoho.creator.framework.model.ZCDemoUser
import com.zoho.creator.framework.model.ZCDemoUserType
import com.zoho.creator.framework.model.components.report.BlueprintDuringConfig
import com.zoho.creator.framework.model.components.report.ZCBlueprintInfo
import com.zoho.creator.framework.model.components.report.ZCBlueprintTransition
import com.zoho.creator.framework.model.connection.OAuthConnectionAuthorizationTask
import com.zoho.creator.framework.model.connection.ZCConnection
import com.zoho.creator.framework.model.connection.ZCConnectionAuthorizationData
import com.zoho.creator.framework.model.connection.ZCConnectionAuthorizations
import com.zoho.creator.framework.model.appmenu.sections.AppMenuSection
import com.zoho.creator.framework.model.ar.ARModel
import com.zoho.creator.framework.model.ar.ARModelAnnotation
import com.zoho.creator.framework.model.ar.Vector3D
import com.zoho.creator.framework.model.components.report.ZCFilter
import com.zoho.creator.framework.model.components.report.ZCFilterValue

class JSONParserNew {
    companion object {
        /**
         * Log tag used by parsePortalDetailsV2 and parseGetInstallIdResponseV2; several other
         * parsers log under the same text written as a literal, so changing this value does not
         * change their tag.
         */
        private const val TAG = "JSON Parser"

        // Pulls the link out of an anchor tag ("href= "..." target")
        private val A_HREF_SPLIT_REGEX = Regex("href= \"(.*)\" target")

        /**
         * Returns null when the key is absent, so callers can tell "not sent" apart from false.
         * When the key is present, JSONObject.getBoolean accepts a boolean or the strings "true"
         * and "false" and throws JSONException for anything else, which this method does not
         * catch.
         */
        fun parseBooleanIfKeyFound(jsonObj: JSONObject, key: String): Boolean? {
            if (jsonObj.has(key)) {
                return jsonObj.getBoolean(key)
            }
            return null
        }

        /**
         * Reads the numeric status code that many parsers below compare with 3000. A missing
         * "code" key becomes ZCException type 5 with the localized generic message, while a
         * present but non-numeric value makes getInt throw JSONException, which the callers' own
         * catch blocks handle.
         */
        fun parseCodeInResponse(responseJSONObject: JSONObject): Int {
            if (!responseJSONObject.has("code")) {
                val message = ZOHOCreator.getResourceString().getString("an_error_has_occured")
                throw ZCException(message, 5, "Error code not found")
            }
            return responseJSONObject.getInt("code")
        }

        /**
         * Check-only variant of parseCodeInResponse: it returns normally only when "code" is
         * exactly 3000 and throws ZCException type 5 otherwise. For example
         * {"code":4000,"description":"Denied"} throws with "Denied" and a null detail.
         * ignoreAccessComponentError is passed unchanged into both exceptions.
         */
        fun assertResponseCode(responseJSONObject: JSONObject, ignoreAccessComponentError: Boolean = false) {
            if (!responseJSONObject.has("code")) {
                val errorMessage = ZOHOCreator.getResourceString().getString("an_error_has_occured")
                throw ZCException(errorMessage, 5, "Error code not found", ignoreAccessComponentError)
            }
            if (responseJSONObject.getInt("code") != 3000) {
                // The first key present wins, so a response carrying both "message" and
                // "description" reports only "message"; with neither, the localized generic text
                // is used.
                val errorMessage: String = when {
                    responseJSONObject.has("message") -> {
                        responseJSONObject.getString("message")
                    }
                    responseJSONObject.has("description") -> {
                        responseJSONObject.getString("description")
                    }
                    else -> {
                        ZOHOCreator.getResourceString().getString("an_error_has_occured")

                    }
                }
                throw ZCException(errorMessage, 5,null  , ignoreAccessComponentError)
            }
        }
        /**
         * Shared parser for "notification_time" strings in both the notification list and push
         * payloads. Locale.US keeps day and month names English on devices set to other languages,
         * and "hh" is the 12-hour hour field.
         */
        val notificationFromDateFormat = SimpleDateFormat("E MMM dd hh:mm:ss z yyyy", Locale.US)

        /**
         * Fills recordActionResult.taskActions from a delete response's "tasks" or "error" value,
         * which comes in two shapes. A JSONObject maps each task name to one task object or an
         * array of them, so {"alert":{...},"openurl":[{...},{...}]} yields three tasks; a
         * JSONArray holds objects that carry their own "task" name. Entries whose name
         * parseCRUDOperationTaskResponse does not know are dropped, and any other input type
         * leaves taskActions untouched.
         */
        private fun parseCrudOperationTaskListResponse(recordActionResult: RecordActionResult, jsonObj: Any) {
            if (jsonObj is JSONObject) {
                val jsonObject: JSONObject = jsonObj
                val jsonObjKeys = jsonObject.keys()
                val taskList = ArrayList<Task>()
                while (jsonObjKeys.hasNext()) {
                    val tasktype = jsonObjKeys.next()
                    // Values that are neither an object nor an array fall through both branches
                    // below and add nothing.
                    val jsonObjOrArray: Any = jsonObject.opt(tasktype) ?: continue
                    if (jsonObjOrArray is JSONArray) {
                        val jsonArray = jsonObjOrArray
                        val length = jsonArray.length()
                        for (i in 0 until length) {
                            // optJSONObject yields null for a non-object element, which the task
                            // parser turns into a null task, so such elements are skipped rather
                            // than failing the whole list.
                            val task = parseCRUDOperationTaskResponse(tasktype, jsonArray.optJSONObject(i))
                            if (task != null) {
                                taskList.add(task)
                            }
                        }
                    } else if (jsonObjOrArray is JSONObject) {
                        val task = parseCRUDOperationTaskResponse(tasktype, jsonObjOrArray)
                        if (task != null) {
                            taskList.add(task)
                        }
                    }
                }
                // Assigns a fresh list, replacing any tasks already stored on the result.
                recordActionResult.taskActions = taskList
            } else if (jsonObj is JSONArray) {
                val taskArray = jsonObj
                val taskList = ArrayList<Task>()
                val length = taskArray.length()
                for (i in 0 until length) {
                    // Unlike the object branch, getJSONObject throws JSONException for a
                    // non-object element, and that exception leaves this method for the caller's
                    // catch.
                    val taskJSONObject = taskArray.getJSONObject(i)
                    // A missing "task" name becomes the empty string, which matches no case in
                    // parseCRUDOperationTaskResponse and so yields no task.
                    val task = parseCRUDOperationTaskResponse(taskJSONObject.optString("task", ""), taskJSONObject)
                    if (task != null) {
                        taskList.add(task)
                    }
                }
                recordActionResult.taskActions = taskList
            }
        }

        /**
         * Maps one delete or CRUD task object to a Task by its name, returning null for a null
         * object or an unknown name. Its names and keys differ from parseWorkFlowTaskResponse: the
         * URL task is "openurl" with its window type in "type", where the workflow parser expects
         * "open_url" and "window_type"; the anchor stripping, info and alert handling are the same
         * in both.
         */
        private fun parseCRUDOperationTaskResponse(taskName:String,resJsonObj:JSONObject?):Task?
        {
            resJsonObj ?: return null
            when(taskName) {
            "success_message"->{
                // optString yields "" when "message" is missing, so the task is still created,
                // with empty text.
                val display_message = resJsonObj.optString("message")
                return  SuccessMessageTask(display_message)
            }
            "openurl"->{
                val url = resJsonObj.optString("url")
                val windowTypeStr = resJsonObj.optString("type")
                // Unrecognised or empty window types resolve to NEW_WINDOW in
                // parseOpenUrlWindowType.
                val type = parseOpenUrlWindowType(windowTypeStr)
                val dialog_name = resJsonObj.optString("iframe_name")
                val a_HREF_SPLIT_REGEX = Companion.A_HREF_SPLIT_REGEX
                // When the url value is an anchor snippet, group 1 of the regex is the href text,
                // so <a href= "/page" target="_blank"> opens /page; text with no match keeps the
                // raw value. The group is greedy, so with several quoted parts it captures
                // everything up to the last " target on the line.
                val urlPatternmatcher = a_HREF_SPLIT_REGEX.find(url)
                val parsedUrl = urlPatternmatcher?.groups?.get(1)?.value ?: url
                val url_object = ZCOpenUrl(parsedUrl, type, dialog_name)
                return  OpenURLTask(url_object)
            }
            "info"->{
                val infoList = ArrayList<String>()
                // parseAndGetInfoValue returns HTML built from header_message and info_values, or
                // "" when both are empty, in which case the info task is created with an empty
                // list.
                val info_message =parseAndGetInfoValue(resJsonObj)
                if (info_message.isNotEmpty()) {
                    infoList.add(info_message)
                }
                return TaskFactory.createInfoTask(infoList,null)
            }
            "alert"->{
                val alertList = java.util.ArrayList<String>()
                // A missing "alert_message" array gives createAlertTask an empty list; empty
                // strings inside the array are skipped, so ["", "Saved"] yields a single alert
                // line.
                var jsonArr = resJsonObj.optJSONArray("alert_message");
                if(jsonArr!=null)
                {
                    val length = jsonArr.length()
                    for (j in 0 until length) {
                        val alertMessage = jsonArr.getString(j)
                        if (alertMessage.length > 0) {
                            alertList.add(alertMessage)
                        }
                    }

                }
                return TaskFactory.createAlertTask(alertList)
            }
            "cancel_delete"->{
                // The cancel task carries a single message; an absent "message" becomes "".
                val displayMessage = resJsonObj.optString("message")
                return ActionCancelTask(displayMessage)
           }
             else->{
              return null;
           }
        }
    }
        /**
         * Parses a workflow "tasks" or "error" array into taskActions, replacing whatever the
         * result held. Each element must be a JSONObject, because getJSONObject throws
         * JSONException otherwise; elements with unknown task names give null and are left out.
         * isInfoSupported is forwarded so a caller such as the kanban update can suppress info
         * text.
         */
        private fun parseWorkFlowTaskListResponse(recordActionResult: RecordActionResult, tasksJSONArray: JSONArray, isInfoSupported: Boolean = true) {
            val taskList = ArrayList<Task>()
            val length = tasksJSONArray.length()
            for (i in 0 until length) {
                val task = parseWorkFlowTaskResponse(tasksJSONArray.getJSONObject(i), isInfoSupported )
                if (task != null) {
                    taskList.add(task)
                }
            }
            recordActionResult.taskActions = taskList
        }

        /**
         * Workflow counterpart of parseCRUDOperationTaskResponse: the task name comes from the
         * object's own "task" key, URL tasks are named "open_url" with the window type in
         * "window_type", and info text is included only when isInfoSupported is true. Null input
         * and unrecognised names return null.
         */
        private fun parseWorkFlowTaskResponse(resJsonObj:JSONObject?,isInfoSupported:Boolean):Task?{

          if(resJsonObj == null)
          {
              return  null
          }
          // A missing "task" key gives "", which matches no case in the when and ends at the
          // return null below.
          val taskName = resJsonObj.optString("task","")
          taskName?.let{
              when(it) {
                  "success_message"->{
                      val display_message = resJsonObj.optString("message")
                      return  SuccessMessageTask(display_message)
                  }
                  "open_url"->{
                      val url = resJsonObj.optString("url")
                      val windowTypeStr = resJsonObj.optString("window_type")
                      val type = parseOpenUrlWindowType(windowTypeStr)
                      val dialog_name = resJsonObj.optString("iframe_name")
                      val a_HREF_SPLIT_REGEX = Companion.A_HREF_SPLIT_REGEX
                      val urlPatternmatcher = a_HREF_SPLIT_REGEX.find(url)
                      // Same anchor handling as the CRUD parser: an href snippet is reduced to its
                      // link, and any other text is used as given.
                      val parsedUrl = urlPatternmatcher?.groups?.get(1)?.value ?: url
                      val url_object = ZCOpenUrl(parsedUrl, type, dialog_name)
                      return OpenURLTask(url_object)
                  }
                  "info"->{
                      val infoList = ArrayList<String>()
                      // With info unsupported the info task is still returned, only built from an
                      // empty list; the kanban update path passes false here.
                      if (isInfoSupported) {
                              val info_message =parseAndGetInfoValue(resJsonObj)
                      if (info_message.isNotEmpty()) {
                          infoList.add(info_message)
                      }
                      }
                      return TaskFactory.createInfoTask(infoList,null)
                  }
                  "alert"->{
                      val alertList = java.util.ArrayList<String>()
                      // Empty alert strings are dropped, and a missing array produces an alert
                      // task built from an empty list.
                      var jsonArr = resJsonObj.optJSONArray("alert_message");
                      if(jsonArr!=null)
                      {
                          val length = jsonArr.length()
                          for (j in 0 until length) {
                              val alertMessage = jsonArr.getString(j)
                              if (alertMessage.length > 0) {
                                  alertList.add(alertMessage)
                              }
                          }

                      }
                      return TaskFactory.createAlertTask(alertList)
                  }
                  "cancel_delete"->{
                      val displayMessage = resJsonObj.optString("message")
                      return ActionCancelTask(displayMessage)
                  }
              }
          }
            // Reached for any name the when does not handle, including the empty name from a
            // missing "task" key.
            return null;
        }

        /**
         * Builds a ZCPortal from a portal-details object; parsePortalDetailsV2 calls it with the
         * caller's mobile URL and parseOnPremiseClientDetails with an empty one. Missing string
         * keys become "", portal_type defaults to -1, and self_signup and has_SAML_auth default to
         * false. portal_id must be numeric text, because toLong throws NumberFormatException
         * otherwise, and that is not a JSONException.
         */
        private fun parsePortalDetailsInfoJsonObjectV2(mobilePortalUrl: String, resultObj: JSONObject): ZCPortal {
            val workspaceId = resultObj.optString("workspace_id")
            val orgName = resultObj.optString("workspace_name")
            val appId = resultObj.optString("app_id")
            val appLinkName = resultObj.optString("app_link_name")
            val portalId = resultObj.optString("portal_id")
            val portalType = resultObj.optInt("portal_type",-1)
            var portalDomain = resultObj.optString("portal_url")
            if (portalDomain.isNotEmpty()) {
                if (portalDomain.startsWith("https://")) {
                    portalDomain = portalDomain.substring(8)
                } else if (portalDomain.startsWith("http://")) {
                    portalDomain = portalDomain.substring(7)
                }
            }
            val only_one_signup_allowed = resultObj.optBoolean("self_signup",false)
            val sub_domain = resultObj.optString("sub_domain")
            val appName = resultObj.optString("app_display_name")
            var creatorServerDomain: String? = null
            val hasSamlAuth = resultObj.optBoolean("has_SAML_auth",false)
            // In the new portal-details flow the creator domain must come from the response and
            // stays null when "creator_domain" is absent; the other flow takes the value already
            // held in ZOHOCreator.portalDomain.
            if (ZOHOCreator.isNewPortalDetailsAPIFlow()) {
                if (resultObj.has("creator_domain")) {
                    creatorServerDomain = resultObj.getString("creator_domain")
                }
            } else {
                creatorServerDomain = ZOHOCreator.portalDomain
            }
            // The caller's mobile portal URL wins when non-empty; otherwise the scheme-less portal
            // domain also serves as the portal URL.
            val url = if (mobilePortalUrl.isNotEmpty()) mobilePortalUrl else portalDomain
            val mPortal = ZCPortal(url, portalId.toLong(), portalDomain, orgName, appLinkName, sub_domain, appId, only_one_signup_allowed, appName,portalType)
            mPortal.workspaceId = workspaceId
            mPortal.portalType = portalType
            mPortal.creatorServerDomain = creatorServerDomain
            mPortal.hasSAMLAuth = hasSamlAuth
            // Marks the portal as parsed successfully; parsePortalDetailsV2 returns the "error"
            // constructor form for failed codes instead of reaching here.
            mPortal.status = "success"
            return mPortal
        }

        /**
         * Has three outcomes: a portal built from "result" on code 3000; ZCPortal("error", "")
         * when the code is anything else, including missing, since optInt reads a missing code as
         * 0; and null when "result" is absent or the text is not valid JSON, where the parse error
         * is only logged.
         */
        fun parsePortalDetailsV2(mobilePortalUrl: String, response: String?): ZCPortal? {
            try {
                val rootJsonObj = JSONObject(response)
                val code = rootJsonObj.optInt("code")
                if (code != 3000) {
                    return ZCPortal("error", "")
                }
                val resultObj = rootJsonObj.optJSONObject("result")
                if (resultObj != null) {
                    return parsePortalDetailsInfoJsonObjectV2(mobilePortalUrl, resultObj)
                }
            } catch (e: JSONException) {
                Log.e(TAG, e.message?:"")
            }

            return null
        }



        /**
         * Builds a ZOHOUser from the "details" object of a code-3000 response. A response without
         * "code" returns null and a code other than 3000 throws ZCException type 5, which the
         * JSONException catch does not intercept. A JSONException raised after the user object
         * exists is printed and the partly filled user is still returned; one raised earlier
         * returns null.
         */
        fun parseForUserDetailsV2(response: String?): ZOHOUser? {
            var userObj: ZOHOUser? = null
            try {
                val rootJsonObj = JSONObject(response)
                val code = if (rootJsonObj.has("code")) {
                    rootJsonObj.getInt("code")
                } else {
                    return null
                }
                if (code != 3000) {
                    val message = ZOHOCreator.getResourceString().getString("an_error_has_occured")
                    throw ZCException(message, 5, "Error code: $code")
                }
                userObj = ZOHOUser()
                val detailsObj = rootJsonObj.optJSONObject("details")
                if (detailsObj != null) {
                    userObj.displayName = detailsObj.optString("display_name", "")
                    userObj.fullName = detailsObj.optString("full_name", "")
                    // gender defaults to 0 and the text fields to "" when the server omits them.
                    userObj.gender = detailsObj.optInt("gender", 0)
                    userObj.zuId = detailsObj.optString("zuid", "")
                    // available_pii: 0 = e-mail and mobile, 1 = e-mail only, 2 = mobile only
                    val pii = detailsObj.optInt("available_pii", 1)
                    // With the default of 1, a response without "available_pii" is read as e-mail
                    // only and mobile_number is ignored; a value outside 0 to 2 reads neither.
                    if (pii == 0 || pii == 1) {
                        // "email_id" may be a JSON array of addresses or a single string; any
                        // other type adds nothing. The emailAddresses list must be mutable, since
                        // the code casts it to MutableList and appends, and array elements must be
                        // strings for the cast to succeed.
                        val emails = detailsObj.opt("email_id")
                        if (emails is JSONArray) {
                            val len = emails.length()
                            for (i in 0 until len) {
                                (userObj.emailAddresses as MutableList<String>).add(emails[i] as String)
                            }
                        } else if (emails is String) {
                            (userObj.emailAddresses as MutableList<String>).add(emails)
                        }
                    }
                    if (pii == 0 || pii == 2) {
                        val mobileNumber = detailsObj.opt("mobile_number")
                        if (mobileNumber is String) {
                            userObj.mobileNumber = mobileNumber
                        }
                    }
                    // "locale_info" is pipe-separated as country, language and time zone, so
                    // "IN|en|Asia/Kolkata" sets all three while "IN|en" leaves timeZone null
                    // through getOrNull; an empty string leaves all three untouched.
                    val localeInfo = detailsObj.optString("locale_info", "")
                    if (localeInfo.length > 0) {
                        val localeInfoArr = localeInfo.split("|")
                        userObj.country = localeInfoArr.getOrNull(0)
                        userObj.language = localeInfoArr.getOrNull(1)
                        userObj.timeZone = localeInfoArr.getOrNull(2)
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            return userObj
        }

        /**
         * Returns result.installId for code 3000. A result without that key yields "", a missing
         * "result" object or unreadable JSON yields null, a missing code throws from
         * parseCodeInResponse, and any other code throws ZCException type 5.
         */
        fun parseGetInstallIdResponseV2(response: String?): String? {
            try {
                val rootJsonObj = JSONObject(response)
                val code = parseCodeInResponse(rootJsonObj)
                if (code != 3000) {
                    val message = ZOHOCreator.getResourceString().getString("an_error_has_occured")
                    throw ZCException(message, 5, "Error code: $code")
                }
                val result = rootJsonObj.optJSONObject("result")
                if (result != null) {
                    return result.optString("installId")
                }
            } catch (e: JSONException) {
                Log.e(TAG, e.message ?:"")
            }

            return null
        }


        /**
         * Builds one page of ZCNotification items from the "notifications" array together with
         * meta.is_saturated, false when absent. A code other than 3000 throws with the server's
         * message, and a response without "notifications" returns null rather than an empty list.
         * Any JSONException, including one from a single malformed entry, aborts the whole page as
         * ZCException type 2.
         */
        internal fun parseForNotificationsListV2(res: String): ZCNotificationListInfo? {
            try {
                val responseJson = JSONObject(res)
                val responseCode = parseCodeInResponse(responseJson)
                if (responseCode != 3000) {
                    throw ZCException(
                        responseJson.optString(
                            "message",
                            ZOHOCreator.getResourceString().getString("an_error_has_occured")
                        ), 5, "Error code: $responseCode"
                    )
                }
                val notificationList = ArrayList<ZCNotification>()
                // getJSONObject throws when "meta" is present but not an object, which ends in the
                // type 2 exception below.
                val metaJsonObject = if (responseJson.has("meta")) responseJson.getJSONObject("meta") else null
                val isSaturated = if (metaJsonObject != null && metaJsonObject.has("is_saturated")) {
                    metaJsonObject.getBoolean("is_saturated")
                } else false
                if (responseJson.has("notifications")) {
                    val notificationsJsonArray = responseJson.getJSONArray("notifications")
                    val length = notificationsJsonArray.length()
                    for (i in 0 until length) {
                        val notificationJsonObject = notificationsJsonArray.getJSONObject(i)
                        // Category and environment start at UNKNOWN and PRODUCTION and change only
                        // when the entry carries those keys.
                        var notificationCategory: ZCNotificationCategory = ZCNotificationCategory.UNKNOWN
                        val notificationId = notificationJsonObject.optString("notification_id", "")
                        // -1 marks a time that was missing or could not be parsed; the catch below
                        // leaves it in place.
                        var notificationTimeMillis: Long = -1L
                        try {
                            // Timezone abbreviations are replaced by numeric offsets before parsing
                            val date = notificationFromDateFormat.parse(notificationJsonObject.optString("notification_time", "")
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
                        // Title and message stay null when "notification_content" or its keys are
                        // absent, and otherwise go through the star-to-bold conversion.
                        var notificationTitle: CharSequence? = null
                        var notificationMessage: CharSequence? = null
                        val contentJsonObject = notificationJsonObject.optJSONObject("notification_content")
                        if (contentJsonObject != null) {
                            if (contentJsonObject.has("title")) {
                                notificationTitle = applyStyleToNotificationMarkers(contentJsonObject.getString("title"))
                            }
                            if (contentJsonObject.has("message")) {
                                notificationMessage = applyStyleToNotificationMarkers(contentJsonObject.getString("message"))
                            }
                        }
                        val actionType = notificationJsonObject.optInt("action_type", 0)
                        // A missing "is_read" flag counts as read.
                        val isRead = notificationJsonObject.optBoolean("is_read", true)
                        var notifiedById: Long? = null
                        if (notificationJsonObject.has("notified_by")) {
                            // "notified_by" arrives as text and goes through toLong; non-numeric
                            // text throws NumberFormatException, which the JSONException catch
                            // below does not handle.
                            notifiedById = notificationJsonObject.getString("notified_by").toLong()
                        }
                        var environment = ZCEnvironment.PRODUCTION
                        if (notificationJsonObject.has("category")) {
                            notificationCategory = parseNotificationCategory(
                                notificationJsonObject.getInt("category")
                            )
                        }
                        if (notificationJsonObject.has("environment")) {
                            // An environment string other than the three known ones keeps the
                            // PRODUCTION default passed in.
                            environment = getEnvironmentForEnvString(
                                notificationJsonObject.getString("environment"), environment
                            )
                        }
                        notificationList.add(
                            ZCNotification(
                                notificationTitle,
                                notificationMessage,
                                notificationId,
                                notificationCategory,
                                notificationTimeMillis,
                                actionType,
                                isRead,
                                environment,
                                notifiedById
                            )
                        )
                    }
                    return ZCNotificationListInfo(notificationList, isSaturated)
                }
                return null
            } catch (e: JSONException) {
                throw ZCException(
                    ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                    2,
                    "Error in parsing notification list: " + e.message
                )
            }
        }

        /**
         * Null-passing wrapper used by the push parser, where the title and message may be absent.
         */
        internal fun applyStyleToNotificationMarkersNullable(inputStr: String?): Spanned? {
            if (inputStr == null) {
                return null
            } else {
                return applyStyleToNotificationMarkers(inputStr)
            }
        }

        // Text enclosed in '*' markers is rendered bold; the markers themselves are dropped.
        private fun applyStyleToNotificationMarkers(inputStr: String): Spanned {
            // Walks the text star by star, appending the text before each star and then <b> or
            // </b> in turn. Example: "Hi *Ann*, see *this*" becomes "Hi <b>Ann</b>, see
            // <b>this</b>". With an odd number of stars the last <b> stays open and the rest of
            // the text is bold. The result passes through Html.fromHtml, so HTML tags or entities
            // already in the input are interpreted as well.
            var endIndex = -1
            var isBoldTagNext = true
            val stringBuilder = StringBuilder()
            do {
                // endIndex starts at -1 so the first search begins at index 0; afterwards the
                // start skips the star just consumed.
                val startIndex = endIndex + 1
                endIndex = inputStr.indexOf("*", startIndex)
                if (endIndex != -1) {
                    stringBuilder.append(inputStr, startIndex, endIndex)
                    if (isBoldTagNext) {
                        stringBuilder.append("<b>")
                    } else {
                        stringBuilder.append("</b>")
                    }
                    isBoldTagNext = !isBoldTagNext
                } else {
                    // No star remains: the tail is appended once and the endIndex of -1 ends the
                    // loop.
                    stringBuilder.append(inputStr, startIndex, inputStr.length)
                }
            } while (endIndex != -1)
            return Html.fromHtml(stringBuilder.toString())
        }

        /**
         * Maps the server's numeric category to ZCNotificationCategory: 1, 2, 3 and 6 each have
         * their own value, 4, 5 and 7 all map to RECORD, and anything else, such as 0 or 8,
         * becomes UNKNOWN. parseNotificationDetailsNew later picks its detail class from this
         * value.
         */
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
            if (4 == category || 5 == category || 7 == category) {
                return ZCNotificationCategory.RECORD
            }
            return if (6 == category) {
                ZCNotificationCategory.ANNOUNCEMENT
            } else ZCNotificationCategory.UNKNOWN
        }

        /**
         * Both "link_name" and "display_name" are read with getString, so an entry lacking either
         * throws JSONException, which parseNotificationDetailsNew turns into ZCException type 2;
         * the JSON array's order is kept.
         */
        private fun parsePreferredReportDetails(preferredReportJsonArray: JSONArray): List<PreferredReport> {
            val preferredReportList = ArrayList<PreferredReport>()
            val length = preferredReportJsonArray.length()
            for (i in 0 until length) {
                val preferredReportJsonObject = preferredReportJsonArray.getJSONObject(i)
                preferredReportList.add(PreferredReport(preferredReportJsonObject.getString("link_name"), preferredReportJsonObject.getString("display_name")))
            }
            return preferredReportList
        }


        /**
         * Returns the apps available for filtering notifications. An entry is kept only with a
         * non-empty filter_value and display_name, scope_name may be empty, and a missing
         * "notified_apps" array gives an empty list. A code other than 3000 throws with the
         * server's message, and JSON errors become ZCException type 2.
         */
        fun parseNotificationApplicationFilters(response: String): List<NotificationAppFilter> {
            try {
                val responseJson = JSONObject(response)
                val responseCode = parseCodeInResponse(responseJson)
                if (responseCode != 3000) {
                    throw ZCException(
                        responseJson.optString(
                            "message",
                            ZOHOCreator.getResourceString().getString("an_error_has_occured")
                        ), 5, "Error code: $responseCode"
                    )
                }
                val appFilterList = ArrayList<NotificationAppFilter>()
                val notifiedAppsJsonArray = responseJson.optJSONArray("notified_apps")
                if (notifiedAppsJsonArray != null) {
                    val length = notifiedAppsJsonArray.length()
                    for (i in 0 until length) {
                        val appJsonObject = notifiedAppsJsonArray.getJSONObject(i)
                        val displayName = appJsonObject.optString("display_name", "")
                        val filterValue = appJsonObject.optString("filter_value", "")
                        val scopeName = appJsonObject.optString("scope_name", "")
                        if (filterValue.isNotEmpty() && displayName.isNotEmpty()) {
                            appFilterList.add(NotificationAppFilter(filterValue, displayName, scopeName))
                        }
                    }
                }
                return appFilterList
            } catch (e: JSONException) {
                throw ZCException(
                    ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                    2,
                    "Error in parsing notification filter response: " + e.message
                )
            }

        }

        /**
         * Returns true only for code 3000 together with status "success"; a 3000 response with any
         * other status, or none, returns false instead of throwing.
         */
        internal fun parseMarkReadOrUnReadResponse(response: String): Boolean {
            try {
                val responseJson = JSONObject(response)
                val responseCode = parseCodeInResponse(responseJson)
                if (responseCode != 3000) {
                    throw ZCException(
                        responseJson.optString(
                            "message",
                            ZOHOCreator.getResourceString().getString("an_error_has_occured")
                        ), 5, "Error code: $responseCode"
                    )
                }
                return responseJson.optString("status", "") == "success"
            } catch (e: JSONException) {
                throw ZCException(
                    ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                    2,
                    "Error in parsing enable notification response: " + e.message
                )
            }

        }

        /**
         * Same rule as parseMarkReadOrUnReadResponse: true only when code is 3000 and status is
         * exactly "success".
         */
        internal fun parseAllNotificationAsReadResponse(response: String): Boolean {
            try {
                val responseJson = JSONObject(response)
                val responseCode = parseCodeInResponse(responseJson)
                if (responseCode != 3000) {
                    throw ZCException(
                        responseJson.optString(
                            "message",
                            ZOHOCreator.getResourceString().getString("an_error_has_occured")
                        ), 5, "Error code: $responseCode"
                    )
                }
                return responseJson.optString("status", "") == "success"
            } catch (e: JSONException) {
                throw ZCException(
                    ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                    2,
                    "Error in parsing enable notification response: " + e.message
                )
            }

        }

        /**
         * Unlike the status parsers this one needs data: a 3000 response without result.count
         * throws ZCException type 5 with the server's message, so callers receive either a real
         * count or an exception.
         */
        internal fun parseNotificationCountResponse(response: String): Int {
            try {
                val responseJson = JSONObject(response)
                val responseCode = parseCodeInResponse(responseJson)
                if (responseCode != 3000) {
                    throw ZCException(
                        responseJson.optString(
                            "message",
                            ZOHOCreator.getResourceString().getString("an_error_has_occured")
                        ), 5, "Error code: $responseCode"
                    )
                }
                val resultJson = responseJson.optJSONObject("result")
                return if (resultJson != null && resultJson.has("count")) {
                    resultJson.getInt("count")
                } else {
                    throw ZCException(
                        responseJson.optString(
                            "message",
                            ZOHOCreator.getResourceString().getString("an_error_has_occured")
                        ), 5, "Error code: $responseCode"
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

        /**
         * Returns whether status is exactly "success" after the code-3000 check; other codes throw
         * with the server's message.
         */
        internal fun parseUpdateNotificationCountResponse(response: String): Boolean {
            try {
                val responseJson = JSONObject(response)
                val responseCode = parseCodeInResponse(responseJson)
                if (responseCode != 3000) {
                    throw ZCException(
                        responseJson.optString(
                            "message",
                            ZOHOCreator.getResourceString().getString("an_error_has_occured")
                        ), 5, "Error code: $responseCode"
                    )
                }
                return responseJson.optString("status", "") == "success"
            } catch (e: JSONException) {
                throw ZCException(
                    ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                    2,
                    "Error in parsing enable notification response: " + e.message
                )
            }

        }

        /**
         * Turns a notification's detail response into the detail subclass for the category the
         * caller already knows. ANNOUNCEMENT needs redirection_details.target_url; the other
         * categories read target_component, where scope_name, app_link_name and record_id are
         * required. RECORD, BLUE_PRINT_TRANSITION, APPROVAL and RECORD_MENTIONS each build their
         * own class, and every other combination falls through to the ZCException at the end.
         */
        internal fun parseNotificationDetailsNew(
            response: String,
            notificationType: ZCNotificationCategory
        ): ZCAbstractNotificationDetail {
            try {
                val responseJson = JSONObject(response)
                val responseCode = parseCodeInResponse(responseJson)
                if (responseCode != 3000) {
                    throw ZCException(
                        responseJson.optString(
                            "message",
                            ZOHOCreator.getResourceString().getString("an_error_has_occured")
                        ), 5, "Error code: $responseCode"
                    )
                }
                val redirectionDetailsJson = responseJson.optJSONObject("redirection_details")
                // Without "redirection_details" nothing matches and the method ends in the final
                // ZCException.
                if (redirectionDetailsJson != null) {
                    if (redirectionDetailsJson.has("target_url")) {
                        val targetUrl = redirectionDetailsJson.getString("target_url")
                        // A target_url under any other category is ignored, and parsing continues
                        // with target_component.
                        if (notificationType == ZCNotificationCategory.ANNOUNCEMENT) {
                            return AnnouncementNotification(targetUrl)
                        }
                    }
                    if (redirectionDetailsJson.has("target_component")) {
                        val targetComponentObj = redirectionDetailsJson.getJSONObject("target_component")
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
                            // component_type uses the numbering of
                            // getComponentTypeForGenericCompTypeInt (1 form, 2 report, 3 page),
                            // not the type and report-type pair that
                            // parseComponentsDetailsResponse passes to
                            // ZCComponentType.getComponentType.
                            compType = getComponentTypeForGenericCompTypeInt(
                                targetComponentObj.getInt("component_type")
                            )
                        }
                        val recordId = targetComponentObj.getString("record_id")
                        var preferredReportArray: List<PreferredReport>? = null
                        // The preferred report list stays null, not empty, when
                        // "preferred_report_options" is absent.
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
                            // sub_component_id is optional and becomes "" when missing.
                            val subComponentId = targetComponentObj.optString("sub_component_id")
                            if (notificationType == ZCNotificationCategory.APPROVAL) {
                                // APPROVAL requires component_link_name: the !! assertion throws
                                // NullPointerException when the key was absent, and that exception
                                // is not converted to ZCException here.
                                return ApprovalNotification(
                                    scopeLinkName,
                                    appLinkName,
                                    environment,
                                    componentLinkName!!,
                                    recordId,
                                    subComponentId
                                )
                            } else if (notificationType == ZCNotificationCategory.RECORD_MENTIONS) {
                                // RECORD_MENTIONS also needs "comment_id"; getString throws
                                // JSONException when it is missing, which becomes ZCException type
                                // 2.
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

            // Reached when no branch above returned: UNKNOWN, ANNOUNCEMENT without target_url, or
            // any category whose target keys are missing.
            throw ZCException(
                ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                2,
                "Error in parsing notification details "
            )
        }

        /**
         * Builds a ZCPushNotification from a push payload map; both "rfid" and "uid" must be
         * present, else null is returned. "rfid" is comma-separated: its first part is the
         * notification id and a third part, when present, is the numeric category, so "n42,x,4"
         * gives id "n42" and category RECORD. A non-numeric third part makes toInt throw
         * NumberFormatException.
         */
        internal fun parsePushNotificationResponse(notificationDataMap: Map<String, String?>): ZCPushNotification? {
            val rfid = notificationDataMap["rfid"] ?: return null
            if (notificationDataMap["uid"] == null) return null

            var title = notificationDataMap["addInfo"]
            val message = notificationDataMap["msg"]
            val splitArr = rfid.split(",")
            var notification: ZCNotification? = null
            var reportInfo: String?

            if (title != null) {
                // "addInfo" that looks like JSON is parsed as full notification details, and the
                // title then comes from those details. Text starting with "[" still ends in the
                // catch, because JSONObject rejects an array, and like any invalid JSON it is
                // shown as plain report text.
                if (title.startsWith("{") || title.startsWith("[")) {
                    try {
                        notification = parsePushNotificationAdditionalInfo(splitArr[0], JSONObject(title))
                        reportInfo = null
                    } catch (e: JSONException) {
                        reportInfo = title
                    }
                } else {
                    reportInfo = title
                }
            } else {
                // With no "addInfo" the report text is "", which still yields a non-null empty
                // Spanned, so the title below is empty rather than null.
                reportInfo = ""
            }

            val reportInfoSpanned = applyStyleToNotificationMarkersNullable(reportInfo)
            // Plain report text takes priority; the parsed notification's title is used only when
            // addInfo was valid JSON and reportInfo was therefore set to null.
            val notificationTitle =
                when {
                    reportInfoSpanned != null -> reportInfoSpanned
                    notification != null -> notification.title
                    else -> null
                }
            val notificationMessage = when {
                // A "You have been logged out" message, compared case-insensitively, is passed on
                // as the raw string rather than a styled Spanned; every other message gets the
                // star-to-bold conversion, and a missing one stays null.
                message != null && message.equals("You have been logged out", ignoreCase = true) -> message
                else -> applyStyleToNotificationMarkersNullable(message)
            }

            var notificationCategory = ZCNotificationCategory.UNKNOWN
            // Fewer than three comma-separated parts leave the category UNKNOWN.
            if (splitArr.size >= 3) {
                notificationCategory = parseNotificationCategory(splitArr[2].toInt())
            }

            return ZCPushNotification(notificationTitle, notificationMessage, splitArr[0], notificationCategory, notification)
        }


        /**
         * Parses the JSON carried in a push payload's addInfo into a ZCNotification with the given
         * id. Defaults match parseForNotificationsListV2: time -1, read true, PRODUCTION
         * environment and UNKNOWN category. JSONException is not caught here;
         * parsePushNotificationResponse catches it and falls back to showing the text as is.
         */
        internal fun parsePushNotificationAdditionalInfo(rfId: String, additionalInfoObj: JSONObject): ZCNotification {
            var notifiedBy: Long? = null
            var content = ZCNotificationCategory.UNKNOWN
            val dateStr = additionalInfoObj.optString("notification_time","")
            // Only the "IST" abbreviation is replaced before parsing; other zone abbreviations are
            // left as sent.
            val formattedDateStr : String = dateStr.replace("IST","+05:30")
            var timeInMillis : Long = -1
            try{
                notificationFromDateFormat.parse(formattedDateStr)?.let {
                    timeInMillis = it.time
                }
            }catch(e: ParseException){
                //timeInMillis = -1 already indicates a parsing error.
            }

            val additionalInfoJSONObject = additionalInfoObj.optJSONObject("notification_content")
            var title : Spanned? = null
            var message : Spanned? = null
            if(additionalInfoJSONObject != null){
                if(additionalInfoJSONObject.has("title")) {
                    title = applyStyleToNotificationMarkers(additionalInfoJSONObject.getString("title"))
                }
                if(additionalInfoJSONObject.has("message")) {
                    message = applyStyleToNotificationMarkers(additionalInfoJSONObject.getString("message"))
                }
            }
            val actionType = additionalInfoObj.optInt("action_type",0)
            val isRead = additionalInfoObj.optBoolean("is_read",true)
            if(additionalInfoObj.has("notified_by")){
                val notifiedBy_str = additionalInfoObj.getString("notified_by")
                notifiedBy = notifiedBy_str.toLong()
            }
            var environment = ZCEnvironment.PRODUCTION
            if(additionalInfoObj.has("category")){
                content = parseNotificationCategory(additionalInfoObj.getInt("category"))
            }
            if (additionalInfoObj.has("environment")) {
                environment = getEnvironmentForEnvString(additionalInfoObj.getString("environment"), environment)
            }
            return ZCNotification(title,message,rfId, content, timeInMillis, actionType, isRead, environment, notifiedBy)
        }

        /**
         * Returns true when code 3000 comes with message "enabled"; a 3000 response with any other
         * message returns false. Other codes throw ZCException type 5, and unreadable JSON throws
         * type 2.
         */
        internal fun parsePushNotificationEnableResponseForReport(response: String): Boolean {
            try {
                val responseJSONObject = JSONObject(response)
                val code = parseCodeInResponse(responseJSONObject)
                val returnStatus : Boolean
                if(code == 3000){
                    val message = responseJSONObject.optString("message","")
                    returnStatus = (message == "enabled")
                }else{
                    val errorMsg = ZOHOCreator.getResourceString().getString("an_error_has_occured")
                    throw ZCException(errorMsg, 5, "Error code: $code")
                }
                return returnStatus
            } catch (e: JSONException) {
                val errorMsg = ZOHOCreator.getResourceString().getString("an_error_has_occured")
                throw ZCException(errorMsg, 2, "Error in parsing enable notification response: ${e.message}")
            }
        }

        /**
         * Mirror of the enable parser: true needs code 3000 and message "disabled", other 3000
         * messages give false.
         */
        internal fun parsePushNotificationDisableResponseForReport(response: String): Boolean {
            try {
                val responseJSONObject = JSONObject(response)
                val code = parseCodeInResponse(responseJSONObject)
                val returnStatus : Boolean
                if(code == 3000){
                    val message = responseJSONObject.optString("message","")
                    returnStatus = (message == "disabled")
                }else{
                    val errorMsg = ZOHOCreator.getResourceString().getString("an_error_has_occured")
                    throw ZCException(errorMsg, 5, "Error code: $code")
                }
                return returnStatus
            } catch (e: JSONException) {
                val errorMsg = ZOHOCreator.getResourceString().getString("an_error_has_occured")
                throw ZCException(errorMsg, 2, "Error in parsing disable notification response: ${e.message}")
            }
        }

        /**
         * Returns the "edit_access" flag of a 3000 response, false when absent. For other codes
         * the thrown ZCException also carries responseCode, so callers can branch on the exact
         * server code rather than on the message.
         */
        internal fun parseEditAccessAPIResponse(response: String): Boolean {
            try {
                val responseObject = JSONObject(response)
                val returnCode = parseCodeInResponse(responseObject)
                val isSucessResponse = returnCode == 3000
                if (isSucessResponse) {
                    return responseObject.optBoolean("edit_access", false)
                } else {
                    val errorCodeResString = ZOHOCreator.getResourceString().getString("an_error_has_occured")
                    val zcException = ZCException(errorCodeResString,
                            5, "Error code: $returnCode")
                    zcException.responseCode = returnCode
                    throw zcException
                }
            } catch (e: JSONException) {
                val errorMsg = ZOHOCreator.getResourceString().getString("an_error_has_occured")
                throw ZCException(errorMsg, 2, "Error in parsing disable notification response: ${e.message}")
            }

        }

        /**
         * Builds WorkSpaceInfo from "workspaces": each entry is appended to workSpaceList, and
         * entries flagged isdefault or my_workspace are also stored as defaultWorkSpace and
         * myWorkSpace. Those are separate ZCWorkSpace instances built from the same values, so
         * changing the list entry does not change them. When several entries carry a flag, the
         * last one wins. The fourth constructor argument, which the application-list parser fills
         * from install_app, is false for all of them.
         */
        fun parseWorkSpaceListV2(response: String) : WorkSpaceInfo? {
            try{
                val responseObj = JSONObject(response)
                val code = parseCodeInResponse(responseObj)
                val isSucessResponse = code == 3000
                if(isSucessResponse){
                    val workSpaceInfo = WorkSpaceInfo()
                    val workSpacesArray = responseObj.optJSONArray("workspaces")
                    workSpacesArray?.let { array ->

                        val length = array.length()
                        for (i in 0 until length) {
                            val workSpaceObj = array.getJSONObject(i)
                            val workSpaceId = workSpaceObj.optString("id")
                            val workSpaceName = workSpaceObj.optString("name")
                            val isMyWorkSpace = workSpaceObj.optBoolean("my_workspace", false)
                            val isC6WorkSpace = workSpaceObj.optBoolean("is_c6_workspace", false)
                            val isDefaultWorkSpace = workSpaceObj.optBoolean("isdefault", false)

                            if (isDefaultWorkSpace) {
                                workSpaceInfo.defaultWorkSpace = ZCWorkSpace(workSpaceId, workSpaceName, isMyWorkSpace, false, isC6WorkSpace)
                            }

                            if (isMyWorkSpace) {
                                workSpaceInfo.myWorkSpace = ZCWorkSpace(workSpaceId, workSpaceName, isMyWorkSpace, false, isC6WorkSpace)
                            }
                            workSpaceInfo.workSpaceList.add(ZCWorkSpace(workSpaceId, workSpaceName, isMyWorkSpace, false, isC6WorkSpace))
                        }
                    }
                    return workSpaceInfo
                }else {
                    // Other codes throw with the server's message when present, else the generic
                    // text.
                    val errorOccured = responseObj.optString("message",
                            ZOHOCreator.getResourceString().getString("an_error_has_occured"))
                    throw ZCException(errorOccured, 5, "Error code: $code")
                }
            }catch (jse: JSONException) {
                val errorMsg = ZOHOCreator.getResourceString().getString("an_error_has_occured")
                throw ZCException(errorMsg, 2,
                        "Error in parsing workspace list response: ${jse.message}")
            }

        }


        /**
         * Overload for callers without a workspace; it forwards null, so the response's default
         * workspace receives the permission flags.
         */
        @Suppress("DEPRECATION")
        @Deprecated("Use with workspace name",
                ReplaceWith(
                        "parseAllApplicationList(null, response)",
                        "com.zoho.creator.framework.utils.JSONParserKt.parseAllApplicationList"
                )
        )
        internal fun parseForApplicationListV2(response: String): AppListInfo? {
            return parseForApplicationListV2(null, response)
        }

        /**
         * Parses the application list in one of two formats. A response with "applications" but no
         * "code" is delegated to JSONParserKt.parseAllApplicationList. Otherwise codes 3000 and
         * 3520 are both accepted: each app is read, its category normalised and a fallback icon
         * built from its name, sandbox apps are linked to their production apps, and the workspace
         * flags are set on the given or default workspace. Other codes throw ZCException type 5
         * and JSON errors type 2.
         */
        internal fun parseForApplicationListV2(workSpace: ZCWorkSpace?, response: String): AppListInfo? {
            var applicationListInfo: AppListInfo? = null

            var applicationList: ArrayList<ZCApplication>? = null
            var isSuperAdmin = false
            var defaultWorkspace: ZCWorkSpace? = null
            var isC6WorkSpace = false
            // Created per call; "creation_date" must match day, English month abbreviation, year
            // and a 24-hour time, otherwise the date is left null after the parse error is
            // printed.
            val formatter = SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.US)
            // Used as a flag: it becomes 1 once any sandbox app is seen, which turns on the
            // linking pass after the loop.
            var containsSandboxApps = 0
            var code = -1
            val appCount :Int
            try {
                val responseObj = JSONObject(response)

                // Based on new response containg code key, or not, we are parsing.
                if (responseObj.has("applications") && !responseObj.has("code")) {
                    val appList = JSONParserKt.parseAllApplicationList(responseObj)

                    // This format carries no workspace or permission data, so AppListInfo gets a
                    // null workspace and false flags.
                    appList?.run { applicationListInfo = AppListInfo(null, false, false, this) }

                    return applicationListInfo
                }

                if (!responseObj.has("code")) {
                    throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 5, "Error code not found")
                }

                code = responseObj.getInt("code")

                // Both codes take the same parsing path; they differ only at the end, where a 3520
                // response without an "applications" array still yields an empty list instead of
                // null.
                val isSuperAdminAndErrorCodeMatching = code == 3000 || code == 3520

                if (isSuperAdminAndErrorCodeMatching) {

                    val hasInstallAppPermission = responseObj.optBoolean("install_app", false)

                    isSuperAdmin = responseObj.optBoolean("is_super_admin", false)

                    isC6WorkSpace = responseObj.optBoolean("is_c6_workspace", false)

                    val isAIAppCreationEnabled = responseObj.optBoolean("is_ai_app_creation_enabled", false)

                    val isMultiModalSupported = responseObj.optBoolean("is_multi_modal_supported", false)

                    if (responseObj.has("default_workspace")) {
                        val workSpaceName = responseObj.getString("default_workspace")
                        val workSpaceId = responseObj.optString("default_workspace_id")
                        // The default workspace is built from the top-level flags, with
                        // is_super_admin in the third constructor position, the one the
                        // workspace-list parser fills from my_workspace.
                        defaultWorkspace = ZCWorkSpace(workSpaceId, workSpaceName, isSuperAdmin, hasInstallAppPermission, isC6WorkSpace)
                    }

                    // The given workspace takes the flags if present, else the parsed default workspace does
                    (workSpace ?: defaultWorkspace)?.run{
                        // If neither workspace exists, the install, AI app creation and
                        // multi-modal flags are dropped; the super admin and C6 flags still reach
                        // AppListInfo below.
                        this.isC6WorkSpace = isC6WorkSpace
                        this.isSuperAdmin = isSuperAdmin
                        haveInstallAppPermission = hasInstallAppPermission
                        this.isAIAppCreationEnabled = isAIAppCreationEnabled
                        this.isMultiModalSupported = isMultiModalSupported
                    }

                    val jsonApplicationArray = responseObj.optJSONArray("applications")
                    if (jsonApplicationArray != null) {
                        applicationList = ArrayList()
                        val length = jsonApplicationArray.length()
                        for (idx in 0 until length) {

                            val jsonAppObj = jsonApplicationArray.getJSONObject(idx)
                            // optString with a null default gives null for absent keys, so
                            // workspace, link name, owner and creation date can be null here,
                            // while the display name falls back to "".
                            val workspaceName = jsonAppObj.optString("workspace_name", null)
                            val appLinkName = jsonAppObj.optString("link_name", null)
                            val applicationName = jsonAppObj.optString("application_name", "")
                            val ownerName = jsonAppObj.optString("created_by", null)
                            val isAppShared = jsonAppObj.optBoolean("is_editable", false)
                            val isAppOwner = jsonAppObj.optBoolean("is_owner", false)
                            val createdDateStr = jsonAppObj.optString("creation_date", null)

                            var date: Date? = null
                            if (createdDateStr != null) {
                                try {

                                    date = formatter.parse(createdDateStr)
                                } catch (e: ParseException) {
                                    e.printStackTrace()
                                }

                            }

                            val application = ZCApplication(workspaceName, applicationName, appLinkName, false, date)

                            application.workspaceId = jsonAppObj.optString("workspace_id", null)
                            application.appSharedGroupName = jsonAppObj.optString("group_name", null)

                            // A missing application_id is stored as "-1", and the sandbox linking
                            // below can copy that value into productionApplicationId.
                            val id = jsonAppObj.optString("application_id", "-1")


                            application.applicationID = id

                            // Category defaults to 1 when absent; the adjustments below act on 1,
                            // 2 and 3.
                            application.appCategory = jsonAppObj.optInt("category", 1)

                            // From API layer V2_4_0 on, "app_icon_value" is preferred with
                            // "app_icon_name" as fallback; earlier layers read only
                            // "app_icon_name". A missing key gives "", which the initials fallback
                            // below treats as no icon.
                            if (ApiLayerUtil.sinceVersion(APILayerVersion.V2_4_0)) {
                                if (jsonAppObj.has("app_icon_value")) {
                                    application.appIconValue = jsonAppObj.optString("app_icon_value")
                                } else {
                                    application.appIconValue = jsonAppObj.optString("app_icon_name")
                                }
                            } else {
                                application.appIconValue = jsonAppObj.optString("app_icon_name")
                            }


                            application.dateFormat = jsonAppObj.optString("date_format", "")
                            application.timeZone = jsonAppObj.optString("time_zone", "")
                            application.isSandboxApp = jsonAppObj.optBoolean("is_sandbox_app", false)
                            application.productionAppLinkName = jsonAppObj.optString("production_app_link_name", null)
                            application.isAppOwner = isAppOwner

                            // The app menu counts as enabled when the flag is missing.
                            application.isAppMenuFeatureEnabled = jsonAppObj.optBoolean("is_app_menu_enabled", true)

                            // Category handling, traced: a category-2 app owned by the user
                            // records owner and workspace as creator details, and a category-1 app
                            // not owned by the user records only the owner. Any app still in
                            // category 3 afterwards, whether the server sent 3 or the shared
                            // branch just set it, is stored as 2, so no parsed app keeps category
                            // 3.
                            if (application.appCategory == 2) {
                                if (isAppOwner) {
                                    application.createdBy = ownerName
                                    application.createdWorkspaceName = workspaceName
                                } else if (isAppShared) {
                                    application.appCategory = 3
                                }
                            }

                            if (application.appCategory == 1 && !isAppOwner) {
                                application.createdBy = ownerName
                            }

                            if (application.appCategory == 3) {
                                application.appCategory = 2
                            }

                            // Only the three known environment strings are kept and others are
                            // skipped without error; the list is set only when the key exists.
                            if (jsonAppObj.has("environments")) {
                                val environments = jsonAppObj.getJSONArray("environments")

                                val appEnvironments = ArrayList<ZCEnvironment>()
                                val count = environments.length()
                                for (i in 0 until count) {
                                    val `val` = environments.get(i)
                                    if (`val` == "development") {
                                        appEnvironments.add(ZCEnvironment.DEVELOPMENT)
                                    } else if (`val` == "stage") {
                                        appEnvironments.add(ZCEnvironment.STAGE)
                                    } else if (`val` == "production") {
                                        appEnvironments.add(ZCEnvironment.PRODUCTION)
                                    }
                                }
                                application.listOfEnvironments = appEnvironments
                            }

                            // The server's current environment becomes both the default and the
                            // current one; an unknown string resolves to PRODUCTION.
                            if (jsonAppObj.has("current_environment")) {
                                val defaultEnv = jsonAppObj.getString("current_environment") //No I18N
                                val environment = getEnvironmentForEnvString(defaultEnv)
                                application.defaultEnvironment = environment
                                application.currentEnvironment = environment
                            }

                            val appIconTypeStr = jsonAppObj.optString("app_icon_type", null)
                            if (appIconTypeStr != null) {
                                try {
                                    // A non-numeric icon type keeps the previous appIconType and
                                    // reports an analytics event with the error text instead of
                                    // failing the whole list.
                                    application.appIconType = Integer.parseInt(appIconTypeStr)
                                } catch (e: NumberFormatException) {
                                    val eventMap = HashMap<String, String>(2)
                                    eventMap["Error Occurred Place"] = "Invalid App Icon Type" //No I18N
                                    eventMap["Error Message"] = e.message ?: "" //No I18N
                                    ZOHOCreator.addJAnalyticsEvent(12006, eventMap)
                                }

                            }
                            if (jsonAppObj.has("logo_preference")) {
                                application.logoPreference = parseAppLogoPreference(jsonAppObj.getString("logo_preference"))
                            }

                            // Colour precedence: a preset theme id sets the background first, and
                            // an explicit "background_color" sent alongside it overwrites that
                            // value.
                            if (jsonAppObj.has("app_icon_theme")) {
                                val iconThemeId = jsonAppObj.getInt("app_icon_theme")
                                application.appIconBgColor = PresetThemeColors.getColorCodeForTheme(iconThemeId, false)
                            }

                            if (jsonAppObj.has("background_color")) {
                                application.appIconBgColor = jsonAppObj.getString("background_color")
                            }

                            if (jsonAppObj.has("foreground_color")) {
                                application.appIconForegroundColor = jsonAppObj.getString("foreground_color")
                            }

                            // Initials fallback, used when the icon value is blank and a name
                            // exists: icon type becomes 3 and the value is built from the trimmed
                            // name split on single spaces. "Inventory" gives "IN"; "Sales
                            // Tracker" splits into ["Sales", "", "Tracker"], the first non-empty
                            // later part is "Tracker", and the result is "ST". Upper-casing uses
                            // the device's default locale.
                            application.appIconValue?.let {
                                val exception = it.trim()
                                if (exception.isEmpty() && applicationName.isNotEmpty()) {

                                    //default icon type is text and it will take first two characters from the application name
                                    application.appIconType = 3
                                    val splitName = applicationName.trim().split(" ")

                                    if (splitName.size == 1) {
                                        application.appIconValue = splitName[0].take(2)
                                    } else if (splitName.size > 1) {
                                        val firstName = splitName[0]
                                        var secondName = splitName.drop(1).find {
                                            it.isNotEmpty()
                                        }
                                        if (secondName == null) {
                                            secondName = splitName[1]
                                        }
                                        // Two non-empty words give their first letters, so "my
                                        // app" gives "ma", upper-cased to "MA" below; the length
                                        // checks that follow handle empty words.
                                        application.appIconValue = if (firstName.isNotEmpty() && secondName.isNotEmpty()) {
                                            "${firstName.substring(0, 1)}${secondName.substring(0, 1)}"
                                        } else if (firstName.length > 1) {
                                            firstName.substring(0, 2)
                                        } else if (secondName.length > 1) {
                                            secondName.substring(0, 2)
                                        } else {
                                            application.appIconValue
                                        }
                                    }
                                    application.appIconValue = application.appIconValue?.uppercase(Locale.getDefault())
                                }
                            }

                            if (application.isSandboxApp && containsSandboxApps == 0) {
                                containsSandboxApps = 1
                            }

                            applicationList.add(application)
                        }

                        // Links each sandbox app to its production app by comparing
                        // productionAppLinkName with every other app's appLinkName, scanning
                        // backwards and then forwards. When several apps match, the last
                        // assignment wins: the last match after the sandbox app, or, if none
                        // follows it, the earliest match before it. Apps with no match keep their
                        // productionApplicationId unchanged.
                        if (containsSandboxApps == 1 && applicationList != null) {
                            appCount = applicationList.size
                            for (i in 0 until appCount) {
                                val sandboxApp = applicationList[i]
                                if (sandboxApp.isSandboxApp) {
                                    for (j in i - 1 downTo 0) {
                                        val app = applicationList[j]
                                        if (sandboxApp.productionAppLinkName == app.appLinkName) {
                                            sandboxApp.productionApplicationId = app.applicationID
                                        }
                                    }

                                    for (j in i + 1 until appCount) {
                                        val app = applicationList[j]
                                        if (sandboxApp.productionAppLinkName == app.appLinkName) {
                                            sandboxApp.productionApplicationId = app.applicationID
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // A present "applications" array always yields AppListInfo, even when empty;
                    // without the array, 3520 gives an empty list and 3000 gives null.
                    applicationList?.run {
                        applicationListInfo = AppListInfo(defaultWorkspace, isSuperAdmin, isC6WorkSpace, this)
                    } ?: run {
                        applicationListInfo = if (code == 3520) {
                            AppListInfo(defaultWorkspace, isSuperAdmin, isC6WorkSpace, ArrayList())
                        } else {
                            null
                        }
                    }
                } else {
                    throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 5, "Error code: $code")
                }

            } catch (je: JSONException) {
                // JSON errors are logged and rethrown as ZCException type 2 with the parser
                // message; date and icon-type errors were handled inside the loop and do not reach
                // here.
                je.printStackTrace()
                Log.e("JSON Parser", je.message ?: "")
                throw ZCException("Error in application list parsing : ${je.message}", 2)
            }
            return applicationListInfo
        }

        /**
         * Maps "logo_preference" to its stored number: "none" and any unknown value give 1,
         * "app_icon" gives 2 and "company_logo" gives 3.
         */
        internal fun parseAppLogoPreference(logoPreference: String): Int {
            return when (logoPreference) {
                "app_icon" -> 2
                "none" -> 1
                "company_logo" -> 3
                else -> 1
            }
        }

        /**
         * Accepts only icon types 1, 3, 4 and 5; anything else, including non-numeric text or "2",
         * becomes 3, the same type the initials fallback uses.
         */
        internal fun parseValidAppIconType(appIconTypeStr: String): Int {
            val appIconTypeJSON = appIconTypeStr.toIntOrNull() ?: 3
            return when (appIconTypeJSON) {
                1, 3, 4, 5 -> appIconTypeJSON
                else -> 3
            }
        }

        /**
         * Reads an app_info object, such as the one parseComponentsDetailsResponse passes, into
         * AppInfoInSectionList, taking identity fields from zcApp when the JSON omits them. It
         * also settles the layout type, the theme color number, an optional custom theme and font
         * config, the portal sender e-mail and the translation settings. Colour strings go through
         * Color.parseColor, which throws IllegalArgumentException for malformed values, and
         * JSONException from required nested reads is left to the caller.
         */
        @Throws(JSONException::class)
        internal fun parseAppInfoJsonObj(appInfoJson: JSONObject, zcApp: ZCApplication): AppInfoInSectionList {
            var themeColorNew = 1
            var productionAppDetails: ProductionAppDetails? = null
            // Production details need both keys; one without the other leaves them null.
            if (appInfoJson.has("prod_link_name") && appInfoJson.has("prod_application_id")) {
                val prodLinkName = appInfoJson.getString("prod_link_name")
                val prodApplicationId = appInfoJson.getString("prod_application_id")
                productionAppDetails = ProductionAppDetails(prodApplicationId, prodLinkName)
            }
            val workspaceId = appInfoJson.optString("workspace_id", zcApp.workspaceId)
            // The workspace name falls back to zcApp.appOwner rather than to a workspace field.
            val workspaceName = appInfoJson.optString("workspace_name", zcApp.appOwner)
            val applicationId = appInfoJson.optString("application_id", zcApp.applicationID)
            val linkName = appInfoJson.optString("link_name", zcApp.appLinkName)
            val applicationName = appInfoJson.optString("application_name", zcApp.appName)
            val appBasicInfo = AppDetailsInSection(workspaceId, workspaceName, applicationId, linkName, applicationName)
            val isConnectionReferenced = appInfoJson.optBoolean("is_connection_referenced", false)
            val isConnectionDeprecated = appInfoJson.optBoolean("is_connection_deprecated", false)
            // Unknown layout types fall back to 1
            var layoutTypeInt: Int = if (appInfoJson.has("layout_type")) {
                val layoutType = appInfoJson.getInt("layout_type")
                // Only 1, 3, 5, 6 and 100 are kept, so 2 or 4 becomes 1; the theme overrides
                // further down can still force layout 3.
                if (layoutType != 1 && layoutType != 3 && layoutType != 100 && layoutType != 5 && layoutType != 6) {
                    1
                } else {
                    layoutType
                }
            } else {
                1
            }
            // A portal_info object without "from_email" leaves portalInfo null, the same as having
            // no portal_info.
            var portalInfo: PortalInfo? = null
            if (appInfoJson.has("portal_info")) {
                var portalModel: PortalInfo? = null
                val portalInfoJson = appInfoJson.getJSONObject("portal_info")
                if (portalInfoJson.has("from_email")) {
                    val fromEmail = portalInfoJson.getString("from_email")
                    portalModel = PortalInfo(fromEmail)
                }
                portalInfo = portalModel
            }
            var zcAppThemeConfig: ZCAppThemeConfig? = null
            val themeDetailsJson = appInfoJson.optJSONObject("theme")
            // Theme decisions, including the forced-theme overrides below, happen only when a
            // "theme" object is present; without it the color number is derived from the icon
            // background in the else branch.
            if (themeDetailsJson != null) {
                var appThemeConfig: ZCAppUiModeConfig? = null
                // A custom theme is built only when both theme_color and dark_theme_color are
                // non-empty; the font colors default to "#FFFFFF" and the option is
                // ThemeOptions.NONE.
                if (themeDetailsJson.optBoolean("is_custom_color_enabled", false)) {
                    val themeColorDetails = themeDetailsJson.optJSONObject("theme_color_details")
                    themeColorDetails?.let { appThemePrefJSONObject ->
                        val themeColorStr = appThemePrefJSONObject.optString("theme_color", "")
                        val darkThemeColorStr = appThemePrefJSONObject.optString("dark_theme_color", "")
                        val themeFontColorStr = appThemePrefJSONObject.optString("theme_font_color", "#FFFFFF")
                        val darkThemeFontColorStr = appThemePrefJSONObject.optString("dark_theme_font_color", "#FFFFFF")
                        val themeOption = ThemeOptions.NONE
                        if (themeColorStr.isNotEmpty() && darkThemeColorStr.isNotEmpty()) {
                            val appTheme = ZCAppTheme(Color.parseColor(themeColorStr), Color.parseColor(themeFontColorStr))
                            val darkModeTheme = ZCAppTheme(Color.parseColor(darkThemeColorStr), Color.parseColor(darkThemeFontColorStr))
                            appThemeConfig = ZCAppUiModeConfig(appTheme, darkModeTheme, themeOption)
                        }
                    }
                } else {
                    // Preset colour ids that ZCApplication rejects fall back to 1, as does a
                    // missing "color".
                    val predefinedThemeColorId = themeDetailsJson.optInt("color", 1)
                    themeColorNew = if (ZCApplication.isValidPredefinedThemeColor(predefinedThemeColorId)) predefinedThemeColorId else 1
                }
                val newThemeForZohoOneOnOneApp = ZohoOneOnOneAppUtil.getNewThemeIfZohoOneOnOneApp(zcApp)
                // A theme returned by the call above replaces any parsed custom theme and forces
                // layout 3.
                if (newThemeForZohoOneOnOneApp != null) {
                    appThemeConfig = newThemeForZohoOneOnOneApp
                    layoutTypeInt = 3
                }

                // Checked after the previous override, so the globally enforced theme wins over
                // both the parsed theme and the per-app one, again with layout 3.
                if (ZCTheme.isNewThemeEnforcedForAllApps()) {
                    appThemeConfig = NewThemeEnforcement.getNewThemeUIModeConfig()
                    layoutTypeInt = 3
                }

                var fontConfig: ZCFontConfig? = null
                if (themeDetailsJson.has("font_details")) {
                    val fontDetailsObject = themeDetailsJson.getJSONObject("font_details")
                    val isCustomFontEnabled = fontDetailsObject.optBoolean("is_custom_font", false)
                    val fontName = fontDetailsObject.optString("font_name")
                    val fontVersion = fontDetailsObject.optString("font_version")
                    // A font config exists only for a named font other than "default";
                    // is_custom_font defaults to false and font_version to "".
                    fontConfig = if (fontName.isNotEmpty() && fontName != "default") {
                        ZCFontConfig(fontName, fontVersion, isCustomFontEnabled)
                    } else {
                        null
                    }
                }
                // The config is null only when neither a theme nor a font was produced; any
                // UI-mode theme also sets the color number to 11, while a font alone keeps the
                // number chosen above.
                zcAppThemeConfig = if (appThemeConfig == null && fontConfig == null) null else {
                    if (appThemeConfig != null) {
                        themeColorNew = 11
                    }

                    ZCAppThemeConfig(appThemeConfig, fontConfig)
                }

            } else {
                // Without a theme object, the icon background colour string is mapped back to a
                // preset number; with no background the number stays 1.
                zcApp.appIconBgColor?.let {
                    themeColorNew = PresetThemeColors.getIntForThemeColorCode(it)
                }
            }
            var zcTranslation: ZCTranslation? = null
            val appInfoLanguageJson = appInfoJson.optJSONObject("language")
            if (appInfoLanguageJson != null) {
                // The type is kept as a string, with 2 when missing. Entries that are not objects
                // or have a blank "name" are dropped, and isRTL defaults to false.
                val type = appInfoLanguageJson.optInt("type", 2).toString()
                var languages = mutableListOf<ZCTranslation.LanguageConfiguration>()
                appInfoLanguageJson.optJSONArray("value")?.let {
                    languages = (0..<it.length()).mapNotNull { index ->
                        it.optJSONObject(index)?.let { values ->
                            val langName = values.optString("name")
                            val isRtl = values.optBoolean("isRTL",false)
                            if (!langName.isNullOrBlank()) {
                                ZCTranslation.LanguageConfiguration(langName,isRtl)
                            } else null
                        }
                    }.toMutableList()
                }

                var defaultChoice = appInfoLanguageJson.optString("default_choice", "")
                // Type 1 is accepted without any language list
                if (appInfoLanguageJson.optInt("type", 2) != 1 && languages.isEmpty()) {
                    // For types other than 1 an empty language list leaves zcTranslation null, so
                    // such a language object behaves as if none had been sent.
                    Log.e("TRANSLATION", "language list empty for $type")
                } else {
                    zcTranslation = ZCTranslation(type, languages, defaultChoice)
                }
            }
            return AppInfoInSectionList(
                appBasicInfo,
                productionAppDetails,
                isConnectionReferenced,
                layoutTypeInt,
                themeColorNew,
                zcAppThemeConfig,
                zcTranslation,
                portalInfo,
                isConnectionDeprecated
            )
        }

        /**
         * Adjusts the app features and theme color of the parsed section list info
         * and passes its section list on to processSectionList.
         */
        fun processSectionListInfo(sectionListInfo: SectionListInfo) {
            val appInfoAndFeatures = sectionListInfo.appInfoWithoutSections

            val appInfo = appInfoAndFeatures?.appInfo
            val appFeatures = appInfoAndFeatures?.appFeatures

            // Offline support is switched off for the parsed app before its section list is
            // processed, whatever the server sent in its features.
            appFeatures?.let { feature ->
                feature.isOfflineSupported = false

                if (ZOHOCreator.getBuildConfiguration().restrictOffline) {
                    feature.isOfflineSupported = false
                }

                // The cast accepts null; a dashboard model of another type throws
                // ClassCastException, and a null model or section list gives an empty list.
                processSectionList(feature.isOfflineSupported, (sectionListInfo.dashboardModel as SectionBasedDashboardModel?)?.sectionList.orEmpty())
            }

            appInfo?.let {
                // When ZOHOCreator.isBookingsService is set, the app gets theme color 10; the
                // portal-app check below runs afterwards and can replace it with 1000.
                if (ZOHOCreator.isBookingsService) {
                    it.themeColor = 10
                }
                when (val buildConfig = ZOHOCreator.getAppConfig()) {
                    is PortalAppConfig -> {
                        if ("biapps" == buildConfig.portal.sharedBy &&
                            "hlag-sa" == buildConfig.portal.appLinkName
                        ) {
                            // Dedicated theme color for this portal app
                            it.themeColor = 1000
                        }
                    }

                    else -> {}
                }
            }

        }

        /**
         * Suspends while a new SectionListParser for zcApp parses the text; this method adds no
         * handling of its own.
         */
        suspend fun parseForSectionListV2(
            response: String?,
            zcApp: ZCApplication
        ): SectionListInfo? {
            return SectionListParser(zcApp).parse(response)
        }

        /**
         * Builds a FormActionResult from a form submission response; null or empty text returns
         * null. Code 3000 sets the success message, 5020 the payment error message without marking
         * an error, connection-error codes go to ConnectionParser, and other codes mark an error
         * with "message" or "description" as an alert. The "error", "data", "payment_url" and
         * "tasks" sections are then read whatever the code, and alerts and tasks are attached
         * after parsing. JSONException becomes ZCException type 5 with an empty detail.
         */
        @Throws(ZCException::class)
        fun parseForZCActionResultV2(response: String?, zcApp: ZCApplication): FormActionResult? {
            var formActionResult: FormActionResult? = null
            if (response != null && response.isNotEmpty()) {
                formActionResult = FormActionResult()
                val alertTasks = mutableListOf<String>()
                val fieldAlertTasks = HashMap<String, String>()
                var message = ""
                val tasks = mutableListOf<Task>()
                try {
                    val responseJSON = JSONObject(response)
                    val responseCode = parseCodeInResponse(responseJSON)
                    if (responseCode == 3000) {
                        val successMessage = responseJSON.optString("message")
                        formActionResult.successMessage = successMessage
                    } else if (responseCode == 5020) {
                        val paymentError = responseJSON.optString("message")
                        formActionResult.paymentErrorMessage=paymentError
                    } else {
                        // isError is not set in this branch; only what ConnectionParser does with
                        // the response affects the outcome.
                        if (ConnectionParser.checkConnectionError(responseCode)) {
                            ConnectionParser.parseConnectionErrorResponse(
                                responseJSON, zcApp, responseCode, null)
                        } else {
                            formActionResult.isError = true
                            if (responseJSON.has("message")) {
                                val errorMessage = responseJSON.getString("message")
                                alertTasks.add(errorMessage)
                            } else if ((responseJSON.has("description"))) {
                                val errorMessage = responseJSON.getString("description")
                                alertTasks.add(errorMessage)
                            }
                        }
                    }

                    // "error" may be an array of plain strings and task objects, or an object
                    // mapping field names to messages. In the array, "cancel_submit" sets the
                    // cancel message, a later one replacing an earlier one, "alert" adds each
                    // alert line, and "field_alert" adds per-field messages; other task names are
                    // ignored.
                    if (responseJSON.has("error")) {
                        val errorObject = responseJSON["error"]
                        if (errorObject is JSONArray) {
                            try {
                                val len = errorObject.length()
                                for (i in 0..<len) {
                                    val errorEntry = errorObject[i]
                                    if (errorEntry is String) {
                                        alertTasks.add(errorEntry)
                                    } else if (errorEntry is JSONObject) {
                                        if (errorEntry.optString("task") == "cancel_submit") {
                                            message = errorEntry.optString("message")
                                        } else if (errorEntry.optString("task") == "alert") {
                                            val alerMessageJSON = errorEntry.optJSONArray("alert_message")
                                            alerMessageJSON?.let {
                                                val alertMessageCount = it.length()
                                                for (j in 0..<alertMessageCount) {
                                                    val msg = it.getString(j)
                                                    alertTasks.add(msg)
                                                }
                                            }
                                        } else if (errorEntry.optString("task") == "field_alert") {
                                            val fieldAlertJSONObject = errorEntry.optJSONObject("field_alert_values")
                                            fieldAlertJSONObject?.let { alertJSON ->
                                                val iterator = alertJSON.keys()
                                                while (iterator.hasNext()) {
                                                    val errorKey = iterator.next()
                                                    var errorValue = alertJSON.getString(errorKey)

                                                    // Field messages arrive as HTML and are reduced to
                                                    // plain text, so "Name &amp; ID required" becomes
                                                    // "Name & ID required"; a repeated field key keeps
                                                    // the last message.
                                                    errorValue = Html.fromHtml(errorValue).toString()

                                                    fieldAlertTasks[errorKey] = errorValue
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (_: JSONException) {
                                // Remaining error entries are skipped
                            }
                        } else if (errorObject is JSONObject) {
                            try {
                                val iterator = errorObject.keys()
                                while (iterator.hasNext()) {
                                    val errorKey = iterator.next()
                                    var errorValue = errorObject.getString(errorKey)

                                    errorValue = Html.fromHtml(errorValue).toString()

                                    fieldAlertTasks[errorKey] = errorValue
                                }
                            } catch (_: JSONException) {
                                // Remaining field errors are skipped
                            }
                        }
                    }

                    if (responseJSON.has("data")) {
                        val successJSON = responseJSON.getJSONObject("data")
                        var idstr = ""
                        // "ID" is read as text: "12345" gives 12345, while text that is not a long
                        // gives 0 but is still used as the key of the lookup choice below.
                        if (successJSON.has("ID")) {
                            val id: Long
                            if (successJSON.getString("ID") != null) {
                                idstr = successJSON.getString("ID")
                                id = try {
                                    java.lang.Long.parseLong(idstr)
                                } catch (e: NumberFormatException) {
                                    0
                                }

                            } else {
                                id = successJSON.getLong("ID")
                                idstr = id.toString()
                            }
                            formActionResult.successRecordID = id
                        }
                        // combinedlookupvalue becomes a ZCChoice keyed by the record id text, or
                        // by "" when no ID was sent.
                        if (successJSON.has("combinedlookupvalue")) {
                            val value = successJSON.getString("combinedlookupvalue")
                            formActionResult.successLookUpChoiceValue = ZCChoice(idstr, value)
                        }

                        // Per-field display values go into a map where a literal "null" becomes
                        // ""; the map is attached only when a lookup choice was created above and
                        // is otherwise discarded.
                        if (successJSON.has("individual_field_value")) {
                            val displayFieldsValues = HashMap<String, String>()
                            val seperateFieldValues = successJSON.getJSONObject("individual_field_value")
                            var tempValue: String?
                            val seperateFieldValuesIterator = seperateFieldValues.keys()
                            while (seperateFieldValuesIterator.hasNext()) {
                                val key = seperateFieldValuesIterator.next()
                                tempValue = seperateFieldValues.optString(key)
                                if (tempValue == null || tempValue == "null") {
                                    tempValue = ""
                                }
                                displayFieldsValues[key] = tempValue
                            }
                            if (formActionResult.successLookUpChoiceValue != null) {
                                val lookupDisplayValue = formActionResult.successLookUpChoiceValue
                                lookupDisplayValue!!.setDisplayFieldsValues(displayFieldsValues)
                            }
                        }
                    }

                    if (responseJSON.has("payment_url")) {
                        val payment_url = responseJSON.getString("payment_url")
                        formActionResult.paymentURL = payment_url
                    }

                    // "tasks" as an object supports only an "openurl" entry with its window type
                    // under "type"; as an array only "open_url" tasks, with the window type under
                    // "window_type", are taken and other names are skipped.
                    val resultTaskObject = responseJSON.opt("tasks")

                    if (resultTaskObject is JSONObject) {
                        val openurlObject = resultTaskObject.optJSONObject("openurl")
                        if (openurlObject != null) {
                            val url = openurlObject.optString("url")
                            val windowType = openurlObject.optString("type")
                            val windowTypeEn = parseOpenUrlWindowType(windowType)
                            val iframeName = openurlObject.optString("iframe_name") ?: ""
                            val openUrl = ZCOpenUrl(url, windowTypeEn, iframeName)
                            tasks.add(OpenURLTask(openUrl))
                        }
                    } else if (resultTaskObject is JSONArray) {
                        var arrayCount = resultTaskObject.length()
                        var i = 0
                        while (i < arrayCount) {
                            var actionTask = resultTaskObject.getJSONObject(i)
                            if (actionTask.optString("task").equals("open_url")) {
                                val url = actionTask.optString("url")
                                val windowType = actionTask.optString("window_type")
                                val windowTypeEn = parseOpenUrlWindowType(windowType)
                                val iframeName = actionTask.optString("iframe_name") ?: ""
                                val openUrl = ZCOpenUrl(url, windowTypeEn, iframeName)
                                tasks.add(OpenURLTask(openUrl))
                            }
                            i++
                        }
                    }

                } catch (e: JSONException) {
                    val errorMessage = ZOHOCreator.getResourceString()
                        .getString("an_error_has_occured")
                    throw ZCException(errorMessage, 5, "")
                }

                // Status follows isError alone, which only the generic error branch sets, so 5020
                // and connection-error responses report "Success".
                if (formActionResult.isError) {
                    formActionResult.status = "Failure"
                } else {
                    formActionResult.status = "Success"
                }

                // Tasks are appended in a fixed order after anything the result already held:
                // field alerts, alerts, the cancel task, then open-URL tasks. A null from either
                // TaskFactory call adds nothing.
                TaskFactory.createFieldAlertTask(fieldAlertTasks)?.let {
                    formActionResult.taskActions.add(it)
                }
                TaskFactory.createAlertTask(alertTasks)?.let {
                    formActionResult.taskActions.add(it)
                }
                if (message.isNotEmpty()) {
                    formActionResult.taskActions.add(ActionCancelTask(message))
                }
                formActionResult.taskActions.addAll(tasks)
            }

            return formActionResult
        }

        /**
         * Parses the response to a kanban record update into ZCActionResult. Empty text returns
         * null and a response without "code" throws ZCException type 5. A code other than 3000
         * marks the result as failed but parsing continues, so "data", "error" and "tasks" are
         * read whatever the code, and "message" is stored as the success message either way.
         */
        @JvmStatic
		@Throws(ZCException::class, JSONException::class)
        fun parseUpdateRecordForKanbanResponse(response:String): ZCActionResult? {
            val zcActionResult = ZCActionResult()
            if(response.length == 0) {
                return null
            }
            try {
                val responseJSONObject = JSONObject(response)
                if(responseJSONObject.has("code")) {
                    val statusCode = responseJSONObject.getInt("code")
                    if (statusCode != 3000) {
                        zcActionResult.setError(true)
                    }
                    zcActionResult.setActionsSuccessMessage(responseJSONObject.optString("message"))
                    if(responseJSONObject.has("data")) {
                        val dataJSONObject = responseJSONObject.getJSONObject("data")
                        var primaryRowID = ""
                        if(dataJSONObject.has("ID")) {
                            val recordIDInLong: Long
                            // Same ID handling as the form parser: non-numeric text gives 0 while
                            // the text still keys the lookup choice.
                            if (dataJSONObject.getString("ID") != null) {
                                primaryRowID = dataJSONObject.getString("ID")
                                recordIDInLong = try {
                                    primaryRowID.toLong()
                                } catch (ne: NumberFormatException) {
                                    0
                                }
                            } else {
                                primaryRowID = dataJSONObject.getLong("ID").toString()
                                recordIDInLong = dataJSONObject.getLong("ID")
                            }
                            zcActionResult.setSuccessRecordID(recordIDInLong)
                        }
                        if(dataJSONObject.has("combinedlookupvalue")) {
                            val combinedlookupvalue = dataJSONObject.getString("combinedlookupvalue")
                            zcActionResult.setSuccessLookUpChoiceValue(ZCChoice(primaryRowID, combinedlookupvalue))
                        }
                        if (dataJSONObject.has("individual_field_value")) {
                            val individualValueHashMap: HashMap<String, String> = HashMap<String, String>()
                            val individualValueJSONObject = dataJSONObject.getJSONObject("individual_field_value")
                            val individualFieldValuesIterator: Iterator<*> = individualValueJSONObject.keys()
                            while (individualFieldValuesIterator.hasNext()) {
                                val fieldLinkName = individualFieldValuesIterator.next() as String
                                var fieldValue = individualValueJSONObject.optString(fieldLinkName)
                                if (fieldValue == null || fieldValue.equals("null")) {
                                    fieldValue = ""
                                }
                                individualValueHashMap[fieldLinkName] = fieldValue
                            }
                            // The individual field values are kept only when a lookup choice
                            // exists.
                            val zcChoice = zcActionResult.getSuccessLookUpChoiceValue()
                            if (zcChoice != null) {
                                zcChoice.setDisplayFieldsValues(individualValueHashMap)
                            }
                        }
                    }
                    // Error text is folded into the status string, then tasks are added as a
                    // RecordActionResult; convertZCActionResultToFormActionResult later splits
                    // that status apart again.
                    parseErrorForKanbanUpdateResponse(responseJSONObject, zcActionResult)
                    parseTasksForKanbanUpdateResponse(responseJSONObject, zcActionResult)
                    return zcActionResult
                } else {
                    throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 5, "Response code not found")
                }
            } catch (e:JSONException) {
                throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 5, "")
            }
        }

        /**
         * Flattens the "error" section into the status string that
         * convertZCActionResultToFormActionResult splits on commas. Alerts are joined with ", "
         * and field alerts appended as ", field*message", so an alert ["A","B"] followed by field
         * Name with "Required" gives "A, B, Name*Required". Plain string entries are always
         * prefixed with ", ", even the first. When nothing was collected, the "cancel_submit"
         * message, or "", becomes the status.
         */
        private fun parseErrorForKanbanUpdateResponse(responseJSONObject: JSONObject, zcActionResult: ZCActionResult) {
            if(responseJSONObject.has("error")) {
                var errorMessage = ""
                var mainErrorMessage = ""
                val errorResult = responseJSONObject.get("error")
                if(errorResult is JSONArray) {
                    val errorsJSONArray = errorResult
                    val errorLength = errorsJSONArray.length()
                    var errorJSONObj: Any
                    try {
                        var loop = 0
                        while (loop < errorLength) {
                            errorJSONObj = errorsJSONArray[loop]
                            if (errorJSONObj is String) {
                                errorMessage = "$errorMessage, $errorJSONObj"
                            } else if (errorJSONObj is JSONObject) {
                                if (errorJSONObj.optString("task") == "cancel_submit") {
                                    mainErrorMessage = errorJSONObj.optString("message")
                                } else if (errorJSONObj.optString("task") == "alert") {
                                    val alertMessagesJSONArr = errorJSONObj.optJSONArray("alert_message")
                                    if (alertMessagesJSONArr != null) {
                                        val messagesLength = alertMessagesJSONArr.length()
                                        var messageIndex = 0
                                        while (messageIndex < messagesLength) {
                                            errorMessage = if (errorMessage.isEmpty()) {
                                                alertMessagesJSONArr.getString(messageIndex)
                                            } else {
                                                "$errorMessage, ${alertMessagesJSONArr.getString(messageIndex)}"
                                            }
                                            messageIndex++
                                        }
                                    }
                                } else if (errorJSONObj.optString("task") == "field_alert") {
                                    val fieldAlertJSONObject = errorJSONObj.optJSONObject("field_alert_values")
                                    if (fieldAlertJSONObject != null) {
                                        val jsonKeysIterator: Iterator<*> = fieldAlertJSONObject.keys()
                                        while (jsonKeysIterator.hasNext()) {
                                            val fieldName = jsonKeysIterator.next() as String
                                            val fieldErrorMessage = fieldAlertJSONObject.getString(fieldName)
                                            val errorMsg = Html.fromHtml(fieldErrorMessage)
                                            errorMessage = "$errorMessage, $fieldName*$errorMsg"
                                        }
                                    }
                                }
                            }
                            loop++
                        }
                    } catch (e: JSONException) {
                    }
                } else if (errorResult is JSONObject) {
                    val fieldsErrorsJSONObject = errorResult
                    try {
                        val jsonKeysIterator = fieldsErrorsJSONObject.keys()
                        while (jsonKeysIterator.hasNext()) {
                            val fieldName = jsonKeysIterator.next() as String
                            val fieldErrorMessage = fieldsErrorsJSONObject.getString(fieldName)
                            val errorMsg = Html.fromHtml(fieldErrorMessage)
                            errorMessage += ", $fieldName*$errorMsg"
                        }
                    } catch (e: JSONException) {
                    }
                }
                // Any collected error text replaces the cancel message, so a cancel_submit message
                // is used only when no alert, field alert or plain error string was present.
                if (errorMessage.length == 0) {
                    zcActionResult.setStatus(mainErrorMessage)
                } else {
                    zcActionResult.setStatus(errorMessage)
                }
            }
        }

        /**
         * Adds one RecordActionResult for "tasks": an array goes through the workflow parser with
         * info messages disabled, an object contributes only its "openurl" entry, and a missing or
         * other-typed value adds nothing.
         */
        private fun parseTasksForKanbanUpdateResponse(responseJSONObject: JSONObject, zcActionResult: ZCActionResult) {
            val workFlowTasksObj = responseJSONObject.opt("tasks")
            val recordActionResult = RecordActionResult()
            if(workFlowTasksObj !is JSONObject) {
                if(workFlowTasksObj is JSONArray) {
                    parseWorkFlowTaskListResponse(recordActionResult, workFlowTasksObj, false)
                    zcActionResult.getRecordActionResults().add(recordActionResult)
                }
            } else {
                val responseJSONObject: JSONObject = workFlowTasksObj as JSONObject
                parseRedirectOpenUrlForKanbanUpdateResponse(responseJSONObject, recordActionResult)
                zcActionResult.getRecordActionResults().add(recordActionResult)
            }
        }

        /**
         * Builds at most one open-URL task from the object's "openurl" entry with the CRUD-style
         * keys; a missing entry stores an empty list.
         */
        private fun parseRedirectOpenUrlForKanbanUpdateResponse(response: JSONObject, recordActionResult: RecordActionResult) {
            val taskActions = ArrayList<Task>()
            val openUrlTask = parseCRUDOperationTaskResponse("openurl", response.optJSONObject("openurl"))
            if (openUrlTask != null) {
                taskActions.add(openUrlTask)
            }
            recordActionResult.taskActions = taskActions
        }

        /**
         * Reads one delete outcome. Codes 3000 and 3001 are not errors at first; any other code
         * sets isError and a message, and is passed to ConnectionParser when it is a connection
         * error. 3001 then marks an error as well, with its tasks read from "error" instead of
         * "tasks". A server "message" replaces the default text, and a response without "code"
         * throws ZCException type 5, which the multi-record parser catches per entry.
         */
        private fun parseDeleteRecordsResponse(resJsonObj:JSONObject, zcApp:ZCApplication):RecordActionResult {
            val recordActionResult: RecordActionResult
            recordActionResult = RecordActionResult()
            if (resJsonObj.has("code")) {
                val statusCode = resJsonObj.getInt("code")
                if (statusCode != 3000 && statusCode != 3001) {
                    recordActionResult.isError = true
                    recordActionResult.message = resJsonObj.optString("message",ZOHOCreator.getResourceString().getString("an_error_has_occured"))
                    if (ConnectionParser.checkConnectionError(statusCode)) {
                        ConnectionParser.parseConnectionErrorResponse(resJsonObj, zcApp, statusCode, null)
                    }
                }
                if (resJsonObj.has("data")) {
                    val resDataJsonObj = resJsonObj.getJSONObject("data")
                    // The deleted record's ID defaults to -1 when absent or not numeric.
                    recordActionResult.recordId = resDataJsonObj.optLong("ID",-1)
                }
                val crudOperationTasksObj: Any?
                if (statusCode == 3001) {
                    recordActionResult.isError = true
                    crudOperationTasksObj = resJsonObj.opt("error")
                } else {
                    crudOperationTasksObj = resJsonObj.opt("tasks")
                }
                if (crudOperationTasksObj != null) {
                    parseCrudOperationTaskListResponse(recordActionResult, crudOperationTasksObj)
                }
                if (resJsonObj.has("message")) {
                    recordActionResult.message = resJsonObj.getString("message")
                }
                return recordActionResult
            } else {
                val errorMessage = ZOHOCreator.getResourceString().getString("an_error_has_occured")
                throw ZCException(errorMessage, 5, "Response code not found")
            }
        }

        /**
         * Wraps one delete response: the outer error flag mirrors the single record's, and JSON
         * errors become ZCException type 5 with the parser message as detail.
         */
        @JvmStatic
        @Throws(ZCException::class)
        fun parseDeleteRecordsResponseForSingleRecord(response: String?, zcApp: ZCApplication): ZCActionResult {
            val zcActionResult = ZCActionResult()
            try {
                val resJsonObj = JSONObject(response)
                val recordActionResult = parseDeleteRecordsResponse(resJsonObj,zcApp)
                zcActionResult.setError(recordActionResult.isError)
                zcActionResult.getRecordActionResults().add(recordActionResult)
                return zcActionResult
            } catch (e:JSONException) {
                e.printStackTrace()
                throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 5, e.message)
            }

        }

        /**
         * Parses a bulk delete. A top-level code other than 3000 sets the error flag and main
         * message, but when "result" holds entries the flag is recomputed and stays true only if
         * every entry failed; three entries with one success give isError false even after a
         * failing top-level code. Entries that throw ZCException are replaced by an error result
         * carrying a generic alert.
         */
        @JvmStatic
        @Throws(ZCException::class)
        fun parseDeleteRecordsResponseForMultipleRecords(response: String?, zcApp: ZCApplication): ZCActionResult {
            val zcActionResult = ZCActionResult()
            try {
                val responseJSONObject = JSONObject(response)
                val responseCode = parseCodeInResponse(responseJSONObject)
                if (responseCode != 3000) {
                    zcActionResult.setError(true)
                    val mainMessage = responseJSONObject.optString("message",ZOHOCreator.getResourceString().getString("an_error_has_occured"))
                    zcActionResult.setMainErrorMessage(mainMessage)
                    if (ConnectionParser.checkConnectionError(responseCode)) {
                        ConnectionParser.parseConnectionErrorResponse(responseJSONObject, zcApp, responseCode, null)
                    }
                }
                val resultsJSONArr = responseJSONObject.optJSONArray("result")
                if (resultsJSONArr != null) {
                    val recordActionResultsList = ArrayList<RecordActionResult>()
                    val recordActionResultsArrayLength = resultsJSONArr.length()
                    // Stays true only when no record was deleted successfully
                    var isAllFailed = true
                    for (loop in 0 until recordActionResultsArrayLength) {
                        var recordActionResult: RecordActionResult
                        try {
                            // The cast throws ClassCastException for a non-object entry; only
                            // ZCException is caught per entry.
                            val resJsonObj = resultsJSONArr[loop] as JSONObject
                            recordActionResult = parseDeleteRecordsResponse(resJsonObj, zcApp)
                            if (!recordActionResult.isError) {
                                isAllFailed = false
                            }
                            recordActionResultsList.add(recordActionResult)
                        } catch (ze: ZCException) {
                            recordActionResult = RecordActionResult()
                            recordActionResult.isError = true
                            // The generic alert keeps one result per server entry, so positions in
                            // the list still line up with "result".
                            recordActionResult.taskActions.add(AlertTask(ZOHOCreator.getResourceString().getString("an_error_has_occured")) as Task)
                            recordActionResultsList.add(recordActionResult)
                        }

                    }
                    if (recordActionResultsList.size > 0) {
                        zcActionResult.setError(isAllFailed)
                    }
                    zcActionResult.setRecordActionResults(recordActionResultsList)
                }
                return zcActionResult
            } catch (e:JSONException) {
                e.printStackTrace()
                throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 5, e.message)
            }

        }

        /**
         * Collects on-premise client details into a map under fixed keys: "Accounts_URL" when
         * non-empty, "Client_ID" and "Client_Secret" only when both are non-empty, and
         * "Portal_Info" as a ZCPortal. "code" is optional here, and only a present code other than
         * 3000 throws. Absent parts leave their keys out, so callers must check for each key.
         */
        @JvmStatic
        @Throws(ZCException::class)
        fun parseOnPremiseClientDetails(response: String): HashMap<String, Any> {
            val clientDetails = HashMap<String, Any>()
            try {
                val resultObj = JSONObject(response)
                if(resultObj.has("code")) {
                    val responseCode = resultObj.getInt("code")
                    if (responseCode != 3000) {
                        throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 5, "Error code: $responseCode")
                    }
                }
                val accountsURL = resultObj.optString("accounts_url",null)
                if(accountsURL != null && accountsURL.length > 0) {
                    clientDetails["Accounts_URL"] = accountsURL
                }
                val clientDetailsObj = resultObj.optJSONObject("client_details")
                if (clientDetailsObj != null) {
                    val clientID = clientDetailsObj.optString("client_id")
                    val clientSecret = clientDetailsObj.optString("client_secret")
                    if (clientID.isNotEmpty() && clientSecret.isNotEmpty()) {
                        clientDetails["Client_ID"] = clientID
                        clientDetails["Client_Secret"] = clientSecret
                    }
                }
                val portalDetailsObj = resultObj.optJSONObject("portal_details")
                if(portalDetailsObj != null){
                    // With an empty mobile URL the portal's URL becomes its scheme-less domain.
                    val zcPortal = parsePortalDetailsInfoJsonObjectV2("",portalDetailsObj)
                    clientDetails["Portal_Info"] = zcPortal
                }
                return clientDetails
            } catch (e: JSONException) {
                e.printStackTrace()
                throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 2, "Client Details response parser error: ${e.message}")
            }
        }

        /**
         * Converts a kanban-style ZCActionResult into a FormActionResult; null input gives an
         * empty result. The status string is split on commas: the first part becomes the status,
         * later parts containing "*" become field alerts and the rest plain alerts. Tasks are
         * added as field alerts, alerts, then one open-URL task per stored URL.
         */
        @JvmStatic
        fun convertZCActionResultToFormActionResult(zcActionResult: ZCActionResult?): FormActionResult {
            val formActionResult = FormActionResult()
            if(zcActionResult != null){
                formActionResult.isError = zcActionResult.isError()
                formActionResult.mainErrorMessage = zcActionResult.getMainErrorMessage()
                formActionResult.successMessage = zcActionResult.getActionsSuccessMessage()
                formActionResult.successRecordID = zcActionResult.getSuccessRecordID()
                formActionResult.successLookUpChoiceValue = zcActionResult.getSuccessLookUpChoiceValue()
                formActionResult.paymentURL = zcActionResult.getPaymentURL()
                formActionResult.paymentErrorMessage = zcActionResult.getPaymentErrorMessage()
                val alertMessages = ArrayList<String>()
                val fieldAlerts: HashMap<String, String> = HashMap<String, String>()
                val statusMessages = zcActionResult.getStatus().split(",").toTypedArray()
                formActionResult.status = statusMessages[0]
                // Later entries are either plain alerts or " fieldName*message" field alerts
                for(loop in 1 until statusMessages.size){
                    if (statusMessages[loop].contains("*")) {
                        // substring(1, …) drops the space that follows each comma, so "
                        // Name*Required" gives field "Name" and message "Required"; plain alerts
                        // keep that leading space, such as " B".
                        val fieldName = statusMessages[loop].substring(1, statusMessages[loop].indexOf("*"))
                        val message = statusMessages[loop].substring(statusMessages[loop].indexOf("*") + 1)
                        fieldAlerts[fieldName] = message
                    } else {
                        alertMessages.add(statusMessages[loop])
                    }
                }
                // Merged after the split results, so a stateless form error for the same field
                // replaces the one taken from the status string.
                fieldAlerts.putAll(zcActionResult.getStatelessFormErrorResponseHashMap())
                val fieldAlertTask = TaskFactory.createFieldAlertTask(fieldAlerts)
                if(fieldAlertTask != null){
                    formActionResult.taskActions.add(fieldAlertTask)
                }
                val alertTask = TaskFactory.createAlertTask(alertMessages)
                if(alertTask != null){
                    formActionResult.taskActions.add(alertTask)
                }
                val openUrlTaskList : ArrayList<Task> = ArrayList<Task>()
                // Each ZCOpenUrl stored on the action result becomes its own OpenURLTask, added
                // after the alert tasks.
                for( item in zcActionResult.getOpenUrlList()){
                    openUrlTaskList.add(OpenURLTask(item));
                }
                formActionResult.taskActions.addAll(openUrlTaskList)
            }
            return formActionResult
        }

		/**
		 * Builds a portal from a stage-environment response whose keys are camelCase. A portal is
		 * returned only when IAMPortalId is non-zero, client_id and client_secret exist, and
		 * sharedBy, appLinkName and portalUrl are non-empty; otherwise an "error" portal with a
		 * fixed message is returned. Unreadable JSON is printed and gives null.
		 */
		@Throws(ZCException::class)
		fun parseStageEnvironmentDetailsResponse(
				mobilePortalUrl: String?,
				response: String
		): ZCPortal? {
			try {
				val responseObject = JSONObject(response)

				var portalUrl = ""
				var sharedBy: String = ""
				var appLinkName: String = ""
				var subDomainName: String = ""
				var applicationId: String = ""
				var appDisplayName: String = ""
				var selfSignup = false
				var iamPortalId: Long = 0
				var clientId: String?
				var clientSecret: String?
				var portalType = -1

				if (responseObject.has("sharedBy")) {
					sharedBy = responseObject.getString("sharedBy")
				}
				if (responseObject.has("portalUrl")) {
					portalUrl = responseObject.getString("portalUrl") ?: ""
					// The portal URL is kept without its scheme
					if (portalUrl.startsWith("https://")) {
						portalUrl = portalUrl.substring("https://".length)
					} else if (portalUrl.startsWith("http://")) {
						portalUrl = portalUrl.substring("http://".length)
					}
				}
				if (responseObject.has("appLinkName")) {
					appLinkName = responseObject.getString("appLinkName")
				}
				if (responseObject.has("appDisplayName")) {
					appDisplayName = responseObject.getString("appDisplayName")
				}
				if (responseObject.has("applicationId")) {
					applicationId = responseObject.getString("applicationId")
				}
				// Both spellings are read; when both are present, "subdomain", read second, wins.
				if (responseObject.has("subDomian")) {
					subDomainName = responseObject.getString("subDomian")
				}
				if (responseObject.has("subdomain")) {
					subDomainName = responseObject.getString("subdomain")
				}
				if (responseObject.has("selfSignup")) {
					selfSignup = responseObject.getBoolean("selfSignup")
				}
				if (responseObject.has("IAMPortalId")) {
					iamPortalId = responseObject.getLong("IAMPortalId")
				}
				if (responseObject.has("client_id")) {
					clientId = responseObject.getString("client_id")
				} else {
					clientId = null
				}
				if (responseObject.has("client_secret")) {
					clientSecret = responseObject.getString("client_secret")
				} else {
					clientSecret = null
				}
				if (responseObject.has("portal_type")) {
					portalType = responseObject.getInt("portal_type")
				}

				if (iamPortalId != 0L && clientId != null && clientSecret != null && sharedBy.length > 0 && appLinkName.length > 0 && portalUrl.length > 0) {
					val zcPortal = ZCPortal(
							mobilePortalUrl,
							iamPortalId,
							portalUrl,
							sharedBy,
							appLinkName,
							subDomainName,
							applicationId,
							selfSignup,
							appDisplayName,
							portalType
					)
					zcPortal.status = "success"
					// Client credentials are attached only on this success path.
					zcPortal.setClientIDAndClientSecret(clientId, clientSecret)
					return zcPortal
				}

				return ZCPortal("error", "Portal Id or Domain Name is not valid.")
			} catch (e: JSONException) {
				e.printStackTrace()
			}
			return null
		}

		/**
		 * Parses a duplicate-records response. 3001 marks an error and joins the "error" strings
		 * with ", ", so ["A","B"] gives "A, B". A missing code or any code other than 3000 and
		 * 3001 marks an error with the server message, hands connection errors to ConnectionParser
		 * and returns at once. For 3000, a non-empty message becomes the success message.
		 */
		@Throws(ZCException::class)
		fun parseDuplicateRecordsResponse(response: String?, zcApp: ZCApplication): ZCActionResult {
			val zcActionResult = ZCActionResult()
			try {
				val responseObject = JSONObject(response)
				val code = responseObject.optInt("code", -1)
				if(code == 3001) {
					val errors = responseObject.optJSONArray("error")
					zcActionResult.setError(true)
					if(errors != null) {
						val length = errors.length()
						var errorMsg = ""
						for(i in 0 until length) {
							if(i != 0) {
								errorMsg += ", "
							}
							errorMsg += errors.getString(i)
						}
						zcActionResult.setMainErrorMessage(errorMsg)
					}
				} else if(code != 3000 || !responseObject.has("code")) {
					zcActionResult.setError(true)
					zcActionResult.setMainErrorMessage(responseObject.optString("message", ZOHOCreator.getResourceString().getString("an_error_has_occured")))
					if(ConnectionParser.checkConnectionError(code)) {
						ConnectionParser.parseConnectionErrorResponse(responseObject, zcApp, code, null)
					}
					return zcActionResult
				}
				// Reached for 3000 and 3001; under 3001 a non-empty server message replaces the
				// joined error text.
				val successMessage = responseObject.optString("message", "")
				if(successMessage.isNotEmpty()) {
					if(code == 3001) {
						zcActionResult.setMainErrorMessage(successMessage)
					} else {
						zcActionResult.setSuccessMessage(successMessage)
					}
				}
			} catch(e: JSONException) {
				throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 5, e.message)
			}
			return zcActionResult
		}

		/**
		 * Parses a custom action response. A missing code or one other than 3000 and 3001 is an
		 * error: the main message starts as "message" and is rebuilt from an "error" array joined
		 * with newlines, so ["A","B"] gives "A\nB", or replaced by an "error" string. 3000 reads
		 * workflow tasks from "tasks", and 3001 marks an error and reads them from "error", with
		 * info messages allowed.
		 */
		@Throws(ZCException::class)
		fun parseCustomActionResponse(response: String?, zcApp: ZCApplication): ZCActionResult {
			val zcActionResult = ZCActionResult()
			try {
				val responseObject = JSONObject(response)
				val code = responseObject.optInt("code", -1)
				if(!responseObject.has("code") || (code != 3000 && code != 3001)) {
					zcActionResult.setError(true)
					zcActionResult.setMainErrorMessage(responseObject.optString("message", ZOHOCreator.getResourceString().getString("an_error_has_occured")))
					if(ConnectionParser.checkConnectionError(code)) {
						ConnectionParser.parseConnectionErrorResponse(responseObject, zcApp, code, null)
					}
					if(responseObject.has("error")) {
						val messageObj = responseObject.get("error")
						if(messageObj is JSONArray) {
							zcActionResult.setMainErrorMessage("")
							val len = messageObj.length()
							for(i in 0 until len) {
								if(i != 0) {
									zcActionResult.setMainErrorMessage(zcActionResult.getMainErrorMessage() + "\n")
								}
								zcActionResult.setMainErrorMessage(zcActionResult.getMainErrorMessage() + messageObj[i])
							}
						} else if(messageObj !is JSONObject && messageObj is String) {
							zcActionResult.setMainErrorMessage(messageObj)
						}
					}
				} else {
					val workFlowObj = if(code == 3001) {
						zcActionResult.setError(true)
						responseObject.optJSONArray("error")
					} else {
						responseObject.optJSONArray("tasks")
					}
					if(workFlowObj != null) {
						val recordActionResult = RecordActionResult()
						parseWorkFlowTaskListResponse(recordActionResult, workFlowObj)
						zcActionResult.getRecordActionResults().add(recordActionResult)
					}
				}
			} catch(e: JSONException) {
				throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 5, e.message)
			}
			return zcActionResult
		}

		/**
		 * Builds the HTML shown by info tasks: a non-blank header is wrapped in <strong> and
		 * followed by </br>, then each non-blank info value is followed by </br>. Header "Done"
		 * with ["a", " ", "b"] gives "<strong>Done</strong></br>a</br>b</br>"; empty output
		 * returns "".
		 */
		@Throws(JSONException::class)
		private fun parseAndGetInfoValue(jsonObj: JSONObject): String {
			val builder = StringBuffer()
			val headerMsg = jsonObj.optString("header_message")

			if(headerMsg.isNotBlank()) {
				builder.append("<strong>")
				builder.append(headerMsg)
				builder.append("</strong>")
				builder.append("</br>")
			}

			val infoArray = jsonObj.optJSONArray("info_values")
			if(infoArray != null) {
				val infoArrayLength = infoArray.length()
				for(i in 0 until infoArrayLength) {
					val infoValue = infoArray.getString(i)
					if(infoValue.isNotBlank()) {
						builder.append(infoValue)
						builder.append("</br>")
					}
				}
			}
			if (builder.length > 0) {
				return builder.toString()
			}
			return ""
		}

		/**
		 * Returns display data for the requested components plus optional app info and features.
		 * Only names in componentLinkNameList are looked up, in that order, and names missing from
		 * "components" are skipped. Each component is marked hidden, and a form gets
		 * FormComponentInfo when it has an add or edit title. A code other than 3000 throws with
		 * the server's message.
		 */
		@Throws(ZCException::class)
		internal fun parseComponentsDetailsResponse(zcApp: ZCApplication, componentLinkNameList: List<String>, response: String): ComponentDetailsInfo {
			val componentDetailsList = ArrayList<NavigableComponent>()
			try {
				val rootObj = JSONObject(response)
				val code = rootObj.optInt("code", -1)
				if(code != 3000) {
					throw ZCException(rootObj.optString("message", ZOHOCreator.getResourceString().getString("an_error_has_occured")), 5, "Response code: $code")
				}
				var appDetailsWithoutSections: AppDetailsWithoutSections? = null
				var appDetails: AppInfoInSectionList? = null
				var appFeatures: ZCAppFeatures? = null
				val appInfoObj = rootObj.optJSONObject("app_info")
				if(appInfoObj != null) {
					appDetails = parseAppInfoJsonObj(appInfoObj, zcApp)
				}
				val appFeaturesObj = rootObj.optJSONObject("features")
				if(appFeaturesObj != null) {
					// Offline defaults to false and the app menu to true when the flags are
					// missing.
					val isOfflineEnabled = appFeaturesObj.optBoolean("offline", false)
					val isAppMenuEnabled = appFeaturesObj.optBoolean("is_app_menu_enabled", true)
					appFeatures = ZCAppFeatures(isOfflineEnabled, isAppMenuEnabled)
				}
				val componentsObj = rootObj.optJSONObject("components")
				if(componentsObj != null) {
					for(linkName in componentLinkNameList) {
						val componentObj = componentsObj.optJSONObject(linkName)
						if(componentObj != null) {
							// The display name falls back to the link name, component_id defaults
							// to "-1", and the type comes from ZCComponentType.getComponentType
							// using both "type" and "report_type".
							val displayName = componentObj.optString("display_name", linkName)
							val addRecordTitle = componentObj.optString("add_record_title", "")
							val editRecordTitle = componentObj.optString("edit_record_title", "")
							val reportType = componentObj.optInt("report_type", -1)
							val zcComponentType = ZCComponentType.getComponentType(componentObj.optInt("type", -1), reportType)
							val componentId = componentObj.optString("component_id", "-1")
							val componentType = ComponentConstants.getTypeForComponentType(zcComponentType)
							val componentDetails = ZCComponent(zcApp, componentId, componentType, null, linkName, displayName, null)
							componentDetails.isComponentHidden = true
							if(zcComponentType == ZCComponentType.FORM) {
								if(addRecordTitle.isNotEmpty() || editRecordTitle.isNotEmpty()) {
									val isSuccessMessagePresent = false
									componentDetails.componentInfo = FormComponentInfo(addRecordTitle, editRecordTitle, isSuccessMessagePresent)
								}
							}
							componentDetailsList.add(componentDetails)
						}
					}
				}
				// The wrapper stays null when the response has no usable "app_info".
				if(appDetails != null) {
					appDetailsWithoutSections = AppDetailsWithoutSections(appDetails, appFeatures)
				}
				return ComponentDetailsInfo(appDetailsWithoutSections, componentDetailsList)
			} catch(jSONException: JSONException) {
				throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 5, jSONException.message)
			}
		}

		/**
		 * Returns preview information for a file. Code 4010 throws ZCException type 9, distinct
		 * from the type 5 thrown for other codes besides 3000, so callers can tell them apart.
		 * "result" and its "file_id" are required, while preview_status defaults to 0 and
		 * file_size to "".
		 */
		@Throws(ZCException::class)
		internal fun parseFilePreviewInfoResponse(response: String): ZCFilePreviewInfo {
			try {
				val rootObj = JSONObject(response)
				val code = rootObj.optInt("code", -1)
				if(code == 4010) {
					throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 9)
				}
				if(code != 3000) {
					throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 5, "Response code: $code")
				}
				val resultObj = rootObj.optJSONObject("result") ?: throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 5, "Not handled / Not a proper response")
				val previewStatus = resultObj.optInt("preview_status")
				val fileSize = resultObj.optString("file_size")
				val fileId = resultObj.getString("file_id")
				return ZCFilePreviewInfo(previewStatus, fileSize, fileId)
			} catch(jSONException: JSONException) {
				throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 5, jSONException.message)
			}
		}

		/**
		 * Returns true for code 3000 and throws otherwise, so the boolean never carries false.
		 */
		@Throws(ZCException::class)
		fun parseSetDefaultWorkSpaceAPIResponse(response: String): Boolean {
			try {
				val responseObj = JSONObject(response)
				val code = parseCodeInResponse(responseObj)
				if(code != 3000) {
					val errorMessage = responseObj.optString("message", ZOHOCreator.getResourceString().getString("an_error_has_occured"))
					throw ZCException(errorMessage, 5, "Error code: $code")
				}
				return true
			} catch(jSONException: JSONException) {
				throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 5, jSONException.message)
			}
		}

        /**
         * Success code used by the parsers from here down; the parsers above compare with the
         * literal 3000.
         */
        const val SUCCESS_CODE = 3000
        /**
         * Key names read by parseDemoUsersListResponse; PORTALUSER_KEY is the user_type value that
         * marks a portal user.
         */
        private val MESSAGE_KEY = "message"
        private val USERS_KEY = "users"
        private val USERID_KEY = "user_id"
        private val USERNAME_KEY = "user_name"
        private val EMAILID_KEY = "email_id"
        private val ROLENAME_KEY = "role_name"
        private val ROLEID_KEY = "role_id"
        private val PROFILENAME_KEY = "profile_name"
        private val PROFILEID_KEY = "profile_id"
        private val ISDEMOUSER_KEY = "is_demo_user"
        private val USER_TYPE_KEY = "user_type"
        private val PORTALUSER_KEY = "portal_user"

        /**
         * Key names read by parseBlueprintInfoResponse for the blueprint, its transitions,
         * confirmation messages and during-action configs.
         */
        private val BLUEPRINT_INFO_KEY = "blueprint_info"
        private val BLUEPRINT_FIELD_KEY = "blueprint_field"
        private val BLUEPRINT_LINK_NAME_KEY = "blueprint_link_name"
        private val CURRENT_STAGE_KEY = "current_stage"
        private val BLUEPRINT_ID_KEY = "blueprint_id"
        private val TRANSITIONS_KEY = "transitions"
        private val TRANSITION_ID_KEY = "transition_id"
        private val TRANSITION_LINK_NAME_KEY = "link_name"
        private val TRANSITION_DISPLAY_NAME = "display_name"
        private val TRANSITION_IS_COMPLETED_KEY = "is_completed"
        private val TRANSITION_DESCRIPTION_KEY = "description"
        private val TRANSITION_CONFIRMATION_MESSAGE_KEY = "confirmation_message"
        private val TRANSITION_CONFIRMATION_MESSAGE_CONTENT_KEY = "content"
        private val TRANSITION_CONFIRMATION_MESSAGE_BUTTONS_KEY = "buttons"
        private val TRANSITION_CONFIRMATION_MESSAGE_BUTTON_LABEL_KEY = "label"
        private val TRANSITION_CONFIRMATION_MESSAGE_BUTTON_TYPE_KEY = "type"
        /**
         * Button type values: 1 fills the primary label and 2 the secondary label of a
         * transition's confirmation message.
         */
        private val TRANSITION_CONFIRMATION_MESSAGE_BUTTON_TYPE_VALUE_PRIMARY = 1
        private val TRANSITION_CONFIRMATION_MESSAGE_BUTTON_TYPE_VALUE_SECONDARY = 2
        private val TRANSITION_DURING_ACTION_CONFIG_KEY = "during_action_config"
        private val TRANSITION_DURING_ACTION_CONFIG_FORM_LINK_NAME_KEY = "form_link_name"
        private val TRANSITION_DURING_ACTION_CONFIG_FORM_TITLE_KEY = "form_title"
        private val TRANSITION_DURING_ACTION_CONFIG_ACTION_KEY = "action"
        /**
         * During-action strings that parseBlueprintInfoResponse maps to action numbers 1 and 2.
         */
        private val TRANSITION_DURING_ACTION_CONFIG_ACTION_VALUE_OPEN_FORM = "open_form"
        private val TRANSITION_DURING_ACTION_CONFIG_ACTION_VALUE_UPDATE_FIELDS = "update_fields"

        /**
         * Key names for the connection, authorization and OAuth task parsers below.
         */
        private val AUTH_ID_ATTR = "auth_id"
        private val AUTH_ACCOUNT_NAME_ATTR = "auth_account_name"
        private val CONNECTIONS_ATTR = "connections"
        private val CONNECTION_ATTR_LINK_NAME = "link_name"
        private val CONNECTION_ATTR_TYPE = "type"
        private val CONNECTION_ATTR_CONNECTED = "connected"
        private val CONNECTION_ATTR_IS_ENVIRONMENT_BASED = "is_environment_based"
        private val CONNECTION_ATTR_PERMIT_AUTH = "permit_auth"
        private val CONNECTION_ATTR_ALLOWED = "allowed"
        private val CONNECTION_ATTR_REASON = "reason"
        private val CONNECTION_ATTR_SERVICE_INFO = "service_info"
        private val CONNECTION_ATTR_SERVICE_LINK_NAME = "link_name"
        private val CONNECTION_ATTR_SERVICE_DISPLAY_NAME = "display_name"
        private val CONNECTION_ATTR_SERVICE_LOGO_URL = "logo_url"
        private val CONNECTION_ATTR_SERVICE_IS_DEPRECATED = "is_deprecated"
        private val CONNECTION_ATTR_COMPONENTS = "components"
        private val CONNECTION_ATTR_COMPONENT_DISPLAY_NAME = "display_name"
        private val AUTHORIZATIONS_ATTR = "authorizations"
        private val AUTHORIZATIONS_ATTR_ACCOUNT = "authorization"
        private val AUTHORIZATIONS_ATTR_CONNECTION = "connection"
        private val AUTHORIZATIONS_ATTR_AUTHORIZATION_NAME = "name"
        private val AUTHORIZATIONS_ATTR_AUTHORIZATION_ID = "id"
        private val AUTH_INFO_ATTR = "auth_info"
        private val AUTH_INFO_ATTR_AUTH_NAME = "auth_name"
        private val AUTH_INFO_ATTR_AUTH_ID = "auth_id"
        private val TASKS_ATTR = "tasks"
        private val TASK_ATTR = "task"
        private val URL_ATTR = "url"

        /**
         * Returns the demo users of a code-3000 response in server order; a user_type of
         * "portal_user" gives PORTAL_USER and anything else USER. When the list is non-empty and a
         * current user exists, that user is inserted first with id "-1", the display name or first
         * e-mail as name, and true in the eighth constructor position, where every parsed user
         * gets false. The current user must then have at least one e-mail address, or indexing
         * throws.
         */
        fun parseDemoUsersListResponse(response: String): List<ZCDemoUser> {
            try {
                val responseJSONObject = JSONObject(response)
                val tempErrorCode = parseCodeInResponse(responseJSONObject)
                if (tempErrorCode != SUCCESS_CODE) {
                    val responseMessage = responseJSONObject.optString(MESSAGE_KEY, ZOHOCreator.getResourceString().getString("an_error_has_occured"))
                    throw ZCException(responseMessage, 5, "Error code: " + tempErrorCode)
                }
                val demoUsers = ArrayList<ZCDemoUser>()
                val usersJSONArray = responseJSONObject.optJSONArray(USERS_KEY)
                if (usersJSONArray != null) {
                    for (i in 0 until usersJSONArray.length()) {
                        val userJSONObject = usersJSONArray.getJSONObject(i)
                        val userId = userJSONObject.optString(USERID_KEY)
                        val userName = userJSONObject.optString(USERNAME_KEY)
                        val emailId = userJSONObject.optString(EMAILID_KEY)
                        val roleName = userJSONObject.optString(ROLENAME_KEY)
                        val roleId = userJSONObject.optString(ROLEID_KEY)
                        val profileName = userJSONObject.optString(PROFILENAME_KEY)
                        val profileId = userJSONObject.optString(PROFILEID_KEY)
                        val isDemoUser = userJSONObject.optBoolean(ISDEMOUSER_KEY, false)
                        val userType = userJSONObject.optString(USER_TYPE_KEY)
                        var demoUserType = ZCDemoUserType.USER
                        if (userType == PORTALUSER_KEY) {
                            demoUserType = ZCDemoUserType.PORTAL_USER
                        }
                        val demoUser = ZCDemoUser(userId, userName, emailId, roleName, roleId, profileName, profileId, false, isDemoUser, demoUserType)
                        demoUsers.add(demoUser)
                    }
                }
                val currentUser = ZOHOCreator.currentUser
                if (currentUser != null && demoUsers.isNotEmpty()) {
                    demoUsers.add(0, ZCDemoUser("-1", currentUser.displayName ?: currentUser.emailAddresses[0], currentUser.emailAddresses[0], "", "", "", "", true, false, ZCDemoUserType.USER))
                }
                return demoUsers
            } catch (e: JSONException) {
                throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 5, e.message)
            }

        }

        /**
         * Parses blueprint state for a record: code 3000 gives ZCBlueprintInfo, any other code
         * returns null instead of throwing, and a missing code throws. blueprint_info with its
         * field, link name, current stage and id is required; each transition's own values are
         * optional.
         */
        fun parseBlueprintInfoResponse(response: String): ZCBlueprintInfo? {
            try {
                val responseJSONObject = JSONObject(response)
                val tempErrorCode = parseCodeInResponse(responseJSONObject)
                if (tempErrorCode == SUCCESS_CODE) {
                    val blueprintInfoObj = responseJSONObject.getJSONObject(BLUEPRINT_INFO_KEY)
                    val blueprintField = blueprintInfoObj.getString(BLUEPRINT_FIELD_KEY)
                    val blueprintLinkName = blueprintInfoObj.getString(BLUEPRINT_LINK_NAME_KEY)
                    val currentStage = blueprintInfoObj.getString(CURRENT_STAGE_KEY)
                    val blueprintId = blueprintInfoObj.getString(BLUEPRINT_ID_KEY)
                    val transitionsArr = ArrayList<ZCBlueprintTransition>()
                    val transitionInfoObjArr = blueprintInfoObj.optJSONArray(TRANSITIONS_KEY)
                    if (transitionInfoObjArr != null) {
                        for (i in 0 until transitionInfoObjArr.length()) {
                            val transitionInfoObj = transitionInfoObjArr.getJSONObject(i)
                            val transitionId = transitionInfoObj.optString(TRANSITION_ID_KEY)
                            val transitionLinkName = transitionInfoObj.optString(TRANSITION_LINK_NAME_KEY)
                            val transitionDisplayName = transitionInfoObj.optString(TRANSITION_DISPLAY_NAME)
                            val isCompleted = transitionInfoObj.optBoolean(TRANSITION_IS_COMPLETED_KEY, false)
                            val description = transitionInfoObj.optString(TRANSITION_DESCRIPTION_KEY)
                            val containsConfirmationMsg = transitionInfoObj.has(TRANSITION_CONFIRMATION_MESSAGE_KEY)
                            var osm = ""
                            var badm = ""
                            var sadm = ""
                            // A confirmation message needs a "buttons" array. osm gets the
                            // content, badm the label of the type-1 button and sadm that of the
                            // type-2 button; other types are ignored, and a later button of the
                            // same type overwrites an earlier one.
                            if (containsConfirmationMsg) {
                                val confirmationMessageObj = transitionInfoObj.getJSONObject(TRANSITION_CONFIRMATION_MESSAGE_KEY)
                                osm = confirmationMessageObj.optString(TRANSITION_CONFIRMATION_MESSAGE_CONTENT_KEY)
                                val buttonsArr = confirmationMessageObj.getJSONArray(TRANSITION_CONFIRMATION_MESSAGE_BUTTONS_KEY)
                                for (k in 0 until buttonsArr.length()) {
                                    val buttonObj = buttonsArr.getJSONObject(k)
                                    when (buttonObj.getInt(TRANSITION_CONFIRMATION_MESSAGE_BUTTON_TYPE_KEY)) {
                                        TRANSITION_CONFIRMATION_MESSAGE_BUTTON_TYPE_VALUE_PRIMARY -> badm = buttonObj.getString(TRANSITION_CONFIRMATION_MESSAGE_BUTTON_LABEL_KEY)
                                        TRANSITION_CONFIRMATION_MESSAGE_BUTTON_TYPE_VALUE_SECONDARY -> sadm = buttonObj.getString(TRANSITION_CONFIRMATION_MESSAGE_BUTTON_LABEL_KEY)
                                    }
                                }
                            }
                            var duringConf: BlueprintDuringConfig? = null
                            val containsDuringConf = transitionInfoObj.has(TRANSITION_DURING_ACTION_CONFIG_KEY)
                            if (containsDuringConf) {
                                val duringConfObj = transitionInfoObj.getJSONObject(TRANSITION_DURING_ACTION_CONFIG_KEY)
                                val formLinkName = duringConfObj.optString(TRANSITION_DURING_ACTION_CONFIG_FORM_LINK_NAME_KEY)
                                val formTitle = duringConfObj.optString(TRANSITION_DURING_ACTION_CONFIG_FORM_TITLE_KEY)
                                val action = duringConfObj.optString(TRANSITION_DURING_ACTION_CONFIG_ACTION_KEY)
                                var actionInt: Int? = null
                                // Only "open_form" (1) and "update_fields" (2) are understood; the
                                // config is kept only with a known action and a non-empty form
                                // link name, and is null otherwise.
                                if (action == TRANSITION_DURING_ACTION_CONFIG_ACTION_VALUE_OPEN_FORM) {
                                    actionInt = 1
                                } else if (action == TRANSITION_DURING_ACTION_CONFIG_ACTION_VALUE_UPDATE_FIELDS) {
                                    actionInt = 2
                                }
                                if (actionInt != null && formLinkName.isNotEmpty()) {
                                    duringConf = BlueprintDuringConfig(formLinkName, formTitle, actionInt)
                                }

                            }
                            transitionsArr.add(ZCBlueprintTransition(transitionId, transitionLinkName, transitionDisplayName, isCompleted, description, containsConfirmationMsg, osm, badm, sadm, duringConf))
                        }
                    }
                    return ZCBlueprintInfo(blueprintId, blueprintLinkName, blueprintField, currentStage, transitionsArr)
                } else {
                    return null
                }
            } catch (e: JSONException) {
                throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 5, e.message)
            }

        }

        /**
         * Inverse of getEnvironmentForEnvString; the when needs no else branch, so the compiler
         * ensures these three cases cover ZCEnvironment.
         */
        private fun convertEnvironmentToEnvString(environment: ZCEnvironment): String {
            return when (environment) {
                ZCEnvironment.DEVELOPMENT -> "development"
                ZCEnvironment.STAGE -> "stage"
                ZCEnvironment.PRODUCTION -> "production"
            }
        }

        /**
         * Matching is exact and case-sensitive, so "Stage" or "" return defaultValue.
         */
        private fun getEnvironmentForEnvString(envStr: String, defaultValue: ZCEnvironment = ZCEnvironment.PRODUCTION): ZCEnvironment {
            when (envStr) {
                "development" -> return ZCEnvironment.DEVELOPMENT
                "stage" -> return ZCEnvironment.STAGE
                "production" -> return ZCEnvironment.PRODUCTION
            }
            return defaultValue
        }

        /**
         * Generic component numbering used in notification targets: 1 form, 2 report, 3 page,
         * anything else UNKNOWN.
         */
        private fun getComponentTypeForGenericCompTypeInt(genericCompType: Int): ZCComponentType {
            when (genericCompType) {
                1 -> return ZCComponentType.FORM
                2 -> return ZCComponentType.REPORT
                3 -> return ZCComponentType.PAGE
            }
            return ZCComponentType.UNKNOWN
        }

        /**
         * Parses the connections referenced by an app. Each entry needs a non-blank link_name and
         * a service_info object, and a disconnected one also needs permit_auth; one entry failing
         * this throws for the whole response. is_c6_workspace defaults to true here, unlike the
         * false default in the workspace and application parsers.
         */
        fun parseConnectionReferencesResponse(response: String): ArrayList<ZCConnection> {

            try {
                val jsonObject = JSONObject(response)
                val errorCode = parseCodeInResponse(jsonObject)
                if (errorCode != SUCCESS_CODE) {
                    val message = jsonObject.optString(MESSAGE_KEY, ZOHOCreator.getResourceString().getString("an_error_has_occured"))
                    throw ZCException(message, 5, "Error code: $errorCode")
                }
                val isC6Workspace = jsonObject.optBoolean("is_c6_workspace", true)
                val connectionReferences = ArrayList<ZCConnection>()
                val connectionArray = jsonObject.optJSONArray(CONNECTIONS_ATTR)
                if (connectionArray != null) {
                    val connectionArrayLength = connectionArray.length()
                    for (i in 0 until connectionArrayLength) {
                        val connectionObject = connectionArray.getJSONObject(i)
                        val linkName = connectionObject.optString(CONNECTION_ATTR_LINK_NAME)
                        val connectionType = ZCConnection.getConnectionType(connectionObject.optInt(CONNECTION_ATTR_TYPE))
                        val isConnected = connectionObject.optBoolean(CONNECTION_ATTR_CONNECTED, false)

                        if (linkName.isBlank() || !connectionObject.has(CONNECTION_ATTR_SERVICE_INFO) || (!isConnected && !connectionObject.has(CONNECTION_ATTR_PERMIT_AUTH))) {
                            throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 5, "Mandatory values are not available in connections response")
                        }
                        // The raw numeric type goes through getConnectionType and then
                        // getConnectionTypeNew with true as the second argument.
                        val newConnectionType = ZCConnection.getConnectionTypeNew(connectionType, true)
                        val connection = ZCConnection(linkName, newConnectionType, isC6Workspace)
                        connection.isConnected = isConnected
                        // Flags absent from the JSON keep the defaults the new ZCConnection
                        // already holds.
                        connection.isEnvironmentBased = connectionObject.optBoolean(CONNECTION_ATTR_IS_ENVIRONMENT_BASED, connection.isEnvironmentBased)
                        val connectionServiceObject = connectionObject.optJSONObject(CONNECTION_ATTR_SERVICE_INFO)
                        if (connectionServiceObject != null) {
                            connection.serviceLinkName = connectionServiceObject.optString(CONNECTION_ATTR_SERVICE_LINK_NAME)
                            connection.serviceDisplayName = connectionServiceObject.optString(CONNECTION_ATTR_SERVICE_DISPLAY_NAME)
                            connection.serviceLogoUrl = connectionServiceObject.optString(CONNECTION_ATTR_SERVICE_LOGO_URL)
                            connection.isDeprecated = connectionServiceObject.optBoolean(CONNECTION_ATTR_SERVICE_IS_DEPRECATED, false)
                        }
                        val permitAuth = connectionObject.optJSONObject(CONNECTION_ATTR_PERMIT_AUTH)
                        if (permitAuth != null) {
                            connection.isAuthorizationAllowed = permitAuth.optBoolean(CONNECTION_ATTR_ALLOWED, connection.isAuthorizationAllowed)
                            connection.authorizationNotAllowedReason = permitAuth.optString(CONNECTION_ATTR_REASON)
                        }
                        connection.authName = connectionObject.optString(AUTH_ACCOUNT_NAME_ATTR, "")
                        connectionReferences.add(connection)
                    }
                }
                return connectionReferences
            } catch (e: JSONException) {
                throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 5, e.message)
            }
        }

        /**
         * Returns the display names of components that use a connection, dropping blank names.
         */
        fun parseComponentsResponseForConnection(response: String): ArrayList<String> {
            try {
                val jsonObject = JSONObject(response)
                val errorCode = parseCodeInResponse(jsonObject)
                if (errorCode != SUCCESS_CODE) {
                    val message = jsonObject.optString(MESSAGE_KEY, ZOHOCreator.getResourceString().getString("an_error_has_occured"))
                    throw ZCException(message, 5, "Error code: $errorCode")
                }
                val compDisplayNames = ArrayList<String>()
                val compsArray = jsonObject.optJSONArray(CONNECTION_ATTR_COMPONENTS)
                if (compsArray != null) {
                    val cmpArrayLength = compsArray.length()
                    for (i in 0 until cmpArrayLength) {
                        val cmpObject = compsArray.getJSONObject(i)
                        val compDisplayName = cmpObject.optString(CONNECTION_ATTR_COMPONENT_DISPLAY_NAME)
                        if (!compDisplayName.isBlank()) {
                            compDisplayNames.add(compDisplayName)
                        }
                    }
                }
                return compDisplayNames
            } catch (e: JSONException) {
                throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 5, e.message)
            }

        }

        /**
         * Returns the stored authorizations for a connection, split into account and connection
         * lists. Besides building the result, auth_info writes its auth_id into the connection
         * argument, so the caller's object changes as a side effect.
         */
        fun parseExistingAuthorizationsResponseForConnection(response: String, connection: ZCConnection): ZCConnectionAuthorizations {
            try {
                val jsonObject = JSONObject(response)
                val errorCode = parseCodeInResponse(jsonObject)
                if (errorCode != SUCCESS_CODE) {
                    if (errorCode == 6050) {
                        //No authorization data is available
                        return ZCConnectionAuthorizations()
                    }
                    val message = jsonObject.optString(MESSAGE_KEY, ZOHOCreator.getResourceString().getString("an_error_has_occured"))
                    throw ZCException(message, 5, "Error code: $errorCode")
                }
                val zcConnectionAuthorizations = ZCConnectionAuthorizations()
                val authorizationsObject = jsonObject.optJSONObject(AUTHORIZATIONS_ATTR)
                if (authorizationsObject != null) {
                    val accountAuths = authorizationsObject.optJSONArray(AUTHORIZATIONS_ATTR_ACCOUNT)
                    if (accountAuths != null) {
                        val accountAuthList = parseAuthorizationsJsonArray(accountAuths, ZCConnectionAuthorizationData.Type.ACCOUNT)
                        zcConnectionAuthorizations.setAuthorizations(accountAuthList)
                    }
                    val connectionAuths = authorizationsObject.optJSONArray(AUTHORIZATIONS_ATTR_CONNECTION)
                    if (connectionAuths != null) {
                        val connectionAuthList = parseAuthorizationsJsonArray(connectionAuths, ZCConnectionAuthorizationData.Type.CONNECTION)
                        zcConnectionAuthorizations.setConnections(connectionAuthList)
                    }
                }
                val authInfo = jsonObject.optJSONObject(AUTH_INFO_ATTR)
                if (authInfo != null) {
                    zcConnectionAuthorizations.setAuthName(authInfo.optString(AUTH_INFO_ATTR_AUTH_NAME))
                    connection.authId = authInfo.optString(AUTH_INFO_ATTR_AUTH_ID)
                }
                return zcConnectionAuthorizations
            } catch (e: JSONException) {
                throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 5, e.message)
            }
        }

        /**
         * Entries without an id are skipped while the name may be empty; every item gets the given
         * type.
         */
        private fun parseAuthorizationsJsonArray(authorizationsJsonList: JSONArray, type: ZCConnectionAuthorizationData.Type): ArrayList<ZCConnectionAuthorizationData> {
            val list = ArrayList<ZCConnectionAuthorizationData>()
            val authorizationsListLength = authorizationsJsonList.length()
            for (i in 0 until authorizationsListLength) {
                val authorizationJsonObject = authorizationsJsonList.getJSONObject(i)
                val id = authorizationJsonObject.optString(AUTHORIZATIONS_ATTR_AUTHORIZATION_ID)
                if (!id.isBlank()) {
                    val name = authorizationJsonObject.optString(AUTHORIZATIONS_ATTR_AUTHORIZATION_NAME)
                    val authorizationData = ZCConnectionAuthorizationData(name, id, type)
                    list.add(authorizationData)
                }
            }
            return list
        }

        /**
         * Returns true for code 3000 and throws otherwise.
         */
        fun parseReuseAuthorizationResponseForConnection(response: String): Boolean {
            try {
                val jsonObject = JSONObject(response)
                val errorCode = parseCodeInResponse(jsonObject)
                if (errorCode != SUCCESS_CODE) {
                    val message = jsonObject.optString(MESSAGE_KEY, ZOHOCreator.getResourceString().getString("an_error_has_occured"))
                    throw ZCException(message, 5, "Error code: $errorCode")
                }
                return true
            } catch (e: JSONException) {
                throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 5, e.message)
            }
        }

        /**
         * Parses the start of a connection authorization. A code other than 3000 returns an error
         * result with the server message instead of throwing. Each "open_url" task sets
         * zcConnection.authId, so with several tasks the last id stays, and must carry a non-blank
         * url or ZCException type 5 is thrown; other task names are ignored.
         */
        fun parseAuthorizationCreationResponseForConnection(response: String, zcConnection: ZCConnection): ZCActionResult {
            try {
                val zcActionResult = ZCActionResult()
                val jsonObject = JSONObject(response)
                val errorCode = parseCodeInResponse(jsonObject)
                if (errorCode != SUCCESS_CODE) {
                    zcActionResult.setError(true)
                    val message = jsonObject.optString(MESSAGE_KEY, ZOHOCreator.getResourceString().getString("an_error_has_occured"))
                    zcActionResult.setMainErrorMessage(message)
                    return zcActionResult
                }
                zcActionResult.setError(false)
                val tasksJsonArray = jsonObject.optJSONArray(TASKS_ATTR)
                if (tasksJsonArray != null) {
                    val tasksList = ArrayList<Task>()
                    val tasksArrayLength = tasksJsonArray.length()
                    for (i in 0 until tasksArrayLength) {
                        val taskObject = tasksJsonArray.getJSONObject(i)
                        if (taskObject.optString(TASK_ATTR) == "open_url") {
                            zcConnection.authId = taskObject.optString(AUTH_ID_ATTR)
                            val authURL = taskObject.optString(URL_ATTR, "")
                            if (authURL.isBlank()) {
                                throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 5, "Invalid response values in Oauth tesk response")
                            }
                            tasksList.add(OAuthConnectionAuthorizationTask(authURL))
                        }
                    }
                    zcActionResult.setConnectionsTaskActions(tasksList)
                }
                return zcActionResult
            } catch (e: JSONException) {
                throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 5, e.message)
            }

        }

        /**
         * Returns connection options as choices; each needs an "id", while a missing "text"
         * becomes "".
         */
        @Throws(ZCException::class)
        fun parseOptionsResponseForConnection(response:String): ArrayList<ZCChoice> {

            try{
                val responseJsonObject = JSONObject(response)
                val responseCode = parseCodeInResponse(responseJsonObject)
                if (responseCode != 3000) {
                    val errorMessage = responseJsonObject.optString("message", ZOHOCreator.getResourceString().getString("an_error_has_occured"))
                    throw ZCException(errorMessage , 5, "Error code: " + responseCode)
                }

                val newOptionList:ArrayList<ZCChoice> = ArrayList()

                val optionsJsonArray :JSONArray? = responseJsonObject.optJSONArray("options")

                if(optionsJsonArray!=null) {
                    for (i in 0 until optionsJsonArray.length()) {
                        val optionJsonObject: JSONObject = optionsJsonArray.getJSONObject(i)
                        val id = optionJsonObject.getString("id")
                        val text = optionJsonObject.optString("text")
                        val option = ZCChoice(id,text)
                        newOptionList.add(option)

                    }
                }

                return newOptionList

            } catch (ex: JSONException) {
                throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 5, ex.message)

            }
            

        }


        /**
         * Returns null instead of a partial list if any element fails, for example when an entry
         * is not a JSONObject; the caller then stores that null as the model's
         * annotations.
         */
        private fun parseARModelAnnotations(annotationsArray: JSONArray): ArrayList<ARModelAnnotation>? {
            return try {
                val annotations: ArrayList<ARModelAnnotation> = ArrayList()
                for (i in 0 until annotationsArray.length()) {
                    val annotationJson = annotationsArray.getJSONObject(i)
                    val annotation = ARModelAnnotation()
                    annotation.title = annotationJson.optString("title", "")
                    annotation.description = annotationJson.optString("text", "")
                    val geometryJson = annotationJson.optJSONObject("geometry")
                    val geometryPositionJson = geometryJson?.optJSONObject("position")
                    if (geometryPositionJson != null) {
                        // Positions are written into the Vector3D objects the annotation already
                        // owns; without a geometry or camera position those keep whatever
                        // ARModelAnnotation starts them with.
                        parse3dPosition(geometryPositionJson, annotation.geometryPosition)
                    }
                    val cameraJson = annotationJson.optJSONObject("camera")
                    val cameraPositionJson = cameraJson?.optJSONObject("position")
                    if (cameraPositionJson != null) {
                        parse3dPosition(cameraPositionJson, annotation.cameraPosition)
                    }
                    annotations.add(annotation)
                }
                annotations
            } catch (e: JSONException) {
                null
            }
        }

        /**
         * Writes into the given vector in place. optDouble returns NaN for a missing or
         * non-numeric coordinate, so such an axis becomes Float.NaN rather than 0.
         */
        private fun parse3dPosition(positionJson: JSONObject, position: Vector3D) {
            position.x = positionJson.optDouble("x").toFloat()
            position.y = positionJson.optDouble("y").toFloat()
            position.z = positionJson.optDouble("z").toFloat()
        }

        /**
         * Fills an ARModel from a render-details response; a code other than 3000 throws with the
         * server message. Annotations are replaced only when the "annotation" array exists, and
         * camera_position sets a new camera vector. renderDetailsFetchRequired is cleared last, so
         * a JSONException part-way leaves the flag set while earlier fields may already have
         * changed; such errors are only printed.
         */
        @Throws(ZCException::class)
        fun parseAndSetARModelDetailsForReport(response: String, arModel: ARModel) {
            try {
                val responseJson = JSONObject(response)
                val responseCode = parseCodeInResponse(responseJson)
                if (responseCode != 3000) {
                    val errorMessage = responseJson.optString("message", ZOHOCreator.getResourceString().getString("an_error_has_occured"))
                    throw ZCException(errorMessage , 5, "Error code: " + responseCode)
                }
                val annotationsArray = responseJson.optJSONArray("annotation")
                if (annotationsArray != null) {
                    arModel.annotations = parseARModelAnnotations(annotationsArray)
                }
                val renderDetailsJson = responseJson.optJSONObject("render_details")
                if (renderDetailsJson != null) {
                    val cameraPositionJson = renderDetailsJson.optJSONObject("camera_position")
                    if (cameraPositionJson != null) {
                        val cameraPosition = Vector3D()
                        parse3dPosition(cameraPositionJson, cameraPosition)
                        arModel.cameraPosition = cameraPosition
                    }
                }
                arModel.renderDetailsFetchRequired = false
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        /**
         * Returns the automatic filters of a report. A code other than 3000, including a missing
         * one read as 0, throws ZCException, which is not caught here; a JSON error such as a
         * missing "autofilters" array is logged and yields null instead of an exception.
         */
        fun parseAutoFilterOptions(response: String): List<ZCFilter>? {

            var autoFilterList : List<ZCFilter>? = null;

            try {
                val responseJsonObject = JSONObject(response)
                val responseCode = responseJsonObject.optInt("code")
                if (responseCode != 3000) {
                    val errorMessage = responseJsonObject.optString("message", ZOHOCreator.getResourceString().getString("an_error_has_occured"))
                    throw ZCException(errorMessage , 5, "Error code: " + responseCode)
                }

                autoFilterList = ArrayList<ZCFilter>()

                val autoFiltersJSONArray: JSONArray = responseJsonObject.getJSONArray("autofilters")

                for (i in 0 until autoFiltersJSONArray.length()) {

                    val filterValuesList = ArrayList<ZCFilterValue>()

                    val filterJsonObject: JSONObject = autoFiltersJSONArray.getJSONObject(i)

                    val labelName = if (filterJsonObject.has("labelname")) filterJsonObject.getString("labelname") else ""
                    val displayName = if (filterJsonObject.has("displayname")) filterJsonObject.getString("displayname") else ""
                    val isSaturated = if (filterJsonObject.has("issaturated")) filterJsonObject.getBoolean("issaturated") else false
                    val optionsDigest = if (filterJsonObject.has("options_digest")) filterJsonObject.getString("options_digest") else null
                    val filterId = if (filterJsonObject.has("id")) filterJsonObject.getString("id") else null

                    if (filterJsonObject.has("values") && filterJsonObject.get("values") != null) {

                        val valuesJSONArray: JSONArray = filterJsonObject.getJSONArray("values")

                        for (j in 0 until valuesJSONArray.length()) {

                            val valuesObj = valuesJSONArray.get(j)

                            var filterValueId = ""
                            var filterValueText = ""

                            // Plain string values serve as both id and text; objects supply "id"
                            // and "value", each "" when missing; values of any other type add an
                            // entry with both empty.
                            if (valuesObj is String) {

                                filterValueId = valuesObj
                                filterValueText = valuesObj

                            } else if (valuesObj is JSONObject) {

                                filterValueId = if (valuesObj.has("id")) valuesObj.getString("id") else ""
                                // Only the display text is HTML-decoded, e.g. "A &amp; B" becomes
                                // "A & B"; the id is kept as sent.
                                filterValueText = if (valuesObj.has("value")) Html.fromHtml(valuesObj.getString("value")).toString() else ""

                            }

                            val filterValue = ZCFilterValue(filterValueId, filterValueText)

                            filterValuesList.add(filterValue)

                        }

                    }

                    // The third constructor argument is false for every filter; digest, saturation
                    // flag, values and id are set afterwards.
                    val filterOption = ZCFilter(labelName, displayName, false)
                    filterOption.setOptionsDigest(optionsDigest)
                    filterOption.setSaturated(isSaturated)
                    filterOption.addValues(filterValuesList)
                    filterOption.filterId = filterId

                    (autoFilterList as ArrayList<ZCFilter>).add(filterOption)

                }

            } catch (ex: JSONException) {
                Log.e("JSON Parser", ex.message ?: "")
                return null
            }
            return autoFilterList

        }

        /**
         * Checks the code and returns the original text unchanged for the caller to parse; JSON
         * errors are not caught and propagate as JSONException.
         */
        @Throws(ZCException::class, JSONException::class)
        fun parseChartFilteredDataResponse(response: String) : String {

            val responseJsonObject = JSONObject(response)
            val responseCode = responseJsonObject.optInt("code")
            if (responseCode != 3000) {
                val errorMessage = responseJsonObject.optString("message", ZOHOCreator.getResourceString().getString("an_error_has_occured"))
                throw ZCException(errorMessage , 5)
            }

            return response;

        }

        /**
         * Returns result.records_count as an Int. Connection-error codes are passed to
         * ConnectionParser before the generic check, and any code other than 3000 then throws
         * ZCException. JSON errors and count text that is not an integer are logged and give -1,
         * so -1 means the count could not be read.
         */
        @Throws(ZCException::class)
        fun parseRecordsCountResponse(response: String, zcApp: ZCApplication): Int {

            try {
                val responseJsonObject = JSONObject(response)
                val responseCode = responseJsonObject.optInt("code")
                if (ConnectionParser.checkConnectionError(responseCode)) {
                    ConnectionParser.parseConnectionErrorResponse(
                        responseJsonObject,
                        zcApp,
                        responseCode,
                        null
                    )
                }
                if (responseCode != 3000) {
                    val errorMessage = responseJsonObject.optString(
                        "message",
                        ZOHOCreator.getResourceString().getString("an_error_has_occured")
                    )
                    throw ZCException(
                        errorMessage,
                        5,
                        "Error code: $responseCode"
                    )
                }

                val resultJSONObject: JSONObject = responseJsonObject.getJSONObject("result")
                // getString turns a numeric value into text, so both 42 and "42" give 42.
                val count = resultJSONObject.getString("records_count")
                return count.toInt()

            } catch (ex: JSONException) {
                Log.e("JSON Parser", ex.message ?: "")
            }
            catch (ex: NumberFormatException) {
                Log.e("JSON Parser", ex.message ?: "")
            }

            return -1

        }

        /**
         * Maps window type labels, compared case-insensitively, to ZCOpenUrl.WindowType: "same
         * window", "new window", "popup window", "parent window" and "iframe". Null, empty or
         * unknown labels give NEW_WINDOW, so the result is never null despite the nullable return
         * type.
         */
        fun parseOpenUrlWindowType(windowType: String?): ZCOpenUrl.WindowType? {

            if(windowType.equals("Same window", ignoreCase = true)) {
                return ZCOpenUrl.WindowType.SAME_WINDOW
            }
            else if(windowType.equals("New window", ignoreCase = true)) {
                return ZCOpenUrl.WindowType.NEW_WINDOW
            }
            else if(windowType.equals("Popup window", ignoreCase = true)) {
                return ZCOpenUrl.WindowType.POPUP_WINDOW
            }
            else if(windowType.equals("Parent window", ignoreCase = true)) {
                return ZCOpenUrl.WindowType.PARENT_WINDOW
            }
            else if(windowType.equals("iframe", ignoreCase = true)) {
                return ZCOpenUrl.WindowType.IFRAME
            }
            else {
                return ZCOpenUrl.WindowType.NEW_WINDOW
            }

        }

        /**
         * Returns download URLs for the four font weights, keyed "Regular", "Light", "SemiBold"
         * and "Bold"; weights with empty URLs are left out, and "response" must be an object. The
         * catch takes every Exception, so the ZCException thrown for a code other than 3000 is
         * also replaced by one with the generic message, its original text moved to the detail
         * argument.
         */
        fun parseFontDownloadUrls(response: String): HashMap<String, String>? {

            try {

                val responseJsonObject = JSONObject(response)
                val responseCode = parseCodeInResponse(responseJsonObject)
                if (responseCode != 3000) {
                    val errorMessage = responseJsonObject.optString("message", ZOHOCreator.getResourceString().getString("an_error_has_occured"))
                    throw ZCException(errorMessage , 5, "Error code: " + responseCode)
                }

                val fontUrlsMap = HashMap<String, String>()

                val fontDownloadUrlJson = responseJsonObject.getJSONObject("response")
                val regularUrl = fontDownloadUrlJson.optString("regular")
                val lightUrl = fontDownloadUrlJson.optString("light")
                val semiBoldUrl = fontDownloadUrlJson.optString("semibold")
                val boldUrl = fontDownloadUrlJson.optString("bold")

                if (regularUrl.isNotEmpty()) {
                    fontUrlsMap["Regular"] = regularUrl
                }

                if (lightUrl.isNotEmpty()) {
                    fontUrlsMap["Light"] = lightUrl
                }

                if (semiBoldUrl.isNotEmpty()) {
                    fontUrlsMap["SemiBold"] = semiBoldUrl
                }

                if (boldUrl.isNotEmpty()) {
                    fontUrlsMap["Bold"] = boldUrl
                }

                return fontUrlsMap

            } catch (ex: Exception) {
                throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 5, ex.message)
            }

        }

        /**
         * Linear search returning the first choice whose key equals the given key; a null list or
         * no match gives null.
         */
        private fun getChoiceForKey(
            key: String,
            choices: List<ZCChoice>?
        ): ZCChoice? {
            if (choices != null) {

                for (choice: ZCChoice in choices) {
                    if (key == choice.key) {
                        return choice
                    }
                }

            }
            return null
        }

        /**
         * Each element must be an object with "id" and "text"; getString throws JSONException
         * otherwise, which this method declares rather than handles.
         */
        @Throws(JSONException::class)
        private  fun parseModifiedChoices(modifiedChoicesArray: JSONArray): ArrayList<ZCChoice> {

            val modifiedChoicesArrayList: ArrayList<ZCChoice> = ArrayList<ZCChoice>()

            for (i in 0 until modifiedChoicesArray.length()) {

                val zcChoiceJson: JSONObject = modifiedChoicesArray.getJSONObject(i)

                if (zcChoiceJson != null) {

                    val key = zcChoiceJson.getString("id")
                    val value = zcChoiceJson.getString("text")

                    val choice = ZCChoice(key, value)

                    modifiedChoicesArrayList.add(choice)

                }

            }

            return modifiedChoicesArrayList

        }

        /**
         * Records "status" before checking the code, so every returned result carries it. Code
         * 9130 returns an error result with the server message instead of throwing; other codes
         * besides 3000 throw, preferring "description" over "message", the reverse of
         * assertResponseCode. JSON errors return null.
         */
        @Throws(ZCException::class)
        fun parseSaveDraftResponse(response: String): ZCActionResult? {
            try {
                val actionResult = ZCActionResult()

                val responseJsonObject = JSONObject(response)

                val responseCode = parseCodeInResponse(responseJsonObject)

                val status: String = responseJsonObject.optString("status")
                actionResult.setStatus(status)

                if (responseCode == 9130) {

                    actionResult.setError(true)
                    actionResult.setMainErrorMessage(responseJsonObject.optString("message"))

                    return actionResult

                } else if (responseCode != 3000) {
                    var errorMessage = ZOHOCreator.getResourceString().getString("an_error_has_occured")

                    if (responseJsonObject.has("description")) {
                        errorMessage = responseJsonObject.optString("description")
                    } else if (responseJsonObject.has("message")) {
                        errorMessage = responseJsonObject.optString("message")
                    }
                    throw ZCException(errorMessage , 5, "Error code: " + responseCode)
                }

                return actionResult

            } catch (ex: JSONException) {
                return null
            }
        }

        /**
         * Code 3000 requires a "status" value, and its absence returns null through the JSON
         * catch. Other codes throw with "description", then "message", then the generic text.
         */
        @Throws(ZCException::class)
        fun parseDeleteDraftResponse(response: String): ZCActionResult? {
            try {
                val actionResult = ZCActionResult()

                val responseJsonObject = JSONObject(response)
                val responseCode = parseCodeInResponse(responseJsonObject)
                if (responseCode == 3000) {
                    val status = responseJsonObject.getString("status")
                    actionResult.setStatus(status)
                    return actionResult
                } else {
                    var errorMessage = ZOHOCreator.getResourceString().getString("an_error_has_occured")

                    if (responseJsonObject.has("description")) {
                        errorMessage = responseJsonObject.optString("description")
                    } else if (responseJsonObject.has("message")) {
                        errorMessage = responseJsonObject.optString("message")
                    }
                    throw ZCException(errorMessage , 5, "Error code: " + responseCode)
                }
            } catch (ex: JSONException) {
                return null
            }
        }

        /**
         * A missing status counts as "failure". A code other than 3000, or status "failure",
         * throws ZCException whose detail is the code as text; a 3000 response with any other
         * status returns true only for exactly "success" and false otherwise.
         */
        fun parseCloseAccountResponse(response: String): Boolean {
            try {
                val responseJsonObject = JSONObject(response)
                val code = parseCodeInResponse(responseJsonObject)
                val status: String = if (responseJsonObject.has("status")) {
                    responseJsonObject.getString("status")
                } else {
                    "failure"
                }
                if (code != 3000 || status == "failure") {
                    val errorDetails: String = responseJsonObject.optString("message", ZOHOCreator.getResourceString().getString("an_error_has_occured"))
                    throw ZCException(errorDetails, 5, code.toString())
                }
                return status == "success"
            } catch (ex: JSONException) {
                throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 2,  "Error in parsing close Account : " + ex.message)
            }

        }

        internal fun processSectionList(isOfflineSupported: Boolean, sectionList: List<AppMenuSection>) {
        }

    }
}
