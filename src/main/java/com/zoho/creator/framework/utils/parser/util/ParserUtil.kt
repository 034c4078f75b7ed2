/*
 * Turns a JSON array of objects into a list by running a mapping function on each element in order
 * and keeping only non-null results. The extension form passes its receiver to the same loop.
 */
package com.zoho.creator.framework.utils.parser.util

import org.json.JSONArray
import org.json.JSONObject

object ParserUtil {
    fun <T> parseJsonArray(jsonArray: JSONArray, lambda: (JSONObject) -> T?): List<T> {
        val newList = ArrayList<T>()
        val listSize = jsonArray.length()
        for (index in 0 until listSize) {
            // getJSONObject throws JSONException if an element is not a JSON object, so one such
            // element ends the whole parse.
            val elementJson = jsonArray.getJSONObject(index)
            val parsedObject = lambda(elementJson)
            if (parsedObject != null) {
                newList.add(parsedObject)
            }
        }
        return newList
    }

    /** parseJsonArray for the array it is called on. */
    @JvmName("parseJsonArrayOfReceiver")
    fun <T> JSONArray.parseJsonArray(lambda: (JSONObject) -> T?): List<T> {
        return parseJsonArray(this, lambda)
    }
}
