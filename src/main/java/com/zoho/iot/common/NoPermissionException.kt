/*
 * Exception pairing an integer code with a message, both readable where it is caught.
 */
package com.zoho.iot.common

class NoPermissionException(val code: Int, override val message: String) : Exception(message)
