package com.zoho.creator.a.appcreation.ai.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.zoho.creator.a.appcreation.ai.utils.AIAppCreationPreviewUtil

/**
 * Renders the generating screen inside the shared preview container.
 */
@Preview
@Composable
private fun AIAppCreationGeneratingScreenPreview() {
    AIAppCreationPreviewUtil.PreviewContainer {
        ConstructUI()
    }
}
