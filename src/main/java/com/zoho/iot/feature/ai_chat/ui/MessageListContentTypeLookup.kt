/*
 * Adapts a per-item content-type function into an index-based one through items[index], so index
 * must be inside items.
 */
package com.zoho.iot.feature.ai_chat.ui

class MessageListContentTypeLookup(
    private val contentType: Function1<Any, Any?>,
    private val items: List<Any>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
