/*
 * Backs a checkable, searchable dropdown of groups or boards in a RecyclerView and tracks which
 * entries the user has ticked. Two lists work together: copyItems holds the full set, and
 * itemsList holds what is shown. itemsList is either a Gson copy of the data, a filtered subset
 * that shares copyItems' objects, or copyItems itself once the search is cleared. Callers load
 * data with setItemsList and then onInit, may bulk-toggle with setBooleanList, and read the full
 * list back through getPartitionList. Each checkbox change flips the item's flag, updates the
 * three selected lists, copies the flag into copyItems by id and tells FilterListListener whether
 * every item is now selected.
 */
package com.zoho.zohopulse.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.databinding.ToolbarDropdownListItemBinding
import com.zoho.zohopulse.main.model.BoardModel
import com.zoho.zohopulse.main.model.tasks.PartitionMainModel
import com.zoho.zohopulse.viewutils.dropdown.FilterListBottomSheetFragment.FilterListListener
import com.zoho.zohopulse.viewutils.dropdown.FilterListBottomSheetFragment.ItemType
import com.zoho.zohopulse.volley.AppController
import java.lang.reflect.Type
import java.util.Locale
import org.json.JSONArray

/**
 * itemType picks both the Gson target type (GROUPS means PartitionMainModel, anything else
 * BoardModel) and the branch that setBooleanList and bind take, so it must agree with the runtime
 * class of T. isAllSelected is the value onInit writes into every item's isSelected flag.
 */
class ToolbarFilterDropdownListAdapter<T>(var itemType: ItemType,
                                          var isAllSelected: Boolean? = false,
                                          var filterListListener: FilterListListener) : RecyclerView.Adapter<ToolbarFilterDropdownListAdapter<T>.ItemViewHolder>(), Filterable {

    /**
     * Rows currently on screen. getItemCount and bind read from it, and publishResults replaces it
     * with the filter output.
     */
    private var itemsList: ArrayList<T>? = ArrayList()
    /**
     * Full, unfiltered list that the search scans and getPartitionList returns. Selection flags
     * are mirrored into it so they survive filtering.
     */
    private var copyItems: ArrayList<T>? = ArrayList()
    /**
     * True while a non-empty search is applied. setBooleanList and onInit check it so they skip
     * index-based work on itemsList, whose positions then no longer line up with copyItems.
     */
    var isFromFilter = false
    /**
     * Names of the selected items. Every add appends to this, the id list and the item list
     * together, so the three grow in the same order.
     */
    var selectedItemsNameList: ArrayList<String> = ArrayList()
    /**
     * Ids of the selected items. manageSelection checks this list to avoid recording the same item
     * twice.
     */
    var selectedItemsIdList: ArrayList<String> = ArrayList()
    /**
     * Selected item objects. manageSelection compares its size with copyItems to decide whether
     * everything is selected.
     */
    var selectedItemsList: ArrayList<T> = ArrayList()

    fun setItemsList(list: ArrayList<T>?) {
        // itemsList and copyItems each get their own Gson copy, so toggling a flag in itemsList
        // does not reach copyItems until manageSelection or onInit copies it across.
        itemsList = getListValuesFromGson(list)
        // getListValuesFromGson never returns null, so a null or empty input leaves both lists
        // empty instead of keeping old data.
        if (itemsList != null) {
            copyItems?.clear()
            copyItems?.addAll(getListValuesFromGson(itemsList))
        }
    }

    /**
     * The argument is only tested for null. The items examined are the ones already in itemsList,
     * so setItemsList must run first.
     */
    fun onInit(list: ArrayList<T>?) {
        // Any exception, for example from name!! on an item that has an id but no name, stops the
        // pass and goes to PrintStackTrack, which leaves the selection lists partly filled.
        try {
            selectedItemsList?.clear()
            selectedItemsIdList?.clear()
            selectedItemsNameList?.clear()
            if (list != null) {
                if (itemsList != null) {
                    for (i in itemsList!!) {
                        if (i is PartitionMainModel) {
                            // With isAllSelected true, every item with an id is recorded;
                            // otherwise only items already flagged are recorded. Example: three
                            // groups, only the second flagged and isAllSelected false, gives one
                            // entry in each selected list.
                            if (isAllSelected == true) {
                                if (i.id != null) {
                                    selectedItemsList?.add(i)
                                    selectedItemsIdList?.add(i.id!!)
                                    selectedItemsNameList?.add(i.name!!)
                                }
                            } else {
                                if (i.isSelected == true) {
                                    if (i.id != null) {
                                        selectedItemsList?.add(i)
                                        selectedItemsIdList?.add(i.id!!)
                                        selectedItemsNameList?.add(i.name!!)
                                    }
                                }
                            }
                            // After recording, every item's flag is overwritten with
                            // isAllSelected, even when that is false or null. The collected
                            // selection therefore reflects the flags as they were before this
                            // line.
                            i.isSelected = isAllSelected
                        } else if (i is BoardModel) {
                            if (isAllSelected == true) {
                                if (i.id != null) {
                                    selectedItemsList?.add(i)
                                    selectedItemsIdList?.add(i.id!!)
                                    selectedItemsNameList?.add(i.name!!)
                                }
                            } else {
                                if (i.isSelected == true) {
                                    if (i.id != null) {
                                        selectedItemsList?.add(i)
                                        selectedItemsIdList?.add(i.id!!)
                                        selectedItemsNameList?.add(i.name!!)
                                    }
                                }
                            }
                            i.isSelected = isAllSelected
                        }
                    }
                }
                // The identity check skips the copy when itemsList is copyItems itself, which is
                // the case after an empty search. In that case clear would empty the list before
                // getListValuesFromGson reads it, and the refill would be empty.
                if (itemsList != null && !isFromFilter && itemsList !== copyItems) {
                    copyItems?.clear()
                    copyItems?.addAll(getListValuesFromGson(itemsList))
                }
            }
        } catch (ex: Exception) {
            PrintStackTrack.printStackTrack(ex)
        }
    }


    // Copies the list through a Gson round trip so the result holds its own item objects.
    private fun getListValuesFromGson(list: ArrayList<T>?): ArrayList<T> {
        val returnValue = ArrayList<T>()
        var jsonArray = JSONArray()
        if (list != null && list.size > 0) jsonArray = JSONArray(Gson().toJson(list))
        // The target type comes from itemType rather than T, because T is erased at runtime and
        // Gson needs a concrete element class.
        val listType: Type =
                if (itemType == ItemType.GROUPS) object : TypeToken<ArrayList<PartitionMainModel?>?>() {}.type else object : TypeToken<ArrayList<BoardModel?>?>() {}.type
        // A null or empty input never reaches fromJson and yields a fresh empty list.
        if (jsonArray.length() > 0) {
            val listValues = Gson().fromJson<ArrayList<T>>(jsonArray.toString(), listType)
            return listValues
        }
        return returnValue
    }


    /**
     * Returns the full list with its current flags, not the filtered view, and hands back the
     * adapter's own list rather than a copy.
     */
    fun getPartitionList(): ArrayList<T>? {
        return copyItems
    }

    /**
     * Sets the flag on every item in copyItems and rebuilds the selected lists: all items with a
     * non-empty id when isSelected is true, none when false. It does not notify the adapter, so
     * visible rows change only once they are rebound.
     */
    fun setBooleanList(isSelected: Boolean) {
        if (copyItems != null) {
            selectedItemsList?.clear()
            selectedItemsIdList?.clear()
            selectedItemsNameList?.clear()
            for (i in copyItems!!.indices) {
                if (itemType == ItemType.GROUPS) {
                    (copyItems!![i] as PartitionMainModel).isSelected = isSelected
                    // Without a search, itemsList is either a same-order copy of copyItems or the
                    // same list, so index i names the same item in both. During a search, the
                    // shown items already are copyItems' objects, so the line above has updated
                    // them.
                    if (!isFromFilter) {
                        if (itemsList != null) {
                            if (itemsList!!.size > i) {
                                if (itemsList!![i] is PartitionMainModel) {
                                    (itemsList!![i] as PartitionMainModel).isSelected = isSelected
                                }
                            }
                        }
                    }
                    if (isSelected) {
                        if (!StringUtils.isEmpty((copyItems!![i] as PartitionMainModel).id)) {
                            selectedItemsList?.add(copyItems!![i])
                            selectedItemsIdList?.add((copyItems!![i] as PartitionMainModel).id!!)
                            selectedItemsNameList?.add((copyItems!![i] as PartitionMainModel).name!!)
                        }
                    }
                } else if (itemType == ItemType.BOARDS) {
                    (copyItems!![i] as BoardModel).isSelected = isSelected
                    // Same mirroring rule as the group branch, applied to BoardModel.
                    if (!isFromFilter) {
                        if (itemsList != null) {
                            if (itemsList!!.size > i) {
                                if (itemsList!![i] is BoardModel) {
                                    (itemsList!![i] as BoardModel).isSelected = isSelected
                                }
                            }
                        }
                    }
                    if (isSelected) {
                        if (!StringUtils.isEmpty((copyItems!![i] as BoardModel).id)) {
                            selectedItemsList?.add(copyItems!![i])
                            selectedItemsIdList?.add((copyItems!![i] as BoardModel).id!!)
                            selectedItemsNameList?.add((copyItems!![i] as BoardModel).name!!)
                        }
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // Data binding is used so that bind can set the layout's isSelected variable next to the
        // checkbox text.
        val binding: ToolbarDropdownListItemBinding = DataBindingUtil.inflate<ToolbarDropdownListItemBinding>(
                LayoutInflater.from(parent.context), R.layout.toolbar_dropdown_list_item, parent, false)
        return ItemViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // bind reads the row's position itself from bindingAdapterPosition, so the position
        // argument is not passed on.
        holder.bind()
    }

    override fun getItemCount(): Int {
        // Counts visible rows only, so during a search just the matches are shown.
        return itemsList?.size ?: 0
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * Android runs this on Filter's worker thread, while publishResults later swaps
             * itemsList on the main thread.
             */
            override fun performFiltering(constraint: CharSequence?): FilterResults {

                val listFilterResults = FilterResults()

                val filteredList = ArrayList<T?>()

                // An empty or null query shows copyItems itself, not a copy, so afterwards
                // itemsList and copyItems are the same list object.
                if (constraint == null || constraint.isNullOrEmpty()) {
                    isFromFilter = false
                    listFilterResults.values = copyItems
                } else {

                    if (copyItems != null && copyItems!!.size > 0) {
                        for (item in copyItems!!) {
                            if (item is PartitionMainModel) {
                                // Items with no name, or with a name equal to the all_groups
                                // string, are never matched. Matching is a lower-case substring
                                // test in Locale.ROOT, so a name equal to the query also passes.
                                // Example: query "des" keeps "Design Team".
                                if (item.name != null && item.name != AppController.getInstance().applicationContext.resources.getString(R.string.all_groups)) {
                                    if (item.name!!.lowercase(Locale.ROOT) == constraint.toString().lowercase(Locale.ROOT) || item.name!!.lowercase(Locale.ROOT).contains(constraint.toString().lowercase(Locale.ROOT))

                                    ) {
                                        filteredList.add(item)
                                    }
                                }
                            } else if (item is BoardModel) {
                                // Boards are matched by the same rules, including the exclusion of
                                // the all_groups string.
                                if (item.name != null && item.name != AppController.getInstance().applicationContext.resources.getString(R.string.all_groups)) {
                                    if (item.name!!.lowercase(Locale.ROOT) == constraint.toString().lowercase(Locale.ROOT) || item.name!!.lowercase(Locale.ROOT).contains(constraint.toString().lowercase(Locale.ROOT))

                                    ) {
                                        filteredList.add(item)
                                    }
                                }
                            }
                        }
                        // Filtered entries are the same objects as in copyItems, so flag changes
                        // made on screen during the search land in copyItems too.
                        isFromFilter = true
                        listFilterResults.values = filteredList
                    }
                    // When copyItems is null or empty, values stays null and isFromFilter keeps
                    // its previous value. publishResults then shows an empty list.
                    return listFilterResults
                }
                return listFilterResults
            }

            override fun publishResults(constraint: CharSequence?, filterListResults: FilterResults?) {
                if (filterListResults != null) {

                    itemsList = if (filterListResults.values != null) {
                        // values is either copyItems or the filteredList built above, so the
                        // unchecked cast matches what performFiltering produced.
                        filterListResults.values as ArrayList<T>
                    } else {
                        ArrayList()
                    }
                    // The whole list is refreshed because the set of rows can change in any way.
                    notifyDataSetChanged()
                }
            }
        }
    }


    inner class ItemViewHolder(var binding: ToolbarDropdownListItemBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind() {
            // Both the root and the checkbox carry this holder as their tag, so each listener can
            // recover the current position from the view it receives.
            binding.root.tag = this@ItemViewHolder

            // If the item is not of the class that itemType expects, nothing is set and a recycled
            // row keeps its previous text and state.
            if (itemType == ItemType.GROUPS) {
                if (itemsList!![bindingAdapterPosition] is PartitionMainModel) {
                    binding.isSelected = (itemsList!![bindingAdapterPosition] as PartitionMainModel).isSelected
                    binding.optionCheckbox.text = (itemsList!![bindingAdapterPosition] as PartitionMainModel).name
                }
            } else {
                if (itemsList!![bindingAdapterPosition] is BoardModel) {
                    binding.isSelected = (itemsList!![bindingAdapterPosition] as BoardModel).isSelected
                    binding.optionCheckbox.text = (itemsList!![bindingAdapterPosition] as BoardModel).name
                }
            }

            binding.optionCheckbox.tag = this@ItemViewHolder


            // Tapping anywhere on the row flips the checkbox, which fires the checked-change
            // listener below. The selection itself is changed only through that listener.
            binding.root.setOnClickListener { v ->
                if (v.tag is ToolbarFilterDropdownListAdapter<*>.ItemViewHolder) {
                    val holder: ToolbarFilterDropdownListAdapter<*>.ItemViewHolder = (v.tag as ToolbarFilterDropdownListAdapter<*>.ItemViewHolder)
                    holder.binding.optionCheckbox.isChecked = !holder.binding.optionCheckbox.isChecked
                }
            }

            // Acts only when the new checked state differs from the item's flag, so checkbox
            // updates that merely mirror the model during binding do not toggle it again. A
            // position of -1, meaning the holder is no longer bound, is ignored.
            binding.optionCheckbox.setOnCheckedChangeListener { view, isCheck ->
                if (view.tag is ToolbarFilterDropdownListAdapter<*>.ItemViewHolder && (view.tag as ToolbarFilterDropdownListAdapter<*>.ItemViewHolder).bindingAdapterPosition >= 0) {
                    val itemViewHolder: ToolbarFilterDropdownListAdapter<*>.ItemViewHolder = view.tag as ToolbarFilterDropdownListAdapter<*>.ItemViewHolder
                    if (itemsList!![itemViewHolder.bindingAdapterPosition] is PartitionMainModel) {
                        if ((itemsList!![itemViewHolder.bindingAdapterPosition] as PartitionMainModel).isSelected != isCheck) {
                            manageSelection(itemViewHolder)
                        }
                    } else if (itemsList!![itemViewHolder.bindingAdapterPosition] is BoardModel) {
                        if ((itemsList!![itemViewHolder.bindingAdapterPosition] as BoardModel).isSelected != isCheck) {
                            manageSelection(itemViewHolder)
                        }
                    }
                }
            }

            // Skips the checkbox's state animation so a recycled row shows its new state at once.
            binding.root.jumpDrawablesToCurrentState()

        }

        private fun onItemClicked(it: View) {
            if (it.tag is ToolbarFilterDropdownListAdapter<*>.ItemViewHolder) {
                val itemViewHolder: ToolbarFilterDropdownListAdapter<*>.ItemViewHolder = it.tag as ToolbarFilterDropdownListAdapter<*>.ItemViewHolder
                if (itemsList!![itemViewHolder.bindingAdapterPosition] is PartitionMainModel) {
                    itemViewHolder.binding.isSelected = (itemsList!![itemViewHolder.bindingAdapterPosition] as PartitionMainModel).isSelected?.not()
                } else {
                    itemViewHolder.binding.isSelected = (itemsList!![itemViewHolder.bindingAdapterPosition] as BoardModel).isSelected?.not()
                }
                manageSelection(itemViewHolder)
            }
        }

        /**
         * Toggles the item at the holder's position. It records or drops the item based on its
         * flag before the flip, flips the flag, copies it into copyItems by id and reports whether
         * everything is selected.
         */
        private fun manageSelection(itemViewHolder: ToolbarFilterDropdownListAdapter<*>.ItemViewHolder?) {
            itemViewHolder?.let { itemHolder ->
                if (selectedItemsList == null)
                    selectedItemsList = ArrayList()
                if (selectedItemsNameList == null)
                    selectedItemsNameList = ArrayList()
                if (selectedItemsIdList == null)
                    selectedItemsIdList = ArrayList()

                if (itemsList!![itemHolder.bindingAdapterPosition] is PartitionMainModel) {

                    // Only an explicit false counts as unselected. A null flag falls into the
                    // removal branch and stays null after the flip, because ?.not() on null gives
                    // null.
                    if ((itemsList!![itemHolder.bindingAdapterPosition] as PartitionMainModel).isSelected == false) {
                        if ((itemsList!![itemHolder.bindingAdapterPosition] as PartitionMainModel).id != null) {
                            // The id check keeps an item from being recorded twice, for example
                            // after setBooleanList(true) has already added it. An empty list
                            // cannot hold the id, so that branch adds directly.
                            if (selectedItemsIdList?.size != 0) {
                                if (selectedItemsIdList?.contains((itemsList!![itemHolder.bindingAdapterPosition] as PartitionMainModel).id) == false) {
                                    selectedItemsList?.add(itemsList!![itemHolder.bindingAdapterPosition])
                                    selectedItemsIdList?.add((itemsList!![itemHolder.bindingAdapterPosition] as PartitionMainModel).id!!)
                                    selectedItemsNameList?.add((itemsList!![itemHolder.bindingAdapterPosition] as PartitionMainModel).name!!)
                                }
                            } else {
                                selectedItemsList?.add(itemsList!![itemHolder.bindingAdapterPosition])
                                selectedItemsIdList?.add((itemsList!![itemHolder.bindingAdapterPosition] as PartitionMainModel).id!!)
                                selectedItemsNameList?.add((itemsList!![itemHolder.bindingAdapterPosition] as PartitionMainModel).name!!)
                            }
                        }
                    } else {
                        if ((itemsList!![itemHolder.bindingAdapterPosition] as PartitionMainModel).id != null) {
                            // Removal happens only when the id was recorded. The name is removed
                            // by value, which takes the first equal name in the list.
                            if (selectedItemsIdList?.contains((itemsList!![itemHolder.bindingAdapterPosition] as PartitionMainModel).id) == true) {
                                selectedItemsList?.remove(itemsList!![itemHolder.bindingAdapterPosition])
                                selectedItemsIdList?.remove((itemsList!![itemHolder.bindingAdapterPosition] as PartitionMainModel).id!!)
                                selectedItemsNameList?.remove((itemsList!![itemHolder.bindingAdapterPosition] as PartitionMainModel).name!!)
                            }
                        }
                    }
                    (itemsList!![itemHolder.bindingAdapterPosition] as PartitionMainModel).isSelected = (itemsList!![itemHolder.bindingAdapterPosition] as PartitionMainModel).isSelected?.not()

                    // Without a search, itemsList holds separate copies after setItemsList, so the
                    // new flag is written to the copyItems entry with the same id. For groups, the
                    // first match ends the loop.
                    if (copyItems != null) {
                        for (i in copyItems!!.indices) {
                            if ((itemsList!![itemHolder.bindingAdapterPosition] as PartitionMainModel).id == (copyItems!![i] as PartitionMainModel).id) {
                                (copyItems!![i] as PartitionMainModel).isSelected = (itemsList!![itemHolder.bindingAdapterPosition] as PartitionMainModel).isSelected
                                break
                            }
                        }
                    }
                } else {
                    // Boards follow the same add, remove and flip rules as groups.
                    if ((itemsList!![itemHolder.bindingAdapterPosition] as BoardModel).isSelected == false) {
                        if ((itemsList!![itemHolder.bindingAdapterPosition] as BoardModel).id != null) {
                            if (selectedItemsIdList?.size != 0) {
                                if (selectedItemsIdList?.contains((itemsList!![itemHolder.bindingAdapterPosition] as BoardModel).id) == false) {
                                    selectedItemsList?.add(itemsList!![itemHolder.bindingAdapterPosition])
                                    selectedItemsIdList?.add((itemsList!![itemHolder.bindingAdapterPosition] as BoardModel).id!!)
                                    selectedItemsNameList?.add((itemsList!![itemHolder.bindingAdapterPosition] as BoardModel).name!!)
                                }
                            } else {
                                selectedItemsList?.add(itemsList!![itemHolder.bindingAdapterPosition])
                                selectedItemsIdList?.add((itemsList!![itemHolder.bindingAdapterPosition] as BoardModel).id!!)
                                selectedItemsNameList?.add((itemsList!![itemHolder.bindingAdapterPosition] as BoardModel).name!!)
                            }
                        }
                    } else {
                        if ((itemsList!![itemHolder.bindingAdapterPosition] as BoardModel).id != null) {
                            if (selectedItemsIdList?.contains((itemsList!![itemHolder.bindingAdapterPosition] as BoardModel).id) == true) {
                                selectedItemsList?.remove(itemsList!![itemHolder.bindingAdapterPosition])
                                selectedItemsIdList?.remove((itemsList!![itemHolder.bindingAdapterPosition] as BoardModel).id!!)
                                selectedItemsNameList?.remove((itemsList!![itemHolder.bindingAdapterPosition] as BoardModel).name!!)
                            }
                        }
                    }
                    (itemsList!![itemHolder.bindingAdapterPosition] as BoardModel).isSelected = (itemsList!![itemHolder.bindingAdapterPosition] as BoardModel).isSelected?.not()

                        // Unlike the group branch there is no break, so every copyItems entry with
                        // this id takes the new flag.
                        if (copyItems != null) {
                            for (i in copyItems!!.indices) {
                                if ((itemsList!![itemHolder.bindingAdapterPosition] as BoardModel).id == (copyItems!![i] as BoardModel).id)
                                    (copyItems!![i] as BoardModel).isSelected = (itemsList!![itemHolder.bindingAdapterPosition] as BoardModel).isSelected
                            }
                        }
                }
                // All-selected means the selected list is exactly as long as copyItems, and a null
                // copyItems always reports false. Example: with 5 items and 4 selected it reports
                // false; selecting the fifth makes 5 == 5 and reports true.
                if (selectedItemsList != null) {
                    if (copyItems == null || copyItems?.size != selectedItemsList?.size) {
                        filterListListener.onAllSelected(false)
                        return
                    }
                }
                filterListListener.onAllSelected(true)
            }
        }

    }


}
