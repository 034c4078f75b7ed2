/*
 * Holds a record's name, image and id, with its nested layout and connection status; every
 * property has a default.
 */
package com.zoho.iot.smartview.reports.newreport

data class Instance(
    val layout: Layout = Layout(),
    val connection_status: ConnectionStatus = ConnectionStatus(),
    val name: String = "",
    val record_image: String = "",
    val id: String = ""
)
