/*
 * Error kinds that a client helper turns into an error layout.
 */
package com.zoho.creator.ui.base.ar.model

enum class ARViewerError {
    UNKNOWN,
    AR_NOT_SUPPORTED
}
