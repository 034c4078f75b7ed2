/*
 * Mutable id, image and name, each defaulting to an empty string.
 */
package com.zoho.iot.models.commonModel

data class ModifiedBy(
    var id: String = "",
    var image: String = "",
    var name: String = ""
)
