/*
 * Converts ZCChoice values and lists to JSON text and back, with each pair of functions mirroring
 * the other. Both directions use toJson and fromJson, so a single choice and each element of a
 * list share the same object shape.
 */
package com.zoho.creator.framework.model.components.form.stateRestoration

import com.zoho.creator.framework.model.components.form.ZCChoice
import org.json.JSONArray
import org.json.JSONObject

/**
 * Stores choices in a text column: a choice as {"key":..,"value":..}, a list as an array of them;
 * null stays null.
 */
class ZCChoiceTypeConvertor {

    fun zcChoiceToString(choice: ZCChoice?): String? {
        return choice?.let { toJson(it).toString() }
    }

    fun stringToZChoice(value: String?): ZCChoice? {
        // Text that is not a JSON object makes the JSONObject constructor throw JSONException.
        return value?.let { fromJson(JSONObject(it)) }
    }

    fun zcChoiceListToString(choices: List<ZCChoice>?): String? {
        if (choices == null) {
            return null
        }
        val array = JSONArray()
        for (choice in choices) {
            array.put(toJson(choice))
        }
        return array.toString()
    }

    fun stringToZCChoiceList(value: String?): List<ZCChoice>? {
        if (value == null) {
            return null
        }
        val array = JSONArray(value)
        // Elements are rebuilt in array order, so a list survives a round trip in the same order.
        val choices = ArrayList<ZCChoice>(array.length())
        for (i in 0 until array.length()) {
            choices.add(fromJson(array.getJSONObject(i)))
        }
        return choices
    }

    private fun toJson(choice: ZCChoice): JSONObject {
        return JSONObject().put("key", choice.key).put("value", choice.value)
    }

    private fun fromJson(json: JSONObject): ZCChoice {
        // getString throws JSONException when "key" or "value" is missing.
        return ZCChoice(json.getString("key"), json.getString("value"))
    }
}
