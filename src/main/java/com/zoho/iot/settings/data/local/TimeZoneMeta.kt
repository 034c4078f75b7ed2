/*
 * Time zone key/label pairs, a list of them, and a wrapper adding a checked flag.
 */
package com.zoho.iot.settings.data.local

data class TimeZoneMeta(
    val timezones: List<Timezone>
) {
    data class TimeZoneMetaWrapper(
        val timeZone: Timezone,
        val isChecked:Boolean
    )
    data class Timezone(
        val key: String,
        val label: String
    )
}
