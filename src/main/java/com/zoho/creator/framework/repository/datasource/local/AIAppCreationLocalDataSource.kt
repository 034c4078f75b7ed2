/*
 * Defines a per-workspace local cache of AI app creation models that callers add, remove,
 * status-update and read back.
 */
package com.zoho.creator.framework.repository.datasource.local

import com.zoho.creator.framework.model.ai.appcreation.AIAppCreationCachedModel
import com.zoho.creator.framework.model.ai.appcreation.AIAppCreationModel

interface AIAppCreationLocalDataSource {
    /**
     * Reads return the cached model type, while every write takes the full model.
     */
    fun getAIAppCreationInitiatedAppInfo(workspaceId: String): List<AIAppCreationCachedModel>
    fun addModelToCache(workspaceId: String, model: AIAppCreationModel)
    fun removeModelFromCache(workspaceId: String, model: AIAppCreationModel)
    fun updateStatus(workspaceId: String, model: AIAppCreationModel, status: Int)
}
