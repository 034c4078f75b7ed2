/*
 * Converts app-level settings between model objects and a JSON string kept by the records
 * database: layout type, theme colour, offline and connection flags, translation, theme and font
 * configuration, portal owner and production app details. The two constructSectionCommonInfoJson
 * overloads build that object through private helpers, and getAppDetailsFromJson reads the same
 * keys back, filling defaults for missing top-level ones. parseComponentProperties reads a
 * per-component cache JSON into a ComponentProperties holder whose filled fields depend on the
 * component type. In the parsers a JSONException is printed and yields null; the builders print it
 * and return the object as filled so far.
 */
package com.zoho.creator.a.utils

import com.zoho.creator.a.RecordsDBHelper
import com.zoho.creator.framework.model.AppDetailsInSection
import com.zoho.creator.framework.model.AppDetailsWithoutSections
import com.zoho.creator.framework.model.AppInfoInSectionList
import com.zoho.creator.framework.model.PortalInfo
import com.zoho.creator.framework.model.ProductionAppDetails
import com.zoho.creator.framework.model.ZCAppFeatures
import com.zoho.creator.framework.model.ZCAppTheme
import com.zoho.creator.framework.model.ZCAppThemeConfig
import com.zoho.creator.framework.model.ZCAppUiModeConfig
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCFontConfig
import com.zoho.creator.framework.model.ZCTranslation
import com.zoho.creator.framework.model.components.ComponentTypeSpecificInfo
import com.zoho.creator.framework.model.components.FormComponentInfo
import com.zoho.creator.framework.model.components.ZCComponentType
import org.json.JSONException
import org.json.JSONObject

object RecordsDbHelperUtil {

    /**
     * Takes IS_OFFLINE_SUPPORTED from the app itself, while the other overload takes it from the
     * app features; TRANSLATION and THEME_CONFIG are added only when the app has them.
     */
    fun constructSectionCommonInfoJson(zcApp:ZCApplication): JSONObject? {
        val commonInfoJsonObj:JSONObject?
                commonInfoJsonObj = JSONObject()
        try {
            commonInfoJsonObj.put("LAYOUT_TYPE",zcApp.sectionListLayoutType)
            commonInfoJsonObj.put("THEME_COLOR",zcApp.themeColor)
            commonInfoJsonObj.put("IS_OFFLINE_SUPPORTED",zcApp.isOfflineSupported())
            commonInfoJsonObj.put("IS_CONNECTION_REFERENCED",zcApp.isConnectionReferenced)

            val zcTranslation:ZCTranslation? = zcApp.translation
            if(zcTranslation != null){
                // getTranslationConfigJson returns null for an empty language list, and org.json's
                // put with a null value stores nothing, so the key is then absent.
                commonInfoJsonObj.put("TRANSLATION",getTranslationConfigJson(zcTranslation))
            }

            val zcAppThemeConfig = zcApp.themeConfig
            if(zcAppThemeConfig != null){
                commonInfoJsonObj.put("THEME_CONFIG",getThemeConfigJson(zcAppThemeConfig))
            }
        } catch (exp:JSONException) {
            exp.printStackTrace()
        }

        return commonInfoJsonObj
    }

    /**
     * Keys from appInfo are written only when appInfo is set, and IS_OFFLINE_SUPPORTED only when
     * appFeatures is set, so either half may be missing; getAppDetailsFromJson supplies defaults
     * for absent keys.
     */
    fun constructSectionCommonInfoJson(appDetails:AppDetailsWithoutSections):JSONObject?{
        var commonInfoJsonObj:JSONObject? = JSONObject()
        try{
            val appInfo = appDetails.appInfo
            if(appInfo != null){
                commonInfoJsonObj!!.put("LAYOUT_TYPE",appInfo.layoutType)
                commonInfoJsonObj.put("THEME_COLOR",appInfo.themeColor)
                commonInfoJsonObj.put("IS_CONNECTION_REFERENCED",appInfo.isConnectionReferenced)

                if(appInfo.portalInfo != null){
                    commonInfoJsonObj.put("PORTAL_INFO",getPortalConfigJson(appInfo.portalInfo!!))
                }

                if(appInfo.translation != null){
                    commonInfoJsonObj.put("TRANSLATION",getTranslationConfigJson(appInfo.translation!!))
                }

                if(appInfo.themeConfig != null){
                    commonInfoJsonObj.put("THEME_CONFIG",getThemeConfigJson(appInfo.themeConfig!!))
                }

                val prodAppDetails = appInfo.prodAppDetails
                // Production details are written only when they name a different app; a production
                // app id equal to this app's own id adds nothing.
                if(prodAppDetails != null && prodAppDetails.appId != appInfo.appDetails.appId) {
                    commonInfoJsonObj.put("PRODUCTION_APP_DETAILS", getProductionAppDetails(prodAppDetails))
                }
            }

            val appFeatures = appDetails.appFeatures
            if(appFeatures != null) {
                commonInfoJsonObj!!.put("IS_OFFLINE_SUPPORTED", appFeatures.isOfflineSupported)
            }
        }
        catch (exp:JSONException){
            exp.printStackTrace()
        }
        return commonInfoJsonObj
    }

    /**
     * Keeps only the owner email under Owner_Email, the one key getAppDetailsFromJson reads back
     * into PortalInfo.
     */
    private fun getPortalConfigJson(portalInfoObj:PortalInfo): JSONObject? {
        val ownerEMail = portalInfoObj.ownerEmail
        val portalInfoJsonObj = JSONObject()
        portalInfoJsonObj.put("Owner_Email",ownerEMail)
        return portalInfoJsonObj
    }

    /**
     * Returns null when the language list is empty. Type "3" records the default language; any
     * other type records only the first entry of the list under Value, so later entries are not
     * kept.
     */
    private fun getTranslationConfigJson(zcTranslation: ZCTranslation): JSONObject? {
        var translationJsonObj = JSONObject()

        var availableLangList = zcTranslation.getLanguagesList()
        if(availableLangList.isNotEmpty()){
            translationJsonObj.put("Type", zcTranslation.translationType)
            if(zcTranslation.translationType == "3"){
                translationJsonObj.put("Default_Lang", zcTranslation.getDefaultLanguage())
            } else {
                translationJsonObj.put("Value", availableLangList[0])
            }
            return translationJsonObj
        }

        return null

    }

    /**
     * Builds a THEME_COLOR_CONFIG sub-object only when the UI mode config is set and a FONT_CONFIG
     * sub-object only when the font config is set.
     */
    private fun getThemeConfigJson(themeConfig:ZCAppThemeConfig):JSONObject?{
    val themeColorObj = themeConfig.uiModeConfig

    val themeColorConfig:JSONObject? = if(themeColorObj != null) {
        val themeColorConfigJsonObj = JSONObject()
        themeColorConfigJsonObj.put("THEME_COLOR_INT", themeColorObj.lightTheme.themeColorCode)
        themeColorConfigJsonObj.put("THEME_FONT_COLOR_INT", themeColorObj.lightTheme.textColorOnTheme)
        themeColorConfigJsonObj.put("DARK_THEME_COLOR_INT", themeColorObj.darkTheme.themeColorCode)
        themeColorConfigJsonObj.put("DARK_THEME_FONT_COLOR_INT", themeColorObj.darkTheme.textColorOnTheme)
        // The preferred theme is stored as a string from RecordsDBHelper.DBConstants and read back
        // with the matching convertStringToThemeOptions.
        themeColorConfigJsonObj.put("PREFERRED_THEME",RecordsDBHelper.DBConstants.convertThemeOptionsToString(themeColorObj.prefTheme))
        themeColorConfigJsonObj
    } else {
        null
    }


    val fontConfig = themeConfig.fontConfig

    val fontConfigJsonObj:JSONObject? = if(fontConfig != null){

        val fontConfigJson = JSONObject()
        fontConfigJson.put("FONT_FAMILY",fontConfig.fontName)
        fontConfigJson.put("FONT_VERSION",fontConfig.fontVersion)
        fontConfigJson.put("IS_CUSTOM_FONT",fontConfig.isCustomFont)
        fontConfigJson
    } else {
        null
    }

    val themeConfigJsonObj = JSONObject()
    // Putting a null sub-object leaves its key out, so with neither colour nor font config the
    // object stays empty and the length check below returns null instead of an empty object.
    themeConfigJsonObj.put("THEME_COLOR_CONFIG", themeColorConfig)
    themeConfigJsonObj.put("FONT_CONFIG", fontConfigJsonObj)

    return if(themeConfigJsonObj.length() > 0){
        themeConfigJsonObj
    } else {
        null
    }
}

    /**
     * Serialised to a string rather than nested as an object, which is why the reader parses
     * PRODUCTION_APP_DETAILS a second time with its own JSONObject constructor.
     */
    private fun getProductionAppDetails(prodAppDetails: ProductionAppDetails): String? {
        val prodAppJsonObj = JSONObject()
        prodAppJsonObj.put("APPLICATION_ID",prodAppDetails.appId)
        prodAppJsonObj.put("APP_LINK_NAME",prodAppDetails.appLinkName)
        return prodAppJsonObj.toString()
    }

    /**
     * Rebuilds AppDetailsWithoutSections from the caller's identity fields plus the stored common
     * info string; a null or empty string, or any JSONException while reading, returns null.
     * Missing top-level keys fall back to defaults: layout type 1, theme colour 1, offline and
     * connection flags false.
     */
    fun getAppDetailsFromJson(workspaceId: String, workspaceName: String,
                              appId: String, appLinkName: String, appDisplayName: String,
                              commonInfoObjString: String?): AppDetailsWithoutSections? {
        if(commonInfoObjString != null && commonInfoObjString.isNotEmpty()){
            try {
                val commonInfoJsonObj = JSONObject(commonInfoObjString)
                val layoutType = if(commonInfoJsonObj.has("LAYOUT_TYPE")) {
                    commonInfoJsonObj.getInt("LAYOUT_TYPE")
                } else {
                    1
                }
                val themeColor = if(commonInfoJsonObj.has("THEME_COLOR")) {
                    commonInfoJsonObj.getInt("THEME_COLOR")
                } else {
                    1
                }

                val isOfflineSupported = if(commonInfoJsonObj.has("IS_OFFLINE_SUPPORTED")) {
                    commonInfoJsonObj.getBoolean("IS_OFFLINE_SUPPORTED")
                } else {
                    false
                }

                // A translation is rebuilt only when Type is present. Value becomes the single
                // language, with its flag false, and Default_Lang defaults to an empty string,
                // mirroring the writer, which stores one or the other depending on the type.
                val zcTranslation:ZCTranslation?
                if(commonInfoJsonObj.has("TRANSLATION")){
                    val translationJsonObj = commonInfoJsonObj.getJSONObject("TRANSLATION")
                    val zcLanguages:ArrayList<ZCTranslation.LanguageConfiguration> = ArrayList(1)
                    val translationType:String? = if(translationJsonObj.has("Type")) {
                        translationJsonObj.getString("Type")
                    } else {
                        null
                    }
                    if(translationJsonObj.has("Value")){
                        val langSubValue = translationJsonObj.optString("Value", "")
                        zcLanguages.add(ZCTranslation.LanguageConfiguration(langSubValue, false))
                    }

                    val defaultLang = if(translationJsonObj.has("Default_Lang")) {
                        translationJsonObj.getString("Default_Lang")
                    } else {
                        ""
                    }

                    zcTranslation = if(translationType != null) {
                        ZCTranslation(translationType, zcLanguages, defaultLang)
                    } else {
                        null
                    }
                } else {
                    zcTranslation = null
                }

                val isConnectionReferenced = if(commonInfoJsonObj.has("IS_CONNECTION_REFERENCED")) {
                    commonInfoJsonObj.getBoolean("IS_CONNECTION_REFERENCED")
                } else {
                    false
                }

                val zcAppThemeConfig:ZCAppThemeConfig?
                if(commonInfoJsonObj.has("THEME_CONFIG")){
                    val themeConfigJsonObj = commonInfoJsonObj.getJSONObject("THEME_CONFIG")
                    val uiModeConfig:ZCAppUiModeConfig?
                    if(themeConfigJsonObj.has("THEME_COLOR_CONFIG")){
                        // Inside THEME_COLOR_CONFIG all five keys are read with get calls, so one
                        // missing key throws JSONException and the whole method returns null.
                        val themeColorJsonObj = themeConfigJsonObj.getJSONObject("THEME_COLOR_CONFIG")
                        val lightThemeColorInt = themeColorJsonObj.getInt("THEME_COLOR_INT")
                        val lightFontColorInt = themeColorJsonObj.getInt("THEME_FONT_COLOR_INT")

                        val darkThemeColourInt = themeColorJsonObj.getInt("DARK_THEME_COLOR_INT")
                        val darkFontColorInt = themeColorJsonObj.getInt("DARK_THEME_FONT_COLOR_INT")

                        val preferredTheme = RecordsDBHelper.DBConstants.convertStringToThemeOptions(themeColorJsonObj.getString("PREFERRED_THEME"))

                        val lightTheme = ZCAppTheme(lightThemeColorInt,lightFontColorInt)
                        val darkTheme = ZCAppTheme(darkThemeColourInt,darkFontColorInt)
                        uiModeConfig = ZCAppUiModeConfig(lightTheme,darkTheme,preferredTheme!!)
                    } else {
                        uiModeConfig = null
                    }
                    val fontConfigTemp:ZCFontConfig?
                    if(themeConfigJsonObj.has("FONT_CONFIG")){
                        // The three font keys are likewise mandatory once FONT_CONFIG exists.
                        val fontConfigJsonObj = themeConfigJsonObj.getJSONObject("FONT_CONFIG")
                        val fontName = fontConfigJsonObj.getString("FONT_FAMILY")
                        val fontVersion = fontConfigJsonObj.getString("FONT_VERSION")
                        val isCustomFont = fontConfigJsonObj.getBoolean("IS_CUSTOM_FONT")
                        fontConfigTemp = ZCFontConfig(fontName,fontVersion,isCustomFont)
                    } else {
                        fontConfigTemp = null
                    }

                    // An empty THEME_CONFIG object yields no theme config rather than one whose
                    // two parts are both null.
                    if(uiModeConfig != null || fontConfigTemp != null){
                        zcAppThemeConfig = ZCAppThemeConfig(uiModeConfig,fontConfigTemp)
                    } else {
                        zcAppThemeConfig = null
                    }
                } else {
                    zcAppThemeConfig = null
                }

                val portalInfo:PortalInfo?
                if(commonInfoJsonObj.has("PORTAL_INFO")){
                    val ownerEmail = commonInfoJsonObj.getJSONObject("PORTAL_INFO").getString("Owner_Email")
                    portalInfo = PortalInfo(ownerEmail)
                } else {
                    portalInfo = null
                }

                var prodAppDetails:ProductionAppDetails? = null
                if(commonInfoJsonObj.has("PRODUCTION_APP_DETAILS")) {
                    // The production details were saved as text, so they are parsed again before
                    // APPLICATION_ID and APP_LINK_NAME are read.
                    val prodAppJsonObj = JSONObject(commonInfoJsonObj.getString("PRODUCTION_APP_DETAILS"))
                    val prodAppId: String = prodAppJsonObj.getString("APPLICATION_ID")
                    val prodAppLinkName: String = prodAppJsonObj.getString("APP_LINK_NAME")
                    prodAppDetails = ProductionAppDetails(prodAppId, prodAppLinkName)
                }

                val appFeatures = ZCAppFeatures(isOfflineSupported, false)
                val appDetails = AppDetailsInSection(workspaceId, workspaceName, appId, appLinkName, appDisplayName)
                val appInfo = AppInfoInSectionList(appDetails, prodAppDetails, isConnectionReferenced, layoutType,
                    themeColor, zcAppThemeConfig, zcTranslation, portalInfo, isConnectionReferenced)
                return AppDetailsWithoutSections(appInfo, appFeatures)
            } catch (exp: JSONException){
                exp.printStackTrace()
            }
        }
        return null
    }

    /**
     * Returns null for a null cache string or malformed JSON. IconClassName is read for every
     * type, the remaining keys depend on the type, and other types get only the icon plus the
     * defaults from ComponentProperties.
     */
    fun parseComponentProperties(type: ZCComponentType, cacheJson: String?): ComponentProperties? {
        if (cacheJson == null) {
            return null
        } else {
            return try {
                val jobject = JSONObject(cacheJson)
                val properties = ComponentProperties()
                if (jobject.has("IconClassName")) {
                    properties.iconClassName = jobject.getString("IconClassName")
                }

                when (type) {
                    ZCComponentType.MAP -> {
                        if (jobject.has("isCustLoc")) {
                            properties.isCustomLocation = jobject.getBoolean("isCustLoc")
                        }

                        if (jobject.has("Radius")) {
                            properties.mapRadius = jobject.getString("Radius")
                        }

                        if (jobject.has("Unit")) {
                            properties.distanceUnit = jobject.getInt("Unit")
                        }

                        if (jobject.has("LatLong")) {
                            // LatLong is a comma-separated pair: "12.5,77.6" gives latitude 12.5
                            // and longitude 77.6. Trailing empty pieces are dropped first, so
                            // "12.5," yields one piece, fails the size check and leaves both
                            // coordinates at 0.0.
                            val latLngArr: Array<String> = jobject.getString("LatLong").split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                            if (latLngArr.size == 2) {
                                properties.latitude = java.lang.Double.parseDouble(latLngArr[0])
                                properties.longitude = java.lang.Double.parseDouble(latLngArr[1])
                            }
                        }
                    }
                    ZCComponentType.CALENDAR, ZCComponentType.TIMELINE -> {
                        if (jobject.has("DefaultDate")) {
                            properties.defaultDateAsString = jobject.getString("DefaultDate")
                        }
                    }
                    ZCComponentType.FORM -> {
                        // Forms keep only the add-record title, defaulting to an empty string; the
                        // other FormComponentInfo arguments are fixed as null and false.
                        properties.componentInfo = FormComponentInfo(jobject.optString("formAddRecTitle", ""), null, false)
                    }
                    else -> {}
                }

                properties
            } catch (exp: JSONException) {
                exp.printStackTrace()
                null
            }

        }
    }

    /**
     * Mutable holder filled by parseComponentProperties; any field whose key is absent from the
     * cache keeps the default set in init.
     */
    class ComponentProperties {
        var iconClassName: String?
        var isCustomLocation: Boolean = false
        var mapRadius: String
        var distanceUnit: Int = 0
        var latitude: Double
        var longitude: Double
        var defaultDateAsString: String?
        var componentInfo: ComponentTypeSpecificInfo?


        init {
            // init runs after the property initializers, so distanceUnit ends up 1, not the 0
            // declared above; the defaults are a radius of "100", unit 1 and coordinates 0.0, 0.0.
            iconClassName = null
            isCustomLocation = false
            mapRadius = "100"
            distanceUnit = 1
            latitude = 0.0
            longitude = 0.0
            defaultDateAsString = null
            componentInfo = null
        }
    }
}
