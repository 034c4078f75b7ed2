/*
 * Content-type function that returns null for every item it receives.
 */
package com.zoho.iot.custommodule.customCompose

internal object PickListNullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
