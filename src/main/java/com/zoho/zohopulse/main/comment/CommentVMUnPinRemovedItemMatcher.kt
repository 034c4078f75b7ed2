/*
 * Matches by id against the item removed from the pinned list.
 */
package com.zoho.zohopulse.main.comment

import com.zoho.zohopulse.main.model.CommentsModel

class CommentVMUnPinRemovedItemMatcher(private val removedItem: CommentsModel?) : (CommentsModel) -> Boolean{

    override fun invoke(it: CommentsModel) = it.id == removedItem?.id
}
