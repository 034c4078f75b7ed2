/*
 * Pairs a color string with a value, used alone or inside StatesBasedValue.
 */
package com.zoho.iot.deviceList

data class StatusBasedValue(
    val color : String,
    val value : String
) : FieldValueMeta
