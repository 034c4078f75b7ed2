/*
 * Wraps a widget request's outcome and lazily derives three no-wrap Base64 strings from it: the
 * body, the headers as JSON, and an error description. Each is computed once, on first access.
 */
package com.zoho.creator.framework.model.components.page.jswidget

import android.util.Base64
import com.zoho.creator.framework.utils.ZOHOCreator
import org.json.JSONObject

/**
 * A statusCode of 0 means an unknown error and -1 means no network.
 */
class ZCJSWidgetResponse(val encodedResponse: String? = "", val statusCode: Int = STATUS_CODE_UNKNOWN_ERROR, val headers: Map<String, List<String>>?) {

    companion object {
        const val STATUS_CODE_UNKNOWN_ERROR = 0
        const val STATUS_CODE_NO_NETWORK = -1
    }

    val encodedWidgetResponse:String by lazy {
        // The body passes through unchanged only for status 200 with a non-blank body. Any other
        // case, such as a 404, yields the encoding of "{}".
        if(statusCode==200 && !encodedResponse.isNullOrBlank()){
            encodedResponse
        }else {
            ZOHOCreator.getBase64EncodedString("{}", Base64.NO_WRAP)
        }
    }

    val encodedHeadersJson:String by lazy {
        var headersJsonStr = "{}"
        if(headers!=null){
            val headersJson = JSONObject()
            for(key in headers.keys){
                if(key!=null){
                    val headerKeyValue = headers.get(key)
                    if(headerKeyValue!=null){
                        // Several values for one header are joined with commas, so [a, b] becomes
                        // "a,b". Null keys and null value lists are skipped.
                        headersJson.put(key, headerKeyValue.joinToString(","))
                    }
                }
            }
            headersJsonStr = headersJson.toString()
        }
        ZOHOCreator.getBase64EncodedString(headersJsonStr, Base64.NO_WRAP)
    }

    val encodedErrorDescription:String by lazy {
        var errorDescription = ""
        if(statusCode!=200){
            val jsonObject = JSONObject().also {
                it.put("status",statusCode)
            }
            // The raw response text goes into statusText. For status 200 the description stays
            // empty, so an empty string is encoded.
            jsonObject.put("statusText",encodedResponse.orEmpty())
            errorDescription = jsonObject.toString()
        }
        ZOHOCreator.getBase64EncodedString(errorDescription, Base64.NO_WRAP)
    }

}
