/*
 * Immutable record of an image string, a name and an id.
 */
package com.zoho.iot.custommodule.custommodulemodel

data class LookUpObject(
    val recordImage: String,
    val name: String,
    val id: String
)
