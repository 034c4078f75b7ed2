/*
 * level is typed Any, so callers must check its runtime type before using it.
 */
package com.zoho.iot.models.commonModel

data class UserStatus (

    val color_code : String,
    val icon : String,
    val level : Any,
    val name : String,
    val status : String
)
