/*
 * Loads APP_URL from the stored orgUrl preference once, when an instance is created.
 */
package com.zoho.iot.networkutils

import com.pixplicity.easyprefs.library.Prefs

class AppInfo {
    var APP_URL: String? = null

    init {
        APP_URL = Prefs.getString("orgUrl", "")
    }
}
