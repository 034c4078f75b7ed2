package com.zoho.accounts.zohoaccounts

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.widget.ImageView

import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * A signed-in account as the app sees it: who it is, which data centre and accounts server it
 * signed in through, and the scopes its tokens carry.
 */
class UserData @JvmOverloads constructor(
    @get:JvmName("zuidValue") val zuid: String,
    email: String?,
    var displayName: String?,
    var isSSOAccount: Boolean,
    var location: String?,
    var currScopes: String,
    var accountsBaseURL: String?,
    var isSignedIn: Boolean,
    var appLockStatus: String? = null,
    var isMfaWithBioMetricConfigured: Boolean = false,
    var isMfaSetupCompleted: Boolean = false,
    var oAuthLogin: Boolean = true,
    var custom: Boolean = false
) : java.io.Serializable {
    var email: String = email ?: ""
    var locale: String? = null
    var gender: String? = null
    var firstName: String? = null
    var lastName: String? = null
    var timeZone: String? = null
    var locationMeta: String? = null

    /**
     * The failed token of this user, when its last fetch failed; the account lists offer to fix it.
     */
    @JvmField
    @Transient
    var errorToken: IAMToken? = null

    @JvmField
    var profilePicUpdatedTime: String? = null

    @JvmField
    var profileDataUpdatedTime: String? = null

    /**
     * The form DBHelper reads a stored user in.
     */
    constructor(
        zuid: String, email: String?, displayName: String?, isSSOAccount: Boolean, location: String?,
        currScopes: String?, accountsBaseURL: String?, isSignedIn: Boolean, locale: String?, gender: String?,
        firstName: String?, lastName: String?, timeZone: String?, profilePicUpdatedTime: String?,
        profileDataUpdatedTime: String?, appLockStatus: String?, mfaWithBioMetricConfigured: Boolean,
        mfaSetupCompleted: Boolean, locationMeta: String?
    ) : this(
        zuid, email, displayName, isSSOAccount, location, currScopes ?: "", accountsBaseURL, isSignedIn,
        appLockStatus, mfaWithBioMetricConfigured, mfaSetupCompleted
    ) {
        this.locale = locale
        this.gender = gender
        this.firstName = firstName
        this.lastName = lastName
        this.timeZone = timeZone
        this.profilePicUpdatedTime = profilePicUpdatedTime
        this.profileDataUpdatedTime = profileDataUpdatedTime
        this.locationMeta = locationMeta
    }

    fun getZuid(): String = zuid

    fun getLocationMetaString(): String? = locationMeta

    /**
     * The AccountManager account of an SSO user is named after its email.
     */
    val accountManagerAccName: String
        get() = email

    /**
     * The data centre of this user, read from its accounts server URL; a host that starts with
     * the location code ("in-accounts...") is a prefixed one.
     */
    val dclData: DCLData?
        get() {
            val host = accountsBaseURL?.let { Uri.parse(it).host } ?: return null
            val prefix = location?.lowercase()?.let { "$it-" }
            val isPrefixed = prefix != null && host.startsWith(prefix)
            var baseDomain = if (isPrefixed) host.substring(prefix!!.length) else host
            if (baseDomain.startsWith("accounts.")) baseDomain = baseDomain.substring("accounts.".length)
            return DCLData(location, baseDomain, accountsBaseURL, isPrefixed)
        }

    fun updateTimeZone(context: Context) {
        DBHelper.getInstance(context).updateTimeZone(zuid, timeZone)
    }

    /**
     * Loads the user's profile photo from the accounts server into the view, in the background;
     * the view keeps what it shows when there is no photo.
     */
    fun fetchPhotoForLoginScreen(imageView: ImageView, forLoginScreen: Boolean) {
        val context = imageView.context.applicationContext
        Thread {
            try {
                val token = IAMOAuth2SDK.getInstance(context).getToken(this)
                if (token.status != IAMErrorCodes.OK) return@Thread
                val request = Request.Builder()
                    .url(URLUtils.getPhotoUrl(context, this))
                    .header("Authorization", "Zoho-oauthtoken " + token.token)
                    .build()
                OkHttpClient().newCall(request).execute().use { response ->
                    val bytes = response.body?.bytes() ?: return@Thread
                    val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: return@Thread
                    Handler(Looper.getMainLooper()).post { imageView.setImageBitmap(bitmap) }
                }
            } catch (e: Exception) {
                LogUtil.sendLogs(e, context)
            }
        }.start()
    }

    override fun toString(): String {
        return "UserData(zuid=$zuid, email=$email, location=$location, isSSOAccount=$isSSOAccount, isSignedIn=$isSignedIn)"
    }

    interface UserFetchListener {
        fun onSuccess(userData: UserData)
        fun onFailed(errorCode: IAMErrorCodes)
    }
}
