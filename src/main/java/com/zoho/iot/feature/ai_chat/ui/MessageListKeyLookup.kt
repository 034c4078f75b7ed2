/*
 * Adapts a per-item key function into an index-based one through items[index].
 */
package com.zoho.iot.feature.ai_chat.ui

class MessageListKeyLookup(
    private val key: Function1<Any, Any>,
    private val items: List<Any>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
