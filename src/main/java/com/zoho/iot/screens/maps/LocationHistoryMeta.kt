/*
 * Holds a location history as a list of Data entries, each a named place with address, coordinates
 * and a GMT timestamp in milliseconds.
 */
package com.zoho.iot.screens.maps

data class LocationHistoryMeta(
    val `data`: List<Data>
) {
    data class Data(
        val address: String,
        val lat: Double,
        val long: Double,
        val name: String,
        val millis_in_gmt: Long
    )

    /**
     * Carries the same fields as Data, but nests the timestamp inside a Time.
     */
    data class Data1(
        val address: String,
        val lat: Double,
        val long: Double,
        val name: String,
        val time: Time
    )

    data class Info(
        val count: Int,
        val more_records: Boolean,
        val page: Int,
        val per_page: Int
    )

    data class Time(
        val millis_in_gmt: Long
    )
}
