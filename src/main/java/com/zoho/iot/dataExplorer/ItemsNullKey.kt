/*
 * Key function that ignores its item and always returns null.
 */
package com.zoho.iot.dataExplorer

object ItemsNullKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Nothing? = null
}
