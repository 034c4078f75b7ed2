package com.zoho.creator.framework.utils

import android.graphics.Color
import android.text.Html
import android.util.Log
import com.zoho.creator.framework.businessusecase.NewThemeEnforcement
import com.zoho.creator.framework.businessusecase.ZohoOneOnOneAppUtil
import com.zoho.creator.framework.configuration.app.PortalAppConfig
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.AppDetailsInSection
import com.zoho.creator.framework.model.AppInfoInSectionList
import com.zoho.creator.framework.model.PortalInfo
import com.zoho.creator.framework.model.PresetThemeColors
import com.zoho.creator.framework.model.ProductionAppDetails
import com.zoho.creator.framework.model.SectionListInfo
import com.zoho.creator.framework.model.ThemeOptions
import com.zoho.creator.framework.model.ZCAppTheme
import com.zoho.creator.framework.model.ZCAppThemeConfig
import com.zoho.creator.framework.model.ZCAppUiModeConfig
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCFontConfig
import com.zoho.creator.framework.model.ZCTheme
import com.zoho.creator.framework.model.ZCTranslation
import com.zoho.creator.framework.model.appdashboard.SectionBasedDashboardModel
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.form.FormActionResult
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.workflow.ActionCancelTask
import com.zoho.creator.framework.model.workflow.OpenURLTask
import com.zoho.creator.framework.model.workflow.Task
import com.zoho.creator.framework.model.workflow.TaskFactory
import com.zoho.creator.framework.utils.parser.ConnectionParser
import com.zoho.creator.framework.utils.parser.sectionlist.SectionListParser
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class JSONParserNew {
    companion object {

        /**
         * Unknown preferences map to 1, the same as "none".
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
         * Non-numeric or unsupported values map to 3; for example "2" gives 3 and "4" stays 4.
         */
        internal fun parseValidAppIconType(appIconTypeStr: String): Int {
            val appIconTypeJSON = appIconTypeStr.toIntOrNull() ?: 3
            return when (appIconTypeJSON) {
                1, 3, 4, 5 -> appIconTypeJSON
                else -> 3
            }
        }

        @Throws(JSONException::class)
        internal fun parseAppInfoJsonObj(appInfoJson: JSONObject, zcApp: ZCApplication): AppInfoInSectionList {
            var themeColorNew = 1
            var productionAppDetails: ProductionAppDetails? = null
            // Both keys must be present; if only one is, no production details are recorded.
            if (appInfoJson.has("prod_link_name") && appInfoJson.has("prod_application_id")) {
                val prodLinkName = appInfoJson.getString("prod_link_name")
                val prodApplicationId = appInfoJson.getString("prod_application_id")
                productionAppDetails = ProductionAppDetails(prodApplicationId, prodLinkName)
            }
            // Each missing key falls back to the value already held on zcApp, so a partial payload
            // keeps the known values.
            val workspaceId = appInfoJson.optString("workspace_id", zcApp.workspaceId)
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
                if (layoutType != 1 && layoutType != 3 && layoutType != 100 && layoutType != 5 && layoutType != 6) {
                    1
                } else {
                    layoutType
                }
            } else {
                1
            }
            var portalInfo: PortalInfo? = null
            if (appInfoJson.has("portal_info")) {
                var portalModel: PortalInfo? = null
                val portalInfoJson = appInfoJson.getJSONObject("portal_info")
                // Without "from_email" the portal info stays null even when "portal_info" is
                // present.
                if (portalInfoJson.has("from_email")) {
                    val fromEmail = portalInfoJson.getString("from_email")
                    portalModel = PortalInfo(fromEmail)
                }
                portalInfo = portalModel
            }
            var zcAppThemeConfig: ZCAppThemeConfig? = null
            val themeDetailsJson = appInfoJson.optJSONObject("theme")
            if (themeDetailsJson != null) {
                var appThemeConfig: ZCAppUiModeConfig? = null
                if (themeDetailsJson.optBoolean("is_custom_color_enabled", false)) {
                    val themeColorDetails = themeDetailsJson.optJSONObject("theme_color_details")
                    themeColorDetails?.let { appThemePrefJSONObject ->
                        val themeColorStr = appThemePrefJSONObject.optString("theme_color", "")
                        val darkThemeColorStr = appThemePrefJSONObject.optString("dark_theme_color", "")
                        val themeFontColorStr = appThemePrefJSONObject.optString("theme_font_color", "#FFFFFF")
                        val darkThemeFontColorStr = appThemePrefJSONObject.optString("dark_theme_font_color", "#FFFFFF")
                        val themeOption = ThemeOptions.NONE
                        // Both light and dark colors are needed; if either is missing no custom
                        // theme is built. A malformed color string makes Color.parseColor throw
                        // IllegalArgumentException, which is not caught here.
                        if (themeColorStr.isNotEmpty() && darkThemeColorStr.isNotEmpty()) {
                            val appTheme = ZCAppTheme(Color.parseColor(themeColorStr), Color.parseColor(themeFontColorStr))
                            val darkModeTheme = ZCAppTheme(Color.parseColor(darkThemeColorStr), Color.parseColor(darkThemeFontColorStr))
                            appThemeConfig = ZCAppUiModeConfig(appTheme, darkModeTheme, themeOption)
                        }
                    }
                } else {
                    // Invalid predefined color ids fall back to 1.
                    val predefinedThemeColorId = themeDetailsJson.optInt("color", 1)
                    themeColorNew = if (ZCApplication.isValidPredefinedThemeColor(predefinedThemeColorId)) predefinedThemeColorId else 1
                }
                // These overrides run after the custom or predefined color step, so they replace
                // any custom colors; the global enforcement is checked last and wins over the
                // one-on-one theme. Both force layout 3.
                val newThemeForZohoOneOnOneApp = ZohoOneOnOneAppUtil.getNewThemeIfZohoOneOnOneApp(zcApp)
                if (newThemeForZohoOneOnOneApp != null) {
                    appThemeConfig = newThemeForZohoOneOnOneApp
                    layoutTypeInt = 3
                }

                // Takes effect only when a "theme" object is present; without it the layout type
                // is left as parsed.
                if (ZCTheme.isNewThemeEnforcedForAllApps()) {
                    appThemeConfig = NewThemeEnforcement.newThemeUIModeConfig
                    layoutTypeInt = 3
                }

                var fontConfig: ZCFontConfig? = null
                if (themeDetailsJson.has("font_details")) {
                    val fontDetailsObject = themeDetailsJson.getJSONObject("font_details")
                    val isCustomFontEnabled = fontDetailsObject.optBoolean("is_custom_font", false)
                    val fontName = fontDetailsObject.optString("font_name")
                    val fontVersion = fontDetailsObject.optString("font_version")
                    // An empty name or "default" means no font config, whatever is_custom_font
                    // says.
                    fontConfig = if (fontName.isNotEmpty() && fontName != "default") {
                        ZCFontConfig(fontName, fontVersion, isCustomFontEnabled)
                    } else {
                        null
                    }
                }
                // A theme config is produced only when a custom color pair or a non-default font
                // was found; if either is present it carries both, one possibly null.
                zcAppThemeConfig = if (appThemeConfig == null && fontConfig == null) null else {
                    // Color value 11 marks apps whose colors come from appThemeConfig, overriding
                    // any predefined color chosen above.
                    if (appThemeConfig != null) {
                        themeColorNew = 11
                    }

                    ZCAppThemeConfig(appThemeConfig, fontConfig)
                }

            } else {
                // With no "theme" object the color comes from the app's icon background code; if
                // that is null it stays at 1.
                zcApp.appIconBgColor?.let {
                    themeColorNew = PresetThemeColors.getIntForThemeColorCode(it)
                }
            }
            var zcTranslation: ZCTranslation? = null
            val appInfoLanguageJson = appInfoJson.optJSONObject("language")
            if (appInfoLanguageJson != null) {
                // The type is kept as a string, for example 2 becomes "2", while the check below
                // reads it again as an Int.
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

            // Offline support is always cleared here, so the build flag check below can never
            // change the result; the section list is processed with false.
            appFeatures?.let { feature ->
                feature.isOfflineSupported = false

                if (ZOHOCreator.getBuildConfiguration().restrictOffline) {
                    feature.isOfflineSupported = false
                }

                processSectionList(feature.isOfflineSupported, (sectionListInfo.dashboardModel as SectionBasedDashboardModel?)?.sectionList)
            }

            // Runs after the section list step, so that step never sees these color changes. The
            // portal match below is checked after the bookings check and takes precedence over it.
            appInfo?.let {
                if (ZOHOCreator.isBookingsService()) {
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

        suspend fun parseForSectionListV2(
            response: String?,
            zcApp: ZCApplication
        ): SectionListInfo? {
            return SectionListParser(zcApp).parse(response)
        }

        @Throws(ZCException::class)
        fun parseForZCActionResultV2(response: String?, zcApp: ZCApplication): FormActionResult? {
            var formActionResult: FormActionResult? = null
            // A null or empty response returns null and never throws.
            if (response != null && response.isNotEmpty()) {
                formActionResult = FormActionResult()
                val alertTasks = mutableListOf<String>()
                val fieldAlertTasks = HashMap<String, String>()
                var message = ""
                val tasks = mutableListOf<Task>()
                try {
                    val responseJSON = JSONObject(response)
                    val responseCode = parseCodeInResponse(responseJSON)
                    // Code 3000 is read as success and 5020 as a payment error; neither sets
                    // isError, so both end with status "Success".
                    if (responseCode == 3000) {
                        val successMessage = responseJSON.optString("message")
                        formActionResult.successMessage = successMessage
                    } else if (responseCode == 5020) {
                        val paymentError = responseJSON.optString("message")
                        formActionResult.paymentErrorMessage=paymentError
                    } else {
                        // Connection error codes are handed to ConnectionParser and do not set
                        // isError, so the status stays "Success" unless that call throws.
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

                    // Errors are gathered whatever the response code was, so alerts can also come
                    // with a success code.
                    if (responseJSON.has("error")) {
                        val errorObject = responseJSON["error"]
                        if (errorObject is JSONArray) {
                            // A JSONException stops the loop at the bad entry; entries parsed
                            // before it are kept and the outer catch is not reached.
                            try {
                                val len = errorObject.length()
                                for (i in 0..<len) {
                                    val obj = errorObject[i]
                                    if (obj is String) {
                                        alertTasks.add(obj)
                                    } else if (obj is JSONObject) {
                                        // If several cancel_submit entries appear, only the last
                                        // message is kept.
                                        if (obj.optString("task") == "cancel_submit") {
                                            message = obj.optString("message")
                                        } else if (obj.optString("task") == "alert") {
                                            val alerMessageJSON = obj.optJSONArray("alert_message")
                                            alerMessageJSON?.let {
                                                val len1 = it.length()
                                                for (j in 0..<len1) {
                                                    val msg = it.getString(j)
                                                    alertTasks.add(msg)
                                                }
                                            }
                                        } else if (obj.optString("task") == "field_alert") {
                                            val fieldAlertJSONObject = obj.optJSONObject("field_alert_values")
                                            fieldAlertJSONObject?.let { alertJSON ->
                                                val iterator = alertJSON.keys()
                                                while (iterator.hasNext()) {
                                                    val errorKey = iterator.next()
                                                    var errorValue = alertJSON.getString(errorKey)

                                                    // HTML in field messages is reduced to plain text
                                                    // before display.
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
                            // An error object maps field names to messages; a bad value stops the
                            // loop but keeps the earlier fields.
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
                        if (successJSON.has("ID")) {
                            val id: Long
                            // getString never returns null, so the else branch is unreachable. A
                            // non-numeric ID gives a record ID of 0 while idstr keeps the raw
                            // text.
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
                        // The lookup choice uses idstr, which is empty when "ID" is absent.
                        if (successJSON.has("combinedlookupvalue")) {
                            val value = successJSON.getString("combinedlookupvalue")
                            formActionResult.setSuccessLookUpChoiceValue(ZCChoice(idstr, value))
                        }

                        if (successJSON.has("individual_field_value")) {
                            val displayFieldsValues = HashMap<String, String>()
                            val seperateFieldValues = successJSON.getJSONObject("individual_field_value")
                            var tempValue: String?
                            val seperateFieldValuesIterator = seperateFieldValues.keys()
                            while (seperateFieldValuesIterator.hasNext()) {
                                val key = seperateFieldValuesIterator.next()
                                tempValue = seperateFieldValues.optString(key)
                                // The literal "null" that optString gives for JSON null is turned
                                // into an empty string.
                                if (tempValue == null || tempValue == "null") {
                                    tempValue = ""
                                }
                                displayFieldsValues[key] = tempValue
                            }
                            // Display values are attached only when a combined lookup value was
                            // parsed above; otherwise they are thrown away.
                            if (formActionResult.getSuccessLookUpChoiceValue() != null) {
                                val lookupDisplayValue = formActionResult.getSuccessLookUpChoiceValue()
                                lookupDisplayValue!!.setDisplayFieldsValues(displayFieldsValues)
                            }
                        }
                    }

                    if (responseJSON.has("payment_url")) {
                        val payment_url = responseJSON.getString("payment_url")
                        formActionResult.paymentURL = payment_url
                    }

                    val resultTaskObject = responseJSON.opt("tasks")

                    // An object form holds one "openurl" entry that uses the key "type"; the array
                    // form uses "window_type" and reads only "open_url" tasks.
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
                            // A non-object element throws JSONException, which the outer catch
                            // turns into ZCException.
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
                    // Any malformed JSON anywhere in the response ends up here, so a partly filled
                    // result is never returned; callers get ZCException with code 5 instead.
                    val errorMessage = ZOHOCreator.getResourceString()
                        .getString("an_error_has_occured")
                    throw ZCException(errorMessage, 5, "")
                }

                // Status is set only after parsing finishes without throwing.
                if (formActionResult.isError) {
                    formActionResult.status = "Failure"
                } else {
                    formActionResult.status = "Success"
                }

                // The order of taskActions is fixed: field alerts, then alerts, then cancel, then
                // open-url tasks.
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

    }
}
