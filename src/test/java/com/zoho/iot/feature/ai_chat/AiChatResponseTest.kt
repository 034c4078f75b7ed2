/*
 * Checks that an AI chat reply decodes the same way whether its fields sit under "data" or at the
 * top level. Both payloads go through `AiChatResponse` and then `toEffectiveData()`, and the test
 * reads first content, final-chunk flag, token usage, model and tool-call type from the result.
 */
package com.zoho.iot.feature.ai_chat

import android.app.Application
import com.zoho.iot.feature.ai_chat.data.remote.AiChatResponse
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AiChatResponseTest {

    /**
     * ignoreUnknownKeys stops decoding from failing on payload keys the response classes do not
     * declare, and isLenient accepts looser JSON syntax.
     */
    private val json = Json { ignoreUnknownKeys = true; isLenient = true }

    @Test
    fun nestedAndFlatRepliesGiveTheSameContent() {
        val nested = json.decodeFromString<AiChatResponse>(
            """{"data":{"is_final_chunk":true,"messages":[{"content":"Hello","tool_calls":[{"function":{"name":"list"}}]}],
               "usage":{"total_tokens":7}},"model":"ignored"}"""
        ).toEffectiveData()
        assertEquals("Hello", nested.firstContent)
        assertTrue(nested.isFinalChunk)
        assertEquals(7, nested.usage?.totalTokens)
        // The tool call in the payload has no "type" key, yet it reads back as "function", so
        // decoding fills that value in when it is missing.
        assertEquals("function", nested.messages[0].toolCalls!![0].type)

        val flat = json.decodeFromString<AiChatResponse>("""{"stream":true,"messages":[{"content":"Hi"}],"model":"m"}""")
            .toEffectiveData()
        assertEquals("Hi", flat.firstContent)
        assertEquals("m", flat.model)
        // No messages at all still gives an empty reply text.
        assertEquals("", json.decodeFromString<AiChatResponse>("{}").toEffectiveData().firstContent)
    }
}
