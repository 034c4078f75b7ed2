/*
 * Holds one card field as strings: name, icon, icon color, value, unit, aggregation, period and
 * record id.
 */
package com.zoho.iot.screens.maps

data class MapBusinessCardCountMetaData(
    val fieldName: String,
    val fieldIcon: String,
    val filedIconColor: String,
    val fieldValue: String,
    val unit: String,
    val aggregation: String,
    val timePeriod: String,
    val recordId: String
)
