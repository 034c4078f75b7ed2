/*
 * Wraps the remote calls for AI-driven app generation and turns any failed result into a thrown
 * exception, so callers receive plain models. `createApp` keeps a record in the optional local
 * cache while a creation is in progress. The model is cached under the workspace id with status 1
 * before the remote call and removed only after success. A failed creation therefore leaves its
 * entry behind, and `getAIAppCreationInitiatedAppInfo` reads those entries back. Every local step
 * is skipped when the local data source is absent or the workspace name does not resolve to an id.
 */
package com.zoho.creator.framework.repository

import com.zoho.creator.framework.dagger.UserScope
import com.zoho.creator.framework.model.ai.appcreation.AIAppCreationCachedModel
import com.zoho.creator.framework.model.ai.appcreation.AIAppCreationInputModel
import com.zoho.creator.framework.model.ai.appcreation.AIAppCreationModel
import com.zoho.creator.framework.model.ai.appcreation.AIAppCreationZCAppModel
import com.zoho.creator.framework.repository.datasource.local.AIAppCreationLocalDataSource
import com.zoho.creator.framework.repository.datasource.remote.AIAppCreationRemoteDataSource
import com.zoho.creator.framework.utils.ZOHOCreator

import javax.inject.Inject

@UserScope
class AIAppCreationRepository @Inject constructor(
    private val remoteDataSource: AIAppCreationRemoteDataSource,
    private val localDataSource: AIAppCreationLocalDataSource?
) {

     /**
      * Returns the remote value on success; on failure it throws the exception carried by the
      * result. The next two methods follow the same pattern.
      */
     suspend fun generateUseCase(
        workspaceName: String, inputModel: AIAppCreationInputModel
    ): AIAppCreationModel {
        val result = remoteDataSource.generateUseCases(workspaceName, inputModel)

        if (result.isFailure) {
            throw result.getException()
        }
        return result.value
    }

     /**
      * A null `customUseCase` is passed to the remote source unchanged.
      */
     suspend fun generateNewUseCase(
        workspaceName: String,
        model: AIAppCreationModel,
        customUseCase: String?
    ): AIAppCreationModel {
        val result = remoteDataSource.generateNewUseCases(workspaceName, model, customUseCase)

        if (result.isFailure) {
            throw result.getException()
        }
        return result.value
    }

     suspend fun reGenerateNewUseCases(
        workspaceName: String,
        model: AIAppCreationModel
    ): AIAppCreationModel {
        val result = remoteDataSource.reGenerateUseCases(workspaceName, model)

        if (result.isFailure) {
            throw result.getException()
        }
        return result.value
    }

      suspend fun createApp(
        workspaceName: String,
        model: AIAppCreationModel,
        includeSampleData: Boolean
    ): AIAppCreationZCAppModel {
         // Caching before the remote call means an interrupted or failed creation still leaves a
         // record of the attempt.
         addModelToCacheBeforeAppCreation(workspaceName, model)
        val result =
            remoteDataSource.createApp(workspaceName, model, includeSampleData)

        // Throwing here skips the cache removal below, so the entry stays with status 1.
        if (result.isFailure) {
            throw result.getException()
        }

        removeModelFromCacheAfterAppCreation(workspaceName, model)
        return result.value
    }

     /**
      * Returns an empty list when the workspace id cannot be resolved or no local data source
      * exists.
      */
     suspend fun getAIAppCreationInitiatedAppInfo(workspaceName:String):List<AIAppCreationCachedModel> {
        val workSpaceId=ZOHOCreator.getWorkSpaceRepository().getWorkSpaceId(workspaceName)?:return emptyList()
        return localDataSource?.getAIAppCreationInitiatedAppInfo(workSpaceId)?:emptyList()
    }

    private fun addModelToCacheBeforeAppCreation(workSpaceName: String,aiAppCreationModel: AIAppCreationModel)
    {
        val workSpaceId=ZOHOCreator.getWorkSpaceRepository().getWorkSpaceId(workSpaceName)?:return
        localDataSource?.addModelToCache(workSpaceId,aiAppCreationModel)
        // The status is set right after the model is added, so each cached entry starts with
        // status 1.
        localDataSource?.updateStatus(workSpaceId,aiAppCreationModel, 1)
    }

    private fun removeModelFromCacheAfterAppCreation(workSpaceName: String,aiAppCreationModel: AIAppCreationModel)
    {
        // Looks up the workspace id again; if it no longer resolves, the cached entry is left in
        // place.
        val workSpaceId=ZOHOCreator.getWorkSpaceRepository().getWorkSpaceId(workSpaceName)?:return
        localDataSource?.removeModelFromCache(workSpaceId,aiAppCreationModel)
    }
}
