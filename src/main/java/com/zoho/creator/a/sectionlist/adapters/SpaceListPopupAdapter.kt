/*
 * Renders a list of app spaces as rows, each with an optional font icon and a label. The row whose
 * id matches currentSpace is highlighted, and taps are reported through onItemClickListener.
 * onCreateViewHolder inflates the row and, in bottom-sheet mode, enlarges its padding and icon.
 * onBindViewHolder then sets the icon's visibility, the colors, the background and, in
 * bottom-sheet mode, the top margin. Padding and icon size follow isBottomSheetFlow as it was when
 * the holder was created, while inset and margin follow its value at bind time.
 */
package com.zoho.creator.a.sectionlist.adapters

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import com.zoho.creator.a.R
import com.zoho.creator.a.sectionlist.appmenu.utils.AppMenuUtil
import com.zoho.creator.customviews.customrecyclerview.AbstractBaseAdapter
import com.zoho.creator.framework.model.appmenu.AppMenuConfig
import com.zoho.creator.framework.model.appmenu.AppSpace
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.theme.getZCAndroidTheme

class SpaceListPopupAdapter(
    private val context: Context,
    private val appConfig: AppMenuConfig?,
    private val spaceList: List<AppSpace>,
    var currentSpace: AppSpace?,
    var isBottomSheetFlow: Boolean = false
) : AbstractBaseAdapter<RecyclerView.ViewHolder>() {

    interface OnItemClickListener {
        fun onItemClick(space: AppSpace)
    }

    private val inflater = LayoutInflater.from(context)
    var onItemClickListener: OnItemClickListener? = null
    /**
     * Computed once at construction and used as both top and bottom padding for bottom-sheet rows.
     */
    private val dp16 = ZCBaseUtil.dp2px(16, context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.layout_for_space_list_popup_adapter_item, parent, false)
        val holder = ItemViewHolder(view)
        // Runs only when a holder is created, and a recycled holder keeps this padding, so
        // changing isBottomSheetFlow later affects only holders created afterwards.
        if (isBottomSheetFlow) {
            holder.itemView.setPadding(holder.itemView.paddingLeft, dp16, holder.itemView.paddingRight, dp16)
            holder.iconView.textSize = 16f
        }
        return holder
    }

    override fun getItemCount(): Int {
        // A single space yields zero rows, so there is nothing to choose from; an empty list also
        // gives zero, and two spaces give two rows.
        if(spaceList.size == 1) {
            return 0
        }
        return spaceList.size
    }

    /**
     * There is no bounds check, so position must lie within spaceList; this holds for bound
     * positions because getItemCount never exceeds its size.
     */
    fun getAppSpace(position: Int): AppSpace {
        return spaceList[position]
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is ItemViewHolder) {
            return
        }

        val space = getAppSpace(position)
        val iconClassName = space.iconClass
        // The icon is hidden when the space has none and shown otherwise. So a recycled holder
        // always gets the visibility of its current space.
        if (iconClassName.isNullOrEmpty() || appConfig == null || (appConfig.showSpaceIcons == false)) {
            holder.iconView.visibility = View.GONE
        } else {
            holder.iconView.visibility = View.VISIBLE
            AppMenuUtil.setIconToTextView(context, holder.iconView, appConfig.iconType, iconClassName)
        }

        holder.labelView.text = space.displayName

        val rippleBgRadius = ZCBaseUtil.dp2pxFloat(4, context)
        val sideMargin = ZCBaseUtil.dp2px(5, context)
        // Selection compares ids rather than object identity, so a different AppSpace instance
        // with the same id is still highlighted.
        if (currentSpace != null && currentSpace!!.id == space.id) {
            holder.iconView.setTextColor(ContextCompat.getColor(context, R.color.sectionlist_space_popup_selected_item_text_color))
            holder.labelView.setTextColor(ContextCompat.getColor(context, R.color.sectionlist_space_popup_selected_item_text_color))
            // Indicate current space with background
            val theme = context.getZCAndroidTheme()!!
            // An alpha of 26 out of 255 gives the primary color at about 10% opacity as a light
            // tint.
            val bgColor = ColorUtils.setAlphaComponent(theme.colorPrimary, 26)

            val bg = GradientDrawable().apply {
                setColor(bgColor)
                cornerRadius = rippleBgRadius
            }

            val layerDrawable = LayerDrawable(arrayOf(bg))
            // Adding horizontal margins.
            if(!isBottomSheetFlow) {
                // A 5dp inset on each side keeps the highlight off the popup edges, while
                // bottom-sheet rows are tinted across their full width.
                layerDrawable.setLayerInset(0, sideMargin, 0, sideMargin, 0)
            }
            holder.itemView.background = ZCBaseUtil.getRippleDrawableWithThemeColor(context, layerDrawable)
        } else {
            holder.iconView.setTextColor(ContextCompat.getColor(context, R.color.sectionlist_space_popup_unselected_item_text_color))
            holder.labelView.setTextColor(ContextCompat.getColor(context, R.color.sectionlist_space_popup_unselected_item_text_color))
            // Reset the item view background
            holder.itemView.background = ZCBaseUtil.getRippleDrawableWithThemeColor(context, null)
        }

        // The margin is set on every bind, either 18dp or 0, so a holder recycled from position 0
        // does not keep the larger gap; outside bottom-sheet mode the margin is never touched.
        if(isBottomSheetFlow) {
            // Adjusting top margin for first item
            if (position == 0) {
                (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams).topMargin = ZCBaseUtil.dp2px(18, context)
            } else {
                (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams).topMargin = 0
            }
        }

        // The listener is read at click time, so one assigned after binding still receives taps,
        // and each tap reports the space bound at that moment.
        holder.itemView.setOnClickListener {
            this.onItemClickListener?.onItemClick(space)
        }
    }

    protected class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iconView: ZCCustomTextView = itemView.findViewById(R.id.space_list_popup_adapter_item_icon_textview)
        val labelView: ZCCustomTextView = itemView.findViewById(R.id.space_list_popup_adapter_item_label_textview)
    }
}
