/*
 * Every time-based field value exposes epoch milliseconds and a timestamp string; being sealed, it
 * can only be implemented in this package and module.
 */
package com.zoho.iot.deviceList

sealed interface TimeBasedMeta : FieldValueMeta {
    val timeInMills : Long
    val timeStamp : String
}
