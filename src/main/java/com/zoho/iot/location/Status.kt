/*
 * Serializable data holder for a status's level, name, id and color code.
 */
package com.zoho.iot.location

import kotlinx.serialization.Serializable

@Serializable
data class Status(val level: Int, val name: String, val id: String, val color_code: String) {
}
