/*
 * Parses the app menu response into an AppMenuConfig and a list of AppSpace entries. Both are read
 * from the "app_menu_components" object. Its "configurations" object supplies icon switches and an
 * icon type with defaults, and each element of the "spaces" array becomes one AppSpace in array
 * order. A ZCException is thrown unless both the configuration and the space list were found.
 */
package com.zoho.creator.framework.utils.parser.appmenu

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.appmenu.AppMenuConfig
import com.zoho.creator.framework.model.appmenu.AppMenuInfo
import com.zoho.creator.framework.model.appmenu.AppSpace
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.parser.AbstractV2JsonObjectParser
import org.json.JSONException
import org.json.JSONObject

class AppMenuInfoParser : AbstractV2JsonObjectParser<AppMenuInfo?>() {

    @Throws(ZCException::class, JSONException::class)
    override fun parseObject(responseCode: Int, responseObject: JSONObject): AppMenuInfo {
        var config: AppMenuConfig? = null
        // spaceList stays null until the "spaces" key is seen, which lets the check below tell an
        // absent array apart from an empty one.
        var spaceList: MutableList<AppSpace>? = null
        if (responseObject.has("app_menu_components")) {
            val appMenuObj = responseObject.getJSONObject("app_menu_components")
            if (appMenuObj.has("configurations")) {
                val configObj = appMenuObj.getJSONObject("configurations")
                config = parseConfiguration(configObj)
            }
            if (appMenuObj.has("spaces")) {
                spaceList = ArrayList()
                val spaceArray = appMenuObj.getJSONArray("spaces")
                val spaceArrayLength = spaceArray.length()
                for (i in 0 until spaceArrayLength) {
                    val currentObject = spaceArray.getJSONObject(i)
                    spaceList.add(parseSpace(currentObject))
                }
            }
        }

        // Only absent keys fail here. A "spaces" array with zero elements gives a non-null empty
        // list and passes.
        return if (config == null || spaceList == null) {
            throw ZCException(
                ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                2,
                "App menu config is null / Space list is empty"
            )
        } else {
            AppMenuInfo(config, spaceList)
        }
    }

    private fun parseConfiguration(configObj: JSONObject): AppMenuConfig {
        // Every icon switch defaults to false, and the icon type defaults to "zc-li-solid" when
        // its key is absent.
        val isSpaceIcon = configObj.optBoolean("space_icons", false)
        val isSectionIcon = configObj.optBoolean("section_icons", false)
        val isComponentIcon = configObj.optBoolean("component_icons", false)
        val iconType = configObj.optString("icon_type", "zc-li-solid")
        return AppMenuConfig(isSpaceIcon, isSectionIcon, isComponentIcon, iconType)
    }

    @Throws(JSONException::class)
    private fun parseSpace(spaceJsonObj: JSONObject): AppSpace {
        // "id", "link_name" and "display_name" are required, so getString throws JSONException if
        // any is missing. A missing "icon_name" becomes null.
        val id = spaceJsonObj.getString("id")
        val linkName = spaceJsonObj.getString("link_name")
        val displayName = spaceJsonObj.getString("display_name")
        val iconName = if (spaceJsonObj.has("icon_name")) {
            spaceJsonObj.getString("icon_name")
        } else {
            null
        }
        return AppSpace(id, linkName, displayName, iconName)
    }
}
