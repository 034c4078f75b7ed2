/*
 * Sealed root for record click requests, so every request implementing it must expose the clicked
 * record's id.
 */
package com.zoho.iot.deviceList.requestors

sealed interface RecordsClickItemRequestors {
    val recordId: String
}
