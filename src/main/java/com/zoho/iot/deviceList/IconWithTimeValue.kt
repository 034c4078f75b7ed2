/*
 * Adds an icon to the millis and timestamp fields of TimeBasedMeta.
 */
package com.zoho.iot.deviceList

data class IconWithTimeValue(val icon: String,override val timeInMills: Long,override val timeStamp: String): TimeBasedMeta
