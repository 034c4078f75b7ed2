package com.zoho.iot.models.commonModel

/**
 * created by class
 *
 * @constructor Create empty Created by
 */
data class CreatedBy(
    var id: String = "",
    var image: String = "",
    var name: String = ""
)
