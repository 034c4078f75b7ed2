package com.zoho.iot.feature.ai_chat.data.remote

import android.util.Log
import com.zoho.iot.IOTDelegate
import com.zoho.iot.networkutils.ktor.authorizedClientCall
import com.zoho.iot.networkutils.ktor.fetchFreshToken
import io.ktor.client.HttpClient
import io.ktor.client.plugins.timeout
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.prepareRequest
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.bodyAsChannel
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.readUTF8Line
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.serialization.json.Json

/**
 * Client for the AI chat LLM endpoint.
 *
 * Single-shot requests go through [authorizedClientCall]; streaming requests fetch a
 * fresh token via [fetchFreshToken] and read the response line by line within [channelFlow].
 */
class AiChatApi @Inject constructor(
    private val httpClient: HttpClient
) {
    /**
     * Lenient decoding keeps streamed chunks and responses decodable when the server adds fields
     * or sends values that do not fit the model.
     */
    private val json = Json {
        ignoreUnknownKeys = true
        isLenient = true
        coerceInputValues = true
    }

    /**
     * Sends a non-streaming chat message to the LLM endpoint.
     * Uses [authorizedClientCall] for the authorised request.
     */
    suspend fun sendMessage(request: AiChatRequest): AiChatResponse {
        val chatUrl = chatUrl()

        logRequestBody(chatUrl, request, false)

        val response = httpClient.authorizedClientCall {
            method = HttpMethod.Post
            url(chatUrl)
            contentType(ContentType.Application.Json)
            setBody(request)
            timeout {
                requestTimeoutMillis = REQUEST_TIMEOUT_MS
                socketTimeoutMillis = SOCKET_TIMEOUT_MS
            }
        }
        if (!response.status.isSuccess()) {
            throw Exception("HTTP ${response.status.value}: ${response.status.description}")
        }
        // Uses the lenient json instance, so unknown keys are ignored and invalid values fall back
        // to defaults instead of failing the decode.
        return json.decodeFromString(AiChatResponse.serializer(), response.bodyAsText())
    }

    /**
     * Streams a chat message over the SSE endpoint. Each emitted `data:` line is
     * decoded into an [AiChatResponse]; a `[DONE]` sentinel, a final chunk or a
     * closed channel emits a single [StreamResponse.Complete].
     *
     * When a chunk reports `pause_turn`, the request is re-sent with the same payload
     * after a short delay, for at most five requests in total.
     */
    fun streamMessage(request: AiChatRequest): Flow<StreamResponse> {
        return channelFlow {
            // Resolve URL once; bail out early if the app is not initialised.
            val chatUrl = try { chatUrl() } catch (e: Throwable) {
                // The URL is resolved before any request, so an uninitialised route ends the flow
                // with a single Error and no network call.
                send(StreamResponse.Error("App URL not initialised", e))
                return@channelFlow
            }

            var retry = false
            var attempt = 0
            val maxAttempts = 5
            do {
                // Reset per attempt; set again when a chunk reports pause_turn.
                retry = false

                logRequestBody(chatUrl, request, true)

                try {
                    // A fresh token is fetched for every attempt, so a retry after pause_turn does
                    // not reuse a token from a delayed earlier request.
                    val token = fetchFreshToken()
                    httpClient.prepareRequest {
                        method = HttpMethod.Post
                        url(chatUrl)
                        // Sent as a query parameter, which is what separates this request from the
                        // single-shot call to the same URL.
                        parameter("stream", "true")
                        contentType(ContentType.Application.Json)
                        header("Authorization", "Zoho-oauthtoken $token")
                        setBody(request)

                        timeout {
                            requestTimeoutMillis = STREAM_REQUEST_TIMEOUT_MS
                            socketTimeoutMillis = STREAM_SOCKET_TIMEOUT_MS
                        }
                    }.execute { response ->
                        if (!response.status.isSuccess()) {
                            val errorMessage = "HTTP ${response.status.value}: ${response.status.description}"
                            send(StreamResponse.Error(errorMessage))
                            // A non-success status emits Error and leaves retry false, so the
                            // do-while exits without sending a Complete.
                            return@execute
                        }

                        val channel: ByteReadChannel = response.bodyAsChannel()

                        while (!channel.isClosedForRead) {
                            val line = channel.readUTF8Line() ?: break
                            // Blank lines separate SSE events and carry no data.
                            if (line.isBlank()) continue

                            Log.d(TAG_AI_CHAT_REQUEST, "Streaming line received: $line")

                            val payload = when {
                                // Only "data: " with a single following space is stripped (6
                                // characters); a bare "data:" line falls through and is decoded as
                                // it stands.
                                line.startsWith("data: ") -> line.substring(6)
                                // SSE control fields carry no payload here, so they are skipped
                                // rather than decoded.
                                line.startsWith("event:") || line.startsWith("id:") || line.startsWith("retry:") -> continue
                                else -> line
                            }

                            // A "[DONE]" sentinel ends the stream with Complete only when no
                            // pause_turn was seen; because the loop breaks right after a
                            // pause_turn chunk, retry is always false by the time this line runs.
                            if (payload == "[DONE]" && !retry) {
                                send(StreamResponse.Complete)
                                return@execute
                            }

                            if (payload.isBlank()) continue

                            val decoded = runCatching {
                                json.decodeFromString(AiChatResponse.serializer(), payload)
                            }
                            if (decoded.isFailure) {
                                Log.e(TAG_AI_CHAT_REQUEST, "Failed to decode chunk: $payload", decoded.exceptionOrNull())
                                // One malformed chunk is logged and skipped so the rest of the
                                // stream keeps flowing.
                                continue
                            }

                            val effectiveResponse = decoded.getOrThrow().toEffectiveData()

                            // If any message has finish_reason "pause_turn",
                            // re-trigger the request with the same payload.
                            if (effectiveResponse.messages.any { it.finishReason == "pause_turn" }) {
                                retry = true
                                Log.d(TAG_AI_CHAT_REQUEST, "Detected pause_turn, will retry stream.")
                            }

                            // Emit intermediate chunks (those that carry content or tool calls).
                            if (!effectiveResponse.isFinalChunk) {
                                // Empty keep-alive style chunks with neither content nor tool
                                // calls are not forwarded to collectors.
                                val firstMessage = effectiveResponse.messages.firstOrNull {
                                    it.content.isNotEmpty() || !it.toolCalls.isNullOrEmpty()
                                }
                                if (firstMessage != null) {
                                    send(StreamResponse.Chunk(effectiveResponse))
                                }
                            }

                            // On final chunk emit Complete only when we do NOT need to retry.
                            if (effectiveResponse.isFinalChunk && !retry) {
                                send(StreamResponse.Complete)
                                return@execute
                            }

                            // pause_turn detected — stop reading this response so the
                            // request can be retried.
                            if (retry) break
                        }

                        // Reached when the body closes or a line reads null without a sentinel or
                        // final chunk, so collectors still get exactly one Complete. It is skipped
                        // on pause_turn, so no Complete is sent before the retry.
                        if (!retry) {
                            send(StreamResponse.Complete)
                        }
                    }
                } catch (e: Exception) {
                    send(StreamResponse.Error(e.message ?: "Unknown streaming error", e))
                    // Any exception, including token fetch failure or a timeout, ends the whole
                    // flow after one Error and is never retried, even if an earlier attempt had
                    // requested a retry.
                    break
                }

                if (retry) {
                    // Only retried attempts are counted, so the first request plus at most four
                    // retries gives five requests in total; each retry waits 500 ms before
                    // re-sending the same payload.
                    attempt++
                    delay(500)
                }
            } while (retry && attempt < maxAttempts)
            if (retry) {
                send(StreamResponse.Complete)
            }
        }.flowOn(Dispatchers.IO)
    }

    /**
     * Resolves the LLM chat endpoint URL.
     *
     * @throws IllegalStateException if the app route or its chat URL is unavailable (user not authenticated).
     */
    private fun chatUrl(): String =
        checkNotNull(IOTDelegate.appRoute?.LLM_CHAT_URL) {
            "AppRoute not initialised — user may not be logged in"
        }

    /**
     * Logs the outgoing [AiChatRequest] payload at debug level under [TAG_AI_CHAT_REQUEST].
     * Errors during serialization are logged instead of being propagated —
     * the logging is purely informational and must never mask the real operation result.
     */
    private fun logRequestBody(url: String, request: AiChatRequest, isStreaming: Boolean) {
        val mode = if (isStreaming) "streaming" else "single-shot"
        // Catches Throwable so a failure to serialize the log text never stops the request from
        // being sent.
        try {
            val encodedBody = json.encodeToString(AiChatRequest.serializer(), request)
            Log.d(
                TAG_AI_CHAT_REQUEST,
                "[$mode] url=$url requestBody=$encodedBody"
            )
        } catch (e: Throwable) {
            Log.e(TAG_AI_CHAT_REQUEST, "Failed to log AI chat request body", e)
        }
    }

    companion object {
        private const val REQUEST_TIMEOUT_MS = 60_000L
        private const val SOCKET_TIMEOUT_MS = 60_000L
        /**
         * Streaming allows three minutes, compared with one minute for single-shot calls, because
         * a long reply stays open while it is generated.
         */
        private const val STREAM_REQUEST_TIMEOUT_MS = 180_000L
        private const val STREAM_SOCKET_TIMEOUT_MS = 180_000L
        private const val TAG_AI_CHAT_REQUEST = "AiChatRequest"
    }
}
