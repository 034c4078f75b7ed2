/*
 * Immutable AI chat screen state as a UiState data class; the getters below derive flags from its
 * fields on each read.
 */
package com.zoho.iot.feature.ai_chat.contract

import com.zoho.iot.feature.ai_chat.domain.ChatMessage
import com.zoho.iot.mvi.UiState

data class AiChatState(
    val messages: List<ChatMessage> = emptyList(),
    val input: String = "",
    val isLoading: Boolean = false,
    val isStreaming: Boolean = false,
    val error: String? = null,
    val streamingMsgId: String? = null,
    val mcpServerUrl: String = "",

    val isRecording: Boolean = false,
    val recordingDurationMillis: Long = 0

) : UiState {

    /**
     * Input of only spaces, or a load or stream in progress, makes canSend false.
     */
    val canSend: Boolean get() = input.isNotBlank() && !isLoading && !isStreaming
    val isConversationEmpty: Boolean get() = messages.isEmpty()
    val lastUserMessage: ChatMessage? get() = messages.lastOrNull { it.role.value == "user" }
}
