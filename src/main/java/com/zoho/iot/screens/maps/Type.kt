/*
 * Wraps a single display_value string in a data class.
 */
package com.zoho.iot.screens.maps

data class Type(
    val display_value: String
)
