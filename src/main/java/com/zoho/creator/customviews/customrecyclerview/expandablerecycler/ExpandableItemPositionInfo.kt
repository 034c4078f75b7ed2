/*
 * Holds where an adapter position falls in an expandable list: its group and child positions, raw
 * view type and expanded-group info. The setters are private, but setValues can overwrite every
 * field so one instance can be reused.
 */
package com.zoho.creator.customviews.customrecyclerview.expandablerecycler

class ExpandableItemPositionInfo internal constructor(adapterPosition: Int, groupPosition: Int, childPosition: Int, rawViewType: Int, groupInfo: ExpandedGroupInfo?) {
    var adapterPosition = 0
        private set
    var groupPosition = 0
        private set
    var childPosition = 0
        private set
    var rawViewType = 0
        private set
    var groupInfo: ExpandedGroupInfo? = null
        private set

    init {
        setValues(adapterPosition, groupPosition, childPosition, rawViewType, groupInfo)
    }

    /**
     * The init block also goes through this method, so construction and reuse assign the same five
     * fields.
     */
    fun setValues(adapterPosition: Int, groupPosition: Int, childPosition: Int, rawViewType: Int, groupInfo: ExpandedGroupInfo?) {
        this.adapterPosition = adapterPosition
        this.groupPosition = groupPosition
        this.childPosition = childPosition
        this.rawViewType = rawViewType
        this.groupInfo = groupInfo
    }
}
