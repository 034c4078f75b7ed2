package com.zoho.creator.framework.model.ai.appcreation

/**
 * One use case of the app to be made, as the server suggests it or the user adds it.
 */
class AIAppCreationUseCase(
    val title: String,
    val description: String?
)
