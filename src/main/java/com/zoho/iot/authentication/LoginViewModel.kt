/*
 * Drives the login screen in two ways: an admin sign-in through the IAM account chooser, and a
 * client-portal sign-in that first finds which data centre hosts a typed portal domain. Screen
 * events arrive in handleEvent. Login presents the account chooser, and ClientLoginUrl launches
 * portal validation, which reports its progress through portalValidationState, kept apart from
 * uiState. A successful validation writes the portal into ClientLoginConfig, Prefs and
 * IOTDelegate, then calls callClientLogin, which reads those same values back to start the client
 * SDK. Each flow ends in its own token callback. The callback stores the token in IOTDelegate and
 * sets uiState to Success, Error or Idle; after a success it also saves the signed-in user's ZUID
 * through proceedAfterLogin.
 */
package com.zoho.iot.authentication

import dagger.hilt.android.lifecycle.HiltViewModel
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.lifecycle.viewModelScope
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.accounts.clientframework.IAMTokenCallback
import com.zoho.accounts.zohoaccounts.IAMErrorCodes
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK
import com.zoho.accounts.zohoaccounts.IAMToken
import com.zoho.iot.IOTDelegate
import com.zoho.iot.R
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.networkutils.AppInfo
import com.zoho.iot.networkutils.ktor.AppRoute
import com.zoho.iot.networkutils.repos.NotificationRepo
import com.zoho.iot.utils.ApiController
import com.zoho.iot.utils.IOTUtils
import com.zoho.iot.utils.Log
import io.ktor.client.HttpClient
import io.ktor.client.engine.android.Android
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.statement.bodyAsText
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import javax.inject.Inject

/**
 * Hilt supplies notificationRepo; in this class only getInstallationId uses it. Each setState
 * lambda returns a copy of LoginScreenUiState with only the named fields changed, so an update to
 * uiState never touches portalValidationState and the reverse.
 */
@HiltViewModel
class LoginViewModel @Inject constructor(
    val notificationRepo: NotificationRepo
) : BaseViewModel<LoginContract.Event, LoginContract.Effect, LoginContract.LoginScreenUiState>() {

    companion object {
        /**
         * Log tag shared by portal validation and the network check.
         */
        private const val TAG = "PortalValidation"
        /**
         * Appended to every data-centre base URL during validation; the cleaned domain goes with
         * it as the domainurl query parameter.
         */
        private const val CLIENT_PORTAL_API = "/iot/v1/settings/clientportal/getdetails"

        /**
         * Data-centre base URLs queried during portal validation. After the TLD-matched entry
         * moves to the front, this order is the fallback order, and results are read back in this
         * order too.
         */
        private val IDC_BASE_URLS = listOf(
            "https://iot.zoho.com",
            "https://iot.zoho.eu",
            "https://iot.zoho.sa",
            "https://iot.zoho.com.au",
            "https://iot.zohocloud.ca",
            "https://iot.zoho.in"
        )
        val LZ_BASE_URLS = listOf(
            "https://iot.dev.example"
        )
    }

    /**
     * Callback for the admin login started by callOauthLogin. The SDK reports the start of the
     * fetch and then its outcome through these overrides, and each one changes only uiState.
     */
    private val adminTokenCallback = object : com.zoho.accounts.zohoaccounts.IAMTokenCallback() {
        override fun onTokenFetchInitiated() {
            // Loading stays until completion or failure replaces it.
            setState { copy(uiState = LoginContract.LoginUiState.Loading) }
        }

        // On success, both the raw token string and the full IAMToken object go into IOTDelegate,
        // so code elsewhere can reach either one.
        override fun onTokenFetchComplete(token: IAMToken) {
            val loginData = JSONObject()
            loginData.put("LOGIN_STATUS", "TRUE")
            // The progress dialog closes before the state changes, so it is gone by the time
            // observers see Success.
            IOTUtils.closeProgressDialog()
            IOTDelegate.tokenValue = token.token
            IOTDelegate.getToken = token
            val loginMetaData = LoginMetaData(token.token)
            // Success carries the token inside LoginMetaData. proceedAfterLogin then writes the
            // ZUID of the account that just signed in.
            setState { copy(uiState = LoginContract.LoginUiState.Success(loginMetaData)) }
            proceedAfterLogin()
        }

        // The code is dereferenced with !!, so this handler expects a non-null code; a null code
        // throws before any state change.
        override fun onTokenFetchFailed(error: IAMErrorCodes?) {
            val loginData = JSONObject()
            loginData.put("LOGIN_STATUS", "FALSE")
            loginData.put("ERROR", error!!.name)
            // Every listed code maps to Error(name, message). Only NETWORK_ERROR and
            // user_cancelled build the message from the exception trace; all the others use the
            // code's description. OK and any code that is not listed leave uiState unchanged, so
            // whatever state was last set stays visible.
            when (error) {
                IAMErrorCodes.NETWORK_ERROR -> {
                    // Message fallback: the trace's own message comes first, then its cause's
                    // message, then an empty string. For example, a null trace message with a
                    // cause message of "timeout" shows "timeout", and when both are null the
                    // message is "".
                    setState { copy(uiState = LoginContract.LoginUiState.Error(error.name, error.trace.message ?: error.trace.cause?.message ?: "")) }
                }
                IAMErrorCodes.SSL_ERROR -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Error(error.name, error.description)) }
                }
                // OK leaves the state as it is.
                IAMErrorCodes.OK -> {}
                IAMErrorCodes.user_cancelled -> {
                    // Same fallback chain as NETWORK_ERROR, so a cancelled chooser with no
                    // exception text gives an Error with an empty message.
                    setState { copy(uiState = LoginContract.LoginUiState.Error(error.name, error.trace.message ?: error.trace.cause?.message ?: "")) }
                }
                IAMErrorCodes.nodata -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Error(error.name, error.description)) }
                }
                IAMErrorCodes.general_error -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Error(error.name, error.description)) }
                }
                IAMErrorCodes.app_signature_failed -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Error(error.name, error.description)) }
                }
                IAMErrorCodes.no_user -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Error(error.name, error.description)) }
                }
                IAMErrorCodes.one_auth_token_fetch_failure -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Error(error.name, error.description)) }
                }
                IAMErrorCodes.user_change_dc -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Error(error.name, error.description)) }
                }
                IAMErrorCodes.invalid_json_response -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Error(error.name, error.description)) }
                }
                IAMErrorCodes.seamless_enhance_failed -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Error(error.name, error.description)) }
                }
                IAMErrorCodes.photo_fetch_failed -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Error(error.name, error.description)) }
                }
                IAMErrorCodes.custom_sign_up_exception -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Error(error.name, error.description)) }
                }
                IAMErrorCodes.main_thread_exception -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Error(error.name, error.description)) }
                }
                IAMErrorCodes.remote_token_error -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Error(error.name, error.description)) }
                }
                IAMErrorCodes.iam_network_response_error -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Error(error.name, error.description)) }
                }
                IAMErrorCodes.chrome_tab_dismissed -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Error(error.name, error.description)) }
                }
                IAMErrorCodes.google_sign_in_request_code_failed -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Error(error.name, error.description)) }
                }
                IAMErrorCodes.google_sign_in_authCode_failed -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Error(error.name, error.description)) }
                }
                IAMErrorCodes.google_sign_in_failed -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Error(error.name, error.description)) }
                }
                IAMErrorCodes.unauthorized_client -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Error(error.name, error.description)) }
                }
                IAMErrorCodes.invalid_client -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Error(error.name, error.description)) }
                }
                IAMErrorCodes.invalid_redirect_uri -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Error(error.name, error.description)) }
                }

                IAMErrorCodes.invalid_client_secret -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Error(error.name, error.description)) }
                }
                IAMErrorCodes.invalid_code -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Error(error.name, error.description)) }
                }

                IAMErrorCodes.INVALID_OAUTHTOKEN -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Error(error.name, error.description)) }
                }

                // Grouped codes share one branch; each still reports its own name and description,
                // because error is the code that arrived.
                IAMErrorCodes.access_denied, IAMErrorCodes.invalid_scope, IAMErrorCodes.scope_enhancement_failed, IAMErrorCodes.invalid_fcm_token, IAMErrorCodes.invalid_mobile_code, IAMErrorCodes.invalid_grant -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Error(error.name, error.description)) }
                }
                IAMErrorCodes.token_limit_reached -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Error(error.name, error.description)) }
                }
                IAMErrorCodes.refresh_token_limit_reached -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Error(error.name, error.description)) }
                }
                IAMErrorCodes.inactive_refreshtoken -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Error(error.name, error.description)) }
                }
                IAMErrorCodes.inactive_refreshtoken_failed -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Error(error.name, error.description)) }
                }
                IAMErrorCodes.access_token_limit_reached -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Error(error.name, error.description)) }
                }
                IAMErrorCodes.invalid_client_type -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Error(error.name, error.description)) }
                }
                IAMErrorCodes.invalid_authtoken -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Error(error.name, error.description)) }
                }
                IAMErrorCodes.invalid_operation_type -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Error(error.name, error.description)) }
                }
                IAMErrorCodes.UNAUTHORISED_USER -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Error(error.name, error.description)) }
                }
                IAMErrorCodes.UNAUTHORISED_DEVICE -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Error(error.name, error.description)) }
                }
                IAMErrorCodes.unconfirmed_user -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Error(error.name, error.description)) }
                }
                IAMErrorCodes.invalid_timestamp -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Error(error.name, error.description)) }
                }
                IAMErrorCodes.user_feedback -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Error(error.name, error.description)) }
                }
                IAMErrorCodes.unconfirmed_user_refresh_failed -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Error(error.name, error.description)) }
                }
                IAMErrorCodes.duplicate_request -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Error(error.name, error.description)) }
                }
                IAMErrorCodes.scope_already_enhanced -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Error(error.name, error.description)) }
                }
                IAMErrorCodes.inactive_user -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Error(error.name, error.description)) }
                }
                IAMErrorCodes.limit_reached -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Error(error.name, error.description)) }
                }
                IAMErrorCodes.close_account -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Error(error.name, error.description)) }
                }
                IAMErrorCodes.authorization_failed -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Error(error.name, error.description)) }
                }
                IAMErrorCodes.no_device_lock_enrolled -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Error(error.name, error.description)) }
                }
                IAMErrorCodes.device_lock_authentication_failed -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Error(error.name, error.description)) }
                }
                IAMErrorCodes.invalid_external_url -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Error(error.name, error.description)) }
                }
                IAMErrorCodes.no_pending_notification -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Error(error.name, error.description)) }
                }
                IAMErrorCodes.notification_process_error -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Error(error.name, error.description)) }
                }
                IAMErrorCodes.invalid_redirection -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Error(error.name, error.description)) }
                }
                IAMErrorCodes.temp_token_not_available -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Error(error.name, error.description)) }
                }
                IAMErrorCodes.federated_sign_in_failed -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Error(error.name, error.description)) }
                }
                IAMErrorCodes.null_pointer_exception -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Error(error.name, error.description)) }
                }
                IAMErrorCodes.illegal_State_Exception -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Error(error.name, error.description)) }
                }
                IAMErrorCodes.rooted_device -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Error(error.name, error.description)) }
                }
                IAMErrorCodes.device_verification_failed -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Error(error.name, error.description)) }
                }
                IAMErrorCodes.invalid_timezone -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Error(error.name, error.description)) }
                }
                IAMErrorCodes.activity_closing -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Error(error.name, error.description)) }
                }
                IAMErrorCodes.user_not_signed_in -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Error(error.name, error.description)) }
                }
                IAMErrorCodes.setup_device_lock -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Error(error.name, error.description)) }
                }
                IAMErrorCodes.no_google_credentials_found -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Error(error.name, error.description)) }
                }
                IAMErrorCodes.photo_update_success -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Error(error.name, error.description)) }
                }
                IAMErrorCodes.photo_update_failure -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Error(error.name, error.description)) }
                }
                IAMErrorCodes.permission_change_not_allowed -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Error(error.name, error.description)) }
                }
                IAMErrorCodes.user_already_logged_in -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Error(error.name, error.description)) }
                }
                else -> {}
            }
        }

    }

    // Token callback for the client portal login.
    private val tokenCallBack: IAMTokenCallback = object : IAMTokenCallback {

        // Same Loading step as the admin callback; the client SDK reports through this separate
        // interface.
        override fun onTokenFetchInitiated() {
            setState { copy(uiState = LoginContract.LoginUiState.Loading) }
        }

        // Here the token is nullable. tokenValue simply takes null, but getClientToken is assigned
        // with !!, so a null token throws there and Success is only reached with a real token.
        override fun onTokenFetchComplete(token: com.zoho.accounts.clientframework.IAMToken?) {
            val loginData = JSONObject()
            loginData.put("LOGIN_CLIENT_STATUS", "TRUE")
            IOTUtils.closeProgressDialog()
            IOTDelegate.tokenValue = token?.token
            // The client token is kept in getClientToken, a separate field from the admin flow's
            // getToken.
            IOTDelegate.getClientToken = token!!

            val loginMetaData = LoginMetaData(token.token)
            // Both login flows finish through proceedAfterLogin, which reads the current user from
            // IAMOAuth2SDK, not from the client SDK.
            setState { copy(uiState = LoginContract.LoginUiState.Success(loginMetaData)) }
            proceedAfterLogin()
        }

        // Expects a non-null code, as in the admin callback; null throws at the !! before the
        // state is touched.
        override fun onTokenFetchFailed(error: com.zoho.accounts.clientframework.IAMErrorCodes?) {

            val loginData = JSONObject()
            loginData.put("LOGIN_CLIENT_STATUS", "FALSE")
            loginData.put("ERROR", error!!.name)
            // Client failures split three ways. NETWORK_ERROR, OK, user_cancelled, the client-id,
            // redirect, secret and code errors, remote_token_error and the fcm, mobile-code,
            // no_user and grant group reset uiState to Idle with no message. nodata and
            // unauthorized_client leave it as it was. Every other listed code shows Error with its
            // name and description.
            when (error) {
                com.zoho.accounts.clientframework.IAMErrorCodes.NETWORK_ERROR -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Idle) }
                }
                com.zoho.accounts.clientframework.IAMErrorCodes.OK -> {
                    // No issue
                    setState { copy(uiState = LoginContract.LoginUiState.Idle) }
                }

                com.zoho.accounts.clientframework.IAMErrorCodes.user_cancelled -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Idle) }
                }
                // Empty branch: if onTokenFetchInitiated ran, uiState stays Loading.
                com.zoho.accounts.clientframework.IAMErrorCodes.nodata -> {
                }
                com.zoho.accounts.clientframework.IAMErrorCodes.unauthorized_client -> {
                }

                com.zoho.accounts.clientframework.IAMErrorCodes.invalid_client -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Idle) }
                }
                com.zoho.accounts.clientframework.IAMErrorCodes.invalid_redirect_uri -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Idle) }
                }

                com.zoho.accounts.clientframework.IAMErrorCodes.invalid_client_secret -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Idle) }
                }
                com.zoho.accounts.clientframework.IAMErrorCodes.invalid_code -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Idle) }
                }

                com.zoho.accounts.clientframework.IAMErrorCodes.INVALID_OAUTHTOKEN -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Error(error.name, error.description)) }
                }

                // One branch for five codes; each still shows its own name and description.
                com.zoho.accounts.clientframework.IAMErrorCodes.access_denied, com.zoho.accounts.clientframework.IAMErrorCodes.invalid_scope, com.zoho.accounts.clientframework.IAMErrorCodes.INVALID_OAUTHSCOPE, com.zoho.accounts.clientframework.IAMErrorCodes.general_error, com.zoho.accounts.clientframework.IAMErrorCodes.scope_enhancement_failed -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Error(error.name, error.description)) }
                }

                com.zoho.accounts.clientframework.IAMErrorCodes.remote_token_error -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Idle) }
                }
                // These codes return the screen to Idle silently, like a cancel, instead of
                // showing an Error.
                com.zoho.accounts.clientframework.IAMErrorCodes.invalid_fcm_token, com.zoho.accounts.clientframework.IAMErrorCodes.invalid_mobile_code, com.zoho.accounts.clientframework.IAMErrorCodes.no_user, com.zoho.accounts.clientframework.IAMErrorCodes.invalid_grant -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Idle) }
                }
                com.zoho.accounts.clientframework.IAMErrorCodes.token_limit_reached -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Error(error.name, error.description)) }

                }
                com.zoho.accounts.clientframework.IAMErrorCodes.invalid_json_response -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Error(error.name, error.description)) }

                }
                com.zoho.accounts.clientframework.IAMErrorCodes.refresh_token_limit_reached -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Error(error.name, error.description)) }
                }
                com.zoho.accounts.clientframework.IAMErrorCodes.access_token_limit_reached -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Error(error.name, error.description)) }
                }
                com.zoho.accounts.clientframework.IAMErrorCodes.invalid_client_type -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Error(error.name, error.description)) }
                }
                com.zoho.accounts.clientframework.IAMErrorCodes.invalid_authtoken -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Error(error.name, error.description)) }
                }
                com.zoho.accounts.clientframework.IAMErrorCodes.invalid_operation_type -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Error(error.name, error.description)) }
                }
                com.zoho.accounts.clientframework.IAMErrorCodes.SSL_ERROR -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Error(error.name, error.description)) }
                }
                com.zoho.accounts.clientframework.IAMErrorCodes.scope_already_enhanced -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Error(error.name, error.description)) }

                }
                com.zoho.accounts.clientframework.IAMErrorCodes.unconfirmed_user -> {
                    setState { copy(uiState = LoginContract.LoginUiState.Error(error.name, error.description)) }
                }
            }

        }

    }

    /**
     * The two string fields start empty and the login state starts Idle. Fields not passed here,
     * such as portalValidationState, take their declared defaults.
     */
    override fun createInitialState(): LoginContract.LoginScreenUiState {
        return LoginContract.LoginScreenUiState(
            "",
            "",
            LoginContract.LoginUiState.Idle
        )
    }

    /**
     * Only Login, ClientLoginUrl and ResetLoginScreenState do anything. NavigateToMainScreen,
     * GetNotificationRegister and ClientLogin are accepted and ignored.
     */
    override suspend fun handleEvent(events: LoginContract.Event) {
        when (events) {
            is LoginContract.Event.NavigateToMainScreen -> {
                // handle navigation event if needed
            }
            is LoginContract.Event.Login -> {
                // Start the login process
                callOauthLogin(events.activity)
            }
            is LoginContract.Event.GetNotificationRegister -> {

            }

            is LoginContract.Event.ClientLogin -> {
                // No-op; client login is started from ClientLoginUrl.
            }
            is LoginContract.Event.ClientLoginUrl -> {
                // validatePortalUrl returns at once. The lookup runs in viewModelScope, and its
                // outcome appears only through portalValidationState.
                val url = events.url
                validatePortalUrl(url)
            }
            is LoginContract.Event.ResetLoginScreenState -> {
                // Resets both the token state and the portal lookup together, so a new attempt
                // starts from Idle on both.
                setState { copy(uiState = LoginContract.LoginUiState.Idle, portalValidationState = LoginContract.PortalValidationState.Idle) }
            }
        }
    }

    /**
     * Fetches the push installation ID from the URL held in IOTDelegate.appRoute. appRoute must be
     * set first, as validatePortalUrl and callClientLogin do; a null appRoute throws at the !!
     * inside the coroutine. Nothing is saved on a non-successful response.
     */
    private fun getInstallationId() {
        viewModelScope.launch {
            val notificationUrl = IOTDelegate.appRoute!!.GET_INSTALLATION_ID_URL
            val response = notificationRepo.getPnsInstallationID(notificationUrl)
            Log.e("installationResponse", response.toString())
            var installationId = ""
            if (response.isSuccessful) {
                Log.e("installationResponse", "-installationResponse--- ${response.body()}")
                // Repeats the success check and also requires a body, so the !! on the next line
                // cannot hit null.
                if (response.isSuccessful && response.body() != null) {
                    // string() consumes the body stream, so the text can be read only once. The
                    // log above prints the body object, not its text.
                    val responseValue = response.body()!!.string()
                    val dataJSON = JSONObject(responseValue).optJSONObject("data")
                    // A body of {"data":{"insid":"abc"}} gives "abc". A missing data object or
                    // missing insid gives "", which is still saved and still triggers
                    // registration.
                    installationId = dataJSON?.optString("insid") ?: ""
                    Prefs.putString("pn_installation_id", installationId)
                    setState { copy(installationId = installationId) }
                    // Registration starts only after the ID is in Prefs and in state.
                    registerForPN()
                }
            }
        }
    }

    // Fetches the push token and registers it with the server (see RegisterForPN.kt); data seeds
    // the shared token reference.
    private fun registerForPNWork(data: String) {
        // This calls the two-argument registerForPN defined elsewhere, not the no-argument method
        // below; Kotlin picks between them by their parameters. The token string travels in a
        // Ref.ObjectRef, a holder whose element can be reassigned.
        registerForPN(this, kotlin.jvm.internal.Ref.ObjectRef<String>().apply { element = data })
    }

    private fun registerForPN() {
        var data = ""
        // The seed is always an empty string. The work is launched in viewModelScope, so it is
        // cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            registerForPNWork(data = data)
        }
    }

    /**
     * Admin login entry point: configure the SDK, then show the account chooser. The outcome
     * arrives later in adminTokenCallback, not as a return value.
     */
    private fun callOauthLogin(activity: LoginActivity) {
        IOTDelegate.iAmOauthSdk.isCNSupported(true, true)
        // The scope comes from the iam_scope string resource and the domain from ApiController.
        // init runs before presentAccountChooser so the chooser uses this setup.
        IOTDelegate.iAmOauthSdk.init(IOTDelegate.instance.getString(R.string.iam_scope), ApiController().getOAuthUrl(1)) // Scope and domain
        IOTDelegate.iAmOauthSdk.presentAccountChooser(activity, adminTokenCallback)
    }

    // Requires an active network that has internet access and has been validated.
    private fun isInternetAvailable(): Boolean {
        // Any exception, including the lookup of the connectivity service, ends as false, so the
        // caller shows the offline message instead of crashing.
        return try {
            val connectivityManager = IOTDelegate.applicationContext().applicationContext
                .getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
            // activeNetwork is null when no default network is connected, which also gives false.
            val activeNetwork = connectivityManager.activeNetwork ?: return false
            val capabilities = connectivityManager.getNetworkCapabilities(activeNetwork) ?: return false
            // VALIDATED means the system has confirmed this network reaches the internet. A
            // captive-portal Wi-Fi has INTERNET but not VALIDATED, so it counts as offline here.
            capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                    capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        } catch (e: Exception) {
            Log.e(TAG, "isInternetAvailable error: ${e.message}")
            false
        }
    }

    // ===========================================================================
    //  PORTAL VALIDATION
    // ===========================================================================
    //
    //  Two types of client portal URLs exist:
    //
    //  1. Company Portal  — e.g. https://iot.zoho.com/portal/<portal-id>
    //     Domain: iot.zoho.com, iot.zoho.eu, iot.zoho.in, etc. (standard IDC domains)
    //     Resolution: the TLD gives the likely DC, which is listed first.
    //
    //  2. Custom Portal  — e.g. https://portal.example
    //     Domain: any custom domain (not iot.zoho.*)
    //     Resolution: all DCs are queried to find the one hosting the portal.
    //
    // ===========================================================================

    /**
     * Validates the portal domain by querying the client portal API of every DC,
     * with the DC matching the domain's TLD listed first, and starts the client
     * login when the portal is found.
     */
    private fun validatePortalUrl(domainUrl: String) {
        // All validation runs in one coroutine. Every exit path sets portalValidationState to
        // Error or Success: the offline check, the blank check, the not-found guard and the final
        // success. The outer catch turns anything thrown into Error.
        viewModelScope.launch {
            try {
                // 1. Check internet
                if (!isInternetAvailable()) {
                    // The network check comes before Loading is set, so an offline attempt goes
                    // straight from the previous state to Error.
                    setState {
                        copy(
                            portalValidationState = LoginContract.PortalValidationState.Error(
                                "No internet connection. Please check your network and try again."
                            )
                        )
                    }
                    return@launch
                }

                setState { copy(portalValidationState = LoginContract.PortalValidationState.Loading) }

                // 2. Clean URL — remove protocol, trailing slash
                val cleanUrl = domainUrl.trim()
                    .removePrefix("https://")
                    .removePrefix("http://")
                    .removeSuffix("/")

                if (cleanUrl.isBlank()) {
                    setState {
                        copy(
                            portalValidationState = LoginContract.PortalValidationState.Error(
                                "Please enter a valid portal domain."
                            )
                        )
                    }
                    return@launch
                }

                // 3. DC base URLs to try
                val baseUrls = IDC_BASE_URLS

                // 4. Get TLD from the domain (e.g. "com" from "iot.zoho.com", "eu" from "iot.zoho.eu")
                val tld = cleanUrl.substringAfterLast(".")

                // Special handling for compound TLDs that contain a dot (e.g. "ca" vs "com.au" vs "zohocloud.ca")
                val matchedTld = when {
                    // Both matchedTld and tld are tried in step 5, so a domain can match by its
                    // compound suffix or by its last label. A domain ending in .com.au gives
                    // matchedTld com.au and tld au, and the first DC ending in either one is the
                    // .com.au entry.
                    cleanUrl.contains(".com.au") -> "com.au"
                    cleanUrl.contains(".zohocloud.ca") -> "ca"
                    else -> tld
                }

                // 5. Find the DC URL whose domain ENDS with the TLD
                //    e.g. "https://iot.zoho.com" ends with "com" → match
                //         "https://iot.zoho.eu"  ends with "eu"  → match
                //         "https://iot.zoho.in"  ends with "in"  → match
                //
                //    Simple logic:
                //    1. Find which DC matches the URL's TLD (priority)
                //    2. Always try ALL DCs (matched DC listed first, then others as fallback)
                //    This ensures custom domains + TLD mismatches always work.
                val matchedDcUrl = baseUrls.firstOrNull { dcUrl ->
                    val dcDomain = dcUrl.removePrefix("https://").removePrefix("http://")
                    // DC domain ends with the TLD: "iot.zoho.com" ends with "com"
                    // Match with "." prefix to avoid false positives ("fcom" shouldn't match "com")
                    dcDomain.endsWith(".$matchedTld") || dcDomain.endsWith(".$tld")
                }

                // 6. Build prioritized URL list:
                //    MATCHED URLs FIRST (fast), then ALL other URLs (fallback)
                //    Example for tld="com":  [com] + [eu, sa, com.au, zohocloud.ca, in]
                //    Example for tld="au":   [com.au] + [com, eu, sa, zohocloud.ca, in]
                val urlsToTry = if (matchedDcUrl != null) {
                    Log.d(TAG, "TLD matched DC: $matchedDcUrl — trying it first, then all other DCs as fallback")
                    // The matched URL moves to the front and is filtered out of the rest, so each
                    // DC is queried exactly once: six requests whether or not there was a match.
                    listOf(matchedDcUrl) + baseUrls.filter { it != matchedDcUrl }
                } else {
                    Log.d(TAG, "No TLD match — trying all DCs")
                    // With no match, the requests keep the list's own order, and so does the
                    // choice among results.
                    baseUrls
                }

                Log.d(TAG, "Domain TLD: $matchedTld, Prioritized DC: $matchedDcUrl")

                // 7. Call the prioritized URLs in parallel
                val httpClient = HttpClient(Android) {
                    // A new client is built for each validation and closed in the finally below.
                    // Each request is capped at 10 seconds for connecting, for the whole request
                    // and between socket reads. Because all DCs are queried at once, the lookup
                    // takes about 10 seconds at most rather than 60.
                    install(HttpTimeout) {
                        connectTimeoutMillis = 10000L
                        requestTimeoutMillis = 10000L
                        socketTimeoutMillis = 10000L
                    }
                }

                // portalUrl stays null unless a DC reported a portal, and the guard after step 9
                // depends on that.
                var portalUrl: String? = null
                var portalId = ""

                // data is set only when a DC returned portaldata with a non-blank zaid.
                // errorMessage holds that portaldata's message, which may be blank. Both are null
                // when there was no portaldata or the request failed.
                class DcResult(val baseUrl: String, val data: JSONObject?, val errorMessage: String?)

                // coroutineScope waits for every child request. Each async catches its own
                // exceptions and returns a DcResult, so one failing DC does not cancel the others.
                // awaitAll returns results in urlsToTry order, not completion order.
                val results = try { coroutineScope {
                    urlsToTry.map { baseUrl ->
                        async {
                            try {
                                // The server receives the cleaned domain, without scheme or
                                // trailing slash, as the domainurl parameter; Ktor encodes it into
                                // the query.
                                val response = httpClient.get("$baseUrl$CLIENT_PORTAL_API") {
                                    parameter("domainurl", cleanUrl)
                                }
                                val body = response.bodyAsText()
                                // A body that is not JSON throws here and is caught below as a
                                // failed DC.
                                val jsonResponse = JSONObject(body)
                                val dataJson = jsonResponse.optJSONObject("data")
                                // status only feeds the log lines; it never decides whether a
                                // portal was found.
                                val status = dataJson?.optString("status", "") ?: ""

                                val portalDataJson = dataJson?.optJSONObject("portaldata")

                                // A portal counts as found only when zaid is non-blank. portaldata
                                // without zaid is treated as a miss, whatever else it holds.
                                if (portalDataJson != null && portalDataJson.optString("zaid", "").isNotBlank()) {
                                    Log.d(TAG, "✓ Portal found at DC: $baseUrl (status: $status)")
                                    DcResult(baseUrl, portalDataJson, null)
                                } else if (portalDataJson != null) {
                                    val errorMsg = portalDataJson.optString("message", "")
                                    val statusMsg = if (errorMsg.isNotBlank()) {
                                        "$baseUrl error: $errorMsg"
                                    } else {
                                        "$baseUrl returned data but no portal (status: $status)"
                                    }
                                    Log.d(TAG, statusMsg)
                                    // The message may be blank here. The error chosen later skips
                                    // blank messages, so a DC that answers without one adds
                                    // nothing to the user-facing text.
                                    DcResult(baseUrl, null, errorMsg)
                                } else {
                                    Log.d(TAG, "$baseUrl returned no portal data")
                                    DcResult(baseUrl, null, null)
                                }

                            } catch (e: Exception) {
                                // Timeouts, connection failures and parse errors all end here with
                                // a null message, so they never become the text shown to the user.
                                Log.d(TAG, "$baseUrl failed: ${e.message}")
                                DcResult(baseUrl, null, null)
                            }
                        }
                    }.awaitAll()
                } } finally {
                    // finally closes the client whether all requests finished or the scope threw.
                    httpClient.close()
                }

                // 8. Find the first successful result
                var portalName = ""
                var orgId = ""
                var errorMessage = ""
                var customDomainUrlStr = ""
                var defaultDomainUrl = ""

                // Because results keep urlsToTry order, this picks the portal from the
                // highest-priority DC that has it, even if another DC answered sooner.
                val matchedResult = results.firstOrNull { it.data != null }
                val successData = matchedResult?.data
                if (successData == null) {
                    // When no DC has the portal, the first non-blank server message becomes the
                    // error. For example, if one DC returns a message and the other five fail,
                    // that message is shown. With none, the generic text in the guard is used.
                    errorMessage = results.firstOrNull { !it.errorMessage.isNullOrBlank() }?.errorMessage ?: ""
                } else {
                    // 9. Extract portal details
                    portalId = successData.optString("zaid", "")
                    portalName = successData.optString("name", "")
                    val customDomain = successData.optString("custom_domain", "").trim()
                    val domain = successData.optString("domain", "").trim()
                    val customDomainEnabled = successData.optBoolean("custom_domain_enabled", false)

                    // Blank values give empty strings rather than a bare scheme, so each saved URL
                    // is either complete or empty.
                    customDomainUrlStr = if (customDomain.isNotBlank()) "https://$customDomain" else ""
                    defaultDomainUrl = if (domain.isNotBlank()) "https://$domain" else ""

                    // Active URL = custom domain ONLY if custom_domain_enabled == true,
                    // otherwise fall back to default domain.
                    val activeDomainName = when {
                        // custom_domain set with custom_domain_enabled true gives the custom
                        // domain. The same custom_domain with the flag false, or the flag true
                        // with a blank custom_domain, gives domain.
                        customDomainEnabled && customDomain.isNotBlank() -> customDomain
                        else -> domain
                    }
                    orgId = successData.optString("zsoid", "")
                    // portalUrl is set only in this branch, so it is non-null exactly when a
                    // portal was found.
                    portalUrl = "https://$activeDomainName"

                    Log.d(TAG, "custom_domain_enabled=$customDomainEnabled → active appUrl='$activeDomainName'")
                    Log.d(TAG, "Matched DC: ${matchedResult.baseUrl} — zaid=$portalId, name=$portalName, customDomain='$customDomain', domain='$domain', active='$activeDomainName'")
                }

                // data is non-null only when zaid is non-blank, so both checks fail together. This
                // branch runs exactly when no DC reported the portal.
                if (portalUrl == null || portalId.isBlank()) {
                    setState {
                        copy(
                            portalValidationState = LoginContract.PortalValidationState.Error(
                                errorMessage.ifBlank {
                                    "Unable to find the portal. Please check the domain and try again."
                                }
                            )
                        )
                    }
                    return@launch
                }

                // 11. Store portal details in ClientLoginConfig
                ClientLoginConfig.PORTAL_URL = portalUrl
                // Default domain and custom-domain URLs
                ClientLoginConfig.CUSTOM_DOMAIN_URL = customDomainUrlStr
                ClientLoginConfig.DEFAULT_DOMAIN_URL = defaultDomainUrl
                ClientLoginConfig.PORTAL_ID = portalId
                ClientLoginConfig.APP_ID = orgId
                // With no portal name, APP_NAME keeps its previous value, and that older value is
                // what gets written to Prefs below.
                if (portalName.isNotEmpty()) {
                    ClientLoginConfig.APP_NAME = portalName
                }

                // Persist the portal details
                Prefs.putString("loginuser", "client")
                // callClientLogin writes these identity keys again from ClientLoginConfig. The
                // config was just set from the same values, so the second write stores the same
                // portal.
                Prefs.putString("portalid", portalId)
                Prefs.putString("domainurl", ClientLoginConfig.PORTAL_URL)

                Prefs.putString("portalcustomdomainurl", customDomainUrlStr)
                Prefs.putString("portaldefaultdomainurl", defaultDomainUrl)

                // DC URL where the portal was found
                Log.d(TAG, "Matched DC: ${matchedResult?.baseUrl}")
                // matchedResult is non-null here, because the guard above returns when no portal
                // was found. This saves the base URL of the DC that reported it.
                Prefs.putString("portaldcbaseurl", matchedResult?.baseUrl)

                Prefs.putString("portalappname", ClientLoginConfig.APP_NAME)
                // PORTAL_EMAIL and PORTAL_USERNAME are not set in this method, so whatever
                // ClientLoginConfig currently holds is saved.
                Prefs.putString("portalemail", ClientLoginConfig.PORTAL_EMAIL)
                Prefs.putString("portalusername", ClientLoginConfig.PORTAL_USERNAME)
                Prefs.putString("orgId", ClientLoginConfig.APP_ID)
                Prefs.putString("orgUrl", ClientLoginConfig.PORTAL_URL)
                Prefs.putString("appName", ClientLoginConfig.APP_NAME)

                val appInfo = AppInfo()
                // appRoute is rebuilt for the portal URL before client login starts, so later
                // calls that read IOTDelegate.appRoute, such as getInstallationId, target this
                // portal.
                IOTDelegate.appRoute = AppRoute(ClientLoginConfig.PORTAL_URL)
                appInfo.APP_URL = ClientLoginConfig.PORTAL_URL
                IOTDelegate.appRoute?.setAppUrl(ClientLoginConfig.PORTAL_URL)
                IOTDelegate.instance.appUrl = ClientLoginConfig.PORTAL_URL
                IOTDelegate.instance.appId = ClientLoginConfig.APP_ID
                IOTDelegate.instance.appName = ClientLoginConfig.APP_NAME

                // 12. Automatically start client login — no need for client to click twice
                callClientLogin(portalId = portalId)

                // Success is set only after callClientLogin has returned. If that call throws, the
                // catch below sets Error and Success is never published.
                setState {
                    copy(
                        portalValidationState = LoginContract.PortalValidationState.Success(
                            portalId = portalId,
                            portalUrl = portalUrl
                        )
                    )
                }

            } catch (e: Exception) {
                Log.e(TAG, "Error: ${e.message}")

                // The exception's own message is shown when present; otherwise a generic
                // connection message.
                setState {
                    copy(
                        portalValidationState = LoginContract.PortalValidationState.Error(
                            e.message ?: "Unable to connect to the portal. Please check the URL."
                        )
                    )
                }
            }
        }
    }

    /**
     * Starts the client portal login flow via the IAM client SDK, using the portal
     * details held in [ClientLoginConfig], after saving them to Prefs.
     */
    private fun callClientLogin(portalId: String) {
        // config is the ClientLoginConfig object itself, so every read below sees what
        // validatePortalUrl just stored. The login result arrives later in tokenCallBack, which is
        // passed to presentLoginScreen at the end of this method.
        val config = ClientLoginConfig
        Prefs.putString("loginuser", "client")
        // Initialize client SDK with stored config
        IOTDelegate.clientSdk.init(
            config.PORTAL_URL,
            config.REDIRECT_URL,
            config.CLIENT_ID,
            config.PORTAL_ID,
            IOTDelegate.instance.getString(R.string.client_scope),
            config.SERVICE_NAME
        )

        // Called after init so it uses the portal, client and scope just configured. Its result
        // goes to a new ClientLoginUrlCallback, and presentLoginScreen is called right after in
        // the same method.
        IOTDelegate.clientSdk.getIAMAuthUrl(null, ClientLoginUrlCallback())

        // Pre-save portal identity fields to Prefs and build AppInfo
        // before IAM login.
        Prefs.putString("loginuser", "client")
        // Same keys and values that validatePortalUrl wrote a moment earlier.
        Prefs.putString("portalid", config.PORTAL_ID)
        Prefs.putString("domainurl", config.PORTAL_URL)
        Prefs.putString("portalappname", config.APP_NAME)
        Prefs.putString("portalemail", config.PORTAL_EMAIL)
        Prefs.putString("portalusername", config.PORTAL_USERNAME)
        Prefs.putString("orgId", config.APP_ID)
        Prefs.putString("orgUrl", config.PORTAL_URL)
        Prefs.putString("appName", config.APP_NAME)

        val appInfo = AppInfo()
        // appRoute is rebuilt again from config.PORTAL_URL; this is the same URL that
        // validatePortalUrl used.
        IOTDelegate.appRoute = AppRoute(config.PORTAL_URL)
        appInfo.APP_URL = config.PORTAL_URL
        IOTDelegate.appRoute?.setAppUrl(config.PORTAL_URL)
        IOTDelegate.instance.appUrl = config.PORTAL_URL
        IOTDelegate.instance.appId = config.APP_ID
        IOTDelegate.instance.appName = config.APP_NAME

        // Present client portal login screen
        IOTDelegate.clientSdk.presentLoginScreen(
            IOTDelegate.applicationContext().applicationContext,
            tokenCallBack,
            null,
            IOTDelegate.applicationContext().applicationContext.getColor(R.color.purple_200)
        )
    }

    /**
     * Stores the signed-in user's ZUID in Prefs.
     */
    private fun proceedAfterLogin() {
        // The admin IAMOAuth2SDK is queried for the current user in both login flows, including
        // the client flow.
        val account = IAMOAuth2SDK.getInstance(IOTDelegate.instance).getCurrentUser()
        var zuid = ""
        // With no current user an empty value is stored.
        zuid = account?.getZuid()?.toString() ?: ""
        // Overwrites any earlier zuid, so a failed lookup leaves an empty value instead of the
        // previous user's.
        Prefs.putString("zuid", zuid)
    }

}
