/*
 * Bundles a list of record details with a single field show type.
 */
package com.zoho.iot.models.records

data class RecordDataResponseWrapper(
    val recordDetail : List<RecordDetailData>,
    val fieldsShowType: FieldShowType
)
