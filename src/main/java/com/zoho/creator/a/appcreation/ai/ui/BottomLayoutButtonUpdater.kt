/*
 * Shows the generate button only when there is input text or at least one file and voice input is
 * not active; with neither text nor files it stays hidden whatever the voice state.
 */
package com.zoho.creator.a.appcreation.ai.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

internal class BottomLayoutButtonUpdater(
    private val showGenerateBtn: MutableState<Boolean>,
    private val inputTextState: State<String>,
    private val filesList: State<List<String>>,
    private val voiceInputActive: State<Boolean>
) {
    fun invokeSuspend() {
        if (inputTextState.value.isNullOrEmpty() && filesList.value.isNullOrEmpty()) {
            showGenerateBtn.value = false
        } else {
            showGenerateBtn.value = voiceInputActive.value.not()
        }
    }
}
