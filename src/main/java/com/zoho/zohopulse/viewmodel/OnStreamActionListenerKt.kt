/*
 * Pairs each of eight toggle-style StreamActions with its opposite. Applying reverse() twice
 * returns any of these sixteen actions unchanged. Any other action maps to NONE.
 */
package com.zoho.zohopulse.viewmodel

/**
 * For example, LIKE.reverse() is UNLIKE and UNLIKE.reverse() is LIKE. UPVOTE and DOWNVOTE are not
 * paired, so each gives NONE, and setting NONE as selectedAction only logs.
 */
fun StreamAction.reverse(): StreamAction {
    return when (this) {
        StreamAction.LIKE -> StreamAction.UNLIKE
        StreamAction.UNLIKE -> StreamAction.LIKE
        StreamAction.FOLLOW -> StreamAction.UNFOLLOW
        StreamAction.UNFOLLOW -> StreamAction.FOLLOW
        StreamAction.BOOKMARK -> StreamAction.REMOVE_BOOKMARK
        StreamAction.REMOVE_BOOKMARK -> StreamAction.BOOKMARK
        StreamAction.READ_LATER -> StreamAction.REMOVE_READ_LATER
        StreamAction.REMOVE_READ_LATER -> StreamAction.READ_LATER
        StreamAction.ENABLE_COMMENT -> StreamAction.DISABLE_COMMENT
        StreamAction.DISABLE_COMMENT -> StreamAction.ENABLE_COMMENT
        StreamAction.ENABLE_ANONYMOUS_COMMENT -> StreamAction.DISABLE_ANONYMOUS_COMMENT
        StreamAction.DISABLE_ANONYMOUS_COMMENT -> StreamAction.ENABLE_ANONYMOUS_COMMENT
        StreamAction.TURN_OFF_NOTIFICATIONS -> StreamAction.TURN_ON_NOTIFICATIONS
        StreamAction.TURN_ON_NOTIFICATIONS -> StreamAction.TURN_OFF_NOTIFICATIONS
        StreamAction.ENABLE_POLL -> StreamAction.DISABLE_POLL
        StreamAction.DISABLE_POLL -> StreamAction.ENABLE_POLL
        else -> StreamAction.NONE
    }
}
