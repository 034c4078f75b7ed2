/*
 * Derives a status code from an optional exception and an API success flag. A true flag always
 * yields SUCCESS; otherwise getStatusCode maps the exception's type to a code.
 */
package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException

class ZCStatus(zcException: ZCException?, isAPISuccess: Boolean) {

    val exception: ZCException? = zcException
    val statusCode: ZCStatusCode

    /**
     * Passes false as the flag, so this constructor never yields SUCCESS; a null exception gives
     * UNKNOWN.
     */
    constructor(exception: ZCException?) : this(exception, false)

    init {
        statusCode = if (isAPISuccess) ZCStatusCode.SUCCESS else getStatusCode(zcException, ZCStatusCode.UNKNOWN)
    }
    companion object{
        // Maps ZCException type codes to a status code
        fun getStatusCode(exception: Exception?, defaultValue: ZCStatusCode = ZCStatusCode.UNKNOWN): ZCStatusCode {
            if (exception != null) {
                if (exception is ZCException) {
                    if (exception.type == 2 || exception.type == 5) {
                        return ZCStatusCode.API_ERROR
                    } else if (exception.type == 10) {
                        return ZCStatusCode.INVALID_TOKEN
                    } else if (exception.type == 1) {
                        return ZCStatusCode.NETWORK_ERROR
                    } else if (exception.type == 8 || exception.type == 7) {
                        return ZCStatusCode.PARAM_ERROR
                    } else if (exception.type == 16 || exception.type == 14) {
                        return ZCStatusCode.INTERNAL_ERROR
                    }
                    return ZCStatusCode.UNKNOWN
                }
                return ZCStatusCode.ERROR_OCCURRED
            }
            return defaultValue
        }
    }
}
