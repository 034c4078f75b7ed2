/*
 * On a failed profile image load, the commenter's avatar is set to the no_img placeholder. A
 * successful load is left untouched.
 */
package com.zoho.zohopulse.adapter

import com.zoho.zohopulse.R
import com.zoho.zohopulse.adapter.CommentListAdapter.CommentItemHolder
import com.zoho.zohopulse.apiUtils.EmptyCallback

class ProfileImgCallbackFirst(private val holder: CommentItemHolder) :
    EmptyCallback {
    override fun onSuccess() {
    }

    override fun onError() {
        holder.commentItemViewBinding.commentProfileImg.setImageResource(R.drawable.no_img)
    }
}
