/*
 * Decides whether the signed-in user must log in again with extra OAuth scopes. Each check pairs a
 * feature condition (from the mobile utility helpers, page utility or build configuration) with a
 * Boolean flag in the private "Login" shared preferences. Enhancement is needed when the feature
 * applies but its flag is still false. Every flag reader defaults to false, so a missing key
 * counts as not yet updated. The overload that takes a scope string instead hands an explicit
 * comma-separated list to AppAPIScopeRuntimeEnhancementHandler for comparison.
 */
package com.zoho.creator.a

import android.content.Context

import com.zoho.creator.framework.model.connection.ZCConnectionConfig
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorPageUtil
import com.zoho.creator.ui.base.ondemandscopeenhancement.OnDemandScopeFeatureType

object AppAPIScopeEnhanceUtil {
    /**
     * Branches are tried in order, and the first feature whose condition holds and whose flag is
     * unset returns true. The V2 API branch has no feature condition, so a user with neither V2
     * flag always needs enhancement. For example, if the first condition is false and a V2 flag is
     * set, evaluation moves on to the connections check.
     */
    fun isEnhancementRequired(context: Context): Boolean {
        when {
            MobileUtil.isBookingsService() && !isAppUpdatedToBookingsScope(context) -> return true

            !isAppUpdatedToV2Apis(context) -> return true

            MobileUtil.isV1ConnectionsUISupported() && !isAppUpdatedWithConnectionScope(context) -> return true

            MobileUtilNew.isStratusAPIScopeEnhancementRequiredForARFeature(context) && !isAppUpdatedWithStratusScopeForAR(
                context
            ) -> return true

            ZOHOCreatorPageUtil.isCustomAPIFeatureSupported() && !isAppUpdateWithCustomAPIScopes(context) -> return true

            ZOHOCreator.getBuildConfiguration().fileDownloadServerSupported && !isAppUpdatedWithFilesScopes(context) -> return true

            MobileUtilNew.isStratusFilesOpReadScopeEnhancementRequired(context) && !isAppUpdatedWithStratusFilesOPReadScope(
                context
            ) -> return true

            MobileUtilNew.isAIFeaturesScopesRequired(context) && !isAppUpdatedWithAIFeatureScopes(context) -> return true

            MobileUtilNew.isMicsFeatureEnabled() && !isAppUpdatedWithMicsScopes(context) -> return true
        }

        // Reached only when no branch matched, meaning every applicable feature already has its
        // flag stored as true.
        return false
    }

    /**
     * Per-feature variant for features opened on demand. Only the branch matching type can fire,
     * so a type with no branch here, an unsupported feature, or a feature whose flag is set all
     * return false.
     */
    fun isOnDemandScopeEnhancementRequired(
        context: Context,
        type: OnDemandScopeFeatureType
    ): Boolean {
        when {
            (type == OnDemandScopeFeatureType.CONNECTIONS && ZCConnectionConfig.isV2ConnectionsUISupported() && !isAppUpdatedWithDeleteConnectionScope(
                context
            )) -> return true

            type == OnDemandScopeFeatureType.AI_SKILL && MobileUtilNew.isAISkillFeatureSupported() && !isAppUpdatedWithAISkillScopes(
                context
            ) -> return true
        }

        return false
    }

    /**
     * Unlike the one-argument overload, this ignores the feature flags and compares the given
     * scopes against the scopes stored for the current login.
     */
    fun isEnhancementRequired(context: Context, newScopes: String): Boolean {
        return AppAPIScopeRuntimeEnhancementHandler.isEnhancementRequired(context, newScopes)
    }

    fun isAppUpdatedToV2Apis(context: Context): Boolean {
        val sharedPreferences = context.getSharedPreferences("Login", Context.MODE_PRIVATE)
        // Either of two keys counts as V2-updated: the first is read, and the second is consulted
        // only when the first is false or absent.
        return if (sharedPreferences.getBoolean(
                "IS_LOGGED_IN_WITH_SCOPES_ADDED_IN_V2_UPDATE",
                false
            )
        ) {
            true
        } else sharedPreferences.getBoolean("IS_LOGGED_IN_WITH_V2_API_SCOPES", false)
    }

    fun isAppUpdatedToBookingsScope(context: Context): Boolean {
        val sharedPreferences = context.getSharedPreferences("Login", Context.MODE_PRIVATE)
        return sharedPreferences.getBoolean("IS_USER_LOGGED_IN_BOOKINGS_SCOPE", false)
    }

    fun isAppUpdatedWithConnectionScope(context: Context): Boolean {
        val sharedPreferences = context.getSharedPreferences("Login", Context.MODE_PRIVATE)
        return sharedPreferences.getBoolean(
            "IS_LOGGED_IN_WITH_SCOPES_ADDED_IN_CONNECTIONS_FEATURE", false
        )
    }

    fun isAppUpdatedWithStratusScopeForAR(context: Context): Boolean {
        val sharedPreferences = context.getSharedPreferences("Login", Context.MODE_PRIVATE)
        return sharedPreferences.getBoolean(
            "IS_LOGGED_IN_WITH_STRATUS_SCOPE_FOR_AR_FEATURE", false
        )
    }

    fun isAppUpdatedWithAppCreatorScopes(context: Context): Boolean {
        val sharedPreferences = context.getSharedPreferences("Login", Context.MODE_PRIVATE)
        return sharedPreferences.getBoolean("IS_USER_LOGGED_IN_APPCREATOR_SCOPE", false)
    }

    fun isAppUpdateWithCustomAPIScopes(context: Context): Boolean {
        val sharedPreferences = context.getSharedPreferences("Login", Context.MODE_PRIVATE)
        return sharedPreferences.getBoolean("IS_USER_LOGGED_IN_WITH_CUSTOM_API_SCOPES", false)
    }

    fun isAppUpdatedWithFilesScopes(context: Context): Boolean {
        val sharedPreferences = context.getSharedPreferences("Login", Context.MODE_PRIVATE)
        return sharedPreferences.getBoolean("IS_USER_LOGGED_IN_FILES_SCOPES", false)
    }

    fun isAppUpdatedWithStratusFilesOPReadScope(context: Context): Boolean {
        val sharedPreferences = context.getSharedPreferences("Login", Context.MODE_PRIVATE)
        return sharedPreferences.getBoolean("IS_USER_LOGGED_IN_STRATUS_FILES_OP_READ_SCOPES", false)
    }

    fun isAppUpdatedWithAIFeatureScopes(context: Context): Boolean {
        val sharedPreferences = context.getSharedPreferences("Login", Context.MODE_PRIVATE)
        return sharedPreferences.getBoolean("IS_USER_LOGGED_IN_WITH_AI_FEATURES_SCOPES", false)
    }

    fun isAppUpdatedWithMicsScopes(context: Context): Boolean {
        val sharedPreferences = context.getSharedPreferences("Login", Context.MODE_PRIVATE)
        return sharedPreferences.getBoolean("IS_LOGGED_IN_WITH_MICS_SCOPES", false)
    }

    /**
     * This key is distinct from the connection-scope key checked at startup, so the delete scope
     * is tracked separately from the base connections scopes.
     */
    fun isAppUpdatedWithDeleteConnectionScope(context: Context): Boolean {
        val sharedPreferences = context.getSharedPreferences("Login", Context.MODE_PRIVATE)
        return sharedPreferences.getBoolean(
            "IS_LOGGED_IN_WITH_DELETE_SCOPE_ADDED_IN_CONNECTIONS_FEATURE",
            false
        )
    }

    fun isAppUpdatedWithAISkillScopes(context: Context): Boolean {
        val sharedPreferences = context.getSharedPreferences("Login", Context.MODE_PRIVATE)
        return sharedPreferences.getBoolean(
            "IS_USER_LOGGED_IN_WITH_AI_SKILL_SCOPES",
            false
        )
    }
}
