/*
 * Sealed states for loading a tree of RecordDetailTreeMenu items, so a when over it must handle
 * all four cases.
 */
package com.zoho.iot.models.records

sealed class TreeDetailResponse(){
    data object Idle : TreeDetailResponse()
    data object Loading : TreeDetailResponse()
    data class Success(val data : List<RecordDetailTreeMenu>) : TreeDetailResponse()
    data class Error(val error_code : Int, val error : String) : TreeDetailResponse()
}
