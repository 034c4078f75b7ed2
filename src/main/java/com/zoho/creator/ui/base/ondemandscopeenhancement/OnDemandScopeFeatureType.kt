package com.zoho.creator.ui.base.ondemandscopeenhancement

/**
 * Represents the feature areas that require on-demand OAuth scope enhancement.
 */
enum class OnDemandScopeFeatureType {
    /**
     * Feature areas whose use may trigger on-demand scope enhancement.
     */
    CONNECTIONS,
    AI_SKILL
}
