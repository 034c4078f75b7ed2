/*
 * Content-type function that ignores its item and always returns null.
 */
package com.zoho.iot.custommodule.customCompose

internal object LookUpNullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
