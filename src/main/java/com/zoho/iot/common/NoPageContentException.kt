/*
 * Exception type that exposes a caller-supplied text through its overridden message property.
 */
package com.zoho.iot.common

class NoPageContentException(override val message: String) : Exception()
