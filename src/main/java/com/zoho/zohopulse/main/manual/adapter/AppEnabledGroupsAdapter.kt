/*
 * Displays a list of group records in a RecyclerView, supports filtering them by name, and opens a
 * group's manuals when a row is tapped. `groupsList` is the list currently shown, and
 * `copyItemsList` is the full unfiltered snapshot that filtering searches. Both lists change only
 * through `updateItems`, which diffs the old list against the new one, stores a Gson deep copy and
 * notifies the view. The filter reads from the snapshot and publishes its result back through
 * `updateItems` with `fromFilter` set, so the snapshot survives later searches. Each row binds
 * from `groupsList` by its adapter position.
 */
package com.zoho.zohopulse.main.manual.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.annotation.NonNull
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zoho.zohopulse.R
import com.zoho.zohopulse.callback.listorganizers.OnListTypeItemClickListener
import com.zoho.zohopulse.callback.listorganizers.OnPartitionListChangedListener
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.constants.APIParamConstants
import com.zoho.zohopulse.commonUtils.constants.StringConstants
import com.zoho.zohopulse.databinding.ManualItemLayoutBinding
import com.zoho.zohopulse.main.manual.ManualsListFragment
import com.zoho.zohopulse.main.model.tasks.PartitionMainModel
import java.util.Locale
import org.json.JSONArray

class AppEnabledGroupsAdapter(
    var groupsList: ArrayList<PartitionMainModel>?, val appType: APIParamConstants.AppLeftMenuTypes,
    val onItemClickedListener: OnListTypeItemClickListener?,
    val listListener: OnPartitionListChangedListener?, val maxItemsToShow: Int = -1
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable  {

    /**
     * Unfiltered master list that every filter query searches. Only `init` and a non-filter
     * `updateItems` call replace it.
     */
    var copyItemsList: ArrayList<PartitionMainModel>? = null

    init {
        // Only the snapshot is copied here. `groupsList` stays the caller's instance until the
        // first `updateItems`.
        copyItemsList = getListValuesFromGson(groupsList)

    }


    fun updateItems(newList: ArrayList<PartitionMainModel>?, fromFilter: Boolean = false) {
        // The diff must be computed before `groupsList` is reassigned. Doing it afterwards would
        // compare the new list with itself and dispatch no changes.
        var diffResult = DiffUtil.calculateDiff(DiffCheckerUtil(groupsList, newList))
        groupsList = getListValuesFromGson(newList)
        diffResult.dispatchUpdatesTo(this)
        // Filtered results pass true here, so the snapshot stays whole. For example, after the
        // query "al" narrows five groups to two, a later query still searches all five.
        if (!fromFilter) {
            copyItemsList = getListValuesFromGson(newList)
        }

    }

    // Deep-copies the list through a Gson round trip
    private fun getListValuesFromGson(newList: java.util.ArrayList<PartitionMainModel>?): ArrayList<PartitionMainModel> {
        // Null or empty input returns a fresh empty list, so callers never receive null.
        var list: ArrayList<PartitionMainModel> = ArrayList<PartitionMainModel>()
        var jsonArray = JSONArray()
        if (newList != null && newList.size > 0) {
            jsonArray = JSONArray(Gson().toJson(newList))
        }
        // A `TypeToken` keeps the generic element type, which Gson needs to rebuild
        // `PartitionMainModel` objects rather than plain maps.
        val userListType = object : TypeToken<ArrayList<PartitionMainModel?>?>() {}.type
        if (jsonArray.length() > 0) {
            list = Gson().fromJson(jsonArray.toString(), userListType)
        }
        return list

    }

    inner class DiffCheckerUtil constructor(
        private val oldList: java.util.ArrayList<PartitionMainModel>?,
        private val newList: java.util.ArrayList<PartitionMainModel>?
    ) :
        DiffUtil.Callback() {
        override fun getOldListSize(): Int {
            return oldList?.size ?: 0

        }

        override fun getNewListSize(): Int {
            return newList?.size ?: 0

        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Row identity is the `id` alone. Two items with null ids count as the same item.
            return oldList?.get(oldItemPosition)?.id == newList?.get(newItemPosition)?.id
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Null ids and names compare as "". Only `id` and `name` are checked, so a change
            // limited to logo or colour does not mark the row as changed.
            return (oldList?.get(oldItemPosition)?.id ?: "" == newList?.get(newItemPosition)?.id ?: "")
                    && (oldList?.get(oldItemPosition)?.name ?: "" == newList?.get(newItemPosition)?.name ?: "")
        }
    }


    @NonNull
    override fun onCreateViewHolder(@NonNull parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val orgItemBinding: ManualItemLayoutBinding = DataBindingUtil.inflate(
            LayoutInflater.from(parent.context), R.layout.manual_item_layout,
            parent, false
        ) as ManualItemLayoutBinding
        return GroupsItemHolder(orgItemBinding)
    }

    override fun onBindViewHolder(@NonNull holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is GroupsItemHolder) {
            (holder as GroupsItemHolder).bind()
        }

    }

    override fun getItemCount(): Int {
        // A positive cap limits the rows shown. A cap of 3 shows 3 of 5 groups but 2 of 2, while
        // the default -1 shows them all.
        return if (maxItemsToShow > 0) {
            Math.min(maxItemsToShow, groupsList?.size ?: 0)
        }else {
            groupsList?.size ?: 0
        }
    }

    override fun getFilter(): Filter {
        return object : android.widget.Filter() {
            override fun performFiltering(constraint: CharSequence?): android.widget.Filter.FilterResults {
                val fList = ArrayList<PartitionMainModel>()
                if (copyItemsList != null) {
                    // A null or empty query returns the whole snapshot.
                    if (constraint != null && constraint.isNotEmpty()) {

                        for (i in 0 until (copyItemsList?.size ?: 0)) {
                            // Matching is a case-insensitive substring test using `Locale.ROOT`,
                            // so "Sales Team" matches "al". An item with a null name never matches
                            // a non-empty query.
                            var match =
                                copyItemsList?.get(i)?.name?.lowercase(Locale.ROOT)
                                    ?.contains(constraint.toString().lowercase(Locale.ROOT)) ?: false
                            if (!match) {
                                if (copyItemsList?.get(i)?.name?.lowercase(Locale.ROOT) ?: ""  ==
                                    constraint.toString().lowercase(Locale.ROOT)
                                ) {
                                    match = true
                                }
                            }
                            if (match) {
                                fList.add(copyItemsList?.get(i)!!)
                            }
                        }

                    } else {
                        fList.addAll(copyItemsList!!)
                    }
                }
                val filterResults = FilterResults()
                // The returned list holds the snapshot's own objects. `publishResults` deep-copies
                // them before display.
                filterResults.values = fList
                return filterResults
            }


            /**
             * Acts only when the result is an `ArrayList`. After updating the rows, it reports the
             * filtered `groupsList` to the listener under the group-manual list type.
             */
            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                if (results?.values != null && results.values is ArrayList<*>) {
                    updateItems(
                        getListValuesFromGson(results.values as ArrayList<PartitionMainModel>?),
                        true
                    )
                    if (listListener != null) {
                        listListener?.onPartitionListChanged(
                            groupsList ?: ArrayList(),
                            StringConstants.ListOrganizersType.GROUP_MANUAL_LIST
                        )
                    }
                }
            }
        }
    }

    inner class GroupsItemHolder(  val organizerItemLayoutBinding: ManualItemLayoutBinding) :
        RecyclerView.ViewHolder(organizerItemLayoutBinding.getRoot()) {
        fun bind() {
            organizerItemLayoutBinding.partitionMainModel  = groupsList?.get(bindingAdapterPosition)
            // The article count is hidden for every row.
            organizerItemLayoutBinding.articleCount.visibility = View.GONE
            if ((groupsList?.size ?: 0) > bindingAdapterPosition) {

                // The image URL prefers `partitionLogoUrl` and falls back to `logoUrl`. The text
                // logo falls back to one built from the group name.
                organizerItemLayoutBinding.imageUrl =
                    groupsList?.get(bindingAdapterPosition)?.partitionLogoUrl
                        ?: groupsList?.get(bindingAdapterPosition)?.logoUrl
                organizerItemLayoutBinding.logo =
                    groupsList?.get(bindingAdapterPosition)?.logo ?:
                            CommonUtils.getNameLogo(groupsList?.get(bindingAdapterPosition)?.name)
                organizerItemLayoutBinding.bgColor =
                    groupsList?.get(bindingAdapterPosition)?.bgColor
                organizerItemLayoutBinding.canShowImage = true
                // The holder is stored as the tag so the click handler can confirm the view still
                // belongs to this holder.
                organizerItemLayoutBinding.getRoot().setTag(this)
                organizerItemLayoutBinding.getRoot().setOnClickListener {
                    // The position is checked again at click time because the row may have been
                    // removed since it was bound.
                    if (it.tag is GroupsItemHolder && bindingAdapterPosition != RecyclerView.NO_POSITION) {
                        // Only the MANUALS app type reacts to a click. It passes the listener a
                        // group-manuals fragment built from the row's id and name, and every other
                        // type ignores the tap.
                        when (appType) {
                                APIParamConstants.AppLeftMenuTypes.MANUALS -> {
                                    onItemClickedListener?.onItemClicked(
                                        ManualsListFragment.newInstance("groupManuals",groupsList?.get(bindingAdapterPosition)?.id,
                                            groupsList?.get(bindingAdapterPosition)?.name, true)
                                    )
                                }

                            else -> {}
                            }
                    }
                }
            }
        }
    }

}
