/*
 * Finds the related record ID attached to one file or barcode inside a record's field value,
 * either by matching its file path or by its index in the displayed list. Both lookups handle only
 * barcode fields and multi-file media fields; for any other field type they return null.
 * Multi-file values are held as a list of groups, each with its own file list, so both methods
 * walk across all groups as one sequence.
 */
package com.zoho.creator.ui.base.fileutil

import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.report.ZCRecordValue

object ReportCreatorFileUtil {

    /**
     * Returns the related record ID of the first barcode or file whose path equals
     * singleMediaValue, or null when nothing matches or the field type is unsupported.
     */
    fun getRelatedRecordIDFromFilePath(recordValue: ZCRecordValue, singleMediaValue: String): String? {
        var relatedRecordID: String? = null
        if (recordValue.field.type === ZCFieldType.BARCODE) {
            if (recordValue.barCodesList.isEmpty())
                return null
            relatedRecordID = recordValue.barCodesList.filter { barCodeData -> barCodeData.filepath == singleMediaValue }.firstOrNull()?.relatedRecordID
        } else if (ZCFieldType.isMediaFieldMultiFile(recordValue.field.type)) {
            val fieldList = recordValue.multiFileValueList
            fieldList ?: return null
            // The label lets the inner match exit both loops at once, so the first match in group
            // order wins.
            outer@ for (fieldValueModel in fieldList) {
                val fileValueList = fieldValueModel.fileValueList
                for (fileValue in fileValueList) {
                    if (fileValue.filePath == singleMediaValue) {
                        relatedRecordID = fileValue.relatedRecordID;
                        break@outer
                    }
                }
            }
        }

        return relatedRecordID
    }

    /**
     * A position that is not a ListDataPositionInfo, including null, counts as index 0.
     */
    fun getRelatedRecordIDUsingPosition(recordValue: ZCRecordValue, imgPos: DataPositionInfo?): String? {
        val position: Int
        if (imgPos is ListDataPositionInfo) {
            position = imgPos.position
        } else {
            position = 0
        }

        var relatedRecordID: String? = null
        if (recordValue.field.type === ZCFieldType.BARCODE) {
            if (recordValue.barCodesList.isEmpty())
                return null
            relatedRecordID = recordValue.getBarcodeValue(position).relatedRecordID
        } else if (ZCFieldType.isMediaFieldMultiFile(recordValue.field.type)) {
            val fieldList = recordValue.multiFileValueList
            if (fieldList.isNullOrEmpty())
                return null;
            if (fieldList.size == 1) {
                relatedRecordID = fieldList.get(0).fileValueList.get(position).relatedRecordID
            } else {
                // Treats the groups as one flat list: the index is reduced by each group's size
                // until it falls inside a group. For groups of sizes 3 and 2, position 4 becomes 1
                // and picks the second file of the second group. A position past the total size
                // leaves the result null.
                var positionInGroup = position
                for (fieldValueModel in fieldList) {
                    if (positionInGroup < fieldValueModel.fileValueList.size) {
                        relatedRecordID = fieldValueModel.fileValueList.get(positionInGroup).relatedRecordID
                        break
                    } else {
                        positionInGroup = positionInGroup - fieldValueModel.fileValueList.size
                    }
                }
            }
        }
        return relatedRecordID
    }
}
