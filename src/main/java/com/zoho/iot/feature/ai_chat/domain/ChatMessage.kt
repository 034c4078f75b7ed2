package com.zoho.iot.feature.ai_chat.domain

import java.util.UUID

/**
 * One message of the AI chat. A reply that is still arriving has [isStreaming] set; completed
 * messages ([isComplete]) are the ones sent back as history; [isPersistent] marks rows read from
 * the local store.
 */
data class ChatMessage(
    val id: String = UUID.randomUUID().toString(),
    val role: ChatRole,
    val content: String,
    val createdTime: Long = System.currentTimeMillis(),
    val isLoading: Boolean = false,
    val isPersistent: Boolean = false,
    val isError: Boolean = false,
    val isStreaming: Boolean = false,
    val isComplete: Boolean = false
)
