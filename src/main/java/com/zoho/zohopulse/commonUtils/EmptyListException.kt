/*
 * Exception whose message, hint and type are all supplied by the caller, replacing the base
 * defaults.
 */
package com.zoho.zohopulse.commonUtils

class EmptyListException(override val message: String, override val messageHint: String, override val type: Int) : ConnectExceptionHandler()
