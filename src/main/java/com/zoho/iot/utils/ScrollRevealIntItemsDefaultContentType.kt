/*
 * Gives a null content type for any item, whatever is passed.
 */
package com.zoho.iot.utils

internal object ScrollRevealIntItemsDefaultContentType : Function1<Any?, Nothing?> {
    override fun invoke(p1: Any?): Nothing? { return null }
}
