/*
 * Holds a conversation's top-level comments, its paging flags and a total count that also counts
 * replies. Replies live inside their parent ZCComment; addComment and removeComment route to the
 * parent when one exists. Comments and replies created or deleted by client actions are tracked
 * separately and adjust totalCommentsCount, while fetched pages added with addComments do not. The
 * companion helpers find the first and last fetched entry by skipping client-action ids; ZCComment
 * uses them for its replies too.
 */
package com.zoho.creator.framework.model.conversation

class ZCConversation {
    val comments = ArrayList<ZCComment>(0)
    var hasMoreComments: Boolean = false
    var hasPreviousComments: Boolean = false
    /**
     * Counts replies as well as top-level comments. It goes up by one for each client-action
     * comment or reply and down when they are removed.
     */
    var totalCommentsCount: Int = 0
    val clientActionComments: List<ZCComment> get() = clientActionCommentsList
    val fetchedCommentsCount: Int get() = comments.size - clientActionCommentsList.size
    private val clientActionCommentsList = ArrayList<ZCComment>(0)
    var displayType: ZCCommentDisplayType = ZCCommentDisplayType.THREADED_VIEW

    val lastFetchedComment: ZCComment?
        get() = getLastFetchedComment(comments, clientActionCommentsList)
    val firtFetchedComment: ZCComment?
        get() = getFirstFetchedComment(comments, clientActionCommentsList)

    /**
     * A PREVIOUS page is prepended as a block and keeps its order. Other fetch types append.
     * Duplicates are not filtered.
     */
    fun addComments(comments: List<ZCComment>, type: ZCCommentFetchType) {
        if (type == ZCCommentFetchType.PREVIOUS) {
            this.comments.addAll(0, comments)
        } else {
            this.comments.addAll(comments)
        }
    }

    /**
     * @param parentComment if this value not null, then comment will be added as reply of parentComment
     * @param isClientAction If true, then this will be tracked as a client action comment.
     */
    fun addComment(
        comment: ZCComment,
        parentComment: ZCComment?,
        isClientAction: Boolean
    ) {
        // A reply counts toward the total only if the parent accepted it, so a repeated
        // client-action reply does not add twice.
        if (parentComment != null) {
            val isAdded = parentComment.addReplyComment(comment, isClientAction)
            if (isClientAction && isAdded) {
                totalCommentsCount++
            }
        } else {
            comments.add(comment)
            if (isClientAction) {
                totalCommentsCount++
                clientActionCommentsList.add(comment)
            }
        }
    }

    fun removeComment(committedComment: ZCComment?, isClientAction: Boolean) {
        committedComment ?: return
        // The parent is searched only among top-level comments. If the comment is top-level, or
        // its parent is not loaded, the lookup gives null and removal is tried on the top-level
        // list instead.
        val parentComment = getComment(committedComment.parentCommentId)
        if (parentComment != null) {
            val isRemoved =
                parentComment.removeReplyComment(committedComment, isClientAction)
            if (isClientAction && isRemoved) {
                totalCommentsCount--
            }

        } else {
            val isRemoved = comments.remove(committedComment)
            if (isRemoved && isClientAction) {
                if (clientActionCommentsList.isNotEmpty()) {
                    clientActionCommentsList.remove(committedComment)
                }
                // Removing a top-level comment also drops its replies from the total. For example,
                // a comment with 3 replies lowers the total by 4.
                totalCommentsCount -= (committedComment.totalRepliesCount + 1)
            }
        }
    }

    private fun getComment(parentCommentId: Long): ZCComment? {
        // A NO_ID parent means the comment is top-level, so no search is done.
        if (!ZCComment.isReplyComment(parentCommentId) || comments.isEmpty())
            return null
        for (comment in comments) {
            if (comment.commentId == parentCommentId) {
                return comment
            }
        }
        return null
    }

    companion object {
        /**
         * Scans from the end and skips any comment whose commentId matches a client-action one. It
         * returns null for an empty list or when every entry is a client action. For example, ids
         * [1,2,3] with client ids [3] give 2.
         */
        internal fun getLastFetchedComment(
            comments: List<ZCComment>,
            clientActionComments: List<ZCComment>
        ): ZCComment? {
            var lastComment: ZCComment? = null
            if (comments.isNotEmpty()) {
                if(clientActionComments.isEmpty()){
                    return comments.last()
                }

                loop@ for (i in comments.size - 1 downTo 0) {
                    val contentComment = comments[i]
                    for (j in clientActionComments.size - 1 downTo 0) {
                        if (contentComment.commentId == clientActionComments[j].commentId) {
                            continue@loop
                        }
                    }
                    lastComment = contentComment
                    break
                }
            }
            return lastComment
        }

        /**
         * Same skip rule as the last-fetched search, scanning from the start. For example, ids
         * [3,1,2] with client ids [3] give 1.
         */
        internal fun getFirstFetchedComment(
            comments: List<ZCComment>,
            clientActionComments: List<ZCComment>
        ): ZCComment? {
            var firstComment: ZCComment? = null
            if (comments.isNotEmpty()) {
                if(clientActionComments.isEmpty()){
                    return comments.first()
                }

                val commentsLength = comments.size
                var i = 0
                loop@ while (i < commentsLength) {
                    val contentComment = comments[i]
                    for (j in clientActionComments.indices) {
                        if (contentComment.commentId == clientActionComments[j].commentId) {
                            // The while loop has no automatic step, so i must be advanced before
                            // continuing. Without this the same comment would be checked forever.
                            i++
                            continue@loop
                        }
                    }
                    firstComment = contentComment
                    break
                }
            }
            return firstComment
        }
    }
}
