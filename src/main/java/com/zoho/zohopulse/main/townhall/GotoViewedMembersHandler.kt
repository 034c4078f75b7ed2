package com.zoho.zohopulse.main.townhall

/** Navigates to the viewed-members screen. */
internal class GotoViewedMembersHandler(private val activity: TownhallQuestionActivity) : () -> Unit {
    /**
     * Navigation is handled by the activity; this only forwards the call.
     */
    override fun invoke() {
        activity.gotoViewedMembersList()
    }
}
