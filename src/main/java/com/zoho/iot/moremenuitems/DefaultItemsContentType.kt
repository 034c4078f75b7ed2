/*
 * Content-type function that returns null for every item it receives.
 */
package com.zoho.iot.moremenuitems

internal object DefaultItemsContentType: (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
