package com.zoho.creator.a.appcreation.ai.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.zoho.creator.a.appcreation.ai.utils.AIAppCreationPreviewUtil

/**
 * Empty PaddingValues means no window-inset padding in the preview. The model and helper are
 * sample values.
 */
@Preview
@Composable
private fun AIAppCreationCompletedScreenPreview() {
    val appModel = AIAppCreationPreviewUtil.getAIAppModel()
    AIAppCreationPreviewUtil.PreviewContainer {
        AIAppCreationCompletedScreen.ConstructUI(
            windowInsets = PaddingValues(),
            appModel = appModel,
            helper = AIAppCreationPreviewUtil.getScreenHelperForPreview()
        )
    }
}
