/*
 * Parses a response whose top level is a JSON array and hands the array to the subclass's
 * parseObject. When array parsing fails, the text is run through an object parser's parse. Error
 * fields in a JSON object, or text that is neither form, then surface as a ZCException. A plain
 * object without error fields leads to the original JSONException being rethrown.
 */
package com.zoho.creator.framework.utils.parser

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

abstract class AbstractJsonArrayParser<T> : AbstractParser<T>() {

    final override suspend fun parseResponseInternal(response: String): T {
        try {
            val jsonArrayResObj = JSONArray(response)
            return parseObject(jsonArrayResObj)
        } catch (e: JSONException) {
            // A JSON object response may carry a server error; let it throw before rethrowing the array error
            tryParsingAsJsonObject(response)
            throw e
        }
    }

    private suspend fun tryParsingAsJsonObject(response: String) {
        try {
            parseAsJsonObject(response)
        } catch (ignored: JSONException) {
        }
    }

    private suspend fun parseAsJsonObject(response: String) {
        // Returns the object untouched, because only the error checks that parse runs matter here.
        object : AbstractJsonObjectParser<JSONObject>() {
            override suspend fun parseObject(responseObject: JSONObject): JSONObject {
                return responseObject
            }
        }.parse(response)
    }

    protected abstract fun parseObject(responseObject: JSONArray): T
}
