package com.zoho.zohopulse.viewmodel

/**
 * A one-shot payload for the stream screens' event flows: only the first read of
 * contentIfNotHandled receives it, so a replayed event is not handled twice.
 */
open class Event<out T>(private val content: T) {

    var hasBeenHandled = false
        private set

    val contentIfNotHandled: T?
        get() = if (hasBeenHandled) {
            null
        } else {
            hasBeenHandled = true
            content
        }

    fun peekContent(): T = content
}
