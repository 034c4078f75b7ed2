/*
 * Applies key to items[index]; an out-of-range index throws IndexOutOfBoundsException.
 */
package com.zoho.iot.screens.maps.views

class MapEntityKeyLookup(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(param: Int): Any? = key(items[param])
}
