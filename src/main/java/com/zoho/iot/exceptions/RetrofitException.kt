package com.zoho.iot.exceptions

/**
 * A failed Retrofit call: its kind (no network, an HTTP error status, or anything else) and the
 * error code that the server or the failure gave.
 */
class RetrofitException(
    message: String?,
    val errorCode: String?,
    val kind: Kind,
    cause: Throwable? = null
) : RuntimeException(message, cause) {

    enum class Kind {
        /** An IOException happened while talking to the server. */
        NETWORK,

        /** The server answered with a non-2xx status. */
        HTTP,

        /** Anything else that went wrong while running the call. */
        UNEXPECTED
    }
}
