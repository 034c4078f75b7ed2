/*
 * Flattens sectioned data into the content positions of the header/footer adapter, where each
 * section takes one position for its header followed by its items. The first count query builds a
 * cache of SectionDetail entries holding section number, item count and start position, which
 * position lookups search backward. A data observer registered while attached to a RecyclerView
 * clears that cache on any change. Header positions get the section view type, while item
 * positions get a type from the subclass using an index relative to their section. When
 * isSectionBasedAdapter() is false, every position is an item of section -1.
 */
package com.zoho.creator.customviews.customrecyclerview

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zoho.creator.customviews.customrecyclerview.impl.StickyHeaderLayoutBuildForSectionAdapter
import com.zoho.creator.customviews.customrecyclerview.stickyheader.AdapterItemStickyHeader
import com.zoho.creator.customviews.customrecyclerview.stickyheader.StickyHeaderAdapterHelper
import com.zoho.creator.customviews.customrecyclerview.stickyheader.StickyHeaderData
import com.zoho.creator.customviews.customrecyclerview.stickyheader.StickyHeaderLayoutBuilder
import com.zoho.creator.library.R

abstract class AbstractSectionBaseAdapter<VH : CustomBaseViewHolder, SectionObj, ItemObj>
    : AbstractSwipeMenuBaseAdapter<VH>(), StickyHeaderAdapterHelper {

    private var stickyHeaderLayoutBuilder : StickyHeaderLayoutBuilder<AdapterItemStickyHeader> ?  = null

    /**
     * Start position of a section's header in content coordinates; its items occupy
     * adapterPosition+1 through adapterPosition+itemCount.
     */
    class SectionDetail(val sectionNumber : Int, val itemCount : Int, val adapterPosition: Int)

    /**
     * Filled in section order by getChildAdapterItemCount, so start positions ascend; emptied by
     * the data observer.
     */
    private val mHeaderDetailsCache = arrayListOf<SectionDetail>()
    /**
     * Section header view types returned so far; onCreateContentViewHolder uses it to tell section
     * holders from item holders.
     */
    private val mSectionViewTypes = hashSetOf<Int>()

    abstract fun getSectionCount(): Int

    abstract fun getSection(section: Int): SectionObj?

    fun getSectionViewType(section :  Int) = ITEM_TYPE_HEADER

    abstract fun onCreateViewHolderForSection(parent: ViewGroup?, viewType : Int) : VH

    /**
     * By default a pinned header is created the same way as a normal section header.
     */
    open fun onCreateViewHolderForPinnedHeader(parent: ViewGroup?, viewType : Int) : VH = onCreateViewHolderForSection(parent, viewType)

    abstract fun onBindViewHolderForSection(holder : VH, section: Int)

    abstract fun getItemCountForSection(section: Int): Int

    abstract fun getItem(section: Int, itemPosition: Int): ItemObj?

    open fun getItemViewType(section: Int, itemPosition: Int) = ITEM_TYPE_VIEW

    abstract fun onCreateViewHolderForItem(parent: ViewGroup, viewType: Int = -1) : VH

    abstract fun onBindViewHolderForItem(holder : VH, section: Int, itemPosition: Int)

    private val myAdapterObserver = MyAdapterDataSetChanged()

    fun isSectionHeader(adapterPosition: Int): Boolean {
        val sectionDetail = getSectionDetailForPosition(adapterPosition)
        return sectionDetail.adapterPosition == adapterPosition
    }

    /**
     * Requires the cache to have been filled by getChildAdapterItemCount(). Scans from the last
     * section backward and returns the first whose start is at or before the position: with
     * sections of 2 and 3 items, starts are 0 and 3, so position 4 maps to the second section.
     */
    fun getSectionDetailForPosition(adapterPosition: Int) : SectionDetail {
        val cacheLastIndex = mHeaderDetailsCache.lastIndex
        for(i in cacheLastIndex downTo 0) {
            val sectionDetail = mHeaderDetailsCache[i]
            if(adapterPosition >= sectionDetail.adapterPosition) {
                return sectionDetail
            }
        }
        // With a filled cache the first section starts at 0, so this is reached only for a
        // negative position.
        throw IllegalStateException("Adapter Position: $adapterPosition, Cached Index: ${mHeaderDetailsCache[mHeaderDetailsCache.lastIndex].adapterPosition}")
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Cache clearing only happens while attached; changes made while detached leave the cache
        // as it was.
        registerAdapterDataObserver(myAdapterObserver)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        unregisterAdapterDataObserver(myAdapterObserver)
    }

    final override fun getItemViewTypeForContent(position: Int): Int {
        // -1 is passed as the section number when the adapter is not section based
        if(!isSectionBasedAdapter()) return getItemViewType(-1, position)
        val sectionDetail = getSectionDetailForPosition(position)
        if(sectionDetail.adapterPosition == position) {
            // getSectionViewType returns the same value for every argument, so all section headers
            // share one view type.
            val sectionViewType = getSectionViewType(position)
            mSectionViewTypes.add(sectionViewType)
            return sectionViewType
        }
        val sectionNumber = sectionDetail.sectionNumber
        // The item index skips the header: with section start 3, position 5 is item 1 of that
        // section.
        val itemViewType = getItemViewType(sectionNumber, position - sectionDetail.adapterPosition - 1)
        // Only header types already recorded are checked, so a clash is caught once a header of
        // that type has been requested.
        if(mSectionViewTypes.contains(itemViewType)) throw IllegalArgumentException("Item view type cannot be same as Section View Type")
        return itemViewType
    }

    final override fun onCreateContentViewHolder(parent: ViewGroup, viewType: Int): VH {
        return if (mSectionViewTypes.contains(viewType) && isSectionBasedAdapter()) onCreateViewHolderForSection(parent, viewType)
        else onCreateViewHolderForItem(parent, viewType)
    }

    final override fun onBindViewHolderForSwipeItem(holder: VH, position: Int) {
        var section = -1
        var adapterPosition = position
        if(isSectionBasedAdapter()) {
            val sectionDetail = getSectionDetailForPosition(position)
            // A header position binds the section itself and no item.
            if(sectionDetail.adapterPosition == position) return onBindViewHolderForSection(holder, sectionDetail.sectionNumber)
            section = sectionDetail.sectionNumber
            adapterPosition = position - sectionDetail.adapterPosition - 1
        }
        onBindViewHolderForItem(holder, section, adapterPosition)
    }

    private inner class MyAdapterDataSetChanged : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            super.onChanged()
            clearCache()
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            super.onItemRangeChanged(positionStart, itemCount)
            clearCache()
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
            super.onItemRangeChanged(positionStart, itemCount, payload)
            clearCache()
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            super.onItemRangeInserted(positionStart, itemCount)
            clearCache()
        }

        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount)
            clearCache()
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            super.onItemRangeRemoved(positionStart, itemCount)
            clearCache()
        }

        private fun clearCache() {
            // Resetting to -1 makes the next getChildAdapterItemCount rebuild both the count and
            // the section list.
            mCountCache = -1
            mHeaderDetailsCache.clear()
        }
    }

    private var mCountCache = -1

    final override fun getChildAdapterItemCount(): Int {
        // Only a positive count is reused; a zero count, which in section mode means no sections,
        // is recomputed on each call.
        if(mCountCache > 0) return mCountCache
        if(!isSectionBasedAdapter()) {
            mCountCache = getItemCountForSection(-1)
            return mCountCache
        }
        val sectionCount = getSectionCount()
        var totalAdapterItems = 0
        for(i in 0 until sectionCount) {
            val itemCountForSection = getItemCountForSection(i)
            val sectionDetail = SectionDetail(i, itemCountForSection, totalAdapterItems)
            mHeaderDetailsCache.add(sectionDetail)
            // The extra 1 is the section header: sections of 2 and 3 items give starts 0 and 3 and
            // a total of 7.
            totalAdapterItems += itemCountForSection + 1
        }
        mCountCache = totalAdapterItems
        return totalAdapterItems
    }

    /**
     * @return Returns whether section is handled by the adapter..
     * */
    abstract fun isSectionBasedAdapter(): Boolean

    /**
     * Pinning is possible only in section mode; otherwise the subclass setting is ignored.
     */
    final override val shouldPinView: Boolean get() {
        if(!isSectionBasedAdapter()) return false
        return getShouldPinHeader()
    }

    /**
     * @return Returns whether section item should be pinned or not.
     * */
    abstract fun getShouldPinHeader() : Boolean

    /**
     * Creates the sticky header builder on first request and reuses it afterwards; the field is
     * checked again inside the lock so two first calls racing do not both create one.
     */
    override fun getStickyHeaderLayoutBuilder(): StickyHeaderLayoutBuilder<StickyHeaderData> {
        val builder = stickyHeaderLayoutBuilder
        if (builder == null) {
            synchronized(this) {
                if(stickyHeaderLayoutBuilder == null) {
                    stickyHeaderLayoutBuilder = StickyHeaderLayoutBuildForSectionAdapter(this)
                }
            }
            @Suppress("UNCHECKED_CAST")
            return stickyHeaderLayoutBuilder as StickyHeaderLayoutBuilder<StickyHeaderData>
        }
        @Suppress("UNCHECKED_CAST")
        return builder as StickyHeaderLayoutBuilder<StickyHeaderData>
    }

    companion object {
        /**
         * An id resource value, which keeps the header type apart from the default item type 0.
         */
        private val ITEM_TYPE_HEADER = R.id.custom_recycler_view_adapter_header_id
        private const val ITEM_TYPE_VIEW = 0
        private const val TAG = "Section Adapter"
    }
}
