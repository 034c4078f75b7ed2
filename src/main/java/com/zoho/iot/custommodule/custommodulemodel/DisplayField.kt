/*
 * Holds a field's apiName and id; equality compares both values.
 */
package com.zoho.iot.custommodule.custommodulemodel

data class DisplayField(
    val apiName: String,
    val id: String
)
