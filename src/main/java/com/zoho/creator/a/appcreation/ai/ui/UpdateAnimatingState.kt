/*
 * Sets the animating flag to true while there is no model yet or use cases are being generated or
 * regenerated. Otherwise it sets the flag to false.
 */
package com.zoho.creator.a.appcreation.ai.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.zoho.creator.framework.model.ai.appcreation.AIAppCreationModel

internal fun updateAnimatingState(
    isAnimating: MutableState<Boolean>,
    appAIModel: AIAppCreationModel?,
    isUseCaseGenerating: Boolean,
    isReGeneratingUseCases: State<Boolean>
) {
    isAnimating.value = appAIModel == null
            || isUseCaseGenerating
            || isReGeneratingUseCases.value
}
