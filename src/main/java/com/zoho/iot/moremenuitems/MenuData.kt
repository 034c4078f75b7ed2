/*
 * Pairs a menu id with its new seq for the update request.
 */
package com.zoho.iot.moremenuitems

data class MenuData(val id:String,val seq:Int)
