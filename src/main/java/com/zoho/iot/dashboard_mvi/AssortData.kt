/*
 * Immutable record pairing value and colorValue strings with a Long lastTime.
 */
package com.zoho.iot.dashboard_mvi

data class AssortData(val value:String,val colorValue:String,val lastTime:Long)
