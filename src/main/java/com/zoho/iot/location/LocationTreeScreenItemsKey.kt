package com.zoho.iot.location

/**
 * Turns a per-node key function into an index-based lookup over items.
 */
internal class LocationTreeScreenItemsKey(
    private val key: (LocationNode) -> Any,
    private val items: List<LocationNode>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
