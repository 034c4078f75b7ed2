/*
 * Translates stream actions and reaction names into Android resources and back. Actions map to
 * drawable icons through a shared table and to display labels through a Context extension.
 * Reactions convert between uppercase names, numeric codes 0 to 8, colour resources and string
 * resources. Every function is a lookup with a fixed fallback instead of an error, so unknown
 * input quietly becomes a default value.
 */
package com.zoho.zohopulse.commonUtils

import android.content.Context
import com.zoho.zohopulse.R
import com.zoho.zohopulse.viewmodel.StreamAction
import java.util.Locale

/**
 * Top-level mutable map built once when first used; looking up an action with no entry, such as
 * NONE, returns null, so callers must handle a missing icon. Several actions share one drawable,
 * so an icon cannot be mapped back to a single action.
 */
val streamActionIcons: HashMap<StreamAction, Int> = hashMapOf<StreamAction, Int>().apply {
    put(StreamAction.SHARE, R.drawable.ic_sharepost)
    put(StreamAction.EDIT, R.drawable.ic_editpost)
    put(StreamAction.DELETE, R.drawable.ic_deletepost)
    put(StreamAction.MOVE, R.drawable.ic_move_task_post)
    put(StreamAction.ADD_TASK, R.drawable.ic_addtask)
    put(StreamAction.FOLLOW, R.drawable.ic_follow_post_task)
    put(StreamAction.UNFOLLOW, R.drawable.ic_unfollow_post_task)
    put(StreamAction.BOOKMARK, R.drawable.ic_bookmarkpost)
    put(StreamAction.REMOVE_BOOKMARK, R.drawable.ic_remove_bookmarkpost)
    put(StreamAction.TURN_ON_NOTIFICATIONS, R.drawable.ic_turnoffnotification)
    put(StreamAction.TURN_OFF_NOTIFICATIONS, R.drawable.ic_turnoffnotification)
    put(StreamAction.ENABLE_COMMENT, R.drawable.ic_enablecommentpost)
    put(StreamAction.DISABLE_COMMENT, R.drawable.ic_disablepost)
    put(StreamAction.ENABLE_POLL, R.drawable.ic_disable_poll)
    put(StreamAction.DISABLE_POLL, R.drawable.ic_disable_poll)
    put(StreamAction.ENABLE_ANONYMOUS_COMMENT, R.drawable.ic_anonymous)
    put(StreamAction.DISABLE_ANONYMOUS_COMMENT, R.drawable.ic_anonymous)
    put(StreamAction.COPY_URL, R.drawable.ic_copypost)
    put(StreamAction.COPY_POST, R.drawable.ic_copyfile)
    put(StreamAction.REPORT, R.drawable.ic_report_post)
    put(StreamAction.READ_LATER, R.drawable.ic_readlater)
    put(StreamAction.REMOVE_READ_LATER, R.drawable.ic_readlater)
    put(StreamAction.MANDATORY_READ, R.drawable.ic_mandatory_read_lg)
    put(StreamAction.POST_NOW, R.drawable.ic_postnow)
    put(StreamAction.MANDATORY_READ, R.drawable.ic_schedule_post)
    put(StreamAction.RESCHEDULE_POST, R.drawable.ic_schedule_post)
}


/**
 * Resolves a localised label from the receiver Context's resources, or returns null for NONE and
 * for any action not listed, so callers must skip null labels when building a menu.
 */
fun Context.getActionString(action: StreamAction): String? {
    return when (action) {
        StreamAction.SHARE -> getString(R.string.share)
        StreamAction.EDIT -> getString(R.string.edit_post)
        StreamAction.DELETE -> getString(R.string.delete)
        StreamAction.COPY_POST -> getString(R.string.copy_text)
        StreamAction.COPY_URL -> getString(R.string.copy_post_link)
        StreamAction.REPORT -> getString(R.string.report_post)
        StreamAction.ENABLE_ANONYMOUS_COMMENT -> getString(R.string.enable_anonymous_comment)
        StreamAction.DISABLE_ANONYMOUS_COMMENT -> getString(R.string.disable_anonymous_comment)
        StreamAction.ENABLE_COMMENT -> getString(R.string.enable_comments)
        StreamAction.DISABLE_COMMENT -> getString(R.string.disable_comments)
        StreamAction.ENABLE_POLL -> getString(R.string.enable_poll)
        StreamAction.DISABLE_POLL -> getString(R.string.disable_poll)
        StreamAction.ADD_TASK -> getString(R.string.add_task)
        StreamAction.TURN_OFF_NOTIFICATIONS -> getString(R.string.turn_off_notification)
        StreamAction.TURN_ON_NOTIFICATIONS -> getString(R.string.turn_on_notification)
        StreamAction.FOLLOW -> getString(R.string.follow_post)
        StreamAction.UNFOLLOW -> getString(R.string.unfollow_post)
        StreamAction.BOOKMARK -> getString(R.string.bookmark_post)
        StreamAction.REMOVE_BOOKMARK -> getString(R.string.remove_bookmark)
        StreamAction.READ_LATER -> getString(R.string.read_later)
        StreamAction.REMOVE_READ_LATER -> getString(R.string.remove_from_read_later)
        StreamAction.MOVE -> getString(R.string.move_post)
        StreamAction.MANDATORY_READ -> getString(R.string.manage_mandatory_read)
        StreamAction.NONE -> null
        StreamAction.RESCHEDULE_POST -> getString(R.string.re_schedule)
        StreamAction.POST_NOW -> getString(R.string.post_now)
        else -> null
    }
}

/**
 * Case-insensitive conversion of a reaction name to its code, the inverse of getReactionType:
 * "haha" uppercases to "HAHA" and yields 2, and 2.getReactionType() gives "HAHA" back. Unknown
 * names yield 0, the same code as LIKE, so the two cannot be told apart afterwards.
 */
fun String.getReactionNumber(): Int {
    return when (this.uppercase(Locale.getDefault())) {
        "ANGRY" -> 5
        "HAHA" -> 2
        "LIKE" -> 0
        "LOVE" -> 1
        "DOWNVOTE" -> 8
        "UPVOTE" -> 7
        "DISLIKE" -> 6
        "SAD" -> 4
        "WOW" -> 3
        else -> 0
    }
}

/**
 * Codes outside 0 to 8, including negatives, fall back to "LIKE", matching the fallback of
 * getReactionNumber.
 */
fun Int.getReactionType(): String {
    return when (this) {
        0 -> "LIKE"
        1 -> "LOVE"
        2 -> "HAHA"
        3 -> "WOW"
        4 -> "SAD"
        5 -> "ANGRY"
        6 -> "DISLIKE"
        7 -> "UPVOTE"
        8 -> "DOWNVOTE"
        else -> "LIKE"
    }
}

/**
 * Returns a colour resource id, not a resolved colour, so callers still resolve it through a
 * Context. Empty input and names without a case here, such as "DISLIKE" or "UPVOTE", reach
 * dislike_reaction.
 */
fun String.getColorCode(): Int {
    if (!StringUtils.isEmpty(this)) {
        when (this.uppercase(Locale.getDefault())) {
            "ANGRY" -> return R.color.angry_reaction
            "HAHA" -> return R.color.haha_reaction
            "LIKE" -> return R.color.like_reaction
            "LOVE" -> return R.color.love_reaction
            "SAD" -> return R.color.wow_reaction
            "WOW" -> return R.color.wow_reaction
        }
    }
    return R.color.dislike_reaction
}

/**
 * This lookup does not uppercase the receiver, so only exact uppercase names match; "haha" falls
 * to the else branch and returns R.string.like.
 */
fun String.getResourceIdForReaction(): Int {
    return when (this) {
        "ANGRY" -> R.string.angry
        "HAHA" -> R.string.haha
        "LIKE" -> R.string.like
        "LOVE" -> R.string.love
        "SAD" -> R.string.sad
        "WOW" -> R.string.wow
        "DISLIKE" -> R.string.dislike
        else -> R.string.like
    }
}

fun Int.getReactionStringResourceId(): Int {
    // Only codes 0 to 5 get their own label; 6 to 8, which getReactionType maps to DISLIKE, UPVOTE
    // and DOWNVOTE, and all negatives return the like string, and the range check leaves the inner
    // else unreachable.
    if (this >= 0 && this < 6) {
        return when (this) {
            0 -> R.string.like
            1 -> R.string.love
            2 -> R.string.haha
            3 -> R.string.wow
            4 -> R.string.sad
            5 -> R.string.angry
            else -> R.string.like
        }
    }
    return R.string.like
}
