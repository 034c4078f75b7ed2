package com.zoho.creator.framework.model.ai.appcreation

/**
 * An app being made with AI: the user's input, the app name and language the server chose, the
 * use cases to build and the ones the user removed.
 */
class AIAppCreationModel(
    val inputModel: AIAppCreationInputModel,
    val displayName: String,
    val language: String?,
    val requiredUseCases: MutableList<AIAppCreationUseCase>,
    val deletedUseCases: MutableList<AIAppCreationUseCase>
) {
    /** Id of the row that caches this model while the app is being made; null when not cached. */
    var cachedInfoId: Int? = null
}
