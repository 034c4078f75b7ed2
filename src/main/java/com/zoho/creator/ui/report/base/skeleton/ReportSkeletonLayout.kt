/*
 * Builds one placeholder report card. On construction it reads the theme config, and only when one
 * exists does it set its own margins, inflate the skeleton item layout into itself, and paint the
 * card and its four placeholder bars with theme-based rounded drawables. Without a theme the view
 * stays empty. getSkeletonContainer exposes the inner SkeletonLayout so an adapter can attach an
 * orchestrator to it.
 */
package com.zoho.creator.ui.report.base.skeleton

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.zoho.creator.customviews.skeleton.SkeletonLayout
import com.zoho.creator.framework.model.theme.ZCNewTheme
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.getGradientDrawable
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.report.base.R

class ReportSkeletonLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    init {
        getZCNewThemeConfig(context)?.let {
                prepareLayout(it)
        }
    }

    private fun prepareLayout(newTheme: ZCNewTheme) {
        // The card is given 16dp left and right margins and 8dp top and bottom margins.
        val params = MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        params.setMargins(ZCBaseUtil.dp2px(16f, context),
            ZCBaseUtil.dp2px(8, context),
            ZCBaseUtil.dp2px(16f, context),
            ZCBaseUtil.dp2px(8, context)
        )
        layoutParams = params
        // Passing this as the root attaches the inflated children directly to this FrameLayout.
        // The findViewById calls below depend on that.
        LayoutInflater.from(context).inflate(R.layout.report_skeleton_loader_item_layout,this)
        // The card background uses the theme's light card colour, with the xl_16 corner token
        // converted from dp to pixels.
        background = getGradientDrawable(newTheme.neutralColor.card.light, 0,
            ZCBaseUtil.dp2px(newTheme.cornerRadiusTokens.xl_16,context).toFloat())
        val title = findViewById<View>(R.id.title_skeleton)
        val subTitle = findViewById<View>(R.id.subtitle_skeleton)
        val data1 = findViewById<View>(R.id.data1_skeleton)
        val data2 = findViewById<View>(R.id.data2_skeleton)
        // Each bar gets the drawable from its own call rather than one shared object.
        title.background = getDefaultSkeletonDrawable(newTheme)
        subTitle.background = getDefaultSkeletonDrawable(newTheme)
        data1.background = getDefaultSkeletonDrawable(newTheme)
        data2.background = getDefaultSkeletonDrawable(newTheme)
    }

    /**
     * Placeholder bars use the minimal neutral opacity colour with the smaller sm_6 corner token.
     */
    private fun getDefaultSkeletonDrawable(newTheme: ZCNewTheme): Drawable = getGradientDrawable(newTheme.neutralColor.opacity.neutral.minimal, 0,
        ZCBaseUtil.dp2px(newTheme.cornerRadiusTokens.sm_6, context).toFloat())


    /**
     * Returns null when prepareLayout never ran, because then nothing was inflated.
     */
    fun getSkeletonContainer() = findViewById<SkeletonLayout>(R.id.skeleton_container)


}
