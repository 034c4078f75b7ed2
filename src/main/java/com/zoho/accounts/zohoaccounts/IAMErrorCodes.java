/*
 * Lists every error the SDK reports, each with a fixed human-readable description, and lets a
 * reported code carry extra detail. The constants are Java enum singletons, so trace and zuid are
 * mutable state shared by every place that holds the same constant. Setting a trace on
 * device_verification_failed changes what any other holder of that constant reads, and the value
 * stays until the next set.
 */
package com.zoho.accounts.zohoaccounts;

/**
 * Error codes of the sign-in SDK. The server's "error" strings map to the constant of the same
 * name (see Util.getErrorCode). A code may carry the throwable that caused it and, for
 * user_already_logged_in, the zuid of the account that is already signed in.
 */
public enum IAMErrorCodes {
    /**
     * Renaming a constant changes getName() and the server error string it answers to.
     */
    INVALID_OAUTHSCOPE("Invalid Scopes"),
    /**
     * Descriptions are not unique: INVALID_OAUTHTOKEN and invalid_code share text, as do
     * INVALID_OAUTHSCOPE and invalid_scope, so compare constants rather than descriptions.
     */
    INVALID_OAUTHTOKEN("Code Expired (or) Invalid Refresh Token"),
    NETWORK_ERROR("Internet Interrupted"),
    /**
     * The status of a successful IAMToken; fetchToken in IAMOAuth2SDKImpl compares against it to
     * choose between the success callback and handleInvalidToken.
     */
    OK("OK"),
    SSL_ERROR("SSL Handshake error"),
    UNAUTHORISED_DEVICE("UNAUTHORISED DEVICE"),
    UNAUTHORISED_USER("UNAUTHORISED USER"),
    access_denied("Multiple requests failed with same Refresh Token"),
    access_token_limit_reached("Limit for access token reached"),
    activity_closing("Activity closing"),
    app_signature_failed("App signature failed"),
    authorization_failed("Authorization failed"),
    chrome_tab_dismissed("Chrome tab dismissed"),
    close_account("Close account"),
    custom_sign_up_exception("Custom sign up exception"),
    device_lock_authentication_failed("Device lock authentication failed"),
    device_verification_failed("Device verification failed"),
    duplicate_request("Duplicate request"),
    federated_sign_in_failed("Federated sign in failed"),
    general_error("Something went wrong"),
    google_sign_in_authCode_failed("Google sign in authCode failed"),
    google_sign_in_failed("Google sign in failed"),
    google_sign_in_request_code_failed("Google sign in request code failed"),
    iam_network_response_error("Iam network response error"),
    illegal_State_Exception("Illegal State Exception"),
    inactive_refreshtoken("Inactive refreshtoken"),
    inactive_refreshtoken_failed("Inactive refreshtoken failed"),
    inactive_user("Inactive user"),
    invalid_authtoken("Authtoken invalidated"),
    invalid_client("Invalid Client ID (or) client Credentials did not match"),
    invalid_client_secret("Client Secret did not match"),
    invalid_client_type("Invalid client type"),
    invalid_code("Code Expired (or) Invalid Refresh Token"),
    invalid_external_url("Invalid external url"),
    invalid_fcm_token("FCM token is invalid"),
    invalid_grant("Invalid grant type"),
    invalid_json_response("Invalid Json Response"),
    invalid_mobile_code("Refresh token revoked from web, Logout!"),
    invalid_operation_type("Scope does has an invalid operation"),
    invalid_redirect_uri("Invalid Redirect Url configured"),
    invalid_redirection("Invalid redirection"),
    invalid_scope("Invalid Scopes"),
    invalid_timestamp("Invalid timestamp"),
    invalid_timezone("Invalid timezone"),
    limit_reached("Limit reached"),
    main_thread_exception("Main thread exception"),
    no_device_lock_enrolled("No device lock enrolled"),
    no_google_credentials_found("No google credentials found"),
    no_pending_notification("No pending notification"),
    no_user("No User present"),
    nodata("No data in redirection"),
    notification_process_error("Notification process error"),
    null_pointer_exception("Null pointer exception"),
    one_auth_token_fetch_failure("One auth token fetch failure"),
    permission_change_not_allowed("Permission change not allowed"),
    photo_fetch_failed("Photo fetch failed"),
    photo_update_failure("Photo update failure"),
    photo_update_success("Photo update success"),
    refresh_token_limit_reached("Limit for refresh token reached"),
    remote_token_error("Error when getting remote token"),
    rooted_device("Rooted device"),
    scope_already_enhanced("Scope already enhanced in server"),
    scope_enhancement_failed("Scope enhancement Failed"),
    seamless_enhance_failed("Seamless enhance failed"),
    setup_device_lock("Setup device lock"),
    temp_token_not_available("Temp token not available"),
    token_limit_reached("Refresh token limit reached"),
    unauthorized_client("OAuth Client is Invalid"),
    unconfirmed_user("User has not confirmed account for more than 7 days"),
    unconfirmed_user_refresh_failed("Unconfirmed user refresh failed"),
    /**
     * fetchTokensAndLogin sets this constant's zuid to the account already signed in before
     * reporting it.
     */
    user_already_logged_in("User already logged in"),
    user_cancelled("User cancelled"),
    user_change_dc("User change dc"),
    user_feedback("User feedback"),
    user_not_signed_in("User not signed in");

    private final String description;
    /**
     * The last setTrace call wins for every holder of the constant, and nothing in this enum
     * clears it.
     */
    private Throwable trace;
    /**
     * Written through setZuid by fetchTokensAndLogin for user_already_logged_in; like trace, it is
     * shared by all holders of the constant.
     */
    private String zuid;

    IAMErrorCodes(String errorDescription) {
        description = errorDescription;
    }

    /**
     * The declared constant name, for example "invalid_client", not the description; getNewHeader
     * puts it in the header_error entry.
     */
    public String getName() {
        return name();
    }

    public String getDescription() {
        return description;
    }

    public Throwable getTrace() {
        return trace;
    }

    public void setTrace(Throwable trace) {
        this.trace = trace;
    }

    public String getZuid() {
        return zuid;
    }

    public void setZuid(String zuid) {
        this.zuid = zuid;
    }
}
