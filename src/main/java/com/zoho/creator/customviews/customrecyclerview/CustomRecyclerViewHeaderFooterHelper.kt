/*
 * Supplies header and footer items: their counts, a view and view type for each kind and position,
 * and binding a view to its type.
 */
package com.zoho.creator.customviews.customrecyclerview

import android.view.View

interface CustomRecyclerViewHeaderFooterHelper {
    enum class ItemType {
        HEADER,
        FOOTER
    }

    fun getHeaderCount():Int
    fun getFooterCount():Int
    fun getView(itemType: ItemType, viewType: Int):View
    fun getViewType(itemType: ItemType, position: Int): Int
    fun onBindView(view: View, itemViewType: Int)
}
