package com.zoho.zohopulse.main.manual.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.zoho.zohopulse.R
import com.zoho.zohopulse.callback.listorganizers.OnPartitionListChangedListener
import com.zoho.zohopulse.callback.listorganizers.OnPartitionListItemClickListener
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.constants.StringConstants
import com.zoho.zohopulse.databinding.ManualItemLayoutBinding
import com.zoho.zohopulse.main.model.tasks.PartitionMainModel
import java.util.Locale

/**
 * The "favorites" list of the group and board organizers, written from its callers: shows the
 * favorite groups or boards (at most maxItemsToShow when that is positive), filters them by name
 * against copyItemsList, the full list, and reports a tapped item and the list after a filter or a
 * removal to its listeners with its list type.
 */
class MyFavoritesListAdapter(
    itemsList: ArrayList<PartitionMainModel>?,
    val listType: StringConstants.ListOrganizersType,
    val onItemClickListener: OnPartitionListItemClickListener?,
    val listListener: OnPartitionListChangedListener?,
    val maxItemsToShow: Int = -1
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {

    var itemsList: ArrayList<PartitionMainModel>? = itemsList?.let { ArrayList(it) }
    @JvmField var copyItemsList: ArrayList<PartitionMainModel>? = itemsList?.let { ArrayList(it) }

    /** A new list from the server: shown, and kept as the full list that filters narrow. */
    fun updateList(newList: ArrayList<PartitionMainModel>?) {
        itemsList = newList?.let { ArrayList(it) }
        copyItemsList = newList?.let { ArrayList(it) }
        notifyDataSetChanged()
    }

    /** Keeps the full list while a search shows only part of it. */
    fun setCopyItemsList(list: ArrayList<PartitionMainModel>?) {
        copyItemsList = list
    }

    /** Puts an edited favorite back at its row and redraws that row. */
    fun setItemValue(position: Int, item: PartitionMainModel) {
        if (position >= 0 && position < (itemsList?.size ?: 0)) {
            itemsList?.set(position, item)
            copyItemsList?.indexOfFirst { it.id == item.id }?.takeIf { it >= 0 }?.let { copyItemsList?.set(it, item) }
            notifyItemChanged(position)
        }
    }

    /** Drops a removed favorite from the shown and the full list. */
    fun removeItem(position: Int, item: PartitionMainModel) {
        if (position >= 0 && position < (itemsList?.size ?: 0)) {
            itemsList?.removeAt(position)
            notifyItemRemoved(position)
        }
        copyItemsList?.removeAll { it.id == item.id }
        itemsList?.let { listListener?.onPartitionListChanged(it, listType) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding: ManualItemLayoutBinding = DataBindingUtil.inflate(
            LayoutInflater.from(parent.context), R.layout.manual_item_layout, parent, false
        )
        return FavoriteItemHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FavoriteItemHolder) {
            holder.bind()
        }
    }

    override fun getItemCount(): Int {
        val size = itemsList?.size ?: 0
        return if (maxItemsToShow > 0) Math.min(maxItemsToShow, size) else size
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val query = constraint?.toString()?.lowercase(Locale.ROOT).orEmpty()
                val fList = ArrayList<PartitionMainModel>()
                copyItemsList?.forEach {
                    if (query.isEmpty() || it.name?.lowercase(Locale.ROOT)?.contains(query) == true) {
                        fList.add(it)
                    }
                }
                return FilterResults().apply { values = fList }
            }

            @Suppress("UNCHECKED_CAST")
            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                (results?.values as? ArrayList<PartitionMainModel>)?.let {
                    itemsList = it
                    notifyDataSetChanged()
                    listListener?.onPartitionListChanged(it, listType)
                }
            }
        }
    }

    inner class FavoriteItemHolder(val binding: ManualItemLayoutBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind() {
            val model = itemsList?.getOrNull(bindingAdapterPosition) ?: return
            binding.partitionMainModel = model
            binding.articleCount.visibility = View.GONE
            binding.imageUrl = model.partitionLogoUrl ?: model.logoUrl
            binding.logo = model.logo ?: CommonUtils.getNameLogo(model.name)
            binding.bgColor = model.bgColor
            binding.canShowImage = true
            binding.root.setOnClickListener {
                onItemClickListener?.onPartitionClicked(model, bindingAdapterPosition, listType)
            }
        }
    }
}
