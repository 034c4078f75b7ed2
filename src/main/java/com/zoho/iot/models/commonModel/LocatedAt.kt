/*
 * An id and name pair, both defaulting to empty strings.
 */
package com.zoho.iot.models.commonModel

data class LocatedAt(
    val id: String = "",
    val name: String = ""
)
