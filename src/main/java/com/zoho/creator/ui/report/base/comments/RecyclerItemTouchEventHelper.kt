/*
 * Adds a long-press callback, which gets the view, position, holder and touch point, to the base
 * item click listener.
 */
package com.zoho.creator.ui.report.base.comments

import android.graphics.PointF
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zoho.creator.customviews.customrecyclerview.RecyclerItemViewClickListener

interface RecyclerItemTouchEventHelper: RecyclerItemViewClickListener {
    fun onItemLongClick(view: View, position: Int, viewHolder: RecyclerView.ViewHolder, touchPoint: PointF): Boolean
}
