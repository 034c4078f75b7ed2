/*
 * Callbacks for a comment list: a click hook that receives a comment's type, user name, ids and
 * positions, plus hooks for participant, list and count updates.
 */
package com.zoho.zohopulse.callback

import com.zoho.zohopulse.main.model.CommentsModel

interface ReplyOrCommentCallBAck {
    /**
     * parentPos defaults to -1 when a caller omits it.
     */
    fun onReplyOrCommentClicked(typeCmtRl: String, cmtRlUsrName: String, cmtRlId: String, streamId: String, pos: Int, commentModel: CommentsModel, parentPos: Int?= -1)

    fun addPrivateCommentParticipant(commentsModel: CommentsModel)

    fun listUpdate(listArrayUpdated : ArrayList<CommentsModel>)

    fun listCountUpdate(commentCount : Int)
}
