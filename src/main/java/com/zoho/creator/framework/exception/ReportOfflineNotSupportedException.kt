/*
 * A report-specific offline error that carries an integer reason code such as
 * UNSUPPORTED_REASON_INTEGRATION_REPORT; every constructor sets reason, and the reason-only
 * constructor takes its message from the an_error_has_occured resource string.
 */
package com.zoho.creator.framework.exception

import com.zoho.creator.framework.utils.ZOHOCreator

class ReportOfflineNotSupportedException : OfflineNotSupportedException {

    companion object {
        const val UNSUPPORTED_REASON_INTEGRATION_REPORT = 1
    }

    val reason : Int

    constructor(reason : Int) : this(reason, ZOHOCreator.getResourceString().getString("an_error_has_occured"))

    constructor(reason : Int, message: String) : super(message) {
        this.reason = reason
    }

    constructor(reason : Int, customMessageToAppend: String, cause: Throwable) : super(customMessageToAppend, cause) {
        this.reason = reason
    }
}
