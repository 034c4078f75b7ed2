/*
 * Adapts a per-client content-type function into one taking a list index.
 */
package com.zoho.iot.clientlist

internal class ClientGridContentType(
    private val contentType: (ClientPortalItem) -> Any?,
    private val items: List<ClientPortalItem>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
