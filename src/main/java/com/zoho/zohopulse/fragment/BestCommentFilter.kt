/*
 * Predicate that accepts a comment only when canMakeAsBestComment is exactly false, so a null flag
 * is rejected.
 */
package com.zoho.zohopulse.fragment

import com.zoho.zohopulse.main.model.CommentsModel

internal object BestCommentFilter : (CommentsModel) -> Boolean {

    override fun invoke(comment: CommentsModel) = comment.canMakeAsBestComment == false
}
