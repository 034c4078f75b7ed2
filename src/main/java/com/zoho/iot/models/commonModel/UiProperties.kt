/*
 * Every field is nullable, so a reader must handle any property being null.
 */
package com.zoho.iot.models.commonModel

data class UiProperties (

    val classification : String?,
    val group : String?,
    val icon : String?,
    val is_encryption_allowed : Boolean?,
    val label : String?
)
