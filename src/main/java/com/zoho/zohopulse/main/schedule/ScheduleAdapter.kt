/*
 * Shows a list of ScheduledEntityModel items in a RecyclerView, inflating the scheduled_item
 * data-binding layout for each row. On every bind, the row's binding gets its item, the shared
 * MyScheduleViewModel and the row position, so the layout's expressions can refer to both. The
 * list is a public var that getItemCount and onBindViewHolder read on each call.
 */
package com.zoho.zohopulse.main.schedule

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.zoho.zohopulse.R
import com.zoho.zohopulse.databinding.ScheduledItemBinding

class ScheduleAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private val scheduleViewModel: MyScheduleViewModel
    var entityModelsList: ArrayList<ScheduledEntityModel>? = null
    var context: Context

    constructor(context: Context, scheduleViewModel: MyScheduleViewModel, entityModelsList: ArrayList<ScheduledEntityModel>?) {
        this.context = context
        this.scheduleViewModel = scheduleViewModel
        this.entityModelsList = entityModelsList
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        val scheduleItemViewBinding = DataBindingUtil.inflate<ScheduledItemBinding>(LayoutInflater.from(context), R.layout.scheduled_item, parent, false)
        val view = scheduleItemViewBinding.root
        return ScheduleItemHolder(view, scheduleItemViewBinding!!)
    }

    override fun getItemCount(): Int {
        // A null list counts as zero rows, so onBindViewHolder is never called for it.
        return entityModelsList?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The list is copied to a local so the null check below can smart-cast it, which the
        // mutable property does not allow.
        val entityModelsList = entityModelsList
        if (holder is ScheduleItemHolder) {
            val ScheduleItemHolder = holder
            if (entityModelsList != null) {
                ScheduleItemHolder.scheduledItemBinding.scheduleitem = entityModelsList.get(position)
                ScheduleItemHolder.scheduledItemBinding.schedulevm = scheduleViewModel
                ScheduleItemHolder.scheduledItemBinding.position = position
                // This applies the new values at once, so a recycled row does not briefly show the
                // previous item's data.
                ScheduleItemHolder.scheduledItemBinding.executePendingBindings()
            }
        }
    }

    /**
     * The holder keeps the binding, so a bind only sets variables and never looks up views again.
     */
    class ScheduleItemHolder(itemView: View, itemBinding: ScheduledItemBinding) : RecyclerView.ViewHolder(itemView) {
        val scheduledItemBinding: ScheduledItemBinding

        init {
            scheduledItemBinding = itemBinding
        }
    }
}
