package com.zoho.iot.utils

/**
 * UNKNOWN lets callers tell "not yet checked" apart from a confirmed DISCONNECTED.
 */
enum class NetworkAvailability {
    /**
     * Network availability was not yet specified
     */
    UNKNOWN,

    /**
     * Network is available
     */
    CONNECTED,

    /**
     * Network is not available
     */
    DISCONNECTED
}
