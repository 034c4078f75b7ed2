/*
 * Writes sample or loading Resource values into an AIAppCreationViewModel so each AI app-creation
 * screen can be reached with preset data. Apart from setDetailsForInputScreen, every setter
 * returns without writing when the value it guards is already non-null. Calling it again therefore
 * never replaces a loading or success state that is already in place.
 */
package com.zoho.creator.a.appcreation.ai.utils

import com.zoho.creator.a.appcreation.ai.viewmodel.AIAppCreationViewModel

object AIAppCreationTestingUtil {

    const val IS_TESTING_ENABLED = true

    fun setDetailsForInputScreen(viewModel: AIAppCreationViewModel) {
        viewModel.inputText.value = "test"
    }

    fun setAppDetailsForUseCasesLoadingScreen(viewModel: AIAppCreationViewModel) {
        if (viewModel.appAIModel.value != null)
            return
        viewModel.appAIModel.value = AIAppCreationViewModel.Resource.loading()
    }

    fun setAppDetailsForUseCasesScreen(viewModel: AIAppCreationViewModel) {
        if (viewModel.appAIModel.value != null)
            return
        val model = AIAppCreationPreviewUtil.getModelForPreview()
        viewModel.appAIModel.value = AIAppCreationViewModel.Resource.success(model)
    }

    /**
     * Only generatedApp is guarded here; appAIModel is overwritten with the sample success model
     * even when it already holds a value.
     */
    fun setAppGeneratingScreenDetails(viewModel: AIAppCreationViewModel) {
        if (viewModel.generatedApp.value != null)
            return
        val model = AIAppCreationPreviewUtil.getModelForPreview()
        viewModel.appAIModel.value = AIAppCreationViewModel.Resource.success(model)
        viewModel.generatedApp.value = AIAppCreationViewModel.Resource.loading()
    }

    /**
     * Leaves appAIModel as it is; only the generated app is set to a success Resource holding the
     * sample app model.
     */
    fun setAppGeneratedScreenDetails(viewModel: AIAppCreationViewModel) {
        if (viewModel.generatedApp.value != null)
            return
        val model = AIAppCreationPreviewUtil.getAIAppModel()
        viewModel.generatedApp.value = AIAppCreationViewModel.Resource.success(model)
    }
}
