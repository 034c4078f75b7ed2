package com.zoho.apptics.core.featureFlags

import android.content.SharedPreferences

/**
 * Server-driven feature switches of the SDK, kept in the core preferences.
 */
internal class FeatureFlags(private val preferences: SharedPreferences) {
    fun isEnabled(flag: String): Boolean = preferences.getBoolean("feature_flag_$flag", false)
}
