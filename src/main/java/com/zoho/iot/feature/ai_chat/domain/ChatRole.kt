package com.zoho.iot.feature.ai_chat.domain

/** Who wrote a chat message; [value] is the role text of the chat API and of the stored rows. */
enum class ChatRole(val value: String) {
    USER("user"),
    ASSISTANT("assistant");

    companion object {
        /** The role of a stored or received role text; any other text is taken as the assistant. */
        fun fromValue(value: String): ChatRole = entries.firstOrNull { it.value == value } ?: ASSISTANT
    }
}
