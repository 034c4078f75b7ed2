package com.zoho.iot.networkutils.ktor

import com.pixplicity.easyprefs.library.Prefs
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK
import com.zoho.iot.IOTDelegate

/**
 * Returns the signed-in user's location only for a stored "admin" login that is still signed in;
 * otherwise it returns an empty string.
 */
fun getDc(): String {
    return if (Prefs.getString("loginuser") == "admin"
        && IAMOAuth2SDK.getInstance(IOTDelegate.applicationContext()).isUserSignedIn)
        IAMOAuth2SDK.getInstance(IOTDelegate.applicationContext()).currentUser!!.location

       else ""

}
