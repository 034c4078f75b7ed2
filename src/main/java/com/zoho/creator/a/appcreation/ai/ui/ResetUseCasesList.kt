/*
 * Replaces the contents of the observed use-case list with the model's required use cases. The
 * list ends up empty when the model or that list is null.
 */
package com.zoho.creator.a.appcreation.ai.ui

import androidx.compose.runtime.snapshots.SnapshotStateList

import com.zoho.creator.framework.model.ai.appcreation.AIAppCreationModel
import com.zoho.creator.framework.model.ai.appcreation.AIAppCreationUseCase

internal fun resetUseCasesList(
    useCasesListState: SnapshotStateList<AIAppCreationUseCase>,
    appAIModel: AIAppCreationModel?
) {
    useCasesListState.clear()
    useCasesListState.addAll(appAIModel?.requiredUseCases ?: arrayListOf())
}
