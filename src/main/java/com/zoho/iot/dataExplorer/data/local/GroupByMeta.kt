/*
 * Pairs a key and label with lists of supported field and data types.
 */
package com.zoho.iot.dataExplorer.data.local

data class GroupByMeta(
    val key: String,
    val label: String,
    val supportedFieldTYpe: List<String>,
    val supportedDataType: List<String>
)
