/*
 * Immutable record of six fields; equality and copy cover all of them, including enabled.
 */
package com.zoho.iot.models.commonModel

data class Type (

    val api_name : String,
    val description : String,
    val enabled : Boolean,
    val icon : String,
    val id : String,
    val name : String
)
