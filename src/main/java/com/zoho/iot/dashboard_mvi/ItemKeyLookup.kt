/*
 * Turns a per-item key function into an index-based one by fetching items[index] and passing it
 * on.
 */
package com.zoho.iot.dashboard_mvi

class ItemKeyLookup(
    private val key: Function1<Any, Any>,
    private val items: List<@JvmSuppressWildcards Any>,
) : Function1<@JvmSuppressWildcards Int, @JvmSuppressWildcards Any?> {
    override fun invoke(
        index: Int
    ): Any {
        val item = items[index]
        return key.invoke(item)
    }
}
