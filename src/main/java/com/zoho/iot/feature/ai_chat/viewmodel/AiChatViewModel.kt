/*
 * Drives the chat screen by turning user input, sends, streamed assistant replies, retries,
 * cancellation and a voice-recording timer into changes to one AiChatState. It also emits one-off
 * effects: clipboard copies, scroll requests and error messages. Sending appends the user message
 * and persists it for the current org, then startStreaming adds an empty assistant placeholder and
 * collects the repository stream into it chunk by chunk. Completion or failure clears the
 * streaming flags and persists the assistant message. Two tracked jobs let a new send, retry,
 * cancel or clear stop the running stream or timer first.
 */
package com.zoho.iot.feature.ai_chat.viewmodel

import dagger.hilt.android.lifecycle.HiltViewModel
import android.util.Log
import androidx.lifecycle.viewModelScope
import com.zoho.iot.IOTDelegate
import com.zoho.iot.feature.ai_chat.contract.AiChatEffect
import com.zoho.iot.feature.ai_chat.contract.AiChatIntent
import com.zoho.iot.feature.ai_chat.contract.AiChatState
import com.zoho.iot.feature.ai_chat.data.AiChatRepository
import com.zoho.iot.feature.ai_chat.data.local.AiChatPreferences
import com.zoho.iot.feature.ai_chat.data.remote.AiChatConstants
import com.zoho.iot.feature.ai_chat.data.remote.StreamResponse
import com.zoho.iot.feature.ai_chat.domain.ChatMessage
import com.zoho.iot.feature.ai_chat.domain.ChatRole
import com.zoho.iot.mvi.base.BaseViewModel
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

/**
 * MVI ViewModel for AI Chat.
 * Org is always from SDK (getAppId); chat history is per org.
 */
@HiltViewModel
class AiChatViewModel @Inject constructor(
    private val repository: AiChatRepository,
    private val preferences: AiChatPreferences
) : BaseViewModel<AiChatIntent, AiChatEffect, AiChatState>() {

    /**
     * Holds the running stream collection; cancelling it stops further chunks from reaching the
     * placeholder message.
     */
    private var activeJob: Job? = null
    /**
     * Holds the loop that advances recordingDurationMillis; each start cancels the previous loop,
     * so only one ticks at a time.
     */
    private var recordingTimerJob: Job? = null

    /**
     * This id keys history loading and every save and clear, and it is read again on each call.
     */
    private fun getCurrentOrgId(): String = IOTDelegate.instance.appId

    /**
     * The saved server URL is applied first; history then loads in a coroutine and only fills the
     * list if it is still empty.
     */
    init {
        loadPersistedMcpServerUrl()
        loadChatHistory()
    }

    override fun createInitialState(): AiChatState = AiChatState()

    /**
     * Routes each intent to one private handler, passing along the intent's payload where it has
     * one.
     */
    override suspend fun handleEvent(events: AiChatIntent) {
        when (events) {
            is AiChatIntent.UpdateInput -> onUpdateInput(events.text)
            is AiChatIntent.SendMessage -> onSendMessage()
            is AiChatIntent.RetryLastMessage -> onRetry()
            is AiChatIntent.CancelStreaming -> onCancel()
            is AiChatIntent.CopyMessage -> onCopyMessage(events.messageId)
            is AiChatIntent.CopyCode -> onCopyCode(events.code)
            is AiChatIntent.DismissError -> onDismissError()
            is AiChatIntent.ClearConversation -> onClearConversation()
            is AiChatIntent.SetMcpServerUrl -> onSetMcpServerUrl(events.url)
            is AiChatIntent.StartRecording -> onStartRecording()
            is AiChatIntent.StopRecording -> onStopRecording()
            is AiChatIntent.CancelRecording -> onCancelRecording()
            is AiChatIntent.SendTranscribedText -> onSendTranscribedText(events.text)
            is AiChatIntent.SendQuickSuggestion -> onSendQuickSuggestion(events.text)
        }
    }

    /**
     * Typing clears any shown error, so a stale error does not linger while the user edits.
     */
    private fun onUpdateInput(text: String) {
        setState { copy(input = text, error = null) }
    }

    private fun onSendMessage() {
        val text = uiState.value.input.trim()
        // Blank input or a reply already in progress makes a send a no-op, so one stream runs at a
        // time.
        if (text.isBlank() || uiState.value.isLoading || uiState.value.isStreaming) return
        activeJob?.cancel()
        val userMsg = ChatMessage(role = ChatRole.USER, content = text, isComplete = true)
        setState {
            copy(
                messages = messages + userMsg,
                input = "",
                error = null,
            )
        }
        // The save is its own coroutine rather than part of activeJob, so cancelling the stream
        // does not cancel storing the user message.
        viewModelScope.launch {
            repository.saveMessage(getCurrentOrgId(), userMsg)
        }
        // History is taken from state again rather than from a local list, so the request is built
        // from what the screen now holds.
        startStreaming(uiState.value.messages)
    }

    private fun onRetry() {
        // Retry does nothing unless an error is set, which markStreamError provides.
        if (uiState.value.error == null) return
        activeJob?.cancel()
        val history = uiState.value.messages
        // Drop trailing assistant replies, keeping everything up to the last non-assistant message
        val prevMessages = if (history.isEmpty()) emptyList() else {
            // indexOfLast gives the last non-assistant position, and +1 makes it an exclusive end.
            // For [user, assistant, user, failed assistant] it is 2, so the first three messages
            // stay and the failed reply is dropped. If every message is an assistant reply it is
            // -1, and the list becomes empty.
            history.subList(0, history.indexOfLast { it.role != ChatRole.ASSISTANT } + 1)
        }
        setState { copy(messages = prevMessages, error = null) }
        startStreaming(uiState.value.messages)
    }

    private fun onCancel() {
        activeJob?.cancel()
        // With no streaming id nothing is in flight, so messages stay as they are; otherwise the
        // partial reply is kept and marked complete instead of being removed.
        val streamingId = uiState.value.streamingMsgId
        setState {
            copy(
                messages = if (streamingId != null) {
                    messages.map {
                        if (it.id == streamingId) it.copy(isStreaming = false, isComplete = true) else it
                    }
                } else {
                    messages
                },
                isLoading = false,
                isStreaming = false,
                streamingMsgId = null,
            )
        }
    }

    private fun onCopyMessage(messageId: String) {
        // An unknown id produces no effect.
        uiState.value.messages.find { it.id == messageId }?.content?.let { content ->
            setEffect { AiChatEffect.CopyToClipboard(content) }
        }
    }

    private fun onCopyCode(code: String) {
        setEffect { AiChatEffect.CopyToClipboard(code) }
    }

    private fun onDismissError() {
        setState { copy(error = null) }
    }

    private fun onClearConversation() {
        activeJob?.cancel()
        recordingTimerJob?.cancel()
        // A fresh state drops messages, input, errors and recording flags but carries over the
        // configured server URL.
        setState { AiChatState(mcpServerUrl = mcpServerUrl) }
        viewModelScope.launch {
            repository.clearHistory(getCurrentOrgId())
        }
    }

    private fun onSetMcpServerUrl(url: String) {
        setState { copy(mcpServerUrl = url) }
        // Persisted so loadPersistedMcpServerUrl restores it the next time this ViewModel is
        // created.
        preferences.saveMcpServerUrl(url)
    }

    private fun onStartRecording() {
        recordingTimerJob?.cancel()
        setState { copy(isRecording = true, recordingDurationMillis = 0L) }
        startRecordingTimer()
    }

    private fun onStopRecording() {
        recordingTimerJob?.cancel()
        setState { copy(isRecording = false, recordingDurationMillis = 0L) }
    }

    private fun onCancelRecording() {
        recordingTimerJob?.cancel()
        // Unlike stopping, cancelling a recording also empties the input box.
        setState { copy(isRecording = false, recordingDurationMillis = 0L, input = "") }
    }

    private fun onSendTranscribedText(text: String) {
        // The transcript only fills the input; sending it still needs a separate SendMessage.
        setState { copy(input = text) }
    }

    private fun onSendQuickSuggestion(text: String) {
        // Checked here as well so a reply in progress does not have its input replaced by the
        // suggestion before onSendMessage rejects the send.
        if (uiState.value.isLoading || uiState.value.isStreaming) return
        setState { copy(input = text) }
        onSendMessage()
    }

    private fun startRecordingTimer() {
        // Duration grows by a fixed 100 per tick rather than being read from a clock, so after 15
        // ticks it shows 1500 even if some delays ran late.
        recordingTimerJob = viewModelScope.launch {
            while (true) {
                delay(100)
                setState { copy(recordingDurationMillis = recordingDurationMillis + 100) }
            }
        }
    }

    private fun loadPersistedMcpServerUrl() {
        val saved = preferences.getMcpServerUrl()
        // A blank stored value leaves the default URL from AiChatState in place.
        if (saved.isNotBlank()) {
            setState { copy(mcpServerUrl = saved) }
        }
    }

    private fun loadChatHistory() {
        viewModelScope.launch {
            // Failures are logged and end collection. An emission is applied only while the
            // visible list is empty, so stored history never overwrites messages sent in this
            // session.
            repository.getHistory(getCurrentOrgId())
                .catch { e -> Log.e("AiChatViewModel", "Failed to load history", e) }
                .collect { messages ->
                    if (uiState.value.messages.isEmpty()) {
                        setState { copy(messages = messages) }
                    }
                }
        }
    }

    private fun startStreaming(history: List<ChatMessage>) {
        // A random id lets the chunk, completion and error handlers find this placeholder among
        // all messages.
        val assistantId = UUID.randomUUID().toString()
        val placeholder = ChatMessage(
            id = assistantId,
            role = ChatRole.ASSISTANT,
            content = "",
            isStreaming = true,
            isComplete = false,
        )
        setState {
            copy(
                messages = messages + placeholder,
                isLoading = false,
                isStreaming = true,
                streamingMsgId = assistantId,
            )
        }

        // history is the list passed in before the placeholder was added, so the empty assistant
        // message is not part of the request.
        activeJob = viewModelScope.launch {
            // Thrown failures reach markStreamError through catch with a fallback text, while
            // Error responses carry their own message; both paths end in the same state.
            repository.streamMessage(
                history,
                "claude-opus-4-6",
                "anthropic",
                uiState.value.mcpServerUrl,
                AiChatConstants.DEFAULT_INSTRUCTIONS,
            )
                .catch { e ->
                    markStreamError(assistantId, e.message ?: "Unexpected error")
                }
                .collect { response ->
                    Log.d("AiChatViewModel", "Received response: $response")
                    when (response) {
                        is StreamResponse.Chunk -> {
                            Log.d("AiChatViewModel", "Chunk content: '${response.data.firstContent}'")
                            onChunkReceived(assistantId, response)
                        }
                        is StreamResponse.Complete -> markStreamComplete(assistantId)
                        is StreamResponse.Error -> markStreamError(assistantId, response.message)
                    }
                }
        }
        // Scrolling is requested as soon as the placeholder is added, without waiting for the
        // first chunk.
        setEffect { AiChatEffect.ScrollToBottom }
    }

    private fun onChunkReceived(msgId: String, chunk: StreamResponse.Chunk) {
        // Each chunk's text is appended, so "Hel" followed by "lo" yields "Hello".
        val content = chunk.data.firstContent
        val isFinal = chunk.data.isFinalChunk
        // The final chunk ends streaming for both the message and the screen and clears
        // streamingMsgId.
        setState {
            copy(
                messages = messages.map {
                    if (it.id == msgId) {
                        it.copy(
                            content = it.content + content,
                            isStreaming = !isFinal,
                            isComplete = isFinal,
                        )
                    } else {
                        it
                    }
                },
                isStreaming = !isFinal,
                streamingMsgId = if (isFinal) null else msgId,
            )
        }
        if (isFinal) {
            setEffect { AiChatEffect.ScrollToBottom }
        }
    }

    private fun markStreamComplete(msgId: String) {
        // The saved copy is built from state before setState. If the message is gone, for example
        // after the conversation was cleared, nothing is saved.
        val completedMsg = uiState.value.messages.find { it.id == msgId }?.copy(isStreaming = false, isComplete = true)
        setState {
            copy(
                messages = messages.map {
                    if (it.id == msgId) {
                        it.copy(isStreaming = false, isComplete = true)
                    } else {
                        it
                    }
                },
                isStreaming = false,
                streamingMsgId = null,
            )
        }
        completedMsg?.let {
            viewModelScope.launch {
                repository.saveMessage(getCurrentOrgId(), it)
            }
        }
        setEffect { AiChatEffect.ScrollToBottom }
    }

    private fun markStreamError(msgId: String, errorText: String) {
        setState {
            copy(
                messages = messages.map {
                    if (it.id == msgId) {
                        // Text already streamed is kept, and only an empty reply is replaced by
                        // the error text. isComplete stays false while isError marks the message
                        // as failed.
                        it.copy(
                            content = it.content.ifBlank { errorText },
                            isStreaming = false,
                            isComplete = false,
                            isError = true,
                        )
                    } else {
                        it
                    }
                },
                isLoading = false,
                isStreaming = false,
                streamingMsgId = null,
                error = errorText,
            )
        }
        // Read after the update, so the stored copy carries the error flags and text.
        val message = uiState.value.messages.find { it.id == msgId }
        if (message != null) {
            viewModelScope.launch {
                repository.saveMessage(getCurrentOrgId(), message)
            }
        }
        // The error is also kept in state, which is what allows onRetry to run.
        setEffect { AiChatEffect.ShowError(errorText) }
    }
}
