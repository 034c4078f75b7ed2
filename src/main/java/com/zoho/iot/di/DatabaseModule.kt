/*
 * Builds the chat Room database once from the application context and shares it across the app,
 * then hands out its DAO from that same instance.
 */
package com.zoho.iot.di

import android.content.Context
import androidx.room.Room
import com.zoho.iot.feature.ai_chat.data.local.AiChatDao
import com.zoho.iot.feature.ai_chat.data.local.AiChatDatabase
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object DatabaseModule {
    @Provides
    @Singleton
    fun provideAiChatDatabase(@ApplicationContext context: Context): AiChatDatabase {
        return Room.databaseBuilder(
            context,
            AiChatDatabase::class.java,
            "ai_chat_db"
        ).build()
    }

    @Provides
    fun provideAiChatDao(database: AiChatDatabase): AiChatDao {
        return database.aiChatDao()
    }
}
