/*
 * Bundles device records with layout details; only devices can be reassigned.
 */
package com.zoho.iot.models

import com.zoho.iot.models.commonModel.LayoutDetails
import com.zoho.iot.models.commonModel.RecordsData

data class RecordDetailsDataClass(
    var devices: List<RecordsData>,
    val layouts: List<LayoutDetails>
)
