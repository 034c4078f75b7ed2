/*
 * Backs the chat repository with a remote API for replies and a local DAO for history, keyed by
 * orgId. Streaming and non-streaming calls build the same request through buildRequest, which
 * keeps only complete, non-error messages and sends just role value and content. History reads map
 * stored entities to domain messages on each emission, and writes and deletes go straight to the
 * DAO.
 */
package com.zoho.iot.feature.ai_chat.data

import com.zoho.iot.feature.ai_chat.data.local.AiChatDao
import com.zoho.iot.feature.ai_chat.data.local.AiChatMessageEntity
import com.zoho.iot.feature.ai_chat.data.remote.AiChatApi
import com.zoho.iot.feature.ai_chat.data.remote.AiChatRequest
import com.zoho.iot.feature.ai_chat.data.remote.MessageRequest
import com.zoho.iot.feature.ai_chat.data.remote.StreamResponse
import com.zoho.iot.feature.ai_chat.domain.ChatMessage
import com.zoho.iot.feature.ai_chat.domain.ChatRole
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class AiChatRepositoryImpl @Inject constructor(
    private val api: AiChatApi,
    private val dao: AiChatDao
) : AiChatRepository {

    override fun streamMessage(
        messages: List<ChatMessage>,
        model: String,
        aiVendor: String,
        mcpServer: String,
        instructions: String
    ): Flow<StreamResponse> {
        // The API flow is returned as is and nothing is persisted here, so saving any reply is
        // left to the caller through saveMessage.
        return api.streamMessage(buildRequest(messages, model, aiVendor, mcpServer, instructions))
    }

    override suspend fun sendMessage(
        messages: List<ChatMessage>,
        model: String,
        aiVendor: String,
        mcpServer: String,
        instructions: String
    ): Result<ChatMessage> = runCatching {
        val response = api.sendMessage(buildRequest(messages, model, aiVendor, mcpServer, instructions))
        // The reply gets a new random id and is marked complete, so it passes buildRequest's
        // filter when sent back in later history.
        ChatMessage(
            id = UUID.randomUUID().toString(),
            role = ChatRole.ASSISTANT,
            content = response.toEffectiveData().firstContent,
            isStreaming = false,
            isComplete = true
        )
    }

    // ── History from local DB ──

    override fun getHistory(orgId: String): Flow<List<ChatMessage>> =
        dao.getMessages(orgId).map { list -> list.map { it.toDomain() } }

    override suspend fun saveMessage(orgId: String, message: ChatMessage) {
        // orgId is stored with the entity, which is what lets getHistory and clearHistory select
        // by workspace.
        dao.insertMessage(AiChatMessageEntity.fromDomain(orgId, message))
    }

    override suspend fun clearHistory(orgId: String) {
        dao.deleteByOrgId(orgId)
    }

    override suspend fun clearAllHistory() {
        dao.deleteAll()
    }

    // ── Helpers ──

    private fun buildRequest(
        messages: List<ChatMessage>,
        model: String,
        aiVendor: String,
        mcpServer: String,
        instructions: String
    ) = AiChatRequest(
        messages = messages
            .filter { it.isComplete && !it.isError }
            .map { MessageRequest(role = it.role.value, content = it.content) },
        mcpServer = mcpServer,
        model = model,
        aiVendor = aiVendor,
        instructions = instructions
    )
}
