/*
 * Sets the add-icon flag to true only while the files list is null or empty, so one attached file
 * disables it.
 */
package com.zoho.creator.a.appcreation.ai.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

internal class AddIconEnabledUpdater(
    private val isAddIconEnabled: MutableState<Boolean>,
    private val filesList: State<List<String>>
) {
    fun invokeSuspend() {
        isAddIconEnabled.value = filesList.value.isNullOrEmpty()
    }
}
