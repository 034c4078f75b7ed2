/*
 * Computes sticky header data from a RecyclerView and its layout manager, with the previous result
 * passed in for reuse.
 */
package com.zoho.creator.customviews.customrecyclerview.stickyheader

import androidx.recyclerview.widget.RecyclerView

interface StickyHeaderLayoutBuilder<T : StickyHeaderData> {

   fun getStickerHeaderData(recyclerView: RecyclerView, layoutManager: RecyclerView.LayoutManager, existingData : T?) : T? ;

}
