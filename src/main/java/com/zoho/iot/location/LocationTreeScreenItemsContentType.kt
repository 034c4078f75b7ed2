package com.zoho.iot.location

/**
 * Index-based content type for the tree list: it looks up items[index] and applies contentType.
 */
internal class LocationTreeScreenItemsContentType(
    private val contentType: (LocationNode) -> Any?,
    private val items: List<LocationNode>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
