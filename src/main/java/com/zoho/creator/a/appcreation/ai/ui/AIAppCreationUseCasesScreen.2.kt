package com.zoho.creator.a.appcreation.ai.ui

import android.app.Application
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.zoho.creator.a.appcreation.ai.utils.AIAppCreationPreviewUtil
import com.zoho.creator.a.appcreation.ai.viewmodel.AIAppCreationViewModel
import com.zoho.creator.framework.model.ai.appcreation.AIAppCreationModel

@Composable
private fun AIAppCreationUseCasesScreenPreview() {
    val model: AIAppCreationModel = AIAppCreationPreviewUtil.getModelForPreview()
    val viewModel = AIAppCreationViewModel(Application())

    AIAppCreationPreviewUtil.PreviewContainer {
        AIAppCreationUseCasesScreen.ConstructUI(
            paddingValues = PaddingValues(),
            viewModel = viewModel,
            model = model,
            screenParameterHelper = AIAppCreationPreviewUtil.getScreenHelperForPreview()
        )
    }
}

@Preview
@Composable
private fun AIAppCreationUseCasesScreenLoadingPreview() {
    // A bare Application() is not attached to a running app; it is only enough to construct the
    // view model for tooling.
    val viewModel = AIAppCreationViewModel(Application())

    AIAppCreationPreviewUtil.PreviewContainer {
        AIAppCreationUseCasesScreen.ConstructUI(
            paddingValues = PaddingValues(),
            viewModel = viewModel,
            model = null,
            screenParameterHelper = AIAppCreationPreviewUtil.getScreenHelperForPreview()
        )
    }
}
