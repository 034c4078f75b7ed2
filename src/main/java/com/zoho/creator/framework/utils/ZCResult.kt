/*
 * Pairs a value with a status; success needs a non-null value and no exception.
 */
package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException

class ZCResult<T>(val value: T?, exception: ZCException? = null) {

    var status: ZCStatus = ZCStatus(exception, exception == null && value != null)

    fun isSuccess(): Boolean {
        return status.statusCode == ZCStatusCode.SUCCESS
    }

}
