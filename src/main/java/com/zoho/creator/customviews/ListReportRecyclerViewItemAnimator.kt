package com.zoho.creator.customviews

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

/**
 * Item animator of the list report's record list: records updated in place keep their view
 * holder, so a refreshed row is redrawn without the change cross-fade.
 */
class ListReportRecyclerViewItemAnimator : DefaultItemAnimator() {

    override fun canReuseUpdatedViewHolder(viewHolder: RecyclerView.ViewHolder, payloads: MutableList<Any>): Boolean {
        return true
    }
}
