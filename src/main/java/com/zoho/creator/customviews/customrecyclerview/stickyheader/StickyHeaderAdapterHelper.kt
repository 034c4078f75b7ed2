package com.zoho.creator.customviews.customrecyclerview.stickyheader

interface StickyHeaderAdapterHelper{
    val stickyHeaderLayoutBuilder : StickyHeaderLayoutBuilder<StickyHeaderData>
    /**
     * Tells whether the sticky header should stay pinned.
     */
    val shouldPinView : Boolean
}
