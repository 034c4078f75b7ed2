/*
 * Immutable value holding one device application's name, link, description and id.
 */
package com.zoho.iot.models.commonModel

data class DeviceApplication(
        val name: String,
        val link: String,
        val description: String,
        val id: String
)
