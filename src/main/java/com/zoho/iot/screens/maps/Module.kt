/*
 * Immutable value holding api_name, icon and label, all strings.
 */
package com.zoho.iot.screens.maps

data class Module(val api_name:String,val icon:String,val label:String)
