/*
 * Default look for comment rows and the replies header. Margins and sizes come from dimension
 * resources, and reply rows are indented by the profile image width plus its right margin. Reply
 * buttons are styled with the theme text color and a rounded ripple.
 */
package com.zoho.creator.ui.report.base.comments

import android.content.Context
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.ui.report.base.ZCViewUtil

class DefaultCommentItemBuilder(private val context: Context) : CommentsLayoutBuilder.CommentItemBuilder {

    override fun getParentCommentLeftMargin(): Int {
        return context.resources.getDimension(R.dimen.comment_item_left_margin).toInt()
    }

    /**
     * Sums the parent margin, profile size and profile right margin as floats and truncates only
     * once, after adding.
     */
    override fun getChildCommentLeftMargin(): Int {
        return (context.resources.getDimension(R.dimen.comment_item_left_margin)
                + context.resources.getDimension(R.dimen.comment_item_profile_size)
                + context.resources.getDimension(R.dimen.comment_item_profile_right_margin)).toInt()
    }

    override fun getLayoutId(): Int {
        return R.layout.comment_layout
    }

    override fun getRepliesHeaderLayoutId(): Int {
        return R.layout.comment_reply_fetch_btn_viewswitcher
    }

    override fun onCommentItemViewCreated(holder: CommentsAdapter.CommentItemViewHolder, viewType: Int) {
        // View type 2 is indented by the profile image width
        if(viewType == 2){
            // The indent also includes the profile right margin, matching the gap by which child
            // rows sit to the right of parent rows.
            val leftPadding =  context.resources.getDimension(R.dimen.comment_item_profile_size) +
            context.resources.getDimension(R.dimen.comment_item_profile_right_margin)
            holder.containerView.setPaddingRelative(leftPadding.toInt(),
                0,
                0,
                0)
        }
        holder.replyBtn.background = ZCViewUtil.getCircleSelector(ContextCompat.getColor(context,R.color.comment_default_ripple_color),
            true, null)
        // The cast throws ClassCastException if the layout's bottom fetch button is not a
        // TextView.
        prepareReplyButtonTextView(holder.replyFetchBottomBtn as TextView)
    }

    override fun onRepliesViewHolderCreated(holder: CommentsAdapter.RepliesHeaderViewHolder) {
        // Start padding is the child margin minus the parent margin, which is the profile size
        // plus its right margin, with 10dp on top.
        holder.itemView.setPaddingRelative(getChildCommentLeftMargin() - getParentCommentLeftMargin(),
            ZCBaseUtil.dp2px(10, context), 0, 0)
        prepareReplyButtonTextView(holder.replyFetchBtn as TextView)

    }

    private fun prepareReplyButtonTextView(textView: TextView){
        textView.setTextColor(ZCBaseUtilKt.getThemeTextColor(context))
        textView.background = ZCViewUtil.getRoundedSelector(ContextCompat.getColor(context,R.color.comment_default_ripple_color),
            ZCBaseUtil.dp2px(2, context),
            null)
    }

    override fun getViewRepliesButtonLabel(repliesCount: Int): String {
        // Only counts above 1 take the plural label: 3 gives "3" plus the replies label, while 1
        // and 0 both use the singular label.
        if(repliesCount > 1){
            return repliesCount.toString() + " " + context.getString(R.string.recordsummary_comment_replieslabel)
        } else {
            return repliesCount.toString() + " " + context.getString(R.string.recordsummary_comment_replylabel)
        }
    }
}
