/*
 * Keeps one horizontal row of component tiles inside a padded container for the RecyclerView.
 * Tiles are inflated only when first needed, and each tile's SingleComponentItemViewHolder is kept
 * in its view tag. A rebind should call hideAllViews first. getItemForPosition then brings back
 * only the tiles that the current binding fills. Tiles are never removed from the row, so those
 * inflated for an earlier binding stay in place, hidden, for reuse.
 */
package com.zoho.creator.a.sectionlist.layouts.newthemelayout.adapters.helper

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.zoho.creator.a.R
import com.zoho.creator.framework.model.theme.ZCNewTheme
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.theme.requireZCAndroidTheme

internal class ComponentRowViewHolder(val sectionContainerLayout: LinearLayout, val componentsRowLayout: LinearLayout) : RecyclerView.ViewHolder(sectionContainerLayout) {
    private val context: Context = itemView.context
    /**
     * Resolved once when the holder is built and shared by every tile this row inflates.
     */
    private val newThemeConfig: ZCNewTheme = context.requireZCAndroidTheme().requireNewThemeConfig()

    /**
     * Tiles are set to GONE rather than removed, so their inflated views and cached holders
     * survive until getItemForPosition shows them again.
     */
    fun hideAllViews() {
        val childCount = componentsRowLayout.childCount
        for (i in 0 until childCount) {
            componentsRowLayout.getChildAt(i).visibility = View.GONE
        }
    }

    fun getItemForPosition(position: Int): SingleComponentItemViewHolder {
        val singleComponentItemViewHolder: SingleComponentItemViewHolder
        // The position is checked against the current child count. A new tile is always appended
        // at the end, so it lands at index position only when position equals the child count.
        if (position < componentsRowLayout.childCount) {
            // Reuse the holder stored in the existing child's tag
            singleComponentItemViewHolder = componentsRowLayout.getChildAt(position).tag as SingleComponentItemViewHolder
        } else {
            // Inflated with attachToRoot false so that addView below controls where the tile is
            // added.
            val componentItemView = LayoutInflater.from(context).inflate(R.layout.new_theme_more_components_adapter_component_item_layout, componentsRowLayout, false)
            singleComponentItemViewHolder = SingleComponentItemViewHolder(componentItemView, newThemeConfig)
            // The background and icon colour are applied only at creation; reused tiles keep them,
            // so binding sets only text, icon, selection and click.
            singleComponentItemViewHolder.iconLayout.background = getIconLayoutBgDrawable()
            singleComponentItemViewHolder.iconView.setTextColor(newThemeConfig.primaryColor.surface.bold)
            componentsRowLayout.addView(singleComponentItemViewHolder.itemView)
            // Without this tag, the reuse branch above would fail its cast on the next bind.
            componentItemView.tag = singleComponentItemViewHolder
        }
        // Needed for both branches, because hideAllViews may have hidden a reused tile.
        singleComponentItemViewHolder.itemView.visibility = View.VISIBLE
        return singleComponentItemViewHolder
    }

    /**
     * Two layers: a 12dp rounded rectangle at 80% alpha, and a 24dp circle at 60% alpha.
     */
    private fun getIconLayoutBgDrawable(): Drawable {
        val roundedRectDrawable = GradientDrawable()
        roundedRectDrawable.setColor(ZCBaseUtilKt.setAlphaToColor(newThemeConfig.primaryColor.surface.subtleLite, 0.8f))
        roundedRectDrawable.cornerRadius = ZCBaseUtil.dp2pxFloat(12, context)
        val circleDrawable = GradientDrawable()
        circleDrawable.shape = GradientDrawable.OVAL
        circleDrawable.setColor(ZCBaseUtilKt.setAlphaToColor(newThemeConfig.primaryColor.surface.subtleHover, 0.6f))
        val layerDrawable = LayerDrawable(arrayOf<Drawable>(roundedRectDrawable, circleDrawable))
        // The circle is centred, then shifted by a -5dp left inset and a 5dp top inset.
        layerDrawable.setLayerGravity(1, Gravity.CENTER)
        layerDrawable.setLayerInset(1, ZCBaseUtil.dp2px(-5, context), ZCBaseUtil.dp2px(5, context), 0, 0)
        // The same width and height keep the OVAL layer a true 24dp circle, while the rounded
        // rectangle fills the whole layer bounds.
        layerDrawable.setLayerSize(1, ZCBaseUtil.dp2px(24, context), ZCBaseUtil.dp2px(24, context))
        return layerDrawable
    }
}
