package com.zoho.iot.feature.ai_chat.data.remote

/**
 * Sealed class to represent different types of stream responses
 */
sealed class StreamResponse {
    /**
     * Represents a chunk of data in the stream
     * @param data The partial response data
     */
    data class Chunk(val data: AiChatResponseData) : StreamResponse()
    
    /**
     * Represents the completion of the stream
     */
    data object Complete : StreamResponse()
    
    /**
     * Represents an error in the stream
     * @param message The error message
     * @param cause The underlying exception if available
     */
    data class Error(val message: String, val cause: Throwable? = null) : StreamResponse()
}
