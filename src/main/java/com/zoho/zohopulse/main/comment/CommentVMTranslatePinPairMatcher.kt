/*
 * Selects the pinned comment whose id equals the given id string.
 */
package com.zoho.zohopulse.main.comment

import com.zoho.zohopulse.main.model.CommentsModel

class CommentVMTranslatePinPairMatcher(private val id : String): (CommentsModel) -> Boolean {
    override fun invoke(it: CommentsModel) = it.id == id

}
