/*
 * Holds a section header row and locates its views by child index. It expects the FrameLayout's
 * second child to be a LinearLayout holding an image and then a text view, in the order the UI
 * builder adds them; any other structure fails these casts at construction.
 */
package com.zoho.creator.a.sectionlist.layouts.newthemelayout.adapters.helper

import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.zoho.creator.ui.base.ZCCustomTextView

internal class SectionItemViewHolder(itemView: FrameLayout) : RecyclerView.ViewHolder(itemView) {
    val infoParentLayout: LinearLayout = itemView.getChildAt(1) as LinearLayout
    val sectionNotifierImageView: AppCompatImageView = infoParentLayout.getChildAt(0) as AppCompatImageView
    val labelTextView: ZCCustomTextView = infoParentLayout.getChildAt(1) as ZCCustomTextView
}
