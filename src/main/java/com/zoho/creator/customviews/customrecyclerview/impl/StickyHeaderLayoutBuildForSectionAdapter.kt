/*
 * Computes the pinned section header for a RecyclerView whose adapter groups rows into sections.
 * getStickerHeaderData reads the visible range from a LinearLayoutManager and passes each position
 * through the adapter's getModifiedAdapterPosition. It then finds the section that owns the first
 * visible row. It creates a header holder or reuses the previous one, rebinds it only when the
 * section changed, and sets an offset so the next section's header pushes the pinned one up. The
 * returned AdapterItemStickyHeader is meant to come back as existingData on the next call, which
 * is what allows that reuse.
 */
package com.zoho.creator.customviews.customrecyclerview.impl

import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.creator.customviews.customrecyclerview.AbstractSectionBaseAdapter
import com.zoho.creator.customviews.customrecyclerview.AbstractSectionBaseAdapter.SectionDetail
import com.zoho.creator.customviews.customrecyclerview.stickyheader.AdapterItemStickyHeader
import com.zoho.creator.customviews.customrecyclerview.stickyheader.StickyHeaderLayoutBuilder

class StickyHeaderLayoutBuildForSectionAdapter(private val adapter: AbstractSectionBaseAdapter<*, *, *>) :
    StickyHeaderLayoutBuilder<AdapterItemStickyHeader> {

    companion object {
        private const val LOG_TAG = "Stick Layout Builder"
    }

    override fun getStickerHeaderData(
        recyclerView: RecyclerView,
        layoutManager: RecyclerView.LayoutManager,
        existingData: AdapterItemStickyHeader?
    ): AdapterItemStickyHeader?
    {
        // The cast throws ClassCastException for any other layout manager, so this builder only
        // works with LinearLayoutManager or its subclasses.
        val linearLayoutManager = layoutManager as LinearLayoutManager
        if (linearLayoutManager.findFirstVisibleItemPosition() == RecyclerView.NO_POSITION) {
            return null
        }

        val firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition()
        val lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition()
        val modifiedFirstVisibleItemPosition = adapter.getModifiedAdapterPosition(firstVisibleItemPosition)
        val modifiedLastVisibleItemPosition = adapter.getModifiedAdapterPosition(lastVisibleItemPosition)
        val firstCompleteVisibleItemAdapterPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition()
        val modifiedFirstCompletelyVisibleItemPosition = adapter.getModifiedAdapterPosition(firstCompleteVisibleItemAdapterPosition)
        val sectionDetail = adapter.getSectionDetailForPosition(modifiedFirstVisibleItemPosition)
        // No pinned header is needed when the section's own header row is the first fully visible
        // item, because the real header is already on screen.
        if(sectionDetail.adapterPosition == modifiedFirstCompletelyVisibleItemPosition || adapter.itemCount == 0) {
            return null
        }

        val sectionViewType = adapter.getSectionViewType(sectionDetail.sectionNumber)
        // Reuse the existing header holder unless the section view type has changed
        val headerData: AdapterItemStickyHeader = if (existingData == null || existingData.mHeaderViewType != sectionViewType) {
            createHeaderViewHolder(sectionDetail, sectionViewType)
        } else {
            existingData
        }
        bindDataIfRequired(sectionDetail, headerData)

        offSetHeader(sectionDetail, headerData, recyclerView, modifiedFirstVisibleItemPosition, modifiedLastVisibleItemPosition)
        return headerData
    }

    private fun createHeaderViewHolder(sectionDetail: SectionDetail, sectionViewType: Int): AdapterItemStickyHeader {
        val headerData = AdapterItemStickyHeader()
        // The holder is created with a null parent. Setting the position to NO_POSITION below
        // makes the first bindDataIfRequired call always bind.
        val headerViewHolder =  adapter.onCreateViewHolderForPinnedHeader(null,sectionDetail.adapterPosition)
        headerData.mHeaderViewHolder=headerViewHolder
        headerData.mHeaderViewType = sectionViewType
        headerData.mHeaderAdapterPosition = RecyclerView.NO_POSITION
        return headerData
    }

    private fun bindDataIfRequired(sectionDetail: SectionDetail, headerData: AdapterItemStickyHeader) {
        // The bind is skipped only when both the position and the section detail equal the last
        // bound ones; a change in either forces onBindViewHolder again.
        if (headerData.mHeaderAdapterPosition == sectionDetail.adapterPosition && headerData.mHeaderUniqueObj == sectionDetail) {
            return
        }
        adapter.onBindViewHolder(headerData.mHeaderViewHolder!!, sectionDetail.adapterPosition)
        headerData.mHeaderUniqueObj = sectionDetail
        headerData.mHeaderAdapterPosition = sectionDetail.adapterPosition
    }

    private fun offSetHeader(sectionDetail: SectionDetail, headerData: AdapterItemStickyHeader, recyclerView: RecyclerView, firstVisibleItemPosition: Int, lastVisibleItemPosition: Int) {
        val viewHolder = headerData.mHeaderViewHolder!!
        // The offset is reset on every call so a stale push-up offset never lasts after the next
        // header has scrolled away.
        headerData.mHeaderViewOffSetDy = 0f
        // The next section header follows this header and its items: a header at 10 with 4 items
        // spans 10 to 14, so the next header is at 15.
        val nextSectionViewPosition = sectionDetail.adapterPosition + sectionDetail.itemCount + 1
        if (firstVisibleItemPosition <= nextSectionViewPosition && nextSectionViewPosition <= lastVisibleItemPosition) {
            // The child index is the distance from the first visible position; for example, a next
            // header at 15 with 12 as first visible gives child 3.
            val child = recyclerView.getChildAt(nextSectionViewPosition - firstVisibleItemPosition)
            if (adapter.isSectionHeader(nextSectionViewPosition)) {
                if (child == null) {
                    return
                }
                // While the next header's top overlaps the pinned header, the offset is negative:
                // with a height of 60 and a top of 20, the pinned header moves up by 40.
                if(1 <= child.top && child.top <= viewHolder.itemView.measuredHeight) {
                    headerData.mHeaderViewOffSetDy = (child.top - viewHolder.itemView.measuredHeight).toFloat()
                }
            } else {
                Log.e(LOG_TAG, "Wrong calculation.. Next section position is wrong")
            }
        }
    }
}
