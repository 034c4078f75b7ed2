/*
 * Read-only holder of an id, image string and name; equality compares all three.
 */
package com.zoho.iot.models.commonModel

data class Owner(
    val id: String,
    val image: String,
    val name: String
)
