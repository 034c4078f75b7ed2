/*
 * Parses the favourite components list from the "components" array. ParserUtil.parseJsonArray
 * walks the array and hands each element to SpaceInfoParser.parseComponentObject, the same
 * component parser used by AppMenuComponentInfoParser. A response without the "components" key is
 * reported through throwExceptionWithDevMessage.
 */
package com.zoho.creator.framework.utils.parser.appmenu

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.appmenu.components.AppMenuComponent
import com.zoho.creator.framework.utils.parser.AbstractV2JsonObjectParser
import com.zoho.creator.framework.utils.parser.util.ParserUtil
import org.json.JSONException
import org.json.JSONObject

class FavouriteComponentListParser(private val zcApp: ZCApplication) : AbstractV2JsonObjectParser<List<AppMenuComponent>?>() {

    @Throws(ZCException::class, JSONException::class)
    override fun parseObject(responseCode: Int, responseObject: JSONObject): List<AppMenuComponent>? {
        // The key check runs before getJSONArray, so a missing array is reported with a dev
        // message instead of the plain JSONException from getJSONArray.
        if (!responseObject.has("components")) {
            throwExceptionWithDevMessage("Fav Components are not receiving in response")
        }
        val componentsArray = responseObject.getJSONArray("components")
        return ParserUtil.parseJsonArray(componentsArray) { currentObject ->
            parseFavouriteComponentJsonObject(currentObject)
        }
    }

    /**
     * No space is given for favourites, so null is passed as the second argument, matching
     * AppMenuComponentInfoParser. The component type is left to parseComponentObject.
     */
    private fun parseFavouriteComponentJsonObject(favCompJsonObj: JSONObject): AppMenuComponent? {
        return SpaceInfoParser.parseComponentObject(
            zcApp,
            null,
            favCompJsonObj
        )
    }
}
