/*
 * Holds one API name string as an immutable value with structural equality.
 */
package com.zoho.iot.dashboard_mvi.actionmodule

data class Module(
    val apiName: String
)
