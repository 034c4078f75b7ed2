package com.zoho.zohopulse.adapter

import android.view.View
import com.google.gson.Gson
import com.zoho.zohopulse.adapter.CommentListAdapter.CommentItemHolder
import com.zoho.zohopulse.main.model.CommentsModel
import org.json.JSONArray

@Suppress("unused")
class AttachmentsImagesAction(
    private val commentsModel: CommentsModel,
    private val viewHolder: CommentItemHolder,
    private val adapter: CommentListAdapter
) {
    operator fun invoke() {
        val images = commentsModel.images
        // A null or empty image list takes the else branch and hides the image block, so a
        // recycled holder never shows a previous comment's images.
        if (images != null && images.size > 0) {
            // The images are turned into JSON text and parsed back into a JSONArray because
            // bindImageAttachments takes a JSONArray.
            val jsonArr = JSONArray(Gson().toJson(commentsModel.images))
            // Line up the image attachments with the commenter's name
            viewHolder.commentItemViewBinding.commentUserNameText.post {
                // The lookup is posted so it runs after layout, when the name text has a real
                // screen position.
                val location = IntArray(2)
                viewHolder.commentItemViewBinding.commentUserNameText.getLocationOnScreen(location)
                val root = viewHolder.commentItemViewBinding.imageAttachmentView.root
                val rootLocation = IntArray(2)
                root.getLocationOnScreen(rootLocation)
                val start = if (root.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                    rootLocation[0] + root.width - location[0] -
                        viewHolder.commentItemViewBinding.commentUserNameText.width
                } else {
                    location[0] - rootLocation[0]
                }
                // The start padding is set to the name's offset from the image block's start
                // edge (0 when the block is not laid out yet and the offset comes out negative),
                // while the other three paddings are kept as they were.
                viewHolder.commentItemViewBinding.imageAttachmentView.root.setPaddingRelative(
                    start.coerceAtLeast(0),
                    viewHolder.commentItemViewBinding.imageAttachmentView.root.paddingTop,
                    viewHolder.commentItemViewBinding.imageAttachmentView.root.paddingEnd,
                    viewHolder.commentItemViewBinding.imageAttachmentView.root.paddingBottom
                )
            }
            adapter.launchInMain {
                viewHolder.commentItemViewBinding.imageAttachmentView.root.visibility = View.VISIBLE
            }
            adapter.bindImageAttachments(
                jsonArr,
                viewHolder.commentItemViewBinding.imageAttachmentView.root
            )
        } else {
            adapter.launchInMain {
                viewHolder.commentItemViewBinding.imageAttachmentView.root.visibility = View.GONE
            }
        }
    }
}
