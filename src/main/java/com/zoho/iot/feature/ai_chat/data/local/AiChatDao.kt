/*
 * Room access to stored chat messages, kept per orgId: one observable read in oldest-first order,
 * one upsert, and deletes for one org or for all.
 */
package com.zoho.iot.feature.ai_chat.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface AiChatDao {

    @Query("SELECT * FROM ai_chat_messages WHERE orgId = :orgId ORDER BY createdTime ASC")
    fun getMessages(orgId: String): Flow<List<AiChatMessageEntity>>

    /**
     * REPLACE makes an insert whose id already exists overwrite that row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMessage(message: AiChatMessageEntity)

    @Query("DELETE FROM ai_chat_messages WHERE orgId = :orgId")
    suspend fun deleteByOrgId(orgId: String)

    @Query("DELETE FROM ai_chat_messages")
    suspend fun deleteAll()
}
