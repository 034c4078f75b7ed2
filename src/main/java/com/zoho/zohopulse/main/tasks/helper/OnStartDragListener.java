/*
 * Lets a caller ask for a drag to begin on the given view holder.
 */
package com.zoho.zohopulse.main.tasks.helper;

import androidx.recyclerview.widget.RecyclerView;

public interface OnStartDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
