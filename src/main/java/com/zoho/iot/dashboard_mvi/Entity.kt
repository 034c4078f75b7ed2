/*
 * Pairs an Info value with a type string; equality compares both fields.
 */
package com.zoho.iot.dashboard_mvi

data class Entity(
    val info: Info,
    val type: String
)
