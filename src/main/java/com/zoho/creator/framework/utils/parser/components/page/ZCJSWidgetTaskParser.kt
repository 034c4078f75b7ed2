package com.zoho.creator.framework.utils.parser.components.page

import android.util.Base64
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.page.jswidget.ZCJSWidgetNavigationTask
import com.zoho.creator.framework.model.components.page.jswidget.ZCJSWidgetRequestTask
import com.zoho.creator.framework.model.components.page.jswidget.ZCJSWidgetTask
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

object ZCJSWidgetTaskParser {
    /**
     * Every request URL must start with this prefix; only the text after it is split into fields.
     */
    private const val JS_REQUEST_KEY = "zcprotocol://"
    /**
     * Separates the positional fields of a request URL from one another.
     */
    private const val REQUEST_BOUNDARY_KEY = "--ZCSeparator--"
    /**
     * Separates one header entry from the next inside the decoded header field.
     */
    private const val REQUEST_HEADER_KEY = "--ZCHeaderSeparator--"
    /**
     * Separates a header's name from its value inside one header entry.
     */
    private const val REQUEST_HEADER_PEICE_KEY = "--ZCHeaderPieceSeparator--"

    /**
     * Returns null if the prefix is missing, nothing follows it, or the type at position 2 is
     * missing or unknown. Fields past position 8 are ignored, and missing trailing fields keep
     * their defaults.
     */
    fun parseJSWidgetRequestUrl(url: String):ZCJSWidgetRequestTask?{
        if(url.startsWith(JS_REQUEST_KEY) && JS_REQUEST_KEY.length < url.length){
            val contentStr = url.substring(JS_REQUEST_KEY.length)
            val contentStrArray = contentStr.split(REQUEST_BOUNDARY_KEY)
            var hostName = "";
            var endPoint = "";
            var requestType: ZCJSWidgetRequestTask.RequestType?  = null;
            var queryParams: String? = null;
            var requestBody: String? = null;
            var requestHeader: Map<String,String>? = null;
            var httpMethod = "GET"
            // These defaults survive when the URL carries too few fields to reach their positions.
            var callbackName = "-1"
            var requestId = "";
            val contentStrArrayLength = contentStrArray.size
            // Each index stands for one fixed field, so the order of fields in the URL decides
            // their meaning.
            for (i in 0 until contentStrArrayLength){
                when(i){
                    0 -> hostName = resolveHostName(contentStrArray[i])
                    1 -> callbackName = contentStrArray[i]

                    2 -> requestType = getRequestType(contentStrArray[i])
                    3 -> endPoint = contentStrArray[i]

                    4 -> httpMethod = contentStrArray[i]
                    // An empty body field leaves requestBody null; otherwise it is Base64-decoded,
                    // or kept raw if decoding fails.
                    5 -> if (contentStrArray[i].isNotEmpty()) requestBody = getBase64DecodeString(contentStrArray[i])

                    6 -> queryParams = contentStrArray[i]
                    // Headers stay null when the field is empty, rather than becoming an empty
                    // map.
                    7 -> if (contentStrArray[i].isNotEmpty()) requestHeader = getHeaders(contentStrArray[i])


                    8 -> requestId = contentStrArray[i]
                }
            }

            // The path and query come back as a pair, with any query text embedded in the endpoint
            // moved into the params.
            val requestUrlPathAndParams = resolveRequestUrlPathAndParams(endPoint, queryParams);

            // The request type is the only field the task cannot be built without.
            if(requestType != null)
                return ZCJSWidgetRequestTask(callbackName,requestType,httpMethod,hostName,requestUrlPathAndParams.first,requestUrlPathAndParams.second,requestBody,requestHeader,requestId)
        }
        return null
    }

    /**
     * Removes only one trailing slash, so "a.com//" becomes "a.com/".
     */
    private fun resolveHostName(hostName: String): String {
        var hostNameValue = hostName
        if(hostNameValue.isNotEmpty() && hostNameValue.endsWith("/")){
            hostNameValue = hostNameValue.substring(0,hostNameValue.length-1)
        }
        return hostNameValue;
    }

    /**
     * Adds a leading slash and moves a query string embedded in the endpoint ahead of the separate
     * params. For example, endpoint "api?x=1" with params "y=2" gives ("/api", "x=1&y=2"); with
     * null or blank params it gives ("/api", "x=1").
     */
    private fun resolveRequestUrlPathAndParams(endPoint: String, queryParams: String?): Pair<String, String?> {
        var endPointValue = endPoint;
        var queryParamsValue = queryParams
        if (!endPointValue.startsWith("/")){
            endPointValue = "/$endPointValue";
        }
        if(endPointValue.contains('?')){
            // A limit of 2 keeps any later '?' inside the query part.
            val endPointArray = endPointValue.split('?',ignoreCase = false,limit = 2);
            endPointValue = endPointArray[0]
            // An endpoint ending in '?' adds no query text, so the params stay as given.
            if(endPointArray.size > 1 && endPointArray[1].isNotEmpty()){
                queryParamsValue = if (queryParamsValue != null && queryParamsValue.isNotBlank()) {
                    endPointArray[1] + "&" + queryParamsValue
                } else {
                    endPointArray[1]
                }
            }
        }
        return Pair(endPointValue,queryParamsValue)
    }

    /**
     * Decodes the field, splits it into entries, and splits each entry into a name and a value.
     * Entries lacking a name, a value or the piece separator are dropped, pieces after the value
     * are ignored, and a repeated name keeps its last value.
     */
    private fun getHeaders(headerStr: String): HashMap<String,String>{
        val headerStrDec = getBase64DecodeString(headerStr)
        val requestHeaderArray = headerStrDec.split(REQUEST_HEADER_KEY)
        val headerMap = HashMap<String,String>()
        for (header in requestHeaderArray){
            val headerArray = header.split(REQUEST_HEADER_PEICE_KEY)
            val headerArrayLength = headerArray.size
            var headerKey = ""
            var headerValue = ""
            for (i in 0 until headerArrayLength){
                when(i){
                    0 -> headerKey = headerArray[i]
                    1 -> headerValue = headerArray[i]
                }
            }
            if (headerKey.isNotEmpty() && headerValue.isNotEmpty()){
                headerMap[headerKey] = headerValue;
            }
        }
        return headerMap
    }

    /**
     * Lowercasing with Locale.ROOT keeps the match independent of the device locale; unknown text
     * gives null, which rejects the whole request.
     */
    private fun getRequestType(requestType: String): ZCJSWidgetRequestTask.RequestType? {
        return when(requestType.lowercase(Locale.ROOT)){
             "data" -> ZCJSWidgetRequestTask.RequestType.DATA
            "download" -> ZCJSWidgetRequestTask.RequestType.DOWNLOAD
            "upload" -> ZCJSWidgetRequestTask.RequestType.UPLOAD
            else -> null
        }
    }

    /**
     * Matches case-sensitively; unknown or empty text falls back to defaultWindowType, which is
     * NEW_WINDOW unless given.
     */
    private fun getWindowType(
        windowType: String,
        defaultWindowType: ZCOpenUrl.WindowType = ZCOpenUrl.WindowType.NEW_WINDOW
    ): ZCOpenUrl.WindowType {
        return when(windowType){
            "new" -> ZCOpenUrl.WindowType.NEW_WINDOW
            "same" -> ZCOpenUrl.WindowType.SAME_WINDOW
            "popup" -> ZCOpenUrl.WindowType.POPUP_WINDOW
            "iframe" -> ZCOpenUrl.WindowType.IFRAME
            "parent" -> ZCOpenUrl.WindowType.PARENT_WINDOW
            else -> defaultWindowType
        }
    }

    /**
     * Android's Base64.decode throws IllegalArgumentException on bad input, and the raw text is
     * then returned as is. Decoded bytes become a String in the platform default charset.
     */
    private fun getBase64DecodeString(encodedString: String): String{
        return try {
            val queryParamsBytes = Base64.decode(encodedString, Base64.DEFAULT)
            String(queryParamsBytes)
        }catch (iae: IllegalArgumentException){
            encodedString
        }
    }

    /**
     * Only JSON whose "task" is "navigation", that has a navigation_configuration object and a
     * known action, gives a task. Anything else, including malformed JSON, gives null.
     */
    fun parseJSWidgetTask(task: String): ZCJSWidgetTask?{
        try {

            val taskJsonObj = JSONObject(task)
            if(taskJsonObj.optString("task") == "navigation") {
                val navigationConfigObj =
                    taskJsonObj.optJSONObject("navigation_configuration")
                if (navigationConfigObj != null) {
                    // close, closeAll, reload and back map to fixed script URLs in the same
                    // window. open takes url and window, and optString returns an empty string for
                    // a missing key.
                    val navigationTask =
                        when (navigationConfigObj.optString("action")) {
                            "close" -> ZCOpenUrl(
                                "#Script:dialog.close",
                                ZCOpenUrl.WindowType.SAME_WINDOW
                            )

                            "closeAll" -> ZCOpenUrl(
                                "#Script:dialog.closeAll",
                                ZCOpenUrl.WindowType.SAME_WINDOW
                            )

                            "reload" -> ZCOpenUrl(
                                "#Script:page.reload",
                                ZCOpenUrl.WindowType.SAME_WINDOW
                            )

                            "back" -> ZCOpenUrl(
                                "#Script:page.back",
                                ZCOpenUrl.WindowType.SAME_WINDOW
                            )

                            "open" -> ZCOpenUrl(
                                navigationConfigObj.optString("url"),
                                getWindowType(navigationConfigObj.optString("window"))
                            )

                            else -> null
                        }
                    if (navigationTask != null)
                        return ZCJSWidgetNavigationTask(navigationTask)
                }

            }
        }catch (jsonException: JSONException){
            // The parse error is only printed, and control falls through to the null return.
            jsonException.printStackTrace()
        }
        return null
    }
}
