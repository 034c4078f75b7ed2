/*
 * Models one record as its id, a list of field entries and a reveal flag. The nested data classes
 * give three shapes of field value: plain, with an icon, and labeled with a show type.
 */
package com.zoho.iot.models.records

import com.zoho.iot.deviceList.FieldValueMeta

data class RecordsDataModel(
    val recordId: String,
    val fieldData: List<FieldMeta>,
    val revealOption: Boolean,
) {
    data class SimpleFieldData(
        override val uiType: Int?,
        override val fieldValue: FieldValueMeta,
        override val fieldId: String,
        override val api_name: String,
    ) : FieldData

    /**
     * Same fields as SimpleFieldData plus an icon string.
     */
    data class IconFieldData(
        override val uiType: Int?,
        override val fieldValue: FieldValueMeta,
        override val fieldId: String,
        override val api_name: String,
        val fieldIcon: String,
    ) : FieldData

    /**
     * Only variant that carries a nullable label and a FieldShowType.
     */
    data class SimpleFieldLabeledData(
        override val uiType: Int?,
        override val fieldLabel: String?,
        override val fieldValue: FieldValueMeta,
        override val fieldId: String,
        override val api_name: String,
        val showType: FieldShowType,
    ) : FieldLabeledData
}
