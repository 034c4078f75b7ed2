/*
 * Exception holding an integer code alongside its message, both supplied by the thrower.
 */
package com.zoho.iot.common

class PagingException(val code: Int, override val message: String) : Exception(message)
