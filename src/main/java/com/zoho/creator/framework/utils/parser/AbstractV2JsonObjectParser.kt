/*
 * Adds a response-code gate on top of AbstractJsonObjectParser. The code read from the object must
 * be accepted by isKnownResponseCode before the two-argument parseObject runs. By default only
 * 3000 is accepted, and subclasses can override the check to allow more.
 */
package com.zoho.creator.framework.utils.parser

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.utils.JSONParserNew
import com.zoho.creator.framework.utils.ZOHOCreator
import org.json.JSONException
import org.json.JSONObject

abstract class AbstractV2JsonObjectParser<T> : AbstractJsonObjectParser<T>(){

    @Throws(ZCException::class, JSONException::class)
    final override suspend fun parseObject(responseObject: JSONObject): T {
        val responseCode = JSONParserNew.parseCodeInResponse(responseObject)
        if (isKnownResponseCode(responseCode).not()) {
            // An unknown code throws with the object's "message", or the generic text when that
            // key is absent, and records the code in the dev message.
            throw ZCException(responseObject.optString("message", ZOHOCreator.getResourceString().getString("an_error_has_occured")), 5, "Error code: $responseCode")
        }
        return parseObject(responseCode, responseObject)
    }

    @Throws(ZCException::class, JSONException::class)
    protected abstract fun parseObject(responseCode: Int, responseObject: JSONObject): T

    open fun isKnownResponseCode(responseCode: Int): Boolean {
        return responseCode == 3000
    }

}
