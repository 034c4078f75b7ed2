/*
 * Bundles a list of LookUpObject entries with a LookUpDataList and a flag telling whether search
 * is enabled.
 */
package com.zoho.iot.custommodule.custommodulemodel

data class SearchLookUpData(
    val searchLookupList: List<LookUpObject>,
    val originalLookupList: LookUpDataList,
    val isSearchEnable: Boolean
)
