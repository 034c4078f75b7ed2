/*
 * Holds the icon and shown value of a restricted field as a FieldValueMeta.
 */
package com.zoho.iot.deviceList

data class RestrictedField(
    val icon : String,
    val value : String
) : FieldValueMeta
