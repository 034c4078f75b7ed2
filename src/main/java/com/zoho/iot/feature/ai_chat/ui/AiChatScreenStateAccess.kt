package com.zoho.iot.feature.ai_chat.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.zoho.iot.feature.ai_chat.contract.AiChatState

/*
 * The AI chat screen's reads and writes of its remembered values, which its recognition listener
 * and effect handler make through the screen's State delegates, and its clipboard copy.
 */

internal fun currentState(stateDelegate: State<AiChatState>): AiChatState = stateDelegate.value

internal fun recognizerIntent(intentDelegate: State<Intent>): Intent = intentDelegate.value

internal fun transcribedText(textDelegate: MutableState<String>): String = textDelegate.value

internal fun setTranscribedText(textDelegate: MutableState<String>, text: String) {
    textDelegate.value = text
}

/** Puts [text] on the system clipboard as plain text. */
internal fun copyToClipboard(context: Context, text: String) {
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    clipboard.setPrimaryClip(ClipData.newPlainText("AI chat", text))
}
