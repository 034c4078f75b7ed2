/*
 * Gives the comment list a themed look. It supplies layout ids and left margins for comment rows
 * and the replies header, then colours and styles their texts and buttons from the new theme
 * configuration once each view holder is created. The theme is read in the constructor, which
 * throws if none is configured, so the builder can only be made while that theme is available.
 * Reply buttons share one rounded ripple background built by prepareReplyButtonTextView.
 */
package com.zoho.creator.ui.report.base.comments

import android.content.Context
import android.content.res.ColorStateList
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.zoho.creator.framework.model.theme.ZCNewTheme
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.ui.report.base.ZCViewUtil

class NewThemeCommentItemBuilder(private val context: Context) : CommentsLayoutBuilder.CommentItemBuilder {

    private val newTheme: ZCNewTheme = getZCNewThemeConfig(context) ?: throw IllegalStateException("New theme config is not available")

    /**
     * Converted from dp on first use and cached for later calls.
     */
    private val parentCommentLeftMarginValue by lazy {
        ZCBaseUtil.dp2px(16, context)
    }
    private val childCommentLeftMarginValue by lazy {
        ZCBaseUtil.dp2px(36, context)
    }

    override fun getParentCommentLeftMargin(): Int {
        return parentCommentLeftMarginValue
    }

    override fun getChildCommentLeftMargin(): Int {
        return childCommentLeftMarginValue
    }

    override fun getLayoutId(): Int {
        return R.layout.new_theme_comment_item_layout
    }

    override fun getRepliesHeaderLayoutId(): Int {
        return R.layout.new_theme_comment_reply_fetch_button_switcher
    }

    override fun onCommentItemViewCreated(
        holder: CommentsAdapter.CommentItemViewHolder,
        viewType: Int
    ) {
        // Rows of view type 2 get a 20dp start padding and the standard bottom padding; other
        // types keep their layout padding.
        if (viewType == 2) {
            holder.containerView.setPaddingRelative(
                ZCBaseUtil.dp2px(20, holder.containerView.context),
                0,
                0,
                holder.containerView.context.resources.getDimension(R.dimen.comment_item_bottom_padding).toInt()
            )
        }

        holder.displayName.setTextColor(newTheme.neutralColor.text.extraBold)
        holder.displayName.setTextStyleForNewTheme(newTheme.typography.bodySmall.regular)
        holder.commentText.setTextColor(newTheme.neutralColor.text.bold)
        holder.commentText.setTextStyleForNewTheme(newTheme.typography.bodySmall.medium)
        holder.dateView.setTextColor(newTheme.neutralColor.text.default)
        holder.dateView.setTextStyleForNewTheme(newTheme.typography.bodyExtraSmall.medium)

        val replyBtnIcon = holder.replyBtn.findViewById<ImageView>(R.id.reply_icon_image_view)
        val replyBtnText = holder.replyBtn.findViewById<ZCCustomTextView>(R.id.reply_btn_text_view)
        replyBtnIcon.imageTintList = ColorStateList.valueOf(newTheme.primaryColor.border.default)
        replyBtnText.setTextColor(newTheme.primaryColor.text.default)
        replyBtnText.setTextStyleForNewTheme(newTheme.typography.bodyExtraSmall.medium)

        val rippleColor = ContextCompat.getColor(context, R.color.comment_default_ripple_color)
        holder.replyBtn.background = ZCViewUtil.getRoundedSelector(rippleColor, ZCBaseUtil.dp2px(3, context), null)

        // The bottom fetch-replies button gets the same styling as the header's button.
        prepareReplyButtonTextView(holder.replyFetchBottomBtn)
    }

    override fun onRepliesViewHolderCreated(holder: CommentsAdapter.RepliesHeaderViewHolder) {
        // The start padding is the child margin minus the parent margin (36dp − 16dp), so the
        // header is indented by the gap between the two margins.
        holder.itemView.setPaddingRelative(
            getChildCommentLeftMargin() - getParentCommentLeftMargin(),
            ZCBaseUtil.dp2px(12, context),
            0,
            0
        )
        prepareReplyButtonTextView(holder.replyFetchBtn)
    }

    private fun prepareReplyButtonTextView(
        viewHolderButton: ZCCustomTextView
    ) {
        with(viewHolderButton) {
            setTextColor(newTheme.primaryColor.text.default)
            setTextStyleForNewTheme(newTheme.typography.bodyExtraSmall.medium)
            background = ZCViewUtil.getRoundedSelector(
                ContextCompat.getColor(this@NewThemeCommentItemBuilder.context, R.color.comment_default_ripple_color),
                ZCBaseUtil.dp2px(3, this@NewThemeCommentItemBuilder.context),
                null
            )
        }
    }

    /**
     * Uses the plural string for more than one reply and the singular string otherwise, zero
     * included; both get the count.
     */
    override fun getViewRepliesButtonLabel(repliesCount: Int): String {
        if (repliesCount > 1) {
            return context.getString(R.string.recordsummary_comment_viewreplies, repliesCount)
        }
        return context.getString(R.string.recordsummary_comment_viewreply, repliesCount)
    }
}
