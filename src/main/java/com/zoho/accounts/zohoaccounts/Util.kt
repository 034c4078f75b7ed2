package com.zoho.accounts.zohoaccounts

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Looper
import android.util.TypedValue

/**
 * Small helpers of the sign-in SDK: error-code lookup, the headers every call sends, app and
 * thread facts.
 */
internal object Util {

    /**
     * The constant named like the server's error string, case-insensitively; general_error for
     * any other string.
     */
    @JvmStatic
    fun getErrorCode(errorName: String?): IAMErrorCodes {
        if (errorName != null) {
            for (errorCode in IAMErrorCodes.values()) {
                if (errorCode.getName().equals(errorName, ignoreCase = true)) {
                    return errorCode
                }
            }
        }
        return IAMErrorCodes.general_error
    }

    /**
     * The error for a caught exception: NETWORK_ERROR for I/O failures, SSL_ERROR for SSL ones,
     * the matching code when the message names one; the exception is kept as its trace.
     */
    @JvmStatic
    fun getErrorCode(exception: Throwable?): IAMErrorCodes {
        val errorCode = when (exception) {
            is javax.net.ssl.SSLException -> IAMErrorCodes.SSL_ERROR
            is java.io.IOException -> IAMErrorCodes.NETWORK_ERROR
            is NullPointerException -> IAMErrorCodes.null_pointer_exception
            is IllegalStateException -> IAMErrorCodes.illegal_State_Exception
            else -> getErrorCode(exception?.message)
        }
        errorCode.trace = exception
        return errorCode
    }

    @JvmStatic
    fun getNoUserErrorCode(traceId: String?): IAMErrorCodes {
        val errorCode = IAMErrorCodes.no_user
        errorCode.trace = Throwable(traceId)
        return errorCode
    }

    @JvmStatic
    fun isMainThread(): Boolean = Looper.getMainLooper().isCurrentThread

    /**
     * The headers every call to the accounts server carries: who the app is and, once the
     * server has given one, the device id.
     */
    @JvmStatic
    fun getHeaderParam(context: Context): HashMap<String, String> {
        val headers = HashMap<String, String>()
        headers["X-Client-Id"] = IAMConfig.getInstance().cid ?: ""
        headers["X-Mobile-App-Name"] = getAppName(context)
        headers["X-Mobile-App-Version"] = getAppVersion(context)
        headers["User-Agent"] = "IAMOAuth2SDK Android/${Build.VERSION.RELEASE} ${context.packageName}"
        DeviceIDHelper.getDeviceId(context)?.let { headers["X-Device-Id"] = it }
        return headers
    }

    @JvmStatic
    fun getHeader(context: Context, authToken: String): HashMap<String, String> {
        val headers = getHeaderParam(context)
        headers["Authorization"] = "Zoho-oauthtoken $authToken"
        return headers
    }

    /**
     * True when this app is the SSO (OneAuth) app itself.
     */
    @JvmStatic
    fun isOneAuth(context: Context): Boolean {
        return context.packageName == IAMConfig.getInstance().getSsoPackageName(true)
    }

    @JvmStatic
    fun getAppName(context: Context): String {
        return context.applicationInfo.loadLabel(context.packageManager).toString()
    }

    @JvmStatic
    fun getAppVersion(context: Context): String {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }

    @JvmStatic
    @Suppress("DEPRECATION")
    fun getAppVersionCode(context: Context?): Int {
        if (context == null) return 0
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            0
        }
    }

    /**
     * True when this app is signed like the SSO app, which SSO tokens are only handed to.
     */
    @JvmStatic
    fun isSameAppSignatures(context: Context): Boolean {
        return try {
            context.packageManager.checkSignatures(
                context.packageName,
                IAMConfig.getInstance().getSsoPackageName(true)
            ) == PackageManager.SIGNATURE_MATCH
        } catch (e: Exception) {
            LogUtil.sendLogs(e, context)
            false
        }
    }

    /**
     * "a=1&b=2" as a map; pairs without exactly one "=" are skipped.
     */
    @JvmStatic
    fun getParamMap(paramString: String?): HashMap<String, String> {
        val map = HashMap<String, String>()
        if (paramString != null && paramString.isNotBlank()) {
            for (pair in paramString.split("&")) {
                val keyValue = pair.split("=")
                if (keyValue.size == 2) {
                    map[keyValue[0]] = keyValue[1]
                }
            }
        }
        return map
    }

    @JvmStatic
    fun convertDpToPx(context: Context, dp: Float): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)
    }

    @JvmStatic
    fun getAccountFromAccountManager(accountType: String, context: Context): Account? {
        return try {
            AccountManager.get(context).getAccountsByType(accountType).firstOrNull()
        } catch (e: SecurityException) {
            LogUtil.sendLogs(e, context)
            null
        }
    }

    @JvmStatic
    fun removeCurrentUser(user: ZohoUser, context: Context) {
        val impl = IAMOAuth2SDKImpl.getInstance(context)
        if (impl.currentUser != null && impl.currentUser?.zuid == user.user.ZUID) {
            impl.currentUser = null
        }
    }

    /**
     * Keys kept in the plain preferences by older versions move to the encrypted store.
     */
    @JvmStatic
    fun migratePublicAndPrivateKeysFromSharedPreference(context: Context) {
        PreferenceHelper.migrateToEncryptedSharedPref(context, "publickey")
        PreferenceHelper.migrateToEncryptedSharedPref(context, "privatekey")
    }

    /**
     * True while a cached MICS payload is still valid.
     */
    @JvmStatic
    fun checkForPayloadExpiry(micsTable: com.zoho.accounts.zohoaccounts.database.MicsTable?): Boolean {
        return micsTable != null && micsTable.expiry > System.currentTimeMillis()
    }

    @JvmStatic
    fun isValidToken(token: InternalIAMToken?): Boolean {
        return token?.token != null && !token.hasExpired(false)
    }

    @JvmStatic
    fun isValidHeader(headers: Map<String, String>?): Boolean {
        return headers != null && !headers.containsKey("header_error")
    }
}
