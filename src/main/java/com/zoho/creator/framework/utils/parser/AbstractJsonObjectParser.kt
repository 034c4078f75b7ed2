/*
 * Turns a response string into a JSON object and checks it for error fields before handing it to
 * the subclass's parseObject. An object with "message" or "description" goes through the
 * response-code check, which throws for certain codes and messages. One with only "errorlist" goes
 * through the error-list check instead. Both checks sit in the companion, so they can be called
 * without a parser instance. When neither check throws, parsing continues normally.
 */
package com.zoho.creator.framework.utils.parser

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.utils.JSONParserNew
import com.zoho.creator.framework.utils.ZOHOCreator
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

abstract class AbstractJsonObjectParser<T> : AbstractParser<T>() {

    @Throws(ZCException::class, CloneNotSupportedException::class, JSONException::class)
    final override suspend fun parseResponseInternal(response: String): T {
        val jsonObject = JSONObject(response)
        checkForCommonErrorResponse(jsonObject)
        return parseObject(jsonObject)
    }

    @Throws(ZCException::class, JSONException::class)
    private fun checkForCommonErrorResponse(resObj: JSONObject) {
        // "message" or "description" takes precedence, and "errorlist" is examined only when both
        // are absent.
        if (resObj.has("message") || resObj.has("description")) {
            checkAndThrowJsonErrorResponse(resObj)
        } else if (resObj.has("errorlist")) {
            checkAndThrowFromErrorListArray(resObj.getJSONArray("errorlist"))
        }
    }

    @Throws(ZCException::class, JSONException::class)
    private fun checkAndThrowJsonErrorResponse(resObj: JSONObject) {
        val responseCode = JSONParserNew.parseCodeInResponse(resObj)
        val message = parseMessageFromResObj(resObj)
        checkAndThrowErrorForResponse(responseCode, message)
    }

    @Throws(JSONException::class)
    private fun parseMessageFromResObj(resObj: JSONObject): String {
        // When both keys are present, "message" wins over "description".
        return if (resObj.has("message")) resObj.getString("message") else resObj.getString("description")
    }

    @Throws(ZCException::class, CloneNotSupportedException::class, JSONException::class)
    protected abstract suspend fun parseObject(responseObject: JSONObject): T

    @Throws(ZCException::class)
    fun throwExceptionWithDevMessage(devMessage: String) { throw getExceptionWithDevMessage(devMessage) }
    /**
     * Builds the exception without throwing it, so callers can either throw or return it; it
     * carries the localized generic text, code 2 and the given dev message.
     */
    fun getExceptionWithDevMessage(devMessage: String) = ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 2, devMessage)

    companion object {
        @Throws(ZCException::class)
        fun checkAndThrowErrorForResponse(responseCode: Int, message: String) {
            // Code 1080 throws with code 5 and the server message before any ticket check runs.
            if (responseCode == 1080) {
                throw ZCException(message, 5)
            }
            if (responseCode == 1030 || message == "INVALID_TICKET" || message == "INVALID_OAUTHTOKEN") {
                val invalidTicketErrorMessage = message
                // With no OAuth helper the result defaults to true, so the code falls through to
                // the code 10 exception. Only a false result from checkAndLogout yields the
                // generic code 2 error with the original message as dev message.
                val logoutHelperResult = ZOHOCreator.getZCOAuthHelper()?.checkAndLogout() ?: true
                if (!logoutHelperResult) {
                    throw ZCException(
                            ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                            2, invalidTicketErrorMessage
                    )
                }
                throw ZCException(message, 10)
            }
        }

        @Throws(ZCException::class, JSONException::class)
        fun checkAndThrowFromErrorListArray(errorListArray: JSONArray) {
            if (errorListArray.length() > 0) {
                val firstErrorList = errorListArray.getJSONObject(0)
                val firstError = firstErrorList.optJSONArray("error")
                // Throws only when the first entry has an "error" array of at least two items and
                // either its first value is 3002 or the list has exactly one entry. For example,
                // two entries whose first value is 4000 pass silently. A non-integer first value
                // makes getInt throw JSONException.
                if (firstError != null && firstError.length() >= 2 && (firstError.getInt(0) == 3002 || errorListArray.length() == 1)) {
                    throw ZCException(firstError.getString(1), 5, "Error code: ${firstError.getInt(0)}")
                }
            }
        }
    }
}
