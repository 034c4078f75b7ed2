package com.zoho.creator.customviews.customrecyclerview.stickyheader

import android.view.View
import com.zoho.creator.customviews.customrecyclerview.AbstractSectionBaseAdapter
import com.zoho.creator.customviews.customrecyclerview.CustomBaseViewHolder

class AdapterItemStickyHeader : StickyHeaderData() {

    companion object {
        const val NO_POSITION = -1
        const val INVALID_VIEW_TYPE = -1
    }

    var mHeaderViewHolder: CustomBaseViewHolder? = null
    var mHeaderUniqueObj: AbstractSectionBaseAdapter.SectionDetail? = null
    /**
     * sticky header position in adapter
     * -1 as a invalid default position
     */
    var mHeaderAdapterPosition = NO_POSITION
    /**
     * Holds -1 until a header view type has been set.
     */
    var mHeaderViewType = INVALID_VIEW_TYPE

    // The header view always comes from the view holder; assignments are ignored
    override var headerView: View?
        get() {
            return mHeaderViewHolder?.itemView
        }
        set(value) {}

}
