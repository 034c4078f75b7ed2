/*
 * Has the same shape as UploadFileData, a FieldLabeledData with an icon and an attachment source,
 * but holds a url instead of a file id.
 */
package com.zoho.iot.models.records

import com.zoho.iot.deviceList.FieldValueMeta

data class WorkDriveData(

    val fieldIcon: String,

    override val uiType: Int?,
    override val fieldLabel: String?,
    override val fieldValue: FieldValueMeta,
    override val fieldId: String,
    override val api_name: String,

    val attachedVia: String,
    val url : String
) : FieldLabeledData
{
}
