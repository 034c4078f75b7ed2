/*
 * Draws the message at a given index as a ChatBubble and passes the copy, retry and copy-code
 * callbacks straight through. The LazyItemScope argument is not used, and an index outside items
 * throws IndexOutOfBoundsException.
 */
package com.zoho.iot.feature.ai_chat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.zoho.iot.feature.ai_chat.domain.ChatMessage

class MessageListItemContent(
    private val items: List<ChatMessage>,
    private val onCopy: (String) -> Unit,
    private val onRetry: () -> Unit,
    private val onCopyCode: (String) -> Unit
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        val message = items[index]
        ChatBubble(
            message = message,
            onCopy = onCopy,
            onRetry = onRetry,
            onCopyCode = onCopyCode
        )
    }
}
