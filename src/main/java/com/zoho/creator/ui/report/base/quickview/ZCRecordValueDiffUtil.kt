/*
 * Decides whether a report record row can be treated as unchanged between an old and a new list of
 * records. areRecordValuesSame runs four checks in a fixed order and returns false at the first
 * one that fails: restricted conditional-formatting IDs, restricted custom-action IDs, the values
 * of the given columns, and the row's position-dependent padding. Grouping enters only through the
 * SectionDetail arguments, where null means the row is not inside a group section. The object
 * holds no state, and areListsAreSame is the shared comparison for both ID lists and group header
 * values.
 */
package com.zoho.creator.ui.report.base.quickview

import com.zoho.creator.customviews.customrecyclerview.AbstractSectionBaseAdapter
import com.zoho.creator.framework.model.components.report.ZCGroup
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.type.ZCReport

object ZCRecordValueDiffUtil {

    /**
     * Passes null for both section details, so the padding check takes its ungrouped path.
     */
    fun areRecordValuesSame(
        report: ZCReport,
        columnsName: List<String>,
        oldRecords: List<ZCRecord>,
        newRecords: List<ZCRecord>,
        oldGroups: List<ZCGroup>,
        newGroups: List<ZCGroup>,
        oldZCRecord: ZCRecord,
        newZCRecord: ZCRecord,
        oldItemPosition: Int,
        newItemPosition: Int
    ): Boolean {

        return areRecordValuesSame(
            report, columnsName, oldRecords, newRecords, oldGroups, newGroups,
            oldZCRecord, newZCRecord, oldItemPosition, newItemPosition, null, null
        )

    }

    fun areRecordValuesSame(report: ZCReport,
                            columnsName: List<String>,
                            oldRecords: List<ZCRecord>,
                            newRecords: List<ZCRecord>,
                            oldGroups: List<ZCGroup>,
                            newGroups: List<ZCGroup>,
                            oldZCRecord: ZCRecord,
                            newZCRecord: ZCRecord,
                            oldItemPosition: Int,
                            newItemPosition: Int,
                            oldSectionDetail: AbstractSectionBaseAdapter.SectionDetail?,
                            newSectionDetail: AbstractSectionBaseAdapter.SectionDetail?): Boolean {

        // A record that differs in any one check is reported as changed, and the later checks are
        // not run.
        if (!checkRestrictedConditionalFormattingAreSame(oldZCRecord, newZCRecord)) {
            return false
        }

        if (!checkRestrictedCustomActionsAreSame(oldZCRecord, newZCRecord)) {
            return false
        }

        if (!checkZCRecordValuesAreSame(oldZCRecord, newZCRecord, columnsName)) {
            return false
        }

        if (!checkForPaddingDifference(report, oldRecords, newRecords, oldGroups, newGroups, oldItemPosition, newItemPosition, oldSectionDetail, newSectionDetail)) {
            return false
        }

        return true
    }

    fun checkRestrictedConditionalFormattingAreSame(oldZCRecord: ZCRecord, newZCRecord: ZCRecord): Boolean {
        val oldItemRestrictedConditionalFormattingsID = oldZCRecord.restrictedConditionalFormattingsIDWithCriteria
        val newItemRestrictedConditionalFormattingsID = newZCRecord.restrictedConditionalFormattingsIDWithCriteria
        // If either list is null, areListsAreSame returns false, so two records that both have
        // null IDs count as different.
        if (oldItemRestrictedConditionalFormattingsID != null && oldItemRestrictedConditionalFormattingsID.isEmpty() && newItemRestrictedConditionalFormattingsID != null && newItemRestrictedConditionalFormattingsID.isEmpty()) {
            return true
        }
        return areListsAreSame(oldItemRestrictedConditionalFormattingsID, newItemRestrictedConditionalFormattingsID)
    }

    fun checkRestrictedCustomActionsAreSame(oldZCRecord: ZCRecord, newZCRecord: ZCRecord): Boolean {
        val oldItemRestrictedCustomActionsID = oldZCRecord.getRestrictedCustomActionsIDForCustomActionsWithCriteria()
        val newItemRestrictedCustomActionsID = newZCRecord.getRestrictedCustomActionsIDForCustomActionsWithCriteria()
        if (oldItemRestrictedCustomActionsID != null && oldItemRestrictedCustomActionsID.isEmpty() && newItemRestrictedCustomActionsID != null && newItemRestrictedCustomActionsID.isEmpty()) {
            return true
        }
        return areListsAreSame(oldItemRestrictedCustomActionsID, newItemRestrictedCustomActionsID)
    }

    fun checkZCRecordValuesAreSame(oldZCRecord: ZCRecord, newZCRecord: ZCRecord, columnsName: List<String>): Boolean {
        // Each named column must exist on both sides. A missing recordValueMap or a missing key
        // makes the row differ. An empty columnsName list always passes.
        columnsName.forEach {
            val oldZCRecordValue = oldZCRecord.recordValueMap?.get(it)
            val newZCRecordValue = newZCRecord.recordValueMap?.get(it)
            if (oldZCRecordValue == null || newZCRecordValue == null || !oldZCRecordValue.checkColumnValuesAreSame(newZCRecordValue)) {
                return false
            }
        }
        return true
    }

    fun checkForPaddingDifference(
        report: ZCReport,
        oldRecords: List<ZCRecord>,
        newRecords: List<ZCRecord>,
        oldGroups: List<ZCGroup>,
        newGroups: List<ZCGroup>,
        oldItemPosition: Int,
        newItemPosition: Int,
        oldSectionDetail: AbstractSectionBaseAdapter.SectionDetail?,
        newSectionDetail: AbstractSectionBaseAdapter.SectionDetail?
    ): Boolean {
        // Both details null means an ungrouped list. Padding matters only at the ends there:
        // moving into or out of position 0 or the last index changes the row. For example, old
        // position 0 and new position 2 gives false, and old index 4 of 5 with new index 4 of 6
        // also gives false.
        if (oldSectionDetail == null && newSectionDetail == null) {

            if (report.isPadding()) {

                if ((oldItemPosition == 0 && newItemPosition != 0) || (oldItemPosition == oldRecords.size - 1 && newItemPosition != newRecords.size - 1) || (oldItemPosition != 0 && newItemPosition == 0) || (oldItemPosition != oldRecords.size - 1 && newItemPosition == newRecords.size - 1)) {
                    return false
                }
            }


        } else if (oldSectionDetail == null && newSectionDetail != null) {

            // newItemPosition - adapterPosition - 1 is the row's index inside its group, since the
            // header occupies adapterPosition. For example, header at 3, a group of 2 records and
            // item at 5 gives 5-3-1 = 1, which is the last index, so the result is false.
            return if (newItemPosition - newSectionDetail.adapterPosition - 1 == newGroups[newSectionDetail.sectionNumber].groupRecords.size - 1) {
                false
            } else oldItemPosition != 0 && oldItemPosition != oldRecords.size - 1

        } else {

            // The grouped branches do not consult report.isPadding(). They compare only whether
            // the row is the last one of its group.
            val oldSectionRecord = oldItemPosition - oldSectionDetail!!.adapterPosition - 1 == oldGroups[oldSectionDetail.sectionNumber].groupRecords.size - 1
            val isNewItemLastPositionInNewGroup = newSectionDetail != null && newItemPosition - newSectionDetail.adapterPosition - 1 == newGroups[newSectionDetail.sectionNumber].groupRecords.size - 1

            if (newSectionDetail == null) {
                return if (oldItemPosition - oldSectionDetail.adapterPosition - 1 == oldGroups[oldSectionDetail.sectionNumber].groupRecords.size - 1) {
                    return false
                } else newItemPosition != 0 && newItemPosition != newRecords.size - 1
            }
            // When both rows are grouped, they match only if both are last in their groups or
            // neither is.
            return oldSectionRecord == isNewItemLastPositionInNewGroup
        }
        return true
    }

    fun checkGroupHeadersAreSame(report: ZCReport, oldGroup: ZCGroup, newGroup: ZCGroup): Boolean {
        // The record count is compared only when the report shows it.
        val isGroupRecordCountSame = !report.showRecordCount || oldGroup.groupRecords.size == newGroup.groupRecords.size
        return areListsAreSame(oldGroup.groupHeaderValues, newGroup.groupHeaderValues) && isGroupRecordCountSame
    }

    /**
     * Lists are compared by size plus mutual containment, so order is ignored: [1, 2] and [2, 1]
     * are the same.
     */
    fun areListsAreSame(oldList: List<Any>?, newList: List<Any>?): Boolean {
        if (oldList != null && newList != null && oldList.size == newList.size) {
            if (oldList.containsAll(newList) && newList.containsAll(oldList)) {
                return true
            }
        }
        return false
    }
}
