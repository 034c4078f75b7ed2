/*
 * Stores both the millisecond time and the timestamp text as given; nothing checks that they
 * agree.
 */
package com.zoho.iot.deviceList

data class TimeBasedValue(
    override val timeInMills: Long,
    override val timeStamp: String
) : TimeBasedMeta
