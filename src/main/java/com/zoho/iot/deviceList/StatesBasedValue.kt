/*
 * Wraps a list of StatusBasedValue entries as a single FieldValueMeta; the list may be empty.
 */
package com.zoho.iot.deviceList

data class StatesBasedValue(
    val status: List<StatusBasedValue>
) : FieldValueMeta
