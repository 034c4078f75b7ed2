/*
 * Lists notification filters as radio rows, with an optional "unread" row first and a header row
 * at position 1. List positions map onto `filterList` with a one-step shift. Position 0 is
 * `filterList[0]`, position 1 is the header, and position p ≥ 2 is `filterList[p - 1]`. The
 * initially selected filter is turned into a list position once, at construction time. A tap on a
 * row toggles its radio button and reports the filter, or null when the row is unchecked, to
 * `onItemSelectedListener`.
 */
package com.zoho.creator.a.dashboard

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import com.zoho.creator.a.R
import com.zoho.creator.customviews.customrecyclerview.AbstractBaseAdapter
import com.zoho.creator.customviews.customrecyclerview.CustomBaseViewHolderWithoutSwipe
import com.zoho.creator.framework.model.notification.NotificationAppFilter
import com.zoho.creator.framework.model.notification.NotificationFilter
import com.zoho.creator.framework.model.notification.UnreadNotificationFilter
import com.zoho.creator.ui.base.ZCCustomTextView

class NotificationFilterAdapter(
    val context: Context,
    val filterList: List<NotificationFilter>,
    selectedFilter: NotificationFilter?
) : AbstractBaseAdapter<CustomBaseViewHolderWithoutSwipe>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * -1 means no row starts checked. This value is only read during binding, and tapping a row
     * does not update it.
     */
    private var selectionFilterAdapterPosition: Int = -1

    var onItemSelectedListener: OnItemSelectedListener? = null

    init {
        // Example: for `filterList` [Unread, AppA, AppB], a selected AppB is found at index 2 and
        // maps to position 3. An unread selection only counts when the unread filter is first in
        // the list, which puts it at position 0.
        when (selectedFilter) {
            is UnreadNotificationFilter -> if (filterList.firstOrNull() is UnreadNotificationFilter) selectionFilterAdapterPosition = 0
            is NotificationAppFilter -> filterList.indexOf(selectedFilter).let { if (it >= 0) selectionFilterAdapterPosition = it + 1 }
        }
    }

    /**
     * Only the header type gets its own layout, and every other view type inflates a filter row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomBaseViewHolderWithoutSwipe {
        when (viewType) {
            VIEW_TYPE__HEADER -> {
                val headerView = inflater.inflate(R.layout.notification_filter_list_header_layout, parent, false)
                return HeaderViewHolder(headerView)
            }
            else -> {
                val itemView = inflater.inflate(R.layout.notification_filter_list_item_layout, parent, false)
                return ItemViewHolder(itemView)
            }
        }
    }

    override fun onBindViewHolder(holder: CustomBaseViewHolderWithoutSwipe, position: Int) {
        // Header rows have nothing to bind.
        if (holder is ItemViewHolder) {
            val notificationFilter = getItem(position)
            if (notificationFilter is UnreadNotificationFilter) {
                holder.labelTextView.text = context.getString(R.string.ui_label_unread)
                // The divider under the unread row only appears when more rows follow it.
                if(filterList.size == 1) {
                    holder.dividerView.visibility = View.GONE
                } else {
                    holder.dividerView.visibility = View.VISIBLE
                }
                holder.subLabelTextView.visibility = View.GONE
            } else if (notificationFilter is NotificationAppFilter) {
                holder.labelTextView.text = notificationFilter.displayName
                holder.subLabelTextView.text = notificationFilter.scopeName
                holder.dividerView.visibility = View.GONE
                holder.subLabelTextView.visibility = View.VISIBLE
            }
            // The check state is recomputed on every bind, so recycled rows do not keep a stale
            // check.
            holder.radioButton.isChecked = selectionFilterAdapterPosition == position
            holder.itemView.setOnClickListener {
                // Tapping toggles this row only. Unchecking reports null, which the listener
                // treats as clearing the filter.
                holder.radioButton.isChecked = !holder.radioButton.isChecked
                if (holder.radioButton.isChecked) {
                    onItemSelectedListener?.onItemSelected(notificationFilter)
                } else {
                    onItemSelectedListener?.onItemSelected(null)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        // A single filter is shown alone, with no header. Otherwise one extra position is added
        // for the header. For example, 3 filters give 4 rows.
        return if(filterList.size == 1) {
            1
        } else {
            filterList.size + 1
        }
    }

    // Position 1 is the header row, so the filters after it are shifted by one.
    fun getItem(position: Int): NotificationFilter {
        return when (position) {
            0 -> filterList[position]
            1 -> throw IllegalStateException("Filter not available")
            else -> filterList[position - 1]
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when (position) {
            // Position 1 is the header whenever there are at least two rows.
            1 -> VIEW_TYPE__HEADER
            else -> VIEW_TYPE__ITEM
        }
    }

    private class ItemViewHolder(itemView: View) : CustomBaseViewHolderWithoutSwipe(itemView) {
        val radioButton: RadioButton = itemView.findViewById(R.id.notification_filter_list_item_checkbox)
        val dividerView: View = itemView.findViewById(R.id.notification_filter_list_item_divider_view)
        val labelTextView: ZCCustomTextView = itemView.findViewById(R.id.notification_filter_list_item_label_textview)
        val subLabelTextView: ZCCustomTextView = itemView.findViewById(R.id.notification_filter_list_item_sub_label_textview)
    }

    private class HeaderViewHolder(itemView: View) : CustomBaseViewHolderWithoutSwipe(itemView)

    /**
     * A null argument means the user unchecked the row.
     */
    fun interface OnItemSelectedListener {
        fun onItemSelected(selectedFilter: NotificationFilter?)
    }

    companion object {
        private const val VIEW_TYPE__HEADER = 0
        private const val VIEW_TYPE__ITEM = 1
    }
}
