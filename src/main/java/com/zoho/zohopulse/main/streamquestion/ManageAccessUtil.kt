package com.zoho.zohopulse.main.streamquestion

import android.app.Activity
import android.view.View
import com.zoho.zohopulse.commonUtils.LoggerUtil

/**
 * Stand-in for the manage-access screen of a post, which is not part of this code base: written
 * from the question screen's call, it only records the request so the screen keeps running.
 */
object ManageAccessUtil {
    fun gotoManageAccess(activity: Activity, anchorView: View, streamId: String?, streamType: String?) {
        LoggerUtil.Logger("ManageAccessUtil", "manage access for $streamType $streamId from ${activity.localClassName}")
    }
}
