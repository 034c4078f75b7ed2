/*
 * Styles the comments screen for the new theme. The theme config is read at construction, and
 * initLayout colors the input box, send button, loader and reply banner. initLayout also keeps the
 * input container, so onReplyModeChanged can later swap it between two cached rounded backgrounds.
 * onSuggestionLayoutCreated restyles the suggestion card and list with inset dividers, and the two
 * getters supply fixed offsets. initLayout must run before onReplyModeChanged, since the container
 * is set only there.
 */
package com.zoho.creator.ui.report.base.comments

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.zoho.creator.framework.model.theme.ZCNewTheme
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.ui.report.base.RecyclerViewItemDecoration
import com.zoho.creator.ui.report.base.ZCViewUtil

class CommentsNewThemeLayoutBuilder(private val context: Context): CommentsLayoutBuilder {
    /**
     * Construction fails with IllegalStateException when the context has no new-theme config, so
     * this builder can only be created where that theme is available.
     */
    private val newTheme: ZCNewTheme = context.getZCNewThemeConfig() ?: throw IllegalStateException("New theme configuration is not available")
    private val suggestionsListExtraBottomOffset = ZCBaseUtil.dp2px(8f, context)
    /**
     * Set in initLayout; calling onReplyModeChanged before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var commentTextInputContainer: View
    /**
     * Built on first use and then reused on every reply-mode toggle: a 20dp rounded rectangle with
     * the subtle surface fill and a 1dp subtle border.
     */
    private val defaultInputLayoutBackground: Drawable by lazy {
        GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = ZCBaseUtil.dp2px(20, context).toFloat()
            setColor(newTheme.neutralColor.surface.subtleLite)
            setStroke(ZCBaseUtil.dp2px(1, context), newTheme.neutralColor.border.subtle)
        }
    }

    /**
     * Same shape and border as the default background but with no fill, which is the only visible
     * change when reply mode starts.
     */
    private val replyInputLayoutBackground: Drawable by lazy {
        GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = ZCBaseUtil.dp2px(20, context).toFloat()
            setColor(Color.TRANSPARENT) // Transparent fill
            setStroke(ZCBaseUtil.dp2px(1, context), newTheme.neutralColor.border.subtle)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.new_theme_comments_layout
    }

    override fun initLayout(view: View) {
        commentTextInputContainer = view.findViewById(R.id.comment_text_input_container)
        val addCommentButtonContainer = view.findViewById<View>(R.id.add_comment_btn_container)
        val loaderLayout = view.findViewById<View>(R.id.add_comment_loader)
        val addCommentBtn = view.findViewById<ImageView>(R.id.add_comment_btn)

        val commentEditText = view.findViewById<TextView>(R.id.comment_input_edittext)
        val replyNotificationContainer = view.findViewById<ViewGroup>(R.id.reply_notification_container)
        val closeReplyModeBtnContainer = replyNotificationContainer.findViewById<ViewGroup>(R.id.reply_notification_close_icon)
        val closeReplyModeBtn = replyNotificationContainer.findViewById<ImageView>(R.id.reply_close_icon_image_view)
        val replyNotificationTextView = replyNotificationContainer.findViewById<TextView>(R.id.reply_notification)

        // The input starts in the non-reply look, and onReplyModeChanged swaps it afterwards.
        commentTextInputContainer.background = defaultInputLayoutBackground
        commentEditText.setTextColor(newTheme.neutralColor.text.extraBold)
        commentEditText.setHintTextColor(newTheme.neutralColor.text.minimalHover)

        addCommentButtonContainer.background = ZCViewUtil.getCircleSelector(
            ContextCompat.getColor(context,R.color.white_ripple_color),
            true, ZCViewUtil.getGradientDrawable(newTheme.primaryColor.surface.default, 1, Color.WHITE))
        // The loader is drawn by a progress drawable set as the view's background, with a 1.5dp
        // stroke and the same light border color as the send icon tint.
        val progressDrawable = CircularProgressDrawable(context)
        progressDrawable.strokeWidth = ZCBaseUtil.dp2px(1.5f, context).toFloat()
        loaderLayout.background = progressDrawable
        addCommentBtn.imageTintList = ColorStateList.valueOf(newTheme.neutralColor.border.light)
        progressDrawable.setColorSchemeColors(newTheme.neutralColor.border.light)

        // The reply banner uses the same subtle surface fill as the default input box.
        replyNotificationContainer.background = ZCBaseUtil.getGradientDrawable(newTheme.neutralColor.surface.subtleLite, 0, Int.MAX_VALUE)
        replyNotificationTextView.setTextColor(newTheme.neutralColor.text.default)
        closeReplyModeBtnContainer.background = ZCBaseUtil.getRippleDrawable(ZCBaseUtil.getGradientDrawable(Color.TRANSPARENT, 1, Int.MAX_VALUE))
        closeReplyModeBtn.imageTintList = ColorStateList.valueOf(newTheme.neutralColor.text.extraBold)

    }

    override fun onReplyModeChanged(isReplyMode: Boolean) {
        super.onReplyModeChanged(isReplyMode)
        if(isReplyMode){
            commentTextInputContainer.background = replyInputLayoutBackground
        } else {
            commentTextInputContainer.background = defaultInputLayoutBackground
        }
    }

    override fun onSuggestionLayoutCreated(view: View) {
        val suggestionCardView = view.findViewById<CardView>(R.id.suggestions_container)
        val suggestionsRecyclerView = view.findViewById<RecyclerView>(R.id.suggestions_recyclerview)
        // Dividers are 1dp in the subtle border color and start 16dp from the left.
        val itemDecoration = object : RecyclerViewItemDecoration(context, DividerItemDecoration.VERTICAL, ZCViewUtil.getDividerDrawable(newTheme.neutralColor.border.subtle, ZCBaseUtil.dp2px(1, context))){
            init {
                drawableLeftMargin = ZCBaseUtil.dp2px(16, this@CommentsNewThemeLayoutBuilder.context)
            }

            // No divider after the last suggestion
            override fun canDrawDivider(parent: RecyclerView?,
                child: View?,
                layoutposition: Int): Boolean {
                // With 3 suggestions, positions 0 and 1 get a divider and 2 does not; if the
                // parent or its adapter is null, the comparison is against null and a divider is
                // drawn.
                return layoutposition != parent?.adapter?.itemCount?.minus(1)
            }
        }
        suggestionsRecyclerView.addItemDecoration(itemDecoration)
        suggestionsRecyclerView?.apply {
            // 8dp above and 6dp below the list; with clipToPadding off, rows scroll through that
            // padding instead of being cut off at it.
            setPadding(0, ZCBaseUtil.dp2px(8, context), 0, ZCBaseUtil.dp2px(6, context))
            clipToPadding = false
        }
        suggestionCardView?.apply {
            setContentPadding(0, 0, 0, 0)
            radius = ZCBaseUtil.dp2px(16, context).toFloat()
            // Margins are 32dp left, 8dp top, 84dp right and 8dp bottom, applied only when the
            // card's params support margins.
            layoutParams.let { params ->
                if (params is ViewGroup.MarginLayoutParams) {
                    params.setMargins(ZCBaseUtil.dp2px(32, context), ZCBaseUtil.dp2px(8, context), ZCBaseUtil.dp2px(84, context), ZCBaseUtil.dp2px(8, context))
                }
            }
        }
    }

    /**
     * Comment dividers start at the same offset as a parent comment's left margin, taken from the
     * adapter.
     */
    override fun getCommentsDividerDefaultLeftMargin(adapter: CommentsAdapter): Int {
        return adapter.getParentCommentLeftMargin()
    }

    /**
     * The 8dp offset is converted to pixels once, at construction.
     */
    override fun getSuggestionsListExtraBottomOffset(): Int {
        return suggestionsListExtraBottomOffset
    }
}
