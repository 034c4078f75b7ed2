/*
 * Signals that an operation cannot be done offline, built either from a message or from a wrapped
 * cause.
 */
package com.zoho.creator.framework.exception

open class OfflineNotSupportedException: ZCException {
    constructor(message : String) : super(message, 2, null, false)
    constructor(customMessageToAppend: String, cause : Throwable) : super(customMessageToAppend, cause)
}
