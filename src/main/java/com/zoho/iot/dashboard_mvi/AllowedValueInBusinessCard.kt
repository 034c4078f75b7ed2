/*
 * Immutable record of color_code, key and name strings. Equality and copy come from the data
 * class.
 */
package com.zoho.iot.dashboard_mvi

data class AllowedValueInBusinessCard(val color_code:String,val key:String,val name:String)
