/*
 * Compares a requested scope list against the scopes the current login already covers, and stores
 * scopes granted later. The covered set is the union of three sources: the OAuth provider's init
 * scopes, the string from ExistingScopesValidation.getRemovedInitScopes, and the comma-separated
 * ENHANCED_OAUTH_SCOPES value in the "Login" preferences. setEnhancedScopes writes that value and
 * getCurrentUserOAuthScopes reads it back.
 */
package com.zoho.creator.a

import android.content.Context
import android.content.SharedPreferences

import com.zoho.creator.framework.user.ZOHOUser

import java.util.Locale

internal object AppAPIScopeRuntimeEnhancementHandler {

    private fun getLoginPref(context: Context): SharedPreferences {
        return context.getSharedPreferences("Login", Context.MODE_PRIVATE)
    }

    fun isEnhancementRequired(
        context: Context,
        newScopes: String,
    ): Boolean {
        return if (!ZOHOUser.isUserLoggedIn()) {
            // There is no logged In user.
            // Hence no enhancement needed.
            false
        } else {
            // Every side is lowercased with Locale.US, so matching ignores case and does not
            // depend on the device locale. split does not trim, so "a, b" yields " b", and the
            // leading space must match exactly.
            val originalScopes: String = newScopes.lowercase(Locale.US)
            val specifiedScopes = originalScopes.split(",")

            val removedFeatureScopes =
                ExistingScopesValidation.getRemovedInitScopes(context)
                    ?.lowercase(Locale.US)

            val enhancedFeatureScopes =
                getLoginPref(context).getString(
                    "ENHANCED_OAUTH_SCOPES", null
                )
                    ?.lowercase(Locale.US)

            val resolvedScopes =
                CreatorOAuthUtil.getOAuthProvider().getInitScopes(context).lowercase(Locale.US)
                    .split(",")
                    .toSortedSet()

            // Null or empty means there are no removed scopes to add.
            if (!removedFeatureScopes.isNullOrEmpty()) {
                resolvedScopes.addAll(removedFeatureScopes.split(","))
            }

            if (enhancedFeatureScopes != null) {
                resolvedScopes.addAll(enhancedFeatureScopes.split(","))
            }

            // Example: init scopes "A,B" with no removed or enhanced scopes give the set {a,b}. A
            // newScopes of "b,c" then returns true because c is missing, while "B" returns false.
            val enhancementRequired = (!resolvedScopes.containsAll(specifiedScopes))
            enhancementRequired
        }
    }

    /**
     * The stored value is overwritten rather than merged, so callers must pass the full enhanced
     * scope list.
     */
    fun setEnhancedScopes(context: Context, scopes: String) {
        val pref = getLoginPref(context)
        pref.edit().putString("ENHANCED_OAUTH_SCOPES", scopes).apply()
    }

    fun getCurrentUserOAuthScopes(context: Context): String {
        val baseScopes =
            CreatorOAuthUtil.getOAuthProvider().getInitScopes(context)
        // When enhanced scopes exist, they replace the init scopes entirely in the returned string
        // instead of being appended to them.
        var enhancedScopes = getLoginPref(context).getString(
            "ENHANCED_OAUTH_SCOPES", null
        )
            ?: return baseScopes
        return enhancedScopes
    }
}
