/*
 * Decides, for DiffUtil, how a report's flat adapter list changed, where each group takes one
 * header slot followed by its records. Section details for the old and new groups are built once
 * at construction and record each header's adapter position. getItem uses them to turn an adapter
 * position into a group or a record. Identity compares record ids and treats any two headers as
 * the same item, while content checks are handed to ZCRecordValueDiffUtil along with the
 * quick-view column names.
 */
package com.zoho.creator.ui.report.base.quickview

import androidx.recyclerview.widget.DiffUtil
import com.zoho.creator.customviews.customrecyclerview.AbstractSectionBaseAdapter.SectionDetail
import com.zoho.creator.framework.model.components.report.ZCGroup
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.type.ZCReport

class RecordListingDiffUtilCallback(
    val report: ZCReport,
    val oldRecords: List<ZCRecord>,
    val newRecords: List<ZCRecord>,
    val oldGroups: List<ZCGroup>,
    val newGroups: List<ZCGroup>
): DiffUtil.Callback() {

    /**
     * Only columns shown in quick view are passed to the value comparison, so edits in other
     * columns do not mark a record as changed.
     */
    val columnsFieldNames = report.columns.filter {
        it.isInQuickView
    }.map {
        it.fieldName
    }

    /**
     * Both lists are built during construction from the groups given; an empty group list gives an
     * empty list, which sends the checks down the ungrouped path.
     */
    val oldSectionDetails = getSectionDetailsList(oldGroups)
    val newSectionDetails = getSectionDetailsList(newGroups)

    /**
     * Each header takes one slot and its records follow, so the next header sits recordsCount + 1
     * further on; groups of 3 and 2 records put headers at 0 and 4, with records at 1 to 3 and 5
     * to 6.
     */
    fun getSectionDetailsList(zcGroups: List<ZCGroup>): List<SectionDetail> {
        var adapterPosition = 0
        return ArrayList<SectionDetail>().also { sectionDetailsList ->
            for(groupIndex in zcGroups.indices){
                val group = zcGroups[groupIndex]
                val recordsCount = group.recordsCount
                sectionDetailsList.add(SectionDetail(groupIndex,recordsCount,adapterPosition))
                adapterPosition += recordsCount + 1
            }
        }
    }

    override fun getOldListSize(): Int {
        return getAdapterSize(oldRecords,oldGroups)
    }

    override fun getNewListSize(): Int {
        return getAdapterSize(newRecords,newGroups)
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return checkItemsAreSame(oldItemPosition, newItemPosition)
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return checkAllValuesAreSame(oldItemPosition, newItemPosition)
    }

    /**
     * Counts one slot per header plus one per record, which matches the layout from
     * getSectionDetailsList when records holds every grouped record.
     */
    fun getAdapterSize(
        records: List<ZCRecord>, groups: List<ZCGroup>
    ) = records.size + groups.size

    fun checkItemsAreSame(oldItemPosition: Int, newItemPosition: Int) : Boolean {
        // With no groups on either side, adapter positions index the record lists directly.
        if(oldSectionDetails.isEmpty() && newSectionDetails.isEmpty()){
            return oldRecords[oldItemPosition].recordId == newRecords[newItemPosition].recordId
        }

        val oldItem = getItem(oldGroups,oldSectionDetails,oldRecords,oldItemPosition)
        val newItem = getItem(newGroups,newSectionDetails,newRecords,newItemPosition)

        val oldItemItem = oldItem.second
        val newItemItem = newItem.second

        val isOldGroup = oldItemItem is ZCGroup
        val isOldRecord = oldItemItem is ZCRecord

        val isNewGroup = newItemItem is ZCGroup
        val isNewRecord = newItemItem is ZCRecord

        // Any two headers count as the same item, so a header change shows up as a content change
        // instead; a header paired with a record never matches.
        return if(isOldGroup
            && isNewGroup){
            true
        }else if(isOldRecord
            && isNewRecord){
            (oldItemItem as ZCRecord).recordId == (newItemItem as ZCRecord).recordId
        }else false
    }

    fun checkAllValuesAreSame(oldItemPosition: Int, newItemPosition: Int): Boolean {

        if(oldSectionDetails.isEmpty() && newSectionDetails.isEmpty()){
            return ZCRecordValueDiffUtil.areRecordValuesSame(
                report, columnsFieldNames, oldRecords, newRecords, oldGroups, newGroups,
                oldRecords[oldItemPosition], newRecords[newItemPosition], oldItemPosition,
                newItemPosition
            )
        }

        val oldItem = getItem(oldGroups,oldSectionDetails,oldRecords,oldItemPosition)
        val newItem = getItem(newGroups,newSectionDetails,newRecords,newItemPosition)

        val oldItemItem = oldItem.second
        val newItemItem = newItem.second

        return if(oldItemItem is ZCGroup
            && newItemItem is ZCGroup){
            ZCRecordValueDiffUtil.checkGroupHeadersAreSame(report, oldItemItem, newItemItem)
        }else if(oldItemItem is ZCRecord
            && newItemItem is ZCRecord){
            // The section details are passed too, so the value check knows which group each record
            // sits in.
            ZCRecordValueDiffUtil.areRecordValuesSame(
                report, columnsFieldNames, oldRecords, newRecords, oldGroups, newGroups,
                oldItemItem, newItemItem, oldItemPosition,
                newItemPosition, oldItem.first, newItem.first
            )
        }else false
    }

    /**
     * Scans sections in order: the position either hits a header or falls within that section's
     * records, whose index is position minus header position minus one. At position 6 with a
     * header at 4 holding 2 records, 6 ≤ 6 gives record 1 of that group. With no sections, or past
     * every section, the position indexes records directly and the section is null.
     */
    fun getItem(
        groups: List<ZCGroup>,
        sectionDetails: List<SectionDetail>,
        records: List<ZCRecord>,
        position: Int
    ): Pair<SectionDetail?, Any?> {
        for(element in sectionDetails){
            if(element.adapterPosition == position){
                return Pair(element,groups[element.sectionNumber])
            }
            if(position <= element.adapterPosition + element.itemCount){
                val recordPosition = position - element.adapterPosition - 1
                return Pair(element,groups[element.sectionNumber].groupRecords[recordPosition])
            }
        }
        return Pair(null,records[position])
    }
}
