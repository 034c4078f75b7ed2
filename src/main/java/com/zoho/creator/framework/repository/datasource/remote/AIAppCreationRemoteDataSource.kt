/*
 * Declares the suspending remote calls for AI-driven app creation in a workspace. Use cases are
 * generated from an input model, and the returned AIAppCreationModel can then be regenerated or
 * extended with new use cases. That model is finally passed to createApp. Each call is scoped by
 * workspaceName and wraps its result in NetworkResponse.
 */
package com.zoho.creator.framework.repository.datasource.remote

import com.zoho.creator.framework.model.ai.appcreation.AIAppCreationInputModel
import com.zoho.creator.framework.model.ai.appcreation.AIAppCreationModel
import com.zoho.creator.framework.model.ai.appcreation.AIAppCreationZCAppModel
import com.zoho.creator.framework.utils.NetworkResponse
import java.io.FileNotFoundException
import org.json.JSONException

interface AIAppCreationRemoteDataSource {

    @Throws(FileNotFoundException::class, JSONException::class)
    suspend fun generateUseCases(workspaceName: String, inputModel: AIAppCreationInputModel): NetworkResponse<AIAppCreationModel>

    @Throws(FileNotFoundException::class, JSONException::class)
    suspend fun reGenerateUseCases(workspaceName: String, model: AIAppCreationModel): NetworkResponse<AIAppCreationModel>

    /**
     * customUseCase is nullable, so new use cases can be requested without supplying one.
     */
    @Throws(FileNotFoundException::class, JSONException::class)
    suspend fun generateNewUseCases(workspaceName: String, model: AIAppCreationModel, customUseCase: String?): NetworkResponse<AIAppCreationModel>

    /**
     * Unlike the other three calls, this returns AIAppCreationZCAppModel rather than the creation
     * model.
     */
    @Throws(FileNotFoundException::class, JSONException::class)
    suspend fun createApp(workspaceName: String, model: AIAppCreationModel, includeSampleData: Boolean): NetworkResponse<AIAppCreationZCAppModel>
}
