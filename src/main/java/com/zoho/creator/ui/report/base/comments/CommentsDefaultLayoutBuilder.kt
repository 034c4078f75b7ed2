/*
 * Supplies the default comments layout and styles it. The add-comment button gets a theme-coloured
 * circular background, the loader gets a circular progress drawable, and the suggestions list gets
 * dividers. initLayout expects the view inflated from getLayoutId, since it looks up the button,
 * its container and the loader by ID. The suggestions list's extra bottom offset and the comment
 * divider's left margin both stay at zero here.
 */
package com.zoho.creator.ui.report.base.comments

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.theme.getZCAndroidTheme
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.ui.report.base.RecyclerViewItemDecoration
import com.zoho.creator.ui.report.base.ZCViewUtil

class CommentsDefaultLayoutBuilder(private val context: Context):CommentsLayoutBuilder{

    /**
     * Never reassigned in this class, so getSuggestionsListExtraBottomOffset always returns zero.
     */
    private var suggestionsListExtraBottomOffset:Int = 0

    override fun onReplyModeChanged(isReplyMode: Boolean) {
        super.onReplyModeChanged(isReplyMode)
    }

    override fun getSuggestionsListExtraBottomOffset(): Int {
        return suggestionsListExtraBottomOffset
    }

    override fun getLayoutId():Int{
        return R.layout.comments_layout
    }

    override fun initLayout(view:View){
        val progress = view.findViewById<View>(R.id.add_comment_loader)
        val newCommentView = view.findViewById<TextView>(R.id.add_comment_btn)

        val container = view.findViewById<View>(R.id.add_comment_btn_container)
        // The background is a circle selector built from the white ripple colour and a gradient
        // drawable in the theme colour.
        container.background = ZCViewUtil.getCircleSelector(ContextCompat.getColor(context,R.color.white_ripple_color),true,ZCViewUtil.getGradientDrawable(ZCBaseUtil.getThemeColor(context),1,Color.WHITE))
        val circularProgressDrawable = CircularProgressDrawable(context)
        // The stroke width is given in dp and converted to pixels, so it keeps the same visual
        // thickness across screen densities.
        circularProgressDrawable.setStrokeWidth(ZCBaseUtil.dp2px(1.8f,context).toFloat())
        progress.background = circularProgressDrawable

        val zcAndroidTheme = context.getZCAndroidTheme()
        // Without a theme, the button text and spinner keep their default colours and the RTL
        // rotation is skipped.
        if(zcAndroidTheme != null){
            newCommentView.setTextColor(zcAndroidTheme.textColorOnPrimary)
            if (ZCBaseUtil.isRTL(newCommentView)) {
                // Rotating by 180 degrees mirrors the button's content for right-to-left layouts.
                newCommentView.rotation = 180f
            }
            // The spinner uses the same on-primary colour as the button text so both contrast with
            // the theme-coloured circle.
            circularProgressDrawable.setColorSchemeColors(zcAndroidTheme.textColorOnPrimary)
        }

    }

    override fun onSuggestionLayoutCreated(view: View) {
        // Dividers between suggestions use the suggestions divider colour over white.
        val itemDecoration = RecyclerViewItemDecoration(context,RecyclerView.VERTICAL,ZCViewUtil.getDividerDrawable(ContextCompat.getColor(context, R.color.comment_suggestions_list_divider),Color.WHITE))
        // Each call adds another decoration, so it should run once per created suggestions view.
        view.findViewById<RecyclerView>(R.id.suggestions_recyclerview).addItemDecoration(itemDecoration)
    }

    override fun getCommentsDividerDefaultLeftMargin(adapter: CommentsAdapter): Int {
        // No left inset, so comment dividers start at the list's left edge.
        return 0
    }

}
