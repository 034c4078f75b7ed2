package com.zoho.iot.deviceList

/**
 * A field value shown as plain text.
 */
data class TextFieldValueMeta(val value: String) : FieldValueMeta
