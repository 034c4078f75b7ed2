/*
 * Feeds a RecyclerView with group and category rows from a list of PartitionMainModel, and
 * supports search through Filterable. Each item gets one of four row layouts, chosen from its type
 * and the adapter's listType. Two lists are kept: groupList is what is displayed, and
 * copyItemsList is a deep copy of the full data that the filter searches. The filter scans on a
 * worker thread under the adapter's monitor and hands its results to updateGroupList, which diffs
 * the old and new displayed lists; after a search it merges the results into the full copy instead
 * of replacing it. Category rows build a nested GroupListAdapter for their sub-partitions, and
 * rows in that nested list tag themselves with the nested recycler's tag, which the category
 * holder sets to itself.
 */
package com.zoho.zohopulse.main.groups

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zoho.zohopulse.R
import com.zoho.zohopulse.callback.SearchResultCallback
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.constants.StringConstants
import com.zoho.zohopulse.databinding.CategoryItemLayoutBinding
import com.zoho.zohopulse.databinding.GroupListItemLayoutBinding
import com.zoho.zohopulse.databinding.GroupsListLayoutBinding
import com.zoho.zohopulse.databinding.SideMenuGroupItemBinding
import com.zoho.zohopulse.main.model.tasks.PartitionMainModel
import com.zoho.zohopulse.viewutils.SimpleDividerItemDecoration
import org.json.JSONArray
import kotlin.math.min

/*
* Groups Adapter Class for displaying different types of lists.
*   Different list types:
*       1. Groups under Groups Category
*       2. Groups with Categories under Groups
*       3. Groups with Categories under Side Menu
* */

class GroupListAdapter(
    context: Context,
    listType: StringConstants.GroupListType,
    groupList: ArrayList<PartitionMainModel>? = null,
    onGroupListItemClickListener: OnGroupListItemClickListener? = null,
    groupListViewModel: GroupListViewModel? = null,
    maxItemsCount: Int = 0
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {

    //View holder Type
    private val GROUP_ITEM = 1
    /**
     * View-type codes returned by getItemViewType; onCreateViewHolder treats any code other than
     * the three group codes, CATEGORY_ITEM included, as a category row.
     */
    private val GROUP_ITEM_WITH_CATEGORY = 2
    private var CATEGORY_ITEM = 0
    private val SIDE_MENU_GROUP_ITEM = 3
    /**
     * Set in onAttachedToRecyclerView; holders compare its id with categories_list_view to tell
     * whether this adapter is the nested one inside a category row.
     */
    private var currentRecycleriew: RecyclerView? = null
    /**
     * The callback receives the match count after every published filter result.
     */
    fun setSearchResultCallback(callback: SearchResultCallback) {
        this.searchResultCallback = callback
    }

    var context: Context
    var listType: StringConstants.GroupListType
    /**
     * groupList is the displayed list that positions index into; copyItemsList is a separate deep
     * copy of the full data that performFiltering searches, so narrowing groupList to matches
     * never loses items.
     */
    var groupList: ArrayList<PartitionMainModel>?
    var copyItemsList: ArrayList<PartitionMainModel>?

    //send listener
    var onGroupListItemClickListener: OnGroupListItemClickListener?

    //callbacks
    private var searchResultCallback: SearchResultCallback? = null

    //data binding view model
    var groupListViewModel: GroupListViewModel?

    //max items
    val maxItemsCount: Int
    /**
     * True when the most recently published filter results came from a non-empty query;
     * updateGroupList reads it to decide between replacing and merging copyItemsList.
     */
    var fromFilter = false

    init {
        this.context = context
        this.listType = listType
        this.groupList = groupList
        this.onGroupListItemClickListener = onGroupListItemClickListener
        this.groupListViewModel = groupListViewModel
        this.maxItemsCount = maxItemsCount
        // Deep copy, so later edits to copyItemsList such as removeItem leave groupList and the
        // caller's list untouched; it is null when groupList is null or copying fails.
        copyItemsList = getListCopy(groupList)
    }

    /**
     * Shares the adapter's monitor with updateGroupList and performFiltering, so a removal cannot
     * interleave with a search over the same list.
     */
    @Synchronized
    fun removeItem(partitionMainModel: PartitionMainModel) {
        // Only the full copy changes: groupList and the visible rows stay as they are until the
        // next filter or update, and no notify is sent.
        copyItemsList?.apply {
            for (x in 0 until this.size) {
                // Items match on id, falling back to partitionId when id is null; only top-level
                // entries are checked, so a group nested in a category's subPartition is not
                // removed. The loop stops at the first match, which also keeps the index range
                // valid after removeAt.
                if ((partitionMainModel.id ?: partitionMainModel.partitionId) == (copyItemsList!![x].id ?: copyItemsList!![x].partitionId)) {
                    copyItemsList?.removeAt(x)
                    break
                }
            }
        }
    }

    /*
    * Update Item list
     * @param Indicates new list of groups*/
    @Synchronized
    fun updateGroupList(newList: java.util.ArrayList<PartitionMainModel>?) {
        // The diff must be computed against the current groupList before it is reassigned below;
        // dispatching it after the reassignment lets the notified rows bind the new data.
        val diffResult = DiffUtil.calculateDiff(GroupListItemDiffUtil(groupList, newList))
        // Stored as a deep copy, so neither the caller's list nor the filter's result list, which
        // shares objects with copyItemsList, is shared with the display.
        this.groupList = getListCopy(newList)
        // An unfiltered update is the new full data, so the search source is replaced outright.
        if(!fromFilter) {
            this.copyItemsList = getListCopy(newList)
        } else {
            // After a search newList holds only matches, so each one is merged into the full copy:
            // it replaces the entry with the same id at top level or inside a category's
            // subPartition, and unmatched items are collected to be prepended. For example,
            // results [A', X] against a full list [A, Cat{B}] give [X, A', Cat{B}].
            val addItems = ArrayList<PartitionMainModel>()
            for(l in 0 until (newList?.size ?: 0)) {
                var isAvailable = false
                for(m in 0 until (copyItemsList?.size ?: 0)) {
                    if(copyItemsList?.get(m)?.id == newList?.get(l)?.id) {
                        // Every position with a matching id is overwritten, not just the first,
                        // because the scan continues after a hit.
                        copyItemsList?.set(m, newList!![l])
                        isAvailable = true
                    } else if(copyItemsList?.get(m)?.type == "CATEGORY" && copyItemsList?.get(m)?.subPartition?.isNotEmpty() == true) {
                        for (k in 0 until (copyItemsList?.get(m)?.subPartition?.size ?: 0)) {
                            if(copyItemsList?.get(m)?.subPartition?.get(k)?.id == newList?.get(l)?.id) {
                                copyItemsList?.get(m)?.subPartition?.set(k, newList!![l])
                                isAvailable = true
                            }
                        }
                    }
                }
                if(!isAvailable && newList?.get(l) != null) {
                    addItems.add(newList[l])
                }
            }
            // addAll at index 0 puts the new items ahead of the existing ones, in newList order.
            if(addItems.isNotEmpty())
                copyItemsList?.addAll(0, addItems)
        }
        diffResult.dispatchUpdatesTo(this@GroupListAdapter)
    }

    /**
     * Deep-copies a list by serialising it with Gson, reparsing it as a JSONArray and
     * deserialising it back, so no PartitionMainModel or nested subPartition is shared with the
     * source. Returns null for a null list and, after logging, when any step throws.
     */
    fun getListCopy(list: ArrayList<PartitionMainModel>?): ArrayList<PartitionMainModel>? {
        if (list != null) {
            try {
                return Gson().fromJson<ArrayList<PartitionMainModel>>(
                    JSONArray(Gson().toJson(list)).toString(),
                    object : TypeToken<ArrayList<PartitionMainModel?>?>() {}.type
                )
            } catch (e: java.lang.Exception) {
                PrintStackTrack.printStackTrack(e)
            }
        }
        return null
    }

    /*
    * Holder class for different list of groups
    * */

    inner class SideMenuItemViewHolder(private val binding: SideMenuGroupItemBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Reads its item by bindingAdapterPosition rather than a passed position, and stores the
         * holder itself as the root's plain tag.
         */
        fun bind() {
            binding.root.setTag(this)
            binding.partitionMainModel = groupList?.get(bindingAdapterPosition)
            //adding parent position
            if (currentRecycleriew?.id == R.id.categories_list_view) {
                // The value is the nested recycler's tag, which CategoryItemHolder.bind sets to
                // the owning category holder.
                binding.root.setTag(R.id.parent_position, (currentRecycleriew!!.tag))
            }
            // This keyed tag holds listType.type, whereas GroupListItemHolder tags its join text
            // with the enum itself.
            binding.root.setTag(R.id.item_list_type, listType.type)
            binding.viewmodel = this@GroupListAdapter.groupListViewModel
        }

    }

    /**
     * Row holder for GROUP_ITEM, the plain list layout with a join control.
     */
    inner class GroupListItemHolder(var binding: GroupsListLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /*
            * Method for checking join status of user.
            * Check Item List Type.
            *   returns false for user group with category, user group and favorite group lists
            * else
            *   returns true if the user has joined, can request to join or can join the group
            * */
        private fun checkJoinStatus(item: PartitionMainModel): Boolean {
            // Join controls are hidden for user-group, user-group-with-category and favourite
            // lists. Otherwise an admin never sees one, a closed group without request-to-join
            // (false or null) is hidden, and joined, requestable or joinable groups show it; e.g.
            // isClosed true with canRequestToJoin true gives true, while isClosed true with
            // canRequestToJoin null gives false.
            if (listType != null
                && listType != StringConstants.GroupListType.USER_GROUP_WITH_CATEGORY
                && listType != StringConstants.GroupListType.USER_GROUP
                && listType != StringConstants.GroupListType.FAVORITE_GROUP
            ) {
                if (item.role == "ADMIN") {
                    return false
                } else if (item.isClosed == true && (item.canRequestToJoin == false || item.canRequestToJoin == null)) { return false //if closed group is Join by invitation
                } else if (item.isJoined == true) {
                    return true
                } else if (item.canRequestToJoin == true) { return true
                } else if (item.canJoin == true) { return true
                } else return false
            } else return false
        }

        /**
         * A null item leaves the row showing whatever it was bound to before, since nothing is
         * reset.
         */
        fun bind(item: PartitionMainModel?) {
            if (item != null) {
                binding.item = item
                binding.root.setTag(this)
                binding.viewmodel = groupListViewModel
                binding.showJoinStatus = checkJoinStatus(item)
                binding.listType = listType
                // The join text view carries this holder and the list type as tags; isEnabled is
                // set back to true on every bind, so a recycled row does not keep a disabled state
                // from its previous item.
                binding.joinGroupText.setTag(this)
                binding.joinGroupText.setTag(R.id.item_list_type, listType)
                binding.joinGroupText.isEnabled = true
            }
        }

    }

    /**
     * DiffUtil callback over two possibly null lists, each counted as empty when null. Identity is
     * the id alone; content equality compares the fields the rows show plus the collapse state and
     * the sub-partitions.
     */
    inner class GroupListItemDiffUtil(private val oldList: ArrayList<PartitionMainModel>?, private val newList: ArrayList<PartitionMainModel>?) : DiffUtil.Callback() {

        override fun getOldListSize(): Int { return oldList?.size ?: 0 }
        override fun getNewListSize(): Int { return newList?.size ?: 0 }
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Two items whose ids are both null count as the same item.
            return oldList?.get(oldItemPosition)?.id == newList?.get(newItemPosition)?.id
        }
        /**
         * isCollapsed treats null as false, so null and false are equal; the subPartition size
         * check short-circuits before the list comparison, and a null list is compared as an empty
         * one.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList?.get(oldItemPosition)?.id == newList?.get(newItemPosition)?.id
                    && oldList?.get(oldItemPosition)?.name == newList?.get(newItemPosition)?.name
                    && oldList?.get(oldItemPosition)?.type == newList?.get(newItemPosition)?.type
                    && oldList?.get(oldItemPosition)?.subType == newList?.get(newItemPosition)?.subType
                    && oldList?.get(oldItemPosition)?.isPrivate == newList?.get(newItemPosition)?.isPrivate
                    && oldList?.get(oldItemPosition)?.isClosed == newList?.get(newItemPosition)?.isClosed
                    && oldList?.get(oldItemPosition)?.isRequestPrivate == newList?.get(newItemPosition)?.isRequestPrivate
                    && oldList?.get(oldItemPosition)?.isRequestPublic == newList?.get(newItemPosition)?.isRequestPublic
                    && oldList?.get(oldItemPosition)?.canRequestToJoin == newList?.get(newItemPosition)?.canRequestToJoin
                    && oldList?.get(oldItemPosition)?.canJoin == newList?.get(newItemPosition)?.canJoin
                    && oldList?.get(oldItemPosition)?.isJoined == newList?.get(newItemPosition)?.isJoined
                    && oldList?.get(oldItemPosition)?.isRequested == newList?.get(newItemPosition)?.isRequested
                    && oldList?.get(oldItemPosition)?.partitionLogoUrl == newList?.get(newItemPosition)?.partitionLogoUrl
                    && oldList?.get(oldItemPosition)?.logoUrl == newList?.get(newItemPosition)?.logoUrl
                    && oldList?.get(oldItemPosition)?.logo == newList?.get(newItemPosition)?.logo
                    && oldList?.get(oldItemPosition)?.bgColor == newList?.get(newItemPosition)?.bgColor
                    && oldList?.get(oldItemPosition)?.accessType == newList?.get(newItemPosition)?.accessType
                    && (oldList?.get(oldItemPosition)?.isCollapsed ?: false) == (newList?.get(newItemPosition)?.isCollapsed ?: false)
                    //sub partitions
                    && (oldList?.get(oldItemPosition)?.subPartition?.size ?: 0) == (newList?.get(newItemPosition)?.subPartition?.size ?: 0)
                    && (oldList?.get(oldItemPosition)?.subPartition ?: ArrayList<PartitionMainModel>()) == (newList?.get(newItemPosition)?.subPartition ?: ArrayList<PartitionMainModel>())
        }

    }

    /*
    * item lister for group list*/
    interface OnGroupListItemClickListener {
        /**
         * Only onGroupItemClick must be implemented; the other two have empty default bodies, and
         * parentPosition defaults to null.
         */
        fun onGroupItemUpdate(partitionMainModel: PartitionMainModel, position: Int, type: StringConstants.GroupListType, parentPosition: Int? = null) {}
        fun onGroupItemClick(partitionMainModel: PartitionMainModel, position: Int, type: StringConstants.GroupListType, parentPosition: Int? = null)
        fun onShowToast(title: String) {}
    }

    /*get item count*/
    override fun getItemCount(): Int {
        // A positive maxItemsCount caps the row count: with 5 and a list of 12 the adapter shows
        // 5, with a list of 3 it shows 3. Zero or less shows the whole list, and a null list shows
        // none.
        return if (maxItemsCount > 0) {
            min(
                maxItemsCount,
                groupList?.size ?: 0
            )
        } else if (groupList != null) {
            groupList?.size ?: 0
        } else {
            0
        }
    }

    /*
    * get holder type
    * */
    override fun getItemViewType(position: Int): Int {
        // CATEGORY items always get the category row whatever the listType; other items take their
        // layout from listType alone, so every group row in one adapter uses the same layout.
        return if (groupList?.get(position)?.type == "CATEGORY") {
            CATEGORY_ITEM
        } else {
            when (listType) {
                StringConstants.GroupListType.USER_GROUP_WITH_CATEGORY -> {
                    GROUP_ITEM_WITH_CATEGORY
                }
                StringConstants.GroupListType.GROUP_SIDE_MENU_WITH_CATEGORY -> {
                    SIDE_MENU_GROUP_ITEM
                }
                else -> {
                    GROUP_ITEM
                }
            }
        }
    }

    /*
    Keeps the recycler view this adapter is attached to*/
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        currentRecycleriew = recyclerView
    }

    /*onCreate view holder
    * */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Each view type inflates its own data-binding layout without attaching it to parent, as
        // RecyclerView requires; the final branch handles CATEGORY_ITEM and any other code.
        return if (viewType == GROUP_ITEM) {
            val binding: GroupsListLayoutBinding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.context),
                R.layout.groups_list_layout,
                parent,
                false
            )
            GroupListItemHolder(binding)
        } else if (viewType == GROUP_ITEM_WITH_CATEGORY) {
            val binding: GroupListItemLayoutBinding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.context),
                R.layout.group_list_item_layout,
                parent,
                false
            )
            SimpleGroupItemHolder(binding)
        } else if (viewType == SIDE_MENU_GROUP_ITEM) {
            val binding: SideMenuGroupItemBinding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.context),
                R.layout.side_menu_group_item,
                parent,
                false
            )
            SideMenuItemViewHolder(binding)
        } else {
            val binding: CategoryItemLayoutBinding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.context),
                R.layout.category_item_layout,
                parent,
                false
            )
            CategoryItemHolder(binding)
        }
    }

    /*
    * On Bind view holder*/
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only the GROUP_ITEM holder receives its item here; the other holders look up groupList
        // by their own bindingAdapterPosition inside bind.
        if (holder is GroupListItemHolder) {
            holder.bind(groupList?.get(position))
        } else if (holder is CategoryItemHolder) {
            holder.bind()
        } else if (holder is SimpleGroupItemHolder) {
            holder.bind()
        } else if (holder is SideMenuItemViewHolder) {
            holder.bind()
        }
    }

    /*
     * Filter method for groups list
     * */
    override fun getFilter(): Filter {
        // Each call returns a fresh Filter; performFiltering runs on the filter's worker thread
        // and publishResults on the main thread.
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults? {
                val filterResults = FilterResults()
                val tempList: java.util.ArrayList<PartitionMainModel> = java.util.ArrayList()
                // Locks the adapter itself, the same monitor the @Synchronized methods use, so
                // removeItem or updateGroupList cannot change copyItemsList mid-scan.
                synchronized(this@GroupListAdapter) {
                // When copyItemsList is null or empty, values stays null and count stays 0, and
                // publishResults then leaves the list unchanged.
                if (copyItemsList != null) {
                    //constraint is the result from text you want to filter against.
                    if (copyItemsList!!.size>0) {
                        if (constraint != null && constraint.isNotEmpty()) {
                            for (i in 0 until (copyItemsList?.size ?: 0)) {
                                // Matching is a case-insensitive substring search on name. A
                                // category with sub-partitions is never returned itself: its
                                // matching children are added flat, so a query "des" over
                                // Cat{Design, Sales} yields just [Design]. Categories without
                                // children and plain groups match on their own name.
                                if (copyItemsList!![i].type == "CATEGORY" && copyItemsList!![i].subPartition != null && copyItemsList!![i].subPartition!!.isNotEmpty()) {
                                    for (k in 0 until (copyItemsList!![i].subPartition?.size!!)) {
                                        if ((copyItemsList!![i].subPartition?.get(k)?.name?.contains(constraint, true)) == true || constraint.toString().equals(copyItemsList!![i].subPartition?.get(k)?.name ?: "", true))
                                            tempList.add(copyItemsList!![i].subPartition!![k])
                                    }
                                } else if ((copyItemsList!![i].name?.contains(constraint, true)) == true || constraint.toString().equals(copyItemsList!![i].name ?:"", true))
                                    tempList.add(copyItemsList!![i])
                            }
                        } else {
                            // An empty or null constraint restores the full list.
                            //No constraint. Return the full list
                            tempList.addAll(copyItemsList!!)
                        }
                        // The results hold references into copyItemsList, not copies;
                        // updateGroupList deep-copies them before display.
                        filterResults.values = tempList
                        filterResults.count = tempList.size
                    }
                }
                }
                return filterResults
            }

            override fun publishResults(
                charSequence: CharSequence?,
                filterResults: FilterResults?
            ) {
                if (filterResults != null && filterResults.values is java.util.ArrayList<*>) {
                    // Set here, on the main thread together with the results it describes, and
                    // read by updateGroupList, so that publishing a filtered subset does not
                    // overwrite the full list.
                    fromFilter = charSequence != null && charSequence.isNotEmpty()
                    // An empty query publishes the whole copy with fromFilter false, so
                    // updateGroupList then replaces copyItemsList with that same full data.
                    updateGroupList(filterResults.values as java.util.ArrayList<PartitionMainModel>)
                    if (searchResultCallback != null) {
                        // Reports the number of matches under the label "Groups".
                        searchResultCallback!!.onSearchResultCount(
                            filterResults.count,
                            "Groups"
                        )
                    }
                }
            }
        }
    }

    /**
     * Row holder for GROUP_ITEM_WITH_CATEGORY, used for groups in USER_GROUP_WITH_CATEGORY lists,
     * including the nested lists under a category.
     */
    inner class SimpleGroupItemHolder(val groupListItemLayoutBinding: GroupListItemLayoutBinding) :
        RecyclerView.ViewHolder(groupListItemLayoutBinding.root) {

        /**
         * Same tagging as SideMenuItemViewHolder: the parent tag is set only inside a category's
         * nested list, listType.type goes under item_list_type, and the holder is the plain tag.
         */
        fun bind() {
            //adding parent position
            if (currentRecycleriew?.id == R.id.categories_list_view) {
                groupListItemLayoutBinding.root.setTag(
                    R.id.parent_position,
                    (currentRecycleriew!!.tag)
                )
            }
            groupListItemLayoutBinding.root.setTag(R.id.item_list_type, listType.type)
            groupListItemLayoutBinding.root.setTag(this)
            groupListItemLayoutBinding.partitionMainModel = groupList?.get(bindingAdapterPosition)
            groupListItemLayoutBinding.canShowImage = true
            groupListItemLayoutBinding.viewmodel = groupListViewModel
        }

    }

    /**
     * Row holder for CATEGORY items, which hosts a nested list of the category's sub-partitions.
     */
    inner class CategoryItemHolder(val categoryItemLayoutBinding: CategoryItemLayoutBinding) :
        RecyclerView.ViewHolder(categoryItemLayoutBinding.root) {
        fun bind() {
            // Both the nested list view and the root carry this holder as their tag; nested rows
            // copy the list view's tag as parent_position, and onCategoryClick receives the
            // clicked root view.
            categoryItemLayoutBinding.categoriesListView.tag = this
            categoryItemLayoutBinding.root.tag = this
            categoryItemLayoutBinding.root.setOnClickListener { view: View ->
                if (groupListViewModel != null) {
                    groupListViewModel!!.onCategoryClick(view)
                }
            }
            categoryItemLayoutBinding.outerListType = listType
            categoryItemLayoutBinding.partitionMainModel = groupList?.get(bindingAdapterPosition)
            // Clears child views left from the item this recycled row showed before, ahead of
            // installing a new adapter.
            categoryItemLayoutBinding.categoriesListView.removeAllViews()
            // A new nested adapter is made on every bind, with a deep copy of the sub-partitions,
            // no click listener and no item cap; it shares this adapter's view model and listType.
            categoryItemLayoutBinding.adapter = GroupListAdapter(
                categoryItemLayoutBinding.categoriesListView.context,
                listType,
               getListCopy( groupList?.get(bindingAdapterPosition)?.subPartition),
                null,
                groupListViewModel
            )
            // listType is fixed for the adapter, so its categories either all get the divider
            // decoration or, in the side-menu list, none do.
            if (listType != StringConstants.GroupListType.GROUP_SIDE_MENU_WITH_CATEGORY) {
                categoryItemLayoutBinding.itemDecorator= SimpleDividerItemDecoration(
                    itemView.context.resources, 0, false,
                    true
                )
            }
            // canExpand is null when the category has no subPartition list and false when the list
            // is empty; isCollapsed is passed through as stored, null included.
            categoryItemLayoutBinding.canExpand =
                groupList?.get(bindingAdapterPosition)?.subPartition?.isNotEmpty()
            categoryItemLayoutBinding.isCollapsed = groupList?.get(bindingAdapterPosition)?.isCollapsed
        }

    }

}
