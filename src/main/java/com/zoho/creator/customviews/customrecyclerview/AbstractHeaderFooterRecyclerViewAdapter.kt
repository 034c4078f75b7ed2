/*
 * Splits adapter positions into headers, content and footers, with an optional helper supplying
 * the header and footer views. Positions below the helper's header count are headers, the next
 * getChildAdapterItemCount() positions are content, and the rest are footers. Content positions
 * are shifted down by the header count before they reach the subclass. View types from 5000 to
 * 5999 and from 6000 to 6999 are sent to the helper, and any other type goes to the subclass.
 * Without a helper every position is content.
 */
package com.zoho.creator.customviews.customrecyclerview

import android.view.ViewGroup

abstract class AbstractHeaderFooterRecyclerViewAdapter<T : CustomBaseViewHolder> : AbstractBaseAdapter<CustomBaseViewHolder>() {

    /**
     * Header count recorded by the last getItemCount() call; isHeader reads it, so it stays 0
     * until that call or while no helper is set.
     */
    private var headerCountCache = 0

    var headerFooterHelper : CustomRecyclerViewHeaderFooterHelper ?  = null

    protected abstract fun onCreateContentViewHolder(parent: ViewGroup, viewType: Int):T
    protected abstract fun getChildAdapterItemCount(): Int
    protected abstract fun onBindContentViewHolder(holder : T, position : Int, payloads: List<Any>)
    protected abstract fun onBindContentViewHolder(holder : T, position: Int)
    protected abstract fun getItemViewTypeForContent(position : Int) : Int

    final override fun getItemViewType(position : Int) : Int {
        val helper = headerFooterHelper ?: return getItemViewTypeForContent(position)
        val headerCount = helper.getHeaderCount()
        if(position < helper.getHeaderCount()) return helper.getViewType(CustomRecyclerViewHeaderFooterHelper.ItemType.HEADER, position)
        val childAdapterItemCount = getChildAdapterItemCount()
        val contentAdapterPosition = position - helper.getHeaderCount()
        if(contentAdapterPosition < childAdapterItemCount) return getItemViewTypeForContent(contentAdapterPosition)
        // Footer index after removing headers and content: with 2 headers and 5 content items,
        // position 8 is footer 1.
        return helper.getViewType(CustomRecyclerViewHeaderFooterHelper.ItemType.FOOTER, position - headerCount - childAdapterItemCount)
    }

    final override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomBaseViewHolder {
        val helper = headerFooterHelper
        if (helper != null) {
            // With a helper set, content view types must stay outside 5000 to 6999, or they are
            // taken for header or footer types.
            if(viewType >= HEADER_VIEW_TYPE_START && viewType < FOOTER_VIEW_TYPE_START) {
                return HeaderFooterViewHolder(helper.getView(CustomRecyclerViewHeaderFooterHelper.ItemType.HEADER, viewType))
            } else if (viewType >= FOOTER_VIEW_TYPE_START && viewType <= FOOTER_VIEW_TYPE_END) {
                return HeaderFooterViewHolder(helper.getView(CustomRecyclerViewHeaderFooterHelper.ItemType.FOOTER, viewType))
            }
        }
        return onCreateContentViewHolder(parent, viewType)
    }

    final override fun onBindViewHolder(holder: CustomBaseViewHolder, position: Int) {
        if(holder is HeaderFooterViewHolder) {
            val helper = headerFooterHelper
            if (helper != null) {
                // Headers and footers are bound by view type, not by position.
                helper.onBindView(holder.itemView, holder.getItemViewType())
            }
        } else {
            // Content is bound at its shifted position: with 2 headers, adapter position 3 binds
            // content item 1.
            @Suppress("UNCHECKED_CAST")
            onBindContentViewHolder(holder as T, getModifiedAdapterPosition(position))
        }
    }

    final override fun getItemCount(): Int {
        val itemCountForContent = getChildAdapterItemCount()
        val headerHelper = headerFooterHelper ?: return itemCountForContent
        headerCountCache = headerHelper.getHeaderCount()
        val totalHeaderAndFooterCount = headerCountCache + headerHelper.getFooterCount()
        return itemCountForContent + totalHeaderAndFooterCount
    }

    /**
     * @param adapterPosition Original adapter position.
     * @return Returns if the position is for Header or the Content.
     * */
    fun isHeader(adapterPosition: Int): Boolean {
        return adapterPosition < headerCountCache
    }

    /**
     * @param adapterPosition Original adapter position.
     * */
    fun getModifiedAdapterPosition(adapterPosition: Int): Int {
        val headerFooterHelper = headerFooterHelper
        // With no helper the position is returned unchanged.
        return headerFooterHelper?.let { adapterPosition - it.getHeaderCount() } ?: adapterPosition
    }

    companion object {
        const val HEADER_VIEW_TYPE_START = 5_000
        const val FOOTER_VIEW_TYPE_START = 6_000
        const val FOOTER_VIEW_TYPE_END = FOOTER_VIEW_TYPE_START + 999
    }
}
