/*
 * Matches by id against the comment whose pinned flag was just cleared.
 */
package com.zoho.zohopulse.main.comment

import com.zoho.zohopulse.main.model.CommentsModel

class CommentVMUnPinUnPinnedItemMatcher(private val unPinnedItem: CommentsModel?) : (CommentsModel) -> Boolean {
    override fun invoke(it: CommentsModel) = it.id == unPinnedItem?.id
}
