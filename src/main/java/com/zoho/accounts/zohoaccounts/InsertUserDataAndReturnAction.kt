/*
 * An action that builds a UserData from a user info JSON object and the given account details,
 * then passes it to the listener.
 */
package com.zoho.accounts.zohoaccounts

import org.json.JSONObject

internal class InsertUserDataAndReturnAction  (private val userInfo: JSONObject, private val zuid: String, private val isSSOAccount:Boolean, private val location: String, private val baseURL: String, private val userFetchListener: UserData.UserFetchListener?):() -> Unit{
    override fun invoke(){
        val email = userInfo.optString("Email")
        val displayName = userInfo.optString("Display_Name")
        // Missing Email or Display_Name fields become empty strings through optString. Scopes come
        // from the config, and the user is marked as neither an OAuth login nor custom.
        val currentUser = UserData(zuid, email, displayName, isSSOAccount, location,
            IAMConfig.getInstance().initScopes, baseURL, true, "0", oAuthLogin = false, custom = false)
        userFetchListener?.onSuccess(currentUser)
    }
}
