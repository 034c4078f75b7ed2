/*
 * Serves as the shared entry point for all parsers. It rejects null or empty input, then delegates
 * to the subclass's parseResponseInternal. Any JSONException escaping that call becomes a
 * ZCException with the generic user message and the parser error as dev message. ZCExceptions from
 * subclasses pass through unchanged.
 */
package com.zoho.creator.framework.utils.parser

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.utils.ZOHOCreator
import org.json.JSONException

abstract class AbstractParser<T> {

    suspend fun parse(response: String?): T{
        if (response == null || response.isEmpty()) {
            throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 2, "Res empty")
        }
        try {
            return parseResponseInternal(response)
        } catch (e: JSONException) {
            throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 2, "Error in parser: ${e.message}")
        }
    }

    @Throws(ZCException::class, CloneNotSupportedException::class, JSONException::class)
    protected abstract suspend fun parseResponseInternal(response: String): T

}
