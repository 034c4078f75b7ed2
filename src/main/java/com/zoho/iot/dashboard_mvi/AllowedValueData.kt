/*
 * Immutable record of four strings: name, key, color code and id. Data-class equality compares all
 * four.
 */
package com.zoho.iot.dashboard_mvi

data class AllowedValueData(val name:String,val key:String,val colorCode:String,val id:String)
