package com.zoho.zohopulse.main.townhall

/** Navigates to the liked-members screen. */
internal class GotoLikedMembersHandler(private val activity: TownhallQuestionActivity) : () -> Unit {
    /**
     * Navigation is handled by the activity; this only forwards the call.
     */
    override fun invoke() {
        activity.gotoLikedMembersList()
    }
}
