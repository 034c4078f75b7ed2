/*
 * Serializable tool call that pairs a ToolFunction with a type, which defaults to "function" when
 * absent.
 */
package com.zoho.iot.feature.ai_chat.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class ToolCall(
    val function: ToolFunction,
    val type: String = "function"
)
