package com.zoho.iot.feature.ai_chat.contract

/**
 * Contract for the AI Chat feature.
 */
object AiChatContract
