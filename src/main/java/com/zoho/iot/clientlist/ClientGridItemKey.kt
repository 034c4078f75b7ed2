/*
 * Turns a per-client key function into one taking an item index.
 */
package com.zoho.iot.clientlist

internal class ClientGridItemKey(private val key: (ClientPortalItem) -> Any, private val items: List<ClientPortalItem>) :
    (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
