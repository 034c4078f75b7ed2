/*
 * Runs a logout on an AsyncTask and then reports success to the given listener. doInBackground
 * flags the logout in preferences, clears the app-lock passcode, logs out through the user object
 * or the framework, wipes login and portal preferences, drops analytics data and deletes cached
 * profile pictures. onPostExecute then calls onLogoutSuccess.
 */
package com.zoho.creator.a

import android.content.Context
import android.os.AsyncTask
import android.os.Environment
import android.util.Log
import com.github.orangegangsters.lollipin.lib.managers.LockManager
import com.zoho.creator.a.CreatorOAuthProvider.OAuthLogoutListener
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseUtil
import java.io.File
import kotlinx.coroutines.runBlocking

open class LogoutTask(
    private val zohoUser: ZOHOUser?,
    private val context: Context,
    private val logoutListener: OAuthLogoutListener
) : AsyncTask<Any, Any, Any>() {

    override fun doInBackground(vararg objects: Any?): Any? {

        if (zohoUser != null) {
            ZOHOUser.setZOHOUser(zohoUser)
        }

        val sharedPreferences = context.getSharedPreferences("LoginPreferences", Context.MODE_PRIVATE)
        val sharedPreferencesEditor = sharedPreferences.edit()
        // These values go into "LoginPreferences", which this task never clears, unlike the
        // "Login" file cleared further down.
        sharedPreferencesEditor.putBoolean("IS_INVALID_TICKET_LOGOUT", true)
        zohoUser?.let {
            sharedPreferencesEditor.putString("PREVIOUS_LOGIN_USER_ID", it.zuId)
        }
        sharedPreferencesEditor.apply()

        LockManager.getInstance().getAppLock().setPasscode(null)

        MobileUtil.logOut()

        val login = context.getSharedPreferences("Login", Context.MODE_PRIVATE)

        ZOHOCreator.storeInsIdInPref(context, null)

        // The manual-token flag must be read before the "Login" file is cleared below. Manual
        // tokens are dropped locally through the user object. Otherwise the framework logout is
        // awaited with runBlocking on the worker thread.
        if (login.getBoolean("isAuthTokenEnteredManually", false)) {
            ZOHOUser.setUserCredentialNull()
            zohoUser?.logout()
        } else {
            runBlocking { ZOHOCreator.logout(true) }
        }

        login.edit().clear().apply()
        context.getSharedPreferences("CUSTOMERPORTAL", Context.MODE_PRIVATE)
            .edit().remove("AUTHGEN").apply()

        CreatorJAnalyticsUtil.removeUserInstanceFromAnalytics(zohoUser)

        try {
            val profilePicDir = File(
                Environment.getExternalStorageDirectory(),
                ZCBaseUtil.getUserProfilePicFileLocation(context)
            )

            // listFiles returns null when the directory can't be read. Any exception here is only
            // logged, so the logout still goes on to report success.
            if (profilePicDir.isDirectory && profilePicDir.listFiles() != null) {
                for (imageFile in profilePicDir.listFiles()!!) {
                    imageFile.delete()
                }
            }
        } catch (exp: Exception) {
            Log.e("Mobile_Util", exp.message.orEmpty())
        }

        return null
    }

    override fun onPostExecute(o: Any?) {
        super.onPostExecute(o)
        logoutListener.onLogoutSuccess()
    }
}
