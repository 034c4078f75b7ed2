package com.zoho.iot.location

/**
 * Default tree content type that returns null regardless of the item given.
 */
internal object LocationTreeScreenItemsDefaultContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
