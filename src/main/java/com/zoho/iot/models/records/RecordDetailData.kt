package com.zoho.iot.models.records

import com.zoho.iot.deviceList.SubFormFieldValueMeta

// sectionData   : List of data model which has field label, value text and value style info
// sectionTitle : Header label top of the multiple section label value pairs
data class RecordDetailData(
    val sectionTitle: DetailsHeader,
    val sectionData: List<RecordsDataModel.SimpleFieldLabeledData>,
    val isSubFormSection : Boolean = false,
    val subFormData : SubFormFieldValueMeta? = null
)
