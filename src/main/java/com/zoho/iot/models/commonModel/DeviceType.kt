/*
 * Immutable value pairing a device type's id with its name and api_name.
 */
package com.zoho.iot.models.commonModel

data class DeviceType(
        val api_name: String,
        val id: String,
        val name: String
)
