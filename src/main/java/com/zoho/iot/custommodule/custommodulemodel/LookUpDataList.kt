/*
 * Bundles lookup records with their display field, info and current search text.
 */
package com.zoho.iot.custommodule.custommodulemodel

data class LookUpDataList(
        val lookupList: List<LookUpObject>,
        val displayField: DisplayField,
        val info: Info,
        val searchText: String
)
