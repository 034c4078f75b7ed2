package com.zoho.iot.feature.ai_chat.data.remote

import kotlinx.serialization.Serializable

/** One message of the history sent with a chat request: its role text and its content. */
@Serializable
data class MessageRequest(
    val role: String,
    val content: String
)
