/*
 * Immutable value holding api_name, a numeric id and label.
 */
package com.zoho.iot.screens.maps

data class OwnershipType(val api_name:String,val id:Int,val label:String)
