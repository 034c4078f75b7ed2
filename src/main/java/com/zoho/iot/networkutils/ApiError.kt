package com.zoho.iot.networkutils

/**
 * Represents a parsed API error response with structured error information.
 */
data class ApiError(
    val code: String,
    val message: String,
    val title: String,
    val httpCode: Int,
    val isResourceNotAvailable: Boolean
) {
    /**
     * Returns the effective HTTP status code.
     * If the error code is RESOURCE_NOT_AVAILABLE, returns 403.
     * Otherwise, returns the original HTTP code.
     */
    fun getEffectiveCode(): Int =
        if (isResourceNotAvailable) 403 else httpCode
}
