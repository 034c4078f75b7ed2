/*
 * Sealed states of a record-detail request: idle, loading, success holding the response wrapper,
 * or error with a code and message.
 */
package com.zoho.iot.models.records

sealed class RecordsDetailResponse {
    data class Success(val data: RecordDataResponseWrapper) : RecordsDetailResponse()
    data object Loading : RecordsDetailResponse()
    data class Error(val errorCode: Int, val error: String) : RecordsDetailResponse()
    data object Idle : RecordsDetailResponse()
}
