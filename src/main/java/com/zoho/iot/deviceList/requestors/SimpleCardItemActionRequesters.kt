/*
 * Click request for a simple card item that carries only its record id.
 */
package com.zoho.iot.deviceList.requestors

data class SimpleCardItemActionRequesters(override val recordId : String) : RecordsClickItemRequestors
