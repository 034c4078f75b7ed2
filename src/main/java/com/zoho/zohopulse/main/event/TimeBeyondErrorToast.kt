/*
 * Shows the time_beyond_error app toast through CommonUtilUI for ConnectEventSingleViewActivity
 * whenever show is called.
 */
package com.zoho.zohopulse.main.event

import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.CommonUtilUI

class TimeBeyondErrorToast(private val activity: ConnectEventSingleViewActivity) {
    fun show() {
        CommonUtilUI(activity).showAppToast(
            activity.getString(
                R.string.time_beyond_error
            )
        )
    }
}
