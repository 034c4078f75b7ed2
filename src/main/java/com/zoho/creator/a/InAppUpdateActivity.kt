/*
 * A base activity whose app-update check and alert methods have empty bodies, so calling them does
 * nothing.
 */
package com.zoho.creator.a

import com.zoho.creator.ui.base.ZCBaseActivity

abstract class InAppUpdateActivity : ZCBaseActivity() {

    fun checkForAppUpdate(alertShowHelper: InAppUpdateAlertShowHelper) {
        // No handling
    }

    fun checkAndShowAppUpdateAlert() {
        // No handling
    }

    fun showPendingAppUpdateAlert() {
        // No handling
    }
}
