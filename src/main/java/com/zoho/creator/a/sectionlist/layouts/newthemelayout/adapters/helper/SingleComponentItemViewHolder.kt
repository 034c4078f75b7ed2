/*
 * Wraps one inflated component tile. It is not itself a RecyclerView holder;
 * ComponentRowViewHolder keeps it in the tile's view tag. It finds the icon layout, icon and label
 * by id. The tile's background is a ripple over a rounded GradientDrawable, and that drawable is
 * kept in a field so the selection state can recolour it in place.
 */
package com.zoho.creator.a.sectionlist.layouts.newthemelayout.adapters.helper

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.LinearLayout
import com.zoho.creator.a.R
import com.zoho.creator.framework.model.theme.ZCNewTheme
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView

internal class SingleComponentItemViewHolder(val itemView: View, val newThemeConfig: ZCNewTheme) {
    val iconLayout = itemView.findViewById<LinearLayout>(R.id.new_theme_more_components_adapter_component_icon_layout)
    val iconView = itemView.findViewById<ZCCustomTextView>(R.id.new_theme_more_components_adapter_component_item_icon)
    val labelTextView = itemView.findViewById<ZCCustomTextView>(R.id.new_theme_more_components_adapter_component_item_name)
    /**
     * This is the same instance the ripple wraps, so recolouring it changes the visible background
     * without a new drawable.
     */
    private val bgDrawableChildDrawable: GradientDrawable

    init {
        val gradientDrawable = GradientDrawable()
        gradientDrawable.setColor(Color.TRANSPARENT)
        gradientDrawable.cornerRadius = ZCBaseUtil.dp2pxFloat(newThemeConfig.cornerRadiusTokens.lg_12, itemView.context)
        bgDrawableChildDrawable = gradientDrawable
        itemView.background = ZCBaseUtil.getRippleDrawable(bgDrawableChildDrawable)
    }

    /**
     * Both branches must set a colour, because a reused tile may still carry the highlight from a
     * previous component.
     */
    fun setItemSelected(isSelected: Boolean) {
        val gradientDrawable = bgDrawableChildDrawable
        if (isSelected) {
            gradientDrawable.setColor(newThemeConfig.primaryColor.opacity.subtleHover)
        } else {
            gradientDrawable.setColor(Color.TRANSPARENT)
        }
    }
}
