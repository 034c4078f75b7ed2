/*
 * Filters a report's columns into the lists usable for group-by and sort-by, using nearly
 * identical eligibility checks in two parallel loops. Both keep the report's column order and
 * return a new mutable list, which is empty when no column qualifies.
 */
package com.zoho.creator.ui.report.base

import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.type.ZCReport

object ZCReportModelUtil {
    const val ASCENDING_ORDER: Int = 1
    const val DESCENDING_ORDER: Int = 2

    /**
     * Only columns in quick view or detail view qualify. Encrypted, coordinate-format,
     * text-formula, barcode and media columns are dropped, and a related column is dropped only
     * when it is also composite.
     */
    fun getGroupBySupportedColumnsList(
        report: ZCReport,
        removeHiddenFromRecordListing: Boolean = false
    ): MutableList<ZCColumn> {
        val returnFields = ArrayList<ZCColumn>()
        for (field in report.columns) {
            val isDetailViewField = field.isInQuickView || field.isInDetailView
            // Hidden fields are excluded only when the caller asks for it
            val isCurrentFieldGroupable = field.isEncryptedField.not() && ZCFieldType.isGroupBySupportedField(field.type) && field.isCoordinateDisplayFormat().not() && (field.isRelatedField.not() || field.isCompositeField().not()) && isDetailViewField && (field.isHiddenFromRecordListing && removeHiddenFromRecordListing).not()
            // Example: a FORMULA column whose formulaExpressionType is "TEXT" may pass the
            // group-by type check, yet it is still rejected here.
            if (isCurrentFieldGroupable && ((field.type == ZCFieldType.FORMULA && field.formulaExpressionType == "TEXT").not() && field.type != ZCFieldType.BARCODE && ZCFieldType.isMediaField(field.type).not())) returnFields.add(
                field
            )
        }
        return returnFields
    }

    /**
     * Uses the same filter as the group-by list but with the sort-by type check, and it never
     * drops columns that are hidden from record listing.
     */
    fun getSortBySupportedColumnsList(report: ZCReport): MutableList<ZCColumn> {
        val returnFields = ArrayList<ZCColumn>()
        for (field in report.columns) {
            val isDetailViewField = field.isInQuickView || field.isInDetailView
            val isCurrentFieldSortable = field.isEncryptedField.not() && ZCFieldType.isSortBySupportedField(field.type) && field.isCoordinateDisplayFormat().not() && (field.isRelatedField.not() || field.isCompositeField().not()) && isDetailViewField
            if (isCurrentFieldSortable && ((field.type == ZCFieldType.FORMULA && field.formulaExpressionType == "TEXT").not() && field.type != ZCFieldType.BARCODE && ZCFieldType.isMediaField(field.type).not())) returnFields.add(
                field
            )
        }
        return returnFields
    }
}
