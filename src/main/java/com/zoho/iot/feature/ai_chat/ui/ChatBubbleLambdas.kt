/*
 * Renders one chat message as a rounded bubble aligned and coloured by role, and adds one action
 * button under a finished assistant reply. A failed reply gets Retry, which calls onRetry with no
 * argument; any other finished reply gets Copy, which hands the message text to onCopy. Assistant
 * replies that are not errors go through StreamingMessage, which receives onCopyCode for copying
 * code. Fixed button content is kept in top-level lambdas.
 */
package com.zoho.iot.feature.ai_chat.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.TextButton
import androidx.compose.ui.Alignment
import com.zoho.iot.feature.ai_chat.domain.ChatMessage
import com.zoho.iot.feature.ai_chat.domain.ChatRole
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ContentCopy
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Copy's icon and label are separate lambdas, invoked in order inside the Copy button's row with a
 * spacer between them.
 */
private val copyTextLambda: @Composable () -> Unit = { Text("Copy") }
private val copyIconLambda: @Composable () -> Unit = { Icon(Icons.Outlined.ContentCopy, null) }
private val retryTextLambda: @Composable () -> Unit = { Text("Retry") }
private val refreshIconLambda: @Composable () -> Unit = { Icon(Icons.Outlined.Refresh, null) }
/**
 * A RowScope receiver lets this be passed directly as TextButton content: a 14 dp refresh icon, a
 * 4 dp gap, then the label.
 */
private val retryButtonContentLambda: @Composable RowScope.() -> Unit = {
    Icon(Icons.Outlined.Refresh, contentDescription = "Retry", modifier = Modifier.size(14.dp))
    Spacer(Modifier.width(4.dp))
    Text("Retry", style = MaterialTheme.typography.labelMedium)
}

/**
 * One message of the chat: the user's text right-aligned in a primary bubble; the assistant's
 * reply left-aligned, rendered as markdown (or streaming), with Copy, and Retry when it failed.
 */
@Composable
fun ChatBubble(
    message: ChatMessage,
    onCopy: (String) -> Unit,
    onRetry: () -> Unit,
    onCopyCode: (String) -> Unit
) {
    // Every role other than USER is drawn as the assistant.
    val isUser = message.role == ChatRole.USER
    // Full width gives the alignment room, pushing user bubbles to the right edge and others to
    // the left.
    Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp),
        horizontalAlignment = if (isUser) Alignment.End else Alignment.Start
    ) {
        Surface(
            shape = RoundedCornerShape(12.dp),
            color = if (isUser) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surfaceVariant
        ) {
            Box(modifier = Modifier.padding(10.dp)) {
                // Order matters: the user check runs first, so a user message with isError set
                // still shows as plain text, and only assistant errors take the error colour.
                when {
                    isUser -> Text(message.content, style = MaterialTheme.typography.bodyMedium)
                    // Error text is shown plainly, not as markdown.
                    message.isError -> Text(message.content, color = MaterialTheme.colorScheme.error)
                    else -> StreamingMessage(message.content, message.isStreaming, onCopyCode)
                }
            }
        }
        // Actions appear only under assistant messages that have finished streaming, so a
        // half-written reply shows no button.
        if (!isUser && !message.isStreaming) {
            Row {
                // Retry replaces Copy on a failed reply; the two never appear together.
                if (message.isError) {
                    TextButton(onClick = onRetry, content = retryButtonContentLambda)
                } else {
                    // The raw content string is copied, markdown syntax included.
                    TextButton(onClick = { onCopy(message.content) }) {
                        copyIconLambda()
                        Spacer(Modifier.width(4.dp))
                        copyTextLambda()
                    }
                }
            }
        }
    }
}
