package com.zoho.iot.networkutils

import com.zoho.iot.deviceList.AllowedValueKeyMeta
import com.zoho.iot.models.records.FieldMeta

/**
 * Wrapper class to hold both filterFields and allowedValueKeyMap together.
 */
data class FilterMetaWrapper(
    val filterFields: List<FieldMeta>,
    val allowedValueKeyMap: Map<String, AllowedValueKeyMeta>
)
