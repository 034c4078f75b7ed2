/*
 * Builds a loading placeholder for a page: it inflates a fixed skeleton layout into itself and
 * gives each placeholder piece a rounded background built from the app's new theme. The pieces are
 * two top cards, a chart card and a list card with a title and two items. All of this happens only
 * when the context supplies a theme config; without one nothing is inflated and the group stays
 * empty. The init block inflates first, then calls prepareLayout, which hands each card or item to
 * a helper. The helpers share two drawable builders: a light card background with a large corner
 * radius, and a faint text bar with a small radius. Each call builds a new drawable.
 */
package com.zoho.creator.ui.page.skeleton

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zoho.creator.customviews.skeleton.SkeletonLayoutGroup
import com.zoho.creator.framework.model.theme.ZCNewTheme
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.getGradientDrawable
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.page.R

public class PageSkeletonLayoutGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : SkeletonLayoutGroup(context, attrs) {

    /**
     * Read once during construction. A null value means the whole skeleton is skipped.
     */
    private val newTheme = context.getZCNewThemeConfig()
    init {
        newTheme?.let {
            val inflater = LayoutInflater.from(context)
            // Passing true attaches the inflated views directly under this group, so the
            // findViewById calls below can reach them.
            inflater.inflate(R.layout.page_skeleton_layout, this, true)
            // This must run after inflate. Every lookup uses !!, so any id missing from the layout
            // throws here.
            prepareLayout(it)
        }
    }

    private fun prepareLayout(newTheme: ZCNewTheme) {

        // For top left card
        val topCardLeft = findViewById<ViewGroup>(R.id.card_left)!!
        // Both top cards go through one helper. Lookups are scoped to the card passed in, so each
        // card's children with the same ids resolve separately.
        prepareTopCardLayout(newTheme, topCardLeft)

        // For top right card
        val topCardRight = findViewById<ViewGroup>(R.id.card_right)!!
        prepareTopCardLayout(newTheme, topCardRight)

        // For chart layout
        val chartLayout = findViewById<View>(R.id.chart_card_container)!!
        chartLayout.background = getDefaultCardBackground(newTheme)
        val leftChartDataSkeleton = findViewById<View>(R.id.chart_left_data_skeleton)!!
        leftChartDataSkeleton.background = getDefaultTextSkeletonDrawable(newTheme)
        val rightChartDataSkeleton = findViewById<View>(R.id.chart_right_data_skeleton)!!
        rightChartDataSkeleton.background = getDefaultTextSkeletonDrawable(newTheme)

        // For listview layout
        val listviewLayout = findViewById<View>(R.id.skeleton_list_layout)!!
        listviewLayout.background = getDefaultCardBackground(newTheme)
        val titleSkeleton = findViewById<View>(R.id.title_skeleton)!!
        titleSkeleton.background = getDefaultTextSkeletonDrawable(newTheme)

        // For first list item
        val listItem1Skeleton = findViewById<ViewGroup>(R.id.list_item1_skeleton)!!
        prepareListItemLayout(newTheme, listItem1Skeleton)

        // For second list item
        val listItem2Skeleton = findViewById<ViewGroup>(R.id.list_item2_skeleton)!!
        prepareListItemLayout(newTheme, listItem2Skeleton)
    }

    /**
     * Despite the parameter name, this is used for both the left and the right card.
     */
    private fun prepareTopCardLayout(newTheme: ZCNewTheme, topCardLeft: ViewGroup) {
        topCardLeft.background = getDefaultCardBackground(newTheme)
        val imageSkeleton = topCardLeft.findViewById<View>(R.id.image_skeleton)
        // The image block uses the md_8 radius, which is larger than the text bars' sm_6 and
        // smaller than the card's twoExtraLarge_20.
        imageSkeleton!!.background = ZCBaseUtil.getGradientDrawable(
            newTheme.neutralColor.opacity.neutral.minimal, 0,
            ZCBaseUtil.dp2px(newTheme.cornerRadiusTokens.md_8, imageSkeleton.context)
        )

        val text1Skeleton = topCardLeft.findViewById<View>(R.id.text1_skeleton)!!
        text1Skeleton.background = getDefaultTextSkeletonDrawable(newTheme)

        val text2Skeleton = topCardLeft.findViewById<View>(R.id.text2_skeleton)!!
        text2Skeleton.background = getDefaultTextSkeletonDrawable(newTheme)
    }

    /**
     * Each list item holds four text bars, and every one of them gets the same text skeleton
     * drawable.
     */
    private fun prepareListItemLayout(newTheme: ZCNewTheme, listItem1Skeleton: ViewGroup) {
        val views = arrayOf(
            listItem1Skeleton.findViewById<View>(R.id.item_title_skeleton)!!,
            listItem1Skeleton.findViewById<View>(R.id.item_subtitle_skeleton)!!,
            listItem1Skeleton.findViewById<View>(R.id.data1_skeleton)!!,
            listItem1Skeleton.findViewById<View>(R.id.data2_skeleton)!!
        )
        for (view in views){
            view.background = getDefaultTextSkeletonDrawable(newTheme)
        }
    }

    /**
     * The radius token is converted from dp to pixels with this view's context.
     */
    private fun getDefaultTextSkeletonDrawable(newTheme: ZCNewTheme) = ZCBaseUtil.getGradientDrawable(
        newTheme.neutralColor.opacity.neutral.minimal, 0,
        ZCBaseUtil.dp2px(newTheme.cornerRadiusTokens.sm_6, context)
    )
    private fun getDefaultCardBackground(newTheme: ZCNewTheme) = ZCBaseUtil.getGradientDrawable(
        newTheme.neutralColor.card.light, 0,
        ZCBaseUtil.dp2px(newTheme.cornerRadiusTokens.twoExtraLarge_20, context)
    )
}
