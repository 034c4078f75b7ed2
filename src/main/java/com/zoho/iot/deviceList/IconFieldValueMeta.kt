/*
 * Pairs an icon string with a value string as a FieldValueMeta.
 */
package com.zoho.iot.deviceList

data class IconFieldValueMeta(val icon: String,val value: String): FieldValueMeta
