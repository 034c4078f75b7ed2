package com.zoho.iot.feature.ai_chat.data

import com.zoho.iot.feature.ai_chat.data.remote.StreamResponse
import com.zoho.iot.feature.ai_chat.domain.ChatMessage
import kotlinx.coroutines.flow.Flow

/**
 * Contract for chat traffic and its local history. History methods are keyed by orgId;
 * clearAllHistory ignores it and removes every workspace's messages.
 */
interface AiChatRepository {
    /** Stream an assistant response for the given message history. */
    fun streamMessage(
        messages: List<ChatMessage>,
        model: String,
        aiVendor: String,
        mcpServer: String,
        instructions: String
    ): Flow<StreamResponse>

    /** Send message and return full response (non-streaming). */
    suspend fun sendMessage(
        messages: List<ChatMessage>,
        model: String,
        aiVendor: String,
        mcpServer: String,
        instructions: String
    ): Result<ChatMessage>

    // ── History persistence ──

    /** Fetch full chat history for a workspace. */
    fun getHistory(orgId: String): Flow<List<ChatMessage>>

    /** Persist a single message (user or assistant). */
    suspend fun saveMessage(orgId: String, message: ChatMessage)

    /** Clear all history for a workspace. */
    suspend fun clearHistory(orgId: String)

    /** Clear all history. */
    suspend fun clearAllHistory()
}
