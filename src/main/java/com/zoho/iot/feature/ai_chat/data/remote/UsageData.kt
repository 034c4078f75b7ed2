package com.zoho.iot.feature.ai_chat.data.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Token counts that the chat server reports with a response; every field has a default. */
@Serializable
data class UsageData(
    @SerialName("prompt_tokens")
    val promptTokens: Int = 0,
    @SerialName("completion_tokens")
    val completionTokens: Int = 0,
    @SerialName("total_tokens")
    val totalTokens: Int = 0
)
