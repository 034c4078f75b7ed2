/*
 * Chooses which of a record's values fill its primary slot or its secondary slots.
 * getDisplayValues walks the values in order, skipping fields named in groupedListLinkNames and
 * the untyped ID field. It stops after one value in primary mode or three in secondary mode.
 */
package com.zoho.creator.framework.utils.components.report

import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.report.ZCRecordValue

object ZCColumnTypeUtil {

    /**
     * In secondary mode the first untyped field, or the first matching typed field of a primary
     * type, is passed over; for example, untyped fields A, B, C, D give B, C, D.
     */
    fun getDisplayValues(
        isPrimary: Boolean,
        values: List<ZCRecordValue>,
        groupedListLinkNames: List<String>?
    ): List<ZCRecordValue> {
        val displayValues = ArrayList<ZCRecordValue>()
        // Set once the first primary value has been passed over, so secondary values skip it
        var primaryRequired = false
        for (recordValue: ZCRecordValue in values) {

            if (groupedListLinkNames != null && groupedListLinkNames.contains(recordValue.field.fieldName)) {
                continue
            }

            val fieldType: ZCFieldType? = recordValue.field.type
            if ((fieldType == null)) {
                if (recordValue.field.fieldName == "ID") {
                    continue
                }
                if (isPrimary || primaryRequired) {
                    displayValues.add(recordValue)
                    if ((isPrimary && displayValues.size == 1) || (!isPrimary && displayValues.size == 3)) {
                        break
                    }
                }
                primaryRequired = true
            } else if ((isPrimary && ZCFieldType.isPrimaryFieldType(fieldType)) || (!isPrimary && ZCFieldType.isSecondaryFieldType(
                    fieldType
                ))
            ) {
                // Secondary types that are not primary types are taken even before a primary value
                // has been passed over.
                if (isPrimary || primaryRequired || !ZCFieldType.isPrimaryFieldType(fieldType)) {
                    displayValues.add(recordValue)
                    if ((isPrimary && displayValues.size == 1) || (!isPrimary && displayValues.size == 3)) break
                    continue
                }
                primaryRequired = true
            }
        }
        return ArrayList(displayValues)
    }

}
