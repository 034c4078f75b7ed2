/*
 * A RecyclerView adapter that shows each PreferredReport's displayName in a platform
 * simple_list_item_1 row. A tap passes that row's report to the listener set through
 * setOnItemClickedListener. The horizontal margin and the items can be changed from outside.
 */
package com.zoho.creator.a.dashboard

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zoho.creator.customviews.customrecyclerview.AbstractBaseAdapter
import com.zoho.creator.customviews.customrecyclerview.CustomBaseViewHolderWithoutSwipe
import com.zoho.creator.framework.model.notification.detail.model.PreferredReport

/**
 * Lists the preferred reports of a report notification; a tap reports the chosen report.
 */
class NotificationPreferredReportListAdapter(
    context: Context,
    private var items: List<PreferredReport>
) : AbstractBaseAdapter<CustomBaseViewHolderWithoutSwipe>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * The margin is applied only when a row is created, so it must be set before rows are built.
     * Rows that already exist keep their old margins.
     */
    private var marginHorizontal = 0
    private var onItemClickedListener: ((PreferredReport) -> Unit)? = null

    fun setMarginHorizontal(marginInPx: Int) {
        marginHorizontal = marginInPx
    }

    fun setOnItemClickedListener(listener: (PreferredReport) -> Unit) {
        onItemClickedListener = listener
    }

    /**
     * The whole list is replaced and every row is rebound, with no per-item change tracking.
     */
    fun setItems(list: List<PreferredReport>) {
        items = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomBaseViewHolderWithoutSwipe {
        val itemView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false)
        (itemView.layoutParams as? RecyclerView.LayoutParams)?.let {
            it.leftMargin = marginHorizontal
            it.rightMargin = marginHorizontal
        }
        return ItemViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: CustomBaseViewHolderWithoutSwipe, position: Int) {
        val report = items[position]
        (holder as ItemViewHolder).labelTextView.text = report.displayName
        holder.itemView.setOnClickListener {
            // The listener is read at tap time, so one set after binding still works, and with
            // none set a tap does nothing.
            onItemClickedListener?.invoke(report)
        }
    }

    override fun getItemCount(): Int = items.size

    private class ItemViewHolder(itemView: View) : CustomBaseViewHolderWithoutSwipe(itemView) {
        /**
         * text1 is the single text view inside simple_list_item_1.
         */
        val labelTextView: TextView = itemView.findViewById(android.R.id.text1)
    }
}
