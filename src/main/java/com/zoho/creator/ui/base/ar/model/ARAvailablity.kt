/*
 * Three-valued AR support result, with UNKNOWN kept apart from NOT_SUPPORTED.
 */
package com.zoho.creator.ui.base.ar.model

enum class ARAvailablity {
    UNKNOWN,
    SUPPORTED,
    NOT_SUPPORTED
}
