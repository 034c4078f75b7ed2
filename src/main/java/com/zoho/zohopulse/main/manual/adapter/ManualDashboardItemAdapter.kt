/*
 * Shows a nullable list of PartitionMainModel entries as data-bound rows in a RecyclerView and
 * reports row clicks to an OnDashboardManualClickListener. Each holder puts itself in its root
 * view's tag, so the click handler can recover the holder and its current position from the
 * clicked view. For the "groups" list type, the handler also reads the enclosing RecyclerView's
 * tag to find the outer row's position. Start and end margins depend on whether the row is first,
 * last or in between.
 */
package com.zoho.zohopulse.main.manual.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.databinding.ManualDashboardItemLayoutBinding
import com.zoho.zohopulse.main.manual.OnDashboardManualClickListener
import com.zoho.zohopulse.main.model.tasks.PartitionMainModel

class ManualDashboardItemAdapter(
        var itemsList: ArrayList<PartitionMainModel>?,
        val listType: String,
        val onDashboardManualClickListener: OnDashboardManualClickListener
) : RecyclerView.Adapter<ManualDashboardItemAdapter.ManualDashboardItemHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ManualDashboardItemHolder {
        val binding: ManualDashboardItemLayoutBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.manual_dashboard_item_layout, parent, false)
        return ManualDashboardItemHolder(binding)
    }

    override fun onBindViewHolder(holder: ManualDashboardItemHolder, position: Int) {
        holder.bind()
    }

    override fun getItemCount(): Int {
        // A null list gives zero rows, so bind never runs against a missing list.
        return itemsList?.size ?: 0
    }

    inner class ManualDashboardItemHolder(var binding: ManualDashboardItemLayoutBinding) :
            RecyclerView.ViewHolder(binding.root) {

        fun bind() {
            // The click lambda reads the holder back from the view's tag instead of capturing the
            // position at bind time.
            binding.root.tag = this
            binding.position = bindingAdapterPosition
            // If the list is null, an empty PartitionMainModel is bound so the layout still gets
            // an item.
            binding.item = itemsList?.get(bindingAdapterPosition) ?: PartitionMainModel()
            binding.root.setOnClickListener { v ->
                val holder = v.tag
                if (holder is ManualDashboardItemHolder) {
                    val viewHolder = holder
                    // The position is read again at click time, because it can change after the
                    // row was bound.
                    if (itemsList?.get(viewHolder.bindingAdapterPosition) != null) {
                        // The parent position is only known when this list is nested inside a groups row
                        var parentPosition = -1
                        // The parent position stays -1 unless the parent RecyclerView's tag holds
                        // a DashboardGroupsItemHolder.
                        if (listType == "groups" && v.parent is RecyclerView) {
                            val parentTag = (v.parent as RecyclerView).tag
                            if (parentTag is ManualDashboardPagingAdapter.DashboardGroupsItemHolder) {
                                parentPosition = parentTag.bindingAdapterPosition
                            }
                        }
                        onDashboardManualClickListener.onManualItemClicked(
                                viewHolder.bindingAdapterPosition,
                                parentPosition,
                                listType,
                                itemsList?.get(viewHolder.bindingAdapterPosition)!!
                        )
                    }
                }
            }
            // Every branch rewrites both margins, because recycled views keep their old layout
            // params. With 3 items the margins are 16/0, 8/0 and 8/16 dp. A single item matches
            // only the first branch, so its end margin is 0.
            if (bindingAdapterPosition == 0) {
                val lp: RecyclerView.LayoutParams = binding.root.layoutParams as RecyclerView.LayoutParams
                lp.marginStart = Utils.int2dp(binding.root.context, 16)
                lp.marginEnd = 0
                binding.root.layoutParams = lp
            }else if(bindingAdapterPosition == itemCount - 1){
                val lp: RecyclerView.LayoutParams = binding.root.layoutParams as RecyclerView.LayoutParams
                lp.marginStart = Utils.int2dp(binding.root.context, 8)
                lp.marginEnd = Utils.int2dp(binding.root.context, 16)
                binding.root.layoutParams = lp
            } else {
                val lp: RecyclerView.LayoutParams = binding.root.layoutParams as RecyclerView.LayoutParams
                lp.marginStart = Utils.int2dp(binding.root.context, 8)
                lp.marginEnd = 0
                binding.root.layoutParams = lp
            }
        }
    }
}
