/*
 * Immutable record pairing an id and Module with an image and label.
 */
package com.zoho.iot.dashboard_mvi.actionmodule

data class Info(
    val id: String,
    val module: Module,
    val image: String,
    val label: String
)
