/*
 * Key function that returns null for any item it is given.
 */
package com.zoho.iot.feature.ai_chat.ui

object MessageListNullKey : (Any) -> Any? {
    override fun invoke(item: Any): Any? {
        return null
    }
}
