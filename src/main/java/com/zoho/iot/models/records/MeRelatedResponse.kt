/*
 * A section load ends in one of three ways: an error message, loaded data, or nothing.
 */
package com.zoho.iot.models.records

sealed class MeRelatedResponse {
    data class ErrorResponse(
        val error: String
    ) : MeRelatedResponse()

    data class SuccessResponse(
        val data: MeRelatedData
    ) : MeRelatedResponse()

    data object EmptyResponse : MeRelatedResponse()
}
