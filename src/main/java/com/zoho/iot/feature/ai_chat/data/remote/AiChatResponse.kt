package com.zoho.iot.feature.ai_chat.data.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Top-level chat response.
 *
 * Supports two response shapes:
 * 1. Nested shape: the payload is carried in the [data] field.
 * 2. Flat shape: the payload fields sit at the top level.
 *
 * Callers should use [toEffectiveData], which handles both shapes.
 */
@Serializable
data class AiChatResponse(
    val data: AiChatResponseData? = null,
    val stream: Boolean = false,
    @SerialName("is_final_chunk") val isFinalChunk: Boolean = false,
    val usage: UsageData? = null,
    val messages: List<MessageResponse> = emptyList(),
    val model: String = "",
    @SerialName("object") val objectType: String = ""
) {
    /**
     * Returns the effective response data.
     * If the nested [data] field is present, returns it; otherwise builds
     * the data from the top-level fields.
     */
    fun toEffectiveData(): AiChatResponseData {
        // A nested data object wins entirely; top-level fields are then ignored even if set. With
        // neither shape present, every field falls back to its default: false flags, null usage,
        // empty messages and empty strings.
        return data ?: AiChatResponseData(stream, isFinalChunk, usage, messages, model, objectType)
    }
}
