package com.zoho.creator.framework.network.ssl

import java.security.cert.CertificateException

/**
 * Custom certificate exception that carries the details of the server certificate
 * chain along with the original exception as its cause.
 */
class ZCCertificateException internal constructor(
    internal val certificateDetails: SSLCertificateHolder,
    exception: Throwable) : CertificateException(exception.message) {

    init {
        // The superclass takes only the message, so the cause is attached here.
        initCause(exception)
    }

    /**
     * Skips capturing the stack trace.*/
    override fun fillInStackTrace(): Throwable {
        // The trace stays empty, keeping construction cheap.
        return this
    }
}
