/*
 * Immutable user reference holding full name, id, image and name.
 */
package com.zoho.iot.screens.maps

data class CreatedBy(
    val full_name: String,
    val id: String,
    val image: String,
    val name: String
)
