/*
 * Lists the user actions of the AI chat screen as one sealed UiEvents hierarchy, so a when over
 * AiChatIntent can be exhaustive without an else branch.
 */
package com.zoho.iot.feature.ai_chat.contract

import com.zoho.iot.mvi.UiEvents

sealed class AiChatIntent : UiEvents {

    data class UpdateInput(val text: String) : AiChatIntent()
    data object SendMessage : AiChatIntent()
    data class SendQuickSuggestion(val text: String) : AiChatIntent()
    data object RetryLastMessage : AiChatIntent()
    data object CancelStreaming : AiChatIntent()
    data object DismissError : AiChatIntent()
    data object ClearConversation : AiChatIntent()
    /**
     * CopyMessage carries only an id, unlike CopyCode, which carries the text to copy.
     */
    data class CopyMessage(val messageId: String) : AiChatIntent()
    data class CopyCode(val code: String) : AiChatIntent()

    data object StartRecording : AiChatIntent()
    data object StopRecording : AiChatIntent()
    data object CancelRecording : AiChatIntent()
    data class SendTranscribedText(val text: String) : AiChatIntent()

    data class SetMcpServerUrl(val url: String) : AiChatIntent()

}
