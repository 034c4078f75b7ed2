/*
 * Builds AppDetailsWithoutSections from a v2 response. It parses "app_info" with
 * JSONParserNew.parseAppInfoJsonObj against the given zcApp and attaches an optional features
 * object. If "app_info" is missing or its parse yields null, the method throws instead of
 * returning partial details.
 */
package com.zoho.creator.framework.utils.parser.sectionlist

import com.zoho.creator.framework.model.AppDetailsWithoutSections
import com.zoho.creator.framework.model.ZCAppFeatures
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.utils.JSONParserNew
import com.zoho.creator.framework.utils.parser.AbstractV2JsonObjectParser
import org.json.JSONObject

class AppInfoParser(private val zcApp: ZCApplication) : AbstractV2JsonObjectParser<AppDetailsWithoutSections>() {
    override fun parseObject(responseCode: Int, responseObject: JSONObject): AppDetailsWithoutSections {
        val appInfoJsonObj = responseObject.optJSONObject("app_info")
        appInfoJsonObj?.let {
            val parsedAppInfoInSectionList = JSONParserNew.parseAppInfoJsonObj(appInfoJsonObj, zcApp)
            parsedAppInfoInSectionList?.let {
                val featuresJsonObj = responseObject.optJSONObject("features")
                // The feature flags are null when the "features" key is absent. When the object
                // exists but a key is missing, offline defaults to false and the app menu defaults
                // to true.
                val features = featuresJsonObj?.let {
                    val isOfflineEnabled = featuresJsonObj.optBoolean("offline", false)
                    val isAppMenuEnabled = featuresJsonObj.optBoolean("is_app_menu_enabled", true)
                    ZCAppFeatures(isOfflineEnabled, isAppMenuEnabled)
                }
                // Here `it` is parsedAppInfoInSectionList from the enclosing let, not the features
                // object.
                return AppDetailsWithoutSections(it, features)
            }
        }

        // This is reached when either "app_info" or its parsed result is null.
        throw getExceptionWithDevMessage("App info not available in response")
    }
}
