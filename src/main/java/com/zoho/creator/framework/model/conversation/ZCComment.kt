/*
 * Holds one comment and the replies loaded for it. Fetched pages of replies go to the front of the
 * reply list for PREVIOUS and to the back otherwise. Replies created by client actions are kept
 * both in the reply list and in a separate client-action list. Only these client-action adds and
 * removes change totalRepliesCount. The fetched-only count and the first and last fetched reply
 * leave client-action replies out, using the helpers in ZCConversation.
 */
package com.zoho.creator.framework.model.conversation

import java.util.Objects

class ZCComment(
    val commentId: Long = NO_ID,
    val parentCommentId: Long,
    val author: ZCUser,
    val content: ZCCommentContent,
    val createdDate: String = "",
    totalReplies: Int = 0
) {


    companion object {
        const val NO_ID = -1L
        fun isReplyComment(zcComment: ZCComment?): Boolean {
            return zcComment != null && isReplyComment(zcComment.parentCommentId)
        }

        fun isReplyComment(parentCommentId: Long): Boolean {
            return parentCommentId != NO_ID
        }

        const val COMMENTS_FETCH_LIMIT = 50

    }

    var isDelelteAllowed: Boolean = false

    /**
     * Starts from the constructor's totalReplies. Only client-action adds and removes change it,
     * so addReplyComments leaves it as it is.
     */
    var totalRepliesCount = totalReplies
        private set
    var hasMoreReplies: Boolean = false
    var hasPreviousReplies: Boolean = false

    var isSelected: Boolean = false
    private val repliesList = ArrayList<ZCComment>(0)

    /**
     * Reply for this comment created by User from client actions.
     */
    private val clientActionReplies: ArrayList<ZCComment> by lazy { arrayListOf() }

    val replies: List<ZCComment> get() = repliesList
    val availableRepliesCount: Int get() = repliesList.size
    val clientActionReplies_2: List<ZCComment> get() = clientActionReplies
    /**
     * Assumes every client-action reply is also in repliesList, which addReplyComment ensures. For
     * example, 5 replies of which 2 are client actions gives 3.
     */
    val fetchedRepliesCount: Int get() = availableRepliesCount - clientActionReplies.size
    val lastFetchedReply: ZCComment?
        get() = ZCConversation.getLastFetchedComment(repliesList, clientActionReplies)
    val firstFetchedReply: ZCComment?
        get() = ZCConversation.getFirstFetchedComment(repliesList, clientActionReplies)

    /**
     * A PREVIOUS batch is inserted at index 0 and keeps its own order. DEFAULT and NEXT append. No
     * duplicate check is made.
     */
    fun addReplyComments(replies: List<ZCComment>, type: ZCCommentFetchType) {
        if (type == ZCCommentFetchType.PREVIOUS) {
            repliesList.addAll(0, replies)
        } else {
            repliesList.addAll(replies)
        }
    }

    /**
     * @param isClientAction Its value is true if it is created by User from client actions.
     */
    fun addReplyComment(reply: ZCComment, isClientAction: Boolean): Boolean {
        // The check uses equals, which compares commentId. So a reply already added by a client
        // action is rejected, and the caller's counters then stay unchanged.
        if (isClientActionReplyComment(reply))
            return false
        repliesList.add(reply)
        if (isClientAction) {
            clientActionReplies.add(reply)
            totalRepliesCount++
        }
        return true
    }

    /**
     * @param isClientAction Its value is true if it is deleted by User from client actions.
     */
    fun removeReplyComment(reply: ZCComment, isClientAction: Boolean): Boolean {
        // Removes by commentId equality. Removals that are not client actions leave
        // totalRepliesCount and the client-action list untouched.
        val isRemoved = repliesList.remove(reply)
        if (isRemoved && isClientAction) {
            totalRepliesCount--
            clientActionReplies.remove(reply)
        }
        return isRemoved
    }

    fun getReplyAt(position: Int): ZCComment? {
        return repliesList.getOrNull(position)
    }

    private fun isClientActionReplyComment(replyComment: ZCComment): Boolean {
        if (clientActionReplies.isNotEmpty())
            return clientActionReplies.contains(replyComment)
        return false
    }

    /**
     * A null other passes the nullable type check but fails the id comparison, so the result is
     * false. Two comments that both have NO_ID compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other is ZCComment?) {
            if (this === other)
                return true
            if (this.commentId == other?.commentId)
                return true
        }
        return false
    }

    override fun hashCode(): Int {
        return Objects.hash(commentId, parentCommentId)
    }
}
