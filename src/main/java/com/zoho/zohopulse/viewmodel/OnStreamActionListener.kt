/*
 * Declares a callback for each action a user can take on a stream post, plus a selectedAction
 * property that routes a StreamAction to them. Implementers override the callbacks, and callers
 * set selectedAction to fire one. Every set is logged before dispatch. The getter stores nothing,
 * so reading selectedAction always returns StreamAction.NONE, even right after a set.
 */
package com.zoho.zohopulse.viewmodel

import android.view.View
import com.zoho.zohopulse.commonUtils.LoggerUtil

interface OnStreamActionListener {

    /**
     * The view defaults to null because the REACTION branch of selectedAction calls this with no
     * argument, so implementers must accept a null view.
     */
    fun onReaction(view: View? = null)
    fun onComment()
    fun onLike()
    fun onUnlike()
    fun onShare()
    fun onEdit()
    fun onDelete()
    fun onCopyPost()
    fun onCopyUrl()
    fun onReport()
    fun onPostNow()
    fun onReschedulePost()
    fun onEnableComment()
    fun onDisableComment()
    fun onEnableAnonymousComment()
    fun onDisableAnonymousComment()
    fun onAddTask()
    fun onTurnOnNotification()
    fun onTurnOffNotification()
    fun onFollow()
    fun onUnfollow()

    fun onMove()
    fun onViewedUsers()
    fun onLikedUsers()
    fun onMandatoryRead()

    fun onBookmark()
    fun onRemoveBookmark()

    fun onReadLater()
    fun onSetReminderToRead()

    fun onRemoveReadLater()
    fun onStreamOptions()
    fun onStreamOptionsExtended()
    fun onEnablePoll()
    fun onDisablePoll()

    fun onUpvote()
    fun onDownvote()
    fun onApprove()

    // Setting an action dispatches it to the matching callback.
    var selectedAction: StreamAction
        get() = StreamAction.NONE
        set(value) {
            // This log runs for every value, including values that reach no callback.
            LoggerUtil.largeLogger("OnStreamActionListener","selectedAction = "+value)
            // Each branch calls exactly one callback, and each of the 37 callbacks has exactly one
            // branch. For example, setting BOOKMARK calls only onBookmark(), and setting it twice
            // calls it twice. A value with no branch, such as NONE, falls into the empty else and
            // only gets logged.
            when (value) {
                StreamAction.LIKE -> onLike()
                StreamAction.UNLIKE -> onUnlike()
                StreamAction.FOLLOW -> onFollow()
                StreamAction.UNFOLLOW -> onUnfollow()
                StreamAction.BOOKMARK -> onBookmark()
                StreamAction.REMOVE_BOOKMARK -> onRemoveBookmark()
                StreamAction.MOVE -> onMove()
                StreamAction.COMMENT -> onComment()
                StreamAction.DELETE -> onDelete()
                StreamAction.SHARE -> onShare()
                StreamAction.REACTION -> onReaction()
                StreamAction.EDIT -> onEdit()
                StreamAction.COPY_POST -> onCopyPost()
                StreamAction.COPY_URL -> onCopyUrl()
                StreamAction.REPORT -> onReport()
                StreamAction.ENABLE_COMMENT -> onEnableComment()
                StreamAction.DISABLE_COMMENT -> onDisableComment()
                StreamAction.ENABLE_ANONYMOUS_COMMENT -> onEnableAnonymousComment()
                StreamAction.DISABLE_ANONYMOUS_COMMENT -> onDisableAnonymousComment()
                StreamAction.ADD_TASK -> onAddTask()
                StreamAction.TURN_OFF_NOTIFICATIONS -> onTurnOffNotification()
                StreamAction.TURN_ON_NOTIFICATIONS -> onTurnOnNotification()
                StreamAction.UPVOTE -> onUpvote()
                StreamAction.DOWNVOTE -> onDownvote()
                StreamAction.APPROVE -> onApprove()
                StreamAction.READ_LATER -> onReadLater()
                StreamAction.REMOVE_READ_LATER -> onRemoveReadLater()
                StreamAction.VIEWED_USERS -> onViewedUsers()
                StreamAction.LIKED_USERS -> onLikedUsers()
                StreamAction.MANDATORY_READ -> onMandatoryRead()
                StreamAction.STREAM_OPTIONS -> onStreamOptions()
                StreamAction.STREAM_OPTIONS_EXTENDED -> onStreamOptionsExtended()
                StreamAction.ENABLE_POLL -> onEnablePoll()
                StreamAction.DISABLE_POLL -> onDisablePoll()
                StreamAction.RESCHEDULE_POST -> onReschedulePost()
                StreamAction.POST_NOW -> onPostNow()
                // REMINDER_READ_LATER maps to onSetReminderToRead, not to onReadLater.
                StreamAction.REMINDER_READ_LATER -> onSetReminderToRead()
                else -> {}
            }
        }
}
