/*
 * Keeps track, in the "Login" preferences, of which initial sign-in scopes count as removed for
 * the user, and reports them as a comma-separated string. A version number is saved when the user
 * logs in without the old scopes. Reading turns the stored version into bit flags (-1 when
 * absent), then turns the flags into scope text. A version below 1 marks the phase-1 CRM scopes as
 * removed, but only while isPhase1CRMScopesRemoved returns true. It returns false, so
 * getRemovedInitScopes returns null.
 */
package com.zoho.creator.a

import android.content.Context
import android.content.SharedPreferences

object ExistingScopesValidation {

    /**
     * Bit 0 of the flags built in getInitRemovedScopesFlagsFromVersion.
     */
    private const val FLAG_PHASE_1_CRM_SCOPES = 1 shl 0

    private const val REMOVED_PHASE_1_CRM_SCOPES = "ZohoCRM.modules.READ,ZohoCRM.users.READ"

    private const val INIT_SCOPES_MODIFIED_TO_RUNTIME_VERSION = 1

    private fun isPhase1CRMScopesRemoved(): Boolean {
        // Phase 1 CRM scope removal is currently not active
        return false
    }

    /**
     * Stores version 1, so the flag builder reports no removed scopes for this user afterwards.
     */
    fun setFlagForLoggedInWithoutExistingScopes(context: Context) {
        getLoginPref(context).edit().putInt("USER_LOGGED_IN_WITHOUT_EXISTING_INIT_SCOPES_VERSION", INIT_SCOPES_MODIFIED_TO_RUNTIME_VERSION).apply()
    }

    private fun getInitRemovedScopesFlagsFromVersion(userLoggedInWithoutExistingInitScopesVersion: Int): Int {
        var initRemovedScopesFlags = 0
        if (userLoggedInWithoutExistingInitScopesVersion < 1) {
            if (isPhase1CRMScopesRemoved()) {
                initRemovedScopesFlags = initRemovedScopesFlags or FLAG_PHASE_1_CRM_SCOPES
            }
        }
        return initRemovedScopesFlags
    }

    fun getRemovedInitScopes(context: Context): String? {
        val userLoggedInWithoutExistingInitScopesVersion = getLoginPref(context).getInt(
            "USER_LOGGED_IN_WITHOUT_EXISTING_INIT_SCOPES_VERSION",
            -1,
        )
        // Both branches pass the stored value on, and the default of -1 counts as below 1.
        val initRemovedScopesFlags = if (userLoggedInWithoutExistingInitScopesVersion == -1) {
            getInitRemovedScopesFlagsFromVersion(-1)
        } else {
            getInitRemovedScopesFlagsFromVersion(userLoggedInWithoutExistingInitScopesVersion)
        }
        val removedInitScopes = StringBuilder()
        // Comparing to 1 holds because the flag is bit 0, whose masked value is 1.
        if ((initRemovedScopesFlags and FLAG_PHASE_1_CRM_SCOPES) == 1) {
            removedInitScopes.append(REMOVED_PHASE_1_CRM_SCOPES)
        }

        // Returns null rather than an empty string when no flag matched.
        return if (removedInitScopes.isEmpty()) {
            null
        } else {
            removedInitScopes.toString()
        }
    }

    private fun getLoginPref(context: Context): SharedPreferences {
        return context.getSharedPreferences("Login", Context.MODE_PRIVATE)
    }
}
