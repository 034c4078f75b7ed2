package com.zoho.creator.framework.utils.components

import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.recordValue.ZCRecordValueNew
import com.zoho.creator.framework.model.components.form.recordValueModels.ZCRecordForm
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.utils.offline.RecordValueMapper

object RecordMapper {
    /**
     * Converts a ZCChoice object to a ZCRecord object.
     *
     * @param choice The ZCChoice object to convert.
     * @return The converted ZCRecord object.
     */
    fun convertToReportRecord(choice: ZCChoice): ZCRecord {
        // A choice with no values yields an empty default record, so its recordId and display
        // value are dropped rather than carried over.
        if (choice.getValues().isNotEmpty()) {
            val values = ArrayList<ZCRecordValue>()
            for (zcRecordValueNew in choice.getValues()) {
                values.add(
                    RecordValueMapper.convertToReportRecordValue(
                        null,
                        zcRecordValueNew
                    )
                )
            }
            // The choice's display value becomes the record's third constructor argument alongside
            // the converted field values, which keep their original order.
            return ZCRecord(choice.recordId, values, choice.value)
        }
        return ZCRecord()
    }

    /**
     * Converts a ZCRecord object to a ZCRecordForm object.
     *
     * @param reportRecord The ZCRecord object to convert.
     * @param convertWithLimitation Flag indicating whether to convert with limitation.
     * @return The converted ZCRecordForm object.
     */
    fun convertToFormRecord(
        reportRecord: ZCRecord,
        convertWithLimitation: Boolean
    ): ZCRecordForm {
        val zcRecordValues = ArrayList<ZCRecordValueNew<*>>()
        for (zcRecordValue in reportRecord.getValues()) {
            zcRecordValues.add(
                RecordValueMapper.convertToFormRecordValue(
                    zcRecordValue,
                    convertWithLimitation
                )
            )
        }
        // Field values keep the order of reportRecord.values; an empty list still produces a form
        // record with the same recordId.
        val zcRecordForm = ZCRecordForm(reportRecord.recordId, zcRecordValues)
        // Sync status is not a constructor argument, so it is copied separately; without this line
        // the form record would lose it.
        zcRecordForm.syncStatus = reportRecord.syncStatus
        return zcRecordForm
    }
}
