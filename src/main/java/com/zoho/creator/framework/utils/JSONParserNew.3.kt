package com.zoho.creator.framework.utils

import android.text.Spanned
import android.util.Log
import com.zoho.creator.framework.api.APILayerVersion
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.AppListInfo
import com.zoho.creator.framework.model.PresetThemeColors
import com.zoho.creator.framework.model.WorkSpaceInfo
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCEnvironment
import com.zoho.creator.framework.model.ZCWorkSpace
import com.zoho.creator.framework.model.notification.ZCNotification
import com.zoho.creator.framework.model.notification.ZCNotificationCategory
import com.zoho.creator.framework.utils.api.ApiLayerUtil
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

class JSONParserNew {
    companion object {

        internal fun parsePushNotificationAdditionalInfo(rfId: String, additionalInfoObj: JSONObject): ZCNotification {
            var notifiedBy: Long? = null
            var content = ZCNotificationCategory.UNKNOWN
            val dateStr = additionalInfoObj.optString("notification_time","")
            // The zone abbreviation is swapped for a numeric offset before parsing. If parsing
            // fails or yields null, timeInMillis stays -1, which callers can read as "no time".
            val formattedDateStr : String = dateStr.replace("IST","+05:30")
            var timeInMillis : Long = -1
            try{
                getNotificationFromDateFormat().parse(formattedDateStr)?.let {
                    timeInMillis = it.time
                }
            }catch(e: ParseException){
                //timeInMillis = -1 already indicates a parsing error.
            }

            val additionalInfoJSONObject = additionalInfoObj.optJSONObject("notification_content")
            var title : Spanned? = null
            var message : Spanned? = null
            if(additionalInfoJSONObject != null){
                // The title and message are styled only when present, so either may stay null,
                // including when notification_content is absent.
                if(additionalInfoJSONObject.has("title")) {
                    title = applyStyleToNotificationMarkers(additionalInfoJSONObject.getString("title"))
                }
                if(additionalInfoJSONObject.has("message")) {
                    message = applyStyleToNotificationMarkers(additionalInfoJSONObject.getString("message"))
                }
            }
            val actionType = additionalInfoObj.optInt("action_type",0)
            val isRead = additionalInfoObj.optBoolean("is_read",true)
            // notified_by arrives as a string and toLong() throws NumberFormatException when it is
            // not numeric. That exception is not caught here.
            if(additionalInfoObj.has("notified_by")){
                val notifiedBy_str = additionalInfoObj.getString("notified_by")
                notifiedBy = notifiedBy_str.toLong()
            }
            // PRODUCTION is the default and is also passed as the fallback when the environment
            // string is not recognised.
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
         * Code 3000 means the call succeeded. The result is true only when the message is exactly
         * "enabled", so any other success message gives false. Non-3000 codes and malformed JSON
         * both surface as ZCException, with kinds 5 and 2.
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
         * Same contract as the enable variant, but true only for the exact message "disabled".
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
         * Returns edit_access only on code 3000, and false if the key is missing. On any other
         * code, the thrown exception carries that code in responseCode so callers can branch on
         * it.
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
         * A missing workspaces array still returns an empty WorkSpaceInfo rather than null. On
         * failure, the server's own message is preferred over the generic resource string.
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

                            // One entry can be both default and "my" workspace. Each role gets its
                            // own ZCWorkSpace instance, separate from the one added to the list,
                            // so mutating one does not affect the others.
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
         * Code 3000 and code 3520 are both treated as usable responses. Any other code throws
         * ZCException kind 5, and JSON errors throw kind 2.
         */
        internal fun parseForApplicationListV2(workSpace: ZCWorkSpace?, response: String): AppListInfo? {
            var applicationListInfo: AppListInfo? = null

            var applicationList: ArrayList<ZCApplication>? = null
            var isSuperAdmin = false
            var defaultWorkspace: ZCWorkSpace? = null
            var isC6WorkSpace = false
            // SimpleDateFormat is not thread-safe. It is created per call so each parse of
            // creation_date uses its own instance. The US locale keeps the month abbreviations in
            // English.
            val formatter = SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.US)
            var containsSandboxApps = 0
            var code = -1
            val appCount :Int
            try {
                val responseObj = JSONObject(response)

                // Based on new response containg code key, or not, we are parsing.
                if (responseObj.has("applications") && !responseObj.has("code")) {
                    val appList = JSONParserKt.parseAllApplicationList(responseObj)

                    appList?.run { applicationListInfo = AppListInfo(null, false, false, this) }

                    return applicationListInfo
                }

                if (!responseObj.has("code")) {
                    throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 5, "Error code not found")
                }

                code = responseObj.getInt("code")

                // On 3520, a response without an applications array still produces an AppListInfo
                // with an empty list instead of null.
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
                        defaultWorkspace = ZCWorkSpace(workSpaceId, workSpaceName, isSuperAdmin, hasInstallAppPermission, isC6WorkSpace)
                    }

                    // The given workspace takes the flags if present, else the parsed default workspace does
                    (workSpace ?: defaultWorkspace)?.run{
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
                            // optString with a null fallback keeps absent keys as null rather than
                            // an empty string, so later null checks such as the creation date
                            // still work.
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

                                    // An unparseable creation date is logged and left null, and
                                    // the application is still added.
                                    date = formatter.parse(createdDateStr)
                                } catch (e: ParseException) {
                                    e.printStackTrace()
                                }

                            }

                            val application = ZCApplication(workspaceName, applicationName, appLinkName, false, date)

                            application.workspaceId = jsonAppObj.optString("workspace_id", null)
                            application.appSharedGroupName = jsonAppObj.optString("group_name", null)

                            val id = jsonAppObj.optString("application_id", "-1")


                            application.applicationID = id

                            application.appCategory = jsonAppObj.optInt("category", 1)

                            // From API layer 2.4.0, app_icon_value is preferred and app_icon_name
                            // is the fallback. Older layers read only app_icon_name.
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

                            application.isAppMenuFeatureEnabled = jsonAppObj.optBoolean("is_app_menu_enabled", true)

                            // Category 2 ends as 2 in every path, because 3 is folded back to 2
                            // below. Within category 2, only apps the user owns get createdBy and
                            // createdWorkspaceName. Category 1 apps get createdBy only when the
                            // user is not the owner.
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

                            if (jsonAppObj.has("current_environment")) {
                                val defaultEnv = jsonAppObj.getString("current_environment") //No I18N
                                val environment = getEnvironmentForEnvString(defaultEnv)
                                application.defaultEnvironment = environment
                                application.currentEnvironment = environment
                            }

                            val appIconTypeStr = jsonAppObj.optString("app_icon_type", null)
                            if (appIconTypeStr != null) {
                                try {
                                    // A non-numeric icon type is reported as analytics event 12006
                                    // and leaves appIconType unchanged, instead of failing the
                                    // whole list.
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

                            // When both keys are present, background_color is applied second, so
                            // it overrides the colour derived from app_icon_theme.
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

                            // A blank icon value with a non-blank name falls back to a two-letter
                            // text icon, with type 3. For example, "Sales Tracker" gives "ST" and
                            // "Inventory" gives "IN". Because the name is trimmed first, its last
                            // token is never empty.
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
                                        // Repeated spaces produce empty tokens. For example, "A
                                        // B" splits into "A", "", "B". Searching for the first
                                        // non-empty token after the first one yields "AB" rather
                                        // than stopping at an empty token.
                                        var secondName = splitName.drop(1).find {
                                            it.isNotEmpty()
                                        }
                                        if (secondName == null) {
                                            secondName = splitName[1]
                                        }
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
                                    // The default locale is used for uppercasing, so the result
                                    // can vary with the device locale.
                                    application.appIconValue = application.appIconValue?.uppercase(Locale.getDefault())
                                }
                            }

                            // This flag lets the production-link pass below run only when at least
                            // one sandbox app exists.
                            if (application.isSandboxApp && containsSandboxApps == 0) {
                                containsSandboxApps = 1
                            }

                            applicationList.add(application)
                        }

                        // Each sandbox app is linked to the application whose link name equals its
                        // productionAppLinkName. Entries before it are scanned first, then entries
                        // after it, and every match overwrites the previous one. So if several
                        // apps match, the last match in list order wins. If none match,
                        // productionApplicationId is left untouched.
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

                    // A non-null list always yields an AppListInfo. A missing array yields null,
                    // except on 3520.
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
                // Every JSON failure is rethrown as ZCException kind 2 with the parser's message,
                // after being logged.
                je.printStackTrace()
                Log.e("JSON Parser", je.message ?: "")
                throw ZCException("Error in application list parsing : ${je.message}", 2)
            }
            return applicationListInfo
        }
    }
}
