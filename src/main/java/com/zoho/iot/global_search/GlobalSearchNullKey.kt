/*
 * Returns null as the key for any item it receives.
 */
package com.zoho.iot.global_search

object GlobalSearchNullKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
