/*
 * Handles the result of the account-closing request started from PrivacySettingsFragment. On
 * completion it runs the logout cleanup against the fragment's activity. On failure it shows a
 * generic error toast only when the fragment's isCloseAccountClicked flag is set, and it logs any
 * exception.
 */
package com.zoho.zohopulse.main.settings

import android.app.Activity
import android.os.Bundle

import com.zoho.zohopulse.R
import com.zoho.zohopulse.callback.IAMSupportCallback
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.PrintStackTrack

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class CloseAccountCallback(val fragment: PrivacySettingsFragment) : IAMSupportCallback {
    override fun onTokenFetchInitiated() {

    }

    override fun onTokenFetchCompleted(bundle: Bundle?) {

        // Launching on Dispatchers.Main runs the logout on the UI thread, whichever thread
        // delivers this callback. requireActivity throws if the fragment has been detached by
        // then.
        CoroutineScope(Dispatchers.Main).launch {
            CommonUtils().afterLogoutSuccess(fragment.requireActivity())
        }
    }

    override fun onTokenFetchFailed(e: java.lang.Exception?, name: String?, desc: String?) {
        if (fragment.isCloseAccountClicked) {
            // No toast appears when there is no exception, when it has no message, or when its
            // message contains "No Exception".
            if (e != null && e.message != null && !e.message!!.contains("No Exception")) {
                CommonUtilUI.showToast(fragment.getString(R.string.something_went_wrong))
            }
        }
        if (e != null)
            PrintStackTrack.printStackTrack(e)
    }


}
