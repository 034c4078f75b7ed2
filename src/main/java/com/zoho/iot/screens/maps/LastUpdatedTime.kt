/*
 * Wraps a single Long timestamp counted in milliseconds.
 */
package com.zoho.iot.screens.maps

data class LastUpdatedTime(val millis_in_gmt: Long)
