/*
 * Fallback content type that returns null for every item, whatever is passed.
 */
package com.zoho.iot.location

internal object LocationBottomSheetItemsDefaultContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
