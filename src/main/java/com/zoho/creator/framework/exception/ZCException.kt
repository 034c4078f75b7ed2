package com.zoho.creator.framework.exception

import com.zoho.creator.framework.utils.ZCAPI
import java.io.PrintWriter
import java.io.StringWriter

/**
 * The framework's checked error. [type] tells what went wrong: 1 no network, 2 a general error,
 * 5 a server or parse error, 13 a failed request and so on, as the callers throw them.
 */
open class ZCException : Exception {

    var type: Int = 0
    var logMessage: String? = null
    var ignoreAccessComponentError = false
    var isIOException = false
    var extraErrorInfo: Any? = null
    var apiName: String? = null
    /** The code the server answered with, when the error comes from a response. */
    var responseCode: Int = -1
    var zcApi: ZCAPI? = null

    val isNetworkUnAvailableException: Boolean
        get() = type == NETWORK_UNAVAILABLE

    constructor(message: String?, type: Int) : super(message) {
        this.type = type
    }

    constructor(message: String?, type: Int, logMessage: String?) : super(message) {
        this.type = type
        this.logMessage = logMessage
    }

    constructor(message: String?, type: Int, logMessage: String?, ignoreAccessComponentError: Boolean) : super(message) {
        this.type = type
        this.logMessage = logMessage
        this.ignoreAccessComponentError = ignoreAccessComponentError
    }

    constructor(customMessageToAppend: String?, cause: Throwable) : super(customMessageToAppend, cause) {
        this.type = GENERAL_ERROR
        this.logMessage = customMessageToAppend + "\n" + getTrace(cause)
    }

    fun setApiDetails(apiName: String?, zcApi: ZCAPI?): ZCException {
        this.apiName = apiName
        this.zcApi = zcApi
        return this
    }

    companion object {
        const val NETWORK_UNAVAILABLE = 1
        const val GENERAL_ERROR = 2

        @JvmStatic
        fun getTrace(throwable: Throwable?): String {
            if (throwable == null) {
                return ""
            }
            val writer = StringWriter()
            throwable.printStackTrace(PrintWriter(writer))
            return writer.toString()
        }
    }
}
