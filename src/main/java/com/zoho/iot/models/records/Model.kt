/*
 * Holds a required type string and an optional Info, which defaults to null.
 */
package com.zoho.iot.models.records

data class Model(
    val info : Info? = null,
    val type : String
)
