/*
 * Defines the login screen's MVI contract: the events the screen sends in, the one-shot effects it
 * receives, and the state it renders. LoginScreenUiState pairs the installation id and FCM token
 * with two separate status holders, LoginUiState for sign-in and PortalValidationState for a
 * portal check. Each of these holds Idle, Loading, Success or Error.
 */
package com.zoho.iot.authentication

import com.zoho.iot.mvi.UiEffect
import com.zoho.iot.mvi.UiEvents
import com.zoho.iot.mvi.UiState

class LoginContract {
    sealed class Effect : UiEffect {
        data object NavigateToMainScreen : Effect()

        data object showSuccessSnackBar : Effect()
    }

    sealed class Event : UiEvents {
        /**
         * Passes the LoginActivity itself, so whatever handles this event gets a live activity
         * reference rather than plain data.
         */
        data class Login(val activity: LoginActivity) : Event()

        data object ResetLoginScreenState: Event()

        data class ClientLogin(val activity: LoginActivity) : Event()

        data class ClientLoginUrl(val url: String) : Event()

        data object GetNotificationRegister : Event()

        data object NavigateToMainScreen : Event()
    }

    data class LoginScreenUiState(
        val installationId: String,
        val fcmToken: String,
        val uiState: LoginUiState,
        val portalValidationState: PortalValidationState = PortalValidationState.Idle
    ) : UiState

    sealed class LoginUiState : UiState {
        data object Idle : LoginUiState()

        data object Loading : LoginUiState()

        data class Success(
            val loginMetaData: LoginMetaData
        ) : LoginUiState()

        data class Error(
            val error: String,
            val message: String,
        ) : LoginUiState()
    }

    sealed class PortalValidationState{
        data object Idle : PortalValidationState()

        data object Loading : PortalValidationState()

        /**
         * A successful portal check yields both the portal id and its URL.
         */
        data class Success(
            val portalId:String,
            val portalUrl: String
        ): PortalValidationState()

        data class Error(val message: String): PortalValidationState()
    }
}
