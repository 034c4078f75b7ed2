/*
 * Holds a single display_value string, the only data one Choice carries.
 */
package com.zoho.iot.models.commonModel

data class Choice(
    val display_value: String
)
