/*
 * Pairs an hour and a minute as the time-picker state held by TimeCustom.
 */
package com.zoho.iot.custommodule.custommodulemodel

data class TimePickerModel(val hour:Int,val minute:Int)
