/*
 * Maps a flat list of adapter positions onto groups and their rows, where each expanded group
 * shows its children plus optional header and footer rows of its own, and the whole list can carry
 * headers and footers. getItemCount rebuilds a sorted list of ExpandedGroupInfo spans, one per
 * expanded group, whenever the cache is flagged as cleared. getItemPositionInfo and
 * getVisibleItemCountTillGroupIndex binary-search those spans to convert between adapter positions
 * and group or child indices. Expanding or collapsing updates the per-group state and sends insert
 * or remove notifications, which the registered observer turns into a cache clear so the next
 * getItemCount lays positions out again.
 */
package com.zoho.creator.customviews.customrecyclerview.expandablerecycler

import android.util.SparseBooleanArray
import androidx.recyclerview.widget.RecyclerView
import com.zoho.creator.customviews.customrecyclerview.AbstractBaseAdapter

/**
 * Plain notifyDataSetChanged does not clear the cached layout, so subclasses must call
 * notifyDataChanges or notifyDataSetChanged(retainExpandState) when groups or children change.
 */
abstract class ExpandableRecyclerAdapter : AbstractBaseAdapter<RecyclerView.ViewHolder>() {

    /**
     * Expanded flag per group index; a group with no entry falls back to isGroupExpandedByDefault.
     * Entries are keyed by index, so they stay with positions, not items, when groups are added or
     * removed.
     */
    private var expandState: SparseBooleanArray = SparseBooleanArray()

    /**
     * One span per expanded group in ascending group order, which is also ascending adapter order;
     * both binary searches depend on this. Filled only by getItemCount and emptied by
     * clearCacheData.
     */
    private val expandedGroupInfoList = ArrayList<ExpandedGroupInfo>(0)
    /**
     * Pool of lookup objects, kept to at most MAX_POOL_SIZE by recyclePositionInfo.
     */
    private val positionCache = ArrayList<ExpandableItemPositionInfo>(0)
    /**
     * Receives the spans of the previous layout on a cache clear, so getItemCount can reuse them
     * instead of allocating new ones.
     */
    private val groupInfoCache = ArrayList<ExpandedGroupInfo>(0)
    /**
     * Starts true so the first getItemCount builds the layout.
     */
    private var isCacheCleared: Boolean = true
    /**
     * Rows shown under all expanded groups together: children plus in-group headers and footers.
     */
    private var expandedChildCount: Int = 0
    private var attachedRecyclerViewCount: Int = 0
    var isGroupExpandedByDefault: Boolean = true

    companion object{
        /**
         * Raw view types reach onCreateViewHolder unchanged unless getParentViewType or
         * getChildViewType are overridden.
         */
        const val PARENT: Int = 1
        const val CHILD: Int = 2
        private const val MAX_POOL_SIZE: Int = 5
    }

    open fun getHeaderCount(): Int {
        return 0
    }

    open fun getFooterCount(): Int {
        return 0
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Inserts and removes reported by expandGroup and collapseGroup go through this observer,
        // which clears the cache so the next getItemCount rebuilds positions. It is registered
        // once while any list view holds this adapter, since a second registration throws.
        if (attachedRecyclerViewCount++ == 0) {
            registerAdapterDataObserver(dataObserver)
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // The check keeps an extra detach from driving the count below zero; the observer is
        // removed only when the last list view lets go.
        if (attachedRecyclerViewCount > 0 && --attachedRecyclerViewCount == 0) {
            unregisterAdapterDataObserver(dataObserver)
        }
    }

    /**
     * The value obtained by this method will be passed to onCreateViewHolder
     * @param position position of a particular item
     * @return return the viewType of the passed position
     */
    override fun getItemViewType(position: Int): Int {
        // The lookup object comes from the pool and goes back at the end, so the view type hooks
        // must not keep it.
        val positionInfo = getItemPositionInfo(position)
        val viewType = when {
            isParentViewType(positionInfo.rawViewType) -> getParentViewType(position, positionInfo.rawViewType)
            isChildViewType(positionInfo.rawViewType) -> {
                val groupInfo = positionInfo.groupInfo
                        ?: throw RuntimeException("Group info not available in expandable adapter for group position:${positionInfo.groupPosition}, adapter position:${positionInfo.adapterPosition}")
                getChildViewType(position, positionInfo.rawViewType, groupInfo, positionInfo.childPosition)
            }
            else -> 0
        }
        recyclePositionInfo(positionInfo)
        return viewType
    }

    /**
     * Reads the spans built by the last getItemCount; between clearCacheData and the next
     * getItemCount the list is empty and every position maps to a collapsed parent.
     */
    fun getItemPositionInfo(adapterPosition: Int): ExpandableItemPositionInfo {
        if(expandedGroupInfoList.size == 0){
            // With no group expanded, each row after the list headers is one group, so list header
            // rows get negative group indices.
            return obtainPositionInfo(adapterPosition, adapterPosition - getHeaderCount(), -1, PARENT, null)
        }
        var minPosition = 0
        var maxPosition = expandedGroupInfoList.size - 1
        var matchedGroupPosition = -1

        // Each span covers groupAdapterPosition to lastChildAdapterPosition; the search either
        // lands in a span or ends between two spans.
        while (minPosition <= maxPosition){
            matchedGroupPosition = minPosition + ((maxPosition - minPosition)/2)
            val groupInfo = expandedGroupInfoList.get(matchedGroupPosition)
            if(adapterPosition > groupInfo.lastChildAdapterPosition){
                minPosition = matchedGroupPosition + 1
            }else if(adapterPosition < groupInfo.groupAdapterPosition){
                maxPosition = matchedGroupPosition - 1
            }else if(adapterPosition == groupInfo.groupAdapterPosition){
                val groupPosition = groupInfo.groupPosition
                return obtainPositionInfo(adapterPosition, groupPosition, -1, PARENT, groupInfo)
            }else if(adapterPosition <= groupInfo.lastChildAdapterPosition){
                // Counts from 0 at the first row below the group, in-group header rows included:
                // group row at 1 and position 3 give child 1.
                val childPosition = adapterPosition - (groupInfo.groupAdapterPosition + 1)
                val groupPosition = groupInfo.groupPosition
                return obtainPositionInfo(adapterPosition, groupPosition, childPosition, CHILD, groupInfo)
            }
        }
        // The position lies after the span at minPosition - 1, and each row past its last row is
        // one collapsed group. With only group 0 expanded over 1 to 3, position 5 gives 0 + 5 - 3
        // = 2; footer rows give indices at or above the group count.
        if(minPosition > matchedGroupPosition){
            val groupInfo = expandedGroupInfoList[minPosition - 1]
            val groupPosition =
                    groupInfo.groupPosition + adapterPosition - groupInfo.lastChildAdapterPosition
            return obtainPositionInfo(adapterPosition, groupPosition, -1, PARENT, null)
        }else if(maxPosition < matchedGroupPosition){
            val groupInfo = expandedGroupInfoList[maxPosition + 1]
            val groupPosition =
                    groupInfo.groupPosition - (groupInfo.groupAdapterPosition - adapterPosition)
            return obtainPositionInfo(adapterPosition, groupPosition, -1, PARENT, null)
        }
        throw IllegalArgumentException("ExpandableRecycler : Unable to find position info for adapter position $adapterPosition")
    }

    /**
     * Reuses a pooled span when one exists; the lock covers only the pool list.
     */
    private fun obtainExpandedGroupInfo(groupPosition: Int,
                                        groupAdapterPosition: Int,
                                        lastChildAdapterPosition: Int,
                                        childrenHeaderCount: Int,
                                        childrenFooterCount: Int): ExpandedGroupInfo{
        synchronized(groupInfoCache){
            return if(groupInfoCache.size > 0){
                val expandedGroupInfo = groupInfoCache.removeAt(0)
                expandedGroupInfo.setValues(groupPosition,
                        groupAdapterPosition,
                        lastChildAdapterPosition,
                        childrenHeaderCount,
                        childrenFooterCount)
                expandedGroupInfo
            }else{
                ExpandedGroupInfo(groupPosition,
                        groupAdapterPosition,
                        lastChildAdapterPosition,
                        childrenHeaderCount,
                        childrenFooterCount)
            }
        }
    }

    /**
     * Replaces the pool with the current spans and empties the layout. A pooled span is
     * overwritten on reuse, so a groupInfo taken from an older lookup holds only until the next
     * rebuild.
     */
    private fun recycleExpandedGroupInfo(){
        synchronized(groupInfoCache){
            groupInfoCache.clear()
            groupInfoCache.addAll(expandedGroupInfoList)
            expandedGroupInfoList.clear()
        }
    }

    private fun obtainPositionInfo(adapterPosition: Int,
                                   groupPosition: Int,
                                   childPosition: Int,
                                   viewType: Int,
                                   groupInfo: ExpandedGroupInfo?): ExpandableItemPositionInfo{
        synchronized(positionCache) {
            return if (positionCache.size > 0) {
                val positionInfo = positionCache.removeAt(0)
                positionInfo.setValues(adapterPosition,
                        groupPosition,
                        childPosition,
                        viewType,
                        groupInfo)
                positionInfo
            } else {
                ExpandableItemPositionInfo(adapterPosition,
                        groupPosition,
                        childPosition,
                        viewType,
                        groupInfo)
            }
        }
    }

    private fun recyclePositionInfo(positionInfo: ExpandableItemPositionInfo){
        synchronized(positionCache) {
            // Lookups past the cap are dropped and left to the garbage collector.
            if (positionCache.size < MAX_POOL_SIZE) {
                positionCache.add(positionInfo)
            }
        }
    }

    /**
     * The view created by the inflater is returned back to the adapter, so that the data can be set
     * @param viewHolder viewHolder of the view to be bound
     * @param position position where the view is going to be placed
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The lookup returns to the pool once the subclass bind returns, so the subclass must not
        // keep it.
        val positionInfo = getItemPositionInfo(position)
        onBindViewHolder(viewHolder, positionInfo)
        recyclePositionInfo(positionInfo)
    }

    /**
     * This method is used to get the number of items(parent + child + header + footer) matching with the total visible items in the RecyclerView
     */
    override fun getItemCount(): Int {
        val headerCount = getHeaderCount()
        val footerCount = getFooterCount()
        val groupCount: Int
        // The layout is rebuilt only after clearCacheData; otherwise the cached expandedChildCount
        // is reused while group, header and footer counts are read fresh.
        if(!isCacheCleared){
            groupCount = getGroupCount()
        }else{
            groupCount = getGroupCount()
            expandedChildCount = 0
            for(groupIndex in 0 until groupCount) {
                if(isExpanded(groupIndex)){
                    // Rows above this group: list headers, one row per earlier group and the rows
                    // under earlier expanded groups. With one header and group 0 expanded with 2
                    // children, group 0 spans 1 to 3; with group 1 collapsed, group 2 sits at 2 +
                    // 2 + 1 = 5.
                    val groupAdapterPosition = groupIndex + expandedChildCount + headerCount
                    val groupHeaderCount = getHeaderCountInGroup(groupIndex)
                    val groupFooterCount = getFooterCountInGroup(groupIndex)
                    // Despite the name this is the adapter position of the group's last row; it
                    // equals groupAdapterPosition when nothing is under the group.
                    val childIndex = groupAdapterPosition + getChildCountInGroup(groupIndex) + groupHeaderCount + groupFooterCount
                    val expandedGroupInfo = obtainExpandedGroupInfo(groupIndex,
                            groupAdapterPosition,
                            childIndex,
                            groupHeaderCount,
                            groupFooterCount)
                    expandedChildCount += expandedGroupInfo.lastChildAdapterPosition - expandedGroupInfo.groupAdapterPosition
                    expandedGroupInfoList.add(expandedGroupInfo)
                }
            }
            isCacheCleared = false
        }
        // Continuing the example with three groups, one header, no footers and 3 rows under
        // groups: 3 + 1 + 0 + 3 = 7.
        return groupCount + headerCount + footerCount + expandedChildCount
    }

    //**************************** Start of Expand and Collapse Actions ***************************//

    /**
     * This method can be used to toggle the expanded state
     * @param adapterPosition will be the position matching the view on RecyclerView
     */
    fun toggleGroup(adapterPosition: Int){
        // A child row maps to its group, so toggling from any row acts on the group that owns it.
        val positionInfo = getItemPositionInfo(adapterPosition)
        if(isExpanded(positionInfo.groupPosition)){
            collapseGroup(positionInfo)
        }else{
            expandGroup(positionInfo)
        }
    }

    fun expandGroup(adapterPosition: Int){
        val positionInfo = getItemPositionInfo(adapterPosition)
        // Does nothing when the group is already expanded.
        if(!isExpanded(positionInfo.groupPosition)){
            expandGroup(positionInfo)
        }
    }

    private fun collapseGroup(positionInfo: ExpandableItemPositionInfo){
        // Taken from the cached layout before the state changes; a group's own row position does
        // not depend on its own state.
        val adapterPosition = getVisibleItemCountTillGroupIndex(positionInfo.groupPosition)
        setExpanded(positionInfo.groupPosition, false)
        notifyItemChanged(adapterPosition)
        // The row count comes from the cached span and is read before notifyItemRangeRemoved
        // clears the cache through the observer; groupInfo is null when the lookup found a
        // collapsed group.
        positionInfo.groupInfo?.let {
            val noOfChild = it.lastChildAdapterPosition - it.groupAdapterPosition
            if(noOfChild > 0){
                notifyItemRangeRemoved(adapterPosition + 1, noOfChild)
            }
        }
    }

    protected fun expandGroup(positionInfo: ExpandableItemPositionInfo){
        // The cached layout still has the group collapsed, which is what the insert position must
        // be relative to. The inserted range covers children plus in-group header and footer rows.
        val adapterPosition = getVisibleItemCountTillGroupIndex(positionInfo.groupPosition)
        setExpanded(positionInfo.groupPosition, true)
        val noOfChild = getTotalChildCount(positionInfo.groupPosition)
        notifyItemChanged(adapterPosition)
        if(noOfChild > 0){
            notifyItemRangeInserted(adapterPosition+1, noOfChild)
        }
    }

    /**
     * Returns the adapter position of a group's own row by binary search on group index over the
     * expanded spans, with the same end-of-search logic as getItemPositionInfo.
     */
    fun getVisibleItemCountTillGroupIndex(groupPosition: Int): Int{

        if(expandedGroupInfoList.size == 0){
            return groupPosition + getHeaderCount()
        }

        var minPosition = 0
        var maxPosition = expandedGroupInfoList.size - 1
        var matchedGroupPosition = -1

        while (minPosition <= maxPosition){
            matchedGroupPosition = minPosition + ((maxPosition - minPosition)/2)
            val groupInfo = expandedGroupInfoList.get(matchedGroupPosition)
            if(groupPosition > groupInfo.groupPosition){
                minPosition = matchedGroupPosition + 1
            }else if(groupPosition < groupInfo.groupPosition){
                maxPosition = matchedGroupPosition - 1
            }else{
                return groupInfo.groupAdapterPosition
            }
        }
        if(minPosition > matchedGroupPosition){
            val groupInfo = expandedGroupInfoList[minPosition - 1]
            // Groups after a span follow it one row each: with only g0 expanded over 1 to 3, group
            // 2 gives 3 + 2 - 0 = 5.
            return groupInfo.lastChildAdapterPosition + groupPosition - groupInfo.groupPosition
        }else if(maxPosition < matchedGroupPosition){
            val groupInfo = expandedGroupInfoList[maxPosition + 1]
            // Groups before a span sit one row each ahead of it: with g2 at 5, group 1 gives 5 -
            // (2 - 1) = 4.
            return groupInfo.groupAdapterPosition - ( groupInfo.groupPosition - groupPosition)
        }
        throw IllegalArgumentException("ExpandableRecycler : Unable to find position info for " +
                "adapter position for group Index $groupPosition")
    }

    /**
     * Only inserts and removes clear the cache; change and move notifications, plain
     * notifyDataSetChanged included, leave the layout as it was.
     */
    private val dataObserver = object : RecyclerView.AdapterDataObserver(){

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            clearCacheData()
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            clearCacheData()
        }
    }

    /**
     * Clears first so that the getItemCount triggered by the refresh lays positions out again.
     */
    fun notifyDataChanges() {
        clearCacheData()
        notifyDataSetChanged()
    }

    fun notifyDataSetChanged(retainExpandState: Boolean) {
        // Without retention every group returns to isGroupExpandedByDefault.
        if (!retainExpandState) {
            expandState.clear()
        }
        notifyDataChanges()
    }

    protected fun clearCacheData() {
        recycleExpandedGroupInfo()
        expandedChildCount = 0
        isCacheCleared = true
    }

    private fun getTotalChildCount(groupPosition: Int): Int {
        return getChildCountInGroup(groupPosition) + getHeaderCountInGroup(groupPosition) +
                getFooterCountInGroup(groupPosition)
    }

    /**
     * Expand, collapse and layout code all read the state through this method, so an override
     * changes all of them together.
     */
    open fun isExpanded(groupPosition: Int): Boolean{
        return expandState.get(groupPosition, isGroupExpandedByDefault)
    }

    /**
     * Callers here ignore the return value; an override must keep isExpanded consistent with what
     * it stores.
     */
    protected open fun setExpanded(groupPosition: Int, isExpanded: Boolean): Boolean{
        expandState.put(groupPosition, isExpanded)
        return true
    }
    //**************************** Expand/Collapse related code end ***************************//

    //**************************** Start of Adapter Related code ***************************//

    open fun isParentViewType(viewType: Int): Boolean{
        return viewType == PARENT
    }

    open fun getParentViewType(adapterPosition: Int, viewType: Int): Int {
        return viewType
    }

    open fun isChildViewType(viewType: Int): Boolean{
        return viewType == CHILD
    }

    /**
     * @param adapterPosition position of a particular item
     * @param viewType raw view type of the item
     * @return return the viewType of the passed adapterPosition
     */
    open fun getChildViewType(adapterPosition: Int, viewType: Int, groupInfo: ExpandedGroupInfo, childIndex: Int): Int {
        // childIndex counts from the first row under the group, so in-group header rows come
        // before the actual children; groupInfo.childrenHeaderCount tells them apart.
        return viewType
    }

    /**
     * Rows of this kind count toward childPosition and toward the range inserted or removed on
     * expand and collapse.
     */
    open fun getHeaderCountInGroup(groupPosition: Int): Int{
        return 0
    }

    open fun getFooterCountInGroup(groupPosition: Int): Int {
        return 0
    }

    /**
     * When any of these counts change, the cache must be cleared through notifyDataChanges before
     * the next getItemCount.
     */
    abstract fun getGroupCount(): Int
    abstract fun getChildCountInGroup(groupPosition: Int): Int
    abstract fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, positionInfo: ExpandableItemPositionInfo)
}
