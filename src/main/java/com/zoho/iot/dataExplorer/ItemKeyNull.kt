package com.zoho.iot.dataExplorer

// Default item key/content type selector that yields no value.
object ItemKeyNull : (Any?) -> Nothing? {
    /**
     * Ignores its argument and always returns null, whatever the item.
     */
    override fun invoke(value: Any?): Nothing? {
        return null
    }
}
