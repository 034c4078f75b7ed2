/*
 * Parses one menu component from the "component" object with SpaceInfoParser.parseComponentObject.
 * It adds the "space_id" value as a link name and an "is_favourite" flag. A missing "component"
 * object throws, and a component the shared parser cannot produce gives a null result.
 */
package com.zoho.creator.framework.utils.parser.appmenu

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.helpermodels.appmenu.AppMenuComponentInfoModel
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.appmenu.components.types.NavigableComponent
import com.zoho.creator.framework.utils.parser.AbstractV2JsonObjectParser
import org.json.JSONException
import org.json.JSONObject

class AppMenuComponentInfoParser(private val zcApp: ZCApplication) : AbstractV2JsonObjectParser<AppMenuComponentInfoModel?>() {

    @Throws(ZCException::class, JSONException::class)
    override fun parseObject(responseCode: Int, responseObject: JSONObject): AppMenuComponentInfoModel? {
        val componentObj =
            responseObject.optJSONObject("component")
                ?: throw getExceptionWithDevMessage("Space object is not receiving")
        // The nullable cast lets a null parse result through, and that null leads to the null
        // return below.
        val component =
            SpaceInfoParser.parseComponentObject(zcApp, null, componentObj) as NavigableComponent?
        return if (component != null) {
            var componentLinkName: String? = null
            // When the "space_id" key is absent, the link name stays null, and the favourite flag
            // defaults to false.
            if (componentObj.has("space_id")) {
                componentLinkName = componentObj.getString("space_id")
            }
            val isFavourite = componentObj.optBoolean("is_favourite", false)
            AppMenuComponentInfoModel(component, componentLinkName, isFavourite)
        } else {
            null
        }
    }
}
