/*
 * Body of a chat request, serialised with kotlinx.serialization; mcp_server and ai_vendor are the
 * wire names, and mcpServer, since it has a default, is left out of the JSON unless the encoder
 * writes defaults.
 */
package com.zoho.iot.feature.ai_chat.data.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AiChatRequest(
    val messages: List<MessageRequest>,
    @SerialName(value = "mcp_server")
    val mcpServer: String = "",
    val model: String,
    @SerialName(value = "ai_vendor", )val aiVendor: String,
    val instructions: String
) {
    companion object {
        @Deprecated("Use AiChatConstants.DEFAULT_INSTRUCTIONS")
        const val DEFAULT_INSTRUCTIONS = ""
        @Deprecated("Use AiChatConstants.DEFAULT_MODEL")
        const val DEFAULT_MODEL        = AiChatConstants.DEFAULT_MODEL
        @Deprecated("Use AiChatConstants.DEFAULT_VENDOR")
        const val DEFAULT_VENDOR       = AiChatConstants.DEFAULT_VENDOR
    }
}
