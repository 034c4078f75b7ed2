/*
 * Hides a comment row's image attachment panel, removing it from layout.
 */
package com.zoho.zohopulse.adapter

import android.view.View

internal fun hideAttachmentView(viewHolder: CommentListAdapter.CommentItemHolder) {
    viewHolder.commentItemViewBinding.imageAttachmentView.root.visibility =
        View.GONE
}
