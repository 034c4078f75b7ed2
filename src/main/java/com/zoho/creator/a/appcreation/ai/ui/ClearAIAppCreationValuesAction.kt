/*
 * Resets AI app creation by first stopping the helper's speech recognizer, then calling the view
 * model's clearValues.
 */
package com.zoho.creator.a.appcreation.ai.ui

import com.zoho.creator.a.appcreation.ai.AIAppCreationActivity
import com.zoho.creator.a.appcreation.ai.viewmodel.AIAppCreationViewModel

internal suspend fun clearAIAppCreationValues(
    helper: AIAppCreationActivity.AIAppCreationScreenHelper,
    viewModel: AIAppCreationViewModel
) {
    helper.speechRecognizerComposeHelper.stop()
    viewModel.clearValues()
}
