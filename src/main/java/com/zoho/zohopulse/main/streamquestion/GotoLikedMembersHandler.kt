/*
 * Shows the liked-members list. The activity must also be a StreamDetailActivity, or the cast
 * throws ClassCastException.
 */
package com.zoho.zohopulse.main.streamquestion

import com.zoho.zohopulse.main.StreamDetailActivity

internal class GotoLikedMembersHandler(private val activity: StreamQuestionActivity) : () -> Unit {
    override fun invoke() {
        (activity as StreamDetailActivity).gotoLikedMembersList()
    }
}
