/*
 * Room database holding only the chat message table at schema version 1, without exporting its
 * schema; DATABASE_NAME names its file.
 */
package com.zoho.iot.feature.ai_chat.data.local

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(
    entities = [AiChatMessageEntity::class],
    version = 1,
    exportSchema = false
)
abstract class AiChatDatabase : RoomDatabase() {

    abstract fun aiChatDao(): AiChatDao

    companion object {
        const val DATABASE_NAME = "ai_chat_db"
    }
}
