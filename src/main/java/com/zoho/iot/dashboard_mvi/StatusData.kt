/*
 * Holds a status's name, color and level, all as strings.
 */
package com.zoho.iot.dashboard_mvi

data class StatusData(
    val name: String,
    val color: String,
    val level: String,
)
