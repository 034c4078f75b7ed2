/*
 * Shows or hides a comment row's file attachment block depending on whether the comment has
 * attachments. When it has some, the adapter binds the files into the block and the block is made
 * visible on the main thread. After the name text's next layout pass, the block's start padding is
 * set so its files line up with the commenter's name.
 */
package com.zoho.zohopulse.adapter

import android.view.View
import com.zoho.zohopulse.adapter.CommentListAdapter.CommentItemHolder
import com.zoho.zohopulse.main.model.CommentsModel

@Suppress("unused")
class AttachmentsFilesAction(
    private val commentsModel: CommentsModel,
    private val viewHolder: CommentItemHolder,
    private val adapter: CommentListAdapter
) {
    operator fun invoke() {
        // A null list and an empty list both hide the block.
        if (commentsModel.attachments != null && commentsModel.attachments!!.isNotEmpty()) {
            // Line up the file attachments with the commenter's name
            viewHolder.commentItemViewBinding.commentUserNameText.post {
                val location = IntArray(2)
                // This runs inside post so both screen positions are read after layout, once
                // widths and offsets are real.
                viewHolder.commentItemViewBinding.commentUserNameText.getLocationOnScreen(location)
                val root = viewHolder.commentItemViewBinding.fileAttachmentView.root
                val rootLocation = IntArray(2)
                root.getLocationOnScreen(rootLocation)
                // LTR example: name at x=120 and block at x=40 give a padding of 80. RTL example:
                // block at x=40, width 600, name at x=400, width 100 give 40+600-400-100=140,
                // measured from the right edges.
                val start = if (root.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                    rootLocation[0] + root.width - location[0] -
                        viewHolder.commentItemViewBinding.commentUserNameText.width
                } else {
                    location[0] - rootLocation[0]
                }
                viewHolder.commentItemViewBinding.fileAttachmentView.root.setPaddingRelative(
                    start.coerceAtLeast(0),
                    viewHolder.commentItemViewBinding.fileAttachmentView.root.paddingTop,
                    viewHolder.commentItemViewBinding.fileAttachmentView.root.paddingEnd,
                    viewHolder.commentItemViewBinding.fileAttachmentView.root.paddingBottom
                )
            }
            // bindingAdapterPosition tells the adapter which comment's attachments to bind.
            adapter.bindFileAttachments(
                viewHolder.bindingAdapterPosition,
                viewHolder.commentItemViewBinding.fileAttachmentView.root
            )
            adapter.launchInMain { viewHolder.commentItemViewBinding.fileAttachmentView.root.visibility = View.VISIBLE }
        } else {
            adapter.launchInMain {
                viewHolder.commentItemViewBinding.fileAttachmentView.root.visibility = View.GONE
            }
        }
    }
}
