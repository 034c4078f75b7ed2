/*
 * Reports the activity's current post only when streamId passes isNotNullorEmpty; the non-null
 * assertion inside relies on that check.
 */
package com.zoho.zohopulse.main.streamquestion

import com.zoho.zohopulse.commonUtils.isNotNullorEmpty

internal class ReportPostHandler(private val activity: StreamQuestionActivity) : () -> Unit {
    override fun invoke() {
        if (activity.streamId.isNotNullorEmpty()) {
            activity.reportPost(activity.streamId!!)
        }
    }
}
