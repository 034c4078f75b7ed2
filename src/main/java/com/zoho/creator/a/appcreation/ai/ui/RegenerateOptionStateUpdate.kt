/*
 * Writes 1 into a shared MutableIntState when the constructor flag is true and 0 otherwise, each
 * time the instance is invoked.
 */
package com.zoho.creator.a.appcreation.ai.ui

import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.CoroutineScope

/**
 * The scope argument is unused, so the result depends only on the flag.
 */
class RegenerateOptionStateUpdate(private val showRegenerateOption: Boolean, private val currentState: MutableIntState): suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // 1 when the regenerate option is shown, 0 otherwise
        currentState.intValue = if (showRegenerateOption) 1 else 0
    }
}
