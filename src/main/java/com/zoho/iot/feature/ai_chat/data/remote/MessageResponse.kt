/*
 * Serializable chat message whose absent fields decode to an assistant role, empty content, and
 * null finish reason and tool calls.
 */
package com.zoho.iot.feature.ai_chat.data.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MessageResponse(
    val role: String = "assistant",
    @SerialName("finish_reason")
    val finishReason: String? = null,
    val content: String = "",
    @SerialName("tool_calls")
    val toolCalls: List<ToolCall>? = null
)
