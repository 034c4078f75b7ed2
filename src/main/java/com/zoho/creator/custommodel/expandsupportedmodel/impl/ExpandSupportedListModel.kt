/*
 * Flattens a list of headers, plus the children of expanded headers, into one sequence of
 * positions. calculateCount stores each header's flat position in headerPositionHashMap and caches
 * the total. Later toggles shift the stored positions and the cached count instead of recomputing
 * them. getItemAtPosition uses the map to decide whether a position is a header or a child of the
 * nearest earlier header. Expand state itself lives in the ClientHelper.
 */
package com.zoho.creator.custommodel.expandsupportedmodel.impl

import com.zoho.creator.custommodel.expandsupportedmodel.helpers.ClientHelper
import com.zoho.creator.custommodel.expandsupportedmodel.helpers.ClientListener
import com.zoho.creator.custommodel.expandsupportedmodel.helpers.ItemData

class ExpandSupportedListModel<T>(dataList: List<T>, clientHelper: ClientHelper<T>) : AbstractExpandSupportModel<T>() {

    private val headerPositionHashMap : HashMap<T,Int> = HashMap()
    private val clientHelper : ClientHelper<T>
    val dataList : List<T>
    /**
     * -1 means not yet computed; the next read of count recomputes it and rebuilds the map.
     */
    private var cachedCount = -1
    private var clientListener : ClientListener? = null

    override fun getOriginalModelCount() = dataList.size

    /**
     * Reads count only to build headerPositionHashMap when the cache is empty.
     */
    private fun populateValuesIfNot() {
        count
    }

    override val count : Int
        get() {
            if (cachedCount == -1) {
                cachedCount = calculateCount()
            }
            return cachedCount
        }

    /**
     * Example: header A is expanded with 2 children, B is collapsed, then C. This gives A=0, B=3,
     * C=4 and a total of 5. dataPosition starts at -1 so the first header gets 0, and the final
     * increment turns the last used position into a count.
     */
    private fun calculateCount(): Int {
        headerPositionHashMap.clear()
        var dataPosition = -1
        for (headerItem in dataList) {
            dataPosition++
            headerPositionHashMap[headerItem] = dataPosition
            if (clientHelper.isExpandable(headerItem) && clientHelper.isExpanded(headerItem)) {
                dataPosition += clientHelper.getChildObjects(headerItem).size
            }
        }
        return ++dataPosition
    }

    /**
     * An exact match returns the header row. The first header whose position is past the target
     * means the target is a child of the previous header. With the positions above, position 2
     * stops at B (3) and becomes child 2-0-1=1 of A.
     */
    override fun getItemAtPosition(position : Int) : ItemData<T> {
        populateValuesIfNot()
        var previousIndex = -1
        var previousData : Pair<T, Int>? = null
        var index = 0
        for(headerItem in dataList) {
            previousIndex = index
            val currentIndex = headerPositionHashMap[headerItem]!!
            if(position == currentIndex) {
                return obtainItemData().setData(headerItem, index, dataList.size, null)
            } else if(position < currentIndex) {
                return getItemInfoFromPreviousDataInfo(position, index - 1, previousData!!)
            }
            previousData = Pair(headerItem, currentIndex)
            index += 1
        }
        // Positions past the last header belong to its children. With an empty dataList,
        // previousData is still null here and the !! throws.
        return getItemInfoFromPreviousDataInfo(position, previousIndex, previousData!!)
    }

    private fun getItemInfoFromPreviousDataInfo(
        position: Int,
        dataIdx : Int,
        dataInfo: Pair<T, Int>
    ): ItemData<T> {
        val previousData: T = dataInfo.first
        val dataPosition = position - dataInfo.second - 1
        val childObjects = clientHelper.getChildObjects(previousData)
        val childData: Any = childObjects[dataPosition]
        // Returns a holder for the parent header with the child holder attached, so getChildInfo
        // tells a child row apart from a header row.
        val childItemData = obtainChildItemData().setData(childData, dataPosition, childObjects.size, null)
        return obtainItemData().setData(
            dataInfo.first,
            dataIdx,
            dataList.size,
            childItemData
        )
    }

    override fun isExpanded(data: T): Boolean {
        return clientHelper.isExpanded(data)
    }

    fun expandSection(position: Int) {
        toggleExpandState(dataList[position], true)
    }

    override fun toggleExpandState(
        data: T,
        isExpanded: Boolean
    ) {
        if (clientHelper.isExpandable(data) && clientHelper.isExpanded(data) != isExpanded) {
            toggleExpandState(data)
        }
    }

    fun toggleExpandState(position: Int) {
        toggleExpandState(dataList[position])
    }

    /**
     * The cache is filled before the flag flips. Otherwise a first calculation after setExpanded
     * would already include the change, and the offset would count it twice.
     */
    override fun toggleExpandState(data: T) {
        if (!clientHelper.isExpandable(data)) {
            return
        }
        populateValuesIfNot()
        val isExpanded: Boolean = clientHelper.isExpanded(data)
        clientHelper.setExpanded(data, !isExpanded)
        offsetHeaderStartPositions(data, !isExpanded)
    }

    /**
     * getChildObjects must return the same number of children in both states, or expanding and
     * collapsing will not cancel out.
     */
    private fun offsetHeaderStartPositions(data: T, isExpanding: Boolean) {
        offsetHeaderStartPositions(
            data,
            if (isExpanding) clientHelper.getChildObjects(data).size else -clientHelper.getChildObjects(
                data
            ).size
        )
    }

    private fun offsetHeaderStartPositions(data: T, sizeModifying: Int) {
        val dataIndex: Int = dataList.indexOf(data)
        if (dataIndex != -1) {
            offsetHeaderStartPositions(dataIndex + 1, sizeModifying)
        }
    }

    /**
     * Only headers after the toggled one move. Example: collapsing A above with -2 moves B to 1
     * and C to 2, sets the count to 3, and notifies (0, -2).
     */
    private fun offsetHeaderStartPositions(dataIdx: Int, sizeModifying: Int) {
        val size: Int = dataList.size
        for (idx in dataIdx until size) {
            val headerItem: T = dataList[idx]
            val oldOffset: Int = headerPositionHashMap[headerItem]!!
            headerPositionHashMap[headerItem] = oldOffset + sizeModifying
        }
        cachedCount += sizeModifying
        val currentHeaderPosition: Int = headerPositionHashMap[dataList[dataIdx - 1]]!!
        if (clientListener != null) {
            clientListener!!.onDataExpandedOrCollapsed(currentHeaderPosition, sizeModifying)
        }
    }

    /**
     * Notifies the header position plus one plus the child index, even when no toggle happened; a
     * header at 3 with child 0 gives 4.
     */
    override fun toggleExpandState(data : T, isExpanded: Boolean, childIndexToNotify: Int) {
        populateValuesIfNot()
        toggleExpandState(data, isExpanded)
        val headerPosition = headerPositionHashMap[data]!!
        if (clientListener != null) {
            clientListener!!.notifyItemChanged(headerPosition + 1 + childIndexToNotify)
        }
    }

    override fun setClientListener(clientListener: ClientListener?) {
        this.clientListener = clientListener
    }

    /**
     * Only the count is reset, and the map is rebuilt on the next read of count. Call this after
     * expand states change through the ClientHelper directly.
     */
    override fun invalidateCache() {
        cachedCount = -1
    }

    init {
        this.dataList = dataList
        this.clientHelper = clientHelper
    }
}
