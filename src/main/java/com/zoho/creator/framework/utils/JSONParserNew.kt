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

class JSONParserNew {
    companion object {
        private const val TAG = "JSON Parser"

        // Pulls the link out of an anchor tag ("href= "..." target")
        private val A_HREF_SPLIT_REGEX = Regex("href= \"(.*)\" target")

        fun parseBooleanIfKeyFound(jsonObj: JSONObject, key: String): Boolean? {
            if (jsonObj.has(key)) {
                return jsonObj.getBoolean(key)
            }
            return null
        }

        fun parseCodeInResponse(responseJSONObject: JSONObject): Int {
            if (!responseJSONObject.has("code")) {
                val message = ZOHOCreator.getResourceString().getString("an_error_has_occured")
                throw ZCException(message, 5, "Error code not found")
            }
            return responseJSONObject.getInt("code")
        }

        /**
         * Success is code 3000; the error text prefers "message", then "description", then the
         * generic resource string.
         */
        fun assertResponseCode(responseJSONObject: JSONObject, ignoreAccessComponentError: Boolean = false) {
            if (!responseJSONObject.has("code")) {
                val errorMessage = ZOHOCreator.getResourceString().getString("an_error_has_occured")
                throw ZCException(errorMessage, 5, "Error code not found", ignoreAccessComponentError)
            }
            if (responseJSONObject.getInt("code") != 3000) {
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
         * Locale.US keeps the day and month names parseable regardless of the device locale;
         * SimpleDateFormat is not thread-safe, so this shared instance must not be used
         * concurrently.
         */
        val notificationFromDateFormat = SimpleDateFormat("E MMM dd hh:mm:ss z yyyy", Locale.US)

        /**
         * Accepts either a JSONObject keyed by task type (each value one task or an array of
         * tasks) or a JSONArray of task objects; any other type leaves recordActionResult
         * untouched.
         */
        private fun parseCrudOperationTaskListResponse(recordActionResult: RecordActionResult, jsonObj: Any) {
            if (jsonObj is JSONObject) {
                val jsonObject: JSONObject = jsonObj
                val jsonObjKeys = jsonObject.keys()
                val taskList = ArrayList<Task>()
                while (jsonObjKeys.hasNext()) {
                    val tasktype = jsonObjKeys.next()
                    // opt returns null only for an absent key, so this skip guards against a key
                    // removed during iteration; JSONObject.NULL values reach neither branch below
                    // and are ignored.
                    val jsonObjOrArray: Any = jsonObject.opt(tasktype) ?: continue
                    if (jsonObjOrArray is JSONArray) {
                        val jsonArray = jsonObjOrArray
                        val length = jsonArray.length()
                        for (i in 0 until length) {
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
                // Tasks keep the key iteration order of JSONObject, which org.json does not
                // promise to match the order in the response text.
                recordActionResult.setTaskActions(taskList)
            } else if (jsonObj is JSONArray) {
                val taskArray = jsonObj
                val taskList = ArrayList<Task>()
                val length = taskArray.length()
                for (i in 0 until length) {
                    // getJSONObject throws JSONException on a non-object element, unlike the
                    // object-keyed branch above, which skips such entries through optJSONObject.
                    val taskJSONObject = taskArray.getJSONObject(i)
                    // In the array form each element names its own task in "task"; a missing name
                    // becomes "" and falls to the else branch, so the entry is dropped.
                    val task = parseCRUDOperationTaskResponse(taskJSONObject.optString("task", ""), taskJSONObject)
                    if (task != null) {
                        taskList.add(task)
                    }
                }
                recordActionResult.setTaskActions(taskList)
            }
        }

        /**
         * Keys here use "openurl" and "type", while the workflow parser uses "open_url" and
         * "window_type"; unknown names and a null object give null, which callers drop.
         */
        private fun parseCRUDOperationTaskResponse(taskName:String,resJsonObj:JSONObject?):Task?
        {
            resJsonObj ?: return null
            when(taskName) {
            "success_message"->{
                val display_message = resJsonObj.optString("message")
                return  SuccessMessageTask(display_message)
            }
            "openurl"->{
                val url = resJsonObj.optString("url")
                val windowTypeStr = resJsonObj.optString("type")
                val type = parseOpenUrlWindowType(windowTypeStr)
                val dialog_name = resJsonObj.optString("iframe_name")
                // The first capture group is greedy, so with several quoted spans it runs to the
                // last "\" target" in the string; when nothing matches, the raw url is used as is.
                val a_HREF_SPLIT_REGEX = Companion.A_HREF_SPLIT_REGEX
                val urlPatternmatcher = a_HREF_SPLIT_REGEX.find(url)
                val parsedUrl = urlPatternmatcher?.groups?.get(1)?.value ?: url
                val url_object = ZCOpenUrl(parsedUrl, type, dialog_name)
                return  OpenURLTask(url_object)
            }
            "info"->{
                val infoList = ArrayList<String>()
                val info_message =parseAndGetInfoValue(resJsonObj)
                if (info_message.isNotEmpty()) {
                    infoList.add(info_message)
                }
                // An info task is created even with an empty list, so an "info" entry always
                // yields a task.
                val info_task = TaskFactory.createInfoTask(infoList,null)
                return info_task
            }
            "alert"->{
                val alertList = java.util.ArrayList<String>()
                var jsonArr = resJsonObj.optJSONArray("alert_message");
                if(jsonArr!=null)
                {
                    val length = jsonArr.length()
                    for (j in 0 until length) {
                        // getString throws JSONException for a JSON null element; empty strings
                        // are skipped so the alert task holds only visible messages.
                        val alertMessage = jsonArr.getString(j)
                        if (alertMessage.length > 0) {
                            alertList.add(alertMessage)
                        }
                    }

                }
                val task = TaskFactory.createAlertTask(alertList)
                return task
            }
            "cancel_delete"->{
                val displayMessage = resJsonObj.optString("message")
                val task = ActionCancelTask(displayMessage)
                return task
           }
             else->{
              return null;
           }
        }
    }
        private fun parseWorkFlowTaskListResponse(recordActionResult: RecordActionResult, tasksJSONArray: JSONArray, isInfoSupported: Boolean = true) {
            val taskList = ArrayList<Task>()
            val length = tasksJSONArray.length()
            for (i in 0 until length) {
                val task = parseWorkFlowTaskResponse(tasksJSONArray.getJSONObject(i), isInfoSupported )
                if (task != null) {
                    taskList.add(task)
                }
            }
            recordActionResult.setTaskActions(taskList)
        }

        private fun parseWorkFlowTaskResponse(resJsonObj:JSONObject?,isInfoSupported:Boolean):Task?{

          if(resJsonObj == null)
          {
              return  null
          }
          // optString with a default never returns null, so the let block always runs; unmatched
          // names fall through to the null return.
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
                      val parsedUrl = urlPatternmatcher?.groups?.get(1)?.value ?: url
                      val url_object = ZCOpenUrl(parsedUrl, type, dialog_name)
                      return OpenURLTask(url_object)
                  }
                  "info"->{
                      val infoList = ArrayList<String>()
                      // When info is unsupported the task is still returned, but with no messages.
                      if (isInfoSupported) {
                              val info_message =parseAndGetInfoValue(resJsonObj)
                      if (info_message.isNotEmpty()) {
                          infoList.add(info_message)
                      }
                      }
                      val info_task = TaskFactory.createInfoTask(infoList,null)
                      return info_task
                  }
                  "alert"->{
                      val alertList = java.util.ArrayList<String>()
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
                      val task = TaskFactory.createAlertTask(alertList)
                      return task
                  }
                  "cancel_delete"->{
                      val displayMessage = resJsonObj.optString("message")
                      val task = ActionCancelTask(displayMessage)
                      return task
                  }
              }
          }
            return null;
        }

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
            // In the new flow the domain comes from the response and stays null when
            // "creator_domain" is absent; otherwise it is the globally configured portal domain.
            if (ZOHOCreator.isNewPortalDetailsAPIFlow()) {
                if (resultObj.has("creator_domain")) {
                    creatorServerDomain = resultObj.getString("creator_domain")
                }
            } else {
                creatorServerDomain = ZOHOCreator.getPortalDomain()
            }
            // An empty mobilePortalUrl falls back to the scheme-less portal domain.
            val url = if (mobilePortalUrl.isNotEmpty()) mobilePortalUrl else portalDomain
            // toLong throws NumberFormatException when "portal_id" is missing or not numeric; that
            // exception is not a JSONException, so the catch in parsePortalDetailsV2 does not
            // handle it.
            val mPortal = ZCPortal(url, portalId.toLong(), portalDomain, orgName, appLinkName, sub_domain, appId, only_one_signup_allowed, appName,portalType)
            mPortal.workspaceId = workspaceId
            mPortal.portalType = portalType
            mPortal.creatorServerDomain = creatorServerDomain
            mPortal.setHasSAMLAuth(hasSamlAuth)
            mPortal.status = "success"
            return mPortal
        }

        fun parsePortalDetailsV2(mobilePortalUrl: String, response: String?): ZCPortal? {
            try {
                val rootJsonObj = JSONObject(response)
                // optInt yields 0 for a missing code, which is treated like any other failure
                // code.
                val code = rootJsonObj.optInt("code")
                if (code != 3000) {
                    // A non-success code returns an error portal rather than null; null means the
                    // JSON failed to parse or "result" was absent.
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



        fun parseForUserDetailsV2(response: String?): ZOHOUser? {
            var userObj: ZOHOUser? = null
            try {
                val rootJsonObj = JSONObject(response)
                // A missing code returns null without throwing, unlike other codes, which throw
                // ZCException.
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
                    userObj.gender = detailsObj.optInt("gender", 0)
                    userObj.zuId = detailsObj.optString("zuid", "")
                    // available_pii: 0 = e-mail and mobile, 1 = e-mail only, 2 = mobile only
                    val pii = detailsObj.optInt("available_pii", 1)
                    if (pii == 0 || pii == 1) {
                        val emails = detailsObj.opt("email_id")
                        if (emails is JSONArray) {
                            val len = emails.length()
                            for (i in 0 until len) {
                                // A non-string array element makes this cast throw
                                // ClassCastException, which the JSONException catch does not
                                // cover.
                                userObj.emailAddresses.add(emails[i] as String)
                            }
                        } else if (emails is String) {
                            userObj.emailAddresses.add(emails)
                        }
                    }
                    if (pii == 0 || pii == 2) {
                        val mobileNumber = detailsObj.opt("mobile_number")
                        if (mobileNumber is String) {
                            userObj.mobileNumber = mobileNumber
                        }
                    }
                    val localeInfo = detailsObj.optString("locale_info", "")
                    if (localeInfo.length > 0) {
                        // "country|language|timezone" splits by position; missing parts become
                        // null, e.g. "IN|en" leaves timeZone null.
                        val localeInfoArr = localeInfo.split("|")
                        userObj.country = localeInfoArr.getOrNull(0)
                        userObj.language = localeInfoArr.getOrNull(1)
                        userObj.timeZone = localeInfoArr.getOrNull(2)
                    }
                }
            } catch (e: JSONException) {
                // On a parse error after the user object is built, the partially filled object is
                // still returned.
                e.printStackTrace()
            }

            return userObj
        }

        fun parseGetInstallIdResponseV2(response: String?): String? {
            try {
                val rootJsonObj = JSONObject(response)
                // Throws ZCException when "code" is absent; that is not caught here and reaches
                // the caller.
                val code = parseCodeInResponse(rootJsonObj)
                if (code != 3000) {
                    val message = ZOHOCreator.getResourceString().getString("an_error_has_occured")
                    throw ZCException(message, 5, "Error code: $code")
                }
                val result = rootJsonObj.optJSONObject("result")
                if (result != null) {
                    // optString returns "" when "installId" is absent, so a missing id yields ""
                    // and not null.
                    val installId = result.optString("installId")
                    return installId
                }
            } catch (e: JSONException) {
                Log.e(TAG, e.message ?:"")
            }

            return null
        }

    }
}
