/*
 * Pairs the JSON key that identifies a value with the key shown as its label.
 */
package com.zoho.iot.deviceList

data class AllowedValueKeyMeta(val propKey: String,val propLabel: String)
