/*
 * Supplies tokens for automation runs by fetching one from a configured token URL for a configured
 * user name, caching it in memory and in the "Login" shared preferences, and renewing it once it
 * expires. init must run first: it loads the URL and user name from preferences and decides the
 * signed-in state, and getNewAutomationToken dereferences both with !!. getToken restores the
 * cached token from preferences when memory is empty and checks expiry against the device clock
 * shifted by a stored client–server gap. Most other provider operations return fixed values or do
 * nothing.
 */
package com.zoho.creator.a

import android.app.Activity
import android.content.Context
import android.util.Log
import com.zoho.creator.a.android.app.ZCreatorBaseApplication
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.BasicNameValuePair
import com.zoho.creator.framework.utils.ZCURL
import com.zoho.creator.framework.utils.ZOHOCreator
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import org.json.JSONException
import org.json.JSONObject

class AutomationOAuthProvider private constructor() : CreatorOAuthProvider {
    companion object {
        val INSTANCE: CreatorOAuthProvider
            get() =  throw RuntimeException("Unknown Provider is getting initialized in SDK")

        private val _INSTANCE: CreatorOAuthProvider = AutomationOAuthProvider()

        private const val TAG = "Automation AuthProvider"
        /**
         * Preference keys for the cached token state; clearAutomationAccessToken removes exactly
         * these four, leaving the URL and user name entries in place.
         */
        private const val AUTOMATION_AUTH_TOKEN = "automationAuthtoken"
        private const val AUTOMATION_TOKEN_GENERATED_TIME = "automationTokenGeneratedTime"
        private const val AUTOMATION_TOKEN_EXPIRY_TIME = "automationTokenExpiryTime"
        private const val AUTOMATION_CLIENT_SERVER_TIME_GAP = "automationClientServerTimeGap"
    }

    private var isUserSignedIn = false
    private var automationAuthtoken: String? = null
    /**
     * Server-clock epoch milliseconds parsed from the token response; 0 means unknown, which makes
     * getToken fetch a new token.
     */
    private var tokenExpiryTimestamp: Long = 0
    /**
     * Client clock minus server clock in milliseconds, added to the expiry so it can be compared
     * with System.currentTimeMillis().
     */
    private var clientServerTimeGap: Long = 0
    private var tokenGeneratedTimestamp: Long = 0
    private var automationUserName: String? = null
    private var automationTokenUrl: String? = null

    override suspend fun getToken(context: Context): String? {
        // When memory holds no token (first call or after init), all four values are restored from
        // preferences; missing keys give null and zeros.
        if (automationAuthtoken.isNullOrEmpty()) {
            val preferences = context.getSharedPreferences("Login", Context.MODE_PRIVATE)
            automationAuthtoken = preferences.getString(AUTOMATION_AUTH_TOKEN, null)
            tokenGeneratedTimestamp = preferences.getLong(AUTOMATION_TOKEN_GENERATED_TIME, 0L)
            tokenExpiryTimestamp = preferences.getLong(AUTOMATION_TOKEN_EXPIRY_TIME, 0L)
            clientServerTimeGap = preferences.getLong(AUTOMATION_CLIENT_SERVER_TIME_GAP, 0L)
        }
        // Example: an expiry of 10:00:00 server time with a gap of +5000 ms renews the token once
        // the device clock passes 10:00:05. With nothing stored, expiry and gap are 0, so any
        // current time forces a fetch.
        if (System.currentTimeMillis() > (tokenExpiryTimestamp + clientServerTimeGap)) {
            return getNewAutomationToken(context)
        }
        return automationAuthtoken
    }

    override fun enhanceToken(context: Context, callback: CreatorOAuthProvider.OAuthTokenCallback?, newScopes: String?) {
        // Scopes cannot be enhanced here; the callback always receives null, and a null callback
        // throws.
        callback!!.onTokenFetchComplete(null)
    }

    /**
     * Requests a fresh token, updates the in-memory fields and persists them; init must have set
     * the URL and user name, otherwise the !! calls throw.
     */
    private suspend fun getNewAutomationToken(context: Context): String? {
        try {
            val dataPairs: MutableList<BasicNameValuePair> = ArrayList()
            dataPairs.add(BasicNameValuePair("serURL", ZCURL.getCreatorServerURL()));
            val result = ZOHOCreator.getAuthtokenForAutomation(automationTokenUrl!!, automationUserName!!, dataPairs)
            val resultJsonObject = JSONObject(result)
            // The first 16 characters of the returned oauthtoken are dropped before use.
            val automationToken = resultJsonObject.getString("oauthtoken").substring(16)
            // Uses the device default time zone and locale; since all three server times are
            // parsed the same way, any zone offset lands in the gap and cancels out in getToken's
            // expiry check.
            val format = SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
            // Taken right after the response arrives so the gap compares both clocks at nearly the
            // same moment.
            val clientGeneratedAt = System.currentTimeMillis()
            val expiryTimeStamp = format.parse(resultJsonObject.getString("tokenExpiryTimeStamp"))
            val tokenGeneratedTime = format.parse(resultJsonObject.getString("tokenGeneratedTimeStamp"))
            val serverGeneratedAt = format.parse(resultJsonObject.getString("currentSystemTime"))

            //Setting instance variables
            automationAuthtoken = automationToken
            tokenGeneratedTimestamp = tokenGeneratedTime.time
            tokenExpiryTimestamp = expiryTimeStamp.time
            // Example: the device reads 12:00:03 while the server reports 12:00:00, giving a gap
            // of 3000 ms.
            clientServerTimeGap = clientGeneratedAt - serverGeneratedAt.time

            //Saving the token in shared preference
            val preferences = context.getSharedPreferences("Login", Context.MODE_PRIVATE)
            val editor = preferences.edit()
            editor.putString(AUTOMATION_AUTH_TOKEN, automationAuthtoken);
            editor.putLong(AUTOMATION_TOKEN_GENERATED_TIME, tokenGeneratedTimestamp);
            editor.putLong(AUTOMATION_TOKEN_EXPIRY_TIME, tokenExpiryTimestamp);
            editor.putLong(AUTOMATION_CLIENT_SERVER_TIME_GAP, clientServerTimeGap);
            // apply writes asynchronously; the in-memory fields already hold the new values for
            // this process.
            editor.apply()

            return automationToken
        } catch (jsonException: JSONException) {
            Log.e("JSON Exception", jsonException.message!!)
            throw ZCException(context.resources.getString(R.string.commonerror_erroroccured), 2, "JSON Parsing exception")
        } catch (parseException: ParseException) {
            Log.e("Parse Exception", parseException.message!!)
            throw ZCException(context.resources.getString(R.string.commonerror_erroroccured), 2, "Response value Parsing exception")
        }
    }


    /**
     * Clears token state in memory and preferences and marks the user signed out; the
     * Automation_URL and Automation_UserName entries stay stored.
     */
    private fun clearAutomationAccessToken(context: Context) {
        automationAuthtoken = null
        tokenGeneratedTimestamp = 0L
        tokenExpiryTimestamp = 0L
        clientServerTimeGap = 0L
        automationTokenUrl = null
        automationUserName = null
        isUserSignedIn = false
        val preferences = context.getSharedPreferences("Login", Context.MODE_PRIVATE)
        val editor = preferences.edit()
        editor.remove(AUTOMATION_AUTH_TOKEN)
        editor.remove(AUTOMATION_TOKEN_GENERATED_TIME)
        editor.remove(AUTOMATION_TOKEN_EXPIRY_TIME)
        editor.remove(AUTOMATION_CLIENT_SERVER_TIME_GAP)
        editor.apply()
    }

    override fun getInitScopes(context: Context): String {
        return ZCreatorBaseApplication.delegate.zconfig.getOAuthScopes()
    }

    override fun init(context: Context) {
        // Missing entries default to empty strings, which leave the user signed out.
        automationTokenUrl = context.getSharedPreferences("Login", Context.MODE_PRIVATE).getString("Automation_URL", "")
        automationUserName = context.getSharedPreferences("Login", Context.MODE_PRIVATE).getString("Automation_UserName", "")
        // Dropping the cached token makes the next getToken reload it from preferences.
        automationAuthtoken = null
        // Signed in only when both the URL and the user name are non-empty.
        isUserSignedIn = automationTokenUrl!!.isNotEmpty() && !automationUserName.isNullOrEmpty()
    }

    override fun isUserSignedIn(context: Context): Boolean {
        return isUserSignedIn
    }

    override fun logOutFromApp(context: Context, creatorOnLogoutListener: CreatorOAuthProvider.OAuthLogoutListener?) {
        clearAutomationAccessToken(context)
        // Runs after the state is cleared; the listener must be non-null.
        creatorOnLogoutListener!!.onLogoutSuccess()
    }

    override fun checkAndLogout(context: Context): Boolean {
        return false
    }

    override fun setZohoUserFromUserData(context: Context) {
        try {
            // Installs a user whose fields are all empty.
            ZOHOUser.setZOHOUser(ZOHOUser("","",ArrayList(1),"",""))
        } catch (e: ZCException) {
            Log.e(AutomationOAuthProvider.TAG, e.message!!)
        }
    }

    override fun getCreatorErrorCodeMapping(iamErrorObj: Any): CreatorOAuthProvider.OAuthErrorCode? {
        return null
    }

    override fun handleRedirection(activity: Activity) {
        return
    }

    override fun transformURL(context: Context, urlToTransform: String?): String? {
        return urlToTransform
    }

    override fun initWithBaseURL(context: Context, oAuthInfo: CreatorOAuthInfo?) {
    }

    override suspend fun handleUnConfirmedUser(context: Context): String? {
        return null
    }

    override fun presentAccountChooser(
        activity: Activity,
        callback: CreatorOAuthProvider.OAuthTokenCallback?,
        authtoken: String?
    ) {
    }

    override fun changeToCNSetup(context: Context, isCNSetup: Boolean) {
    }
}
