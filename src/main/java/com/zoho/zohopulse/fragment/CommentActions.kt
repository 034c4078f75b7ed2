/*
 * Enumerates distinct comment actions covering posting, reactions, copying, pinning, deletion,
 * navigation and voting.
 */
package com.zoho.zohopulse.fragment

enum class CommentActions {
    COMMENT, REPLY, EDIT, LIKE, UNLIKE, REACTION_START, REACTION_CANCELLED, REACTION_CLICKED,
    COPY_URL, COPY_TEXT, PIN, UNPIN, DELETE, BEST_COMMENT, GOTO_COMMENT, SCROLL_BY, ADD_PRIVATE_USER, UPVOTE, DOWNVOTE
}
