/*
 * Entries keep lowercase names, so name and valueOf use datapoint and field.
 */
package com.zoho.iot.dashboard_mvi

@Suppress("EnumEntryName")
enum class LocationPreference {
    datapoint,
    field
}
