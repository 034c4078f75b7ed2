/*
 * Wraps a board item layout in a RecyclerView holder and, once at construction, collects every
 * non-group descendant that has a has_dynamic_view_configuration tag, so binding can walk only
 * those field views.
 */
package com.zoho.creator.zml.android.ui.boards

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zoho.creator.zml.android.R

class BoardItemViewHolder(itemLayout: ViewGroup) :
    RecyclerView.ViewHolder(itemLayout) {

    val fieldsViewList: MutableList<View> = mutableListOf()

    init {
        findViewsWithTag(itemLayout, R.id.has_dynamic_view_configuration, fieldsViewList)
    }

    private fun findViewsWithTag(viewGroup: ViewGroup, tagId: Int, views: MutableList<View>) {
        for (i in 0 until viewGroup.childCount) {
            val child = viewGroup.getChildAt(i)
            // ViewGroups are only searched, never collected, even when they carry the tag
            // themselves.
            if (child is ViewGroup) {
                findViewsWithTag(child, tagId, views)
            } else if (child.getTag(tagId) != null) {
                views.add(child)
            }
        }
    }

}
