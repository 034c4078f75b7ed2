/*
 * Immutable value holding full_name, id, image and name, all strings.
 */
package com.zoho.iot.screens.maps

data class ModifiedBy(val full_name:String,val id:String,val image:String,val name:String)
