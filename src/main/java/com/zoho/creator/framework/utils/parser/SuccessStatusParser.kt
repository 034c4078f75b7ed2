/*
 * Reports true exactly when the response's "status" field equals "success", ignoring the response
 * code passed in.
 */
package com.zoho.creator.framework.utils.parser

import org.json.JSONObject

class SuccessStatusParser(): AbstractV2JsonObjectParser<Boolean>() {
    override fun parseObject(responseCode: Int, responseObject: JSONObject): Boolean {
        return (responseObject.optString("status") == "success")
    }

}
