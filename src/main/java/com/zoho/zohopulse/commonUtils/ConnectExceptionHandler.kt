/*
 * Base exception with an overridable numeric type, default 16, and a localized generic message
 * hint.
 */
package com.zoho.zohopulse.commonUtils

import com.zoho.zohopulse.R
import com.zoho.zohopulse.volley.AppController

open class ConnectExceptionHandler : Exception() {
    open val type: Int = 16
    open val messageHint: String = AppController.getInstance().applicationContext.getString(R.string.something_went_wrong)
}
