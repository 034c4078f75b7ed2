/*
 * Wraps a single mutable custom_view field of type customview.
 */
package com.zoho.iot.models

data class modules(
    var custom_view: customview
)
