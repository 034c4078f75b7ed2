/*
 * Stores the layout span of one expanded group: its group index, the adapter positions of its own
 * row and its last row, and counts of its in-group header and footer rows. Only setValues, also
 * run from init, writes the fields, so the adapter can reuse pooled instances.
 */
package com.zoho.creator.customviews.customrecyclerview.expandablerecycler

class ExpandedGroupInfo(
        groupPosition: Int,
        groupAdapterPosition: Int,
        lastChildAdapterPosition: Int,
        childrenHeaderCount: Int,
        childrenFooterCount: Int
) {

    var groupPosition: Int = 0
        private set

    var groupAdapterPosition: Int = 0
        private set

    /**
     * Minus groupAdapterPosition, this gives the number of rows under the group.
     */
    var lastChildAdapterPosition: Int = 0
        private set

    var childrenHeaderCount: Int = 0
        private set

    var childrenFooterCount: Int = 0
        private set

    init {
        setValues(groupPosition, groupAdapterPosition, lastChildAdapterPosition, childrenHeaderCount, childrenFooterCount)
    }

    fun setValues(
        groupPosition: Int,
        groupAdapterPosition: Int,
        lastChildAdapterPosition: Int,
        childrenHeaderCount: Int, childrenFooterCount: Int
    ) {
        this.groupPosition = groupPosition
        this.groupAdapterPosition = groupAdapterPosition
        this.lastChildAdapterPosition = lastChildAdapterPosition
        this.childrenHeaderCount = childrenHeaderCount
        this.childrenFooterCount = childrenFooterCount
    }
}
