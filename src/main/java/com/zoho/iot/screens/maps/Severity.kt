/*
 * Immutable value holding color_code, id, key, an integer level and name.
 */
package com.zoho.iot.screens.maps

data class Severity(val color_code:String,val id:String,val key:String,val level:Int,val name:String)
