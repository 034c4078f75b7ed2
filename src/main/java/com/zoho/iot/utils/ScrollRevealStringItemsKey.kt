/*
 * Maps a list index to whatever key returns for items[index].
 */
package com.zoho.iot.utils

internal class ScrollRevealStringItemsKey(
    private val key: Function1<Any?, Any?>,
    private val items: List<String>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? { return key(items[index]) }
}
