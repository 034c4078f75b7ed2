/*
 * Adds a nullable field label to FieldData; the other members repeat the parent's declarations
 * with unchanged types.
 */
package com.zoho.iot.models.records

import com.zoho.iot.deviceList.FieldValueMeta

interface FieldLabeledData : FieldData {
    override val fieldId : String
    override val api_name : String
    override val uiType: Int?
    override val fieldValue : FieldValueMeta
    val fieldLabel : String?
}
