/*
 * Holds string keys and fixed values shared across the SDK: OAuth request and response parameter
 * names, token field names, device and account keys, intent extra names, header prefixes and the
 * Google sign-in request code. All are compile-time constants, so changing a value changes that
 * key for every caller at once.
 */
package com.zoho.accounts.externalportal;

public class IAMConstants {
    public static final String CLIENT_ID = "client_id";

    public static final String CODE = "code";

    public static final String APP_VERIFIER = "app_verifier";

    public static final String GRANT_TYPE = "grant_type";

    public static final String REDIRECT_URI = "redirect_uri";

    /**
     * ACCESS_TOKEN, EXPIRES_IN, REFRESH_TOKEN and TOKEN_TYPE are the keys the IAMOAuth2Token
     * string constructor reads, and its toString writes the same literal names, so both sides must
     * stay in step.
     */
    public static final String ACCESS_TOKEN = "access_token";

    public static final String CLIENT_SECRET = "client_secret";

    public static final String SCOPE = "scope";

    public static final String RESPONSE_TYPE = "response_type";

    public static final long TIMEOUT_TO_FETCH_TOKEN = 60000;

    public static final String TOKEN_TYPE = "token_type";

    public static final String TIMESTAMP = "timestamp";

    public static final String REFRESH_TOKEN = "refresh_token";

    public static final String EXPIRES_IN = "expires_in";

    public static final String REASON = "reason";

    public static final String CURRENT_ZUID = "current_zuid";

    public static final String CURRENT_PORTAL_ID = "current_portal_Id";

    public static final String STATUS = "status";

    public static final String UPDATE_SCOPES = "update_scopes";

    public static final String SCOPES = "scopes";

    public static final String UPDATE_SCOPES_TOKEN = "update_scopes_token";

    public static final String DEVICE_MODEL = "deviceModel";

    public static final String DEVICE_NAME = "deviceName";

    public static final String DEVICE_BRAND = "devicebrand";

    public static final String LOGIN_PARAMS = "login_params";

    public static final String MIGRATION_FINISHED = "migration_finished";

    public static final String MIGRATION_1_2 = "migration_3_4";

    public static final String ENHANCE_TOKEN = "enhance_token";

    public static final String DATA = "com.zoho.accounts.data";

    public static final String  FAILURE = "failure";

    static final String  AUTHORIZATION = "authorization";

    /**
     * The trailing space lets a token be appended directly to form the authorization header value.
     */
    public static final String  AUTHORIZATION_TOKEN_PREFIX = "Zoho-oauthtoken ";

    /**
     * The trailing space serves the same purpose as in AUTHORIZATION_TOKEN_PREFIX.
     */
    static final String  BEARER = "Bearer ";

    public static final String SERVICE_NAME = "servicename";

    public static final String IAM_CID = "IAM_CID";

    public static final String EXTRAS_PARAMS = "params";

    public static final String SCOPE_ENHANCED = "scope_enhanced";

    public static final String PACKAGE_NAME = "packageName";

    public static final String ERROR = "error";

    public static final String SERVICE_URL = "serviceurl";

    public static final String EXTRA_COLOR = "com.zoho.accounts.color";

    public static final String EXTRA_URL = "com.zoho.accounts.url";

    public static final String SCOPE_ALREADY_ENHANCED = "scope_already_enhanced";

    public static final String IS_CUSTOM_WEB_VIEW= "is_custom_web_view";

    /**
     * Despite its spaces, this value is only an intent extra key; GoogleSigninActivitys reads the
     * client ID stored under it.
     */
    public static final String GOOGLE_CLIENT_ID = "google client id";

    /**
     * GoogleSigninActivitys passes this to startActivityForResult and checks for it in
     * onActivityResult, where any other code is treated as a failure.
     */
    public static final int GOOGLE_SIGN_IN_REQUEST_CODE = 1002;

}
