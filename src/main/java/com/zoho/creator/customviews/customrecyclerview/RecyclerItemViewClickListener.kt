/*
 * A callback for an item click that receives the view, the adapter and layout positions, and the
 * holder.
 */
package com.zoho.creator.customviews.customrecyclerview

import android.view.View
import androidx.recyclerview.widget.RecyclerView

interface RecyclerItemViewClickListener {
    fun onItemClick(view: View?, adapterPosition: Int, layoutPosition: Int, viewHolder: RecyclerView.ViewHolder)
}
