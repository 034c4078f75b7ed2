/*
 * Sets four footer flags from the model and the generation state. The order matters because the
 * second and third flags read the footer flag that is written first.
 */
package com.zoho.creator.a.appcreation.ai.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.zoho.creator.framework.model.ai.appcreation.AIAppCreationModel
import com.zoho.creator.framework.model.ai.appcreation.AIAppCreationUseCase

internal fun updateFooterState(
    showListFooterLayout: MutableState<Boolean>,
    appAIModel: AIAppCreationModel?,
    isUseCaseGenerating: Boolean,
    isReGeneratingUseCases: State<Boolean>,
    showNewUseGenerationOptions: MutableState<Boolean>,
    useCasesListState: SnapshotStateList<AIAppCreationUseCase>,
    showRegeneratingIcon: MutableState<Boolean>,
    isRemoveSupportedState: MutableState<Boolean>
) {
    showListFooterLayout.value = appAIModel != null
            && appAIModel.inputModel.files.isNullOrEmpty()
            && isUseCaseGenerating.not()
            && isReGeneratingUseCases.value.not()

    // New-generation options appear only when the footer is shown and there are fewer than five
    // use cases. For example, four use cases show them and five hide them.
    showNewUseGenerationOptions.value = showListFooterLayout.value
            && useCasesListState.size < 5

    // When the footer is shown with five or more use cases, the regenerate icon appears instead.
    showRegeneratingIcon.value = showListFooterLayout.value
            && showNewUseGenerationOptions.value.not()

    // Removal depends only on the model existing with no files and ignores the generation state.
    isRemoveSupportedState.value = appAIModel != null && appAIModel.inputModel.files.isNullOrEmpty()
}
