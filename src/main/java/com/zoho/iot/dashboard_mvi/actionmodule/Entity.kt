/*
 * Pairs an Info payload with a type string as immutable data.
 */
package com.zoho.iot.dashboard_mvi.actionmodule

data class Entity(
    val info: Info,
    val type: String
)
