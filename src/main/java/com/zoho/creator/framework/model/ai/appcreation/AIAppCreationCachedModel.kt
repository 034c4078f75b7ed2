package com.zoho.creator.framework.model.ai.appcreation

/**
 * An app whose creation was started, as kept in the local cache until the app is made.
 */
class AIAppCreationCachedModel(
    val id: Int,
    val workspaceId: String,
    val displayName: String,
    val appLinkName: String,
    val status: Int,
    val creationInitiatedTime: Long
) {
    companion object {
        /** How long (ms) an app creation may take before it no longer counts as in progress. */
        const val AI_APP_CREATION_REQUIRED_TIME = 5 * 60 * 1000L
    }
}
