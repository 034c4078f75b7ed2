package com.zoho.iot.feature.ai_chat.contract

import com.zoho.iot.mvi.UiEffect

/**
 * One-shot UI actions, kept apart from screen state so they are not replayed when the state is
 * collected again.
 */
sealed class AiChatEffect : UiEffect {
    /**
     * Scroll the message list to the bottom (latest message).
     */
    data object ScrollToBottom : AiChatEffect()

    /**
     * Show an error message.
     */
    data class ShowError(val message: String) : AiChatEffect()

    /**
     * Copy text to the system clipboard.
     */
    data class CopyToClipboard(val text: String) : AiChatEffect()

    /**
     * Navigate back to the previous screen.
     */
    data object NavigateBack : AiChatEffect()
}
