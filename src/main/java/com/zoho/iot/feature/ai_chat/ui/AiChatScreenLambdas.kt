package com.zoho.iot.feature.ai_chat.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Kept as a single top-level instance so the same lambda object reaches the composable on every
 * recomposition rather than a new one each time.
 */
private val linearProgressLambda: @Composable AnimatedVisibilityScope.() -> Unit = {
    LinearProgressIndicator(Modifier.fillMaxWidth())
}

/**
 * Receiver is LazyItemScope, so this fits as item content in a lazy list.
 */
private val typingRowItemLambda: @Composable LazyItemScope.() -> Unit = {
    AssistantTypingRow()
}

/** The assistant's row while a reply is awaited: the typing dots at the start of the list row. */
@Composable
fun AssistantTypingRow() {
    Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
        TypingIndicator()
    }
}
