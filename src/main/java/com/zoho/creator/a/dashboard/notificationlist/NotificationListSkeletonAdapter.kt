/*
 * Builds placeholder "skeleton" rows for the notification list while real data loads: two
 * section-header bars, followed by three and then two notification-row placeholders. Row positions
 * are fixed by the three count fields. getItemViewType maps each position to a header or an item.
 * onCreateViewHolderInternal builds the matching holder and paints every placeholder view with a
 * theme-tinted GradientDrawable. onBindViewHolder only toggles the divider so that the last row
 * has none. No real data is ever bound.
 */
package com.zoho.creator.a.dashboard.notificationlist

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zoho.creator.a.R
import com.zoho.creator.customviews.skeleton.AbstractSkeletonViewRecyclerAdapter
import com.zoho.creator.customviews.skeleton.SkeletonOrchestrator
import com.zoho.creator.framework.model.theme.ZCNewTheme
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.theme.requireZCNewThemeConfig

/**
 * The orchestrator is handed unchanged to the skeleton base adapter.
 */
internal class NotificationListSkeletonAdapter(private val context: Context, orchestrator: SkeletonOrchestrator? = null) : AbstractSkeletonViewRecyclerAdapter(orchestrator) {

    private val newThemeConfig: ZCNewTheme = context.requireZCNewThemeConfig()
    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * These three counts set both the row total and where the second header falls, so they must
     * change together.
     */
    private val noOfSections: Int = 2
    private val noOfItemsInFirstSection: Int = 3
    private val noOfItemsInSecondSection: Int = 2

    /**
     * With the current counts this is 2 + 3 + 2 = 7 rows.
     */
    override fun getItemCount(): Int {
        return noOfSections + noOfItemsInFirstSection + noOfItemsInSecondSection
    }

    /**
     * With three items in the first section the headers land at positions 0 and 4, and the items
     * fill 1–3 and 5–6. Only two headers are ever produced, whatever the counts are.
     */
    override fun getItemViewType(position: Int): Int {
        return when(position) {
            0, noOfItemsInFirstSection + 1 -> VIEW_TYPE_SECTION
            else -> VIEW_TYPE_ITEM
        }
    }

    /**
     * Only the two view-type constants below are accepted, and any other value throws.
     */
    override fun onCreateViewHolderInternal(parent: ViewGroup, viewType : Int): SkeletonViewHolder {
        return when (viewType){
            VIEW_TYPE_SECTION -> onCreateViewHolderForSection(parent)
            VIEW_TYPE_ITEM -> onCreateViewHolderForItem(parent)
            else -> throw IllegalArgumentException("Invalid view type")
        }
    }

    /**
     * Section holders need no binding because they are fully styled at creation. For items, only
     * the row at itemCount - 1 (position 6 here) loses its divider.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is ItemViewHolder) {
            val isShow = position != itemCount - 1
            holder.showOrHideDividerView(isShow)
        }
    }

    private fun onCreateViewHolderForSection(parent: ViewGroup): SkeletonViewHolder {
        // The header is a bare View with no layout file, and its size and background come from
        // SectionViewHolder.
        val view = View(parent.context)
        return SectionViewHolder(view, newThemeConfig)
    }

    private fun onCreateViewHolderForItem(parent: ViewGroup): SkeletonViewHolder {
        val view = layoutInflater.inflate(R.layout.notification_list_item_skeleton_layout, parent, false)
        val itemViewHolder = ItemViewHolder(view, newThemeConfig)
        // Backgrounds are set here once, at creation, so recycled holders keep them without
        // rebinding.
        itemViewHolder.configureLayout()
        return itemViewHolder
    }

    private class ItemViewHolder(itemView: View, val newThemeConfig: ZCNewTheme): SkeletonViewHolder(itemView) {
        private val context: Context = itemView.context
        val iconView: View = itemView.findViewById(R.id.notification_list_item_skeleton_icon_view)
        val title: View = itemView.findViewById(R.id.notification_list_item_skeleton_title)
        val message: View = itemView.findViewById(R.id.notification_list_item_skeleton_message)
        val notificationTime: View = itemView.findViewById(R.id.notification_list_item_skeleton_notification_time)
        val dividerView: View = itemView.findViewById(R.id.notification_list_item_skeleton_divider_view)

        fun configureLayout() {
            // The icon gets an oval fill, while the text placeholders get rounded rectangles.
            val defaultSkeletonBgDrawable = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(newThemeConfig.neutralColor.opacity.neutral.minimal)
            }
            iconView.background = defaultSkeletonBgDrawable

            // Each view gets its own new drawable instance rather than one shared object.
            title.background = getDefaultSkeletonBgDrawableForTextLayout(newThemeConfig)
            message.background = getDefaultSkeletonBgDrawableForTextLayout(newThemeConfig)
            notificationTime.background = getDefaultSkeletonBgDrawableForTextLayout(newThemeConfig)
            dividerView.background = getDefaultSkeletonBgDrawableForTextLayout(newThemeConfig)
        }

        private fun getDefaultSkeletonBgDrawableForTextLayout(newThemeConfig: ZCNewTheme): Drawable {
            return GradientDrawable().apply {
                // The theme's corner token is in dp and is converted to pixels for this device.
                cornerRadius = ZCBaseUtil.dp2pxFloat(newThemeConfig.cornerRadiusTokens.sm_6, context)
                setColor(newThemeConfig.neutralColor.opacity.neutral.minimal)
            }
        }

        /**
         * GONE also frees the divider's space, unlike INVISIBLE.
         */
        fun showOrHideDividerView(isShow: Boolean){
            if(isShow)
                dividerView.visibility = View.VISIBLE
            else
                dividerView.visibility = View.GONE
        }
    }

    private class SectionViewHolder(itemView: View, val newThemeConfig: ZCNewTheme) : SkeletonViewHolder(itemView){
        private val context = itemView.context
        init {
            // The sizes here are in dp and are scaled by density. At density 2.0 the bar is 120×16
            // px, with 40 px left and top margins and a 24 px bottom margin.
            val scale = context.resources.displayMetrics.density

            val layoutParams = ViewGroup.MarginLayoutParams((60 * scale).toInt(), (8 * scale).toInt()).apply {
                setMargins((20 * scale).toInt(), (20 * scale).toInt(), 0, (12 * scale).toInt())
            }

            itemView.layoutParams = layoutParams
            itemView.background = getDefaultSkeletonBgDrawableForTextLayout(newThemeConfig)
        }

        fun getDefaultSkeletonBgDrawableForTextLayout(newThemeConfig: ZCNewTheme): Drawable {
            return GradientDrawable().apply {
                cornerRadius = ZCBaseUtil.dp2pxFloat(newThemeConfig.cornerRadiusTokens.sm_6, context)
                setColor(newThemeConfig.neutralColor.opacity.neutral.minimal)
            }
        }
    }

    companion object{
        private const val VIEW_TYPE_SECTION = 1
        private const val VIEW_TYPE_ITEM = 2
    }
}
