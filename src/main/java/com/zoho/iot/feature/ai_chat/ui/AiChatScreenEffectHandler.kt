/*
 * Turns each AiChatEffect into a one-off screen action: a clipboard copy with a confirmation
 * snackbar, an error snackbar, a scroll of the message list, or back navigation. invoke suspends
 * while a snackbar is shown, so whoever collects effects waits on snackbar effects, while
 * scrolling runs in its own coroutine and does not hold up the caller.
 */
package com.zoho.iot.feature.ai_chat.ui

import android.content.Context
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.State
import com.zoho.iot.feature.ai_chat.contract.AiChatEffect
import com.zoho.iot.feature.ai_chat.contract.AiChatState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AiChatScreenEffectHandler(
    private val context: Context,
    private val snackbarHostState: SnackbarHostState,
    private val coroutineScope: CoroutineScope,
    private val onBackClick: () -> Unit,
    private val listState: LazyListState,
    private val stateDelegate: State<AiChatState>
) {
    suspend operator fun invoke(effect: AiChatEffect) {
        when (effect) {
            is AiChatEffect.CopyToClipboard -> {
                copyToClipboard(context, effect.text)
                // showSnackbar suspends until the snackbar is dismissed or times out, so the next
                // effect is handled only after that.
                snackbarHostState.showSnackbar("Copied to clipboard")
            }

            is AiChatEffect.ShowError -> {
                // The action label gives the user a way to close it, and the returned result is
                // ignored.
                snackbarHostState.showSnackbar(effect.message, "Dismiss")
            }

            AiChatEffect.ScrollToBottom -> {
                // Launched instead of awaited, so invoke returns without waiting for the scroll
                // animation.
                coroutineScope.launch {
                    if (currentState(stateDelegate).messages.isNotEmpty()) {
                        // Targets index 0, not the last index, and scrolls only when the state
                        // holds at least one message.
                        listState.animateScrollToItem(0)
                    }
                }
            }

            AiChatEffect.NavigateBack -> onBackClick()
        }
    }
}
