package com.zoho.creator.ui.base

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.zoho.creator.framework.interfaces.ZCAppLogoutListener

/**
 * Sign-out callback for the UI SDK's logout: clears the session in the background, then tells the
 * caller's listener once the loader is gone.
 */
class SignOutAsyncCallback(
    private val activity: Activity,
    private val zcAppLogoutListener: ZCAppLogoutListener
) : SignOutUtil.Callback {

    override suspend fun doInBack() {
        ZCBaseUtilKt.signOutSync(activity)
    }

    override fun onPostExecute(alertDialog: AlertDialog?) {
        ZCBaseUtilKt.postSignOutSync(activity)
        alertDialog?.dismiss()
        zcAppLogoutListener.onLogoutSuccess()
    }
}
