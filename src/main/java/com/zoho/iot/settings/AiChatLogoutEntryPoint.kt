/*
 * Exposes AiChatRepository from Hilt's singleton component through an entry point, so code outside
 * constructor injection can fetch it via Hilt's entry-point accessors.
 */
package com.zoho.iot.settings

import com.zoho.iot.feature.ai_chat.data.AiChatRepository
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * Hilt entry-point giving access to AiChatRepository.
 */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface AiChatLogoutEntryPoint {
    fun aiChatRepository(): AiChatRepository
}
