package com.zoho.iot.composeui.commonui

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshState
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/**
 * The error block that the screens show for a failed request: the message (or a generic text
 * with the status code) and a Retry button. The screens name the code, the message and the retry
 * action in several ways; each name below is one of them, and the first one given is used.
 * With [canShowtoast] the message is also shown as a toast.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun ErrorTextComposable(
    code: Int = -1,
    error: String? = null,
    modifier: Modifier = Modifier,
    message: String? = null,
    errorMessage: String? = null,
    errorText: String? = null,
    errorStr: String? = null,
    errorMsg: String? = null,
    errorCodeMessage: String? = null,
    localizedMessage: String? = null,
    errorCode: Int? = null,
    statusCode: Int? = null,
    responseCode: Int? = null,
    key: Int? = null,
    canShowtoast: Boolean = false,
    isRetryNeeded: Boolean = true,
    showRetry: Boolean = true,
    customContainerModifier: Modifier? = null,
    onRetry: (() -> Unit)? = null,
    onClick: (() -> Unit)? = null,
    callback: (() -> Unit)? = null,
    refreshListener: (() -> Unit)? = null,
    onRetryClicked: (() -> Unit)? = null,
    onRetryClick: (() -> Unit)? = null,
    retryCallback: (() -> Unit)? = null,
    retryHandler: (() -> Unit)? = null,
    retry: (() -> Unit)? = null,
    // The pull-to-refresh state (PullRefreshState) of the screen around the block; typed Any so
    // that callers need no opt-in to the experimental material API.
    state: Any? = null,
    onRetryAction: () -> Unit = {}
) {
    val pullState = state as? PullRefreshState
    val text = listOf(error, message, errorMessage, errorText, errorStr, errorMsg, errorCodeMessage, localizedMessage)
        .firstOrNull { !it.isNullOrEmpty() }
    val status = listOf(errorCode, statusCode, responseCode, key).firstOrNull { it != null } ?: code
    val retryAction = onRetry ?: onClick ?: callback ?: refreshListener ?: onRetryClicked ?: onRetryClick
        ?: retryCallback ?: retryHandler ?: retry ?: onRetryAction
    val shownText = text ?: if (status > 0) "Something went wrong ($status)" else "Something went wrong"
    val context = LocalContext.current
    if (canShowtoast) {
        LaunchedEffect(shownText) {
            Toast.makeText(context, shownText, Toast.LENGTH_SHORT).show()
        }
    }
    Column(
        // Inside a pull-to-refresh screen the block can be pulled too (state of that screen).
        modifier = (customContainerModifier ?: modifier)
            .then(if (pullState != null) Modifier.pullRefresh(pullState).verticalScroll(rememberScrollState()) else Modifier)
            .padding(16.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = shownText,
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.error
        )
        if (isRetryNeeded && showRetry) {
            TextButton(onClick = retryAction) {
                Text(text = "Retry")
            }
        }
    }
}
