/*
 * Failure carrying a message, a message hint and an integer type code.
 */
package com.zoho.zohopulse.commonUtils

class FailureException(override val message: String, override val messageHint: String, override val type: Int) :
    ConnectExceptionHandler()
