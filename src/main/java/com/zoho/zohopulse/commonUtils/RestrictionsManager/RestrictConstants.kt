/*
 * Key names for entries in the application restrictions bundle that RestrictionsManagerUtils
 * reads; a lookup matches only when the bundle key is spelled exactly the same.
 */
package com.zoho.zohopulse.commonUtils.RestrictionsManager

object RestrictConstants {

    const val RESTRICT_CAMERA = "restrict.camera"
    const val RESTRICT_LOGIN = "restrict.login"
    /**
     * Read through getRestrictedValue, which returns this entry as a string.
     */
    const val LOGIN_EMAIL = "login.email"
    const val RESTRICT_COPY = "restrict.copy"
    const val RESTRICT_PRINT = "restrict.print"
    const val RESTRICT_SHARE = "restrict.share"
    const val RESTRICT_SCREEN_CAPTURE = "restrict.screen-capture"
    const val RESTRICT_EXTERNAL_PASTE = "restrict.external-paste"
    const val ENFORCE_PASSCODE = "enforce.passcode"
    const val RESTRICT_DOWNLOAD = "restrict.download"
    const val RESTRICT_LOCATION = "restrict.location-services"

}
