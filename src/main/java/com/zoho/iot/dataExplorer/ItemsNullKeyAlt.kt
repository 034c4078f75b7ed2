/*
 * Returns null for every item, whatever is passed in.
 */
package com.zoho.iot.dataExplorer

object ItemsNullKeyAlt : (Any?) -> Any? {
    override fun invoke(item: Any?): Nothing? = null
}
