/*
 * Holds the searched and original option lists side by side, plus a search-enabled flag.
 */
package com.zoho.iot.custommodule.custommodulemodel

data class SearchCommonData(
    val searchPickList: List<PickListInsideData>,
    val originalPickList: List<PickListInsideData>,
    val isSearchEnable: Boolean
)
