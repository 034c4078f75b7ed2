/*
 * Reads, writes and clears a single string preference through the Prefs wrapper.
 */
package com.zoho.iot.feature.ai_chat.data.local

import com.pixplicity.easyprefs.library.Prefs

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Persists the MCP server URL in shared preferences.
 */
@Singleton
class AiChatPreferences @Inject constructor() {

    /**
     * Returns the empty default when nothing has been saved yet.
     */
    fun getMcpServerUrl(): String =
        Prefs.getString(KEY_MCP_SERVER_URL, "")

    fun saveMcpServerUrl(url: String) =
        Prefs.putString(KEY_MCP_SERVER_URL, url)

    /**
     * Clearing writes the empty value rather than removing the key, so later reads match the
     * never-saved case.
     */
    fun clearMcpServerUrl() =
        Prefs.putString(KEY_MCP_SERVER_URL, "")

    companion object {
        private const val KEY_MCP_SERVER_URL = "ai_chat_mcp_server_url"
    }
}
