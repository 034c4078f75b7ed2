/*
 * Wraps one ModuleRequestor value in a single modules property.
 */
package com.zoho.iot.networkutils

data class DefaultActionRequestParam(
    val modules : ModuleRequestor
)
