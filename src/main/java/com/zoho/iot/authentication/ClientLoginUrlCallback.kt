/*
 * Receives the login URL callback and only logs the URL at error level.
 */
package com.zoho.iot.authentication

import com.zoho.accounts.clientframework.UrlCallback

internal class ClientLoginUrlCallback: UrlCallback {
    override fun onSuccess(url: String) {
        com.zoho.iot.utils.Log.e("IAMURL","----"+url)
    }
}
