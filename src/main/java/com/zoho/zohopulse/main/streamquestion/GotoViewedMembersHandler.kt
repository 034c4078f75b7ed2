/*
 * Forwards a no-argument callback to the activity's gotoViewedMembersList.
 */
package com.zoho.zohopulse.main.streamquestion

internal class GotoViewedMembersHandler(private val activity: StreamQuestionActivity) : () -> Unit {
    override fun invoke() {
        activity.gotoViewedMembersList()
    }
}
