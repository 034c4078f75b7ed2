/*
 * Shows a toast saying broadcast meetings are unsupported in SDK mode, then closes itself straight
 * away.
 */
package com.zoho.zohopulse.main.event

import android.os.Bundle
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.commonUtils.CommonUtilUI

class BroadcastRedirectActivity : ParentActivity() {

    // No-op: broadcast streams are not available in SDK mode.
    fun hideButton(localStreamId: String) {

    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CommonUtilUI.showToast("Broadcast meetings are not supported in SDK mode.")
        // Calling finish inside onCreate closes the activity before any screen of its own is
        // shown.
        finish()
    }
}
