/*
 * Models an OAuth token fetch as idle, succeeded, or failed with an error message.
 */
package com.zoho.iot.models.bottomBarModels

sealed class IAMOauthTokenFetchState {
    data object Idle : IAMOauthTokenFetchState()
    data object Success : IAMOauthTokenFetchState()
    data class Failed(val error: String) : IAMOauthTokenFetchState()
}
