/*
 * Checks a response's code and reports whether its status is "success"; any code other than 3000
 * throws ZCException with the response message or a localized fallback.
 */
package com.zoho.creator.framework.utils.parser.common

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.utils.JSONParserNew
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.parser.AbstractJsonObjectParser

import org.json.JSONObject

class StatusSuccessMessageParser : AbstractJsonObjectParser<Boolean>(){
    override suspend fun parseObject(responseObject: JSONObject): Boolean{
        val code = JSONParserNew.parseCodeInResponse(responseObject)
        if (code != 3000){
            throw ZCException(responseObject.optString("message", ZOHOCreator.getResourceString().getString("an_error_has_occured")), 5,"Error code: "+code)
        }
        // optString gives an empty string when status is absent, so a 3000 response without it
        // yields false.
        return responseObject.optString("status") == "success"
    }
}
