/*
 * Turns the app-creation response into an app model. It reads the nested "app_details" object and
 * requires "link_name", then fills colours, icon name, icon type and logo preference from optional
 * keys, using a fallback for each missing one. The workspace name and display name come from the
 * constructor arguments, not from the response.
 */
package com.zoho.creator.framework.utils.parser.ai.appcreation

import com.zoho.creator.framework.model.PresetThemeColors
import com.zoho.creator.framework.model.ai.appcreation.AIAppCreationModel
import com.zoho.creator.framework.model.ai.appcreation.AIAppCreationZCAppModel
import com.zoho.creator.framework.utils.JSONParserNew
import com.zoho.creator.framework.utils.parser.AbstractV2JsonObjectParser
import org.json.JSONException
import org.json.JSONObject

class CreateAppResponseParser(
    private val workspaceName: String,
    private val model: AIAppCreationModel
) : AbstractV2JsonObjectParser<AIAppCreationZCAppModel?>() {

    @Throws(JSONException::class)
    override fun parseObject(responseCode: Int, responseObject: JSONObject): AIAppCreationZCAppModel? {
        // getJSONObject and getString throw JSONException when the key is missing, so
        // "app_details" and "link_name" are the only required parts of the response.
        val appDetailsObj = responseObject.getJSONObject("app_details")
        val linkName = appDetailsObj.getString("link_name")
        val bgColor =
            appDetailsObj.optString("background_color", PresetThemeColors.getColorCodeForTheme(1, false))
        val fgColor = appDetailsObj.optString("foreground_color", "#FFFFFF")
        // Without "app_icon_name", the icon value is derived from the display name of the model
        // passed to the constructor, not from anything in the response.
        val appIconName = if (appDetailsObj.has("app_icon_name")) {
            appDetailsObj.getString("app_icon_name")
        } else {
            AIAppCreationZCAppModel.getAppIconValueFromDisplayName(model.displayName)
        }
        // An absent "logo_preference" reaches parseAppLogoPreference as an empty string, so that
        // method decides the default.
        val appLogoPreferenceString = appDetailsObj.optString("logo_preference", "")
        val appLogoPreference = JSONParserNew.parseAppLogoPreference(appLogoPreferenceString)
        // A present "app_icon_type" string is passed through parseValidAppIconType, while an
        // absent one gives type 3 directly.
        val appIconType = if (appDetailsObj.has("app_icon_type")) {
            val iconTypeString = appDetailsObj.getString("app_icon_type")
            JSONParserNew.parseValidAppIconType(iconTypeString)
        } else {
            3
        }

        return AIAppCreationZCAppModel(
            workspaceName,
            linkName,
            model.displayName,
            appIconType,
            appIconName,
            bgColor,
            fgColor,
            appLogoPreference
        )
    }
}
