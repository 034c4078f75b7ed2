/*
 * Turns a per-item content-type function into an index-based one by looking up items[index] first.
 */
package com.zoho.iot.dashboard_mvi

class ItemContentTypeLookup(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any>,
): Function1<@JvmSuppressWildcards Int, @JvmSuppressWildcards Any?> {
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return contentType.invoke(item)
    }
}
