/*
 * Holds an optional list of formatted strings, a millisecond count defaulting to 0 and a string in
 * varue.
 */
package com.zoho.iot.models

data class ModifiededTime(var formatted: ArrayList<String>? = null, var millis_in_gmt: Long = 0, var varue: String = "")
