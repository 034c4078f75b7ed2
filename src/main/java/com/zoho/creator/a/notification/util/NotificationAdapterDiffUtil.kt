/*
 * Compares two sectioned notification lists for RecyclerView's DiffUtil. The adapter shows each
 * section as a header row followed by its notifications, with an optional footer row after the
 * last section. Each dataset is first turned into SectionDetail entries that give a section's
 * header position and item count. Every callback maps a flat adapter position back to a header
 * number, a ZCNotification, the string "Footer" or null, and then compares.
 */
package com.zoho.creator.a.notification.util

import androidx.recyclerview.widget.DiffUtil
import com.zoho.creator.customviews.customrecyclerview.AbstractSectionBaseAdapter
import com.zoho.creator.framework.model.notification.ZCNotification

class NotificationAdapterDiffUtil(private val oldHeaderList : List<Int>, private val oldDataMap : HashMap<Int, List<ZCNotification>>,
                                  private val isFooterExistsInOldDataSet : Boolean, private val newHeaderList : List<Int>,
                                  private val newDataMap : HashMap<Int, List<ZCNotification>>,
                                  private val isFooterExistsInNewDataSet : Boolean) : DiffUtil.Callback() {

    private val oldItemInfo = constructItemInfo(oldHeaderList, oldDataMap)
    private val newItemInfo = constructItemInfo(newHeaderList, newDataMap)

    companion object {

        // Every header key must be present in dataMap, or the !! throws. Each section takes one
        // header row plus its items, so sections of 2 and 3 items put their headers at positions 0
        // and 3.
        private fun constructItemInfo(headerList : List<Int>, dataMap : HashMap<Int, List<ZCNotification>>) : List<AbstractSectionBaseAdapter.SectionDetail> {
            val list = ArrayList<AbstractSectionBaseAdapter.SectionDetail>()
            var adapterPosition = 0
            for ((index, value) in headerList.withIndex()) {
                val itemsList = dataMap[value]!!
                list.add(AbstractSectionBaseAdapter.SectionDetail(headerList[index], itemsList.size, adapterPosition))
                adapterPosition += itemsList.size + 1
            }
            return list
        }

        private fun getItem(headerList : List<Int>, dataMap : HashMap<Int, List<ZCNotification>>,
                            dataInfo : List<AbstractSectionBaseAdapter.SectionDetail>,
                            isFooterExistsDataSet: Boolean, positionToConvert: Int): Any? {
            // Sections are scanned in order, so a position below the current header was already
            // matched earlier. With headers at 0 and 3 holding 2 and 3 items, position 4 fails 4
            // <= 0 + 2, then falls in the second section and maps to item index 4 - 3 - 1 = 0.
            for (sectionDetail in dataInfo) {
                if (sectionDetail.adapterPosition == positionToConvert) {
                    return sectionDetail.sectionNumber
                } else {
                    if (positionToConvert <= sectionDetail.adapterPosition + sectionDetail.itemCount) {
                        val itemIndex = positionToConvert - sectionDetail.adapterPosition - 1
                        val itemsList = dataMap[sectionDetail.sectionNumber]!!
                        return itemsList[itemIndex]
                    }
                }
            }
            // In that example the footer sits at 3 + 3 + 1 = 7; any position past it gives null.
            if (dataInfo.isNotEmpty() && isFooterExistsDataSet) {
                val footersSectionDetail = dataInfo.last()
                if (positionToConvert == footersSectionDetail.adapterPosition + footersSectionDetail.itemCount + 1) {
                    return "Footer"
                }
            }
            return null
        }
    }

    override fun getOldListSize(): Int {
        // With no sections the size is 0 even when a footer is flagged. The 2-and-3 example gives
        // 3 + 1 + 3 = 7 rows, or 8 with a footer.
        if (oldItemInfo.isEmpty()) {
            return 0
        } else {
            val lastSectionDetail = oldItemInfo.last()
            var oldListCount = lastSectionDetail.adapterPosition + 1 + lastSectionDetail.itemCount
            if (isFooterExistsInOldDataSet) {
                oldListCount++
            }
            return oldListCount
        }
    }

    override fun getNewListSize(): Int {
        if (newItemInfo.isEmpty()) {
            return 0
        } else {
            val lastSectionDetail = newItemInfo.last()
            var newListCount = lastSectionDetail.adapterPosition + 1 + lastSectionDetail.itemCount
            if (isFooterExistsInNewDataSet) {
                newListCount++
            }
            return newListCount
        }
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = getItem(oldHeaderList, oldDataMap, oldItemInfo, isFooterExistsInOldDataSet, oldItemPosition)
        val newItem = getItem(newHeaderList, newDataMap, newItemInfo, isFooterExistsInNewDataSet, newItemPosition)
        // A position that maps to nothing never counts as the same item. Headers match on section
        // number, notifications on equals, and footers on the shared "Footer" string.
        return if (oldItem == null) {
            false
        } else {
            oldItem == newItem
        }
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = getItem(oldHeaderList, oldDataMap, oldItemInfo, isFooterExistsInOldDataSet, oldItemPosition)
        val newItem = getItem(newHeaderList, newDataMap, newItemInfo, isFooterExistsInNewDataSet, newItemPosition)
        // Notifications count as unchanged when their rfId values match, so changes to other
        // fields are not reported here. Items of different kinds give false.
        return when {
            oldItem is Int && newItem is Int -> {
                oldItem == newItem
            }
            oldItem is ZCNotification && newItem is ZCNotification -> {
                oldItem.rfId == newItem.rfId
            }
            oldItem is String && newItem is String -> {
                oldItem == newItem
            }
            else -> {
                false
            }
        }
    }
}
