/*
 * Caches AI app-creation requests per workspace through a DAO obtained once from the database.
 * addModelToCache inserts a new row and writes that row's unique id back onto the model as
 * cachedInfoId. updateStatus and removeModelFromCache act only when that id is set, so they do
 * nothing for a model that was never cached or whose insert returned -1.
 * getAIAppCreationInitiatedAppInfo maps every row for a workspace into an
 * AIAppCreationCachedModel.
 */
package com.zoho.creator.a.localstorage.impl

import com.zoho.creator.a.localstorage.impl.db.ZCDatabase
import com.zoho.creator.a.localstorage.impl.db.user.entities.AIAppCreationDetailsTable
import com.zoho.creator.framework.model.ai.appcreation.AIAppCreationCachedModel
import com.zoho.creator.framework.model.ai.appcreation.AIAppCreationModel
import com.zoho.creator.framework.repository.datasource.local.AIAppCreationLocalDataSource

class AIAppCreationLocalDataSourceImpl(private val database: ZCDatabase) :
    AIAppCreationLocalDataSource {
    private val aiAppCreationDao = database.aiAppCreationDetailsDao()
    override fun getAIAppCreationInitiatedAppInfo(workspaceId : String): List<AIAppCreationCachedModel> {
        val aiAppCreationDetails = aiAppCreationDao.getAIAppCreationDetails(workspaceId)
        return aiAppCreationDetails.map {
            AIAppCreationCachedModel(
                it.id,
                it.workspace_id,
                it.display_name,
                it.app_link_name,
                it.status,
                it.app_creation_initiated_time

            )
        }
    }

    override fun addModelToCache(workspaceId : String, model: AIAppCreationModel) {
        // Only workspaceId and displayName come from the caller; the row otherwise starts with a
        // zero id, an empty string, a null, a -1 and the current time in milliseconds.
        val insertedRowID = aiAppCreationDao.insert(
            AIAppCreationDetailsTable(
                0,
                workspaceId,
                model.displayName,
                "",
                null,
                -1,
                System.currentTimeMillis()
            )
        )
        // A row id of -1 means nothing was inserted, and cachedInfoId then keeps whatever value it
        // had before.
        if (insertedRowID != -1L) {
            // A second query turns the SQLite row id into the id that later updates and deletes
            // use.
            model.cachedInfoId = aiAppCreationDao.getUniqueIDUsingRowID(insertedRowID)
        }
    }

    override fun updateStatus(workspaceId : String, model: AIAppCreationModel, status: Int) {
        model.cachedInfoId?.let { aiAppCreationDao.updateStatus(it, status) }
    }

    override fun removeModelFromCache(workspaceId : String, model: AIAppCreationModel) {
        model.cachedInfoId?.let { aiAppCreationDao.deleteAIAppCreationDetails(it) }
    }
}
