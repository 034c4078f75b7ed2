package com.zoho.iot.feature.ai_chat.data.remote

import kotlinx.serialization.Serializable

/** The tool that a reply asks to call: its name and its arguments as the server sent them. */
@Serializable
data class ToolFunction(
    val name: String = "",
    val arguments: String = ""
)
