/*
 * Routes a reaction picked by long press either to the best comment or to the post, as chosen by
 * isComment. It also passes scroll enabling and disabling on to the view model's listener.
 */
package com.zoho.zohopulse.viewmodel

import androidx.recyclerview.widget.RecyclerView

import com.zoho.zohopulse.callback.CallBackLikeType
import com.zoho.zohopulse.commonUtils.getReactionType

import kotlinx.coroutines.flow.update

class ReactionLongClickCallback(
    private val isComment: Boolean,
    private val viewModel: StreamViewModel
) : CallBackLikeType {
    override fun actionType(type: Int, holder: RecyclerView.ViewHolder) {
        // The reaction type flow is updated before the request is made, and nothing here reverts
        // it.
        if (isComment) {
            viewModel._bestCommentReactionType.update { type.getReactionType() }
            viewModel.onBestCommentLike(type)
            return
        }
        viewModel._reactionType.update { type.getReactionType() }
        viewModel.reactionToPost(type)
    }

    override fun scrollEnableRecyclerView(isEnable: Boolean) {
        viewModel.scrollEnableListener?.invoke(isEnable)
    }
}
