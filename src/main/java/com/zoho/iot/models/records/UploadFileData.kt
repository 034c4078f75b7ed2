/*
 * Describes an uploaded file field: the FieldLabeledData properties, plus an icon, how the file
 * was attached and its file id.
 */
package com.zoho.iot.models.records

import com.zoho.iot.deviceList.FieldValueMeta

data class UploadFileData(

    val fieldIcon: String,

    override val uiType: Int?,
    override val fieldLabel: String?,
    override val fieldValue: FieldValueMeta,
    override val fieldId: String,
    override val api_name: String,

    val attachedVia: String,
    val fileId : String
):FieldLabeledData
{
}
