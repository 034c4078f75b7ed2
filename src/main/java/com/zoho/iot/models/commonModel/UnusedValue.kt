/*
 * Pairs an actual value with its display string, plus a Long id and presence flag.
 */
package com.zoho.iot.models.commonModel

data class UnusedValue (

    val actual_value : String,
    val display_value : String,
    val id : Long,
    val presence : Boolean
)
