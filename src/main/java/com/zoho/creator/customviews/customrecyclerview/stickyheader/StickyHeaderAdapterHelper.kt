/*
 * Lets an adapter supply its sticky header builder and say whether headers pin.
 */
package com.zoho.creator.customviews.customrecyclerview.stickyheader

interface StickyHeaderAdapterHelper{
    fun getStickyHeaderLayoutBuilder() : StickyHeaderLayoutBuilder<StickyHeaderData>
    val shouldPinView : Boolean
}
