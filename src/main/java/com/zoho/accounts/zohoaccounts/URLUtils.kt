/*
 * Builds the request and page URLs the sign-in SDK sends to the accounts server. Each builder
 * passes the user's accounts base URL, or for user-less calls the configured one, through base,
 * adds a fixed path and, for most, passes a parameter map through appendParamMap, which drops null
 * values. A few methods return only a path without any base, and two build a JSON of device
 * details, one of them encrypted with CryptoUtil.
 */
package com.zoho.accounts.zohoaccounts

import android.content.Context
import android.net.Uri
import android.os.Build
import org.json.JSONObject

/**
 * The accounts-server URLs of the sign-in SDK. Each is built on the accounts base URL of the
 * user (or, before sign-in, the one IAMOAuth2SDK.init was given).
 */
internal object URLUtils {

    @JvmStatic
    fun appendParamMap(uri: Uri, params: Map<String, String?>): Uri {
        // Each pair with a value is appended as a query parameter, encoded by Uri.Builder, after
        // any the URI already has; a pair whose value is null is left out rather than sent empty.
        val builder = uri.buildUpon()
        for ((key, value) in params) {
            if (key != null && value != null) {
                builder.appendQueryParameter(key, value)
            }
        }
        return builder.build()
    }

    private fun base(accountsBaseURL: String?): String {
        // A null base falls back to the one in IAMConfig, then to an empty string, giving a
        // relative path; trailing slashes are trimmed so a base ending in / plus /oauth/v2/token
        // does not give a double slash.
        return (accountsBaseURL ?: IAMConfig.getInstance().accountsBaseUrl ?: "").trimEnd('/')
    }

    @JvmStatic
    fun getBaseUrl(context: Context?, user: UserData?): String = base(user?.accountsBaseURL)

    /**
     * The token, revoke and scope-enhance endpoints share this base and differ only in their path.
     */
    @JvmStatic
    fun getIAMOAuthTokenURL(accountsBaseURL: String?): String = base(accountsBaseURL) + "/oauth/v2/token"

    @JvmStatic
    fun getRevokeTokenURL(accountsBaseURL: String?): String = base(accountsBaseURL) + "/oauth/v2/token/revoke"

    @JvmStatic
    fun getScopeTokenUrl(accountsBaseURL: String?): String = base(accountsBaseURL) + "/oauth/v2/token/scopeenhance"

    @JvmStatic
    fun getIAMOAuthURL(accountsBaseURL: String?, params: Map<String, String?>): String {
        return appendParamMap(Uri.parse(base(accountsBaseURL) + "/oauth/v2/mobile/auth"), params).toString()
    }

    @JvmStatic
    fun getUnconfirmedUserUrl(context: Context, accountsBaseURL: String?, uncToken: String?): String {
        return appendParamMap(
            Uri.parse(base(accountsBaseURL) + "/oauth/v2/mobile/unconfirmed"),
            mapOf("unc_token" to uncToken, "redirect_uri" to IAMConfig.getInstance().redirectUrl)
        ).toString()
    }

    @JvmStatic
    fun getInactiveRefreshTokenUrl(accountsBaseURL: String?, incToken: String?): String {
        return appendParamMap(
            Uri.parse(base(accountsBaseURL) + "/oauth/v2/mobile/inactive/token"),
            mapOf("inc_token" to incToken, "redirect_uri" to IAMConfig.getInstance().redirectUrl)
        ).toString()
    }

    @JvmStatic
    fun getDeviceVerifyURL(fcmToken: String?, accountsBaseURL: String?): String {
        return appendParamMap(Uri.parse(base(accountsBaseURL) + "/api/v1/device/verify"), mapOf("fcm_token" to fcmToken)).toString()
    }

    /**
     * Both Google-native URLs pass null to base, so they are always built on the base URL from
     * IAMConfig rather than a user's.
     */
    @JvmStatic
    fun getIAMAuthTokenUrlForGoogleNative(): String = base(null) + "/accounts/op/native/token"

    @JvmStatic
    fun getIAMOAuthTokenUrlForGoogleNative(params: Map<String, String?>): String {
        return appendParamMap(Uri.parse(base(null) + "/oauth/v2/mobile/auth"), params).toString()
    }

    @JvmStatic
    fun getPhotoUrl(context: Context, user: UserData?): String = base(user?.accountsBaseURL) + "/file/v1/user/self/photo"

    @JvmStatic
    fun getUpdateProfileURL(accountsBaseURL: String?): String = base(accountsBaseURL) + "/api/v1/user/self"

    @JvmStatic
    fun getVerifyPushUrl(context: Context, user: UserData, sessionToken: String, params: Map<String, String?>): String {
        // The session token becomes the last path segment, appended as given.
        return appendParamMap(Uri.parse(base(user.accountsBaseURL) + "/api/v1/user/self/push/" + sessionToken), params).toString()
    }

    @JvmStatic
    fun getSyncUrl(context: Context, user: UserData, params: Map<String, String?>): String {
        return appendParamMap(Uri.parse(base(user.accountsBaseURL) + "/oauth/v2/mobile/sync"), params).toString()
    }

    @JvmStatic
    fun getDeviceDetailsUrl(context: Context, user: UserData, params: Map<String, String?>): String {
        return appendParamMap(Uri.parse(base(user.accountsBaseURL) + "/oauth/v2/mobile/device"), params).toString()
    }

    @JvmStatic
    fun getMicsNotificationURL(context: Context, user: UserData, params: Map<String, String?>): String {
        return appendParamMap(Uri.parse(base(user.accountsBaseURL) + "/api/v1/user/self/mics/notification"), params).toString()
    }

    /**
     * These three return only a path or fragment, with no base URL in front.
     */
    @JvmStatic
    fun getAddSecondaryMailURL(): String = "/u/h#profile/personal/emails"

    @JvmStatic
    fun getReAuthURL(): String = "/reauth"

    @JvmStatic
    fun getCloseAccountURL(): String = "/u/h#settings/closeaccount"

    @JvmStatic
    fun getTempTokenForPresentingWebPage(accountsBaseURL: String?): String = base(accountsBaseURL) + "/oauth/v2/token/internal/web"

    @JvmStatic
    fun getOpenWebPageURL(accountsBaseURL: String?, token: String?, endPoint: String?, extraParams: Map<String, String?>?): String {
        val params = HashMap<String, String?>()
        extraParams?.let { params.putAll(it) }
        // Set after extraParams is copied, so temp_token and redirect_url override any keys of the
        // same name there; as a HashMap is used, the order of query parameters is not fixed.
        params["temp_token"] = token
        params["redirect_url"] = endPoint
        return appendParamMap(Uri.parse(base(accountsBaseURL) + "/oauth/v2/mobile/web/session"), params).toString()
    }

    /**
     * Works as getOpenWebPageURL does, with action_id added and also overriding extraParams, but
     * on the web reauth path.
     */
    @JvmStatic
    fun getOpenReAuthPageURL(accountsBaseURL: String?, token: String?, actionId: String?, endPoint: String?, extraParams: Map<String, String?>?): String {
        val params = HashMap<String, String?>()
        extraParams?.let { params.putAll(it) }
        params["temp_token"] = token
        params["action_id"] = actionId
        params["redirect_url"] = endPoint
        return appendParamMap(Uri.parse(base(accountsBaseURL) + "/oauth/v2/mobile/web/reauth"), params).toString()
    }

    @JvmStatic
    fun getWebPageUrlWithTempToken(accountsBaseURL: String?, token: String?): String {
        return appendParamMap(Uri.parse(base(accountsBaseURL) + "/oauth/v2/mobile/web/session"), mapOf("temp_token" to token)).toString()
    }

    @JvmStatic
    fun getActivationTokenForHandShakeUrl(accountsBaseURL: String?, handshakeId: String?): String {
        return base(accountsBaseURL) + "/api/v1/device/handshake/" + handshakeId
    }

    /**
     * The device facts the server checks a sign-in against, encrypted for it.
     */
    @JvmStatic
    fun getAppVerifyParams(context: Context): String {
        val json = JSONObject()
        json.put("deviceModel", Build.MODEL)
        json.put("packageName", context.packageName)
        json.put("devicebrand", Build.BRAND)
        // deviceName joins model and brand with no separator between them.
        json.put("deviceName", Build.MODEL + Build.BRAND)
        // The timestamp is the device clock in epoch milliseconds.
        json.put("timestamp", System.currentTimeMillis())
        // When encryptWithAES returns null, an empty string is returned in its place.
        return CryptoUtil.encryptWithAES(json.toString()) ?: ""
    }

    @JvmStatic
    fun getAppVerifyParamsForUpdateDeviceDetails(context: Context): String {
        val json = JSONObject()
        json.put("deviceModel", Build.MODEL)
        json.put("packageName", context.packageName)
        json.put("osVersion", Build.VERSION.RELEASE)
        json.put("appVersion", Util.getAppVersion(context))
        // Unlike getAppVerifyParams, this JSON is returned unencrypted and carries no timestamp.
        return json.toString()
    }
}
