/*
 * Maps a list index to whatever contentType returns for items[index].
 */
package com.zoho.iot.utils

internal class ScrollRevealStringItemsContentType(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<String>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? { return contentType(items[index]) }
}
