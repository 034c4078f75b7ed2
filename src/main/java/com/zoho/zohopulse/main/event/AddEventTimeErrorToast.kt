/*
 * Shows the activity's time_beyond_error message as an app toast whenever show is called.
 */
package com.zoho.zohopulse.main.event

import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.CommonUtilUI

internal class AddEventTimeErrorToast(private val activity: ConnectEventSingleViewActivity) {

    fun show() {
        CommonUtilUI(activity).showAppToast(activity.getString(R.string.time_beyond_error))
    }
}
