package com.zoho.creator.framework.utils

/**
 * The outcome categories that ZCStatus assigns from the success flag or the exception type.
 */
enum class ZCStatusCode {
    SUCCESS,
    ERROR_OCCURRED,
    API_ERROR,
    INVALID_TOKEN,
    NETWORK_ERROR,
    PARAM_ERROR,
    INTERNAL_ERROR,
    UNKNOWN
}
