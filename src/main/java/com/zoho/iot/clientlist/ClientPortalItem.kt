/*
 * Holds one client portal entry: id, name, optional image and an imported flag.
 */
package com.zoho.iot.clientlist

data class ClientPortalItem(
    val id: String,
    val name: String,
    val recordImage: String?,
    val isImported: Boolean
)
