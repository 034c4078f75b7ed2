/*
 * Read-only contract for a field's id, API name, UI type and value.
 */
package com.zoho.iot.models.records

import com.zoho.iot.deviceList.FieldValueMeta

interface FieldData  {
    val fieldId : String
    val api_name : String
    val uiType: Int?
    val fieldValue : FieldValueMeta
}
