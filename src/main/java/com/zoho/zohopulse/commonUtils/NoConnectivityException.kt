package com.zoho.zohopulse.commonUtils

import com.zoho.zohopulse.R
import com.zoho.zohopulse.volley.AppController
import java.io.IOException

/**
 * An [IOException] that is thrown when there is no network connectivity.
 */
class NoConnectivityException : IOException() {

    /**
     * The message is read through AppController's application context each time it is accessed. It
     * is therefore localized at read time and needs that instance to exist.
     */
    override val message: String
        get() = AppController.getInstance().applicationContext.getString(R.string.network_not_available)
}
