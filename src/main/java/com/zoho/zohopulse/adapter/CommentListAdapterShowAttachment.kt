/*
 * Shows a comment row's image attachment panel, undoing the hiding helper.
 */
package com.zoho.zohopulse.adapter

import android.view.View

internal  fun showAttachmentView(viewHolder: CommentListAdapter.CommentItemHolder){
    viewHolder.commentItemViewBinding.imageAttachmentView.root.visibility =
        View.VISIBLE
}
