/*
 * Caches the on-premise server's version in a private SharedPreferences file named
 * CreatorOnPremise, together with the server URL it belongs to. storeServerVersion writes both
 * keys, getServerVersion reads them and parses the version, and removeServerVersion clears the
 * version only. Scope migration support is a fixed false constant, and the OAuth provider hook
 * does nothing.
 */
package com.zoho.creator.a.utils

import android.content.Context
import com.zoho.creator.framework.api.ServerVersion
import com.zoho.creator.framework.utils.JSONParserKt

object OnPremiseUtil {

    private const val IS_APP_CREATOR_SCOPE_MIGRATION_ENABLED = false

    fun isAppCreatorScopeSupported(): Boolean {
        return IS_APP_CREATOR_SCOPE_MIGRATION_ENABLED
    }

    fun initOAuthProviderIfRequired(context: Context){
        /* intentionally left blank */
    }

    fun storeServerVersion(context: Context, serverUrl: String, serverVersion: ServerVersion) {
        val sharedPreferencesForOnPremise = context.getSharedPreferences("CreatorOnPremise", Context.MODE_PRIVATE)
        val sharedPrefEditor = sharedPreferencesForOnPremise.edit()
        sharedPrefEditor.putString("Server_Version", serverVersion.version)
        sharedPrefEditor.putString("Creator_URL", serverUrl)
        sharedPrefEditor.apply()
    }

    fun getServerVersion(context: Context, serverUrl: String): ServerVersion? {
        val sharedPreferencesForOnPremise = context.getSharedPreferences("CreatorOnPremise", Context.MODE_PRIVATE)
        val storedServerVersion = sharedPreferencesForOnPremise.getString("Server_Version", null)
        val storedCreatorUrl = sharedPreferencesForOnPremise.getString("Creator_URL", null)
        // A URL mismatch counts as no cached version, so a version stored for one server is never
        // returned for another.
        if (storedServerVersion == null || serverUrl != storedCreatorUrl) {
            return null
        }
        return JSONParserKt.parseOnPremiseWebBuildVersionString(storedServerVersion)
    }

    fun removeServerVersion(context: Context) {
        // Creator_URL is kept, but with the version key gone getServerVersion returns null anyway.
        context.getSharedPreferences("CreatorOnPremise", Context.MODE_PRIVATE).edit()
            .remove("Server_Version").apply()
    }
}
