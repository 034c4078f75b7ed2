/*
 * On a failed profile image load, this holder's avatar falls back to the no_img drawable. A
 * successful load needs no action.
 */
package com.zoho.zohopulse.adapter

import com.zoho.zohopulse.R
import com.zoho.zohopulse.adapter.CommentListAdapter.CommentItemHolder
import com.zoho.zohopulse.apiUtils.EmptyCallback

class ProfileImgCallbackSecond(private val holder: CommentItemHolder) :
    EmptyCallback {
    override fun onSuccess() {
    }

    override fun onError() {
        holder.commentItemViewBinding.commentProfileImg.setImageResource(R.drawable.no_img)
    }
}
