/*
 * Holds one decoded AI chat reply or streamed chunk; the defaults let kotlinx.serialization fill
 * in any field missing from the JSON.
 */
package com.zoho.iot.feature.ai_chat.data.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AiChatResponseData(
    val stream: Boolean = false,
    @SerialName("is_final_chunk")
    val isFinalChunk: Boolean = false,
    val usage: UsageData? = null,
    val messages: List<MessageResponse> = emptyList(),
    val model: String = "",
    @SerialName("object")
    val objectType: String = ""
){
    /**
     * Yields an empty string when the messages list is empty.
     */
    val firstContent: String get() = messages.firstOrNull()?.content ?: ""
}
