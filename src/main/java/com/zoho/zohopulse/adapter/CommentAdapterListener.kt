package com.zoho.zohopulse.adapter

import android.view.View

/**
 * The host's handlers for a comment row's user name long press, its moderation timeline link and
 * its approve button (written from CommentListAdapter's calls).
 */
interface CommentAdapterListener {
    fun onCommentLongClick(userId: String, name: String)
    fun onOpenModerationTimeline(userName: String, userId: String)
    fun onApprove(view: View)
}
